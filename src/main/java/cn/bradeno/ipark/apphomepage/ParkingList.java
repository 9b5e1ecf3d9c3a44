/*
 * Shows the parking lots passed in the "baiduparklist" extra as a list and opens
 * CarParkingActivity with the tapped lot. While alive it also answers two broadcasts:
 * SHOW_CARLIST_POP opens a navigation popup for the lot at a given index, and FINISH_PARKLIST
 * closes the screen. The adapter, the row click listener and the receiver all use parkModels; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.bradeno.ipark.apphomepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.CarListAdapter;
import cn.bradeno.ipark.framework.MyListView;
import cn.bradeno.ipark.intentactivity.CarParkingActivity;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.utils.NavigationPopWindow;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class ParkingList extends Activity{
	private ImageButton mBackButton;
	private MyListView mListView;
	private CarListAdapter mAdapter;
	private Intent mIntent;
	private ArrayList<ParkModel> parkModels;
	private ParkingListReceiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkinglist);
		mBackButton = (ImageButton) findViewById(R.id.carlist_imagebutton);
		mListView = (MyListView) findViewById(R.id.carlist_listview);
		mIntent = getIntent();
		parkModels = new ArrayList<ParkModel>();
		// The cast is unchecked, and getSerializableExtra yields null when the extra is absent.
		parkModels = (ArrayList<ParkModel>) mIntent.getSerializableExtra("baiduparklist");
		mReceiver = new ParkingListReceiver();
		// Listens for the two actions handled by ParkingListReceiver until this screen is destroyed,
		// so that a detail screen opened from it can still finish it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHOW_CARLIST_POP");
		intentFilter.addAction("FINISH_PARKLIST");
		registerReceiver(mReceiver, intentFilter);
		mAdapter = new CarListAdapter(ParkingList.this, parkModels);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ParkingList.this, CarParkingActivity.class);
				// the list has a header row, so item positions start at 1
				intent.putExtra("parkmodel", parkModels.get(position-1));
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.hideHeadView();
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity and keep it from being released.
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Registered without a handler, so it runs on the main thread and can touch this activity's
	 * views and parkModels directly.
	 */
	private class ParkingListReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("SHOW_CARLIST_POP")){
				// The first child of the content frame, the activity's root layout, anchors the
				// popup.
				ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
				View mTopView = parent.getChildAt(0);
				// Unlike the row click, this index is used as given with no header offset; it
				// defaults to 0 when absent, and an index past the list end throws
				// IndexOutOfBoundsException.
				int position = intent.getIntExtra("carlistposition", 0);
				double mLan = Double.parseDouble(parkModels.get(position).latitude);
				double mLon = Double.parseDouble(parkModels.get(position).longitude);
				String mName = parkModels.get(position).parkName;
				NavigationPopWindow popwindow = new NavigationPopWindow(ParkingList.this);
				popwindow.showPopwindow(mTopView, new LatLng(mLan, mLon), mName);
			}else if(action.equals("FINISH_PARKLIST")){
				ParkingList.this.finish();
			}
		}
		
	}
}
