/*
 * Builds a flight record from one XML element and turns its raw timing data into display labels,
 * display time strings and sortable timestamps. The node constructor walks the element's children.
 * FlightId yields flight and airline codes, each FlightStatus child name goes through
 * setFlightStatus, Departure and Arrival become EndPoint objects, and Map, RelativeTime and
 * Airborne fill text fields. fixupFlightStatus then folds the Diverted and Recovery flags into the
 * labels. Most time strings are computed lazily by getters from the stored labels and EndPoint
 * entries and then cached, so label setters must run before the matching data getter is first
 * called.
 */
package com.belnovia.fvxml;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * Parsing uses the inherited getChild helper, passing each lookup's result in as the parent of the
 * next one.
 */
public class Flight extends FvXmlElement {

	/** Format for absolute date/times */
    public static SimpleDateFormat SCHEDFORMAT = new SimpleDateFormat("h:mm a, MMM d");

    /** Format used for sortable date/time strings */
    public static SimpleDateFormat DATECOMPAREFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Set to 1 by init; this class only stores the value and returns it through getActive and
	 * setActive.
	 */
	private int mActive;
	/**
	 * Creation time text in DATECOMPAREFORMAT, written by init, so it orders correctly as a plain
	 * string.
	 */
	private String mUpdated;
	
	/**
	 * Raised by setFlightStatus for a Diverted status child and read only by fixupFlightStatus;
	 * mergeRecovery does not copy it.
	 */
	private boolean mDiverted = false;
	/**
	 * Raised by setFlightStatus for a Recovery status child and read only by fixupFlightStatus;
	 * mergeRecovery does not copy it.
	 */
	private boolean mRecovered = false;
	
	private String mFlightNumber;
	private String mAirlineCode;
	private String mCodeShareFlightNumber;
	private String mCodeShareAirline;

	/**
	 * Departure endpoint whose isAlternate() was true; getRecoverAirport reports its code and
	 * getAllRecoverData reads its times.
	 */
	private EndPoint mAlternateDeparture;
	/**
	 * Regular departure endpoint; fillDepartData and getAllDepartData return without filling
	 * anything while it is null.
	 */
	private EndPoint mDeparture;

	/**
	 * Cached local time text from the (1, 1) entry of mDeparture, filled by fillDepartData.
	 */
	private String mSchedDepart;
	/**
	 * Single label chosen by setFlightStatus; fillDepartData maps it to one getDateTime call to
	 * produce mDepartData.
	 */
	private String mDepartLabel;
	/**
	 * Newline-separated label list; getAllDepartData emits one output line per label line so the
	 * two texts line up.
	 */
	private String mAllDepartLabels;
	/**
	 * Cached time for mDepartLabel; stays null while the label is null.
	 */
	private String mDepartData;
	/** Compare times of various start and end points */
	private String mDepartCompare;
	/** UTC version */
	private String mDepartCompareUtc;

	private String mDepartWeather;
	/**
	 * Cache for getAllDepartData; once built it is not rebuilt when the labels change.
	 */
	private String mAllDepartData;

	/**
	 * Arrival endpoint flagged alternate; it gives the divert airport and is read by
	 * getAllDivertData and the Diverted To: label line.
	 */
	private EndPoint mAlternateArrival;
	/**
	 * Regular arrival endpoint; several arrival getters read it without checking for null.
	 */
	private EndPoint mArrival;

	/**
	 * Cached by getSchedArrive from the (1, 1) entry of mArrival.
	 */
	private String mSchedArrive;
	private String mArriveLabel;
	/**
	 * Label list for getAllArriveData; getArriveData clears it when an estimated arrival has no
	 * estimate entry.
	 */
	private String mAllArriveLabels;
	/**
	 * Cached by getArriveData; mergeRecovery may copy it from another flight.
	 */
	private String mArriveData;
	/** Compare times of various start and end points */
	private String mArriveCompare;
	/** UTC version */
	private String mArriveCompareUtc;

	private String mArriveWeather;
	/**
	 * Cache for getAllArriveData; built once from mAllArriveLabels.
	 */
	private String mAllArriveData;

	/**
	 * Set by fixupFlightStatus only for diverted flights; its lines are resolved against
	 * mAlternateArrival.
	 */
	private String mAllDivertLabels;
	private String mAllDivertData;

	/**
	 * Display status text; setFlightStatus maps status names to it, and fixupFlightStatus may add
	 * a Diverted or Recovered suffix.
	 */
	private String mFlightStatus;
	/**
	 * Filled by setAltitude, so it holds grouped text with a unit rather than a number.
	 */
	private String mAltitude;
	/**
	 * Filled by setSpeed as converted whole-number text with a unit.
	 */
	private String mSpeed;
	/**
	 * Text of the Map element as given.
	 */
	private String mMapUrl;
	/**
	 * Hours-and-minutes text built by setTimeRemaining; the Remaining: label line of
	 * getAllArriveData copies it.
	 */
	private String mTimeRemaining;
	
