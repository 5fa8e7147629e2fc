/*
 * Keeps a queue of native ads loaded through the NativeAD SDK and hands them out one at a time.
 * The constructor starts a first request for up to 10 ads. getAdData takes entries from the front
 * and throws away expired ones. It asks for more when the queue is empty or holds 3 or fewer.
 * _isLoading keeps one request in flight; the listener clears it and appends what arrives.
 */
package com.obrabex.apps.matrix.advert;

import android.content.Context;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.obrabex.libs.common.util.SwitchLogger;

import java.util.LinkedList;
import java.util.List;

public class GdtModel implements IPaidAdModel {
	
	private static final int CACHE_DATA_NUM = 10;
	//现在小于等于3就请求
	private static final int LESS_CACHE_DATA_NUM = 3;
	
	private boolean _isLoading = false;
	
	private Context _context;
	
	private List<GdtRenderEntity> _cacheList = new LinkedList<GdtRenderEntity>();
	
	private final String _appId;
	private final String _advertId;
	
	public GdtModel(Context context,String appId,String advertId) {
		_appId = appId;
		_advertId = advertId;
		init(context);
	}
	
	private void init(Context context) {
		// The application context is kept for later loads, because it outlives any single
		// activity.
		_context = context.getApplicationContext();
		loadGdtData(_context);
	}
	
	@Override
	public AbsPaidAdRenderEntity getAdData() {
		AbsPaidAdRenderEntity res = null;
		if(null == _context) {
			log("get gdt data when gdt model has not init");
			return res;
		}
		
		// With an empty queue this call returns null, and the load it starts only helps later
		// calls.
		if(null == _cacheList || 0 >= _cacheList.size()) {
			loadGdtData(_context);
			return res;
		}
		
		// skip expired entries, at most 20 per call
		int maxLoopNum = 20;
		// Expired entries are removed for good. For example, with three expired entries ahead of a
		// fresh one, four are removed and the fourth is returned. If every entry checked has
		// expired, the result is null.
		do {
			res = _cacheList.remove(0);
			if(null != res && res.isAvailabel()) {
				break;
			}
			log("loop cause current disavailabel,loop num:" + maxLoopNum);
			res = null;
			maxLoopNum--;
		} while(_cacheList.size() > 0 && maxLoopNum > 0);
		
		loadMoreIfNeed(_context);
		
		return res;
	}
	
	private void loadMoreIfNeed(Context context) {
		log("load more with cache size:" + _cacheList.size());	
		// For example, 5 entries left starts no load, while 3 left starts one.
		if(_cacheList.size() <= LESS_CACHE_DATA_NUM) {
			loadGdtData(context);
		}
	}
	
	private void loadGdtData(Context context) {
		if(_isLoading) {
			log("load gdt when isloading");
			return;
		}
		
		_isLoading = true;
		new NativeAD(context, _appId, _advertId, new ADListener())
		.loadAD(CACHE_DATA_NUM);
	}
	
	private void addAdData(List<NativeADDataRef> dataRefs) {
		// At most 10 entries are added per batch, even if the SDK returns more.
		for(int i = 0;i < dataRefs.size() && i < CACHE_DATA_NUM;i++) {
			_cacheList.add(new GdtRenderEntity(dataRefs.get(i)));
		}
		log("after add ad size:" + _cacheList.size());
	}
	
	private class ADListener implements NativeAD.NativeAdListener {

		@Override
		public void onADLoaded(List<NativeADDataRef> dataRefs) {
			// The flag is cleared before the empty check, so an empty result still allows the next
			// request.
			_isLoading = false;
			if(null == dataRefs || 0 >= dataRefs.size()) {
				return;
			}
			log("get ad succ with size:" + dataRefs.size());
			addAdData(dataRefs);
		}

		@Override
		public void onADStatusChanged(NativeADDataRef dataRef) {
			log("get ad on status changed:" + dataRef.getProgress());
		}

		@Override
		public void onNoAD(int errorCode) {
			_isLoading = false;
			log("get ad on no ad,error code :" + errorCode);
		}
		
	}

	private void log(String msg) {
		SwitchLogger.d(GdtModel.class.getSimpleName(), msg);
	}


}
