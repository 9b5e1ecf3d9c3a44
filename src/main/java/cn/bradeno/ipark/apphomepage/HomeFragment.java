/*
 * Runs the home map screen. It shows a Baidu map that follows the device location, lists parking
 * spots from the app server together with "停车场" places found by Baidu's nearby search, and sends
 * button taps to other screens. Once the map has loaded, it starts location updates, sets zoom 18,
 * and then runs both the server download and the nearby search. Each finished map move repeats the
 * nearby search. The result of that search rebuilds mParksList and starts a new server download,
 * whose handler adds the server parks that lie within 3000 m of config.userLatLng. Location fixes
 * and orientation readings share the mCurrent* fields that draw the location dot.
 */
package cn.bradeno.ipark.apphomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.MyOrientationListener;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.intentactivity.SaoMiaoActivity;
import cn.bradeno.ipark.intentactivity.SouSuoActivity;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.usersetting.ParkingRecordActivity;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;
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
import com.baidu.mapapi.search.core.PoiInfo;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for server downloads, POI search, marker clicks and
 * geocoding; onCreateView registers it on each of those objects.
 */
public class HomeFragment extends Fragment implements URLDownloadListener,
		OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener,
		OnGetGeoCoderResultListener {

	private Context mContext;

	ParkOverlay parkOverlay; // 服务器车位专用Overlay
	BaiduParkOverlay baiduParkOverlay; // 百度返回专用Overlay

	// 定位类
	private LocationClient mLocClient;
	private MyLocationListenner mMyListener;
	// 标注类
	private BitmapDescriptor mCurrentMarker;
	// 定位方式
	private MyLocationConfiguration.LocationMode mCurrentMode;
	// 百度地图类
	private BaiduMap mBaiduMap;

	// drawerlayout中imagebutton

	private ImageButton mPeopleButton;

	// home界面
	private MapView mMapView;
	private ImageButton mPayImageButton;
	private RelativeLayout mCarListButton;
	private RelativeLayout mSouSuo;
	private RelativeLayout mPayButton;
	private ImageButton mUserLocation;

	// 后台联网获取停车场信息
	private ArrayList<ParkModel> mDownloadParkModels; // 向服务器获取的泊位信息
	/**
	 * Holds Baidu POIs plus the server parks within 3000 m of the user, kept sorted; ParkingList
	 * receives this list. It is cleared on each successful nearby search.
	 */
	private ArrayList<ParkModel> mParksList; // 待显示车位信息

	/**
	 * Keeps the pin icon that onGetGeoCodeResult places on a searched address.
	 */
	private BitmapDescriptor bitmap;
	/**
	 * These three fields are written by each location fix and read by the orientation callback and
	 * center2myLoc; until the first fix they hold 0.
	 */
	private float mCurrentAccracy; // 地图精度
	private double mCurrentLantitude; // 设备当前的经纬度
	private double mCurrentLongitude;

	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so each register has a
	 * matching unregister per view.
	 */
	private HomeFragmentReceiver mReceiver;
	/**
	 * 控制进度条控件
	 */
	private ProgressBar mProgressBar;
	/**
	 * 用户是否第一次定位
	 */
	private boolean isFirstLoc = true;
	/**
	 * GEO 联网查询类
	 */
	private GeoCoder mSearch = null;
	/**
	 * Holds the latest sensor heading, truncated to whole degrees.
	 */
	private int mXDirection;
	/**
	 * 方向传感器监听
	 */
	private MyOrientationListener myOrientationListener;
	/**
	 * 联网POI查找对象
	 */
	PoiSearch mPoiSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Both lists must exist before any download or search callback can run.
		mParksList = new ArrayList<>();
		mDownloadParkModels = new ArrayList<>();
		// 初始化context
		mContext = getActivity();

		// 初始化PoiSearch对象
		mPoiSearch = PoiSearch.newInstance();
		// Nearby search results come back to onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		View view = inflater.inflate(R.layout.home_fragment, container, false);

		mReceiver = new HomeFragmentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("CLEAR_OVERPLAY");
		// mContext must already be set here; the receiver is unregistered in onDestroyView.
		mContext.registerReceiver(mReceiver, filter);

		// home界面
		mUserLocation = (ImageButton) view.findViewById(R.id.homepage_location);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mPeopleButton = (ImageButton) view
				.findViewById(R.id.homepage_people_button); // 个人中心
		mPayImageButton = (ImageButton) view.findViewById(R.id.homepage_payment);
		mCarListButton = (RelativeLayout) view
				.findViewById(R.id.homepage_carlist_relative);
		mPayButton = (RelativeLayout) view
				.findViewById(R.id.homepage_payment_relative);
		mSouSuo = (RelativeLayout) view.findViewById(R.id.homePage_search_relative);
		mProgressBar = (ProgressBar) view.findViewById(R.id.biaoji_progressBar);

		// 初始化地图
		mBaiduMap = mMapView.getMap();
		parkOverlay = new ParkOverlay(mBaiduMap, mContext);
		baiduParkOverlay = new BaiduParkOverlay(mBaiduMap, mContext);
		// Marker taps go to onMarkerClick, which picks the overlay by z-index.
		mBaiduMap.setOnMarkerClickListener(this);

		// 初始化完成下载车位数据
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Hides the map's child at index 1, but only when it is an ImageView or
				// ZoomControls, so a view of any other kind is left visible.
				View child = mMapView.getChildAt(1);
				if (child != null
						&& (child instanceof ImageView || child instanceof ZoomControls)) {
					child.setVisibility(View.INVISIBLE);
				}
				// 设置百度的比例尺位置
				int x = mMapView.getWidth();
				int y = mMapView.getHeight();
				// The x/y arithmetic is integer. Example for a 1080x1920 map: 1080/8+50 = 185 and
				// 1920-192 = 1728, so the scale bar sits at (185, 1728).
				mMapView.setScaleControlPosition(new Point(x / 8 + 50, y - y / 10));

				// 显示比例尺
				mMapView.showScaleControl(true);

				// 设置指南针的位置
				UiSettings settings = mBaiduMap.getUiSettings();
				// Same 1080x1920 map: x-x/8 = 945 and y-(y/10)*2 = 1920-384 = 1536, so the compass
				// sits at (945, 1536).
				settings.setCompassPosition(new Point(x - x / 8, y - y / 10 * 2));

				// Both requests below read getMapStatus().target, so they run only after the map
				// has loaded and the zoom is set.
				InitLocation();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(18).build()));
				downloadParkData();
				SearchParkForBaidu();
			}
		});

		// Created here because onResume starts the listener and onPause and onDestroy stop it; it
		// must exist before the first onResume.
		initOritationListener();

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// 去除弹出框,同时清除选中状态
				mBaiduMap.hideInfoWindow();
				// Clears the selection on both overlays so that no marker stays highlighted after
				// the info window closes.
				parkOverlay.clearSelect();
				baiduParkOverlay.clearSelect();
			}
		});

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 地图状态的监听
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				LG.i("HHH onMapStatusChangeStart");
				// The bar stays visible until onGetPoiResult, onResume or a location fix hides it.
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Each finished move starts a new nearby search around the new centre, and its
				// result then starts a server download.
				LG.i("HHH onMapStatusChangeFinish");
				// 地图缩放后，重新对地图搜索
				SearchParkForBaidu();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				LG.i("HHH onMapStatusChange");
				mProgressBar.setVisibility(View.VISIBLE);
			}
		});

		// 个人中心按钮
		mPeopleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Asks whoever listens for SHOW_DRAWER_LISTVIEW to open the drawer, passing the
				// extra value 0.
				intent.setAction("SHOW_DRAWER_LISTVIEW");
				intent.putExtra("isShowDrawerListView", 0);
				mContext.sendBroadcast(intent);
			}
		});

		// 支付按钮
		mPayImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,SaoMiaoActivity.class);
				mContext.startActivity(intent);
			}
		});

		// 周边车位按钮
		mCarListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				// Sends the list as it stands now; it is empty until the first search or download
				// has filled it.
				intent.putExtra("baiduparklist", mParksList);
				intent.setClass(mContext, ParkingList.class);
				mContext.startActivity(intent);
				
			}
		});

		// 消费记录按钮
		mPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ParkingRecordActivity.class);
				mContext.startActivity(intent);
			}
		});

		// 搜索按钮
		mSouSuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 反编码
				MapStatus npStatus = mBaiduMap.getMapStatus();
				// Reverse-geocodes the map centre. onGetReverseGeoCodeResult then opens the search
				// screen with the city it found.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(npStatus.target));
			}
		});

		// 定位按钮
		mUserLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both moves below target the same fix, because onReceiveLocation writes
				// config.userLatLng and the mCurrent* fields together.
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(config.userLatLng);
				mBaiduMap.animateMapStatus(u);
				center2myLoc();
			}
		});

		return view;
	}

	/**
	 * 图层定位初始化
	 */
	private void InitLocation() {
		// 定位初始化
		mMyListener = new MyLocationListenner();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// The null marker lets the SDK draw its default location icon in NORMAL mode.
		mCurrentMarker = null;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,
						true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		// InitLocation also runs from the CLEAR_OVERPLAY receiver. Stopping the old client keeps
		// two clients from delivering fixes at once.
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(mContext.getApplicationContext());
		mLocClient.registerLocationListener(mMyListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates match the Baidu map, so fixes need no conversion before they are
		// drawn.
		option.setCoorType("bd09ll");
		// Requests a new fix every 5000 ms.
		option.setScanSpan(5000);
		// Address data is what lets location.getCity() return a city for config.userCityName.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 生命周期
	 */
	@Override
	public void onPause() {
		LG.i("HHH onPause");
		// Pairs with mMapView.onResume() in onResume.
		mMapView.onPause();
		myOrientationListener.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		LG.i("HHH onResume");
		// 开始监听方向
		myOrientationListener.start();
		// 隐藏进度条
		mProgressBar.setVisibility(View.INVISIBLE);

		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 停止监听，隐藏地图
		LG.i("HHH onDestroy");
		// mLocClient stays null when the map never finished loading.
		if (mLocClient != null)
			mLocClient.stop();
		myOrientationListener.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// After this, onReceiveLocation ignores any fix that still arrives.
		mMapView = null;
		mPoiSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Balances the registerReceiver call in onCreateView.
		mContext.unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	/**
	 * 下载中心车位信息
	 */
	private void downloadParkData() {
		// The request sends the map centre; the 3000 m filter in URLDownloadSuccess measures from
		// the user's own position.
		MapStatus mapStatus = mBaiduMap.getMapStatus();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("long", mapStatus.target.longitude + "");
		params.addQueryStringParameter("lat", mapStatus.target.latitude + "");

		// The response arrives in URLDownloadSuccess or URLDownloadError.
		URLDownloadBuilder.post("http://park.example/park/parkInfo_parkList_2.html", params,
				"Park", true, mContext, this);
	}

	/**
	 * 网络请求成功
	 */
	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String action) {
		try {
			// Expects a "success" flag, with "rows" on success or "msg" on failure.
			JSONObject jsonObject = new JSONObject(responseInfo.result);
			boolean success = jsonObject.getBoolean("success");

			if (success) {
				// Removes the previous download's parks from the display list before replacing
				// them, so repeated downloads do not add duplicates; the removal depends on
				// ParkModel equality.
				mParksList.removeAll(mDownloadParkModels);
				mDownloadParkModels.clear();
				JSONArray rows = jsonObject.getJSONArray("rows");

				for (int i = 0; i < rows.length(); i++) {
					JSONObject parkJsonObject = rows.getJSONObject(i);
					ParkModel parkModel = new ParkModel();
					parkModel.setJsonData(parkJsonObject);

					mDownloadParkModels.add(parkModel);
				}

				// 从服务器下载的停车场信息，只保留用户3000米以内的
				if (mDownloadParkModels != null && mDownloadParkModels.size() > 0) {
					for (int i = 0; i < mDownloadParkModels.size(); i++) {

						LatLng latLng = new LatLng(Double.parseDouble(mDownloadParkModels
								.get(i).latitude), Double
								.parseDouble(mDownloadParkModels.get(i).longitude));
						// Distances are in metres and the limit is inclusive: a park 3000 m away
						// is kept, one 3001 m away is not.
						double distance = DistanceUtil.getDistance(config.userLatLng, latLng);
						if (distance<=3000) {
							mParksList.add(mDownloadParkModels.get(i));
						}
					}
				}

				// Uses ParkModel's natural ordering, so Baidu and server parks end up in one
				// sorted list.
				Collections.sort(mParksList);

				// The overlay gets every downloaded park, not just the 3000 m subset;
				// removeFromMap then addToMap redraws it with the new data.
				parkOverlay.addParks(mDownloadParkModels);
				parkOverlay.removeFromMap();
				parkOverlay.addToMap();

			} else {
				String msg = jsonObject.getString("msg");
				ToastUtil.showToast(mContext, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		// Every failure shows the same toast; msg and key are not used.
		ToastUtil.showToast(mContext, "网络连接失败");
	}

	/**
	 * 开启百度车位搜索（获取周边信息）
	 */
	private void SearchParkForBaidu() {
		// 根据关键字搜索
		mPoiSearch.searchNearby((new PoiNearbySearchOption().keyword("停车场")
				.location(mBaiduMap.getMapStatus().target).pageCapacity(30)
				.radius(30000).sortType(PoiSortType.comprehensive)));
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		// Detail results are only logged.
		LG.i("HHH onGetPoiDetailResult");
	}

	/**
	 * 百度获取周边车位
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		LG.i("HHH onGetPoiResult");
		// 隐藏进度条
		mProgressBar.setVisibility(View.INVISIBLE);

		// On a null or failed result only the progress bar changes; mParksList and the Baidu
		// overlay keep their earlier contents.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

			return;
		}

		// 先清空待显示车位
		mParksList.clear();
		// 重新获取服务器车位信息
		downloadParkData();

		// 百度车位结果
		List<PoiInfo> list = result.getAllPoi();

		// 百度车位直接转化成ParkModel
		for (int i = 0; i < list.size(); i++) {
			// Baidu POIs fill only the name, coordinates and address. Coordinates are stored as
			// strings, like server data, so the 3000 m parsing and sorting treat both sources the
			// same way.
			ParkModel parkModel = new ParkModel();
			PoiInfo poiInfo = list.get(i);

			parkModel.parkName = poiInfo.name;
			parkModel.longitude = Double.toString(poiInfo.location.longitude);
			parkModel.latitude = Double.toString(poiInfo.location.latitude);
			parkModel.parkAddr = poiInfo.address;

			mParksList.add(parkModel);
		}

		// 排序
		Collections.sort(mParksList);

		// The overlay gets the raw PoiInfo list, not the converted models.
		baiduParkOverlay.addParks(result.getAllPoi());
		baiduParkOverlay.removeFromMap();
		baiduParkOverlay.addToMap();
	}

	/**
	 * 地图标记点击监听 根据zindex判断点击的是百度的标记还是服务器的车位
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Markers with z-index 10000 or above go to the Baidu overlay, the rest that carry a park
		// (not the address pin) to the server overlay. The other overlay's selection is cleared so
		// only one marker is selected.
		if (arg0.getZIndex() >= 10000) {
			baiduParkOverlay.onMarkerClick(arg0);
			parkOverlay.clearSelect();
		} else if (arg0.getExtraInfo() != null) {
			parkOverlay.onMarkerClick(arg0);
			baiduParkOverlay.clearSelect();
		}

		// Returns true for every marker, including the address pin that neither branch handles.
		return true;
	}

	/**
	 * 搜索回调
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		LG.i("HHH onGetGeoCodeResult");
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

		// clear() removes all overlays, park markers included. The animated move below ends in
		// onMapStatusChangeFinish, whose nearby search draws parks around the new centre.
		mBaiduMap.clear();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result.getLocation());

		LatLng point = new LatLng(result.getLocation().latitude,
				result.getLocation().longitude);
		// The searched address is marked with the myloc drawable at the geocoded point.
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.myloc);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);

		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 搜索回调
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		LG.i("HHH onGetReverseGeoCodeResult");
		// If reverse geocoding fails, the last city from a location fix is used, and "上海" when no
		// fix has supplied one.
		String cityName = config.userCityName;

		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

			ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
			cityName = component.city;

			Intent intent = new Intent();
			intent.putExtra("city", cityName);
			intent.setClass(mContext, SouSuoActivity.class);
			// The result goes to the host activity with request code 0, not to this fragment.
			getActivity().startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent();
			intent.putExtra("city", cityName != null ? cityName : "上海");
			intent.setClass(mContext, SouSuoActivity.class);
			getActivity().startActivityForResult(intent, 0);
		}
	}

	/**
	 * 在地图上搜索地址
	 */
	public void seachStringOnMap(String address, String cityName) {
		LG.i("HHH seachStringOnMap");
		// The answer arrives in onGetGeoCodeResult, which pins the address and moves the map to
		// it.
		mSearch.geocode(new GeoCodeOption().city(cityName).address(address));
	}

	/**
	 * 初始化方向传感器
	 */
	private void initOritationListener() {
		LG.i("HHH initOritationListener");
		myOrientationListener = new MyOrientationListener(mContext);
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// Example: a reading of 123.7 becomes 123. It is combined with the last
						// stored fix, so before any fix the dot is built at 0,0.
						mXDirection = (int) x;
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy).direction(mXDirection)
								.latitude(mCurrentLantitude).longitude(mCurrentLongitude)
								.build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
					}
				});
	}

	/**
	 * 地图中心移动到我的位置
	 */
	private void center2myLoc() {
		// Uses the last stored fix, which is 0,0 before the first one.
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);

		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 百度相关-定位监听回调（百度SDK特定类）
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Hides the progress bar before the null check, so it is hidden even when the fix is
			// ignored.
			LG.i("HHH MyLocationListenner");
			// 隐藏进度条
			mProgressBar.setVisibility(View.INVISIBLE);

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// 保存用户当前所处经纬度
			config.userLatLng = new LatLng(location.getLatitude(), location
					.getLongitude());

			// 从定位结果中保存用户城市
			if (location.getCity() != null) {
				// A fix without a city keeps the city stored earlier.
				config.userCityName = location.getCity();
			}

			// The fixed direction of 100 holds only until the next sensor reading sets the real
			// heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mCurrentAccracy = location.getRadius();
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix moves the map; later fixes every 5 s just move the dot, so the
			// user's panning stays in place.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	/**
	 * Resets the map on CLEAR_OVERPLAY. isFirstLoc is already false, so the new location client
	 * will not recentre the map, and the explicit move below does it instead.
	 */
	private class HomeFragmentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction() must be non-null here, since equals is called on it.
			if (intent.getAction().equals("CLEAR_OVERPLAY")) {
				// 清除选中状态并回到用户位置
				mBaiduMap.hideInfoWindow();
				parkOverlay.clearSelect();
				baiduParkOverlay.clearSelect();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(18).build()));
				InitLocation();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(config.userLatLng);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
}
