/*
 * Shows the user's saved profiles, marks which one is active, and lets the user switch back to the
 * default profile, toggle a delete mode, pick apps for a profile and manage each profile's
 * schedules. onResume reads the ';'-separated profile names from AppLockerPreference into
 * profileList, which adapterP displays. An empty active-profile string means the default profile
 * is active. Listeners and the dialog callback reach the adapter, context and views through static
 * fields that onCreate sets, so onCreate must run before any handler or onResume.
 */
package co.mirivo.techlions.activites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.mirivo.techlions.ProfileCustomAdapter;
import co.mirivo.techlions.R;
import co.mirivo.techlions.fragments.MenuFragment;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.AppRater;
import co.mirivo.techlions.helper.ScheduleDataBase;
import co.mirivo.techlions.helper.TabViewHelper;
import co.mirivo.techlions.helper.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class ProfileActivity extends SlidingFragmentActivity {

	/**
	 * 2 days × 86,400,000 ms per day = 172,800,000 ms.
	 */
	static final long TWO_DAYS = 172800000L;
	AppLockerPreference appPref;
	/**
	 * One list row; onResume always builds rows with isChecked false.
	 */
	public class ProfileItem {
		public String pName;
		public Boolean isChecked;

		public ProfileItem(String name, Boolean ischecked) {
			pName = name;
			isChecked = ischecked;
		}
	}

	ListView lvListProfile;
	/**
	 * Static so the anonymous listeners and the dialog callback can refresh the same adapter after
	 * changing the active profile.
	 */
	static ProfileCustomAdapter adapterP;
	ArrayList<ProfileItem> profileList;
	ApplicationListActivity.ModelFilter filterP;
	static Context ctxP;
	ActionBar bar;
	/**
	 * Context menu item ids; onContextItemSelected tells the three choices apart by these distinct
	 * values.
	 */
	static final int schedule_id = 1111;
	static final int editSchedule_id = 1112;
	static final int deleteSchedule_id = 1113;
	LinearLayout llFirstProfile;

	public static LinearLayout llSecondProfile;
	TextView tvDefault;
	public static ImageView ivProfileCheckD;
	public static TextView tvCreateProfile;
	public static TextView tvDeleteProfile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

Utils.onActivityCreateSetTheme(this);  


appPref = new AppLockerPreference(getApplicationContext());
		try {

			// Assigned first because the adapter, the database helpers and the listeners below all
			// use ctxP.
			ctxP = this;
			bar = getSupportActionBar();
			bar.setTitle(R.string.Profiles);
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO);
			bar.setIcon(R.drawable.titlebar_menu);
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				bar.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.profile_bar_pink));
			} else {
				bar.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.profile_bar));
			}
			// Looks up the platform title view id by name; 0 means no such id, and the view may
			// still be absent, hence both guards.
			int actionBarTitleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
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

			this.setContentView(R.layout.profileactivity);

			profileList = new ArrayList<ProfileActivity.ProfileItem>();
			TabViewHelper.smoothLeftRightNavigation(this);
			llFirstProfile = (LinearLayout) findViewById(R.id.llFProfile);
			llSecondProfile = (LinearLayout) findViewById(R.id.llSProfile);
			lvListProfile = (ListView) findViewById(R.id.lvListProfile);
			tvDeleteProfile = (TextView) findViewById(R.id.tvDeleteProfile);
			tvDefault = (TextView) findViewById(R.id.tvDefault);
			ivProfileCheckD = (ImageView) findViewById(R.id.ivProfileCheckD);
			
			// The adapter wraps the same list object that onResume later clears and refills, so
			// notifyDataSetChanged is enough to show new rows.
			adapterP = new ProfileCustomAdapter(ctxP, R.layout.profile_item,
						profileList);
			lvListProfile.setAdapter(adapterP);
			// Lets a long press on a row open the menu built in onCreateContextMenu.
			registerForContextMenu(lvListProfile);
			
			if(AppLockerPreference.getInstance(ctxP).isDeletePro()){
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				llSecondProfile.setBackgroundColor(getResources().getColor(R.color.label_theme_1));
			}else{
				llSecondProfile.setBackgroundColor(getResources().getColor(R.color.label_theme_2));
			}
			} else {
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				llSecondProfile.setBackgroundColor(getResources().getColor(R.color.label_theme_1));				
			} else {
				llSecondProfile.setBackgroundColor(getResources().getColor(R.color.label_theme_2));				
			}
			}
			
			// An empty active-profile string means the default profile is in use, so its check
			// mark is shown on.
			if (appPref.getProActive().equals("")) {
				ivProfileCheckD.setImageDrawable(ctxP.getResources()
						.getDrawable(
								R.drawable.btn_check_on_holo_light));
			} else {
				ivProfileCheckD.setImageDrawable(ctxP.getResources()
						.getDrawable(
								R.drawable.btn_check_off_holo_light));
			}
			
			ivProfileCheckD.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Does nothing when the default profile is already active.
					if(!appPref.getProActive().equals("")){
					ScheduleDataBase scheduledb = new ScheduleDataBase(ctxP);

					try {
						scheduledb.open();
						// Columns 0 to 3 are read as start hour, start minute, end hour and end
						// minute of each schedule for the active profile.
						Cursor cr = scheduledb
								.getSchedulesforProfile(AppLockerPreference
										.getInstance(ctxP).getProActive());
						
						if (cr != null && cr.getCount() > 0) {
							 System.out.println("do  work here");
							 boolean findFlag = false;
							cr.moveToFirst();
							long currentTime = System.currentTimeMillis();
							Calendar calNow = Calendar.getInstance();
							// Both clones keep today's date, so only the time of day is replaced
							// per row.
							Calendar startDB = (Calendar) calNow.clone();
							Calendar endDB = (Calendar) calNow.clone();
							// Check whether the current time falls inside one of today's schedule windows
							do{
								startDB.set(Calendar.HOUR_OF_DAY, cr.getInt(0));
								startDB.set(Calendar.MINUTE, cr.getInt(1));
								startDB.set(Calendar.SECOND, 0);
								startDB.set(Calendar.MILLISECOND, 0);
								
								endDB.set(Calendar.HOUR_OF_DAY, cr.getInt(2));
								endDB.set(Calendar.MINUTE, cr.getInt(3));
								endDB.set(Calendar.SECOND, 0);
								endDB.set(Calendar.MILLISECOND, 0);
								
								
							// Bounds are exclusive: with a 09:00–17:00 row, 12:30 matches but
							// exactly 09:00:00.000 does not. A row whose end time is earlier than
							// its start, such as 22:00–06:00, never matches.
							if(startDB.getTimeInMillis() < currentTime  && currentTime  < endDB.getTimeInMillis()){
								findFlag = true;
								break;
							}
							
							}while(cr.moveToNext());
							// Cursor and database are closed before any dialog is shown.
							cr.close();
							scheduledb.close();
							
							// Inside a running schedule the user must confirm the switch;
							// otherwise the default profile becomes active at once.
							if(findFlag){
								showScheduleAlert();
							}else{
								ivProfileCheckD.setImageDrawable(ctxP
										.getResources()
										.getDrawable(R.drawable.btn_check_on_holo_light));
								appPref.saveProActive("");
								adapterP.notifyDataSetChanged();
							}
							
							} else {
							// No schedules for the active profile, so it switches to default
							// without asking.
							if (cr != null) cr.close();
							scheduledb.close();
							ivProfileCheckD.setImageDrawable(ctxP
									.getResources().getDrawable(
											R.drawable.btn_check_on_holo_light));
							appPref.saveProActive("");
							adapterP.notifyDataSetChanged();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				}
			});
			
			llFirstProfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent selectApps = new Intent(ProfileActivity.this,ProfileSelectApp.class);
					startActivity(selectApps);
				}

			});

			// Flips the persisted delete-mode flag, restyles the header to match, and refreshes
			// the rows so they can react to the new flag.
			llSecondProfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppLockerPreference.getInstance(ctxP).isDeletePro()) {
						AppLockerPreference.getInstance(ctxP).saveDeletePro(
								false);
						if (appPref.getThemeActive() == Utils.THEME_PINK) {
							llSecondProfile.setBackgroundColor(Color
									.parseColor("#F781D8"));
						} else {
							llSecondProfile.setBackgroundColor(Color
									.parseColor("#0174DF"));
						}
						tvDeleteProfile.setTypeface(Typeface.DEFAULT);
					}

					else {
						AppLockerPreference.getInstance(ctxP).saveDeletePro(
								true);

						if (appPref.getThemeActive() == Utils.THEME_PINK) {
							llSecondProfile.setBackgroundColor(Color
									.parseColor("#F703B6"));
						} else {
							llSecondProfile.setBackgroundColor(Color
									.parseColor("#01A9DB"));
						}

						tvDeleteProfile.setTypeface(Typeface.DEFAULT_BOLD);
					}
					adapterP.notifyDataSetChanged();

				}

			});
			
			 // Opens app selection with an empty "Key" extra, unlike the first header, which
			 // passes no extra.
			 tvDefault.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent selectApps = new Intent(ctxP,ProfileSelectApp.class);
						selectApps.putExtra("Key", "");
						ctxP.startActivity(selectApps);
					}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If the sliding menu is closed, back only calls AppRater and skips super, so it does not
	 * close this screen.
	 */
	@Override
	public void onBackPressed() {
		if (this.getSlidingMenu().isMenuShowing()) {
			this.toggle();
		} else {
			try {
				AppRater.app_launched(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * OK makes the default profile active and refreshes the list; Cancel leaves the current
	 * profile. Any exception is only printed.
	 */
	private void showScheduleAlert() {
		try {
			AlertDialog.Builder exitDia = new AlertDialog.Builder(
					new ContextThemeWrapper(ctxP, R.style.Theme_MyTheme));

			Drawable mDrawable2 = ctxP.getResources()
					.getDrawable(R.drawable.toolbar_switch);
			// MULTIPLY tints the icon with label_theme_1 whatever theme is active.
			mDrawable2.setColorFilter(getResources().getColor(
					R.color.label_theme_1), PorterDuff.Mode.MULTIPLY);

			exitDia.setIcon(mDrawable2)
					.setTitle(R.string.Alert)
					.setMessage(R.string.Schedule_Alert_Msg)

					.setPositiveButton(R.string.OK,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ivProfileCheckD.setImageDrawable(ctxP
											.getResources().getDrawable(
													R.drawable.btn_check_on_holo_light));
									appPref.saveProActive("");
									adapterP.notifyDataSetChanged();
								}
							}).setNegativeButton(R.string.Cancel, null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.schedule_item, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.Profile_Options);
		// All three items share group 111 and order 0, so they appear in the order they are added.
		menu.add(111, schedule_id, 0, getResources().getString(
				R.string.Set_Schedule));
		menu.add(111, editSchedule_id, 0, getResources().getString(
				R.string.Edit_Schedule));
		menu.add(111, deleteSchedule_id, 0, getResources().getString(
				R.string.Delete_Schedule));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes profileList, because the adapter shows that list in order.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case schedule_id:
		// Setting and editing both open the schedule screen, which also finishes this activity.
		case editSchedule_id:
			openSchedules();
			break;
		case deleteSchedule_id:
			deleteSchedule(info.position);
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Queries first only to decide which toast to show, then deletes by profile name. positn must
	 * be a valid profileList index, or the exception is printed and nothing is deleted.
	 */
	private void deleteSchedule(int positn) {
		try {
			ScheduleDataBase scheduledb = new ScheduleDataBase(ctxP);
			scheduledb.open();
			Cursor cur = scheduledb.getSchedulesforProfile(profileList
					.get(positn).pName);
			if (cur != null && cur.getCount() > 0) {
				scheduledb.deleteScheduleforProfile(profileList.get(positn).pName);
				Toast.makeText(ctxP, R.string.Schedule_deleted,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctxP, R.string.No_schedule,
						Toast.LENGTH_SHORT).show();
			}

			if (cur != null) cur.close();
			scheduledb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps true to 1 and false to 0.
	 */
	private int booltoint(boolean b) {
		return b ? 1 : 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			AppLockerPreference appPro = new AppLockerPreference(this);
			// Delete mode is reset on every resume, so returning to this screen always starts out
			// of delete mode.
			if (appPro.isDeletePro()) {
				appPro.saveDeletePro(false);
				if (appPref.getThemeActive() == Utils.THEME_PINK) {
					llSecondProfile.setBackgroundColor(getResources().getColor(R.color.label_theme_1));
				}else{
						llSecondProfile.setBackgroundColor(getResources().getColor(R.color.label_theme_2));
				}
				tvDeleteProfile.setTypeface(Typeface.DEFAULT);

			}

			// Stored profile names are separated by ';'
			String currentProfiles = appPro.getProfileList();
			if (currentProfiles != null && !currentProfiles.equals("")) {
				// "Work;Home" gives two rows. Java's split drops trailing empty strings, so ";"
				// gives a zero-length array and the old rows stay.
				String[] array = currentProfiles.split(";");
				if (array.length != 0) {
					profileList.clear();
					for (String profile : array) {
						profileList.add(new ProfileItem(profile, false));
					}

					adapterP.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Results from started activities are ignored; the list is rebuilt in onResume instead.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// The home button opens or closes the sliding menu instead of navigating up.
		case android.R.id.home:
			toggle();
			break;

		case R.id.action_schedule:
			openSchedules();
			break;

		}
		// Returns true even for ids not handled here.
		return true;

	}

	private void openSchedules() {
		Intent viewSchedule = new Intent(ctxP, ScheduleProfileActivity.class);
		startActivity(viewSchedule);
		// Records the current menu selection, then finish removes this screen from the back stack.
		MenuFragment.currentsel = "Schedule Profile";
		finish();
	}

}
