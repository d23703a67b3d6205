/*
 * Watches outgoing call broadcasts for one fixed dial code. When that code is dialed, it opens
 * OnStartLockScreen, removes call log entries for that number and cancels the call.
 */
package com.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;

import co.mirivo.techlions.activites.OnStartLockScreen;

public class OutgoingCallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            String phoneNubmer = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if(phoneNubmer.equals("*#575#*"))
            {
                Intent launchApp = new Intent(context, OnStartLockScreen.class);
                launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchApp);
                try
                {
                    // Blocks the receiver's thread for two seconds before the call log delete
                    // runs.
                    Thread.sleep(2000);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                DeleteCallLogByNumber(phoneNubmer, context);
                // For the ordered outgoing-call broadcast, null result data stops the call from
                // being placed.
                setResultData(null);                
            }       
        }
    }
    
    public void DeleteCallLogByNumber(String number, Context con) 
    {
        try
        {
                // The selection with the number as its argument deletes every log row with exactly
                // that number; i is the count deleted.
                String queryString = "NUMBER=?";
                int i = con.getContentResolver().delete(CallLog.Calls.CONTENT_URI, queryString, new String[] { number });
                System.out.println("outtttttttpuuuuuuuu" + i);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
