/*
 * Tests starting a custom bus line and listing the user's own lines, by clicking through the made
 * screen reached from the mine tab. Stops are chosen by starting the map search activity by hand
 * and feeding its result back with receiveResult, and times are set through the time picker
 * dialog. The initiate helper fills every field and submits, and the tests then check the two legs
 * in the home vote list, in the my-lines screen and on the map detail screen.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brinevia.common.APPConfig;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForInitActivity;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForVoteActivity;
import com.brinevia.passenger.ui.activites.BusLineMadeActivity;
import com.brinevia.passenger.ui.activites.LoginActivity;
import com.brinevia.passenger.ui.activites.MadeListActivity;
import com.brinevia.passenger.ui.activites.TabActivity;
import com.brinevia.passenger.ui.fragments.MadeInitFragment;
import com.brinevia.passenger.ui.fragments.MadeVoteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J8 initiate a custom line, J9 my custom lines. */
@RunWith(RobolectricTestRunner.class)
public class CustomLineJobsTest {
	/**
	 * Counter shared by every test in the class so that each newPhone call yields a different
	 * number.
	 */
	private static int phones;

	@Before
	public void setUp() {
		AppHost.server();
		APPConfig.UserData = null;
	}

	private static String newPhone() {
		// The counter is zero-padded to six digits, so the first call ends in 000001.
		return String.format("13911%06d", ++phones);
	}

	/** Mine · my_line. */
	private static BusLineMadeActivity madeScreen(TabActivity tab) throws Exception {
		tab.findViewById(R.id.rb_mine).performClick();
		AppHost.idleFor(10);
		tab.findViewById(R.id.my_line).performClick();
		BusLineMadeActivity made = AppHost.next(tab);
		AppHost.idleFor(10);
		return made;
	}

