/*
 * Shows a list of strings as history rows, each a text with an icon, reusing rows through a
 * tag-held view holder. An empty string hides both views with GONE, so the entry takes no space
 * while still counting in getCount.
 */
package cn.bradeno.ipark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;

import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter{

	private List<String> mData;
	private Context mContext;
	
	public HistoryRecordAdapter(Context context, List<String> data) {
		
		mContext = context;
		mData = data;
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
	public View getView(int position, View contentView, ViewGroup parent) {

		HistoryRecordViewHolder holder = null;
		if(contentView == null)
		{
			holder = new HistoryRecordViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.historyrecorditem, null);
			holder.historyRecord = (TextView)contentView.findViewById(R.id.hr_text);
			holder.view = (ImageView)contentView.findViewById(R.id.hr_view);
			contentView.setTag(holder);
		}
		else
		{
			holder = (HistoryRecordViewHolder)contentView.getTag();
		}
		
		holder.historyRecord.setText(mData.get(position));
		// A null entry throws NullPointerException here, after setText has already accepted it.
		if(mData.get(position).equals(""))
		{
			holder.view.setVisibility(View.GONE);
			holder.historyRecord.setVisibility(View.GONE);
		}
		else
		{
			// Visibility is set in both branches because a recycled row may have been hidden by an
			// earlier empty entry.
			holder.view.setVisibility(View.VISIBLE);
			holder.historyRecord.setVisibility(View.VISIBLE);
		}
		
		return contentView;
	}

	class HistoryRecordViewHolder
	{
		TextView historyRecord;
		ImageView view;
	}
}
