package com.obrabex.apps.matrix.advert;

import android.app.Activity;
import android.view.View;

import com.qq.e.appwall.APPWall;

/**
 * The app's ad places: a native banner and the app wall.
 */
public class Advert {

	public static View getBannerAdView(Activity activity, String appId, String posId) {
		GdtBannerView view = new GdtBannerView(activity);
		view.render(new GdtModel(activity, appId, posId).getAdData());
		return view;
	}

	public static void showAppwall(Activity activity, String appId, String posId) {
		new APPWall(activity, appId, posId).doShowAppWall();
	}
}
