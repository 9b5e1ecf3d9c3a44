/*
 * Shows a list of parks taken from the intent extra "yueyeparklist" through YueYeCarListAdapter in
 * a MyListView with its header hidden. A receiver for "FINISH_PARKLIST", which YueYeActivity
 * broadcasts when its popup is closed, finishes this screen as well. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.YueYeCarListAdapter;
import cn.bradeno.ipark.framework.MyListView;
import cn.bradeno.ipark.models.ParkModel;

import java.util.ArrayList;

public class YueYeCarListActivity extends Activity {

	private ImageButton mBackButton;
	private MyListView mListView;
	private ArrayList<ParkModel> mDownloadParkModels;
	private YueYeCarListAdapter mAdapter;
	private Intent mIntent;
	private YueYeReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yueyecarlist_activity);
		mReceiver = new YueYeReceiver();
		// This empty list is replaced two lines later by whatever the extra holds, which is null
		// if the extra is absent.
		mDownloadParkModels = new ArrayList<ParkModel>();
		mIntent = getIntent();
		// The unchecked cast relies on the caller putting an ArrayList of ParkModel under this
		// key.
		mDownloadParkModels = (ArrayList<ParkModel>) mIntent.getSerializableExtra("yueyeparklist");
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_PARKLIST");
		registerReceiver(mReceiver, filter);
		mBackButton = (ImageButton) findViewById(R.id.yy_imagebutton);
		mListView = (MyListView) findViewById(R.id.yy_listview);
		mAdapter = new YueYeCarListAdapter(this, mDownloadParkModels);
		mListView.setAdapter(mAdapter);
		// Called after the adapter is set, so the list starts without its header view.
		mListView.hideHeadView();
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate, or the receiver would stay registered after the
		// activity is gone.
		unregisterReceiver(mReceiver);
	}

	private class YueYeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any broadcast with this action closes the list, whichever screen sent it.
			if (action.equals("FINISH_PARKLIST")) {
				finish();
			}
		}
	}
}
