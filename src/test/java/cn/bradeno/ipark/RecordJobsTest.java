/*
 * Robolectric tests for the parking record list, record details, the payment screen, coupons and
 * the payment barcode, run on a tall screen. Each test logs in a seeded account, opens screens by
 * clicking as a user would, and compares the shown texts with ParkServer's in-memory orders,
 * coupons and accounts. Some tests edit those server objects directly and then pull a list, to
 * show that a reload reflects the change. The private helpers chain: row polls a list's laid-out
 * children for a text, opens turns the next started intent into a running activity, and pay clicks
 * a pay row and waits for either a toast or a new popup. Shared static state, such as the WeChat
 * and Alipay stubs and config.userAccount, carries across tests unless it is reset.
 */
package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.bradeno.ipark.adapter.ParkingRecordAdapter;
import cn.bradeno.ipark.adapter.ParkingRecordHistoryAdapter;
import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.intentactivity.ChoosePayWayActivity;
import cn.bradeno.ipark.intentactivity.ParkingRecordDetails;
import cn.bradeno.ipark.intentactivity.SaoMiaoActivity;
import cn.bradeno.ipark.models.NowAndHistoryOrderModel;
import cn.bradeno.ipark.usersetting.ParkingRecordActivity;
import cn.bradeno.ipark.usersetting.ParkingTicketActivity;
import cn.bradeno.ipark.utils.PaySuccessPopWindow;
import cn.bradeno.ipark.utils.URLDownloadBuilder;
import cn.bradeno.ipark.utils.config;
import cn.bradeno.ipark.wxapi.WXPayEntryActivity;
import server.ParkServer;

