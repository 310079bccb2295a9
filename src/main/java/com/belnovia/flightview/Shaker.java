/*
 * Registers an accelerometer listener on construction and turns raw readings into start and stop
 * callbacks. Each reading's vector length is compared with a threshold converted from g to m/s².
 * mLastShakeTimestamp serves both as the shaking flag (0 means not shaking) and as the time of the
 * last strong reading. close unregisters the listener.
 */
package com.belnovia.flightview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer. Shaking starts when the acceleration exceeds the threshold (in g) and
 * stops once the gap (in milliseconds) has passed without exceeding it.
 */
public class Shaker {

	public interface Callback {
		void shakingStarted();
		void shakingStopped();
	}

	private SensorManager mSensorManager = null;
	private double mThreshold = 0.0d;
	private long mGap = 0;
	private long mLastShakeTimestamp = 0;
	private Shaker.Callback mCallback = null;

	private SensorEventListener mListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			if (event.values == null || event.values.length < 3) {
				return;
			}
			double x = event.values[0];
			double y = event.values[1];
			double z = event.values[2];
			// The magnitude includes gravity, so a device at rest reads about 1 g. With threshold
			// 1.5 the limit is 1.5 × 9.81 ≈ 14.7 m/s², and a threshold below 1 would count
			// stillness as shaking.
			double magnitude = Math.sqrt(x * x + y * y + z * z);
			long now = System.currentTimeMillis();

			if (magnitude > mThreshold) {
				if (mLastShakeTimestamp == 0) {
					mLastShakeTimestamp = now;
					if (mCallback != null) {
						mCallback.shakingStarted();
					}
				} else {
					mLastShakeTimestamp = now;
				}
			} else if (mLastShakeTimestamp > 0 && now - mLastShakeTimestamp > mGap) {
				mLastShakeTimestamp = 0;
				if (mCallback != null) {
					mCallback.shakingStopped();
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public Shaker(Context ctx, double threshold, int gap, Shaker.Callback cb) {
		mThreshold = threshold * SensorManager.GRAVITY_EARTH;
		mGap = gap;
		mCallback = cb;

		mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered, so no callback ever fires.
		if (accelerometer != null) {
			mSensorManager.registerListener(mListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void close() {
		mSensorManager.unregisterListener(mListener);
	}
}
