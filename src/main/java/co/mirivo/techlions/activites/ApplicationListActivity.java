/*
 * Shows the device's launchable apps as a list the user marks for locking, and saves the marked
 * package names either for the active profile or for the default list. onCreate sets up the action
 * bar, the three toolbar buttons and the list, then starts LoadApplicationTask; the task queries
 * launcher activities in the background, and its onPostExecute fills items, Applications and
 * allModelItemsArray before attaching a CustomAdapter. Row taps and the lock-all button flip
 * AppItem.Included and call saveToPreference, which walks Applications. Search text goes through
 * ModelFilter over allModelItemsArray and rewrites items in place for the adapter. After loading,
 * a missing password or security answer starts a chain of dialogs: create password, then security
 * question, then help.
 */
package co.mirivo.techlions.activites;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.mirivo.techlions.CustomAdapter;
import co.mirivo.techlions.R;
import co.mirivo.techlions.fragments.MenuFragment;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.AppRater;
import co.mirivo.techlions.helper.TabViewHelper;
import co.mirivo.techlions.helper.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.services.MyService;

import gueei.binding.collections.ArrayListObservable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationListActivity extends SlidingFragmentActivity {

	/**
	 * The full sorted list, used as the search source. It stays null until the first load
	 * finishes.
	 */
	private static List<AppItem> allModelItemsArray;
	/**
	 * Holds the result of the last search that was published.
	 */
	private static List<AppItem> filteredModelItemsArray;

	ActionBar bar;
	LinearLayout llFirst, llSecond, llThird;
	public static ImageView ivSecond;
	ImageView ivLock;
	static Context mainListCtx;
	InputMethodManager inputManager;
	/**
	 * 0 means the lock-all button will lock every app, and 1 means it will unlock every app. After
	 * loading, it is set to 1 when the saved entry count equals the item count.
	 */
	public static int selectFlag;
	static CustomAdapter adapter;
	ProgressDialog loading;
	ListView lvList;
	EditText editText1;
	static LinearLayout llSearch;
	/**
	 * 0 means the search bar is hidden and 1 means it is shown. The third toolbar button and back
	 * toggle it.
	 */
	int searchFlag = 0;
	/**
	 * Holds the password typed in the create-password dialog. showHelpDialog writes it to
	 * preferences when it is non-null.
	 */
	String newpassword = null;
	/**
	 * The selected profile name, where an empty string selects the default list. It decides which
	 * store saveToPreference and doInBackground use.
	 */
	public static String activeProfile;
	RelativeLayout rlMainList;
	ArrayList<String> ourTempList;
	TextView tvProfileN;
	AppLockerPreference appPref;
	ModelFilter filter;
	EditTextStateChange change;

	/**
	 * Backs the adapter and is cleared and refilled in place by the load and by the filter. After
	 * a search it holds only the matching apps, while Applications keeps all of them.
	 */
	private static ArrayList<AppItem> items;
	/**
	 * The full sorted list. The lock-all button and saveToPreference read it, and it shares its
	 * AppItem objects with items, so a mark set on a filtered row still reaches it.
	 */
	public static final ArrayListObservable<AppItem> Applications = new ArrayListObservable<AppItem>(
			AppItem.class);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView below, so the views are inflated with the chosen theme.
		Utils.onActivityCreateSetTheme(this);
		appPref = new AppLockerPreference(getApplicationContext());
		mainListCtx = this;
		try {

			bar = getSupportActionBar();
			bar.setTitle(R.string.app_name);
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_CUSTOM);
			bar.setIcon(R.drawable.titlebar_menu);

			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.profile_bar_pink));
			} else {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.profile_bar));
			}
			// Looks up the platform's title view id by name; 0 means it does not exist, so the
			// title is recolored only where the platform has it.
			int actionBarTitleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
			if (actionBarTitleId > 0) {
				TextView title = (TextView) findViewById(actionBarTitleId);
				if (title != null) {
					title.setTextColor(Color.WHITE);
				}

			}

			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.profile_bar_pink));
			} else {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.profile_bar));
			}
			if (actionBarTitleId > 0) {
				TextView title = (TextView) findViewById(actionBarTitleId);
				if (title != null) {
					title.setTextColor(Color.WHITE);
				}

			}

			bar.setDisplayShowHomeEnabled(true);
			bar.setDisplayShowTitleEnabled(true);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.show();
			setContentView(R.layout.applicationlist);

			// Look up the AdView as a resource and load a request.
			 loadAds();

			rlMainList = (RelativeLayout) findViewById(R.id.rlList);
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				rlMainList.setBackgroundColor(getResources().getColor(
						R.color.theme_1_list_item));
			} else {
				rlMainList.setBackgroundColor(getResources().getColor(
						R.color.theme_2_list_item));
			}
			TabViewHelper.smoothLeftRightNavigation(this);
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			ourTempList = new ArrayList<String>();
			// The toolbar starts on lock-all, whatever an earlier screen left in the flag.
			selectFlag = 0;
			// startAnimation also assigns tvProfileN, so it must run before the profile label is
			// set below. Otherwise tvProfileN would be null and the outer catch would skip the
			// rest of the setup.
			startAnimation();

			lvList = (ListView) findViewById(R.id.lvList);
			llFirst = (LinearLayout) findViewById(R.id.llFirst);
			llSecond = (LinearLayout) findViewById(R.id.llSecond);
			llThird = (LinearLayout) findViewById(R.id.llThird);
			ivSecond = (ImageView) findViewById(R.id.ivSecond);
			editText1 = (EditText) findViewById(R.id.editText1);

			MenuFragment.currentsel = "App Bolt";
			activeProfile = appPref.getProActive();
			// An empty profile name shows the Default string after the label prefix.
			if (!activeProfile.equals("")) {
				tvProfileN.setText(mainListCtx.getResources().getString(
						R.string.Profile_on_list)
						+ " " + activeProfile);
			} else {
				tvProfileN
						.setText(mainListCtx.getResources().getString(
								R.string.Profile_on_list)
								+ " "
								+ mainListCtx.getResources().getString(
										R.string.Default));
			}

			// Created here, before the task starts, because onPostExecute clears and refills this
			// same list.
			items = new ArrayList<AppItem>();

			try {
				// The progress dialog stays open until onPostExecute dismisses it.
				loading = ProgressDialog.show(this, getResources().getString(
						R.string.Please_wait), getResources().getString(
						R.string.Gathering_applications));
				new LoadApplicationTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// pos indexes items, so during a search it points at the filtered row that was tapped.
			// The AppItem there is the same object held in Applications.
			lvList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {

					try {
						// The lock icon of the tapped row is changed directly instead of redrawing
						// the whole list, and its drawable follows the theme.
						ivLock = (ImageView) view.findViewById(R.id.ivLock);
						if (!items.get(pos).Included) {
							items.get(pos).Included = true;
						} else {
							items.get(pos).Included = false;
						}

						// Saves on every tap, before the icon changes, so the stored list reflects
						// the new mark.
						saveToPreference(ApplicationListActivity.this);
						if (items.get(pos).Included) {

							if (appPref.getThemeActive() == Utils.THEME_PINK) {

								ivLock.setImageDrawable(getApplicationContext()
										.getResources().getDrawable(
												R.drawable.widget_lock_p));
							} else {

								ivLock.setImageDrawable(getApplicationContext()
										.getResources().getDrawable(
												R.drawable.widget_lock));
							}
						} else if (items.get(pos).Included == false) {
							ivLock.setImageDrawable(getApplicationContext()
									.getResources().getDrawable(
											R.drawable.widget_unlock));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Stores the active profile's combined string under the profile name in the TEMP
			// preferences, then reloads the list. For a named profile, doInBackground reads that
			// same TEMP entry to decide which apps start marked.
			llFirst.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						if (activeProfile != null) {
							SharedPreferences mPref = getSharedPreferences(
									"TEMP", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = mPref.edit();

							edit.putString(activeProfile,
									AppLockerPreference.getInstance(
											ApplicationListActivity.this)
											.getCombinedPro());
							edit.commit();
						}

						loading = ProgressDialog.show(
								ApplicationListActivity.this,
								getResources().getString(
										R.string.Please_wait),
								getResources().getString(
										R.string.Gathering_applications));
						new LoadApplicationTask().execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Each branch sets Included on every entry of Applications, flips selectFlag and swaps
			// the toolbar icon, then refreshes the list and saves. The flag and icon change inside
			// the loop, so with an empty list they stay as they were.
			llSecond.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (selectFlag == 0) {

							for (AppItem app : Applications) {
								app.Included = true;
								selectFlag = 1;

								ivSecond.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.toolbar_unlockall));

							}
						} else if (selectFlag == 1) {
							for (AppItem app : Applications) {
								app.Included = false;
								selectFlag = 0;

								ivSecond.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.toolbar_lockall));
							}
						}
						// Until the first load finishes, adapter is null and the catch below
						// absorbs the failure.
						adapter.notifyDataSetChanged();
						saveToPreference(ApplicationListActivity.this);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Opens or closes the search bar, depending on searchFlag.
			llThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// llSearch is assigned here on the first open, and onBackPressed checks it for
					// null so back still works before search was ever used.
					llSearch = (LinearLayout) findViewById(R.id.llSearch);
					ListView lvList = (ListView) findViewById(R.id.lvList);

					if (searchFlag == 0) {
						llSearch.setVisibility(View.VISIBLE);
						inputManager.toggleSoftInput(
								InputMethodManager.SHOW_FORCED, 0);
						editText1.requestFocus();
						searchFlag = 1;
						// An earlier search's watcher comes off, so each keystroke filters once.
						editText1.removeTextChangedListener(change);
						change = new EditTextStateChange(
								getBaseContext());

						editText1.addTextChangedListener(change);
					} else if (searchFlag == 1) {
						searchFlag = 0;
						inputManager.hideSoftInputFromWindow(
								editText1.getWindowToken(), 0);
						llSearch.setVisibility(View.GONE);
						// Clearing the text fires the watcher with an empty string. ModelFilter
						// then restores the full list into items.
						editText1.setText("");
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Must run after setContentView, because adView is looked up in that layout.
	 */
	private void loadAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_items, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Scrolls the profile label from right to left without stopping. For example, with a width of
	 * 1080 it moves from x 810 to x -810 over 8 seconds. onConfigurationChanged runs it again so
	 * the distance follows the new width.
	 */
	private void startAnimation() {
		try {

			Display cd = this.getWindowManager().getDefaultDisplay();
			int phoneWidth = cd.getWidth();
			Animation anim = new TranslateAnimation(phoneWidth - phoneWidth / 4,
					-(phoneWidth - (phoneWidth / 4)), 0, 0);
			anim.setDuration(8000);
			anim.setRepeatCount(Animation.INFINITE);

			tvProfileN = (TextView) findViewById(R.id.tvProfileN);
			tvProfileN.setAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		startAnimation();
	}

	/**
	 * Home toggles the sliding menu and help opens the help dialog. Every item, handled or not,
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		case R.id.action_help:
			ApplicationListActivity.this.showHelpDialog();
			break;
		}
		return true;
	}

	/**
	 * The create-password dialog only keeps the typed password in newpassword. It is written to
	 * preferences here, when the help dialog opens at the end of the dialog chain.
	 */
	public void showHelpDialog() {
		try {
			if (newpassword != null) {
				appPref.savePassword(newpassword);
			}
			final Builder diaHelp;
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				diaHelp = new Builder(new ContextThemeWrapper(this,
						R.style.Theme_MyTheme));
			} else {
				diaHelp = new Builder(new ContextThemeWrapper(this,
						R.style.Theme_MySecondTheme));
			}
			View alertview = LayoutInflater
					.from(this.getBaseContext())
					.inflate(R.layout.helpdialog, null, false);
			diaHelp.setTitle(R.string.How_it_works);
			diaHelp.setView(alertview);
			ImageView ivFirst = (ImageView) alertview.findViewById(R.id.ivFirstD);
			ImageView ivSecond = (ImageView) alertview.findViewById(R.id.ivSecondD);
			ImageView ivThird = (ImageView) alertview.findViewById(R.id.ivThirdD);
			ImageView ivFourth = (ImageView) alertview.findViewById(R.id.ivFourthD);
			ImageView ivFifth = (ImageView) alertview.findViewById(R.id.ivFifthD);
			ImageView ivSixth = (ImageView) alertview.findViewById(R.id.ivSixthD);
			ImageView ivSeventh = (ImageView) alertview.findViewById(R.id.ivSeventhD);
			ImageView ivEighth = (ImageView) alertview.findViewById(R.id.ivEighthD);
			Button ok = (Button) alertview.findViewById(R.id.bHelpDialog);
			final AlertDialog dialogHelp = diaHelp.create();

			// All eight help icons are tinted with the active theme's color.
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				ivFirst.setColorFilter(getResources().getColor(R.color.theme_1));
				ivSecond.setColorFilter(getResources().getColor(R.color.theme_1));
				ivThird.setColorFilter(getResources().getColor(R.color.theme_1));
				ivFourth.setColorFilter(getResources().getColor(R.color.theme_1));
				ivFifth.setColorFilter(getResources().getColor(R.color.theme_1));
				ivSixth.setColorFilter(getResources().getColor(R.color.theme_1));
				ivSeventh.setColorFilter(getResources().getColor(R.color.theme_1));
				ivEighth.setColorFilter(getResources().getColor(R.color.theme_1));
			} else {
				ivFirst.setColorFilter(getResources().getColor(R.color.theme_2));
				ivSecond.setColorFilter(getResources().getColor(R.color.theme_2));
				ivThird.setColorFilter(getResources().getColor(R.color.theme_2));
				ivFourth.setColorFilter(getResources().getColor(R.color.theme_2));
				ivFifth.setColorFilter(getResources().getColor(R.color.theme_2));
				ivSixth.setColorFilter(getResources().getColor(R.color.theme_2));
				ivSeventh.setColorFilter(getResources().getColor(R.color.theme_2));
				ivEighth.setColorFilter(getResources().getColor(R.color.theme_2));
			}
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogHelp.dismiss();
				}
			});
			try {
				dialogHelp.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the create-password dialog. It is made non-cancelable after showing, so only the save
	 * button closes it, and only after two equal, non-empty entries.
	 */
	public void showAlertDialog() {
		try {
			final Builder dia = new Builder(new ContextThemeWrapper(this,
					R.style.Theme_MyTheme));
			View alertview = LayoutInflater
					.from(this.getBaseContext())
					.inflate(R.layout.onstartpassword,
							null, false);
			dia.setTitle(R.string.Create_password);
			dia.setView(alertview);
			Button save = (Button) alertview
					.findViewById(R.id.password_save_button_onstart);
			final EditText etnewpassword = (EditText) alertview
					.findViewById(R.id.newpassword1_onstart);
			final EditText etnewpassword2 = (EditText) alertview
					.findViewById(R.id.newpassword2_onstart);
			final AlertDialog dialog = dia.create();
			// When this dialog closes and no security answer is stored, the security question
			// dialog follows.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					AppLockerPreference pref = new AppLockerPreference(
							getApplicationContext());
					String emailEmpty = pref.getmSecureAnswer();
					if (emailEmpty.equals("")) {
						showEmailDialog();
					}

				}
			});
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					newpassword = etnewpassword.getText().toString();
					String newpassword2 = etnewpassword2.getText().toString();
					String oldpassword = appPref.getPassword();
					if (newpassword.length() > 0) {
						if (newpassword2.length() > 0) {
							if (newpassword.equals(newpassword2)) {
								Toast.makeText(getApplicationContext(),
										R.string.Password_created,
										Toast.LENGTH_LONG).show();
								// Turns on both service flags, then schedules MyService through a
								// repeating alarm.
								PreferenceManager.getDefaultSharedPreferences(
										getApplicationContext()).edit().putBoolean(
										"service_enabled", true).commit();
								
								PreferenceManager.getDefaultSharedPreferences(
										getApplicationContext()).edit().putBoolean(
										"start_service_after_boot", true).commit();
								
								
								// The intent, the PendingIntent and the AlarmManager are static
								// fields of AppLockerPreferenceActivity, and each is created only
								// when it is still null, so an existing one is reused.
								if (AppLockerPreferenceActivity.intent == null) {
									AppLockerPreferenceActivity.intent = new Intent(ApplicationListActivity.this,
											MyService.class);
								}
								if (AppLockerPreferenceActivity.pIntent == null) {
									AppLockerPreferenceActivity.pIntent = PendingIntent.getService(ApplicationListActivity.this,
											0, AppLockerPreferenceActivity.intent, 0);

								}
								if (AppLockerPreferenceActivity.alarms == null) {
									AppLockerPreferenceActivity.alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
								}
								
								Calendar cal = Calendar.getInstance();
								// An RTC alarm whose first run is now. The interval argument is in
								// milliseconds, and an inexact repeat lets the system shift the
								// delivery times.
								AppLockerPreferenceActivity.alarms.setInexactRepeating(
										AlarmManager.RTC,
										cal.getTimeInMillis(), 
										400, 
										AppLockerPreferenceActivity.pIntent);
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							} else {
								Toast.makeText(getApplicationContext(),
										R.string.Password_mismatch,
										Toast.LENGTH_LONG).show();
							}
							// Both fields are cleared and focused again after a match and after a
							// mismatch alike.
							etnewpassword.setText("");
							etnewpassword2.setText("");
							etnewpassword.requestFocus();
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.Re_enter_Pass, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.Field_empty, Toast.LENGTH_LONG)
								.show();
					}
				}
			});

			try {
				dialog.show();
				dialog.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the security question dialog. Save needs a non-empty answer and stores the question
	 * text, its index and the answer; later closes the dialog without saving. It is
	 * non-cancelable, so only these two buttons close it.
	 */
	public void showEmailDialog() {
		try {
			final Builder diaEmail = new Builder(new ContextThemeWrapper(this,
					R.style.Theme_MyTheme));
			View alertview = LayoutInflater
					.from(this.getBaseContext())
					.inflate(R.layout.security_ques,
							null, false);
			diaEmail.setTitle(R.string.Security_Email_P);
			diaEmail.setView(alertview);
			Button save = (Button) alertview.findViewById(R.id.b1Email);
			Button later = (Button) alertview.findViewById(R.id.b2Email);
			final Spinner spSecurityQuestions = (Spinner) alertview
					.findViewById(R.id.spSecurityQuestion);

			String arrQuestions[] = getResources().getStringArray(
					R.array.security_questions);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, arrQuestions);
			spinnerArrayAdapter
					.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			spSecurityQuestions.setAdapter(spinnerArrayAdapter);

			final EditText etEmail = (EditText) alertview
					.findViewById(R.id.etEmail);
			final AlertDialog dialogEmail = diaEmail.create();

			// When this dialog closes and the stored password is still empty, the help dialog
			// opens, and that step writes the pending password.
			dialogEmail
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							AppLockerPreference pref = new AppLockerPreference(
									getApplicationContext());
							String passwordEmpty = pref.getPassword();
							if (passwordEmpty.equals("")) {
								showHelpDialog();
							}

						}
					});

			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String enteredEmail = etEmail.getText().toString();

					// Any non-empty answer is accepted here.
					Boolean validateEmail = enteredEmail.length() > 0;
					if (validateEmail) {
						Toast.makeText(getApplicationContext(),
								R.string.Security_Email_saved,
								Toast.LENGTH_SHORT).show();
						appPref.saveQuestion((String) spSecurityQuestions
								.getSelectedItem());
						appPref.saveQuestionIndex(spSecurityQuestions
								.getSelectedItemPosition());
						appPref.saveAnswer(enteredEmail);
						dialogEmail.dismiss();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.Enter_valid_email, Toast.LENGTH_SHORT)
								.show();
						etEmail.setText("");
					}
				}
			});

			later.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogEmail.dismiss();
				}
			});

			try {
				dialogEmail.show();
				dialogEmail.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		try {
			String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
			CharSequence inputStr = email;

			Pattern pattern = Pattern.compile(expression,
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.matches()) {
				isValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Performs the same TEMP save as the first toolbar button, so the profile's combined string is
	 * kept when the screen is left. The keyboard is then hidden.
	 */
	@Override
	protected void onPause() {
		if (activeProfile != null) {
			SharedPreferences mPref = getSharedPreferences("TEMP", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = mPref.edit();
			edit.putString(activeProfile, AppLockerPreference
					.getInstance(ApplicationListActivity.this).getCombinedPro());
			edit.commit();
		}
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

	/**
	 * Back first closes the search bar and then the sliding menu. Otherwise it calls
	 * AppRater.app_launched; super.onBackPressed is never called here.
	 */
	@Override
	public void onBackPressed() {

		if (searchFlag == 1 && llSearch != null) {

			searchFlag = 0;
			editText1.setText("");
			llSearch.setVisibility(View.GONE);
		} else {
			if (getSlidingMenu().isMenuShowing()) {
				toggle();
			} else {
				try {
					AppRater.app_launched(this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Only afterTextChanged acts: it passes the whole current text to the shared ModelFilter on
	 * every change.
	 */
	private class EditTextStateChange implements TextWatcher {

		@SuppressWarnings("unused")
		public EditTextStateChange(Context context) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			getFilter().filter(s.toString());

		}
	}

	/**
	 * doInBackground builds loaded off the UI thread. onPostExecute then publishes it to items and
	 * Applications, restores the lock-all state, attaches the adapter and decides which dialog to
	 * show.
	 */
	public class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer> {

		// Filled off the UI thread and handed to items in onPostExecute, so the shown list is
		// not changed while the list view reads it.
		ArrayList<AppItem> loaded = new ArrayList<AppItem>();

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// The order matters: items are sorted by lower-cased label and then copied to
				// Applications, so the list and the saved marks use the same order.
				items.clear();
				items.addAll(loaded);

				Collections.sort(items, new Comparator<AppItem>() {
					@Override
					public int compare(AppItem lhs, AppItem rhs) {
						return lhs.Label.toLowerCase().compareTo(
								rhs.Label.toLowerCase());
					}
				});
				Applications.clear();
				Applications.addAll(items);

				String[] savedEntries;
				AppLockerPreference pref = new AppLockerPreference(
						getApplicationContext());
				String passEmpty = pref.getPassword();
				// Only the counts are compared, not the names. For example, 12 saved entries and
				// 12 loaded items switch the toolbar to unlock-all with selectFlag set to 1.
				savedEntries = pref.getCombined().split(";");
				ourTempList.clear();
				for (String s : savedEntries) {
					ourTempList.add(s);
				}
				if (ourTempList.size() == items.size()) {
					selectFlag = 1;
					ivSecond.setImageDrawable(getResources().getDrawable(
							R.drawable.toolbar_unlockall));
				}

				// Writes the loaded Included marks back, so the stored list matches what is shown.
				saveToPreference(ApplicationListActivity.this);

				Context ctx = getApplicationContext();

				// A new adapter is made on every load, over the same items list that the filter
				// later refills.
				adapter = new CustomAdapter(ctx,
						R.layout.applicationlist_item, items);

				// A snapshot copy that searches read from, so filtering items never loses entries.
				allModelItemsArray = new ArrayList<AppItem>();
				allModelItemsArray.addAll(items);

				filteredModelItemsArray = new ArrayList<AppItem>();
				lvList.setAdapter(adapter);
				try {
					loading.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no password, the create dialog opens. Otherwise the security dialog opens
				// only when the answer is empty and the email-entered flag is set. Both branches
				// then reset that flag to false.
				if (passEmpty.equals("")) {
					showAlertDialog();
					appPref.saveEmailEntered(false);
				} else {
					String currentEmail = pref.getmSecureAnswer();
					Boolean emailEnt = pref.isEmailEntered();
					if (currentEmail.equals("") && emailEnt) {
						showEmailDialog();
					}
					appPref.saveEmailEntered(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs off the UI thread. It builds loaded from every launcher activity, so an app with
		 * several launcher entries appears several times.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {

			try {

				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				List<ResolveInfo> mApps = getPackageManager()
						.queryIntentActivities(mainIntent, 0);
				SharedPreferences mPrefAll;
				String[] list;

				// A named profile reads its package list from TEMP under the profile name, split
				// on ';'. The default profile reads getApplicationList.
				if (!activeProfile.equals("")) {
					mPrefAll = getSharedPreferences("TEMP", Context.MODE_PRIVATE);
					list = mPrefAll.getString(activeProfile, "")
							.split(";");
				} else {
					list = AppLockerPreference
							.getInstance(ApplicationListActivity.this)
							.getApplicationList();
				}
				int len = list.length;
				int length = mApps.size();
				// For each launcher activity, included is true when its package name appears in
				// list; the search is linear, so the cost is activities times entries.
				for (int i = 0; i < length; i++) {
					try {
						ResolveInfo info = mApps.get(i);
						Drawable image = info
								.loadIcon(ApplicationListActivity.this
										.getPackageManager());

						boolean included = false;
						for (int j = 0; j < len; j++) {
							if (info.activityInfo.packageName.equals(list[j])) {
								included = true;
								break;
							}
						}

						// The app's own package is left out, so the list never offers it.
						if (!info.activityInfo.packageName
								.equals("co.mirivo.techlions")) {
							loaded.add(new AppItem(info.activityInfo
									.loadLabel(
											ApplicationListActivity.this
													.getPackageManager())
									.toString(), info.activityInfo.name,
									info.activityInfo.packageName, image,
									included));
						}

					} catch (Exception e) {
						// A failure on one entry skips only that entry. The outer catch returns 0
						// with whatever was loaded up to that point.
						e.printStackTrace();
					}
				}

			} catch (Exception e) {

			}
			return 0;
		}

	}

	/**
	 * Created lazily, so one ModelFilter serves every search.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new ModelFilter();
		}
		return filter;
	}

	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the UI thread, which
	 * is where items and the adapter are touched.
	 */
	public class ModelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// The constraint is lower-cased and compared by substring against each lower-cased
			// Label. For example, "ma" keeps "Maps" and "Gmail". An empty constraint returns the
			// whole allModelItemsArray.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				List<AppItem> filteredItems = new ArrayList<AppItem>();

				for (int i = 0, l = allModelItemsArray.size(); i < l; i++) {
					AppItem m = allModelItemsArray.get(i);

					if (m.Label.toLowerCase().contains(constraint))

						filteredItems.add(m);

				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				synchronized (this) {
					result.values = allModelItemsArray;
					result.count = allModelItemsArray.size();
				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			filteredModelItemsArray = (List<AppItem>) results.values;
			// The list object the adapter holds is emptied and refilled, so notifyDataSetChanged
			// shows the result.
			items.clear();
			for (int i = 0, l = filteredModelItemsArray.size(); i < l; i++) {
				items.add(filteredModelItemsArray.get(i));
			}
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Collects the package names of every Included entry in Applications. A named profile saves
	 * them with saveApplistProfile and the default with saveApplicationList. An app with several
	 * launcher entries adds its package once per entry.
	 */
	public static void saveToPreference(Context ctx) {
		int count = 0;
		ArrayList<String> allowed = new ArrayList<String>();

		for (AppItem i : Applications) {
			if (i.Included) {
				count++;
				allowed.add(i.PackageName);
			}

		}

		if (!activeProfile.equals("")) {
			AppLockerPreference.getInstance(ctx).saveApplistProfile(
					allowed.toArray(new String[0]));
		} else {
			AppLockerPreference.getInstance(ctx).saveApplicationList(
					allowed.toArray(new String[0]));
		}
	}

	/*--------------CLASS DEFINITION FOR AppItem-------------------------*/
	public class AppItem implements Comparable<AppItem> {

		/**
		 * One launcher entry: its label, activity name, package, icon and lock mark.
		 */
		public AppItem(String label, String name, String packagename,
				Drawable iconID, boolean included) {
			this.Label = label;
			this.Name = name;
			this.PackageName = packagename;
			this.Icon = iconID;
			this.Included = included;
		}

		public String Label;
		public String Name;
		public String PackageName;
		public Drawable Icon;
		/**
		 * The lock mark, flipped by row taps and by the lock-all button.
		 */
		public Boolean Included;

		@Override
		public int compareTo(AppItem another) {
			return 0;
		}

	}
}
