/*
 * Checks that both fields are filled and stores them under the log_in preferences. It then opens
 * the drawer home screen and closes itself.
 */
package cn.bradeno.ipark.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.framework.ToastUtil;

/**
 * 登录页：保存手机号和连接密码，URLDownloadBuilder 每次请求都带上它们
 */
public class LogInPage extends Activity
{
	private EditText mPhoneNumEdit, mPasswordEdit;
	private Button mLogInButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_page);
		mPhoneNumEdit = (EditText) findViewById(R.id.login_phonenum);
		mPasswordEdit = (EditText) findViewById(R.id.login_password);
		mLogInButton = (Button) findViewById(R.id.log_in_button);
		mLogInButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the phone number is trimmed; the password is stored exactly as typed.
				String phoneNum = mPhoneNumEdit.getText().toString().trim();
				String pwd = mPasswordEdit.getText().toString();
				// If either field is empty, a toast is shown and this screen stays open.
				if (phoneNum.equals("") || pwd.equals(""))
				{
					ToastUtil.showToast(LogInPage.this, "请输入手机号和密码");
					return;
				}
				// commit writes synchronously, so the values are on disk before the next screen
				// starts.
				getSharedPreferences("log_in", Context.MODE_PRIVATE).edit()
						.putString("Phone_Num", phoneNum).putString("connectPwd", pwd).commit();
				startActivity(new Intent(LogInPage.this, DrawerFragmentActivity.class));
				// Finishing removes the login page from the back stack.
				finish();
			}
		});
	}
}
