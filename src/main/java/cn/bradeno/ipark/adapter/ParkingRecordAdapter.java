/*
 * Backs an expandable list of ongoing parking orders, where each order in the list is one group
 * with exactly one child row. The group row shows plate number, a fixed in-progress state, the
 * paid amount, the order code and the amount still due, plus a pay button that opens
 * ChoosePayWayActivity with the order when something is due. The child row picks one of two
 * layouts by the order's bound field, and the "IB" layout adds times, parking area, duration, fees
 * and two Base64 images. Both row builders write "0.00" back into the shared models when
 * payAmount, couponAmonut or feeAmount is null or the text "null", so binding a row also changes
 * the orders.
 */
package cn.bradeno.ipark.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.intentactivity.ChoosePayWayActivity;
import cn.bradeno.ipark.models.NowAndHistoryOrderModel;
import cn.bradeno.ipark.utils.LG;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 停车记录界面包含两个子界面 对应的适配器
 */
public class ParkingRecordAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so the "0.00" values written during binding show
	 * up in the caller's model objects too.
	 */
	private ArrayList<NowAndHistoryOrderModel> mData = null;
	private Context mContext = null;
	/**
	 * Set again on every group bind, so it refers to the pay button of whichever group row was
	 * bound last.
	 */
	private Button mPayButton = null;
	/**
	 * Like mPayButton, these refer only to the image views of the most recently built "IB" child
	 * row.
	 */
	private ImageView mRightView;
	private ImageView mLeftView;

	public ParkingRecordAdapter(Context mContext,
			ArrayList<NowAndHistoryOrderModel> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// 每组只有一个子项，数据即该组的订单
		return mData.get(groupPosition);
	}

	/**
	 * With one child per group, childPosition is 0 here, so every child id is 0.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	public int getGroupCount() {
		return mData.size();
	}

	/**
	 * Ids are plain list positions, which change when the list changes; hasStableIds below reports
	 * false to match.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 获取父布局
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// View-holder reuse: a recycled row keeps its TextView lookups in the tag, so findViewById
		// runs only when a new row is inflated.
		ParentViewHodler parentViewHodler;
		if (convertView == null) {
			// Inflating with a null parent lets the list attach the row itself; the root layout
			// parameters from the XML are then not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.record_now_parent, null);
			parentViewHodler = new ParentViewHodler();
			parentViewHodler.mPlateNum = (TextView) convertView
					.findViewById(R.id.recordnow_topright_text);
			parentViewHodler.mState = (TextView) convertView.findViewById(R.id.recordnow_topleft_text);
			parentViewHodler.mParentHadPayMoney = (TextView) convertView
					.findViewById(R.id.recordnow_middleright_text);
			parentViewHodler.mParentUnPayMoney = (TextView) convertView
					.findViewById(R.id.recordnow_middleleft_text);
			parentViewHodler.mPayNum = (TextView) convertView
					.findViewById(R.id.recordnow_bottomright_text);
			convertView.setTag(parentViewHodler);
		} else {
			parentViewHodler = (ParentViewHodler) convertView.getTag();
		}
		parentViewHodler.mPlateNum
				.setText(mData.get(groupPosition).carNumber);
		parentViewHodler.mState.setText("进行中");
		// The server text "null" is treated like a missing value, and the model is set to "0.00"
		// so the BigDecimal maths further down can parse it.
		if (mData.get(groupPosition).payAmount != null) {
			if (mData.get(groupPosition).payAmount.equals("null")) {
				mData.get(groupPosition).payAmount = "0.00";
				parentViewHodler.mParentHadPayMoney.setText("已支付：0.00元");
			} else {
				parentViewHodler.mParentHadPayMoney.setText("已支付："
						+ mData.get(groupPosition).payAmount + "元");
			}
		} else {
			mData.get(groupPosition).payAmount = "0.00";
			parentViewHodler.mParentHadPayMoney.setText("已支付：0.00元");
		}
		// The order code is shown as is; a missing or "null" code leaves only the label.
		if (mData.get(groupPosition).orderCode != null) {
			if (mData.get(groupPosition).orderCode.equals("null")) {
				parentViewHodler.mPayNum.setText("订单号：");
			} else {
				parentViewHodler.mPayNum
						.setText("订单号："
								+ mData.get(groupPosition).orderCode);
			}
		} else {
			parentViewHodler.mPayNum.setText("订单号：");
		}
		// Coupon and fee are not shown in the group row but are set to "0.00" here so the
		// due-amount sum below can parse all three fields.
		if (mData.get(groupPosition).couponAmonut != null) {
			if (mData.get(groupPosition).couponAmonut.equals("null")) {
				mData.get(groupPosition).couponAmonut = "0.00";
			}
		} else {
			mData.get(groupPosition).couponAmonut = "0.00";
		}
		if (mData.get(groupPosition).feeAmount != null) {
			if (mData.get(groupPosition).feeAmount.equals("null")) {
				mData.get(groupPosition).feeAmount = "0.00";
			}
		} else {
			mData.get(groupPosition).feeAmount = "0.00";
		}
		// Amount still due is fee minus paid minus coupon, worked out in decimal, e.g. "10.00" -
		// "3.00" - "2.00" gives 5.0, shown as "5.0元" since Float.toString drops the second decimal.
		// The three fields were set to "0.00" just above when null or "null", so BigDecimal gets a
		// number string here.
		String payFee = Float.toString(new BigDecimal(mData
				.get(groupPosition).feeAmount)
				.subtract(new BigDecimal(mData.get(groupPosition).payAmount))
				.subtract(new BigDecimal(mData.get(groupPosition).couponAmonut)).floatValue());
		parentViewHodler.mParentUnPayMoney
				.setText("还需支付：" + payFee + "元");
		// The button is not kept in the view holder, so it is looked up again on each bind,
		// including for recycled rows.
		mPayButton = (Button) convertView
				.findViewById(R.id.recordnow_bottomleft_button);
		// Only a positive balance enables paying: "10.00" - "8.00" - "3.00" gives -1.0 and "5.00"
		// - "5.00" - "0.00" gives 0.0, and both get the disabled cannotpay background.
		if (Float.parseFloat(payFee) > 0) {
			// A focusable button inside a list row takes focus from the row, so it is kept
			// unfocusable in both branches and the group can still expand on click.
			mPayButton.setFocusable(false);
			mPayButton.setClickable(true);
			mPayButton.setBackgroundResource(R.drawable.carlist);
			// The listener captures groupPosition and reads the model only when clicked, so it
			// passes whatever order is at that position at click time.
			mPayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ordermodel",
							mData.get(groupPosition));
					intent.setClass(mContext, ChoosePayWayActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else {
			mPayButton.setFocusable(false);
			mPayButton.setClickable(false);
			mPayButton.setBackgroundResource(R.drawable.cannotpay);
		}
		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The child layout depends on bound, so convertView is not reused and a fresh layout is
		// inflated on every call. A null bound gets the layout of a car that is not bound.
			if (!"IB".equals(mData.get(groupPosition).bound)) {
				// A non-"IB" order, including one with a null bound, shows only the paid amount
				// and the amount due.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.record_now_child, null);
				TextView mChildHadPayMoney = (TextView) convertView
						.findViewById(R.id.recordhistory_topleft_text);
				TextView mChildUnPayMoney = (TextView) convertView
						.findViewById(R.id.recordhistory_middleleft_text);
				// Repeats the group row's normalization, since the child can be built before or
				// without the group writing "0.00" into the model.
				if (mData.get(groupPosition).payAmount != null) {
					if (mData.get(groupPosition).payAmount.equals("null")) {
						mData.get(groupPosition).payAmount = "0.00";
						mChildHadPayMoney.setText("已支付：0.00元");
					} else {
						mChildHadPayMoney.setText("已支付："
								+ mData.get(groupPosition).payAmount + "元");
					}
				} else {
					mData.get(groupPosition).payAmount = "0.00";
					mChildHadPayMoney.setText("已支付：0.00元");
				}
				if (mData.get(groupPosition).couponAmonut != null) {
					if (mData.get(groupPosition).couponAmonut.equals("null")) {
						mData.get(groupPosition).couponAmonut = "0.00";
					}
				} else {
					mData.get(groupPosition).couponAmonut = "0.00";
				}
				if (mData.get(groupPosition).feeAmount != null) {
					if (mData.get(groupPosition).feeAmount.equals("null")) {
						mData.get(groupPosition).feeAmount = "0.00";
					}
				} else {
					mData.get(groupPosition).feeAmount = "0.00";
				}
				// Same sum as the group row, for example fee "6.50", paid "0.00", coupon "1.50"
				// gives "5.0".
				String payFee = Float.toString(new BigDecimal(
						mData.get(groupPosition).feeAmount)
						.subtract(new BigDecimal(mData.get(groupPosition).payAmount))
						.subtract(new BigDecimal(mData.get(groupPosition).couponAmonut)).floatValue());
				mChildUnPayMoney.setText("还需支付：" + payFee + "元");
			} else {
				// The "IB" layout adds entry and exit times, parking area, duration, fee standard,
				// fee, coupon and two pictures.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.record_now_child_bangding, null);
				TextView mChildHadPayMoney = (TextView) convertView
						.findViewById(R.id.recordnow_bang_topleft_text);
				TextView mChildUnPayMoney = (TextView) convertView
						.findViewById(R.id.recordnow_bang_middleleft_text);
				TextView mChildBangBeginTime = (TextView) convertView
						.findViewById(R.id.recordnow_bang_left_begintime);
				TextView mChildBangOutTime = (TextView) convertView
						.findViewById(R.id.recordnow_bang_left_outtime);
				TextView mChildBangParking = (TextView) convertView
						.findViewById(R.id.recordnow_bang_left_parking);
				TextView mChildBangTime = (TextView) convertView
						.findViewById(R.id.recordnow_bang_left_time);
				TextView mChildBangFeeStandard = (TextView) convertView
						.findViewById(R.id.recordnow_bang_left_feemoney);
				TextView mChildBangFee = (TextView) convertView
						.findViewById(R.id.recordnow_bang_left_fee);
				TextView mChildBangTicket = (TextView) convertView
						.findViewById(R.id.recordnow_bang_left_ticket);

				if (mData.get(groupPosition).payAmount != null) {
					if (mData.get(groupPosition).payAmount.equals("null")) {
						mData.get(groupPosition).payAmount = "0.00";
						mChildHadPayMoney.setText("已支付：0.00元");
					} else {
						mChildHadPayMoney.setText("已支付："
								+ mData.get(groupPosition).payAmount + "元");
					}
				} else {
					mData.get(groupPosition).payAmount = "0.00";
					mChildHadPayMoney.setText("已支付：0.00元");
				}
				if (mData.get(groupPosition).couponAmonut != null) {
					if (mData.get(groupPosition).couponAmonut.equals("null")) {
						mData.get(groupPosition).couponAmonut = "0.00";
					}
				} else {
					mData.get(groupPosition).couponAmonut = "0.00";
				}
				if (mData.get(groupPosition).feeAmount != null) {
					if (mData.get(groupPosition).feeAmount.equals("null")) {
						mData.get(groupPosition).feeAmount = "0.00";
					}
				} else {
					mData.get(groupPosition).feeAmount = "0.00";
				}
				String payFee = Float.toString(new BigDecimal(
						mData.get(groupPosition).feeAmount)
						.subtract(new BigDecimal(mData.get(groupPosition).payAmount))
						.subtract(new BigDecimal(mData.get(groupPosition).couponAmonut)).floatValue());
				mChildUnPayMoney.setText("还需支付：" + payFee + "元");
				// Text fields in this layout show an empty string for both null and "null" and do
				// not change the model.
				if (mData.get(groupPosition).fromDate != null) {
					if (mData.get(groupPosition).fromDate.equals("null")) {
						mChildBangBeginTime.setText("");
					} else {
						mChildBangBeginTime
								.setText(mData.get(groupPosition).fromDate);
					}
				} else {
					mChildBangBeginTime.setText("");
				}

				if (mData.get(groupPosition).toDate != null) {
					if (mData.get(groupPosition).toDate.equals("null")) {
						mChildBangOutTime.setText("");
					} else {
						mChildBangOutTime
								.setText(mData.get(groupPosition).toDate);
					}
				} else {
					mChildBangOutTime.setText("");
				}

				// The LG.i calls here only log the raw field values before they are shown.
				LG.i("OOO partName = "
						+ mData.get(groupPosition).partName);
				if (mData.get(groupPosition).partName != null) {
					if (mData.get(groupPosition).partName.equals("null")) {
						mChildBangParking.setText("");
					} else {
						mChildBangParking
								.setText(mData.get(groupPosition).partName);
					}
				} else {
					mChildBangParking.setText("");
				}

				if (mData.get(groupPosition).duration != null) {
					if (!mData.get(groupPosition).duration.equals("null")) {
						mChildBangTime
								.setText(mData.get(groupPosition).duration);
					} else {
						mChildBangTime.setText("");
					}
				} else {
					mChildBangTime.setText("");
				}

				LG.i("OOO shortFree0 = "
						+ mData.get(groupPosition).shortFree);
				// shortFree is shown as given, with no unit added, in the fee standard slot.
				if (mData.get(groupPosition).shortFree != null) {
					if (!mData.get(groupPosition).shortFree.equals("null")) {
						mChildBangFeeStandard
								.setText(mData.get(groupPosition).shortFree);
					} else {
						mChildBangFeeStandard.setText("");
					}
				} else {
					mChildBangFeeStandard.setText("");
				}

				LG.i("OOO feeAmount = "
						+ mData.get(groupPosition).feeAmount);
				// After the normalization above, fee and coupon hold a number string, so a missing
				// value shows as "0.00元".
				if (mData.get(groupPosition).feeAmount != null) {
					if (mData.get(groupPosition).feeAmount.equals("null")) {
						mChildBangFee.setText("");
					} else {
						mChildBangFee
								.setText(mData.get(groupPosition).feeAmount
										+ "元");
					}
				} else {
					mChildBangFee.setText("");
				}

				LG.i("OOO couponAmonut = "
						+ mData.get(groupPosition).couponAmonut);
				if (mData.get(groupPosition).couponAmonut != null) {
					if (mData.get(groupPosition).couponAmonut.equals("null")) {
						mChildBangTicket.setText("");
					} else {
						mChildBangTicket
								.setText(mData.get(groupPosition).couponAmonut
										+ "元");
					}
				} else {
					mChildBangTicket.setText("");
				}

				// These views are looked up afresh in each new "IB" child layout.
				mRightView = (ImageView) convertView
						.findViewById(R.id.recordnow_bang_rightre_view);
				mLeftView = (ImageView) convertView
						.findViewById(R.id.recordnow_bang_leftre_view);

				// entryPic goes to the right image view and leftPic to the left one; each is a
				// Base64 string decoded by stringtoBitmap.
				Drawable drawableRight = new BitmapDrawable(
						stringtoBitmap(mData.get(groupPosition).entryPic));
				Drawable drawableLeft = new BitmapDrawable(
						stringtoBitmap(mData.get(groupPosition).leftPic));

				// The pictures are set as backgrounds, so each is stretched to the view's bounds.
				mRightView.setBackground(drawableRight);
				mLeftView.setBackground(drawableLeft);
			}
		return convertView;
	}

	/**
	 * Caches the five group-row text views in the row's tag so a recycled row skips the lookups.
	 */
	class ParentViewHodler {
		TextView mPlateNum;
		TextView mState;
		TextView mParentHadPayMoney;
		TextView mParentUnPayMoney;
		TextView mPayNum;
	}

	/**
	 * Compresses the bitmap as PNG, which is lossless on Android so bitmapQuality has no effect,
	 * then Base64-encodes the bytes; stringtoBitmap reverses this.
	 */
	public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * Returns null when the string is null or not valid Base64 (the exception is caught and
	 * printed), and also when the bytes do not form a decodable image.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Base64.DEFAULT accepts standard Base64 with or without line breaks, matching what
			// bitmaptoString produces.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
