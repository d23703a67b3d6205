/*
 * Builds the app locker's settings screen and keeps its switches in step with stored preferences
 * and the background lock service. Two checkboxes write "service_enabled" and
 * "start_service_after_boot" into the default shared preferences. While the activity is resumed, a
 * preference listener reacts to "service_enabled" by scheduling or cancelling a repeating alarm
 * that starts MyService. Other controls store the unlock mode (password or pattern), theme,
 * security email and password through AppLockerPreference. The alarm manager, intent and pending
 * intent are static, so every instance shares them and a later stop can cancel an alarm an earlier
 * start scheduled.
 */
package co.mirivo.techlions.activites;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.mirivo.techlions.R;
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

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.util.Calendar;
import java.util.Timer;

public class AppLockerPreferenceActivity extends SlidingFragmentActivity implements CompoundButton.OnCheckedChangeListener {

	CheckBox cbTop1, cbTop2, cbBottom1, cbBottom2;
	EditText etBottom12;
	Button bEmailBottom1;
	RelativeLayout rlTop1,rlTop2;
	TextView tvTop12,tvTop22;
	/**
	 * Set in onCreate and used by the click handlers and pattern library calls; being static, it
	 * holds the most recently created instance.
	 */
	static Context ctx;
	Timer serviceTimer;
	/**
	 * Created lazily by startService or stopService and kept static so that stopService cancels
	 * the same alarm startService scheduled.
	 */
	public static AlarmManager alarms = null;
	public static Intent intent = null;
	public static PendingIntent pIntent = null;
	public static boolean serviceFlag = false;
	ActionBar bar;
	AppLockerPreference appPref;
	DevicePolicyManager mDPM;
	/**
	 * Request codes that onActivityResult uses to tell a first pattern creation from a pattern
	 * change.
	 */
	private static final int REQ_CREATE_PATTERN = 3;
	private static final int REQ_CHANGE_PATTERN = 4;
	RelativeLayout rlMiddle1,rlMiddlePS1;
	Button bMiddleMode11,bMiddleMode12,bTheme11,bTheme12;
	Boolean stopFlag = true;
	ComponentName mDeviceAdminSample;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is applied before any layout or action bar styling below, which also reads the
		// active theme.
		Utils.onActivityCreateSetTheme(this);
		ctx = this;
		appPref = new AppLockerPreference(getApplicationContext());	

		// Every view lookup and listener is set inside this one try, so an exception part way
		// leaves later widgets unbound and their handlers never attached.
		try {


			mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			mDeviceAdminSample = new ComponentName(this, DeviceAdminSampleReceiver.class);

			Log.d(" ", "create called");
			bar = getSupportActionBar();
			bar.setTitle(R.string.Settings);
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_USE_LOGO
					| ActionBar.DISPLAY_SHOW_CUSTOM);