	/**
	 * Set by fixupFlightStatus for recovered flights and resolved against mAlternateDeparture in
	 * getAllRecoverData.
	 */
	private String mAllRecoverLabels;
	private String mAllRecoverData;

	/**
	 * Empty flight with only the init defaults; every other field stays null until a setter runs.
	 */
	public Flight() {
		super();
		init();
	}

	/**
	 * Fill in the fields for this Flight based on the XML fragment passed in.
	 */
	public Flight(Node flightXml) {
	    super();
	    init();
	    // A null node leaves a flight holding only the init defaults, like the no-argument
	    // constructor.
	    if (flightXml == null) return;
	    // Any exception during parsing, such as a NumberFormatException from setAltitude or
	    // setSpeed, is printed and ends the walk. The fields read so far are kept and
	    // fixupFlightStatus is skipped.
	    try {
	    	Node child = flightXml.getFirstChild();
	    	Node lastChild = flightXml.getLastChild();
	    	
	    	// Flags start false so that only Diverted or Recovery children seen in this element
	    	// can raise them.
	    	mDiverted = false;
	    	mRecovered = false;
	    	// Walks siblings until the last child is reached by identity or the sibling chain
	    	// ends; nodes with unmatched names, such as whitespace text, fall through to the step
	    	// at the bottom.
	    	while (child != null) {

	    		//---- FlightId ----
		        if (child.getNodeName().equals("FlightId")) {
		        	Node flightIdChild = child.getFirstChild();
		        	Node flightIdLastChild = child.getLastChild();
		        	while (flightIdChild != null) {
		        		Node node0;
		        		
		        		//---- FlightNumber ----
			            if (flightIdChild.getNodeName().equals("FlightNumber")) {
			            	node0 = getChild(flightIdChild, "#text");
			            	if (node0 != null) {
			            		mFlightNumber = node0.getNodeValue();
			            	}
			            	
			            //---- CommercialAirline ----
			            } else if (flightIdChild.getNodeName().equals("CommercialAirline")) {
			            	// Descends CommercialAirline, AirlineId, AirlineCode and then the text
			            	// node; the code is stored only when the final text node is found.
			            	node0 = getChild(flightIdChild, "AirlineId");
			            	node0 = getChild(node0, "AirlineCode");
			            	node0 = getChild(node0, "#text");
			            	if (node0 != null) {
			            		mAirlineCode = node0.getNodeValue();
			            	}
			            	
			            //---- CodeShare ----	
			            } else if (flightIdChild.getNodeName().equals("CodeShare")) {
			                // CodeShare repeats the FlightNumber and CommercialAirline layout but
			                // stores into the codeshare fields; a second CodeShare element
			                // overwrites the first one's values.
			                Node codeShareChild = flightIdChild.getFirstChild();
			                Node codeShareLastChild = flightIdChild.getLastChild();
			                while (codeShareChild != null) {
			            		
			            		//---- FlightNumber ----
				                if (codeShareChild.getNodeName().equals("FlightNumber")) {
				                	node0 = getChild(codeShareChild, "#text");
				                	if (node0 != null) {
	                                    mCodeShareFlightNumber = node0.getNodeValue();
	                                }
			                        
			                    //---- CommercialAirline ----
				                } else if (codeShareChild.getNodeName().equals("CommercialAirline")) {
				                	node0 = getChild(codeShareChild, "AirlineId");
				                	node0 = getChild(node0, "AirlineCode");
				                	node0 = getChild(node0, "#text");
				                	if (node0 != null) {
	                                    mCodeShareAirline = node0.getNodeValue();
	                                }
                                }
                                
			            		//---- Get next node ----
			                    if (codeShareChild == codeShareLastChild) {
			                    	break;
			                    }
			                    codeShareChild = codeShareChild.getNextSibling();
			                }		            		
			            }
			            
		        		//---- Get next node ----
			            if (flightIdChild == flightIdLastChild) {
	                    	break;
			            }
			            flightIdChild = flightIdChild.getNextSibling();
		        	}
		        	
	    		//---- FlightStatus ----
		        } else if (child.getNodeName().equals("FlightStatus")) {
		            // The status is each child's node name, not its text. Each name goes to
		            // setFlightStatus in document order, so a later known status replaces an
		            // earlier one, while Diverted and Recovery only raise flags. Example: children
		            // InAir then Diverted give In Air with mDiverted true, which fixupFlightStatus
		            // later turns into In Air - Diverted.
		            Node flightStatusChild = child.getFirstChild();
		            Node statusLastChild = child.getLastChild();
		            while (flightStatusChild != null) {
		            	String fvStatus = flightStatusChild.getNodeName();
                        if (fvStatus != null) {
                        	setFlightStatus(fvStatus);
                        }
		            	
		        		//---- Get next node ----
			            if (flightStatusChild == statusLastChild) {
	                    	break;
			            }
			            flightStatusChild = flightStatusChild.getNextSibling();
		            }
		            
	    		//---- Departure ----
		        } else if (child.getNodeName().equals("Departure")) {
		            // isAlternate decides the slot; a second non-alternate Departure element
		            // replaces the first.
		            EndPoint dep = new EndPoint(child);
		            if (dep.isAlternate()) {
		                mAlternateDeparture = dep;
		            } else {
		                mDeparture = dep;
		            }
		            
	    		//---- Arrival ----
		        } else if (child.getNodeName().equals("Arrival")) {
		        	// Same routing as Departure; alternate arrivals feed the divert views.
		        	EndPoint arrival = new EndPoint(child);
		            if (arrival.isAlternate()) {
		                mAlternateArrival = arrival;
		            } else {
		            	mArrival = arrival;
		            }
		            
	    		//---- Map ----			            
		        } else if (child.getNodeName().equals("Map")) {
		        	Node node0 = getChild(child, "#text");
		            if (node0 != null) {
		                mMapUrl = node0.getNodeValue();
		            }
		            
	    		//---- RelativeTime ----
		        } else if (child.getNodeName().equals("RelativeTime")) {
		        	// Only Time's text is used; Remaining must be present, but its content is not
		        	// read.
		        	Node remaining = getChild(child, "Remaining");
		        	Node timeEl = getChild(child, "Time");
		        	Node node0 = getChild(timeEl, "#text");
		        	if (remaining != null && node0 != null && remaining != null) {
		                String relTimeStr = node0.getNodeValue(); 
		                // setTimeRemaining keeps the previous value when the text has fewer than
		                // three colon-separated parts.
		                setTimeRemaining(relTimeStr);
		            }	            
		            
	    		//---- Airborne ----
		        } else if (child.getNodeName().equals("Airborne")) {
		            Node airborneChild = child.getFirstChild();
		            Node airborneLastChild = child.getLastChild();
		            while (airborneChild != null) {
		                Node node0;
		                
		        		//---- Altitude ----
		                if (airborneChild.getNodeName().equals("Altitude")) {
		                	node0 = getChild(airborneChild, "#text");
		                    if (node0 != null) {
		                        setAltitude(node0.getNodeValue());
		                    }

	                    //---- Speed ----
		                } else if (airborneChild.getNodeName().equals("Speed")) {
		                	node0 = getChild(airborneChild, "#text");
                            if (node0 != null) {
                                setSpeed(node0.getNodeValue());
                            }
                        }
		                
	            		//---- Get next node ----
		                if (airborneChild == airborneLastChild) {
                        	break;
			            }
	                    airborneChild = airborneChild.getNextSibling();
                    }
		        }
		        if (child == lastChild) {
		        	break;
		        }
	    		//---- Get next node ----
		        child = child.getNextSibling();
	        }
	        // Runs after every status child has been seen, because the Diverted or Recovery child
	        // may come before or after the main status name.
	        fixupFlightStatus();
	    } catch (Exception xx) {
		    xx.printStackTrace();
	    }
	}
	
