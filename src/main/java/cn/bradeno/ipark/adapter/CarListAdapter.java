/*
 * Binds parking lots to list rows: name, distance from the user's stored location, short-stay
 * price, free and total spaces, and icons for monthly and night rent. The navigate button does not
 * act on its own; it broadcasts SHOW_CARLIST_POP with the row position so a receiver can open its
 * popup for that lot. Rows reuse a view holder kept in the view tag, so every field is set on each
 * bind to overwrite values left by the previous lot.
 */
package cn.bradeno.ipark.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

public class CarListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ParkModel> mData;
	
	public CarListAdapter(Context context, ArrayList<ParkModel> data) {
		
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {
	
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	//mData.get(position).monthRent与mData.get(position).nightRent 如果有一项是0就要隐藏ImageView
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ListViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.carlistitem, null);
			holder.parking = (TextView)convertView.findViewById(R.id.listitem_parking);
			holder.length = (TextView)convertView.findViewById(R.id.listitem_length);
			holder.money = (TextView)convertView.findViewById(R.id.listitem_money);
			holder.daoHang = (Button)convertView.findViewById(R.id.listitem_button);
			holder.sheng = (TextView)convertView.findViewById(R.id.listitem_station_sheng);
			holder.gong = (TextView)convertView.findViewById(R.id.listitem_station_gong);
			holder.yeView = (ImageView)convertView.findViewById(R.id.listitem_ye);
			holder.yueView = (ImageView)convertView.findViewById(R.id.listitem_yue);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ListViewHolder)convertView.getTag();
		}
		
		holder.parking.setText(mData.get(position).parkName);
		// latitude and longitude are strings: parseDouble throws NumberFormatException on a
		// malformed value and NullPointerException on null, failing the whole bind. The raw
		// distance is turned into a string and passed to config.scaledDistance for display.
		LatLng latLng = new LatLng(Double.parseDouble(mData.get(position).latitude), Double.parseDouble(mData.get(position).longitude));
		holder.length.setText("距离: " + config.scaledDistance(Double.toString(DistanceUtil.getDistance(config.userLatLng,latLng))));
		// A null field and the literal text "null" are treated alike, leaving only the "价格："
		// prefix.
		if(mData.get(position).shortFree != null)
		{
			if(mData.get(position).shortFree.equals("null"))
			{
				holder.money.setText("价格：");	
			}
			else
			{
				holder.money.setText("价格：" + mData.get(position).shortFree);
			}
		}
		else
		{
			holder.money.setText("价格：");
		}
		// Same handling for spaces: emptyCap "12" with capacity "40" renders as "12" and "/40",
		// while missing values leave "" and "/".
		if(mData.get(position).emptyCap != null)
		{
			if(mData.get(position).emptyCap.equals("null"))
			{
				holder.sheng.setText("");		
			}
			else
			{
				holder.sheng.setText(mData.get(position).emptyCap);	
			}
		}
		else
		{
			holder.sheng.setText("");		
		}
		if(mData.get(position).capacity != null)
		{
			if(mData.get(position).capacity.equals("null"))
			{
				holder.gong.setText("/");		
			}
			else
			{
				holder.gong.setText("/" + mData.get(position).capacity);
			}
		}
		else
		{
			holder.gong.setText("/");		
		}
		
		// Each icon is decided on its own field: only null or an exact "0" hides it, so "0.0" or
		// "" still shows it. INVISIBLE keeps the icon's space so the row layout does not shift.
		if(mData.get(position).monthRent != null)
		{
			if(mData.get(position).monthRent.equals("0"))
			{
				holder.yueView.setVisibility(View.INVISIBLE);
			} 
			else
			{
				holder.yueView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder.yueView.setVisibility(View.INVISIBLE);
		}
		if(mData.get(position).nightRent != null)
		{
			
			if(mData.get(position).nightRent.equals("0"))
			{
				holder.yeView.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.yeView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder.yeView.setVisibility(View.INVISIBLE);
		}
		
		// The captured position is read when the button is tapped; since the listener is reset on
		// each bind, a recycled row sends its current position.
		holder.daoHang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setAction("SHOW_CARLIST_POP");
				intent.putExtra("carlistposition", position);
				mContext.sendBroadcast(intent);
			}
		});
		
		return convertView;
	}

	class ListViewHolder
	{
		TextView parking;
		TextView length;
		TextView money;
		Button daoHang;
		TextView sheng;
		TextView gong;
		ImageView yueView;
		ImageView yeView;
	}
}
