/*
 * A vertical layout showing visibleItems rows centred on currentItem. Every row is rebuilt from
 * the adapter whenever the adapter, the row count, the cyclic flag or the current item changes.
 * Vertical drags move the current item by whole rows through setCurrentItem, which notifies
 * listeners only on a real change.
 */
package cn.bradeno.ipark.timepicker;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.bradeno.ipark.R;

/**
 * 滚轮：竖直排列 visibleItems 行，中间一行是当前项；上下拖动按整行改变当前项
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems;
	private boolean isCyclic;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private float lastTouchY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Clamps the current item into the new range without notifying listeners; an empty adapter
		// gives 0.
		currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		buildRows();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildRows();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		buildRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// A cyclic wheel wraps, e.g. -1 with 12 items becomes 11; otherwise the index is clamped
		// to the ends.
		index = isCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// An unchanged index returns without rebuilding or notifying.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		buildRows();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void buildRows() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = 0; i < visibleItems; i++) {
			// With 5 rows and current item 7, the rows show items 5 to 9, and the middle row is
			// the current one.
			int index = currentItem + i - visibleItems / 2;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			View row = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			if (row == null) {
				row = new View(getContext());
			}
			if (i == visibleItems / 2) {
				row.setBackgroundResource(R.drawable.wheel_val);
			}
			// Zero height with weight 1 splits the wheel's height equally among the rows.
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float rowHeight = visibleItems > 0 ? (float) getHeight() / visibleItems : 0;
			// Dragging down moves to earlier items. With 50 px rows, a 120 px drag moves back 2
			// items, and the leftover 20 px carries into the next move.
			int rows = rowHeight > 0 ? (int) ((event.getY() - lastTouchY) / rowHeight) : 0;
			if (rows != 0) {
				lastTouchY += rows * rowHeight;
				setCurrentItem(currentItem - rows);
			}
			break;
		}
		return true;
	}
}