	/**
	 * Shared initialization called from each constructor.
	 */
	public void init() {
		// Every flight starts active at 1, with mUpdated stamped from the current clock.
		// DATECOMPAREFORMAT zero-pads each field from year down to second on a 24-hour clock, so
		// these strings compare in time order.
		mActive = 1;
		Date dt = new Date();
		mUpdated = DATECOMPAREFORMAT.format(dt);
	}
	
	/**
	 * Copy the status, recovery and arrival fields from the other flight
	 * into this one.
	 */
	public void mergeRecovery(Flight otherFlight) {
		// Copies references through the other flight's getters, which may first compute and cache
		// values on that flight. getAllArriveLabels runs the other flight's getArriveData, so a
		// missing estimate has already downgraded its arrive label before the label is copied.
		// Flight ids, departure labels, the main endpoints, the alternate arrival and both flags
		// stay as they were.
		mFlightStatus = otherFlight.getFlightStatus();
		mAlternateDeparture = otherFlight.getAlternateDeparture();
		mAllRecoverLabels = otherFlight.getAllRecoverLabels();
		mAllRecoverData = otherFlight.getAllRecoverData();
		mAllArriveLabels = otherFlight.getAllArriveLabels();
		mAllArriveData = otherFlight.getAllArriveData();
		mArriveLabel = otherFlight.getArriveLabel();
		mArriveData = otherFlight.getArriveData();
		mTimeRemaining = otherFlight.getTimeRemaining();
	}
    
    /**
     * Active flag; initialized to 1.
     */
    public int getActive() {
        return mActive;
    }
    
    public void setActive(int isActive) {
        mActive = isActive;
    }
    
    public String getAirlineCode() {
        return mAirlineCode;
    }
    
    public void setAirlineCode(String airlineCode) {
        mAirlineCode = airlineCode;
    }
    
    public String getFlightNumber() {
        return mFlightNumber;
    }
    
    public void setFlightNumber(String flightNumber) {
        mFlightNumber = flightNumber;
    }

    public String getCodeShareAirline() {
        return mCodeShareAirline;
    }
    
    public void setCodeShareAirline(String codeShareAirline) {
        mCodeShareAirline = codeShareAirline;
    }

    public String getCodeShareFlightNumber() {
        return mCodeShareFlightNumber;
    }
    
