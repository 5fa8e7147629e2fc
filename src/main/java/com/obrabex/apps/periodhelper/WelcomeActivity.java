/*
 * Splash screen that sets up analytics, push and the web client, creates a home-screen shortcut
 * once and starts an upgrade check. After the delay it opens PeriodIndexActivity and finishes
 * itself. Back is consumed so it cannot end the splash early, and onDestroy cancels a jump that is
 * still pending.
 */
package com.obrabex.apps.periodhelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obrabex.apps.matrix.common.BaseActivity;
import com.obrabex.apps.matrix.sdk.mta.MtaReport;
import com.obrabex.apps.matrix.sdk.xgpush.XgPush;
import com.obrabex.apps.periodhelper.common.config.ServerConfig;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeManager;
import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.obrabex.lib.webc.WebcClient;
import com.obrabex.libs.common.util.DeviceInfo;
import com.obrabex.libs.common.util.SwitchLogger;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
	
	/**
	 * Delay in milliseconds before leaving the splash screen.
	 */
	private static final long SLEEP_TIME = 1800L;
	private WelcomeLogic _welcomeLogic;
	private Timer _timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);	
		initSdk();
		initWebcClient();
		SwitchLogger.setPrintLog(BuildConfig.DEBUG);
		DeviceInfo.printDeviceInfo(this, "DeviceInfo");
		_welcomeLogic = new WelcomeLogic(this);
		_welcomeLogic.createShortCut();
		preCheckUpgrade();
		jumpDelay();
	}
	
	private void preCheckUpgrade(){
		UpgradeManager.getInstance(this).checkUpgrade(null, true);
	}
	
	private void initWebcClient(){
		WebcClient.setup(ServerConfig.HOST, WebcClient.DEFAULT_PORT, "http");
	}
	
	private void initSdk(){
		MtaReport.init(WelcomeActivity.this,"YOUR_MTA_APP_KEY","1001001",BuildConfig.DEBUG);
		XgPush.init(WelcomeActivity.this,0L,"YOUR_XG_ACCESS_KEY",BuildConfig.DEBUG);
		XgPush.registerPush(WelcomeActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void jumpDelay() {
		_timer = new Timer();
        // The TimerTask runs on the Timer's background thread, not the UI thread, and it both
        // starts the next screen and finishes this one.
        _timer.schedule(new TimerTask(){  
            public void run() {
				Intent 	intent = new Intent(WelcomeActivity.this, PeriodIndexActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
        }, SLEEP_TIME);  
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops a jump still pending if the activity is destroyed first; once the task
		// has run, there is nothing left to stop.
		_timer.cancel();
		super.onDestroy();
	}
}
