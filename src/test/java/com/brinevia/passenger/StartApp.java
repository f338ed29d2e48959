package com.brinevia.passenger;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the app's host here. Starts the server stand-in, launches the
 * manifest's launcher activity, lets it hand over to the next screen, then writes a picture of
 * that screen to target/screens/start.png and prints its visible texts.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.server();
		Activity splash = AppHost.start(AppHost.launcherIntent());
		AppHost.idleFor(1500);
		Activity shown = AppHost.next(splash);
		AppHost.settle(3000);
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		System.out.println("Picture: " + AppHost.screenshot(shown, "start").getAbsolutePath());
		for (String text : AppHost.texts(shown.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
