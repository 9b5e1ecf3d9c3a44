/*
 * Binds lease records to list rows. Each row shows the plate, park, fee type and amount, overdue
 * fee and validity range, plus a button that appears only when the lease ends within three days of
 * today. getView fills a recycled row through a ViewHolder kept in the view's tag. It then
 * compares the lease end date with the current moment, using ConversionFormat and the static
 * helpers for the current year, month, day and time of day. The data list is held by reference,
 * not copied, so its owner must call notifyDataSetChanged after changing it.
 */
package cn.bradeno.ipark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.models.LeaseMNListModel;
import cn.bradeno.ipark.utils.LG;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ZuListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LeaseMNListModel> mData = null;

	public ZuListAdapter(Context context, ArrayList<LeaseMNListModel> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the lease model; callers that need the record must read
		// the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ZuViewHolder holder;
		// A null convertView means there is no row to reuse. A row is inflated, its views are
		// looked up once and stored in the tag, so later reuses skip findViewById.
		if (convertView == null) {

			holder = new ZuViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.zulistitem, null);
			holder.plate = (TextView) convertView.findViewById(R.id.zulist_lefttop_text);
			holder.youxiao = (TextView) convertView.findViewById(R.id.zulist_youxiao);
			holder.yezu = (TextView) convertView.findViewById(R.id.zulist_yezujin);
			holder.yushi = (TextView) convertView.findViewById(R.id.zulist_yushifeiyong);
			holder.parking = (TextView) convertView.findViewById(R.id.zulist_leftbottom_text);
			holder.top = (ImageView) convertView.findViewById(R.id.zulist_view);
			holder.bottom = (Button) convertView.findViewById(R.id.zulist_bottom_view);
			holder.zujin = (TextView) convertView.findViewById(R.id.zulist_zujin_text1);
			convertView.setTag(holder);
		} else {
			holder = (ZuViewHolder) convertView.getTag();
		}

		holder.plate.setText(mData.get(position).carNumber);
		// MR rows get the month icon, label and month fee, and NR rows the night ones. Any other
		// type sets none of these three views, so they keep whatever this recycled view showed
		// before.
		if (mData.get(position).orderType.equals("MR")) {
			holder.top.setBackgroundResource(R.drawable.yue);
			holder.zujin.setText("月租金");
			holder.yezu.setText(mData.get(position).monthFee);
		} else if (mData.get(position).orderType.equals("NR")) {
			holder.top.setBackgroundResource(R.drawable.moon);
			holder.zujin.setText("夜租金");
			holder.yezu.setText(mData.get(position).nightFee);
		}
		// Keeps the first ten characters, the yyyy-MM-dd part; a date string shorter than ten
		// characters throws here.
		String beingData = mData.get(position).fromDate.substring(0, 10);
		String overData = mData.get(position).toDate.substring(0, 10);

		holder.youxiao.setText(beingData + "~" + overData);
		holder.yushi.setText(mData.get(position).overdueFee);
		holder.parking.setText(mData.get(position).parkName);

		LG.i("ZZZ beginData = " + beingData);
		LG.i("ZZZ overData = " + overData);

		// Today is rebuilt as year-month-day and passed through ConversionFormat, which appends
		// the current time of day. The end date gets the same time appended, so the comparison
		// below is effectively between dates.
		Timestamp time = Timestamp.valueOf(ConversionFormat(getSystemN() + "-" + getSystemY() + "-" + getSystemR()));

		// 259200000 ms = 3 × 24 × 3600 × 1000, i.e. three days after now.
		long remindTime = time.getTime() + 259200000;

		Timestamp time2 = Timestamp.valueOf(ConversionFormat(overData));

		long overTime = time2.getTime();

		// The button shows when the lease ends no later than three days from today, which includes
		// leases that have already ended.
		if (overTime <= remindTime) {

			holder.bottom.setVisibility(View.VISIBLE);
		} else {

			holder.bottom.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Like getSystemY, getSystemR and getSystemDataATime, this formats the current moment with a
	 * new SimpleDateFormat in the default locale; yyyy, MM and dd give the zero-padded year, month
	 * and day.
	 */
	public static String getSystemN() {

		SimpleDateFormat dateFormat24 = new SimpleDateFormat("yyyy");
		return dateFormat24.format(Calendar.getInstance().getTime());

	}

	public static String getSystemY() {

		SimpleDateFormat dateFormat24 = new SimpleDateFormat("MM");
		return dateFormat24.format(Calendar.getInstance().getTime());

	}

	public static String getSystemR() {

		SimpleDateFormat dateFormat24 = new SimpleDateFormat("dd");
		return dateFormat24.format(Calendar.getInstance().getTime());

	}

	/**
	 * Rewrites "year-month-day" into the form Timestamp.valueOf accepts. The month is the text
	 * after index 5 up to the next dash and the day is the text after the last dash; each is
	 * padded to two digits and the current HH:mm:ss is appended. Example: "yyyy-3-7" becomes
	 * "yyyy-03-07 HH:mm:ss". Input with no dash after the month throws.
	 */
	private String ConversionFormat(String data) {

		String nString = data.substring(5);
		String yString = nString.substring(0, nString.indexOf("-"));

		String rString = nString.substring(nString.lastIndexOf("-") + 1);
		if (yString.length() < 2) {
			yString = "0" + yString;
		}

		if (rString.length() < 2) {
			rString = "0" + rString;
		}

		String overOlderString = data.substring(0, 4) + "-" + yString + "-" + rString + " " + getSystemDataATime();
		LG.i("ZZZ ConversionFormat beginData = " + overOlderString);

		return overOlderString;
	}

	public static String getSystemDataATime() {

		SimpleDateFormat dateFormat24 = new SimpleDateFormat("HH:mm:ss");
		return dateFormat24.format(Calendar.getInstance().getTime());

	}

	/**
	 * Holds the looked-up views of one row; getView stores it as that row's tag.
	 */
	class ZuViewHolder {

		TextView plate, youxiao, yezu, yushi, parking, zujin;
		ImageView top;
		Button bottom;

	}
}
