/*
 * Opens the help, glossary and symptom-tip web pages in BrowserActivity, with each URL built from
 * ServerConfig.HOST over plain http and each page given a fixed title.
 */
package com.obrabex.apps.periodhelper.common;

import android.app.Activity;

import com.obrabex.apps.periodhelper.common.browser.BrowserActivity;
import com.obrabex.apps.periodhelper.common.config.ServerConfig;

public class H5Business {
	private static final String HOST = "http://" + ServerConfig.HOST;
	private static final String PERIOD_HELP_URL = HOST + "/static/h5/yima_help.html";
	private static final String WORD_EXPLAIN_URL = HOST + "/static/h5/yima_name.html";
	public static final String SYMPTOM_URL = HOST  + "/static/h5/yima_symptom.html?cateid=";
	
	public static void goUeserHelp(Activity context){
		goH5(context, PERIOD_HELP_URL, "使用帮助");
	}
	
	public static void goWorkExplain(Activity context){
		goH5(context, WORD_EXPLAIN_URL,"名词解释");
	}
	
	/**
	 * The category id is appended as the cateid value, so 3 gives .../yima_symptom.html?cateid=3.
	 */
	public static void goPeriodSymptomDetail(Activity context, int catId){
		goH5(context,SYMPTOM_URL + catId,"症状贴士");
	}
	
	
	private static void goH5(Activity activity, String url, String title){
		BrowserActivity.launch(activity, title, url);
	}
}
