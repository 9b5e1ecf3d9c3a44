/*
 * Shows a booking screen where the user reserves a parking space at one park for either monthly or
 * nightly rent, then submits the order and moves on to payment. onCreate reads the plate and a
 * ParkModel from the launching Intent, fills the park details, and starts a download of that
 * park's monthly and nightly fee templates. URLDownloadSuccess fills the two template lists, which
 * later drive the day and time-slot wheel pickers. Popup pickers write dates, day counts and slots
 * into text views and set three validity flags. The pay button reads those views and flags back,
 * builds the order request, and on a "buildorder" reply opens the payment screen.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.models.LeaseMonthTimeAndFeeModel;
import cn.bradeno.ipark.models.LeaseNightTimeAndFeeModel;
import cn.bradeno.ipark.models.MNOrderModel;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.timepicker.JudgeDate;
import cn.bradeno.ipark.timepicker.ScreenInfo;
import cn.bradeno.ipark.timepicker.WheelMain;
import cn.bradeno.ipark.utils.LG;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both network replies through URLDownloadListener and tells them apart by the key string
 * passed to URLDownloadBuilder.post, either "monthfee" or "buildorder".
 */
public class WantBaoActivity extends Activity implements URLDownloadListener{
	private ImageButton mBackButton;
	private Button mYueZuButton,mYeZuButton,mPayButton;
	private RelativeLayout mYueZuLayout,mYeZuLayout,mYueBeginData,mYueDay;
	private TextView mPlate,mParking,mAddr,mStationTextView,mDistance,mNMightCar,mNMCarNum,mFee,mYueBeginTextView;
	private TextView mYueDayTextView,mOverFee;
	private RelativeLayout mYeBeginData,mYeOverData,mYeTime;
	private TextView mYeBeginTextView,mYeOverTextView,mYeTimeTextView;
	private ImageView mStationView;
	/**
	 * mMonthFeeString holds the fee of the currently chosen monthly template, and is shown in mFee
	 * with a per-month suffix when the month tab is active.
	 */
	private String mCarNumber,mMonthFeeString;
	private Intent mIntent;
	/**
	 * Park details from the "parkinfo" extra; its parkCode is sent with both requests, and its
	 * monthRent and nightRent flags decide which tabs respond to taps.
	 */
	private ParkModel mDate;
	private DateFormat mDateFormat;
	private View timepickerview;
	private WheelMain mWheelMain;
	private RelativeLayout mTimePickerRe;
	private View chooseDayView;
	/**
	 * Both lists are filled only by the "monthfee" reply, and picker positions index straight into
	 * them, so a picker's row order must match the list order.
	 */
	private ArrayList<LeaseMonthTimeAndFeeModel> mMonthFeeModels;
	private ArrayList<LeaseNightTimeAndFeeModel> mNightFeeModels;
	private WheelMain mDayMain;
	private View chooseTimeDuan;
	private WheelMain mTimeDuanMain;
	/**
	 * Only one popup reference exists, shared by the date, day and time-slot pickers; each show
	 * call replaces it, and every dismiss handler acts on whichever popup was shown last.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Created fresh by BuildOrder just before the request, then filled from the "buildorder" reply
	 * and passed to the payment screen.
	 */
	private MNOrderModel orderModel;
	private String mNightFeeString;
	
