/*
 * Lets the user keep daily time windows in which a chosen profile runs: create them, edit them,
 * switch them on or off and delete them. Rows live in ScheduleDataBase. They are read into
 * scheduleList, sorted by start time and shown through ScheduleCAdapter, and after a save, delete
 * or toggle the list is cleared and reloaded from the database. The form (profile spinner and two
 * time fields) is opened by the create button or by the Edit menu entry. Picked times are held in
 * sHourD, sMinuteD, eHourD and eMinuteD. editFlag, editId and editPosition tell the save handler
 * whether to update a row or insert a new one. Saving writes the row and then registers two daily
 * repeating AlarmManager broadcasts to ScheduleAlarmReceiver, one at the start time and one at the
 * end time.
 */
package co.mirivo.techlions.activites;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import co.mirivo.techlions.R;
import co.mirivo.techlions.ScheduleCAdapter;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.AppRater;
import co.mirivo.techlions.helper.HomeSceenHelp;
import co.mirivo.techlions.helper.ScheduleDataBase;
import co.mirivo.techlions.helper.TabViewHelper;
import co.mirivo.techlions.helper.Utils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.services.ScheduleAlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class ScheduleProfileActivity extends SlidingFragmentActivity {

	/**
	 * Repeat interval for both alarms that setAlarm registers, so each start and stop broadcast
	 * fires once a day.
	 */
	final static long DAY = AlarmManager.INTERVAL_DAY;

	/**
	 * Holds this activity so that anonymous listeners can use it as their Context without
	 * qualifying the outer instance.
	 */
	Context cntxt;

	EditText etStartSchedule, etEndSchedule;
	Button bEditSchedule, bDeleteSchedule, bSaveSchedule, bNewSchedule;
	ListView listSchedule;
	LinearLayout llSaveSchedule, llCreateSchedule, llGoToProfile,
			llCancelSchedule, llTopSchedule;
	AppLockerPreference appSchedule;

	Spinner sProfile;
	ActionBar barSchedule;
	/**
	 * Hours and minutes shown on the form. The time pickers and editSchedule write them, save,
	 * cancel and the overlap dialog reset them to the current time, and the save handler,
	 * checkOverlap and saveData read them. The text in the EditTexts is display only.
	 */
	int sHourD, sMinuteD, eHourD, eMinuteD;
	/**
	 * True only after editSchedule found the selected row; the save handler then updates editId
	 * instead of inserting a new row.
	 */
	boolean editFlag = false;
	int editPosition = 0;
	String editId = "";

	/**
	 * Item ids added in onCreateContextMenu and switched on in onContextItemSelected; each must
	 * stay distinct.
	 */
	final static int editSchedule_id = 1111, activate_id = 1112,
			deleteSchedule_id = 1113;

	AppLockerPreference appPref;
	/**
	 * Kept in the same order as the adapter, because context menu positions from the list view are
	 * used directly as indexes into this list.
	 */
	ArrayList<ScheduleItem> scheduleList;
	ScheduleCAdapter adapterS;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is applied after super.onCreate but before setContentView, so the inflated
		// layout picks it up.
		Utils.onActivityCreateSetTheme(this);

		// All setup runs inside one try. An exception at any step is printed and the remaining
		// steps are skipped, which leaves later views without their listeners.
		try {
			cntxt = this;
			appPref = new AppLockerPreference(this);
			barSchedule = getSupportActionBar();
			barSchedule.setTitle(R.string.Schedule_Profile);
			barSchedule.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_CUSTOM);

			barSchedule.setIcon(R.drawable.titlebar_menu);
			barSchedule.setDisplayShowHomeEnabled(true);
			barSchedule.setDisplayShowTitleEnabled(true);
			barSchedule.setDisplayHomeAsUpEnabled(true);
			barSchedule.show();

			// Must come before every findViewById below, since those views come from this layout.
			setContentView(R.layout.scheduleprofile);
			TabViewHelper.smoothLeftRightNavigation(this);

			appSchedule = new AppLockerPreference(getApplicationContext());
			scheduleList = new ArrayList<ScheduleItem>();

			listSchedule = (ListView) findViewById(R.id.lvScheduleList);
			etStartSchedule = (EditText) findViewById(R.id.etStartSchedule);
			etEndSchedule = (EditText) findViewById(R.id.etEndSchedule);
			llSaveSchedule = (LinearLayout) findViewById(R.id.llSaveSchedule);
			llCreateSchedule = (LinearLayout) findViewById(R.id.llCreateSchedule);
			llTopSchedule = (LinearLayout) findViewById(R.id.llTopSchedule);
			llGoToProfile = (LinearLayout) findViewById(R.id.llGoToProfile);
			llCancelSchedule = (LinearLayout) findViewById(R.id.llCancelSchedule);

			/*** time ***/
			Calendar c = Calendar.getInstance();
			int hr = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);

			// Both fields start at the current time, e.g. 09:05 for each. Saving without changing
			// either one fails the start-before-end check.
			String s = String.format("%02d:%02d", hr, min);
			etStartSchedule.setText(s);
			etEndSchedule.setText(s);

			sHourD = hr;
			sMinuteD = min;
			eHourD = hr;
			eMinuteD = min;

			/**** list and data retrieve ****/

			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			try {
				// Columns as read here: 0 id, 1 profile name, 2 start hour, 3 start minute, 4 end
				// hour, 5 end minute, 6 active flag. The ScheduleItem constructor takes the active
				// flag before the times, so column 6 is passed third.
				scheduledb.open();
				Cursor schedulecursor = scheduledb.retrieveAllSchedules();
				if (schedulecursor != null && schedulecursor.getCount() > 0) {
					schedulecursor.moveToFirst();

					do {
						scheduleList.add(new ScheduleItem(schedulecursor.getString(0),
								schedulecursor.getString(1), (schedulecursor.getInt(6)),
								schedulecursor.getInt(2), schedulecursor.getInt(3),
								schedulecursor.getInt(4), schedulecursor.getInt(5)));

					} while (schedulecursor.moveToNext());
				}
				// Reached only when no exception is thrown; otherwise the stack trace is printed
				// and the list stays as filled so far.
				scheduledb.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// Needed so that openContextMenu in the item click listener, and a long press, build
			// the menu in onCreateContextMenu with an AdapterContextMenuInfo for the row.
			registerForContextMenu(listSchedule);
			listSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A plain tap opens the same Edit, Activate/Deactivate and Delete menu as a
					// long press.
					openContextMenu(view);

				}
			});

			// cancel_schedule

			llCancelSchedule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Returns the form to its idle, read-only state and re-enables the list,
					// without touching the database.
					sProfile.setEnabled(false);
					etStartSchedule.setEnabled(false);
					etEndSchedule.setEnabled(false);
					llSaveSchedule.setVisibility(View.GONE);
					llCancelSchedule.setVisibility(View.GONE);
					llGoToProfile.setVisibility(View.VISIBLE);
					llCreateSchedule.setVisibility(View.VISIBLE);
					listSchedule.setEnabled(true);
					llTopSchedule.setBackgroundColor(Color.parseColor("#C8C4C4"));

				}
			});

			// goToProfile click listener

			llGoToProfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent createProfile = new Intent(cntxt, ProfileSelectApp.class);
					// Request code 1 is the only one onActivityResult acts on; on RESULT_OK it
					// refreshes the spinner and opens the form.
					startActivityForResult(createProfile, 1);

				}
			});

			/*** time setting ***/

			etStartSchedule.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The picker opens on ACTION_DOWN. Returning true consumes every touch event,
					// so the EditText never handles the touch itself.
					final int action = event.getActionMasked();
					switch (action) {
						case MotionEvent.ACTION_DOWN: {

							// The picker starts at the current clock time, not at the time already
							// shown in the field.
							Calendar mcurrentTime = Calendar.getInstance();
							int sHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
							int sMinute = mcurrentTime.get(Calendar.MINUTE);

							TimePickerDialog mTimePicker;
							mTimePicker = new TimePickerDialog(cntxt,
									new TimePickerDialog.OnTimeSetListener() {

										@Override
										public void onTimeSet(TimePicker timePicker,
												int selectedHour, int selectedMinute) {

											String s = String.format("%02d:%02d",
													selectedHour, selectedMinute);

											etStartSchedule.setText(s);
											// Only these fields carry the chosen start into
											// saving; setting the text above does not feed back
											// into them.
											sHourD = selectedHour;
											sMinuteD = selectedMinute;

										}
									} , sHour, sMinute, true);

							mTimePicker.setTitle(getResources().getString(
									R.string.Select_Time));
							mTimePicker.show();
						}

					}

					return true;
				}
			});

			/**** end time setting *****/
			etEndSchedule.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getActionMasked();
					switch (action) {
						case MotionEvent.ACTION_DOWN: {

							// Same pattern as the start field, but it writes the end time into
							// eHourD and eMinuteD.
							Calendar mcurrentTime = Calendar.getInstance();
							int eHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
							int eMinute = mcurrentTime.get(Calendar.MINUTE);

							TimePickerDialog mTimePicker;
							mTimePicker = new TimePickerDialog(cntxt,
									new TimePickerDialog.OnTimeSetListener() {

										@Override
										public void onTimeSet(TimePicker timePicker,
												int selectedHour, int selectedMinute) {

											String s = String.format("%02d:%02d",
													selectedHour, selectedMinute);

											etEndSchedule.setText(s);
											eHourD = selectedHour;
											eMinuteD = selectedMinute;

										}
									} , eHour, eMinute, true);

							mTimePicker.setTitle(getResources().getString(
									R.string.Select_Time));
							mTimePicker.show();
						}

					}

					return true;
				}
			});

			/** List View */

			sortList(scheduleList);
			// The adapter holds this same list instance. Later code clears and refills it and then
			// calls notifyDataSetChanged, so the field must not be reassigned to a new list.
			adapterS = new ScheduleCAdapter(cntxt, R.layout.schedule_items,
					scheduleList);
			listSchedule.setAdapter(adapterS);

			// create Schedule

			llCreateSchedule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// sProfile is assigned by addItemsOnSpinner later in onCreate, before any
					// click can arrive. An empty spinner means no profiles, so a dialog offers to
					// open the profile screen instead of the form.
					if (sProfile.getAdapter().getCount() > 0) {
						editFlag = false;
						sProfile.setEnabled(true);
						etStartSchedule.setEnabled(true);
						etEndSchedule.setEnabled(true);
						llSaveSchedule.setVisibility(View.VISIBLE);
						llCancelSchedule.setVisibility(View.VISIBLE);
						llGoToProfile.setVisibility(View.GONE);
						listSchedule.setEnabled(false);
						llCreateSchedule.setVisibility(View.GONE);
						llTopSchedule.setBackgroundColor(Color.WHITE);
					} else {

						final AlertDialog.Builder exitDia = new AlertDialog.Builder(
								new ContextThemeWrapper(cntxt, R.style.Theme_MyTheme));

						Drawable mDrawable2 = cntxt.getResources().getDrawable(
								R.drawable.toolbar_switch);

						// The icon is tinted by multiplying it with the active theme's colour:
						// theme_1 for the pink theme, theme_2 otherwise.
						if (appPref.getThemeActive() == Utils.THEME_PINK) {
							mDrawable2.setColorFilter(getResources().getColor(
									R.color.theme_1), PorterDuff.Mode.MULTIPLY);
						} else {
							mDrawable2.setColorFilter(getResources().getColor(
									R.color.theme_2), PorterDuff.Mode.MULTIPLY);
						}
						exitDia.setIcon(mDrawable2).setTitle(R.string.Create_Profile_Only)
								.setMessage(R.string.Create_Message)
								.setPositiveButton(R.string.OK,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												Intent goToProfile = new Intent(cntxt,
														ProfileSelectApp.class);
												startActivityForResult(goToProfile, 1);

												System.out.println("do nothing");

											}
										})
								.setNegativeButton(R.string.Cancel, null).show();

					}

				}
			});

			/**** save schedule button ****/

			llSaveSchedule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String selectedProfile = "";
					if (sProfile.getAdapter().getCount() > 0) {
						if (sProfile != null) {
							selectedProfile = sProfile.getSelectedItem().toString();

						}

						// Both times are placed on today's date and only compared, so the window
						// must start and end on the same day. For example, 22:00 to 06:00 gives
						// start greater than end and reaches the toast further down.
						Calendar calNow = Calendar.getInstance();
						Calendar startCurrentT = (Calendar) calNow.clone();
						Calendar endCurrentT = (Calendar) calNow.clone();
						startCurrentT.set(Calendar.HOUR_OF_DAY, sHourD);
						startCurrentT.set(Calendar.MINUTE, sMinuteD);
						startCurrentT.set(Calendar.SECOND, 0);
						startCurrentT.set(Calendar.MILLISECOND, 0);

						endCurrentT.set(Calendar.HOUR_OF_DAY, eHourD);
						endCurrentT.set(Calendar.MINUTE, eMinuteD);
						endCurrentT.set(Calendar.SECOND, 0);
						endCurrentT.set(Calendar.MILLISECOND, 0);

						if (startCurrentT.getTimeInMillis() < endCurrentT
								.getTimeInMillis()) {
							if (editFlag) {

								String id = editId;

								// checkOverlap skips the row whose id equals editId, so an edited
								// schedule is not compared with its own stored times.
								if (checkOverlap(id, selectedProfile) == false) {

									final ScheduleDataBase scheduledb = new ScheduleDataBase(
											cntxt);
									// Runs before the update because cancelPreviousAlarms rebuilds
									// the request codes from the times still stored in the row;
									// after the update it would find the new times instead.
									cancelPreviousAlarms(editPosition);
									try {
										scheduledb.open();
										// Rewrites the row with the form's times and eight
										// trailing 1 values, the same values saveData inserts.
										scheduledb.updateSchedule(id, selectedProfile, sHourD,
												sMinuteD, eHourD, eMinuteD, 1, 1, 1, 1, 1, 1,
												1, 1);
										scheduledb.close();

									} catch (Exception e) {
										e.printStackTrace();
									}

									// setSchedule reads the updated row back by id, so the new
									// alarms use the times just written.
									setSchedule(id, selectedProfile);

									sProfile.setEnabled(false);
									etStartSchedule.setEnabled(false);
									etEndSchedule.setEnabled(false);
									llSaveSchedule.setVisibility(View.GONE);
									llCancelSchedule.setVisibility(View.GONE);
									llGoToProfile.setVisibility(View.VISIBLE);
									llCreateSchedule.setVisibility(View.VISIBLE);
									listSchedule.setEnabled(true);
									llTopSchedule.setBackgroundColor(Color
											.parseColor("#C8C4C4"));
									Calendar c = Calendar.getInstance();
									int hr = c.get(Calendar.HOUR_OF_DAY);
									int min = c.get(Calendar.MINUTE);

									String s = String.format("%02d:%02d", hr, min);
									etStartSchedule.setText(s);
									etEndSchedule.setText(s);

									sHourD = hr;
									sMinuteD = min;
									eHourD = hr;
									eMinuteD = min;

									// Cleared only when the update went through.
									editFlag = false;
								} else {
									showTimeOverlapDialog(cntxt);
								}
							} else {
								// A new id is the profile name followed by a random UUID, so two
								// schedules for the same profile still get different ids.
								String id = selectedProfile + UUID.randomUUID();

								// Overlap is checked against every stored row, since this fresh id
								// matches none of them.
								if (checkOverlap(id, selectedProfile) == false) {

									// saveData must run first, because setSchedule reads the row
									// by id to get its times; if the insert fails, no row is found
									// and no alarm is set.
									saveData(id, selectedProfile);
									setSchedule(id, selectedProfile);

									final AlertDialog.Builder exitDia = new AlertDialog.Builder(
											new ContextThemeWrapper(cntxt,
													R.style.Theme_MyTheme));

									String s1 = String.format("%02d:%02d", sHourD, sMinuteD);
									String e1 = String.format("%02d:%02d", eHourD, eMinuteD);

									// Confirmation text built from resource strings with the
									// profile name and both times in HH:mm, e.g. '09:00' and
									// '17:00'.
									String msg = cntxt.getResources().getString(
											R.string.Only_Profile)
											+ " '"
											+ selectedProfile
											+ "' "
											+ cntxt.getResources()
													.getString(R.string.will_run_daily)
											+ " "
											+ s1
											+ " "
											+ cntxt.getResources().getString(R.string.to)
											+ " "
											+ e1
											+ cntxt.getResources().getString(
													R.string.Note_Profile);
									Drawable mDrawable2;
									mDrawable2 = cntxt.getResources().getDrawable(
											R.drawable.toolbar_time);

									if (appPref.getThemeActive() == Utils.THEME_PINK) {
										mDrawable2.setColorFilter(getResources()
												.getColor(R.color.theme_1),
												PorterDuff.Mode.MULTIPLY);
									} else {
										mDrawable2.setColorFilter(getResources()
												.getColor(R.color.theme_2),
												PorterDuff.Mode.MULTIPLY);
									}
									exitDia.setIcon(mDrawable2)
											.setTitle(R.string.Schedule_Created)
											.setMessage(msg)
											.setPositiveButton(R.string.OK,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													}).show();

									sProfile.setEnabled(false);
									etStartSchedule.setEnabled(false);
									etEndSchedule.setEnabled(false);
									llSaveSchedule.setVisibility(View.GONE);
									llCancelSchedule.setVisibility(View.GONE);
									llGoToProfile.setVisibility(View.VISIBLE);
									llCreateSchedule.setVisibility(View.VISIBLE);
									listSchedule.setEnabled(true);
									llTopSchedule.setBackgroundColor(Color
											.parseColor("#C8C4C4"));
									Calendar c = Calendar.getInstance();
									int hr = c.get(Calendar.HOUR_OF_DAY);
									int min = c.get(Calendar.MINUTE);

									String s = String.format("%02d:%02d", hr, min);
									etStartSchedule.setText(s);
									etEndSchedule.setText(s);

									sHourD = hr;
									sMinuteD = min;
									eHourD = hr;
									eMinuteD = min;

								} else {
									showTimeOverlapDialog(cntxt);
								}

							}

							// Reload happens for every save that passed the start-before-end
							// check, including the overlap cases, so the list always reflects the
							// database after that check.
							scheduleList.clear();

							final ScheduleDataBase scheduledb = new ScheduleDataBase(
									cntxt);
							scheduledb.open();
							Cursor schedulecursor = scheduledb.retrieveAllSchedules();
							if (schedulecursor != null && schedulecursor.getCount() > 0) {
								schedulecursor.moveToFirst();

								do {
									scheduleList.add(new ScheduleItem(schedulecursor
											.getString(0), schedulecursor.getString(1),
											(schedulecursor.getInt(6)), schedulecursor
													.getInt(2), schedulecursor.getInt(3),
											schedulecursor.getInt(4), schedulecursor
													.getInt(5)));

								} while (schedulecursor.moveToNext());
							}
							scheduledb.close();

							// Sorting before notifyDataSetChanged keeps list positions aligned
							// with what the adapter shows.
							sortList(scheduleList);
							adapterS.notifyDataSetChanged();

						} else {
							// Shown when the start is equal to or later than the end, e.g. 10:00
							// to 10:00 or 18:00 to 09:00.
							Toast.makeText(cntxt, R.string.Start_time_should,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// Reached when the spinner has no profiles: the toast is shown and the
						// form is put back to idle without saving.
						Toast.makeText(cntxt, R.string.Create_Profile_First,
								Toast.LENGTH_SHORT).show();

						sProfile.setEnabled(false);
						etStartSchedule.setEnabled(false);
						etEndSchedule.setEnabled(false);
						llSaveSchedule.setVisibility(View.GONE);
						llCancelSchedule.setVisibility(View.GONE);
						llGoToProfile.setVisibility(View.VISIBLE);
						llCreateSchedule.setVisibility(View.VISIBLE);
						llTopSchedule.setBackgroundColor(Color.parseColor("#C8C4C4"));

					}
				}

				// OK only closes the dialog, so the form stays open for new times. Cancel leaves
				// the form, puts every control back to idle and resets the stored times to the
				// current time.
				private void showTimeOverlapDialog(Context cntxt) {
					AlertDialog.Builder exitDia = new AlertDialog.Builder(
							new ContextThemeWrapper(cntxt, R.style.Theme_MyTheme));

					Drawable mDrawable2 = cntxt.getResources().getDrawable(
							R.drawable.toolbar_switch);

					mDrawable2.setColorFilter(getResources().getColor(
							R.color.drawable_dialog_color), PorterDuff.Mode.MULTIPLY);

					exitDia.setIcon(mDrawable2)
							.setTitle(R.string.Alert_Time)
							.setMessage(R.string.Set_Different)
							.setPositiveButton(R.string.OK,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											System.out.println("do nothing");
										}
									})
							.setNegativeButton(R.string.Cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											sProfile.setEnabled(false);
											etStartSchedule.setEnabled(false);
											etEndSchedule.setEnabled(false);
											llSaveSchedule.setVisibility(View.GONE);
											llCancelSchedule.setVisibility(View.GONE);
											llGoToProfile.setVisibility(View.VISIBLE);
											llCreateSchedule.setVisibility(View.VISIBLE);
											listSchedule.setEnabled(true);
											llTopSchedule.setBackgroundColor(Color
													.parseColor("#C8C4C4"));
											Calendar c = Calendar.getInstance();
											int hr = c.get(Calendar.HOUR_OF_DAY);
											int min = c.get(Calendar.MINUTE);

											String s = String.format("%02d:%02d", hr, min);
											etStartSchedule.setText(s);
											etEndSchedule.setText(s);

											sHourD = hr;
											sMinuteD = min;
											eHourD = hr;
											eMinuteD = min;

										}
									}).show();
				}
			});

			// Assigns sProfile; this must run before the setEnabled call below and before any
			// click handler that reads the spinner.
			addItemsOnSpinner();

			// settings initially disabled

			sProfile.setEnabled(false);
			// The form starts read-only, with the save and cancel controls hidden, until create or
			// edit opens it.
			etStartSchedule.setEnabled(false);
			etEndSchedule.setEnabled(false);
			llSaveSchedule.setVisibility(View.GONE);
			llCancelSchedule.setVisibility(View.GONE);
			llTopSchedule.setBackgroundColor(getResources().getColor(R.color.inactive));

			// On the first visit the help screen is opened once, and the preference is set so that
			// it is not shown again.
			if (AppLockerPreference.getInstance(cntxt).isSchPro() == false) {
				Intent showTut = new Intent(cntxt, HomeSceenHelp.class);
				showTut.putExtra("SHOW", "show");
				startActivity(showTut);
				AppLockerPreference.getInstance(cntxt).saveSchPro(true);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  // Inflates the menu that holds the help action handled in onOptionsItemSelected.
	  getSupportMenuInflater().inflate(R.menu.schedule_help, menu);

	  return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Sorts in place by start time as minutes since midnight. For example, 9:05 gives 545 and
	 * 14:30 gives 870, so 9:05 comes first. Collections.sort is stable, so rows with equal start
	 * times keep their database order.
	 */
	private void sortList(ArrayList<ScheduleItem> list) {
		try {
			Collections.sort(list, new Comparator<ScheduleItem>() {

				@Override
				public int compare(ScheduleItem p1, ScheduleItem p2) {
					return p1.sHour * 60 + p1.sMinute < p2.sHour * 60 + p2.sMinute ? -1
							: p1.sHour * 60 + p1.sMinute > p2.sHour * 60 + p2.sMinute
									? 1
									: 0;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * One database row in memory. Other code reads the public fields directly, so the getters and
	 * setters are not the only way in.
	 */
	public class ScheduleItem {

		public String id;
		public String pName;
		public int active;
		public int sHour;
		public int sMinute;
		public int eHour;
		public int eMinute;

		public ScheduleItem(String id, String pName, int active, int sHour,
				int sMinute, int eHour, int eMinute) {
			this.id = id;
			this.pName = pName;
			this.active = active;
			this.sHour = sHour;
			this.sMinute = sMinute;
			this.eHour = eHour;
			this.eMinute = eMinute;

		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getActive() {
			return active;
		}

		public void setActive(int active) {
			this.active = active;
		}

		public String getpName() {
			return pName;
		}

		public void setpName(String pName) {
			this.pName = pName;
		}

		public int getsHour() {
			return sHour;
		}

		public void setsHour(int sHour) {
			this.sHour = sHour;
		}

		public int getsMinute() {
			return sMinute;
		}

		public void setsMinute(int sMinute) {
			this.sMinute = sMinute;
		}

		public int geteHour() {
			return eHour;
		}

		public void seteHour(int eHour) {
			this.eHour = eHour;
		}

		public int geteMinute() {
			return eMinute;
		}

		public void seteMinute(int eMinute) {
			this.eMinute = eMinute;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getResources().getString(R.string.Schedule_Options));
		// All three entries share group 111 and order 0, so they appear in the order they are
		// added.
		menu.add(111, editSchedule_id, 0,
				getResources().getString(R.string.Edit_Schedule));
		menu.add(111, activate_id, 0,
				getResources().getString(R.string.Activate_Deactivate));
		menu.add(111, deleteSchedule_id, 0,
				getResources().getString(R.string.Delete_Schedule));

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// info.position is the row's index in the list view, which equals its index in
		// scheduleList because the adapter wraps that list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
			case editSchedule_id:
				editSchedule(info.position);
				return true;
			case deleteSchedule_id:
				deleteSchedule(info.position);
				return true;

			case activate_id:
				setActDeact(info.position);
				return true;

			default:
				return super.onContextItemSelected(item);
		}

	}

	/**
	 * Opens the form for the tapped row. The database lookup only confirms that the row still
	 * exists; the values placed on the form come from scheduleList. Edit mode is armed only when
	 * the row is found.
	 */
	private void editSchedule(int position) {
		try {

			sProfile.setEnabled(true);
			etStartSchedule.setEnabled(true);
			etEndSchedule.setEnabled(true);
			llCreateSchedule.setVisibility(View.GONE);
			listSchedule.setEnabled(false);
			llSaveSchedule.setVisibility(View.VISIBLE);
			llCancelSchedule.setVisibility(View.VISIBLE);
			llGoToProfile.setVisibility(View.GONE);
			llTopSchedule.setBackgroundColor(Color.WHITE);

			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			scheduledb.open();
			Cursor cur = scheduledb.retrieveSchedule(scheduleList.get(position).id);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				List<String> list = new ArrayList<String>();
				String currentProfiles;
				currentProfiles = appSchedule.getProfileList();
				// Profiles are stored as one ";"-separated string, e.g. "Work;Home" gives ["Work",
				// "Home"], which is the same order addItemsOnSpinner gives the spinner.
				if (currentProfiles != null && !currentProfiles.equals("")) {
					String[] array = currentProfiles.split(";");
					if (array.length != 0) {
						list.clear();
						for (String a : array) {
							list.add(a);
						}
					}
				}

				// The index of the row's profile name in that list, or -1 when the name is no
				// longer among the stored profiles.
				int p = list.indexOf(scheduleList.get(position).pName);
				sProfile.setSelection(p);

				String sEdit, eEdit;
				sEdit = String.format("%02d:%02d", scheduleList.get(position).sHour,
						scheduleList.get(position).sMinute);
				eEdit = String.format("%02d:%02d", scheduleList.get(position).eHour,
						scheduleList.get(position).eMinute);
				etStartSchedule.setText(sEdit);
				etEndSchedule.setText(eEdit);
				sHourD = scheduleList.get(position).sHour;
				sMinuteD = scheduleList.get(position).sMinute;
				eHourD = scheduleList.get(position).eHour;
				eMinuteD = scheduleList.get(position).eMinute;
				// Kept for the save handler: editPosition lets it cancel the old alarms, and
				// editId names the row to update.
				editPosition = position;
				editId = scheduleList.get(position).id;

				editFlag = true;

			}
			scheduledb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes the row at positn. If the schedule's range contains the current moment, deletion
	 * waits for a Yes in a dialog. The database is closed once the times are read, and each
	 * delete path opens it again.
	 */
	@SuppressWarnings("deprecation")
	private void deleteSchedule(final int positn) {
		try {
			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			scheduledb.open();
			Cursor cur = scheduledb.retrieveSchedule(scheduleList.get(positn).id);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				// Compares now with today's start and end of the stored row. For example, with
				// 09:00–17:00 at 12:00 the schedule is running and a confirmation dialog is shown;
				// at 18:00 it is deleted directly.
				long currentTime = System.currentTimeMillis();
				Calendar calNow = Calendar.getInstance();
				Calendar startDB = (Calendar) calNow.clone();
				Calendar endDB = (Calendar) calNow.clone();

				startDB.set(Calendar.HOUR_OF_DAY, cur.getInt(2));
				startDB.set(Calendar.MINUTE, cur.getInt(3));
				startDB.set(Calendar.SECOND, 0);
				startDB.set(Calendar.MILLISECOND, 0);

				endDB.set(Calendar.HOUR_OF_DAY, cur.getInt(4));
				endDB.set(Calendar.MINUTE, cur.getInt(5));
				endDB.set(Calendar.SECOND, 0);
				endDB.set(Calendar.MILLISECOND, 0);
				cur.close();
				scheduledb.close();

				if (startDB.getTimeInMillis() < currentTime
						&& currentTime < endDB.getTimeInMillis()) {
					final AlertDialog.Builder exitDia = new AlertDialog.Builder(
							new ContextThemeWrapper(cntxt, R.style.Theme_MyTheme));

					Drawable mDrawable2 = cntxt.getResources().getDrawable(
							R.drawable.toolbar_switch);

					if (appPref.getThemeActive() == Utils.THEME_PINK) {
						mDrawable2.setColorFilter(getResources()
								.getColor(R.color.theme_1), PorterDuff.Mode.MULTIPLY);
					} else {
						mDrawable2.setColorFilter(getResources()
								.getColor(R.color.theme_2), PorterDuff.Mode.MULTIPLY);
					}
					exitDia.setIcon(mDrawable2)
							.setTitle(R.string.Delete_Schedule)
							.setMessage(R.string.Current_Active_Schedule)
							.setPositiveButton(R.string.Yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											// positn is read again inside the callback, so the
											// list must not change between opening the dialog and
											// pressing Yes. Alarms are cancelled before the row is
											// deleted, because cancelPreviousAlarms finds the times
											// through the row's id. It closes the static handle, so
											// the database is opened again.
											cancelPreviousAlarms(positn);
											scheduledb.open();
											scheduledb
													.deleteSchedule(scheduleList
															.get(positn).id);
											Toast.makeText(cntxt,
													R.string.Schedule_deleted,
													Toast.LENGTH_SHORT).show();

											// If the active profile has the deleted schedule's
											// name, it is cleared to an empty string.
											if (AppLockerPreference
													.getInstance(cntxt)
													.getProActive()
													.equals(scheduleList
															.get(positn).pName)) {
												AppLockerPreference
														.getInstance(cntxt)
														.saveProActive("");
											}

											scheduleList.clear();

											Cursor schedulecursor = scheduledb
													.retrieveAllSchedules();
											if (schedulecursor != null
													&& schedulecursor.getCount() > 0) {
												schedulecursor.moveToFirst();

												do {
													scheduleList
															.add(new ScheduleItem(
																	schedulecursor
																			.getString(0),
																	schedulecursor
																			.getString(1),
																	(schedulecursor
																			.getInt(6)),
																	schedulecursor
																			.getInt(2),
																	schedulecursor
																			.getInt(3),
																	schedulecursor
																			.getInt(4),
																	schedulecursor
																			.getInt(5)));

												} while (schedulecursor.moveToNext());
											}
											scheduledb.close();

											sortList(scheduleList);
											adapterS.notifyDataSetChanged();
										}
									}).setNegativeButton(R.string.No, null).show();

				} else {

					// Same order as in the dialog branch: alarms first while the row still exists,
					// then the database is reopened for the delete and the reload.
					cancelPreviousAlarms(positn);
					scheduledb.open();
					scheduledb.deleteSchedule(scheduleList.get(positn).id);
					Toast.makeText(cntxt, R.string.Schedule_deleted,
							Toast.LENGTH_SHORT).show();

					if (AppLockerPreference.getInstance(cntxt).getProActive()
							.equals(scheduleList.get(positn).pName)) {
						AppLockerPreference.getInstance(cntxt).saveProActive("");
					}

					scheduleList.clear();

					Cursor schedulecursor = scheduledb.retrieveAllSchedules();
					if (schedulecursor != null && schedulecursor.getCount() > 0) {
						schedulecursor.moveToFirst();

						do {
							scheduleList.add(new ScheduleItem(schedulecursor.getString(0),
									schedulecursor.getString(1), (schedulecursor
											.getInt(6)), schedulecursor.getInt(2),
									schedulecursor.getInt(3), schedulecursor.getInt(4),
									schedulecursor.getInt(5)));

						} while (schedulecursor.moveToNext());
					}
					scheduledb.close();

					sortList(scheduleList);

					adapterS.notifyDataSetChanged();
				}

			} else {
				// The row for this list position no longer exists in the database.
				Toast.makeText(cntxt, R.string.No_schedule, Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips the schedule's active state using the value held in scheduleList. Deactivating clears
	 * the flag in the database and cancels both alarms. Activating restores the flag and registers
	 * the alarms again through setSchedule. Whatever the branch, the list is then reloaded so that
	 * the adapter shows the new flag.
	 */
	private void setActDeact(final int positn) {
		try {

			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			scheduledb.open();
			Cursor cur = scheduledb.retrieveSchedule(scheduleList.get(positn).id);
			if (cur != null && cur.getCount() > 0) {

				if (scheduleList.get(positn).active == 1) {
					scheduledb.cancelSchedule(scheduleList.get(positn).id);
					scheduledb.close();
					// The database is closed first; cancelPreviousAlarms opens its own handle and
					// still finds the row, because cancelSchedule does not remove it.
					cancelPreviousAlarms(positn);
					Toast.makeText(cntxt, R.string.Schedule_Deactivated,
							Toast.LENGTH_SHORT).show();

					if (AppLockerPreference.getInstance(cntxt).getProActive()
							.equals(scheduleList.get(positn).pName)) {
						AppLockerPreference.getInstance(cntxt).saveProActive("");
					}

				} else {
					scheduledb.resumeSchedule(scheduleList.get(positn).id);
					scheduledb.close();
					// setSchedule reads the row's stored times by id, so the alarms come back at
					// the same times they had before.
					setSchedule(scheduleList.get(positn).id,
							scheduleList.get(positn).pName);

					Toast.makeText(cntxt, R.string.Schedule_Activated,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(cntxt, R.string.No_To_Deactivate, Toast.LENGTH_SHORT)
						.show();

			}

			scheduleList.clear();
			// Reopened here because each branch above closed the handle.
			scheduledb.open();
			Cursor schedulecursor = scheduledb.retrieveAllSchedules();
			if (schedulecursor != null && schedulecursor.getCount() > 0) {
				schedulecursor.moveToFirst();

				do {
					scheduleList.add(new ScheduleItem(schedulecursor.getString(0),
							schedulecursor.getString(1), (schedulecursor.getInt(6)),
							schedulecursor.getInt(2), schedulecursor.getInt(3),
							schedulecursor.getInt(4), schedulecursor.getInt(5)));

				} while (schedulecursor.moveToNext());
			}
			scheduledb.close();

			sortList(scheduleList);
			adapterS.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when the form's window touches any stored window other than the row with this
	 * id. Both ends are inclusive: 09:00–12:00 and 12:00–13:00 count as overlapping because 12:00
	 * <= 12:00. Rows of every profile are compared. An empty table or an exception gives false.
	 */
	private boolean checkOverlap(String id, String selectedProfile) {
		boolean b = false;

		try {

			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			scheduledb.open();
			Cursor allProfile = scheduledb.retrieveAllSchedules();

			if (allProfile != null && allProfile.getCount() > 0) {
				allProfile.moveToFirst();

				Calendar calNow = Calendar.getInstance();
				Calendar startDB = (Calendar) calNow.clone();
				Calendar endDB = (Calendar) calNow.clone();
				Calendar startCurrent = (Calendar) calNow.clone();
				Calendar endCurrent = (Calendar) calNow.clone();

				do {
					// The row being edited is skipped so that it cannot collide with itself.
					if (!id.equals(allProfile.getString(0))) {
						startDB.set(Calendar.HOUR_OF_DAY, allProfile.getInt(2));
						startDB.set(Calendar.MINUTE, allProfile.getInt(3));
						startDB.set(Calendar.SECOND, 0);
						startDB.set(Calendar.MILLISECOND, 0);

						endDB.set(Calendar.HOUR_OF_DAY, allProfile.getInt(4));
						endDB.set(Calendar.MINUTE, allProfile.getInt(5));
						endDB.set(Calendar.SECOND, 0);
						endDB.set(Calendar.MILLISECOND, 0);

						startCurrent.set(Calendar.HOUR_OF_DAY, sHourD);
						startCurrent.set(Calendar.MINUTE, sMinuteD);
						startCurrent.set(Calendar.SECOND, 0);
						startCurrent.set(Calendar.MILLISECOND, 0);

						endCurrent.set(Calendar.HOUR_OF_DAY, eHourD);
						endCurrent.set(Calendar.MINUTE, eMinuteD);
						endCurrent.set(Calendar.SECOND, 0);
						endCurrent.set(Calendar.MILLISECOND, 0);
						// Two ranges [a, b] and [c, d] meet when a <= d and b >= c. For example, a
						// stored 10:00–11:00 against a form 10:30–12:00 gives 10:00 <= 12:00 and
						// 11:00 >= 10:30, so it overlaps.
						if ((startDB.getTimeInMillis() <= endCurrent
								.getTimeInMillis())
								&& (endDB.getTimeInMillis() >= startCurrent
										.getTimeInMillis())) {

							b = true;
							break;
						}
					}
				} while (allProfile.moveToNext());

			}
			if (allProfile != null) allProfile.close();
			scheduledb.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;

	}

	/**
	 * Inserts a new active row with the form's times. A result of -1 from the insert is reported
	 * as already existing; any other result counts as success.
	 */
	private void saveData(String id, String selectedProfile) {
		try {
			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			scheduledb.open();
			long result = scheduledb.insertSchedule(id, selectedProfile, sHourD,
					sMinuteD, eHourD, eMinuteD, 1, 1, 1, 1, 1, 1, 1, 1);
			if (result == -1) {
				Toast.makeText(cntxt, R.string.Already_Exists, Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(cntxt, R.string.Successfully_Scheduled,
						Toast.LENGTH_SHORT).show();

			}
			scheduledb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the start and stop alarms of the schedule at this list position. It rebuilds each
	 * PendingIntent with the same request code as setAlarm and FLAG_NO_CREATE, so no new one is
	 * created. PendingIntent matching ignores extras, so this Intent without extras still matches
	 * the ones that carried extras.
	 */
	private void cancelPreviousAlarms(int position) {
		try {
			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			scheduledb.open();
			Cursor schedulecursor = scheduledb
					.retrieveSchedule(scheduleList.get(position).id);
			ScheduleAlarmReceiver s = new ScheduleAlarmReceiver();

			if (schedulecursor != null && schedulecursor.getCount() > 0) {
				schedulecursor.moveToFirst();

				// ScheduleModel is an inner class of ScheduleAlarmReceiver, so it has to be
				// created through a receiver instance.
				ScheduleAlarmReceiver.ScheduleModel sm = s.new ScheduleModel(
						schedulecursor.getInt(0), schedulecursor.getString(1),
						schedulecursor.getInt(2), schedulecursor.getInt(3),
						schedulecursor.getInt(4), schedulecursor.getInt(5),
						schedulecursor.getInt(6), schedulecursor.getInt(7),
						schedulecursor.getInt(8), schedulecursor.getInt(9),
						schedulecursor.getInt(10), schedulecursor.getInt(11),
						schedulecursor.getInt(12), schedulecursor.getInt(13));

				Intent intent = new Intent(cntxt, ScheduleAlarmReceiver.class);
				// Hour and two-digit minute are joined as text, e.g. 9:05 gives "905" -> 905
				// and 14:30 gives 1430. This must stay identical to the code in setAlarm.
				int idStart = Integer.parseInt(sm.getShour() + ""
						+ String.format("%02d", sm.getSminute()));

				PendingIntent pendingIntent = PendingIntent.getBroadcast(cntxt,
						idStart, intent, PendingIntent.FLAG_NO_CREATE);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);

				// stop
				Intent intentStop = new Intent(cntxt, ScheduleAlarmReceiver.class);
				int idStop = Integer.parseInt(sm.getEhour() + ""
						+ String.format("%02d", sm.getEminute()));
				PendingIntent pendingIntentStop = PendingIntent
						.getBroadcast(cntxt, idStop, intentStop,
								PendingIntent.FLAG_NO_CREATE);
				alarmManager.cancel(pendingIntentStop);
			} else {
				System.out.println("No previous schedule exists");
			}
			scheduledb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the spinner's adapter from the stored ";"-separated profile list. With nothing
	 * stored, the adapter is empty, which the create and save handlers detect through getCount()
	 * == 0.
	 */
	public void addItemsOnSpinner() {
		try {
			sProfile = (Spinner) findViewById(R.id.spinSchedule);

			List<String> list = new ArrayList<String>();
			String currentProfiles;
			currentProfiles = appSchedule.getProfileList();
			if (currentProfiles != null && !currentProfiles.equals("")) {
				String[] array = currentProfiles.split(";");
				if (array.length != 0) {
					list.clear();
					for (String a : array) {
						list.add(a);
					}
				}
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sProfile.setAdapter(dataAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** own setting and setalarms method **/

	private void setSchedule(String id, String selectedProfile) {
		// Reads the row's stored start and end times by id, places them on today's date with
		// seconds and milliseconds at zero, and hands them to setAlarm. If no row has this id, no
		// alarm is set.
		try {
			final ScheduleDataBase scheduledb = new ScheduleDataBase(cntxt);
			scheduledb.open();
			Cursor profileCursor = scheduledb.retrieveSchedule(id);

			if (profileCursor != null && profileCursor.getCount() > 0) {
				profileCursor.moveToFirst();
				int hfrom, mfrom, hto, mto;
				hfrom = profileCursor.getInt(2);
				mfrom = profileCursor.getInt(3);
				hto = profileCursor.getInt(4);
				mto = profileCursor.getInt(5);

				Calendar calNow = Calendar.getInstance();
				Calendar calSetfrom = (Calendar) calNow.clone();
				Calendar calSetto = (Calendar) calNow.clone();

				calSetfrom.set(Calendar.HOUR_OF_DAY, hfrom);
				calSetfrom.set(Calendar.MINUTE, mfrom);
				calSetfrom.set(Calendar.SECOND, 0);
				calSetfrom.set(Calendar.MILLISECOND, 0);

				calSetto.set(Calendar.HOUR_OF_DAY, hto);
				calSetto.set(Calendar.MINUTE, mto);
				calSetto.set(Calendar.SECOND, 0);
				calSetto.set(Calendar.MILLISECOND, 0);

				setAlarm(calSetfrom, calSetto, selectedProfile, id);

			}
			scheduledb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registers two daily RTC_WAKEUP alarms that both go to ScheduleAlarmReceiver: the start alarm
	 * carries the profile name, and the stop alarm carries an empty profileName. Both carry the
	 * schedule id and their own request code as idSE. FLAG_CANCEL_CURRENT replaces any pending
	 * broadcast that already has the same request code.
	 */
	private void setAlarm(Calendar targetCal, Calendar destCal,
			String selectedProfile, String id) {
		try {
			// calSetfrom
			Intent intent = new Intent(cntxt, ScheduleAlarmReceiver.class);

			// Request code from hour and two-digit minute as text, e.g. 7:00 gives "700" -> 700.
			// cancelPreviousAlarms rebuilds it the same way.
			int idStart = Integer.parseInt(targetCal.get(Calendar.HOUR_OF_DAY) + ""
					+ String.format("%02d", targetCal.get(Calendar.MINUTE)));

			// Extras must be set before getBroadcast, since the PendingIntent captures the Intent
			// as it is at that moment.
			intent.putExtra("profileName", selectedProfile);
			intent.putExtra("id", id);
			intent.putExtra("idSE", idStart);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(cntxt, idStart,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The first trigger is today at the chosen time. If that time has already passed,
			// AlarmManager delivers the first alarm right away, and it then repeats every day.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					targetCal.getTimeInMillis(), DAY, pendingIntent);

			// stop

			Intent stopIntent = new Intent(cntxt, ScheduleAlarmReceiver.class);

			// Built the same way as idStart, e.g. 17:30 gives 1730.
			int idStop = Integer.parseInt(destCal.get(Calendar.HOUR_OF_DAY) + ""
					+ String.format("%02d", destCal.get(Calendar.MINUTE)));

			// The stop broadcast is told apart from the start broadcast by this empty profile
			// name, together with its own idSE.
			stopIntent.putExtra("profileName", "");
			stopIntent.putExtra("id", id);
			stopIntent.putExtra("idSE", idStop);

			PendingIntent pendingStopIntent = PendingIntent.getBroadcast(cntxt,
					idStop, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// As with the start alarm, an end time that has already passed today makes the first
			// stop broadcast arrive right away.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					destCal.getTimeInMillis(), DAY, pendingStopIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int booltoint(boolean f) {
		// 1 for true, 0 for false.
		return (f) ? 1 : 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the profile screen, started with request code 1, are handled here.
		if (requestCode == 1) {

			if (resultCode == RESULT_OK) {
				// The spinner is rebuilt because the profile screen may have added profiles. The
				// form opens only when at least one profile now exists.
				addItemsOnSpinner();
				if (sProfile.getAdapter().getCount() > 0) {
					sProfile.setEnabled(true);
					etStartSchedule.setEnabled(true);
					etEndSchedule.setEnabled(true);
					llSaveSchedule.setVisibility(View.VISIBLE);
					llCancelSchedule.setVisibility(View.VISIBLE);
					llGoToProfile.setVisibility(View.GONE);
					listSchedule.setEnabled(false);
					llCreateSchedule.setVisibility(View.GONE);
					llTopSchedule.setBackgroundColor(Color.WHITE);
				}

			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

	// Every item returns true. Home toggles the sliding menu, and the help item opens the same
	// help screen shown on the first visit.
	super.onOptionsItemSelected(item);
	switch (item.getItemId()) {
		case android.R.id.home:

			toggle();
			break;
		
		case R.id.action_schedule_help:
			
				Intent viewSchedule = new Intent(cntxt, HomeSceenHelp.class);
				viewSchedule.putExtra("SHOW", "show");
				startActivity(viewSchedule);

		break;		

	}
	return true;
	}
	@Override
	public void onBackPressed() {

		// An open sliding menu is closed first. Otherwise the app-rating helper runs, and this
		// method does not call super.onBackPressed itself.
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
