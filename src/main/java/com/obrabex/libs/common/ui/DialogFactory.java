/*
 * Builds a Dialog but does not show it. The window's attributes are read, changed and written back
 * with setAttributes, so the width, wrap-content height and dim amount take effect.
 */
package com.obrabex.libs.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogFactory {

	/**
	 * A dialog of the given style holding the view, centred, of that width, dimming behind it.
	 */
	public static Dialog createCenterDialog(Context context, View view, int style, int width,
			float dimAmount, boolean cancelable) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Android takes 0 as no dimming and 1 as fully dark; it only matters because
		// FLAG_DIM_BEHIND was added above.
		lp.dimAmount = dimAmount;
		window.setAttributes(lp);
		// With false, the back key does not dismiss the dialog.
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
