/*
 * Shows a full-screen payment-success popup that closes itself after three seconds or on a tap,
 * and reports each close to a PaySuccessListener. The Handler holds the pending auto-close. Each
 * tap path clears it before notifying, so one close leads to one callback.
 */
package cn.bradeno.ipark.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.bradeno.ipark.R;

public class PaySuccessPopWindow {
	
	Context mContext;
	private PopupWindow mPopupWindow;
	private PaySuccessListener mListener;
	/**
	 * The Handler is created with the object, so the delayed close runs on the looper of the
	 * thread that built this instance.
	 */
	private Handler mHandler = new Handler();
	
	public PaySuccessPopWindow(Context context, PaySuccessListener listener) {
		this.mContext = context;
		mListener = listener;
	}

	public void showPopwindow(View parent)
	{
		View popView = View.inflate(mContext, R.layout.paysuccesspop, null);
		RelativeLayout popRe = (RelativeLayout) popView.findViewById(R.id.paypop_re);
		RelativeLayout secondRe = (RelativeLayout) popView.findViewById(R.id.paypop_second_re);
		popRe.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Removes every pending callback, including the 3000 ms auto-close, so the
				// listener isn't called a second time after this tap.
				mHandler.removeCallbacksAndMessages(null);
				mListener.paySuccessOnClick();
				mPopupWindow.dismiss();
			}
		});
		// Both the outer layer and the inner panel close the popup, so a tap anywhere counts.
		secondRe.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				mHandler.removeCallbacksAndMessages(null);
				mListener.paySuccessOnClick();
				mPopupWindow.dismiss();
			}
		});
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;// 屏幕宽（像素，如：480px）
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;// 屏幕高（像素，如：800p）
        mPopupWindow = new PopupWindow(popView, screenWidth, screenHeight);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Auto-close: after 3000 ms the listener is notified and the popup is dismissed, unless a
        // tap already cleared this callback.
        mHandler.postDelayed(new Runnable(){
            public void run() {
                mListener.paySuccessOnClick();
                mPopupWindow.dismiss();
            }
         }, 3000);
	}
	
	public interface PaySuccessListener
	{
		public void paySuccessOnClick();
	}
}
