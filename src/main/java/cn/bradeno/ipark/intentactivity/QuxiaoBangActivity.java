/*
 * Shows the plate of a car passed in as the extra "carlist". Pressing the button posts that
 * carNumber together with bound "NB" under the key "cancelbang". On success it broadcasts the
 * action "REFRESH_MYCARLIST" and then closes. A refusal shows the server's msg, and a network
 * error shows a fixed toast, leaving the screen open in both cases.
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

public class QuxiaoBangActivity extends Activity implements URLDownloadListener {

	private ImageButton mBackButton;
	private TextView mPlate;
	private Button mQuxiaoButton;

	private Intent mIntent;
	private AccountCarInfoModel mCarInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quxiaobang_activity);

		mIntent = getIntent();

		mCarInfoData = new AccountCarInfoModel();
		// This replaces the empty model made above. When the extra is absent the result is null,
		// and the plate text keeps its layout default.
		mCarInfoData = (AccountCarInfoModel) mIntent
				.getSerializableExtra("carlist");

		mBackButton = (ImageButton) findViewById(R.id.quxiao_imagebutton);
		mPlate = (TextView) findViewById(R.id.quxiao_plate);
		mQuxiaoButton = (Button) findViewById(R.id.quxiao_button);

		if (mCarInfoData != null) {
			mPlate.setText(mCarInfoData.carNumber);
		}

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mQuxiaoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelBang();
			}
		});
	}

	private void cancelBang() {
		RequestParams params = new RequestParams();
		// carNumber is read from the model at click time.
		params.addQueryStringParameter("carNumber", mCarInfoData.carNumber);
		params.addQueryStringParameter("bound", "NB");
		URLDownloadBuilder.post("http://server.example/park/accountInfo_updateAccountCar_2.html", params, "cancelbang",
				true, QuxiaoBangActivity.this, QuxiaoBangActivity.this);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String key) {
		LG.i("QUXIAO URL result = " + responseInfo.result);
		try {
			JSONObject result = new JSONObject(responseInfo.result);
			boolean success = result.getBoolean("success");
			if (success) {
				Intent intent = new Intent();
				// The broadcast carries only an action, so any receiver registered for
				// "REFRESH_MYCARLIST" gets it before this screen closes.
				intent.setAction("REFRESH_MYCARLIST");
				sendBroadcast(intent);

				finish();
			} else {
				String msg = result.getString("msg");
				ToastUtil.showToast(QuxiaoBangActivity.this, msg);
			}
		} catch (JSONException e) {
			// A malformed answer is only printed; no toast is shown and the Activity stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		ToastUtil.showToast(QuxiaoBangActivity.this, "网络连接失败");
	}
}
