/*
 * Shows a Baidu map centred on the user and overlays car parks that the server returns for the map
 * centre. Once the map has loaded, it starts location tracking, sets zoom 16, then requests both
 * the server park list and a Baidu nearby POI search for "停车场". Every finished pan or zoom asks
 * the server again, and each successful reply is parsed into ParkModel objects, sorted and redrawn
 * through SearchParkOverlay. The search button reverse-geocodes the map centre to get a city and
 * opens SouSuoActivity, whose returned address is geocoded and marked on the map. Location fixes
 * and orientation readings share the mCurrent* fields and mXDirection to draw the location arrow.
 * Broadcasts open a plate picker or reset the map to the user.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.BottomPlateAdapter;
import cn.bradeno.ipark.framework.MyOrientationListener;
import cn.bradeno.ipark.framework.SearchParkOverlay;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.models.AccountCarInfoModel;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.usersetting.ParkingRecordActivity;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;
import cn.bradeno.ipark.utils.carNumberPopWindow;
import cn.bradeno.ipark.utils.config;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for downloads, POI results, marker clicks and geocoding, so
 * those results arrive in the overridden methods below.
 */
public class HomeSearchActivity extends Activity implements URLDownloadListener,
		OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener,
		OnGetGeoCoderResultListener {
	private ImageButton mBackButton;
	// 定位
	private LocationClient mLocClient;
	/**
	 * Replaced by a new instance on every InitLocation call.
	 */
	private MyLocationListenner myListener;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bitmap;
	/**
	 * Cleared by the first fix and never set back, so only that fix recentres the map
	 * automatically; InitLocation does not reset it.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private RelativeLayout mCarListButton;
	private RelativeLayout mPayButton;
	private RelativeLayout mSouSuo;

	// 取当前经纬度
	private float mCurrentAccracy;
	private double mCurrentLantitude;
	private double mCurrentLongitude;

	// 方向传感器
	private MyOrientationListener myOrientationListener;
	/**
	 * Heading from the orientation sensor, truncated to whole degrees.
	 */
	private int mXDirection;

	// 服务器获取車場
	private ArrayList<ParkModel> mDownloadParkModels;

	private ProgressBar mProgressBar;

	// 百度地圖的POI搜索功能，設置
	PoiSearch mPoiSearch;

	// 地圖上POI的標記和事件
	SearchParkOverlay parkOverlay;

	private ImageButton mUserLocation;

	private OverPlayReceiver mOverPlayReceiver;
	private HomeSearchReceiver mReceiver;
	/**
	 * Parks within 3000 m of the user, rebuilt on each tap of the reservation button.
	 */
	private ArrayList<ParkModel> mParkList;

	/**
	 * Serves both directions: reverse geocoding from the search button and forward geocoding of
	 * the address SouSuoActivity returns.
	 */
	private GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homesearchactivity);

		// 百度地圖Search初始化
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mParkList = new ArrayList<ParkModel>();
		mReceiver = new HomeSearchReceiver();
		mOverPlayReceiver = new OverPlayReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("HIDE_POPWINDOW");
		// Registered for the whole lifetime and unregistered in onDestroy, unlike mReceiver, which
		// is registered only while the activity is resumed.
		registerReceiver(mOverPlayReceiver, intentFilter);
		mBackButton = (ImageButton) findViewById(R.id.shome_imagebutton);
		mUserLocation = (ImageButton) findViewById(R.id.shomepage_location);
		mapView = (MapView) findViewById(R.id.sbmapView);
		mCarListButton = (RelativeLayout) findViewById(R.id.shomepage_carlist_relative);
		mPayButton = (RelativeLayout) findViewById(R.id.shomepage_payment_relative);
		mSouSuo = (RelativeLayout) findViewById(R.id.shomePage_search_relative);
		mProgressBar = (ProgressBar) findViewById(R.id.ha_biaoji_progressBar);
		// 返回鍵
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 地圖設置
		mBaiduMap = mapView.getMap();
		parkOverlay = new SearchParkOverlay(mBaiduMap, this);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Hides the map view's second child when it is an image or a zoom control.
				View child = mapView.getChildAt(1);
				if (child != null
						&& (child instanceof ImageView || child instanceof ZoomControls)) {
					child.setVisibility(View.INVISIBLE);
				}
				int width = mapView.getWidth();
				int height = mapView.getHeight();
				// Integer division places the scale bar and compass from the measured size; for
				// 1080x1920 the scale bar goes to (185, 1728) and the compass to (945, 1536).
				mapView.setScaleControlPosition(new Point(width / 8 + 50,
						height - height / 10));
				mapView.showScaleControl(true);
				UiSettings uiSettings = mBaiduMap.getUiSettings();
				uiSettings.setCompassPosition(new Point(width - width / 8,
						height - height / 10 * 2));

				// Zoom is fixed before the two queries, which both read the map status target as
				// their centre.
				InitLocation();

				MapStatus ms = new MapStatus.Builder().zoom(16).build();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
				// 下载停车场信息
				downloadParkData();
				// 地图查找搜索
				SearchParkForBaidu();
			}
		});
		// 方向初始化
		initOritationListener();
		// 点击地图空白处取消选择
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
				parkOverlay.clearSelect();
			}
		});

		// 获取城市名字逆地址搜索
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				mProgressBar.setVisibility(View.VISIBLE);
				// Each completed map movement posts a new park request for the new centre.
				downloadParkData();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		// 车牌预约按钮
		mCarListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// 过滤掉3000米以外的车库
				if (mDownloadParkModels != null
						&& mDownloadParkModels.size() > 0) {
					mParkList.clear();
					for (int i = 0; i < mDownloadParkModels.size(); i++) {
						LatLng p2 = new LatLng(Double
								.parseDouble(mDownloadParkModels.get(i).latitude),
								Double.parseDouble(mDownloadParkModels.get(i).longitude));
						double distance = DistanceUtil.getDistance(
								config.userLatLng, p2);
						if (distance <= 3000.0f) {
							mParkList.add(mDownloadParkModels.get(i));
						}
					}
				}
				// The list is passed as a Serializable extra, so its ParkModel elements are
				// serialized along with it.
				intent.putExtra("yueyeparklist", mParkList);
				intent.setClass(HomeSearchActivity.this,
						YueYeCarListActivity.class);
				startActivity(intent);
			}
		});

		// 停车记录按钮
		mPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(HomeSearchActivity.this,
						ParkingRecordActivity.class);
				startActivity(intent);
			}
		});
		// 搜索按钮：先逆地理编码取得地图中心的城市
		mSouSuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the centre is sent here; onGetReverseGeoCodeResult opens the search screen
				// once the city is known.
				MapStatus ms = mBaiduMap.getMapStatus();
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ms.target));
			}
		});
		// 返回自己位置按钮点击回到自己位置,-----就是当地图中心不是自己位置时，点击自己回到自己位置
		mUserLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pans to the global fix, then center2myLoc pans to the cached fields, which come
				// from the same location update.
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(config.userLatLng);
				mBaiduMap.animateMapStatus(u);
				center2myLoc();
			}
		});
	}

	// 初始化定位
	private void InitLocation() {
		// Called again by OverPlayReceiver, so any running client is stopped before a new client
		// and listener replace it.
		myListener = new MyLocationListenner();

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;
		// NORMAL mode with a null marker uses the default location icon, and the true flag turns
		// on direction display.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);

		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms in bd09ll coordinates, which match the Baidu map.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);// 是否需要地址
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 生命周期
	@Override
	public void onPause() {
		mapView.onPause();
		myOrientationListener.stop();
		// Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two must stay matched.
		unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		mProgressBar.setVisibility(View.INVISIBLE);
		myOrientationListener.start();
		mapView.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("HOMESEARCH_SHOW_BOTTOM_LIST");
		intentFilter.addAction("HIDE_POPWINDOW");
		registerReceiver(mReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		myOrientationListener.stop();
		mPoiSearch.destroy();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Set to null after destruction; the location listener and the download callback check for
		// null before drawing.
		mapView = null;
		unregisterReceiver(mOverPlayReceiver);
		super.onDestroy();
	}

	// 下载停车场
	private void downloadParkData() {
		MapStatus mapstatus = mBaiduMap.getMapStatus();
		RequestParams params = new RequestParams();
		// The query uses the map centre, not the user's position, so panning changes which parks
		// come back.
		params.addQueryStringParameter("long", "" + mapstatus.target.longitude);
		params.addQueryStringParameter("lat", "" + mapstatus.target.latitude);
		params.addQueryStringParameter("rentStatus", "1");
		// The key "Park" is handed back to both callbacks, which ignore it.
		URLDownloadBuilder.post("http://park.example/park/parkInfo_parkList_2.html", params,
				"Park", true, this, this);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo,
			String key) {
		// The progress bar is hidden before parsing, so it also disappears when the reply is
		// malformed.
		LG.i("HHH Search URL result = " + responseInfo.result);
		mProgressBar.setVisibility(View.INVISIBLE);
		try {
			JSONObject jObject = new JSONObject(responseInfo.result);
			// Expects a success flag with a rows array, or a msg string on failure; a missing
			// field throws JSONException, which is only printed, and the previous markers stay on
			// the map.
			if (jObject.getBoolean("success")) {
				mDownloadParkModels = new ArrayList<ParkModel>();
				JSONArray rows = jObject.getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					ParkModel parkmodel = new ParkModel();
					parkmodel.setJsonData(rows.getJSONObject(i));
					mDownloadParkModels.add(parkmodel);
				}
				// Ordering comes from ParkModel's own compareTo.
				Collections.sort(mDownloadParkModels);
				parkOverlay.addParks(mDownloadParkModels);
				// Old markers are removed before the new set is drawn; drawing is skipped once
				// mapView has been nulled in onDestroy.
				parkOverlay.removeFromMap();
				if (mapView != null) {
					parkOverlay.addToMap();
					LG.i("HHH Search RUL parkOverlay.addToMap()");
				}
			} else {
				String msg = jObject.getString("msg");
				ToastUtil.showToast(HomeSearchActivity.this, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		ToastUtil.showToast(HomeSearchActivity.this, "网络连接失败");
	}

	// 地图查找PARK信息
	private void SearchParkForBaidu() {
		// Finds up to 50 "停车场" POIs within 30000 m of the map centre; onGetPoiResult only hides
		// the progress bar.
		mPoiSearch.searchNearby((new PoiNearbySearchOption())
				.keyword("停车场")
				.location(mBaiduMap.getMapStatus().target).pageCapacity(50)
				.radius(30000).sortType(PoiSortType.comprehensive));
	}

	// POI -- 停车场
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	// POI -- 搜索结果返回
	@Override
	public void onGetPoiResult(PoiResult result) {
		mProgressBar.setVisibility(View.INVISIBLE);
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
	}

	// POI -- BaiduMap Marker点击
	@Override
	public boolean onMarkerClick(Marker marker) {
		// A marker with z-index 10000 or more only clears the selection, and other markers
		// carrying extra info go to the overlay; returning true consumes the click.
		if (marker.getZIndex() >= 10000) {
			parkOverlay.clearSelect();
		} else if (marker.getExtraInfo() != null) {
			parkOverlay.onMarkerClick(marker);
		}
		return true;

	}

	// 地理编码搜索结果
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		} else {
			// clear() removes every overlay, including the park markers, before the single
			// geocoded marker is added; park markers return only when a later download redraws the
			// overlay.
			mBaiduMap.clear();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
					.getLocation());
			LatLng p3 = new LatLng(result.getLocation().latitude,
					result.getLocation().longitude);
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.myloc);
			OverlayOptions option = new MarkerOptions().position(p3).icon(
					bitmap);
			mBaiduMap.addOverlay(option);
			mBaiduMap.animateMapStatus(u);
		}
	}

	// 逆地理搜索编码 主要取得城市名字
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Falls back to the last city from location, and to "上海" if that is null too; request code
		// 0 is matched in onActivityResult.
		String city = config.userCityName;

		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
			city = address.city;
			Intent intent = new Intent();
			intent.putExtra("city", city);
			intent.setClass(this, SouSuoActivity.class);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent();
			intent.putExtra("city", city != null ? city : "上海");
			intent.setClass(this, SouSuoActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	public void seachStringOnMap(String strings, String city) {
		mSearch.geocode(new GeoCodeOption().city(city).address(strings));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Geocoding runs only for request code 0 with result code 0 and both the SeachString and
		// city extras present.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			Bundle b = data.getExtras();
			if (b != null) {
				String reqString = b.getString("SeachString");
				String city = b.getString("city");
				if (reqString != null && city != null) {
					this.seachStringOnMap(reqString, city);
				}
			}
		}
	}

	// 自己地位获取以及选择位置回退到自己位置
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Runs on each fix, about every 5 s. It updates the shared config position and city, the
		 * cached fields and the location overlay.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			mProgressBar.setVisibility(View.INVISIBLE);
			if (location == null || mapView == null)
				return;

			config.userLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			// A fix without a city keeps the previously stored name.
			if (location.getCity() != null) {
				config.userCityName = location.getCity();
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mXDirection).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mCurrentAccracy = location.getRadius();
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();

			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	/**
	 * Each orientation change redraws the location arrow from the cached fix, so before the first
	 * fix it is drawn at latitude and longitude 0.
	 */
	private void initOritationListener() {
		LG.i("HHH initOritationListener");
		myOrientationListener = new MyOrientationListener(this);
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						mXDirection = (int) x;

						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCurrentLantitude)
								.longitude(mCurrentLongitude).build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
					}
				});

	}

	// 回到自己位置
	private void center2myLoc() {
		// Uses the cached fields, which are 0,0 until a fix has arrived.
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Active only while resumed. A HOMESEARCH_SHOW_BOTTOM_LIST broadcast opens the plate picker at
	 * the content root, and picking a car opens WantBaoActivity with the plate and the broadcast's
	 * ParkModel.
	 */
	private class HomeSearchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, final Intent intent) {
			if (intent.getAction().equals("HOMESEARCH_SHOW_BOTTOM_LIST")) {
				View rootView = ((ViewGroup) HomeSearchActivity.this
						.findViewById(android.R.id.content)).getChildAt(0);
				carNumberPopWindow.getCarNumber(HomeSearchActivity.this,
						new BottomPlateAdapter.carNumberSelectListener() {
							@Override
							public void carNumberOnClick(
									AccountCarInfoModel carinfomodel) {
								// The intent is captured as final, so the ParkModel is read only
								// when a plate is picked; without a searchparkdata extra,
								// parkmodel is null and the log line below throws
								// NullPointerException.
								ParkModel parkmodel = (ParkModel) intent
										.getSerializableExtra("searchparkdata");
								Intent wantIntent = new Intent();
								wantIntent.putExtra("wantcar",
										carinfomodel.carNumber);
								wantIntent.putExtra("parkinfo", parkmodel);
								LG.i("HHH Search parkinfo = "
										+ parkmodel.parkCode);
								wantIntent.setClass(HomeSearchActivity.this,
										WantBaoActivity.class);
								startActivity(wantIntent);
							}
						}, null).showBottomPopwindow(rootView);
			}
		}
	}

	/**
	 * Resets the screen: hides the plate popup and info window, clears the selection, restores
	 * zoom 16, restarts location and pans to the last global fix.
	 */
	private class OverPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("HIDE_POPWINDOW")) {
				carNumberPopWindow.hidePopWindow();
				mBaiduMap.hideInfoWindow();
				parkOverlay.clearSelect();
				MapStatus ms = new MapStatus.Builder().zoom(16).build();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
				InitLocation();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(config.userLatLng);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
}
