/*
 * Shows one lease record received as the LeaseMNListModel extra "detailpark". It displays the
 * name, address, icons picked from orderType and parkType, the distance from config.userLatLng,
 * the validity date range and the overdue fee. Tapping the navigation row opens a
 * NavigationPopWindow anchored on the content root, carrying the record's coordinates and name.
 * The back button only finishes the Activity.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.models.LeaseMNListModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.NavigationPopWindow;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class ParkingStationDetail extends Activity {

	private ImageButton mBackButton;
	// 顶部
	private TextView mParkingName;
	private TextView mAddr;

	// 下部
	private TextView mStationTextView;
	private TextView mDistance;
	private TextView mYouXiaoTextView;
	private TextView mOverFee;

	private ImageView mStationView;
	private ImageView mMNView;

	private Intent mIntent;

	private LeaseMNListModel mDate;

	private RelativeLayout mDaohang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkingstationdetail_activity);

		mIntent = getIntent();

		// When the extra is absent this is null, and the views keep their layout defaults.
		mDate = (LeaseMNListModel) mIntent.getSerializableExtra("detailpark");

		mBackButton = (ImageButton) findViewById(R.id.sd_imagebutton);
		mDaohang = (RelativeLayout) findViewById(R.id.sd_daohang_re);

		mParkingName = (TextView) findViewById(R.id.sd_parking);
		mAddr = (TextView) findViewById(R.id.sd_dizhi);

		mStationTextView = (TextView) findViewById(R.id.sd_parkingstation);
		mStationView = (ImageView) findViewById(R.id.sd_bottomview);
		mDistance = (TextView) findViewById(R.id.sd_length);
		mYouXiaoTextView = (TextView) findViewById(R.id.sd_youxiao_data);
		mOverFee = (TextView) findViewById(R.id.sd_yushi_data);

		mMNView = (ImageView) findViewById(R.id.sd_topview);

		if (mDate != null) {
			mParkingName.setText(mDate.parkName);
			// Only "MR" and "NR" choose an image; any other orderType leaves mMNView's background
			// unchanged.
			if (mDate.orderType.equals("MR")) {
				mMNView.setBackgroundResource(R.drawable.yue);
			} else if (mDate.orderType.equals("NR")) {
				mMNView.setBackgroundResource(R.drawable.moon);
			}

			mAddr.setText(mDate.parkAddr);
			mStationTextView.setText(mDate.parkTypeName);

			// "IR" selects one image and every other parkType selects the other.
			if (mDate.parkType.equals("IR")) {
				mStationView.setBackgroundResource(R.drawable.shineip);
			} else {
				mStationView.setBackgroundResource(R.drawable.shiwaip);
			}

			// Latitude and longitude are stored as strings. Double.parseDouble throws
			// NumberFormatException for text that is not numeric.
			LatLng firstLatLng = new LatLng(Double.parseDouble(mDate.latitude),
					Double.parseDouble(mDate.longitude));
			// The distance returned by DistanceUtil is turned into a string and formatted by
			// config.scaledDistance; the "<" prefix is added below.
			String distance = config.scaledDistance(Double
					.toString(DistanceUtil.getDistance(
							config.userLatLng, firstLatLng)));

			mDistance.setText("<" + distance);

			// Keeps the first ten characters of each date. For example, a "yyyy-MM-dd HH:mm:ss"
			// value becomes its "yyyy-MM-dd" part. A string shorter than ten characters throws
			// StringIndexOutOfBoundsException.
			String beginData = mDate.fromDate.substring(0, 10);
			String overData = mDate.toDate.substring(0, 10);

			mYouXiaoTextView.setText(beginData + "~" + overData);
			mOverFee.setText(mDate.overdueFee);
		}

		mDaohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The click reads mDate again and parses the same coordinate strings as onCreate
				// does.
				double parkLat = Double.parseDouble(mDate.latitude);
				double parkLon = Double.parseDouble(mDate.longitude);
				String parkName = mDate.parkName;

				LG.i("PPP Detail latitude = " + parkLat + " /longitude = "
						+ parkLon + " /name = " + parkName);

				// The first child of android.R.id.content is the root of the layout set by
				// setContentView, and the popup uses it as its anchor.
				ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
				View rootView = parent.getChildAt(0);
				// 显示PopupWindow
				new NavigationPopWindow(ParkingStationDetail.this)
						.showPopwindow(rootView, new LatLng(parkLat, parkLon),
								parkName);
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
