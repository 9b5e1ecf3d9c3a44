/*
 * Shows parking tickets in one of two modes chosen by the launching intent. With "topayticket"
 * equal to 1, it lists the ticket list passed in the intent; tapping a row selects or deselects it
 * and returns the choice to the caller through setResult and finish. In every other case it posts
 * a request through URLDownloadBuilder, and URLDownloadSuccess parses the "rows" array into
 * mTicketModels, sorts it and refreshes the adapter, while pull-to-refresh clears the list and
 * downloads again. Both modes are rebuilt in onResume, so the list is set up anew each time the
 * screen returns to the foreground.
 */
package cn.bradeno.ipark.usersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.ParkingTicketAdapter;
import cn.bradeno.ipark.framework.MyListView;
import cn.bradeno.ipark.framework.MyListView.OnRefreshListener;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.models.ParkTicketModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingTicketActivity extends Activity implements URLDownloadListener{
	
	private ImageButton mBackButton;
	private MyListView mListView;
	/**
	 * mPayTicketData holds the tickets passed by the caller in pick mode; mTicketModels is the
	 * downloaded list used in browse mode.
	 */
	private ArrayList<ParkTicketModel> mPayTicketData, mTicketModels;
	/**
	 * Index into mPayTicketData of the last chosen ticket; isChecked records whether that choice
	 * is currently cancelled.
	 */
	private int mTheLastPosition;
	private Intent mIntent;
	private ParkingTicketAdapter mParkingTicketAdapter;
	private boolean isChecked;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkingticket);
		//findViewbyId
		mBackButton = (ImageButton) findViewById(R.id.ticket_imagebutton);
		mListView = (MyListView) findViewById(R.id.ticket_listview);
		mBackButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});

	}
	protected void onResume() {
		super.onResume();
		mIntent = getIntent();
		mPayTicketData = (ArrayList<ParkTicketModel>) mIntent.getSerializableExtra("payticketdata");
		if (mIntent.getIntExtra("topayticket", 0 ) == 1) {
			if (mPayTicketData.size() > 0) {
				// Read as a Serializable and cast, so the caller must put an Integer under this
				// key whenever the list is not empty.
				mTheLastPosition = (Integer) mIntent.getSerializableExtra("defaultticketposition");
				isChecked = mIntent.getBooleanExtra("defaultischecked", false);
				// When the incoming choice is cancelled, the adapter receives 1000 instead of the
				// stored position.
				if (isChecked) {
					mParkingTicketAdapter = new ParkingTicketAdapter(mPayTicketData, ParkingTicketActivity.this, 1, 1000);
				} else {
					mParkingTicketAdapter = new ParkingTicketAdapter(mPayTicketData, ParkingTicketActivity.this, 1, mTheLastPosition);
				}
				
				mListView.setAdapter(mParkingTicketAdapter);
				mListView.hideHeadView();

				mListView.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String data = "";
						// Click positions are one higher than list indexes, so position 3 maps to
						// index 2. Tapping a different row always selects it, while tapping the
						// same row again toggles isChecked; for example, last index 2 with
						// isChecked false and a tap on position 3 sets isChecked true.
						if (mTheLastPosition != position - 1) {
							isChecked = false;
						} else {
							if (!isChecked) {
								isChecked = true;
							} else {
							    isChecked = false;
							}
						}
						String ticketName = mPayTicketData.get(position - 1).couponName;
						// Keeps the part of the ticket name before the first "元"; a name like
						// "5元券" yields "5".
						String ticketMoney = ticketName.substring(0, ticketName.indexOf("元"));
						// When isChecked is false the row becomes the highlighted choice; when
						// true the highlight is cleared with -1 and "notchoose" is returned in
						// place of a label.
						if (!isChecked) {
							mParkingTicketAdapter.mCheckPosition = position - 1;
							data = "已选择"+ticketMoney+"元优惠劵";
						} else {
							mParkingTicketAdapter.mCheckPosition = -1;
							data = "notchoose";
						}
						mParkingTicketAdapter.notifyDataSetChanged();
						mTheLastPosition = position - 1;
						Intent intent = new Intent();
						intent.putExtra("ticketmoney", data);
						intent.putExtra("ticketischecked", isChecked);
						intent.putExtra("checkposition", mTheLastPosition);
						// The result always carries the tapped row's model and index, even when
						// the choice was cancelled, so the caller must check "ticketischecked".
						intent.putExtra("positiontickmodels", mPayTicketData.get(position - 1));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});	
			}
			
		} else {
			// Starts with an empty list that the adapter shares; the download fills this same list
			// in place.
			mTicketModels = new ArrayList<ParkTicketModel>();
			downloadTicketData();
			mParkingTicketAdapter = new ParkingTicketAdapter(mTicketModels, ParkingTicketActivity.this, 0, 1000);
			mListView.setAdapter(mParkingTicketAdapter);
			
			mListView.setonRefreshListener(new OnRefreshListener() {
				
				public void onRefresh() {
					// The list is emptied before the new request, so a failed refresh leaves the
					// screen empty.
					mTicketModels.clear();
					mParkingTicketAdapter.notifyDataSetInvalidated();
					downloadTicketData();					
				}
			});
		}
		
	}
	
	private void downloadTicketData() {
		RequestParams params = new RequestParams();
		// The "ticket" tag comes back as the api argument of the callbacks and selects the parsing
		// branch.
		URLDownloadBuilder.post("http://parking.example/park/accountInfo_searchParkRoll_2.html", params, "ticket", true, this, this);
		
	}
	public void URLDownloadSuccess(ResponseInfo<String> response, String api) {
		LG.i("PPP result = " + response.result);
		// Ends the refresh indicator first, so it stops whether parsing succeeds or throws.
		mListView.onRefreshComplete();
		try {
			JSONObject result = new JSONObject(response.result);
			boolean success = result.getBoolean("success");
			if (success) {
				if (api.equals("ticket")) {
					// Cleared again here so rows are replaced, not appended, even when no refresh
					// cleared the list earlier.
					mTicketModels.clear();
					JSONArray rows = result.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						ParkTicketModel model = new ParkTicketModel();
						model.setJsonData(rows.getJSONObject(i));
						mTicketModels.add(model);
					}
				}
				// Uses ParkTicketModel's natural ordering, which must be Comparable for this call
				// to compile.
				Collections.sort(mTicketModels);
				mParkingTicketAdapter.notifyDataSetChanged();
			} else {
				String msg = result.getString("msg");
				ToastUtil.showToast(this, msg);
				mListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mListView.onRefreshComplete();
		}	
		
	}
	public void URLDownloadError(String error, String api) {
		ToastUtil.showToast(this, "网络连接失败");
		mListView.onRefreshComplete();
	}
}
