/*
 * Wraps one SDK ad record and passes exposure, clicks and display getters through to it. It
 * records its creation time so that it expires after 30 minutes.
 */
package com.obrabex.apps.matrix.advert;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

public class GdtRenderEntity extends AbsPaidAdRenderEntity {
	private static final int AVAILABLE_TIME = 30 * 60 * 1000;
	
	private NativeADDataRef _dataRef;
	private long _createTime;
	
	GdtRenderEntity(NativeADDataRef dataRef) {
		_dataRef = dataRef;
		_createTime = System.currentTimeMillis();
	}

	@Override
	void onExposured(View view) {
		_dataRef.onExposured(view);
	}

	@Override
	void onClick(View view) {
		_dataRef.onClicked(view);
	}

	@Override
	public String getIcon() {
		return _dataRef.getIconUrl();
	}

	@Override
	public String getTitle() {
		return _dataRef.getTitle();
	}

	@Override
	public String getDesc() {
		return _dataRef.getDesc();
	}

	@Override
	public String getPic() {
		return _dataRef.getImgUrl();
	}

	@Override
	public long getCreateTime() {
		return _createTime;
	}

	@Override
	boolean isAvailabel() {
		// The limit is 1,800,000 ms: an entry made 29 minutes ago is still available, and one made
		// 30 or more minutes ago is not.
		return (System.currentTimeMillis() - _createTime) < AVAILABLE_TIME;
	}

	@Override
	public int getStarNum() {
		return _dataRef.getAPPScore();
	}

	@Override
	public long getDownLoadNum() {
		return _dataRef.getDownloadCount();
	}
}
