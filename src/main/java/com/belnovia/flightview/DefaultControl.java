/*
 * Builds the first control record as ContentValues: a last-check time 25 hours before now, plus
 * fixed version and data-date strings. The time uses the shared flight date format.
 */
package com.belnovia.flightview;

import android.content.ContentValues;

import com.belnovia.fvxml.Flight;

import java.util.Date;

public class DefaultControl
{
	public static ContentValues getControl()
	{
		ContentValues content = new ContentValues();

		Date now = new Date();

		// Set the last check 25 hours in the past
		now.setTime(now.getTime() - (25 * 60 * 60 * 1000));

		// For example, a call at 12:00 stores 11:00 of the previous day.
		content.put("lastcheck", Flight.DATECOMPAREFORMAT.format(now));
		content.put("controlversion", "1.0.0.11");
		content.put("airlinedate", "20100629");
		content.put("airportdate", "20100629");

		return content;
	}
}
