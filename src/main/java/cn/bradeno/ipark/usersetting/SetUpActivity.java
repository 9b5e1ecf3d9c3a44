/*
 * Settings screen whose buttons open the about, legal and feedback activities, close the screen,
 * or sign out by opening the login page.
 */
package cn.bradeno.ipark.usersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.intentactivity.AboutUsActivity;
import cn.bradeno.ipark.intentactivity.FeedBackActivity;
import cn.bradeno.ipark.intentactivity.LawActivity;
import cn.bradeno.ipark.login.LogInPage;

public class SetUpActivity extends Activity{
	private ImageButton mBackButton;
	private Button mAboutusButton,mLawButton,mFeedButton,mSignOutButton;
	
 @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE); 
	// This screen uses the about-us layout, so every id looked up below must exist in that layout.
	setContentView(R.layout.aboutus);
	mBackButton=(ImageButton)findViewById(R.id.aboutus_imagebutton);
	mAboutusButton=(Button)findViewById(R.id.setup_aboutus);
	mLawButton=(Button)findViewById(R.id.setup_law);
	mFeedButton=(Button)findViewById(R.id.setup_feed);
	mSignOutButton=(Button)findViewById(R.id.setup_signout);
	
	mBackButton.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			SetUpActivity.this.finish();		
		}
	});
	mAboutusButton.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
	Intent intent=new Intent(SetUpActivity.this,AboutUsActivity.class);
	startActivity(intent);
		}
	});
	
	mLawButton.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
	Intent intent=new Intent(SetUpActivity.this,LawActivity.class);
	startActivity(intent);
		}
	});
	
	mFeedButton.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
	Intent intent=new Intent(SetUpActivity.this,FeedBackActivity.class);
	startActivity(intent);
		}
	});
	
	//退出登录后进入的第一个页面
	mSignOutButton.setOnClickListener(new OnClickListener() {
		
		// Starts the login page and then finishes this activity, so Back from the login page does
		// not return to settings.
		public void onClick(View v) {
	Intent intent=new Intent(SetUpActivity.this,LogInPage.class);
	startActivity(intent);
	SetUpActivity.this.finish();
		}
	});
}
 
 
}
