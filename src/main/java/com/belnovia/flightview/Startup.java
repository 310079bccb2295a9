/*
 * Shows a logo for about a second, then starts the alerter service if it is not running and opens
 * either the trip list or the flight tracker, depending on whether any trip is stored. A Timer
 * thread fires once after 1000 ms and posts an empty message to mTimerHandler. The service check,
 * the database query and the activity switch therefore run on the thread that created the handler.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Startup extends Activity {
	private boolean mOffline = false;
	private Context mCtx = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mCtx = this;

		setContentView(R.layout.startup);

		// select standard or elite logo based on type of app
		View logo = findViewById(R.id.logo);
		View logoElite = findViewById(R.id.logo_elite);

		// Exactly one of the two logo views ends up visible.
		if (Util.isElite(mCtx)) {
			logo.setVisibility(View.GONE);
			logoElite.setVisibility(View.VISIBLE);
		} else {
			logo.setVisibility(View.VISIBLE);
			logoElite.setVisibility(View.GONE);
		}
		
		// kick off intent after short delay
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerHandler.sendEmptyMessage(0);
			}
		}, 1000);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there too, away from
	 * the Timer thread.
	 */
	private Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {

			// start alerter if necessary
			ActivityManager manager = (ActivityManager) getSystemService(
					Activity.ACTIVITY_SERVICE);

			// Only up to 100 running services are inspected. AlerterService counts as running only
			// when its entry has started set.
			List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);

			boolean running = false;
			for (int i = 0; i < serviceList.size(); i++) {
				ActivityManager.RunningServiceInfo service = serviceList.get(i);
				Log.i("TrackFlight class", service.service.getClassName());
				if (service.service.getClassName().equals(AlerterService.class.getName())) {
					if (service.started) {
						running = true;
					}
				}
			}
			if (!running) {
				Intent serviceIntent = new Intent(mCtx, AlerterService.class);
				startService(serviceIntent);
			}

			// check to see if trips exist
			FlightViewDbHelper mDbHelper = new FlightViewDbHelper(mCtx);
			mDbHelper.open();
			long numTrips = mDbHelper.fetchNumTrips();
			// The helper is closed before navigating, since only the trip count is needed.
			mDbHelper.close();

			// if there is already at least one trip, go directly to mytrips view, otherwise trackflight
			if (numTrips > 0) {
				Intent mIntent = new Intent(mCtx, MyTrips.class);     
				// mOffline is never changed in this class, so false is passed.
				mIntent.putExtra("offline", mOffline);

				// Finishing first removes this screen, so pressing back from the next one does not
				// return to it.
				finish();
				startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(mCtx, TrackFlight.class);
				mIntent.putExtra("offline", mOffline);

				finish();
				startActivity(mIntent);
			}
		}
	};

}
