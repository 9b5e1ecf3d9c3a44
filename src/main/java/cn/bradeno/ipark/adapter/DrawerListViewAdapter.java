/*
 * Builds a fixed six-row drawer menu: a masked phone number header, balance and credit, my car and
 * parking records, charter status, about, and a phone row. Each position has its own view type and
 * layout. Taps open nothing here: rows either broadcast a fixed action (HIDE_DRAWER_LISTVIEW,
 * PHONE_STRING) or, through the shared MyListener, broadcast INTENT_TO_ACTIVITY carrying the
 * tapped view's resource id, leaving the receiver to map ids to screens.
 */
package cn.bradeno.ipark.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.models.LeaseMNListModel;
import cn.bradeno.ipark.utils.config;

import java.util.ArrayList;

public class DrawerListViewAdapter extends BaseAdapter {
	
	/**
	 * Serves both as the row count and as the view type count; each position 0 to 5 maps to the
	 * type of the same number.
	 */
	final int ITEM_TYPE = 6;
	final int TYPE_0 = 0;
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;
	final int TYPE_3 = 3;
	final int TYPE_4 = 4;
	final int TYPE_5 = 5;
	
	/**
	 * mPhoneNum and mImageButton hold the header row's views from the most recent time position 0
	 * was built.
	 */
	private TextView mPhoneNum;
	private String mPhoneNumString;
	private ImageButton mImageButton;
	private LayoutInflater mInflater;
	private MyListener mMyListener;
	private Context mContext;
	private ArrayList<LeaseMNListModel> mData;
	
	
	/**
	 * mData is read only for its size, to pick the charter text. A null or empty phoneNum leaves
	 * the header text as the layout defines it.
	 */
	public DrawerListViewAdapter(Context context, ArrayList<LeaseMNListModel> data, String phoneNum) {

		mContext = context;
		mMyListener = new MyListener();
		mPhoneNumString = phoneNum;
		mData = data;
	}

	@Override
	public int getCount() {
		
		return ITEM_TYPE;
	}

	@Override
	public Object getItem(int position) {
		
		return 0;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		
		// Every position above 4 falls to TYPE_5; the starting value 1 is always overwritten.
		int type = 1;
		if(position == 0)
		{
			type = TYPE_0;
		}
		else if(position == 1)
		{
			type = TYPE_1;
		}
		else if(position == 2)
		{
			type = TYPE_2;
		}
		else if(position == 3)
		{
			type = TYPE_3;
		}
		else if(position == 4)
		{
			type = TYPE_4;
		}
		else
		{
			type = TYPE_5;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		
		return ITEM_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		RelativeLayout accountBalanceRelative = null;
		RelativeLayout creditRelative = null;
		RelativeLayout parkingTicketRelative = null;
		RelativeLayout myCarRelative = null;
		RelativeLayout parkingRecordRelative = null;
		RelativeLayout parkingCharterRelative = null;
		RelativeLayout aboutUsRelative = null;
		RelativeLayout phoneLayout = null;
		TextView accountTextView = null;
		TextView creditTextView = null;
		TextView charterTextView = null;
		// convertView is never reused: every branch inflates a new view, so scrolling rebuilds
		// rows rather than rebinding them.
		mInflater = LayoutInflater.from(mContext);
		
		switch (type) {
		case TYPE_0:
			
			convertView = mInflater.inflate(R.layout.draweradapter_item0, null);
			mPhoneNum = (TextView)convertView.findViewById(R.id.draweradapyer_item0_textview);
			mImageButton = (ImageButton)convertView.findViewById(R.id.draweradapyer_item0_imagebutton);
			
			// show the phone number with the middle digits masked
			if(mPhoneNumString != null && !mPhoneNumString.equals(""))
			{
				// Keeps the first three characters and everything from index 7, so "12345678901"
				// becomes "123****8901". A string shorter than seven characters throws
				// StringIndexOutOfBoundsException.
				String PhoneNumThree = mPhoneNumString.substring(0, 3);
				String phoneNumEnd = mPhoneNumString.substring(7);
				String showNum = PhoneNumThree + "****" + phoneNumEnd;
				mPhoneNum.setText(showNum);
			}
			mImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent();
					intent.setAction("HIDE_DRAWER_LISTVIEW");
					intent.putExtra("isShowDrawerListView", 0);
					mContext.sendBroadcast(intent);	
				}
			});
			
			break;
		case TYPE_1:
			convertView = mInflater.inflate(R.layout.draweradapter_item1, null);
			accountBalanceRelative = (RelativeLayout)convertView.findViewById(R.id.item1_account_relative);
			creditRelative = (RelativeLayout)convertView.findViewById(R.id.item1_credit_relative);
			parkingTicketRelative = (RelativeLayout)convertView.findViewById(R.id.item1_ticket_relative);
			accountTextView = (TextView)convertView.findViewById(R.id.item1_account_text);
			creditTextView = (TextView)convertView.findViewById(R.id.item1_credit_text);
			// The balance is read from the static config.userAccount at bind time; a new value
			// appears only when this row is built again.
			accountTextView.setText(config.userAccount+"元");
			
			accountBalanceRelative.setOnClickListener(mMyListener);
			creditRelative.setOnClickListener(mMyListener);
			parkingTicketRelative.setOnClickListener(mMyListener);
			
			break;
		case TYPE_2:
			convertView = mInflater.inflate(R.layout.draweradapter_item2, null);
			myCarRelative = (RelativeLayout)convertView.findViewById(R.id.item2_mycar_relative);
			parkingRecordRelative = (RelativeLayout)convertView.findViewById(R.id.item2_parkingrecord_relative);
			
			myCarRelative.setOnClickListener(mMyListener);
			parkingRecordRelative.setOnClickListener(mMyListener);
			
			break;
		case TYPE_3:
			convertView = mInflater.inflate(R.layout.draweradapter_item3, null);
			parkingCharterRelative = (RelativeLayout)convertView.findViewById(R.id.item3_charter_relative);
			charterTextView = (TextView)convertView.findViewById(R.id.item3_charter_text);
			// Any entry in the lease list marks the user as chartered ("已包租"); an empty list shows
			// "未包租", and a null list throws.
			if(mData.size() > 0)
			{
				
				charterTextView.setText("已包租");
			}
			else
			{
				charterTextView.setText("未包租");
			}
			parkingCharterRelative.setOnClickListener(mMyListener);
			
			break;
		case TYPE_4:
			convertView = mInflater.inflate(R.layout.draweradapter_item4, null);
			aboutUsRelative = (RelativeLayout)convertView.findViewById(R.id.item4_aboutus_relative);
			aboutUsRelative.setOnClickListener(mMyListener);
			
			break;
		case TYPE_5:
			convertView = mInflater.inflate(R.layout.draweradapter_item5, null);
			phoneLayout = (RelativeLayout)convertView.findViewById(R.id.phone_re);
			phoneLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent();
					intent.setAction("PHONE_STRING");
					mContext.sendBroadcast(intent);
				}
			});
			break;
		}
		
		return convertView;
	}
	
	/**
	 * The receiver must compare "intentid" against the same R.id values, such as
	 * item2_mycar_relative, so renaming those ids changes what it sees.
	 */
	private void sendIntentBroadcast(int intentID)
	{
		Intent intent = new Intent();
		intent.setAction("INTENT_TO_ACTIVITY");
		intent.putExtra("intentid", intentID);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * One instance serves every menu row in types 1 to 4 and tells them apart only by view id.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			
			int id = arg0.getId();
			sendIntentBroadcast(id);
		}
		
	}
	
}
