/*
 * Holds one current or past parking order. setJsonData fills it from a JSON object that carries
 * order fields at the top level plus a nested parking lot and a nested charge template. The park
 * name comes from the lot, the fees come from the template, and the order, payment and coupon
 * fields come from the top level. Values are kept as strings and read straight from the public
 * fields, since this class has no getters.
 */
package cn.bradeno.ipark.models;

import org.json.JSONException;
import org.json.JSONObject;

public class NowAndHistoryOrderModel extends baseModel {

	/**
	 * 用于接待【现在订单】和【历史订单 】 
	 */


	public  String baseParkLot;
	public  String accId;
	public  String accPhone;
	public  String bound;
	public  String carNumber;
	public  String carStatus;
	public  String cashFee;	
	public  String couponId;
	public  String couponAmonut;
	public  String duration;
	public  String entryPic;
	public  String fromDate;
	public  String feeAmount;	
	public  String myId;
	public  String leftPic;//离开图片地址
	public  String orderCode;
	public  String orderDate;
	public  String orderType;
	public  String overdueFee;
	public  String parkLotId;
	public  String partName;
	public  String payAmount;
	public  String payType;
	public  String toDate;
	public  String AorgId;
	public  String AorgName;
	public  String AoverdueFee;

	
	public  String orgId;
	public  String orgName;
	public  String chargeType;
	public  String chargeTemplateId;
	
	public  String monthFee;
	public  String monthSugFee;
	public  String nightFee;
	public  String nightSugFee;
	public  String weekEndFee;
	public  String workDayFee;
	public  String shortFree;	
	
	public NowAndHistoryOrderModel() {

	}

	@Override
	public Boolean setJsonData(JSONObject data) {
		try {
			if (data != null) {

				this.accId = data.getString("accId");
				this.accPhone = data.getString("accPhone");
				// "baseParkLot" is read here with getString and again below as an object. If a
				// later step throws, accId, accPhone and this value are already set.
				this.baseParkLot  = data.getString("baseParkLot");
				// Both nested objects are required. getJSONObject throws when either key is
				// missing or not an object, which ends parsing with false.
				JSONObject jsonOjbC = data.getJSONObject("basePorpChargeTemplate");				
				JSONObject jsonOjbP = data.getJSONObject("baseParkLot");
				if (jsonOjbP instanceof JSONObject) {
					
					// The lot's "parkName" key fills partName.
					partName = jsonOjbP.getString("parkName");
					
				}
				if (jsonOjbC instanceof JSONObject) {
			
			     this.monthFee  = jsonOjbC.getString("monthFee");
			     this.monthSugFee= jsonOjbC.getString("monthSugFee");
			     this.nightFee   = jsonOjbC.getString("nightFee");
			     this.nightSugFee= jsonOjbC.getString("nightSugFee");
			     // These two values are overwritten by the top-level "orgId" and "orgName" reads
			     // further down, so the top-level values win.
			     this.orgId       = jsonOjbC.getString("orgId");
			     this.orgName     = jsonOjbC.getString("orgName");
			     this.overdueFee  = jsonOjbC.getString("overdueFee");
			     this.weekEndFee  = jsonOjbC.getString("weekEndFee");
			     this.workDayFee  = jsonOjbC.getString("workDayFee");
			     this.shortFree   = jsonOjbC.getString("shortFree");
				
				}
				this.bound = data.getString("bound");
				this.carNumber  = data.getString("carNumber");
				this.carStatus  = data.getString("carStatus");
				this.cashFee    = data.getString("cashFee");
				this.chargeTemplateId = data.getString("chargeTemplateId");
				this.chargeType = data.getString("chargeType");
				this.couponAmonut= data.getString("couponAmonut");
				this.couponId   = data.getString("couponId");
				this.duration   = data.getString("duration");
				this.entryPic   = data.getString("entryPic");
				this.fromDate   = data.getString("fromDate");
				this.feeAmount  = data.getString("feeAmount");
				this.myId        = data.getString("id");
				this.leftPic  = data.getString("leftPic");
				this.orderCode= data.getString("orderCode");
				this.orderDate= data.getString("orderDate");
				this.orderType = data.getString("orderType");
				// If either top-level key is missing, the template values set above remain while
				// the method returns false.
				this.orgId    = data.getString("orgId");
				this.orgName  = data.getString("orgName");
				this.parkLotId= data.getString("parkLotId");
				this.payAmount = data.getString("payAmount");
				this.payType  = data.getString("payType");
				this.toDate  = data.getString("toDate");
				return true;
		
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;

	}



}
