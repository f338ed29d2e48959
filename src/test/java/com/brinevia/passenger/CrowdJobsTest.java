/*
 * Drives the crowdfunding tour and bus screens end to end under Robolectric, from the crowd tab's
 * lists through detail, order form and pay screen, and on to the favourite and my-order lists
 * under the mine tab. Each test reaches its screens by clicking through a launched TabActivity and
 * taking each newly started activity from AppHost.next, so the order of clicks matters. The
 * helpers crowdPage, page, tourDetail and tier find the list to act on and wait until it holds the
 * rows the test needs. Login state lives in APPConfig.UserData, which reset clears before each
 * test so that each test decides whether it logs in.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.brinevia.common.APPConfig;
import com.brinevia.passenger.bean.CrownFundingProjectBean;
import com.brinevia.passenger.ui.activites.CrowdBusDetailActivity;
import com.brinevia.passenger.ui.activites.CrowdPayActivity;
import com.brinevia.passenger.ui.activites.CrowdTourDetailActivity;
import com.brinevia.passenger.ui.activites.CrowdTourOrderSubmitActivity;
import com.brinevia.passenger.ui.activites.LoginActivity;
import com.brinevia.passenger.ui.activites.TabActivity;
import com.brinevia.passenger.ui.component.CrowdProjectAdapter;
import com.brinevia.passenger.ui.fragments.CrowdBusFavOrderListFragment;
import com.brinevia.passenger.ui.fragments.CrowdBusListFragment;
import com.brinevia.passenger.ui.fragments.CrowdBusOrderListFragment;
import com.brinevia.passenger.ui.fragments.CrowdTourFavOrderListFragment;
import com.brinevia.passenger.ui.fragments.CrowdTourListFragment;
import com.brinevia.passenger.ui.fragments.CrowdTourOrderListFragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J19 tours, J20 buses, J21 favourites, J22 my crowdfunding orders (issue 13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CrowdJobsTest {
	@Before
	public void reset() {
		// Clears the logged-in user left over from an earlier test, so a test without
		// AppHost.login runs logged out.
		APPConfig.UserData = null;
		AppHost.server();
	}


	/** The list of a pager page (by fragment class) of a tab host, once loaded with n rows. */
	private static ListView page(List<Fragment> fragments, Class<?> cls, int rows) throws Exception {
		// Keeps the last fragment of the requested class; the list is then looked up inside that
		// fragment's view.
		Fragment found = null;
		for (Fragment f : fragments) if (cls.isInstance(f)) found = f;
		final ListView list = found.getView().findViewById(R.id.listview);
		// Footer rows, such as a load-more row, are subtracted so that only data rows count toward
		// the wanted number; with rows 0 the wait only needs an adapter.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() >= rows);
		// A further idle after the wait lets later pages or delayed updates land before the caller
		// reads the list.
		AppHost.idleFor(3000);
		return list;
	}

	private static ListView crowdPage(TabActivity tab, Class<?> cls, int rows) throws Exception {
		// The child fragments of the fragment tagged "made" are only reached after its tab button
		// has been clicked and the main loop has run briefly.
		tab.findViewById(R.id.rb_made).performClick();
		AppHost.idleFor(100);
		return page(tab.getSupportFragmentManager().findFragmentByTag("made").getChildFragmentManager().getFragments(), cls, rows);
	}

	private static FragmentActivity mine(TabActivity tab, int item) throws Exception {
		tab.findViewById(R.id.rb_mine).performClick();
		AppHost.idleFor(100);
		// The item clicked on the mine tab starts a new activity, which AppHost.next hands back.
		tab.findViewById(item).performClick();
		return AppHost.next(tab);
	}

	private static String text(View v) {
		// Joins all texts under the view with "|", so assertions can look for several neighbouring
		// labels as one substring.
		return String.join("|", AppHost.texts(v));
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The detail of a tour row, with all of its sections in. */
	private static CrowdTourDetailActivity tourDetail(TabActivity tab, int row) throws Exception {
		ListView tours = crowdPage(tab, CrowdTourListFragment.class, 2);
		// The tour list must hold at least two rows first, because the tests open either row 0 or
		// row 1.
		tours.performItemClick(tours.getChildAt(row), row, 0);
		final CrowdTourDetailActivity detail = AppHost.next(tab);
		// Waits for the tiers list and the partner, favourite-count and supporter fields, since
		// they are filled at different times and the tests read all of them.
		AppHost.waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getChildCount() > 0
				&& text(detail.findViewById(R.id.tv_partner_name)).length() > 0
				&& text(detail.findViewById(R.id.tv_number)).length() > 0
				&& text(detail.findViewById(R.id.tv_supports_count)).length() > 0);
		return detail;
	}

	private static View tier(Activity detail, int i) {
		// Tiers are read by position, so index 0, 1 and 2 depend on the order the detail list
		// shows them in.
		return ((ListView) detail.findViewById(R.id.listview)).getChildAt(i);
	}

	@Test
	public void j19TourDetailOrderAndUnpaidWeChatPay() throws Exception {
		AppHost.login("13913000101");
		TabActivity tab = AppHost.launch();
		ListView tours = crowdPage(tab, CrowdTourListFragment.class, 2);
		assertTrue(text(tours), text(tours).contains("大鹏半岛海岸一日游|海边,徒步,亲子|￥99元|完成"));
		CrowdTourDetailActivity detail = tourDetail(tab, 0);
		String shown = text(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("众筹中|大鹏半岛海岸一日游") && shown.contains("7人支持|发起人|鹏程假期旅行社")
				&& shown.contains("客服电话:0755-83330000") && shown.contains("标准票"));
		assertTrue(((RoundCornerProgressBar) detail.findViewById(R.id.pro)).getProgress() > 0);

		detail.findViewById(R.id.btn_view_detail).performClick();
		Activity web = AppHost.next(detail);
		// The web screen opened by the view-detail button must load the project's share page URL.
		assertEquals("http://share.example/crowd/tour/1.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		detail.findViewById(R.id.btn_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Picking a share target is expected to close the share dialog.
		share.findViewById(R.id.btn_share_1).performClick();
		assertFalse(share.isShowing());

		tier(detail, 1).findViewById(R.id.btn_buy).performClick();
		final Activity order = AppHost.next(detail);
		AppHost.waitFor(() -> text(order.findViewById(R.id.tv_price)).equals("129"));
		assertEquals("13913000101", text(order.findViewById(R.id.edit_phone)));
		type(order, R.id.edit_name, "周游");
		type(order, R.id.edit_feedback, "两人靠窗");
		ViewGroup quantity = order.findViewById(R.id.quantityView_custom);
		// Six taps on the plus button leave the count at 5, so the plus button stops at 5; the
		// total is then 5 × 129 = 645.
		for (int i = 0; i < 6; i++) quantity.getChildAt(2).performClick();
		assertEquals("5", text(quantity.getChildAt(1)));
		assertEquals("645", text(order.findViewById(R.id.tv_total_money)));
		order.findViewById(R.id.btn_pay).performClick();
		// The pay screen only starts once the order has been submitted, so the wait is on the next
		// started activity.
		AppHost.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		CrowdPayActivity pay = AppHost.next(order);
		assertEquals("645元", text(pay.findViewById(R.id.tv_price)));

		pay.findViewById(R.id.rb_weixin).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Activity wx = AppHost.next(pay);
		// The WeChat screen leads on to a result screen, which here reports a cancelled payment.
		Activity result = AppHost.next(wx);
		assertEquals("支付失败:用户取消", text(result.findViewById(R.id.tv_content)));
		result.findViewById(R.id.btn_repay).performClick();

		pay.onBackPressed();
		AppHost.settle(300);
		FragmentActivity mine = mine(tab, R.id.layout_user_crowd);
		// With 0 as the row count, page returns as soon as an adapter exists, and the assertion
		// below then expects no data rows.
		ListView orders = page(mine.getSupportFragmentManager().getFragments(), CrowdTourOrderListFragment.class, 0);
		assertEquals("the cancelled order is gone", 0, orders.getAdapter().getCount() - orders.getFooterViewsCount());
	}

	@Test
	public void j19TourChecksNotStartedFullTierAndQuantityLimit() throws Exception {
		AppHost.login("13913000102");
		TabActivity tab = AppHost.launch();
		CrowdTourDetailActivity detail = tourDetail(tab, 0);
		// Row 0 of the first tour has no places left: its buy button shows the full label and is
		// disabled.
		View full = tier(detail, 0).findViewById(R.id.btn_buy);
		assertEquals("已满额", text(full));
		assertFalse(full.isEnabled());

		tier(detail, 2).findViewById(R.id.btn_buy).performClick();
		final Activity order = AppHost.next(detail);
		AppHost.waitFor(() -> text(order.findViewById(R.id.tv_price)).equals("299"));
		ViewGroup quantity = order.findViewById(R.id.quantityView_custom);
		// One tap on plus, then a tap on the count itself opens a dialog to type a quantity;
		// typing 3 still leaves 1, so this tier allows one per person and the total stays 1 × 299
		// = 299.
		quantity.getChildAt(2).performClick();
		quantity.getChildAt(1).performClick();
		AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) typed.findViewById(R.id.et_qty)).setText("3");
		typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("one per person for this tier", "1", text(quantity.getChildAt(1)));
		assertEquals("299", text(order.findViewById(R.id.tv_total_money)));

		CrowdTourDetailActivity later = tourDetail(tab, 1);
		// The second tour is expected to be in its not-yet-started status before its tier is
		// tried.
		AppHost.waitFor(() -> text(later.findViewById(R.id.tv_status_name)).equals("准备开始"));
		tier(later, 0).findViewById(R.id.btn_buy).performClick();
		// Buying before the start only shows a toast, and no activity may be started.
		assertEquals("即将开始，敬请期待", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(later).getNextStartedActivity());
	}

	/** A finger's tap near the left edge of a row that the list shows, as the list itself takes it. */
	private static void tap(ListView list, View row) {
		// Sends a real down/up pair through dispatchTouchEvent instead of performItemClick, so the
		// list itself decides whether the touched row is clickable.
		long t = SystemClock.uptimeMillis();
		// Touches at one tenth of the row's width and half its height, measured from the row's own
		// left and top edges.
		float x = row.getLeft() + row.getWidth() / 10f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Gives the list time to turn the touch into a click and start any activity.
		AppHost.idleFor(1000);
	}

	@Test
	public void j19j20TapOnLoadMoreRowOpensNothing() throws Exception {
		TabActivity tab = AppHost.launch();
		ListView tours = crowdPage(tab, CrowdTourListFragment.class, 2);
		// The last laid-out child of each list is its load-more footer, and a tap on it must start
		// nothing.
		tap(tours, tours.getChildAt(tours.getChildCount() - 1));
		ListView buses = crowdPage(tab, CrowdBusListFragment.class, 1);
		tap(buses, buses.getChildAt(buses.getChildCount() - 1));
		assertEquals(null, shadowOf(tab).getNextStartedActivity());
		// A tap on a real bus row in the same way must open the bus detail, which shows that the
		// tap helper works.
		tap(buses, buses.getChildAt(0));
		assertEquals(CrowdBusDetailActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j20BusDetailOrderGoesToPay() throws Exception {
		AppHost.login("13913000103");
		TabActivity tab = AppHost.launch();
		ListView buses = crowdPage(tab, CrowdBusListFragment.class, 1);
		assertTrue(text(buses), text(buses).contains("08:00始发|完成"));
		buses.performItemClick(buses.getChildAt(0), 0, 0);
		final CrowdBusDetailActivity detail = AppHost.next(tab);
		// Waits for exactly two tier rows and the supporter count before reading the page.
		AppHost.waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getChildCount() == 2
				&& text(detail.findViewById(R.id.tv_supports_count)).length() > 0);
		String shown = text(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("梅林—福田口岸上班车") && shown.contains("目标人数30人")
				&& shown.contains("途经站点|梅林一村|发车08:00|景田北|预计08:08|皇岗村|预计08:22|福田口岸|预计08:30")
				&& shown.contains("开通后首月工作日不限次乘坐") && shown.contains("限5人|剩余1位|立即支持"));
		assertTrue(((RoundCornerProgressBar) detail.findViewById(R.id.pro)).getProgress() > 0);
		// The station slider starts on the first stop and, after four seconds, shows the second,
		// so it moves along the route on its own.
		assertEquals("梅林一村", text(detail.findViewById(R.id.slider)));
		AppHost.idleFor(4000);
		assertEquals("景田北", text(detail.findViewById(R.id.slider)));

		tier(detail, 0).findViewById(R.id.btn_buy).performClick();
		final Activity order = AppHost.next(detail);
		AppHost.waitFor(() -> text(order.findViewById(R.id.tv_price)).equals("￥240"));
		type(order, R.id.edit_name, "通勤");
		type(order, R.id.edit_phone, "13913000103");
		// The bus form picks the first time, then the second stop for boarding and for alighting,
		// which the assertion below reads back as 08:00, the second stop and the last stop.
		pick(order, R.id.layout_bus_time, 0);
		pick(order, R.id.layout_bus_start, 1);
		pick(order, R.id.layout_bus_end, 1);
		assertEquals("08:00|景田北|福田口岸", text(order.findViewById(R.id.tv_time)) + "|"
				+ text(order.findViewById(R.id.tv_start_name)) + "|" + text(order.findViewById(R.id.tv_end_name)));
		order.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		CrowdPayActivity pay = AppHost.next(order);
		assertEquals("240元", text(pay.findViewById(R.id.tv_price)));
		// The pay screen shows the bus tier's 240 and an order number starting with "CF".
		assertTrue(text(pay.findViewById(R.id.tv_order_no)).startsWith("CF"));
	}

	private static void pick(Activity order, int field, int row) {
		order.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.listview);
		// Passing a null view works here because only the row position is used to pick the dialog
		// entry; the dialog must close after the pick.
		list.performItemClick(null, row, 0);
		assertFalse(d.isShowing());
	}

	@Test
	public void j19j20OrderFormsToastMissingFieldsInOrder() throws Exception {
		AppHost.login("13913000104");
		TabActivity tab = AppHost.launch();
		CrowdTourDetailActivity detail = tourDetail(tab, 0);
		tier(detail, 1).findViewById(R.id.btn_buy).performClick();
		final Activity order = AppHost.next(detail);
		AppHost.waitFor(() -> text(order.findViewById(R.id.tv_price)).equals("129"));
		order.findViewById(R.id.btn_pay).performClick();
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		type(order, R.id.edit_name, "周游");
		// The phone field starts filled from the logged-in number, so it is cleared to reach the
		// empty-phone toast.
		type(order, R.id.edit_phone, "");
		order.findViewById(R.id.btn_pay).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(order).getNextStartedActivity());

		ListView buses = crowdPage(tab, CrowdBusListFragment.class, 1);
		buses.performItemClick(buses.getChildAt(0), 0, 0);
		final Activity bus = AppHost.next(tab);
		AppHost.waitFor(() -> ((ListView) bus.findViewById(R.id.listview)).getChildCount() == 2);
		tier(bus, 0).findViewById(R.id.btn_buy).performClick();
		final Activity form = AppHost.next(bus);
		AppHost.waitFor(() -> text(form.findViewById(R.id.tv_price)).equals("￥240"));
		// Each press of pay shows the toast for the first empty field, and the matching step then
		// fills that field, so the five toasts must come in this exact order; the last step does
		// nothing because the test never gets past the empty alighting stop.
		String[] expected = {"联系人不能为空", "手机号码不能为空", "请选择上车时间", "请选择上车点", "请选择下车点"};
		Runnable[] fill = {() -> type(form, R.id.edit_name, "通勤"), () -> type(form, R.id.edit_phone, "13913000104"),
				() -> pick(form, R.id.layout_bus_time, 0), () -> pick(form, R.id.layout_bus_start, 0), () -> { }};
		for (int i = 0; i < expected.length; i++) {
			form.findViewById(R.id.btn_pay).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			fill[i].run();
		}
		// After all five toasts no activity may have started.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void j21FavouriteMarkListCancelAndOpen() throws Exception {
		TabActivity tab = AppHost.launch();
		CrowdTourDetailActivity detail = tourDetail(tab, 0);
		CheckBox mark = detail.findViewById(R.id.cb_mark);
		int count = Integer.parseInt(text(detail.findViewById(R.id.tv_number)));
		mark.performClick();
		// Logged out, the checkbox springs back to unchecked and the login screen starts.
		assertFalse("logged out: the box reverts", mark.isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		AppHost.login("13913000105");
		mark.performClick();
		AppHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(mark.isChecked());
		// After a successful favourite the shown count goes up by one from the count read before.
		assertEquals(String.valueOf(count + 1), text(detail.findViewById(R.id.tv_number)));

		FragmentActivity favs = mine(tab, R.id.layout_user_fav);
		ListView list = page(favs.getSupportFragmentManager().getFragments(), CrowdTourFavOrderListFragment.class, 1);
		assertTrue(text(list), text(list).startsWith("大鹏半岛海岸一日游|众筹中"));
		// The go-pay area of a favourite row opens that tour's detail again.
		list.getChildAt(0).findViewById(R.id.layout_gopay).performClick();
		assertEquals(CrowdTourDetailActivity.class.getName(), shadowOf(favs).getNextStartedActivity().getComponent().getClassName());
		list.getChildAt(0).findViewById(R.id.layout_cancel_fav).performClick();
		// Cancelling is awaited until only footer rows are left in the adapter.
		AppHost.waitFor(() -> list.getAdapter().getCount() == list.getFooterViewsCount());
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

		CrowdTourDetailActivity again = tourDetail(tab, 0);
		// Back on the detail, the mark is cleared and the count has returned to its first value.
		assertFalse(((CheckBox) again.findViewById(R.id.cb_mark)).isChecked());
		assertEquals(String.valueOf(count), text(again.findViewById(R.id.tv_number)));
	}

	@Test
	public void j21CancelTappedTwiceRemovesTheFavouriteOnce() throws Exception {
		AppHost.login("13913000106");
		TabActivity tab = AppHost.launch();
		ListView buses = crowdPage(tab, CrowdBusListFragment.class, 1);
		buses.performItemClick(buses.getChildAt(0), 0, 0);
		final CrowdBusDetailActivity detail = AppHost.next(tab);
		// The box takes clicks once the favourite count is in.
		AppHost.waitFor(() -> ReflectionHelpers.getField(detail.findViewById(R.id.cb_mark), "mOnCheckedChangeListener") != null);
		detail.findViewById(R.id.cb_mark).performClick();
		AppHost.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		FragmentActivity favs = mine(tab, R.id.layout_user_fav);
		ListView list = page(favs.getSupportFragmentManager().getFragments(), CrowdBusFavOrderListFragment.class, 1);
		View cancel = list.getChildAt(0).findViewById(R.id.layout_cancel_fav);
		final int toasts = ShadowToast.shownToastCount();
		cancel.performClick();
		cancel.performClick();
		// Both taps each show a toast, so the wait is for two more toasts than before; the list
		// must then hold no data rows, not a negative count.
		AppHost.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void j22MyCrowdOrdersExpandShareAndPay() throws Exception {
		AppHost.login("13900000003");
		TabActivity tab = AppHost.launch();
		CrowdTourDetailActivity detail = tourDetail(tab, 0);
		tier(detail, 1).findViewById(R.id.btn_buy).performClick();
		final Activity order = AppHost.next(detail);
		AppHost.waitFor(() -> text(order.findViewById(R.id.tv_price)).equals("129"));
		type(order, R.id.edit_name, "老陈");
		order.findViewById(R.id.btn_pay).performClick();
		AppHost.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		// Keeps the new unpaid order's number so that its row can be found among the orders below.
		String orderNo = text(((Activity) AppHost.next(order)).findViewById(R.id.tv_order_no));

		FragmentActivity mine = mine(tab, R.id.layout_user_crowd);
		ListView tours = page(mine.getSupportFragmentManager().getFragments(), CrowdTourOrderListFragment.class, 2);
		View unpaid = null, paid = null;
		// Rows without an order-number view are skipped; the row with the new number is the unpaid
		// one, and another row with a visible toggle is taken as the paid one.
		for (int i = 0; i < tours.getChildCount(); i++) {
			View row = tours.getChildAt(i);
			TextView no = row.findViewById(R.id.tv_order_number);
			if (no == null) continue;
			if (no.getText().toString().equals(orderNo)) unpaid = row;
			else if (row.findViewById(R.id.layout_toggle).getVisibility() == View.VISIBLE) paid = row;
		}
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.layout_gopay).getVisibility());
		unpaid.findViewById(R.id.layout_gopay).performClick();
		CrowdPayActivity pay = AppHost.next(mine);
		// Paying from the list must carry the same order number and the 129 price to the pay
		// screen.
		assertEquals(orderNo + "|129元", text(pay.findViewById(R.id.tv_order_no)) + "|" + text(pay.findViewById(R.id.tv_price)));

		// The paid row's details start hidden and show after the toggle, together with the contact
		// fields entered earlier.
		assertEquals(View.GONE, paid.findViewById(R.id.layout_order_detail).getVisibility());
		paid.findViewById(R.id.layout_toggle).performClick();
		assertEquals(View.VISIBLE, paid.findViewById(R.id.layout_order_detail).getVisibility());
		assertTrue(text(paid), text(paid).contains("详情收起") && text(paid).contains("联系人|老陈|手机号|13900000003"));
		paid.findViewById(R.id.layout_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		ListView buses = page(mine.getSupportFragmentManager().getFragments(), CrowdBusOrderListFragment.class, 1);
		assertTrue(text(buses), text(buses).contains("梅林—福田口岸上班车"));
	}

	@Test
	public void j19TourOrderWhoseItemDidNotLoadIsNotSent() throws Exception {
		AppHost.login("13913000107");
		// Starts the order form directly with a tier id that the server has no record of.
		Activity order = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				CrowdTourOrderSubmitActivity.class).putExtra("data", 999));
		AppHost.waitFor(() -> "回报档位不存在".equals(ShadowToast.getTextOfLatestToast()));
		type(order, R.id.edit_name, "老陈");
		order.findViewById(R.id.btn_pay).performClick();
		// Once loading has failed, pressing pay only shows a load-failure toast, even with a
		// contact filled in.
		assertEquals("加载数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j19ProjectAdapterRowShowsItsProject() {
		CrownFundingProjectBean project = new Gson().fromJson("{\"name\":\"海岸一日游\",\"remark\":\"海边\",\"percent\":99.9,"
				+ "\"currentTotalMoney\":693,\"money\":99,\"dateDiff\":5,\"status\":0,\"statusName\":\"众筹中\"}",
				CrownFundingProjectBean.class);
		// The row is built with no view to reuse and no parent.
		View row = new CrowdProjectAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(project))
				.getView(0, null, null);
		// The percent 99.9 is shown as 99%, so it is cut, not rounded; the money values are shown
		// with one decimal place, and the day count as plain text.
		assertTrue(text(row), AppHost.texts(row).containsAll(Arrays.asList(
				"海岸一日游", "海边", "众筹中", "99%", "￥693.0", "目标金额￥99.0", "5")));
	}
}
