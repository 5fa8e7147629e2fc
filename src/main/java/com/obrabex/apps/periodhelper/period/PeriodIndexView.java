/*
 * Builds the home screen layout and drives its visible state: today's date, the period state image
 * and tip, the day count, a banner ad, and a looping highlight animation on the recommend button.
 * PeriodIndexActivity pushes state in through setPeriodState, setComingDays, showFirstSetting and
 * hideFirstSetting. setPeriodState records the shown state in periodStateCurrent, which decides
 * where a tap on the state image leads. Clicks start the calendar detail or the setting screen
 * with startActivityForResult and the activity's request codes, so results come back to
 * PeriodIndexActivity.onActivityResult. The animation re-posts itself on a Handler until
 * isAnimationStop is set by hideNewAnimation or destroy.
 */
package com.obrabex.apps.periodhelper.period;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrabex.apps.matrix.advert.Advert;
import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.common.AppInfoModel;
import com.obrabex.apps.periodhelper.common.H5Business;
import com.obrabex.apps.periodhelper.common.popup.MorePopupWindow;
import com.obrabex.apps.periodhelper.period.calendar.PeriodDetailActivity;
import com.obrabex.apps.periodhelper.period.setting.PeriodSettingActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 月经提醒首页
 *
 */
public class PeriodIndexView implements View.OnClickListener {

	/**
	 * Display states read by setPeriodState; any other value is drawn like PERIOD_STATE_UNSETTING.
	 */
	public static final int PERIOD_STATE_UNSETTING = 0;
	public static final int PERIOD_STATE_SAFE = 1;
	public static final int PERIOD_STATE_MENSTRUACTION = 2;
	public static final int PERIOD_STATE_EASY_PREGNANCY = 3;
	
	/**
	 * Milliseconds for one direction of the transition, also used as the re-post delay, so each
	 * flip starts as the previous one ends: forward at 0 ms, reverse at 1500 ms, forward again at
	 * 3000 ms.
	 */
	private static final int DURATION_ANIMATION_TRASITION = 1500;//转场动画时长
	
	private View view = null;
	private Activity activity = null;
	
	private TextView comingTips = null;//还有几天的提示字段
	private TextView comingDay = null;//还有几天的字段
	private TextView pregpnancyLow = null;//易孕期文字
	private ImageView titleNewImg = null;//新功能动画
	private ImageView periodState = null;//月经状态
	private TextView pregpnancyHigh = null;//怀孕状态文字
	private RelativeLayout calendarDetail = null;	
	
	private RelativeLayout adviewLayout;
	
	private RelativeLayout firstSetting = null;//首次设置
	private TextView updateSetting = null;//更新设置按钮
	/**
	 * Written only by setPeriodState; onClick reads it for taps on the state image.
	 */
	private int periodStateCurrent = PERIOD_STATE_UNSETTING;
	private MorePopupWindow popupSet = null;
	/**
	 * Nothing shown here resets this to false, so once the loop stops it stays stopped for this
	 * view.
	 */
	private boolean isAnimationStop = false;//是否已停止推荐动画
	/**
	 * True means the next startAnimation call plays the transition forward; each call flips it.
	 */
	private boolean isReverse = true;//逆序播放当前转场动画
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the view,
	 * so the loop runs on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable loopAnimationRunnable = new Runnable() {

		@Override
		public void run() {
			startAnimation();
		}
	};
	private ImageButton recommondIgb;
	
	
	/**
	 * initView runs in the constructor, so getView returns the inflated layout right after
	 * construction.
	 */
	public PeriodIndexView(Activity activity) {
		this.activity = activity;
		initView();
	}

	public View getView() {
		return view;
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		view = LayoutInflater.from(activity).inflate(R.layout.activity_period_index, null);
		TextView titleData= (TextView) view.findViewById(R.id.period_index_today_date);
		
		recommondIgb = (ImageButton) view.findViewById(R.id.period_index_title_igb_recommend);
		ImageButton moreIgb= (ImageButton) view.findViewById(R.id.period_index_title_igb_more);
		recommondIgb.setOnClickListener(this);
		moreIgb.setOnClickListener(this);
		
		
		
		//设置推荐新功能动画
		titleNewImg = (ImageView) view.findViewById(R.id.period_index_title_img_new);
		// May start the animation loop at once, before the rest of the layout is looked up.
		initNewAnimation();
		
		comingTips = (TextView) view.findViewById(R.id.period_coming_tips);
		comingDay = (TextView) view.findViewById(R.id.period_coming_days);
		periodState = (ImageView) view.findViewById(R.id.period_state);
		pregpnancyHigh = (TextView) view.findViewById(R.id.period_pregnancy_high);
		pregpnancyLow = (TextView) view.findViewById(R.id.period_pregnancy_low);
		calendarDetail = (RelativeLayout) view.findViewById(R.id.period_index_calendar_detail);
		firstSetting = (RelativeLayout) view.findViewById(R.id.period_index_setting);
		updateSetting = (TextView) view.findViewById(R.id.period_index_update_setting);
		LinearLayout helpExplain = (LinearLayout) view.findViewById(R.id.period_index_help_explain);
		
		String updateText = activity.getResources().getString(R.string.period_update_setting);
		// The <u> tags make Html.fromHtml render the setting link underlined.
		updateSetting.setText(Html.fromHtml(
				"<u>" + updateText + "</u>"));
		titleData.setText(todayDate());
		
		helpExplain.setOnClickListener(this);
		calendarDetail.setOnClickListener(this);
		updateSetting.setOnClickListener(this);
		firstSetting.setOnClickListener(this);
		periodState.setOnClickListener(this);
		
		initAdView();
	}