    public void setCodeShareFlightNumber(String codeShareFlightNumber) {
        mCodeShareFlightNumber = codeShareFlightNumber;
    }
    
    public String getFlightStatus() {
        return mFlightStatus;
    }
    
    /**
     * Fill in the labels and flight status here so that later we can
     * just read the labels and get the date info that we need.
     * "Diverted" and "Recovery" only set flags.
     */
    public void setFlightStatus(String status) {
        // Each branch sets the status text and the four label fields together, so a later call
        // fully replaces the labels of an earlier one. A null depart label means no departure time
        // is shown. Names outside this list change nothing, and a null status throws
        // NullPointerException. Example: Proposed shows as Scheduled but with Estimated labels.
        if (status.equals("Scheduled")) {
            mFlightStatus       = "Scheduled";
            mDepartLabel        = null;
            mAllDepartLabels    = null;
            mArriveLabel        = "Scheduled Arrival:";
            mAllArriveLabels    = null;
        } else if (status.equals("Proposed")) {
            mFlightStatus       = "Scheduled";
            mDepartLabel        = "Estimated Departure:";
            mAllDepartLabels    = "Estimated:";
            mArriveLabel        = "Estimated Arrival:";
            mAllArriveLabels    = "Estimated:";
        } else if (status.equals("OutGate")) {
            mFlightStatus       = "Departed";
            mDepartLabel        = "Departed Gate:";
            mAllDepartLabels    = "Left Gate:";
            mArriveLabel        = "Estimated Arrival:";
            mAllArriveLabels    = "Estimated:";
        } else if (status.equals("InAir")) {
            mFlightStatus       = "In Air";
            mDepartLabel        = "Actual Takeoff:";
            mAllDepartLabels    = "Takeoff:";
            mArriveLabel        = "Estimated Arrival:";
            mAllArriveLabels    = "Estimated:";
        } else if (status.equals("Landed")) {
            mFlightStatus       = "Landed";
            mDepartLabel        = "Actual Takeoff:";
            mAllDepartLabels    = "Takeoff:";
            mArriveLabel        = "Actual Landing:";
            mAllArriveLabels    = "Landing:";
        } else if (status.equals("InGate")) {
            mFlightStatus       = "Arrived";
            mDepartLabel        = "Actual Takeoff:";
            mAllDepartLabels    = "Takeoff:";
            mArriveLabel        = "At Gate:";
            mAllArriveLabels    = "At Gate:";
        } else if (status.equals("Delayed")) {
            mFlightStatus       = "Delayed";
            mDepartLabel        = "Estimated Departure:";
            mAllDepartLabels    = "Estimated:";
            mArriveLabel        = "Estimated Arrival:";
            mAllArriveLabels    = "Estimated:";
        } else if (status.equals("NoTakeoffInfo")) {
            mFlightStatus       = "No Takeoff Info - Call Airline";
            mDepartLabel        = null;
            mAllDepartLabels    = null;
            mArriveLabel        = "Scheduled Arrival:";
            mAllArriveLabels    = null;
        } else if (status.equals("Unknown")) {
            mFlightStatus       = "No Recent Info - Call Airline";
            mDepartLabel        = null;
            mAllDepartLabels    = null;
            mArriveLabel        = "Scheduled Arrival:";
            mAllArriveLabels    = null;
        } else if (status.equals("Cancelled")) {
            mFlightStatus       = "Cancelled";
            mDepartLabel        = null;
            mAllDepartLabels    = null;
            mArriveLabel        = "Scheduled Arrival:";
            mAllArriveLabels    = null;
        } else if (status.equals("Diverted")) {
            // Diverted and Recovery leave the labels alone; fixupFlightStatus applies them once
            // the base status is known.
            mDiverted = true;
        } else if (status.equals("Recovery")) {
            mRecovered = true;
        }
    }
    
