/*
 * Holds one parking lot for listing and map display. setJsonData copies capacity counts from a
 * nested "bizParkCapacity" object, fees from an optional "chargeTemplate" object, and location and
 * naming fields from the top level, all as strings. compareTo orders lots by straight-line
 * distance from the user position kept in the shared config.userLatLng, so that value must be set
 * before a list of these models is sorted.
 */
package cn.bradeno.ipark.models;

import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkModel extends baseModel implements Comparable<ParkModel>{

	/**
	 * 停车场实体类 
	 */
	private static final long serialVersionUID = -3047302243494291693L;
	
	public String capacity;
	public String emptyCap;
	public String nightCap;
	public String montyCap;
	public String monthRent;
	public String nightRent;
	public String monthFee;
	public String nightFee;
	public String shortFree;
	public String weekEndFee;
	public String workDayFee;
	public String overdueFee;
	
	public String parkType;
	public String parkTypeName;
	public String parkAddr;
	public String parkCode;
	public String parkName;	
	public String longitude;
	public String latitude;
	public String distance;

	public ParkModel() {
	}

	@Override
	public Boolean setJsonData(JSONObject data) {

		try {
			if (data != null) {
			
			// This object is required. getJSONObject throws when it is missing or not an object,
			// and the method then returns false.
			JSONObject jbizC = data.getJSONObject("bizParkCapacity");
	         if(jbizC instanceof JSONObject){// --如果是JSONObject可以拿到key---且不为空
	        	 capacity=jbizC.getString("capacity");
				emptyCap=jbizC.getString("emptyCap");
				nightCap=jbizC.getString("nightCap");
				montyCap=jbizC.getString("montyCap");
	         };
	         
	        // get throws when the key is absent. A value that is present but not an object, such
	        // as JSON null, just skips the fee fields, leaving them null on a fresh instance.
	        if(data.get("chargeTemplate")  instanceof JSONObject){// --如果是JSONObject可以拿到key---且不为空
	       
	         JSONObject jsonC= data.getJSONObject("chargeTemplate");
	         monthFee=jsonC.getString("monthFee");
	         nightFee=jsonC.getString("nightFee");
	         shortFree=jsonC.getString("shortFree");
	         weekEndFee=jsonC.getString("weekEndFee");
	         workDayFee =jsonC.getString("workDayFee");
	         overdueFee=jsonC.getString("overdueFee");
	        }
	     
	         monthRent=data.getString("monthRent");
	         nightRent=data.getString("nightRent");
	      
	         parkName=data.getString("parkName");
	         longitude=data.getString("longitude");
	         latitude=data.getString("latitude");
	
	         // The server's "distance" string is stored as given. compareTo does not use it and
	         // works from latitude and longitude instead.
	         distance=data.getString("distance");
	         parkType=data.getString("parkType");
	         parkTypeName=data.getString("parkTypeName");	         
	         parkCode=data.getString("parkCode");
	         parkAddr=data.getString("parkAddr");
	         return true;
 
	   }else {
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
	public String getCapacity() {
		return capacity;
	}
	public String getEmptyCap() {
		return emptyCap;
	}
	public String getMontyCap() {
		return montyCap;
	}
	
	public String getNightCap() {
		return nightCap;
	}
	public String getMonthFee() {
		return monthFee;
	}
	public String getNightFee() {
		return nightFee;
	}
	public String getShortFree() {
		return shortFree;
	}
	public String getWeekEndFee() {
		return weekEndFee;
	}
	public String getWorkDayFee() {
		return workDayFee;
	}
	public String getOverdueFee() {
		return overdueFee;
	}
	public String getMonthRent() {
		return monthRent;
	}
	public String getNightRent() {
		return nightRent;
	}
	public String getParkType() {
		return parkType;
	}
	public String getParkTypeName() {
		return parkTypeName;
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
	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getDistance() {
		return distance;
	}
	
	//----------- 实现comparable接口，给距离排序-----------------
	@Override
	public int compareTo(ParkModel parks) {
				
		// Both coordinates must parse as doubles, or Double.parseDouble throws
		// NumberFormatException out of the sort. This side is trimmed first.
		LatLng sLatLng = new LatLng(Double.parseDouble(this.latitude.trim()), Double.parseDouble(this.longitude.trim()));
		// Distance for both lots is recomputed on every comparison; nothing is cached between
		// calls.
		double sLadis = DistanceUtil.getDistance(config.userLatLng,
				sLatLng);
		
		LatLng dLatLng = new LatLng(Double.parseDouble(parks.latitude), Double.parseDouble(parks.longitude));
		double dLadis = DistanceUtil.getDistance(config.userLatLng,
				dLatLng);

		// Example: if this lot is 300 m away and the other is 120 m away, the result is 1, so the
		// nearer lot sorts first and the order is ascending by distance.
		if (sLadis > dLadis) {
			return 1;
		} else if (sLadis < dLadis) {
			return -1;
		} else {
			return 0;

		}
	}
   
}
