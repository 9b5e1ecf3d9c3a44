/*
 * Shared static location, city and balance, plus distance formatting.
 */
package cn.bradeno.ipark.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 全局数据：用户位置、所在城市、账户余额
 */
public class config {

	/** 最近一次定位的位置 */
	public static LatLng userLatLng;

	/** 最近一次定位的城市 */
	public static String userCityName;

	/** 账户余额（元） */
	public static String userAccount = "0";

	/**
	 * 距离显示：不足1000米显示"NNNm"，否则显示一位小数的公里数，如"1.5km"
	 * @param metres 米数
	 */
	public static String scaledDistance(String metres) {
		double d = Double.parseDouble(metres);
		if (d < 1000) {
			// Truncates: 850.7 gives 850m.
			return (int) d + "m";
		}
		// Rounds to tenths of a kilometre: 1549 gives 1.5km and 1550 gives 1.6km.
		return Math.round(d / 100) / 10.0 + "km";
	}
}