    /**
     * If the diverted and recovered flags are set, then we
     * need to adjust more of the labels. Doing this at parsing
     * time just makes it easier to get the data later.
     */
    public void fixupFlightStatus() {
        // Only Delayed, In Air, Landed and Arrived are adjusted, and diverted wins when both flags
        // are set. Each branch gives a suffixed status that matches no branch, so a second call
        // changes nothing. Example: Landed plus diverted gives Landed - Diverted, arrive label
        // Scheduled Arrival:, null all-arrive labels and divert label Landing:, so the landing
        // time comes from mAlternateArrival.
        if (mFlightStatus != null) {
            if (mFlightStatus.equals("Delayed")) {
                if (mDiverted) {
                    mFlightStatus       = "Delayed - Diverted";
                    mArriveLabel        = "Estimated Arrival:";
                    mAllDepartLabels    = "Estimated:";
                    // Diverted branches clear mAllArriveLabels, so getAllArriveData returns null
                    // and the times appear through mAllDivertLabels instead.
                    mAllArriveLabels    = null;
                    mAllDivertLabels    = "Estimated:";
                } else if (mRecovered) {
                    mFlightStatus       = "Delayed - Recovered";
                    mArriveLabel        = "Estimated Arrival:";
                    mAllRecoverLabels   = "Estimated:";
                    mAllArriveLabels    = "Estimated:";
                }
            } else if (mFlightStatus.equals("In Air")) {
                if (mDiverted) {
                    mFlightStatus       = "In Air - Diverted";
                    mArriveLabel        = "Scheduled Arrival:";
                    mAllDepartLabels    = "Takeoff:";
                    mAllArriveLabels    = null;
                    mAllDivertLabels    = "Estimated:";
                } else if (mRecovered) {
                    mFlightStatus       = "In Air - Recovered";
                    mArriveLabel        = "Estimated Arrival:";
                    mAllRecoverLabels   = "Takeoff:";
                    mAllArriveLabels    = "Estimated:";
                }
            } else if (mFlightStatus.equals("Landed")) {
                if (mDiverted) {
                    mFlightStatus       = "Landed - Diverted";
                    mArriveLabel        = "Scheduled Arrival:";
                    mAllDepartLabels    = "Takeoff:";
                    mAllArriveLabels    = null;
                    mAllDivertLabels    = "Landing:";
                } else if (mRecovered) {
                    mFlightStatus       = "Landed - Recovered";
                    mArriveLabel        = "Actual Landing:";
                    mAllRecoverLabels   = "Takeoff:";
                    mAllArriveLabels    = "Landing:";
                }
            } else if (mFlightStatus.equals("Arrived")) {
                if (mDiverted) {
                    mFlightStatus       = "Arrived - Diverted";
                    mArriveLabel        = "Scheduled Arrival:";
                    mAllDepartLabels    = "Takeoff:";
                    mAllArriveLabels    = null;
                    mAllDivertLabels    = "At Gate:";
                } else if (mRecovered) {
                    mFlightStatus       = "Arrived - Recovered";
                    mArriveLabel        = "At Gate:";
                    mAllRecoverLabels   = "Takeoff:";
                    mAllArriveLabels    = "At Gate:";
                }
            }
        }
    }
    
    public String getSchedDepart() {
        // Fills lazily through fillDepartData; if mDeparture has no usable (1, 1) entry, this
        // stays null and fillDepartData runs again on every call.
        if (mSchedDepart == null) {
            fillDepartData();
        }
        return mSchedDepart;
    }
    
    public String getDepartLabel() {
        return mDepartLabel;
    }
    
    public void setDepartLabel(String label) {
        mDepartLabel = label;
    }
    
    public String getAllDepartLabels() {
        return mAllDepartLabels;
    }
    
    public void setAllDepartLabels(String labels) {
        mAllDepartLabels = labels;
    }
    
    /** 
     * DepartCompare uses actual runway, actual gate, estimated, scheduled,
     * so that we have the most accurate departure available.
     */
    private void fillDepartData() {
        if (mDeparture == null) {
            return;
        }
        // These argument pairs match the ones getAllDepartData uses for the Scheduled:,
        // Estimated:, Takeoff: and Left Gate: lines, so both views read the same entries.
        DateTime schedRunway = mDeparture.getDateTime(1, 1);
        DateTime estimateRunway = mDeparture.getDateTime(2, 1);
        DateTime actualRunway = mDeparture.getDateTime(3, 2);
        DateTime actualGate = mDeparture.getDateTime(3, 1);
        
        if (schedRunway != null) {
            Date sr = schedRunway.getLocalDate();
            // mSchedDepart is set only when the (1, 1) entry has a local date.
            if (sr != null) {
                mSchedDepart = schedRunway.getLocalTimeString();
            }
        }
        
        // Use the best time that has a UTC date
        if (actualRunway != null && actualRunway.getUTCDate() != null) {
            mDepartCompare = DATECOMPAREFORMAT.format(actualRunway.getLocalDate());
            mDepartCompareUtc = DATECOMPAREFORMAT.format(actualRunway.getUTCDate());
        } else if (actualGate != null && actualGate.getUTCDate() != null) {
            mDepartCompare = DATECOMPAREFORMAT.format(actualGate.getLocalDate());
            mDepartCompareUtc = DATECOMPAREFORMAT.format(actualGate.getUTCDate());
        } else if (estimateRunway != null && estimateRunway.getUTCDate() != null) {
            mDepartCompare = DATECOMPAREFORMAT.format(estimateRunway.getLocalDate());
            mDepartCompareUtc = DATECOMPAREFORMAT.format(estimateRunway.getUTCDate());
        } else if (schedRunway != null && schedRunway.getUTCDate() != null) {
            mDepartCompare = DATECOMPAREFORMAT.format(schedRunway.getLocalDate());
            mDepartCompareUtc = DATECOMPAREFORMAT.format(schedRunway.getUTCDate());
        }
        
        // The label selects exactly one entry; Proposed and Delayed read (2, 1). A label with no
        // branch, or a missing entry, leaves mDepartData as it was.
        if (mDepartLabel == null) {    
            mDepartData = null;
        } else if (mDepartLabel.equals("Scheduled Departure:")) {
            if (schedRunway != null) {
                mDepartData = schedRunway.getLocalTimeString();
            }
        } else if (mDepartLabel.equals("Estimated Departure:")) {
            if (estimateRunway != null) {
                mDepartData = estimateRunway.getLocalTimeString();
            }
        } else if (mDepartLabel.equals("Actual Takeoff:")) {
            if (actualRunway != null) {
                mDepartData = actualRunway.getLocalTimeString();
            }
        } else if (mDepartLabel.equals("Departed Gate:")) {
            if (actualGate != null) {
                mDepartData = actualGate.getLocalTimeString();
            }
        }
    }
    
