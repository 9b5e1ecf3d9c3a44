/*
 * Lets the user settle an unpaid parking order with an optional coupon and one of three payment
 * methods. onCreate works out the amount due from the order passed in and downloads the coupons
 * for its lot; the first coupon is preselected and the reduced amount shown. A ticket picker
 * activity can replace that choice through onActivityResult. toPay posts the order number and
 * optional coupon id to the endpoint picked by whichever check mark is visible, and every reply
 * returns through URLDownloadSuccess, routed by the keys "record", "yez", "wx" and "zfb". A
 * PayBuilder receiver is added in onCreate and removed in onDestroy.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.models.MNOrderModel;
import cn.bradeno.ipark.models.NowAndHistoryOrderModel;
import cn.bradeno.ipark.models.ParkTicketModel;
import cn.bradeno.ipark.pay.PayBuilder;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.PaySuccessPopWindow;
import cn.bradeno.ipark.utils.PaySuccessPopWindow.PaySuccessListener;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;
import cn.bradeno.ipark.utils.config;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePayWayActivity extends Activity implements URLDownloadListener{
	
	private ImageButton mBackButton;
	private TextView mUnPayTextView;
	private TextView mBalanceTextView;
	private Button mPayButton;
	private NowAndHistoryOrderModel mOrderModel;
	private MNOrderModel mMNOrderModel;
	private ArrayList<ParkTicketModel> ticketModels;
	/**
	 * Coupon to apply: set to the first downloaded coupon, replaced by the picker's result, and
	 * its couponId is sent by toPay unless mDefaultIschecked is true.
	 */
	private ParkTicketModel mParkTicketModel;
	/**
	 * Amount due before any coupon, kept as a decimal string so it can be fed back into
	 * BigDecimal.
	 */
	private String mUnPay;
	private TextView mTicketTextView;
	private ImageView mBalanceView;
	private ImageView mAlipayView;
	private ImageView mWeinxinView;
	/**
	 * Comes back from the picker as "ticketischecked"; when true, no coupon is subtracted from the
	 * shown amount or sent with the payment.
	 */
	private boolean mDefaultIschecked;
	/**
	 * Picker position returned as "checkposition" and handed back on the next open so the picker
	 * can restore its selection.
	 */
	private int mDefaultTicketPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choosepayactivity);
		PayBuilder.getPayBuilder(this, new PaySuccessListener() {
			
			@Override
			public void paySuccessOnClick() {
				
			}
		}).AddReceiver();
		mBackButton = (ImageButton)findViewById(R.id.choose_imagebutton);
		mUnPayTextView = (TextView)findViewById(R.id.choose_balance);
		mBalanceTextView = (TextView)findViewById(R.id.choose_pay_balance_money);
		mPayButton = (Button)findViewById(R.id.choose_paybutton);
		mBalanceView = (ImageView)findViewById(R.id.choose_pay_balance_checkbox);
		mAlipayView = (ImageView)findViewById(R.id.choose_pay_alipay_checkbox);
		mWeinxinView = (ImageView)findViewById(R.id.choose_pay_weixin_checkbox);
		mTicketTextView = (TextView)findViewById(R.id.choose_ticket);
		
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChoosePayWayActivity.this.finish();
			}
		});
		
		mPayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPay();
			}
		});
		
		// The balance shown next to the balance option comes from config.userAccount.
		mBalanceTextView.setText("￥" + config.userAccount);
		
		Intent intent = getIntent();
		if (intent.getSerializableExtra("ordermodel") != null) {
			mOrderModel = (NowAndHistoryOrderModel)intent.getSerializableExtra("ordermodel");
			// Due is fee minus paid minus coupon, done in BigDecimal and then turned into a float
			// string, e.g. 10.00 - 3.00 - 2.00 gives "5.0"; a non-numeric amount makes BigDecimal
			// throw.
			mUnPay = Float.toString(new BigDecimal(mOrderModel.feeAmount).subtract(new BigDecimal(mOrderModel.payAmount)).subtract(new BigDecimal(mOrderModel.couponAmonut)).floatValue());
		} else if (intent.getSerializableExtra("nmorder") != null) {
			mMNOrderModel = (MNOrderModel)intent.getSerializableExtra("nmorder");
			// For this order type the fee amount is used unchanged as the amount due.
			mUnPay = mMNOrderModel.feeAmount;
		}
		
		ticketModels = new ArrayList<ParkTicketModel>();
		// Must run after the order is read, since the request takes parkLotId from it; the list is
		// created first because the success handler clears and fills it.
		downloadTicketRecord();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayBuilder.getPayBuilder(this, new PaySuccessListener() {
			
			@Override
			public void paySuccessOnClick() {
				ChoosePayWayActivity.this.finish();
			}
		}).removeReceiver();
	}

	/**
	 * Dispatches on the tapped view's id; each payment row leaves exactly one check mark visible,
	 * and toPay reads those visibilities to choose the method.
	 */
	public void onClick(View btn){
    	int id = btn.getId();
    	switch (id) {
		case R.id.choose_ticket_re:
			Intent intent = new Intent();
			// The picker receives the full coupon list and the last selection state and is started
			// with request code 0, so its result lands in onActivityResult.
			intent.putExtra("topayticket", 1);
			intent.putExtra("payticketdata", ticketModels);
			intent.putExtra("defaultischecked", mDefaultIschecked);
			intent.putExtra("defaultticketposition", mDefaultTicketPosition);
			intent.setClassName(getApplicationContext(), "cn.bradeno.ipark.usersetting.ParkingTicketActivity");
			startActivityForResult(intent, 0);
			break;

		case R.id.choose_pay_balance_re:
			mBalanceView.setVisibility(View.VISIBLE);
			mAlipayView.setVisibility(View.INVISIBLE);
			mWeinxinView.setVisibility(View.INVISIBLE);
			break;
		case R.id.choose_pay_alipay_re:
			mBalanceView.setVisibility(View.INVISIBLE);
			mAlipayView.setVisibility(View.VISIBLE);
			mWeinxinView.setVisibility(View.INVISIBLE);
			break;
		case R.id.choose_pay_weixin_re:
			mBalanceView.setVisibility(View.INVISIBLE);
			mAlipayView.setVisibility(View.INVISIBLE);
			mWeinxinView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and data is read without a null check.
		switch (resultCode) {
		case RESULT_OK:
			if (data.getSerializableExtra("ticketmoney") != null) {
				String ticketMoney = (String)data.getSerializableExtra("ticketmoney");
				// The picker reports "notchoose" when no coupon is selected, which blanks the
				// label.
				if (ticketMoney.equals("notchoose")) {
					mTicketTextView.setText("");
				} else {
					mTicketTextView.setText(ticketMoney);
				}
			}
			
			mDefaultIschecked = data.getBooleanExtra("ticketischecked", false);
			mDefaultTicketPosition = data.getIntExtra("checkposition", 0);
			mParkTicketModel = (ParkTicketModel)data.getSerializableExtra("positiontickmodels");
			// With a coupon, the display is due minus coupon, clamped at zero: e.g. mUnPay "5.0"
			// and couponAmount "8" give -3.0, shown as "0.00元". Without a coupon, only an nmorder
			// updates the text; an ordermodel keeps its previous text.
			if (!mDefaultIschecked) {
				if (mParkTicketModel != null) {
					String unPay = Float.toString(new BigDecimal(mUnPay).subtract(new BigDecimal(mParkTicketModel.couponAmount)).floatValue());
					if (Float.parseFloat(unPay) <= 0) {
						mUnPayTextView.setText("0.00元");
					} else {
						mUnPayTextView.setText(unPay + "元");
					}
				} else if (mMNOrderModel != null) {
					if (Float.parseFloat(mUnPay) <= 0) {
						mUnPayTextView.setText("0.00元");
					} else {
						mUnPayTextView.setText(mUnPay + "元");
					}
				}
			} else {
				mUnPayTextView.setText(mUnPay+ "元");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * parkCode comes from whichever order was passed in; with neither, the request is sent without
	 * it. The reply is routed by the key "record".
	 */
	private void downloadTicketRecord(){
		RequestParams params = new RequestParams();
		if (mOrderModel != null) {
			params.addQueryStringParameter("parkCode", mOrderModel.parkLotId);
		} else if (mMNOrderModel != null) {
			params.addQueryStringParameter("parkCode", mMNOrderModel.parkLotId);
		}
		URLDownloadBuilder.post("http://park.example/park/orderInfo_searchCoupon_2.html", params, "record", true, this, this);
	}
	
	/**
	 * Checks balance, then weixin, then alipay, and posts to the first whose check mark is
	 * visible; with none visible, nothing is sent.
	 */
	private void toPay(){
		RequestParams params = new RequestParams();
		if (mOrderModel != null) {
			params.addQueryStringParameter("orderNo", mOrderModel.orderCode);
		} else if (mMNOrderModel != null) {
			params.addQueryStringParameter("orderNo", mMNOrderModel.orderCode);
		}
		if (!mDefaultIschecked) {
			if (mParkTicketModel != null) {
				params.addQueryStringParameter("couponId", mParkTicketModel.couponId);
			}
		}
		if (mBalanceView.getVisibility() == View.VISIBLE) {
			URLDownloadBuilder.post("http://park.example/park/orderInfo_paymentAccount_2.html", params, "yez", true, this, this);
		} else if (mWeinxinView.getVisibility() == View.VISIBLE) {
			URLDownloadBuilder.post("http://park.example/park/wxPay_pay_2.html", params, "wx", true, this, this);
		} else if (mAlipayView.getVisibility() == View.VISIBLE) {
			URLDownloadBuilder.post("http://park.example/park/alipayOrder_getAlipayOrder_2.html", params, "zfb", true, this, this);
		}
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> response, String key) {
		LG.i("CCC URLDownloadSuccess result = " + response.result);
		JSONObject result;
		String msg;
		try {
			result = new JSONObject(response.result);
			// A reply with "success" false only shows its "msg" as a toast; a JSONException is
			// printed and the screen is left unchanged.
			if (result.getBoolean("success")) {
				if (key.equals("record")) {
					// Cleared before filling so a repeated download does not duplicate coupons.
					ticketModels.clear();
					JSONArray jsonArray;
					jsonArray = result.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						
						ParkTicketModel parkTicketModel = new ParkTicketModel();
						parkTicketModel.setJsonData(jsonArray.getJSONObject(i));
						ticketModels.add(parkTicketModel);
					}
					LG.i("CCC ticket size = " + ticketModels.size());
					// The first coupon is preselected and its amount subtracted with the same
					// clamp-at-zero rule as onActivityResult.
					if (ticketModels.size() > 0) {
						mTicketTextView.setText("已选择"+ticketModels.get(0).couponAmount+"元优惠劵");
						mParkTicketModel = ticketModels.get(0);
						if (mParkTicketModel != null) {
							String unPay = Float.toString(new BigDecimal(mUnPay).subtract(new BigDecimal(ticketModels.get(0).couponAmount)).floatValue());
							if (Float.parseFloat(unPay) <= 0) {
								mUnPayTextView.setText("0.00元");
							} else {
								mUnPayTextView.setText(unPay + "元");
							}
						} else if (mMNOrderModel != null) {
							String unPay = Float.toString(new BigDecimal(mUnPay).subtract(new BigDecimal(ticketModels.get(0).couponAmount)).floatValue());
							if (Float.parseFloat(unPay) <= 0) {
								mUnPayTextView.setText("0.00元");
							} else {
								mUnPayTextView.setText(unPay + "元");
							}
						}
					} else {
						// With no coupons the label reads "无" and the full amount due is shown.
						mTicketTextView.setText("无");
						mUnPayTextView.setText(mUnPay+ "元");
					}

				} else if (key.equals("yez")) {
					// A balance payment broadcasts "HIDE_POPWINDOW", which closes
					// CarParkingActivity, then "REFRESH_ACCOUNT"; it sets RESULT_OK and shows a
					// success popup whose button finishes this screen.
					Intent intent = new Intent();
					intent.setAction("HIDE_POPWINDOW");
					sendBroadcast(intent);
					
				    intent = new Intent();
					intent.setAction("REFRESH_ACCOUNT");
					sendBroadcast(intent);
					
					setResult(RESULT_OK, intent);
					
					
					View rootView = ((ViewGroup) this
							.findViewById(android.R.id.content)).getChildAt(0);
					PaySuccessPopWindow paySuccessPopWindow = new PaySuccessPopWindow(this, new PaySuccessListener() {
						@Override
						public void paySuccessOnClick() {
							ChoosePayWayActivity.this.finish();
						}
					});
					paySuccessPopWindow.showPopwindow(rootView);
				} else if (key.equals("wx")) {
					
					// For weixin and alipay the server's "rows" object is handed to PayBuilder,
					// whose success listener finishes this screen.
					Intent intent = new Intent();
					intent.setAction("HIDE_POPWINDOW");
					sendBroadcast(intent);
					
					JSONObject rows = result.getJSONObject("rows");
					PayBuilder.getPayBuilder(this, new PaySuccessListener() {
						
						@Override
						public void paySuccessOnClick() {
							ChoosePayWayActivity.this.finish();
						}
					}).payToWX(rows);
				} else if (key.equals("zfb")) {
					Intent intent = new Intent();
					intent.setAction("HIDE_POPWINDOW");
					sendBroadcast(intent);
					
					JSONObject rows = result.getJSONObject("rows");
					PayBuilder.getPayBuilder(this, new PaySuccessListener() {
						
						@Override
						public void paySuccessOnClick() {
							ChoosePayWayActivity.this.finish();
						}
					}).payToZFB(rows);
				}
			} else {
				msg = result.getString("msg");
				ToastUtil.showToast(ChoosePayWayActivity.this, msg);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void URLDownloadError(String msg, String key) {
		// Every network failure shows the same toast whatever the key; msg is not shown.
		ToastUtil.showToast(ChoosePayWayActivity.this, "网络连接失败");
	}
}
