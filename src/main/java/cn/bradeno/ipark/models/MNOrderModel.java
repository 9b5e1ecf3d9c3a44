/*
 * Holds one monthly or yearly order as returned by the server, where every order field sits inside
 * a nested "bizOrder" object. setJsonData unwraps that object and copies its seventeen keys into
 * string fields, and the getters return them unchanged. Nothing is parsed or checked beyond the
 * keys being present.
 */
package cn.bradeno.ipark.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MNOrderModel extends baseModel {

	/**
	 *用户包月/包年列表数据交互实体
	 */
	private static final long serialVersionUID = 7288931315561180222L;
	public String accId;
	public String accPhone;
	public String carNumber;
	public String carStatus;
	public String chargeTemplateId;
	public String chargeType;
	public String feeAmount;
	public String fromDate;
	public String myId;
	public String leftPic;
	public String orderCode;
	public String orderDate;
	public String orderType;
	public String overdueFee;
	public String parkLotId;
	public String partName;
	public String toDate;
	
	public MNOrderModel() {

	}

	@Override
	public Boolean setJsonData(JSONObject data) {
		try {
			if (data != null) {
				
				// getJSONObject throws JSONException when "bizOrder" is absent or not an object,
				// so the method then returns false with no field set.
				JSONObject jsonOjb = data.getJSONObject("bizOrder");
				if (jsonOjb instanceof JSONObject) {
					
					accId = jsonOjb.getString("accId");
					accPhone = jsonOjb.getString("accPhone");
					carNumber = jsonOjb.getString("carNumber");
					carStatus=jsonOjb.getString("carStatus");
					chargeTemplateId=jsonOjb.getString("chargeTemplateId");
					chargeType=jsonOjb.getString("chargeType");
					feeAmount=jsonOjb.getString("feeAmount");
					fromDate=jsonOjb.getString("fromDate");
					// The order's "id" key is stored in myId.
					myId = jsonOjb.getString("id");
					leftPic=jsonOjb.getString("leftPic");
					orderCode=jsonOjb.getString("orderCode");
					orderDate=jsonOjb.getString("orderDate");
					orderType=jsonOjb.getString("orderType");
					overdueFee=jsonOjb.getString("overdueFee");
					parkLotId=jsonOjb.getString("parkLotId");
					partName=jsonOjb.getString("partName");
					toDate=jsonOjb.getString("toDate");
				}
				// Reached only after all seventeen keys were read. A missing key inside bizOrder
				// throws first, leaving the earlier fields set while the result is false.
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

	public String getAccId() {
		return accId;
	}

	public String getAccPhone() {
		return accPhone;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getCarStatus() {
		return carStatus;
	}

	public String getChargeTemplateId() {
		return chargeTemplateId;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getMyId() {
		return myId;
	}

	public String getLeftPic() {
		return leftPic;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOverdueFee() {
		return overdueFee;
	}

	public String getParkLotId() {
		return parkLotId;
	}

	public String getPartName() {
		return partName;
	}

	public String getToDate() {
		return toDate;
	}
   
}
