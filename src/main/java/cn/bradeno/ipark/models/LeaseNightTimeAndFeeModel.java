/*
 * Holds one night-package option with its fee, start time, end time and id, copied as strings from
 * a JSON object. setJsonData returns false on null input or when any of the four keys is missing.
 */
package cn.bradeno.ipark.models;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaseNightTimeAndFeeModel extends baseModel {

	/**
	 * 夜间包年 时间段 和年费 
	 */
	private static final long serialVersionUID = 6330054992187865552L;

	public String nFee;
	public String fromTime;
	public String nId;
	public String toTime;

	public LeaseNightTimeAndFeeModel() {

	}

	@Override
	public Boolean setJsonData(JSONObject data) {

		try {
			if (data != null) {

				// The keys "fee" and "id" map to nFee and nId. The times are kept as the server's
				// text, not parsed.
				nFee = data.getString("fee");
				fromTime = data.getString("fromTime");
				nId = data.getString("id");
				toTime = data.getString("toTime");
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getnFee() {
		return nFee;
	}

	public String getFromTime() {
		return fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public String getnId() {
		return nId;
	}

}
