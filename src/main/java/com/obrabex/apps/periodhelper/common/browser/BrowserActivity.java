/*
 * Web page activity whose launch method passes the title and url as extras, and whose overrides
 * restyle the icon, back button and loading indicator with app drawables.
 */
package com.obrabex.apps.periodhelper.common.browser;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import com.dtspread.libs.h5.H5Activity;
import com.dtspread.libs.h5.H5LoadingView;
import com.obrabex.apps.periodhelper.R;

public class BrowserActivity extends H5Activity {

	public static void launch(Activity activity, String title, String url) {

		Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	@Override
	protected void initIconButton(ImageButton button) {

		super.initIconButton(button);
		
		// Padding is cleared after the base setup, so the app icon fills the button.
		button.setPadding(0, 0, 0, 0);
		
		button.setImageResource(R.drawable.h5_app_icon);
	}

	@Override
	protected void initBackButton(ImageButton button) {

		// The base back button setup is not called here; only the image is set.
		button.setImageResource(R.drawable.icon_arrow);
	}

	@Override
	protected void initLoadingView(H5LoadingView loadingIndicator) {

		loadingIndicator.setLoadingDrawable(R.drawable.is_downloading);

		loadingIndicator.setLoadingStr("正在加载中");
	}
	
}
