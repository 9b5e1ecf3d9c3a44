/*
 * Strictly validates text against a date pattern.
 */
package cn.bradeno.ipark.timepicker;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断文字是否是给定格式的日期
 */
public class JudgeDate {

	/** text 整段按 pattern 严格解析成功时为 true */
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects values such as a 13th month.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// The index check makes trailing text fail, e.g. 2015-6-1x against yyyy-M-d.
		return text != null && format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
