/*
 * Shows one finished parking order that arrives as the Intent extra "historyrecord". Each text
 * field of the NowAndHistoryOrderModel is copied into its TextView, and both a Java null and the
 * literal string "null" become empty text. The exceptions are the paid and coupon amounts, which
 * fall back to fixed zero amounts. Two Base64 image strings are turned into bitmaps by
 * stringtoBitmap and set as the backgrounds of the two ImageViews. All of this happens once in
 * onCreate, after the layout is set and the views are found.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.models.NowAndHistoryOrderModel;

public class ParkingRecordDetails extends Activity {

	private ImageButton mBackButton;

	private TextView mSuccessFeed;
	private TextView mBeginTime;
	private TextView mOutTime;
	private TextView mParking;
	private TextView mStand;
	private TextView mTime;
	private TextView mFeed;
	private TextView mTicke;

	private ImageView mRightView;
	private ImageView mLeftView;

	private NowAndHistoryOrderModel historyRecordData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android refuses window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkingrecorddetails);

		historyRecordData = new NowAndHistoryOrderModel();

		mSuccessFeed = (TextView) findViewById(R.id.details_topleft_text);
		mBeginTime = (TextView) findViewById(R.id.details_left_begintime);
		mOutTime = (TextView) findViewById(R.id.details_left_outtime);
		mParking = (TextView) findViewById(R.id.details_left_parking);
		mStand = (TextView) findViewById(R.id.details_left_feemoney);
		mTime = (TextView) findViewById(R.id.details_left_time);
		mFeed = (TextView) findViewById(R.id.details_left_fee);
		mTicke = (TextView) findViewById(R.id.details_left_ticket);

		mRightView = (ImageView) findViewById(R.id.details_rightre_view);
		mLeftView = (ImageView) findViewById(R.id.details_leftre_view);
		
		mBackButton = (ImageButton) findViewById(R.id.details_imagebutton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This replaces the empty model made above. If the Activity is started without
		// "historyrecord" the result is null, and every view keeps the text and image from the
		// layout.
		historyRecordData = (NowAndHistoryOrderModel) getIntent()
				.getSerializableExtra("historyrecord");

		if (historyRecordData != null) {
			// 支付金额
			if (historyRecordData.payAmount.equals("null")) {
				mSuccessFeed.setText("0.00" + "元");
			} else {
				mSuccessFeed.setText(historyRecordData.payAmount + "元");
			}
			// 停车时间
			if (historyRecordData.fromDate != null) {
				if (historyRecordData.fromDate.equals("null")) {
					mBeginTime.setText("");
				} else {
					mBeginTime.setText(historyRecordData.fromDate);
				}
			} else {
				mBeginTime.setText("");
			}

			// 取车时间
			if (historyRecordData.toDate != null) {
				if (historyRecordData.toDate.equals("null")) {
					mOutTime.setText("");
				} else {
					mOutTime.setText(historyRecordData.toDate);
				}
			} else {
				mOutTime.setText("");
			}

			// 停车场名
			if (historyRecordData.partName != null) {
				if (historyRecordData.partName.equals("null")) {
					mParking.setText("");
				} else {
					mParking.setText(historyRecordData.partName);
				}
			} else {
				mParking.setText("");
			}

			// 时长
			if (historyRecordData.duration != null) {
				if (historyRecordData.duration.equals("null")) {
					mTime.setText("");
				} else {
					mTime.setText(historyRecordData.duration);
				}
			} else {
				mTime.setText("");
			}

			// 免费停车金额
			if (historyRecordData.shortFree != null) {
				if (historyRecordData.shortFree.equals("null")) {
					mStand.setText("");
				} else {
					mStand.setText(historyRecordData.shortFree);
				}
			} else {
				mStand.setText("");
			}

			// 计费
			if (historyRecordData.feeAmount != null) {
				if (historyRecordData.feeAmount.equals("null")) {
					mFeed.setText("");
				} else {
					mFeed.setText(historyRecordData.feeAmount + "元");
				}
			} else {
				mFeed.setText("");
			}

			// 优惠
			if (historyRecordData.couponAmonut != null) {
				if (historyRecordData.couponAmonut.equals("null")) {
					mTicke.setText("-0.00" + "元");
				} else {
					mTicke.setText(historyRecordData.couponAmonut + "元");
				}
			} else {
				mTicke.setText("-0.00" + "元");
			}
			
			// entryPic feeds the right-hand view and leftPic the left-hand one. When
			// stringtoBitmap fails it returns null, and that null is wrapped in the drawable as it
			// is.
			Drawable drawableRight = new BitmapDrawable(
					stringtoBitmap(historyRecordData.entryPic));
			Drawable drawableLeft = new BitmapDrawable(
					stringtoBitmap(historyRecordData.leftPic));
			
			mRightView.setBackground(drawableRight);
			mLeftView.setBackground(drawableLeft);
		}
	}

	/**
	 * Decodes a Base64 text with the DEFAULT flags into bytes, then lets BitmapFactory read those
	 * bytes as an image. If the bytes are not a readable image, decodeByteArray yields null. Any
	 * exception thrown while decoding, such as malformed Base64, is printed, and null is returned
	 * as well.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
