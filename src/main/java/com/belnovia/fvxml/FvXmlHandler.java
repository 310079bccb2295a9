/*
 * SAX callbacks that build a FlightResults from flight XML, tracking where the parser is with
 * boolean flags rather than a stack. startElement sets flags, reads utc attributes, and creates
 * Flight, EndPoint and DateTime objects as their elements open. endElement stores the collected
 * text into those objects by element name and attaches each finished object to its parent. The
 * results live in a static field, so every instance and getFlightResults share whatever the most
 * recent root element created. Element names are compared ignoring case, and the root must open
 * before any flight is recognized.
 */
package com.belnovia.fvxml;

import android.os.Handler;
import android.os.Message;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FvXmlHandler extends DefaultHandler {
	protected String mName;
	protected StringBuffer mContent;
	protected XMLReader mXmlReader;
	protected FvXmlHandler mParent;

	/**
	 * Static and shared by all instances; replaced each time a root element starts, so after a
	 * second parse this accessor returns only the newer results.
	 */
	private static FlightResults mFlightResults = null;
	/**
	 * Each flag marks that the parser is inside the named element; it is set on open and cleared
	 * on close, so nesting of the same element is not counted.
	 */
	private boolean mInFlightResults = false;
	private boolean mInFlight = false;
	private boolean mInCodeShare = false;
	private boolean mInFlightStatus = false;
	private boolean mInDeparture = false;
	private boolean mInArrival = false;
	/**
	 * Set by an Alternate element inside the current endpoint; when the endpoint closes, it routes
	 * the endpoint to the alternate setter and is then reset.
	 */
	private boolean mAlternate = false;
	private boolean mInDateTime = false;
	private boolean mInRelativeTime = false;

	/**
	 * Objects under construction; each is null between its element's close and the next open.
	 */
	private Flight mFlight = null;
	private EndPoint mEndPoint = null;
	private DateTime mDateTime = null;
	
	private Handler mHandler = null;

	/**
	 * Constructor
	 */
	public FvXmlHandler(String localName, XMLReader xmlReader,
			FvXmlHandler parent, Handler handler) {
		mName = localName;
		
		mContent = null;
		mXmlReader = xmlReader;
		mParent = parent;
		
		mHandler = handler;
	}

	/**
	 * Accessor.
	 */
	public static FlightResults getFlightResults() {
		return mFlightResults;
	}

	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) {
		// Reset at every open tag, so at a close tag mContent holds only the text read since the
		// last open tag, which for a leaf element is its own text.
		mContent = new StringBuffer();

		if (mInFlightResults)
		{
			if (mInFlight)
			{
				if (!mInCodeShare && localName.equalsIgnoreCase("CodeShare")) 
				{
					mInCodeShare = true;
				}
				
				if (!mInFlightStatus && localName.equalsIgnoreCase("FlightStatus"))
				{
					mInFlightStatus = true;
				}
				
				// Alternate is only noticed while an endpoint is open; Departure or Arrival opens
				// a new EndPoint, which mEndPoint names until that element closes.
				if (mInDeparture)
				{
					if (localName.equalsIgnoreCase("Alternate"))
					{
						mAlternate = true;
						mEndPoint.setAlternate(mAlternate);
					}
				} else {
					if (localName.equalsIgnoreCase("Departure")) 
					{
						mInDeparture = true;
						mEndPoint = new EndPoint();
					}
				}
				
				if (mInArrival)
				{
					if (localName.equalsIgnoreCase("Alternate"))
					{
						mAlternate = true;
						mEndPoint.setAlternate(mAlternate);
					}
		        } else {
		        	if (localName.equalsIgnoreCase("Arrival")) 
		        	{
		        		mEndPoint = new EndPoint();
		        		mInArrival = true;
		        	}
		        }				
				
		        if (mInDeparture || mInArrival)
		        {
					// Date and Time inside a DateTime supply their utc attributes here, while
					// their text becomes the local value in endElement.
					if (mInDateTime)
					{
						if (localName.equalsIgnoreCase("Date"))
						{
							if (atts != null)
							{
								String utcDateString = atts.getValue("utc");
								if (utcDateString != null)
								{
									mDateTime.setUtcDateString(utcDateString);
								}
							}
						} else if (localName.equalsIgnoreCase("Time")) {
							if (atts != null)
							{
								String utcTimeString = atts.getValue("utc");
								if (utcTimeString != null)
								{
									mDateTime.setUtcTimeString(utcTimeString);
								}
							}
						}
					} else {
						if (localName.equalsIgnoreCase("DateTime"))
						{
							mInDateTime = true;
							mDateTime = new DateTime();
						}
					}
		        }
		
				if (!mInRelativeTime && localName.equalsIgnoreCase("RelativeTime")) {
					mInRelativeTime = true;
				}
			} else {
				// Outside a flight, only a Flight start matters; other elements at that level are
				// ignored.
				if (localName.equalsIgnoreCase("Flight")) {
					mInFlight = true;
					mFlight = new Flight();
				}
			}
		} else {
			// This should always happen first upon parsing FlightView XML
			// data, so this should occur before any other block.
			
			if (localName.equalsIgnoreCase("FlightViewResults")) {
				mInFlightResults = true;
				mFlightResults = new FlightResults();
			}
		}
	}

	public void characters(char[] ch, int start, int length) {
		mContent.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String rawName)
			throws SAXParseException {		
		if (mInFlightResults)
		{
			// Closing the root ends all collection; later elements are ignored until another root
			// opens.
			if (localName.equalsIgnoreCase("FlightViewResults")) {
				mInFlightResults = false;

				// Combine and prune any recovery copies which may now refer to
				// original flights
				mFlightResults.mergeRecoveryFlights();
			} else {
				
				if (mInFlight)
				{
					if (localName.equalsIgnoreCase("Flight")) {
						mInFlight = false;
						// The flight is added with whatever its child elements set.
						mFlightResults.addFlight(mFlight);
						mFlight = null;
						
						// Send a progress update to the UI
	
						if (mHandler != null)
						{
							StringBuilder sb = new StringBuilder();
							sb.append("Processed ").append(mFlightResults.getNumFlights()).append(" flight");
							if (mFlightResults.getNumFlights()!= 1)
								sb.append("s");
					        	
							Message msg = new Message();
							msg.what = 1;
							msg.obj = sb.toString();
							mHandler.sendMessage(msg);
						}
					} else if (localName.equalsIgnoreCase("Map")) {
						mFlight.setMapUrl(mContent.toString());
					} else if (localName.equalsIgnoreCase("Altitude")) {
						mFlight.setAltitude(mContent.toString());
					} else if (localName.equalsIgnoreCase("Speed")) {
						mFlight.setSpeed(mContent.toString());
					}
					
					// The branches below are exclusive and checked in this order. So inside
					// CodeShare, FlightNumber and AirlineCode go to the code-share setters, and
					// only in the final branch do they set the flight's own number and airline.
					if (mInCodeShare) {
						if (localName.equalsIgnoreCase("CodeShare")) {
							mInCodeShare = false;
						} else {
							if (localName.equalsIgnoreCase("FlightNumber")) {
								mFlight.setCodeShareFlightNumber(mContent.toString());
							} else if (localName.equalsIgnoreCase("AirlineCode")) {
								mFlight.setCodeShareAirline(mContent.toString());
							}
						}
					} else if (mInDeparture || mInArrival) 
					{			
						// Inside a DateTime, any closing element other than DateTime, Date or Time
						// is taken as the time's type, using its element name.
						if (mInDateTime)
						{
							if (localName.equalsIgnoreCase("DateTime"))
							{
								mEndPoint.addDateTime(mDateTime);
								mDateTime = null;
								mInDateTime = false;
							} else if (localName.equalsIgnoreCase("Date")) {
								mDateTime.setLocalDateString(mContent.toString());
							} else if (localName.equalsIgnoreCase("Time")) {
								mDateTime.setLocalTimeString(mContent.toString());
							} else {
								// Type
								mDateTime.setType(localName);
							}
						}
						
						// These apply to both endpoints and also see elements closing inside a
						// DateTime, since the DateTime branch above does not end the checks.
						if (localName.equalsIgnoreCase("AirportCode"))	{
							mEndPoint.setAirportCode(mContent.toString());
						} else if (localName.equalsIgnoreCase("Terminal")) {
							mEndPoint.setTerminal(mContent.toString());
						} else if (localName.equalsIgnoreCase("Gate")) {
							mEndPoint.setGate(mContent.toString());
						} 
						
						if (mInArrival) {  
							// Arrival
							
							if (localName.equalsIgnoreCase("Arrival")) {							
								// Example: an Arrival containing Alternate and AirportCode is
								// stored through setAlternateArrival instead of setArrival.
								if (mAlternate)
								{
									mFlight.setAlternateArrival(mEndPoint);
								} else {
									mFlight.setArrival(mEndPoint);
								}
								mEndPoint = null;
								mInArrival = false;
								mAlternate = false;
							} else {
								if (localName.equalsIgnoreCase("Baggage")) {
									mEndPoint.setBaggage(mContent.toString());
								}
							}
							
						} else if (mInDeparture) { // Departure
							
							if (localName.equalsIgnoreCase("Departure")) {							
								if (mAlternate)
								{
									mFlight.setAlternateDeparture(mEndPoint);
								} else {
									mFlight.setDeparture(mEndPoint);
								}
								mEndPoint = null;
								mInDeparture = false;
								mAlternate = false;
							}		
						}					
		           } else if (mInFlightStatus) {	
						// Each child element's name is passed to setFlightStatus as it closes,
						// then fixupFlightStatus runs once when FlightStatus itself closes.
						if (localName.equalsIgnoreCase("FlightStatus")) {
							mInFlightStatus = false;
							mFlight.fixupFlightStatus();
						} else {
							// Status types
		
							mFlight.setFlightStatus(localName);
						}
			   } else if (mInRelativeTime) {
	               if (localName.equalsIgnoreCase("RelativeTime")) {
	                  mInRelativeTime = false;
	               } else {
	                  if (localName.equalsIgnoreCase("Time")) {
	                     // Only a Time inside RelativeTime sets the remaining time; a Time inside
	                     // an endpoint's DateTime is caught by the endpoint branch first.
	                     mFlight.setTimeRemaining(mContent.toString());
	                  }
	               }
		        } else {
		        	if (localName.equalsIgnoreCase("FlightNumber")) {
						mFlight.setFlightNumber(mContent.toString());
					} else if (localName.equalsIgnoreCase("AirlineCode")) {
						mFlight.setAirlineCode(mContent.toString());
					}
				}
				}
			}	
		}
	}
}
