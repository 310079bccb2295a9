/*
 * Robolectric tests that reach AirportDelays through TrackFlight's Airports menu item and check
 * the delay map screen. Replacements.setUp runs before each test. The first test waits for the map
 * image, checks its size and labels, then taps refresh and waits for a different drawable while
 * checking the updating and updated views. The second test checks that the options menu leaves out
 * the Airports item but keeps My Trips, and About under More.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** AirportDelays, the standard edition's Airports menu item, shows the delay map and refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class AirportDelaysTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** Opens AirportDelays from TrackFlight's menu. */
	private static AirportDelays delays() {
		TrackFlight track = Robolectric.buildActivity(TrackFlight.class, new Intent().putExtra("offline", false)).setup().get();
		shadowOf(track).clickMenuItem(MenuUtil.AIRPORTS_ID);
		Intent next = shadowOf(track).getNextStartedActivity();
		// Fails early if the menu item started a different activity than AirportDelays.
		assertEquals(AirportDelays.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(AirportDelays.class, next).setup().get();
	}

	@Test
	public void delayMapIsShownAndRefreshed() throws Exception {
		AirportDelays d = delays();
		ImageView map = (ImageView) d.findViewById(R.id.map);
		Replacements.idleUntil(() -> map.getDrawable() != null);
		assertEquals(320, ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth());
		assertEquals(480, ((BitmapDrawable) map.getDrawable()).getBitmap().getHeight());
		assertEquals(View.GONE, d.findViewById(R.id.nomap).getVisibility());
		assertEquals("Updated:", ((TextView) d.findViewById(R.id.updatedlabel)).getText().toString());

		Drawable before = map.getDrawable();
		d.findViewById(R.id.refresh).performClick();
		// Checked straight after the click and before idling, so the updating indicator must
		// appear synchronously.
		assertEquals(View.VISIBLE, d.findViewById(R.id.updating).getVisibility());
		// Comparing by identity with the old drawable waits for a newly loaded image, not merely
		// any image.
		Replacements.idleUntil(() -> map.getDrawable() != before);
		assertEquals(View.GONE, d.findViewById(R.id.updating).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.updated).getVisibility());
	}

	@Test
	public void menuLeavesOutItsOwnItem() {
		// A fresh RoboMenu is filled directly, so only this activity's onCreateOptionsMenu decides
		// its items.
		Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
		delays().onCreateOptionsMenu(menu);
		assertNull(menu.findItem(MenuUtil.AIRPORTS_ID));
		assertNotNull(menu.findItem(MenuUtil.MYTRIPS_ID));
		assertNotNull(menu.findItem(MenuUtil.MORE_ID).getSubMenu().findItem(MenuUtil.ABOUT_ID));
	}
}
