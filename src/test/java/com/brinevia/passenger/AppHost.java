package com.brinevia.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part that Robolectric leaves to us: the server stand-in on this machine, the
 * app pointed at it, activities started as the system would start them, and waiting for answers.
 */
public final class AppHost {
	private static StubServer server;

	private AppHost() {
	}

	/** Starts the server stand-in once per JVM on a free loopback port and points the app at it. */
	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
			String address = "http://127.0.0.1:" + server.port() + "/";
			System.setProperty("api.server", address);
			System.setProperty("crowd.server", address);
		}
		return server;
	}

	/**
	 * Logs in through the app's own LoginActivity, as a person would: phone, get the code (read
	 * from the server stand-in's SMS log), code, log in. Answers the screen, finished by then.
	 */
	public static Activity login(String phone) throws Exception {
		final Activity login = start(new Intent(RuntimeEnvironment.getApplication(),
				com.brinevia.passenger.ui.activites.LoginActivity.class));
		final String earlier = server().smsCode(phone);
		((TextView) login.findViewById(R.id.edit_phone)).setText(phone);
		login.findViewById(R.id.btn_validate_code).performClick();
		waitFor(() -> server().smsCode(phone) != null && !server().smsCode(phone).equals(earlier));
		((TextView) login.findViewById(R.id.edit_validate_code)).setText(server().smsCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		return login;
	}

	/** Launches the app from the manifest's launcher and follows the splash to the next screen. */
	public static <T extends Activity> T launch() throws Exception {
		Activity splash = start(launcherIntent());
		idleFor(1500);
		return next(splash);
	}

	/** Buy on a line map, once its details are in: the new calendar popup's view, once it shows. */
	public static View buyCalendar(Activity map) throws Exception {
		waitFor(() -> map.findViewById(R.id.btn_buy).hasOnClickListeners());
		final PopupWindow before = latestPopup();
		map.findViewById(R.id.btn_buy).performClick();
		waitFor(() -> latestPopup() != before && latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	/** Taps the calendar's days in order until it counts the given number of days. */
	public static void pickDays(View calendar, int days) {
		AdapterView<?> grid = calendar.findViewById(R.id.gridview);
		TextView count = calendar.findViewById(R.id.tv_day);
		String wanted = "共" + days + "天";
		for (int p = 0; p < grid.getAdapter().getCount() && !wanted.equals(count.getText().toString()); p++) {
			grid.performItemClick(null, p, p);
		}
		if (!wanted.equals(count.getText().toString())) {
			throw new AssertionError("no " + days + " days on sale");
		}
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The manifest's MAIN/LAUNCHER intent, resolved by the package manager. */
	public static Intent launcherIntent() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts the activity that an intent names, through its whole creation. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Follows the next activity that the given one started. */
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return start(intent);
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while of real time, so answers from other threads come in. */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Lets main-looper time pass (delayed posts run). */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		idleFor(100);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
