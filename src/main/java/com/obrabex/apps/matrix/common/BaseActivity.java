/*
 * Base activity that reports each page's visible span to two analytics agents on resume and pause,
 * and records whether onDestroy has run, so callers can check hasBeenDestroyed before touching the
 * activity.
 */
package com.obrabex.apps.matrix.common;

import android.support.v4.app.FragmentActivity;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
	
	/**
	 * Set once in onDestroy and never reset, so it only goes from false to true.
	 */
	private boolean		destroyed = false;

	@Override
	protected void onResume() {
		
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		// The simple class name labels the page, so each subclass reports under its own name.
		StatService.trackBeginPage(this, getClass().getSimpleName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		
		StatService.trackEndPage(this, getClass().getSimpleName());
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		destroyed = true;
	}
	
	public boolean hasBeenDestroyed() {
		
		return destroyed;
	}

}
