/*
 * Shows parking places as red markers on a Baidu map and handles taps on them. addParks replaces
 * the stored marker options, which getOverlayOptions hands to the OverlayManager base.
 * onMarkerClick opens an info window with the park name and its distance from the user, gives the
 * tapped marker the selected icon and restores the previous one. Tapping the info window's
 * navigation row broadcasts SHOW_POPWINDOW with the marker's position and title;
 * DrawerFragmentActivity turns that into a navigation pop-up.
 */
package cn.bradeno.ipark.apphomepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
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
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduParkOverlay extends OverlayManager {
	Context mContext;
	BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	/**
	 * Keyed by each park's list index as a string; addParks clears it first, so each call replaces
	 * the whole set.
	 */
	Map<String,OverlayOptions> overlayMap=new HashMap<String, OverlayOptions>();
	private BitmapDescriptor redPointImg = BitmapDescriptorFactory
			.fromResource(R.drawable.map_point_red);
	private BitmapDescriptor redPointImgSelect = BitmapDescriptorFactory
			.fromResource(R.drawable.map_point_red_select);
	private RelativeLayout mHomeMeiRe;
	/**
	 * The marker currently showing the selected icon, or null when none is selected.
	 */
	Marker selectingMarker;

	public BaiduParkOverlay(BaiduMap map, Context context) {
		super(map);
		this.mBaiduMap = map;
		this.mContext = context;
	}

	

	public boolean onMarkerClick(final Marker marker) {
		View viewCache = LayoutInflater.from(mContext).inflate(
				R.layout.home_map_overlay_meibao, null);
		mHomeMeiRe = (RelativeLayout) viewCache
				.findViewById(R.id.home_overlay_mei_daohang_re);
		TextView park = (TextView) viewCache
				.findViewById(R.id.home_overlay_mei_station);
		TextView length = (TextView) viewCache
				.findViewById(R.id.home_overlay_mei_length_data);
		mHomeMeiRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.putExtra("latitude", marker.getPosition().latitude);
				intent.putExtra("longitude", marker.getPosition().longitude);
				intent.putExtra("name", marker.getTitle());
				intent.setAction("SHOW_POPWINDOW");
				mContext.sendBroadcast(intent);

			}
		});
		park.setText(marker.getTitle());
		// DistanceUtil gives the straight-line distance in metres between config.userLatLng and
		// the marker; it is turned into a string and formatted by config.scaledDistance.
		length.setText(config.scaledDistance(Double.toString(DistanceUtil
				.getDistance(config.userLatLng, marker.getPosition()))));
		// The window is anchored at the marker with a vertical offset of -120.
		mInfoWindow = new InfoWindow(viewCache, marker.getPosition(), -120);
		mBaiduMap.showInfoWindow(mInfoWindow);

		// The old marker is reset before the new one is selected, so at most one marker is
		// highlighted; tapping the selected marker again changes no icon.
		if (selectingMarker != null && selectingMarker != marker) {
			selectingMarker.setIcon(redPointImg);
		}
		// 点的变色
		if (selectingMarker != marker) {
			selectingMarker = marker;
			selectingMarker.setIcon(redPointImgSelect);
		}

		LG.i("onMarkerClick");
		// Returning true marks the tap as handled.
		return true;
	}

	public boolean onPolylineClick(Polyline arg0) {
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
	
	
	// HashMap values come back in no fixed order; stacking on the map is set by the zIndex given
	// in addParks, not by this order.
	return new ArrayList<OverlayOptions>(overlayMap.values());

	}
	public void addParks(List<PoiInfo> parks) {
	
	overlayMap.clear();
		for (int i = 0; i < parks.size(); i++) {
			PoiInfo park=parks.get(i);

			// zIndex i + 10000 stacks later parks above earlier ones; the title holds the park
			// name that onMarkerClick reads back.
			OverlayOptions parkOptions = new MarkerOptions()
					.position(park.location)
					.icon(redPointImg)
					.zIndex(i + 10000)
					.draggable(true)
					.title(park.name);
	
			overlayMap.put(i+"", parkOptions);
		}

	}

	public void clearSelect() {
	

		if(selectingMarker!=null)
		{
		selectingMarker.setIcon(redPointImg);
		selectingMarker=null;
		}
		
	}

}
