/*
 * Drives the ticket flows: lines near the location fix on the Ticket tab, point-to-point search,
 * buying days with coupons and the different payment methods, signing up for a planned line, and
 * the WeChat pay callback. The helpers build on each other. lineMap launches the app, waits for
 * the ticket list, taps the B101 buy row and waits for the map's details. payForOneDay logs in,
 * locks one day through the buy calendar and waits for the pay screen's amounts. Screens started
 * for a result get their answer through answer(), which hands the finished activity's code and
 * intent back to the caller's shadow. reset clears the static user before every test, so each test
 * begins logged out.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.brinevia.common.APPConfig;
import com.brinevia.passenger.ui.activites.BusLineDetailMapActivity;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForVoteActivity;
import com.brinevia.passenger.ui.activites.CouponActivity;
import com.brinevia.passenger.ui.activites.LoginActivity;
import com.brinevia.passenger.ui.activites.MapLocationSearchActivity;
import com.brinevia.passenger.ui.activites.MapSearchActivity;
import com.brinevia.passenger.ui.activites.PayActivity;
import com.brinevia.passenger.ui.activites.PayResultActivity;
import com.brinevia.passenger.ui.activites.SearchResultActivity;
import com.brinevia.passenger.ui.activites.TabActivity;
import com.brinevia.passenger.ui.activites.TicketOrderListActivity;
import com.brinevia.passenger.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.StubWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 8: lines near me (J4), search (J5), buy (J6), sign up (J7), WeChat pay callback (S1). */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest {

	@Before
	public void reset() {
		// Every test starts logged out; j6 and j7 first check that a logged-out buy or sign-up
		// opens LoginActivity, then log in.
		APPConfig.UserData = null;
		AppHost.server();
	}

	// ---------------------------------------------------------------- helpers


	/** The Ticket tab's row views, once the default lines (W0) are in. */
	private static ListView ticketList(TabActivity tab) throws Exception {
		ListView list = tab.findViewById(R.id.listview);
		// Child views exist only after the adapter has rows and the list has laid them out, so
		// this wait means tapRow has rows to read.
		AppHost.waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** Taps the button of the first row whose texts contain all the given ones. */
	private static void tapRow(ListView list, String... want) {
		// Scans laid-out children only, so a row outside the visible area is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Every given text must be in the row; for example "07:30始发", "B101" and "购买" pick the
			// B101 buy row over the planned-line rows that show 报名.
			if (AppHost.texts(row).containsAll(Arrays.asList(want))) {
				row.findViewById(R.id.btn_buy).performClick();
				return;
			}
		}
		// Fails the test when no row matches instead of silently doing nothing.
		throw new AssertionError("no row with " + Arrays.toString(want));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent nextIntent(Activity from) {
		// Robolectric's getNextStartedActivity also removes the intent from the queue, so each
		// call sees the next start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", i);
		return i;
	}

	/** Delivers what a finished activity answered to the one that started it. */
	private static void answer(Activity caller, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		// Results are not sent back here on their own: the caller receives the same intent it
		// started with, plus the finished screen's result code and data.
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Ticket tab, row "B101 07:30 购买" → line map, details loaded. */
	private static BusLineDetailMapActivity lineMap() throws Exception {
		TabActivity tab = AppHost.launch();
		tapRow(ticketList(tab), "07:30始发", "B101", "购买");
		BusLineDetailMapActivity map = AppHost.next(tab);
		// tv_bus_number shows B101 only once the line details have loaded, so callers get a filled
		// map.
		AppHost.waitFor(() -> "B101".equals(text(map, R.id.tv_bus_number)));
		return map;
	}




	/** Logged in as phone, one day of B101 locked: the PayActivity for the order. */
	private static PayActivity payForOneDay(String phone) throws Exception {
		AppHost.login(phone);
		BusLineDetailMapActivity map = lineMap();
		View cal = AppHost.buyCalendar(map);
		AppHost.pickDays(cal, 1);
		cal.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		PayActivity pay = AppHost.next(map);
		// Waits until both the price and the wallet amount end in 元 before callers read them.
		AppHost.waitFor(() -> text(pay, R.id.tv_price).endsWith("元") && text(pay, R.id.tv_mibus_money).endsWith("元"));
		return pay;
	}

	// ---------------------------------------------------------------- J4

	@Test
	public void j4TicketTabListsDefaultLinesAroundTheFix() throws Exception {
		TabActivity tab = AppHost.launch();
		ListView list = ticketList(tab);
		List<String> all = AppHost.texts(list);
		// One row's texts: departure time, bus number, first and last stop, the stops between,
		// arrival time, price and the buy button.
		assertTrue(all.toString(), all.containsAll(Arrays.asList(
				"07:30始发", "B101", "北站公交总站", "会展中心", "途经:莲花路口,市民广场", "到达08:05", "8元", "购买")));
		// A planned line's 报名 row appears in the same list.
		assertTrue(all.toString(), all.contains("报名"));
	}

	@Test
	public void j4TicketTabShowsItsLinesOnceWhenItsViewIsBuiltAgain() throws Exception {
		TabActivity tab = AppHost.launch();
		int rows = ticketList(tab).getAdapter().getCount();
		Fragment ticket = tab.getSupportFragmentManager().findFragmentById(R.id.frag_main);
		// Detaching and reattaching rebuilds the fragment's view; the row count must match the
		// first load, so the lines are not appended a second time.
		tab.getSupportFragmentManager().beginTransaction().detach(ticket).commitNow();
		tab.getSupportFragmentManager().beginTransaction().attach(ticket).commitNow();
		ListView list = ticketList(tab);
		assertEquals(rows, list.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- J5

	@Test
	public void j5SearchBetweenTwoPickedPoints() throws Exception {
		TabActivity tab = AppHost.launch();
		// Start: the nearby places of the location fix (reverse geocoding); submit the first.
		tab.findViewById(R.id.tv_start_location).performClick();
		// The pick request is read and cleared here; the same intent later goes to answer() so the
		// result is delivered for it.
		Intent startPick = nextIntent(tab);
		MapSearchActivity pickStart = AppHost.start(startPick);
		ListView near = pickStart.findViewById(R.id.lv_poi);
		AppHost.waitFor(() -> near.getChildCount() > 0);
		// Uses adapter getView so every nearby place is checked, not only the laid-out rows;
		// submitting the matching row sets the start point.
		for (int i = 0; i < near.getAdapter().getCount(); i++) {
			View row = near.getAdapter().getView(i, null, near);
			if (text(row, R.id.tv_point_name).equals("深圳音乐厅")) { // near B101's first stops
				row.findViewById(R.id.btn_point_submit).performClick();
			}
		}
		answer(tab, startPick, pickStart);
		assertEquals("深圳音乐厅", text(tab, R.id.tv_start_location));

		// End: a keyword search gives a place; the map moves there and lists its neighbours.
		tab.findViewById(R.id.tv_end_location).performClick();
		Intent endPick = nextIntent(tab);
		MapSearchActivity pickEnd = AppHost.start(endPick);
		pickEnd.findViewById(R.id.tv_search_location).performClick();
		Intent keyword = nextIntent(pickEnd);
		MapLocationSearchActivity search = AppHost.start(keyword);
		((TextView) search.findViewById(R.id.edit_keyword)).setText("会展中心");
		search.findViewById(R.id.btn_search).performClick();
		ListView places = search.findViewById(R.id.lv_place);
		AppHost.waitFor(() -> places.getChildCount() > 0);
		// The first place's name is kept to check that it travels back through both pickers.
		String placeName = text(places.getChildAt(0), android.R.id.text1);
		places.performItemClick(places.getChildAt(0), 0, 0);
		answer(pickEnd, keyword, search);
		assertEquals(placeName, text(pickEnd, R.id.tv_search_location));
		ListView around = pickEnd.findViewById(R.id.lv_poi);
		AppHost.idleFor(1000);
		// Choosing a place moves the picker's map and lists its neighbours; the first neighbour
		// must carry the same name once that reply arrives.
		AppHost.waitFor(() -> around.getChildCount() > 0 && placeName.equals(text(around.getChildAt(0), R.id.tv_point_name)));
		around.getChildAt(0).findViewById(R.id.btn_point_submit).performClick();
		answer(tab, endPick, pickEnd);
		assertEquals(placeName, text(tab, R.id.tv_end_location));

		// Search: outbound and return tabs (W9). B101 serves the way out; no line runs back, so the
		// return tab shows the empty state.
		tab.findViewById(R.id.btn_search).performClick();
		SearchResultActivity result = AppHost.next(tab);
		assertEquals("搜索结果", text(result, R.id.tv_title));
		List<Fragment> pages = result.getSupportFragmentManager().getFragments();
		// Two pages: outbound first, return second.
		assertEquals(2, pages.size());
		ListView out = pages.get(0).getView().findViewById(R.id.listview);
		ListView back = pages.get(1).getView().findViewById(R.id.listview);
		// The return page may get an adapter with no rows, so the adapter being set, not a count,
		// marks its reply.
		AppHost.waitFor(() -> rows(out) > 0 && back.getAdapter() != null);
		AppHost.idleFor(3000);
		assertTrue(AppHost.texts(out).toString(), AppHost.texts(out).contains("B101"));
		// rows() leaves footers out, so an adapter that holds only a footer still counts 0.
		assertEquals(0, rows(back));
		assertTrue(AppHost.texts(pages.get(1).getView()).contains("暂无数据"));
		int found = rows(out);

		// Pull to refresh, then load more at the bottom: each answer shows the same lines once.
		ListAdapter shown = out.getAdapter();
		// The refresh listener is read from SwipeRefreshLayout's private field and called
		// directly, in place of a pull gesture.
		SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
				pages.get(0).getView().findViewById(R.id.swipeRefreshLayout_listView), "mListener");
		pull.onRefresh();
		AppHost.idleFor(1000);
		// A refresh sets a new adapter, so a different instance marks the reply; its row count
		// must equal found, so lines are not doubled.
		AppHost.waitFor(() -> out.getAdapter() != shown);
		assertEquals(found, rows(out));
		// Gives the list a real size and laid-out rows before the scroll callback runs.
		out.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
		out.layout(0, 0, 1080, out.getMeasuredHeight());
		ListAdapter refreshed = out.getAdapter();
		// The list's scroll listener is read from AbsListView's private field and told that
		// scrolling went idle, which starts a load of more rows.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(out, "mOnScrollListener");
		scroll.onScrollStateChanged(out, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.idleFor(2000);
		// The load-more reply also sets a new adapter, and the count must still equal found.
		AppHost.waitFor(() -> out.getAdapter() != refreshed);
		assertEquals(found, rows(out));
	}

	private static int rows(ListView list) {
		// Footers, such as a load-more item, are not rows: an adapter of 4 with one footer gives
		// 3, and no adapter yet gives 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void j5SearchWithNoPointsToasts() throws Exception {
		TabActivity tab = AppHost.launch();
		tab.findViewById(R.id.btn_search).performClick();
		// With neither point chosen, search only toasts and opens nothing.
		assertEquals("起点或终点不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- J6

	@Test
	public void j6BuyWithLineCouponAndPayFromWallet() throws Exception {
		// A new user's wallet holds 0: the B101 line coupon (10 off an 8 yuan day) makes the order
		// cost 0, which the wallet pays.
		BusLineDetailMapActivity map = lineMap();
		List<String> stops = AppHost.texts(map.findViewById(R.id.hListView1));
		assertTrue(stops.toString(), stops.containsAll(Arrays.asList("北站公交总站", "莲花路口", "市民广场", "会展中心")));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mapView)).getMap();
		// The track is the first overlay; after five more seconds the stop markers join it, giving
		// 5: the track plus one marker for each of the four stops listed above.
		AppHost.waitFor(() -> baidu.getOverlays().size() == 1); // the track (W8)
		AppHost.idleFor(5000);
		assertEquals(5, baidu.getOverlays().size()); // and a marker per stop
		ViewGroup strip = (ViewGroup) ((ViewGroup) map.findViewById(R.id.hListView1)).getChildAt(0);
		// Child 1 of the stop strip is the second stop; its locate button opens an info window on
		// the map.
		strip.getChildAt(1).findViewById(R.id.btn_location).performClick();
		assertNotNull(baidu.getInfoWindow());

		map.findViewById(R.id.btn_buy).performClick();
		// Without a user, buy opens LoginActivity; after logging in, the calendar can be opened.
		assertEquals(LoginActivity.class.getName(), nextIntent(map).getComponent().getClassName());
		AppHost.login("13918000001");
		View cal = AppHost.buyCalendar(map);

		cal.findViewById(R.id.layout_coupon).performClick();
		Intent pickCoupon = nextIntent(map);
		CouponActivity coupons = AppHost.start(pickCoupon);
		((TextView) coupons.findViewById(R.id.edit_validate_code)).setText("B101FREE");
		coupons.findViewById(R.id.btn_goupon_add).performClick();
		ListView couponList = coupons.findViewById(R.id.listview);
		// Waits until the list holds more than one item after redeeming the code, then picks
		// position 0.
		AppHost.waitFor(() -> couponList.getAdapter() != null && couponList.getAdapter().getCount() > 1);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		couponList.performItemClick(couponList.getAdapter().getView(0, null, couponList), 0, 0);
		answer(map, pickCoupon, coupons);
		assertEquals("B101专线10元券", text(cal, R.id.tv_coupon_name));

		AppHost.pickDays(cal, 1);
		assertEquals("共1天", text(cal, R.id.tv_day));
		// The calendar shows the full 8.0元 for one day; the pay screen applies the coupon, and 10
		// off 8 shows as 0元, not -2.
		assertEquals("8.0元", text(cal, R.id.tv_money));
		cal.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		PayActivity pay = AppHost.next(map);
		AppHost.waitFor(() -> text(pay, R.id.tv_price).endsWith("元") && text(pay, R.id.tv_mibus_money).endsWith("元"));
		assertEquals("0元", text(pay, R.id.tv_price));
		assertEquals("0元", text(pay, R.id.tv_mibus_money));
		// The payment countdown starts at fifteen minutes.
		assertEquals("15:00", text(pay, R.id.tv_time_remain));
		assertTrue(text(pay, R.id.tv_start_end_time).contains("北站公交总站-会展中心"));

		((RadioGroup) pay.findViewById(R.id.rg_group_pay)).check(R.id.rb_mibus_money);
		pay.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> pay.isFinishing());
		PayResultActivity result = AppHost.next(pay);
		assertEquals("钱包支付成功，购票成功", text(result, R.id.tv_content));
		AppHost.idleFor(100);
		// A successful payment also finishes the line map behind it.
		assertTrue(map.isFinishing());
		AppHost.idleFor(2000);
		// Two seconds after the result screen appears, it opens the order list.
		assertEquals(TicketOrderListActivity.class.getName(), nextIntent(result).getComponent().getClassName());
	}

	@Test
	public void j6WalletShortAlipayUnpaidBackUnlocksAndTimeout() throws Exception {
		PayActivity pay = payForOneDay("13918000002");
		assertEquals("8元", text(pay, R.id.tv_price));
		RadioGroup how = pay.findViewById(R.id.rg_group_pay);

		how.check(R.id.rb_mibus_money);
		pay.findViewById(R.id.btn_pay).performClick();
		// The new user's wallet holds 0, so wallet pay for 8元 is refused.
		AppHost.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

		// Alipay's stand-in answers unpaid: the fail screen says so.
		how.check(R.id.rb_alipay);
		pay.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> pay.isFinishing());
		PayResultActivity fail = AppHost.next(pay);
		// The Alipay answer for this order is unpaid, so the result screen shows 支付失败, and
		// btn_repay closes it.
		assertEquals("支付失败", text(fail, R.id.tv_content));
		fail.findViewById(R.id.btn_repay).performClick();
		assertTrue(fail.isFinishing());

		// The same order again (as the unpaid-order screen opens it); back unlocks it (W19).
		Intent again = new Intent(pay, PayActivity.class).putExtras(pay.getIntent());
		PayActivity repay = AppHost.start(again);
		AppHost.waitFor(() -> text(repay, R.id.tv_price).endsWith("元"));
		// Back on an unpaid order unlocks it, so a later payment attempt on that same order is
		// refused with 订单已取消.
		repay.onBackPressed();
		AppHost.settle(300);
		PayActivity cancelled = AppHost.start(again);
		AppHost.waitFor(() -> text(cancelled, R.id.tv_price).endsWith("元"));
		((RadioGroup) cancelled.findViewById(R.id.rg_group_pay)).check(R.id.rb_mibus_money);
		cancelled.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));

		// The 15-minute countdown runs out.
		AppHost.idleFor(60 * 1000);
		// Worked: 15:00 less 60 s shows 14:00; the next 14 minutes use up all fifteen, then the
		// screen toasts 支付超时 and finishes.
		assertEquals("14:00", text(cancelled, R.id.tv_time_remain));
		AppHost.idleFor(14 * 60 * 1000);
		assertEquals("支付超时", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void j6AlipayStillConfirmingIsNotShownAsPaid() throws Exception {
		PayActivity pay = payForOneDay("13918000006");
		// The handler that takes Alipay's answer is read by reflection and sent what 1 with a
		// result string whose status is 8000.
		Handler alipay = ReflectionHelpers.getField(pay, "mHandler");
		alipay.obtainMessage(1, "resultStatus={8000};memo={支付结果确认中};result={}").sendToTarget();
		AppHost.idleFor(100);
		PayResultActivity result = AppHost.next(pay);
		// Status 8000 must show the confirming text, not success.
		assertEquals("支付结果确认中", text(result, R.id.tv_content));
	}

	@Test
	public void j6BuyWithNoDaysOnSaleClosesTheLoadingDialog() throws Exception {
		AppHost.login("13918000007");
		// Line SP2001 at 08:00 has no days on sale, so opening the buy calendar fails.
		Activity map = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BusLineDetailMapActivity.class)
				.putExtra("data_1", "SP2001").putExtra("data_2", "08:00"));
		AppHost.waitFor(() -> map.findViewById(R.id.btn_buy).hasOnClickListeners());
		map.findViewById(R.id.btn_buy).performClick();
		AppHost.waitFor(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failure must also dismiss the loading dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j6StopsThatArriveAfterFiveSecondsAreStillMarked() throws Exception {
		List<Runnable> held = new ArrayList<>();
		// Queued AsyncTasks are held instead of run, so the map's loads stay unanswered past the
		// five-second mark.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity map = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BusLineDetailMapActivity.class)
				.putExtra("data_1", "SP1001").putExtra("data_2", "07:30"));
		AppHost.idleFor(5000);
		ShadowPausedAsyncTask.reset();
		// After the executor is reset, the held tasks run on their own threads; the late stops
		// must still be marked, giving the same 5 overlays as in j6BuyWithLineCoupon.
		held.forEach(r -> new Thread(r).start());
		List<Overlay> drawn = ((MapView) map.findViewById(R.id.mapView)).getMap().getOverlays();
		AppHost.waitFor(() -> "B101".equals(text(map, R.id.tv_bus_number)) && drawn.size() >= 5);
		assertEquals(5, drawn.size());
	}

	@Test
	public void j6ZeroDaysAndUsedCouponShowTheirMessages() throws Exception {
		AppHost.login("13918000003");
		BusLineDetailMapActivity map = lineMap();
		View cal = AppHost.buyCalendar(map);
		cal.findViewById(R.id.btn_pay).performClick();
		// Paying with no day chosen only toasts.
		AppHost.waitFor(() -> "请选择乘车日期".equals(ShadowToast.getTextOfLatestToast()));

		// Lock a day with a coupon and leave the order unpaid: the coupon is in use.
		cal.findViewById(R.id.layout_coupon).performClick();
		Intent pick = nextIntent(map);
		CouponActivity coupons = AppHost.start(pick);
		((TextView) coupons.findViewById(R.id.edit_validate_code)).setText("WELCOME5");
		coupons.findViewById(R.id.btn_goupon_add).performClick();
		ListView list = coupons.findViewById(R.id.listview);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(map, pick, coupons);
		AppHost.pickDays(cal, 1);
		cal.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		// Takes the pay screen's intent without starting it: the order stays locked and unpaid, so
		// its coupon now counts as used.
		shadowOf(map).getNextStartedActivity();

		// The coupon list says it is used and the new popup has no coupon: the lock goes without it.
		View cal2 = AppHost.buyCalendar(map);
		cal2.findViewById(R.id.layout_coupon).performClick();
		CouponActivity again = AppHost.start(nextIntent(map));
		ListView list2 = again.findViewById(R.id.listview);
		AppHost.waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() > 1);
		list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
		// Picking the used coupon only toasts, so the new calendar keeps no coupon.
		assertEquals("代金券已使用", ShadowToast.getTextOfLatestToast());
		AppHost.pickDays(cal2, 1);
		cal2.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		PayActivity pay = AppHost.next(map);
		AppHost.waitFor(() -> text(pay, R.id.tv_price).endsWith("元"));
		// Without a coupon, one day costs the full 8元.
		assertEquals("8元", text(pay, R.id.tv_price));
	}

	// ---------------------------------------------------------------- J7

	@Test
	public void j7SignUpForAPlannedLineCountsOnceAndShares() throws Exception {
		TabActivity tab = AppHost.launch();
		tapRow(ticketList(tab), "梅林一村", "报名");
		BusLineDetailMapForVoteActivity vote = AppHost.next(tab);
		// "data_3" carries the sign-up count into the vote screen, which must show it as "<n>人报名"
		// once the line loads.
		int before = vote.getIntent().getIntExtra("data_3", -1);
		AppHost.waitFor(() -> (before + "人报名").equals(text(vote, R.id.tv_vote_number)));
		assertEquals("梅林一村", text(vote, R.id.tv_start));
		BaiduMap baidu = ((MapView) vote.findViewById(R.id.mapView)).getMap();
		// The planned line's map holds 4 overlays.
		assertEquals(4, baidu.getOverlays().size());

		vote.findViewById(R.id.btn_vote).performClick();
		// Without a user, signing up opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), nextIntent(vote).getComponent().getClassName());
		AppHost.login("13918000004");
		vote.findViewById(R.id.btn_vote).performClick();
		AppHost.waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		vote.findViewById(R.id.btn_vote).performClick();
		// A second sign-up by the same user is refused, so it is counted once.
		AppHost.waitFor(() -> "您已报名该线路".equals(ShadowToast.getTextOfLatestToast()));

		// Share to WeChat Moments through WXShare.
		ShadowLog.clear();
		vote.findViewById(R.id.tv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_1).performClick();
		// The first share message must carry the line's start and end in 【】.
		assertTrue(ShadowLog.getLogsForTag("StubWXAPI").get(0).msg.contains("【梅林一村-福田口岸】"));

		// The line now has one more sign-up, not two.
		TabActivity later = AppHost.launch();
		tapRow(ticketList(later), "梅林一村", "报名");
		// A fresh launch reads the line again: the count is before + 1, so the refused second tap
		// added nothing.
		assertEquals(before + 1, nextIntent(later).getIntExtra("data_3", -1));
	}

	// ---------------------------------------------------------------- S1

	@Test
	public void s1WeChatPayCallbackRoutesToTheResult() throws Exception {
		PayActivity pay = payForOneDay("13918000005");
		((RadioGroup) pay.findViewById(R.id.rg_group_pay)).check(R.id.rb_weixin);
		pay.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// The pay click starts WXPayEntryActivity with an answer that is not paid; starting it
		// shows the fail screen with the cancel reason, and the pay screen stays open.
		Intent unpaid = nextIntent(pay);
		WXPayEntryActivity entry = AppHost.start(unpaid);
		assertTrue(entry.isFinishing());
		PayResultActivity fail = AppHost.next(entry);
		assertEquals("支付失败:用户取消", text(fail, R.id.tv_content));
		assertFalse(pay.isFinishing());

		// WeChat's paid answer (built here; the stand-in never pays).
		Intent paid = new Intent(unpaid).putExtra(StubWXAPI.EXTRA_ERR_CODE, 0).putExtra(StubWXAPI.EXTRA_ERR_STR, "");
		WXPayEntryActivity entry2 = AppHost.start(paid);
		PayResultActivity success = AppHost.next(entry2);
		assertEquals("微信支付成功，购票成功", text(success, R.id.tv_content));
		AppHost.idleFor(100);
		// A paid answer also finishes the pay screen, and two seconds later the result screen
		// opens the order list.
		assertTrue(pay.isFinishing());
		AppHost.idleFor(2000);
		assertEquals(TicketOrderListActivity.class.getName(), nextIntent(success).getComponent().getClassName());
	}
}
