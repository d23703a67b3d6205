/*
 * Builds the app-selection screen for one lock profile: a background task lists every launcher app
 * except this one, marks those already saved for the profile, and shows them sorted by label. The
 * mode comes from the "Key" extra: a non-empty name edits that profile, an empty string edits the
 * default app list, and null creates a new profile. Each toggle, whether of one row or of all
 * rows, goes through saveToPreference, which reads the static Applications list. The toolbar also
 * reloads the list, shows a search box that filters by label, and opens a dialog that names or
 * renames the profile before closing.
 */
package co.mirivo.techlions.activites;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import co.mirivo.techlions.ProfileSelectCAdapter;
import co.mirivo.techlions.R;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import gueei.binding.collections.ArrayListObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds most of its state in static fields (profile name, select flag, adapter, item lists), so
 * saveToPreference and the filter can reach them from static or inner code; a new instance
 * overwrites them in onCreate and onPostExecute.
 */
public class ProfileSelectApp extends SherlockActivity {
	ListView lvList;
	LinearLayout llFirst, llSecond, llThird, llFourth;
	static LinearLayout llSearch;
	public ArrayList<AppItemP> itemsP;
	ProgressDialog loading;
	public static String profileName;
	public static int selectFlag = 0;
	public static ImageView ivSecond;
	EditText editText1;
	static ProfileSelectCAdapter adapter;
	ModelFilter filter;
	EditTextStateChange editTextState;

	/**
	 * Full loaded list kept aside for the filter, while itemsP holds only the rows currently
	 * shown.
	 */
	static List<AppItemP> allModelItemsArray;
	static List<AppItemP> filteredModelItemsArray;
	int searchFlag = 0;
	AppLockerPreference appLP;
	ImageView ivLock;
	InputMethodManager inputManager;
	/**
	 * Every loaded item, whatever the search shows; the select-all toggle and saveToPreference
	 * walk this list, not itemsP.
	 */
	public static final ArrayListObservable<AppItemP> Applications = new ArrayListObservable<AppItemP>(
			ProfileSelectApp.AppItemP.class);
	ArrayList<String> ourTempList;
	String newpassword = null;

	static Context mainListCtx;

	ActionBar barSP;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.onActivityCreateSetTheme(this);

		try {
			// Kept static so the rename dialog's listeners can show toasts and reach
			// AppLockerPreference through it.
			mainListCtx = ProfileSelectApp.this;

			profileName = getIntent().getStringExtra("Key");

			barSP = getSupportActionBar();

			// Title choice follows the three modes: a given name for a named profile, the Default
			// string for an empty name, and the Add_New_Profile string when no name was passed.
			if (profileName != null && !profileName.equals("")) {
				barSP.setTitle(profileName);

			} else {
				if (profileName != null && profileName.equals("")) {
					barSP.setTitle(getResources().getString(R.string.Default));
				} else {
					barSP.setTitle(getResources().getString(R.string.Add_New_Profile));
				}
			}

			barSP.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_USE_LOGO);

			barSP.setIcon(R.drawable.titlebar_back);
			barSP.setDisplayShowHomeEnabled(true);
			barSP.setDisplayShowTitleEnabled(true);
			barSP.setDisplayHomeAsUpEnabled(true);
			barSP.show();

			// Result is set before any work, so the caller gets RESULT_OK however this screen
			// later finishes.
			setResult(RESULT_OK);

			inputManager = (InputMethodManager) ProfileSelectApp.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			ourTempList = new ArrayList<String>();
			// The toolbar starts on lock-all, whatever an earlier screen left in the flag.
			selectFlag = 0;

			setContentView(R.layout.selectprofilelist);
			lvList = (ListView) findViewById(R.id.lvListP);
			llFirst = (LinearLayout) findViewById(R.id.llFirstP);
			llSecond = (LinearLayout) findViewById(R.id.llSecondP);
			llThird = (LinearLayout) findViewById(R.id.llThirdP);
			ivSecond = (ImageView) findViewById(R.id.ivSecondP);
			editText1 = (EditText) findViewById(R.id.editText1P);
			llFourth = (LinearLayout) findViewById(R.id.llFourthP);

