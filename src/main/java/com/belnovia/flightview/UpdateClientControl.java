/*
 * Fetches the remote client control XML for this app version and, when its build attribute differs
 * from the locally stored control version, downloads the airline and airport data sets it points
 * to. It then writes messages, airlines, airports, the new version and a last-check time through
 * FlightViewDbHelper. The constructor guards against overlapping runs by writing an "updating"
 * marker into the stored control version before starting the job. The job runs inline when no
 * Handler is given, or otherwise on a new thread. Each finished or refused attempt sends an empty
 * message 0 to the Handler, after which getResult reports one of the RESULT constants.
 */
package com.belnovia.flightview;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.belnovia.controlxml.ClientControl;
import com.belnovia.fvxml.Flight;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UpdateClientControl implements Runnable
{
	// constants:
	static final public int RESULT_NETWORK = -1;
	/**
	 * RESULT_SUCCESS is 0, the default value of mResult, so it is also what getResult returns if
	 * the constructor found no control record and ran nothing.
	 */
	static final public int RESULT_SUCCESS = 0;
	/**
	 * RESULT_ALREADY is set only by the constructor when another run's marker is found;
	 * RESULT_NETWORK covers any exception or null parse result in run, not only connection errors.
	 */
	static final public int RESULT_ALREADY = -2;
	
	// members:
	private Context mCtx;
	private Handler mHandler = null;
	private ClientControl control = null;
	private FlightViewDbHelper mDbHelper = null;
	/**
	 * Holds the stored version read before the marker is written, so run can compare it with the
	 * downloaded build or write it back.
	 */
	private String mControlVersion = null;
	private int mResult;
	
	
	/**
	 * Reads the single control record; when the cursor is null or empty, nothing runs and the
	 * handler receives no message.
	 */
	public UpdateClientControl(Context ctx, Handler handler)
	{
		mCtx = ctx;
		mHandler = handler;
		// see if the control file needs to be updated:
		if (mDbHelper == null)
		{
			mDbHelper = new FlightViewDbHelper(mCtx);
			mDbHelper.open();
		}
		Cursor control = mDbHelper.fetchControl();
		if (control != null && control.getCount() > 0)
		{
			// we have a local control record
			mControlVersion = control.getString(control.getColumnIndexOrThrow("controlversion"));
			// A stored value starting with "updating" means another run holds the marker, and each
			// refused attempt appends a dot. After eight refusals the value is "updating........",
			// so the ninth attempt proceeds anyway and a marker left behind by an aborted run
			// expires.
			if ((mControlVersion != null) &&
				(!mControlVersion.startsWith("updating") || mControlVersion.startsWith("updating........")))
			{
				// proceed with update after saving "updating" status to DB:
				mDbHelper.updateControl("controlversion", "updating");
				if (control != null)
				{
					control.close();
					control = null;
				}
				// Closed here because run opens its own helpers, possibly on another thread.
				mDbHelper.close();
				mDbHelper = null;
				
				// Without a handler the job runs synchronously, so getResult is meaningful as soon
				// as the constructor returns; with one, the caller must wait for message 0.
				if (handler == null)
				{
					run(); // run the job inline
				}
				else
				{
					Thread thread = new Thread(this); // spawn the job
					thread.start();
				}
			}
			else
			{
				// in this case, we want to bail out of the update process and return what we have:
				mResult = RESULT_ALREADY;
				Util.log(mCtx, "UpdateClientControl", "Attempting to update control file when update is already occurring - " + mControlVersion + ".");
				
				// Writing the current value plus "." advances the dot counter checked above.
				mDbHelper.updateControl("controlversion", mControlVersion + ".");
				if (control != null)
				{
					control.close();
					control = null;
				}
				mDbHelper.close();
				mDbHelper = null;
				if (mHandler != null)
					mHandler.sendEmptyMessage(0);
			}
		}
		
		// control here is the local cursor, which shadows the field of the same name; the branches
		// above set it to null after closing, so this closes it only when neither branch ran.
		if (control != null)
			control.close();
		if (mDbHelper != null)
			mDbHelper.close();
		mDbHelper = null;
	}
		
	public void run()
	{
		try
		{
        	// get control from URL:
			StringBuilder sb = new StringBuilder(mCtx.getString(R.string.controlxml_url));
			sb.append(Util.getAppVersion(mCtx));
			String urlText = sb.toString(); 
			URL url = new URL(urlText);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        conn.setDoOutput(false);
	        conn.setDoInput(true);
	        conn.setRequestMethod("GET");
	        conn.connect();
	        InputStream in = conn.getInputStream();

	        DocumentBuilder controlBuilder;
	        controlBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	        Document controlDom = controlBuilder.parse(in);
	        // collect relevant data from control XML:
	        if (controlDom != null)
	        {
	        	mResult = RESULT_SUCCESS;
	        	String controlVersion = null;
	        	String airlinesUrl = null;
	        	Document airlinesDom = null;
	        	Node airlinesNode = null;
	        	String airportsUrl = null;
	        	Document airportsDom = null;
	        	Node airportsNode = null;
	        	// loop through doc looking for the fvClientControl element:
	        	Node cur = controlDom.getFirstChild(); // first child of the document
	        	Node last = controlDom.getLastChild(); // last child of the document
	        	while (cur != null)
	        	{
	        		String nodeName = cur.getNodeName();
	        		if (nodeName.equals("fvClientControl"))
	        		{
	        			// scan for build attribute (control version):
	        			Node encoding = cur.getAttributes().getNamedItem("build");
	        			if (encoding != null)
	        				controlVersion = encoding.getNodeValue();
	        			
	        			// scan for dataSet elements:
	        			Node curChild = cur.getFirstChild();
	        			Node lastChild = cur.getLastChild();
	        			while (curChild != null)
	        			{
	        				String nodeCurName = curChild.getNodeName();
	        				if (nodeCurName.equals("dataSet"))
	        				{
	        					// check for set attribute:
	        					Node setNode = curChild.getAttributes().getNamedItem("set");
	        					// Only dataSet children whose set attribute is exactly "airlines"
	        					// or "airports" and that carry a url attribute supply an address;
	        					// a later duplicate overwrites an earlier one.
	        					if ((setNode != null) && setNode.getNodeValue().equals("airlines"))
	        					{
	        						// get URL:
	        						Node urlNode = curChild.getAttributes().getNamedItem("url");
	        						if (urlNode != null)
	        							airlinesUrl = urlNode.getNodeValue();
	        					}
	        					else if ((setNode != null) && setNode.getNodeValue().equals("airports"))
	        					{
	        						// get URL:
	        						Node urlNode = curChild.getAttributes().getNamedItem("url");
	        						if (urlNode != null)
	        							airportsUrl = urlNode.getNodeValue();
	        					}
	        				}
	        				if (curChild == lastChild)
	        					break;
	        				curChild = curChild.getNextSibling(); // move to the next child
	        			}
	    				break; // nothing more to search for
	        		}
	        		if (cur == last)
	        			break; // nothing more to search for
	        		cur = cur.getNextSibling(); // move to the next sibling
	        	}
	        	// With no build attribute, or a build equal to the stored version, both URLs are
	        	// cleared so nothing is downloaded. The previously read version is written back
	        	// over the "updating" marker, and the last-check time is recorded.
	        	if (controlVersion == null || (mControlVersion != null && controlVersion.equals(mControlVersion)))
	        	{
	        		// if the control version remains the same, then we need not update anything
	        		airlinesUrl = null;
	        		airportsUrl = null;
					// update last control check:
					mDbHelper = new FlightViewDbHelper(mCtx);
					mDbHelper.open();
					mDbHelper.updateControl("controlversion", mControlVersion);
	        		Date now = new Date();
	        		mDbHelper.updateControl("lastcheck", Flight.DATECOMPAREFORMAT.format(now));
					mDbHelper.close();
					mDbHelper = null;
	        	}
	        	
	        	//
	        	// airlines:
	        	//
	        	if (airlinesUrl != null)
	        	{
		        	// get airlines from URL:
					sb = new StringBuilder(airlinesUrl);
					urlText = sb.toString(); 
					url = new URL(urlText);
			        conn = (HttpURLConnection) url.openConnection();
			        conn.setDoOutput(false);
			        conn.setDoInput(true);
			        conn.setRequestMethod("GET");
			        conn.connect();
			        in = conn.getInputStream();
			        controlBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			        airlinesDom = controlBuilder.parse(in);
	        		// collect relevant data from airlines XML:
			        if (airlinesDom != null)
			        {
			        	mResult = RESULT_SUCCESS;
			        	// loop through doc looking for our set:
			        	airlinesNode = airlinesDom.getFirstChild(); // first child of the document
			        	Node lastNode = airlinesDom.getLastChild(); // last child of the document
			        	while (airlinesNode != null)
			        	{
			        		String nodeName = airlinesNode.getNodeName();
			        		if (nodeName.equals("dataSet"))
			        		{
			        			break;
			        		}
			        		if (airlinesNode == lastNode)
			        		{
			        			airlinesNode = null;
			        			break; // nothing more to search for
			        		}
			        		airlinesNode = airlinesNode.getNextSibling(); // move to the next sibling
			        	}
			        }
			        else
			        {
			        	mResult = RESULT_NETWORK;
			        }
	        	}
			        
	        	//
	        	// airports:
	        	//
	        	if (airportsUrl != null)
	        	{
		        	// get airports from URL:
					sb = new StringBuilder(airportsUrl);
					urlText = sb.toString(); 
					url = new URL(urlText);
			        conn = (HttpURLConnection) url.openConnection();
			        conn.setDoOutput(false);
			        conn.setDoInput(true);
			        conn.setRequestMethod("GET");
			        conn.connect();
			        in = conn.getInputStream();
			        controlBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			        airportsDom = controlBuilder.parse(in);
	        		// collect relevant data from airports XML:
			        if (airportsDom != null)
			        {
			        	mResult = RESULT_SUCCESS;
			        	// loop through doc looking for our set:
			        	airportsNode = airportsDom.getFirstChild(); // first child of the document
			        	Node lastNode = airportsDom.getLastChild(); // last child of the document
			        	while (airportsNode != null)
			        	{
			        		String nodeName = airportsNode.getNodeName();
			        		if (nodeName.equals("dataSet"))
			        		{
			        			break;
			        		}
			        		if (airportsNode == lastNode)
			        		{
			        			airportsNode = null;
			        			break; // nothing more to search for
			        		}
			        		airportsNode = airportsNode.getNextSibling(); // move to the next sibling
			        	}
			        }
			        else
			        {
			        	mResult = RESULT_NETWORK;
			        }
	        	}
	        	
	    		// The database is touched here only when at least one data set document was
	    		// downloaded, which happens only after a changed build.
	    		if (airlinesDom != null || airportsDom != null)
	    		{
		        	// instantiate ClientControl:
		        	control = new ClientControl(cur, airlinesNode, airportsNode);
	
		        	// update messages in database:
		        	mDbHelper = new FlightViewDbHelper(mCtx);
		        	mDbHelper.open();
		        	mDbHelper.updateMessages(control.getMessages());
		        	
					// update airline table:
					String airlineRevision = control.getAirlineRevision();
					// Revisions are compared with String.compareTo, so the table is replaced only
					// when the new revision sorts lexicographically after the stored one; a null
					// revision skips the table.
					if ((airlineRevision != null) && (airlineRevision.compareTo(mDbHelper.fetchAirlineRevision()) > 0))
						mDbHelper.updateAirlines(airlineRevision, control.getAirlines());
		        	mDbHelper.close();
		        	
		        	// short nap between database updates:
		        	Thread.sleep(10*1000);
		            
		        	// update airport table:
		        	mDbHelper = new FlightViewDbHelper(mCtx);
					mDbHelper.open();
					String airportRevision = control.getAirportRevision();
					if ((airportRevision != null) && (airportRevision.compareTo(mDbHelper.fetchAirportRevision()) > 0))
						mDbHelper.updateAirports(airportRevision, control.getAirports());
					mDbHelper.close();
		        	
		        	// short nap between database updates:
		        	Thread.sleep(10*1000);
		        	
					// update last control check:
					mDbHelper = new FlightViewDbHelper(mCtx);
					mDbHelper.open();
					// Only here is the newly downloaded build stored in place of the "updating"
					// marker.
					mDbHelper.updateControl("controlversion", controlVersion);
	        		Date now = new Date();
	        		mDbHelper.updateControl("lastcheck", Flight.DATECOMPAREFORMAT.format(now));
					mDbHelper.close();
					mDbHelper = null;
	    		}
	        }
	        else
	        {
	        	mResult = RESULT_NETWORK;
				// reset control version if something went sour:
				mDbHelper = new FlightViewDbHelper(mCtx);
				mDbHelper.open();
				mDbHelper.updateControl("controlversion", mControlVersion);
				mDbHelper.close();
				mDbHelper = null;
	        }
		} 
		catch (Exception e)
		{
        	// Any exception, including a malformed URL, an HTTP failure or a parse error, ends the
        	// run with RESULT_NETWORK. The stored control version is not rewritten here, so it
        	// keeps the marker unless an earlier step replaced it, and the dot counter governs
        	// later attempts.
        	mResult = RESULT_NETWORK;
			e.printStackTrace();
		}
		
		// On success, lastcheck is written once more, reusing a helper left open or opening a new
		// one.
		if (mResult == RESULT_SUCCESS)
		{
			if (mDbHelper == null)
			{
				mDbHelper = new FlightViewDbHelper(mCtx);
				mDbHelper.open();
			}
    		Date now = new Date();
			mDbHelper.updateControl("lastcheck", Flight.DATECOMPAREFORMAT.format(now));
		}
		
		// Closes any helper still open, which after an exception can be one opened inside the try.
		if (mDbHelper != null)
		{
			mDbHelper.close();
			mDbHelper = null;
		}

		// The handler is notified after every outcome of run, once the database work has finished.
		if (mHandler != null)
			mHandler.sendEmptyMessage(0);
	}

	/**
	 * Returns the outcome written by run or the constructor; when run is on a spawned thread, the
	 * value is settled only after the handler's message arrives.
	 */
	public int getResult()
	{
		return mResult;
	}
	
}
