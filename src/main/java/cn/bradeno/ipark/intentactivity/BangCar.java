/*
 * Shows a plate number and offers two ways on: add the car to the account by posting it to the
 * server, or open ShangChuanActivity with the plate text. The plate comes from a serialized
 * AccountCarInfoModel under "carlist" when present, otherwise from the "carinfo" string. Both
 * paths end by setting RESULT_OK and finishing, which lets the calling screen close as well.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.models.AccountCarInfoModel;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BangCar extends Activity implements URLDownloadListener{
	
	private ImageButton mBackButton;
	private Button mWeiBangButton;
	private Button mBangButton;
	private Intent mIntent;
	private TextView mPlateTextView;
	private AccountCarInfoModel carInfoModel;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.bangcar_activity);
		mIntent = getIntent();
		carInfoModel = new AccountCarInfoModel();
		// Replaces the object made on the line before; it is null when the intent has no "carlist"
		// extra, and that null decides whether adding the car is allowed.
		carInfoModel = (AccountCarInfoModel) mIntent.getSerializableExtra("carlist");
		mBackButton = (ImageButton)findViewById(R.id.bangcar_imagebutton);
		mPlateTextView = (TextView)findViewById(R.id.bangcar_plate);
		mWeiBangButton = (Button)findViewById(R.id.bangcar_jumpbutton);
		mBangButton = (Button)findViewById(R.id.bangcar_bangbutton);
		if (carInfoModel != null) {
			mPlateTextView.setText(carInfoModel.carNumber);
		} else if (mIntent.getStringExtra("carinfo") != null) {
			mPlateTextView.setText(mIntent.getStringExtra("carinfo"));
		}
		mBackButton.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View arg0) {
			    finish();
			   }
			  }); 
		mWeiBangButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A car passed in as a model is treated as already on the account, so only a plate
				// typed in through "carinfo" is posted.
				if (carInfoModel != null) {
				  ToastUtil.showToast(BangCar.this, "用户该车辆已经存在");
				}else{
				  addMyCar();
				}
			}
		});
		mBangButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("bangcardata", mPlateTextView.getText().toString());
				intent.setClassName(BangCar.this, "cn.bradeno.ipark.intentactivity.ShangChuanActivity");
				// Request code 0 is not checked later; onActivityResult looks only at the result
				// code.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from ShangChuanActivity is passed on to this activity's caller before
		// finishing; any other result keeps this screen open.
		switch (resultCode) {
		case RESULT_OK:
			  setResult(RESULT_OK);
			  finish();
			break;
		default:
			break;
		}
	}

	private void addMyCar() {
		// The first character is sent as carProvinceShort and the rest as carNumberCoee, so
		// "粤B12345" gives "粤" and "B12345", with the full text as carNumber; an empty plate text
		// makes substring(0, 1) throw.
		String carTitle = mPlateTextView.getText().toString().substring(0, 1);
		String carNum = mPlateTextView.getText().toString().substring(1);
		String carNumber = mPlateTextView.getText().toString();
		RequestParams params = new RequestParams();
		  params.addQueryStringParameter("carProvinceShort", carTitle);
		  params.addQueryStringParameter("carNumberCoee", carNum);
		  params.addQueryStringParameter("carNumber", carNumber);
		  // "addcarlist" is the interface name handed back to both callbacks, and this activity is
		  // the listener.
		  URLDownloadBuilder.post("http://park.service.example/park/accountInfo_addAccountCar_2.html", params, "addcarlist",true,this,this);
	}
	
	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String interfaceName) {
		try {
			JSONObject carobj = new JSONObject(responseInfo.result);
			// A missing "success" key throws JSONException, which only prints a stack trace and
			// leaves the screen as it was.
			boolean success = carobj.getBoolean("success");
			if (success) {
				setResult(RESULT_OK);
				finish();
			} else {
			  String msg = carobj.getString("msg");
			  ToastUtil.showToast(this, msg);
			}
			// msg is read again on both paths only for logging; if it is missing, the
			// JSONException comes after setResult and finish have already run.
			String msg = carobj.getString("msg");
			LG.i("SSS URL success msg = " + msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void URLDownloadError(String errorMessage, String interfaceName) {
		LG.i("BBB URLDownloadError");
		// Every failure, whatever its cause, shows the same network-failure toast.
		ToastUtil.showToast(BangCar.this, "网络连接失败");
	}
}
