/*
 * Each test opens TrackFlight, fills a RoboMenu through TrackFlight's own onCreateOptionsMenu,
 * selects an item from the "More" submenu, then builds the activity that selection started and
 * checks what it shows. Help differs: it opens an AlertDialog of four topics, and each topic click
 * starts HelpScreen with that topic's title. Support is checked against DefaultControl's built-in
 * values and the fixed app version, and EliteUpgrade against the asset page its WebView loads.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The screens of MenuUtil's "More" menu, opened from TrackFlight, the screen the app starts on. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	private TrackFlight mTrackFlight;

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
		mTrackFlight = Robolectric.buildActivity(TrackFlight.class).setup().get();
	}

	/** Selects the item of TrackFlight's "More" menu, as MenuUtil builds it. */
	private void select(int itemId) {
		Menu menu = new RoboMenu(mTrackFlight);
		// Filling the menu with TrackFlight's own code means the item ids and the submenu are the
		// ones MenuUtil creates.
		mTrackFlight.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(MenuUtil.MORE_ID).getSubMenu().findItem(itemId);
		// FEATURE_OPTIONS_PANEL routes the call as an options-menu selection; true means
		// TrackFlight handled the item.
		assertTrue(mTrackFlight.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
	}

	/** Selects the menu item and opens the screen it starts. */
	private <T extends Activity> T open(int itemId, Class<T> screen) {
		select(itemId);
		// getNextStartedActivity removes the intent, so each call sees only what its own selection
		// started.
		Intent i = shadowOf(mTrackFlight).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static List<String> texts(View view, List<String> texts) {
		// Collects the text of every TextView, depth first, parents before their children.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void termsOfUseShowsTheTerms() {
		TermsOfUse terms = open(MenuUtil.TERMS_ID, TermsOfUse.class);
		assertEquals(terms.getString(R.string.termsofuse_content), text(terms, R.id.terms));
	}

	@Test
	public void aboutShowsTheAboutText() {
		AboutFlightView about = open(MenuUtil.ABOUT_ID, AboutFlightView.class);
		// Searches the whole window, so the test does not depend on which view shows the about
		// text.
		assertTrue(texts(about.getWindow().getDecorView(), new ArrayList<String>())
				.contains(about.getString(R.string.about_content)));
	}

	@Test
	public void helpOpensEachTopicInHelpScreen() {
		select(MenuUtil.HELP_ID);
		AlertDialog topics = (AlertDialog) ShadowDialog.getLatestDialog();
		int[] titles = { R.string.flighttrackingtips, R.string.flightstatusvalues, R.string.flighttrackingterms, R.string.faq };
		// One list row per topic, in the same order as titles.
		assertEquals(titles.length, topics.getListView().getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			// Each click starts HelpScreen; its intent is consumed at once, so the next pass reads
			// the next topic's intent.
			shadowOf(topics.getListView()).performItemClick(i);
			HelpScreen help = Robolectric.buildActivity(HelpScreen.class,
					shadowOf(mTrackFlight).getNextStartedActivity()).setup().get();
			assertEquals(help.getString(titles[i]), text(help, R.id.title));
			// A group count above zero shows the topic's content was loaded, not just its title.
			assertTrue(help.getExpandableListAdapter().getGroupCount() > 0);
		}
	}

	@Test
	public void supportShowsTheAppAndDataVersions() {
		Support support = open(MenuUtil.SUPPORT_ID, Support.class);
		ContentValues control = DefaultControl.getControl();
		// The software version is asserted as a fixed string, while the data versions come from
		// the built-in control.
		assertEquals("2.1.0", text(support, R.id.softwareversion));
		assertEquals(control.getAsString("controlversion"), text(support, R.id.configversion));
		assertEquals(control.getAsString("airportdate"), text(support, R.id.airportsversion));
		assertEquals(control.getAsString("airlinedate"), text(support, R.id.airlinesversion));
	}

	@Test
	public void eliteUpgradeLoadsItsAssetPage() throws Exception {
		EliteUpgrade upgrade = open(MenuUtil.ELITE_UPGRADE_ID, EliteUpgrade.class);
		WebView page = (WebView) upgrade.findViewById(R.id.eliteupgrade_view);
		assertEquals("file:///android_asset/eliteupgrade.html", shadowOf(page).getLastLoadedUrl());
		// open throws an IOException if the asset is absent, so the test also proves the page
		// ships, not just that its URL was loaded.
		upgrade.getAssets().open("eliteupgrade.html").close();
	}
}
