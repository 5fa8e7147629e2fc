/*
 * Base layout for an ad slot. It inflates a frame holding a ViewStub, and the subclass picks its
 * content layout through setContentView from initContentView. render shows the entity, reports
 * exposure and hands it to onRender. A click anywhere on the view goes to the current entity.
 */
package com.obrabex.apps.matrix.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.obrabex.apps.periodhelper.R;

public abstract class PaidAdBaseView extends RelativeLayout {
	
	private AbsPaidAdRenderEntity _renEntity;
	private ViewStub _contentStub;
	private View _contentView;
	
	private OnClickListener _clickListener = new OnClickListener();
	
	public PaidAdBaseView(Context context) {
		super(context);
		initView();
	}
	
	public PaidAdBaseView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public PaidAdBaseView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		initView();
	}

	protected abstract void initContentView();
	
	protected abstract void onRender(AbsPaidAdRenderEntity renEntity);
	
	private void initView() {
		inflate(getContext(), R.layout.layout_gdt_base, this);
		_contentStub = (ViewStub)findViewById(R.id.gdt_base_vsb_content);
		// This abstract call runs inside the superclass constructor, before the subclass's own
		// field initialisers. _contentView is set only if the subclass calls setContentView here.
		initContentView();	
		
		setOnClickListener(_clickListener);
	}
	
	protected View setContentView(int layoutId) {
		_contentStub.setLayoutResource(layoutId);
		// A ViewStub inflates only once, so setContentView can be called a single time per view.
		_contentView = _contentStub.inflate();
		return _contentView;
	}
	
	public final void render(AbsPaidAdRenderEntity renEntity) {
		// A null entity hides the content, skips exposure reporting and drops the shown ad.
		if(null == renEntity) {
			_renEntity = null;
			_contentStub.setVisibility(View.GONE);
			return;
		}
		_renEntity = renEntity;
		// After inflation the stub passes this visibility on to the inflated content.
		_contentStub.setVisibility(View.VISIBLE);
		// Exposure is reported on every render call, even when the same entity is rendered again.
		_renEntity.onExposured(_contentView);
		
		onRender(_renEntity);
	}
	
	private class OnClickListener implements android.view.View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Clicks while no ad is rendered are ignored.
			if(null == _renEntity) {
				return;
			}
			_renEntity.onClick(_contentView);
		}
	}

}
