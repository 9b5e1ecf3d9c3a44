/*
 * Tapping the picture opens a bottom popup for choosing camera or album, and onActivityResult
 * decodes the returned picture into mBitmap and shows it. The upload button needs mBitmap, and
 * upload then posts the plate and the JPEG. The response decides between closing with RESULT_OK
 * and showing the server's message, and a network failure shows a toast.
 */
package cn.bradeno.ipark.intentactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.framework.ToastUtil;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.URLDownloadListener;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload screen for binding a car: the plate comes from BangCar as "bangcardata", the picture from
 * the camera or the album. A successful upload finishes with RESULT_OK.
 */
public class ShangChuanActivity extends Activity implements URLDownloadListener {

	/**
	 * Request codes that tell onActivityResult which source returned.
	 */
	private static final int CAMERA = 1;
	private static final int ALBUM = 2;

	private ImageButton mBackButton;
	private TextView mPlateTextView;
	private ImageView mPicView;
	private Button mChuanButton;
	private PopupWindow mPopupWindow;
	/**
	 * Null until a picture arrives; it gates the upload button.
	 */
	private Bitmap mBitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shangchuanactivity);
		mBackButton = (ImageButton) findViewById(R.id.chuan_imagebutton);
		mPlateTextView = (TextView) findViewById(R.id.chuan_text);
		mPicView = (ImageView) findViewById(R.id.chuan_view);
		mChuanButton = (Button) findViewById(R.id.chuan_button);
		mPlateTextView.setText(getIntent().getStringExtra("bangcardata"));
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mPicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopwindow(arg0);
			}
		});
		mChuanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mBitmap == null) {
					ToastUtil.showToast(ShangChuanActivity.this, "请先选择行驶证照片");
				} else {
					upload();
				}
			}
		});
	}

	private void showPopwindow(View parent) {
		View view = getLayoutInflater().inflate(R.layout.popwindow, null);
		// Focusable with a transparent background, so back or a touch outside dismisses it.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button dismisses the popup first; cancel matches neither id, so it only
				// closes the popup.
				mPopupWindow.dismiss();
				if (v.getId() == R.id.pop_camera) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
				} else if (v.getId() == R.id.pop_album) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
				}
			}
		};
		view.findViewById(R.id.pop_camera).setOnClickListener(listener);
		view.findViewById(R.id.pop_album).setOnClickListener(listener);
		view.findViewById(R.id.pop_cancel).setOnClickListener(listener);
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result keeps the previous picture.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == CAMERA && data.getExtras() != null) {
			// Without an output location, the camera app returns only a small bitmap in the data
			// extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == ALBUM && data.getData() != null) {
			try {
				// Sampled down so that the picture fits in the request's query string.
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the size, without allocating pixels.
				options.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				// A 3200x2400 picture gives 3200 / 800 = 4 and decodes to about 800x600. Anything
				// up to 1599 px on its longest side gives 1. The decoder rounds down to a power of
				// two, so a value of 3 acts as 2.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
				options.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A failed decode leaves the earlier picture in place.
		if (bitmap != null) {
			mBitmap = bitmap;
			mPicView.setImageBitmap(bitmap);
		}
	}

	private void upload() {
		// Same parameters as BangCar.addMyCar, plus the picture as Base64 JPEG.
		String carNumber = mPlateTextView.getText().toString();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP below keeps the Base64 free of line breaks.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		RequestParams params = new RequestParams();
		// Expects a non-empty plate. Its first character is sent as the province prefix and the
		// rest separately, e.g. X12345 gives X and 12345.
		params.addQueryStringParameter("carProvinceShort", carNumber.substring(0, 1));
		params.addQueryStringParameter("carNumberCoee", carNumber.substring(1));
		params.addQueryStringParameter("carNumber", carNumber);
		params.addQueryStringParameter("carPic", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		// The interface name comes back in the callbacks; this screen sends only this one request.
		URLDownloadBuilder.post("http://park.service.example/park/accountInfo_addAccountCar_2.html", params, "uploadcar", true, this, this);
	}

	@Override
	public void URLDownloadSuccess(ResponseInfo<String> responseInfo, String interfaceName) {
		try {
			// Missing keys or a malformed body end in the catch, leaving the screen open with no
			// message.
			JSONObject carobj = new JSONObject(responseInfo.result);
			if (carobj.getBoolean("success")) {
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.showToast(this, carobj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void URLDownloadError(String errorMessage, String interfaceName) {
		// The library's error text is not shown, only a generic network message.
		ToastUtil.showToast(ShangChuanActivity.this, "网络连接失败");
	}
}
