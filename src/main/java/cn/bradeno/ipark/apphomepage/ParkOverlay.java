/*
 * Places parking lots on a Baidu map as markers and, when one is tapped, shows an info window with
 * the lot's name, its distance from the user, free and total spaces, short-stay price and rent
 * badges. addParks rebuilds overlayMap from a list of ParkModel objects, and getOverlayOptions
 * hands its values to the OverlayManager base class for drawing. onMarkerClick reads the ParkModel
 * back from the marker's extra bundle, wires the window's three buttons to broadcasts or an
 * activity start, and moves the highlighted icon. onMarkerClick and clearSelect share
 * selectingMarker to track which marker is highlighted.
 */
package cn.bradeno.ipark.apphomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.intentactivity.CarParkingActivity;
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

public class ParkOverlay extends OverlayManager {

	/**
	 * Marker options keyed by park code, so two parks with the same code leave only the later one;
	 * HashMap order means the options come out in no set order.
	 */
	Map<String, OverlayOptions> overlayMap = new HashMap<String, OverlayOptions>();

	/**
	 * One icon for ordinary markers and one for the highlighted marker, each reused across all
	 * markers.
	 */
	private BitmapDescriptor bluePointImg = BitmapDescriptorFactory.fromResource(R.drawable.map_point_blue);
	private BitmapDescriptor bluePointImgSelect = BitmapDescriptorFactory.fromResource(R.drawable.map_point_blue_select);
	private RelativeLayout mHmbDaoRe,mHmbBaoRe,mHmbXiang,mSouSu;

	private InfoWindow mInfoWindow;
	/**
	 * The marker currently showing the selected icon, or null when none is.
	 */
	Marker selectingMarker;
	BaiduMap mBaiduMap;
	Context mContext;


	public ParkOverlay(BaiduMap baiduMap,Context context) {
		super(baiduMap);
		mBaiduMap = baiduMap;		
		mContext = context;
	}

