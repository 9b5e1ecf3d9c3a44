/*
 * Draws coupons as list rows. Each row's background, status badge and text colours come from
 * couponUse, and its source label comes from companyType. With isChoose equal to 1, the
 * constructor first removes every coupon whose couponUse is not "NU", and mCheckPosition marks the
 * picked "NU" row. Row views are kept in a ViewHolder stored as the convertView tag, so each
 * branch sets every property it touches again for the current row. The amount and the validity
 * dates are cut out of the model's strings.
 */
package cn.bradeno.ipark.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.models.ParkTicketModel;
import cn.bradeno.ipark.utils.LG;

import java.util.ArrayList;

public class ParkingTicketAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ParkTicketModel> mDataList;
	private int mChoose;// 判断是不是选择优惠券界面
	private Context mContext;
	/**
	 * Public, so the position can be changed from outside; the new mark shows only once the rows
	 * are redrawn.
	 */
	public int mCheckPosition;// 判断选中的位置

	public ParkingTicketAdapter(ArrayList<ParkTicketModel> data,
			Context context, int isChoose, int defaultChecked) {
		mContext = context;
		mDataList = data;
		mChoose = isChoose;
		mCheckPosition = defaultChecked;
		// mDataList is the caller's own list, so the removal also shortens the list the caller
		// passed in.
		if (mChoose == 1) {
			RemoveItem();
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mInflater = LayoutInflater.from(mContext);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ticket_item, null);
			holder.background = (ImageView) convertView
					.findViewById(R.id.ticket_item_backgroundview);
			holder.stateView = (ImageView) convertView
					.findViewById(R.id.ticket_item_state);
			holder.explain = (TextView) convertView// 优惠券说明
					.findViewById(R.id.ticket_item_left_middle);
			holder.money = (TextView) convertView// 优惠券金额
					.findViewById(R.id.ticket_item_right_money);
			holder.moneyTicket = (TextView) convertView// 优惠券名称
					.findViewById(R.id.ticket_item_left_top);
			holder.timeTextView = (TextView) convertView// 优惠券有效期
					.findViewById(R.id.ticket_item_left_bottom);
			holder.meiyuan = (TextView) convertView// “元”
					.findViewById(R.id.ticket_item_right_meiyuan);
			holder.choosedView = (ImageView) convertView// 选中标记
					.findViewById(R.id.ticket_xiaotiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 优惠券状态标记
		if (mDataList.get(position).couponUse.equals("NU")) {
			if (mCheckPosition != position) {
				holder.background
						.setBackgroundResource(R.drawable.parkingticket_canuse);
				holder.choosedView.setVisibility(View.INVISIBLE);
			} else {
				holder.background
						.setBackgroundResource(R.drawable.parkingticket_checked);
				holder.choosedView.setVisibility(View.VISIBLE);
			}
		} else if (mDataList.get(position).couponUse.equals("IU")) {
			holder.background
					.setBackgroundResource(R.drawable.parkingticket_unuse);
			holder.choosedView.setVisibility(View.INVISIBLE);
		} else if (mDataList.get(position).couponUse.equals("OD")) {
			holder.background
					.setBackgroundResource(R.drawable.parkingticket_unuse);
			holder.choosedView.setVisibility(View.INVISIBLE);
		}

		if (mDataList.get(position).couponUse.equals("NU")) {
			holder.stateView
					.setBackgroundResource(R.drawable.parkingticket_sheng);
		} else if (mDataList.get(position).couponUse.equals("IU")) {
			holder.stateView
					.setBackgroundResource(R.drawable.parkingticket_hadused);
		} else if (mDataList.get(position).couponUse.equals("OD")) {
			holder.stateView
					.setBackgroundResource(R.drawable.parkingticket_timeout);
		}

		if (mDataList.get(position).companyType.equals("ST")) {
			holder.explain.setText("系统赠送");
		} else if (mDataList.get(position).companyType.equals("CP")) {
			holder.explain.setText("物业赠送");
		} else if (mDataList.get(position).companyType.equals("BS")) {
			holder.explain.setText("商家赠送");
		}

		// 判断优惠券分类
		String amount = mDataList.get(position).couponAmount;
		// Keeps the text before the first ".": "10.00" becomes "10". Without a "." indexOf gives
		// -1 and substring throws StringIndexOutOfBoundsException.
		amount = amount.trim().substring(0, amount.indexOf("."));
		String name = mDataList.get(position).couponName;
		name = name.trim();
		String coupon = "";
		if (null != name && !"".equals(name)) {
			// Keeps only the non-digit characters of the name. "5元停车券" gives "元停车券", so with
			// amount "10" the title reads "10元停车券".
			for (int i = 0; i < name.length(); i++) {
				if (name.charAt(i) < '0' || name.charAt(i) > '9') {
					coupon = coupon + name.charAt(i);
				}
			}
		}
		LG.i("PPP Adapter couponName = " + amount);
		LG.i("PPP Adapter coupon = " + coupon);

		holder.money.setText(amount);
		holder.moneyTicket.setText(amount + coupon);
		// 优惠券时效
		String beginTime = mDataList.get(position).fromDate;
		String outTime = mDataList.get(position).toDate;
		// Keeps the first ten characters of each date string; a shorter string throws
		// StringIndexOutOfBoundsException.
		String beginDataTime = beginTime.substring(0, 10);
		String outDataTime = outTime.substring(0, 10);
		holder.timeTextView.setText(beginDataTime + "至" + outDataTime + "有效");
		// 设置所有文字颜色
		if (!mDataList.get(position).couponUse.equals("NU")) {
			holder.meiyuan
					.setTextColor(mContext.getResources().getColor(R.color.shadow_gray));
			holder.money.setTextColor(mContext.getResources().getColor(
					R.color.shadow_gray));
			holder.moneyTicket.setTextColor(mContext.getResources().getColor(
					R.color.shadow_gray));
			holder.explain.setTextColor(mContext.getResources().getColor(
					R.color.shadow_gray));
		} else {

			holder.meiyuan.setTextColor(mContext.getResources().getColor(
					R.color.orange));
			holder.money.setTextColor(mContext.getResources().getColor(
					R.color.orange));
			holder.moneyTicket.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.explain.setTextColor(mContext.getResources().getColor(
					R.color.shadow_gray));
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView background;// 背景
		public ImageView stateView;// 有效、无效、过期表示
		public TextView money;// 金额
		public TextView moneyTicket;// 金额加优惠券
		public TextView meiyuan;// 元
		public TextView timeTextView;// 有效期
		public TextView explain;// 优惠券说明
		public ImageView choosedView;
	}

	private void RemoveItem() {
		LG.i("AAA RemoveItem");
		// Walks backwards so that removing index i does not shift entries not yet checked.
		// notifyDataSetChanged is called after each removal.
		for (int i = mDataList.size() - 1; i >= 0; i--) {
			if (!mDataList.get(i).couponUse.equals("NU")) {
				mDataList.remove(i);
				notifyDataSetChanged();
			}
		}
	}
}
