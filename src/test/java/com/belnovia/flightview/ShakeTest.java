/*
 * A shake on TrackFlight must make it start SingleFlight with the airline and flight number of the
 * flight it picks. The test registers a shadow accelerometer so the screen has a sensor to listen
 * to. It then opens TrackFlight and sends one strong reading followed by still readings. It waits
 * until an activity has been started and checks that intent's target and extras. The assertions
 * expect the pick to be AA 123.
 */
package com.belnovia.flightview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Shaking the phone on TrackFlight tracks a random flight. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	@Before
	public void setUp() throws Exception {
		Replacements.setUp();
	}

	/**
	 * Builds one accelerometer reading with x as given, y at 0 and z at Earth's gravity, about
	 * 9.81 m/s². With x = 30 the magnitude is about sqrt(900 + 96.2) ≈ 31.6 m/s², roughly 3.2 g,
	 * which is the jolt. With x = 0 it is exactly 1 g, which is a phone at rest.
	 */
	private static SensorEvent acceleration(Sensor sensor, float x) {
		return SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, 0f, SensorManager.GRAVITY_EARTH }).build();
	}

	@Test
	public void aShakeTracksTheRandomFlight() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor must be added before TrackFlight opens, so that the screen finds an
		// accelerometer when it registers its listener.
		shadowSensors.addSensor(accelerometer);
		ShadowActivity track = shadowOf(TrackByFlightTest.open());

		// A single jolt; no activity is expected to start yet.
		shadowSensors.sendSensorEventToListeners(acceleration(accelerometer, 30f));
		// still again: the shake ends once the gap has passed without another jolt
		Replacements.idleUntil(() -> {
			// Each check sends another still reading, so time passes with the phone at rest while
			// the test waits for the shake to end.
			shadowSensors.sendSensorEventToListeners(acceleration(accelerometer, 0f));
			return track.peekNextStartedActivity() != null;
		});

		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at
		// while waiting.
		Intent single = track.getNextStartedActivity();
		assertEquals(SingleFlight.class.getName(), single.getComponent().getClassName());
		assertEquals("AA", single.getStringExtra("airline"));
		assertEquals("123", single.getStringExtra("flightnumber"));
	}
}
