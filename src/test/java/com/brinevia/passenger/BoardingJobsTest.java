/*
 * Drives the app through its screens against the local StubServer. buyerWithTicket logs in and
 * makes sure a paid ticket exists, carTab opens the tab with the ticket list, and ticketRow waits
 * for that ticket's row. Each test then checks one part: the QR ticket popup and load more, login
 * and logout, the seat map's stops and polled driver marker, or the GPS upload service feeding
 * that marker. Waits go through AppHost.waitFor because server answers arrive on other threads.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.brinevia.common.APPConfig;
import com.brinevia.passenger.bean.SeatInfo;
import com.brinevia.passenger.ui.activites.BusLineDetailMapActivity;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForSeatActivity;
import com.brinevia.passenger.ui.activites.LoginActivity;
import com.brinevia.passenger.ui.activites.TabActivity;
import com.brinevia.passenger.ui.component.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J10 boarding tickets, J11 live bus, S2 GPS upload service. Tickets need a paid order, and only
 * the seeded user 13800000000 has wallet money (200 yuan, shared with other test classes): each
 * run of this class buys one day of SP1001 07:30 (8 yuan) through the app, once.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardingJobsTest {
	private static final String BUYER = "13800000000";
	/**
	 * Static, so it is shared by every test of this class in the JVM; later tests reuse the order
	 * the first test paid for.
	 */
	private static boolean bought;

	@Before
	public void setUp() throws Exception {
		// Starts the stub server on first use and points the app's server properties at it.
		AppHost.server();
		// Clears APPConfig.UserData so no user from an earlier test carries over.
		APPConfig.UserData = null;
	}


	/** Logs the buyer in and, once per run, buys one day as the app does (buy, day, lock, wallet pay). */
	private static void buyerWithTicket() throws Exception {
		// Logs in on every call, even when the ticket is already bought, because setUp cleared the
		// user.
		AppHost.login(BUYER);
		if (bought) {
			return;
		}
		// data_1 and data_2 give the line SP1001 and the 07:30 run that the map screen loads.
		Activity map = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BusLineDetailMapActivity.class)
				.putExtra("data_1", "SP1001").putExtra("data_2", "07:30"));
		View calendar = AppHost.buyCalendar(map);
		AppHost.pickDays(calendar, 1);
		calendar.findViewById(R.id.btn_pay).performClick();
		// The pay screen starts only after the server answers the order, so the test waits before
		// following it.
		AppHost.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		Activity pay = AppHost.next(map);
		// The price text fills once the order details arrive; paying before that would find the
		// screen empty.
		AppHost.waitFor(() -> ((TextView) pay.findViewById(R.id.tv_price)).length() > 0);
		((RadioButton) pay.findViewById(R.id.rb_mibus_money)).setChecked(true);
		pay.findViewById(R.id.btn_pay).performClick();
		// The pay screen finishes after a successful wallet payment.
		AppHost.waitFor(pay::isFinishing);
		// Set only after payment finished; a failure throws first, so the next test tries to buy
		// again.
		bought = true;
	}

	private static TabActivity carTab() throws Exception {
		TabActivity tab = AppHost.launch();
		tab.findViewById(R.id.rb_loadcar).performClick();
		// The short idle runs the tab switch; the long one lets the fragment's delayed posts and
		// list load run.
		AppHost.idleFor(10);
		AppHost.idleFor(3000);
		return tab;
	}

	private static ListView carList(TabActivity tab) {
		// The car fragment is found by its tag "car" in the tab activity's fragment manager.
		return tab.getSupportFragmentManager().findFragmentByTag("car").getView().findViewById(R.id.listview);
	}

	/** The on-screen row of the first ticket on line B101 (SP1001), once the list has it. */
	private static View ticketRow(TabActivity tab) throws Exception {
		ListView list = carList(tab);
		View[] row = new View[1];
		// Only laid-out children are checked: child i maps to adapter position
		// getFirstVisiblePosition() + i, which counts header rows.
		AppHost.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
				if (item instanceof SeatInfo && "B101".equals(((SeatInfo) item).getSchCode())) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	/** Scrolls the list to its end and stops, as a person does to load more. */
	private static void loadMore(ListView list) {
		// The list gets a real size and layout so getLastVisiblePosition reports its last row,
		// which RefreshLayout's canLoad compares with getCount() - 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		// Takes the listener RefreshLayout.setChildView installed and tells it the scroll went
		// idle, as the end of a real fling would.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Returns the marker drawn with the driver icon, or null until a poll has placed one.
	 */
	private static Marker driverMarker(BaiduMap map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == R.mipmap.icon_driver) {
				return (Marker) o;
			}
		}
		return null;
	}

	@Test
	public void j10_carTabListsTicketAndOpensQrTicket() throws Exception {
		buyerWithTicket();
		TabActivity tab = carTab();
		View row = ticketRow(tab);
		assertTrue(AppHost.texts(row).containsAll(java.util.Arrays.asList("07:30始发", "北站公交总站", "会展中心", "检票")));

		// Checks the ticket popup: run and stops, a date of two digits, slash, two digits, four
		// one-character code fields and a QR bitmap.
		row.findViewById(R.id.btn_check_t).performClick();
		PopupWindow ticket = AppHost.latestPopup();
		View content = ticket.getContentView();
		assertTrue(ticket.isShowing());
		assertEquals("07:30始发 北站公交总站 至 会展中心", ((TextView) content.findViewById(R.id.tv_time)).getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.tv_date)).getText().toString().matches("\\d\\d/\\d\\d"));
		for (int id : new int[]{R.id.tv_code1, R.id.tv_code2, R.id.tv_code3, R.id.tv_code4}) {
			assertEquals(1, ((TextView) content.findViewById(id)).length());
		}
		assertNotNull(((BitmapDrawable) ((ImageView) content.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
		TextView date = content.findViewById(R.id.tv_date);
		// The date's colour changes over time; a colour is read after settling and the test waits
		// until it differs.
		AppHost.settle(100);
		int before = date.getCurrentTextColor();
		AppHost.waitFor(() -> date.getCurrentTextColor() != before);

		content.findViewById(R.id.iv_close).performClick();
		assertFalse(ticket.isShowing());

		// Load more at the bottom of the list asks again and shows the same tickets once.
		ListView list = carList(tab);
		// getCount includes the list's header and footer rows.
		int found = list.getAdapter().getCount();
		ListAdapter shown = list.getAdapter();
		loadMore(list);
		AppHost.idleFor(2000);
		// A new adapter object means the second answer was applied; an equal count means no ticket
		// was added twice.
		AppHost.waitFor(() -> list.getAdapter() != shown);
		assertEquals(found, list.getAdapter().getCount());
	}

	@Test
	public void j10_loginBroadcastLoadsTicketsAndLogoutClearsThem() throws Exception {
		buyerWithTicket();
		// Logged out, opening the car tab starts LoginActivity.
		APPConfig.logout(RuntimeEnvironment.getApplication());
		TabActivity tab = carTab();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		// After login the list fills in the tab that is already open.
		AppHost.login(BUYER);
		ticketRow(tab);
		// Load more after the login spins the footer that the list shows.
		loadMore(carList(tab));
		// The footer's progress bar is visible while the load runs.
		View spinner = carList(tab).findViewById(R.id.load_progress_bar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		AppHost.idleFor(2000);
		// It is hidden again once the load's answer is in.
		AppHost.waitFor(() -> spinner.getVisibility() == View.GONE);

		tab.findViewById(R.id.rb_mine).performClick();
		AppHost.idleFor(10);
		// This view opens the settings screen; its logout button brings a dialog whose btn_sign
		// confirms.
		tab.findViewById(R.id.my_logout).performClick();
		Activity settings = AppHost.next(tab);
		settings.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign).performClick();
		AppHost.idleFor(100);
		ListView list = carList(tab);
		// No ticket rows are left once header and footer rows are taken off.
		assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void j11_viewStopsShowsLineStopsAndPolledDriver() throws Exception {
		buyerWithTicket();
		TabActivity tab = carTab();
		ticketRow(tab).findViewById(R.id.tv_view_map).performClick();
		BusLineDetailMapForSeatActivity seat = AppHost.next(tab);
		BaiduMap map = ((MapView) seat.findViewById(R.id.mapView)).getMap();
		// The route's Polyline is drawn only after the stops arrive, so both it and the bus number
		// are awaited.
		AppHost.waitFor(() -> ((TextView) seat.findViewById(R.id.tv_bus_number)).length() > 0
				&& map.getOverlays().stream().anyMatch(o -> o instanceof Polyline));
		assertEquals("B101", ((TextView) seat.findViewById(R.id.tv_bus_number)).getText().toString());
		assertEquals("北站公交总站", ((TextView) seat.findViewById(R.id.tv_start)).getText().toString());

		// The first Marker overlay is taken as the first stop, whose info window names the start
		// stop.
		Marker firstStop = (Marker) map.getOverlays().stream().filter(o -> o instanceof Marker).findFirst().get();
		map.performMarkerClick(firstStop);
		assertTrue(AppHost.texts(map.getInfoWindow().getBitmapDescriptor().getView()).contains("北站公交总站"));

		// The driver poll is posted with a delay; four seconds of looper time let its first run
		// happen.
		AppHost.idleFor(4000);
		AppHost.waitFor(() -> driverMarker(map) != null);
		Marker driver = driverMarker(map);
		map.performMarkerClick(driver);
		assertEquals(java.util.Arrays.asList("粤B·D1023", "王师傅"),
				AppHost.texts(map.getInfoWindow().getBitmapDescriptor().getView()));

		// After another ten seconds a new marker object replaces the old one, showing the poll
		// redrew the driver.
		AppHost.idleFor(10000);
		AppHost.waitFor(() -> driverMarker(map) != driver);
		assertNotNull(driverMarker(map));
	}

	@Test
	public void j11_seatMapDestroyedWithoutFinishingStopsPolling() throws Exception {
		buyerWithTicket();
		TabActivity tab = carTab();
		ticketRow(tab).findViewById(R.id.tv_view_map).performClick();
		ActivityController<BusLineDetailMapForSeatActivity> seat = Robolectric.buildActivity(
				BusLineDetailMapForSeatActivity.class, shadowOf(tab).getNextStartedActivity()).setup();
		AppHost.waitFor(() -> ((TextView) seat.get().findViewById(R.id.tv_bus_number)).length() > 0);
		// driverHandler is read by reflection so the test can look at its queue after teardown.
		Handler poll = ReflectionHelpers.getField(seat.get(), "driverHandler");
		seat.pause().stop().destroy();
		// Destroying without finish() must leave no pending message with what 0.
		assertFalse(poll.hasMessages(0));
	}

	@Test
	public void s2_locationServiceUploadsDriverPositionThatSeatMapShows() throws Exception {
		buyerWithTicket();
		TabActivity tab = carTab();
		ticketRow(tab).findViewById(R.id.tv_view_map).performClick();
		Intent seatIntent = shadowOf(tab).getNextStartedActivity();
		// data_3 carries the run id, which the upload payload names as SchForSaleId.
		String run = seatIntent.getStringExtra("data_3");

		Intent start = new Intent(RuntimeEnvironment.getApplication(), LocationService.class)
				.putExtra("gps_upload", "{\"SchForSaleId\":\"" + run + "\",\"DriverId\":\"D1\",\"DriverName\":\"王师傅\",\"BusNumber\":\"粤B·D1023\"}")
				.putExtra("gps_upload_time", 1);
		// Started as the system would: create, then one startCommand.
		LocationService service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1).get();
		try {
			BusLineDetailMapForSeatActivity seat = AppHost.start(seatIntent);
			BaiduMap map = ((MapView) seat.findViewById(R.id.mapView)).getMap();
			AppHost.waitFor(() -> ((TextView) seat.findViewById(R.id.tv_bus_number)).length() > 0);
			// The stand-in location reports 22.5431,114.0579; the seeded driver is elsewhere.
			AppHost.idleFor(4000);
			AppHost.waitFor(() -> driverMarker(map) != null);
			// The first marker comes from the seeded driver position, not from the uploaded one.
			assertNotEquals(22.5431, driverMarker(map).getPosition().latitude, 1e-6);
			// Eleven seconds of real time let the service's uploads reach the server; the looper
			// time that follows runs the next poll.
			long end = System.currentTimeMillis() + 11000;
			AppHost.waitFor(() -> System.currentTimeMillis() > end);
			AppHost.idleFor(10000);
			AppHost.waitFor(() -> driverMarker(map) != null
					&& Math.abs(driverMarker(map).getPosition().latitude - 22.5431) < 1e-6);
			// The longitude of the uploaded position must match as well.
			assertEquals(114.0579, driverMarker(map).getPosition().longitude, 1e-6);
		} finally {
			// In finally, so the service stops even when an assertion fails.
			service.onDestroy();
		}
	}
}
