/*
 * Sends one named custom event through MtaReport with any string parameters gathered beforehand,
 * and writes the event to the debug log. A caller gets an instance from createEditor(context), may
 * call build(...) one or more times to add parameters, and then calls report(eventId). The
 * parameter list lives on the instance and report does not clear it, so reporting twice from one
 * instance sends the same parameters again.
 */
package com.obrabex.apps.periodhelper.period;

import android.content.Context;

import com.obrabex.apps.matrix.sdk.mta.MtaReport;
import com.obrabex.libs.common.util.SwitchLogger;

import java.util.ArrayList;

public class PeriodActionReporter {
	private static final String LOG_TAG = PeriodActionReporter.class.getSimpleName(); 
	
	public static final String PERIOD_RECOMMEND_PUSH_RECIEVE = "v1000_push";
	public static final String PERIOD_RECOMMEND_DIALOG_SHOW = "v1000_recommend_layer";
	public static final String PERIOD_UPDATA_DIALOG_SHOW = "v1000_update_layer";
	public static final String PERIOD_SHARE_APP = "v1000_shareapp";
	public static final String PERIOD_BUTTON_APP_WALL_CLICK = "v1000_recommend_button";
	public static final String PERIOD_APP_DOWNLOAD = "v1000_download";	
	
	public static PeriodActionReporter createEditor(Context context){
		return new PeriodActionReporter(context);
	}
	
	private ArrayList<String> _paramsList;
	private Context _context;
	
	private PeriodActionReporter(Context context){
		_context = context;
	}
	
	/**
	 * Appends the parameters in call order and keeps what earlier calls added; build("a") then
	 * build("b", "c") leaves [a, b, c]. Returns this so calls can be chained into report.
	 */
	public PeriodActionReporter build(String... params){
		if(_paramsList == null){
			_paramsList = new ArrayList<String>();
		}
		for(int i=0; i<params.length; ++i){
			_paramsList.add(params[i]);
		}
		
		return this;
	}
	
	public void report(String eventId){
		// With no parameters collected, the array stays null and is passed to trackCustomEvent as
		// null rather than as an empty array.
		String[] paramsArray = null;
		if(_paramsList != null && _paramsList.size() > 0){
			paramsArray = new String[_paramsList.size()];
			for(int i=0; i<paramsArray.length; ++i){
				paramsArray[i] = _paramsList.get(i);
			}
		}
		
		MtaReport.trackCustomEvent(_context, eventId, paramsArray);
		
		SwitchLogger.d(LOG_TAG, "id:" + eventId + (_paramsList != null ? (", params:" + _paramsList.toString()) : ""));
	}
}
