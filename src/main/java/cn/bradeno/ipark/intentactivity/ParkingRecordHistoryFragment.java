/*
 * Lists finished parking orders and lets the user delete the ones selected in the adapter. Every
 * onResume makes fresh lists and posts a search request under the key "parkhistoryrecord".
 * URLDownloadSuccess branches on the key: a search answer rebuilds the list and hands it to the
 * adapter, while a delete answer ("delecthistoryrecord") starts a new search. Pull-to-refresh
 * clears the list and searches again. onDestroy unregisters the adapter's receiver and sets the
 * adapter to null, which makes later answers return early.
 */
package cn.bradeno.ipark.intentactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.ParkingRecordHistoryAdapter;
import cn.bradeno.ipark.framework.MyListView;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.models.NowAndHistoryOrderModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingRecordHistoryFragment extends Fragment implements
		URLDownloadListener {

	private Context mContext;
	private ParkingRecordHistoryAdapter mAdapter;
	private ArrayList<NowAndHistoryOrderModel> recordHistoryModel;
	private MyListView mListView;

	/**
	 * Holds the orders the adapter reported as selected at the most recent delete click.
	 */
	private ArrayList<NowAndHistoryOrderModel> delectDataModels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.parkingrecord_history, null);
		mListView = (MyListView) view.findViewById(R.id.parkinghistory_listview);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext = getActivity();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.unregisterReceiver();
			mAdapter = null;
		}
	}

	/**
	 * Runs on every resume, so the records are fetched again each time the fragment comes back to
	 * the front, and both refresh and adapter wiring are redone.
	 */
	private void initData() {
		delectDataModels = new ArrayList<NowAndHistoryOrderModel>();
		recordHistoryModel = new ArrayList<NowAndHistoryOrderModel>();
		downloadHistoryRecord();
		// one adapter while the fragment lives, so one receiver of DELECT_ITEM and one delete request
		if (mAdapter == null) {
			mAdapter = new ParkingRecordHistoryAdapter(mContext,
					new ParkingRecordHistoryAdapter.DelectDataListener() {
						@Override
						public void delectOnClick() {
							// The selection is read from the adapter at click time, not kept in
							// step while the user ticks items.
							delectDataModels = mAdapter.getDelectData();
							delectHistoryRecord(delectDataModels);
						}
					});
		}
		mListView.setAdapter(mAdapter);

		// Each resume installs a new refresh listener, replacing the previous one.
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				recordHistoryModel.clear();
				mAdapter.notifyDataSetInvalidated();
				downloadHistoryRecord();
			}
		});
	}

	/**
	 * Joins the order codes with commas. For example, codes A1, B2 and C3 give "A1,B2,C3". An
	 * empty list leaves orderNos null, and that null is what gets passed as the "orderNo"
	 * parameter.
	 */
	private void delectHistoryRecord(ArrayList<NowAndHistoryOrderModel> data) {
		String orderNos = null;
		for (int i = 0; i < data.size(); i++) {
			if (orderNos == null) {
				orderNos = data.get(i).orderCode;
			} else {
				orderNos = orderNos + "," + data.get(i).orderCode;
			}
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNos);

		LG.i("HHH delectHistoryRecord params = " + params.getQueryStringParams());

		URLDownloadBuilder.post("http://server.example/park/orderInfo_deleteOrder_2.html", params,
				"delecthistoryrecord", true, mContext, this);
	}

	private void downloadHistoryRecord() {
		RequestParams params = new RequestParams();
		// Only page index 1 is requested, with a fixed carStatus value.
		params.addQueryStringParameter("carStatus", "CO");
		params.addQueryStringParameter("index", "1");
		URLDownloadBuilder.post("http://server.example/park/orderInfo_searchOrder_2.html", params,
				"parkhistoryrecord", true, mContext, this);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String key) {
		LG.i("PPP History Record result = " + responseInfo.result);
		// an answer that comes after onDestroy finds no adapter to fill
		if (mAdapter == null) {
			return;
		}
		// The refresh indicator is stopped for every answer that reaches this point, including
		// delete answers.
		mListView.onRefreshComplete();
		try {
			JSONObject result = new JSONObject(responseInfo.result);
			// getBoolean throws JSONException when "success" is missing; that is handled by the
			// catch below.
			boolean success = result.getBoolean("success");
			if (success) {
				if (key.equals("parkhistoryrecord")) {
					// The list is cleared before it is refilled, so a repeated answer does not
					// duplicate rows.
					recordHistoryModel.clear();
					JSONArray rows = result.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						NowAndHistoryOrderModel record = new NowAndHistoryOrderModel();
						record.setJsonData(rows.getJSONObject(i));
						recordHistoryModel.add(record);
					}
					mAdapter.setData(recordHistoryModel);
					mAdapter.notifyDataSetChanged();
					
				} else if (key.equals("delecthistoryrecord")) {

					// After a successful delete the whole list is fetched again rather than the
					// rows being removed locally.
					downloadHistoryRecord();

					// The msg check runs after the reload has already been posted. If "msg" is
					// absent, getString throws, but the reload is not affected.
					String msg = result.getString("msg");
					if (msg.equals("参数不对，请刷新重试")) {
						ToastUtil.showToast(mContext, "请选择要删除的订单");
					}
				}
			} else {
				String msg = result.getString("msg");
				// Failures from both request keys go through this same check. Only one specific
				// server msg text produces a toast, and that toast is fixed text.
				if (msg.equals("参数不对，请刷新重试")) {
					ToastUtil.showToast(mContext, "请选择要删除的订单");
				}

				mListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			LG.i("HHH URL JSONException msg = " + e.toString());
			e.printStackTrace();
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		LG.i("HHH URLDownloadError msg = " + msg);
		// A network error shows a fixed toast and stops the refresh indicator, with the list left
		// as it was.
		ToastUtil.showToast(mContext, "网络连接失败");
		mListView.onRefreshComplete();
	}
}
