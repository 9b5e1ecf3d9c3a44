/*
 * Shows a full-window popup that offers driving directions to a given point, and on confirm hands
 * the route to the Baidu Map route planner. showPopwindow stores the destination and its name in
 * fields, builds a new PopupWindow on each call and wires its buttons. startRoutePlanDriving later
 * reads those fields, so showPopwindow must run first. The start point comes from
 * config.userLatLng, not from this class.
 */
package cn.bradeno.ipark.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.bradeno.ipark.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;

public class NavigationPopWindow {
	
	Activity mActivity;
	private PopupWindow mPopupWindow;
	private String mParkName;
	private LatLng mLatLng;
	
	public NavigationPopWindow(Activity activty) {
		this.mActivity = activty;
	}

	public void showPopwindow(View parent, LatLng latLng, String name)
	{
		mLatLng = latLng;
		mParkName = name;
		// A null name falls back to a fixed default label, so the route planner always gets an end
		// name.
		if (mParkName == null)
			mParkName = "停车场";
		View popView = View.inflate(mActivity, R.layout.carlistpop, null);
		RelativeLayout popRe = (RelativeLayout) popView.findViewById(R.id.pop_re);
		RelativeLayout popLinear = (RelativeLayout) popView.findViewById(R.id.pop_linear);
		Button btnBaidu = (Button) popView.findViewById(R.id.listpop_baidu);
		Button btnCancel = (Button) popView.findViewById(R.id.listpop_cancel);
		// Tapping the outer layer, outside the inner panel, closes the popup.
		popRe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		// The empty listener makes the inner panel clickable, so taps on it are consumed there and
		// don't reach the outer layer's dismiss handler.
		popLinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;// 屏幕宽（像素，如：480px）
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;// 屏幕高（像素，如：800p）
        int height = mActivity.getWindow().getDecorView().getHeight();
        LG.i("NNN screenHeight = " + screenHeight + " /height = " + height);
        // Width is the screen width and height is the decor view's current height, so the popup
        // covers the activity window; screenHeight is only logged.
        mPopupWindow = new PopupWindow(popView, screenWidth, height);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        OnClickListener listener = new OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				switch (v.getId()) 
				{
					case R.id.listpop_baidu:
						// Routing starts before the dismiss, and the popup closes either way.
						startRoutePlanDriving();
						mPopupWindow.dismiss();
						break;
					case R.id.listpop_cancel:
						mPopupWindow.dismiss();
						break;
	
					default:
						break;
				}
			}
		};
		btnBaidu.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void startRoutePlanDriving() {
		LG.i("NNN mParkName = " + mParkName + " /latitude = " + mLatLng.latitude + " /longitude = " + mLatLng.longitude);
		RouteParaOption para = new RouteParaOption()
				.startPoint(config.userLatLng)
				.startName("我的位置")
				.endPoint(mLatLng)
				.endName(mParkName);
		// Any exception from opening the route is printed and swallowed, and the user sees no
		// message.
		try {
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, mActivity);
			LG.i("NNN BaiduMapRoutePlan");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
