/*
 * Draws one blue marker per car park on a Baidu map and, when a marker is tapped, shows an info
 * window with that park's name, distance from the user, capacities and fees. addParks builds the
 * marker options keyed by park code, and getOverlayOptions hands them to the OverlayManager base
 * class. Each marker carries its ParkModel in its extra-info bundle under "ParkModel", which
 * onMarkerClick reads back to fill the window and its two click panels. The highlighted marker is
 * kept in selectingMarker so its icon can be reset on the next tap or by clearSelect.
 */
package cn.bradeno.ipark.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.intentactivity.YueYeActivity;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchParkOverlay extends OverlayManager{
  
  private InfoWindow mInfoWindow;
	BaiduMap mBaiduMap;
	Context mContext;
	
	/**
	 * Keyed by park code, so when two parks share a code only the last one added is kept; a
	 * HashMap keeps no order, so markers come out in no fixed order.
	 */
	Map<String, OverlayOptions>  overlayMap = new HashMap<String, OverlayOptions>();
	private BitmapDescriptor bluePointImg = BitmapDescriptorFactory
				.fromResource(R.drawable.map_point_blue);
	private BitmapDescriptor bluePointImgSelect = BitmapDescriptorFactory
			.fromResource(R.drawable.map_point_blue_select);
	/**
	 * The marker currently shown with the selected icon, or null when none is selected.
	 */
	Marker selectingMarker;

	private RelativeLayout mSouSu;
  private RelativeLayout mBaoZu;
	public SearchParkOverlay(BaiduMap baiduMap ,Context context) {
		super(baiduMap);
		mBaiduMap = baiduMap;
		mContext = context;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
	  LG.i("SSS onMarkerClick");
    
    // A fresh view is inflated on every tap, so the texts and listeners set below belong to this
    // tap only.
    View view = LayoutInflater.from(mContext).inflate(R.layout.sou_map_overlay, null);
    
    mSouSu = (RelativeLayout) view.findViewById(R.id.sm_middle_re);
    mBaoZu = (RelativeLayout) view.findViewById(R.id.shmb_baozu_re);
    final TextView mSouName = (TextView) view.findViewById(R.id.sm_station);
    final ImageView mSouYueImageView = (ImageView) view.findViewById(R.id.sm_yue_view);
    final ImageView mSouYeImageView = (ImageView) view.findViewById(R.id.sm_ye_view);
    final TextView mSouLength = (TextView) view.findViewById(R.id.sm_length_data);
    final TextView mSouYeSheng = (TextView) view.findViewById(R.id.sm_car_firstdata);
    final TextView mSouYeZong = (TextView) view.findViewById(R.id.sm_car_seconddata);
    final TextView mSouYueSheng = (TextView) view.findViewById(R.id.sm_money_data);
    final TextView mSouYueZong = (TextView) view.findViewById(R.id.sm_daizu_data);
    final TextView mSouYeFeiYong = (TextView) view.findViewById(R.id.sm_yeshoufei_data);
    final TextView mSouYueFeiYong = (TextView) view.findViewById(R.id.sm_yueshoufei_data);
    
    Bundle bundle = marker.getExtraInfo();
    // Reads back the ParkModel that addParks stored under the same key.
    final ParkModel pDate = (ParkModel) bundle.getSerializable("ParkModel");
    mSouName.setText(pDate.parkName);
    
    // Latitude and longitude arrive as strings; a value that does not parse throws
    // NumberFormatException here.
    LatLng carparkLocation = new LatLng(Double.parseDouble(pDate.latitude),Double.parseDouble(pDate.longitude));
    
    // The double distance is turned into a string so config.scaledDistance can format it.
    String distance = DistanceUtil.getDistance(config.userLatLng, carparkLocation)+"";
    mSouLength.setText(config.scaledDistance(distance));
    // monthRent drives mSouYeImageView and nightRent drives mSouYueImageView; only the text "1"
    // shows the icon, while any other value or null hides it and INVISIBLE keeps its space in the
    // layout.
    if (pDate.monthRent!= null) {
      if (pDate.monthRent.equals("1")) {
        mSouYeImageView.setVisibility(View.VISIBLE);
      }else {
        mSouYeImageView.setVisibility(View.INVISIBLE);
      }
    }else {
      mSouYeImageView.setVisibility(View.INVISIBLE);
    }
    if (pDate.nightRent!=null) {
      if (pDate.nightRent.equals("1")) {
        mSouYueImageView.setVisibility(View.VISIBLE);
      }else {
        mSouYueImageView.setVisibility(View.INVISIBLE);
      }
    }else {
      mSouYueImageView.setVisibility(View.INVISIBLE);
    }
    // The literal text "null" is treated the same as a missing value: it gives an empty text, or
    // just "/" for the totals below.
    if (pDate.nightCap!= null) {
      if (pDate.nightCap.equals("null")) {
        mSouYeSheng.setText("");
      }else {
        mSouYeSheng.setText(pDate.nightCap);
      }
    }else {
      mSouYeSheng.setText("");
    }
    
    // capacity fills both the night total and the month total, so a capacity of "50" shows "/50"
    // in both.
    if (pDate.capacity!= null) {
      if (pDate.capacity.equals("null")) {
        mSouYeZong.setText("/");
      }else {
        mSouYeZong.setText("/" + pDate.capacity);
      }
    }else {
      mSouYeZong.setText("/");
    }
    
    if (pDate.montyCap!= null) {
      if (pDate.montyCap.equals("null")) {
        mSouYueSheng.setText("");
      }else {
        mSouYueSheng.setText(pDate.montyCap);
      }
    }else {
      mSouYueSheng.setText("");
    }
    
    if (pDate.capacity!= null) {
      if (pDate.capacity.equals("null")) {
        mSouYueZong.setText("/");
      }else {
        mSouYueZong.setText("/" + pDate.capacity);
      }
    }else {
      mSouYueZong.setText("/");
    }
    
    if (pDate.nightFee!= null) {
    	if (pDate.nightFee.equals("null")) {
    		mSouYeFeiYong.setText("");
    	}else {
    		// Shows the text that starts two characters after the last "现". For "ab现cd12" this
    		// gives "d12". With no "现" the whole text shows; a text ending in "现" shows nothing.
    		int at = pDate.nightFee.lastIndexOf("现");
    		String nightMoneyString = at < 0 ? pDate.nightFee : pDate.nightFee.substring(Math.min(at + 2, pDate.nightFee.length()));
    		mSouYeFeiYong.setText(nightMoneyString);
    	}
    }else {
      mSouYeFeiYong.setText("");
    }
    
    if (pDate.monthFee!= null) {
      if (pDate.monthFee.equals("null")) {
        mSouYueFeiYong.setText("");
      }else {
        mSouYueFeiYong.setText(pDate.monthFee);
      }
    }else {
      mSouYueFeiYong.setText("");
    }
    
    // Tapping the middle panel opens YueYeActivity with the whole ParkModel under
    // "searchparkoverlay".
    mSouSu.setOnClickListener(new View.OnClickListener() { 
      @Override 
      public void onClick(final View arg0) { 
        Intent intent = new Intent();
        intent.putExtra("searchparkoverlay", pDate);
        intent.setClass(mContext, YueYeActivity.class);
        mContext.startActivity(intent);
      } 
    });
    // Only when both flags are exactly "0" does the rental panel stay inert; any other pair,
    // including null values, gets a listener that broadcasts "HOMESEARCH_SHOW_BOTTOM_LIST" with
    // the park under "searchparkdata".
    if ("0".equals(pDate.nightRent)&&"0".equals(pDate.monthRent)) {
      mBaoZu.setClickable(false);
      mBaoZu.setFocusable(false);
    }else {
      mBaoZu.setOnClickListener(new View.OnClickListener() { 
        @Override 
        public void onClick(final View arg0) {
          Intent resultIntent = new Intent();
          resultIntent.setAction("HOMESEARCH_SHOW_BOTTOM_LIST");
          resultIntent.putExtra("searchparkdata", pDate);
          LG.i("SSS searchoverlay pDate.parkCode = " +pDate.parkCode);
          mContext.sendBroadcast(resultIntent);
        }
      });
    }
    // -120 is the y offset given to the InfoWindow, shifting it from the marker's position.
    mInfoWindow = new InfoWindow(view, marker.getPosition(), -120);
    mBaiduMap.showInfoWindow(mInfoWindow); 
    
    
    // The previous marker goes back to the plain icon before the new one is highlighted; tapping
    // the same marker again leaves it highlighted and unchanged.
    if (selectingMarker!=null&&selectingMarker!=marker) {
    	selectingMarker.setIcon(bluePointImg);
    }
    if (selectingMarker!=marker) {
    	selectingMarker = marker;
    	selectingMarker.setIcon(bluePointImgSelect);
    }
    
    LG.i("onMarkerClick");
		// Returning true reports the click as handled.
		return true;
	}

	@Override
	public boolean onPolylineClick(Polyline arg0) {
		// Polyline clicks are left unhandled.
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// Builds a new list from the map's values on each call.
		return new ArrayList<OverlayOptions>(overlayMap.values());
	}

	/**
	 * Clears earlier options first, so each call replaces the whole stored set; an empty list
	 * leaves none stored.
	 */
	public void addParks(ArrayList<ParkModel> pList){
		overlayMap.clear();
		if (pList.size()>0) {
			for (int i = 0; i < pList.size(); i++) {
				Bundle bundle = new Bundle();
				ParkModel pm = pList.get(i);
				bundle.putSerializable("ParkModel", pm);
				OverlayOptions op = new MarkerOptions().position(
						new LatLng(Double.parseDouble(pm.latitude), Double.parseDouble(pm.longitude))).icon(bluePointImg)
						.zIndex(i).draggable(true).extraInfo(bundle);
				overlayMap.put(pm.parkCode,op);
			}
		}
	}

	/**
	 * Sets the highlighted marker back to the plain icon and forgets it, so the next tap starts
	 * with no selection.
	 */
	public void clearSelect() {
		if (selectingMarker != null) {
			selectingMarker.setIcon(bluePointImg);
			selectingMarker = null;
		}
	}
}