	/********标志时间是否合法***********/
	private boolean isMonthTimeOk = true;
	/**
	 * Start with true so that an untouched default date of today passes the pay button checks;
	 * only a picker confirmation can set them false.
	 */
	private boolean isNightBeginTimeOk = true;
	private boolean isNightOverTimeOk = true;
	/**
	 * Year, month and day of the chosen night start date, kept as text; they default to today and
	 * are replaced when a start date is confirmed, so the end date check always has something to
	 * compare against.
	 */
	private String nightBeginN = Integer.toString(getSystemN());
	private String nightBeginY = Integer.toString(getSystemY());
	private String nightBeginR = Integer.toString(getSystemR());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wantbao_activity);
		mBackButton = (ImageButton)findViewById(R.id.want_imagebutton);
		mPlate = (TextView)findViewById(R.id.want_plate);
		mYueZuButton = (Button)findViewById(R.id.want_right_button);
		mYeZuButton = (Button)findViewById(R.id.want_left_button);
		mYueZuLayout = (RelativeLayout)findViewById(R.id.want_yuedata_re);
		mYeZuLayout = (RelativeLayout)findViewById(R.id.want_ye_data_re);
		
		mYueBeginData = (RelativeLayout)findViewById(R.id.want_yue_begindata);
		mYueDay = (RelativeLayout)findViewById(R.id.want_yue_day);
		mYeBeginData = (RelativeLayout)findViewById(R.id.want_ye_begindata);
		mYeOverData = (RelativeLayout)findViewById(R.id.want_ye_day);
		mYeTime = (RelativeLayout)findViewById(R.id.want_ye_choose);
		mPayButton = (Button)findViewById(R.id.want_pay);
		
		mYeBeginTextView = (TextView)findViewById(R.id.want_yebegin_data);
		mYeOverTextView = (TextView)findViewById(R.id.want_yeover_data);
		mYeTimeTextView = (TextView)findViewById(R.id.want_yechoose_data);
		
		mYueBeginTextView = (TextView)findViewById(R.id.want_yuebegin_data);
		mYueDayTextView = (TextView)findViewById(R.id.want_yueday_data);
		
		mParking = (TextView)findViewById(R.id.want_parking);
		mAddr = (TextView)findViewById(R.id.want_dizhi);
		mStationTextView = (TextView)findViewById(R.id.want_parkingstation);
		mStationView = (ImageView)findViewById(R.id.want_bottomview);
		mDistance = (TextView)findViewById(R.id.want_length); 
		mNMightCar = (TextView)findViewById(R.id.want_carstation_right);
		mNMCarNum = (TextView)findViewById(R.id.want_carstation_rightdata);
		mFee = (TextView)findViewById(R.id.want_carstation_leftdata);
		mOverFee = (TextView)findViewById(R.id.want_yushi_data);
		
		// Used by initTime to parse the date text back into a Calendar; the lenient default parse
		// also accepts single-digit months and days.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; no zero padding is added, so these texts can
		// read like a year-M-d date, which ConversionFormat pads later.
		mYueBeginTextView.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
				calendar.get(Calendar.DAY_OF_MONTH));
		mYeBeginTextView.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
				calendar.get(Calendar.DAY_OF_MONTH));
		mYeOverTextView.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
				calendar.get(Calendar.DAY_OF_MONTH));
		
		final int whiteColor = getResources().getColor(R.color.white);
		final int grayColor = getResources().getColor(R.color.shadow_gray);
		mIntent = getIntent();
		mCarNumber = mIntent.getStringExtra("wantcar");
		mDate = (ParkModel) mIntent.getSerializableExtra("parkinfo");
		// Must come after mDate is read, because downloadMNFee sends mDate.parkCode.
		initData();
		mPlate.setText(mCarNumber);
		mParking.setText(mDate.parkName);
		mAddr.setText(mDate.parkAddr);
		// 区分是室内还是室外停车场
		if(mDate.parkType.equals("IR")){
			mStationTextView.setText("室内停车场");
			mStationView.setBackgroundResource(R.drawable.shineip);
		}else {
			mStationTextView.setText("室外停车场");
			mStationView.setBackgroundResource(R.drawable.shiwaip);
		}
		
		// The park coordinates arrive as strings and are parsed here, so non-numeric values would
		// throw during onCreate.
		LatLng latLng = new LatLng(Double.parseDouble(mDate.latitude), Double.parseDouble(mDate.longitude));
		mDistance.setText("<"+config.scaledDistance(Double.toString(DistanceUtil.getDistance(config.userLatLng, latLng))));
		// Both a real null and the literal text "null" are treated as no overdue fee and shown as
		// empty.
		if(mDate.overdueFee != null){
			if(mDate.overdueFee.equals("null")){
				mOverFee.setText("");
			}else {
				mOverFee.setText(mDate.overdueFee);
			}
		}else {
			mOverFee.setText("");  //为空的情况
		}
		
		
		// 判断是是否有月租或者夜租
		if (mDate.monthRent.equals("0")&&mDate.nightRent.equals("1")) {
			// Only a night-only park opens on the night tab; every other combination keeps the
			// month layout and month capacity label.
			mYueZuButton.setTextColor(grayColor);
			mYeZuButton.setTextColor(whiteColor);
			mYueZuLayout.setVisibility(View.GONE);
			mYeZuLayout.setVisibility(View.VISIBLE);

			mYeZuButton.setBackgroundResource(R.drawable.right_bottom);
			mYueZuButton.setBackgroundResource(R.drawable.left);
			mNMightCar.setText("夜租待租车位：");
			mNMCarNum.setText(mDate.nightCap);
			if(mNightFeeString==null){
				mFee.setText("");
			}else {
				mFee.setText(mNightFeeString+"/夜");
			}
		}else{
			// Only the labels change here; mFee is left for the "monthfee" reply to fill with the
			// first monthly template's fee.
			mNMightCar.setText("月租待租车位：");
			mNMCarNum.setText(mDate.montyCap);
		}
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
				
		// Tapping the month tab swaps visibility, colours and backgrounds, and rewrites the
		// capacity label; the pay button later reads that label to decide the order type.
		if (mDate.monthRent.equals("1")){
		mYueZuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mYueZuButton.setTextColor(whiteColor);
				mYeZuButton.setTextColor(grayColor);
				mYueZuLayout.setVisibility(View.VISIBLE);
				mYeZuLayout.setVisibility(View.GONE);
				mYueZuButton.setBackgroundResource(R.drawable.left_bottom);
				mYeZuButton.setBackgroundResource(R.drawable.right);
				mNMightCar.setText("月租待租车位：");
				mNMCarNum.setText(mDate.montyCap);
				// An empty string, null or the literal "null" all clear the fee text rather than
				// show a bare suffix.
				if (mMonthFeeString==null||mMonthFeeString.equals("")||mMonthFeeString.equals("null")) {
					mFee.setText("");
				}else {
					mFee.setText(mMonthFeeString+"/月");
				}
			}
		});
		}else {
			// Without a listener, and with click and focus off, this tab stays inert, so the
			// screen cannot switch into a mode the park lacks.
			mYueZuButton.setClickable(false);
			mYueZuButton.setFocusable(false);
		}
		
		if (mDate.nightRent.equals("1")){
		mYeZuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mYueZuButton.setTextColor(grayColor);
				mYeZuButton.setTextColor(whiteColor);
				mYueZuLayout.setVisibility(View.GONE);
				mYeZuLayout.setVisibility(View.VISIBLE);
				mYeZuButton.setBackgroundResource(R.drawable.right_bottom);
				mYueZuButton.setBackgroundResource(R.drawable.left);
				mNMightCar.setText("夜租待租车位：");
				mNMCarNum.setText(mDate.nightCap);
				if (mNightFeeString==null||mNightFeeString.equals("")||mNightFeeString.equals("null")) {
					mFee.setText("");
				}else {
					mFee.setText(mNightFeeString+"/夜");
				}
			}
		});
		}
		else {
			mYeZuButton.setClickable(false);
			mYeZuButton.setFocusable(false);
		}
		
		// initTime must run before showPopwindow, because it inflates the picker view that
		// showPopwindow then wires up; the number passed says which date field the confirmation
		// writes.
		mYueBeginData.setOnClickListener(new View.OnClickListener() {//选取月租起始时间	
					@Override
					public void onClick(View arg0) {
						initTime(mYueBeginTextView);
						showPopwindow(1);
					}
				});
				
		mYueDay.setOnClickListener(new View.OnClickListener() {//选取月租天数
					@Override
					public void onClick(View arg0) {
						// The day list is rebuilt from mMonthFeeModels on every tap, so it
						// reflects the latest downloaded templates.
						initChooseDayView();
						showDaiesPopwindow();
					}
				});
				
		mYeBeginData.setOnClickListener(new View.OnClickListener() {//选取夜间起始时间	
					@Override
					public void onClick(View v) {
						initTime(mYeBeginTextView);
						showPopwindow(2);
					}
				});
		mYeOverData.setOnClickListener(new View.OnClickListener() {//选取夜间结束时间
					@Override
					public void onClick(View v) {
						initTime(mYeOverTextView);
						showPopwindow(3);
					}
				});
				
		mYeTime.setOnClickListener(new View.OnClickListener() {//选取时段
					@Override
					public void onClick(View v) {
						initChooseTimeView();
						showTimeDuanPopwindow();
					}
				});
		mPayButton.setOnClickListener(new View.OnClickListener() {//构造订单

			@Override
			public void onClick(View v) {
				// All four values stay null unless validation passes, and BuildOrder runs only on
				// the paths where they are set.
				String orderTypeString = null;
				String fromDateString = null;
				String toDateString = null;
				String idString = null;
				
			// The active tab is recognised only by the exact text of the capacity label, so
			// changing that text in one place breaks this branch.
			if (mNMightCar.getText().equals("月租待租车位：")) {
				
					// The day text is set only by confirming the day picker, so a non-empty value
					// here also means mDayMain exists for the lookup below.
					if (mYueDayTextView.getText().toString().equals("")||mYueDayTextView.getText().toString().equals("0")) {  
						ToastUtil.showToast(WantBaoActivity.this, "请选择天数");
					}
					else {
						if (!isMonthTimeOk) {
							ToastUtil.showToast(WantBaoActivity.this, "请输入正确的起始时间");
						}
						else {
							String str = mYueDayTextView.getText().toString();
							// The day text comes from a template's monthDay and must be a plain
							// integer, or parseInt throws.
							int day = Integer.parseInt(str);
							orderTypeString = "MR";
							String olderString = mYueBeginTextView.getText().toString().trim();
							Timestamp ts = Timestamp.valueOf(ConversionFormat(olderString)); 
							// The 24L forces long arithmetic; 30 days gives 30 × 86,400,000 =
							// 2,592,000,000 ms, which would overflow an int.
							long c = ts.getTime()+(day*24L*60*60*1000);   
							ts.setTime(c);   
							SimpleDateFormat sdf   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );  
							String overTimeString = sdf.format(ts);
							fromDateString = ConversionFormat(olderString);
							toDateString = overTimeString;
							// The template id comes from the picker's current wheel position, not
							// from the confirmed text, so both must point at the same row.
							idString = mMonthFeeModels.get(mDayMain.getDaiesPosition()).mId;
							BuildOrder(orderTypeString, fromDateString, toDateString, idString);
						}
					}
				} 
				else {
					// The start date is checked first, then the end date, then the slot; only one
					// toast is shown per tap.
					if (!isNightBeginTimeOk) {
						ToastUtil.showToast(WantBaoActivity.this, "请输入正确的起始时间");
					}
					else if (!isNightOverTimeOk) {
						ToastUtil.showToast(WantBaoActivity.this, "请输入正确的结束时间");
					}
				else {
					if (mYeTimeTextView.getText().toString().equals("")||mYeTimeTextView.getText().toString().equals("0")) {
						ToastUtil.showToast(WantBaoActivity.this, "请选择时段");
					}
					else {
						orderTypeString = "NR";
						String beginTimeString = mYeBeginTextView.getText().toString().trim();
						String overTimeString = mYeOverTextView.getText().toString().trim();
						beginTimeString = ConversionFormat(beginTimeString);
						overTimeString = ConversionFormat(overTimeString);
						LG.i("WWW NR overTimeString = "+overTimeString);
						
						fromDateString = beginTimeString;
						toDateString = overTimeString;
						// As with the month path, the id is read from the slot wheel's current
						// position in mNightFeeModels.
						idString = mNightFeeModels.get(mTimeDuanMain.getTimePosition()).nId;
						
						BuildOrder(orderTypeString, fromDateString, toDateString, idString);
					}
					
				}
			}
			}
		});
	}
	/**
	 * 初始化时段弹框
	 */
	private void initChooseTimeView(){
		// The view and its WheelMain are rebuilt on each tap, so earlier wheel state is discarded.
		chooseTimeDuan = LayoutInflater.from(WantBaoActivity.this).inflate(R.layout.choosetimeduan, null);
		RelativeLayout re = (RelativeLayout) chooseTimeDuan.findViewById(R.id.choosetime_re);
		RelativeLayout secondRe = (RelativeLayout) chooseTimeDuan.findViewById(R.id.choosetime_second);
		re.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the outer area closes the popup, while the inner area's empty listener
				// consumes taps so they never reach it.
				mPopupWindow.dismiss();
			}
		});
		// 拦截内容区域的点击，避免关闭弹框
		secondRe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		ScreenInfo screenInfo = new ScreenInfo(WantBaoActivity.this);
		mTimeDuanMain = new WheelMain(chooseTimeDuan);
		mTimeDuanMain.screenheight = screenInfo.getHeight();
		ArrayList<String> list = new ArrayList<String>();
		// Each row reads as a template's fromTime~toTime, in list order, so a wheel position
		// equals a list index.
		for (int i = 0; i < mNightFeeModels.size(); i++) {
			list.add(mNightFeeModels.get(i).fromTime+"~"+mNightFeeModels.get(i).toTime);
		}
		mTimeDuanMain.initTimeDuan(list);
	}
	/**
	 * 弹出时段选取框
	 */
	private void showTimeDuanPopwindow(){
		// The popup is anchored to the root of the activity's content view.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		TextView quXiao = (TextView) chooseTimeDuan.findViewById(R.id.choosetime_quxiao);
		TextView queDing = (TextView) chooseTimeDuan.findViewById(R.id.choosetime_queding);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel and confirm share one listener; only confirm changes state, and both
				// dismiss the popup.
				switch (v.getId()) {
				case R.id.choosetime_queding:
					mYeTimeTextView.setText(mTimeDuanMain.getTimeDuan());
					if (mNightFeeModels.size()>0) {
						// The fee is looked up by wheel position and stored so the night tab
						// listener can show it again later.
						mNightFeeString = mNightFeeModels.get(mTimeDuanMain.getTimePosition()).nFee;
						if (mNightFeeString.equals("")||mNightFeeString.equals("null")) {
							mFee.setText("");
						}else {
							mFee.setText(mNightFeeString+"/夜");
						}
					}else {
						mFee.setText("");
					}  
					break;

				default:
					break;
				}
				mPopupWindow.dismiss();
			}
		};
		quXiao.setOnClickListener(listener);
		queDing.setOnClickListener(listener);
		// Sized to the whole display so the outer dismiss area covers the screen around the
		// picker.
		mPopupWindow = new PopupWindow(chooseTimeDuan,width,height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 初始化天数弹框
	 */
	private void initChooseDayView(){
		// Same structure as the time-slot popup, using the monthly templates' day counts.
		chooseDayView = LayoutInflater.from(WantBaoActivity.this).inflate(R.layout.choosedaies, null);
		RelativeLayout re = (RelativeLayout) chooseDayView.findViewById(R.id.choosedaies_re);
		RelativeLayout secondRe = (RelativeLayout) chooseDayView.findViewById(R.id.choosedaies_second);
		re.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// 拦截内容区域的点击，避免关闭弹框
		secondRe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		ScreenInfo screenInfo = new ScreenInfo(WantBaoActivity.this);
		mDayMain = new WheelMain(chooseDayView);
		mDayMain.screenheight = screenInfo.getHeight();
		ArrayList<String> list = new ArrayList<String>();
		// Rows are each template's monthDay in list order, so a wheel position equals a list
		// index.
		for (int i = 0; i < mMonthFeeModels.size(); i++) {
			list.add(mMonthFeeModels.get(i).monthDay);
		}
		mDayMain.initDay(list);
	}
	/**
	 * 选择天数弹框
	 */
	private void showDaiesPopwindow(){
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		TextView quXiao = (TextView) chooseDayView.findViewById(R.id.choosedaies_quxiao);
		TextView queDing = (TextView) chooseDayView.findViewById(R.id.choosedaies_queding);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.choosedaies_queding:
					mYueDayTextView.setText(mDayMain.getDaies());
					// With an empty list there is nothing to index, so the fee is cleared instead.
					if (mMonthFeeModels.size()>0) {
						mMonthFeeString = mMonthFeeModels.get(mDayMain.getDaiesPosition()).mFee;
						// Only the literal "null" clears the text here; an empty fee would still
						// show the per-month suffix.
						if (mMonthFeeString.equals("null")) {
							mFee.setText("");
						}else {
							mFee.setText(mMonthFeeString+"/月");
						}
					}else {
						mFee.setText("");
					}
					break;

				default:
					break;
				}
				mPopupWindow.dismiss();
			}
		};
		quXiao.setOnClickListener(listener);
		queDing.setOnClickListener(listener);
		mPopupWindow = new PopupWindow(chooseDayView,width,height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Builds a date wheel preset to the date shown in the given field; if the text does not pass
	 * JudgeDate, the wheel falls back to today.
	 */
	private void initTime(TextView field){
		timepickerview = LayoutInflater.from(WantBaoActivity.this).inflate(R.layout.timepicker, null);
		mTimePickerRe = (RelativeLayout) timepickerview.findViewById(R.id.timepicker_re);
		RelativeLayout secondRelative = (RelativeLayout) timepickerview.findViewById(R.id.second_re);
		// 拦截内容区域的点击，避免关闭弹框
		secondRelative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mTimePickerRe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		
		ScreenInfo screenInfo = new ScreenInfo(WantBaoActivity.this);
		mWheelMain = new WheelMain(timepickerview);
		mWheelMain.screenheight = screenInfo.getHeight();
		
		// A ParseException after a passing check is only printed, leaving the calendar at today.
		String time = field.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(mDateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is passed as is, so the wheel receives a zero-based month.
		mWheelMain.initDateTimePicker(year, month, day);	
	}
	
	/**
	 * state chooses what confirming does: 1 sets the month start, 2 the night start, 3 the night
	 * end.
	 */
	private void showPopwindow(final int state){
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		TextView quXiao = (TextView) timepickerview.findViewById(R.id.picker_quxiao);
		TextView queDing = (TextView) timepickerview.findViewById(R.id.picker_queding);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.picker_queding:
					// The date text is written before it is checked, so an invalid date stays
					// visible while the flag blocks paying.
					if (state==1) {
						mYueBeginTextView.setText(mWheelMain.getTime());
						isMonthTimeOk = true;
						int nDefaultN = getSystemN();
						int nDefaultY = getSystemY();
						int nDefaultR = getSystemR();
						int nN = Integer.parseInt(mWheelMain.getN());
						int nY = Integer.parseInt(mWheelMain.getY());
						int nR = Integer.parseInt(mWheelMain.getR());
						// Compares year, then month, then day against today; an equal day passes.
						// Example: today is day 10 of a month and day 9 of that month is picked,
						// so the day test fails and the flag becomes false.
						if (nN > nDefaultN) {
							isMonthTimeOk = true;
						}
						else if (nN == nDefaultN) {
							if (nY > nDefaultY) {
								isMonthTimeOk = true;
							}
							else if (nY == nDefaultY) {
								if (nR >= nDefaultR) {
									isMonthTimeOk = true;
								}
								else {
									isMonthTimeOk = false;
								}
							}
							else {
								isMonthTimeOk = false;
							}
						}
						else {
							isMonthTimeOk = false;
						}
						
						if (!isMonthTimeOk) {
							ToastUtil.showToast(WantBaoActivity.this, "起始日期不能小于当前日期");
						}
					}
					else if (state==2) {
						mYeBeginTextView.setText(mWheelMain.getTime()); //夜租起始时间
						int nDefaultN = getSystemN();
						int nDefaultY = getSystemY();
						int nDefaultR = getSystemR();
						int nN = Integer.parseInt(mWheelMain.getN());
						int nY = Integer.parseInt(mWheelMain.getY());
						int nR = Integer.parseInt(mWheelMain.getR());
						isNightBeginTimeOk = true;
						if (nN > nDefaultN) {
							isNightBeginTimeOk = true;
						}
						else if (nN == nDefaultN) {
							if (nY > nDefaultY) {
								isNightBeginTimeOk = true;
							}
							else if (nY == nDefaultY) {
								if (nR >= nDefaultR) {
									isNightBeginTimeOk = true;
								}
								else {
									isNightBeginTimeOk = false;
								}
							}
							else {
								isNightBeginTimeOk = false;
							}
						}
						else {
							isNightBeginTimeOk = false;
						}
						
						if (!isNightBeginTimeOk) {
							ToastUtil.showToast(WantBaoActivity.this, "起始日期不能小于当前日期");
						}
						
						// Saves the new start for the end date check, then rechecks the current
						// end date by comparing the first 10 characters of the padded yyyy-MM-dd
						// forms; because both are zero-padded, string order equals date order.
						nightBeginN = Integer.toString(nN);
						nightBeginR = Integer.toString(nR);
						nightBeginY = Integer.toString(nY);
						// 起始日期改动后，结束日期须重新判断
						isNightOverTimeOk = ConversionFormat(mYeOverTextView.getText().toString()).substring(0, 10)
								.compareTo(ConversionFormat(mWheelMain.getTime()).substring(0, 10)) >= 0;
						
					}
					else if (state==3) {
						// Compares the end date with the saved night start in the same year,
						// month, day order; ending on the start day is allowed.
						mYeOverTextView.setText(mWheelMain.getTime());  //夜租结束时间
						isNightOverTimeOk = true;
						int nN = Integer.parseInt(mWheelMain.getN());
						int nY = Integer.parseInt(mWheelMain.getY());
						int nR = Integer.parseInt(mWheelMain.getR());
						
						if (nN > Integer.parseInt(nightBeginN)) {
							isNightOverTimeOk = true;
						}
						else if (nN == Integer.parseInt(nightBeginN)) {
							if (nY > Integer.parseInt(nightBeginY)) {
								isNightOverTimeOk = true;
							}
							else if (nY == Integer.parseInt(nightBeginY)) {
								
								if (nR >= Integer.parseInt(nightBeginR)) {
									isNightOverTimeOk = true;
								}
								else {
									isNightOverTimeOk = false;
								}
							}
							else {
								isNightOverTimeOk = false;
							}
						}
						else {
							isNightOverTimeOk = false;
						}
						
						if (!isNightOverTimeOk) {
							ToastUtil.showToast(WantBaoActivity.this, "结束日期不能小于起始日期");
						}
					}
				default:
					break;
				}
				// Every path through the listener, confirm or cancel, closes the picker.
				mPopupWindow.dismiss();
			}
		};
		quXiao.setOnClickListener(listener);
		queDing.setOnClickListener(listener);
		// Unlike the other two popups, this one is not focusable and is outside-touchable.
		mPopupWindow = new PopupWindow(timepickerview,width,height);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Empties both template lists before requesting them, so they are never null when the pickers
	 * read them.
	 */
	private void initData(){
		mNightFeeModels =new ArrayList<LeaseNightTimeAndFeeModel>();
		mMonthFeeModels =new ArrayList<LeaseMonthTimeAndFeeModel>();
		downloadMNFee();
	}
	/**
	 * The reply comes back through URLDownloadSuccess or URLDownloadError with the key "monthfee".
	 */
	private void downloadMNFee(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("parkCode", mDate.parkCode);
		URLDownloadBuilder.post("http://server.example/park/orderInfo_nightRentalInfo_2.html", params, "monthfee", true, this, this);
	}
	
	/**
	 * Sends the order fields as query parameters; orderType is "MR" for month or "NR" for night,
	 * and id is the chosen template's id.
	 */
	private void BuildOrder(String orderType,String fromData,String toData,String id){	
		orderModel = new MNOrderModel();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderType", orderType);
		params.addQueryStringParameter("parkCode", mDate.parkCode);
		params.addQueryStringParameter("carNumber", mCarNumber);
		params.addQueryStringParameter("fromDate", fromData);
		params.addQueryStringParameter("toDate", toData);
		params.addQueryStringParameter("id", id);
		LG.i("WWW BuildOrder params = "+params.getQueryStringParams());
		URLDownloadBuilder.post("http://server.example/park/orderInfo_generateOrder_2.html", params, "buildorder", true, this, this);
	}
	/**
	 * Any JSONException, whether in parsing or a missing field, is only printed, so a malformed
	 * reply leaves the screen unchanged.
	 */
	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String key) {
		LG.i("WWW URL result = "+responseInfo.result);
		try {
			JSONObject result = new JSONObject(responseInfo.result);
			if (result.getBoolean("success")) {
				if (key.equals("monthfee")) {
					// Clearing first keeps a repeated reply from duplicating templates and
					// shifting picker positions.
					mNightFeeModels.clear();
					mMonthFeeModels.clear();
					JSONArray monthModelsArray =result.getJSONObject("rows").getJSONArray("templateMonth");
					JSONArray nightModelsArray =result.getJSONObject("rows").getJSONArray("templatePeriod");
					for (int i = 0; i < monthModelsArray.length(); i++) {
						LeaseMonthTimeAndFeeModel month = new LeaseMonthTimeAndFeeModel();
						month.setJsonData(monthModelsArray.getJSONObject(i));
						mMonthFeeModels.add(month);
					}
					for (int i = 0; i < nightModelsArray.length(); i++) {
						LeaseNightTimeAndFeeModel night = new LeaseNightTimeAndFeeModel();
						night.setJsonData(nightModelsArray.getJSONObject(i));
						mNightFeeModels.add(night);
					}
					// The first template in each list becomes the default fee until the user picks
					// another row; the literal "null" becomes an empty string.
					if (mMonthFeeModels.size()>0) {
						if (mMonthFeeModels.get(0).mFee.equals("null")) {
							mMonthFeeString = "";
							mFee.setText("");
						}else {
							mMonthFeeString = mMonthFeeModels.get(0).mFee;
							mFee.setText(mMonthFeeString+"/月");
						}
					}
					if (mNightFeeModels.size()>0) {
						if (mNightFeeModels.get(0).nFee.equals("null")) {
							mNightFeeString = "";
						}
						else {
							mNightFeeString = mNightFeeModels.get(0).nFee;
						}
						
					}
				}else if (key.equals("buildorder")) {
					// Fills the orderModel made in BuildOrder, so this branch relies on BuildOrder
					// having run first.
					JSONObject orderJsonObject = result.getJSONObject("rows");
					orderModel.setJsonData(orderJsonObject);
					Intent intent = new Intent();
					intent.putExtra("nmorder", orderModel);
					intent.setClassName(WantBaoActivity.this, "cn.bradeno.ipark.intentactivity.ChoosePayWayActivity");
					// Request code 0; onActivityResult closes this screen when the payment screen
					// returns RESULT_OK.
					startActivityForResult(intent, 0);
				}
			}else {
				// When success is false, the server's msg text is shown to the user.
				String msg = result.getString("msg");
				ToastUtil.showToast(WantBaoActivity.this, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String msg, String key) {
		// Every failed request, whichever key, shows the same network error toast.
		ToastUtil.showToast(WantBaoActivity.this, "网络连接失败");
	}
	
	/********系统日期**************/
	private static int getSystemN(){
		// Formats today's year and parses it back to an int, for comparing against picker values.
		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		String nDate = df.format(Calendar.getInstance().getTime());
		return Integer.parseInt(nDate);
	}
	
	/**
	 * Returns today's month as 1 to 12, because the "MM" pattern is one-based, unlike
	 * Calendar.MONTH.
	 */
	private static int getSystemY(){
		SimpleDateFormat df = new SimpleDateFormat("MM");
		String nDate = df.format(Calendar.getInstance().getTime());
		return Integer.parseInt(nDate);
	}
	/**
	 * Returns today's day of the month, 1 to 31.
	 */
	private static int getSystemR(){
		SimpleDateFormat df = new SimpleDateFormat("dd");
		String nDate = df.format(Calendar.getInstance().getTime());
		return Integer.parseInt(nDate);
	}
	/**
	 * Current wall-clock time as 24-hour HH:mm:ss, appended by ConversionFormat to every date it
	 * formats.
	 */
	public static String getSystemDataATime() {
		SimpleDateFormat dateFormat24 = new SimpleDateFormat("HH:mm:ss");
		String timeString = dateFormat24.format(Calendar.getInstance().getTime());
		return timeString;
	}
	
	// 将 yyyy-M-d 补零为 yyyy-MM-dd，并拼接当前时分秒
	private String ConversionFormat(String time){
		// Expects a four-digit year followed by "-"; dropping the first five characters leaves
		// only the month and day, such as "3-5".
		String nString = time.substring(5);
		String yString = null;
		String rString = null;
		// The month is the text before the first "-" and the day the text after the last; with
		// "3-5" they become "3" and "5", then "03" and "05".
		yString = nString.substring(0, nString.indexOf("-"));
		rString = nString.substring(nString.lastIndexOf("-")+1);
		if (yString.length()<2) {
			yString = "0"+yString;
		}
		if (rString.length()<2) {
			rString = "0"+rString;
		}
		// Rebuilds the date as year-MM-dd and adds the current time, so from and to dates carry
		// the moment of submission rather than midnight.
		String overOlderString = time.substring(0, 4)+"-"+yString+"-"+rString+" "+getSystemDataATime();
		return overOlderString;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; any RESULT_OK reply closes this screen, and other
		// results leave it open.
		switch (resultCode) {
		case Activity.RESULT_OK:
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
