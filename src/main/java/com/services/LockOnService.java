/*
 * On each start command, finds the package owning the base activity of the top running task.
 * Unless it is this app's own package, it clears MyService.runningPackage.
 */
package com.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

public class LockOnService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
    	ActivityManager mactivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Index 0 of getRunningTasks is the most recently active task.
        ComponentName componentinfo =  mactivityManager.getRunningTasks(Integer.MAX_VALUE).get(0).baseActivity;
        String currentTop = componentinfo.getPackageName();
        System.out.println("CurrentTop------"+currentTop);
        if(!currentTop.equals("co.mirivo.techlions"))
        	MyService.runningPackage = "";
        
		// START_NOT_STICKY means the system does not recreate the service after killing it until
		// it is started again.
		return START_NOT_STICKY;
	}
}
