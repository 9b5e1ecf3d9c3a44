/*
 * Robolectric tests for renting a space. The flows go from the rent map or the nearby-park list,
 * through the plate sheet, to the month or night order and its payment, and also cover the
 * account's own leases. Each test reseeds ParkServer, logs in a seeded account and drives screens
 * by clicks. Shown texts and created orders are checked against the server's parks, orders, leases
 * and accounts. The helpers at the end chain together: openOrder logs in, waits for the map's
 * markers, taps markers until the popup names the park, taps rent, picks the first plate and waits
 * for the order's fee template. pick drives a popup wheel by a relative number of steps.
 */
package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.intentactivity.ChoosePayWayActivity;
import cn.bradeno.ipark.intentactivity.HomeSearchActivity;
import cn.bradeno.ipark.intentactivity.ParkingStationDetail;
import cn.bradeno.ipark.intentactivity.WantBaoActivity;
import cn.bradeno.ipark.intentactivity.YueYeActivity;
import cn.bradeno.ipark.intentactivity.YueYeCarListActivity;
import cn.bradeno.ipark.models.MNOrderModel;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.timepicker.WheelView;
import cn.bradeno.ipark.usersetting.ParkingMouthActivity;
import cn.bradeno.ipark.utils.config;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import server.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class RentJobsTest
{
	/** The seeded account without a lease; its one bound car is 浙A11111. */
	private static final String NO_LEASE = "13900139000";
	/**
	 * Name that tapPark looks for in the popup. The tests expect the park's code to be P001.
	 */
	private static final String PARK = "人民广场地下停车库";

	@Before
	public void seed()
	{
		// Runs before each test, because tests change balances, leases, parks and order fees on
		// the shared server.
		ParkServer.seed();
	}

	@Test
	public void rentMapShowsRentableParksAndLeadsToTheOrder()
	{
		HomeSearchActivity map = openMap(rentalsRow(NO_LEASE, "未包租"));
		tapPark(map, PARK);
		// parks.get(0) is the P001 entry. Its distance is computed the same way the screen formats
		// it, so both strings match exactly.
		ParkServer.Park p = ParkServer.parks.get(0);
		assertEquals(config.scaledDistance("" + DistanceUtil.getDistance(config.userLatLng, new LatLng(p.lat, p.lng))),
				Jobs.text(map, R.id.sm_length_data));
		assertEquals("25", Jobs.text(map, R.id.sm_car_firstdata));
		assertEquals("/300", Jobs.text(map, R.id.sm_car_seconddata));
		assertEquals("12", Jobs.text(map, R.id.sm_money_data));
		assertEquals("20", Jobs.text(map, R.id.sm_yeshoufei_data));
		assertEquals("400元/月", Jobs.text(map, R.id.sm_yueshoufei_data));
		assertEquals(View.VISIBLE, map.findViewById(R.id.sm_ye_view).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.sm_yue_view).getVisibility());
		// The popup's middle opens the park detail screen, with the park serialized into the
		// intent.
		map.findViewById(R.id.sm_middle_re).performClick();
		Intent detail = Jobs.started(map);
		assertEquals(YueYeActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P001", ((ParkModel) detail.getSerializableExtra("searchparkoverlay")).parkCode);
		map.findViewById(R.id.shmb_baozu_re).performClick();
		// Tapping rent opens the plate sheet. Choosing its first plate starts the order screen
		// with that plate and park.
		Intent order = pickPlate(map);
		assertEquals(WantBaoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("浙A11111", order.getStringExtra("wantcar"));
		assertEquals("P001", ((ParkModel) order.getSerializableExtra("parkinfo")).parkCode);
		map.findViewById(R.id.shome_imagebutton).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void rentMapHidesItsProgressAfterAMoveAndLeavesNoFixComingOnceClosed()
	{
		Jobs.login(NO_LEASE);
		// closed before the map loads
		Robolectric.buildActivity(HomeSearchActivity.class, new Intent()).create().start().resume().pause().stop().destroy();
		ActivityController<HomeSearchActivity> c = Robolectric.buildActivity(HomeSearchActivity.class, new Intent()).setup();
		HomeSearchActivity map = openMap(c);
		ViewGroup view = (ViewGroup) map.findViewById(R.id.sbmapView);
		// P001 is removed under ParkServer's class lock, so no request is served while the list
		// changes.
		synchronized (ParkServer.class)
		{
			ParkServer.parks.remove(0);
		}
		// the locate button moves the map; the parks come again without P001, and the progress hides
		map.findViewById(R.id.shomepage_location).performClick();
		// The eight children of a full map, less P001's marker, give 7.
		Jobs.waitFor(() -> view.getChildCount() == 7);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.ha_biaoji_progressBar).getVisibility());
		// a popup's reset, then the close: no location fix stays due
		map.sendBroadcast(new Intent("HIDE_POPWINDOW"));
		Jobs.waitFor(() -> true);
		c.pause().stop().destroy();
		// A zero duration from getNextScheduledTaskTime means nothing is left queued on the main
		// looper after the close.
		Jobs.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
	}

	@Test
	public void rentableParksListTheNearOnesAndLeadToTheOrder()
	{
		Jobs.login(NO_LEASE);
		HomeSearchActivity map = openMap(new Intent());
		map.findViewById(R.id.shomepage_carlist_relative).performClick();
		// The list screen is started from the intent the map's car-list button produced.
		YueYeCarListActivity list = Jobs.start(YueYeCarListActivity.class, Jobs.started(map));
		ListView rows = (ListView) list.findViewById(R.id.yy_listview);
		// the header row, then P001, P002, P003 and P005, which lie within 3000 m; P006 and P007 farther
		assertEquals(5, rows.getCount());
		Jobs.waitFor(() -> rows.getChildCount() > 1);
		// Child 0 is the header, so child 1 is the first park.
		View first = rows.getChildAt(1);
		assertEquals(PARK, Jobs.text(list, R.id.yy_plate));
		assertEquals("12", Jobs.text(list, R.id.yy_baoyue_data));
		assertEquals("20", Jobs.text(list, R.id.yy_yemoney_data));
		first.findViewById(R.id.yy_item_re).performClick();
		YueYeActivity park = Jobs.start(YueYeActivity.class, Jobs.started(list));
		assertEquals(PARK, Jobs.text(park, R.id.yyp_title));
		assertEquals("室内停车场", Jobs.text(park, R.id.yyp_parkingstation));
		assertEquals("400元/月", Jobs.text(park, R.id.yyp_yuemoney_data));
		park.findViewById(R.id.yyp_button).performClick();
		Intent order = pickPlate(park);
		assertEquals(WantBaoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("P001", ((ParkModel) order.getSerializableExtra("parkinfo")).parkCode);
		// 福州路停车场 offers night rent only: its month fee shows empty
		rows.getChildAt(3).findViewById(R.id.yy_item_re).performClick();
		park = Jobs.start(YueYeActivity.class, Jobs.started(list));
		// Title and month fee are joined with "|", so an empty fee shows as a trailing bar.
		assertEquals("福州路停车场|", Jobs.text(park, R.id.yyp_title) + "|" + Jobs.text(park, R.id.yyp_yuemoney_data));
		// started without a park, the screen opens with its rent button idle
		assertFalse(Jobs.start(YueYeActivity.class, new Intent()).findViewById(R.id.yyp_button).hasOnClickListeners());
	}

	@Test
	public void monthOrderIsCreatedAndPaidFromTheBalanceAsALeaseThenClosesTheScreen()
	{
		WantBaoActivity want = openOrder();
		assertEquals("浙A11111", Jobs.text(want, R.id.want_plate));
		assertEquals(PARK, Jobs.text(want, R.id.want_parking));
		assertEquals("室内停车场", Jobs.text(want, R.id.want_parkingstation));
		// Zero steps keeps the begin date on the wheel's current value, which passes the
		// no-earlier-than-today check.
		pick(want, R.id.want_yue_begindata, R.id.year, 0, R.id.picker_queding);
		// One step on the day wheel selects 90 days.
		pick(want, R.id.want_yue_day, R.id.choosedaies, 1, R.id.choosedaies_queding);
		assertEquals("90", Jobs.text(want, R.id.want_yueday_data));
		assertEquals("1100/月", Jobs.text(want, R.id.want_carstation_leftdata));
		Intent pay = payOrder(want);
		assertEquals("MR", ((MNOrderModel) pay.getSerializableExtra("nmorder")).orderType);
		// the account's balance covers the order; it has no coupon
		ParkServer.accounts.get(1).balance = 1100;
		ChoosePayWayActivity choose = Jobs.start(ChoosePayWayActivity.class, pay);
		Jobs.waitFor(() -> Jobs.text(choose, R.id.choose_ticket).equals("无"));
		choose.findViewById(R.id.choose_pay_balance_re).performClick();
		choose.findViewById(R.id.choose_paybutton).performClick();
		// The pay screen reports RESULT_OK once the balance payment goes through.
		Jobs.waitFor(() -> shadowOf(choose).getResultCode() == Activity.RESULT_OK);
		ParkServer.Lease lease = ParkServer.leases.get(ParkServer.leases.size() - 1);
		// The newest lease must carry the park, the plate and the MR type, and the balance must be
		// fully spent.
		assertEquals("P001|浙A11111|MR|0.0", lease.parkCode + "|" + lease.carNumber + "|" + lease.orderType + "|" + ParkServer.accounts.get(1).balance);
		// Passes the pay result back to the order screen, which then finishes.
		shadowOf(want).receiveResult(pay, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertTrue(want.isFinishing());
	}

	@Test
	public void myRentalsListTheLeasesAndOpenTheirDetail()
	{
		Intent open = rentalsRow(Jobs.PHONE, "已包租");
		// Moves the second lease's end to two days from now, inside the three-day window that
		// shows the mark.
		ParkServer.leases.get(1).toDate = LocalDate.now().plusDays(2) + " 00:00:00";
		ParkingMouthActivity mine = Jobs.start(ParkingMouthActivity.class, open);
		ListView rows = (ListView) mine.findViewById(R.id.parkingcharter_list);
		// Three children: the header and the account's two leases.
		Jobs.waitFor(() -> rows.getChildCount() == 3);
		// only the lease that ends within three days shows its mark
		assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.zulist_bottom_view).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.zulist_bottom_view).getVisibility());
		assertEquals("沪A12345", Jobs.text(mine, R.id.zulist_lefttop_text));
		assertEquals("月租金", Jobs.text(mine, R.id.zulist_zujin_text1));
		assertEquals("400.00元", Jobs.text(mine, R.id.zulist_yezujin));
		assertEquals(PARK, Jobs.text(mine, R.id.zulist_leftbottom_text));
		// a pull shows the server's leases again
		synchronized (ParkServer.class)
		{
			// The lease is removed under ParkServer's class lock, so a pull can only show the list
			// without it.
			ParkServer.leases.remove(1);
		}
		pull(rows);
		Jobs.waitFor(() -> rows.getChildCount() == 2);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ParkingStationDetail detail = Jobs.start(ParkingStationDetail.class, Jobs.started(mine));
		assertEquals(PARK, Jobs.text(detail, R.id.sd_parking));
		// The detail screen shows the seeded lease's validity as start~end dates.
		assertEquals(LocalDate.now().minusDays(5) + "~" + LocalDate.now().plusDays(25),
				Jobs.text(detail, R.id.sd_youxiao_data));
		detail.findViewById(R.id.sd_daohang_re).performClick();
		// The navigation button opens a popup that includes the map app option.
		assertTrue(latestPopup().getContentView().findViewById(R.id.listpop_baidu).isShown());
		mine.findViewById(R.id.parkingcharter_sousuo).performClick();
		// The search button leads back to the rent map.
		assertEquals(HomeSearchActivity.class.getName(), Jobs.started(mine).getComponent().getClassName());
	}

	@Test
	public void datesBeforeTheirBoundGiveTheirToasts()
	{
		WantBaoActivity want = openOrder();
		// One step back on the year wheel puts the start date before today, which triggers its
		// toast.
		pick(want, R.id.want_yue_begindata, R.id.year, -1, R.id.picker_queding);
		assertEquals("起始日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		pick(want, R.id.want_yue_day, R.id.choosedaies, 0, R.id.choosedaies_queding);
		want.findViewById(R.id.want_pay).performClick();
		// The rejected start date was not kept, so paying reports that the start time is invalid.
		assertEquals("请输入正确的起始时间", ShadowToast.getTextOfLatestToast());
		// Switches to the night tab, whose end date has its own check.
		want.findViewById(R.id.want_left_button).performClick();
		pick(want, R.id.want_ye_day, R.id.year, -1, R.id.picker_queding);
		assertEquals("结束日期不能小于起始日期", ShadowToast.getTextOfLatestToast());
		want.findViewById(R.id.want_pay).performClick();
		assertEquals("请输入正确的结束时间", ShadowToast.getTextOfLatestToast());
		// an end next year, then a start a year after it
		pick(want, R.id.want_ye_day, R.id.year, 2, R.id.picker_queding);
		pick(want, R.id.want_ye_begindata, R.id.year, 2, R.id.picker_queding);
		// A start later than the chosen end still fails on the end date.
		want.findViewById(R.id.want_pay).performClick();
		assertEquals("请输入正确的结束时间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payWithAChoiceMissingGivesItsToast()
	{
		WantBaoActivity want = openOrder();
		// The month tab refuses to pay until a number of days is chosen.
		want.findViewById(R.id.want_pay).performClick();
		assertEquals("请选择天数", ShadowToast.getTextOfLatestToast());
		want.findViewById(R.id.want_left_button).performClick();
		want.findViewById(R.id.want_pay).performClick();
		// The night tab refuses to pay until a time slot is chosen.
		assertEquals("请选择时段", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nightFeeFollowsTheSlotAndTheOrderCarriesItForEachNight()
	{
		WantBaoActivity want = openOrder();
		want.findViewById(R.id.want_left_button).performClick();
		// One step on the year wheel moves the night end date one year on.
		pick(want, R.id.want_ye_day, R.id.year, 1, R.id.picker_queding);
		// Slot 1 is the overnight slot, which carries its own night price.
		pick(want, R.id.want_ye_choose, R.id.choosetimeduan, 1, R.id.choosetime_queding);
		assertEquals("22:00~06:00", Jobs.text(want, R.id.want_yechoose_data));
		assertEquals("15/夜", Jobs.text(want, R.id.want_carstation_leftdata));
		// the month tab shows the month fee again
		want.findViewById(R.id.want_right_button).performClick();
		assertEquals("400/月", Jobs.text(want, R.id.want_carstation_leftdata));
		want.findViewById(R.id.want_left_button).performClick();
		// The end date is shown without zero padding, hence the single-letter month and day in the
		// pattern.
		LocalDate end = LocalDate.parse(Jobs.text(want, R.id.want_yeover_data), DateTimeFormatter.ofPattern("yyyy-M-d"));
		// Both today and the end date count as nights. For example, today to tomorrow gives 2.
		long nights = ChronoUnit.DAYS.between(LocalDate.now(), end) + 1;
		MNOrderModel order = (MNOrderModel) payOrder(want).getSerializableExtra("nmorder");
		assertEquals("NR", order.orderType);
		// The fee must equal the night price times the number of nights.
		assertEquals(15.0 * nights, Double.parseDouble(order.feeAmount), 0.001);
	}

	// ---------------------------------------------------------------- steps

	/** Logs in, waits for the drawer's rentals row to show the lease state, taps it and gives the screen it opens. */
	private static Intent rentalsRow(String phone, String state)
	{
		Jobs.login(phone);
		DrawerFragmentActivity home = Jobs.start(DrawerFragmentActivity.class, new Intent());
		// The text view may not exist until the drawer is built, so the wait checks for null
		// before reading it.
		Jobs.waitFor(() -> home.findViewById(R.id.item3_charter_text) != null
				&& Jobs.text(home, R.id.item3_charter_text).equals(state));
		home.findViewById(R.id.item3_charter_relative).performClick();
		Intent[] started = new Intent[1];
		// The click may start the next screen only after the lease state is known, so this waits
		// for the started intent.
		Jobs.waitFor(() -> (started[0] = Jobs.started(home)) != null);
		return started[0];
	}

	/** The rent map, once the rentable parks show. */
	private static HomeSearchActivity openMap(Intent intent)
	{
		// setup runs the activity through create, start and resume before the markers are awaited.
		return openMap(Robolectric.buildActivity(HomeSearchActivity.class, intent).setup());
	}

	private static HomeSearchActivity openMap(ActivityController<HomeSearchActivity> controller)
	{
		HomeSearchActivity map = controller.get();
		ViewGroup view = (ViewGroup) map.findViewById(R.id.sbmapView);
		// the map surface, the logo and the six rentable parks' markers
		Jobs.waitFor(() -> view.getChildCount() == 8);
		return map;
	}

	/** Taps the markers until the popup shows the park. */
	private static void tapPark(HomeSearchActivity map, String park)
	{
		ViewGroup view = (ViewGroup) map.findViewById(R.id.sbmapView);
		// Starts at child 2 to skip the map surface and logo. If the park never shows, getChildAt
		// runs past the end and the click throws.
		for (int i = 2; map.findViewById(R.id.sm_station) == null || !Jobs.text(map, R.id.sm_station).equals(park); i++)
			view.getChildAt(i).performClick();
	}

	/** The rent order as the plate sheet opens it for P001, its templates loaded. */
	private static WantBaoActivity openOrder()
	{
		Jobs.login(NO_LEASE);
		HomeSearchActivity map = openMap(new Intent());
		tapPark(map, PARK);
		map.findViewById(R.id.shmb_baozu_re).performClick();
		WantBaoActivity want = Jobs.start(WantBaoActivity.class, pickPlate(map));
		Jobs.waitFor(() -> Jobs.text(want, R.id.want_carstation_leftdata).equals("400/月"));
		return want;
	}

	/** Waits for the plate sheet, taps its first plate and gives the screen it opens. */
	private static Intent pickPlate(Activity activity)
	{
		// Waits until the plate sheet is both showing and filled, because the plates arrive from
		// the server.
		Jobs.waitFor(() -> latestPopup() != null && latestPopup().isShowing()
				&& ((ViewGroup) latestPopup().getContentView().findViewById(R.id.popbottom_list)).getChildCount() > 0);
		((ViewGroup) latestPopup().getContentView().findViewById(R.id.popbottom_list)).getChildAt(0)
				.findViewById(R.id.bp_item_text).performClick();
		// Returns the intent that the plate tap started.
		return Jobs.started(activity);
	}

	/** Opens a picker by its row, turns its wheel by the steps and taps the button. */
	private static void pick(Activity activity, int row, int wheel, int steps, int button)
	{
		activity.findViewById(row).performClick();
		// The picker just opened is the latest popup, so its wheel and button are looked up there.
		View pop = latestPopup().getContentView();
		WheelView w = (WheelView) pop.findViewById(wheel);
		// The step is relative to the current item, so negative steps move the wheel back.
		w.setCurrentItem(w.getCurrentItem() + steps);
		pop.findViewById(button).performClick();
	}

	/** Taps pay and waits for the payment screen that the created order opens. */
	private static Intent payOrder(WantBaoActivity want)
	{
		want.findViewById(R.id.want_pay).performClick();
		Intent[] started = new Intent[1];
		Jobs.waitFor(() -> (started[0] = Jobs.started(want)) != null);
		MNOrderModel order = (MNOrderModel) started[0].getSerializableExtra("nmorder");
		// The server's newest order must match the intent's order code and fee, which shows that
		// the order was created on the server.
		ParkServer.Order held = ParkServer.orders.get(ParkServer.orders.size() - 1);
		assertEquals(order.orderCode, held.orderCode);
		assertEquals(held.feeAmount, Double.parseDouble(order.feeAmount), 0.001);
		return started[0];
	}

	private static PopupWindow latestPopup()
	{
		// The most recent popup shown in the application, or null before any.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(ListView list)
	{
		long t = SystemClock.uptimeMillis();
		// Goes through dispatchTouchEvent instead of onTouchEvent, so the list's touch dispatch
		// and any attached listeners see a 590-pixel drag from near its top over 200 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}
