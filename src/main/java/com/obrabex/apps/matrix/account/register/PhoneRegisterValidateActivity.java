/*
 * Runs the screen where a user types the verification code sent to a phone number. All behaviour
 * comes from an IActionStragegy, which arrives as a Serializable extra in the launch Intent. That
 * strategy supplies the tip texts and handles code refetch, code confirmation and quitting. A
 * 60-second countdown keeps the refetch button disabled. It starts when the screen opens and
 * restarts on every refetch click. Submit passes the code on only when it has exactly four
 * characters.
 */
package com.obrabex.apps.matrix.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.matrix.account.register.validate.IActionStragegy;
import com.obrabex.apps.matrix.common.BaseActivity;
import com.obrabex.libs.common.ui.Tip;

public class PhoneRegisterValidateActivity extends BaseActivity {	
	
	public static final String INTENT_FLAG_STRAGEGY_IACTIONSTRAGEGY = "action_stragegy";
	
	private static final String LOG_TAG = PhoneRegisterValidateActivity.class.getSimpleName();
	
	/**
	 * The countdown runs 60,000 ms with a tick each 1,000 ms.
	 */
	private static final int COUNT_DOWN_TIME = 60 * 1000;
	private static final int COUNT_DOWN_INTERVAL = 1 * 1000;
	
	private IActionStragegy _actionStragegy;
	private Button _refetchBtn;
	private CountDownTimer _counter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_phone_register_validate);
		
		// This must run before initView, because initValidateTip, the click handlers and tryToQuit
		// all call into _actionStragegy.
		initStragegy();
		
		initView();
	}
	
	private void initStragegy() {
		Intent intent = getIntent();
		_actionStragegy = (IActionStragegy)intent.getSerializableExtra(INTENT_FLAG_STRAGEGY_IACTIONSTRAGEGY);
	}
	
	private void initView() {
		initBackBtn();
		
		initValidateTip();
		
		initRefetch();
		
		initSubmit();
		
		startCounter();
	}
	
	private void startCounter() {		
		String btnText = getResources().getString(R.string.phone_code_refetch);
		// Each call stores a new timer in _counter. The RefetchCounter constructor disables the
		// button, so a refetch click can only follow a countdown that has already finished.
		_counter = new RefetchCounter(COUNT_DOWN_TIME,COUNT_DOWN_INTERVAL,btnText).start();
	}
	
	@Override
	protected void onDestroy() {
		// _counter is always set here, because onCreate reaches startCounter through initView.
		_counter.cancel();
		super.onDestroy();
	}
	
	private void initRefetch() {
		_refetchBtn = (Button)findViewById(R.id.phone_register_validate_refetch_code);
		_refetchBtn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// The countdown restarts before the fetch, so the button is disabled at once and
				// cannot be tapped again while the request is made.
				startCounter();
				_actionStragegy.fetchCode(PhoneRegisterValidateActivity.this);
			}
		});
	}
	
	private void initSubmit() {
		OnSubmitClickListener submitListener = new OnSubmitClickListener();
		ImageButton registerValidate = (ImageButton)findViewById(R.id.phone_register_validate_title_btn_submit);
		registerValidate.setOnClickListener(submitListener);
	}
	
	private void initValidateTip() {	
		TextView tip = (TextView)findViewById(R.id.phone_register_validate_tip);
		tip.setText(_actionStragegy.getPhoneNum());
		
		TextView tipTrail = (TextView)findViewById(R.id.phone_register_layout_validate_tips_tail);
		tipTrail.setText(_actionStragegy.getTips());
	}
	
	private void initBackBtn() {
		ImageButton backBtn = (ImageButton)findViewById(R.id.phone_register_validate_title_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryToQuit();
			}
		});
	}
	
	/**
	 * Both the title back button and the hardware back key come here: the activity finishes and
	 * the strategy is told to quit.
	 */
	private void tryToQuit() {
		finish();
		_actionStragegy.quit();
	}
	
	private String getInput(int id) {
		EditText et = (EditText)findViewById(id);
		String input = et.getText().toString();
		
		return input;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so super.onKeyDown never sees it.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			tryToQuit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class OnSubmitClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			String code = getInput(R.id.phone_register_validate_number_input);
						
			// For example, "1234" is sent to the strategy, while "123" or "12345" only shows the
			// wrong-code tip.
			if(null != code && 4 == code.length()) {
				_actionStragegy.comfirm(PhoneRegisterValidateActivity.this, code);
			}
			else {
				Tip.show(PhoneRegisterValidateActivity.this,R.string.phone_input_code_wrong);
			}		
		}	
	}
	
	private class RefetchCounter extends CountDownTimer{
		
		private String _btnText;
		
		public RefetchCounter(long millisInFuture, long countDownInterval, String btnText) {
			super(millisInFuture, countDownInterval);
			_btnText = btnText;
			// The button stays disabled until onFinish turns it back on.
			_refetchBtn.setEnabled(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45,300 ms left becomes 45 and the label reads as the
			// base text followed by "(45)".
			int seconds = (int)(millisUntilFinished / 1000);
			_refetchBtn.setTextColor(getResources().getColor(R.color.register_validate_refresh_btn_disable));
			_refetchBtn.setText(_btnText + "("  +  String.valueOf(seconds)+ ")");
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the plain label and the enabled colour come back.
			_refetchBtn.setTextColor(getResources().getColor(R.color.register_validate_refresh_btn_enable));
			_refetchBtn.setText(_btnText);
			_refetchBtn.setEnabled(true);
		}
		
	}
}
