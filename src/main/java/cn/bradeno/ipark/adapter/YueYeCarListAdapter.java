/*
 * Lists parks with their distance from the user, night and monthly figures and fees, and opens
 * YueYeActivity for the tapped park. getView reuses row views through a holder stored as the tag.
 * It sets every text again from the model at the current position, where a null value or the
 * literal text "null" shows as blank. Fee strings that contain "现" are cut down to the part after
 * it.
 */
package cn.bradeno.ipark.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.intentactivity.YueYeActivity;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YueYeCarListAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ParkModel> mDate;
	
	public YueYeCarListAdapter(Context context,ArrayList<ParkModel> date){
		mContext = context;
		mDate = date;
	}
	
	class YueYeCarListViewHolder{
		TextView parking;
		TextView length;
		TextView ye;
		TextView yue;
		TextView yeMoney;
		TextView yueMoney;
		RelativeLayout item;
	}

	@Override
	public int getCount() {
		return mDate.size();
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
	public View getView(int position, View contentView, ViewGroup parent) {
		// Kept final so the click listener opens the park for this call's position, not one
		// captured by an earlier use of a reused view.
		final int statePosition = position;
		final YueYeCarListViewHolder holder;
		if (contentView == null) {
			holder = new YueYeCarListViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.yycarlist_item, null);
			holder.parking = (TextView) contentView.findViewById(R.id.yy_plate);
			holder.length = (TextView) contentView.findViewById(R.id.yy_length);
			holder.ye = (TextView) contentView.findViewById(R.id.yy_yedaizu_data);
			holder.yue = (TextView) contentView.findViewById(R.id.yy_baoyue_data);
			holder.yeMoney = (TextView) contentView.findViewById(R.id.yy_yemoney_data);
			holder.yueMoney = (TextView) contentView.findViewById(R.id.yy_yuemoney_data);
			holder.item = (RelativeLayout) contentView.findViewById(R.id.yy_item_re);
			contentView.setTag(holder);
		} else {
			holder = (YueYeCarListViewHolder) contentView.getTag();
		}
		
		holder.parking.setText(mDate.get(position).parkName);
		
		// Latitude and longitude are parsed from text, so a null or non-numeric value throws. The
		// distance is taken from config.userLatLng with the map library's DistanceUtil and passed
		// to config.scaledDistance as a string.
		LatLng latLng = new LatLng(Double.parseDouble(mDate.get(position).latitude), Double.parseDouble(mDate.get(position).longitude));
		holder.length.setText(config.scaledDistance(Double.toString(DistanceUtil.getDistance(config.userLatLng, latLng))));
		
		if(mDate.get(position).nightCap != null){
			if (mDate.get(position).nightCap.equals("null")) {
				holder.ye.setText("");
			} else {
				holder.ye.setText(mDate.get(position).nightCap);
			}
		} else {
			holder.ye.setText("");
		}
		
		if (mDate.get(position).montyCap != null) {
			if (mDate.get(position).montyCap.equals("null")) {
				holder.yue.setText("");
			} else {
				holder.yue.setText(mDate.get(position).montyCap);
			}
		} else {
			holder.yue.setText("");
		}
		
		if (mDate.get(position).nightFee != null) {
			if (mDate.get(position).nightFee.equals("null")) {
				holder.yeMoney.setText("");
			} else {
				// Shows what starts two characters after the last "现". For "原10现价8" that index is
				// 3, so the text from 5 on, "8", is shown. Without any "现" the whole text shows.
				int at = mDate.get(position).nightFee.lastIndexOf("现");
				String feeString = at < 0 ? mDate.get(position).nightFee : mDate.get(position).nightFee.substring(Math.min(at + 2, mDate.get(position).nightFee.length()));
				holder.yeMoney.setText(feeString);
			}
		}else{
			holder.yeMoney.setText("");
		}
		
		// digits is monthFee with every non-digit removed; a null monthFee is matched as an empty
		// string.
		String regEx = "[^0-9]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(mDate.get(position).monthFee == null ? "" : mDate.get(position).monthFee);
		String digits = matcher.replaceAll("").trim();
		
		if (mDate.get(position).monthFee != null) {
			if (mDate.get(position).monthFee.equals("null")) {
				holder.yueMoney.setText("");
			} else {
				int num = digits.length();
				// More than four non-digit characters picks the text two places after the last
				// "现". In "原价300元现价200" (11 characters, 6 digits, 5 others) "现" sits at index 6,
				// so "200" shows. "原价300现价200" has only 4 others and shows whole.
				if((mDate.get(position).monthFee.length()-num)>4){
					String feeString = mDate.get(position).monthFee.substring(mDate.get(position).monthFee.lastIndexOf("现")+2);
					holder.yueMoney.setText(feeString);
				}else{
					holder.yueMoney.setText(mDate.get(position).monthFee);
				}
			}
		}else{
			holder.yueMoney.setText("");
		}
		
		// The listener is set again on every call, so a reused holder's row opens the current
		// park. The model goes in as an extra, so its type has to be Serializable or Parcelable.
		holder.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("searchcarlist", mDate.get(statePosition));
				intent.setClass(mContext, YueYeActivity.class);
				mContext.startActivity(intent);
			}
		});
		return contentView;
	}

}
