/*
 * Wheel adapter over a list of strings.
 */
package cn.bradeno.ipark.timepicker;

import java.util.List;

import android.content.Context;

/**
 * 列表滚轮适配器：每项是列表里的一段文字
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * Kept by reference, so the count and texts follow the list as it is when rows are built.
	 */
	private List<String> items;

	public ArrayWheelAdapter(Context context, List<String> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItemText(int index) {
		return items.get(index);
	}
}
