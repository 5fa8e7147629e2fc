/*
 * Keeps at most one loading dialog in a static field. create first closes any dialog that is still
 * showing, then shows a new one. cancel closes it, and calling cancel again, or with nothing
 * shown, does nothing.
 */
package com.obrabex.apps.periodhelper.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.libs.common.ui.DialogFactory;

/**
 * The one loading dialog: create shows it (closing any earlier one), cancel closes it.
 */
public class GmqLoadingDialog {

	private static Dialog _dialog;

	public static void create(Activity activity) {
		cancel();
		View view = LayoutInflater.from(activity).inflate(R.layout.common_progress_dialog, null);
		_dialog = DialogFactory.createCenterDialog(activity, view, R.style.custom_dialog,
				WindowManager.LayoutParams.WRAP_CONTENT, 0.5F, false);
		_dialog.show();
	}

	public static void cancel() {
		if (_dialog != null) {
			_dialog.dismiss();
			// Cleared so a later cancel or create does not dismiss the same dialog twice.
			_dialog = null;
		}
	}
}
