/*
 * Receives the payment result that the WXAPI hands back through this activity's launch intent,
 * turns it into one of two broadcast actions and closes at once, so the screen never stays on top.
 */
package cn.bradeno.ipark.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bradeno.ipark.utils.LG;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果以 PAY_WX_SUCCESS / PAY_WX_ERROR 广播给 PayBuilder
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LG.i("WX pay errCode = " + resp.errCode);
		Intent intent = new Intent();
		// Only an errCode of exactly 0 gives the success action; any other value, negative or
		// positive, is broadcast as an error.
		intent.setAction(resp.errCode == 0 ? "PAY_WX_SUCCESS" : "PAY_WX_ERROR");
		sendBroadcast(intent);
		finish();
	}
}
