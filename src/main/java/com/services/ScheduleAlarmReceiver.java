/*
 * Applies a schedule when its alarm fires; the intent carries a schedule id and a profile name. It
 * loads the row by id and checks whether the current time falls inside the row's start-to-end
 * window on today's date. If it does, it sets the active profile in AppLockerPreference and shows
 * a toast. A non-empty profile name also requires the row to be active and today's weekday to be
 * selected. An empty name resets to the default profile without either check.
 */
package com.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import co.mirivo.techlions.R;
import co.mirivo.techlions.helper.AppLockerPreference;
import co.mirivo.techlions.helper.ScheduleDataBase;

import java.util.Calendar;

public class ScheduleAlarmReceiver extends BroadcastReceiver
{
    public ScheduleAlarmReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String profileName = intent.getStringExtra("profileName");
        String id = intent.getStringExtra("id");
        // A missing or empty id does nothing, and the database is never opened.
        if(id != null && !id.equals(""))
        {
            Calendar check = Calendar.getInstance();
            int cHr = check.get(Calendar.HOUR_OF_DAY);
            int cMin = check.get(Calendar.MINUTE);
            ScheduleDataBase scheduledb = new ScheduleDataBase(context);
            scheduledb.open();
            Cursor schedulecursor = scheduledb.retrieveSchedule(id);
            if(schedulecursor != null && schedulecursor.getCount() > 0)
            {
                schedulecursor.moveToFirst();
                // Clones keep today's date, so only hour and minute differ between the three
                // calendars.
                Calendar cur = (Calendar)check.clone();
                Calendar start = (Calendar)check.clone();
                Calendar end = (Calendar)check.clone();
                cur.set(Calendar.HOUR_OF_DAY, cHr);
                cur.set(Calendar.MINUTE, cMin);
                // Zeroing cur's seconds too makes the whole end minute count. With an end of
                // 17:30, at 17:30:45 cur is 17:30:00, which equals end.
                cur.set(Calendar.SECOND, 0);
                cur.set(Calendar.MILLISECOND, 0);
                start.set(Calendar.HOUR_OF_DAY, schedulecursor.getInt(2));
                start.set(Calendar.MINUTE, schedulecursor.getInt(3));
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                end.set(Calendar.HOUR_OF_DAY, schedulecursor.getInt(4));
                end.set(Calendar.MINUTE, schedulecursor.getInt(5));
                end.set(Calendar.SECOND, 0);
                end.set(Calendar.MILLISECOND, 0);           
                // Both ends are inclusive: start 9:00, end 17:30, now 12:15 falls inside. A window
                // whose end is earlier than its start, such as 22:00 to 06:00, matches no time,
                // because all three share one date.
                if(start.getTimeInMillis() <= cur.getTimeInMillis() && cur.getTimeInMillis() <= end.getTimeInMillis())
                {
                    if(!profileName.equals(""))
                    {
                        // Positions follow the table's column order; the id column is read with
                        // getInt.
                        ScheduleModel sm = new ScheduleModel(schedulecursor.getInt(0),
                                                            schedulecursor.getString(1),
                                                            schedulecursor.getInt(2),
                                                            schedulecursor.getInt(3),
                                                            schedulecursor.getInt(4),
                                                            schedulecursor.getInt(5),
                                                         schedulecursor.getInt(6),
                                                         schedulecursor.getInt(7),
                                                         schedulecursor.getInt(8),
                                                         schedulecursor.getInt(9),
                                                         schedulecursor.getInt(10),
                                                         schedulecursor.getInt(11),
                                                         schedulecursor.getInt(12),
                                                         schedulecursor.getInt(13));
                        // For an inactive row nothing changes and no toast appears.
                        if(sm.active == 1)
                        {
                            // A day counts only when its flag is exactly 1; any other value, such
                            // as 0, skips the switch.
                            if((check.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && sm.monday == 1) || (check.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && sm.tuesday == 1) || 
                               (check.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && sm.wednesday == 1) || (check.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && sm.thursday == 1) ||
                               (check.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && sm.friday == 1) || (check.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && sm.saturday == 1) || 
                               (check.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && sm.sunday == 1))// SUNDAY = 1 . . . SATURDAY = 7
                            {
                                AppLockerPreference.getInstance(context).saveProActive(profileName);                                    
                                Toast.makeText(context, profileName+" "+context.getResources().getString(R.string.Profile), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                System.out.println("No days selected");
                            }
                        }
                    }
                    else
                    {
                        // Saves an empty profile name, which the toast reports as the Default
                        // profile.
                        AppLockerPreference.getInstance(context).saveProActive("");
                        Toast.makeText(context, context.getResources().getString(R.string.Default)+" "+context.getResources().getString(R.string.Profile), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Runs on every path once the database is opened, including when no row was found.
            if(schedulecursor != null) schedulecursor.close();
            scheduledb.close();
        }
    }
    
    /**
     * Holds one schedule row in table column order; the thursday field receives the table's
     * thrusday column. As a non-static inner class, each instance needs a ScheduleAlarmReceiver
     * instance.
     */
    public class ScheduleModel
    {
        int id;
        String profilename;
        int shour;
        int sminute;
        int ehour;
        int eminute;
        int active;
        int monday;
        int tuesday;
        int wednesday;
        int thursday;
        int friday;
        int saturday;
        int sunday;
        public ScheduleModel(int id,String profilename, int shour, int sminute, int ehour, int eminute, int active, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday)
        {        
            this.id = id;
            this.profilename = profilename;
            this.shour = shour;
            this.sminute = sminute;
            this.ehour = ehour;
            this.eminute = eminute;
            this.active = active;
            this.monday = monday;
            this.tuesday = tuesday;
            this.wednesday = wednesday;
            this.thursday = thursday;
            this.friday = friday;
            this.saturday = saturday;
            this.sunday = sunday;
        }
        public String getProfilename()
        {
            return profilename;
        }
        public void setProfilename(String profilename)
        {
            this.profilename = profilename;
        }
        public int getShour()
        {
            return shour;
        }
        public void setShour(int shour)
        {
            this.shour = shour;
        }
        public int getSminute()
        {
            return sminute;
        }
        public void setSminute(int sminute)
        {
            this.sminute = sminute;
        }
        public int getEhour()
        {
            return ehour;
        }
        public void setEhour(int ehour)
        {
            this.ehour = ehour;
        }
        public int getEminute()
        {
            return eminute;
        }
        public void setEminute(int eminute)
        {
            this.eminute = eminute;
        }
        public int getActive()
        {
            return active;
        }
        public void setActive(int active)
        {
            this.active = active;
        }
        public int getMonday()
        {
            return monday;
        }
        public void setMonday(int monday)
        {
            this.monday = monday;
        }
        public int getTuesday()
        {
            return tuesday;
        }
        public void setTuesday(int tuesday)
        {
            this.tuesday = tuesday;
        }
        public int getWednesday()
        {
            return wednesday;
        }
        public void setWednesday(int wednesday)
        {
            this.wednesday = wednesday;
        }
        public int getThursday()
        {
            return thursday;
        }
        public void setThursday(int thursday)
        {
            this.thursday = thursday;
        }
        public int getFriday()
        {
            return friday;
        }
        public void setFriday(int friday)
        {
            this.friday = friday;
        }
        public int getSaturday()
        {
            return saturday;
        }
        public void setSaturday(int saturday)
        {
            this.saturday = saturday;
        }
        public int getSunday()
        {
            return sunday;
        }
        public void setSunday(int sunday)
        {
            this.sunday = sunday;
        }                
    }
}
