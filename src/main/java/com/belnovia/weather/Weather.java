/*
 * Posts a SOAP request to the weather URL from resources and parses the XML reply into a DOM for a
 * subclass to read. run clears the result and DOM, checks the network and records the offline
 * flag, then posts mRequestXml and calls parseResponse. execute does the same on a new thread and
 * signals a Handler when done. mCtx and mRequestXml must be set before running; parseResponse may
 * fill mResult and mWeatherString, which the getters expose.
 */
package com.belnovia.weather;

import android.content.Context;
import android.os.Handler;

import com.belnovia.flightview.R;
import com.belnovia.flightview.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base of the weather service connections. A subclass builds the SOAP 1.2 request in mRequestXml
 * and reads the reply from mDom in parseResponse.
 */
public abstract class Weather implements Runnable {

	protected Context mCtx = null;
	protected String mRequestXml = null;
	protected Document mDom = null;
	protected boolean mResult = false;
	protected HashMap<String, String> mWeatherString = null;
	private boolean mOffline = false;

	/**
	 * Reads the weather service reply into mDom and fills the subclass's containers.
	 */
	protected abstract void parseResponse();

	/**
	 * Posts the request and parses the reply on the calling thread. parseResponse runs even when
	 * there is no reply; it then sees a null mDom.
	 */
	public void run() {
		mResult = false;
		mDom = null;
		// When offline, parseResponse is not called. mResult stays false and mWeatherString keeps
		// whatever it held before.
		if (Util.checkNetwork(mCtx) == false) {
			mOffline = true;
			return;
		}
		mOffline = false;
		try {
			URL url = new URL(mCtx.getString(R.string.weather_url));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// setDoOutput must be set before getOutputStream can be used to send the POST body.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
			// The body is encoded as UTF-8 to match the charset declared in Content-Type.
			byte[] body = mRequestXml.getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();

			DocumentBuilder weatherBuilder;
			weatherBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			mDom = weatherBuilder.parse(in);
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			mDom = null;
		}
		parseResponse();
	}

	/**
	 * Runs the query on a new thread, then sends one empty message to the handler, whatever the
	 * outcome.
	 */
	public void execute(final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Weather.this.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null handler runs the query with no notification at all.
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}

	public boolean getResult() {
		return mResult;
	}

	public boolean getOffline() {
		return mOffline;
	}

	/**
	 * Returns "temperature|icon" for the location code, or null when none was parsed.
	 */
	public String getWeatherString(String code) {
		String result = null;
		if (mWeatherString != null) {
			result = mWeatherString.get(code);
		}
		return result;
	}

	/**
	 * First direct child of cur with the given node name, or null.
	 */
	protected Node getChild(Node cur, String name) {
		// A null cur returns null, so lookups can be nested. For example, getChild(getChild(root,
		// "a"), "b") is null when "a" is missing.
		if (cur != null) {
			Node child = cur.getFirstChild();
			while (child != null) {
				if (child.getNodeName().equals(name)) {
					return child;
				}
				child = child.getNextSibling();
			}
		}
		return null;
	}

	/**
	 * Current temperature with its units, for example "72°F".
	 */
	protected String getTempFCString(String temp, String units) {
		return temp + "\u00B0" + units;
	}

	/**
	 * Forecast high or low, for example "72°".
	 */
	protected String getTempString(String temp, String units) {
		return temp + "\u00B0";
	}

	/**
	 * Wind as direction, speed and units, for example "NW at 10 mph".
	 */
	protected String getWindString(String direction, String speed, String units) {
		return direction + " at " + speed + " " + units;
	}
}
