/*
 * Drives the KeyboardView with id keyboard_view in the given activity as an on-screen keyboard for
 * one EditText. The constructor loads two key layouts from XML, stretches the view to the screen
 * width along the bottom of its parent, shows the symbol layout and attaches listener. Key presses
 * arrive in onKey, which writes a single province abbreviation into the EditText or hides the
 * keyboard. showKeyboard and hideKeyboard switch the view's visibility, and changeKey flips
 * isupper together with the letter keys of the symbol layout.
 */
package cn.bradeno.ipark.framework;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.bradeno.ipark.R;
import cn.bradeno.ipark.utils.LG;

import java.util.List;

public class KeyboardUtil {

	private Keyboard symbolKeyboard;

	private Keyboard letterKeyboard;// 字母键盘

	private KeyboardView keyboardView;

	public boolean isnun = false;

	public boolean isupper = false;// 是否大写

	private Activity act;
	private Context ctx;
	private EditText ed;


	public KeyboardUtil(Activity act, Context ctx, EditText edittext) {
		this.act = act;
		this.ctx = ctx;
		this.ed = edittext;
		// Reads the display size in pixels; only the width is used.
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 屏幕宽度
		LG.i("KKK screenWidth = "+screenWidth);
		// The view starts on the symbol layout.
		letterKeyboard = new Keyboard(ctx, R.xml.qwerty);
		symbolKeyboard = new Keyboard(ctx, R.xml.symbols);
		// The activity's layout must already hold keyboard_view, or the calls below throw
		// NullPointerException.
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		// Full screen width and natural height, pinned to the bottom and to both sides; these
		// LayoutParams assume the view's parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);	
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		keyboardView.setLayoutParams(lp);
		keyboardView.setKeyboard(symbolKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		// listener is set by a field initializer, which Java runs before this constructor body, so
		// it is not null here.
		keyboardView.setOnKeyboardActionListener(listener);
		// getWidth returns 0 until the view has been laid out, so this log shows 0 unless a layout
		// pass has already run.
		LG.i("KKK keyboardView width = " + keyboardView.getWidth());
	}

	private OnKeyboardActionListener listener = new OnKeyboardActionListener() {
		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}


		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Each province code replaces the whole text with one character, regardless of the
			// cursor. Codes not listed are ignored.
			// codes 1-31 pick a province abbreviation, 32 closes the keyboard
			switch (primaryCode) {
			case 1:
				ed.setText("京");
				break;
			case 2:
				ed.setText("津");
				break;
			case 3:
				ed.setText("冀");
				break;
			case 4:
				ed.setText("晋");
				break;
			case 5:
				ed.setText("蒙");
				break;
			case 6:
				ed.setText("辽");
				break;
			case 7:
				ed.setText("吉");
				break;
			case 8:
				ed.setText("黑");
				break;
			case 9:
				ed.setText("沪");
				break;
			case 10:
				ed.setText("苏");
				break;
			case 11:
				ed.setText("浙");
				break;
			case 12:
				ed.setText("皖");
				break;
			case 13:
				ed.setText("闽");
				break;
			case 14:
				ed.setText("赣");
				break;
			case 15:
				ed.setText("鲁");
				break;
			case 16:
				ed.setText("豫");
				break;
			case 17:
				ed.setText("鄂");
				break;
			case 18:
				ed.setText("湘");
				break;
			case 19:
				ed.setText("粤");
				break;
			case 20:
				ed.setText("桂");
				break;
			case 21:
				ed.setText("琼");
				break;
			case 22:
				ed.setText("渝");
				break;
			case 23:
				ed.setText("川");
				break;
			case 24:
				ed.setText("贵");
				break;
			case 25:
				ed.setText("云");
				break;
			case 26:
				ed.setText("藏");
				break;
			case 27:
				ed.setText("陕");
				break;
			case 28:
				ed.setText("甘");
				break;
			case 29:
				ed.setText("青");
				break;
			case 30:
				ed.setText("宁");
				break;
			case 31:
				ed.setText("新");
				break;
			case 32:
				hideKeyboard();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Toggles the case of the letter keys on symbolKeyboard. Codes move by 32, the ASCII gap
	 * between cases, e.g. 'a' 97 becomes 'A' 65. Calling it twice restores the original codes.
	 */
	private void changeKey() {
		// Only symbolKeyboard's keys change; letterKeyboard keeps its case.
		List<Key> keylist = symbolKeyboard.getKeys();
		if (isupper) {// 大写切换小写
			isupper = false;
			for (Key key : keylist) {
				// Keys with no text label are skipped.
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {// 小写切换大写
			isupper = true;
			for (Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}

	/**
	 * Makes the view visible from either GONE or INVISIBLE; a visible keyboard is left as is.
	 */
	public void showKeyboard() {
		int keyboardVisibility = keyboardView.getVisibility();
		if (keyboardVisibility == View.GONE || keyboardVisibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses INVISIBLE, so the keyboard keeps its space in the layout; showKeyboard accepts that
	 * state.
	 */
	public void hideKeyboard() {
		int keyboardVisibility = keyboardView.getVisibility();
		if (keyboardVisibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);// 使之不可见
		}
	}

	/**
	 * Checks whether str in lower case appears inside the alphabet string, so "k" and "K" pass, as
	 * does a run such as "abc", while "ac" or a digit fails.
	 */
	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

}
