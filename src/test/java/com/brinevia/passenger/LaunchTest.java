/*
 * Starts the manifest's launcher activity under Robolectric and lets 1500 ms of looper time pass.
 * It then checks that the splash has finished and handed over to a TabActivity with the ticket
 * radio button checked and a TicketFragment in its main frame.
 */
package com.brinevia.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.brinevia.passenger.ui.activites.TabActivity;
import com.brinevia.passenger.ui.fragments.index.TicketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchReachesTabActivityWithTicketTab() throws Exception {
		AppHost.server();
		Activity splash = AppHost.start(AppHost.launcherIntent());
		// The handover has to happen within this idle time, or the finishing check below fails.
		AppHost.idleFor(1500);
		assertTrue(splash.isFinishing());
		TabActivity tab = AppHost.next(splash);
		RadioGroup group = tab.findViewById(R.id.rg_group);
		assertEquals(R.id.rb_ticket, group.getCheckedRadioButtonId());
		assertTrue(tab.getSupportFragmentManager().findFragmentById(R.id.frag_main) instanceof TicketFragment);
	}
}