/** Issue 9: parking records, record details, paying, coupons, the payment barcode. A tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RecordJobsTest
{
	/**
	 * Runs after every test, so a test that switched the WeChat or Alipay stub to paid still
	 * leaves both answering unpaid. The failure assertions in payByWeChatAlipayAndBalance depend
	 * on that starting state.
	 */
	@After
	public void answerUnpaid()
	{
		WXAPIFactory.answerPaid(false);
		PayTask.answerPaid(false);
	}

	/**
	 * Returns the first order of the account that the predicate accepts. findFirst().get() throws
	 * NoSuchElementException when nothing matches, so a seed without such an order fails here
	 * instead of at a later assertion.
	 */
	private static ParkServer.Order order(String account, Predicate<ParkServer.Order> state)
	{
		return ParkServer.orders.stream().filter(o -> o.accountId.equals(account) && state.test(o)).findFirst().get();
	}

	private static double due(ParkServer.Order o)
	{
		// Amount still owed: fee less paid less coupon. For example, fee 21.7, paid 4 and coupon 6
		// gives about 11.7. The tests build expected screen texts from (float) due(o), so the
		// screen must print the same float value.
		return o.feeAmount - o.payAmount - o.couponAmount;
	}

	private static ParkServer.Coupon coupon(String couponId)
	{
		// Looks a coupon up by id. It throws NoSuchElementException when the id is not in the
		// server's list.
		return ParkServer.coupons.stream().filter(c -> c.couponId.equals(couponId)).findFirst().get();
	}

	private static String text(View row, int id)
	{
		// Text of the view with this id inside a row. It throws ClassCastException if that view is
		// not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String texts(Activity activity, int... ids)
	{
		// Joins the shown texts with "|". For example, ids showing "a" and "b" give "a|b", and no
		// ids give "".
		String s = "";
		for (int id : ids)
			s += (s.isEmpty() ? "" : "|") + Jobs.text(activity, id);
		return s;
	}

	private static String yuan(double amount)
	{
		// Two decimals plus the yuan suffix: 5 becomes "5.00元", matching how amounts are printed
		// on the record and detail screens.
		return String.format("%.2f元", amount);
	}

	/** The list's row whose view id holds the text, once it shows. */
	private static View row(Activity activity, int list, int id, String text)
	{
		// One-element array, because the lambda can only capture effectively final locals but must
		// hand the matching row out.
		View[] found = {null};
		// The scan is redone on every check, because rows appear only after the list's data
		// arrives. Children with no view of that id are skipped, so header rows do no harm.
		Jobs.waitFor(() -> {
			ViewGroup rows = (ViewGroup) activity.findViewById(list);
			for (int i = 0; rows != null && i < rows.getChildCount(); i++)
			{
				TextView t = (TextView) rows.getChildAt(i).findViewById(id);
				if (t != null && t.getText().toString().contains(text))
					return (found[0] = rows.getChildAt(i)) != null;
			}
			return false;
		});
		return found[0];
	}

	private static View group(Activity records, String orderCode)
	{
		// A current-order group is identified by the order code in its bottom-right text.
		return row(records, R.id.now_listview, R.id.recordnow_bottomright_text, orderCode);
	}

	private static View entry(Activity records, String fromDate)
	{
		// A history entry is identified by the order's from date in its left-middle text.
		return row(records, R.id.parkinghistory_listview, R.id.history_leftmiddle_text, fromDate);
	}

	/** The activity that the given one starts next, started as the system would. */
	private static <T extends Activity> T opens(Activity from, Class<T> type)
	{
		Intent[] next = {null};
		// Keeps asking until some intent has been started, because the click may start the next
		// screen only after a server reply.
		Jobs.waitFor(() -> (next[0] = Jobs.started(from)) != null);
		// The class is checked before the activity is built, so a wrong target fails with a clear
		// message instead of a cast error.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Jobs.start(type, next[0]);
	}

	private static DrawerFragmentActivity home(String phone)
	{
		// Stores the login first, because the drawer screen's requests use it as soon as the
		// activity is set up.
		Jobs.login(phone);
		return Jobs.start(DrawerFragmentActivity.class, null);
	}

	/** Opens the drawer and taps its row. */
	private static <T extends Activity> T drawerRow(DrawerFragmentActivity home, int row, Class<T> type)
	{
		home.findViewById(R.id.homepage_people_button).performClick();
		// The drawer's rows may not be in the view tree until the drawer opens, so the tap waits
		// for the row to exist.
		Jobs.waitFor(() -> home.findViewById(row) != null);
		home.findViewById(row).performClick();
		return opens(home, type);
	}

	private static void pull(View list)
	{
		// Sends a down at y 5, a move to y 400 and an up at y 400 straight to onTouchEvent. This
		// is a 395-pixel downward drag from the list's top edge, which the list treats as a pull
		// to refresh.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	private static boolean hasPicture(View view)
	{
		// Casts the background to BitmapDrawable, so a background of another drawable type throws
		// instead of returning false.
		return ((BitmapDrawable) view.getBackground()).getBitmap() != null;
	}

	private static ChoosePayWayActivity payScreen(ParkingRecordActivity records, ParkServer.Order o)
	{
		// Only a group whose pay button is clickable opens the pay screen; a settled order's
		// button is not clickable.
		group(records, o.orderCode).findViewById(R.id.recordnow_bottomleft_button).performClick();
		return opens(records, ChoosePayWayActivity.class);
	}

	private static PopupWindow latestPopup()
	{
		// Robolectric's record of the most recent popup shown in the application. It is null
		// before any popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Chooses a pay row and pays; returns the success popup, or null when a toast came instead. */
	private static PopupWindow pay(ChoosePayWayActivity pay, int way)
	{
		// The popup and toast count are captured before the clicks, so the wait below can tell a
		// new result from an earlier one.
		PopupWindow before = latestPopup();
		int toasts = ShadowToast.shownToastCount();
		pay.findViewById(way).performClick();
		pay.findViewById(R.id.choose_paybutton).performClick();
		// WeChat pay goes through WXPayEntryActivity, which the test must start itself before any
		// result can arrive.
		if (way == R.id.choose_pay_weixin_re)
			opens(pay, WXPayEntryActivity.class);
		Jobs.waitFor(() -> ShadowToast.shownToastCount() > toasts || latestPopup() != before);
		// If the latest popup is still the same object, the wait ended on a toast, so the method
		// returns null.
		return latestPopup() == before ? null : latestPopup();
	}

	@Test
	public void recordsListExpandPayRefreshAndDeleteHistory()
	{
		// Jobs.PHONE is account "1", whose seeded orders the lookups below filter by.
		ParkingRecordActivity records = drawerRow(home(Jobs.PHONE), R.id.item2_parkingrecord_relative, ParkingRecordActivity.class);
		// open is a current IB order that still owes money, and settled is a current order with
		// nothing due. The list must show both kinds differently.
		ParkServer.Order open = order("1", o -> o.carStatus.equals("CU") && o.bound.equals("IB") && due(o) > 0);
		ParkServer.Order settled = order("1", o -> o.carStatus.equals("CU") && due(o) <= 0);
		View group = group(records, open.orderCode);
		assertEquals("进行中", text(group, R.id.recordnow_topleft_text));
		assertEquals(open.carNumber, text(group, R.id.recordnow_topright_text));
		assertEquals("还需支付：" + (float) due(open) + "元", text(group, R.id.recordnow_middleleft_text));
		// A settled order's pay button stays on screen but cannot be clicked.
		assertFalse(group(records, settled.orderCode).findViewById(R.id.recordnow_bottomleft_button).isClickable());
		// a group expands to the bound car's details
		ListView now = (ListView) records.findViewById(R.id.now_listview);
		// Expands the group at its own list position, so its child rows are laid out below it.
		now.performItemClick(group, now.getPositionForView(group), 0);
		View child = row(records, R.id.now_listview, R.id.recordnow_bang_left_begintime, open.fromDate);
		assertEquals(open.duration, text(child, R.id.recordnow_bang_left_time));
		assertEquals(yuan(open.feeAmount), text(child, R.id.recordnow_bang_left_fee));
		// Both pictures of the bound car must have loaded bitmaps, not just placeholder
		// backgrounds.
		assertTrue(hasPicture(child.findViewById(R.id.recordnow_bang_rightre_view)) && hasPicture(child.findViewById(R.id.recordnow_bang_leftre_view)));
		// a pull reloads: the exit gate took the rest meanwhile
		open.payAmount = open.feeAmount - open.couponAmount;
		// The edit was made only on the server object, so "还需支付：0.0元" can only appear after the
		// pull reloads. For example, fee 10 and coupon 5 set payAmount to 5, which makes due 0.
		pull(now);
		row(records, R.id.now_listview, R.id.recordnow_middleleft_text, "还需支付：0.0元");

		// Switches to the history tab, which lists the account's completed orders.
		records.findViewById(R.id.parkingercord_top_right_re).performClick();
		ParkServer.Order a = order("1", o -> o.carStatus.equals("CO") && o.bound.equals("IB"));
		// The identity check o != a ensures that b is a second, distinct completed IB order.
		ParkServer.Order b = order("1", o -> o.carStatus.equals("CO") && o.bound.equals("IB") && o != a);
		assertEquals("已完成", text(entry(records, a.fromDate), R.id.history_righttop_text));
		records.findViewById(R.id.parkingrecord_edit).performClick();
		for (ParkServer.Order o : new ParkServer.Order[] {a, b})
		{
			// In edit mode each entry's checkbox becomes visible. Each entry is tapped only after
			// that, so the tap selects it instead of opening its details.
			Jobs.waitFor(() -> entry(records, o.fromDate).findViewById(R.id.history_checkbox).getVisibility() == View.VISIBLE);
			entry(records, o.fromDate).findViewById(R.id.history_relativelayout).performClick();
		}
		// The bottom button shows the number of selected entries, which should be 2 after the two
		// taps.
		Jobs.waitFor(() -> Jobs.text(records, R.id.parkingercord_bottom).equals("删除(2)"));
		records.findViewById(R.id.parkingercord_bottom).performClick();
		ListView history = (ListView) records.findViewById(R.id.parkinghistory_listview);
		// Passes once both orders are gone from the server and the history list has been reloaded.
		// The list then holds one position more than the account's remaining completed orders.
		Jobs.waitFor(() -> !ParkServer.orders.contains(a) && !ParkServer.orders.contains(b)
				&& history.getCount() == 1 + ParkServer.orders.stream().filter(o -> o.accountId.equals("1") && o.carStatus.equals("CO")).count());
		// the reloaded list starts with no row selected
		history.getChildAt(1).findViewById(R.id.history_relativelayout).performClick();
		// "删除(1)" after a single tap proves that the selection state from before the delete did
		// not carry over.
		Jobs.waitFor(() -> Jobs.text(records, R.id.parkingercord_bottom).equals("删除(1)"));
		// the history tab's receiver goes with the tab and comes back with it
		records.findViewById(R.id.parkingercord_top_left_re).performClick();
		// Leaving the history tab must unregister its receiver, and returning must register
		// exactly one, not a second.
		Jobs.waitFor(() -> historyReceivers() == 0);
		records.findViewById(R.id.parkingercord_top_right_re).performClick();
		Jobs.waitFor(() -> historyReceivers() == 1);
	}

	private static long historyReceivers()
	{
		// Matching is by class name suffix, so any HistoryReceiver instance counts, whichever
		// adapter registered it.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver.getClass().getName().endsWith("ParkingRecordHistoryAdapter$HistoryReceiver")).count();
	}

	@Test
	public void anOrderWithNoBoundExpandsToTheUnboundChildAndOpensNoDetails()
	{
		// A bare activity is enough here, because the adapters are driven directly without any
		// server data.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<NowAndHistoryOrderModel> orders = new ArrayList<NowAndHistoryOrderModel>();
		orders.add(new NowAndHistoryOrderModel());
		// Builds child 0 of group 0 with no view to recycle, for an order model left at its
		// defaults and so with no bound car.
		View child = new ParkingRecordAdapter(activity, orders).getChildView(0, 0, true, null, new FrameLayout(activity));
		// An empty order shows zero due in the unbound child's layout, not the bound layout's
		// fields.
		assertEquals("还需支付：0.0元", text(child, R.id.recordhistory_middleleft_text));
		ParkingRecordHistoryAdapter history = new ParkingRecordHistoryAdapter(activity, null);
		history.setData(orders);
		// Tapping a history row for this order starts no details screen.
		history.getView(0, null, new FrameLayout(activity)).findViewById(R.id.history_relativelayout).performClick();
		assertNull(Jobs.started(activity));
	}

	@Test
	public void recordDetailsShowTheOrder()
	{
		DrawerFragmentActivity home = home(Jobs.PHONE);
		// The home screen's payment row also leads to the records screen, apart from the drawer
		// route.
		home.findViewById(R.id.homepage_payment_relative).performClick();
		ParkingRecordActivity records = opens(home, ParkingRecordActivity.class);
		records.findViewById(R.id.parkingercord_top_right_re).performClick();
		// The order is chosen with couponAmount > 0, so the ticket field on the details screen
		// shows a nonzero amount.
		ParkServer.Order o = order("1", x -> x.carStatus.equals("CO") && x.bound.equals("IB") && x.couponAmount > 0);
		entry(records, o.fromDate).findViewById(R.id.history_relativelayout).performClick();
		ParkingRecordDetails details = opens(records, ParkingRecordDetails.class);
		// The park is looked up by the order's park code to get its name and short free time,
		// which the details screen shows.
		ParkServer.Park park = ParkServer.parks.stream().filter(p -> p.code.equals(o.parkCode)).findFirst().get();
		// The expected string lists the eight values in the same order as the ids passed to texts.
		assertEquals(yuan(o.payAmount) + "|" + o.fromDate + "|" + o.toDate + "|" + park.name + "|" + o.duration + "|" + park.shortFree
				+ "|" + yuan(o.feeAmount) + "|" + yuan(o.couponAmount), texts(details, R.id.details_topleft_text, R.id.details_left_begintime,
				R.id.details_left_outtime, R.id.details_left_parking, R.id.details_left_time, R.id.details_left_feemoney,
				R.id.details_left_fee, R.id.details_left_ticket));
		assertTrue(hasPicture(details.findViewById(R.id.details_rightre_view)) && hasPicture(details.findViewById(R.id.details_leftre_view)));
	}

	@Test
	public void payByWeChatAlipayAndBalance()
	{
		DrawerFragmentActivity home = home(Jobs.PHONE);
		ParkServer.Account account = ParkServer.accounts.get(0);
		// Waits until the client's stored balance equals the server balance formatted to two
		// decimals, so the pay screen below shows a loaded amount.
		Jobs.waitFor(() -> String.format("%.2f", account.balance).equals(config.userAccount));
		ParkingRecordActivity records = drawerRow(home, R.id.item2_parkingrecord_relative, ParkingRecordActivity.class);
		// The order must owe more than 5, so the 5-yuan coupon leaves something to pay.
		ParkServer.Order o = order("1", x -> x.carStatus.equals("CU") && due(x) > 5);
		ChoosePayWayActivity pay = payScreen(records, o);
		assertEquals("￥" + config.userAccount, Jobs.text(pay, R.id.choose_pay_balance_money));
		// the park's first usable coupon (a system one of 5 yuan) is applied
		Jobs.waitFor(() -> Jobs.text(pay, R.id.choose_ticket).equals("已选择5.00元优惠劵"));
		// For example, a due amount of 12 shows as (float) 7.0, printed as "7.0元".
		assertEquals((float) (due(o) - 5) + "元", Jobs.text(pay, R.id.choose_balance));

		// Both stubs answer unpaid, so no popup appears and each attempt ends with the failure
		// toast.
		assertNull(pay(pay, R.id.choose_pay_weixin_re));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertNull(pay(pay, R.id.choose_pay_alipay_re));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.answerPaid(true);
		assertTrue(pay(pay, R.id.choose_pay_weixin_re).isShowing());
		PayTask.answerPaid(true);
		assertTrue(pay(pay, R.id.choose_pay_alipay_re).isShowing());
		// The order is still current after both stub payments; only the balance payment below
		// moves it to CO.
		assertEquals("CU", o.carStatus);

		// For example, a balance of 100 and 7 owed should leave 93 after paying.
		double before = account.balance, owed = due(o) - 5;
		PopupWindow done = pay(pay, R.id.choose_pay_balance_re);
		assertEquals("支付成功", text(done.getContentView(), R.id.paypop_text));
		assertEquals(before - owed, account.balance, 0.001);
		assertEquals("CO", o.carStatus);
		// The coupon used for the order becomes IU and keeps its 5-yuan amount.
		assertEquals("IU", coupon(o.couponId).couponUse);
		assertEquals(5, coupon(o.couponId).amount, 0);
		// The client's stored balance must follow the server's new balance.
		Jobs.waitFor(() -> String.format("%.2f", before - owed).equals(config.userAccount));
	}

	@Test
	public void couponsListUnusedFirstAndRefresh()
	{
		ParkingTicketActivity tickets = drawerRow(home(Jobs.PHONE), R.id.item1_ticket_relative, ParkingTicketActivity.class);
		// Waits for the 10-yuan coupon row, which also shows that the list has loaded.
		View row = row(tickets, R.id.ticket_listview, R.id.ticket_item_left_top, "10元停车券");
		assertEquals("物业赠送", text(row, R.id.ticket_item_left_middle));
		ParkServer.Coupon c = ParkServer.coupons.stream().filter(x -> x.couponName.startsWith("10元")).findFirst().get();
		// The validity text uses the first ten characters of each server date.
		assertEquals(c.fromDate.substring(0, 10) + "至" + c.toDate.substring(0, 10) + "有效", text(row, R.id.ticket_item_left_bottom));
		ListView list = (ListView) tickets.findViewById(R.id.ticket_listview);
		// The list holds one position more than the server has coupons.
		assertEquals(ParkServer.coupons.size() + 1, list.getCount());
		// Unused coupons come first, then used ones, then the rest.
		assertEquals("[NU, NU, NU, IU, OD]", states(list));
		assertEquals("5元停车券", text(list.getChildAt(1), R.id.ticket_item_left_top));
		// a coupon was used meanwhile: a pull shows it
		c.couponUse = "IU";
		pull(list);
		Jobs.waitFor(() -> states(list).equals("[NU, NU, IU, IU, OD]"));
	}

	/** The coupons' states as their rows show them, top down. */
	private static String states(ListView list)
	{
		// Reads the laid-out children from position 1 down. Any background other than the unused
		// and used drawables reads as OD. Only visible rows count, which is why the class asks for
		// a tall screen.
		String s = "";
		for (int i = 1; i < list.getChildCount(); i++)
		{
			int res = shadowOf(list.getChildAt(i).findViewById(R.id.ticket_item_state).getBackground()).getCreatedFromResId();
			s += (s.isEmpty() ? "" : ", ") + (res == R.drawable.parkingticket_sheng ? "NU" : res == R.drawable.parkingticket_hadused ? "IU" : "OD");
		}
		return "[" + s + "]";
	}

	@Test
	public void barcodeShowsThePaymentCodeAndRefreshesEvery30s() throws Exception
	{
		DrawerFragmentActivity home = home(Jobs.PHONE);
		home.findViewById(R.id.homepage_payment).performClick();
		SaoMiaoActivity code = opens(home, SaoMiaoActivity.class);
		ParkServer.Account account = ParkServer.accounts.get(0);
		// Waits for the code digits, because the payment code arrives from the server.
		Jobs.waitFor(() -> !Jobs.text(code, R.id.saomiao_mashuzi).isEmpty());
		String first = account.payCode;
		assertEquals(first, Jobs.text(code, R.id.saomiao_mashuzi));
		// The barcode image must hold a generated bitmap, not just an empty drawable.
		assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.saomiao_tiaoxingma)).getDrawable()).getBitmap());
		// Moving the main looper 30 seconds ahead should trigger a refresh, which the server
		// answers with a new payCode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Jobs.waitFor(() -> !Jobs.text(code, R.id.saomiao_mashuzi).equals(first));
		assertEquals(account.payCode, Jobs.text(code, R.id.saomiao_mashuzi));
		// The back button finishes the screen.
		code.findViewById(R.id.saomiao_activity_imagebutton).performClick();
		assertTrue(code.isFinishing());
		String last = account.payCode;
		// After the screen has finished, 60 more looper seconds plus a real pause for background
		// threads must leave payCode unchanged, so no refresh ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(300);
		assertEquals(last, account.payCode);
		// closed while its barcode is on the way (the server waits for the lock), a screen asks for no more
		ActivityController<SaoMiaoActivity> closed = Robolectric.buildActivity(SaoMiaoActivity.class);
		// Holding ParkServer's class lock through the whole lifecycle keeps the server from
		// answering until the screen has been destroyed.
		synchronized (ParkServer.class)
		{
			closed.setup().pause().stop().destroy();
		}
		// The held reply still reaches the destroyed screen's view once the lock is released.
		Jobs.waitFor(() -> Jobs.text(closed.get(), R.id.saomiao_mashuzi).equals(account.payCode));
		String answered = account.payCode;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(1000);
		// No request follows that late reply, even after another 60 looper seconds.
		assertEquals(answered, account.payCode);
	}

	@Test
	public void aTappedSuccessPopupAnswersOnce()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] answers = {0};
		// The callback counts how often the popup answers.
		new PaySuccessPopWindow(activity, () -> answers[0]++).showPopwindow(activity.findViewById(android.R.id.content));
		latestPopup().getContentView().findViewById(R.id.paypop_re).performClick();
		// Running 5 seconds of looper time lets any posted or delayed work run, so a second answer
		// would be counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, answers[0]);
	}

	@Test
	public void theLoginTravelsInTheBodyNotInTheUrl() throws Exception
	{
		Jobs.login(Jobs.PHONE);
		String[] seen = {null};
		// Port 0 lets the system pick a free loopback port. The handler records the request URI
		// and body joined by a space.
		HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		own.createContext("/", ex -> {
			seen[0] = ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Status 200 with length -1 sends an empty response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		own.start();
		URLDownloadBuilder.post("http://127.0.0.1:" + own.getAddress().getPort() + "/park/accountInfo_searchBalance_2.html",
				new RequestParams(), "balance", true, RuntimeEnvironment.getApplication(), null);
		Jobs.waitFor(() -> seen[0] != null);
		own.stop(0);
		// The URI carries no query, so the phone and password appear only in the body.
		assertEquals("/park/accountInfo_searchBalance_2.html phoneno=" + Jobs.PHONE + "&password=" + Jobs.PASSWORD, seen[0]);
	}

	@Test
	public void dueIsFeeLessPaidLessCouponAndTooSmallABalanceIsRefused()
	{
		// This phone is account "2", which has no coupon.
		Jobs.login("13900139000");
		ParkServer.Order o = order("2", x -> x.carStatus.equals("CU"));
		// Fee 21.7 less 4 paid less 6 coupon gives about 11.7 due.
		o.feeAmount = 21.7;
		o.payAmount = 4;
		o.couponAmount = 6;
		ParkingRecordActivity records = Jobs.start(ParkingRecordActivity.class, null);
		assertEquals("还需支付：" + (float) due(o) + "元",
				text(group(records, o.orderCode), R.id.recordnow_middleleft_text));
		ChoosePayWayActivity pay = payScreen(records, o);
		// this account has no coupon: the whole due amount stays
		Jobs.waitFor(() -> Jobs.text(pay, R.id.choose_ticket).equals("无"));
		assertEquals((float) due(o) + "元", Jobs.text(pay, R.id.choose_balance));
		double balance = ParkServer.accounts.get(1).balance;
		// The balance is too small, so a toast comes instead of a popup. Neither the balance nor
		// the order status changes.
		assertNull(pay(pay, R.id.choose_pay_balance_re));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(balance, ParkServer.accounts.get(1).balance, 0);
		assertEquals("CU", o.carStatus);
	}

	@Test
	public void aChosenCouponSetsTheAmountAndIsUsed()
	{
		Jobs.login(Jobs.PHONE);
		// a current order at the park whose own 10 yuan coupon covers its due amount
		ParkServer.Order o = order("1", x -> x.carStatus.equals("CU") && x.parkCode.equals("P001") && due(x) > 0 && due(x) <= 10);
		ChoosePayWayActivity pay = payScreen(Jobs.start(ParkingRecordActivity.class, null), o);
		Jobs.waitFor(() -> Jobs.text(pay, R.id.choose_ticket).startsWith("已选择"));
		pay.findViewById(R.id.choose_ticket_re).performClick();
		// The for-result intent is peeked without being removed, so opens can still take it below.
		// It is kept because receiveResult needs it later.
		Intent choose = shadowOf(pay).peekNextStartedActivityForResult().intent;
		ParkingTicketActivity tickets = opens(pay, ParkingTicketActivity.class);
		// the park's usable coupons, the applied one marked
		ListView list = (ListView) tickets.findViewById(R.id.ticket_listview);
		View ten = row(tickets, R.id.ticket_listview, R.id.ticket_item_left_top, "10元停车券");
		// The coupon applied by default sits at position 1 and shows the mark.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ticket_xiaotiao).getVisibility());
		list.performItemClick(ten, list.getPositionForView(ten), 0);
		assertTrue(tickets.isFinishing());
		// Hands the coupon screen's result back by hand, because Robolectric does not deliver it
		// between the two activities.
		shadowOf(pay).receiveResult(choose, Activity.RESULT_OK, shadowOf(tickets).getResultIntent());
		assertEquals("已选择10元优惠劵", Jobs.text(pay, R.id.choose_ticket));
		// A 10-yuan coupon against at most 10 due leaves 0.00.
		assertEquals("0.00元", Jobs.text(pay, R.id.choose_balance));
		double balance = ParkServer.accounts.get(0).balance;
		// The payment succeeds without touching the balance, because nothing is left to pay.
		assertNotNull(pay(pay, R.id.choose_pay_balance_re));
		assertEquals(balance, ParkServer.accounts.get(0).balance, 0);
		assertEquals("CO", o.carStatus);
		assertEquals("IU", coupon(o.couponId).couponUse);
		assertEquals(10, coupon(o.couponId).amount, 0);
	}
}
