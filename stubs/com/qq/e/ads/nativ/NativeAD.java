/*
 * Stand-in for the GDT native ad SDK. The ad service is not rebuilt: a load answers at once, on
 * the caller's thread, with the ads that a test's own call to setAds gave it, else with onNoAD.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

	public static final int ERROR_NO_AD = 501;

	private static List<NativeADDataRef> _ads = new ArrayList<NativeADDataRef>();
	public static int loadCount = 0;

	public interface NativeAdListener {
		void onADLoaded(List<NativeADDataRef> dataRefs);

		void onADStatusChanged(NativeADDataRef dataRef);

		void onNoAD(int errorCode);
	}

	private final NativeAdListener _listener;

	public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
		_listener = listener;
	}

	/** Only a test's own call gives the stand-in ads to serve. */
	public static void setAds(List<NativeADDataRef> ads) {
		_ads = new ArrayList<NativeADDataRef>(ads);
	}

	public void loadAD(int count) {
		loadCount++;
		if (_ads.isEmpty()) {
			_listener.onNoAD(ERROR_NO_AD);
			return;
		}
		_listener.onADLoaded(new ArrayList<NativeADDataRef>(_ads.subList(0, Math.min(count, _ads.size()))));
	}
}
