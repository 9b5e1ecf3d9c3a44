package cn.bradeno.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
import cn.bradeno.ipark.utils.config;
import server.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest
{
	/** The device's fix in these tests, a little off the map's default centre. */
	private static final LatLng FIX = new LatLng(31.2330, 121.4740);
	private DrawerFragmentActivity home;
	private MapView map;

	@Before
	public void openHome()
	{
		System.setProperty("baidu.location.lat", "" + FIX.latitude);
		System.setProperty("baidu.location.lng", "" + FIX.longitude);
		Jobs.login(Jobs.PHONE);
		ParkServer.seed();
		home = Jobs.start(DrawerFragmentActivity.class, new Intent());
		map = (MapView) home.findViewById(R.id.bmapView);
		// the fix centres the map, and the server's 8 parks and the map search's 8 car parks show
		Jobs.waitFor(() -> FIX.equals(map.getMap().getMapStatus().target) && markers().size() == 16);
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
	}

	private List<View> markers()
	{
		List<View> list = new ArrayList<>();
		for (int i = 2; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof ImageView)
				list.add(map.getChildAt(i));
		return list;
	}

	/** Taps each marker and gives the names that its popup of the given kind shows. */
	private List<String> popupNames(int nameId)
	{
		List<String> names = new ArrayList<>();
		for (View marker : markers())
		{
			marker.performClick();
			TextView name = (TextView) map.findViewById(nameId);
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	/** Taps the marker whose popup shows the name. */
	private View open(String name)
	{
		for (View marker : markers())
		{
			marker.performClick();
			View popup = map.getChildAt(map.getChildCount() - 1);
			TextView shown = (TextView) popup.findViewById(R.id.hmb_station);
			if (shown == null)
				shown = (TextView) popup.findViewById(R.id.home_overlay_mei_station);
			if (name.equals(shown.getText().toString()))
				return popup;
		}
		throw new AssertionError(name);
	}

	private static boolean shown(View popup, int id)
	{
		return popup.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static PopupWindow sheet()
	{
		Jobs.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the route sheet's Baidu button and gives the route handed to the Baidu Maps app. */
	private static String route(Activity activity)
	{
		PopupWindow sheet = sheet();
		sheet.getContentView().findViewById(R.id.listpop_baidu).performClick();
		assertFalse(sheet.isShowing());
		Intent baidu = Jobs.started(activity);
		assertEquals(Intent.ACTION_VIEW, baidu.getAction());
		return baidu.getDataString();
	}

	private static String from(LatLng p)
	{
		return "latlng:" + p.latitude + "," + p.longitude + "|";
	}

	@Test
	public void homeMapShowsServerAndSearchParks()
	{
		List<String> blue = popupNames(R.id.hmb_station);
		List<String> red = popupNames(R.id.home_overlay_mei_station);
		assertEquals(8, blue.size());
		for (ParkServer.Park p : ParkServer.parks)
			assertTrue(blue.contains(p.name));
		assertEquals(8, red.size());
		assertTrue(red.contains("人民广场停车场") && red.contains("世纪公园停车场"));

		View popup = open("人民广场地下停车库");
		assertEquals("42", ((TextView) popup.findViewById(R.id.hmb_car_firstdata)).getText().toString());
		assertEquals("/300", ((TextView) popup.findViewById(R.id.hmb_car_seconddata)).getText().toString());
		assertEquals("5元/小时", ((TextView) popup.findViewById(R.id.hmb_money_data)).getText().toString());
		assertEquals("306m", ((TextView) popup.findViewById(R.id.hmb_length_data)).getText().toString());
		assertTrue(shown(popup, R.id.hmb_ye_view) && shown(popup, R.id.hmb_yue_view));
		// 福州路停车场 offers night rent only, 南京东路停车场 month rent only
		popup = open("福州路停车场");
		assertTrue(!shown(popup, R.id.hmb_ye_view) && shown(popup, R.id.hmb_yue_view));
		popup = open("人民广场停车场");
		assertEquals("173m", ((TextView) popup.findViewById(R.id.home_overlay_mei_length_data)).getText().toString());

		// a tap on the empty map closes the popup
		map.getChildAt(0).performClick();
		assertNull(map.findViewById(R.id.home_overlay_mei_station));

		// the locate button recentres the moved map
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.25, 121.50)));
		home.findViewById(R.id.homepage_location).performClick();
		Jobs.waitFor(() -> FIX.equals(map.getMap().getMapStatus().target));
	}

	@Test
	public void navigateFromEitherPopup()
	{
		open("人民广场地下停车库").findViewById(R.id.hmb_daohang_re).performClick();
		String uri = route(home);
		assertTrue(uri, uri.startsWith("baidumap://map/direction?origin=" + from(FIX) + "name:我的位置&destination="
				+ "latlng:31.233687,121.47591|name:人民广场地下停车库"));

		open("人民广场停车场").findViewById(R.id.home_overlay_mei_daohang_re).performClick();
		PopupWindow sheet = sheet();
		sheet.getContentView().findViewById(R.id.listpop_cancel).performClick();
		assertFalse(sheet.isShowing());
		assertNull(Jobs.started(home));
	}

	/** Taps 周边车位 until the list holds the server's answer too, and opens it. */
	private ParkingList nearby()
	{
		Intent[] next = new Intent[1];
		Jobs.waitFor(() -> {
			home.findViewById(R.id.homepage_carlist_relative).performClick();
			next[0] = Jobs.started(home);
			return ((ArrayList<?>) next[0].getSerializableExtra("baiduparklist")).size() == 13;
		});
		return Jobs.start(ParkingList.class, next[0]);
	}

	private static ListView rows(ParkingList list)
	{
		return (ListView) list.findViewById(R.id.carlist_listview);
	}

	@Test
	public void nearbyListHoldsSearchParksAndServerParksWithin3000mNearestFirst()
	{
		ParkingList list = nearby();
		ArrayList<ParkModel> parks = (ArrayList<ParkModel>) list.getIntent().getSerializableExtra("baiduparklist");
		List<String> codes = new ArrayList<>();
		double last = 0;
		for (ParkModel p : parks)
		{
			double d = DistanceUtil.getDistance(FIX, new LatLng(Double.parseDouble(p.latitude), Double.parseDouble(p.longitude)));
			assertTrue(d >= last);
			last = d;
			if (p.parkCode != null)
				codes.add(p.parkCode);
		}
		// P006 to P008 lie 5 to 8 km away
		assertEquals(List.of("P001", "P003", "P002", "P005", "P004"), codes);
		ListView rows = rows(list);
		assertEquals(14, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals(parks.get(0).parkName, ((TextView) first.findViewById(R.id.listitem_parking)).getText().toString());

		// a row's 导航 opens the route sheet for that park
		first.findViewById(R.id.listitem_button).performClick();
		assertTrue(route(list).contains("name:" + parks.get(0).parkName + "&"));
		// a row opens the park's detail
		rows.performItemClick(first, 1, 1);
		Intent detail = Jobs.started(list);
		assertEquals(CarParkingActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(parks.get(0).parkName, ((ParkModel) detail.getSerializableExtra("parkmodel")).parkName);
	}

	private CarParkingActivity detail(String code)
	{
		ParkingList list = nearby();
		ArrayList<ParkModel> parks = (ArrayList<ParkModel>) list.getIntent().getSerializableExtra("baiduparklist");
		int i = 0;
		while (!code.equals(parks.get(i).parkCode))
			i++;
		rows(list).performItemClick(null, i + 1, i + 1);
		return Jobs.start(CarParkingActivity.class, Jobs.started(list));
	}

	@Test
	public void parkDetailShowsTheParkAndRentsWithABoundPlate()
	{
		CarParkingActivity detail = detail("P001");
		assertEquals("人民广场地下停车库", Jobs.text(detail, R.id.cp_title));
		assertEquals("黄浦区人民大道120号", Jobs.text(detail, R.id.cp_where));
		assertEquals("<306m", Jobs.text(detail, R.id.cp_length));
		assertEquals("42", Jobs.text(detail, R.id.cp_two_cardata_one));
		assertEquals("/300", Jobs.text(detail, R.id.cp_two_cardata_two));
		assertEquals("400元/月", Jobs.text(detail, R.id.cp_yue_data));
		assertEquals("原30现价20", Jobs.text(detail, R.id.cp_ye_data));
		assertEquals("7元/小时", Jobs.text(detail, R.id.cp_time_two_data));

		detail.findViewById(R.id.cp_daohang_re).performClick();
		assertTrue(route(detail).contains("|name:人民广场地下停车库&"));

		// the rent row offers the account's bound plates; a plate opens the rent order
		detail.findViewById(R.id.cp_baozu_re).performClick();
		ListView plates = (ListView) sheet().getContentView().findViewById(R.id.popbottom_list);
		assertEquals(2, plates.getAdapter().getCount());
		View plate = plates.getAdapter().getView(1, null, plates);
		assertEquals("沪B67890", ((TextView) plate).getText().toString());
		plate.performClick();
		Intent want = Jobs.started(detail);
		assertEquals(WantBaoActivity.class.getName(), want.getComponent().getClassName());
		assertEquals("沪B67890", want.getStringExtra("wantcar"));
		assertEquals("P001", ((ParkModel) want.getSerializableExtra("parkinfo")).parkCode);
	}

	@Test
	public void rentWithoutABoundPlateAsksToBindOne()
	{
		for (ParkServer.Car c : ParkServer.cars)
			c.bound = "NB";
		CarParkingActivity detail = detail("P001");
		detail.findViewById(R.id.cp_baozu_re).performClick();
		PopupWindow sheet = sheet();
		assertTrue(Jobs.text(detail, R.id.cp_title).length() > 0);
		sheet.getContentView().findViewById(R.id.pop_bang_ok).performClick();
		assertFalse(sheet.isShowing());
		assertNull(Jobs.started(detail));
	}

	private SouSuoActivity search()
	{
		home.findViewById(R.id.homePage_search_relative).performClick();
		Intent[] next = new Intent[1];
		Jobs.waitFor(() -> (next[0] = Jobs.started(home)) != null);
		assertEquals("上海市", next[0].getStringExtra("city"));
		return Jobs.start(SouSuoActivity.class, next[0]);
	}

	@Test
	public void addressSearchSuggestsSavesAndMovesTheMapWithAPin()
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("search_history", 0).edit().clear().commit();
		SouSuoActivity search = search();
		TextView edit = (TextView) search.findViewById(R.id.search_edit);
		edit.setText("人民广场");
		ListView history = (ListView) search.findViewById(R.id.search_list);
		Jobs.waitFor(() -> ((android.widget.AutoCompleteTextView) edit).getAdapter().getCount() == 1);
		assertEquals("人民广场停车场", ((android.widget.AutoCompleteTextView) edit).getAdapter().getItem(0));
		edit.setText("人民广场停车场");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.isFinishing());
		assertEquals("人民广场停车场,", search.getSharedPreferences("search_history", 0).getString("history", ""));

		// the home screen moves the map to the address and pins it; a tap on the pin does nothing
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		LatLng place = new LatLng(31.2318, 121.4752);
		Jobs.waitFor(() -> place.equals(map.getMap().getMapStatus().target));
		View pin = markers().get(0);
		pin.performClick();
		assertEquals(pin, map.getChildAt(map.getChildCount() - 1) instanceof ImageView ? pin : null);

		// the history shows it; clear empties it; cancel returns
		search = search();
		history = (ListView) search.findViewById(R.id.search_list);
		assertEquals(1, history.getAdapter().getCount());
		search.findViewById(R.id.clear).performClick();
		assertEquals("", search.getSharedPreferences("search_history", 0).getString("history", ""));
		search = search();
		search.findViewById(R.id.search_quxiao).performClick();
		assertTrue(search.isFinishing());
	}

	private ListView drawer()
	{
		home.findViewById(R.id.homepage_people_button).performClick();
		ListView list = (ListView) home.findViewById(R.id.left_drawer);
		Jobs.waitFor(() -> ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(list));
		return list;
	}

	private void row(int id, Class<?> opens)
	{
		Jobs.waitFor(() -> home.findViewById(id) != null);
		home.findViewById(id).performClick();
		Intent[] next = new Intent[1];
		Jobs.waitFor(() -> (next[0] = Jobs.started(home)) != null);
		assertEquals(opens.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void drawerShowsTheAccountAndOpensItsScreens()
	{
		ListView list = drawer();
		Jobs.waitFor(() -> "500.00元".equals(Jobs.text(home, R.id.item1_account_text))
				&& "已包租".equals(Jobs.text(home, R.id.item3_charter_text)));
		assertEquals("138****8000", Jobs.text(home, R.id.draweradapyer_item0_textview));
		row(R.id.item1_account_relative, AccountBalanceActivity.class);
		row(R.id.item1_ticket_relative, ParkingTicketActivity.class);
		row(R.id.item2_mycar_relative, MyCarActivity.class);
		row(R.id.item2_parkingrecord_relative, ParkingRecordActivity.class);
		row(R.id.item3_charter_relative, ParkingMouthActivity.class);
		row(R.id.item4_aboutus_relative, SetUpActivity.class);

		Intent dial = new Intent(Intent.ACTION_DIAL);
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new android.content.pm.ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "Dialer";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:400-000-0000")), dialer);
		home.findViewById(R.id.phone_re).performClick();
		Intent[] next = new Intent[1];
		Jobs.waitFor(() -> (next[0] = Jobs.started(home)) != null);
		assertEquals("tel:400-000-0000", next[0].getDataString());

		home.findViewById(R.id.draweradapyer_item0_imagebutton).performClick();
		Jobs.waitFor(() -> !((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerVisible(list));
	}

	@Test
	public void rentalsRowWithoutALeaseOpensTheRentMap()
	{
		Jobs.login("13900139000");
		home = Jobs.start(DrawerFragmentActivity.class, new Intent());
		drawer();
		Jobs.waitFor(() -> "10.00元".equals(Jobs.text(home, R.id.item1_account_text))
				&& "未包租".equals(Jobs.text(home, R.id.item3_charter_text)));
		row(R.id.item3_charter_relative, HomeSearchActivity.class);
	}

	@Test
	public void backTwiceWithin2sLeavesTheApp()
	{
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			throw new AssertionError("stayed");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			System.setSecurityManager(before);
		}
	}

	@Test
	public void balanceShowsTheAccountsBalance()
	{
		drawer();
		row(R.id.item1_account_relative, AccountBalanceActivity.class);
		AccountBalanceActivity balance = Jobs.start(AccountBalanceActivity.class, new Intent());
		assertEquals("500.00", Jobs.text(balance, R.id.account_round_num));
		balance.findViewById(R.id.account_imagebutton).performClick();
		assertTrue(balance.isFinishing());
	}
}
