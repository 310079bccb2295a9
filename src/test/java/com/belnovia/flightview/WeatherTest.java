package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CurrentWeather through GetCurrentWeather, stored and shown, refresh, more info; SevenDayForecast. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/** Opens a weather screen for Boston as AirportOptions' callers do. */
	private static <T extends Activity> T open(Class<T> screen) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("code", "BOS");
		i.putExtra("offline", false);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static CurrentWeather currentWeather() throws Exception {
		CurrentWeather w = open(CurrentWeather.class);
		Replacements.idleUntil(() -> text(w.getWindow().getDecorView(), R.id.conditions).length() > 0);
		return w;
	}

	@Test
	public void currentWeatherIsFetchedStoredAndShown() throws Exception {
		View screen = currentWeather().getWindow().getDecorView();
		assertEquals("Boston, MA (BOS)", text(screen, R.id.airportname));
		assertEquals("Mostly Cloudy", text(screen, R.id.conditions));
		assertEquals("41\u00B0F", text(screen, R.id.currenttemp));
		assertEquals("35\u00B0F", text(screen, R.id.realfeel));
		assertEquals("NE at 14 mph", text(screen, R.id.wind));
		assertEquals("72%", text(screen, R.id.humidity));
		assertEquals("29.92 in", text(screen, R.id.pressure));
		assertEquals("8 mi", text(screen, R.id.visibility));
		assertEquals(R.drawable.weather_06, shadowOf(((ImageView) screen.findViewById(R.id.conditionsicon)).getDrawable()).getCreatedFromResId());
		assertEquals("Updated:", text(screen, R.id.updatedlabel));

		FlightViewDbHelper db = new FlightViewDbHelper(RuntimeEnvironment.getApplication());
		db.open();
		assertEquals("41\u00B0F|06", db.fetchWeatherString("BOS"));
		db.close();
	}

	@Test
	public void refreshFetchesTheWeatherAgain() throws Exception {
		CurrentWeather w = currentWeather();
		w.findViewById(R.id.refresh).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.updating).getVisibility());
		Replacements.idleUntil(() -> w.findViewById(R.id.updating).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, w.findViewById(R.id.updated).getVisibility());
		assertEquals("Mostly Cloudy", text(w.getWindow().getDecorView(), R.id.conditions));
	}

	@Test
	public void moreInfoOpensTheWebViewScreen() throws Exception {
		CurrentWeather w = currentWeather();
		w.findViewById(R.id.moreinfo).performClick();
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(WebView.class.getName(), next.getComponent().getClassName());

		WebView page = Robolectric.buildActivity(WebView.class, next).setup().get();
		assertEquals(w.getString(R.string.currentweather), page.getTitle().toString());
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.web);
		assertEquals(w.getString(R.string.accuweatherprefix) + "Boston%2C+MA", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void sevenDayForecastShowsOneRowADay() throws Exception {
		SevenDayForecast f = open(SevenDayForecast.class);
		ListView list = (ListView) f.findViewById(R.id.list);
		Replacements.idleUntil(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertEquals(7, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Today", text(list.getChildAt(0), R.id.daylabel));
		assertEquals("Mostly Cloudy", text(list.getChildAt(0), R.id.amdescription));
		assertEquals("Rain", text(list.getChildAt(1), R.id.amdescription));
		assertEquals("Snow", text(list.getChildAt(6), R.id.amdescription));
		assertEquals("80%", text(list.getChildAt(6), R.id.amprecip));
	}
}
