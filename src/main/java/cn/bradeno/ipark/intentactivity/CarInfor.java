/*
 * Takes a plate in two parts, a prefix field filled through KeyboardUtil and a number field,
 * checks the number and opens BangCar with the joined text under "carinfo". When BangCar returns
 * RESULT_OK this screen finishes too, so the whole add-car flow closes together.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.KeyboardUtil;
import cn.bradeno.ipark.framework.ToastUtil;

public class CarInfor extends Activity{

	private ImageButton mBackButton;
	private EditText mPlate;
	private EditText mPlateNum;
	private Button mNextButton;
	private String mPlateNumString;
	private KeyboardUtil mKeyboardUtil;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.carinfor_activity);
		mBackButton = (ImageButton)findViewById(R.id.carinfo_imagebutton);
		mPlate = (EditText)findViewById(R.id.carinfo_edittext);
		mPlateNum = (EditText)findViewById(R.id.carinfo_edittext2);
		mNextButton = (Button)findViewById(R.id.carinfo_nextbutton);
		
		mNextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPlateNumString = mPlateNum.getText().toString().trim();
				// Checks run in order, each with its own toast: empty, then fewer than six
				// characters, then the pattern; "A1234" stops at the length check.
				if (mPlateNumString.equals("")) {
					ToastUtil.showToast(CarInfor.this, "车牌不能为空");
				}else if (mPlateNumString.length()<6) {
					ToastUtil.showToast(CarInfor.this, "请输入完整的车牌号");
				}else if (IsCarNum(mPlateNumString)) {
					Intent mIntent = new Intent();
					// Prefix and number are joined with no separator, so "京" and "A12345" give
					// "京A12345".
					mIntent.putExtra("carinfo", mPlate.getText().toString().trim()+mPlateNumString);
					mIntent.setClassName(CarInfor.this, "cn.bradeno.ipark.intentactivity.BangCar");
					startActivityForResult(mIntent, 0);
				}else{
					ToastUtil.showToast(CarInfor.this, "车牌号不正确");
				}
			}
		});
		mPlate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A new KeyboardUtil is made on every touch event; returning false lets the
				// EditText handle the touch as well.
				mKeyboardUtil = new KeyboardUtil(CarInfor.this,
						CarInfor.this, mPlate);
				mKeyboardUtil.showKeyboard();
				return false;
			}
		});
		mBackButton.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View arg0) {
			    finish();
			   }
			  }); 
	}
	
	/**
	 * The first character must be an uppercase letter. From index 1 on, only uppercase letters,
	 * digits or commas are allowed. "A1B234" passes.
	 */
	private boolean IsCarNum(String mPlateNumString) {
		// The length check in the click handler means the input has at least six characters, so
		// both substrings exist.
		String  one= mPlateNumString.substring(0, 1);
		String  two = mPlateNumString.substring(1);
		// Matched against a single character, "[A-Z]+" accepts one uppercase Latin letter only, so
		// "a12345" fails.
		boolean oneMatches = one.matches("[A-Z]+");
		boolean twoMatches = two.matches("[A-Z,0-9]+");
		if (oneMatches&&twoMatches) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from BangCar closes this screen; backing out of BangCar leaves it open
		// for another try.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		default:
			break;
		}
	}
}
