/*
 * Covers launch, login, settings and logout, feedback, and invite and share by driving the screens
 * from TabActivity and reading toasts, dialogs and views through Robolectric shadows. setUp clears
 * the static APPConfig.UserData so every test begins logged out; tests that need a user call
 * AppHost.login or set UserData directly. mine() switches to the Mine tab and finds MineFragment
 * by its "mine" tag, and phoneShown reads the phone line from it. open() clicks a row and answers
 * the activity it started. The last test checks ApiResponseFactory with a hand-built reply and
 * uses no screen.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevia.common.APPConfig;
import com.brinevia.http.ApiResponseFactory;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.bean.UserData;
import com.brinevia.passenger.ui.activites.FeedbackActivity;
import com.brinevia.passenger.ui.activites.LoginActivity;
import com.brinevia.passenger.ui.activites.SettingActivity;
import com.brinevia.passenger.ui.activites.TabActivity;
import com.brinevia.passenger.ui.activites.WebViewActivity;
import com.brinevia.passenger.ui.activites.WebViewShareActivity;
import com.brinevia.passenger.ui.fragments.index.CarFragment;
import com.brinevia.passenger.ui.fragments.index.CrowdFragment;
import com.brinevia.passenger.ui.fragments.index.MineFragment;
import com.brinevia.passenger.ui.fragments.index.TicketFragment;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Issue 7: J1 launch, J2 log in, J3 settings and logout, J24 feedback, J23 invite and share. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountJobsTest {

	@Before
	public void setUp() {
		AppHost.server();
		APPConfig.UserData = null;
	}


	private static MineFragment mine(TabActivity tab) {
		tab.findViewById(R.id.rb_mine).performClick();
		// The idle lets the tab switch's fragment transaction run before the lookup by tag.
		AppHost.idleFor(100);
		return (MineFragment) tab.getSupportFragmentManager().findFragmentByTag("mine");
	}

	private static String phoneShown(MineFragment mine) {
		// tv_phone shows the logged-in phone, or 未登陆 when no one is logged in.
		return ((TextView) mine.getView().findViewById(R.id.tv_phone)).getText().toString();
	}

	/**
	 * Generic so each caller receives the started activity as the type it expects; a wrong screen
	 * shows up as a ClassCastException at the assignment.
	 */
	private static <T extends Activity> T open(Activity from, View row) throws Exception {
		row.performClick();
		return AppHost.next(from);
	}

	@Test
	public void j1LaunchChecksUpdateSwitchesTabsAndExitsOnSecondBack() throws Exception {
		// With this property set during launch, the update check brings up the dialog checked
		// below; clearing it in finally keeps it from later tests even if the launch throws.
		System.setProperty("stub.update.version", "99");
		TabActivity tab;
		try {
			tab = AppHost.launch();
			AppHost.idleFor(100);
		} finally {
			System.clearProperty("stub.update.version");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("发现新版本", shadowOf(update).getTitle().toString());
		// Waits until the server configuration has filled SERVER_CF_SALE_STOP, then checks that a
		// location latitude was set.
		AppHost.waitFor(() -> APPConfig.SERVER_CF_SALE_STOP.startsWith("每日22:00"));
		assertNotEquals(0.0, APPConfig.mCurrentLantitude, 0.0);

		// Paired arrays: clicking tabs[i] must leave exactly one fragment unhidden, of class
		// shown[i]. The loop ends on rb_ticket, back on the start tab.
		int[] tabs = {R.id.rb_made, R.id.rb_loadcar, R.id.rb_mine, R.id.rb_ticket};
		Class<?>[] shown = {CrowdFragment.class, CarFragment.class, MineFragment.class, TicketFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			tab.findViewById(tabs[i]).performClick();
			AppHost.idleFor(100);
			List<Fragment> visible = new ArrayList<>();
			for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
				if (!f.isHidden()) {
					visible.add(f);
				}
			}
			assertEquals(1, visible.size());
			assertSame(shown[i], visible.get(0).getClass());
		}

		// The first back press only warns with a toast; the second finishes the activity.
		tab.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void j1RotatedTabScreenKeepsOneFragmentPerTab() throws Exception {
		// setup() runs the activity up to resumed; recreate() then rebuilds it, as on rotation,
		// with its fragment manager restoring the fragments.
		ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class).setup();
		mine(screen.get());
		screen.recreate();
		TabActivity tab = screen.get();
		mine(tab);
		List<Fragment> tabs = tab.getSupportFragmentManager().getFragments();
		// Only the two tabs shown so far may exist; a second copy of either after the rebuild
		// would raise the count.
		assertEquals(tabs.toString(), 2, tabs.size());
		assertTrue(tab.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
	}

	@Test
	public void j2LogInFromMineKeepsUserAcrossRestart() throws Exception {
		String phone = "13917000001";
		TabActivity tab = AppHost.launch();
		tab.findViewById(R.id.rb_loadcar).performClick();
		MineFragment mine = mine(tab);
		assertEquals("未登陆", phoneShown(mine));
		LoginActivity login = open(tab, mine.getView().findViewById(R.id.layout_login));

		((TextView) login.findViewById(R.id.edit_phone)).setText(phone);
		login.findViewById(R.id.btn_validate_code).performClick();
		// Once the sent toast appears, the code is read from the server object for this phone, so
		// the login uses whatever code it issued.
		AppHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) login.findViewById(R.id.edit_validate_code)).setText(AppHost.server().smsCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		AppHost.waitFor(login::isFinishing);
		// The extra idle lets the Mine fragment show the phone after the login screen closes.
		AppHost.idleFor(100);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, phoneShown(mine));

		// A restart: the process starts over and the application reloads the saved user.
		APPConfig.UserData = null;
		((BusApplication) RuntimeEnvironment.getApplication()).onCreate();
		// UserData was nulled, so a fresh launch can show the phone only if onCreate reloaded the
		// saved user.
		assertEquals(phone, phoneShown(mine(AppHost.launch())));
	}

	@Test
	public void j2LoginRejectsWrongCodeAndEmptyFields() throws Exception {
		String phone = "13917000002";
		MineFragment mine = mine(AppHost.launch());
		LoginActivity login = open(mine.getActivity(), mine.getView().findViewById(R.id.layout_login));
		TextView editPhone = login.findViewById(R.id.edit_phone);
		View codeButton = login.findViewById(R.id.btn_validate_code);
		// The code button is enabled only while the phone field has text; iv_clear empties the
		// field and disables the button again.
		assertFalse(codeButton.isEnabled());
		editPhone.setText(phone);
		assertTrue(codeButton.isEnabled());
		login.findViewById(R.id.iv_clear).performClick();
		assertEquals("", editPhone.getText().toString());
		assertFalse(codeButton.isEnabled());

		editPhone.setText(phone);
		codeButton.performClick();
		AppHost.waitFor(() -> AppHost.server().smsCode(phone) != null);
		TextView editCode = login.findViewById(R.id.edit_validate_code);
		editCode.setText("x");
		editCode.setText("");
		// Typing a character and then clearing it gives the text watcher an empty code, which must
		// leave login disabled.
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		// Picks a code that is sure to be wrong: 111111 if the issued code happens to be 000000,
		// otherwise 000000.
		String wrong = AppHost.server().smsCode(phone).equals("000000") ? "111111" : "000000";
		editCode.setText(wrong);
		login.findViewById(R.id.btn_login).performClick();
		AppHost.waitFor(() -> "验证号码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A failed check stores no user and leaves Mine showing 未登陆.
		assertNull(APPConfig.UserData);
		assertEquals("未登陆", phoneShown(mine));
	}

	@Test
	public void j3SettingsRowsOpenPagesAndLogoutAsksThenLogsOut() throws Exception {
		AppHost.login("13917000003");
		TabActivity tab = AppHost.launch();
		MineFragment mine = mine(tab);
		assertEquals("13917000003", phoneShown(mine));
		SettingActivity setting = open(tab, mine.getView().findViewById(R.id.my_logout));
		assertEquals("关于我们 (v1.1.1)", ((TextView) setting.findViewById(R.id.tv_about)).getText().toString());

		// Each settings row opens a WebViewActivity whose title and loaded page follow the same
		// index in these three arrays.
		int[] rows = {R.id.layout_user_guide, R.id.layout_agreement, R.id.layout_about};
		String[] titles = {"用户指南", "使用协议", "关于我们"};
		String[] pages = {"guide", "agreement", "about"};
		for (int i = 0; i < rows.length; i++) {
			WebViewActivity page = open(setting, setting.findViewById(rows[i]));
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
			assertEquals("http://wechat.transit-app.example/app/" + pages[i],
					shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}

		setting.findViewById(R.id.btn_logout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Confirming with btn_sign logs out: a toast, settings closed, Mine back to 未登陆 and
		// UserData null.
		ask.findViewById(R.id.btn_sign).performClick();
		AppHost.idleFor(100);
		assertEquals("已退出登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		assertEquals("未登陆", phoneShown(mine));
		assertNull(APPConfig.UserData);
	}

	@Test
	public void j3LogoutWhileLoggedOutOnlyToasts() throws Exception {
		TabActivity tab = AppHost.launch();
		SettingActivity setting = open(tab, mine(tab).getView().findViewById(R.id.my_logout));
		// The dialog shown before the click is remembered, so the check below proves that no
		// confirm dialog opened while logged out.
		Dialog before = ShadowDialog.getLatestDialog();
		setting.findViewById(R.id.btn_logout).performClick();
		assertEquals("未登陆", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertFalse(setting.isFinishing());
	}

	@Test
	public void j24FeedbackSendsCategoryAndTextThenCloses() throws Exception {
		AppHost.login("13917000004");
		TabActivity tab = AppHost.launch();
		FeedbackActivity feedback = open(tab, mine(tab).getView().findViewById(R.id.my_complain));
		// With neither an option nor any text, submit only toasts and the screen stays open.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("请勾选一个选项或者填写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		// One category plus text is enough; the screen closes once the submission succeeds.
		feedback.findViewById(R.id.rb_service).performClick();
		((TextView) feedback.findViewById(R.id.edit_feedback)).setText("司机很准时");
		feedback.findViewById(R.id.btn_submit).performClick();
		AppHost.waitFor(feedback::isFinishing);
		assertEquals("提交成功，米巴君感谢你的反馈~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j23InviteOpensSharePageAndSharesToWeChat() throws Exception {
		AppHost.login("13917000005");
		TabActivity tab = AppHost.launch();
		mine(tab).getView().findViewById(R.id.my_share).performClick();
		AppHost.waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		WebViewShareActivity share = AppHost.next(tab);
		assertEquals("一起坐班车上下班", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
		String url = shadowOf((WebView) share.findViewById(R.id.webview)).getLastLoadedUrl();
		// The id must be S followed by ten word characters, so an empty or missing id fails.
		assertTrue(url, url.matches("http://share\\.example/share/index/id/S\\w{10}"));

		// Clearing the log first leaves only this test's share messages under the StubWXAPI tag.
		ShadowLog.clear();
		// btn_share_1 and btn_share_2 must send to scenes 1 and 0, in that order, as the final
		// assertion spells out.
		for (int button : new int[] {R.id.btn_share_1, R.id.btn_share_2}) {
			share.findViewById(R.id.btn_share).performClick();
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
		}
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StubWXAPI")) {
			sent.add(item.msg);
		}
		assertEquals("[share to scene 1: 一起坐班车上下班, share to scene 0: 一起坐班车上下班]", sent.toString());
	}

	@Test
	public void j23InviteForUserTheServerDoesNotKnowToastsAndStays() throws Exception {
		// Sets a user directly, without AppHost.login, so the share-info request for it fails.
		APPConfig.UserData = new Gson().fromJson("{\"Id\":\"U13917000999\",\"Phone\":\"13917000999\"}", UserData.class);
		TabActivity tab = AppHost.launch();
		mine(tab).getView().findViewById(R.id.my_share).performClick();
		AppHost.waitFor(() -> "获取分享信息失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed request opens no share page.
		assertNull(shadowOf(tab).peekNextStartedActivity());
	}

	/** A reply cut off in its body is no answer (ApiAsyncTask then calls onError), not an empty one. */
	@Test
	public void replyCutOffInItsBodyGivesNoAnswer() throws Exception {
		// A 200 reply whose body declares 100 bytes but throws on its first read.
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new InputStreamEntity(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}, 100));
		// A body that fails to read must give null, not an empty parsed answer.
		assertNull(ApiResponseFactory.handleResponse(WebApi.ACTION_LOGIN, response));
	}
}
