/*
 * Home screen activity that shows a PeriodIndexView, loads the shared PeriodModel and, when the
 * model has been set up, fills in today's period state and day count. On creation it also checks
 * for an upgrade, which may hide the ad and recommend areas and always ends in the upgrade dialog
 * on success, and it runs an action link passed in the launching intent. Screens started for a
 * result come back through onActivityResult: calendar and setting results redraw the view, and the
 * upgrade result code from app settings closes this activity.
 */
package com.obrabex.apps.periodhelper.period;

import android.content.Intent;
import android.os.Bundle;

import com.obrabex.apps.matrix.common.BaseActivity;
import com.obrabex.apps.periodhelper.common.LinkFactory;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeData;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeDialog;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeManager;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VDate;
import com.obrabex.libs.common.ui.Tip;
import com.obrabex.libs.common.util.SwitchLogger;

import java.util.Calendar;
import java.util.Locale;

public class PeriodIndexActivity extends BaseActivity {	
	public static final int REQUEST_CODE_CALENDAR = 9998;
	public static final int REQUEST_CODE_SETTING = 9999;
	public static final int REQUEST_CODE_APP_SETTINT = 9997;
	/**
	 * Boolean extra in the setting screen's result; true makes this activity open the calendar
	 * detail instead of redrawing.
	 */
	public static final String PERIOD_SETTING_RESULT_BOOL_KEY = "setting_result_bool_key";
	/**
	 * SetActivity sets this result code after a forced upgrade is accepted, and onActivityResult
	 * finishes this activity when it arrives with REQUEST_CODE_APP_SETTINT.
	 */
	public static final int RESULT_CODE_APP_SETTING_UPGRADE = -1000;
	public static final String INTENT_FLAG_ACTION_LINK_STRING = "action_link";
	
	private final String LOG_TAG = PeriodIndexActivity.class.getSimpleName();
	private PeriodIndexView indexView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		// The view has to exist before init(), because updateIndexView writes into it.
		indexView = new PeriodIndexView(this);
		setContentView(indexView.getView());
		
		init();
		
		UpgradeManager.getInstance(this).checkUpgrade(new UpgradeManager.Callback() {
			
			@Override
			public void onUpgrade(UpgradeData upgradeData, boolean isAdShow,
					boolean isAppWallShow) {
				// The upgrade check reports through these flags whether the ad banner and the
				// recommend button may stay visible.
				if (!isAdShow) {
					indexView.hideAdView();
				}
				if (!isAppWallShow) {
					indexView.hideRecommendView();
				}
				
				showUpgradeDialog(upgradeData);
			}
			
			@Override
			public void onError(int ret, String msg) {
				Tip.show(PeriodIndexActivity.this, msg);
			}
		}, false);
		
