/*
 * Reads a tab-separated flight listing from a stream and turns each data row into a Flight,
 * collecting them in one FlightResults. Lines starting with # are skipped. The first other line is
 * the header: through mFieldLookup, its names fix which Field each column position feeds, and
 * every later line is a record read against that mapping. After each record a progress message
 * goes to the optional Handler. Callers run parse once, then read getSuccess and getFlightResults.
 */
package com.belnovia.fvxml;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class FvBatchParser {
	/**
	 * Reader over the stream using the platform default charset, since InputStreamReader is built
	 * without one.
	 */
	BufferedReader mBuffer = null;
	/**
	 * Optional; when null, parse sends no progress messages.
	 */
	Handler mHandler = null;
	/**
	 * Stays false until parse leaves its loop without a read exception, so it is also true for a
	 * stream that holds no records.
	 */
	boolean mSuccess = false;
	
	/**
	 * Created lazily by the first record, so it stays null when the input holds only comments, a
	 * header or nothing.
	 */
	FlightResults mFlightResults = null;
	/**
	 * One entry per header column, in column order; null until the header is read, and null at any
	 * position whose name is not a key of mFieldLookup.
	 */
	private Field[] mColumnFields = null;
	
	/**
	 * Maps header names, matched exactly and case-sensitively, to Field values; a name absent here
	 * yields null from get, and that column is then skipped for every record.
	 */
	HashMap<String, Field> mFieldLookup = new HashMap<String, Field>() {
		private static final long serialVersionUID = 4878505916465422758L;
	{
		put("FlightId", Field.FlightId);
		put("ProcessingTimeUtc", Field.ProcessingTimeUtc);
		put("AirlineCode", Field.AirlineCode);
		put("FlightNumber", Field.FlightNumber);
		put("SchedDepAirportCode", Field.SchedDepAirportCode);
		put("SchedArrAirportCode", Field.SchedArrAirportCode);
		put("SchedDepartureUtc", Field.SchedDepartureUtc);
		put("SchedArrivalUtc", Field.SchedArrivalUtc);
		put("SchedDepartureLocal", Field.SchedDepartureLocal);
		put("SchedArrivalLocal", Field.SchedArrivalLocal);
		put("Status", Field.Status);
		put("ScheduleStatus", Field.ScheduleStatus);
		put("DiversionStatus", Field.DiversionStatus);
		put("RecoveryExists", Field.RecoveryExists);
		put("OpAirlineCode", Field.OpAirlineCode);
		put("OpFlightNumber", Field.OpFlightNumber);
		put("AltDepAirportCode", Field.AltDepAirportCode);
		put("AltArrAirportCode", Field.AltArrAirportCode);
		put("LatestDepartureLocal", Field.LatestDepartureLocal);
		put("LatestDepartureUtc", Field.LatestDepartureUtc);
		put("LatestDepartureType", Field.LatestDepartureType);
		put("LatestDepartureAccuracy", Field.LatestDepartureAccuracy);
		put("LatestDepartureSource", Field.LatestDepartureSource);
		put("LatestArrivalLocal", Field.LatestArrivalLocal);
		put("LatestArrivalUtc", Field.LatestArrivalUtc);
		put("LatestArrivalType", Field.LatestArrivalType);
		put("LatestArrivalAccuracy", Field.LatestArrivalAccuracy);
		put("LatestArrivalSource", Field.LatestArrivalSource);
		put("DepTerminal", Field.DepTerminal);
		put("DepGate", Field.DepGate);
		put("ArrTerminal", Field.ArrTerminal);
		put("ArrGate", Field.ArrGate);
		put("Baggage", Field.Baggage);
		put("SvcType", Field.SvcType);
		put("AircraftType", Field.AircraftType);
		put("OptionalEquipment", Field.OptionalEquipment);
		put("WeightClass", Field.WeightClass);
		put("Unscheduled", Field.Unscheduled);
		put("SeqNumber", Field.SeqNumber);
		put("DepAirportCountryId", Field.DepAirportCountryId);
		put("ArrAirportCountryId", Field.ArrAirportCountryId);
		put("Altitude", Field.Altitude);
		put("Speed", Field.Speed);
		put("Heading", Field.Heading);
	}
	};
	
	/**
	 * Column identities used by the record switch; a cell whose field has no case there leaves the
	 * flight unchanged.
	 */
	private enum Field
	{
		FlightId,
		ProcessingTimeUtc,
		AirlineCode,
		FlightNumber,
		SchedDepAirportCode,
		SchedArrAirportCode,
		SchedDepartureUtc,
		SchedArrivalUtc,
		SchedDepartureLocal,
		SchedArrivalLocal,
		Status,
		ScheduleStatus,
		DiversionStatus,
		RecoveryExists,
		OpAirlineCode,
		OpFlightNumber,
		AltDepAirportCode,
		AltArrAirportCode,
		LatestDepartureLocal,
		LatestDepartureUtc,
		LatestDepartureType,
		LatestDepartureAccuracy,
		LatestDepartureSource,
		LatestArrivalLocal,
		LatestArrivalUtc,
		LatestArrivalType,
		LatestArrivalAccuracy,
		LatestArrivalSource,
		DepTerminal,
		DepGate,
		ArrTerminal,
		ArrGate,
		Baggage,
		SvcType,
		AircraftType,
		OptionalEquipment,
		WeightClass,
		Unscheduled,
		SeqNumber,
		DepAirportCountryId,
		ArrAirportCountryId,
		Altitude,
		Speed,
		Heading
	}
	
	/**
	 * Only wraps the stream; nothing is read until parse is called, and the stream is not closed
	 * by this class.
	 */
	public FvBatchParser(InputStream in, Handler handler)
	{
		mBuffer = new BufferedReader(new InputStreamReader(in));
		mHandler = handler;
	}
	
	/**
	 * Runs synchronously and stops at end of stream or at the first empty line, so anything after
	 * a blank line is never read. A read exception is printed and ends parsing without reporting
	 * success.
	 */
	public void parse()
	{		
		String line = null;
		
		try {
			line = mBuffer.readLine();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		while (line != null && !line.equals(""))
		{
			// A line counts as a comment only if # is its very first character; a leading tab or
			// space makes it a header or record line.
			if (line.startsWith("#")) 
			{
				// Ignore comment lines
				try {
					line = mBuffer.readLine();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				continue;
			}
			
			if (mColumnFields == null)
			{
				// Must be the first line, so parse the column names
				String[] columnNames = line.split("\t");
				// Example: a header AirlineCode, Foo, DepGate gives [AirlineCode, null, DepGate],
				// so a record AB, x, 12 sets the airline code to AB and the departure gate to 12,
				// and drops x.
				mColumnFields = new Field[columnNames.length];
				for (int i=0; i<columnNames.length; i++)
				{
					mColumnFields[i] = mFieldLookup.get(columnNames[i]);
				}
			} else {
				// Must be a flight record				
				String[] values = line.split("\t");
				
				// Each record gets fresh objects. Scheduled times always exist and are attached
				// even when both their columns are empty, while latest times and alternate
				// endpoints are only created once a non-empty cell needs them.
				Flight flight = new Flight();
				
				EndPoint departure = new EndPoint();
				DateTime schedDeparture = new DateTime();
				// Both scheduled times get type and time type 1 up front, unlike the latest times,
				// whose type comes from the Type and Accuracy cells.
				schedDeparture.setType(1);
				schedDeparture.setTimeType(1);
				DateTime latestDeparture = null;
				EndPoint arrival = new EndPoint();
				DateTime schedArrival = new DateTime();
				schedArrival.setType(1);
				schedArrival.setTimeType(1);
				DateTime latestArrival = null;
				EndPoint alternateDeparture = null;
				EndPoint alternateArrival = null;
				
				// Loops over the record's cells, not the header's columns. String.split drops
				// trailing empty cells, so a row ending in tabs is shorter and its last columns
				// simply stay unset.
				for (int i=0; i<values.length; i++)
				{
					Field field = mColumnFields[i];
					// Empty cells are skipped, so an empty value never overwrites or creates
					// anything.
					if (!values[i].equals("") && field != null)
					{					
						switch (field)
						{
						case AirlineCode:
							flight.setAirlineCode(values[i]);
							break;
						case FlightNumber:
							flight.setFlightNumber(values[i]);
							break;
						case SchedDepAirportCode:
							departure.setAirportCode(values[i]);
							break;
						case SchedArrAirportCode:
							arrival.setAirportCode(values[i]);
							break;
						case SchedDepartureUtc:
							schedDeparture.setUtcDateTimeString(values[i]);
							break;
						case SchedArrivalUtc:
							schedArrival.setUtcDateTimeString(values[i]);
							break;
						case SchedDepartureLocal:
							schedDeparture.setLocalDateTimeString(values[i]);
							break;
						case SchedArrivalLocal:
							schedArrival.setLocalDateTimeString(values[i]);
							break;
						case Status:
							flight.setFlightStatus(values[i]);
							break;
						case OpAirlineCode:
							flight.setCodeShareAirline(values[i]);
							break;
						case OpFlightNumber:
							flight.setCodeShareFlightNumber(values[i]);
							break;
						case AltDepAirportCode:
							// Alternate endpoints carry only an airport code here, and they are
							// attached to the flight only if such a cell was present.
							if (alternateDeparture == null)
							{
								alternateDeparture = new EndPoint();
							}
							alternateDeparture.setAirportCode(values[i]);
							break;
						case AltArrAirportCode:
							if (alternateArrival== null)
							{
								alternateArrival = new EndPoint();
							}
							alternateArrival.setAirportCode(values[i]);
							break;
						case LatestDepartureLocal:
							// The Local, Utc, Type and Accuracy cells for one side all fill the
							// same DateTime; whichever of them comes first creates it.
							if (latestDeparture == null)
							{
								latestDeparture = new DateTime();
							}
							latestDeparture.setLocalDateTimeString(values[i]);
							break;
						case LatestDepartureUtc:
							if (latestDeparture == null)
							{
								latestDeparture = new DateTime();
							}
							latestDeparture.setUtcDateTimeString(values[i]);
							break;
						case LatestDepartureType:
							if (latestDeparture == null)
							{
								latestDeparture = new DateTime();
							}
							latestDeparture.setType(values[i]);
							break;
						// Accuracy values go through setType as the Type column's do; setType keeps
						// Scheduled, Estimated or Actual apart from GateTime or RunwayTime, so both stay.
						case LatestDepartureAccuracy:
							if (latestDeparture == null)
							{
								latestDeparture = new DateTime();
							}
							latestDeparture.setType(values[i]);
							break;
						case LatestArrivalLocal:
							if (latestArrival == null)
							{
								latestArrival = new DateTime();
							}
							latestArrival.setLocalDateTimeString(values[i]);
							break;
						case LatestArrivalUtc:
							if (latestArrival == null)
							{
								latestArrival = new DateTime();
							}
							latestArrival.setUtcDateTimeString(values[i]);
							break;
						case LatestArrivalType:
							if (latestArrival == null)
							{
								latestArrival = new DateTime();
							}
							latestArrival.setType(values[i]);
							break;
						case LatestArrivalAccuracy:
							if (latestArrival == null)
							{
								latestArrival = new DateTime();
							}
							latestArrival.setType(values[i]);
							break;
						case DepTerminal:
							departure.setTerminal(values[i]);
							break;
						case DepGate:
							departure.setGate(values[i]);
							break;
						case ArrTerminal:
							arrival.setTerminal(values[i]);
							break;
						case ArrGate:
							arrival.setGate(values[i]);
							break;
						case Baggage:
							// Baggage is stored on the arrival endpoint, not on the flight.
							arrival.setBaggage(values[i]);
							break;
						case Altitude:
							flight.setAltitude(values[i]);
							break;
						case Speed:
							flight.setSpeed(values[i]);
							break;
						}
					}
				}

				// Scheduled times are added before latest ones, so each endpoint lists its
				// scheduled DateTime first.
				departure.addDateTime(schedDeparture);
				arrival.addDateTime(schedArrival);
				
				if (latestDeparture != null)
				{
					departure.addDateTime(latestDeparture);
				}
				
				if (latestArrival != null)
				{
					arrival.addDateTime(latestArrival);
				}
				
				flight.setDeparture(departure);
				flight.setArrival(arrival);
		
				if (alternateDeparture != null)
					flight.setAlternateDeparture(alternateDeparture);
				
				if (alternateArrival != null)
					flight.setAlternateArrival(alternateArrival);
				
				if (mFlightResults == null)
					mFlightResults = new FlightResults();
				
				mFlightResults.addFlight(flight);
				
				// Send a progress update to the UI
	        	
				if (mHandler != null)
				{
		        	StringBuilder sb = new StringBuilder();
		        	// Example: after the first record the text reads Processed 1 flight, and after
		        	// the second it reads Processed 2 flights.
		        	sb.append("Processed ").append(mFlightResults.getNumFlights()).append(" flight");
		        	if (mFlightResults.getNumFlights()!= 1)
		        		sb.append("s");
		        	
		        	Message msg = new Message();
		        	// Code 1 marks a progress message; FvXmlHandler sends the same code with the
		        	// same text.
		        	msg.what = 1;
		        	msg.obj = sb.toString();
		        	mHandler.sendMessage(msg);
				}
			}
			
			// Get the next line
			
			try {
				line = mBuffer.readLine();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		
		// Set only when the loop ends without a read error.
		mSuccess = true;
	}
	
	public boolean getSuccess()
	{
		// Meaningful only after parse returns; it is false before that and after a read exception.
		return mSuccess;
	}
	
	public FlightResults getFlightResults()
	{
		// Null if parse has not run or found no record lines; otherwise it holds every record read
		// before the stop point, even when a later read failed.
		return mFlightResults;
	}
}
