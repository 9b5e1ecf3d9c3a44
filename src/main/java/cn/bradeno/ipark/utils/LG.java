/*
 * Writes info-level log lines under one fixed tag.
 */
package cn.bradeno.ipark.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LG {

	private static final String TAG = "iPark";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
