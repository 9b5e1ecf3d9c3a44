/*
 * Lists the user's cars with plate, payment mode and binding state, plus an auto-pay switch and a
 * delete area shown by swiping in a SlideListView2. The switch changes nothing itself: it
 * broadcasts IF_AUTO_PAY with a state string. Delete calls the DelectMyCarListener and then closes
 * the slid row. Rows reuse a tag-held view holder, so each bind must reset every view it sets.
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
import cn.bradeno.ipark.framework.SlideListView2;
import cn.bradeno.ipark.models.AccountCarInfoModel;
import cn.bradeno.ipark.utils.LG;

import java.util.ArrayList;

public class MyCarAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AccountCarInfoModel> mData;
	private SlideListView2 mList;
	private DelectMyCarListener mListener;
	
	/**
	 * The list view is kept only so the delete handler can call its slideBack; the data list is
	 * held by reference.
	 */
	public MyCarAdapter(Context context, ArrayList<AccountCarInfoModel> data, SlideListView2 listView, DelectMyCarListener listener) {
		
		mContext = context;
		mData = data;
		mList = listView;
		mListener = listener;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		MyCarAdapterViewHolder holder = null;
		if(convertView == null)
		{
			holder = new MyCarAdapterViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycaritem, null);
			holder.plateNum = (TextView)convertView.findViewById(R.id.mycar_item_platenum);
			holder.pay = (TextView)convertView.findViewById(R.id.mycar_item_pay);
			holder.isBang = (TextView)convertView.findViewById(R.id.mycar_item_state);
			holder.switchButton = (ImageButton)convertView.findViewById(R.id.mycar_item_button);
			holder.delect = (RelativeLayout)convertView.findViewById(R.id.item_delect);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MyCarAdapterViewHolder)convertView.getTag();
		}
		
		holder.plateNum.setText(mData.get(position).carNumber);
		// Only "1" and "0" set the payment text; any other value leaves the text a recycled row
		// last had, and a null autoPay throws.
		if(mData.get(position).autoPay.equals("1"))
		{
			holder.pay.setText("自动支付");
		}
		else if(mData.get(position).autoPay.equals("0"))
		{
			holder.pay.setText("其他支付");
		}
		
		// bound chooses the label, switch image and click handler: "IB" bound, "NB" unbound, "AB"
		// under review. Any other code sets none of them, so a recycled row keeps its previous
		// label and handler; a null bound throws.
		if(mData.get(position).bound.equals("IB")) //已绑定
		{
			holder.isBang.setText("已绑定");
			LG.i("AAA autoPay = " + mData.get(position).autoPay);
			// For bound cars the switch image mirrors autoPay; a value other than "1" or "0" keeps
			// the previous image.
			if(mData.get(position).autoPay.equals("1")) //自动支付
			{
				holder.switchButton.setBackgroundResource(R.drawable.ios7_switch_on);
			}
			else if(mData.get(position).autoPay.equals("0")) //其他支付
			{
				holder.switchButton.setBackgroundResource(R.drawable.ios7_switch_off);
			}
			// Replaced on every bind so the broadcast carries this row's car.
			holder.switchButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setAction("IF_AUTO_PAY");
					intent.putExtra("state", "1"); //已绑定/未绑定/审核中
					// The model travels as a Serializable extra. Only this "1"
					// state carries a car; the "0" broadcasts below send none, so the receiver
					// must not read "ifautopay" for them.
					intent.putExtra("ifautopay", mData.get(position));
					mContext.sendBroadcast(intent);
				}
			});
			
		}
		else if(mData.get(position).bound.equals("NB")) //未绑定
		{
			holder.isBang.setText("未绑定");
			// Unbound and under-review cars show the off image and broadcast state "0", so the
			// receiver cannot tell these two cases apart.
			holder.switchButton.setBackgroundResource(R.drawable.ios7_switch_off);
			
			holder.switchButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setAction("IF_AUTO_PAY");
					intent.putExtra("state", "0"); //已绑定/未绑定/审核中
					mContext.sendBroadcast(intent);
				}
			});
		}
		else if(mData.get(position).bound.equals("AB")) //审核中
		{
			holder.isBang.setText("审核中");
			holder.switchButton.setBackgroundResource(R.drawable.ios7_switch_off);
			
			holder.switchButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setAction("IF_AUTO_PAY");
					intent.putExtra("state", "0"); //已绑定/未绑定/审核中
					mContext.sendBroadcast(intent);
				}
			});
		}
		
		// The listener gets the model before slideBack closes the swiped row. The captured
		// position makes a recycled row delete the car it now shows.
		holder.delect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mListener.delectMyCarOnClick(mData.get(position));
				mList.slideBack();
			}
		});
		
		return convertView;
	}

	class MyCarAdapterViewHolder
	{
		TextView plateNum;
		TextView pay;
		TextView isBang;
		ImageButton switchButton;
		RelativeLayout delect;
	}

	/**
	 * Implemented by the owner, which performs the removal; the adapter never alters mData itself.
	 */
	public interface DelectMyCarListener {
		public void delectMyCarOnClick(AccountCarInfoModel model);
	}
	
}
