/*
 * Drives the my-cars list and the add, bind, upload and cancel screens it leads to, and checks
 * both what each screen shows and what the ParkServer replacement holds afterwards. Each test
 * begins in openMyCars, which logs in, reseeds the server and reaches the list through the home
 * drawer, so every test starts from the same four seeded cars. Screens opened by a click are only
 * recorded as intents here, so the tests read them with Jobs.started, build them by hand and pass
 * result codes back with receiveResult. Waits go through Jobs.waitFor so that server replies and
 * looper tasks can land.
 */
package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.intentactivity.BangCar;
import cn.bradeno.ipark.intentactivity.CarInfor;
import cn.bradeno.ipark.intentactivity.QuxiaoBangActivity;
import cn.bradeno.ipark.intentactivity.ShangChuanActivity;
import cn.bradeno.ipark.usersetting.MyCarActivity;
import server.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class CarJobsTest
{
	/**
	 * Kept as a controller, not just the activity, so the add tests can pause the list while
	 * another screen covers it and resume it to see the reload.
	 */
	private ActivityController<MyCarActivity> cars;
	private ListView list;

	@Before
	public void openMyCars()
	{
		Jobs.login(Jobs.PHONE);
		ParkServer.seed();
		DrawerFragmentActivity home = Jobs.start(DrawerFragmentActivity.class, new Intent());
		// The my-cars row is only found once the people button's click has been handled, hence the
		// wait before clicking it.
		home.findViewById(R.id.homepage_people_button).performClick();
		Jobs.waitFor(() -> home.findViewById(R.id.item2_mycar_relative) != null);
		home.findViewById(R.id.item2_mycar_relative).performClick();
		// A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
		// removes the intent it returns, so the first non-null value has to be stored, not fetched
		// again.
		Intent[] next = new Intent[1];
		Jobs.waitFor(() -> (next[0] = Jobs.started(home)) != null);
		assertEquals(MyCarActivity.class.getName(), next[0].getComponent().getClassName());
		// Built from the started intent so that MyCarActivity sees the same extras it would get
		// when started for real.
		cars = Robolectric.buildActivity(MyCarActivity.class, next[0]).setup();
		list = (ListView) cars.get().findViewById(R.id.mycar_listview);
		// the seeded account has four cars: 沪A12345, 沪B67890 bound, 沪C24680 not bound, 苏E13579 under review
		Jobs.waitFor(() -> list.getChildCount() == 4);
	}

	/**
	 * Gives the text of view id in list row i, or null while that row is not laid out yet, so it
	 * can be polled inside waitFor.
	 */
	private String row(int i, int id)
	{
		View row = list.getChildAt(i);
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A linear search of the server's car list; null means the server no longer holds the plate,
	 * which the delete check relies on.
	 */
	private static ParkServer.Car car(String plate)
	{
		for (ParkServer.Car c : ParkServer.cars)
			if (c.carNumber.equals(plate))
				return c;
		return null;
	}

	/**
	 * Takes the intent that from started last, asserts its target is type, and builds it with
	 * setup so it runs through create, start and resume.
	 */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type)
	{
		Intent intent = Jobs.started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Sends one event with equal down and event times and no meta state; a gesture is made of one
	 * call per action.
	 */
	private static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A user's tap on the row's plate. */
	private void press(int i)
	{
		float y = list.getChildAt(i).getTop() + 10;
		// Down and up at the same point with no move between, so the list reads a tap rather than
		// a swipe.
		touch(list, MotionEvent.ACTION_DOWN, 20, y);
		touch(list, MotionEvent.ACTION_UP, 20, y);
	}

	/** The screen that a tap on the row opens. */
	private Intent tap(int i)
	{
		press(i);
		Intent[] next = new Intent[1];
		// Polls until the click has produced a started intent; the tap may be handled only after
		// the looper has run.
		Jobs.waitFor(() -> (next[0] = Jobs.started(cars.get())) != null);
		return next[0];
	}

	@Test
	public void myCarsSwitchesPayDeletesAndOpensACar()
	{
		// a tap on a car under review opens nothing, on an unbound one BangCar, on a bound one QuxiaoBangActivity
		press(3);
		// The tap on row 3 comes first and is not waited on; if it had started a screen, tap(2)
		// would return that intent and the BangCar check below would fail, so this also proves the
		// row under review opens nothing.
		Intent bang = tap(2);
		assertEquals(BangCar.class.getName(), bang.getComponent().getClassName());
		// The plate shown by BangCar comes from the intent of row 2, the unbound 沪C24680.
		assertEquals("沪C24680", Jobs.text(Jobs.start(BangCar.class, bang), R.id.bangcar_plate));
		assertEquals(QuxiaoBangActivity.class.getName(), tap(1).getComponent().getClassName());

		assertEquals("沪A12345", row(0, R.id.mycar_item_platenum));
		assertEquals("自动支付", row(0, R.id.mycar_item_pay));
		// The row button toggles auto pay; the server must record "0" once the row reads 其他支付.
		list.getChildAt(0).findViewById(R.id.mycar_item_button).performClick();
		Jobs.waitFor(() -> "其他支付".equals(row(0, R.id.mycar_item_pay)));
		assertEquals("0", car("沪A12345").autoPay);

		// swipe 沪C24680 to the left: its front view slides aside and shows 删除 at the right
		View third = list.getChildAt(2);
		// The gesture starts at the row's vertical middle and drags 150 px left, from x 250 to
		// 100, in two moves so the list sees a real drag before the up.
		float y = third.getTop() + third.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 250, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		View back = third.findViewById(R.id.slide_id_right_back_view);
		// The back view's width is 0 until layout, so both conditions are needed: a laid-out back
		// view and a front view shifted left by exactly that width.
		Jobs.waitFor(() -> back.getWidth() > 0 && third.findViewById(R.id.slide_id_front_view).getTranslationX() == -back.getWidth());
		// The back view's right edge equals the row's width, so 删除 sits flush at the right edge.
		assertEquals(third.getWidth(), back.getRight());
		third.findViewById(R.id.item_delect).performClick();
		// Deleting drops the row, removes the car on the server and shows the success toast.
		Jobs.waitFor(() -> list.getChildCount() == 3);
		assertNull(car("沪C24680"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

	}

	@Test
	public void addACarWithTheProvinceKeyboardAndSkipBinding()
	{
		cars.get().findViewById(R.id.mycar_add_button).performClick();
		CarInfor infor = next(cars.get(), CarInfor.class).get();
		// Pausing the list as a covering screen would means its resume at the end of the test
		// triggers the reload that shows the new car.
		cars.pause();
		EditText province = (EditText) infor.findViewById(R.id.carinfo_edittext);
		KeyboardView keyboard = (KeyboardView) infor.findViewById(R.id.keyboard_view);
		// A tap on the province field must show the custom keyboard instead of the system one.
		touch(province, MotionEvent.ACTION_DOWN, 5, 5);
		touch(province, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		// Key positions are only usable once the keyboard has a size, so the key taps wait for
		// layout.
		Jobs.waitFor(() -> keyboard.getWidth() > 0);
		// key 19 types 粤, key 32 hides the keyboard
		for (int code : new int[] { 19, 32 })
		{
			// The key list index is code − 1: key 19 is the 19th key in the layout and key 32 the
			// 32nd.
			Keyboard.Key key = keyboard.getKeyboard().getKeys().get(code - 1);
			// Down and up at the key's centre, e.g. x + width / 2, so the hit lands inside the key
			// whatever its size.
			touch(keyboard, MotionEvent.ACTION_DOWN, key.x + key.width / 2, key.y + key.height / 2);
			touch(keyboard, MotionEvent.ACTION_UP, key.x + key.width / 2, key.y + key.height / 2);
		}
		assertEquals("粤", province.getText().toString());
		assertEquals(View.INVISIBLE, keyboard.getVisibility());

		((EditText) infor.findViewById(R.id.carinfo_edittext2)).setText("B54321");
		infor.findViewById(R.id.carinfo_nextbutton).performClick();
		// Peek leaves the intent queued for next() and keeps a copy, which is needed later to hand
		// BangCar's result back to CarInfor.
		Intent toBang = shadowOf(infor).peekNextStartedActivity();
		BangCar bang = next(infor, BangCar.class).get();
		assertEquals("粤B54321", Jobs.text(bang, R.id.bangcar_plate));
		bang.findViewById(R.id.bangcar_jumpbutton).performClick();
		// Skipping the binding finishes BangCar once the server has stored the car with bound
		// "NB".
		Jobs.waitFor(bang::isFinishing);
		assertEquals("NB", car("粤B54321").bound);
		// Passing BangCar's result code back to CarInfor must make CarInfor close too, returning
		// the user straight to the list.
		shadowOf(infor).receiveResult(toBang, shadowOf(bang).getResultCode(), null);
		assertTrue(infor.isFinishing());

		cars.resume();
		// After resume the list reloads with the new car as its fifth row, shown as not bound.
		Jobs.waitFor(() -> list.getChildCount() == 5);
		assertEquals("粤B54321", row(4, R.id.mycar_item_platenum));
		assertEquals("未绑定", row(4, R.id.mycar_item_state));
	}

	@Test
	public void bindANewCarWithAPicture()
	{
		cars.get().findViewById(R.id.mycar_add_button).performClick();
		CarInfor infor = next(cars.get(), CarInfor.class).get();
		cars.pause();
		((EditText) infor.findViewById(R.id.carinfo_edittext)).setText("浙");
		((EditText) infor.findViewById(R.id.carinfo_edittext2)).setText("C86420");
		infor.findViewById(R.id.carinfo_nextbutton).performClick();
		Intent toBang = shadowOf(infor).peekNextStartedActivity();
		BangCar bang = next(infor, BangCar.class).get();
		bang.findViewById(R.id.bangcar_bangbutton).performClick();
		// Kept like toBang above so the upload screen's result can be handed back to BangCar.
		Intent toUpload = shadowOf(bang).peekNextStartedActivity();
		ShangChuanActivity upload = next(bang, ShangChuanActivity.class).get();
		assertEquals("浙C86420", Jobs.text(upload, R.id.chuan_text));

		upload.findViewById(R.id.chuan_button).performClick();
		// Uploading before a photo is chosen is refused with a toast and nothing is sent.
		assertEquals("请先选择行驶证照片", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.chuan_view).performClick();
		// The photo source popup is read from the application's shadow, which records the latest
		// popup shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pop_camera).performClick();
		assertFalse(popup.isShowing());
		Intent camera = Jobs.started(upload);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 16 × 12 bitmap returned as the camera result's "data" extra must be the very bitmap
		// the upload screen then displays.
		Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(photo, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.chuan_view)).getDrawable()).getBitmap());

		// A real upload sets bound to "AB" on the server and stores a non-empty picture, then
		// finishes the screen.
		upload.findViewById(R.id.chuan_button).performClick();
		Jobs.waitFor(upload::isFinishing);
		assertEquals("AB", car("浙C86420").bound);
		assertFalse(car("浙C86420").carPic.isEmpty());
		// the upload's RESULT_OK closes BangCar, and BangCar's closes CarInfor
		shadowOf(bang).receiveResult(toUpload, shadowOf(upload).getResultCode(), null);
		assertTrue(bang.isFinishing());
		shadowOf(infor).receiveResult(toBang, shadowOf(bang).getResultCode(), null);
		assertTrue(infor.isFinishing());

		cars.resume();
		// Both conditions are waited on together, since the fifth row can appear before its state
		// text is set.
		Jobs.waitFor(() -> list.getChildCount() == 5 && "审核中".equals(row(4, R.id.mycar_item_state)));
	}

	@Test
	public void cancelABindingEndsAutoPayAndReloadsMyCars()
	{
		// Row 0 is the bound 沪A12345, whose tap opens the cancel screen.
		QuxiaoBangActivity quxiao = Jobs.start(QuxiaoBangActivity.class, tap(0));
		quxiao.findViewById(R.id.quxiao_button).performClick();
		Jobs.waitFor(quxiao::isFinishing);
		// Joining the two fields checks in one assert that cancelling unbinds the car and turns
		// auto pay off.
		assertEquals("NB|0", car("沪A12345").bound + "|" + car("沪A12345").autoPay);
		Jobs.waitFor(() -> "未绑定".equals(row(0, R.id.mycar_item_state)));
		assertEquals("其他支付", row(0, R.id.mycar_item_pay));
	}

	@Test
	public void plateChecks()
	{
		cars.get().findViewById(R.id.mycar_add_button).performClick();
		CarInfor infor = next(cars.get(), CarInfor.class).get();
		((EditText) infor.findViewById(R.id.carinfo_edittext)).setText("沪");
		EditText number = (EditText) infor.findViewById(R.id.carinfo_edittext2);
		// Three rejected inputs: a blank, five characters where six are needed, and a number
		// starting with a digit; each must give its toast and start nothing.
		String[][] cases = { { " ", "车牌不能为空" }, { "A1234", "请输入完整的车牌号" }, { "1A2345", "车牌号不正确" } };
		for (String[] c : cases)
		{
			number.setText(c[0]);
			infor.findViewById(R.id.carinfo_nextbutton).performClick();
			// The input is the assert message, so a failure names the case.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertNull(Jobs.started(infor));
		}
		number.setText("A1B234");
		infor.findViewById(R.id.carinfo_nextbutton).performClick();
		// A valid number passes the province and number joined, 沪 + A1B234, as the carinfo extra.
		assertEquals("沪A1B234", Jobs.started(infor).getStringExtra("carinfo"));
	}
}
