package cn.bradeno.ipark.usersetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.utils.config;

/**
 * Account balance screen, opened from the drawer's balance row. It shows the balance that the
 * drawer's balance call stored in config.userAccount; back finishes this screen.
 */
public class AccountBalanceActivity extends Activity {
	private ImageButton mBackButton;
	private TextView mBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account);
		mBackButton = (ImageButton) findViewById(R.id.account_imagebutton);
		mBalance = (TextView) findViewById(R.id.account_round_num);
		mBalance.setText(config.userAccount);

		mBackButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AccountBalanceActivity.this.finish();
			}
		});
	}
}
