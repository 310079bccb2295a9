/*
 * Builds one flight end point from its XML element: the airport code, terminal, gate and baggage
 * from the Airport child, a list of DateTime entries, and an alternate flag. Each DateTime child
 * is parsed by DateTime's node constructor and kept only when a local date came out of it. Callers
 * then select a time by position or by kind and time type, and getTerminalGate joins terminal and
 * gate into one display string.
 */
package com.belnovia.fvxml;

import java.util.Vector;

import org.w3c.dom.Node;

public class EndPoint extends FvXmlElement
{
	public static final int TYPE_DEPARTURE = 1;
	public static final int TYPE_ARRIVAL = 2;

	
	private boolean mAlternate = false;
	private String mAirportCode = null;
	/**
	 * Stays null after the no-argument constructor until addDateTime is called.
	 */
	private Vector<DateTime> mDateTimes;
	private String mTerminal = null;
	private String mGate = null;
	private String mBaggage = null;
	
	public EndPoint()
	{
	}
	
	public EndPoint(Node endPoint)
	{
		if (endPoint != null)
		{
			mDateTimes = new Vector<DateTime>();
			Node curEndPoint = endPoint.getFirstChild();
			Node lastChild = endPoint.getLastChild();
			
			while (curEndPoint != null)
			{
				// Any exception while reading a child ends the whole walk, and the fields read up
				// to that point are kept.
				try
				{
					String nodeName = curEndPoint.getNodeName();
					if (nodeName.equals("Airport"))
					{
						
						Node curAirportChild = curEndPoint.getFirstChild();
						Node lastAirportChild = curEndPoint.getLastChild();
						
						while (curAirportChild != null)
						{
							if (curAirportChild.getNodeName().equals("AirportId"))
							{
								Node airportCode = getChild(curAirportChild, "AirportCode");
								Node airportText = getChild(airportCode, "#text");
								if (airportText != null)
								{
									mAirportCode = airportText.getNodeValue();
								}
							}
							else if (curAirportChild.getNodeName().equals("Terminal"))
							{
								Node terminalText = getChild(curAirportChild, "#text");
								if (terminalText != null)
									mTerminal = terminalText.getNodeValue();
							}
							else if (curAirportChild.getNodeName().equals("Gate"))
							{
								Node gateText = getChild(curAirportChild, "#text");
								if (gateText != null)
									mGate = gateText.getNodeValue();
							}
							else if (curAirportChild.getNodeName().equals("Baggage"))
							{
								Node baggageText = getChild(curAirportChild, "#text");
								if (baggageText != null)
									mBaggage = baggageText.getNodeValue();
							}
							
							if (curAirportChild == lastAirportChild)
								break;
							
							curAirportChild = curAirportChild.getNextSibling();
						}
						
					}
					else if (curEndPoint.getNodeName().equals("DateTime"))
					{
						DateTime newDateTime = new DateTime(curEndPoint);
						// A DateTime whose Date or Time failed to parse has a null local date and
						// is dropped here.
						if (newDateTime.getLocalDate() != null)
							mDateTimes.add(newDateTime);
					}
					else if (curEndPoint.getNodeName().equals("Alternate"))
					{
						mAlternate = true;
					}
					if (curEndPoint != lastChild)
						curEndPoint = curEndPoint.getNextSibling();
					else
						break;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					break;
				}
				
			}
		}
	}

	public boolean isAlternate()
	{
		return mAlternate;
	}
	public void setAlternate(boolean inAlternate)
	{
		mAlternate = inAlternate;
	}
	public String getAirportCode()
	{
		return mAirportCode;
	}
	public void setAirportCode(String acode)
	{
		mAirportCode = acode;
	}
	
	/**
	 * Returns null when nothing has been added or the index is past the end; the index must not be
	 * negative.
	 */
	public DateTime getDateTime(int index)
	{
		DateTime dt = null;
		if (mDateTimes != null)
			if (index < mDateTimes.size())
				dt = mDateTimes.get(index);
		return dt;
	}
	/**
	 * Returns the first entry, in document order, whose kind equals type and whose time type
	 * matches; TIMETYPE_ANY accepts gate or runway alike. The list must be non-null.
	 */
	public DateTime getDateTime(int type, int timeType)
	{
		DateTime dt = null;
		for (int i=0; i < mDateTimes.size(); i++)
		{
			dt = mDateTimes.get(i);
			if (dt != null)
			{
				if (dt.getType() == type 
					&& (timeType == DateTime.TIMETYPE_ANY 
							|| dt.getTimeType() == timeType))
					break;
			}
			// Clearing dt on a mismatch makes the method return null when the loop ends without a
			// match.
			dt = null;
		}
		return dt;
	}
	public void addDateTime(DateTime newDateTime)
	{
		if (mDateTimes == null)
			mDateTimes = new Vector<DateTime>();
								
		mDateTimes.add(newDateTime);
	}
	
	
	/**
	 * For terminal "A" and gate "12" this gives "A - 12", for only one of them just that value,
	 * and for neither an empty string.
	 */
	public String getTerminalGate()
	{
		String terminalGate = "";
		
		if (mTerminal == null)
		{
			if (mGate == null)
			{
				terminalGate = "";
			}
			else
			{
				terminalGate = mGate;
			}
		}
		else
		{
			if (mGate == null)
			{
				terminalGate = mTerminal;
			}
			else
			{
				terminalGate = mTerminal + " - " + mGate;
			}
		}
		return terminalGate;
	}

	public void setTerminal(String newTerminal)
	{
		mTerminal = newTerminal;
	}

	public void setGate(String newGate)
	{
		mGate = newGate;
	}

	public String getBaggage()
	{
		return mBaggage;
	}

	public void setBaggage(String newBaggage)
	{
		mBaggage = newBaggage;
	}

}
