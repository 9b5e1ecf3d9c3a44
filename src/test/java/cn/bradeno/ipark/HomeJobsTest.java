/*
 * Exercises the home screen: its map markers and their popups, the route sheet, the nearby parks
 * list and park detail, address search and its history, the side drawer, back-to-exit and the
 * balance screen. openHome feeds a fixed location through system properties, logs in, seeds the
 * server replacement and waits until the map sits on that fix with all 16 markers; closeHome takes
 * the activity down and clears the properties. Markers and popups are found as child views of the
 * MapView, and screens that a tap starts are read back as intents and built by hand.
 */
package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import cn.bradeno.ipark.apphomepage.DrawerFragmentActivity;
import cn.bradeno.ipark.apphomepage.ParkingList;
import cn.bradeno.ipark.intentactivity.CarParkingActivity;
import cn.bradeno.ipark.intentactivity.HomeSearchActivity;
import cn.bradeno.ipark.intentactivity.SouSuoActivity;
import cn.bradeno.ipark.intentactivity.WantBaoActivity;
import cn.bradeno.ipark.models.ParkModel;
import cn.bradeno.ipark.usersetting.AccountBalanceActivity;
import cn.bradeno.ipark.usersetting.MyCarActivity;
import cn.bradeno.ipark.usersetting.ParkingMouthActivity;
import cn.bradeno.ipark.usersetting.ParkingRecordActivity;
import cn.bradeno.ipark.usersetting.ParkingTicketActivity;
import cn.bradeno.ipark.usersetting.SetUpActivity;
import server.ParkServer;

