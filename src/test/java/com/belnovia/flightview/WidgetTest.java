package com.belnovia.flightview;

import static com.belnovia.flightview.TripsTest.addToTrip;
import static com.belnovia.flightview.TripsTest.newTrip;
import static com.belnovia.flightview.TripsTest.storedTrip;
import static com.belnovia.flightview.TripsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

/** The home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowProviderUpdate.class)
public class WidgetTest {

	/**
	 * On a device updateAppWidget(ComponentName, RemoteViews) updates every widget of that
	 * provider; Robolectric's AppWidgetManager shadow only implements the forms taking widget ids.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowProviderUpdate extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** A slot's airline, number and status as the widget shows them. */
	private static String slot(View widget, int airline, int number, int status) {
		return text(widget, airline) + " " + text(widget, number) + " " + text(widget, status);
	}

	private static int colour(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void showsTheNextTwoFlightsInTheirStatusColoursAndOpensThem() throws Exception {
		Replacements.setUp();
		Context ctx = RuntimeEnvironment.getApplication();
		addToTrip(newTrip("Weekend"), "UA456", 0);
		addToTrip(storedTrip(1), "DL310", 0);

		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
		View widget = shadowOf(manager).getViewFor(id);
		assertEquals("DL 310 Cancelled", slot(widget, R.id.airline1, R.id.flightnumber1, R.id.status1));
		assertEquals(ctx.getColor(R.color.red), colour(widget, R.id.status1));
		assertEquals("UA 456 Scheduled", slot(widget, R.id.airline2, R.id.flightnumber2, R.id.status2));
		assertEquals(ctx.getColor(R.color.green), colour(widget, R.id.status2));
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.noflights).getVisibility());

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		widget.findViewById(R.id.flight1).performClick();
		Intent flight = app.getNextStartedActivity();
		assertEquals(SingleFlight.class.getName(), flight.getComponent().getClassName());
		assertEquals("DL310", flight.getStringExtra("airline") + flight.getStringExtra("flightnumber"));
		widget.findViewById(R.id.header).performClick();
		assertEquals(Startup.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}
}
