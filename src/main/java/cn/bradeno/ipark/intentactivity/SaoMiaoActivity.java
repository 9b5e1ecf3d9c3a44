/*
 * Fetches a payment barcode string from the server and shows it as a barcode image above the same
 * digits. Loading is a chain: each successful response schedules the next getBarcode call 30
 * seconds later on mHandler, and a server error, bad JSON or network failure ends the chain.
 * Pending refreshes are dropped through mHandler on back press and in onDestroy.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;
import cn.bradeno.ipark.utils.ZXing;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SaoMiaoActivity extends Activity implements URLDownloadListener {

	private ImageButton mBackButton;
	private ImageView mSaoMiaoMa;
	private TextView mSaomiaoTextView;
	/**
	 * Holds at most one pending refresh at a time, because only a successful response posts a new
	 * one.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saomiao_activity);
		mBackButton = (ImageButton) findViewById(R.id.saomiao_activity_imagebutton);
		mSaoMiaoMa = (ImageView) findViewById(R.id.saomiao_tiaoxingma);
		mSaomiaoTextView = (TextView) findViewById(R.id.saomiao_mashuzi);
		mHandler = new Handler();
		mBackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				// finish() only asks for the activity to be torn down, so removing callbacks right
				// after it still cancels a refresh that has not yet run.
				mHandler.removeCallbacksAndMessages(null);
			}

		});
		getBarcode();

	}

	/**
	 * 获取付款条形码数据
	 */
	private void getBarcode() {
		RequestParams params = new RequestParams();
		// The POST carries empty params, and the reply arrives later through URLDownloadSuccess or
		// URLDownloadError on this activity.
		URLDownloadBuilder.post("http://park.example/park/accountInfo_accountPayMent_2.html", params, "Barcode", true, this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String httpType) {
		LG.i("" + responseInfo.result);
		JSONObject json;
		try {
			// A reply missing "success", "rows", "paymentBarcode" or "msg" throws JSONException,
			// which is only printed, so no refresh is scheduled.
			json = new JSONObject(responseInfo.result);
			boolean issuccess = json.getBoolean("success");
			if (issuccess) {
				JSONObject rowsJson = json.getJSONObject("rows");
				String barcode = rowsJson.getString("paymentBarcode");
				mSaoMiaoMa.setImageBitmap(ZXing.creatBarcode(this, barcode, 800, 300, false));
				mSaomiaoTextView.setText(barcode);
				// 30秒后刷新条形码, unless onDestroy has already cleared the handler
				if (!isDestroyed()) {
					// Without this repost the barcode would be shown once and never renewed.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getBarcode();
						}
					}, 30000L);
				}
			} else {
				String error = json.getString("msg");
				ToastUtil.showToast(this, error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String errMsg, String httpType) {
		LG.i(errMsg);
		// Nothing is rescheduled here, so the last barcode stays on screen until the activity is
		// opened again.
		ToastUtil.showToast(this, "网络连接失败");
	}

}
