/*
 * On any broadcast it receives, opens LockScreenActivity by explicit class name.
 */
package com.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MyReceiver extends BroadcastReceiver
{
    final IntentFilter	theFilter	= new IntentFilter();
    int flag = 1;
    
    public MyReceiver()
    {
    }

    @Override
    public void onReceive(final Context context, final Intent receiverIntent)
    {
		System.out.println("name received...........");
		Intent i = new Intent();
		i.setClassName("co.mirivo.techlions", "co.mirivo.techlions.activites.LockScreenActivity");
		// CLEAR_TASK together with NEW_TASK clears the activity's existing task, so the lock
		// screen starts as the only activity in it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}
}
