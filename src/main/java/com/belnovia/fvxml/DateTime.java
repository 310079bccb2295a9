/*
 * Turns one XML DateTime element into a local and a UTC java.util.Date, plus a kind (scheduled,
 * estimated or actual) and a time type (gate or runway), and formats those dates for display. The
 * node constructor finds the Date and Time children and passes every other child name to
 * setType(String). The date setters write year, month and day, and the time setters write hours,
 * minutes and seconds, into the same Date object for each zone. That object is created as new
 * Date() when it is first needed, so either setter may run first, and any part left unset keeps
 * the creation moment's value.
 */
package com.belnovia.fvxml;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

public class DateTime extends FvXmlElement
{
	public static final int TIMETYPE_ANY = 0;
	public static final int TIMETYPE_GATE = 1;
	public static final int TIMETYPE_RUNWAY = 2;

	public static final int TYPE_SCHEDULED = 1;
	public static final int TYPE_ESTIMATED = 2;
	public static final int TYPE_ACTUAL = 3;
	
	/**
	 * One of the TYPE_ constants, or 0 when no Scheduled, Estimated or Actual child was seen.
	 */
	private int mType;
	/**
	 * One of the TIMETYPE_ constants; it stays TIMETYPE_ANY (0) unless a GateTime or RunwayTime
	 * child sets it.
	 */
	private int mTimeType;
	private Date mLocal;
	private Date mUtc;

	public DateTime()
	{
	}
	/**
	 * A missing Date or Time child throws inside the try, and the local date is then cleared, so
	 * EndPoint leaves the entry out. A Date or Time without a utc attribute leaves that part of
	 * the UTC value unset.
	 */
	public DateTime(Node dateTimeNode)
	{
		if (dateTimeNode != null)
		{
			try
			{
				Node dateNode = null;
				Node timeNode = null;
	
				Node curChild = dateTimeNode.getFirstChild();
				Node lastDateTimeChild = dateTimeNode.getLastChild();
		
				while (curChild != null)
				{
					String nodeName = curChild.getNodeName();
	
				
					if (nodeName.equals("Date"))
					{
						dateNode = curChild;
					}
					else if (nodeName.equals("Time"))
					{
						timeNode = curChild;
					}
					else
					{
						// Names that setType does not recognise, such as whitespace "#text" nodes,
						// change nothing.
						setType(nodeName);
					}			
					
					if (curChild == lastDateTimeChild)
						break;
					
					curChild = curChild.getNextSibling();
				}	
				
				Node dateText = getChild(dateNode, "#text");
				setLocalDateString(dateText.getNodeValue());
				Node timeText = getChild(timeNode, "#text");
				setLocalTimeString(timeText.getNodeValue());
				
				// Pick up UTC Dates/Times from the "utc" attributes of Date and Time
				String utcDate = null;
				String utcTime = null;
			
				Node namedItem = null; 
				
				// The utc attributes are optional, so a null lookup just leaves the UTC part
				// untouched.
				namedItem = dateNode.getAttributes().getNamedItem("utc");
				if (namedItem != null)
					if (namedItem.getNodeType() == Node.ATTRIBUTE_NODE)
						utcDate = namedItem.getNodeValue();

				namedItem = timeNode.getAttributes().getNamedItem("utc");
				if (namedItem != null)
					if (namedItem.getNodeType() == Node.ATTRIBUTE_NODE)
						utcTime = namedItem.getNodeValue();
				
				if (utcDate != null)
					setUtcDateString(utcDate);
				if (utcTime != null)
					setUtcTimeString(utcTime);
			}
			catch (Exception e)
			{
				mLocal = null;
			}
		}
	}
	
	public int getType()
	{
		return mType;
	}
	/**
	 * An unknown name is ignored and both fields keep their values.
	 */
	public void setType(String inType)
	{
		if (inType.equals("Scheduled"))
			mType = TYPE_SCHEDULED;
		else if (inType.equals("Estimated"))
			mType = TYPE_ESTIMATED;
		else if (inType.equals("Actual"))
			mType = TYPE_ACTUAL;
		else if (inType.equals("GateTime"))
			mTimeType = TIMETYPE_GATE;
		else if (inType.equals("RunwayTime"))
			mTimeType = TIMETYPE_RUNWAY;
	}
	public void setType(int inType)
	{
		mType = inType;
	}
	public int getTimeType()
	{
		return mTimeType;
	}
	public void setTimeType(int inTimeType)
	{
		mTimeType = inTimeType;
	}
	/**
	 * inDate must be non-null. It formats as "h:mm a" time, then the month abbreviation taken from
	 * the zero-based getMonth(), then the day of month, for example 14:05 on 7 March giving "2:05
	 * PM, Mar 7" in an English locale.
	 */
	public String getTimeString(Date inDate)
	{
		SimpleDateFormat newdt = new SimpleDateFormat("h:mm a");

		StringBuilder strDate = new StringBuilder();

		
		strDate.append(newdt.format(inDate)).append(", ");
		switch (inDate.getMonth())
		{
			case 0:
				strDate.append("Jan ");
				break;
			case 1:
				strDate.append("Feb ");
				break;
			case 2:
				strDate.append("Mar ");
				break;
			case 3:
				strDate.append("Apr ");
				break;
			case 4:
				strDate.append("May ");
				break;
			case 5:
				strDate.append("Jun ");
				break;
			case 6:
				strDate.append("Jul ");
				break;
			case 7:
				strDate.append("Aug ");
				break;
			case 8:
				strDate.append("Sep ");
				break;
			case 9:
				strDate.append("Oct ");
				break;
			case 10:
				strDate.append("Nov ");
				break;
			case 11:
				strDate.append("Dec ");
				break;
		}
		strDate.append(inDate.getDate());
		return strDate.toString();
	}
	
