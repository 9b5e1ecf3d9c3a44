/*
 * Wheel adapter for a consecutive integer range.
 */
package cn.bradeno.ipark.timepicker;

import android.content.Context;

/**
 * 数字滚轮适配器：minValue 到 maxValue
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1950 to 2100 gives 151 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItemText(int index) {
		// Item 0 is minValue, e.g. index 5 of 1..12 gives 6.
		return Integer.toString(minValue + index);
	}
}