    public String getDepartData() {
    	// Recomputes only while a label exists and nothing is cached; each call also rewrites the
    	// schedule and compare fields.
    	if (mDepartData == null && mDepartLabel != null) {
    		fillDepartData();
    	}
        return mDepartData;
    }
    
    public String getDepartCompare() {
        // A null value triggers a full fillDepartData; when no candidate had a UTC date it stays
        // null and refills on each call.
        if (mDepartCompare == null) {
            fillDepartData();
        }
        return mDepartCompare;
    }

    public String getDepartCompareUtc() {
        // Shares fillDepartData with getDepartCompare, so the local and UTC strings always come
        // from the same entry.
        if (mDepartCompareUtc == null) {
            fillDepartData();
        }
        return mDepartCompareUtc;
    }
    
    public String getDepartWeather() {
        return mDepartWeather;
    }
    
    public void setDepartWeather(String weather) {
        mDepartWeather = weather;
    }
    
    /**
     * Fill in all-departs data
     */
    public String getAllDepartData() {
        
        if (mAllDepartData == null) {
            
            // Returns null without caching, so a later setAllDepartLabels or setDeparture can
            // still take effect.
            if (mAllDepartLabels == null || mDeparture == null) {
                return null;
            }
            
            StringBuilder fill = new StringBuilder();
            String lines[] = mAllDepartLabels.split("\n");
            for (int i = 0; i < lines.length; i++) {
                // A newline goes before every line after the first even when a time is missing, so
                // line i of the result matches line i of the labels. Example: labels Takeoff: and
                // Left Gate: with only a (3, 1) entry give an empty first line, then the gate
                // time.
                if (i != 0) {
                    fill.append("\n");
                }
                DateTime onedate = null;
                
                // Label lines with any other text add an empty line.
                if (lines[i].equals("Scheduled:")) {
                    onedate = mDeparture.getDateTime(1, 1);
                } else if (lines[i].equals("Estimated:")) {
                    onedate = mDeparture.getDateTime(2, 1);
                } else if (lines[i].equals("Takeoff:")) {
                    onedate = mDeparture.getDateTime(3, 2);
                } else if (lines[i].equals("Left Gate:")) {
                    onedate = mDeparture.getDateTime(3, 1);
                } 
                
                if (onedate != null) {
                    fill.append(onedate.getLocalTimeString());
                }
            }
            mAllDepartData = fill.toString();
        }
        return mAllDepartData;
    }
    
    public String getSchedArrive() {
        if (mSchedArrive == null) {
            // Reads mArrival without a null check, so an arrival endpoint must be set before this
            // is called.
            DateTime sr = mArrival.getDateTime(1, 1);
            if (sr != null) {
                mSchedArrive = sr.getLocalTimeString();
            }
        }
        return mSchedArrive;
    }

    public String getArriveLabel() {
        // getArriveData runs first because it can replace an Estimated Arrival: label with
        // Scheduled Arrival: and clear the all-arrive labels.
        getArriveData(); // may adjust the label
        return mArriveLabel;
    }
    
    public String getAllArriveLabels() {
        // Same reason as getArriveLabel: the estimate fallback may null this list.
        getArriveData();
        return mAllArriveLabels;
    }
    
    /**
     * Fill in the arrival time for the current arrive label. If there is
     * no estimated arrival, fall back to the scheduled arrival label.
     */
    public String getArriveData() {
        if (mArriveData == null && mArriveLabel != null) {
            
            // A null label yields null data; otherwise requires mArrival to be set. An unrecognized
            // label leaves mArriveData null, so it is recomputed on every call.
            if (mArriveLabel.equals("Scheduled Arrival:")) {
                DateTime sr = mArrival.getDateTime(1, 1);
                if (sr != null) {
                    mArriveData = sr.getLocalTimeString();
                }
            } else if (mArriveLabel.equals("Estimated Arrival:")) {
                // The estimate entry here is (2, 0), while the departure side uses (2, 1).
                DateTime sr = mArrival.getDateTime(2, 0);
                if (sr != null) {
                    mArriveData = sr.getLocalTimeString();
                } else {
                    // When the estimate is missing, the label becomes Scheduled Arrival: and the
                    // list labels are cleared. The recursive call then takes the scheduled branch,
                    // which never recurses, so the depth is at most one. Example: Estimated
                    // Arrival: with no (2, 0) entry but a (1, 1) entry returns the scheduled time
                    // under the scheduled label.
                    mArriveLabel = "Scheduled Arrival:";
                    mAllArriveLabels = null;
                    getArriveData();  // May be recursive, but things won't get in a loop
                }
            } else if (mArriveLabel.equals("Actual Landing:")) {
                DateTime sr = mArrival.getDateTime(3, 2);
                if (sr != null) {
                    mArriveData = sr.getLocalTimeString();
                }
            } else if (mArriveLabel.equals("At Gate:")) {
                DateTime sr = mArrival.getDateTime(3, 1);
                if (sr != null) {
                    mArriveData = sr.getLocalTimeString();
                }
            }
        }
        return mArriveData;
    }
    