		//推送消息跳转
		doActionIfNeed();
	}
	
	private void doActionIfNeed() {
		String actionLink = getIntent().getStringExtra(INTENT_FLAG_ACTION_LINK_STRING);
		
		// Runs only for a non-empty link. The reporter is handed over with one preset parameter
		// already collected through build.
		if (actionLink != null && actionLink.length() > 0) {
			LinkFactory.execute(this, actionLink, PeriodActionReporter.createEditor(this).build("v1000_download_push"));
		}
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
				// Accepting a forced upgrade closes the home screen.
				if (isForce) {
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

	public void init() {		
		PeriodModel model = PeriodModel.getInstance();
		// Loads the singleton model with this context before its initialise state is read.
		model.init(this);
		
		initData(model);
	}
	
	/**
	 * 根据初始化情况初始化data
	 * @param model
	 */
	private void initData(PeriodModel model) {
		boolean isInit = model.isInitialize();
		SwitchLogger.d(LOG_TAG, "isInit："+ isInit);
		// When the model is not initialised, the view keeps the visibility its layout was inflated
		// with.
		if (isInit) {
			updateIndexView();
		}
	}
	
	private void updateIndexView() {
		// Hidden first and shown again below if the model turns out not to be initialised, so both
		// outcomes leave the view consistent.
		indexView.hideFirstSetting();
		
		
		Calendar calendar =  Calendar.getInstance(Locale.CHINA);
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DATE);
		
		SwitchLogger.d(LOG_TAG, " currentTime："+ currentYear +"年" +
				currentMonth + "月" + currentDay + "日");
		
		PeriodModel model = PeriodModel.getInstance();
		model.init(this);
		
		boolean isInit = model.isInitialize();
		if (!isInit) {
			indexView.showFirstSetting();
		} else {
			VDate vDate = VDate.create(currentYear, currentMonth, currentDay);
			
			// If VDate.create returns null, this stays STATE_UNKNOWN, no case below matches, and the
			// state stays PERIOD_STATE_UNSETTING.
			int periodState = PeriodModel.STATE_UNKNOWN;
			if (vDate != null) {
				periodState = model.getPeriodState(vDate);				
			}
			
			// 将模型中的经期状态转换为首页显示状态
			int state = PeriodIndexView.PERIOD_STATE_UNSETTING;
			// The model's menstruation, safe and easy pregnancy codes map to the display states. Any
			// other code leaves the display state at unsetting.
			switch (periodState) {
			case PeriodModel.STATE_MENSTRUATION:
				state = PeriodIndexView.PERIOD_STATE_MENSTRUACTION;
				break;
			case PeriodModel.STATE_SAFE:
				state = PeriodIndexView.PERIOD_STATE_SAFE;
				break;
			case PeriodModel.STATE_EASY_PREGNANCY:
				state = PeriodIndexView.PERIOD_STATE_EASY_PREGNANCY;
				break;
			default:
				break;
			}

			// The question mark is shown whenever no day count can be computed, including when the
			// model returns -1.
			String comingDays = "？";
			// During menstruation the count comes from getPeriodTime. In the safe and easy
			// pregnancy states it comes from getTimeToLastPeriod. A result of 5 is shown as "5".
			if (state == PeriodIndexView.PERIOD_STATE_MENSTRUACTION) {
				int result = model.getPeriodTime(currentYear, currentMonth, currentDay);
				if (result != -1) {
					comingDays = result + "";
				}
				
			} else if (state == PeriodIndexView.PERIOD_STATE_UNSETTING) {
				comingDays = "？";
			} else{
				int result = model.getTimeToLastPeriod(currentYear, currentMonth, currentDay);
				if (result != -1) {
					comingDays = result + "";
				}
			}
			
			// setPeriodState for the unsetting state overwrites the day text with the unsetting
			// sign, so setComingDays has to run after it for the count or question mark to show.
			indexView.setPeriodState(state);
			indexView.setComingDays(comingDays);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the view's animation loop so no posted runnable outlives the activity.
		indexView.destroy();
		UpgradeManager.cleanUp();
		PeriodModel model = PeriodModel.getInstance();
		model.init(this);
		PeriodModel.destroy();
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SwitchLogger.d(LOG_TAG, "requestCode："+ requestCode + " resultCode :" + resultCode);
		
		// A setting result flagged as first-time setting opens the calendar detail. Otherwise, or
		// when no intent comes back, the screen is redrawn from the model.
		if (requestCode == REQUEST_CODE_SETTING && resultCode == RESULT_OK) {
			if (data != null) {
				boolean isFirstSetting = data.getBooleanExtra(PERIOD_SETTING_RESULT_BOOL_KEY, false);
				SwitchLogger.d(LOG_TAG, "requestCode："+ requestCode + " resultCode :"+ 
						resultCode + "，是否正进入：" + isFirstSetting);
				if (isFirstSetting) {
					if (indexView != null) {
						indexView.startPeriodDetail();
					}
				} else {
					updateIndexView();
				}
			} else {
				updateIndexView();
			}
			
		} else if (requestCode == REQUEST_CODE_CALENDAR && resultCode == RESULT_OK) {
			updateIndexView();
		} else if (requestCode == REQUEST_CODE_APP_SETTINT && resultCode == RESULT_CODE_APP_SETTING_UPGRADE) {
			finish();
		}
	}
}
