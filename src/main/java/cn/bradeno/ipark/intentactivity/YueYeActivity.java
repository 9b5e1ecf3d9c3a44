/*
 * Detail screen for one park, received as a ParkModel under "searchparkoverlay" or
 * "searchcarlist", that fills the name, address, type, distance, capacities and fees. The rent
 * button works only when the park offers night or month rent. It opens a plate picker, and the
 * chosen plate and the park are passed to WantBaoActivity. A "HIDE_POPWINDOW" broadcast closes
 * this screen. When it was opened from the car list, it first broadcasts "FINISH_PARKLIST" so
 * YueYeCarListActivity closes too. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.BottomPlateAdapter;
import cn.bradeno.ipark.models.AccountCarInfoModel;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.carNumberPopWindow;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.regex.Pattern;

public class YueYeActivity extends Activity {

	private TextView mParkingName;
	private TextView mAddr;
	private ImageView mParkStationView;
	private TextView mParkStation;
	private TextView mDistance;
	private TextView mNightCarSheng;
	private TextView mMonthCarSheng;
	private TextView mNightFee;
	private TextView mMonthFee;
	private TextView mOverFee;
	private Button mBaoZuButton;
	private ImageButton mBackButton;
	/**
	 * Stays null when neither extra is present, in which case the fields keep their layout
	 * defaults and the rent button is disabled.
	 */
	private ParkModel mDate;
	private YueYeReceiver mReceiver;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yueye_activity);
		mReceiver = new YueYeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("HIDE_POPWINDOW");
		registerReceiver(mReceiver, filter);
		mIntent = getIntent();
		// If both extras are present, the overlay one wins.
		if (mIntent.getSerializableExtra("searchparkoverlay") != null) {
			mDate = (ParkModel) mIntent.getSerializableExtra("searchparkoverlay");
		} else if (mIntent.getSerializableExtra("searchcarlist") != null) {
			mDate = (ParkModel) mIntent.getSerializableExtra("searchcarlist");
		}
		mBackButton = (ImageButton) findViewById(R.id.yyp_imagebutton);
		mBaoZuButton = (Button) findViewById(R.id.yyp_button);
		mParkingName = (TextView) findViewById(R.id.yyp_title);
		mAddr = (TextView) findViewById(R.id.yyp_dizhi);
		mParkStation = (TextView) findViewById(R.id.yyp_parkingstation);
		mParkStationView = (ImageView) findViewById(R.id.yyp_bottomview);
		mDistance = (TextView) findViewById(R.id.yyp_length);
		mNightCarSheng = (TextView) findViewById(R.id.yyp_yedaizu_data);
		mMonthCarSheng = (TextView) findViewById(R.id.yyp_baoyue_data);
		mNightFee = (TextView) findViewById(R.id.yyp_yemoney_data);
		mMonthFee = (TextView) findViewById(R.id.yyp_yuemoney_data);
		mOverFee = (TextView) findViewById(R.id.yyp_yushi_data);
		if (mDate != null) {
			if (mDate.parkName != null) {
				// The literal text "null" is shown as blank, while a real null leaves the view's
				// layout text unchanged; the other optional fields below follow the same rule.
				if (mDate.parkName.equals("null")) {
					mParkingName.setText("");
				} else {
					mParkingName.setText(mDate.parkName);
				}
			}
			if (mDate.parkAddr != null) {
				if (mDate.parkAddr.equals("null")) {
					mAddr.setText("");
				} else {
					mAddr.setText(mDate.parkAddr);
				}
			}
			// parkType must be non-null here, and any value other than "IR" is shown as an outdoor
			// park.
			if (mDate.parkType.equals("IR")) {
				mParkStation.setText("室内停车场");
				mParkStationView.setBackgroundResource(R.drawable.shineip);
			} else {
				mParkStation.setText("室外停车场");
				mParkStationView.setBackgroundResource(R.drawable.shiwaip);
			}
			// latitude and longitude must parse as doubles. DistanceUtil measures in meters from
			// config.userLatLng, and that number is passed as a string to config.scaledDistance
			// and shown after "<".
			LatLng latLng = new LatLng(Double.parseDouble(mDate.latitude), Double.parseDouble(mDate.longitude));
			mDistance.setText("<" + config.scaledDistance(Double.toString(DistanceUtil.getDistance(config.userLatLng, latLng))));
			if (mDate.nightCap != null) {
				if (mDate.nightCap.equals("null")) {
					mNightCarSheng.setText("");
				} else {
					mNightCarSheng.setText(mDate.nightCap);
				}
			}
			if (mDate.montyCap != null) {
				if (mDate.montyCap.equals("null")) {
					mMonthCarSheng.setText("");
				} else {
					mMonthCarSheng.setText(mDate.montyCap);
				}
			}
			if (mDate.nightFee != null) {
				if (mDate.nightFee.equals("null")) {
					mNightFee.setText("");
				} else {
					int at = mDate.nightFee.lastIndexOf("现");
					// Keeps the text that starts two characters after the last "现", for example
					// "10现:8" gives at = 2 and shows "8". Math.min stops a "现" near the end from
					// running past the string and leaves an empty string instead. Text without "现"
					// is shown whole.
					String nightFeeStr = at < 0 ? mDate.nightFee : mDate.nightFee.substring(Math.min(at + 2, mDate.nightFee.length()));
					mNightFee.setText(nightFeeStr);
				}
			}
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			// Strips everything but digits, so num counts the digits and the length minus num
			// counts all other characters. monthFee must be non-null here, unlike the fields
			// above.
			String newStr = p.matcher(mDate.monthFee).replaceAll("").trim();
			int num = newStr.length();
			// "800" has 0 non-digits and is shown as is. "null" has exactly 4, so it fails this
			// test and is blanked by the next branch. Only text with 5 or more non-digits is cut
			// after the last "现", with no clamp.
			if ((mDate.monthFee.length() - num) > 4) {
				String monthFeeStr = mDate.monthFee.substring(mDate.monthFee.lastIndexOf("现") + 2);
				mMonthFee.setText(monthFeeStr);
			} else if (mDate.monthFee.equals("null")) {
				mMonthFee.setText("");
			} else {
				mMonthFee.setText(mDate.monthFee);
			}
			if (mDate.overdueFee != null) {
				if (mDate.overdueFee.equals("null")) {
					mOverFee.setText("");
				} else {
					mOverFee.setText(mDate.overdueFee);
				}
			}
		}
		// When mDate exists, nightRent and monthRent must be non-null. The button is disabled only
		// when both equal "0", and in that case no click listener is attached.
		if (mDate == null || (mDate.nightRent.equals("0") && mDate.monthRent.equals("0"))) {
			mBaoZuButton.setClickable(false);
			mBaoZuButton.setFocusable(false);
		} else {
			mBaoZuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first child of the content frame serves as the anchor view for the
					// bottom popup.
					View parent = ((ViewGroup) YueYeActivity.this.findViewById(android.R.id.content)).getChildAt(0);
					carNumberPopWindow.getCarNumber(YueYeActivity.this, new BottomPlateAdapter.carNumberSelectListener() {

						@Override
						public void carNumberOnClick(AccountCarInfoModel model) {
							Intent intent = new Intent();
							intent.putExtra("wantcar", model.carNumber); // 订购车牌
							// The park is passed on as the same Serializable model this screen
							// received.
							intent.putExtra("parkinfo", mDate);
							intent.setClass(YueYeActivity.this, WantBaoActivity.class);
							startActivity(intent);
						}

					}, new carNumberPopWindow.showButtonListener() {

						@Override
						public void onClickShowButtonListener() {
							LG.i("mBaoZuButton.setVisibility(View.VISIBLE)");
							mBaoZuButton.setVisibility(View.VISIBLE);
						}
					}).showBottomPopwindow(parent);
					// The button is hidden while the popup is up, and onClickShowButtonListener
					// makes it visible again.
					mBaoZuButton.setVisibility(View.INVISIBLE);
					LG.i("mBaoZuButton.setVisibility(View.INVISIBLE)");
				}
			});
		}

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, and without it the receiver would outlive the
		// activity.
		unregisterReceiver(mReceiver);
	}

	private class YueYeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("HIDE_POPWINDOW")) {
				// The list screen is told to close only when this screen was opened from it.
				if (mIntent.getSerializableExtra("searchcarlist") != null) {
					Intent intent2 = new Intent();
					intent2.setAction("FINISH_PARKLIST");
					sendBroadcast(intent2);
				}
				finish();
			}
		}
	}
}
