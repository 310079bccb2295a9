/*
 * Every test class calls setUp from its @Before, so the parser property and provider registrations
 * are redone for each test, while the server is started once per JVM and kept in a static field.
 * idleUntil is how tests wait for work that a background thread hands back to the main looper.
 */
package com.belnovia.flightview;

import com.belnovia.stubs.CalendarProvider;
import com.belnovia.stubs.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement servers of stubs/ on the port the app's settings name, once for the test
 * run, registers the calendar provider stand-in under both of its authorities, and has SAX parse
 * as Android's does.
 */
public final class Replacements {
	public static final int PORT = 18080;
	/**
	 * Once set, it stays set for the rest of the JVM, so later calls skip starting a server.
	 */
	private static ReplacementServer sServer = null;

	private Replacements() {
	}

	public static void setUp() throws IOException {
		// Set on every call and before any parsing, so each parser the app creates comes from the
		// namespace-aware factory.
		System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceAwareSAXParserFactory.class.getName());
		if (sServer == null) {
			ReplacementServer server = new ReplacementServer();
			try {
				// A BindException means the port is already taken; the server is recorded anyway,
				// so no later call tries again.
				server.start(PORT);
			} catch (BindException e) {
				// already serving for an earlier test class
			}
			sServer = server;
		}
		// Registered on every call, because Robolectric builds a fresh application for each test.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Robolectric.setupContentProvider(CalendarProvider.class, "calendar");
	}

	/**
	 * Runs the main looper until the condition holds, for work that the app hands to a thread and
	 * that reports back through a Handler; fails after ten seconds.
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Idles once before the first check, so work already posted is delivered even when the
		// condition holds at once.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Sleeps between idles to give the background thread time to post its result.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so running out of the ten seconds fails the test with
		// this message.
		assertTrue("condition not reached in time", condition.getAsBoolean());
	}
}
