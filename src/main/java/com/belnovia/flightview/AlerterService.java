/*
 * Holds a partial wake lock and a Wi-Fi lock while an AlerterThread runs, then releases both and
 * stops itself once the thread posts any message to mThreadHandler. A start within a minute of the
 * last recorded start spawns no thread and only re-anchors the repeating watchdog alarm. A destroy
 * not preceded by that completion message schedules the watchdog, so the alarm keeps bringing the
 * service back.
 */
package com.belnovia.flightview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import java.util.Date;

public class AlerterService extends Service
{
	private Context mCtx = null;
	private WifiManager.WifiLock mWifiLock = null;
	private PowerManager.WakeLock mWakeLock = null;
	private AlerterThread mThread = null;
	/**
	 * Set only by the handler just before stopSelf. onDestroy reads it to tell a planned stop from
	 * any other destroy.
	 */
	private boolean mStopExpected = false;


	@Override
	public void onCreate() 
	{
		super.onCreate();
		mCtx = this;
		Util.log(mCtx, this.getClass().getSimpleName(), "Service created");

		PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

		// Both locks are taken once per service instance in onCreate and released by whichever of
		// handleMessage or onDestroy runs first; setting the fields to null keeps the other from
		// releasing them again.
		mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlerterService");
		mWakeLock.acquire();
		Util.log(mCtx, "AlerterService", "Partial wake lock acquired");

		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE); 

		mWifiLock = wifiManager.createWifiLock("wifilock");
		mWifiLock.acquire();
		Util.log(mCtx, "AlerterService", "Wifi lock acquired");
	}

	
	@Override
	public void onStart(Intent i, int startId) 
	{
		Util.log(mCtx, this.getClass().getSimpleName(), "Service started");

		if (mThread != null)
			Util.log(mCtx, this.getClass().getSimpleName(), "mThread already exists!");
		
		// If the last start was less than a minute ago, only reset the watchdog alarm
		// relative to that start. Otherwise record the current time and start the thread.
		long lastStart = Util.getLastStart(mCtx);
        Date now = new Date();
        long nowMsec = now.getTime();

		// Example: with the last start at T, a start at T+30 s only resets the alarm to fire at
		// T+60 s and then every minute. A start at T+90 s, or with the clock earlier than T,
		// records a new start and runs the thread; a lastStart of 0 means no start was recorded.
		if (lastStart != 0 && nowMsec > lastStart && nowMsec < lastStart + 1000 * 60)
		{
			PendingIntent watchdogIntent = AlerterThread.getPendingIntent(mCtx, AlerterThread.ALARMCODE_WATCHDOG);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The earlier schedule for this PendingIntent is removed before the new one is set.
			alarmManager.cancel(watchdogIntent);

			// Set the watchdog alarm to go off a minute after the last start.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, lastStart + 1000 * 60, 1000 * 60, watchdogIntent);

			Util.log(mCtx, this.getClass().getSimpleName(), "Set a watchdog alarm in onStart()");
		}
		else
		{
			Util.setLastStart(mCtx, nowMsec);
			
			mThread = new AlerterThread(mCtx, mThreadHandler);
			mThread.start();
		}

		super.onStart(i, startId);
	}


	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}

	
	/**
	 * Any message counts as completion; the message contents are not read.
	 */
	private Handler mThreadHandler	= new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// All done, release the wake locks
			if (mWifiLock != null)
			{
				mWifiLock.release();
				mWifiLock = null;
				Util.log(mCtx, "AlerterService", "Wifi lock released");
			}

			if (mWakeLock != null)
			{
				mWakeLock.release();
				mWakeLock = null;
				Util.log(mCtx, "AlerterService", "Partial wake lock released");
			}

			Util.log(mCtx, "AlerterService", "About to stop self");

			// Set this to prevent onDestroy() from starting a watchdog alarm here.
			mStopExpected = true;
			
			stopSelf();
		}
	};


	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		Util.log(mCtx, this.getClass().getSimpleName(), "Service destroyed");
		
		// The watchdog first fires one minute after this destroy and then repeats every minute,
		// using the same watchdog PendingIntent as onStart.
		if (mStopExpected == false)
		{
			PendingIntent watchdogIntent = AlerterThread.getPendingIntent(mCtx, AlerterThread.ALARMCODE_WATCHDOG);

	        // Unexpected stop: set a repeating watchdog alarm starting one minute from now.
	        Date now = new Date();

			AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now.getTime() + 1000 * 60, 1000 * 60, watchdogIntent);

			Util.log(mCtx, this.getClass().getSimpleName(), "Set a watchdog alarm in onDestroy()");
		}
		else
			Util.log(mCtx, this.getClass().getSimpleName(), "onDestroy() expected, no need for a watchdog");

		if (mWifiLock != null)
		{
			mWifiLock.release();
			mWifiLock = null;
			Util.log(mCtx, "AlerterService", "Wifi lock released in onDestroy()");
		}

		if (mWakeLock != null)
		{
			mWakeLock.release();
			mWakeLock = null;
			Util.log(mCtx, "AlerterService", "Partial wake lock released in onDestroy()");
		}
		
		// The thread is not interrupted here; its state is only logged.
		if (mThread != null && mThread.isAlive())
			Util.log(mCtx, "AlerterService", "Pending update thread still going. It'll finish on its own.");
	}
}
