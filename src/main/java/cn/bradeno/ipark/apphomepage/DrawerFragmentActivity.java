/*
 * Hosts the home map fragment inside a navigation drawer and handles the app's broadcasts.
 * MyAccountReceiver lives from onCreate to onDestroy and handles account refresh and hiding the
 * car-number pop window. MyReceiver is registered only between onResume and onPause; it opens and
 * closes the drawer, starts the drawer's target screens, and shows the navigation, plate-choice
 * and dial actions. The account balance and lease list are fetched by POST requests whose replies
 * return through URLDownloadSuccess, routed by request tag, and feed config.userAccount and the
 * drawer adapter.
 */
package cn.bradeno.ipark.apphomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.BottomPlateAdapter;
import cn.bradeno.ipark.adapter.DrawerListViewAdapter;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.intentactivity.HomeSearchActivity;
import cn.bradeno.ipark.intentactivity.WantBaoActivity;
import cn.bradeno.ipark.models.AccountCarInfoModel;
import cn.bradeno.ipark.models.LeaseMNListModel;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.usersetting.AccountBalanceActivity;
import cn.bradeno.ipark.usersetting.MyCarActivity;
import cn.bradeno.ipark.usersetting.ParkingMouthActivity;
import cn.bradeno.ipark.usersetting.ParkingRecordActivity;
import cn.bradeno.ipark.usersetting.ParkingTicketActivity;
import cn.bradeno.ipark.usersetting.SetUpActivity;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.NavigationPopWindow;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;
import cn.bradeno.ipark.utils.carNumberPopWindow;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerFragmentActivity extends FragmentActivity implements URLDownloadListener {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private MyReceiver mReceiver;
	private MyAccountReceiver mAccountReceiver;
	private DrawerListViewAdapter mDrawerAdapter;
	/**
	 * Lease records for the drawer; replaced with a new empty list on every resume and filled when
	 * the lease-list reply arrives.
	 */
	private ArrayList<LeaseMNListModel> leaseMNListModel;
	private SharedPreferences mSharedPreferences;
	/**
	 * The number saved under Phone_Num in the log_in preferences, or empty if absent; handed to
	 * the drawer adapter on resume.
	 */
	private String mPhoneNumString;
	private Context mContext;
	private HomeFragment homeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_fragment_activity);

		// Stays registered for the whole activity lifetime, so account refresh and pop-up hiding
		// still work while another screen is in front.
		mAccountReceiver = new MyAccountReceiver();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("REFRESH_ACCOUNT");
		intentFilter1.addAction("HIDE_POPWINDOW");
		registerReceiver(mAccountReceiver, intentFilter1);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		homeFragment = new HomeFragment();
		fragmentTransaction.replace(R.id.content_frame, homeFragment);
		fragmentTransaction.commit();
		// mContext must be set before downAccount, which passes it to the request.
		mContext = getApplicationContext();
		carNumberPopWindow.getCarNumber(this, null, null);
		downAccount();
		mReceiver = new MyReceiver();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mSharedPreferences = getSharedPreferences("log_in", MODE_PRIVATE);
		mPhoneNumString = mSharedPreferences.getString("Phone_Num", "");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so MyReceiver handles broadcasts only while
		// this activity is in the foreground.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mAccountReceiver);
	}

	@Override
	public void onResume() {

		LG.i("DDD onResume()");
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHOW_DRAWER_LISTVIEW");
		intentFilter.addAction("HIDE_DRAWER_LISTVIEW");
		intentFilter.addAction("HIDE_DRAWER_AND_INTENT");
		intentFilter.addAction("INTENT_TO_ACTIVITY");
		intentFilter.addAction("SHOW_POPWINDOW");
		intentFilter.addAction("SHOW_BOTTOM_LIST");
		// REFRESH_ACCOUNT and HIDE_POPWINDOW are listed here too, but MyReceiver has no branch for
		// them; only MyAccountReceiver acts on them.
		intentFilter.addAction("REFRESH_ACCOUNT");
		intentFilter.addAction("PHONE_STRING");
		intentFilter.addAction("HIDE_POPWINDOW");

		registerReceiver(mReceiver, intentFilter);

		// The adapter is built on this same list object because URLDownloadSuccess fills
		// leaseMNListModel in place and then notifies mDrawerAdapter.
		leaseMNListModel = new ArrayList<LeaseMNListModel>();
		downloadLeaseMNList();
		mDrawerAdapter = new DrawerListViewAdapter(mContext, leaseMNListModel, mPhoneNumString);

		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			@Override
			public void onDrawerOpened(View arg0) {
				// Each opening of the drawer reloads the balance.
				downAccount();
			}

			@Override
			public void onDrawerClosed(View arg0) {
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A map search starts only for request code 0 with result code 0 and extras that carry
		// both SeachString and city.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String str = bundle.getString("SeachString");
				String city = bundle.getString("city");
				if (str != null && city != null) {
					homeFragment.seachStringOnMap(str, city);
				}
			}
		}
	}

	public void dialPhoneNumber(String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNum));
		// ACTION_DIAL only opens the dialer with the number filled in. The resolveActivity check
		// skips the launch when no app can handle the intent, since startActivity would otherwise
		// throw.
		if (intent.resolveActivity(getPackageManager()) != null) {

			startActivity(intent);
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;

	// 点击两次返回退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t shows the hint and sets mExitTime = t. A second press at t +
			// 1500 ms falls within 2000 ms and ends the process; one at t + 2500 ms shows the hint
			// again. Back presses are always consumed.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ToastUtil.showToast(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class MyAccountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context content, Intent intent) {

			String action = intent.getAction();
			if (action.equals("REFRESH_ACCOUNT")) {
				mDrawerLayout.closeDrawers();
				downAccount();
			} else if (action.equals("HIDE_POPWINDOW")) {
				carNumberPopWindow.hidePopWindow();
				Intent intent2 = new Intent();
				// Passes the hide on as CLEAR_OVERPLAY for other listeners.
				intent2.setAction("CLEAR_OVERPLAY");
				sendBroadcast(intent2);

			}
		}
	}

	private void downAccount() {
		RequestParams params = new RequestParams();
		// The tag "account" selects the branch in URLDownloadSuccess that stores the balance.
		URLDownloadBuilder.post("http://api.example/park/accountInfo_searchBalance_2.html", params, "account", true,
				mContext, this);
	}

	private void downloadLeaseMNList() {
		RequestParams params = new RequestParams();
		// The tag "leasemnlist" routes the reply to the branch that rebuilds the lease list.
		URLDownloadBuilder.post("http://api.example/park/accountInfo_searchParkHire_2.html", params, "leasemnlist",
				true, this, this);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context content, final Intent intent) {

			final View parent = findViewById(R.id.drawer_layout);
			String action = intent.getAction();
			if (action.equals("SHOW_DRAWER_LISTVIEW")) {
				mDrawerLayout.openDrawer(Gravity.START);
			} else if (action.equals("HIDE_DRAWER_LISTVIEW")) {
				mDrawerLayout.closeDrawers();
			} else if (action.equals("INTENT_TO_ACTIVITY")) {
				// intentid carries the view id of the tapped drawer item; 0 or an unknown id
				// matches no case and does nothing.
				int key = intent.getIntExtra("intentid", 0);
				switch (key) {
				case R.id.item1_account_relative:
					startActivity(new Intent(DrawerFragmentActivity.this, AccountBalanceActivity.class));
					break;
				case R.id.item1_credit_relative:
					mDrawerLayout.closeDrawers();
					break;
				case R.id.item1_ticket_relative:
					startActivity(new Intent(DrawerFragmentActivity.this, ParkingTicketActivity.class));
					break;
				case R.id.item2_mycar_relative:
					startActivity(new Intent(DrawerFragmentActivity.this, MyCarActivity.class));
					break;
				case R.id.item2_parkingrecord_relative:

					startActivity(new Intent(DrawerFragmentActivity.this, ParkingRecordActivity.class));
					break;
				case R.id.item3_charter_relative:

					// Depends on the lease-list reply having arrived; until then the list is empty
					// and the user is sent to the search screen instead.
					if (leaseMNListModel.size() > 0) {
						startActivity(new Intent(DrawerFragmentActivity.this, ParkingMouthActivity.class));
					} else {
						startActivity(new Intent(DrawerFragmentActivity.this, HomeSearchActivity.class));
					}

					break;
				case R.id.item4_aboutus_relative:
					startActivity(new Intent(DrawerFragmentActivity.this, SetUpActivity.class));
					break;
				default:
					break;
				}
			} else if (action.equals("SHOW_POPWINDOW")) {
				
				// Sent by BaiduParkOverlay when its info window is tapped; missing coordinates
				// default to 0.0.
				double latitude = intent.getDoubleExtra("latitude", 0.0);
				double longitude = intent.getDoubleExtra("longitude", 0.0);
				String name = intent.getStringExtra("name");

				NavigationPopWindow popWindow = new NavigationPopWindow(DrawerFragmentActivity.this);
				popWindow.showPopwindow(parent, new LatLng(latitude, longitude), name);

			} else if (action.equals("SHOW_BOTTOM_LIST")) {

				// The listener runs later, when a plate is chosen, and reads the park from the
				// received broadcast, which is why intent is final.
				carNumberPopWindow.getCarNumber(DrawerFragmentActivity.this, new BottomPlateAdapter.carNumberSelectListener() {

					@Override
					public void carNumberOnClick(AccountCarInfoModel data) {
						ParkModel parkModel = (ParkModel) intent.getSerializableExtra("drawerdata");
						Intent intent2 = new Intent();
						intent2.putExtra("wantcar", data.carNumber);
						intent2.putExtra("parkinfo", parkModel);
						LG.i("DDD onReceiver parkinfo = " + parkModel.parkCode);
						intent2.setClass(DrawerFragmentActivity.this, WantBaoActivity.class);
						startActivity(intent2);
					}

				}, null).showBottomPopwindow(parent);
			} else if (action.equals("PHONE_STRING")) {
				// Dials a fixed service number.
				dialPhoneNumber("400-000-0000");
			}

		}
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String requestTag) {
		LG.i("DDD URLDownloadSuccess " + responseInfo.result);
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			// A false success flag shows the server's msg as a toast, whichever request it was.
			boolean success = json.getBoolean("success");
			if (success) {
				if (requestTag.equals("account")) {
					JSONObject dataObject = json.getJSONObject("rows");
					// rows is an object in the account reply but an array in the lease reply.
					config.userAccount = dataObject.getString("account");
					mDrawerAdapter.notifyDataSetChanged();
				} else {
					if (requestTag.equals("leasemnlist")) {
						// Clearing first makes each reply replace the list instead of appending to
						// it.
						leaseMNListModel.clear();
						JSONArray array = json.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							LeaseMNListModel mnListModel = new LeaseMNListModel();
							mnListModel.setJsonData(array.getJSONObject(i));
							leaseMNListModel.add(mnListModel);
						}
						LG.i("DDD URL leaseMNListModel size = " + leaseMNListModel);
						mDrawerAdapter.notifyDataSetChanged();
					}
				}
			} else {
				String msg = json.getString("msg");
				ToastUtil.showToast(this, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String msg, String requestTag) {
		// Any request failure shows the same network-failure toast, whatever its tag.
		ToastUtil.showToast(this, "网络连接失败");
	}

}
