/*
 * Drives two library screens through Robolectric as an app would: the phone code activity is
 * started with a Recorder passed in its intent, and the progress dialog is built on a plain
 * activity. Recorder appends each strategy callback to the shared calls list, which setUp empties
 * before each test, so the assertions can check which callbacks ran, in what order, against the
 * widgets' state and the main looper's clock.
 */
package com.obrabex.apps.periodhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrabex.apps.matrix.account.register.PhoneRegisterValidateActivity;
import com.obrabex.apps.matrix.account.register.validate.IActionStragegy;
import com.obrabex.apps.matrix.dialog.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J18 (phone code screen) and J19 (progress dialog), as a caller of the library uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Static so that callbacks land here whichever Recorder instance the screen ends up calling
	 * after reading the intent extra; it outlives a single test, hence the clear in setUp.
	 */
	static final List<String> calls = new ArrayList<String>();

	/**
	 * Supplies the number and tip shown on screen and records fetchCode, comfirm with its code,
	 * and quit as strings.
	 */
	static class Recorder implements IActionStragegy {
		public String getPhoneNum() {
			return "13800000000";
		}

		public String getTips() {
			return "code sent";
		}

		public void fetchCode(Activity activity) {
			calls.add("fetchCode");
		}

		public void comfirm(Activity activity, String code) {
			calls.add("comfirm " + code);
		}

		public void quit() {
			calls.add("quit");
		}
	}

	@Before
	public void setUp() {
		calls.clear();
	}

	@Test
	public void phoneCodeScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRegisterValidateActivity.class)
				.putExtra(PhoneRegisterValidateActivity.INTENT_FLAG_STRAGEGY_IACTIONSTRAGEGY, new Recorder());
		Activity screen = Robolectric.buildActivity(PhoneRegisterValidateActivity.class, intent).setup().get();
		assertEquals("13800000000", ((TextView) screen.findViewById(R.id.phone_register_validate_tip)).getText().toString());
		assertEquals("code sent", ((TextView) screen.findViewById(R.id.phone_register_layout_validate_tips_tail)).getText().toString());

		EditText input = (EditText) screen.findViewById(R.id.phone_register_validate_number_input);
		// Three digits are rejected: the screen toasts the wrong-code message and calls no
		// strategy method, while four digits reach comfirm.
		input.setText("123");
		screen.findViewById(R.id.phone_register_validate_title_btn_submit).performClick();
		assertEquals(screen.getString(R.string.phone_input_code_wrong), ShadowToast.getTextOfLatestToast());
		assertTrue(calls.isEmpty());
		input.setText("1234");
		screen.findViewById(R.id.phone_register_validate_title_btn_submit).performClick();
		assertEquals(Arrays.asList("comfirm 1234"), calls);

		Button refetch = (Button) screen.findViewById(R.id.phone_register_validate_refetch_code);
		// The refetch countdown runs from setup without a recorded fetchCode; 1.5 seconds in, the
		// button is disabled and its label carries 58.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(refetch.isEnabled());
		assertEquals("重新获取(58)", refetch.getText().toString());
		// Sixty more seconds end the countdown, and a click disables the button again and records
		// one fetchCode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(refetch.isEnabled());
		assertEquals("重新获取", refetch.getText().toString());
		refetch.performClick();
		assertFalse(refetch.isEnabled());
		assertEquals(Arrays.asList("comfirm 1234", "fetchCode"), calls);

		// Back finishes the activity and reports quit as the third recorded call.
		screen.findViewById(R.id.phone_register_validate_title_btn_back).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("quit", calls.get(2));
	}

	@Test
	public void progressDialogText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialog dialog = new ProgressDialog(activity);
		TextView text = (TextView) dialog.findViewById(R.id.dialog_progress_text);
		assertEquals("0", text.getText().toString());

		// A progress of 130 comes out as 100 in both the text, between the given prefix and
		// suffix, and the bar, so values above 100 are capped.
		dialog.updateProgress(130, "下载中 ", "%");
		assertEquals("下载中 100%", text.getText().toString());
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.dialog_progress_bar)).getProgress());
	}
}
