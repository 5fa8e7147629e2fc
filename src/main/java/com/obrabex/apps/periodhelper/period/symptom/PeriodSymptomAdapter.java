/*
 * Adapts a list of symptom entities to list rows, each showing a name, a checkbox and a separator
 * line. getView reuses recycled rows through a holder kept in each row's tag, fills the row from
 * the entity at that position and writes checkbox clicks straight back into that entity. As a
 * result, the list passed in by the caller holds the ticked state the user sees.
 */
package com.obrabex.apps.periodhelper.period.symptom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;

import java.util.List;

public class PeriodSymptomAdapter extends BaseAdapter {
    private Context context = null;
    private List<ItemSymptomEntity> entities = null;

    /**
     * Private, which leaves the two-argument constructor as the only way to build an adapter, with
     * both a context and a list.
     */
    private PeriodSymptomAdapter() {
    }

    public PeriodSymptomAdapter(Context context, List<ItemSymptomEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index itself serves as the id; no id stored in the entity is used here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemPeriodSymptomView view = null;
        // A null convertView means there is no recycled row. A new holder is inflated and stored
        // in the tag, so a later reuse can fetch its child views from the tag.
        if (convertView == null) {
            view = new ItemPeriodSymptomView();

            convertView = view.view;
            convertView.setTag(view);
        } else {
            view = (ItemPeriodSymptomView) convertView.getTag();
        }

        // The separator is hidden only under the last row. It must be set back to VISIBLE
        // otherwise, because a recycled row may last have been shown in the last position.
        if (position == entities.size() - 1) {
            view.periodSymptomLine.setVisibility(View.GONE);
        } else {
            view.periodSymptomLine.setVisibility(View.VISIBLE);
        }

        final ItemSymptomEntity itemEntity = entities.get(position);
        final CheckBox checkBox = view.periodSymptomCheck;
        checkBox.setChecked(itemEntity.isCheck());
        view.periodSymptomName.setText(itemEntity.getName());

        // A new listener is attached on every bind so that it captures this position's entity; a
        // click records the box's new state on that entity.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    itemEntity.setCheck(true);
                } else {
                    itemEntity.setCheck(false);
                }
                entities.set(position, itemEntity);
            }
        });

        return convertView;
    }

    /**
     * Holds one inflated row and its child views. It is an inner class because inflating the row
     * needs the adapter's context.
     */
    public class ItemPeriodSymptomView {

        public View view = null;
        public TextView periodSymptomName = null;
        public CheckBox periodSymptomCheck = null;
        public TextView periodSymptomLine = null;

        private ItemPeriodSymptomView() {
            view = LayoutInflater.from(context).inflate(R.layout.item_period_symptom, null);

            periodSymptomName = (TextView) view.findViewById(R.id.item_period_symptom_name);
            periodSymptomCheck = (CheckBox) view.findViewById(R.id.item_period_symptom_check);
            periodSymptomLine = (TextView) view.findViewById(R.id.item_period__symptom_line);
        }
    }
}
