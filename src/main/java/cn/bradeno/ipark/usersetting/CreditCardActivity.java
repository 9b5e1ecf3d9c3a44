/*
 * Shows the credit card screen, whose only behavior is its back button: instead of simply closing,
 * it starts DrawerFragmentActivity as a new screen and finishes this one.
 */
package cn.bradeno.ipark.usersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;

public class CreditCardActivity extends Activity{
	private ImageButton mBackButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creditcard);
		mBackButton = (ImageButton) findViewById(R.id.creditcard_imagebutton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreditCardActivity.this, DrawerFragmentActivity.class);
				startActivity(intent);
				// finish removes this screen, so pressing back from the drawer screen does not
				// return here.
				finish();
			}
		});
	}

}
