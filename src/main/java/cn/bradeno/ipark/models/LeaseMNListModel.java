/*
 * Holds one monthly or yearly lease order for display. setJsonData builds it from a JSON object
 * that nests the parking lot under "baseParkLot" and the charge template under
 * "basePorpChargeTemplate", with the order fields at the top level. Park details and fees are
 * copied out of the two nested objects into flat string fields, so callers read everything through
 * plain getters. All values stay strings; no fee or date is parsed here.
 */
package cn.bradeno.ipark.models;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaseMNListModel extends baseModel {

	/**
	 * 用户包月包年订单列表 实体类
	 */
	private static final long serialVersionUID = -9189029557625372482L;
	public String latitude;
	public String longitude;
	public String parkAddr;
	public String parkCode;
	public String parkName;
	public String carNumber;
	public String carStatus;
	public String fromDate;
	public String orderDate;
	public String toDate;
	public String chargeTemplateName;
	public String monthFee;
	public String nightFee;
	public String overdueFee;
	public String orderType;
	public String parkType;
	public String parkTypeName;

	public LeaseMNListModel() {

	}

	@Override
	public Boolean setJsonData(JSONObject data) {
		try {
			if (data != null) {

				// getJSONObject throws JSONException when "baseParkLot" is missing or not an
				// object, so both nested objects are required and their absence makes the method
				// return false.
				JSONObject jsonOjbP = data.getJSONObject("baseParkLot");
				if (jsonOjbP instanceof JSONObject) {
					parkCode = jsonOjbP.getString("parkCode");
					latitude = jsonOjbP.getString("latitude");
					longitude = jsonOjbP.getString("longitude");
					parkAddr = jsonOjbP.getString("parkAddr");
					parkName = jsonOjbP.getString("parkName");
					parkType = jsonOjbP.getString("parkType");// 停车场类别
					parkTypeName = jsonOjbP.getString("parkTypeName");// 停车场类别名称

				}
				JSONObject jsonOjbC = data
						.getJSONObject("basePorpChargeTemplate");
				if (jsonOjbC instanceof JSONObject) {
					chargeTemplateName = jsonOjbC
							.getString("chargeTemplateName");
					monthFee = jsonOjbC.getString("monthFee");
					nightFee = jsonOjbC.getString("nightFee");
					overdueFee = jsonOjbC.getString("overdueFee");

				}
				// Top-level fields are read after both nested objects. A failure in either nested
				// object leaves these fields at their previous values, which are null on a new
				// instance.
				carNumber = data.getString("carNumber");
				orderType = data.getString("orderType");// 订单类型
				carStatus = data.getString("carStatus");// 订单状态
				fromDate = data.getString("fromDate");
				orderDate = data.getString("orderDate");
				toDate = data.getString("toDate");
				return true;

			} else {
				return false;
			}

		} catch (JSONException e) {
			// The exception is only printed. Callers learn of the failure only from the false
			// result, and the object may be partly filled.
			e.printStackTrace();
		}
		return false;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getParkAddr() {
		return parkAddr;
	}

	public String getParkCode() {
		return parkCode;
	}

	public String getParkName() {
		return parkName;
	}

	public String getChargeTemplateName() {
		return chargeTemplateName;
	}

	public String getMonthFee() {
		return monthFee;
	}

	public String getNightFee() {
		return nightFee;
	}

	public String getOverdueFee() {
		return overdueFee;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getCarStatus() {
		return carStatus;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getToDate() {
		return toDate;
	}

	public String getParkType() {
		return parkType;
	}

	public String getParkTypeName() {
		return parkTypeName;
	}

}
