/*
 * Shows a title-less about screen with a back button and the app's version name read from the
 * package manager.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bradeno.ipark.R;

public class AboutUsActivity extends Activity{
	
	private ImageButton mBackButton;
	private TextView mTextView;
	private String mVersionName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature (Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.aboutus_activity);
		mBackButton = (ImageButton)findViewById(R.id.aboutus_activity_imagebutton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View arg0) {
			    finish();
			   }
			  }); 
		mTextView = (TextView)findViewById(R.id.edition);
		// If the package lookup fails the exception is swallowed, mVersionName stays null and the
		// label reads "V  null".
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			mVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		mTextView.setText("V  "+mVersionName);
	}
}