			appLP = new AppLockerPreference(getApplicationContext());

			itemsP = new ArrayList<AppItemP>();
			try {
				// The progress dialog stays up until LoadApplicationTask's onPostExecute dismisses
				// it.
				loading = ProgressDialog.show(
						ProfileSelectApp.this,
						getResources().getString(R.string.Please_wait),
						getResources().getString(R.string.Gathering_applications));
				new LoadApplicationTask().execute();

			} catch (Exception e) {
				e.printStackTrace();
			}

			lvList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {

					// The lock icon of the tapped row is changed in place here, with no adapter
					// refresh.
					ivLock = (ImageView) view.findViewById(R.id.ivLockP);

					// Position indexes itemsP, which may be a filtered subset; the item is the
					// same object held in Applications, so the toggle reaches what
					// saveToPreference writes.
					if (!itemsP.get(position).Included) {
						itemsP.get(position).Included = true;

					} else {
						itemsP.get(position).Included = false;
					}

					saveToPreference(ProfileSelectApp.this);

					// An included app gets the lock icon, pink when the pink theme is active; an
					// excluded one gets the unlock icon.
					if (itemsP.get(position).Included) {
						if (appLP.getThemeActive() == Utils.THEME_PINK) {
							ivLock.setImageDrawable(getApplicationContext()
									.getResources().getDrawable(
											R.drawable.widget_lock_p));

						} else {
							ivLock.setImageDrawable(getApplicationContext()
									.getResources().getDrawable(
											R.drawable.widget_lock));

						}

					} else {
						if (!itemsP.get(position).Included) {

							ivLock.setImageDrawable(getApplicationContext()
									.getResources().getDrawable(
											R.drawable.widget_unlock));

						}
					}
				}
			});

			// Reloads the app list from the package manager, which also rebuilds the adapter and
			// the filter's full list.
			llFirst.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loading = ProgressDialog.show(
							ProfileSelectApp.this,
							getResources().getString(R.string.Please_wait),
							getResources().getString(R.string.Gathering_applications));
					new LoadApplicationTask().execute();
				}
			});

			llSecond.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// selectFlag 0 means the next tap locks everything, 1 means it unlocks
					// everything; the icon shows the next action. With no loaded applications the
					// loop body never runs, so neither the flag nor the icon changes.
					if (selectFlag == 0) {

						for (AppItemP app : Applications) {
							app.Included = true;
							selectFlag = 1;

							ivSecond.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.toolbar_unlockall));
						}
					} else if (selectFlag == 1) {

						for (AppItemP app : Applications) {

							app.Included = false;
							selectFlag = 0;

							ivSecond.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.toolbar_lockall));
						}
					}
					// The adapter is created in onPostExecute, so this needs the load task to have
					// finished at least once.
					adapter.notifyDataSetChanged();
					saveToPreference(ProfileSelectApp.this);
				}
			});

			llThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					llSearch = (LinearLayout) findViewById(R.id.llSearchP);
					ListView lv = (ListView) findViewById(R.id.lvListP);

					// searchFlag toggles the search bar: 0 opens it with the keyboard shown, 1
					// hides it and clears the text.
					if (searchFlag == 0) {

						llSearch.setVisibility(View.VISIBLE);
						inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						editText1.requestFocus();
						searchFlag = 1;

						// An earlier search's watcher comes off, so each keystroke filters once.
						editText1.removeTextChangedListener(editTextState);
						editTextState = new EditTextStateChange(
								getBaseContext());

						editText1.addTextChangedListener(editTextState);

					} else if (searchFlag == 1) {

						searchFlag = 0;
						inputManager.hideSoftInputFromWindow(editText1.getWindowToken(),0);
						llSearch.setVisibility(View.GONE);
						// Clearing the text makes the watcher filter with an empty string, which
						// brings back the full list.
						editText1.setText("");

					}
				}
			});

			llFourth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The default profile needs no name, so its save button just closes the
					// screen.
					if (profileName != null && profileName.equals("")) {
						ProfileSelectApp.this.finish();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								ProfileSelectApp.this);

						if (profileName != null) {
							alert.setTitle(R.string.Edit_Profile);
						} else {
							alert.setTitle(R.string.Profile_Name);
						}

						final EditText input = new EditText(
								ProfileSelectApp.this);

						if (profileName != null) {
							input.setText(profileName);
						}

						alert.setView(input);

						// The empty listeners only make the buttons appear; their real handlers
						// are set after show(), because AlertDialog creates its buttons only then.
						alert.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});

						alert.setNegativeButton(R.string.Cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								});

						final AlertDialog dialog = alert.create();

						dialog.show();

						Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

						// With this listener in place the dialog closes only on success, so a
						// duplicate or empty name leaves it open for another try.
						b.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Boolean flag = false;

								String valueText = input.getText().toString();

								valueText = valueText.trim();

								// The profile list is one ";"-separated string; its names are
								// checked for duplicates and edited here.
								String cpname = AppLockerPreference.getInstance(
												mainListCtx).getProfileList();

								List<String> splited = new ArrayList<String>();

								if (cpname != null) {
									splited = Arrays.asList(cpname.split(";"));
								}

								if (valueText.length() > 0) {

									if (profileName != null) {

										// Renaming to the same name skips the list update and goes
										// straight to storing the selection.
										if (!profileName.equals(valueText)) {

											if (splited.contains(valueText)) {
												flag = true;
												Toast.makeText(
														mainListCtx,
														R.string.Same_Profile,
														Toast.LENGTH_SHORT).show();
											} else {

												// Arrays.asList gives a fixed-size list, but
												// replacing elements is allowed. Example:
												// "Work;Home;" splits into [Work, Home]; renaming
												// Home to Gym joins to "Work;Gym" and gains a
												// trailing ";" to become "Work;Gym;".
												Collections.replaceAll(splited, profileName, valueText);
												
												String s = StringUtils.join(
														splited, ";");

												if (!s.contains(";")) {
													s = s + ";";
												} else {
													if ((s.lastIndexOf(";") + 1) != s.length()) {
														s = s + ";";
													}
												}

												// The static cached list is cleared before the new
												// string is saved.
												AppLockerPreference.mProfileList = "";
												AppLockerPreference.getInstance(
																mainListCtx)
														.saveProfileList(s);

												// If the renamed profile is the active one, the
												// active name follows it.
												if (AppLockerPreference
														.getInstance(mainListCtx)
														.getProActive()
														.equals(profileName)) {
													AppLockerPreference
															.getInstance(
																	mainListCtx)
															.saveProActive(
																	valueText);
												}
											}
										}

										// The current combined selection is stored in the "TEMP"
										// preferences under the final name, which is the key the
										// load task reads for named profiles.
										if (!flag) {
											SharedPreferences mPref = getSharedPreferences(
													"TEMP", Context.MODE_PRIVATE);
											SharedPreferences.Editor edit = mPref
													.edit();
											edit.putString(
													valueText,
													AppLockerPreference
															.getInstance(ProfileSelectApp.this)
															.getCombinedPro());
											edit.commit();

											dialog.dismiss();
											ProfileSelectApp.this.finish();
										}
									} else {
										if (splited.contains(valueText)) {
											Toast.makeText(
													mainListCtx,
													R.string.Same_Profile,
													Toast.LENGTH_SHORT).show();
										} else {
											// New-profile path: after the duplicate check, the
											// name is passed on its own to saveProfileList.
											AppLockerPreference
													.getInstance(mainListCtx)
													.saveProfileList(valueText);

											SharedPreferences mPref = getSharedPreferences(
													"TEMP", Context.MODE_PRIVATE);
											SharedPreferences.Editor edit = mPref
													.edit();
											edit.putString(
													valueText,
													AppLockerPreference
															.getInstance(
																	ProfileSelectApp.this)
															.getCombinedPro());
											edit.commit();

											dialog.dismiss();

											ProfileSelectApp.this.finish();
										}

									}

								} else {
									// A name that is empty after trimming is refused with a toast
									// and the dialog stays open.
									Toast.makeText(mainListCtx,
											R.string.Profile_Null,
											Toast.LENGTH_SHORT).show();
								}
							}
						});

						Button c = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
						c.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case android.R.id.home:
			ProfileSelectApp.this.finish();

			break;
		default:
			break;
		}
		// Returns true for every item, so the menu event never goes on to other handlers.
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		
		// Named profiles are saved under their name whenever the screen pauses, in addition to the
		// save-button path.
		if (profileName != null && !profileName.equals("")) {

			SharedPreferences mPref = getSharedPreferences("TEMP", Context.MODE_PRIVATE);

			SharedPreferences.Editor edit = mPref.edit();
			edit.putString(profileName, AppLockerPreference.getInstance(
							ProfileSelectApp.this).getCombinedPro());
			edit.commit();
		}

		// Finishing on pause means leaving this screen always ends it; coming back starts a fresh
		// instance.
		ProfileSelectApp.this.finish();
		super.onPause();
		inputManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onStop() {

		super.onStop();
		
	}

	@Override
	public void onBackPressed() {

		// While the search bar is open, back closes it and clears the text instead of leaving the
		// screen.
		if (searchFlag == 1) {
			if (llSearch != null) {
				searchFlag = 0;
				editText1.setText("");
				llSearch.setVisibility(View.GONE);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Runs the filter once the text has changed; the context argument is not stored.
	 */
	private class EditTextStateChange implements TextWatcher {

		public EditTextStateChange(Context context) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Created on first use and reused, so every keystroke goes through the same filter object.
	 */
	public Filter getFilter() {

		if (filter == null) {
			filter = new ModelFilter();
		}

		return filter;
	}

	public class ModelFilter extends Filter {

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching ignores case: "ma" matches both "Maps" and "Gmail" because each label is
			// lowercased before the substring test.
			constraint = constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();

			if (constraint != null && constraint.toString().length() > 0) {

				List<AppItemP> filteredItems = new ArrayList<AppItemP>();

				for (int i = 0, l = allModelItemsArray.size(); i < l; i++) {

					AppItemP m = allModelItemsArray.get(i);

					if (m.Label.toLowerCase().contains(constraint))
						filteredItems.add(m);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;

			} else {
				// An empty query returns the full list held in allModelItemsArray.
				synchronized (this) {
					result.values = allModelItemsArray;
					result.count = allModelItemsArray.size();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Results are copied into itemsP, the list the adapter was built on, so refreshing the
			// adapter shows the filtered rows.
			filteredModelItemsArray = (List<AppItemP>) results.values;

			itemsP.clear();

			for (int i = 0, l = filteredModelItemsArray.size(); i < l; i++) {
				AppItemP m = filteredModelItemsArray.get(i);
				itemsP.add(m);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * doInBackground only reads the package manager and preferences; all list and view updates
	 * happen in onPostExecute on the UI thread.
	 */
	public class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer> {

		// Filled off the UI thread and handed to itemsP in onPostExecute, so the shown list is
		// not changed while the list view reads it.
		ArrayList<AppItemP> loaded = new ArrayList<AppItemP>();

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// Let's loop and build objects

				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Package Manager Query
				List<ResolveInfo> mApps = getPackageManager()
						.queryIntentActivities(mainIntent, 0);

				int length = mApps.size();
				for (int i = 0; i < length; i++) {

					ResolveInfo curInfo = mApps.get(i);
					Drawable image = curInfo.loadIcon(getPackageManager());
					boolean flagCheck = false;

					// Named profile: an app is marked included if its package name appears in the
					// ";"-separated string saved under the profile name in "TEMP".
					if (profileName != null && !profileName.equals("")) {

						SharedPreferences mPref = getSharedPreferences(
								"TEMP", Context.MODE_PRIVATE);

						String[] list = mPref.getString(profileName, "")
								.split(";");

						for (String packageName : list) {
							if (curInfo.activityInfo.packageName.equals(packageName)) {
								flagCheck = true;
								break;
							}
						}

					} else if (profileName != null && profileName.equals("")) {

						String[] list = AppLockerPreference.getInstance(
										ProfileSelectApp.this).getApplicationList();

						for (String packageName : list) {
							if (curInfo.activityInfo.packageName.equals(packageName)) {
								flagCheck = true;
								break;
							}
						}

					}

					// Skip this application itself
					if (!curInfo.activityInfo.packageName
							.equals("co.mirivo.techlions")) {
						loaded.add(new AppItemP(curInfo.activityInfo
								.loadLabel(getPackageManager()).toString(),
								curInfo.activityInfo.name,
								curInfo.activityInfo.packageName, image,
								flagCheck));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is not used; a failure while loading leaves whatever items were
			// gathered before it.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				itemsP.clear();
				itemsP.addAll(loaded);

				// Sort applications

				Collections.sort(itemsP, new Comparator<AppItemP>() {

					@Override
					public int compare(AppItemP lhs, AppItemP rhs) {
						return lhs.Label.toLowerCase().compareTo(
								rhs.Label.toLowerCase());
					}
				});

				// Applications is refilled from the sorted items, so select-all and saving cover
				// every loaded app, even while a search hides some.
				Applications.clear();
				Applications.addAll(itemsP);
				AppLockerPreference pref = new AppLockerPreference(getApplicationContext());
				String[] savedEntries = pref.getCombinedPro().split(";");

				ourTempList.clear();
				for (String s : savedEntries) {
					ourTempList.add(s);
				}

				// If the saved combined entry count equals the number of loaded apps, the toolbar
				// starts in unlock-all mode; otherwise selectFlag keeps the 0 set in onCreate.
				if (ourTempList.size() == itemsP.size()) {
					selectFlag = 1;
					ivSecond.setImageDrawable(getResources().getDrawable(
							R.drawable.toolbar_unlockall));
				}

				// Saving right after loading writes the loaded inclusion marks straight back to
				// the store this profile's mode selects.
				saveToPreference(ProfileSelectApp.this);
				Context ctx = getApplicationContext();
				// Setup the adapter
				adapter = new ProfileSelectCAdapter(ctx,
						R.layout.applist_item_profile, itemsP);
				// The filter's full list is a separate copy, so clearing itemsP in publishResults
				// does not empty it.
				allModelItemsArray = new ArrayList<ProfileSelectApp.AppItemP>();
				allModelItemsArray.addAll(itemsP);
				filteredModelItemsArray = new ArrayList<ProfileSelectApp.AppItemP>();

				lvList.setAdapter(adapter);

				loading.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One row of the list: the app's label, activity name, package, icon and whether the profile
	 * includes it.
	 */
	public class AppItemP implements Comparable<AppItemP> {

		public String Label;
		public String Name;
		public String PackageName;
		public Drawable Icon;
		public Boolean Included;

		public AppItemP(String label, String name, String packageName,
				Drawable icon, final boolean included) {
			Label = label;
			Name = name;
			PackageName = packageName;
			Icon = icon;
			Included = included;
		}

		/**
		 * Reports every pair as equal; list order comes only from the comparator in onPostExecute.
		 */
		@Override
		public int compareTo(AppItemP appItem) {
			return 0;
		}

	}

	/**
	 * Collects the package names of every included item in Applications. A named profile or a new
	 * one (null name) goes to saveApplistProfile, and the default profile (empty name) goes to
	 * saveApplicationList.
	 */
	public static void saveToPreference(Context ctx) {

		int count = 0;
		ArrayList<String> allowed = new ArrayList<String>();
		for (AppItemP item : Applications) {
			if (item.Included) {
				count++;
				allowed.add(item.PackageName);
			}
		}
		if (profileName == null) {
			AppLockerPreference.getInstance(ctx).saveApplistProfile(
					allowed.toArray(new String[0]));
		} else {
			if (profileName != null && !profileName.equals("")) {
				AppLockerPreference.getInstance(ctx).saveApplistProfile(
						allowed.toArray(new String[0]));
			} else {
				AppLockerPreference.getInstance(ctx).saveApplicationList(
						allowed.toArray(new String[0]));
			}
		}
	}
}
