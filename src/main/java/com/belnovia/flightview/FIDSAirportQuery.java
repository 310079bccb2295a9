/*
 * Downloads a short text document from a URL, takes the tab-separated list on its second
 * non-comment line as airport codes, and writes them to the database through
 * FlightViewDbHelper.updateFIDS. With a null handler, the constructor runs the query on the
 * calling thread before returning. Otherwise it starts a worker thread, and the handler receives
 * empty message 0 when the query ends. After that, getSuccess, getOffline and getAirports report
 * the outcome.
 */
package com.belnovia.flightview;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class FIDSAirportQuery implements Runnable {

	private Thread mThread = null;
	private Handler mHandler = null;
	private Context mCtx = null;
	private String mUrl = null;
	private boolean mRunning = false;
	private String[] mAirports = null;
	private boolean mSuccess = false;
	private boolean mOffline = false;
	
	public FIDSAirportQuery(Context cxt, String url, Handler handler) {
		mCtx = cxt;
		mUrl = url;
		
		mHandler=handler;
		
		// No handler, so the query runs synchronously and its results are ready when the
		// constructor returns.
		if (mHandler == null)
			run();
		else {
			mThread = new Thread(this);
			mThread.start();
		}
	}
	
	public void setHandler(Handler handler) {
		mHandler=handler;
	}
	
	@Override
	public void run() {
		if (mUrl == null) {
			if (mHandler!=null)
				mHandler.sendEmptyMessage(0);
		} else 	if (mCtx != null && !Util.checkNetwork(mCtx)) {
			mOffline = true;
			if (mHandler!=null)
				mHandler.sendEmptyMessage(0);
		} else {
			try {
				mRunning = true;
	
				HttpURLConnection conn = (HttpURLConnection)new URL(mUrl).openConnection();
				// Output stays off: setDoOutput(true) makes HttpURLConnection switch a GET to POST on
				// some platforms, whatever setRequestMethod says.
				conn.setDoOutput(false);
				conn.setDoInput(true);
			 
				conn.setRequestMethod("GET");
				// Asks for gzip; the body is unwrapped only when the response header names gzip.
				conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				conn.connect();
				 
				InputStream in = conn.getInputStream();
				if (conn.getHeaderField("Content-encoding") != null && 
						conn.getHeaderField("Content-encoding").trim().toLowerCase().equals("gzip")) {
					in = new GZIPInputStream(in);
				}
				
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				
				String timestamp = null;
				String line = null;
				// Reads until end of stream, an empty line or interruption. Lines starting with #
				// are skipped, the first other line is kept as a timestamp, and the next is split
				// on tabs. For example, "#x", "T", "AAA<tab>BBB" yields {"AAA", "BBB"}.
				do {
					try {
						line = br.readLine();
						if (line == null || line.equals(""))
							break;
						
						if (!line.startsWith("#")) {
							if (timestamp == null)
								timestamp = line.trim();
							else if (mAirports == null) {
								mSuccess = true;
								mAirports = line.split("\t");
								break;
							}
						}
					} catch (Exception e) { e.printStackTrace(); break; }
				} while (line != null && !line.equals("") && !Thread.currentThread().isInterrupted());
			} catch (Exception e) {
				e.printStackTrace();
				// Any connection or read failure is reported as offline.
				mOffline = true;
			}
			
			if (mAirports != null) {
            	FlightViewDbHelper dbHelper = new FlightViewDbHelper(mCtx);
        		dbHelper.open();
        		dbHelper.updateFIDS(mAirports);
        		dbHelper.close();
            }
            
			mRunning = false;
			if (mHandler!=null)
				mHandler.sendEmptyMessage(0);
		}
	}
	
	public boolean isRunning() {
		return mRunning;
	}
	
	/**
	 * Interrupting the worker makes the read loop stop at its next interruption check.
	 */
	public void stop() {
		if (mRunning)
			mThread.interrupt();
	}
	
	public boolean getSuccess() {
		return mSuccess;
	}
	
	public boolean getOffline() {
		return mOffline;
	}
	
	public String[] getAirports() {
		return mAirports;
	}
}
