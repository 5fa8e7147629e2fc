/*
 * A text view that shows the adapter's item at the current index. setCurrentItem moves that index,
 * updates the text and tells every listener added through addChangingListener, in the order they
 * were added.
 */
package com.obrabex.apps.periodhelper.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current item of its adapter and tells its listeners when that item changes.
 */
public class WheelView extends TextView {

	private WheelAdapter _adapter;
	/**
	 * Starts at 0 and is kept across setAdapter, which shows the item at this index but notifies
	 * no listener.
	 */
	private int _currentItem = 0;
	private final List<OnWheelChangedListener> _changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		_adapter = adapter;
		setText(adapter.getItem(_currentItem));
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		_changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return _currentItem;
	}

	public void setCurrentItem(int index) {
		// Ignored with no adapter, an out-of-range index or no change. With 5 items and current 2,
		// calls with 2 or 5 do nothing, while 3 calls onChanged(this, 2, 3).
		if (_adapter == null || index < 0 || index >= _adapter.getItemsCount() || index == _currentItem) {
			return;
		}
		int old = _currentItem;
		// Updated before the listeners run, so getCurrentItem already returns the new index inside
		// onChanged.
		_currentItem = index;
		setText(_adapter.getItem(index));
		for (OnWheelChangedListener listener : _changingListeners) {
			listener.onChanged(this, old, index);
		}
	}
}
