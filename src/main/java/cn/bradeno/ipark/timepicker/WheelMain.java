/*
 * Binds the picker layout's WheelViews: year, month and day, plus a days wheel and a time-slot
 * wheel fed from string lists. bind styles each wheel and picks its start item, and the getters
 * read each current text through the adapter. screenheight must be set before any init call,
 * because bind sizes the text from it.
 */
package cn.bradeno.ipark.timepicker;

import java.util.ArrayList;
import java.util.Calendar;

import android.view.View;

import cn.bradeno.ipark.R;

/**
 * 绑定弹框里的滚轮：日期（年、月、日）、月租天数、夜租时段
 */
public class WheelMain {
	private static final int START_YEAR = 1950, END_YEAR = 2100;
	private static final int VISIBLE_ITEMS = 5;
	private View view;
	private WheelView wv_year, wv_month, wv_day, wv_daies, wv_timeduan;
	/** 屏幕高度（px），决定滚轮文字大小 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** month 从 0 起，day 从 1 起；日的个数随所选年月变化 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		// Year items count from START_YEAR, so 2015 is item 65.
		bind(wv_year, new NumericWheelAdapter(view.getContext(), START_YEAR, END_YEAR), false, year - START_YEAR);
		bind(wv_month, new NumericWheelAdapter(view.getContext(), 1, 12), true, month);
		// Bound after year and month, because dayAdapter reads their current items.
		bind(wv_day, dayAdapter(), true, day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				NumericWheelAdapter adapter = dayAdapter();
				// Keeps the day but caps it at the new month's length: moving from 31 January to
				// February 2016 leaves item 28, which is day 29.
				bind(wv_day, adapter, true, Math.min(wv_day.getCurrentItem(), adapter.getItemsCount() - 1));
			}
		};
		// The listener is added after the initial binds, so setting the start items does not
		// rebuild the days.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/** 月租天数滚轮 */
	public void initDay(ArrayList<String> list) {
		wv_daies = (WheelView) view.findViewById(R.id.choosedaies);
		bind(wv_daies, new ArrayWheelAdapter(view.getContext(), list), false, 0);
	}

	/** 夜租时段滚轮 */
	public void initTimeDuan(ArrayList<String> list) {
		wv_timeduan = (WheelView) view.findViewById(R.id.choosetimeduan);
		bind(wv_timeduan, new ArrayWheelAdapter(view.getContext(), list), false, 0);
	}

	/** 所选日期，如 2015-6-1 */
	public String getTime() {
		return getN() + "-" + getY() + "-" + getR();
	}

	/** 年 */
	public String getN() {
		return text(wv_year);
	}

	/** 月，从 1 起 */
	public String getY() {
		return text(wv_month);
	}

	/** 日 */
	public String getR() {
		return text(wv_day);
	}

	/** 所选天数，列表为空时为 "" */
	public String getDaies() {
		return text(wv_daies);
	}

	public int getDaiesPosition() {
		return wv_daies.getCurrentItem();
	}

	/** 所选时段，列表为空时为 "" */
	public String getTimeDuan() {
		return text(wv_timeduan);
	}

	public int getTimePosition() {
		return wv_timeduan.getCurrentItem();
	}

	private NumericWheelAdapter dayAdapter() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Month items start at 0, like Calendar months. clear drops the current time, so only
		// year, month and day 1 remain.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		return new NumericWheelAdapter(view.getContext(), 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private void bind(WheelView wheel, AbstractWheelTextAdapter adapter, boolean cyclic, int current) {
		// For example, a 1920 px screen gives 53 px text; a value of 0 leaves the default size.
		adapter.textSize = screenheight / 36;
		wheel.setVisibleItems(VISIBLE_ITEMS);
		wheel.setCyclic(cyclic);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
	}

	private static String text(WheelView wheel) {
		AbstractWheelTextAdapter adapter = (AbstractWheelTextAdapter) wheel.getViewAdapter();
		int index = wheel.getCurrentItem();
		// An empty list leaves the current item at 0, which fails this check.
		return index < adapter.getItemsCount() ? adapter.getItemText(index) : "";
	}
}
