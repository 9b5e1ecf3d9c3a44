/*
 * Reports the activity's screen height in pixels from its display metrics.
 */
package cn.bradeno.ipark.timepicker;

import android.app.Activity;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度（px） */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
