/*
 * Stores a single notification on/off setting in its own "PERIOD_SET_NOTIFY_STATE" preferences
 * file; it reads as on until set otherwise.
 */
package com.obrabex.apps.periodhelper.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PeriodNotifyState {
	private String NOTIFY_PREFERENCE = "PERIOD_SET_NOTIFY_STATE";
    private String STATE = "NOTIFY_STATE";
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    
	public PeriodNotifyState(Context applicationContext){
		sharedpreferences = applicationContext.getSharedPreferences(NOTIFY_PREFERENCE, Context.MODE_PRIVATE);
        // One editor is kept and reused for every write, and commit() writes synchronously.
        editor = sharedpreferences.edit();
	}
	
	public boolean getNotifyState(){
		return sharedpreferences.getBoolean(STATE, true);
	}
	
	public void setNotifyState(Boolean state){
		editor.putBoolean(STATE, state);
		editor.commit();
	}
}
