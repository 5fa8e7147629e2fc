/*
 * Shows a native ad as a banner with its title and description. initContentView inflates the
 * banner layout and keeps its two text views, and onRender fills them from the render entity.
 */
package com.obrabex.apps.matrix.advert;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;

/**
 * A banner showing a native ad's title and description.
 */
public class GdtBannerView extends PaidAdBaseView {

	/**
	 * Set only by initContentView, so onRender needs that to have run first or these are still
	 * null.
	 */
	private TextView _title;
	private TextView _desc;

	public GdtBannerView(Context context) {
		super(context);
	}

	@Override
	protected void initContentView() {
		// setContentView hands back the inflated layout, and the two text views are looked up
		// inside it.
		View content = setContentView(R.layout.layout_gdt_banner);
		_title = (TextView) content.findViewById(R.id.gdt_banner_txt_title);
		_desc = (TextView) content.findViewById(R.id.gdt_banner_txt_desc);
	}

	@Override
	protected void onRender(AbsPaidAdRenderEntity renEntity) {
		_title.setText(renEntity.getTitle());
		_desc.setText(renEntity.getDesc());
	}
}
