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
	public static String getPackageName(Context context){
		String packageName = null;
		
		try {
			PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			packageName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return packageName;
	}
	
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
