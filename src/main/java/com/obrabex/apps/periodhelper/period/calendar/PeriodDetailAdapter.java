/*
 * Draws a month page's grid cells from PeriodDetailData. The list it draws is the same one held by
 * the page's CalendarData, so the pager's tap handler can change cells and then call
 * notifyDataSetChanged. getView sets every part of a reused cell on each path, so a recycled view
 * carries no state from its last cell. The background shows selection, the inner layout's colour
 * shows the state, the left icon marks a start or end, and the right icon marks a day with a
 * record.
 */
package com.obrabex.apps.periodhelper.period.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;

import java.util.List;

/**
 * The day cells of one month page. Its list is the page's own: setData refills it in place.
 */
public class PeriodDetailAdapter extends BaseAdapter {

	private final Context _context;
	/**
	 * Never replaced, only refilled, so any other holder of this list keeps seeing the current
	 * cells.
	 */
	private final List<PeriodDetailData> _data;

	public PeriodDetailAdapter(Context context, List<PeriodDetailData> data) {
		_context = context;
		_data = data;
	}

	/**
	 * Copies into the existing list rather than swapping it, which keeps the CalendarData
	 * reference valid.
	 */
	public void setData(List<PeriodDetailData> data) {
		_data.clear();
		_data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled, which is why each branch below resets the text, both icons and the
		// backgrounds.
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_period_detail, parent, false);
		}
		PeriodDetailData data = _data.get(position);
		TextView day = (TextView) convertView.findViewById(R.id.item_period_day);
		ImageView marker = (ImageView) convertView.findViewById(R.id.item_period_left_icon);
		ImageView record = (ImageView) convertView.findViewById(R.id.item_period_right_icon);
		View layout = convertView.findViewById(R.id.item_period_layout);

		// the selection frames the cell, whose own colour tells its state
		convertView.setBackgroundResource(data.isSelected() ? R.color.cell_selected : R.color.white);
		// An empty padding cell: blank text, no icons and a plain background, whatever the reused
		// view showed before.
		if (data.getDay() == 0) {
			day.setText("");
			marker.setVisibility(View.GONE);
			record.setVisibility(View.GONE);
			layout.setBackgroundResource(R.color.white);
			return convertView;
		}

		day.setText(String.valueOf(data.getDay()));
		// Today's number is drawn in deep blue and every other day in black.
		day.setTextColor(_context.getResources().getColor(
				data.isToday() ? R.color.blue_deep : R.color.black));

		int background;
		// STATE_NONE, or any value not listed, falls through to cell_normal.
		if (data.getState() == PeriodDetailData.STATE_PERIOD) {
			background = R.color.red_normal;
		} else if (data.getState() == PeriodDetailData.STATE_FORECAST) {
			background = R.color.light_red;
		} else if (data.getState() == PeriodDetailData.STATE_EASY_PREGNANCY) {
			background = R.color.period_easy_pregnancy;
		} else {
			background = R.color.cell_normal;
		}
		layout.setBackgroundResource(background);

		// Start takes precedence: a one-day period flagged as both start and end shows only the
		// start icon.
		if (data.isPeriodStart()) {
			marker.setImageResource(R.drawable.period_start);
			marker.setVisibility(View.VISIBLE);
		} else if (data.isPeriodEnd()) {
			marker.setImageResource(R.drawable.period_over);
			marker.setVisibility(View.VISIBLE);
		} else {
			marker.setVisibility(View.GONE);
		}
		record.setVisibility(data.isHasRecord() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
