/*
 * Reads a flight query response: each Flight child becomes a Flight in order, and the
 * QueryProcessingStamp/Result/ResultCode text is parsed into an integer result code. After the
 * children are read, and again whenever a new list is set, flights whose status contains
 * "Recovered" are folded into their matching diverted flight and removed from the list.
 */
package com.belnovia.fvxml;

import android.util.Log;

import java.util.Vector;

import org.w3c.dom.Node;

public class FlightResults extends FvXmlElement
{
	private Vector<Flight> mFlights;
	/**
	 * Stays 0 when the response has no parsable result code; a text that Integer.parseInt rejects
	 * is printed and leaves the previous value.
	 */
	private int mResultCode = 0;


	public FlightResults()
	{
	}
	
	public FlightResults(Node flightResults)
	{
		if (flightResults != null)
		{
			mFlights = new Vector<Flight>();
			Node cur = flightResults.getFirstChild();
			Node last = flightResults.getLastChild();
			while (cur != null)
			{
				if (cur.getNodeName().equals("Flight"))
				{
					Flight newFlight = new Flight(cur);
					mFlights.add(newFlight);
				}
				else if (cur.getNodeName().equals("QueryProcessingStamp"))
				{
					
					try
					{
						Node resultNode = getChild(cur, "Result");
						if (resultNode != null)
						{
							Node resultCodeNode = getChild(resultNode, "ResultCode");
							if (resultCodeNode != null)
							{
								Node resultCodeText = getChild(resultCodeNode, "#text");
								if (resultCodeText != null)
								{
									String strResultCode = resultCodeText.getNodeValue();
									mResultCode = Integer.parseInt(strResultCode);
									Log.i("FlightResults", "Result code = " + strResultCode);
								}
							}
						}
				
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}					
				}
				if (cur == last)
					break;
				
				cur = cur.getNextSibling();
			}
			mergeRecoveryFlights();
		}
	}
	
	/**
	 * A recovered flight matches another entry with the same airline code, flight number and
	 * scheduled departure. The first such match receives the merge, and a recovered flight with no
	 * match stays in the list.
	 */
	public void mergeRecoveryFlights()
	{
		if (mFlights != null)
		{
			for (int i=0; i < mFlights.size(); i++)
			{			
				Flight recoveryFlight = mFlights.get(i);
						
				if (recoveryFlight.getFlightStatus().contains("Recovered"))
				{
					// Merge recovery flight with diverted flight
					String airlineCode = recoveryFlight.getAirlineCode();
					String flightNumber = recoveryFlight.getFlightNumber();
					String sdt = recoveryFlight.getSchedDepart();
					
					for (int a=0; a < mFlights.size(); a++)
					{
						if (i != a)
						{
							Flight divertFlight = mFlights.get(a);
							if (divertFlight.getAirlineCode().equals(airlineCode)
								&& divertFlight.getFlightNumber().equals(flightNumber)
								&& divertFlight.getSchedDepart().equals(sdt))
							{
								divertFlight.mergeRecovery(recoveryFlight);
								mFlights.remove(i);
								
								// Stepping back keeps the element that shifted into slot i from
								// being skipped; for [D, R, X] with R merged into D, the list
								// becomes [D, X], i goes from 1 to 0, and the loop then checks X
								// at index 1.
								i = i - 1;
								break;
							}
						}
					}
				}
			}
		}
	}
	
	public void addFlight(Flight flight)
	{
		if (mFlights == null)
			mFlights = new Vector<Flight>();
		
		mFlights.add(flight);
	}
	
	/**
	 * The given vector itself is stored and may have recovered flights removed from it.
	 */
	public void setFlights(Vector<Flight> newFlights)
	{
		mFlights = newFlights;
		mergeRecoveryFlights();
	}
	
	public int getNumFlights()
	{
		if (mFlights == null)
			return 0;
		
		return mFlights.size();
	}
	
	/**
	 * Returns null when there is no list or i is past the end.
	 */
	public Flight getFlight(int i)
	{
		Flight flight = null;

		if (mFlights != null)
			if (i < mFlights.size())
				flight = mFlights.get(i);
		
		return flight;
	}

	public int getResultCode()
	{
		return mResultCode;
	}

	public void setResultCode(int mResultCode)
	{
		this.mResultCode = mResultCode;
	}
}
