/*
 * Helpers for walking a DOM tree by element name and for turning a flight's departure or arrival
 * time into display text. getChild scans a node's children, and getNextSiblingByName scans its
 * later siblings, for a name; both stop at the parent's last child. getDateTime uses both to find
 * the DateTime block that carries a given type child, then formats that block's Date and Time
 * text.
 */
package com.belnovia.fvxml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

public class FvXmlElement {

	/**
	 * Returns the named child of the element represented by the provided node.
	 */
	Node getChild(Node cur, String tag) throws ParseException
	{
		return getChild(cur, tag, 1);
	}
	
	/**
	 * Scans from the first child to the last and returns the first one whose node name equals tag,
	 * or null if none does or if cur is null; no path here throws.
	 */
	Node getChild(Node cur, String tag, int count) throws ParseException
	{
		int i;
		Node child;
		Node prevChild;
		
		if (cur != null)
		{
			child = cur.getFirstChild();
			prevChild = cur.getLastChild();
			for (i=0; i<count; i++)
			{
				while (child != null && !child.getNodeName().equals(tag))
				{
					if (child == prevChild) 
					{
						child = null;
					} else {
						child = child.getNextSibling();
					}
				}
			}
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("Could not find instance ").append(count)
				.append(" of ").append(tag);
			child = null;
		}
		
		return child;
	}

	/**
	 * Unlike getChild, a missing match throws ParseException rather than returning null; only a
	 * null cur gives null. The search starts after cur and ends at its parent's last child.
	 */
	Node getNextSiblingByName(Node cur, String tag) throws ParseException
	{
		Node nextSibling;
		Node prevSibling;
		
		if (cur != null)
		{
			prevSibling = cur.getParentNode().getLastChild();
			
			if (cur == prevSibling)
			{
				nextSibling = null;
			} else {
				nextSibling = cur.getNextSibling();
			}
			
			while (nextSibling != null)
			{
				if (nextSibling.getNodeName().equals(tag))
				{
					break;
				} else if (nextSibling == prevSibling) {
					nextSibling = null;
				} else {
					nextSibling = nextSibling.getNextSibling();
				}
			}
			
			if (nextSibling != null)
			{
				return nextSibling;
			} else {
				throw new ParseException("Could not find next instance of " + tag, 0);
			}
		} 
		
		return null;
	}
	
	/**
	 * Generate user friendly local date and time string with fields derived from 
	 * the provided utc or local date and time strings.
	 */
	String getDateTime(Node flight, String deparrtype, String type)
	throws ParseException
	{
        // Returns null only when the flight has no such child or that child holds no DateTime;
        // once a DateTime exists, running out of matches throws ParseException from
        // getNextSiblingByName.
        Node deparr;
        Node dateTime;
        Node dateTimeChild, prevDateTimeChild;
		
		deparr = getChild(flight, deparrtype);
		dateTime = getChild(deparr, "DateTime");
		
		while (dateTime != null)
		{
			Node utcDateNode = null, utcTimeNode = null;
			boolean scheduled = false;
			
			dateTimeChild = dateTime.getFirstChild();
			prevDateTimeChild = dateTime.getLastChild();
			
			while (dateTimeChild != null)
			{
				String nodeName = dateTimeChild.getNodeName();
				if (nodeName.equals("Date"))
				{
					utcDateNode = dateTimeChild;
				} else if (nodeName.equals("Time")) {
					utcTimeNode = dateTimeChild;
				} else if (nodeName.equals(type)) {
					scheduled = true;
				}
				
				if (dateTimeChild == prevDateTimeChild)
				{
					dateTimeChild = null;
				} else {
					dateTimeChild = dateTimeChild.getNextSibling();
				}
			}
			
			if (scheduled)
			{
				// Date text must read as yyyy-MM-dd and Time text as HH:mm:ss, or parse throws
				// ParseException. Both are read in the default time zone, so the month and day
				// printed below match the text.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        		SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss");
				
        		Date utcDate = null, utcTime = null;

        		utcDate = df.parse(getChild(utcDateNode, "#text").getNodeValue());
    			utcTime = dt.parse(getChild(utcTimeNode, "#text").getNodeValue());
    			
        		SimpleDateFormat newdt = new SimpleDateFormat("h:mm a");
        		
        		StringBuilder sb = new StringBuilder();
        		
        		// Example: time text 14:05:00 formats as 2:05 PM in an English locale. The month
        		// index from getMonth then picks a short name, so index 2 appends Mar, and the day
        		// of month follows with no padding.
        		sb.append(newdt.format(utcTime)).append(", ");
        		
        		switch (utcDate.getMonth())
        		{
        		case 0:
        			sb.append("Jan ");
        			break;
        		case 1:
        			sb.append("Feb ");
        			break;
        		case 2:
        			sb.append("Mar ");
        			break;
        		case 3:
        			sb.append("Apr ");
        			break;
        		case 4:
        			sb.append("May ");
        			break;
        		case 5:
        			sb.append("Jun ");
        			break;
        		case 6:
        			sb.append("Jul ");
        			break;
        		case 7:
        			sb.append("Aug ");
        			break;
        		case 8:
        			sb.append("Sep ");
        			break;
        		case 9:
        			sb.append("Oct ");
        			break;
        		case 10:
        			sb.append("Nov ");
        			break;
        		case 11:
        			sb.append("Dec ");
        			break;
        		}
        		
        		sb.append(utcDate.getDate());
        		
        		return sb.toString();
			} else {
				dateTime = getNextSiblingByName(dateTime, "DateTime");
			}
		} 
		
		return null;
	}
}
