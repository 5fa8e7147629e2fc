/*
 * Stand-in for the dtspread SDK's web page screen: a title bar (back button, the "title" extra,
 * an icon button) over a WebView that loads the "url" extra, covered by the loading view until
 * the page has finished. Subclasses dress the buttons and the loading view.
 */
package com.dtspread.libs.h5;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class H5Activity extends Activity {

	protected WebView webView;
	protected TextView titleView;
	protected H5LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setBackgroundColor(Color.rgb(0xE9, 0x52, 0x7A));
		ImageButton back = new ImageButton(this);
		titleView = new TextView(this);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setText(getIntent().getStringExtra("title"));
		ImageButton icon = new ImageButton(this);
		titleBar.addView(back);
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(icon);
		root.addView(titleBar);

		FrameLayout content = new FrameLayout(this);
		webView = new WebView(this);
		loadingView = new H5LoadingView(this);
		loadingView.setBackgroundColor(Color.WHITE);
		content.addView(webView);
		content.addView(loadingView);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		initBackButton(back);
		initIconButton(icon);
		initLoadingView(loadingView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	protected void initIconButton(ImageButton button) {
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setBackgroundColor(Color.TRANSPARENT);
	}

	protected void initBackButton(ImageButton button) {
		button.setBackgroundColor(Color.TRANSPARENT);
	}

	protected void initLoadingView(H5LoadingView loadingView) {
	}
}
