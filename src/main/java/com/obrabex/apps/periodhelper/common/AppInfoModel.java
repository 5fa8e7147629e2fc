/*
 * Process-wide singleton over the "app_info" SharedPreferences file, holding one-off and
 * time-based flags: first use, shortcut done, last recommend time and last period-notification
 * time. Getters fall back to defaults when a key is absent, and setters commit synchronously.
 */
package com.obrabex.apps.periodhelper.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppInfoModel {
	private Context _context;
	/**
	 * Created by the first getInstance call; later calls return it whatever context they pass.
	 */
	private static AppInfoModel _instance = null;
	private static final String FLAG_LONG_RECOMMEND_NEW = "recommend_new";
	private static final String FLAG_LONG_PERIOD_NOTIFICATION = "period_notifycation";
	private static final String FLAG_BOOLEAN_FIRST_USE = "first_use";
	private static final String FLAG_BOOLEAN_SHORT_CUT = "short_cut";
	private static final String APP_INFO = "app_info";
	private static final long DAY_IN_MUL_SECOND = 24 * 60 * 60 * 1000;
	public synchronized static AppInfoModel getInstance(Context context){
		if(_instance == null){
			_instance = new AppInfoModel(context);
		}
		return _instance;
	}
	
	private AppInfoModel(Context context){
		// Keeps the application context, so the singleton does not hold on to an activity.
		_context = context.getApplicationContext();
	}
	
	public boolean isRecommendNew(){
		Long newExcuteTime = getSharePerference().getLong(FLAG_LONG_RECOMMEND_NEW, 0);
		Long currentTime = System.currentTimeMillis();
		// True if no time was ever recorded or at least 86,400,000 ms (24 hours) have passed; a
		// time recorded 23 hours ago gives false.
		return (newExcuteTime <= 0)
				|| (currentTime - newExcuteTime >= DAY_IN_MUL_SECOND);
	}
	
	public void setRecommendNewExcute(){
		long currentTime = System.currentTimeMillis();
		getSharePerference().edit().putLong(FLAG_LONG_RECOMMEND_NEW, currentTime).commit();
	}
	
	public boolean isFirstUse(){
		return getSharePerference().getBoolean(FLAG_BOOLEAN_FIRST_USE, true);
	}
	
	public void setFirstUseExcute(){
		getSharePerference().edit().putBoolean(FLAG_BOOLEAN_FIRST_USE, false).commit();
	}
	
	public boolean isShortCutDone(){
		return getSharePerference().getBoolean(FLAG_BOOLEAN_SHORT_CUT, false);
	}
	
	public void setShortCutDone(){
		getSharePerference().edit().putBoolean(FLAG_BOOLEAN_SHORT_CUT, true).commit();
	}
	
	public boolean hasNotifyPeriodToday(){
		long notifyTime = getSharePerference().getLong(FLAG_LONG_PERIOD_NOTIFICATION, 0);
		return isTimeToday(notifyTime);
	}
	
	public void setNotifyPeriodExcute(){
		getSharePerference().edit().putLong(FLAG_LONG_PERIOD_NOTIFICATION, System.currentTimeMillis()).commit();
	}
	
	/**
	 * Zero or negative means never, and future times count as today. Days are epoch-day numbers
	 * from integer division, so they follow UTC midnight: 100,000,000 and 172,000,000 both divide
	 * to 1 and match.
	 */
	private boolean isTimeToday(long time){
		if(time <= 0){
			return false;
		}
		long currentTime = System.currentTimeMillis();
		if(time > currentTime){
			return true;
		}
		//模糊认为是24倍数才有效（非实时）；实时不准     且最边界用户有重复可能
		if((currentTime / DAY_IN_MUL_SECOND) == (time / DAY_IN_MUL_SECOND)){
			return true;
		}
		
		return false;
	}
	
	
	
	private SharedPreferences getSharePerference() {
		return _context.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE);
	}
	
}
