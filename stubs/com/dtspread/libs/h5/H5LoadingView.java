/*
 * Stand-in for the dtspread SDK's loading view: an image above a line of text, shown while a
 * page loads.
 */
package com.dtspread.libs.h5;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class H5LoadingView extends LinearLayout {

	private final ImageView _image;
	private final TextView _text;

	public H5LoadingView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		_image = new ImageView(context);
		_text = new TextView(context);
		addView(_image);
		addView(_text);
	}

	public void setLoadingDrawable(int resId) {
		_image.setImageResource(resId);
	}

	public void setLoadingStr(String text) {
		_text.setText(text);
	}
}
