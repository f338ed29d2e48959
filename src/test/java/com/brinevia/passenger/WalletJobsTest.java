/*
 * Drives the coupon, wallet and recharge screens end to end under Robolectric against the test
 * server set up before each test. Most tests log in, open the Mine tab and tap a row through
 * fromMine, which keeps the tab activity in the tab field so a test can reopen the wallet later
 * and read fresh values. The helpers exchange and rows wait on toast counts and adapter sizes,
 * because the screens load their data asynchronously. Each coupon test uses its own phone number,
 * so coupons held on the server by one test never show up in another test's list.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinevia.common.APPConfig;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.ui.activites.BusLineDetailMapActivity;
import com.brinevia.passenger.ui.activites.CouponActivity;
import com.brinevia.passenger.ui.activites.PayActivity;
import com.brinevia.passenger.ui.activites.WalletActivity;
import com.brinevia.passenger.ui.activites.WalletRechargeActivity;
import com.brinevia.passenger.ui.fragments.ConsumeHistoryFragment;
import com.brinevia.passenger.ui.fragments.RechargeHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** J16 coupons, J17 wallet, J18 recharge (issue 12). Fresh users 13912xxxxxx; see walletPaysATicket. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/**
	 * Set only by fromMine; the wallet tests tap My wallet on this same activity a second time to
	 * get a newly loaded wallet screen after paying.
	 */
	private Activity tab;

	@Before
	public void reset() {
		// Clears the logged-in user left by an earlier test, so each test's AppHost.login call
		// decides who is signed in.
		APPConfig.UserData = null;
		AppHost.server();
	}

	/** Logs in, opens the app on the Mine tab and taps one of its rows. */
	private Activity fromMine(String phone, int row) throws Exception {
		AppHost.login(phone);
		tab = AppHost.launch();
		tab.findViewById(R.id.rb_mine).performClick();
		// Gives the tab switch time to finish before the row on the Mine page is tapped.
		AppHost.idleFor(100);
		tab.findViewById(row).performClick();
		return AppHost.next(tab);
	}

	/** The line map of SP1001 at 07:30, as a row of the line lists opens it. */
	private static Activity lineMap() throws Exception {
		Activity map = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BusLineDetailMapActivity.class)
				.putExtra("data_1", "SP1001").putExtra("data_2", "07:30"));
		AppHost.settle(300);
		return map;
	}

	/** Taps buy and the first day on sale in the calendar popup. */
	private static View buyOneDay(Activity map) throws Exception {
		View calendar = AppHost.buyCalendar(map);
		AppHost.pickDays(calendar, 1);
		return calendar;
	}


	private static void exchange(Activity coupons, String code, String toast) throws Exception {
		// The toast count is taken before the click, so the wait below ends only on a new toast;
		// otherwise an identical earlier text, such as the second LIMIT20 result, would pass at
		// once.
		int shown = ShadowToast.shownToastCount();
		((TextView) coupons.findViewById(R.id.edit_validate_code)).setText(code);
		coupons.findViewById(R.id.btn_goupon_add).performClick();
		AppHost.waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the list shows rows (the footer is always there) and the loading layout is gone. */
	private static List<String> rows(ListView list, int count) throws Exception {
		// The count includes the footer, so rows(list, 0) waits for 1 and rows(list, 1) waits for
		// 2.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
		AppHost.idleFor(3000);
		return AppHost.texts(list);
	}

	private static TextView cell(GridView grid, int i) {
		// Passing null as the convert view makes the adapter build a new cell, so its text colour
		// reflects the adapter's current selection rather than a stale on-screen child.
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_money);
	}

	private static View page(Activity wallet, Class<? extends Fragment> kind) {
		for (Fragment f : ((FragmentActivity) wallet).getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return f.getView();
			}
		}
		// Failing with a named page makes a missing fragment read as a test failure instead of a
		// NullPointerException further on.
		throw new AssertionError("no page " + kind.getSimpleName());
	}

	@Test
	public void couponsListExchangeAndRefresh() throws Exception {
		Activity coupons = fromMine("13912000001", R.id.my_voucher);
		assertTrue(coupons instanceof CouponActivity);
		ListView list = coupons.findViewById(R.id.listview);
		// An empty list has only the footer, and the empty-state text must appear in the window.
		assertTrue(rows(list, 0).isEmpty());
		assertTrue(AppHost.texts(coupons.getWindow().getDecorView()).contains("暂无代金券"));

		exchange(coupons, "WELCOME5", "兑换成功");
		List<String> row = rows(list, 1);
		assertEquals("5", row.get(0));
		assertTrue(row.contains("代金券"));
		assertTrue(row.contains("新人5元代金券"));

		((CouponActivity) coupons).onRefresh();
		AppHost.idleFor(1000);
		AppHost.settle(300);
		assertTrue(rows(list, 1).contains("新人5元代金券"));
	}

	/** Issue 32: a code exchanged while the loading layout still shows is listed with the others. */
	@Test
	public void couponExchangedWhileTheListStillLoads() throws Exception {
		Activity first = fromMine("13912000007", R.id.my_voucher);
		exchange(first, "WELCOME5", "兑换成功");
		rows(first.findViewById(R.id.listview), 1);
		Activity coupons = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
		ListView list = coupons.findViewById(R.id.listview);
		// A count of 2 is the WELCOME5 row from the first screen plus the footer, and the progress
		// layout is checked to still be visible so the exchange really happens during loading.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.layout_progress).getVisibility());
		exchange(coupons, "LIMIT20", "兑换成功");
		// Both coupons must be present, giving 3 adapter entries including the footer.
		List<String> both = rows(list, 2);
		assertTrue(both.contains("新人5元代金券"));
		assertTrue(both.contains("限时满20减6"));
	}

	@Test
	public void couponRefreshThatCannotReachTheServerStopsSpinning() throws Exception {
		Activity coupons = fromMine("13912000006", R.id.my_voucher);
		rows(coupons.findViewById(R.id.listview), 0);
		SwipeRefreshLayout pull = coupons.findViewById(R.id.swipeRefreshLayout_listView);
		// API_URLS is a static array shared by all tests, so entry 26 is pointed at an unreachable
		// local port only inside the try, and the finally block puts the saved value back for
		// later tests.
		String[] urls = ReflectionHelpers.getStaticField(WebApi.class, "API_URLS");
		String list = urls[26];
		urls[26] = "http://127.0.0.1:1/";
		try {
			// Turns the spinner on as a swipe would, so the final assertion shows that the failed
			// request turns it off.
			pull.setRefreshing(true);
			((CouponActivity) coupons).onRefresh();
			AppHost.idleFor(1000);
			AppHost.waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			urls[26] = list;
		}
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void couponCodeMistakes() throws Exception {
		Activity coupons = fromMine("13912000002", R.id.my_voucher);
		// Covers an empty code, an unknown code, and the same valid code twice; only the first
		// LIMIT20 exchange adds a row.
		exchange(coupons, "", "请输入兑换码");
		exchange(coupons, "NOSUCHCODE", "兑换失败");
		exchange(coupons, "LIMIT20", "兑换成功");
		exchange(coupons, "LIMIT20", "兑换失败");
		assertTrue(rows(coupons.findViewById(R.id.listview), 1).contains("限时满20减6"));
	}

	@Test
	public void couponPickedWhileBuyingAndUsedOneRefused() throws Exception {
		AppHost.login("13912000004");
		Activity map = lineMap();
		View calendar = buyOneDay(map);
		calendar.findViewById(R.id.layout_coupon).performClick();
		// The request intent is kept because Robolectric does not deliver the result by itself; it
		// is handed back through receiveResult below.
		Intent asked = shadowOf(map).peekNextStartedActivityForResult().intent;
		CouponActivity pick = AppHost.next(map);
		exchange(pick, "WELCOME5", "兑换成功");
		ListView list = pick.findViewById(R.id.listview);
		rows(list, 1);
		// Position 0 is the only coupon row; tapping it while picking ends the coupon screen with
		// its result.
		list.performItemClick(null, 0, 0);
		assertTrue(pick.isFinishing());
		assertEquals(1017, shadowOf(pick).getResultCode());
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals("新人5元代金券", picked.getStringExtra("data_1"));
		shadowOf(map).receiveResult(asked, 1017, picked);
		assertEquals("新人5元代金券", ((TextView) calendar.findViewById(R.id.tv_coupon_name)).getText().toString());

		calendar.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> !AppHost.latestPopup().isShowing());
		PayActivity pay = AppHost.next(map);
		TextView price = pay.findViewById(R.id.tv_price);
		AppHost.waitFor(() -> price.getText().length() > 0);
		// The 8-yuan day less the 5-yuan coupon gives 3.
		assertEquals("3元", price.getText().toString());

		// The coupon is now held by that order: picking it again is refused.
		buyOneDay(map).findViewById(R.id.layout_coupon).performClick();
		CouponActivity again = AppHost.next(map);
		ListView list2 = again.findViewById(R.id.listview);
		List<String> used = rows(list2, 1);
		assertTrue(used.contains("限时券"));
		// A row whose text ends with the used marker is the coupon now held by the unpaid order.
		assertTrue(used.stream().anyMatch(t -> t.endsWith(" 已使用")));
		list2.performItemClick(null, 0, 0);
		assertEquals("代金券已使用", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void couponFooterTapWhilePickingPicksNothing() throws Exception {
		AppHost.login("13912000005");
		// The boolean extra under "data" opens the screen in the same picking mode that buying
		// uses, without going through the calendar.
		CouponActivity pick = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
				.putExtra("data", true));
		exchange(pick, "WELCOME5", "兑换成功");
		ListView list = pick.findViewById(R.id.listview);
		rows(list, 1);
		// With one coupon, position 1 is the footer; tapping it must not finish the screen.
		list.performItemClick(null, 1, 1);
		assertFalse(pick.isFinishing());
	}

	/**
	 * Only the seed user 13800000000 has wallet money (a new user has 0 and recharges stay
	 * unpaid), so this buys one 8-yuan day with it and checks the balance against the one shown
	 * before, not against the seed's 200: other classes may use that user too.
	 */
	@Test
	public void walletPaysATicketAndShowsTheSpending() throws Exception {
		Activity wallet = fromMine("13800000000", R.id.my_wallet);
		assertTrue(wallet instanceof WalletActivity);
		TextView money = wallet.findViewById(R.id.tv_money);
		// The balance text is read only once the recharge button has a listener, which this test
		// takes as the sign that the wallet data has loaded.
		AppHost.waitFor(() -> wallet.findViewById(R.id.btn_recharge).hasOnClickListeners());
		float before = Float.parseFloat(money.getText().toString());

		Activity map = lineMap();
		buyOneDay(map).findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> !AppHost.latestPopup().isShowing());
		PayActivity pay = AppHost.next(map);
		// Waits for the wallet balance to show on the pay screen before choosing wallet payment.
		AppHost.waitFor(() -> ((TextView) pay.findViewById(R.id.tv_mibus_money)).getText().length() > 0);
		((RadioButton) pay.findViewById(R.id.rb_mibus_money)).setChecked(true);
		pay.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(pay::isFinishing);
		assertTrue(AppHost.texts(AppHost.next(pay).getWindow().getDecorView()).contains("钱包支付成功，购票成功"));

		tab.findViewById(R.id.my_wallet).performClick();
		Activity after = AppHost.next(tab);
		TextView money2 = after.findViewById(R.id.tv_money);
		AppHost.waitFor(() -> after.findViewById(R.id.btn_recharge).hasOnClickListeners());
		// For example, a balance of 200 shown before must read 192 afterwards; the 0.001 delta
		// absorbs float parsing.
		assertEquals(before - 8, Float.parseFloat(money2.getText().toString()), 0.001);
		ListView history = page(after, ConsumeHistoryFragment.class).findViewById(R.id.listview);
		AppHost.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 1);
		AppHost.idleFor(3000);
		List<String> spent = AppHost.texts(history); // newest first
		// The first texts of the newest row are the route and then the amount.
		assertEquals("北站公交总站 → 会展中心", spent.get(0));
		assertEquals("-8元", spent.get(1));
	}

	@Test
	public void rechargeByWeChatOrAlipayStaysUnpaid() throws Exception {
		Activity wallet = fromMine("13912000003", R.id.my_wallet);
		AppHost.waitFor(() -> wallet.findViewById(R.id.btn_recharge).hasOnClickListeners());
		wallet.findViewById(R.id.btn_recharge).performClick();
		Activity recharge = AppHost.next(wallet);
		assertTrue(recharge instanceof WalletRechargeActivity);
		GridView grid = recharge.findViewById(R.id.gridview);
		AppHost.waitFor(() -> grid.getAdapter() != null);
		assertEquals("充50送0", cell(grid, 0).getText().toString());
		// Cell 0 starts out selected (white text); tapping position 1 moves the white text to cell
		// 1 and takes it away from cell 0.
		assertEquals(Color.WHITE, cell(grid, 0).getCurrentTextColor());
		grid.performItemClick(null, 1, 1);
		assertEquals(Color.WHITE, cell(grid, 1).getCurrentTextColor());
		assertFalse(Color.WHITE == cell(grid, 0).getCurrentTextColor());
		recharge.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		Activity pay = AppHost.next(recharge);
		TextView price = pay.findViewById(R.id.tv_price);
		AppHost.waitFor(() -> price.getText().length() > 0);
		// The pay screen shows the package chosen at position 1 and its price.
		assertEquals("充100送10", ((TextView) pay.findViewById(R.id.tv_start_end_time)).getText().toString());
		assertEquals("100元", price.getText().toString());

		((RadioButton) pay.findViewById(R.id.rb_weixin)).setChecked(true);
		pay.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// WeChat payment opens one activity, and that activity opens the failure screen, hence two
		// hops.
		Activity failed = AppHost.next(AppHost.next(pay));
		assertEquals("支付失败:用户取消", ((TextView) failed.findViewById(R.id.tv_content)).getText().toString());

		((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
		pay.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(pay::isFinishing);
		failed = AppHost.next(pay);
		assertEquals("支付失败", ((TextView) failed.findViewById(R.id.tv_content)).getText().toString());

		tab.findViewById(R.id.my_wallet).performClick();
		Activity after = AppHost.next(tab);
		AppHost.waitFor(() -> after.findViewById(R.id.btn_recharge).hasOnClickListeners());
		// Neither failed payment adds money, so the new user's balance stays 0.
		assertEquals("0", ((TextView) after.findViewById(R.id.tv_money)).getText().toString());
		ViewGroup tabs = after.findViewById(R.id.tabs);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
		List<String> row = rows(page(after, RechargeHistoryFragment.class).findViewById(R.id.listview), 1);
		assertTrue(row.contains("充值 100元"));
		// The single recharge is listed for 100 yuan and is still marked unpaid.
		assertTrue(row.contains("未支付"));
	}
}
