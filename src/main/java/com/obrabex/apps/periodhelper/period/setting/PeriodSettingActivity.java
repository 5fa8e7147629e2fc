/*
 * Holds the three counters in fields and seeds them from PeriodModel's latest record when one
 * exists. Each arrow tap clamps its counter and then redraws all three text views. Saving counts
 * back from today to get a start date and hands start, duration and cycle to
 * PeriodModel.saveSetting. It then passes the caller's first-setting flag back under
 * PeriodIndexActivity's result key, so the caller can tell a first run from an edit.
 */
package com.obrabex.apps.periodhelper.period.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrabex.apps.matrix.common.BaseActivity;
import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VDate;
import com.obrabex.apps.periodhelper.period.model.VPeriod;
import com.obrabex.libs.Calendar.CalendarUtil;

/**
 * Sets how many days ago the last period began, how long it lasts and the cycle. Save writes them
 * to PeriodModel and answers RESULT_OK; back leaves without saving.
 */
public class PeriodSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read only at save time and echoed back in the result; when the extra is absent it counts as
	 * false.
	 */
	public static final String INTENT_BOOL_FIRST_SETTING = "bool_first_setting_key";

	/**
	 * These bounds are applied only by the arrow taps, not to values loaded from the model: a
	 * stored duration of 20 shows as 20, and one left tap gives max(3, 19) = 19, while one right
	 * tap gives min(14, 21) = 14.
	 */
	private static final int MIN_DURATION = 3;
	private static final int MAX_DURATION = 14;
	private static final int MIN_CYCLE = 20;
	private static final int MAX_CYCLE = 60;

	/**
	 * The arrow taps keep this at most the cycle. A loaded value above it, say 40 with a cycle of
	 * 28, drops to 28 on the next right tap.
	 */
	private int _beforeDays = 0;
	private int _duration = PeriodModel.DEFAULT_DURATION;
	private int _cycle = PeriodModel.DEFAULT_CYCLE;

	private TextView _beforeDaysTxt;
	private TextView _durationTxt;
	private TextView _cycleTxt;
	/**
	 * Built once in onCreate, so saving counts back from the day the screen opened.
	 */
	private VDate _today;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_setting);
		// CalendarUtil counts months from 1, as VDate.create expects, so a real date never yields
		// null here.
		_today = VDate.create(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDate());

		PeriodModel model = PeriodModel.getInstance();
		// init loads the files only on its first call, so this screen works even when it is the
		// first to touch the model.
		model.init(this);
		VPeriod latest = model.getLatestPeriod();
		if (latest != null) {
			// The latest start 10 days ago gives 10; a start after today gives a negative compare,
			// clamped to 0.
			_beforeDays = Math.max(0, _today.compare(latest.getStartDate()));
			_duration = model.getDefaultDuration();
			_cycle = model.getCyclePeriod();
		}

		_beforeDaysTxt = (TextView) findViewById(R.id.period_before_day_content);
		_durationTxt = (TextView) findViewById(R.id.period_duration_days_content);
		_cycleTxt = (TextView) findViewById(R.id.period_all_day_content);
		// One listener serves all eight buttons, and onClick tells them apart by id.
		int[] clickIds = { R.id.period_setting_title_btn_back, R.id.period_edit_title_btn_save,
				R.id.period_before_day_left, R.id.period_before_day_right,
				R.id.period_duration_days_left, R.id.period_duration_days_right,
				R.id.period_all_days_left, R.id.period_all_days_right };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
		showValues();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.period_setting_title_btn_back:
			// Returns rather than breaks, so showValues is skipped once the screen is finishing.
			finish();
			return;
		case R.id.period_edit_title_btn_save:
			save();
			return;
		case R.id.period_before_day_left:
			_beforeDays = Math.max(0, _beforeDays - 1);
			break;
		case R.id.period_before_day_right:
			// Capped at the cycle: with cycle 28 and 28 days ago, a tap leaves 28.
			_beforeDays = Math.min(_cycle, _beforeDays + 1);
			break;
		case R.id.period_duration_days_left:
			_duration = Math.max(MIN_DURATION, _duration - 1);
			break;
		case R.id.period_duration_days_right:
			_duration = Math.min(MAX_DURATION, _duration + 1);
			break;
		case R.id.period_all_days_left:
			_cycle = Math.max(MIN_CYCLE, _cycle - 1);
			// Lowering the cycle pulls days-ago under it: cycle 25 and 25 days ago become cycle 24
			// and 24 days ago.
			_beforeDays = Math.min(_cycle, _beforeDays);
			break;
		case R.id.period_all_days_right:
			_cycle = Math.min(MAX_CYCLE, _cycle + 1);
			break;
		default:
			break;
		}
		// Every counter change is redrawn here; back and save returned above.
		showValues();
	}

	private void showValues() {
		_beforeDaysTxt.setText(String.valueOf(_beforeDays));
		_durationTxt.setText(String.valueOf(_duration));
		_cycleTxt.setText(String.valueOf(_cycle));
	}

	private void save() {
		PeriodModel model = PeriodModel.getInstance();
		model.init(this);
		// With 3 days ago the start is today minus 3, and saveSetting sets the end to start plus
		// duration minus one.
		model.saveSetting(_today.addDays(-_beforeDays), _duration, _cycle);

		Intent result = new Intent();
		result.putExtra(PeriodIndexActivity.PERIOD_SETTING_RESULT_BOOL_KEY,
				getIntent().getBooleanExtra(INTENT_BOOL_FIRST_SETTING, false));
		// Only save sets RESULT_OK; back finishes without setting a result, so the caller gets
		// RESULT_CANCELED.
		setResult(RESULT_OK, result);
		finish();
	}
}
