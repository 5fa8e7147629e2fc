/*
 * Package-manager helpers for reading this app's version name and for testing whether a package is
 * installed.
 */
package com.obrabex.apps.periodhelper.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * 获得版本名称
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context){
		// Stays null if looking up the app's own package throws NameNotFoundException.
		String versionName = null;
		
		try {
			PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	/**
	 * A package counts as installed when getPackageInfo succeeds; NameNotFoundException gives
	 * false.
	 */
	public static boolean isAppInstall(Context context,String appPackgeName){
		try {
			context.getPackageManager().getPackageInfo(appPackgeName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
