/*
 * Shows the details of one parking lot passed in the launching intent and offers back, navigation
 * and renting actions. onCreate reads the lot, fills the text views with its name, address, type,
 * distance from the user, free and total spaces and fees, and wires the three actions. The rent
 * action opens a car number picker, then starts WantBaoActivity with the chosen car number and the
 * lot. A receiver registered in onCreate and unregistered in onDestroy closes the screen on a
 * "HIDE_POPWINDOW" broadcast.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.BottomPlateAdapter.carNumberSelectListener;
import cn.bradeno.ipark.models.AccountCarInfoModel;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.utils.NavigationPopWindow;
import cn.bradeno.ipark.utils.carNumberPopWindow;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class CarParkingActivity extends Activity{

	private Intent mIntent;
	/**
	 * Lot shown by this screen; stays null when the intent carries neither extra, in which case no
	 * field is filled.
	 */
	private ParkModel parkModel;
	private TextView mParkingName;
	private TextView mAddr;
	private TextView mParkStation;
	private ImageView mParkStationView;
	private TextView mDistance;
	private TextView mCarSheng;
	private TextView mCarZong;
	private TextView mOneToFive;
	private TextView mSixToSun;
	private TextView mFee;
	private TextView mNightFee;
	private TextView mMonthFee;
	private ImageButton mBackButton;
	private RelativeLayout mDaoHangRe;
	private RelativeLayout mBaoZuRe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carparking_activity);
		// Registered before the views are set up and paired with unregisterReceiver in onDestroy,
		// so the screen can be closed by a broadcast for as long as it exists.
		mReceiver = new CarParkingReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("HIDE_POPWINDOW");
		registerReceiver(mReceiver, intentFilter);
		mIntent = getIntent();
		// "parkoverlay" wins when both extras are present; which extra was used also decides in
		// the receiver whether closing notifies others.
		if (mIntent.getSerializableExtra("parkoverlay") != null) {
			parkModel = (ParkModel)mIntent.getSerializableExtra("parkoverlay");
		} else if (mIntent.getSerializableExtra("parkmodel") != null) {
			parkModel = (ParkModel)mIntent.getSerializableExtra("parkmodel");
		}
		
		mBackButton = (ImageButton)findViewById(R.id.cp_imagebutton);
		mDaoHangRe = (RelativeLayout)findViewById(R.id.cp_daohang_re);
		mBaoZuRe = (RelativeLayout)findViewById(R.id.cp_baozu_re);
		mParkingName = (TextView)findViewById(R.id.cp_title);
		mAddr = (TextView)findViewById(R.id.cp_where);
		mParkStation = (TextView)findViewById(R.id.cp_pwhere);
		mParkStationView = (ImageView)findViewById(R.id.cp_pview);
		mDistance = (TextView)findViewById(R.id.cp_length);
		mCarSheng = (TextView)findViewById(R.id.cp_two_cardata_one);
		mCarZong = (TextView)findViewById(R.id.cp_two_cardata_two);
		mOneToFive = (TextView)findViewById(R.id.cp_time_first_data);
		mSixToSun = (TextView)findViewById(R.id.cp_time_two_data);
		mNightFee = (TextView)findViewById(R.id.cp_ye_data);
		mMonthFee = (TextView)findViewById(R.id.cp_yue_data);
		mFee = (TextView)findViewById(R.id.cp_two_money_data);
		
		if (parkModel != null) {
			mParkingName.setText(parkModel.parkName);
			if (parkModel.parkAddr != null) {
				// The text "null" is shown as blank, while a real null skips setText and leaves
				// the layout's default text.
				if (parkModel.parkAddr.equals("null")) {
					mAddr.setText("");
				} else {
					mAddr.setText(parkModel.parkAddr);
				}
			}
			if (parkModel.parkTypeName != null) {
				mParkStation.setText(parkModel.parkTypeName);
			} else {
				mParkStation.setText("");
			}
			
			// "IR" selects the shineip drawable and any other non-null type selects shiwaip; a
			// null type hides the icon with INVISIBLE, which keeps its space in the layout.
			if (parkModel.parkType != null) {
				if (parkModel.parkType.equals("IR")) {
					mParkStationView.setBackgroundResource(R.drawable.shineip);
				} else {
					mParkStationView.setBackgroundResource(R.drawable.shiwaip);
				}
			} else {
				mParkStationView.setVisibility(View.INVISIBLE);
			}
			
			// latitude and longitude are strings, so a non-numeric value makes Double.parseDouble
			// throw NumberFormatException here; the distance from config.userLatLng is formatted
			// by config.scaledDistance and prefixed with "<".
			LatLng destinationLatLng = new LatLng(Double.parseDouble(parkModel.latitude),Double.parseDouble(parkModel.longitude));
			mDistance.setText("<"+config.scaledDistance(Double.toString(DistanceUtil.getDistance(config.userLatLng, destinationLatLng))));
			// This block and the fee blocks below all use one rule: null or the text "null" gives
			// an empty field, anything else is shown as is.
			if (parkModel.emptyCap != null) {
				if (parkModel.emptyCap.equals("null")) {
					mCarSheng.setText("");
				} else {
					mCarSheng.setText(parkModel.emptyCap);
				}
			} else {
				mCarSheng.setText("");
			}
			
			// Capacity always gets a leading "/" so the two views read as free over total, e.g.
			// emptyCap "12" and capacity "40" show "12" and "/40"; a missing capacity leaves a
			// lone "/".
			if (parkModel.capacity != null) {
				if (parkModel.capacity.equals("null")) {
					mCarZong.setText("/");
				} else {
					mCarZong.setText("/"+parkModel.capacity);
				}
			} else {
				mCarZong.setText("/");
			}
			
			if (parkModel.shortFree != null) {
				if (parkModel.shortFree.equals("null")) {
					mFee.setText("");
				} else {
					mFee.setText(parkModel.shortFree);
				}
			} else {
				mFee.setText("");
			}
			
			if (parkModel.workDayFee != null) {
				if (parkModel.workDayFee.equals("null")) {
					mOneToFive.setText("");
				} else {
					mOneToFive.setText(parkModel.workDayFee);
				}
			} else {
				mOneToFive.setText("");
			}
			
			if (parkModel.weekEndFee != null) {
				if (parkModel.weekEndFee.equals("null")) {
					mSixToSun.setText("");
				} else {
					mSixToSun.setText(parkModel.weekEndFee);
				}
			} else {
				mSixToSun.setText("");
			}
			
			if (parkModel.nightFee != null) {
				if (parkModel.nightFee.equals("null")) {
					mNightFee.setText("");
				} else {
					mNightFee.setText(parkModel.nightFee);
				}
			} else {
				mNightFee.setText("");
			}
			
			if (parkModel.monthFee != null) {
				if (parkModel.monthFee.equals("null")) {
					mMonthFee.setText("");
				} else {
					mMonthFee.setText(parkModel.monthFee);
				}
			} else {
				mMonthFee.setText("");
			}
		}
		
		mBackButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CarParkingActivity.this.finish();
			}
		});
		
		mDaoHangRe.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The first child of the content view is the anchor the navigation popup is shown
				// over.
				View rootView = ((ViewGroup) CarParkingActivity.this
						.findViewById(android.R.id.content)).getChildAt(0);
				double destinationLatitude = Double.parseDouble(parkModel.latitude);
				double destinationLongitude = Double.parseDouble(parkModel.longitude);
				String parkStationName = parkModel.parkName;
				NavigationPopWindow navigationPopWindow = new NavigationPopWindow(CarParkingActivity.this);
				navigationPopWindow.showPopwindow(rootView, new LatLng(destinationLatitude,destinationLongitude), parkStationName);
			}
		});

		// Renting is offered unless both nightRent and monthRent are "0"; e.g. "0" and "300"
		// enables it, while a null in either field disables it.
		if (parkModel.nightRent != null && parkModel.monthRent != null) {
			if (parkModel.nightRent.equals("0") && parkModel.monthRent.equals("0")) {
				//不能包租
				mBaoZuRe.setClickable(false);
				mBaoZuRe.setFocusable(false);
			} else {
				//可以包租
				mBaoZuRe.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						View rootView = ((ViewGroup) CarParkingActivity.this.findViewById(android.R.id.content)).getChildAt(0);
						
						// The picker is anchored at the content root; only after a car is chosen
						// does the callback start WantBaoActivity with "wantcar" and "parkinfo".
						carNumberPopWindow.getCarNumber(CarParkingActivity.this, new carNumberSelectListener() {
							
							@Override
							public void carNumberOnClick(AccountCarInfoModel accountCarInfoModel) {
								Intent intent = new Intent();
								intent.putExtra("wantcar", accountCarInfoModel.carNumber);
								intent.putExtra("parkinfo", parkModel);
								intent.setClass(CarParkingActivity.this, WantBaoActivity.class);
								CarParkingActivity.this.startActivity(intent);
							}
						}, null).showBottomPopwindow(rootView);
					}
				});
			}
		} else {
			//不能包租
			mBaoZuRe.setClickable(false);
			mBaoZuRe.setFocusable(false);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class CarParkingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes first, then sends "FINISH_PARKLIST" only when the lot came in through the
			// "parkmodel" extra.
			if (intent.getAction().equals("HIDE_POPWINDOW")) {
				CarParkingActivity.this.finish();
				if (mIntent.getSerializableExtra("parkmodel") != null) {
					Intent finishIntent = new Intent();
					finishIntent.setAction("FINISH_PARKLIST");
					CarParkingActivity.this.sendBroadcast(finishIntent);
				}
			}
			
		}
		
	}
	private CarParkingReceiver mReceiver;
}
