/*
 * Lists the chosen day's symptoms in rows that show only each symptom's name. Rows are recycled,
 * and each row's text is set from the symptom at its position.
 */
package com.obrabex.apps.periodhelper.period.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.period.symptom.ItemSymptomEntity;

import java.util.List;

/**
 * The chosen day's symptoms, by name.
 */
public class PeriodDetailSymptomAdapter extends BaseAdapter {

	private final Context _context;
	/**
	 * Held by reference and never copied, so it must not be null. Later changes to the list show
	 * after notifyDataSetChanged.
	 */
	private final List<ItemSymptomEntity> _symptoms;

	public PeriodDetailSymptomAdapter(Context context, List<ItemSymptomEntity> symptoms) {
		_context = context;
		_symptoms = symptoms;
	}

	@Override
	public int getCount() {
		return _symptoms.size();
	}

	@Override
	public Object getItem(int position) {
		return _symptoms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to reuse; the name is reset on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.item_period_detail_symptom, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_period_detail_symptom_text);
		name.setText(_symptoms.get(position).getName());
		return convertView;
	}
}
