/*
 * Settings screen with a back button, a notification switch stored through PeriodNotifyState, and
 * a manual upgrade check. The check shows a loading dialog, cancels it in both callbacks, and then
 * shows either the upgrade dialog or an error tip. When a forced upgrade is accepted, the screen
 * returns RESULT_CODE_APP_SETTING_UPGRADE, which PeriodIndexActivity answers by finishing.
 */
package com.obrabex.apps.periodhelper.period;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.common.PeriodNotifyState;
import com.obrabex.apps.periodhelper.common.dialog.GmqLoadingDialog;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeData;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeDialog;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeManager;
import com.obrabex.libs.common.ui.Tip;
import com.obrabex.libs.common.util.SwitchLogger;

/**
 * 设置界面
 *
 */
public class SetActivity extends Activity{
	
	private static final String LOG_TAG = SetActivity.class.getSimpleName();
	private TextView updateTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
	}
	
	private void initView(){
		// Looked up before initClick, which attaches its click listener.
		updateTxt = (TextView) findViewById(R.id.set_check_update_txt);
		initBack();
		initNotify();		
		initClick();
	}
	
	private void initBack(){
		ImageButton back = (ImageButton) findViewById(R.id.period_analyze_title_btn_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SetActivity.this.finish();
			}			
		});
	}
	
	private void initNotify(){
		ToggleButton notify = (ToggleButton) findViewById(R.id.period_set_switch_btn);
        final PeriodNotifyState notifyState = new PeriodNotifyState(this);
        
        Boolean state = notifyState.getNotifyState();
        // The saved state is applied before the listener is attached, so restoring it does not
        // write back to storage.
        notify.setChecked(state);
		notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores each change of the switch at once.
				if (isChecked) {
					notifyState.setNotifyState(true);
				} else {
					notifyState.setNotifyState(false);
				}
			}
		});
	}
	
	private void initClick(){
		updateTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog opens before the request starts, and both callbacks below cancel it.
				GmqLoadingDialog.create(SetActivity.this);
				
				// The home screen passes false for this flag, and this screen passes true.
				UpgradeManager.getInstance(SetActivity.this).checkUpgrade(new UpgradeManager.Callback() {								
					
					@Override				
					public void onUpgrade(UpgradeData upgradeData, boolean isAdShow,
							boolean isAppWallShow) {
						
						GmqLoadingDialog.cancel();
						showUpgradeDialog(upgradeData);
					}
					
					@Override					
					public void onError(int ret, String msg) {
						GmqLoadingDialog.cancel();
						Tip.show(SetActivity.this, msg);
					}
				}, true);
			}
		});
	}
	
	private void showUpgradeDialog(UpgradeData upgradeData) {
		UpgradeDialog upgradeDialog = new UpgradeDialog(this, upgradeData, new UpgradeDialog.Callback() {
			@Override					
			public void onUpgradeCancel(boolean isForce) {				
				SwitchLogger.d(LOG_TAG, "onUpgradeCancel isForce=" + isForce);
			}
			
			@Override
			public void onUpgrade(boolean isForce) {
				SwitchLogger.d(LOG_TAG, "onUpgrade isForce=" + isForce);
				if (isForce) {
					// The result is set before finish so the caller receives this code in
					// onActivityResult.
					setResult(PeriodIndexActivity.RESULT_CODE_APP_SETTING_UPGRADE);
					finish();
				}
			}
			
			@Override
			public void onRecommendCancel() {
				SwitchLogger.d(LOG_TAG, "onRecommendCancel");
			}
			
			@Override
			public void onRecomend() {
				SwitchLogger.d(LOG_TAG, "onRecomend");
			}
		});
		upgradeDialog.show();
	}
}
