/*
 * Holds one of a user's parking coupons. setJsonData copies coupon details from a nested
 * "baseParkCoupon" object and the use state and ids from the top level. compareTo sorts coupons by
 * use state only, putting those whose couponUse is "NU" ahead of the rest.
 */
package cn.bradeno.ipark.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkTicketModel extends baseModel implements Comparable<ParkTicketModel>{
	/**
	 *用户抵用券实体类
	 */
	private static final long serialVersionUID = 4672552313525536049L;

	public String couponId;
	public String myid;
	public String couponUse;
	public String accountId;
	public String companyType;
	public String couponAmount;
	public String currencyType;
	public String couponName;
	public String couponType;
	public double couponTime;
	public String fromDate;
	public String parkName;
	public String propertyCompanyName;
	public String toDate;

	public ParkTicketModel() {

	}

	@Override
	public Boolean setJsonData(JSONObject data) {
		try {
			if (data != null) {
				// The nested object is required. getJSONObject throws when it is missing or not an
				// object, and no field is set in that case.
				JSONObject jsonOjb = data.getJSONObject("baseParkCoupon");
				if (jsonOjb instanceof JSONObject) {
					companyType = jsonOjb.getString("companyType");
					couponName = jsonOjb.getString("couponName");
					// couponTime is read as a number by getDouble, so a value that cannot be
					// converted to a double throws and the result is false.
					couponTime = jsonOjb.getDouble("couponTime");
					couponAmount = jsonOjb.getString("couponAmount");
					couponType = jsonOjb.getString("couponType");
					currencyType = jsonOjb.getString("currencyType");
					fromDate = jsonOjb.getString("fromDate");
					parkName = jsonOjb.getString("parkName");
					propertyCompanyName = jsonOjb
							.getString("propertyCompanyName");
					toDate = jsonOjb.getString("toDate");

				}
				// Top-level keys are read last. The record's own "id" goes to myid, separate from
				// couponId.
				couponId = data.getString("couponId");
				couponUse = data.getString("couponUse");
				myid = data.getString("id");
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

	public String getAccountId() {
		return accountId;
	}

	public String getCompanyType() {
		return companyType;
	}

	public String getCouponName() {
		return couponName;
	}

	public double getCouponTime() {
		return couponTime;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getCouponType() {
		return couponType;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getParkName() {
		return parkName;
	}

	public String getPropertyCompanyName() {
		return propertyCompanyName;
	}

	public String getToDate() {
		return toDate;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCouponUse() {
		return couponUse;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public String getMyid() {
		return myid;
	}

	// ----------- 实现comparable接口，排序-----------------
	@Override
	public int compareTo(ParkTicketModel coupons) {

		// 未使用的券排在前面
		String isUse = this.couponUse;
		// "NU" comes before any other value; two coupons that are both or both not "NU" are equal,
		// so they keep their order. A null couponUse throws.
		if (isUse.equals("NU")) {
			// Example: this "NU" and other "U" gives -1, while this "U" and other "NU" gives 1 on
			// the next branch.
			return coupons.couponUse.equals("NU") ? 0 : -1;
		} else {
			return coupons.couponUse.equals("NU") ? 1 : 0;
		}

	}

}
