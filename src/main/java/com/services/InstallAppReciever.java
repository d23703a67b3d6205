/*
 * Reacts to a package broadcast by looking up that package's label. It then opens
 * InstallAppDialogActivity, passing the package name and label as the extras package and app_name.
 */
package com.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import co.mirivo.techlions.activites.InstallAppDialogActivity;

public class InstallAppReciever extends BroadcastReceiver
{
	PackageManager pManager;
	String pkg_name = "", appName = "";
	ApplicationInfo appInfo;
	
	@Override
	public void onReceive(Context contx, Intent recievedIntent) 
	{
		pManager = contx.getPackageManager();
		// The broadcast data is a package: URI, whose scheme-specific part is the package name.
		pkg_name = recievedIntent.getData().getSchemeSpecificPart();
		try 
		{
			appInfo = pManager.getApplicationInfo(pkg_name, 0);
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			 e.printStackTrace();
		}
		
		// When the lookup fails, the dialog still opens, with appName holding whatever it already
		// had (empty on a new receiver).
		if(appInfo != null)
			appName = (String) pManager.getApplicationLabel(appInfo);
	 
		Intent dialogActivity = new Intent(contx, InstallAppDialogActivity.class);
		// NEW_TASK is required to start an activity from a non-activity Context.
		dialogActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogActivity.putExtra("package", pkg_name);
		dialogActivity.putExtra("app_name", appName);
		contx.startActivity(dialogActivity);
	}
}
