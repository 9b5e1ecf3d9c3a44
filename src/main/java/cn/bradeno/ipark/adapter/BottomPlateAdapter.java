/*
 * Lists a car's plate numbers as rows of a list view, one row per AccountCarInfoModel in the given
 * list, and hands the tapped row's model to the carNumberSelectListener passed at construction.
 * Rows are recycled through a view holder kept in the view's tag, so getView only rebinds the text
 * and the click handler.
 */
package cn.bradeno.ipark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.models.AccountCarInfoModel;

import java.util.ArrayList;

public class BottomPlateAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<AccountCarInfoModel> mData;
	private carNumberSelectListener mListener;
	
	/**
	 * The list is held by reference, not copied, so the owner's later changes to it show after
	 * notifyDataSetChanged.
	 */
	public BottomPlateAdapter(ArrayList<AccountCarInfoModel> data, Context context, carNumberSelectListener listener) {
		
		mContext = context;
		mData = data;
		mListener = listener;
	}

	@Override
	public int getCount() {
		
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the model; code that needs the car must index the data
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		BottomPlateViewHolder holder = null;
		if(convertView == null)
		{
			holder = new BottomPlateViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bottomplateitem, null);
			holder.plate = (TextView)convertView.findViewById(R.id.bp_item_text);
			convertView.setTag(holder);
		}
		else
		{
			holder = (BottomPlateViewHolder)convertView.getTag();
		}
		
		holder.plate.setText(mData.get(position).carNumber);
		// The listener is replaced on every bind so that a recycled row reports the car at its
		// current position, not the one it first showed.
		holder.plate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				mListener.carNumberOnClick(mData.get(position));
			}
		});
		return convertView;
	}

	class BottomPlateViewHolder
	{
		TextView plate;
	}
	
	public interface carNumberSelectListener {
		public void carNumberOnClick(AccountCarInfoModel model);
	}
}
