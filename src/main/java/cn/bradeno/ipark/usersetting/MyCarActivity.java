/*
 * Shows the user's cars in a swipe list, where the user can open the bind or unbind screen, add a
 * car, delete a car or toggle its auto-pay flag. All three server calls report to the one
 * URLDownloadSuccess, which tells them apart by the key string passed to URLDownloadBuilder.post.
 * Deleting and toggling both end by fetching the list again. A receiver registered in onCreate and
 * unregistered in onDestroy lets other screens ask for a refresh or an auto-pay toggle.
 */
package cn.bradeno.ipark.usersetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.MyCarAdapter;
import cn.bradeno.ipark.framework.SlideListView2;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.intentactivity.BangCar;
import cn.bradeno.ipark.intentactivity.CarInfor;
import cn.bradeno.ipark.intentactivity.QuxiaoBangActivity;
import cn.bradeno.ipark.models.AccountCarInfoModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarActivity extends Activity implements URLDownloadListener{
	private ImageButton mBackButton,mAddButton;
	private SlideListView2 mListView;
	private ArrayList<AccountCarInfoModel> carInfoModels;
	private MyCarAdapter mMyCarAdapter;
	/**
	 * payWayDataModel is the car whose auto-pay flag is being toggled, set from the IF_AUTO_PAY
	 * broadcast; carData is the last tapped row.
	 */
	private AccountCarInfoModel payWayDataModel,carData;
	private MyCarReceiver mReceiver;
	private AccountCarInfoModel delectData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycar);
		mReceiver = new MyCarReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFRESH_MYCARLIST");
		intentFilter.addAction("IF_AUTO_PAY");
		// Registered here and removed only in onDestroy, so refresh and toggle requests are
		// handled even while another screen covers this one.
		registerReceiver(mReceiver, intentFilter);
		
		initData();
		mBackButton = (ImageButton) findViewById(R.id.mycar_imagebutton);
		mListView = (SlideListView2) findViewById(R.id.mycar_listview);
		mAddButton = (ImageButton) findViewById(R.id.mycar_add_button);

		mMyCarAdapter = new MyCarAdapter(this, carInfoModels, mListView, new MyCarAdapter.DelectMyCarListener() {
			
			@Override
			public void delectMyCarOnClick(AccountCarInfoModel data) {
				// The adapter reports which car to delete. It is kept in delectData because
				// delectMyCarData reads the id from that field.
				delectData = data;
				delectMyCarData();

			}
		});
		mListView.initSlideMode(SlideListView2.MOD_RIGHT);
		mListView.setAdapter(mMyCarAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// bound picks the next screen: IB opens QuxiaoBangActivity, NB opens BangCar, and
				// any other value does nothing. The tapped car is passed along under the carlist
				// extra.
				carData = carInfoModels.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("carlist", carData);
				if(carData.bound.equals("IB")){
					intent.setClass(MyCarActivity.this, QuxiaoBangActivity.class);
					startActivity(intent);
				}else if(carData.bound.equals("NB")){
					intent.setClass(MyCarActivity.this, BangCar.class);
					startActivity(intent);
				}
			}
		});

		mAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCarActivity.this, CarInfor.class);
				startActivity(intent);
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again on every return to this screen. On first start initData has
		// already requested it, so two requests go out.
		downloadMyCarList();
	}

	private void initData() {
		carInfoModels = new ArrayList<AccountCarInfoModel>();
		payWayDataModel = new AccountCarInfoModel();
		carData = new AccountCarInfoModel();
		delectData = new AccountCarInfoModel();
		downloadMyCarList();
	}
	
	private void downloadMyCarList(){
		RequestParams params = new RequestParams();
		URLDownloadBuilder.post("http://app.example/park/accountInfo_searchCar_2.html", params, "carlist",true, this,this);
	}
	
	private void delectMyCarData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", delectData.myId);
		// Only the car's myId is sent. On success the server's msg is shown and the list is
		// reloaded.
		URLDownloadBuilder.post("http://app.example/park/accountInfo_deleteAccountCar_2.html", params,"delectmycardata",true, this,this);
	}
//	autoPay 0否1是
	private void myCarPayWay(String payWay){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("carNumber", payWayDataModel.carNumber);
		params.addQueryStringParameter("autoPay", payWay);
		
		// Here the car is identified by carNumber, not by myId.
		URLDownloadBuilder.post("http://app.example/park/accountInfo_updateAccountCar_2.html", params, "mycarpayway", true, this,this);
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo,
			String key) {
		LG.i("CARLIST URL result = "+responseInfo.result);
		try {
			JSONObject result = new JSONObject(responseInfo.result);
			AccountCarInfoModel accountCarInfoData;
	
			if(result.getBoolean("success")){
				if(key.equals("carlist")){
					// The same list object handed to the adapter is cleared and refilled before
					// notifyDataSetChanged, so a car removed on the server also disappears from
					// the view.
					carInfoModels.clear();
					JSONArray rows = result.getJSONArray("rows");
					for(int i = 0;i<rows.length();i++){
						accountCarInfoData = new AccountCarInfoModel();
						accountCarInfoData.setJsonData(rows.getJSONObject(i));
						carInfoModels.add(accountCarInfoData);
					}
					mMyCarAdapter.notifyDataSetChanged();
				}else if(key.equals("mycarpayway")){
					downloadMyCarList();
				}else if(key.equals("delectmycardata")){
					downloadMyCarList();
					String msg = result.getString("msg");
					ToastUtil.showToast(MyCarActivity.this, msg);
					
				}
			}else{
				// When success is false, the server's msg is shown whatever the key, and the list
				// is left unchanged.
				String msg = result.getString("msg");
				ToastUtil.showToast(MyCarActivity.this, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		// Every failed request shows the same network error toast, whatever its key, and nothing
		// is retried.
		ToastUtil.showToast(MyCarActivity.this, "网络连接失败");
	}

	private class MyCarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("REFRESH_MYCARLIST")){
				downloadMyCarList();
			}else if(action.equals("IF_AUTO_PAY")){
				// Only state 1 triggers a change. The stored autoPay value is flipped: a car with
				// 1 is sent 0, and any other value is sent 1.
				if(intent.getStringExtra("state").equals("1")){
					payWayDataModel = (AccountCarInfoModel) intent.getSerializableExtra("ifautopay");
					LG.i("MMM getIntent payWayDataModel = "+payWayDataModel);
					if(!payWayDataModel.equals("")){
						if(payWayDataModel.autoPay.equals("1")){
							myCarPayWay("0");
						}else{
							myCarPayWay("1");
						}
					}
				}


			}
		}
	}

}
