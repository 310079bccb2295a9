package com.belnovia.flightview;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.belnovia.fvxml.Flight;

import java.util.Date;

/**
 * Home-screen widget with two flight slots. Every update rebuilds a single RemoteViews from the
 * database and pushes it to all instances of this provider.
 */
public class Widget extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        /*
         * This is called to do the initial widget update. It is called anytime the
         * widget needs to update manually. We don't do a lot here.
         */

        FlightViewDbHelper lsDbHelper;

        // updateWidgetAllFlights updates every instance through the ComponentName, so each pass of
        // this loop repeats the same work. A single pass would give the same result.
        for (int i=0; i<appWidgetIds.length; i++) {
            lsDbHelper = new FlightViewDbHelper(context);
            lsDbHelper.open();
            updateWidgetAllFlights(context, lsDbHelper);
            lsDbHelper.close();
        }
    }

    public static void updateWidgetAllFlights(Context ctx, FlightViewDbHelper dbHelper) {
        // Get references to the widgets. This widget has to have these in the R as well.
        RemoteViews views = new RemoteViews(ctx.getPackageName(),
                R.layout.widget);
        
        Intent intent;
        PendingIntent pendingIntent;

        // Set the click intent for them
        intent = new Intent(ctx, Startup.class);
        // Request code 0 with no flags means this intent shares a PendingIntent with any other
        // Startup intent that has request code 0.
        pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
        
        views.setOnClickPendingIntent(R.id.header, pendingIntent);
        
        views.setOnClickPendingIntent(R.id.noflights, pendingIntent);
        views.setOnClickPendingIntent(R.id.noflight2, pendingIntent);

        // Clear it so we start fresh for each update.
        clearWidget(ctx, views);
        
        // Get the cursor with all flights
        Cursor cursor = dbHelper.fetchAllFlights();
        
        // cc stays 0 when the cursor is null, which shows the no-flights message.
        int cc = 0;
        
        if (null != cursor) {
        	cc = cursor.getCount();
        	
	        cursor.moveToFirst();
	        
	        while ( !cursor.isAfterLast() ) {
	        	// Every flight is visited, but only flights stored in widget slot 1 or 2 are
	        	// drawn. setEmptyMessages counts all rows, not only the slotted ones.
	        	UtilFlight uf = new UtilFlight(cursor);
	        	
	        	updateWidget(ctx, views, dbHelper, uf);
	        	cursor.moveToNext();
	        }
	        
	        cursor.close();
        }
        
        setEmptyMessages(ctx, views, cc);
        
        // Push update for this widget to the home screen 
        ComponentName thisWidget = new ComponentName(ctx, Widget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        manager.updateAppWidget(thisWidget, views);
    }
    
    /**
     * Clear the widget. Hide everything.
     * @param ctx
     * @param views
     */
    public static void clearWidget(Context ctx, RemoteViews views) {
        views.setViewVisibility(R.id.flight1, View.INVISIBLE);
        views.setViewVisibility(R.id.flight2, View.INVISIBLE);
    }
    
    /**
     * Based on the flight count, display the appropriate message.
     * @param ctx
     * @param views
     * @param cc
     */
    public static void setEmptyMessages(Context ctx, RemoteViews views, int cc) {
        // Two or more flights hide both messages, even if fewer than two of them hold a slot.
        if ( cc < 2 ) {
        	if ( cc == 1 ) {
        		// 1 flight
        		views.setViewVisibility(R.id.noflights, View.INVISIBLE);
        		views.setViewVisibility(R.id.noflight2, View.VISIBLE);
        	}
        	else {
        		// no flights
        		views.setViewVisibility(R.id.noflights, View.VISIBLE);
        		views.setViewVisibility(R.id.noflight2, View.INVISIBLE);
        	}
        }
        else {
        	// 2 flights
    		views.setViewVisibility(R.id.noflights, View.INVISIBLE);
    		views.setViewVisibility(R.id.noflight2, View.INVISIBLE);
        }
    }

    /**
     * Update the widget with the specified flight. Converts it to a UtilFlight first.
     * @param ctx
     * @param views
     * @param dbHelper
     * @param flt
     */
    public static void updateWidget(Context ctx, RemoteViews views, FlightViewDbHelper dbHelper, Flight flt) {
    	UtilFlight uf = new UtilFlight(ctx, flt);
    	updateWidget(ctx, views, dbHelper, uf);
    }

    /**
     * Update the widget with the specified flight.
     * @param ctx
     * @param views
     * @param dbHelper
     * @param utilFlight
     */
    public static void updateWidget(Context ctx, RemoteViews views, FlightViewDbHelper dbHelper, UtilFlight utilFlight) {
    	// Determine which slot to use.
    	int widgetFlightNumber = dbHelper.fetchFlightWidgetNum(utilFlight);
    		
    	// Any other slot number, for example a flight not pinned to the widget, leaves the views
    	// as they are.
    	if ((widgetFlightNumber == 1) || (widgetFlightNumber == 2)) {
    		// Populate portions of the UI depending on the widget slot.
    		int flightRef;
    		int departAirportRef;
    		int arriveAirportRef;
    		int statusRef;
    		int iconRef;
    		int airlineRef;
    		int flightNumberRef;
    		int departureRef;
    		int arrivalRef;

    		if ( widgetFlightNumber == 1 ) {
    			flightRef = R.id.flight1;
    			departAirportRef = R.id.departairport1;
    			arriveAirportRef = R.id.arriveairport1;
    			statusRef = R.id.status1;
    			iconRef = R.id.icon1;
    			airlineRef = R.id.airline1;
    			flightNumberRef = R.id.flightnumber1;
    			departureRef = R.id.departure1;
    			arrivalRef = R.id.arrival1;
    		}
    		else {
    			flightRef = R.id.flight2;
    			departAirportRef = R.id.departairport2;
    			arriveAirportRef = R.id.arriveairport2;
    			statusRef = R.id.status2;
    			iconRef = R.id.icon2;
    			airlineRef = R.id.airline2;
    			flightNumberRef = R.id.flightnumber2;
    			departureRef = R.id.departure2;
    			arrivalRef = R.id.arrival2;
    		}

			// The slot was made INVISIBLE by clearWidget, so it has to be shown again here.
			views.setViewVisibility(flightRef, View.VISIBLE);

    		int hours;
			int mins;
			String ampmind = " ";

			Date dtNow = new Date();
			StringBuilder widgetLastUpdatedStringBuilder = new StringBuilder();

    		// The 24-hour clock is converted to 12-hour time: 0 becomes 12 AM, 12 stays 12 PM, and
    		// 13 becomes 1 PM.
    		hours = dtNow.getHours();
			mins = dtNow.getMinutes();
			ampmind = " AM";

			if (hours == 0) {
				// Midnight, always 12
				hours = 12;
			} else if (hours >= 12) {
				if (hours > 12)
					// Don't do midnight since we caught it already.
					hours = hours - 12;
				ampmind = " PM";
			}

			// hours is now 12 hour format

			// Now stick it all together.
			widgetLastUpdatedStringBuilder.append(hours);
			widgetLastUpdatedStringBuilder.append(":");
			// Pads the minutes so that 9:05 is not shown as 9:5.
			if (mins < 10) {
				// Need to add a leading zero, single mins digit
				widgetLastUpdatedStringBuilder.append("0");
			}
			widgetLastUpdatedStringBuilder.append(mins);
			widgetLastUpdatedStringBuilder.append(ampmind);
			widgetLastUpdatedStringBuilder.append(", ");

			// This is the month index from Date, which counts from 0 for January.
			widgetLastUpdatedStringBuilder.append(Util.getMonthAbbrev(dtNow.getMonth()));
			widgetLastUpdatedStringBuilder.append(" ");
			widgetLastUpdatedStringBuilder.append(dtNow.getDate());
			widgetLastUpdatedStringBuilder.append(" ");

    		// The shared "updated" label is rewritten by each slotted flight, so the last flight
    		// drawn sets the time.
    		views.setTextViewText(R.id.updated, widgetLastUpdatedStringBuilder.toString());
    		
			String tempString = dbHelper.fetchAirportCity(utilFlight.mDepartAirport);
			views.setTextViewText(departAirportRef, tempString);

			tempString = utilFlight.mArriveAirport;
			tempString = dbHelper.fetchAirportCity(tempString);
			views.setTextViewText(arriveAirportRef, tempString);

			tempString = utilFlight.mFlightStatus;
			views.setTextViewText(statusRef, tempString);
			
			// update the status color
			
			switch(Util.getColorFromStatus(tempString)) {
			case 0:
				// green
				views.setTextColor(statusRef, ctx.getResources().getColor(R.color.green));
				views.setImageViewResource(iconRef, R.drawable.icon_green);
				break;
			case 1:
				// red
				views.setTextColor(statusRef, ctx.getResources().getColor(R.color.red));
				views.setImageViewResource(iconRef, R.drawable.icon_red);
				break;
			case 2:
				// gray
				views.setTextColor(statusRef, ctx.getResources().getColor(R.color.gray));
				views.setImageViewResource(iconRef, R.drawable.icon_gray);
				break;
			}
			
			views.setTextViewText(airlineRef, utilFlight.mAirline);
			views.setTextViewText(flightNumberRef, utilFlight.mFlightNumber);

			tempString = utilFlight.mDepartData;
			// Falls back to the scheduled departure when there is no departure data. The arrival
			// side has no such fallback.
			if (tempString == null)
				tempString = utilFlight.mSchedDepart;

			// The time is shown only when it contains ", ". Otherwise the slot keeps the text it
			// had before.
			int index = tempString.indexOf(", ");
			
			if (index != -1) {
				views.setTextViewText(departureRef, tempString);
			}

			tempString = utilFlight.mArriveData;
			index = (tempString == null) ? -1 : tempString.indexOf(", ");
			if (index != -1) {
				views.setTextViewText(arrivalRef, tempString);
			}
			
            // Set the click intent for this one
            Intent singleFlightIntent = new Intent(ctx, SingleFlight.class);
            singleFlightIntent = utilFlight.populateIntent(singleFlightIntent);
            
            // A distinct data URI per flight keeps the pending intents apart.
        	String sUri = utilFlight.mAirline + utilFlight.mFlightNumber + utilFlight.mDepartCompare;
          	Uri uri = Uri.parse(sUri);
			singleFlightIntent.setData(uri);

            PendingIntent pi = PendingIntent.getActivity(ctx, 0, singleFlightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            views.setOnClickPendingIntent(flightRef, pi);
    	}
	}
};
