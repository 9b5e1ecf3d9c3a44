/*
 * Shows past parking orders in a list and lets the user pick several of them for deletion.
 * Broadcasts switch the picking mode on and off. The constructor registers a receiver for "DELECT"
 * and "DELECT_ITEM". A "DELECT" intent whose "delect" extra is 1 turns picking mode on; any other
 * value turns it off and clears every pick. "DELECT_ITEM" only calls the listener. In picking mode
 * a row tap toggles that row's flag, adds or removes its model in the picked list and broadcasts
 * "DELECT_NUM" with the new count. Outside picking mode, tapping an "IB" row opens
 * ParkingRecordDetails. setData must run before rows are drawn or "DELECT" arrives, and the owner
 * must call unregisterReceiver when done.
 */
package cn.bradeno.ipark.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.intentactivity.ParkingRecordDetails;
import cn.bradeno.ipark.models.NowAndHistoryOrderModel;
import cn.bradeno.ipark.utils.LG;

import java.util.ArrayList;

public class ParkingRecordHistoryAdapter extends BaseAdapter {

	private ArrayList<NowAndHistoryOrderModel> mData;
	private Context mContext;
	private HistoryReceiver mReceiver;
	/**
	 * True while picking mode is on; only the receiver changes it, and getView reads it to show or
	 * hide the pick indicator.
	 */
	private boolean mDelectButtonState;
	/**
	 * One flag per row, index-parallel to mData; setData rebuilds it and row taps toggle it.
	 */
	private ArrayList<Boolean> mDelectButtonStateList;
	/**
	 * Number of picked rows; it is sent as the "num" extra after every tap.
	 */
	private int mDelectNum;
	private DelectDataListener delectListener;
	private IntentFilter intentFilter;
	/**
	 * Picked models, returned as this same live list by getDelectData, so later taps and resets
	 * change what the caller holds.
	 */
	private ArrayList<NowAndHistoryOrderModel> mDelectDataList;

	public interface DelectDataListener {
		public abstract void delectOnClick();
	}