	public String getLocalTimeString()
	{
		return getTimeString(mLocal);
	}
	
	public String getUTCTimeString()
	{
		return getTimeString(mUtc);
	}
	
	public Date getLocalDate()
	{
		return mLocal;
	}
	
	/**
	 * Expects text such as "3/7/2024 14:05". It replaces the whole zone Date at once, and on a
	 * parse error it only prints the trace and leaves the field as it was.
	 */
	private void setDateTimeString(String inDateTime, boolean local)
	{
	     try
	     {
	    	 SimpleDateFormat df = new SimpleDateFormat("M/d/yyyy H:mm");
	         Date d = df.parse(inDateTime);
		     if (d != null)
	    	 {
		    	 if (local)
		    		 mLocal = d;
		    	 else
		    		 mUtc = d;
	    	 }
	    	     
	     }
	     catch (Exception e)
	     {
	    	 e.printStackTrace();
	     }
	}
	
	public void setLocalDateTimeString(String inLocalDateTime)
	{
		setDateTimeString(inLocalDateTime, true);
	}
	public void setUtcDateTimeString(String inUtcDateTime)
	{
		setDateTimeString(inUtcDateTime, false);
	}
	
	/**
	 * Expects "yyyy-MM-dd"; only the calendar date is copied, so any time already set is kept.
	 */
	private void setDateString(String inDate, boolean local)
	{
		if (local)
		{
			if (mLocal == null)
				mLocal = new Date();
		}
		else
		{
			if (mUtc == null)
				mUtc = new Date();
		}
		try
		{
		  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		  Date d = df.parse(inDate);
		      
		  if (d != null)
		  {
			 if (local)
			 {
			  // Resetting to January 1 before copying avoids day rollover; with the current value
			  // at Mar 31 and a target of 2024-02-10, setting the month first would give Feb 31,
			  // which rolls over to Mar 2, while this order gives Feb 10.
			  mLocal.setMonth(0);
			  mLocal.setDate(1);
			  mLocal.setYear(d.getYear());
			  mLocal.setDate(d.getDate());
			  mLocal.setMonth(d.getMonth());
			 }
			 else
			 {
				 mUtc.setMonth(0);
				 mUtc.setDate(1);
				 mUtc.setYear(d.getYear());
				 mUtc.setDate(d.getDate());
				 mUtc.setMonth(d.getMonth());
			 }
		  }
		}
		catch (Exception e)
		{
		 e.printStackTrace();
		}
	}
	
	public void setLocalDateString(String inLocalDate)
	{
		setDateString(inLocalDate, true);
	}
	public void setUtcDateString(String inUtcDate)
	{
		setDateString(inUtcDate, false);
	}
	 
	/**
	 * Expects "HH:mm:ss"; only hours, minutes and seconds are copied, so the date part and the
	 * milliseconds of the existing value stay as they are.
	 */
	private void setTimeString(String inTime, boolean local)
	{
		if (local)
		{
			if (mLocal == null)
			{
				mLocal = new Date();
			}
		}
		else
		{
			if (mUtc == null)
			{
				mUtc = new Date();
			}			
		}
		
		SimpleDateFormat tf;
		try
		{
		 tf = new java.text.SimpleDateFormat("HH:mm:ss");
		 Date time = tf.parse(inTime);
		  
		 if (local)
		 {
			 mLocal.setHours(time.getHours());
			 mLocal.setMinutes(time.getMinutes());
			 mLocal.setSeconds(time.getSeconds());
		 }
		 else
		 {
			 mUtc.setHours(time.getHours());
			 mUtc.setMinutes(time.getMinutes());
			 mUtc.setSeconds(time.getSeconds());
		 }
		}
		catch (Exception e)
		{
		 e.printStackTrace();
		}
	}
	
	public void setLocalTimeString(String inLocalTime)
	{
		setTimeString(inLocalTime, true);
	}
	public void setUtcTimeString(String inUtcTime)
	{
		setTimeString(inUtcTime, false);
	}
	
	public Date getUTCDate()
	{
		return mUtc;
	}
	

}
