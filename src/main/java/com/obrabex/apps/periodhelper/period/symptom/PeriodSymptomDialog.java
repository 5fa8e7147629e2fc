/*
 * Shows a centered dialog that lists every symptom defined by two resource arrays, one of ids and
 * one of names, with checkboxes pre-ticked from a list of earlier selections. The constructor
 * builds the views first and the data second. The dialog and its adapter share one entity list, so
 * a tick made through either the checkbox or a tap on the row lands in the same objects.
 * Submitting passes the ticked entities to the callback and dismisses the dialog; cancelling only
 * closes it.
 */
package com.obrabex.apps.periodhelper.period.symptom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.libs.common.ui.DialogFactory;
import com.obrabex.libs.common.util.SwitchLogger;

import java.util.ArrayList;
import java.util.List;

public class PeriodSymptomDialog {
    private final String LOG_TAG = PeriodSymptomDialog.class
            .getSimpleName();

    private Context context = null;
    private Dialog _dialog = null;
    private ListView symptomMenuList = null;
    private Button cancelBtn = null;
    private Button submitBtn = null;
    private List<ItemSymptomEntity> entities = null;
    private PeriodSymptomAdapter adapter = null;
    private Callback callback = null;
    private List<ItemSymptomEntity> selectList = null;

    public PeriodSymptomDialog(Context context,  List<ItemSymptomEntity> seletedList, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.selectList = seletedList;

        // initView must run first, because initData hands the adapter to the list view that
        // initView creates.
        initView();
        initData();
    }

    /**
     * Receives the ticked entities, in resource-array order, when the OK button is pressed.
     */
    public interface Callback {
        void onSubmit(List<ItemSymptomEntity> symptoms);
    }

    private void initView() {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_period_symptom_menu, null);

        symptomMenuList = (ListView) dialogView.findViewById(R.id.dialog_period_symptom_list);
        cancelBtn = (Button) dialogView.findViewById(R.id.dialog_period_symptom_cancel);
        submitBtn = (Button) dialogView.findViewById(R.id.dialog_period_symptom_ok);

        _dialog = DialogFactory.createCenterDialog(context, dialogView,
                R.style.custom_dialog, WindowManager.LayoutParams.WRAP_CONTENT, 0.5F, true);
        // The listeners are wired once, right after the dialog and its views exist.
        cancelClick();
        submitClick();
        itemListClick();
    }

    private void initData() {
        entities = new ArrayList<ItemSymptomEntity>();
        int[] symptomIds = context.getResources().getIntArray(R.array.period_symptom_id);
        String[] symptomMenu = context.getResources().getStringArray(R.array.period_symptom_menu);
        // Ids and names are paired by index, so they are only used when the two arrays have the
        // same length. Otherwise entities stays empty and no adapter is set.
        if (symptomMenu.length == symptomIds.length) {
            for (int index = 0; index < symptomMenu.length; index ++) {
                boolean isChecked = false;

                ItemSymptomEntity itemEntity = new ItemSymptomEntity();

                String menuName = symptomMenu[index];
                // A null name becomes empty. An empty menu name can never be pre-ticked, because
                // of the non-empty check below.
                if (menuName == null) {
                    menuName = "";
                }

                itemEntity.setId(symptomIds[index]);
                itemEntity.setName(menuName);

                //判断主菜单是否已选中
                if (selectList != null && selectList.size() > 0) {
                    // Matching is by name, not by id, and stops at the first hit. Only the
                    // selected name is trimmed: " A " in the selection ticks the menu entry "A",
                    // but a menu entry "A " would not match.
                    for (int tempIndex = 0; tempIndex < selectList.size(); tempIndex ++) {
                        String tempName = selectList.get(tempIndex).getName();
                        if (tempName == null) {
                            tempName = "";
                        } else {
                            tempName = tempName.trim();
                        }

                        if (tempName.equals(menuName)) {
                            if (!tempName.equals("")) {
                                isChecked = true;

                                break;
                            }
                        }
                    }
                }

                itemEntity.setCheck(isChecked);
                entities.add(itemEntity);
            }

            adapter = new PeriodSymptomAdapter(context, entities);
            symptomMenuList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void show() {
        _dialog.show();
    }

    /**
     * Passes straight through to Dialog.setCancelable, which decides whether the back key can
     * cancel the dialog.
     */
    public void setCancelble(boolean isCancelBle) {
        _dialog.setCancelable(isCancelBle);
    }

    private void cancelClick() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_dialog != null) {
                    _dialog.cancel();
                }
            }
        });
    }

    private void submitClick() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_dialog != null) {
                    // With an empty entity list the callback is skipped, but the dialog is still
                    // dismissed below.
                    if (entities != null && entities.size() > 0) {
                        List<ItemSymptomEntity> symptomList = new ArrayList<ItemSymptomEntity>();
                        // The log line is the prefix followed by each ticked name and a separator,
                        // so ticking A and B logs the prefix plus "A，B，".
                        StringBuffer buffer = new StringBuffer("症状：");

                        for (int index = 0; index < entities.size(); index ++) {
                            if (entities.get(index).isCheck()) {
                                buffer.append(entities.get(index).getName() + "，");

                                symptomList.add(entities.get(index));
                            }
                        }

                        SwitchLogger.d(LOG_TAG, buffer.toString());

                        if (callback != null) {
                            // An empty list is passed when nothing is ticked. The list holds the
                            // same entity objects the adapter displays.
                            callback.onSubmit(symptomList);
                        }
                    }

                    _dialog.dismiss();
                }
            }
        });
    }

    private void itemListClick() {
        symptomMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's holder comes from the tag set in the adapter's getView. Toggling its
                // checkbox and copying the result keeps the entity in step with what is shown.
                PeriodSymptomAdapter.ItemPeriodSymptomView periodItemView = (PeriodSymptomAdapter
                        .ItemPeriodSymptomView) view.getTag();
                periodItemView.periodSymptomCheck.toggle();

                ItemSymptomEntity entity = entities.get(position);
                if (periodItemView.periodSymptomCheck.isChecked()) {
                    entity.setCheck(true);
                } else {
                    entity.setCheck(false);
                }

                entities.set(position, entity);
            }
        });
    }
}
