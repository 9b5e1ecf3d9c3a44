/*
 * Shows the mypay layout without a title bar. Its back button starts DrawerFragmentActivity and
 * then finishes this activity.
 */
package cn.bradeno.ipark.apphomepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;

public class MyPay extends Activity {
    private ImageButton mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mypay);
        mBackButton = (ImageButton) findViewById(R.id.mypay_imagebutton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting the drawer activity removes this screen from the back
                // stack.
                Intent i = new Intent(MyPay.this, DrawerFragmentActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
}
