/*
 * Builds the messages, airlines and airports from three DOM nodes, any of which may be null.
 * Messages come from the "message" children of a "messages" child of the control node. Airlines
 * and airports come from pipe-delimited "data" attributes: the first such row names the fields,
 * and every later row supplies values by position. Each list stays null until its first item is
 * added, so a getter may return null rather than an empty Vector.
 */
package com.belnovia.controlxml;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

public class ClientControl extends ControlXmlElement {

	// Vector Node Lists
	private Vector<Message> mMessages = null;
	/**
	 * Stays null unless at least one airline row follows the header row.
	 */
	private Vector<Airline> mAirlines = null;
	private Vector<Airport> mAirports = null;
	
	// String representations of numeric data
	private String mAirportRevision = null;
	/**
	 * Copied verbatim from the optional "revision" attribute of the airlines node.
	 */
	private String mAirlineRevision = null;
	
	public ClientControl(Node control, Node airlines, Node airports) {
		if (control != null) {
			try {

				// Get the messages
				Node messages = getChild(control, "messages");
				if (messages != null) {
					// The walk stops once the remembered last child has been handled, rather than
					// waiting for getNextSibling to return null.
					Node messageChild = messages.getFirstChild();
					Node lastMessageChild = messages.getLastChild();

					while (messageChild != null) {
						String nodeName = messageChild.getNodeName();
						if (nodeName.equals("message")) {
							Message message = new Message(messageChild);
							if(message != null) {
								if (mMessages == null)
									mMessages = new Vector<Message>();
								mMessages.add(message);
							}						
						}
						if (messageChild == lastMessageChild)
							break;
						else
							messageChild = messageChild.getNextSibling();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
			// Parse out the airlines
			if(airlines != null){
				Node airlineRevisionAttr = airlines.getAttributes().getNamedItem("revision");
				if(airlineRevisionAttr != null)
					mAirlineRevision = airlineRevisionAttr.getNodeValue();
				
				// Iterate through the airline nodes
				HashMap<String, Integer> fieldMap = null;
				Node cur = airlines.getFirstChild();
				Node last = airlines.getLastChild();
				while(cur != null){
					String nodeName = cur.getNodeName();
					if(nodeName.equals("airline")){
						Node dataAttr = cur.getAttributes().getNamedItem("data");
						if(dataAttr != null){
							String delim = "\\|";
							// String.split drops trailing empty strings. "AA|American
							// Airlines|1||" gives three elements, so the length checks below leave
							// phoneFree and phoneOther null.
							String[] airlineFields = dataAttr.getNodeValue().split(delim);
							
							// If the field map has not yet been set, the first node is what
							// is listing the fields for future airline nodes
							if(fieldMap == null){
								// A header row of "code|label|useForRandom|phoneFree|phoneOther"
								// maps code to 0 through phoneOther to 4. Values are looked up by
								// name, so the columns may appear in any order.
								fieldMap = new HashMap<String, Integer>();
								for(int i = 0; i < airlineFields.length; i++){
									fieldMap.put(airlineFields[i], Integer.valueOf(i));
								}
							} else {
								String code = null;
								// The header must name all five fields. If one is missing, get
								// returns null and intValue throws NullPointerException, which is
								// not caught in this constructor.
								int key = fieldMap.get("code").intValue();
								if(airlineFields.length > key)
									code = airlineFields[key];			
								
								String label = null;
								key = fieldMap.get("label").intValue();
								if(airlineFields.length > key)
									label = airlineFields[key];
								
								String useForRandom = null;
								key = fieldMap.get("useForRandom").intValue();
								if(airlineFields.length > key)
									useForRandom = airlineFields[key];
								
								String phoneFree = null;
								key = fieldMap.get("phoneFree").intValue();
								if(airlineFields.length > key)
									phoneFree = airlineFields[key];
								
								String phoneOther = null;
								key = fieldMap.get("phoneOther").intValue();
								if(airlineFields.length > key)
									phoneOther = airlineFields[key];
								
								// Airline trims each field and shortens the label.
								Airline airline = new Airline(code, label, useForRandom, phoneFree, phoneOther);
								if(mAirlines == null)
									mAirlines = new Vector<Airline>();
								mAirlines.add(airline);
							}
						}
					}
					if(cur == last)
						cur = null;
					else
						cur = cur.getNextSibling();
				}			
			}
			
			// Parse out the airports
			if(airports != null){
				Node airportRevisionAttr = airports.getAttributes().getNamedItem("revision");
				if(airportRevisionAttr != null)
					mAirportRevision = airportRevisionAttr.getNodeValue();
				
				// Iterate through the airport nodes
				HashMap<String, Integer> fieldMap = null;
				Node cur = airports.getFirstChild();
				Node last = airports.getLastChild();
				while(cur != null){
					String nodeName = cur.getNodeName();
					if(nodeName.equals("airport")){
						Node dataAttr = cur.getAttributes().getNamedItem("data");
						if(dataAttr != null){
							String delim = "\\|";
							String[] airportFields = dataAttr.getNodeValue().split(delim);
							
							// If the field map has not yet been set, the first node is what
							// is listing the fields for future airport nodes
							if(fieldMap == null){
								fieldMap = new HashMap<String, Integer>();
								for(int i = 0; i < airportFields.length; i++){
									fieldMap.put(airportFields[i], Integer.valueOf(i));
								}
							} else {
								String code = null;
								// All eight names, including "priority", must appear in the
								// airport header row, or intValue throws here.
								int key = fieldMap.get("code").intValue();
								if(airportFields.length > key)
									code = airportFields[key];
								
								String locationCity = null;
								key = fieldMap.get("locationCity").intValue();
								if(airportFields.length > key)
									locationCity = airportFields[key];

								String locationState = null;
								key = fieldMap.get("locationState").intValue();
								if(airportFields.length > key)
									locationState = airportFields[key];

								String locationCountry = null;
								key = fieldMap.get("locationCountry").intValue();
								if(airportFields.length > key)
									locationCountry = airportFields[key];
								
								String labelBrief = null;
								key = fieldMap.get("labelBrief").intValue();
								if(airportFields.length > key)
									labelBrief = airportFields[key];
								
								String priority = null;
								key = fieldMap.get("priority").intValue();
								if(airportFields.length > key)
									priority = airportFields[key];
															
								String latitude = null;
								key = fieldMap.get("latitude").intValue();
								if(airportFields.length > key)
									latitude = airportFields[key];
								
								String longitude = null;
								key = fieldMap.get("longitude").intValue();
								if(airportFields.length > key)
									longitude = airportFields[key];
								
								// The "priority" value goes into Airport's listOnlyLookup slot.
								Airport airport = new Airport(code, locationCity, locationState, locationCountry, labelBrief, priority, latitude, longitude);
								if(mAirports == null)
									mAirports = new Vector<Airport>();
								mAirports.add(airport);
							}
						}
					}
					if(cur == last)
						cur = null;
					else
						cur = cur.getNextSibling();
				}	
			}
	}

	public Vector<Message> getMessages() {
		return mMessages;
	}
	
	public String getAirlineRevision(){
		return mAirlineRevision;
	}
	
	public Vector<Airline> getAirlines() {
		return mAirlines;
	}
	
	public String getAirportRevision(){
		return mAirportRevision;
	}
	
	public Vector<Airport> getAirports() {
		return mAirports;
	}
}
