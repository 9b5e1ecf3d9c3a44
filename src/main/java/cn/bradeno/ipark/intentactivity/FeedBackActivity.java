/*
 * Feedback screen: the back button closes it, and the submit button shows a prompt toast when the
 * text box is empty or a success toast otherwise.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.ToastUtil;

public class FeedBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_activity);
		
		mBackButton = (ImageButton)findViewById(R.id.feedback_imagebutton);
		mFeedBackButton = (Button)findViewById(R.id.feedback_button);
		mFeedEditText = (EditText)findViewById(R.id.feedback_edittext);
		
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		
		mFeedBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty string counts as missing, so text made of spaces goes to
				// the success branch.
				if (mFeedEditText.getText().toString().equals("")) {
					ToastUtil.showToast(FeedBackActivity.this, "请输入您的意见或建议");
				} else {
					ToastUtil.showToast(FeedBackActivity.this, "提交成功");
				}
			}
		});
	}

	private ImageButton mBackButton;
	private EditText mFeedEditText;
	private Button mFeedBackButton;
}