	public ParkingRecordHistoryAdapter(Context context,
			DelectDataListener delectDataListener) {
		mContext = context;
		delectListener = delectDataListener;
		mDelectNum = 0;
		mDelectButtonState = false;
		mReceiver = new HistoryReceiver();
		mDelectDataList = new ArrayList<NowAndHistoryOrderModel>();
		intentFilter = new IntentFilter();
		intentFilter.addAction("DELECT");
		intentFilter.addAction("DELECT_ITEM");
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, intentFilter);
		}
	}

	/**
	 * Resets all picking state for the new rows: count to zero, picked list emptied and one false
	 * flag per row. A null list throws at mData.size().
	 */
	public void setData(ArrayList<NowAndHistoryOrderModel> data) {
		mData = data;
		mDelectNum = 0;
		mDelectDataList.clear();
		mDelectButtonStateList = new ArrayList<Boolean>();
		for (int i = 0; i < mData.size(); i++) {
			boolean state = false;
			mDelectButtonStateList.add(state);
		}
	}
	
	public ArrayList<NowAndHistoryOrderModel> getDelectData(){
		return mDelectDataList;
	}

	/**
	 * Undoes the registration made in the constructor; calling it a second time makes Android
	 * throw IllegalArgumentException.
	 */
	public void unregisterReceiver() {
		mContext.unregisterReceiver(mReceiver);
	}

	private class HistoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (action.equals("DELECT")) {
				// The extra defaults to 0, so a "DELECT" without it also leaves picking mode and
				// clears the picks.
				int state = arg1.getIntExtra("delect", 0);
				if (state == 1) {
					mDelectButtonState = true;
				} else {
					mDelectButtonState = false;
					mDelectNum = 0;
					mDelectDataList.clear();
					// Reads mData, so this branch needs setData to have run first.
					for (int i = 0; i < mData.size(); i++) {
						mDelectButtonStateList.set(i, false);
					}
				}
			} else if (action.equals("DELECT_ITEM")) {
				delectListener.delectOnClick();
			}
			// Redraws after either action so every row shows or hides its indicator to match the
			// new mode.
			ParkingRecordHistoryAdapter.this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int statePosition = position;
		// A fresh row is inflated on every call and convertView is ignored. The listeners set
		// below therefore always hold this row's own delectView and position.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.parkinghistory_item, null);
		final ImageButton delectView = (ImageButton) view
				.findViewById(R.id.history_checkbox);
		TextView centerTextView = (TextView) view
				.findViewById(R.id.history_center_text);
		RelativeLayout centerLayout = (RelativeLayout) view
				.findViewById(R.id.history_center_re);
		ImageView positionView = (ImageView) view
				.findViewById(R.id.history_leftbottom_view);

		TextView plateNum = (TextView) view
				.findViewById(R.id.history_lefttop_text);
		TextView payState = (TextView) view
				.findViewById(R.id.history_righttop_text);// 支付状态
		TextView beginTime = (TextView) view
				.findViewById(R.id.history_leftmiddle_text);
		TextView outTime = (TextView) view
				.findViewById(R.id.history_leftmiddle_text1);
		TextView parking = (TextView) view
				.findViewById(R.id.history_leftbottom_text);// 泊车场信息
		TextView money = (TextView) view
				.findViewById(R.id.history_rightbottom_text);// 费用信息
		
		RelativeLayout allRightLayout = (RelativeLayout) view.findViewById(R.id.history_relativelayout);

		plateNum.setText(mData.get(position).carNumber);
		payState.setText("已完成");
		// Both a null amount and the literal text "null" show as zero.
		if (mData.get(position).payAmount != null) {
			if (mData.get(position).payAmount.equals("null")) {
				money.setText("0.00元");
			} else {
				money.setText(mData.get(position).payAmount + "元");
			}
		} else {
			money.setText("0.00元");
		}

		// Only "IB" rows fill in park name and entry and exit times. Any other non-null bound
		// hides the centre layout, park text and position icon and shows centerTextView instead. A
		// null bound leaves the layout as inflated.
		if (mData.get(position).bound != null) {
			if (mData.get(position).bound.equals("IB")) {
				if (mData.get(position).partName != null) {
					if (mData.get(position).partName.equals("null")) {
						parking.setText("");
					} else {
						parking.setText(mData.get(position).partName);
					}
				} else {
					parking.setText("");
				}

				if (mData.get(position).fromDate != null) {
					if (mData.get(position).fromDate.equals("null")) {
						beginTime.setText("驶入时间:  ");
					} else {
						beginTime.setText("驶入时间:  "
								+ mData.get(position).fromDate);
					}
				} else {
					beginTime.setText("驶入时间:  ");
				}
				LG.i("PPP Adapter toDate = "+mData.get(position).toDate);
				if (mData.get(position).toDate != null) {
					if (mData.get(position).toDate.equals("null")) {
						outTime.setText("驶出时间:  ");
					} else {
						outTime.setText("驶出时间:  "
								+ mData.get(position).toDate);
					}
				} else {
					outTime.setText("驶出时间:  ");
				}
			} else {
				centerTextView.setVisibility(View.VISIBLE);
				centerLayout.setVisibility(View.INVISIBLE);
				parking.setVisibility(View.INVISIBLE);
				positionView.setVisibility(View.INVISIBLE);
			}
		}

		if (mDelectButtonState) {
			delectView.setVisibility(View.VISIBLE);
			// The indicator image follows this row's flag in mDelectButtonStateList.
			if (mDelectButtonStateList.get(position)) {
				delectView.setImageResource(android.R.drawable.presence_online);
			} else {
				delectView
						.setImageResource(android.R.drawable.presence_invisible);
			}
			
			allRightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (mDelectButtonStateList.get(statePosition)) {
						delectView.setImageResource(android.R.drawable.presence_invisible);
						mDelectButtonStateList.set(statePosition, false);
						// Drops the entries whose orderCode matches this row's order.
						for (int i=0;i<mDelectDataList.size();i++) {
							if (mDelectDataList.get(i).orderCode.equals(mData.get(statePosition).orderCode)) {
								mDelectDataList.remove(i);
							}
						}
						mDelectNum = mDelectNum - 1;
					} else {
						delectView.setImageResource(android.R.drawable.presence_online);
						mDelectButtonStateList.set(statePosition, true);
						LG.i("PPP history adapter data = "+mData.get(statePosition).carNumber);
						mDelectDataList.add(mData.get(statePosition));
						LG.i("PPP history adapter mDelectDataList.size = "+mDelectDataList.size());
						mDelectNum = mDelectNum + 1;
					}
					// The count is broadcast after each tap. For example, picking two rows and
					// then unpicking one sends 1, 2 and then 1.
					Intent intent = new Intent();
					intent.setAction("DELECT_NUM");
					intent.putExtra("num", mDelectNum);
					mContext.sendBroadcast(intent);
				}
			});
		} else {
			delectView.setVisibility(View.GONE);
			allRightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The constant-first equals copes with a null bound. The model goes in as an
					// extra, so its type has to be Serializable or Parcelable.
					if("IB".equals(mData.get(statePosition).bound)){
						Intent intent = new Intent();
						intent.putExtra("historyrecord", mData.get(statePosition));
						intent.setClass(mContext, ParkingRecordDetails.class);
						mContext.startActivity(intent);
					}
				}
			});
		}

		return view;
	}
}
