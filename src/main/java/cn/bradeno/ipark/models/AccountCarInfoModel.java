/*
 * Holds one car bound to a user account. setJsonData copies six string keys from a server JSON
 * object into public fields, and the getters return them unchanged. Callers should check the
 * Boolean result before reading the fields.
 */
package cn.bradeno.ipark.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCarInfoModel extends baseModel{
	/**
	 *用户绑定车辆的实体类
	 */
	private static final long serialVersionUID = -1894261006838834845L;
	public String accountId;
	public String autoPay;
	public String bound;
	public String carNumber;
	/**
	 * Filled from the key "id".
	 */
	public String myId;
	public String carnoId;
   
	public AccountCarInfoModel() {

	}

	@Override
	public Boolean setJsonData(JSONObject data) {
		// A missing key throws JSONException, which is printed and turns into false. Fields read
		// before the missing key keep their new values.
		try {
			if (data != null) {
				accountId = data.getString("accountId");
				autoPay = data.getString("autoPay");
				bound = data.getString("bound");
				carNumber = data.getString("carNumber");
				myId = data.getString("id");
				carnoId = data.getString("carnoId");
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

	public String getAutoPay() {
		return autoPay;
	}

	public String getBound() {
		return bound;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getMyId() {
		return myId;
	}

	public String getCarnoId() {
		return carnoId;
	}
}
