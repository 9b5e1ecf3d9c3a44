/*
 * Renders a CODE_128 barcode into a bitmap, optionally with its text centred underneath.
 */
package cn.bradeno.ipark.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 条形码生成
 */
public class ZXing {

	/**
	 * 生成CODE_128条形码
	 * @param contents 条码内容
	 * @param desiredWidth 宽
	 * @param desiredHeight 高
	 * @param displayCode 是否在条码下方显示内容
	 * @return 条码图片，内容无法编码时为null
	 */
	public static Bitmap creatBarcode(Context context, String contents, int desiredWidth,
			int desiredHeight, boolean displayCode) {
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, desiredWidth,
					desiredHeight);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// Sizes come from the matrix rather than from the requested values.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major order: pixel (x, y) goes to index y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap barcode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		barcode.setPixels(pixels, 0, width, 0, 0, width, height);
		if (!displayCode) {
			return barcode;
		}
		// 条码下方居中写出内容
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 16 sp in pixels, e.g. 32 px at a scaled density of 2.
		float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// Adds 1.5 text sizes below the bars: 48 px for 32 px text.
		Bitmap result = Bitmap.createBitmap(width, height + (int) (textSize * 1.5f),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// White fill, because the new bitmap starts transparent.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(barcode, 0, 0, null);
		// The baseline sits 1.2 text sizes below the bars, about 38 px for 32 px text, centred by
		// the paint's alignment.
		canvas.drawText(contents, width / 2f, height + textSize * 1.2f, paint);
		return result;
	}
}
