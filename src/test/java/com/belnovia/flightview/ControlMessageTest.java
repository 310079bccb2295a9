/*
 * Stores one control message directly through FlightViewDbHelper.updateMessages, goes through the
 * start screen to TrackFlight, and checks the ModalDialog that TrackFlight starts for it. The
 * dialog's title, body and negative button come from the Message's fields. Its positive button
 * starts a view intent for the message's URI and finishes the dialog screen. A later screen,
 * AboutFlightView, starts nothing, so the message is not shown a second time.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belnovia.controlxml.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.Vector;

/**
 * A message stored by the control update is shown through ModalDialog when the next screen
 * opens (Util.displayControlMessages); its action button opens the message's URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlMessageTest {
	/**
	 * Same port as Replacements.PORT; the test only checks that the view intent carries this URI.
	 */
	private static final String URI = "http://127.0.0.1:18080/";

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	@Test
	public void theNextScreenShowsTheStoredMessageAndItsActionOpensTheUri() throws Exception {
		Application ctx = RuntimeEnvironment.getApplication();
		FlightViewDbHelper db = new FlightViewDbHelper(ctx);
		db.open();
		Vector<Message> messages = new Vector<Message>();
		messages.add(new Message("welcome", "info", 1440, 3, URI, "Open", "Close", "Welcome", "Hello", ""));
		// Written before the app starts, so the start path finds the message already stored.
		db.updateMessages(messages);
		db.close();

		// the start opens TrackFlight, which shows the message
		ShadowApplication app = StartupTest.start();
		// StartupTest.start leaves TrackFlight's intent as the next started activity; building it
		// is what triggers the message.
		Robolectric.buildActivity(TrackFlight.class, app.getNextStartedActivity()).setup();
		Intent shown = app.getNextStartedActivity();
		assertEquals(ModalDialog.class.getName(), shown.getComponent().getClassName());

		ActivityController<ModalDialog> dialogScreen = Robolectric.buildActivity(ModalDialog.class, shown).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("Welcome", shadow.getTitle().toString());
		assertEquals("Hello", shadow.getMessage().toString());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the click's work posted to the main looper has run before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent action = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, action.getAction());
		assertEquals(Uri.parse(URI), action.getData());
		assertTrue(dialogScreen.get().isFinishing());

		// shown once a day: the following screen shows nothing
		Robolectric.buildActivity(AboutFlightView.class).setup();
		// null: the later screen started no activity, so no dialog was asked for.
		assertNull(app.getNextStartedActivity());
	}
}
