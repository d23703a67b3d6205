/*
 * Lists profiles from a static list of ProfileActivity.ProfileItem, each row a name that opens
 * ProfileSelectApp and a check icon whose action depends on the delete mode stored in
 * AppLockerPreference. Outside delete mode the icon activates or deactivates the profile; before
 * switching away from another active profile it queries ScheduleDataBase and asks for confirmation
 * if one of that profile's schedules covers the current time of day. In delete mode the icon asks
 * to delete the profile, then rebuilds both the in-memory list and the ';'-separated stored list
 * without it and removes its schedules. Static views on ProfileActivity are updated along the way.
 */
package co.mirivo.techlions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.mirivo.techlions.activites.ApplicationListActivity;
import co.mirivo.techlions.activites.ProfileActivity;
import co.mirivo.techlions.activites.ProfileSelectApp;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.ScheduleDataBase;
import co.mirivo.techlions.helper.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class ProfileCustomAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares the list passed to the latest constructor; the delete
	 * handler clears and refills this same list in place.
	 */
	static ArrayList<ProfileActivity.ProfileItem> profileList;
	ApplicationListActivity.ModelFilter filterP;
	int pViewResourseId;
	Context ctx;

	public ProfileCustomAdapter(Context ctx, int pViewResourseId, ArrayList<ProfileActivity.ProfileItem> profileList) {
		super();
		this.ctx = ctx;
		this.pViewResourseId = pViewResourseId;
		ProfileCustomAdapter.profileList = profileList;
	}

	@Override
	public int getCount() {
		return profileList.size();
	}

	@Override
	public Object getItem(int position) {
		return profileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.profile_item, parent, false);
		}

		TextView ptext = (TextView) convertView.findViewById(R.id.textProfile);

		ptext.setText(profileList.get(position).pName);
		ptext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent selectApps = new Intent(ctx, ProfileSelectApp.class);
				// The profile name is passed under the extra key "Key".
				selectApps.putExtra("Key", profileList.get(position).pName);
				ctx.startActivity(selectApps);
			}
		});

		final ImageView ivProfileCheck = (ImageView) convertView.findViewById(R.id.ivProfileCheck);

		ivProfileCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The schedule check runs only when a different profile is active; tapping the
				// active profile, or tapping with none active, goes straight to performNormally.
				if (!AppLockerPreference.getInstance(ctx).getProActive().equals("")
						&& !AppLockerPreference.getInstance(ctx).getProActive().equals(profileList.get(position).pName)) {
					ScheduleDataBase scheduledb = new ScheduleDataBase(ctx);

					try {
						scheduledb.open();
						// Schedules of the currently active profile, not of the tapped one.
						Cursor cr = scheduledb.getSchedulesforProfile(AppLockerPreference
								.getInstance(ctx).getProActive());
						if (cr != null && cr.getCount() > 0) {
							System.out.println("do  work here");

							boolean findFlag = false;
							cr.moveToFirst();

							long currentTime = System.currentTimeMillis();

							Calendar calNow = Calendar.getInstance();
							// Both bounds start as copies of now and only hour and minute change,
							// so each schedule is tested against today's date.
							Calendar startDB = (Calendar) calNow.clone(), endDB = (Calendar) calNow
									.clone();

							do {

								// Columns 0 to 3 are read as start hour, start minute, end hour
								// and end minute.
								startDB.set(Calendar.HOUR_OF_DAY, cr.getInt(0));
								startDB.set(Calendar.MINUTE, cr.getInt(1));
								startDB.set(Calendar.SECOND, 0);
								startDB.set(Calendar.MILLISECOND, 0);

								endDB.set(Calendar.HOUR_OF_DAY, cr.getInt(2));
								endDB.set(Calendar.MINUTE, cr.getInt(3));
								endDB.set(Calendar.SECOND, 0);
								endDB.set(Calendar.MILLISECOND, 0);
								// Both comparisons are strict: a 09:00-17:00 schedule matches at
								// 12:30 but not at exactly 09:00:00.000, and 22:00-06:00 never
								// matches, since its end falls before its start on the same date.
								if (startDB.getTimeInMillis() < currentTime
										&& currentTime < endDB.getTimeInMillis()) {
									findFlag = true;
									// Stops at the first covering schedule; the cursor is closed
									// after the loop either way.
									break;
								}
							} while (cr.moveToNext());
							cr.close();
							scheduledb.close();
							if (findFlag) {
								// trigger alert
								showScheduleAlert();
							} else {
								performNormally();
							}
						} else {
							if (cr != null) cr.close();
							scheduledb.close();
							// do your work normally
							performNormally();
						}
					} catch (Exception e) {
						// If opening or querying the database throws before the branch, the tap
						// leaves the profile state unchanged.
						e.printStackTrace();
					}

				} else {
					// perform normally
					performNormally();
				}
			}

			// Only OK continues to performNormally; Cancel leaves the active profile as it is.
			private void showScheduleAlert() {
				AlertDialog.Builder exitDia = new AlertDialog.Builder(
						new ContextThemeWrapper(ctx, R.style.Theme_MyTheme));
				Drawable mDrawable2 = ctx.getResources().getDrawable(
						R.drawable.toolbar_switch);
				mDrawable2.setColorFilter(ctx.getResources().getColor(
						R.color.drawable_dialog_color), PorterDuff.Mode.MULTIPLY);
				exitDia.setIcon(mDrawable2)
						.setTitle(R.string.Alert)
						.setMessage(R.string.Schedule_Alert_Msg)
						.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										performNormally();
									}
								}).setNegativeButton(R.string.Cancel, null)
						.show();
			}

			private void performNormally() {
				// In normal mode the tap toggles which profile is active; in delete mode it offers
				// to delete this row's profile.
				if (!AppLockerPreference.getInstance(ctx).isDeletePro()) {
					if (profileList.get(position).pName.equals(AppLockerPreference.getInstance(ctx).getProActive())) {

						// Tapping the active profile leaves none active, and ProfileActivity's
						// static ivProfileCheckD icon is shown checked.
						AppLockerPreference.getInstance(ctx).saveProActive("");

						ProfileActivity.ivProfileCheckD.setImageDrawable(ctx.getResources().getDrawable(
								R.drawable.btn_check_on_holo_light));

						// Clears any theme tint set in delete mode, since the row may be a
						// recycled view.
						ivProfileCheck.setColorFilter(Color.TRANSPARENT);
						ivProfileCheck.setImageDrawable(ctx.getResources().getDrawable(
								R.drawable.btn_check_off_holo_light));
					} else if (!profileList.get(position).pName.equals(AppLockerPreference
							.getInstance(ctx).getProActive())) {

						ivProfileCheck.setColorFilter(Color.TRANSPARENT);

						ProfileActivity.ivProfileCheckD.setImageDrawable(ctx.getResources().getDrawable(
								R.drawable.btn_check_off_holo_light));

						AppLockerPreference.getInstance(ctx)
								.saveProActive(profileList.get(position).pName);
						ivProfileCheck.setImageDrawable(ctx.getResources().getDrawable(
								R.drawable.btn_check_on_holo_light));
						Toast.makeText(
								ctx,
								profileList.get(position).pName + " "
										+ ctx.getResources().getString(R.string.Profile),
								Toast.LENGTH_SHORT).show();
					}
					// Rebinds all rows so the previously active profile's icon turns off.
					notifyDataSetChanged();
				} else {

					final String profileName = profileList.get(position).pName;
					String message = "";

					/* CHECK IF SCHEDULES ARE ATTACHED */

					ScheduleDataBase scheduleDB = new ScheduleDataBase(ctx);

					scheduleDB.open();

					Cursor cr = scheduleDB.getSchedulesforProfile(profileName);

					// At least one schedule row selects the scheduled-profile warning; otherwise
					// the message depends on whether the profile is the active one.
					boolean isDataAvailable = (cr != null) & (cr.getCount() > 0);

					if (isDataAvailable)
						message = ctx.getResources().getString(
								R.string.Deleting_Scheduled_Profile);
					else {
						if (AppLockerPreference.getInstance(ctx).getProActive()
								.equals(profileName))
							message = ctx.getResources().getString(
									R.string.Deleting_Selected);
						else {
							// For a profile named Work the message reads the Really_Delete text,
							// then " Work ?".
							message = ctx.getResources().getString(
									R.string.Really_Delete)
									+ " " + profileName + " ?";
						}
					}

					// Cursor and database are closed before the dialog shows, so the OK handler
					// opens its own connection.
					cr.close();
					scheduleDB.close();

					AlertDialog.Builder exitDia = new AlertDialog.Builder(
							new ContextThemeWrapper(ctx, R.style.Theme_MyTheme));

					exitDia.setTitle(R.string.Delete_Profile)
							.setMessage(message)
							.setPositiveButton(R.string.OK,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The stored list is read when OK is pressed, not when
											// the dialog was built.
											String[] pro = AppLockerPreference
													.getInstance(ctx)
													.getProfileList().split(";");

											/* CODE TO DELETE PROFILE */

											profileList.clear();

											// profileList has just been emptied and is refilled
											// with the stored names except the deleted one; this
											// ProfileActivity created with new serves only as the
											// outer instance for building ProfileItem objects.
											ProfileActivity profileActivity = new ProfileActivity();

											String profileListTemp = "";

											// looping over stored profile list
											for (int i = 0; i < pro.length; i++) {
												// Every entry equal to profileName is dropped,
												// duplicates included: deleting Work from
												// 'Home;Work;Night;' leaves profileListTemp
												// 'Home;Night;'.
												if (pro[i].equals(profileName)) {

													// Deleting the active profile also clears the active
													// selection and shows ivProfileCheckD checked.
													if (AppLockerPreference
															.getInstance(ctx)
															.getProActive()
															.equals(profileName)) {
														AppLockerPreference
																.getInstance(ctx)
																.saveProActive(
																		"");
														ProfileActivity.ivProfileCheckD.setImageDrawable(ctx.getResources().getDrawable(
																R.drawable.btn_check_on_holo_light));
													}
												} else {

													// retrieving profileList
													// un-deleted Profiles
													profileList
															.add(profileActivity.new ProfileItem(
																	pro[i],
																	false));
													profileListTemp += pro[i]
															+ ";";

												}
											}

											// Empties AppLockerPreference's static mProfileList
											// before saveProfileList stores the rebuilt string.
											AppLockerPreference.mProfileList = "";

											/*
											 * Code for Deleting Schedules attached to Profile When its PROFILE gets deleted.
											 */

											ScheduleDataBase scheduledb = new ScheduleDataBase(
													ctx);
											scheduledb.open();
											// Schedules tied to the deleted profile are removed,
											// so none refers to a profile that no longer exists.
											scheduledb
													.deleteScheduleforProfile(profileName);
											scheduledb.close();

											AppLockerPreference
													.getInstance(ctx)
													.saveProfileList(
															profileListTemp);
											notifyDataSetChanged();

											// When the last profile is gone, delete mode is
											// switched off and ProfileActivity's llSecondProfile
											// and tvDeleteProfile go back to the theme colour and
											// the default typeface.
											if (profileListTemp.equals("")
													&& AppLockerPreference
															.getInstance(ctx)
															.isDeletePro()) {
												AppLockerPreference
														.getInstance(ctx)
														.saveDeletePro(false);
												if (AppLockerPreference
														.getInstance(ctx)
														.getThemeActive() == Utils.THEME_PINK)
													ProfileActivity.llSecondProfile
															.setBackgroundColor(ctx
																	.getResources()
																	.getColor(
																			R.color.theme_1));
												else
													ProfileActivity.llSecondProfile
															.setBackgroundColor(ctx
																	.getResources()
																	.getColor(
																			R.color.theme_2));
												ProfileActivity.tvDeleteProfile
														.setTypeface(Typeface.DEFAULT);

											}
										}
									})
							.setNegativeButton(R.string.Cancel, null).show();

				}

			}
		});

		// Bind-time icon: in normal mode a checked or unchecked box with the tint cleared; in
		// delete mode a delete icon tinted theme_1 for THEME_PINK and theme_2 for any other theme.
		if (!AppLockerPreference.getInstance(ctx).isDeletePro()) {
			if (profileList.get(position).pName.equals(AppLockerPreference.getInstance(ctx).getProActive())) {
				ivProfileCheck.setColorFilter(Color.TRANSPARENT);
				ivProfileCheck.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.btn_check_on_holo_light));
			} else {
				ivProfileCheck.setColorFilter(Color.TRANSPARENT);
				ivProfileCheck.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.btn_check_off_holo_light));

			}
		} else {
			if (AppLockerPreference.getInstance(ctx).getThemeActive() == Utils.THEME_PINK)
				ivProfileCheck.setColorFilter(ctx.getResources().getColor(R.color.theme_1));
			else
				ivProfileCheck.setColorFilter(ctx.getResources().getColor(R.color.theme_2));

			ivProfileCheck.setImageDrawable(ctx.getResources().getDrawable(R.drawable.toolbar_delete));
		}

		return convertView;
	}
}