	/**
	 * The banner view goes into its own container, so hideAdView can hide the whole area with a
	 * single call.
	 */
	private void initAdView() {
		adviewLayout = (RelativeLayout) view.findViewById(R.id.period_index_layout_adview);
		View adView =  Advert.getBannerAdView(activity, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
		adviewLayout.addView(adView);
	}

	/**
	 * 初始化更多弹窗
	 */
	private void initPopup() {
		// Created on the first tap of the more button and reused after that, so the same window
		// can be shown and dismissed.
		if (popupSet == null) {
			popupSet = new MorePopupWindow(activity);
		}		
	}
	
	public void hideAdView(){
		adviewLayout.setVisibility(View.GONE);
	}
	public void hideRecommendView(){
		// Stops the animation before hiding the button, so the loop does not keep running on a
		// hidden image.
		hideNewAnimation();
		recommondIgb.setVisibility(View.GONE);
	}
	
	/**
	 * 显示低怀孕几率文字
	 */
	public void showPregnancyLow() {
		pregpnancyHigh.setVisibility(View.GONE);
		pregpnancyLow.setVisibility(View.VISIBLE);
	}
	public void showPregnancyHigh() {
		pregpnancyHigh.setVisibility(View.VISIBLE);
		pregpnancyLow.setVisibility(View.GONE);
	}	
	/**
	 * 隐藏首次设置按钮
	 */
	public void hideFirstSetting() {
		firstSetting.setVisibility(View.GONE);
		updateSetting.setVisibility(View.VISIBLE);
		calendarDetail.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示首次设置按钮
	 */
	public void showFirstSetting() {
		firstSetting.setVisibility(View.VISIBLE);
		updateSetting.setVisibility(View.GONE);
		calendarDetail.setVisibility(View.GONE);
		
		// Also makes a tap on the state image open the first-time setting, and it replaces the day
		// text with the unsetting sign.
		setPeriodState(PERIOD_STATE_UNSETTING);
	}
	
	/**
	 * 设置当前还有多少天到月经来潮
	 * @param days
	 */
	public void setComingDays(String days) {
		comingDay.setText(days);
	}
	
	/**
	 * 设置月经状态
	 * @param state 
	 */
	public void setPeriodState(int state) {
		// Picks the state image and tip text: menstruation and unsetting use the coming tip, safe
		// and easy pregnancy use the next-coming tip. For example, 3 gives the easy pregnancy
		// image, the next-coming tip and the high pregnancy text. An unknown value such as 7 gets
		// the unsetting image, but the day text is not replaced, because the check at the end
		// compares the raw value with 0.
		int resourceId;
		int tipsId;
		periodStateCurrent = PERIOD_STATE_UNSETTING;
		switch (state) {
		case PERIOD_STATE_MENSTRUACTION:
			periodStateCurrent = PERIOD_STATE_MENSTRUACTION;
			resourceId = R.drawable.period_state_menstruaction;
			tipsId = R.string.period_index_coming;
			break;
		case PERIOD_STATE_SAFE:
			periodStateCurrent = PERIOD_STATE_SAFE;
			resourceId = R.drawable.period_state_safe;
			tipsId = R.string.period_index_next_coming;
			break;
		case PERIOD_STATE_EASY_PREGNANCY:
			periodStateCurrent = PERIOD_STATE_EASY_PREGNANCY;
			resourceId = R.drawable.period_state_easy_pregnancy;
			tipsId = R.string.period_index_next_coming;
			break;
		default:
			resourceId = R.drawable.period_state_unsetting;
			tipsId = R.string.period_index_coming;
			break;
		}
		
		if (state == PERIOD_STATE_EASY_PREGNANCY) {
			showPregnancyHigh();
		} else {
			showPregnancyLow();
		}
		
		periodState.setImageResource(resourceId);
		comingTips.setText(activity.getResources().getString(tipsId));
		if (state == PERIOD_STATE_UNSETTING) {
			String unSetting = activity.getResources().getString(R.string.period_unsetting_sign);
			comingDay.setText(unSetting);
		}
	}
	
	private void startAnimation() {
		if (!isAnimationStop) {
			// The image's drawable has to be a TransitionDrawable, or this cast throws.
			TransitionDrawable transition = (TransitionDrawable) titleNewImg.getDrawable();
			if (isReverse) {
				transition.startTransition(DURATION_ANIMATION_TRASITION);
				isReverse = false;
			} else {
				isReverse = true;
				transition.reverseTransition(DURATION_ANIMATION_TRASITION);
			}
			// Each call schedules the next one, which keeps the loop going until isAnimationStop
			// is set.
			handler.postDelayed(loopAnimationRunnable, DURATION_ANIMATION_TRASITION);
		}
	}
	/**
	 * 显示后台更新新功能动画
	 */
	private void initNewAnimation() {
		// When the recommend flag is off, the image is hidden and the loop never starts.
		if (!AppInfoModel.getInstance(activity).isRecommendNew()) {
			titleNewImg.setVisibility(View.GONE);
		} else {			
			titleNewImg.setVisibility(View.VISIBLE);
			startAnimation();
		}
	}
	/**
	 * 隐藏首页新功能动画
	 */
	private void hideNewAnimation() {
		// Acts only while the image is visible. It resets the drawable to its first layer and sets
		// the stop flag, and a runnable that is already posted will then do nothing when it runs.
		if (titleNewImg.getVisibility() != View.GONE) {			
			TransitionDrawable transition = (TransitionDrawable) titleNewImg.getDrawable();
			transition.resetTransition();
			titleNewImg.setVisibility(View.GONE);
			
			isAnimationStop = true;
		}
	}
	
	/**
	 * Stops the recommend animation's loop when the activity is destroyed.
	 */
	public void destroy() {
		isAnimationStop = true;
		// Also removes a pending runnable, so nothing runs after the activity is gone.
		handler.removeCallbacks(loopAnimationRunnable);
	}
	
	private void onRecommendClick() {
		// Reports the click, records it through AppInfoModel, stops the highlight and then opens
		// the app wall.
		PeriodActionReporter.createEditor(activity).report(PeriodActionReporter.PERIOD_BUTTON_APP_WALL_CLICK);
		AppInfoModel.getInstance(activity).setRecommendNewExcute();
		hideNewAnimation();
		Advert.showAppwall(activity, "YOUR_AD_APP_ID", "YOUR_APPWALL_POS_ID");
	}

	private void onMoreClick(View view) {
		initPopup();
		// Each tap toggles the popup, shown below the tapped button.
		if (popupSet.isShowing()) {
			popupSet.dismiss();
		} else {
			popupSet.showAsDropDown(view);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.period_index_title_igb_more:
			onMoreClick(view);
			break;
		case R.id.period_index_title_igb_recommend:
			onRecommendClick();
			break;
		case R.id.period_index_calendar_detail:			
			startPeriodDetail();			
			break;
		case R.id.period_index_setting:
			startPeriodSetting(true);
			break;
		case R.id.period_index_update_setting:
			startPeriodSetting(false);
			break;
		case R.id.period_index_help_explain:
			H5Business.goUeserHelp(activity);
			break;
		case R.id.period_state:
			// Before any setup, a tap on the state image opens the first-time setting; otherwise
			// it opens the calendar detail.
			if (periodStateCurrent == PERIOD_STATE_UNSETTING) {
				startPeriodSetting(true);
			} else {
				startPeriodDetail();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转经期日历详情
	 */
	public void startPeriodDetail() {
		// No screen is started while the activity is finishing.
		if (activity != null && !activity.isFinishing()) {
			Intent intent = new Intent(activity, PeriodDetailActivity.class);
            activity.startActivityForResult(intent, PeriodIndexActivity.REQUEST_CODE_CALENDAR);
		}
	}
	
	
	/**
	 * 跳转月经设置
	 * @param isFirstSetting
	 */
	private void startPeriodSetting(boolean isFirstSetting) {
		if (activity != null && !activity.isFinishing()) {
			Intent intent = new Intent(activity, PeriodSettingActivity.class);
            // The flag passed here is what the activity later checks for
            // PERIOD_SETTING_RESULT_BOOL_KEY in the setting result.
            intent.putExtra(PeriodSettingActivity.INTENT_BOOL_FIRST_SETTING, isFirstSetting);
            activity.startActivityForResult(intent, PeriodIndexActivity.REQUEST_CODE_SETTING);
		}
	}
	
	public ImageView getPeriodState() {
		return periodState;
	}

	private String todayDate() {
		Calendar calendar =  Calendar.getInstance(Locale.CHINA);
		// Builds year, 1-based month and day with their Chinese unit characters, then three spaces
		// and the weekday name.
		String date = calendar.get(Calendar.YEAR) + "年" +
							(calendar.get(Calendar.MONTH) + 1) + "月" +
							calendar.get(Calendar.DATE) + "日" + "   " + 
							dayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
		return date;
	}
	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value gives an
	 * empty string.
	 */
	private String dayOfWeek(int day) {
		String dayOfWeek = "";
		switch (day) {
		case 1:
			dayOfWeek = "星期日";
			break;
		case 2:
			dayOfWeek = "星期一";
			break;
		case 3:
			dayOfWeek = "星期二";
			break;
		case 4:
			dayOfWeek = "星期三";
			break;
		case 5:
			dayOfWeek = "星期四";
			break;
		case 6:
			dayOfWeek = "星期五";
			break;
		case 7:
			dayOfWeek = "星期六";
			break;

		default:
			break;
		}
		return dayOfWeek;
	}
}
