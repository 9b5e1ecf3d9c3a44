/*
 * Holds one month-package option, copying the "fee", "monthDay" and "id" strings from a JSON
 * object into fields. setJsonData returns true only when all three keys are read.
 */
package cn.bradeno.ipark.models;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaseMonthTimeAndFeeModel extends baseModel {

	/**
	 * 此类是月包资料集合
	 */
	private static final long serialVersionUID = 1459522501711279063L;

	public String mFee;
	public String monthDay;
	public String mId;

	public LeaseMonthTimeAndFeeModel() {

	}

	@Override
	public Boolean setJsonData(JSONObject data) {

		try {
			if (data != null) {

				// The key "fee" goes into mFee and "id" into mId.
				mFee = data.getString("fee");
				monthDay = data.getString("monthDay");
				mId = data.getString("id");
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

	public String getmFee() {
		return mFee;
	}

	public String getMonthDay() {
		return monthDay;
	}

	public String getmId() {
		return mId;
	}

}
