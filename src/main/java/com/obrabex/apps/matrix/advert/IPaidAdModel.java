/*
 * Supplies one ad entity at a time for a view to render.
 */
package com.obrabex.apps.matrix.advert;

public interface IPaidAdModel {
	
	/**
	 * data可能为null，需处理
	 * */
	AbsPaidAdRenderEntity getAdData();

}
