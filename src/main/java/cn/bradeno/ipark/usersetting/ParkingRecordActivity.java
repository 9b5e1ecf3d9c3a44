/*
 * Hosts a two-tab parking record screen that swaps a current-records fragment and a history
 * fragment into one frame and drives a delete mode for the history tab through broadcasts. The
 * edit button toggles the mIsDelect flag and broadcasts a "DELECT" action whose "delect" extra is
 * 1 to enter delete mode, 0 to leave it, or 2 when the history tab is opened. The bottom button
 * broadcasts "DELECT_ITEM". RecordReceiver listens for "DELECT_NUM" and shows the count it carries
 * on the bottom button, but only while the activity sits between onResume and onPause.
 */
package cn.bradeno.ipark.usersetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.intentactivity.ParkingRecordHistoryFragment;
import cn.bradeno.ipark.intentactivity.ParkingRecordNowFragment;

public class ParkingRecordActivity extends FragmentActivity {
private ImageButton mBackButton;
private TextView mRightTextView,mLeftTextView;
private Fragment mHistoryFragment,mNowFragment;
private Button mEditButton,mBottomButton;
private View mRightView,mLeftView;
/**
 * True while delete mode is on; each edit click flips it, and opening the history tab resets it to
 * false.
 */
private boolean mIsDelect;
private int mOrangeColor,mGrayColor;
/**
 * Registered in onResume and unregistered in onPause, so the count label only updates while this
 * screen is in the foreground.
 */
private RecordReceiver mRecordReceiver;

   @Override
  protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE); 
	   setContentView(R.layout.parkingrecord);
	
	    // Both fragments are built once here and reused by every tab switch, so replace() swaps
	    // these same instances back into the frame.
	    mNowFragment=new ParkingRecordNowFragment();
	    mHistoryFragment=new ParkingRecordHistoryFragment();
	    FragmentManager fragmentManager=getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
	    fragmentTransaction.replace(R.id.parkingercord_frame, mNowFragment);
	    fragmentTransaction.commit();
	    // Starts outside delete mode, so the first edit click takes the enter branch.
	    mIsDelect=false;
	    mRecordReceiver= new RecordReceiver();
	    //findviewbyid
	    mBackButton=(ImageButton) findViewById(R.id.parkingrecord_imagebutton);
	    mRightTextView=(TextView) findViewById(R.id.parkingercord_top_right_text1);
	    mLeftTextView=(TextView) findViewById(R.id.parkingercord_top_left_text1);
	    mRightView=(View)findViewById(R.id.parkingercord_top_right_view);
	    mLeftView=(View)findViewById(R.id.parkingercord_top_left_view);
	    mEditButton=(Button) findViewById(R.id.parkingrecord_edit);
	    mBottomButton=(Button) findViewById(R.id.parkingercord_bottom);
	    //color
	    Resources resources=getResources();
	    mOrangeColor=resources.getColor(R.color.orange);
	    mGrayColor=resources.getColor(R.color.shadow_gray);
	    //setListener
	    mBackButton.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			ParkingRecordActivity.this.finish();		
			}
		});
	    
	    mEditButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Entering delete mode shows the bottom button and sends extra 1; the else branch
				// hides it, restores its plain label without a count, and sends 0.
				if(!mIsDelect)
				{
					mBottomButton.setVisibility(View.VISIBLE);
					mEditButton.setText("完成");
					Intent intent=new Intent();
					intent.setAction("DELECT");
					intent.putExtra("delect", 1);
					sendBroadcast(intent);
					mIsDelect=true;
				}else {
					mBottomButton.setVisibility(View.GONE);
					mBottomButton.setText("删除");
					mEditButton.setText("编辑");
					Intent intent=new Intent();
					intent.setAction("DELECT");
					intent.putExtra("delect", 0);
					sendBroadcast(intent);
					mIsDelect=false;
				}
					
				
			}
		});
	    // Sends the action without extras, so receivers must already know which items are marked.
	    mBottomButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			  Intent intent=new Intent();
			  intent.setAction("DELECT_ITEM");
			  sendBroadcast(intent);
			}
		});
	    
	    
	    
  }

  protected void onPause() {
	super.onPause();
	this.unregisterReceiver(mRecordReceiver);
 }
  
  protected void onResume() {
	super.onResume();
	IntentFilter intentFilter=new IntentFilter();
	intentFilter.addAction("DELECT_NUM");
	registerReceiver(mRecordReceiver, intentFilter);
}







/**
 * Chooses the tab by the clicked view's id; views with other ids fall through the switch and
 * change nothing.
 */
public void onClick(View btn)
	{
     	switch(btn.getId())
  	    {
     	case R.id.parkingercord_top_left_re:
     		mRightTextView.setTextColor(mGrayColor);
     		mLeftTextView.setTextColor(mOrangeColor);
     		mRightView.setVisibility(View.INVISIBLE);
     		mLeftView.setVisibility(View.VISIBLE);
     		// The current tab has no edit mode, so the edit button is hidden and the bottom button
     		// reset, though no broadcast is sent here.
     		mEditButton.setVisibility(View.INVISIBLE);
     		mEditButton.setText("编辑");
     		mBottomButton.setVisibility(View.GONE);
     		mBottomButton.setText("删除");
     		  FragmentManager fragmentManager=getSupportFragmentManager();
    	      FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
    	      fragmentTransaction.replace(R.id.parkingercord_frame, mNowFragment);
    	      fragmentTransaction.commit();
     		break;
     	case R.id.parkingercord_top_right_re:
     		mRightTextView.setTextColor(mOrangeColor);
     		mLeftTextView.setTextColor(mGrayColor);
     		mRightView.setVisibility(View.VISIBLE);
     		mLeftView.setVisibility(View.INVISIBLE);
     		mEditButton.setVisibility(View.VISIBLE);
     		mEditButton.setText("编辑");
     		mBottomButton.setVisibility(View.GONE);
     		mBottomButton.setText("删除");
     		// Extra 2 tells listeners the history tab was opened; together with mIsDelect=false,
     		// the next edit click enters delete mode again.
     		Intent intent=new Intent();
     		intent.setAction("DELECT");
    	    intent.putExtra("delect", 2);
    	    sendBroadcast(intent);
			mIsDelect=false;
     		FragmentManager fragmentManager1=getSupportFragmentManager();
   	        FragmentTransaction fragmentTransaction1=fragmentManager1.beginTransaction();
   	        fragmentTransaction1.replace(R.id.parkingercord_frame, mHistoryFragment);
   	        fragmentTransaction1.commit();
     		break;
  	    }
	}

    private class RecordReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("DELECT_NUM"))
			{
				// A missing "num" extra shows as a count of 0.
				int num=intent.getIntExtra("num", 0);
				mBottomButton.setText("删除("+num+")");
			}

		}
	  }
    }