    /**
     * Fill in all-arrives data, one line per label
     */
    public String getAllArriveData() {
        if (mAllArriveData == null) {
            
            // Returns null without caching, so labels set later are still used.
            if (mAllArriveLabels == null || mArrival == null) {
                return mAllArriveData;
            }
            
            StringBuilder fill = new StringBuilder();
            String lines[] = mAllArriveLabels.split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (i != 0) {
                    fill.append("\n");
                }
                DateTime onedate = null;
                
                if (lines[i].equals("Scheduled:")) {
                    onedate = mArrival.getDateTime(1, 1);
                } else if (lines[i].equals("Estimated:")) {
                    // Uses (2, 0), the same estimate entry that getArriveData reads.
                    onedate = mArrival.getDateTime(2, 0);
                } else if (lines[i].equals("Landing:")) {
                    onedate = mArrival.getDateTime(3, 2);
                } else if (lines[i].equals("At Gate:")) {
                    onedate = mArrival.getDateTime(3, 1);
                } else if (lines[i].equals("Remaining:")) {
                	fill.append(mTimeRemaining);
                } else if (lines[i].equals("Diverted To:")) {
                	fill.append(mAlternateArrival.getAirportCode());
                }
                
                if (onedate != null) {
                    fill.append(onedate.getLocalTimeString());
                }
            }
            mAllArriveData = fill.toString();
        }
        return mAllArriveData;
    }

    /** 
     * ArriveCompare uses actual gate, actual runway, estimated, scheduled,
     * so that we have the most accurate arrival even if part of the 
     * flight info is missing.
     */
    public String getArriveCompare() {
        // The first entry found in the order (3, 1), (3, 2), (2, 0), (1, 0) is chosen before its
        // UTC date is checked. If that entry has no UTC date, later candidates are not tried and
        // the result stays null until the next call. Example: no (3, 1) entry and a (3, 2) entry
        // with both dates gives the local time of (3, 2).
        if (mArriveCompare == null) {
        	if (mArrival != null) {
	            DateTime result = mArrival.getDateTime(3, 1);
	            if (result == null) {
	                result = mArrival.getDateTime(3, 2);
	                if (result == null) {
	                    result = mArrival.getDateTime(2, 0);
	                    if (result == null) {
	                        result = mArrival.getDateTime(1, 0);
	                    }
	                }
	            }
		        if (result != null) {
		            Date sr = result.getUTCDate();
		            if (sr != null) {
		                mArriveCompare = DATECOMPAREFORMAT.format(result.getLocalDate());
		            }
		        }
        	}
        }
        return mArriveCompare;
    }

    /** UTC version */
    public String getArriveCompareUtc() {
    	// Same candidate order and UTC check as getArriveCompare, but it formats the UTC date; the
    	// two caches are filled independently.
    	if (mArriveCompareUtc == null) {
    		if (mArrival != null) {
    			DateTime result = mArrival.getDateTime(3, 1);
    			if (result == null) {
    				result = mArrival.getDateTime(3, 2);
    				if (result == null) {
    					result = mArrival.getDateTime(2, 0);
	                    if (result == null) {
	                        result = mArrival.getDateTime(1, 0);
	                    }
					}
    			}
    			if (result != null) {
    				Date sr = result.getUTCDate();
    				if (sr != null) {
    					mArriveCompareUtc = DATECOMPAREFORMAT.format(result.getUTCDate());
    				}
    			}
    		}
    	}
        return mArriveCompareUtc;
    }
    
    public String getArriveWeather() {
        return mArriveWeather;
    }
    
    public void setArriveWeather(String weather) {
        mArriveWeather = weather;
    }
    
    public String getDivertAirport() {
        // Null when no alternate Arrival element was parsed or set.
        if (mAlternateArrival != null) {
            return mAlternateArrival.getAirportCode();
        }
        return null;
    }

    public String getRecoverAirport() {
        // Null when no alternate Departure element was parsed or set.
        if (mAlternateDeparture != null) {
            return mAlternateDeparture.getAirportCode();
        }
        return null;
    }
    
    public String getAllDivertLabels() {
        return mAllDivertLabels;
    }
    
    public void setAllDivertLabels(String labels) {
        mAllDivertLabels = labels;
    }
    
    /**
     * Fill in divert data. 
     */
    public String getAllDivertData() {
        // Needs both an alternate arrival and divert labels, and a null result is not cached.
        // Lines resolve with the same pairs as getAllArriveData, minus Remaining: and Diverted
        // To:.
        if (mAllDivertData == null) {
            
            if (mAlternateArrival == null) {
                return null;
            }

            StringBuilder fill = new StringBuilder();
            if (mAllDivertLabels == null) {
                return null;
            }

            String lines[] = mAllDivertLabels.split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (i != 0) {
                    fill.append("\n");
                }
                DateTime onedate = null;

                if (lines[i].equals("Scheduled:")) {
                    onedate = mAlternateArrival.getDateTime(1, 1);
                } else if (lines[i].equals("Estimated:")) {
                    onedate = mAlternateArrival.getDateTime(2, 0);
                } else if (lines[i].equals("Landing:")) {
                    onedate = mAlternateArrival.getDateTime(3, 2);
                } else if (lines[i].equals("At Gate:")) {
                    onedate = mAlternateArrival.getDateTime(3, 1);
                }

                if (onedate != null) {
                    fill.append(onedate.getLocalTimeString());
                }
            }
            mAllDivertData = fill.toString();
        }
        return mAllDivertData;
    }
    
    public String getAllRecoverLabels() {
        return mAllRecoverLabels;
    }
    
    public void setAllRecoverLabels(String labels) {
        mAllRecoverLabels = labels;
    }

    /**
     * Fill in recover departs data
     */
    public String getAllRecoverData() {
        
        // Follows getAllDepartData but reads mAlternateDeparture, so the Takeoff: label set for
        // recovered flights shows the alternate departure's (3, 2) entry.
        if (mAllRecoverData == null) {
            
            if (mAlternateDeparture == null
                    || mAllRecoverLabels == null) {
                return null;
            }
            
            StringBuilder fill = new StringBuilder();
            String lines[] = mAllRecoverLabels.split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (i != 0) {
                    fill.append("\n");
                }
                DateTime onedate = null;
                
                if (lines[i].equals("Scheduled:")) {
                    onedate = mAlternateDeparture.getDateTime(1, 1);
                } else if (lines[i].equals("Estimated:")) {
                    onedate = mAlternateDeparture.getDateTime(2, 1);
                } else if (lines[i].equals("Takeoff:")) {
                    onedate = mAlternateDeparture.getDateTime(3, 2);
                } else if (lines[i].equals("Left Gate:")) {
                    onedate = mAlternateDeparture.getDateTime(3, 1);
                } 
                
                if (onedate != null) {
                    fill.append(onedate.getLocalTimeString());
                }
            }
            mAllRecoverData = fill.toString();
        }
        return mAllRecoverData;
    }
    
    public EndPoint getDeparture() {
        return mDeparture;
    }

    public void setDeparture(EndPoint departure) {
        mDeparture = departure;
    }
    
    public EndPoint getAlternateDeparture() {
        return mAlternateDeparture;
    }
    
    public void setAlternateDeparture(EndPoint altDeparture) {
        mAlternateDeparture = altDeparture;
    }

    public EndPoint getArrival() {
        return mArrival;
    }

    public void setArrival(EndPoint arrival) {
        mArrival = arrival;
    }
    
    public EndPoint getAlternateArrival() {
        return mAlternateArrival;
    }

    public void setAlternateArrival(EndPoint altArrival) {
        mAlternateArrival = altArrival;
    }

    public String getAltitude() {
        return mAltitude;
    }
    
    public void setAltitude(String altitude) {
        // Example: "35000" parses to 35000 and DecimalFormat ###,### groups it as 35,000 feet,
        // using the default locale's grouping symbol. Decimal or non-numeric text throws
        // NumberFormatException.
        int altF = Integer.parseInt(altitude);
        DecimalFormat f = new DecimalFormat("###,###");
        mAltitude = f.format(altF) + " feet";
    }
    
    public String getSpeed() {
        return mSpeed;
    }
    
    public void setSpeed(String speed) {
        // Example: 450 times 1.15077945 is 517.85, and the int cast truncates it to 517, giving
        // 517 mph. Non-integer text throws NumberFormatException.
        int speedF = Integer.parseInt(speed);
        speedF = (int)(speedF * 1.15077945);
        mSpeed = Integer.toString(speedF) + " mph";
    }

    public String getMapUrl() {
        return mMapUrl;
    }
    
    public void setMapUrl(String url) {
        mMapUrl = url;
    }
    

    public String getTimeRemaining() {
        return mTimeRemaining;
    }
    
    public void setTimeRemaining(String remaining) {
        // Null, or text with fewer than three colon-separated parts, leaves the old value.
        // Example: 01:45:00 splits into 01, 45 and 00 and becomes 1 hr 45 min; the third part is
        // ignored, and parseInt drops the leading zeros.
        if (remaining != null) {
            String[] parts = remaining.split(":");
            if (parts.length >= 3) {
                StringBuilder nicer = new StringBuilder();
                int hr = Integer.parseInt(parts[0]);
                int min = Integer.parseInt(parts[1]);
                nicer.append(hr).append(" hr ").append(min).append(" min");
                mTimeRemaining = nicer.toString();
            }
        }
    }

    /**
     * Holds the text written by init unless setUpdated replaced it.
     */
    public String getUpdated() {
        return mUpdated;
    }
    
    public void setUpdated(String updated) {
        mUpdated = updated;
    }
}
