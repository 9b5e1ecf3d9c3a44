/*
 * Shows the law_activity page without a title bar; its only behaviour is a back button that
 * finishes the activity.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;

public class LawActivity extends Activity {
	// 返回鍵
	private ImageButton mBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.law_activity);
		// 初始化
		mBackButton = (ImageButton)findViewById(R.id.law_activity_imagebutton);
		// 返回键
		mBackButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
