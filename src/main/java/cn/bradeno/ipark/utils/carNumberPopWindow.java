/*
 * Fetches the account's cars from the server and shows a bottom-up popup. It is either a list of
 * cars for picking a plate or a binding prompt when no car qualifies. The instance is shared:
 * getCarNumber refreshes its activity and listeners, then showBottomPopwindow stores the anchor
 * view and starts the request. The popup is built only when the response arrives in
 * URLDownloadSuccess. The PopupWindow and the button listener are static, so hidePopWindow can
 * close the current popup without the instance, and the close handlers here also call the button
 * listener.
 */
package cn.bradeno.ipark.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.adapter.BottomPlateAdapter;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.models.AccountCarInfoModel;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	下方车牌Pop选择框
 */
public class carNumberPopWindow implements URLDownloadListener 
{
	Activity mActivity;
	BottomPlateAdapter.carNumberSelectListener  mListener;
	ArrayList<String> mPlateData;
	BottomPlateAdapter adapter;
	private View parentView;
	
	/**
	 * Static so hidePopWindow can reach the last popup built; each successful response replaces
	 * it.
	 */
	private static PopupWindow mPopupWindow;
	private static carNumberPopWindow carNumber;
	private static ArrayList<AccountCarInfoModel> carInfoModels;
	static showButtonListener mShowButtonListener;
	
	public interface showButtonListener
	{
		public void onClickShowButtonListener();
	}
	
	/**
	 * Creates the single instance on first use. Every call rebinds it to the given activity and
	 * listeners and resets the car list to empty, so call it before showBottomPopwindow to make
	 * the request and popup use the current activity.
	 */
	public static carNumberPopWindow getCarNumber(Activity activity, BottomPlateAdapter.carNumberSelectListener  listener, showButtonListener buttonListener)
	{
		if (carNumber == null)
		{
			carNumber = new carNumberPopWindow(activity);
		}
		carNumber.mActivity = activity;
		carNumber.mListener = listener;
		mShowButtonListener = buttonListener;
		carInfoModels = new ArrayList<AccountCarInfoModel>();
		return carNumber;
	}
	
	private carNumberPopWindow(Activity activity) 
	{
		LG.i("CCC Pop carNumberPopWindow activity = " + activity);
		if (activity != null)
			mActivity = activity;
	}
	
	private void downloadCarNumber()
	{
		RequestParams params = new RequestParams();
		// Sends with credentials added from the stored login; the callback does not check the key.
		URLDownloadBuilder.post("http://api.example/park/accountInfo_searchCar_2.html", params, "bottomlist", true, mActivity, this);
	}
	
	public void showBottomPopwindow(View parent)
	{
		// The popup is anchored later in URLDownloadSuccess, so the parent view is kept until
		// then.
		parentView = parent;
		downloadCarNumber();
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String key) 
	{
		try {
			JSONObject result = new JSONObject(responseInfo.result);
			if (result.getBoolean("success"))
			{
				carInfoModels.clear();
				JSONArray rows = result.getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) 
				{
					AccountCarInfoModel car = new AccountCarInfoModel();
					car.setJsonData(rows.getJSONObject(i));
					// Only cars whose bound field equals "IB" are listed; for example, three rows
					// with one "IB" give a list of one.
					if (car.bound.equals("IB"))
						carInfoModels.add(car);
				}
				LG.i("CCC POP URL carInfoModels size = " + carInfoModels.size());
				
				/* 弹窗位置设置开始 */
				int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;// 屏幕宽（像素，如：480px）
		        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;// 屏幕高（像素，如：800p）
		        // Popup height is the decor view height, so the popup covers the activity window;
		        // screenHeight is only logged.
		        int height = mActivity.getWindow().getDecorView().getHeight();
		        LG.i("NNN screenHeight = " + screenHeight + " /height = " + height);
				ColorDrawable dw = new ColorDrawable(0x30000000);
				/* 弹窗位置设置结束 */
				
				View popView;
				// With no qualifying cars the binding prompt is shown. Its outer layer, inner
				// panel and OK button all close it and notify the button listener.
				if (carInfoModels.size() == 0)
				{
					popView = View.inflate(mActivity, R.layout.popbangcar, null);
					RelativeLayout re = (RelativeLayout) popView.findViewById(R.id.pop_bang_re);
					RelativeLayout secondRe = (RelativeLayout) popView.findViewById(R.id.pop_bang_linear);
					Button ok = (Button) popView.findViewById(R.id.pop_bang_ok);
					re.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							mPopupWindow.dismiss();
							if (mShowButtonListener != null)
								mShowButtonListener.onClickShowButtonListener();
						}
					});
					secondRe.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							mPopupWindow.dismiss();
							if (mShowButtonListener != null)
								mShowButtonListener.onClickShowButtonListener();
						}
					});
					ok.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							mPopupWindow.dismiss();
							if (mShowButtonListener != null)
								mShowButtonListener.onClickShowButtonListener();
						}
					});
					mPopupWindow = new PopupWindow(popView, screenWidth, height);
				}
				else
				{
					popView = View.inflate(mActivity, R.layout.popbottom, null);
					RelativeLayout re = (RelativeLayout) popView.findViewById(R.id.popbottom);
					RelativeLayout secondRe = (RelativeLayout) popView.findViewById(R.id.popbottom_second);
					ListView listView = (ListView) popView.findViewById(R.id.popbottom_list);
					adapter = new BottomPlateAdapter(carInfoModels, mActivity, mListener);
					listView.setAdapter(adapter);
					re.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							mPopupWindow.dismiss();
							if (mShowButtonListener != null)
								mShowButtonListener.onClickShowButtonListener();
						}
					});
					// The empty listener makes the panel that holds the list consume taps, so they
					// don't fall through to the outer layer's dismiss.
					secondRe.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							
						}
					});
					mPopupWindow = new PopupWindow(popView, screenWidth, height);
				}
				mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		        mPopupWindow.setFocusable(true);
		        mPopupWindow.setOutsideTouchable(false);
				mPopupWindow.setBackgroundDrawable(dw);
		        mPopupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else
			{
				// When success is false, the server's msg is shown as a toast and no popup opens.
				String msg = result.getString("msg");
				ToastUtil.showToast(mActivity, msg);
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing field is only printed; no toast or popup follows.
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String error, String key) 
	{
		ToastUtil.showToast(mActivity, "网络连接失败");
	}
	
	public static void hidePopWindow()
	{
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			if (mShowButtonListener != null)
				mShowButtonListener.onClickShowButtonListener();
		}
	}
}
