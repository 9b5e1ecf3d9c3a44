/*
 * Shows current parking orders in an expandable, pull-to-refresh list in which at most one group
 * is open. Every onResume makes a new recordModel, posts the search, builds a new
 * ParkingRecordAdapter over that list and reinstalls the listeners. The search answer refills
 * recordModel, the list handed to the adapter, and then calls notifyDataSetChanged. The click
 * listener and the expand listener share mIsCheck and mTheLastPosition to toggle groups.
 */
package cn.bradeno.ipark.intentactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.ParkingRecordAdapter;
import cn.bradeno.ipark.framework.ExpandRefreshListView;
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

public class ParkingRecordNowFragment extends Fragment implements
		URLDownloadListener {

	private Context mContext;
	private ArrayList<NowAndHistoryOrderModel> recordModel;
	private ExpandRefreshListView mList;
	private ParkingRecordAdapter mAdapter;

	/**
	 * Together with mTheLastPosition this tracks the last clicked group. True means the next click
	 * on that group expands it, false means it collapses it.
	 */
	private boolean mIsCheck;
	private int mTheLastPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mIsCheck = true;
		mTheLastPosition = 0;

		View view = inflater.inflate(R.layout.parkingrecord_now, null);

		mList = (ExpandRefreshListView) view.findViewById(R.id.now_listview);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData must run before the adapter is built so that recordModel is not null when it is
		// passed in.
		initData();
		mAdapter = new ParkingRecordAdapter(mContext, recordModel);
		mList.setGroupIndicator(null);
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Worked example: with the last position at 0, clicking group 2 expands it and
				// sets mIsCheck false; clicking 2 again collapses it and sets true; a third click
				// expands it again. Returning true stops the list's own toggling.
				if (groupPosition == mTheLastPosition) {
					if (mIsCheck) {
						mList.expandGroup(groupPosition);
						mIsCheck = false;
					} else {
						mList.collapseGroup(groupPosition);
						mIsCheck = true;
					}
				} else {
					mList.expandGroup(groupPosition);
					mIsCheck = false;
				}

				mTheLastPosition = groupPosition;
				return true;
			}
		});

		mList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {

				// Collapses every group except the one just expanded, which keeps a single group
				// open.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {

					if (groupPosition != i) {

						mList.collapseGroup(i);
					}

				}
			}
		});

		mList.setAdapter(mAdapter);
		mList.setonRefreshListener(new ExpandRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh empties the shared list and invalidates the adapter before the
				// new search is sent.
				recordModel.clear();
				mAdapter.notifyDataSetInvalidated();
				getNowRecord();
			}
		});
		mList.requestFocusFromTouch();
		mAdapter.notifyDataSetInvalidated();
	}

	public void initData() {
		recordModel = new ArrayList<NowAndHistoryOrderModel>();

		// ========数据从网络获取========
		getNowRecord();

	}

	private void getNowRecord() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("carStatus", "CU");
		params.addQueryStringParameter("index", "1");
		URLDownloadBuilder.post("http://server.example/park/orderInfo_searchOrder_2.html", params,
				"parknowrecord", true, mContext, this);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String key) {
		LG.i("PPP result = " + responseInfo.result);
		mList.onRefreshComplete();
		try {
			JSONObject result = new JSONObject(responseInfo.result);
			boolean success = result.getBoolean("success");
			if (success) {
				// The shared list is cleared before it is refilled, so repeated answers do not
				// stack up.
				recordModel.clear();
				JSONArray rows = result.getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					NowAndHistoryOrderModel record = new NowAndHistoryOrderModel();
					record.setJsonData(rows.getJSONObject(i));
					recordModel.add(record);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				String msg = result.getString("msg");
				// On failure the server's msg is shown directly as the toast text.
				ToastUtil.showToast(mContext, msg);
				mList.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mList.onRefreshComplete();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		ToastUtil.showToast(mContext, "网络连接失败");
		mList.onRefreshComplete();
	}
}
