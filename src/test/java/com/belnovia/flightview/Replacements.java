package com.belnovia.flightview;

import com.belnovia.stubs.CalendarProvider;
import com.belnovia.stubs.ReplacementServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the replacement servers of stubs/ on the port the app's settings name, once for the test
 * run, registers the calendar provider stand-in under both of its authorities, and has SAX parse
 * as Android's does.
 */
public final class Replacements {
	public static final int PORT = 18080;
	private static ReplacementServer sServer = null;

	private Replacements() {
	}

	public static void setUp() throws IOException {
		System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceAwareSAXParserFactory.class.getName());
		if (sServer == null) {
			ReplacementServer server = new ReplacementServer();
			try {
				server.start(PORT);
			} catch (BindException e) {
				// already serving for an earlier test class
			}
			sServer = server;
		}
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Robolectric.setupContentProvider(CalendarProvider.class, "calendar");
	}
}
