/*
 * Represents one control message, made either from explicit values or from a "message" element's
 * attributes and its first text child. getContentValues turns it into a ContentValues keyed by
 * column name. updateNow stamps the current time using Flight's date format and lowers max by one,
 * so a later getContentValues call records both changes.
 */
package com.belnovia.controlxml;

import android.content.ContentValues;

import com.belnovia.fvxml.Flight;

import java.util.Date;

import org.w3c.dom.Node;

public class Message extends ControlXmlElement {
	private String mId;
	private String mType;
	private int mPer = 0;
	private int mMax = 0;
	private String mAct;
	private String mActLabel;
	private String mDisLabel;
	private String mTitle;
	private String mContent;
	
	private String mUpdated;

	public Message(
			String id,
			String type,
			int per,
			int max,
			String act,
			String actLabel,
			String disLabel,
			String title,
			String content,
			String updated
			) {
		mId = id;
		mType = type;
		mPer = per;
		mMax = max;
		mAct = act;
		mActLabel = actLabel;
		mDisLabel = disLabel;
		mTitle = title;
		mContent = content;
		mUpdated = updated;
	}

	public Message(Node message) {
		if (message != null) {
			mId = getAttr(message, "id");
			mType = getAttr(message, "type");
			String per = getAttr(message, "per");
			// A missing or empty attribute gives 0. Non-numeric text makes Integer.parseInt throw
			// NumberFormatException, which is not caught in this constructor.
			if(per == null || per.equals(""))
				mPer = 0;
			else
				mPer = Integer.parseInt(per);
			String max = getAttr(message, "max");
			if(max == null || max.equals(""))
				mMax = 0;
			else
				mMax = Integer.parseInt(max);
			mAct = getAttr(message, "act");
			mActLabel = getAttr(message, "actlabel");
			mDisLabel = getAttr(message, "dislabel");
			mTitle = getAttr(message, "title");
			try {
				// "#text" is the DOM node name for text nodes, so this takes the first text child
				// as the content.
				Node contentNode = getChild(message, "#text");
				if(contentNode != null)
					mContent = contentNode.getNodeValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Messages built from a node start with an empty updated value. Only updateNow sets a
			// timestamp.
			mUpdated = "";
		}
	}

	/**
	 * Compares by id alone.
	 */
	public boolean equals(Message message) {
		return mId.equals(message.mId);
	}

	public String getId() {
		return mId;
	}
	
	public String getType(){
		return mType;
	}
	
	public int getPer(){
		return mPer;
	}
	
	public int getMax(){
		return mMax;
	}
	
	public String getAct(){
		return mAct;
	}
	
	public String getActLabel(){
		return mActLabel;
	}
	
	public String getDisLabel(){
		return mDisLabel;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public String getContent(){
		return mContent;
	}

	public ContentValues getContentValues() {
		ContentValues content = new ContentValues();
		content.put("messageid", mId);
		content.put("messagetype", mType);
		content.put("messageper", Integer.valueOf(mPer));
		content.put("messagemax", Integer.valueOf(mMax));
		content.put("messageact", mAct);
		content.put("messageactlabel", mActLabel);
		content.put("messagedislabel", mDisLabel);
		content.put("messagetitle", mTitle);
		content.put("messagecontent", mContent);
		// Stays empty until updateNow has run.
		content.put("updated", mUpdated);
		return content;
	}
	
	public void updateNow(){
		Date now = new Date();
		mUpdated = Flight.DATECOMPAREFORMAT.format(now);
		// Lowers the count with no floor: a max of 3 becomes 2, and a max of 0 becomes -1.
		mMax--;
	}

}
