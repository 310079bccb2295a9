package com.belnovia.flightview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try
		{
			// The service is responsible for the wake and wifi locks. Stop the existing
			// service if it's already running, and start it again.
			//
			// Just in case there's a problem with these alarms stopping, guard it with
			// a try/catch statement
			Intent alerterServiceIntent = new Intent(context, AlerterService.class);
			// Stopping first means onCreate runs again on the restart, so the wake and wifi locks
			// are acquired afresh. Any exception is printed and swallowed so the receiver never
			// fails.
			context.stopService(alerterServiceIntent);
			context.startService(alerterServiceIntent);
		}
		catch (Exception e) { e.printStackTrace();	}
	}
}
