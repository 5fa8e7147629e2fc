/*
 * Builds a centered message dialog with an ok button and an optional cancel button. Both buttons
 * report to one Callback, which cannot be null because the click handlers call it without a check.
 * onOk decides whether the dialog stays open, and cancel always closes the dialog before onCancel
 * runs.
 */
package com.obrabex.apps.periodhelper.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.libs.common.ui.DialogFactory;

/**
 * A message with an ok button and, unless its text is null, a cancel button.
 */
public class GmqAlertDialog {

	public interface Callback {
		/**
		 * @return true to keep the dialog open
		 */
		boolean onOk();

		/**
		 * Runs after the dialog is already dismissed.
		 */
		void onCancel();
	}

	private final Dialog _dialog;

	public GmqAlertDialog(Context context, String message, String okText, String cancelText,
			final Callback callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_gmq_alert, null);
		TextView msg = (TextView) view.findViewById(R.id.dialog_common_msg);
		Button ok = (Button) view.findViewById(R.id.dialog_common_ok);
		Button cancel = (Button) view.findViewById(R.id.dialog_common_cancel);
		msg.setText(message);
		ok.setText(okText);
		// A null cancelText hides the button entirely, so onCancel can then never be called.
		if (cancelText == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
		}
		_dialog = DialogFactory.createCenterDialog(context, view, R.style.custom_dialog,
				WindowManager.LayoutParams.WRAP_CONTENT, 0.5F, true);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes only when onOk returns false; true leaves it showing, for
				// example so input can be fixed.
				if (!callback.onOk()) {
					_dialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before onCancel, so the callback sees a closed dialog.
				_dialog.dismiss();
				callback.onCancel();
			}
		});
	}

	public void show() {
		_dialog.show();
	}
}