			bar.setIcon(R.drawable.titlebar_menu);
			if (appPref.getThemeActive() == Utils.THEME_PINK) {
				bar.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.profile_bar_pink));
			} else {
				bar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.profile_bar));
			}
			// getIdentifier returns 0 when the platform has no such id, so the title is recoloured
			// only where the native action bar title exists.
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


			// The layout must be set before loadAds and the findViewById calls, which would
			// otherwise find no views.
			setContentView(R.layout.preferences);
			loadAds();
			TabViewHelper.smoothLeftRightNavigation(this);
			cbTop1 = (CheckBox)findViewById(R.id.cbTop1);
			cbTop2 = (CheckBox)findViewById(R.id.cbTop2);
			tvTop12 = (TextView)findViewById(R.id.tvTop12);
			tvTop22 = (TextView)findViewById(R.id.tvTop22);
			rlMiddle1 = (RelativeLayout)findViewById(R.id.rlMiddle1);
			rlTop1 = (RelativeLayout)findViewById(R.id.rlTop1);
			rlTop2 = (RelativeLayout)findViewById(R.id.rlTop2);
			etBottom12 = (EditText)findViewById(R.id.etBottom12);
			bEmailBottom1 = (Button)findViewById(R.id.bEmailBottom1);
			rlMiddlePS1 = (RelativeLayout)findViewById(R.id.rlMiddlePS1);
			bMiddleMode11= (Button)findViewById(R.id.bMiddleMode11);
			bMiddleMode12= (Button)findViewById(R.id.bMiddleMode12);
			bTheme11= (Button)findViewById(R.id.bTheme11);
			bTheme12= (Button)findViewById(R.id.bTheme12);



			// Auto-save makes the pattern library store a pattern it creates, which is what
			// SecurityPrefs.getPattern checks in the pattern-mode click handler.
			SecurityPrefs.setAutoSavePattern(ctx, true);

			String currentEmailP = appPref.getEmail();
			if(!currentEmailP.equals("")){
				etBottom12.setText(currentEmailP);
			}

			// The active mode's button gets the theme colour and the other the inactive colour;
			// with pattern mode off, password mode is shown as selected.
			if(appPref.isPatternActive()){
				if (appPref.getThemeActive() == Utils.THEME_PINK) {
					bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.theme_1));

				}else{
					bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.theme_2));

				}
				bMiddleMode11.setBackgroundColor(getResources().getColor(R.color.inactive));

			}else{
				if (appPref.getThemeActive() == Utils.THEME_PINK) {
					bMiddleMode11.setBackgroundColor(getResources().getColor(R.color.theme_1));
				}else{
					bMiddleMode11.setBackgroundColor(getResources().getColor(R.color.theme_2));
				}
				bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.inactive));


			}


			InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etBottom12.getWindowToken(), 0);

			// Listeners are attached before the saved state is applied, so any setChecked below
			// that changes a box runs onCheckedChanged, which rewrites the same preference keys
			// and updates the labels.
			cbTop1.setOnCheckedChangeListener(this);
			cbTop2.setOnCheckedChangeListener(this);

			boolean chkBox = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("service_enabled", false);
			boolean chkBoxAuto = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("start_service_after_boot", false);

			// Boot start is shown only when the locker is enabled; with the locker off, the boot
			// box is unchecked and disabled so the two stay consistent.
			if(chkBox){
				cbTop1.setChecked(true);
				if(chkBoxAuto){
					cbTop2.setChecked(true);


				}else{
					tvTop22.setText(R.string.Manually_start);
					cbTop2.setChecked(false);

				}
			}else{
				tvTop12.setText(R.string.App_Locker_disabled);
				tvTop22.setText(R.string.Manually_start);
				cbTop1.setChecked(false);
				cbTop2.setChecked(false);
				cbTop2.setEnabled(false);
			}



			bMiddleMode11.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (appPref.getThemeActive() == Utils.THEME_PINK) {
						bMiddleMode11.setBackgroundColor(getResources().getColor(R.color.theme_1));
					}else{
						bMiddleMode11.setBackgroundColor(getResources().getColor(R.color.theme_2));
					}
					bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.inactive));
					appPref.savePatternActive(false);
				}
			});

			// Pattern mode needs a stored pattern; with none, the library's create screen is
			// launched and the mode is switched only once onActivityResult sees RESULT_OK.
			bMiddleMode12.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SecurityPrefs.getPattern(ctx)==null){
						Toast.makeText(ctx, R.string.First_Time_Pattern, Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								LockPatternActivity.ACTION_CREATE_PATTERN, null,
								ctx, LockPatternActivity.class);
						startActivityForResult(intent, REQ_CREATE_PATTERN);
					}else{
						appPref.savePatternActive(true);
						if (appPref.getThemeActive() == Utils.THEME_PINK) {
							bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.theme_1));
						}else{
							bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.theme_2));
						}
						bMiddleMode11.setBackgroundColor(getResources().getColor(R.color.inactive));
					}

				}
			});

			bTheme11.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Utils.changeToTheme(AppLockerPreferenceActivity.this, Utils.THEME_BLUE);


				}
			});

			bTheme12.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.changeToTheme(AppLockerPreferenceActivity.this, Utils.THEME_PINK);

				}
			});

			// Only an address that ApplicationListActivity.isEmailValid accepts is saved; a
			// rejected entry is cleared from the field and the stored email is left unchanged.
			bEmailBottom1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String enteredEmail = etBottom12.getText().toString() ;
					Boolean validateEmail = ApplicationListActivity.isEmailValid(enteredEmail);
					if(validateEmail){
						Toast.makeText(getApplicationContext(), R.string.Security_Email_saved, Toast.LENGTH_SHORT).show();

						appPref.saveEmail(enteredEmail);
					}else{
						Toast.makeText(getApplicationContext(), R.string.Enter_valid_email, Toast.LENGTH_SHORT).show();
						etBottom12.setText("");
					}

				}
			});

			rlMiddle1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog();
				}
			});
			// Opens the pattern library's create screen again; with auto-save on, the library
			// stores the new pattern itself, so the REQ_CHANGE_PATTERN result needs no handling.
			rlMiddlePS1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							LockPatternActivity.ACTION_CREATE_PATTERN, null,
							ctx, LockPatternActivity.class);
					startActivityForResult(intent, REQ_CHANGE_PATTERN);
				}
			});

			// Tapping the row flips the checkbox, which routes through onCheckedChanged like a
			// direct tap on the box.
			rlTop1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(cbTop1.isChecked()){
						cbTop1.setChecked(false);

					}else{
						cbTop1.setChecked(true);


					}

				}
			});
			rlTop2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The boot-start box is toggled only while the locker is enabled, matching the
					// disabled state set on it otherwise.
					if(cbTop1.isChecked()){
						if(cbTop2.isChecked()){
							cbTop2.setChecked(false);
						}else{
							cbTop2.setChecked(true);
						}
					}

				}
			});


		} catch (Exception e1) {
			e1.printStackTrace();
		}



	}


	/**
	 * Looks up the ad view in the current layout, so it has to run after setContentView.
	 */
	private void loadAds() {
		AdView adView = (AdView)this.findViewById(R.id.adView);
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
	 * When the sliding menu is open, back closes it; otherwise AppRater.app_launched is called and
	 * super is never called, so this method itself does not finish the activity.
	 */
	@Override
	public void onBackPressed() {

		if(getSlidingMenu().isMenuShowing()){
			this.toggle();
		}else{
			try {
				AppRater.app_launched(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}



	/**
	 * Home toggles the sliding menu instead of navigating up; true is returned for every item,
	 * including unmatched ones.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			this.toggle();
			break;
		case R.id.action_help:
			AppRater.showHelpDialog(this);

			break;
		}

		return true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(" ", "destroy called");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(" ", "pause called");
		Log.d(" ", "UNregistered......in onPause");
		// The preference listener is live only between onResume and onPause, so a change to
		// "service_enabled" made while the screen is not resumed does not start or stop the alarm
		// from here.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(serviceEnabledListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopFlag = true;
		Log.d(" ", "stop called");
	}




	@Override
	protected void onResume() {
		super.onResume();
		Log.d(" ", "registered......in onresume");
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(serviceEnabledListener);
	}


	/**
	 * Turning "service_enabled" on also ticks the boot box. Example: the user ticks cbTop1 while
	 * resumed; onCheckedChanged commits true, this listener runs, cbTop2 becomes checked, which
	 * stores "start_service_after_boot" as true, and startService schedules the alarm.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener serviceEnabledListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			if(key.equals("service_enabled")){
				if(sharedPreferences.getBoolean(key, false)){
					cbTop2.setChecked(true);
					startService();

				}else{
					//call StopService
					System.out.println("CAncelledddddddd trying.........s");
					stopService();
				}
			}

		}

	};




	/**
	 * A preference click handler that opens the password dialog and returns false, so the click is
	 * not reported as consumed.
	 */
	Preference.OnPreferenceClickListener pref = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {

			showAlertDialog();

			return false;
		}
	};




	/**
	 * Shows a dialog to replace the stored password; only a complete, valid change saves and
	 * dismisses it, and every failure leaves it open with a toast.
	 */
	public void showAlertDialog() {
		try {
			AlertDialog.Builder dia = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_MyTheme));
			LayoutInflater inflater = LayoutInflater
					.from(this.getBaseContext());
			View alertview = inflater.inflate(R.layout.change_password, null);
			dia.setTitle(R.string.Change_Password);
			dia.setView(alertview);
			Button save = (Button)alertview.findViewById(R.id.password_save_button);
			Button cancel = (Button)alertview.findViewById(R.id.password_cancel_button);
			final EditText etoldpassword = (EditText)alertview.findViewById(R.id.oldpassword);
			final EditText etnewpassword = (EditText)alertview.findViewById(R.id.newpassword1);
			final EditText etnewpassword2 = (EditText)alertview.findViewById(R.id.newpassword2);

			final AlertDialog dialog = dia.create();


			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String oldpassword = etoldpassword.getText().toString();
					String newpassword = etnewpassword.getText().toString();
					String newpassword2 = etnewpassword2.getText().toString();
					String myOld = appPref.getPassword();
					
					// Checks run in a fixed order (old field empty, new field empty, repeat field
					// empty, old password wrong, new entries differ), and only the first failing
					// check is reported.
					if(oldpassword.length()<=0){
						Toast.makeText(getApplicationContext(), R.string.Old_Password_field, Toast.LENGTH_LONG).show();
					}else{
						if(newpassword.length()<=0){
							Toast.makeText(getApplicationContext(), R.string.New_Password_field, Toast.LENGTH_LONG).show();
						}else{
							if(newpassword2.length()<=0){
								Toast.makeText(getApplicationContext(), R.string.Please_Re_enter, Toast.LENGTH_LONG).show();
							}else{

								//Check old password with real one code
								if(oldpassword.equals(myOld)){
									if(newpassword.equals(newpassword2)){
										appPref.savePassword(newpassword);
										Toast.makeText(getApplicationContext(), R.string.Password_Changed, Toast.LENGTH_LONG).show();
										dialog.dismiss();


									}else{
										Toast.makeText(getApplicationContext(), R.string.New_passwords_mismatch, Toast.LENGTH_LONG).show();
									}

								}else{

									Toast.makeText(getApplicationContext(), R.string.Old_password_not, Toast.LENGTH_LONG).show();
								}

							}

						}

					}

				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});


			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A created pattern turns pattern mode on and highlights its button; a cancel stores pattern
	 * mode as off, and the buttons keep the password highlight they had before the launch.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		switch (reqCode) {
		case REQ_CREATE_PATTERN:
			if (resultCode == RESULT_OK) {
				appPref.savePatternActive(true);
				if (appPref.getThemeActive() == Utils.THEME_PINK) {
					bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.theme_1));
				}else{
					bMiddleMode12.setBackgroundColor(getResources().getColor(R.color.theme_2));
				}
				bMiddleMode11.setBackgroundColor(getResources().getColor(R.color.inactive));
			} else if (resultCode == RESULT_CANCELED) {
				appPref.savePatternActive(false);
			}
			break;

		case REQ_CHANGE_PATTERN:
			break;

		}
	}



	/**
	 * First stops any running MyService, then cancels the repeating alarm so the service is not
	 * started again.
	 */
	private void stopService(){

		stopService(new Intent(this, MyService.class));
		try {
			// When the static alarm objects are null, for example in a new process, a
			// PendingIntent is rebuilt with the same service class and request code 0 as
			// startService uses; AlarmManager matches pending intents by equal intents, so the
			// cancel still hits the scheduled alarm.
			if(alarms!=null && pIntent!=null){
				System.out.println("IF CANCELL+");
				alarms.cancel(pIntent);
			}else{
				System.out.println("ELSE CANCELL+");
				intent = new Intent(AppLockerPreferenceActivity.this , MyService.class);
				pIntent  = PendingIntent.getService(this, 0, intent, 0);  
				alarms = (AlarmManager)getSystemService(ALARM_SERVICE);
				alarms.cancel(pIntent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Lazily creates the shared intent, pending intent and alarm manager and reuses them on later
	 * calls, so that stopService can cancel this exact alarm.
	 */
	public void startService() {

		Log.d(" ", "Applockerpreferceactivity START method called");
		try {
			if (intent==null) {
				intent = new Intent(AppLockerPreferenceActivity.this, MyService.class);
			}
			Calendar cal = Calendar.getInstance();

			if(pIntent==null){
				pIntent = PendingIntent.getService(this, 0, intent, 0);
			}

			if(alarms==null){
				alarms = (AlarmManager)getSystemService(ALARM_SERVICE);
			}
			// The first run is at the current wall-clock time, with a 400 ms interval; RTC does
			// not wake a sleeping device, and an inexact alarm lets the system deliver later than
			// that interval.
			alarms.setInexactRepeating(AlarmManager.RTC,cal.getTimeInMillis(),400,pIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box writes its preference with commit, so the value is stored synchronously before
		// the labels change and before the preference listener reacts.
		switch (buttonView.getId()) {
		case R.id.cbTop1:
		{
			// Enabling clears the recorded running package in MyService and in AppLockerPreference
			// before turning the service flag on.
			if(cbTop1.isChecked()){
				MyService.runningPackage = "";
				appPref.saveRunningPackage(MyService.runningPackage);
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("service_enabled", true).commit();
				Toast.makeText(getApplicationContext(), R.string.App_Locker_Running, Toast.LENGTH_SHORT).show();
				tvTop12.setText(R.string.App_Locker_enabled);
				cbTop2.setEnabled(true);
			}else{
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("service_enabled", false).commit();
				Toast.makeText(getApplicationContext(), R.string.App_Locker_disabled, Toast.LENGTH_LONG).show();
				tvTop12.setText(R.string.App_Locker_disabled);
				// Disabling the locker disables the boot box and unchecks it; that uncheck runs
				// this method again for cbTop2 and stores "start_service_after_boot" as false.
				cbTop2.setEnabled(false);
				cbTop2.setChecked(false);
			}
			break;
		}
		case R.id.cbTop2:
		{
			if(cbTop2.isChecked()){

				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("start_service_after_boot", true).commit();
				tvTop22.setText(R.string.Lock_automatically);
			}else{
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("start_service_after_boot", false).commit();
				tvTop22.setText(R.string.Manually_start);
			}
			break;
		}

		}
	}





	/**
	 * Device admin receiver whose component name onCreate builds; each admin event shows a toast
	 * that wraps its message in the admin_receiver_status string.
	 */
	public static class DeviceAdminSampleReceiver extends DeviceAdminReceiver {
		void showToast(Context context, String msg) {
			String status = context.getString(R.string.admin_receiver_status, msg);
			Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
		}



		@Override
		public void onEnabled(Context context, Intent intent) {
			showToast(context, context.getString(R.string.admin_receiver_status_enabled));
		}

		/**
		 * The returned text is shown to the user by the system when they ask to remove this app as
		 * a device administrator.
		 */
		@Override
		public CharSequence onDisableRequested(Context context, Intent intent) {
			return context.getString(R.string.admin_receiver_status_disable_warning);
		}

		@Override
		public void onDisabled(Context context, Intent intent) {
			showToast(context, context.getString(R.string.admin_receiver_status_disabled));
		}

		@Override
		public void onPasswordChanged(Context context, Intent intent) {
			showToast(context, context.getString(R.string.admin_receiver_status_pw_changed));
		}

		@Override
		public void onPasswordFailed(Context context, Intent intent) {
			showToast(context, context.getString(R.string.admin_receiver_status_pw_failed));
		}

		@Override
		public void onPasswordSucceeded(Context context, Intent intent) {
			showToast(context, context.getString(R.string.admin_receiver_status_pw_succeeded));
		}

	}




}
