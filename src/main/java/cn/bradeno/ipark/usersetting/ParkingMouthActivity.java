/*
 * Lists the user's monthly parking rentals in a pull-to-refresh list. Tapping a row opens its
 * station detail, and the search button opens the search screen. The list is rebuilt and fetched
 * again in every onResume. Each fetch outcome (success, server error, parse error or network
 * failure) ends the refresh indicator.
 */
package cn.bradeno.ipark.usersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.ZuListAdapter;
import cn.bradeno.ipark.framework.MyListView;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.intentactivity.HomeSearchActivity;
import cn.bradeno.ipark.intentactivity.ParkingStationDetail;
import cn.bradeno.ipark.models.LeaseMNListModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingMouthActivity extends Activity implements URLDownloadListener{
	private ImageButton mBackButton,mSearchButton;
	private MyListView mListView;
	private ArrayList<LeaseMNListModel> leaseMNListModel;
	private ZuListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkingcharter);
		mBackButton = (ImageButton) findViewById(R.id.parkingcharter_imagebutton);
		mListView = (MyListView) findViewById(R.id.parkingcharter_list);
		mSearchButton = (ImageButton) findViewById(R.id.parkingcharter_sousuo);
		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ParkingMouthActivity.this, HomeSearchActivity.class);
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
		// Each resume makes a new list and a new adapter and replaces both listeners, so nothing
		// from the previous visit is reused.
		initData();
		mAdapter = new ZuListAdapter(this, leaseMNListModel);
		mListView.setAdapter(mAdapter);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Clearing and invalidating first empties the view while the new request is in
				// flight.
				leaseMNListModel.clear();
				mAdapter.notifyDataSetInvalidated();
				downloadLeaseMNList();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Positions are offset by one: a tap at position 1 opens the row at index 0, and
				// position 3 opens index 2.
				intent.putExtra("detailpark", leaseMNListModel.get(arg2-1));
				intent.setClass(ParkingMouthActivity.this, ParkingStationDetail.class);
				startActivity(intent);
			}
		});
	}
	
	private void initData(){
		leaseMNListModel = new ArrayList<LeaseMNListModel>();
		downloadLeaseMNList();
	}
	
	private void downloadLeaseMNList(){
		RequestParams params = new RequestParams();
		// The request carries no parameters; its result is matched in URLDownloadSuccess by the
		// leasemnlist key.
		URLDownloadBuilder.post("http://app.example/park/accountInfo_searchParkHire_2.html",params, "leasemnlist", true, this,this);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String key) {

		LG.i("MN URL result = "+responseInfo.result);
		// Called first, so the indicator stops whatever the response contains.
		mListView.onRefreshComplete();
		try {
			JSONObject result = new JSONObject(responseInfo.result);
			if(result.getBoolean("success")){
				if(key.equals("leasemnlist")){
					// Refills in place the same list the adapter was built with, then notifies the
					// adapter.
					leaseMNListModel.clear();
					LeaseMNListModel mnListModel;
					JSONArray rows = result.getJSONArray("rows");
					for(int i = 0;i<rows.length();i++){
						mnListModel = new LeaseMNListModel();
						mnListModel.setJsonData(rows.getJSONObject(i));
						leaseMNListModel.add(mnListModel);
					}
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// When success is false, the server's msg is shown and the current rows stay.
				String msg = result.getString("msg");
				ToastUtil.showToast(ParkingMouthActivity.this, msg);
				mListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		// Any network failure shows a fixed message, and the list keeps its rows.
		ToastUtil.showToast(ParkingMouthActivity.this, "网络连接失败");
		mListView.onRefreshComplete();
	}
}
