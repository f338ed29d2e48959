/*
 * Drives the my-orders screens end to end. buy() creates each order through the line map's buy
 * calendar and returns its PayActivity, and orderNo reads the order number from that screen's
 * "data_2" extra. myOrders opens TicketOrderListActivity from the Mine tab. openRow waits for the
 * row containing "订单号: <no> " in a titled tab and opens the screen behind it, and detail waits
 * until that screen shows the same number before collecting its texts. setUp clears the static
 * user so each test logs in for itself; only wallet payments use RICH, and the other tests take
 * unused numbers so their orders and seats stay apart.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinevia.common.APPConfig;
import com.brinevia.passenger.ui.activites.BusLineDetailMapActivity;
import com.brinevia.passenger.ui.activites.LoginActivity;
import com.brinevia.passenger.ui.activites.OrderDetailActivity;
import com.brinevia.passenger.ui.activites.OrderDetailCancelActivity;
import com.brinevia.passenger.ui.activites.OrderDetailPayBackActivity;
import com.brinevia.passenger.ui.activites.OrderDetailRepayActivity;
import com.brinevia.passenger.ui.activites.OrderDetailResult;
import com.brinevia.passenger.ui.activites.PayActivity;
import com.brinevia.passenger.ui.activites.PayResultActivity;
import com.brinevia.passenger.ui.activites.TicketOrderListActivity;
import com.brinevia.passenger.ui.activites.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J12-J15: my ticket orders, pay later, cancel, refund. Orders are made as the app makes them: the
 * Ticket tab row's line map (SP1001 07:30) → buy → lock → PayActivity. Wallet pay needs money, and
 * only the seed's 13800000000 has any (200, shared with other classes): these tests spend 8 yuan
 * each on J12 and J13 and 8 net on J15 (16 paid, 8 refunded to the wallet). The rest use new users.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Only tests that must pay from the wallet log in with this number; every other test uses its
	 * own number.
	 */
	static final String RICH = "13800000000";

	@Before
	public void setUp() {
		AppHost.server();
		// APPConfig.UserData is static, so clearing it keeps one test's login from leaking into
		// the next.
		APPConfig.UserData = null;
	}

	/** Line map → 购买 → tap the first `days` bookable days → 支付: the PayActivity of the new order. */
	static PayActivity buy(int days) throws Exception {
		BusLineDetailMapActivity map = AppHost.start(lineMap());
		View popup = AppHost.buyCalendar(map);
		AppHost.pickDays(popup, days);
		popup.findViewById(R.id.btn_pay).performClick();
		// The pay screen is not started at once after the click, so this polls until a started
		// intent is queued before AppHost.next takes it.
		AppHost.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		return AppHost.next(map);
	}

	static Intent lineMap() {
		// "data_1" names the line and "data_2" the departure time, the same pair that j12 later
		// finds on the route screen's intent.
		return new Intent(RuntimeEnvironment.getApplication(), BusLineDetailMapActivity.class)
				.putExtra("data_1", "SP1001").putExtra("data_2", "07:30");
	}

	/** The buy calendar's cells ("day\n余seats") as a new look at the line map shows them. */
	static String seats() throws Exception {
		// A fresh line map on each call makes the calendar show the seat counts as they are now;
		// j14 compares two of these strings to see a seat taken and then freed.
		AdapterView<?> grid = AppHost.buyCalendar(AppHost.start(lineMap())).findViewById(R.id.gridview);
		StringBuilder cells = new StringBuilder();
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			// getView with a null convertView builds every cell anew, so all positions are read
			// even though the grid was never laid out.
			cells.append(AppHost.texts(grid.getAdapter().getView(p, null, grid)));
		}
		return cells.toString();
	}

	static int orderNo(Activity pay) {
		// Answers 0 when the extra is absent.
		return pay.getIntent().getIntExtra("data_2", 0);
	}

	/** Wallet pay on a ticket PayActivity: its result screen, then the order list that opens 2 s later. */
	static Activity walletPay(Activity pay) throws Exception {
		walletPayClick(pay);
		// Once a started intent is queued, the result screen can be taken, and it must be a
		// PayResultActivity.
		AppHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Activity result = AppHost.next(pay);
		assertTrue(result instanceof PayResultActivity);
		// The result screen opens the order list 2 s later; that list is returned, and j13 reuses
		// it for openRow.
		AppHost.idleFor(2000);
		return AppHost.next(result);
	}

	static void walletPayClick(Activity pay) throws Exception {
		// A click before the pay button has a listener would do nothing, so this waits for one
		// before choosing wallet pay.
		AppHost.waitFor(() -> pay.findViewById(R.id.btn_pay).hasOnClickListeners());
		((RadioGroup) pay.findViewById(R.id.rg_group_pay)).check(R.id.rb_mibus_money);
		pay.findViewById(R.id.btn_pay).performClick();
	}

	/** From the start: launcher → Mine tab → 我的订单. */
	static Activity myOrders() throws Exception {
		Activity tab = AppHost.launch();
		tab.findViewById(R.id.rb_mine).performClick();
		// layout_user_order exists only after the Mine fragment's view is built, hence the wait
		// before clicking it.
		AppHost.waitFor(() -> tab.findViewById(R.id.layout_user_order) != null);
		tab.findViewById(R.id.layout_user_order).performClick();
		return AppHost.next(tab);
	}

	/** Taps the tab titled `title` and answers its list. */
	static ListView tab(Activity orders, String title) {
		// The tab strip's first child holds one TextView per tab; only the title that matches
		// exactly is clicked.
		ViewGroup strip = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
				strip.getChildAt(i).performClick();
			}
		}
		ViewPager pager = orders.findViewById(R.id.viewpager);
		// The list comes from the fragment that the adapter's getItem returns for the current
		// item, so that fragment's view must already exist.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return page.getView().findViewById(R.id.listview);
	}

	/** Waits for the row of order `no` in the tab, taps it and answers the screen it opens. */
	static Activity openRow(Activity orders, String title, int no) throws Exception {
		ListView list = tab(orders, title);
		// A one-element array lets the lambda record the row it found, since a lambda cannot
		// assign a local variable.
		int[] at = {-1};
		AppHost.waitFor(() -> (at[0] = rowOf(list, no)) >= 0);
		// Passes a freshly built view of the row, with its position used as both position and id.
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
		return AppHost.next(orders);
	}

	static int rowOf(ListView list, int no) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// The trailing space keeps order 12 from matching a row of order 123; -1 comes back
			// while the adapter is unset or the row is absent, which keeps waitFor polling.
			if (AppHost.texts(list.getAdapter().getView(i, null, list)).toString().contains("订单号: " + no + " ")) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for a detail screen's answer (its order number line). */
	static List<String> detail(Activity screen, int no) throws Exception {
		TextView tvNo = screen.findViewById(R.id.tv_order_no);
		// The number line reads like "<no>(1张)". Waiting for the "<no>(" prefix shows that this
		// order's detail has arrived, so the texts gathered next are complete.
		AppHost.waitFor(() -> tvNo.getText().toString().startsWith(no + "("));
		return AppHost.texts(screen.getWindow().getDecorView());
	}

	@Test
	public void j12PaidOrderShowsInPaidTabWithDetailAndRoute() throws Exception {
		AppHost.login(RICH);
		PayActivity pay = buy(1);
		int no = orderNo(pay);
		// Paying this one day takes 8 from RICH's wallet balance.
		walletPay(pay);

		Activity orders = myOrders();
		assertTrue(orders instanceof TicketOrderListActivity);
		Activity detail = openRow(orders, "已付款", no);
		assertTrue(detail instanceof OrderDetailActivity);
		List<String> texts = detail(detail, no);
		assertTrue(texts.toString(), texts.containsAll(List.of("07:30始发", "B101", "北站公交总站", "会展中心",
				"8.0元", "钱包支付", no + "(1张)")));

		// On a paid order's detail screen, btn_pay closes the detail and opens the line map for
		// the same line, SP1001.
		detail.findViewById(R.id.btn_pay).performClick();
		assertTrue(detail.isFinishing());
		Activity map = AppHost.next(detail);
		assertTrue(map instanceof BusLineDetailMapActivity);
		assertEquals("SP1001", map.getIntent().getStringExtra("data_1"));
	}

	@Test
	public void j13UnpaidOrderIsPaidLaterFromItsDetail() throws Exception {
		AppHost.login(RICH);
		// buy returns the PayActivity, but nothing is paid, so the order lists under 未付款.
		int no = orderNo(buy(1));

		Activity orders = myOrders();
		Activity repay = openRow(orders, "未付款", no);
		assertTrue(repay instanceof OrderDetailRepayActivity);
		detail(repay, no);
		repay.findViewById(R.id.btn_pay).performClick();
		Activity pay = AppHost.next(repay);
		assertTrue(pay instanceof PayActivity);
		TextView price = pay.findViewById(R.id.tv_price);
		// Waits for the repay screen's own price load; 8元 is one day on this line.
		AppHost.waitFor(() -> price.getText().toString().equals("8元"));

		Activity list = walletPay(pay);
		// A payment made from the repay path must also close the repay screen.
		assertTrue(repay.isFinishing());
		assertTrue(openRow(list, "已付款", no) instanceof OrderDetailActivity);
	}

	@Test
	public void j14CancelledUnpaidOrderMovesToCancelledTabAndFreesItsSeat() throws Exception {
		// A number no other test uses, so only this test's order changes the seat counts.
		AppHost.login("13919000001");
		String free = seats();
		int no = orderNo(buy(1));
		// The locked day holds a seat, so the calendar cells differ from the free state.
		assertNotEquals(free, seats());

		Activity orders = myOrders();
		Activity repay = openRow(orders, "未付款", no);
		detail(repay, no);
		// On an unpaid order's screen, btn_payback cancels it, which closes the screen.
		repay.findViewById(R.id.btn_payback).performClick();
		AppHost.waitFor(() -> repay.isFinishing());

		Activity cancelled = openRow(myOrders(), "已取消", no);
		assertTrue(cancelled instanceof OrderDetailCancelActivity);
		assertTrue(detail(cancelled, no).contains("07:30始发"));
		// The seat comes back after the cancellation: the calendar matches its state before the
		// purchase.
		assertEquals(free, seats());
	}

	@Test
	public void j15RefundOneOfTwoPaidDays() throws Exception {
		AppHost.login(RICH);
		// Two days at 8 each make a 16 yuan payment; refunding one day later returns 8, so RICH
		// ends 8 down.
		PayActivity pay = buy(2);
		int no = orderNo(pay);
		walletPay(pay);

		Activity detail = openRow(myOrders(), "已付款", no);
		detail(detail, no);
		detail.findViewById(R.id.btn_payback).performClick();
		Activity payback = AppHost.next(detail);
		assertTrue(payback instanceof OrderDetailPayBackActivity);

		payback.findViewById(R.id.btn_pay_back).performClick();
		// Refunding with no day chosen only toasts.
		assertEquals("请选择退票日期", ShadowToast.getTextOfLatestToast());

		AdapterView<?> grid = payback.findViewById(R.id.gridview);
		TextView money = payback.findViewById(R.id.tv_payback_money);
		// Taps cells one at a time and stops at the first one that makes the amount read 退8.0, so
		// exactly one paid day is selected.
		for (int p = 0; p < grid.getAdapter().getCount() && !money.getText().toString().equals("退8.0"); p++) {
			grid.performItemClick(null, p, p);
		}
		assertEquals("退8.0", money.getText().toString());
		payback.findViewById(R.id.btn_pay_back).performClick();
		AppHost.waitFor(() -> shadowOf(payback).peekNextStartedActivity() != null);
		assertTrue(AppHost.next(payback) instanceof OrderDetailResult);

		ListView refunds = tab(myOrders(), "退款单");
		AppHost.waitFor(() -> rowOf(refunds, no) >= 0);
		View row = refunds.getAdapter().getView(rowOf(refunds, no), null, refunds);
		// The refund row shows one ticket, the refunded state and the 8 yuan returned.
		assertTrue(AppHost.texts(row).containsAll(List.of("订单号: " + no + " (1张)", "已退款", "8元")));

		// The wallet's spending history shows the money that came back with a plus.
		ListView spent = tab(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)), "消费记录");
		AppHost.waitFor(() -> spent.getAdapter() != null && spent.getAdapter().getCount() > 1);
		// The refund is expected at the top of the spending history.
		assertTrue(AppHost.texts(spent.getAdapter().getView(0, null, spent)).contains("+8元"));
	}

	@Test
	public void walletPayWithoutMoneyToastsServerError() throws Exception {
		// This number has no wallet money, so wallet pay is refused with 余额不足.
		AppHost.login("13919000002");
		int no = orderNo(buy(1));
		Activity repay = openRow(myOrders(), "未付款", no);
		detail(repay, no);
		repay.findViewById(R.id.btn_pay).performClick();
		Activity pay = AppHost.next(repay);
		walletPayClick(pay);
		AppHost.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the repay screen stays open, unlike the successful payment in j13.
		assertFalse(repay.isFinishing());
	}

	@Test
	public void tappingTheFooterBelowTheOrdersOpensNothing() throws Exception {
		AppHost.login("13919000003");
		int no = orderNo(buy(1));
		Activity orders = myOrders();
		ListView list = tab(orders, "未付款");
		AppHost.waitFor(() -> rowOf(list, no) >= 0);
		// The footer is the last adapter position: with three order rows and one footer the count
		// is 4, and the footer sits at 3.
		int footer = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
		// getNextStartedActivity answers null when nothing was started.
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	@Test
	public void ordersWithNoUserOpenLoginAndClose() throws Exception {
		Activity orders = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TicketOrderListActivity.class));
		// With UserData null from setUp, a short idle is enough for the list to start
		// LoginActivity and finish itself.
		AppHost.idleFor(10);
		assertTrue(orders.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}
}
