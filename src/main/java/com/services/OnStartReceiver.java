/*
 * Restores the repeating MyService alarm when a broadcast arrives, based on two default shared
 * preferences. With both service_enabled and start_service_after_boot true, it fills the static
 * intent, PendingIntent and AlarmManager fields on AppLockerPreferenceActivity and schedules the
 * alarm. With only service_enabled true, it turns service_enabled off. Otherwise it only logs.
 */
package com.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import co.mirivo.techlions.R;
import co.mirivo.techlions.activites.AppLockerPreferenceActivity;

import java.util.Calendar;

public class OnStartReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("", "inside OnstartReceiver");
        boolean serviceCheck = PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "service_enabled", false);
        boolean autoStartCheck = PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(
                        "start_service_after_boot", false);
        if (serviceCheck)
        {
            if (autoStartCheck)
            {
                // Marks the service as running in the static flag shared with
                // AppLockerPreferenceActivity.
                AppLockerPreferenceActivity.serviceFlag = true;
                System.out.println("Inside OnStartReceiver");
                Toast.makeText(context, R.string.App_Locker_Running,
                        Toast.LENGTH_SHORT).show();
                // Each object is created only if absent, so a PendingIntent already stored there
                // is reused rather than replaced.
                if (AppLockerPreferenceActivity.intent == null)
                    AppLockerPreferenceActivity.intent = new Intent(context,
                            MyService.class);
                if (AppLockerPreferenceActivity.pIntent == null)
                    AppLockerPreferenceActivity.pIntent = PendingIntent
                            .getService(context, 0,
                                    AppLockerPreferenceActivity.intent, 0);
                if (AppLockerPreferenceActivity.alarms == null)
                    AppLockerPreferenceActivity.alarms = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                // The first trigger is now and the requested interval is 400 ms.
                // setInexactRepeating lets the system batch alarms, and RTC does not wake the
                // device, so the actual spacing can be much longer.
                Calendar cal = Calendar.getInstance();
                // on boot, restart the repeating lock check
                AppLockerPreferenceActivity.alarms
                        .setInexactRepeating(AlarmManager.RTC,
                                cal.getTimeInMillis(), 400,
                                AppLockerPreferenceActivity.pIntent);
            }
            else
            {
                Log.d(" ", "inside OnStartReceiver .... onstartup not enabled");
                // Clears the flag so the preference matches the service not running after this
                // start.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("service_enabled", false).commit();
            }
        }
        else
        {
            Log.d(" ", "inside OnStartReceiver .... service not enabled");
        }
    }
}
