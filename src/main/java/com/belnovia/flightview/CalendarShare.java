/*
 * Lets the user pick one of the device's selected calendars and writes calendar events for a
 * single flight or for every flight in a saved trip. onCreate restores the flight and trip row id,
 * and onResume builds the header, probes the calendar provider and lists the calendars with a
 * cancel row. A click either inserts events or, when getCalendarEntry finds a matching event,
 * opens a yes/no dialog whose result in onActivityResult rewrites them. addCalendarEntry both
 * inserts and updates, choosing by getCalendarEntry. mCalendarBase and mCalendarNameColumnString
 * are set by onResume's provider probe and read by every later query, so onResume must run before
 * any event work.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belnovia.fvxml.Flight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarShare extends Activity {
	
	/**
	 * Request code for the update-confirmation dialog; onActivityResult acts only on results
	 * carrying this code.
	 */
	private static final int ACTIVITY_QUERY = 1;
	private UtilFlight mFlight = null;
	/**
	 * A null or zero value means single-flight mode; any other value is the trip row whose flights
	 * are all written to the calendar.
	 */
	private Long mTripRowId = null;
	private Context mCtx = null;
	private ArrayList<HashMap<String,String>> mList = null;
	/**
	 * Provider base URI, switched by onResume to the alternate authority when the first calendars
	 * query yields no cursor; event URIs in addCalendarEntry and getCalendarEntry are built from
	 * it.
	 */
	private String mCalendarBase = "content://calendar/";
	/**
	 * Display-name column of the calendars table; it changes together with mCalendarBase so the
	 * column matches the provider in use.
	 */
	private String mCalendarNameColumnString = "name";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mCtx = this;

		// Saved state wins over the launching intent, so a recreated activity keeps the flight and
		// trip it already had.
		if(savedInstanceState != null) {
			mFlight = new UtilFlight(savedInstanceState);
			mTripRowId = savedInstanceState.containsKey("trip") ? savedInstanceState.getLong("trip") : null;
		}
		
		// mFlight is still null here only when there was no saved state, so the intent extras are
		// read on first launch.
		if(mFlight == null) {
			Bundle extras = getIntent().getExtras();
			mFlight = new UtilFlight(extras);
			// The trip id is set only when the extras carry a "trip" key; otherwise the activity
			// stays in single-flight mode.
			mTripRowId = extras != null && extras.containsKey("trip") ? extras.getLong("trip") : null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The layout, list contents and click listener are rebuilt on every resume, so the
		// calendar list reflects the provider's current state.
		setContentView(R.layout.calendar_share);
    	
		TextView flightInfoText = (TextView) findViewById(R.id.flightinfo);
		TextView instructionsText = (TextView) findViewById(R.id.instructions);
		StringBuilder sb = new StringBuilder();
		
		// A flight with an airline gets an "airline name + flight number" header; otherwise a trip
		// id gives the trip's name as the header, and each branch sets its own instructions text.
		if(mFlight != null && mFlight.mAirline != null) {
            FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
            if(dbHelper != null) {	            
	            dbHelper.open();
	            
	            sb.append(dbHelper.fetchAirlineName(mFlight.mAirline)).append(" ").append(mFlight.mFlightNumber);
	            
	            dbHelper.close();
            }
            instructionsText.setText(getString(R.string.select_calendar_flight));
		}
		else if(mTripRowId != null) {
            FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
            if(dbHelper != null) {
	            
	            dbHelper.open();
	            
	            // Only the first row's "name" column is used; an empty cursor leaves the header
	            // blank.
	            Cursor tripCursor = dbHelper.fetchTrip(mTripRowId);
				if(tripCursor != null) {
					startManagingCursor(tripCursor);
					if(tripCursor.getCount() > 0) {
						tripCursor.moveToFirst();
						sb.append(tripCursor.getString(tripCursor.getColumnIndexOrThrow("name")));
					}
					tripCursor.close();
				}
				
				dbHelper.close();
            }
            instructionsText.setText(getString(R.string.select_calendar_trip));
		}

		flightInfoText.setText(sb.toString());


		ListView listView = (ListView) findViewById(R.id.list);
		
		String columns[] = new String[]{"_id", mCalendarNameColumnString};
		Uri calendars = Uri.parse(mCalendarBase+"calendars");

		// Only calendars whose selected column is 1 are offered.
		Cursor managedCursor = managedQuery(calendars, columns, "selected=1", null, null);
		
		mList = new ArrayList<HashMap<String,String>>();

		// A null cursor means the first authority did not answer, so both the base URI and the
		// name column are switched; the new values persist in the fields for all later event
		// calls.
		if(managedCursor == null) {
			// if we didn't find columns for the calendar provider, try the alternate
			mCalendarBase = "content://com.android.calendar/";
			mCalendarNameColumnString = "displayName";
			
			columns = new String[]{"_id", mCalendarNameColumnString};
			calendars = Uri.parse(mCalendarBase+"calendars");
			
			managedCursor = managedQuery(calendars, columns, "selected=1", null, null);
		}

		// Calendars with a null or empty name are skipped; each kept row becomes a map with string
		// "name" and "_id" values.
		if(managedCursor != null && managedCursor.getCount() > 0) {
			managedCursor.moveToFirst();

			while(!managedCursor.isAfterLast()) {
				HashMap<String,String> map = new HashMap<String,String>();
				String calendarName = managedCursor.getString(managedCursor.getColumnIndexOrThrow(mCalendarNameColumnString));

				if(calendarName != null && !calendarName.equals("")) {
					map.put("name", calendarName);
					map.put("_id", managedCursor.getString(managedCursor.getColumnIndexOrThrow("_id")));
					mList.add(map);
				}
				
				managedCursor.moveToNext();
			}
		}
		
		// The cancel row is appended last with id "-1", so the list is never empty and a click
		// position indexes mList directly.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("name", getString(R.string.cancel));
		map.put("_id", "-1");
		mList.add(map);

        String fromColumns[] = new String[] { "name" };
        int toViews[] = new int[] {R.id.text};

        // Each row shows only the "name" value in R.id.text.
        SimpleAdapter adapter = new SimpleAdapter(mCtx, mList, R.layout.calendar_share_row, fromColumns, toViews);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if(mList != null) {
					
					String nameString = mList.get(position).get("name");
					String idString = mList.get(position).get("_id");

	    			// The cancel row closes the screen without touching the calendar.
	    			if(idString.equals("-1")) {
	    				finish();
	    			} else {

	    				// Trip mode requires a nonzero trip id here, unlike the header, which only
	    				// checks for null.
	    				if(mTripRowId != null && mTripRowId != 0) {

	    					FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
	    		            if(dbHelper != null) {
	    		            	dbHelper.open();

	    		            	// The helper is closed before the loop because addCalendarEntry
	    		            	// and getCalendarTitle open their own helpers.
	    		            	List<Map<String, String>> flights = dbHelper.fetchFlightsInTrip(mTripRowId);
	    		            	dbHelper.close();
	    		            	
	    		            	if(flights != null) {
		    		            	Iterator<Map<String, String>> itr = flights.iterator();
		    		            	
		    		            	Uri firstUri = null;
		    		            	Uri currentUri = null;
		    		            	int numUris = 0;
		    		            	boolean duplicates = false;
		    		            	// Flights are inserted until the first one that already has an
		    		            	// event; that one opens the dialog and stops the loop. For a
		    		            	// three-flight trip whose second flight exists, the first is
		    		            	// inserted, the dialog opens, and on "Yes" onActivityResult
		    		            	// runs all three again, updating the first two and inserting
		    		            	// the third.
		    		            	while(itr.hasNext()){
		    		            		UtilFlight f = new UtilFlight(itr.next());

		    		            		String checkForDups = getCalendarEntry(f);

				    					if(checkForDups == null) {
					    					currentUri = addCalendarEntry(idString, nameString, f);
					    					numUris++;
				
					    					if(firstUri == null) {
					    						firstUri = currentUri;
					    					}
				    					} else {
				    						duplicates = true;
				    						Intent dlg = new Intent(mCtx, ModalDialog.class);
			        						dlg.putExtra("message", "Would you like to change the start and end times of your calendar events with updated times for this trip's flights?");
			        						dlg.putExtra("button", "Yes");
			        						dlg.putExtra("button2", "No");
			        						dlg.putExtra("calendarName", nameString);
			        						dlg.putExtra("calendarId", idString);
			        			    		startActivityForResult(dlg, ACTIVITY_QUERY);
			        			    		break;
				    					}
			    		            }
		    		            	
		    		            	// When a duplicate was found the screen stays open, and
		    		            	// onActivityResult finishes it after the dialog returns.
		    		            	if(!duplicates) {
		    			            	if(firstUri != null) {
		    			            		StringBuilder alertFlights = new StringBuilder();
		    			        			// Two new events give the message "Created 2 entries
		    			        			// in calendar" followed by the quoted calendar name.
		    			        			alertFlights.append("Created ").append(numUris);
		    			        			if (numUris == 1) {
		    			        				alertFlights.append(" entry ");
		    			        			} else {
		    			        				alertFlights.append(" entries ");
		    			        			}
		    			        			alertFlights.append("in calendar \"").append(nameString).append("\"");
		    			        			Intent dlg = new Intent(mCtx, ModalDialog.class);
		    			        			dlg.putExtra("message", alertFlights.toString());
		    			        			dlg.putExtra("button", "OK");
		    			        			mCtx.startActivity(dlg);
		    			            	}
		    			
		    			            	finish();
		    		            	}
	    	            		}
	    		            }
	    				} else {
	    					// Single-flight mode checks only mFlight, and an existing event leads
	    					// to the dialog instead of a second insert.
	    					String checkForDups = getCalendarEntry(mFlight);

	    					if(checkForDups != null) {
		    					Intent dlg = new Intent(mCtx, ModalDialog.class);
		    					dlg.putExtra("message", "Would you like to change the start and end times of your calendar event with updated times for this flight?");
		    					dlg.putExtra("button", "Yes");
		    					dlg.putExtra("button2", "No");
		    					dlg.putExtra("calendarName", nameString);
		    					dlg.putExtra("calendarId", idString);
		    			    	startActivityForResult(dlg, ACTIVITY_QUERY);
		    				} else {	    				
		    					Uri uri = addCalendarEntry(idString, nameString, mFlight);
		
		    					if(uri != null) {
			    					StringBuilder alertText = new StringBuilder();
			    					alertText.append("Created entry in calendar \"").append(nameString).append("\"");
			    					Intent dlg = new Intent(mCtx, ModalDialog.class);
			    					dlg.putExtra("message", alertText.toString());
			    					dlg.putExtra("button", "OK");
			    					mCtx.startActivity(dlg);
		    					}
		    					
		    					finish();
	    					}
	    				}
	    			}
				}
			}
        	
        });
	}
	
	/**
	 * Builds "<trip name> - Flight from <departure city> to <arrival city>", with the prefix only
	 * in trip mode and when the name is not empty. getCalendarEntry searches events by exact
	 * title, so any change here stops older events from being found and leads to new events
	 * instead of updates.
	 */
	private String getCalendarTitle(UtilFlight f) {
        FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
        dbHelper.open();
		
		StringBuilder sb = new StringBuilder();

		//generate a concise title for the calendar entry
		if(mTripRowId != null && mTripRowId != 0) {
            Cursor tripCursor = dbHelper.fetchTrip(mTripRowId);
			if(tripCursor != null) {
				if(tripCursor.getCount() > 0) {
					try {
						tripCursor.moveToFirst();
						String tripName = tripCursor.getString(tripCursor.getColumnIndexOrThrow("name"));
						if(tripName != null && !tripName.equals("")) {
							sb.append(tripName).append(" - ");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				tripCursor.close();
			}
		}
		
		sb.append("Flight from ").append(dbHelper.
				fetchAirportCityState(f.mDepartAirport)).append(" to ").
				append(dbHelper.fetchAirportCityState(f.mArriveAirport));
        dbHelper.close();
		
		return sb.toString();
	}
	
	/**
	 * Builds the event values for one flight and writes them to the chosen calendar. When
	 * getCalendarEntry finds a match, that event is updated and its URI returned; otherwise a new
	 * event is inserted and the provider's returned URI is passed back, which callers treat as
	 * success when not null.
	 */
	private Uri addCalendarEntry(String calendarId, String calendarName, UtilFlight f) {
        FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
        dbHelper.open();

		ContentValues event = new ContentValues();
		
		event.put("title", getCalendarTitle(f));
		
		event.put("calendar_id", calendarId);
		
		
		/**** Description ****/

		//generate the description for the calendar entry
		StringBuilder sb = new StringBuilder();
		String airline = dbHelper.fetchAirlineName(f.mAirline);
		// The raw airline code is used when the lookup is empty or just echoes the code back.
		if(airline == null || airline.equals("") || airline.equals(f.mAirline)) {
			sb.append(f.mAirline).append(" ");
		} else {
			sb.append(airline).append(" ");
		}
		// getCalendarEntry later searches this description for the flight's airline, flight number
		// and departure airport strings.
		sb.append(f.mFlightNumber).append("\n");

		String fromAirport = dbHelper.fetchAirportName(f.mDepartAirport);
		sb.append("From: ");
		if(fromAirport == null || fromAirport.equals("") || fromAirport.equals(f.mDepartAirport)) {
			sb.append(f.mDepartAirport);
		} else {
			sb.append(fromAirport);
		}
		sb.append("\n");

		// The pattern holds time and day but no year, so a parsed schedule string gets the default
		// year, and the year is copied from the compare date afterwards.
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa, MMM d");
		// Looked up once; from here on it decides between scheduled times for a new event and
		// compare times for an update.
		String existingEntry = getCalendarEntry(f);
		Date opAptDate = null;
		try {
			opAptDate = Flight.DATECOMPAREFORMAT.parse(f.mDepartCompare);
			if(opAptDate != null) {
				if(existingEntry == null) {
					if(f.mSchedDepart != null) {
						Date d = sdf.parse(f.mSchedDepart);
						// getYear and setYear both use years counted from 1900, so copying the
						// value keeps the compare date's year.
						d.setYear(opAptDate.getYear());
						if(d != null) {
							sb.append("Departs: ").append(sdf.format(d)).append("\n");
						}
					}
				} else {
					//if updating, use updated time
					sb.append("Departs: ").
					append(sdf.format(opAptDate)).append("\n");
				}
			}
		} catch (Exception e1) {
			// A parse failure only drops the "Departs" line; the rest of the description is still
			// built.
			e1.printStackTrace();
		}
		
		String toAirport = dbHelper.fetchAirportName(f.mArriveAirport);
		sb.append("To: ");
		if(toAirport == null || toAirport.equals("") || toAirport.equals(f.mArriveAirport)) {
			sb.append(f.mArriveAirport);
		} else {
			sb.append(toAirport);
		}
		sb.append("\n");
		
		try {
			opAptDate = Flight.DATECOMPAREFORMAT.parse(f.mArriveCompare);
			if(opAptDate != null) {
				if(existingEntry == null) {
					if(f.mSchedArrive != null) {
						Date d = sdf.parse(f.mSchedArrive);
						d.setYear(opAptDate.getYear());
						if(d != null) {
							sb.append("Arrives: ").append(sdf.format(d)).append("\n");
						}
					}
				} else {
					//if updating, use updated time
					sb.append("Arrives: ").
					append(sdf.format(opAptDate)).append("\n");
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Notes sit after a blank line, below the flight details.
		if(f.mNotes != null && !f.mNotes.equals("")) {
			sb.append("\n\n").append(f.mNotes).append("\n");
		}
		
		// An update adds an "Updated" marker at the end of the description.
		if (existingEntry != null) {
			sb.append("\nUpdated\n");
		}

		event.put("description", sb.toString());
		
		
		/**** Event location ****/
		
		String fromCityState = dbHelper.fetchAirportCityState(f.mDepartAirport);
		sb = new StringBuilder();
		// Location reads "<city/state> (<code>) airport", or "<code> airport" when the lookup is
		// empty or echoes the code.
		if(fromCityState == null || fromCityState.equals("") || fromCityState.equals(f.mDepartAirport)) {
			sb.append(f.mDepartAirport);
		} else {
			sb.append(fromCityState).append(" (").append(f.mDepartAirport).append(")");
		}
		sb.append(" airport");

		event.put("eventLocation", sb.toString());

		
		/**** Timing info ****/
		
		event.put("eventTimezone", "GMT");

		int dstOffset;
		Date d;
		// The first available zone with a zero raw offset serves as the reference zone for the
		// offset maths below.
		TimeZone GMT = TimeZone.getTimeZone(TimeZone.getAvailableIDs(0)[0]);
    	Calendar cal;
    	
		try {
			// dstOffset is the device zone's offset minus the reference zone's offset at that
			// instant. With the device at UTC-4 and the reference at zero, dstOffset is
			// -14,400,000 ms and d moves four hours earlier; setting the zone on cal does not
			// change the instant, only the add does.
			d = Flight.DATECOMPAREFORMAT.parse(f.mDepartCompareUtc);
			cal = Calendar.getInstance();
			cal.setTime(d);
	        dstOffset = cal.getTimeZone().getOffset(d.getTime()) - GMT.getOffset(d.getTime());
			cal.setTimeZone(GMT);
			cal.add(Calendar.MILLISECOND, dstOffset);
			d = cal.getTime();
			// For a new event the scheduled time is used: offset is the UTC compare time minus the
			// local compare time. Local 10:00 and UTC 15:00 give +18,000,000 ms, so a "9:45 AM"
			// schedule becomes 14:45 plus dstOffset.
			if(existingEntry == null) {
				if(f.mSchedDepart != null) {
					Date sd = sdf.parse(f.mSchedDepart);
					sd.setYear(d.getYear());
					if(sd != null && f.mDepartCompare != null) {
						Date dUtc = Flight.DATECOMPAREFORMAT.parse(f.mDepartCompareUtc);
						Date dEst = Flight.DATECOMPAREFORMAT.parse(f.mDepartCompare);
						
						long offset = dUtc.getTime() - dEst.getTime();
						event.put("dtstart", (sd.getTime() + offset + dstOffset));
					}
				}
			} else {
				// An update uses the shifted UTC compare time instead of the schedule.
				event.put("dtstart", d.getTime());
			}
		} catch (Exception e) {
			// Any parse failure leaves dtstart unset, and the event is still written.
			e.printStackTrace();
		}
		
		try {
			// Arrival follows the same steps as departure and fills dtend.
			d = Flight.DATECOMPAREFORMAT.parse(f.mArriveCompareUtc);
			cal = Calendar.getInstance();
			cal.setTime(d);
	        dstOffset = cal.getTimeZone().getOffset(d.getTime()) - GMT.getOffset(d.getTime());
			cal.setTimeZone(GMT);
			cal.add(Calendar.MILLISECOND, dstOffset);
			d = cal.getTime();
			if(existingEntry == null) {
				if(f.mSchedArrive != null) {
					Date sa = sdf.parse(f.mSchedArrive);
					sa.setYear(d.getYear());
					if(sa != null && f.mArriveCompare != null) {
						Date dUtc = Flight.DATECOMPAREFORMAT.parse(f.mArriveCompareUtc);
						Date dEst = Flight.DATECOMPAREFORMAT.parse(f.mArriveCompare);
						
						long offset = dUtc.getTime() - dEst.getTime();
						event.put("dtend", (sa.getTime() + offset + dstOffset));
					}
				}
			} else {
				event.put("dtend", d.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		/**** Other ****/
		
		event.put("allDay", 0);
		
		// status: 0~tentative; 1~confirmed; 2~canceled
		event.put("eventStatus", 1);
		
		// availability: 0~default
		event.put("visibility", 0);
		
		// busy like this, 0~opaque, no timing conflict is allowed; 1~transparency, allow overlap of scheduling
		event.put("transparency", 0);
		
		// 0~false; 1~true
		event.put("hasAlarm", 0);
		
		Uri eventsUri, recordUri;

		// The update path writes to events/<id> and returns that built URI, not a value from the
		// provider.
		if (existingEntry != null) {
			eventsUri = Uri.parse(mCalendarBase+"events/"+existingEntry);
			getContentResolver().update(eventsUri, event, null, null);
		} else {
			eventsUri = Uri.parse(mCalendarBase+"events");
			recordUri = getContentResolver().insert(eventsUri, event);

			// The provider's insert result can be null; the single-flight click then shows no
			// confirmation, and loop callers only skip it as firstUri.
			return recordUri;
		}

		return eventsUri;
	}

	/**
	 * Queries events whose title equals getCalendarTitle(f) and returns the _id of the first whose
	 * description contains the airline, flight number and departure airport and whose dtstart
	 * falls inside the day of the UTC departure compare date. A compare date of Jan 7 15:00 gives
	 * a window of Jan 7 00:00:00 to 23:59:59 in the device zone. Returns null when nothing
	 * matches.
	 */
	public String getCalendarEntry(UtilFlight f) {
		
		String res = null;
		
		String columns[] = new String[]{"_id", "title", "description", "dtstart", "dtend"};
		Uri calendars = Uri.parse(mCalendarBase+"events");
		String query = "title=?";
		String[] queryArgs = new String[]{getCalendarTitle(f)};
		Cursor managedCursor = managedQuery(calendars, columns, query, queryArgs, null);

		if(managedCursor != null && managedCursor.getCount() > 0) {
			managedCursor.moveToFirst();

			while(!managedCursor.isAfterLast()) {
				String description = managedCursor.getString(managedCursor.getColumnIndexOrThrow("description"));
				
				// Without a UTC departure compare time no row can match, so the flight is always
				// treated as new.
				if(f.mDepartCompareUtc != null) {
					try {
						Date startDate = Flight.DATECOMPAREFORMAT.parse(f.mDepartCompareUtc);
						
						if(startDate != null) {
							//check if the timestamp is the same day as f.mDepartCompareUtc
							startDate.setHours(0);
							startDate.setMinutes(0);
							startDate.setSeconds(0);
		
							long longStartDateLow = startDate.getTime();
		
							startDate.setHours(23);
							startDate.setMinutes(59);
							startDate.setSeconds(59);
							
							long longStartDateHigh = startDate.getTime();
									
							String checkStringStartDate = managedCursor.getString(managedCursor.getColumnIndexOrThrow("dtstart"));
							if(checkStringStartDate != null) {
								long checkLongStartDate = Long.parseLong(checkStringStartDate);

								if(description.contains(f.mAirline) && description.contains(f.mFlightNumber) && 
										description.contains(f.mDepartAirport) && checkLongStartDate >= longStartDateLow &&
										checkLongStartDate <= longStartDateHigh) {
									res = managedCursor.getString(managedCursor.getColumnIndexOrThrow("_id"));
									break;
								}
							}
						}
					} catch (Exception e) {
						// A bad date or dtstart value skips only this row, and the scan goes on
						// with the next event.
						e.printStackTrace();
					}
				}
				
				managedCursor.moveToNext();
			}
		}
		
		return res;
    }

	/**
	 * Saves the flight fields through populateBundle; the trip id is stored only when nonzero, so
	 * a zero id comes back as single-flight mode.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Bundle bundle = mFlight.populateBundle(outState);
		
		if(mTripRowId != null && mTripRowId != 0) {
			bundle.putLong("trip", mTripRowId);
		}
	}
	
	/**
	 * A result code of 1 is the dialog's "Yes". It re-runs addCalendarEntry for the whole trip or
	 * the single flight, each call updating a matching event or inserting a new one. Any result
	 * for this request code, including "No", ends the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == ACTIVITY_QUERY) {
			if(resultCode == 1) {
				if(data.hasExtra("calendarName") && data.hasExtra("calendarId")) {
					String idString = data.getExtras().getString("calendarId");
					String nameString = data.getExtras().getString("calendarName");
					
					if(mTripRowId != null && mTripRowId != 0) {
	            		
						Uri firstUri = null;
						Uri currentUri = null;

						int numUris = 0;

						FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
						if(dbHelper != null) {	            
				            dbHelper.open();
		
							List<Map<String, String>> flights = dbHelper.fetchFlightsInTrip(mTripRowId);
					    	dbHelper.close();
					    	
					    	if(flights != null) {
					        	Iterator<Map<String, String>> itr = flights.iterator();
				            	
				            	while(itr.hasNext()){
				            		UtilFlight flightObj = new UtilFlight(itr.next());
				            		
	    		    			  	// Every flight is counted, including ones newly inserted, so
	    		    			  	// the "Updated N entries" message counts all flights written.
	    		    			  	currentUri = addCalendarEntry(idString, nameString, flightObj);
	    			    
					            	numUris++;
	    			        		
	    			        		if(firstUri == null) {
		    			            	firstUri = currentUri;
		    			        	}
				            	}
					    	}
						}
	
				    	if(firstUri != null) {
			           		StringBuilder actionText = new StringBuilder();
			        		actionText.append("Updated ").append(numUris);
			        			
			        		if (numUris == 1) {
			        			actionText.append(" entry ");
			        		} else {
			        			actionText.append(" entries ");
			        		}
			        		actionText.append("in calendar \"").append(nameString).append("\"");
			        			
			        		Intent dlg = new Intent(mCtx, ModalDialog.class);
			        		dlg.putExtra("message", actionText.toString());
			        		dlg.putExtra("button", "OK");
			        		mCtx.startActivity(dlg);
				    	}
					} else {
						// The repeated getCalendarEntry inside addCalendarEntry now finds the
						// event and takes the update path.
						Uri uri = addCalendarEntry(idString, nameString, mFlight);
	
						if(uri != null) {
	    					StringBuilder sb = new StringBuilder();
	    					sb.append("Updated entry in calendar \"").append(nameString).append("\"");
	    					Intent dlg = new Intent(mCtx, ModalDialog.class);
	    					dlg.putExtra("message", sb.toString());
	    					dlg.putExtra("button", "OK");
	    					mCtx.startActivity(dlg);
						}
					}
				}
			}
			
			// Runs for "Yes" and "No" alike, closing the screen that the duplicate branch left
			// open.
			finish();
		}
	}

}
