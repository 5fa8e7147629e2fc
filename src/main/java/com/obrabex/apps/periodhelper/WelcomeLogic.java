/*
 * Creates the launcher shortcut once and marks it done in AppInfoModel after the create call. It
 * skips devices whose model is null or "MI-ONE Plus".
 */
package com.obrabex.apps.periodhelper;

import android.app.Activity;

import com.obrabex.apps.periodhelper.common.AppInfoModel;
import com.obrabex.libs.common.util.DeviceInfo;
import com.obrabex.libs.common.util.Shortcut;
import com.obrabex.libs.common.util.SwitchLogger;

public class WelcomeLogic {
	private static final String LOG_TAG = WelcomeLogic.class.getSimpleName();
	private Activity _activity;
	public WelcomeLogic(Activity activity){
		_activity = activity;
	}
	
	public void createShortCut(){
		if ("1001001".equals("1002004")) {
			SwitchLogger.e(LOG_TAG, "小米渠道      不创建快捷方式!");
			return;
		}
		
		String deviceMode = DeviceInfo.getDeviceModel();
		if(deviceMode == null ||
				"MI-ONE Plus".equals(deviceMode)){
			return;
		}
		// The flag is saved right after the create call, so later launches do not try again.
		if (!getIsCreatShortCut()) {
			SwitchLogger.e(LOG_TAG, "no shortcut creat it!");
			Shortcut.createShortCut(_activity, R.drawable.ic_launcher);
			saveIsCreatShortCut();
		}
	}
	
	public void saveIsCreatShortCut(){
		AppInfoModel.getInstance(_activity).setShortCutDone();
	}

	public boolean getIsCreatShortCut() {
		return AppInfoModel.getInstance(_activity).isShortCutDone();
	}
}