/** The home screen's jobs, from the screen that login opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest
{
	/** The device's fix, a little off the map's default centre. */
	private static final LatLng FIX = new LatLng(31.2330, 121.4740);
	/**
	 * Kept so tests can pause, resume or destroy the home activity and replace it with a new one
	 * that closeHome then tears down.
	 */
	private ActivityController<DrawerFragmentActivity> controller;
	private DrawerFragmentActivity home;
	private MapView map;

	@Before
	public void openHome()
	{
		// Set before the activity is built so its first fix already uses FIX; the string
		// concatenation gives the decimal form, e.g. "31.233" for the latitude.
		System.setProperty("baidu.location.lat", "" + FIX.latitude);
		System.setProperty("baidu.location.lng", "" + FIX.longitude);
		Jobs.login(Jobs.PHONE);
		ParkServer.seed();
		controller = Robolectric.buildActivity(DrawerFragmentActivity.class).setup();
		home = controller.get();
		map = (MapView) home.findViewById(R.id.bmapView);
		// the fix centres the map; the server's 8 parks and the map search's 8 car parks show
		Jobs.waitFor(() -> at(FIX) && markers().size() == 16);
	}

	@After
	public void closeHome()
	{
		// The full pause, stop, destroy run stops the home screen's location and timers before the
		// properties are cleared for the next test.
		controller.pause().stop().destroy();
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
	}

	private boolean at(LatLng p)
	{
		LatLng c = map.getMap().getMapStatus().target;
		// Exact double equality: the map's target has to be the fix itself, not a point near it.
		return c.latitude == p.latitude && c.longitude == p.longitude;
	}

	private List<View> markers()
	{
		List<View> list = new ArrayList<>();
		// Starts at child 2, skipping the first two children, of which child 0 takes empty-map
		// taps; among the rest only ImageViews count, so popup views added later are not taken for
		// markers.
		for (int i = 2; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof ImageView)
				list.add(map.getChildAt(i));
		return list;
	}

	/** Taps each marker in turn and gives the names shown in its popup's view nameId. */
	private List<String> popupNames(int nameId)
	{
		List<String> names = new ArrayList<>();
		for (View marker : markers())
		{
			marker.performClick();
			// Markers whose popup lacks nameId, i.e. the other kind of park, are passed over, so
			// blue and red names are collected separately.
			if (map.findViewById(nameId) != null)
				names.add(text(map, nameId));
		}
		return names;
	}

	/** Taps the marker whose popup shows the name; gives the popup. */
	private View open(String name, int nameId)
	{
		for (View marker : markers())
		{
			marker.performClick();
			// The popup is taken as the map's last child, the view added by the tap just made.
			if (map.findViewById(nameId) != null && name.equals(text(map, nameId)))
				return map.getChildAt(map.getChildCount() - 1);
		}
		// The message is the park's name, so a failure shows which park had no marker.
		throw new AssertionError(name);
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean shown(View popup, int id)
	{
		return popup.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static PopupWindow sheet()
	{
		// Both checks are needed: the latest popup can be an older one already closed, such as a
		// sheet dismissed earlier in the same test.
		Jobs.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the route sheet's Baidu button; gives the route handed to the Baidu Maps app. */
	private static String route(Activity activity)
	{
		PopupWindow sheet = sheet();
		// Tapping Baidu must close the sheet and start an ACTION_VIEW intent whose data string is
		// the route.
		sheet.getContentView().findViewById(R.id.listpop_baidu).performClick();
		assertFalse(sheet.isShowing());
		Intent baidu = Jobs.started(activity);
		assertEquals(Intent.ACTION_VIEW, baidu.getAction());
		return baidu.getDataString();
	}

	@Test
	public void homeMapShowsServerAndSearchParks()
	{
		List<String> blue = popupNames(R.id.hmb_station);
		// The count and the containment check together mean each server park has exactly one
		// marker.
		assertEquals(ParkServer.parks.size(), blue.size());
		for (ParkServer.Park p : ParkServer.parks)
			assertTrue(blue.contains(p.name));
		List<String> red = popupNames(R.id.home_overlay_mei_station);
		// The map search adds 8 car parks with red popups.
		assertEquals(8, red.size());
		assertTrue(red.contains("人民广场停车场") && red.contains("世纪公园停车场"));

		View popup = open("人民广场地下停车库", R.id.hmb_station);
		// Distance, spaces, and price are joined with spaces while the two count fields are joined
		// directly, giving "42/300".
		assertEquals("197m 42/300 5元/小时", text(popup, R.id.hmb_length_data) + " " + text(popup, R.id.hmb_car_firstdata)
				+ text(popup, R.id.hmb_car_seconddata) + " " + text(popup, R.id.hmb_money_data));
		// This park shows both the night view and the monthly view.
		assertTrue(shown(popup, R.id.hmb_ye_view) && shown(popup, R.id.hmb_yue_view));
		// 福州路停车场 offers night rent only
		popup = open("福州路停车场", R.id.hmb_station);
		assertTrue(!shown(popup, R.id.hmb_ye_view) && shown(popup, R.id.hmb_yue_view));
		popup = open("人民广场停车场", R.id.home_overlay_mei_station);
		assertEquals("175m", text(popup, R.id.home_overlay_mei_length_data));
		// a tap on the empty map closes the popup
		map.getChildAt(0).performClick();
		// Clicking child 0, the empty map, removes the open popup from the map.
		assertNull(map.findViewById(R.id.home_overlay_mei_station));

		// the locate button recentres the moved map
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.25, 121.50)));
		home.findViewById(R.id.homepage_location).performClick();
		Jobs.waitFor(() -> at(FIX));
	}

	@Test
	public void leavingHomeStopsItsLocation()
	{
		// left before its map has loaded
		Robolectric.buildActivity(DrawerFragmentActivity.class).create().start().resume().pause().stop().destroy();
		// a paid rental clears the map and restarts the location; leaving stops every fix
		home.sendBroadcast(new Intent("CLEAR_OVERPLAY"));
		Jobs.waitFor(() -> at(FIX));
		controller.pause().stop().destroy();
		// A zero next-task time means the main looper has nothing scheduled, so no further fixes
		// are pending after destroy.
		Jobs.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
		// A fresh controller gives closeHome a live activity to take down.
		controller = Robolectric.buildActivity(DrawerFragmentActivity.class).setup();
	}

	@Test
	public void navigateFromEitherPopup()
	{
		open("人民广场地下停车库", R.id.hmb_station).findViewById(R.id.hmb_daohang_re).performClick();
		// Only the prefix is checked: origin is FIX printed as 31.233,121.474 and destination is
		// the park's coordinates and name.
		assertTrue(route(home).startsWith("baidumap://map/direction?origin=latlng:31.233,121.474|name:我的位置"
				+ "&destination=latlng:31.233687,121.47591|name:人民广场地下停车库&"));

		open("人民广场停车场", R.id.home_overlay_mei_station).findViewById(R.id.home_overlay_mei_daohang_re).performClick();
		// The red popup's route button opens the same sheet; cancel closes it and starts nothing.
		PopupWindow sheet = sheet();
		sheet.getContentView().findViewById(R.id.listpop_cancel).performClick();
		assertFalse(sheet.isShowing());
		assertNull(Jobs.started(home));
	}

	/** Taps 周边车位 until the list holds count parks, and opens it. */
	private ParkingList nearby(int count)
	{
		Intent[] next = new Intent[1];
		Jobs.waitFor(() -> {
			// The click is repeated inside the wait because the list's contents depend on server
			// replies; each click's intent is consumed, so the last one read is checked against
			// count.
			home.findViewById(R.id.homepage_carlist_relative).performClick();
			next[0] = Jobs.started(home);
			return parks(next[0]).size() == count;
		});
		// the extra is copied, as Android does when it starts the activity
		next[0].putExtra("baiduparklist", new ArrayList<>(parks(next[0])));
		return Jobs.start(ParkingList.class, next[0]);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<ParkModel> parks(Intent intent)
	{
		return (ArrayList<ParkModel>) intent.getSerializableExtra("baiduparklist");
	}

	@Test
	public void nearbyListHoldsSearchParksAndServerParksWithin3000mNearestFirst()
	{
		// the map search's 8 car parks and the server's 5 parks within 3000 m (P006 to P008 lie 5 to 8 km away)
		ParkingList list = nearby(13);
		List<ParkModel> parks = parks(list.getIntent());
		List<String> codes = new ArrayList<>();
		double last = 0;
		for (ParkModel p : parks)
		{
			double d = DistanceUtil.getDistance(FIX, new LatLng(Double.parseDouble(p.latitude), Double.parseDouble(p.longitude)));
			// Distances from FIX must never fall from one entry to the next; last starts at 0, so
			// the first entry always passes.
			assertTrue(d >= last);
			last = d;
			// Entries without a parkCode are skipped, so codes lists only the five server parks,
			// in list order.
			if (p.parkCode != null)
				codes.add(p.parkCode);
		}
		assertEquals(List.of("P001", "P002", "P003", "P004", "P005"), codes);

		ListView rows = (ListView) list.findViewById(R.id.carlist_listview);
		// Adapter position 1 holds parks.get(0); the list rows are offset by one, as the item
		// clicks below also use.
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals(parks.get(0).parkName, text(first, R.id.listitem_parking));
		first.findViewById(R.id.listitem_button).performClick();
		assertTrue(route(list).contains("|name:" + parks.get(0).parkName + "&"));
		rows.performItemClick(first, 1, 1);
		Intent detail = Jobs.started(list);
		assertEquals(CarParkingActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(parks.get(0).parkName, ((ParkModel) detail.getSerializableExtra("parkmodel")).parkName);

		// back from the detail, the route button opens one sheet; a paid rental in the detail still closes the list
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		// Counting windows before and after the click shows that returning from the detail does
		// not leave a second route sheet behind.
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager());
		int before = windows.getViews().size();
		first.findViewById(R.id.listitem_button).performClick();
		sheet();
		assertEquals(before + 1, windows.getViews().size());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		// Even while paused, the list must finish on FINISH_PARKLIST.
		list.sendBroadcast(new Intent("FINISH_PARKLIST"));
		Jobs.waitFor(list::isFinishing);
	}

	@Test
	public void nearbyListTakesTheServersAnswerToTheLatestSearch()
	{
		// Locks ParkServer.class while changing the server's shared list, as every test here does
		// for server data.
		synchronized (ParkServer.class)
		{
			// Removes the second seeded park, which the check below expects to be P002.
			ParkServer.parks.remove(1);
		}
		// a move of the map searches again
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2335, 121.4745)));
		for (ParkModel p : parks(nearby(12).getIntent()))
			assertFalse("P002".equals(p.parkCode));
	}

	@Test
	public void parkDetailShowsTheParkAndRentsWithABoundPlateOnly()
	{
		ParkingList list = nearby(13);
		int i = 0;
		// Searches for P001 by code, since list order follows distance, not seed order.
		while (!"P001".equals(parks(list.getIntent()).get(i).parkCode))
			i++;
		((ListView) list.findViewById(R.id.carlist_listview)).performItemClick(null, i + 1, i + 1);
		CarParkingActivity detail = Jobs.start(CarParkingActivity.class, Jobs.started(list));
		View screen = detail.findViewById(android.R.id.content);
		// Title, address, distance with its < prefix, and the two count fields joined, compared in
		// one string.
		assertEquals("人民广场地下停车库 黄浦区人民大道120号 <197m 42/300", text(screen, R.id.cp_title) + " "
				+ text(screen, R.id.cp_where) + " " + text(screen, R.id.cp_length) + " "
				+ text(screen, R.id.cp_two_cardata_one) + text(screen, R.id.cp_two_cardata_two));
		// Monthly price and the night price before and after discount, in one assert.
		assertEquals("400元/月 原30现价20", text(screen, R.id.cp_yue_data) + " " + text(screen, R.id.cp_ye_data));
		detail.findViewById(R.id.cp_daohang_re).performClick();
		assertTrue(route(detail).contains("|name:人民广场地下停车库&"));

		// the rent row offers the account's bound plates; a plate opens the rent order
		detail.findViewById(R.id.cp_baozu_re).performClick();
		ListView plates = (ListView) sheet().getContentView().findViewById(R.id.popbottom_list);
		// Of the four seeded cars only 沪A12345 and 沪B67890 are bound, so the sheet lists 2 plates.
		assertEquals(2, plates.getAdapter().getCount());
		View plate = plates.getAdapter().getView(1, null, plates);
		plate.performClick();
		Intent want = Jobs.started(detail);
		assertEquals(WantBaoActivity.class.getName(), want.getComponent().getClassName());
		// Position 1 is the second bound plate, 沪B67890, passed as wantcar together with the park.
		assertEquals("沪B67890", want.getStringExtra("wantcar"));
		assertEquals("P001", ((ParkModel) want.getSerializableExtra("parkinfo")).parkCode);

		// with no bound plate the sheet asks to bind one
		synchronized (ParkServer.class)
		{
			// With every car marked "NB" the sheet must offer binding instead of plates.
			for (ParkServer.Car c : ParkServer.cars)
				c.bound = "NB";
		}
		detail.findViewById(R.id.cp_baozu_re).performClick();
		Jobs.waitFor(() -> sheet().getContentView().findViewById(R.id.pop_bang_ok) != null);
		sheet().getContentView().findViewById(R.id.pop_bang_ok).performClick();
		// Tapping the bind prompt's OK starts no screen from the detail.
		assertNull(Jobs.started(detail));
	}

	private SouSuoActivity search()
	{
		home.findViewById(R.id.homePage_search_relative).performClick();
		Jobs.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = Jobs.started(home);
		// The search screen receives the current city, 上海市, from the home screen.
		assertEquals("上海市", next.getStringExtra("city"));
		return Jobs.start(SouSuoActivity.class, next);
	}

	@Test
	public void addressSearchSuggestsSavesAndMovesTheMapWithAPin()
	{
		// Clearing the history first makes the saved value exactly one entry after the search.
		RuntimeEnvironment.getApplication().getSharedPreferences("search_history", 0).edit().clear().commit();
		SouSuoActivity search = search();
		AutoCompleteTextView edit = (AutoCompleteTextView) search.findViewById(R.id.search_edit);
		// every name that the map search finds shows, also those where the keyword stands inside
		edit.setText("停车场");
		// All 8 names contain 停车场, wherever it stands inside the name, so all 8 appear as
		// suggestions.
		Jobs.waitFor(() -> edit.getAdapter().getCount() == 8);
		assertEquals("人民广场停车场", edit.getAdapter().getItem(0));
		edit.setText("人民广场停车场");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.isFinishing());
		// The search is saved with a trailing comma, the separator of the history string.
		assertEquals("人民广场停车场,", search.getSharedPreferences("search_history", 0).getString("history", ""));

		// the home screen moves the map to the address and pins it; a tap on the pin does nothing
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		// Handing the search result back to the home screen moves the map to the address, 31.2318,
		// 121.4752.
		shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		Jobs.waitFor(() -> at(new LatLng(31.2318, 121.4752)));
		markers().get(0).performClick();
		// The first marker is now the address pin, which opens no park popup.
		assertNull(map.findViewById(R.id.hmb_station));

		// the history shows it; clear empties it; cancel returns
		search = search();
		// One search was saved, so the history list holds one row; clear then empties the stored
		// string.
		assertEquals(1, ((ListView) search.findViewById(R.id.search_list)).getAdapter().getCount());
		search.findViewById(R.id.clear).performClick();
		assertEquals("", search.getSharedPreferences("search_history", 0).getString("history", ""));
		search = search();
		search.findViewById(R.id.search_quxiao).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void historyShowsTheLatest50Searches()
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("search_history", 0);
		// an empty search, then an address: a row reused from the empty one shows the address
		prefs.edit().putString("history", ",人民广场停车场,").commit();
		ListView list = (ListView) search().findViewById(R.id.search_list);
		// Row 0's view is reused for row 1, so the address row must turn its text and view visible
		// again.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertTrue(shown(row, R.id.hr_text) && shown(row, R.id.hr_view));

		StringBuilder history = new StringBuilder();
		// Writes 51 entries, 地址0 through 地址50.
		for (int i = 0; i <= 50; i++)
			history.append("地址" + i + ",");
		prefs.edit().putString("history", history.toString()).commit();
		SouSuoActivity search = search();
		list = (ListView) search.findViewById(R.id.search_list);
		// Only 50 are shown: 地址0, the oldest, is dropped, so rows 0 to 49 hold 地址1 to 地址50.
		assertEquals(50, list.getAdapter().getCount());
		list.performItemClick(null, 49, 49);
		assertEquals("地址50", Jobs.text(search, R.id.search_edit));
		// After the pick, the saved history also starts at 地址1, so the dropped 地址0 is gone from
		// storage as well.
		assertTrue(prefs.getString("history", "").startsWith("地址1,"));
	}

	/** Waits for the drawer to be open or closed, drawing frames as a screen does so that it slides. */
	private void drawerOpen(boolean open)
	{
		// Drawing the whole window each loop advances the drawer's slide, which otherwise would
		// not progress.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		Jobs.waitFor(() -> {
			home.getWindow().getDecorView().draw(canvas);
			return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START) == open;
		});
	}

	private void drawer()
	{
		home.findViewById(R.id.homepage_people_button).performClick();
		drawerOpen(true);
	}

	/** Taps the drawer row; gives what it starts. */
	private Intent row(int id, Class<?> opens)
	{
		// Clicks the drawer row, waits for the started intent and checks its target class.
		home.findViewById(id).performClick();
		Jobs.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = Jobs.started(home);
		assertEquals(opens.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void drawerShowsTheAccountAndOpensItsScreens()
	{
		drawer();
		// Both values come from the server, so they are waited for together before the rows are
		// used.
		Jobs.waitFor(() -> "500.00元".equals(Jobs.text(home, R.id.item1_account_text))
				&& "已包租".equals(Jobs.text(home, R.id.item3_charter_text)));
		assertEquals("138****8000", Jobs.text(home, R.id.draweradapyer_item0_textview));
		row(R.id.item1_account_relative, AccountBalanceActivity.class);
		row(R.id.item1_ticket_relative, ParkingTicketActivity.class);
		row(R.id.item2_mycar_relative, MyCarActivity.class);
		row(R.id.item2_parkingrecord_relative, ParkingRecordActivity.class);
		row(R.id.item3_charter_relative, ParkingMouthActivity.class);
		row(R.id.item4_aboutus_relative, SetUpActivity.class);
		// the phone row dials the hotline
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = dialer.activityInfo.name = "dialer";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")), dialer);
		home.findViewById(R.id.phone_re).performClick();
		Jobs.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("tel:400-000-0000", Jobs.started(home).getDataString());
		// The header image button closes the drawer.
		home.findViewById(R.id.draweradapyer_item0_imagebutton).performClick();
		drawerOpen(false);

		// without a lease the rentals row opens the rent map
		synchronized (ParkServer.class)
		{
			// With leases cleared, pause and resume reload the drawer, which must then show 未包租.
			ParkServer.leases.clear();
		}
		controller.pause().resume();
		drawer();
		Jobs.waitFor(() -> "未包租".equals(Jobs.text(home, R.id.item3_charter_text)));
		row(R.id.item3_charter_relative, HomeSearchActivity.class);
	}

	@Test
	public void backTwiceWithin2sLeavesTheApp()
	{
		// The same key-down event is sent twice; the first only shows the toast.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// System.exit is turned into an exception here, so that the test run goes on
		SecurityManager before = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission perm) {}

			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try
		{
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reaching this line means the second press did not exit.
			throw new AssertionError("stayed");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			// Restored in finally so later tests run with the previous security manager.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void balanceShowsTheAccountsBalance()
	{
		synchronized (ParkServer.class)
		{
			// The first account's balance is shown with two decimals and 元 in the drawer, and as
			// 123.45 on the balance screen.
			ParkServer.accounts.get(0).balance = 123.45;
		}
		drawer();
		Jobs.waitFor(() -> "123.45元".equals(Jobs.text(home, R.id.item1_account_text)));
		AccountBalanceActivity balance = Jobs.start(AccountBalanceActivity.class,
				row(R.id.item1_account_relative, AccountBalanceActivity.class));
		assertEquals("123.45", Jobs.text(balance, R.id.account_round_num));
		// The back button closes the balance screen.
		balance.findViewById(R.id.account_imagebutton).performClick();
		assertTrue(balance.isFinishing());
	}
}
