/*
 * Application that initializes libraries only in the main process, found by matching its own pid
 * in the running process list and checking for the exact package name. Initialization registers
 * the compatible serialized classes first, then configures the web client, core libraries, device
 * info, analytics and ads, and finally schedules the notify alarm.
 */
package com.obrabex.apps.periodhelper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.dtspread.dsp.dtdsp.DspAdConfigCenter;
import com.dtspread.libs.core.LibInitializer;
import com.umeng.analytics.MobclickAgent;
import com.obrabex.apps.periodhelper.common.PeriodNotifyReceiver;
import com.obrabex.apps.periodhelper.common.SerializableCompat;
import com.obrabex.apps.periodhelper.common.config.ServerConfig;
import com.obrabex.apps.periodhelper.period.model.compatible.CompatVDate;
import com.obrabex.apps.periodhelper.period.model.compatible.CompatVPeriod;
import com.obrabex.lib.webc.WebcClient;
import com.obrabex.libs.common.util.DebugConfig;

public class PeriodHelperApplication extends Application {

	@Override
	public void onCreate() {

		super.onCreate();
		
		checkMainProcess();
	}

	// only the main process initializes the sdks
	private void checkMainProcess() {

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// A process running under the package name plus a suffix, such as ":push", fails the exact
		// equals check, so it skips all of initSdks.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid() && info.processName.equals("com.obrabex.apps.periodhelper")) {
				initSdks();
				break;
			}
		}
	}

	private void initSdks() {
		
		// Runs before the remaining setup calls, so the old names and the factory are in place
		// before anything later in startup runs.
		registerCompatClasses();
		
		setupWebc();
		
		LibInitializer.init(getApplicationContext(), false);
		// Debug output is turned off here, and for the analytics agent a few lines below.
		DebugConfig.setDebug(false);
		com.obrabex.libs.common.util.DeviceInfo.init(this, "DeviceInfo");
		
		MobclickAgent.setDebugMode(false);

		com.dtspread.libs.stat.StatConfig.setup(0, ServerConfig.HOST, "1008");
		
		setupAds();
		
		PeriodNotifyReceiver.setAlarm(this);
	}
	
	// maps the old serialized class names to the compatible classes
	private void registerCompatClasses() {
		SerializableCompat.registerClassName("com.obrabex.apps.periodhelper.period.a.j", CompatVDate.class);
		SerializableCompat.registerClassName("com.obrabex.apps.periodhelper.period.a.k", CompatVPeriod.class);
		
		SerializableCompat.registerFactory(CompatVPeriod.class, new CompatDataFactory(this));
	}
	
	private void setupWebc() {
		WebcClient.setup(ServerConfig.HOST, WebcClient.DEFAULT_PORT, "http");
	}
	
	private void setupAds() {
		DspAdConfigCenter.setupDt("YOUR_DT_APP_ID", "YOUR_DT_APP_KEY");
		DspAdConfigCenter.setupGdt("YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID_1", "YOUR_GDT_POS_ID_2");
	}

}
