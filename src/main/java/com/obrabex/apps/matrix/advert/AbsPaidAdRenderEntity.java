/*
 * Describes one ad that a view can render: hooks report exposure and clicks, getters give display
 * data, and isAvailabel tells whether it is still shown.
 */
package com.obrabex.apps.matrix.advert;

import android.view.View;

public abstract class AbsPaidAdRenderEntity {
	
	abstract void onExposured(View view);
	
	abstract void onClick(View view);
	
	public abstract int getStarNum();
	
	public abstract long getDownLoadNum();
	
	public abstract String getIcon();
	
	public abstract String getTitle();
	
	public abstract String getDesc();
	
	public abstract String getPic();
	
	public abstract long getCreateTime();
	
	abstract boolean isAvailabel();
}