	/** Opens MapSearchActivity from the field, submits the given nearby row and hands back its result. */
	private static String pick(BusLineMadeActivity made, int field, int row) throws Exception {
		made.findViewById(field).performClick();
		// The search screen is started for a result, so the test takes that intent and starts it
		// itself.
		ShadowActivity.IntentForResult search = shadowOf(made).getNextStartedActivityForResult();
		Activity map = AppHost.start(search.intent);
		ListView pois = map.findViewById(R.id.lv_poi);
		AppHost.waitFor(() -> pois.getChildCount() > row);
		// Selecting the row first makes its submit button act; submitting must finish the search
		// screen.
		pois.performItemClick(pois.getChildAt(row), row, row);
		AppHost.idleFor(20);
		pois.getChildAt(row).findViewById(R.id.btn_point_submit).performClick();
		assertTrue(map.isFinishing());
		// The search screen's result is passed back to the made screen by hand, which then fills
		// the clicked field with the chosen name.
		shadowOf(made).receiveResult(search.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		return ((TextView) made.findViewById(field)).getText().toString();
	}

	private static void time(BusLineMadeActivity made, int field, int hour, int minute) {
		made.findViewById(field).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the time and confirms it, as a user pressing OK would.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void submit(BusLineMadeActivity made) {
		made.findViewById(R.id.btn_search).performClick();
	}

	/** Fills the form (start row 0, end row 1) and submits; answers the start and end names. */
	private static String[] initiate(BusLineMadeActivity made, int hour) throws Exception {
		String start = pick(made, R.id.tv_start_location, 0);
		String end = pick(made, R.id.tv_end_location, 1);
		// The return time is ten hours after the departure and at minute 35; with hour 6 that
		// gives 06:05 and 16:35.
		time(made, R.id.tv_start_time, hour, 5);
		time(made, R.id.tv_end_time, hour + 10, 35);
		submit(made);
		// Waits for the success toast, so the line exists before the caller looks for it.
		AppHost.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		return new String[]{start, end};
	}

	private static View listOf(Fragment f) throws Exception {
		// Idles first so the fragment can load, then waits until the list has a row beyond its
		// footers.
		AppHost.idleFor(3000);
		ListView list = f.getView().findViewById(R.id.listview);
		AppHost.waitFor(() -> list.getChildCount() > list.getFooterViewsCount());
		return list;
	}

	@Test
	public void j8_initiateSendsBothLegsThatShowAsVoteLines() throws Exception {
		AppHost.login(newPhone());
		BusLineMadeActivity made = madeScreen(AppHost.launch());
		String[] names = initiate(made, 6);
		assertEquals("06:05", ((TextView) made.findViewById(R.id.tv_start_time)).getText().toString());

		TabActivity tab = AppHost.launch();
		ListView lines = tab.findViewById(R.id.listview);
		AppHost.waitFor(() -> AppHost.texts(lines).contains("06:05始发"));
		List<String> texts = AppHost.texts(lines);
		// Both legs appear in the home list as separate lines, found by their start-time labels.
		int out = texts.indexOf("06:05始发"), back = texts.indexOf("16:35始发");
		// Three entries after a leg's time label come the start and end labels with their names;
		// the return leg swaps the names, and entry ten is the sign-up label.
		assertEquals(java.util.Arrays.asList("起", names[0], "终", names[1]), texts.subList(out + 3, out + 7));
		assertEquals(java.util.Arrays.asList("起", names[1], "终", names[0]), texts.subList(back + 3, back + 7));
		assertEquals("报名", texts.get(out + 10));
		assertEquals("报名", texts.get(back + 10));
	}

	@Test
	public void j8_rotatedMadeScreenKeepsOneForm() throws Exception {
		ActivityController<BusLineMadeActivity> screen = Robolectric.buildActivity(BusLineMadeActivity.class).setup();
		// After the screen is recreated, as when rotated, only one form fragment may exist, not
		// one per creation.
		screen.recreate();
		AppHost.idleFor(10);
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void j8_emptyFieldsToastInOrder() throws Exception {
		AppHost.login(newPhone());
		BusLineMadeActivity made = madeScreen(AppHost.launch());
		// Each submit shows the toast for the first empty field in the order start, end, departure
		// time and return time.
		submit(made);
		assertEquals("起点不能为空", ShadowToast.getTextOfLatestToast());
		pick(made, R.id.tv_start_location, 0);
		submit(made);
		assertEquals("终点不能为空", ShadowToast.getTextOfLatestToast());
		pick(made, R.id.tv_end_location, 1);
		submit(made);
		assertEquals("出发时间不能为空", ShadowToast.getTextOfLatestToast());
		time(made, R.id.tv_start_time, 7, 0);
		submit(made);
		assertEquals("返程时间不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j9_myLinesListVotedAndInitiatedLines() throws Exception {
		AppHost.login(newPhone());
		Activity vote = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BusLineDetailMapForVoteActivity.class)
				.putExtra("data_1", "SP2001").putExtra("data_2", "08:00"));
		AppHost.waitFor(() -> ((TextView) vote.findViewById(R.id.tv_start)).length() > 0);
		// Voting on a line first gives the voted list a row to show.
		vote.findViewById(R.id.btn_vote).performClick();
		AppHost.waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		BusLineMadeActivity made = madeScreen(AppHost.launch());
		String[] names = initiate(made, 7);

		made.findViewById(R.id.btn_setting).performClick();
		MadeListActivity mine = AppHost.next(made);
		AppHost.idleFor(10);
		Fragment voted = null, initiated = null;
		// The voted and initiated lists are found by fragment class.
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			if (f instanceof MadeVoteFragment) voted = f;
			if (f instanceof MadeInitFragment) initiated = f;
		}
		View votedList = listOf(voted);
		assertTrue(AppHost.texts(votedList).containsAll(java.util.Arrays.asList("08:00", "梅林一村")));
		// The view button of a voted row opens the vote detail for the same line id.
		votedList.findViewById(R.id.btn_view).performClick();
		Intent toVote = shadowOf(mine).getNextStartedActivity();
		assertEquals(BusLineDetailMapForVoteActivity.class.getName(), toVote.getComponent().getClassName());
		assertEquals("SP2001", toVote.getStringExtra("data_1"));

		ListView initList = (ListView) listOf(initiated);
		List<String> rows = AppHost.texts(initList);
		assertTrue(rows.containsAll(java.util.Arrays.asList("07:05", "17:35", names[0], names[1], "0人报名")));
		// Picks the row holding the outbound leg, judged by whether 07:05 comes before 17:35 in
		// the list texts.
		int row = rows.indexOf("07:05") < rows.indexOf("17:35") ? 0 : 1;
		initList.performItemClick(initList.getChildAt(row), row, row);
		BusLineDetailMapForInitActivity init = AppHost.next(mine);
		AppHost.waitFor(() -> ((TextView) init.findViewById(R.id.tv_start)).length() > 0);
		assertEquals("07:05始发", ((TextView) init.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(names[0], ((TextView) init.findViewById(R.id.tv_start)).getText().toString());
		assertEquals("0人报名", ((TextView) init.findViewById(R.id.tv_vote_number)).getText().toString());
		// The map detail must show exactly two markers.
		assertEquals(2, ((MapView) init.findViewById(R.id.mapView)).getMap().getOverlays().stream()
				.filter(o -> o instanceof Marker).count());
		init.findViewById(R.id.btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_1) != null);
	}

	@Test
	public void j9_myLinesWithNoUserOpenLoginAndClose() throws Exception {
		MadeListActivity mine = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MadeListActivity.class));
		AppHost.idleFor(10);
		// Without a logged-in user, the my-lines screen closes itself and opens the login screen.
		assertTrue(mine.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}
}
