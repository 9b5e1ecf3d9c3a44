/*
 * Base for wheel adapters that render each item as a centred TextView. Subclasses supply the count
 * and getItemText, and WheelMain sets textSize before binding.
 */
package cn.bradeno.ipark.timepicker;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：每项是一行居中的文字
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	/** 文字大小（px），0 为默认 */
	int textSize;
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** 第 index 项的文字 */
	public abstract String getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Reuses a passed-in TextView; WheelView passes null, so a new one is made for each row.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItemText(index));
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFF333333);
		// Zero or negative keeps the TextView's default size.
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Blank placeholder for positions outside the items of a non-cyclic wheel.
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
