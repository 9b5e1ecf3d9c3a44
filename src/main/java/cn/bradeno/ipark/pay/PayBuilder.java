/*
 * Starts Alipay and WeChat payments from server-supplied order data and turns both outcomes into
 * the same result on screen: a REFRESH_ACCOUNT broadcast plus a success popup, or a toast. One
 * shared instance holds the current activity and listener, and getPayBuilder overwrites them on
 * each call, so results appear in whichever activity asked last. Alipay runs its blocking pay call
 * on a worker thread and posts the result string to mHandler. WeChat results arrive as
 * PAY_WX_SUCCESS or PAY_WX_ERROR broadcasts, so AddReceiver must be called before payToWX, and
 * removeReceiver later while the same activity is still set.
 */
package cn.bradeno.ipark.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.PaySuccessPopWindow;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBuilder {
	private static PayBuilder mPayBuilder;
	
	private Activity mActivity;
	private PaySuccessPopWindow.PaySuccessListener mListener;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that first creates the shared instance. That lets the Alipay worker thread hand its result
	 * back to that thread for the toast and popup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent();
					intent.setAction("REFRESH_ACCOUNT");
					mActivity.sendBroadcast(intent);
					// The popup is anchored to the first child of the activity's content frame,
					// which is the root of the layout passed to setContentView.
					View parent = (((ViewGroup) mActivity
							.findViewById(android.R.id.content))
							.getChildAt(0));
					new PaySuccessPopWindow(mActivity,
							new PaySuccessPopWindow.PaySuccessListener() {
								@Override
								public void paySuccessOnClick() {
									// Forwards the click to whatever listener is stored at click
									// time, not the one that was set when the payment began.
									mListener.paySuccessOnClick();
								}
							}).showPopwindow(parent);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showToast(mActivity, "支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ToastUtil.showToast(mActivity, "支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				ToastUtil.showToast(mActivity, "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	private MyReceiver mReceiver = new MyReceiver();
	/**
	 * Creates the single instance only once, but always replaces its activity and listener with
	 * the arguments, so each screen must call this again before paying.
	 */
	public static PayBuilder getPayBuilder(Activity activity,PaySuccessPopWindow.PaySuccessListener listener) {
		if (mPayBuilder == null) {
			mPayBuilder = new PayBuilder();
		}
		mPayBuilder.mActivity = activity;
		mPayBuilder.mListener = listener;
		return mPayBuilder;
	}

	private PayBuilder() {
	}

	
	
	public void AddReceiver(){
		LG.i("AddReceiver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("PAY_WX_SUCCESS");
		intentFilter.addAction("PAY_WX_ERROR");
		mActivity.registerReceiver(mReceiver, intentFilter);
	}
	
	public void removeReceiver(){
		LG.i("removeReceiver");
		// Unregisters from the activity stored now; if another screen called getPayBuilder in
		// between, this is not the activity that registered mReceiver.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	public void payToWX(JSONObject rows){
		// The API object and the request use the same app id string. The other request fields are
		// copied unchanged from the server's rows, whose key names, such as package_str, differ
		// from the field names.
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false);
		PayReq request = new PayReq();
		request.appId = "YOUR_WX_APP_ID";
		try {
			
			request.partnerId = rows.getString("partnerId");
			request.prepayId = rows.getString("prepayId");
			request.packageValue = rows.getString("package_str");
			request.nonceStr = rows.getString("nonceStr");
			request.timeStamp = rows.getString("timeStamp");
			request.sign = rows.getString("sign");
			api.sendReq(request);
		} catch (JSONException e) {
			// A missing key stops before sendReq, so no request is sent and the user sees nothing.
			e.printStackTrace();
		}
	}
	
	public void payToZFB(JSONObject rows){
		// 用服务端返回的私钥在客户端对订单信息加签，再在后台线程中调起支付宝支付
		String orderInfo = getOrderInfo(rows);
        String sign = null;
        
		try {
			// The order string is signed with the key supplied in the same rows object that
			// described the order.
			sign = sign(orderInfo, rows.getString("private_key"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result looks like partner="..."&...&it_b_pay="..."&sign="<encoded>"&sign_type="RSA".
		// Only the signature is URL-encoded; the order fields go in raw and quoted.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// pay blocks until the Alipay flow finishes, which is why it runs off the
				// handler's thread and reports back through mHandler.
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(JSONObject rows) {
		// 合作者身份ID
		String orderInfo = null;
		
		// A missing key aborts the rest of the string: the exception is printed and the part built
		// so far is returned, or null when partner itself is missing.
		try {
			orderInfo = "partner=" + "\"" + rows.getString("partner") + "\"";
		
		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + rows.getString("seller_id") + "\"";
		
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + rows.getString("out_trade_no") + "\"";
		
		// 商品名称
		
		orderInfo += "&subject=" + "\"" + rows.getString("subject") + "\"";
		
		// 商品详情
		orderInfo += "&body=" + "\"" + rows.getString("body") + "\"";
		
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + rows.getString("total_fee") + "\"";
		
		// 服务器异步通知页面地址
		orderInfo += "&notify_url=" + "\"" + rows.getString("notify_url") + "\"";
		
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		
		orderInfo += "&it_b_pay=" + "\"" + rows.getString("it_b_pay") + "\"";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderInfo;
	}
	
	
	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// Keeps the 10 date characters plus the first 5 characters of the random int. For example,
		// 0312140502 with -123456789 gives 0312140502-1234, so a negative int contributes its
		// minus sign.
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content,String reaPrivate) {
		return SignUtils.sign(content, reaPrivate);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	private void payResp(String action){
		// Any other action is ignored; the success branch does the same work as the 9000 branch of
		// mHandler.
		if(action.equals("PAY_WX_SUCCESS")){
			Intent intent = new Intent();
			intent.setAction("REFRESH_ACCOUNT");
			mActivity.sendBroadcast(intent);
			View parent = (((ViewGroup) mActivity
					.findViewById(android.R.id.content))
					.getChildAt(0));
			new PaySuccessPopWindow(mActivity,
					new PaySuccessPopWindow.PaySuccessListener() {
						@Override
						public void paySuccessOnClick() {
							mListener.paySuccessOnClick();
						}
					}).showPopwindow(parent);
		}else if(action.equals("PAY_WX_ERROR")){
			ToastUtil.showToast(mActivity, "支付失败");
		}
	}
	
    private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context content, Intent intent) {
			payResp(intent.getAction());
		}
    	
    }
    
}