	/**
	 * Inflates a fresh view on every tap and returns true to report the click as handled.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contextview = inflater.inflate(R.layout.map_park_overlay_view,null);
		mHmbDaoRe = (RelativeLayout) contextview.findViewById(R.id.hmb_daohang_re);
		mHmbBaoRe = (RelativeLayout) contextview.findViewById(R.id.hmb_baozu_re);
		mHmbXiang = (RelativeLayout) contextview.findViewById(R.id.hmb_middle_re);
		TextView parkName = (TextView) contextview.findViewById(R.id.hmb_station);
		TextView length = (TextView) contextview.findViewById(R.id.hmb_length_data);
		TextView sheng = (TextView) contextview.findViewById(R.id.hmb_car_firstdata);
		TextView zong = (TextView) contextview.findViewById(R.id.hmb_car_seconddata);
		TextView money = (TextView) contextview.findViewById(R.id.hmb_money_data);
		ImageView yueView = (ImageView) contextview.findViewById(R.id.hmb_ye_view);
		ImageView yeView = (ImageView) contextview.findViewById(R.id.hmb_yue_view);

		// Expects the bundle that addParks stored under "ParkModel"; HomeFragment routes here only
		// markers that carry one.
		Bundle bundle = marker.getExtraInfo();
		final ParkModel park = (ParkModel) bundle.getSerializable("ParkModel");
		mHmbDaoRe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The navigation button broadcasts the marker's position and title under the
				// action SHOW_POPWINDOW for whatever receiver listens for it.
				intent.putExtra("latitude", marker.getPosition().latitude);
				intent.putExtra("longitude", marker.getPosition().longitude);
				intent.putExtra("name", marker.getTitle());
				intent.setAction("SHOW_POPWINDOW");
				mContext.sendBroadcast(intent);
			}
		});
		mHmbXiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("parkoverlay", park);
				intent.setClass(mContext, CarParkingActivity.class);
				mContext.startActivity(intent);
			}
		});
		parkName.setText(park.parkName);
		// Latitude and longitude are stored as text; a non-numeric value throws
		// NumberFormatException here.
		LatLng latlng = new LatLng(Double.parseDouble(park.latitude), Double.parseDouble(park.longitude));
		
		// DistanceUtil gives the distance in metres between config.userLatLng and the lot; the raw
		// double is turned into text before config.scaledDistance formats it.
		length.setText(config.scaledDistance(Double.toString(DistanceUtil.getDistance(config.userLatLng, latlng))));
		
		// A null capacity or the literal text "null" shows only "/"; otherwise the value is
		// appended, e.g. capacity "120" shows "/120".
		if(park.capacity!=null){
			if(park.capacity.equals("null")){
				zong.setText("/");
			}else{
				zong.setText("/"+park.capacity);
			}
		}else{
			zong.setText("/");
		}
		if(park.emptyCap!=null){
			if(park.emptyCap.equals("null")){
				sheng.setText("");
			}else{
				sheng.setText(park.emptyCap);
			}
		}else{
			sheng.setText("");
		}

		if(park.shortFree!=null){
			if(park.shortFree.equals("null")){
				money.setText("");
			}else{
				money.setText(park.shortFree);
			}
		}else{
			money.setText("");
		}
		// A badge shows only when its flag is exactly "1"; INVISIBLE keeps its space, so the
		// layout does not shift.
		if(park.nightRent!=null){
			if(park.nightRent.equals("1")){
				yeView.setVisibility(View.VISIBLE);
			}else{
				yeView.setVisibility(View.INVISIBLE);
			}
		}else{
			yeView.setVisibility(View.INVISIBLE);
		}
		if(park.monthRent!=null){
			if(park.monthRent.equals("1")){
				yueView.setVisibility(View.VISIBLE);
			}else{
				yueView.setVisibility(View.INVISIBLE);
			}
		}else{
			yueView.setVisibility(View.INVISIBLE);
		}
		// The rent row is left without a listener only when both flags are exactly "0"; a null
		// flag on either side still gets the listener.
		if("0".equals(park.nightRent)&&"0".equals(park.monthRent)){
			mHmbBaoRe.setClickable(false);
			mHmbBaoRe.setFocusable(false);
		}else{
			mHmbBaoRe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("SHOW_BOTTOM_LIST");
					intent.putExtra("drawerdata", park);
					LG.i("PPP over carid = "+park.parkCode);
					intent.putExtra("latitude", marker.getPosition().latitude);
					intent.putExtra("longitude", marker.getPosition().longitude);
					mContext.sendBroadcast(intent);
				
				}
			});
		}

		// The window is anchored at the marker's position and lifted 120 pixels above it.
		mInfoWindow = new InfoWindow(contextview, marker.getPosition(),
				-120);
		mBaiduMap.showInfoWindow(mInfoWindow);
		// The previous highlight is restored before the new one is set; tapping the already
		// selected marker leaves it highlighted.
		if(selectingMarker !=null&&selectingMarker !=marker){
			selectingMarker.setIcon(bluePointImg);
		}
		if(selectingMarker !=marker){
			selectingMarker = marker;
			selectingMarker.setIcon(bluePointImgSelect);
		}
		LG.i("onMarkerClick");
		return true;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// Returns a new list on each call, so changes to it do not touch overlayMap.
		return new ArrayList<OverlayOptions>(overlayMap.values());
	}

	/**
	 * Replaces every stored marker option with ones built from parklist, which must not be null;
	 * nothing is drawn here, and an empty list leaves no options. Each marker's zIndex is its list
	 * index, so later parks get a higher zIndex.
	 */
	public void addParks(ArrayList<ParkModel> parklist){
		overlayMap.clear();
		if(parklist.size()>0){
			for(int i=0;i<parklist.size();i++){
				Bundle bundle = new Bundle();
				ParkModel park = parklist.get(i);
				bundle.putSerializable("ParkModel", park);
				OverlayOptions parkOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(park.latitude), Double.parseDouble(park.longitude))).icon(bluePointImg).zIndex(i).draggable(true).title(park.parkName).extraInfo(bundle);
				overlayMap.put(park.parkCode, parkOptions);
			}
		}
	}

	/**
	 * Returns the highlighted marker to the ordinary icon and forgets it; does nothing when none
	 * is highlighted.
	 */
	public void clearSelect(){
		if(selectingMarker !=null){
			selectingMarker.setIcon(bluePointImg);
			selectingMarker = null;
		}
	}
}
