/*
 * The home screen's popup menu with two items. A tap on either item closes the popup first.
 * Settings is started for a result under PeriodIndexActivity.REQUEST_CODE_APP_SETTINT, so the
 * result returns to the activity that owns the popup. Share reports the action, then opens a
 * chooser for plain-text sharing.
 */
package com.obrabex.apps.periodhelper.common.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.period.PeriodActionReporter;
import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.obrabex.apps.periodhelper.period.SetActivity;

/**
 * The home screen's "more" menu: settings and share.
 */
public class MorePopupWindow extends PopupWindow implements View.OnClickListener {

	private final Activity _activity;

	public MorePopupWindow(Activity activity) {
		// Both dimensions wrap the inflated menu, and the trailing true makes the popup focusable
		// so it takes the key and touch input while it is open.
		super(LayoutInflater.from(activity).inflate(R.layout.popup_more, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		_activity = activity;
		// a background lets a touch outside close the popup
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside the popup reach it, and with the background set above, those touches
		// close it.
		setOutsideTouchable(true);
		// Both items go to the one onClick, which tells them apart by view id.
		getContentView().findViewById(R.id.popup_set_txt).setOnClickListener(this);
		getContentView().findViewById(R.id.popup_share_txt).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Closed first, so the popup is not left over the settings screen or the chooser.
		dismiss();
		switch (view.getId()) {
		case R.id.popup_set_txt:
			_activity.startActivityForResult(new Intent(_activity, SetActivity.class),
					PeriodIndexActivity.REQUEST_CODE_APP_SETTINT);
			break;
		case R.id.popup_share_txt:
			// Reported when the chooser opens, whether or not anything is actually shared.
			PeriodActionReporter.createEditor(_activity).report(PeriodActionReporter.PERIOD_SHARE_APP);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, _activity.getString(R.string.period_share_text));
			// The chooser carries the popup_share_txt string as its title, and the shared text
			// comes from period_share_text.
			_activity.startActivity(Intent.createChooser(share, _activity.getString(R.string.popup_share_txt)));
			break;
		default:
			break;
		}
	}
}
