/*
 * Builds a SOAP 1.2 request that asks a weather service for current conditions and a daily
 * forecast for a list of location codes, then turns the reply into per-location maps and writes
 * each location to the weather database. The constructor only assembles the request text into the
 * inherited mRequestXml; mDom is not set in this class, and parseResponse reads from it.
 * parseResponse walks the envelope once. It fills single-value maps for current weather and list
 * maps for forecast days, all keyed by the Location text of each element, and then passes every
 * location found in mConditions to UtilWeather and the database helper. The public getters read
 * the same maps by location key and return null, or zero for the day count, when nothing was
 * stored.
 */
package com.belnovia.weather;

import android.content.Context;

import com.belnovia.flightview.FlightViewDbHelper;
import com.belnovia.flightview.Util;
import com.belnovia.flightview.UtilWeather;
import com.belnovia.fvxml.Flight;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Represents a GetCombined7DaysWeatherForecast weather service connection
 */
public class GetCombined7DaysWeatherForecast extends Weather {
		
	// Containers for the weather results
	// Current Weather
	// current weather data can be retrieved one for every location
	
	private HashMap< String, String > mConditions =                 null;                   
	/**
	 * Icon code of the current conditions per location key, from the CurrentWeather Icon element.
	 * It is stored whenever Location and Icon are both present, even if the temperature is
	 * missing.
	 */
	private HashMap< String, String > mConditionsIndex =            null;   
	/**
	 * Current temperature per location, already formatted by getTempFCString from the Temperature
	 * and TemperatureUnits texts.
	 */
	private HashMap< String, String > mCurrentTemp =                null;           
	/**
	 * Feels-like temperature per location, formatted the same way as mCurrentTemp but from the
	 * FeelsLikeTemperature and FeelsLikeTemperatureUnits pair.
	 */
	private HashMap< String, String > mRealFeel =          	        null;               
	/**
	 * Wind text per location, built by getWindString. It is stored only when direction, speed and
	 * speed units all appear.
	 */
	private HashMap< String, String > mWind =              	        null;                   
	/**
	 * Relative humidity per location. Units of exactly '%' are joined to the number; any other
	 * unit follows after a space.
	 */
	private HashMap< String, String > mHumidity =                   null;               
	/**
	 * Current precipitation per location, with '%' always appended to the raw value because no
	 * units element is read for it.
	 */
	private HashMap< String, String > mPrecipitation =              null;                   
	/**
	 * Pressure per location, stored as the value, a space, then the units text.
	 */
	private HashMap< String, String > mPressure =                   null;           
	/**
	 * Visibility per location, stored as the value, a space, then the units text.
	 */
	private HashMap< String, String > mVisibility =                 null;
	/**
	 * Time of the latest parseResponse call, formatted with Flight.DATECOMPAREFORMAT. It is set
	 * even when there is no response document to parse.
	 */
	private String                    mUpdated =                    null;           
			
	// Forecast
    // Forecast data is presented in an array list, with one entry for each day in the forecast
	
	private HashMap< String, Integer > mForecastDays =		    null;

	/**
	 * Per location, the formatted date of each forecast day in DayForecast order. The dates come
	 * from the device clock plus a day offset, not from the response. The mForecastDays map above
	 * counts the DayForecast elements seen per location and supplies that offset.
	 */
	private HashMap< String, ArrayList< String > > mDayName =            null;
	/**
	 * Per location, day icon codes in DayForecast order. Each list map in this group gains an
	 * entry only for a day where its own fields are present, so two lists for the same location
	 * can differ in length.
	 */
	private HashMap< String, ArrayList< String > > mIcon =               null;
	/**
	 * Per location, each day's high temperature formatted by getTempString. An entry is added only
	 * when both HighTemperatureValue and HighTemperatureUnits are present.
	 */
	private HashMap< String, ArrayList< String > > mHigh =               null;
	/**
	 * Per location, each day's low temperature formatted by getTempString, from the
	 * LowTemperatureValue and LowTemperatureUnits pair.
	 */
	private HashMap< String, ArrayList< String > > mLow =                null;
	/**
	 * Per location, each day's feels-like high, read from FeelsLikeHighTemperature and its units
	 * element.
	 */
	private HashMap< String, ArrayList< String > > mRealFeelHigh =       null;
	/**
	 * Per location, each day's feels-like low, read from FeelsLikeLowTemperature and its units
	 * element.
	 */
	private HashMap< String, ArrayList< String > > mRealFeelLow =        null;
	/**
	 * Per location, each day's daytime phrase text, stored as given.
	 */
	private HashMap< String, ArrayList< String > > mPhrase =             null;
	/**
	 * Per location, each day's daytime precipitation probability, with a unit text of 'percent'
	 * shortened to '%'.
	 */
	private HashMap< String, ArrayList< String > > mPrecip =             null;
	/**
	 * Per location, each day's night phrase text, stored as given.
	 */
	private HashMap< String, ArrayList< String > > mNightPhrase =        null;
	/**
	 * Per location, each day's night icon code.
	 */
	private HashMap< String, ArrayList< String > > mNightIcon =          null;
	/**
	 * Per location, each day's night precipitation probability, converted the same way as mPrecip.
	 */
	private HashMap< String, ArrayList< String > > mNightPrecip =        null;
	
    // XML body header
    private final String BODY_HEADER =
    		"    <GetCombined7DaysWeatherForecast xmlns=\"http://www.airinfo.example/\">\n" +
    		"      <locationCodes>\n";
	
    // XML body footer
    private final String BODY_FOOTER =
    		"      </locationCodes>\n" +
    		"    </GetCombined7DaysWeatherForecast>\n";
    
    /**
	 * Constructor
	 */
    public GetCombined7DaysWeatherForecast(Context ctx, Vector< String > locations ){

    	// Loop index for the location codes appended below. If locations is null or empty, the
    	// constructor returns after saving the context and never assigns mRequestXml.
    	int i;
    	 	    
    	// Save build information in case it's needed later
    	//
		this.mCtx = ctx;
    	
    	// Make sure the set of locations has at least one location
    	//
    	if( null == locations || 1 > locations.size() )
    		return;

    	// Build the POST body:
    	// ---------------------
    	//
    	// complete SOAP 1.2 envelope for the weather forecast request
    	//
        StringBuilder sb = new StringBuilder();
        
        // XML header
        if(Util.isFree(mCtx)){
	        // Free tier. Util.isFree is checked first, so a context that reports both free and
	        // elite gets this client name in the authentication header. Each of the three header
	        // variants also opens soap12:Body, which the envelope footer closes at the end.
	        sb.append(              
	        		"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
	        		"  <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
	        		"    <soap12:Header>\n" +
	        		"      <WeatherClientAuthentication xmlns=\"http://www.airinfo.example/\">\n" +
	        		"        <Client>AndroidPhoneFree</Client>\n" + 
	        		"        <Password>FREE_PASSWORD_PLACEHOLDER</Password>\n" +
	        		"        <DeviceId></DeviceId>\n" +
	        		"      </WeatherClientAuthentication>\n" +
	        		"    </soap12:Header>\n" +
	        		"    <soap12:Body>\n" );        	
        }else if (Util.isElite(mCtx)){
        	// Elite tier header, used only when the free check has failed.
        	sb.append(              
	        		"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
	        		"  <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
	        		"    <soap12:Header>\n" +
	        		"      <WeatherClientAuthentication xmlns=\"http://www.airinfo.example/\">\n" +
	        		"        <Client>AndroidPhoneElite</Client>\n" + 
	        		"        <Password>ELITE_PASSWORD_PLACEHOLDER</Password>\n" +
	        		"        <DeviceId></DeviceId>\n" +
	        		"      </WeatherClientAuthentication>\n" +
	        		"    </soap12:Header>\n" +
	        		"    <soap12:Body>\n" );        	
        }
        else{
        	// Any context that is neither free nor elite gets the standard client header.
        	sb.append(              
	        		"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
	        		"  <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
	        		"    <soap12:Header>\n" +
	        		"      <WeatherClientAuthentication xmlns=\"http://www.airinfo.example/\">\n" +
	        		"        <Client>AndroidPhoneStandard</Client>\n" + 
	        		"        <Password>STANDARD_PASSWORD_PLACEHOLDER</Password>\n" +
	        		"        <DeviceId></DeviceId>\n" +
	        		"      </WeatherClientAuthentication>\n" +
	        		"    </soap12:Header>\n" +
	        		"    <soap12:Body>\n" );        	
        }
        
        // The operation element and its locationCodes wrapper open here and BODY_FOOTER closes
        // them. Every location <string> must sit between the two, so the order of these appends
        // matters.
        sb.append( BODY_HEADER );

    	// One <string> element per location code
    	//
    	for( i = 0; i < locations.size(); ++i)
    		sb.append( "        <string>" ).append( locations.get( i ) ).append( "</string>\n" );

    	// XML body footer
		sb.append( BODY_FOOTER );
        
        // Envelope footer
        sb.append(              
        		"    </soap12:Body>\n" + 
        		"  </soap12:Envelope>\n" );

        // The finished envelope is kept in the inherited field and nothing is sent here. For
        // example, locations [A, B] produce two <string> lines, A first and then B, inside
        // <locationCodes>.
        super.mRequestXml = sb.toString();
    }
    
	/**
	 * Core XML parsing function. Extracts the current weather and the daily
	 * forecast for each location and stores them in the weather database.
	 */
	@Override
  	protected void parseResponse() {
  	
  		// Cursor variables for the nested walk. child2 and lastChild step through <weather>,
  		// ccbChild and ccbLastChild through each CombinedLocationWeatherData, and fcChild and
  		// fcLastChild through DailyForecast. value and item are reused for every 'element, then
  		// its #text child' lookup.
  		Node node = null;
  		Node child = null;
  		Node lastChild = null;
  		Node ccbChild = null;
  		Node ccbLastChild = null;
  		Node fcChild = null;
  		Node fcLastChild = null;
  		Node dfNode = null;
  		Node node2 = null;
  		Node child2 = null;
  		Node item = null;
  		Node value = null; 

  		// The time is taken once at the start, so mUpdated is set even if mDom is null or parsing
  		// throws later.
  		Date now = new Date();
		// The same formatter is used later for the forecast day dates, so mUpdated and those dates
		// share one text layout.
		mUpdated = Flight.DATECOMPAREFORMAT.format( now );
		
    	// XML
        if( null != mDom ){
        	// Any exception from here on stops the walk where it is. The maps already filled are
        	// kept and are still written to the database after the catch.
        	try{
            	// Parse all the elements
        		node = mDom.getDocumentElement();  
        		
               	// get the top level node
                if( null != node && node.getNodeName().equals( "soap:Envelope" ) ){
                	
                	// <BODY>
                	child = getChild( node, "soap:Body" );
                	// The root check above compares the full node name, prefix included. A reply
                	// whose root element is not literally named soap:Envelope skips all parsing
                	// and leaves every map null.
                	if( null != child ){
                		// <GetCombined7DaysWeatherForecastResponse>
                		child = getChild( child, "GetCombined7DaysWeatherForecastResponse" );
                		// The result flag and the <weather> data are both children of this
                		// response element, and both are looked up from child.
                		if( null != child ){
                			// <GetCombined7DaysWeatherForecastResult>
                			node2 = getChild( child, "GetCombined7DaysWeatherForecastResult" );
                			// The result flag is read independently of the weather data. A missing
                			// flag, or one that is not 'true', does not stop the parsing of
                			// <weather>.
                			if( null != node2 ){
                				// The value is fetched as the element's '#text' child node, the
                				// same pattern used for every value in this method.
                				item = getChild( node2, "#text" );
                				if( null != item ){
                    				String str = item.getNodeValue();
                    				if( null != str )
                    					if( str.equals( "true" ) ){
                    						// Only the exact text 'true' sets the flag. Anything
                    						// else, including a different case or surrounding
                    						// whitespace, leaves mResult as it was.
                    						mResult = true;
                    					}
                				}
                			}                			
                			
                        	// <weather>
                        	node2 = getChild( child, "weather" ); 
                        	// Inside <weather>, only CombinedLocationWeatherData children are
                        	// processed. Any other child, such as a whitespace text node, is
                        	// stepped over by the sibling loop.
                        	if( null != node2 ){

                        		// <CombinedLocationWeatherData>
                                child2 = node2.getFirstChild();
                                // The last child is kept so the loop can stop on reaching it;
                                // getNextSibling would also return null there.
                                lastChild = node2.getLastChild();                            
                                while( child2 != null ){  
                                	
                                	// Each combined element carries the CurrentWeather and
                                	// Forecast data for one or more locations. Each part takes its
                                	// key from its own Location element rather than from the
                                	// combined wrapper.
                                	if( child2.getNodeName().equals( "CombinedLocationWeatherData" ) ){

                                		// CurrentWeather and Forecast for each location
                                        ccbChild = child2.getFirstChild();
                                        // CurrentWeather and Forecast children can appear in any
                                        // order and are handled independently. Children with any
                                        // other name are skipped.
                                        ccbLastChild = child2.getLastChild();    
                                		
                                        while( ccbChild != null ){                     

                                        	// Current conditions. Every value is stored under the
                                        	// Location text, so if there is no Location, nothing
                                        	// from this element is kept. A later CurrentWeather
                                        	// with the same Location overwrites the earlier
                                        	// entries, because each map uses put.
                                        	if( ccbChild.getNodeName().equals( "CurrentWeather" ) ){ 
                                                                    
                                                // These locals are declared inside the branch, so no
                                                // value carries over from a previous location's
                                                // element.
                                                String key = null;
                                                String conditions = null;
                                                String temp = null;
                                                String units = null;
                                                String icon = null;

                                                // Subelements

                                                value = getChild( ccbChild, "Location" );   
                                                if( value != null){
                                                        item = getChild( value, "#text" );
                                                        if( item != null )
                                                                key = item.getNodeValue();
                                                }    

                                                // Temperature, its units and the icon are read
                                                // before any map is written, because the combined
                                                // mWeatherString entry below needs all of them
                                                // together.
                                                value = getChild( ccbChild, "Temperature" );   
                                                if( value != null){
                                                        item = getChild( value, "#text" );
                                                        if( item != null )
                                                                temp = item.getNodeValue();
                                                }    

                                                value = getChild( ccbChild, "TemperatureUnits" );   
                                                if( value != null){
                                                        item = getChild( value, "#text" );
                                                        if( item != null )
                                                                units = item.getNodeValue();
                                                }          
                                                
                                                value = getChild( ccbChild, "Icon" );   
                                                if( value != null){
                                                        item = getChild( value, "#text" );
                                                        if( item != null )
                                                                icon = item.getNodeValue();
                                                }                                                                                				                                         
                                                
                                                // The inherited mWeatherString gets 'formatted
                                                // temperature|icon'. For example, temperature text
                                                // T, units U and icon text 12 give
                                                // getTempFCString(T, U) followed by '|12'. All four
                                                // values must be present, or no entry is made.
                                                if( key != null && temp != null && units != null && icon != null ){
                                                        StringBuilder sb = new StringBuilder();
                                                        sb.append( getTempFCString(temp,units) );
                                                        sb.append("|");
                                                        sb.append(icon);
                                                        
                                                        // Allocate the HashMap if this is the first time it's been used
                                                        if(mWeatherString == null)
                                                            mWeatherString = new HashMap< String, String >();

                                                        // Put in the hash
                                                        mWeatherString.put( key, sb.toString() );
                                                }

	                        					// Phrase gives the condition text. The keys of
	                        					// mConditions later decide which locations are
	                        					// written to the database, so a location without a
	                        					// Phrase is parsed but never stored.
	                        					value = getChild( ccbChild, "Phrase" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							conditions = item.getNodeValue();
	                        					}    
	                        					if( key != null && conditions != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mConditions == null )
	                        							mConditions = new HashMap< String, String >();

	                        						// Put in the hash
	                        						mConditions.put( key, conditions );
	                        					}  	                                            

                                                // Unlike the mWeatherString entry above, this needs
                                                // only the key and the icon, not the temperature.
                                                if( key != null && icon != null ){
                                                        // Allocate the HashMap if this is the first time it's been used
                                                        if(mConditionsIndex == null)
                                                                mConditionsIndex = new HashMap< String, String >();

                                                        // Put in the hash
                                                        mConditionsIndex.put( key, icon );
                                                }

                                                // This uses the same formatting call as the first
                                                // part of the mWeatherString entry, but is stored
                                                // separately and without the icon.
                                                if( key != null && temp != null && units != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mCurrentTemp == null )
	                        							mCurrentTemp = new HashMap< String, String >();

	                        						// Put in the hash
	                        						mCurrentTemp.put( key, getTempFCString(temp, units) );
                                                }

	                        					// temp and units are cleared before each pair is
	                        					// read. Without this, a missing FeelsLike element
	                        					// would reuse the current temperature values read
	                        					// above and store them as the feels-like value.
	                        					temp = null;
	                        					value = getChild( ccbChild, "FeelsLikeTemperature" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							temp = item.getNodeValue();
	                        					}    	

	                        					units = null;
	                        					value = getChild( ccbChild, "FeelsLikeTemperatureUnits" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							units = item.getNodeValue();
	                        					}    
	                        					
	                        					// All three of key, temp and units must be present.
	                        					// Because the variables were cleared above, this
	                        					// requires both FeelsLike elements to exist in this
	                        					// CurrentWeather.
	                        					if( key != null && temp != null && units != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mRealFeel == null )
	                        							mRealFeel = new HashMap< String, String >();

	                        						// Put in the hash
	                        						mRealFeel.put( key, getTempFCString(temp, units) );
	                        					}    
	                        					
	                        					// Wind needs three values. Direction has its own
	                        					// local, so the speed and its units can reuse temp
	                        					// and units.
	                        					String direction = null;
	                        					value = getChild( ccbChild, "WindDirection" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							direction = item.getNodeValue();
	                        					}    
	                        	
	                        					temp = null;
	                        					value = getChild( ccbChild, "WindSpeed" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							temp = item.getNodeValue();
	                        					}    

	                        					units = null;
	                        					value = getChild( ccbChild, "WindSpeedUnits" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							units = item.getNodeValue();
	                        					}    	
	                        					
	                        					// getWindString combines direction, speed and units
	                        					// into one string. The entry is skipped entirely if
	                        					// any of the three is absent.
	                        					if( key != null && direction != null && temp != null && units != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mWind == null )
	                        							mWind = new HashMap< String, String >();

	                        						// Put in the hash
	                        						mWind.put( key, getWindString(direction, temp, units) );
	                        					}    
	                        					
	                        					// Cleared again so a missing RelativeHumidity does
	                        					// not reuse the wind speed.
	                        					temp = null;
	                        					value = getChild( ccbChild, "RelativeHumidity" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							temp = item.getNodeValue();
	                        					}    

	                        					units = null;
	                        					value = getChild( ccbChild, "RelativeHumidityUnits" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							units = item.getNodeValue();
	                        					}    	
	                        					
	                        					// Example: value 65 with units '%' stores '65%', and
	                        					// with units 'percent' it stores '65 percent'. Only
	                        					// the exact '%' text is joined without a space.
	                        					if( key != null && temp != null && units != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mHumidity == null )
	                        							mHumidity = new HashMap< String, String >();

	                        						// Put in the hash
	                        						if( units.equals( "%" ) )
	                        							mHumidity.put( key, temp + "%" );
	                        						else
	                        							mHumidity.put( key, temp + " " + units );
	                        					}    	                        					

	                        					// Precipitation has no units element read; '%' is
	                        					// always appended, so a value of 30 becomes '30%'.
	                        					temp = null;
	                        					value = getChild( ccbChild, "Precipitation" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							temp = item.getNodeValue();
	                        					}    
	                        					// Only the key and the value are needed here, since
	                        					// the unit is fixed.
	                        					if( key != null && temp != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mPrecipitation == null )
	                        							mPrecipitation = new HashMap< String, String >();

	                        						// Put in the hash
	                        						mPrecipitation.put( key, temp + "%" );
	                        					}    

	                        					// Pressure and its units are read into the shared
	                        					// temp and units variables, each cleared first so
	                        					// that wind or humidity values cannot leak in.
	                        					temp = null;
	                        					value = getChild( ccbChild, "Pressure" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							temp = item.getNodeValue();
	                        					}    

	                        					units = null;
	                        					value = getChild( ccbChild, "PressureUnits" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							units = item.getNodeValue();
	                        					}    	                        								                        			

	                        					// Example: value 30.01 with units inHg stores '30.01
	                        					// inHg'.
	                        					if( key != null && temp != null && units != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mPressure == null )
	                        							mPressure = new HashMap< String, String >();

	                        						// Put in the hash
	                        						mPressure.put( key, temp + " " + units );
	                        					}    	

	                        					// Visibility follows the same pattern as pressure,
	                        					// with a value and a units element.
	                        					temp = null;
	                        					value = getChild( ccbChild, "Visibility" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							temp = item.getNodeValue();
	                        					}    

	                        					units = null;
	                        					value = getChild( ccbChild, "VisibilityUnits" );   
	                        					if( value != null){
	                        						item = getChild( value, "#text" );
	                        						if( item != null )
	                        							units = item.getNodeValue();
	                        					}    	                        					
	                        					
	                        					// Example: value 10 with units mi stores '10 mi'.
	                        					if( key != null && temp != null && units != null ){
	                        						// Allocate the HashMap if this is the first time it's been used
	                        						if( mVisibility == null )
	                        							mVisibility = new HashMap< String, String >();

	                        						// Put in the hash
	                        						mVisibility.put( key, temp + " " + units );
	                        					}    	                        					

                                        	} else if (ccbChild.getNodeName().equals("Forecast")) {

                                                // Forecast branch. It has its own locals, so values
                                                // from a CurrentWeather sibling never leak in.
                                                String key = null;
                                                String temp = null;
                                                String units = null;
                                                String icon = null;

                                                // Subelements

                                                value = getChild( ccbChild, "Location" );   
                                                if( value != null){
                                                        item = getChild( value, "#text" );
                                                        if( item != null )
                                                                key = item.getNodeValue();
                                                }    

                                                // Unlike the current-weather branch, an empty
                                                // Location is rejected here. Without a usable key,
                                                // the whole DailyForecast is skipped, including the
                                                // day count.
                                                if(key != null && !key.equals("") ){

                                                	// Each Forecast is expected to hold one
                                                	// DailyForecast element, whose children are the
                                                	// individual days.
                                                	value = getChild( ccbChild, "DailyForecast" );
                                                	if( value != null){
                                                		// <DayForecast>
                                                		fcChild = value.getFirstChild();
                                                		// As in the outer loops, the last child ends the
                                                		// walk, and non-DayForecast children are passed
                                                		// over.
                                                		fcLastChild = value.getLastChild();                            
                                                        while( fcChild != null ){  
                                                        	
                                                        	// Only DayForecast children count as days. Their
                                                        	// order in the document becomes the order of every
                                                        	// list for this key.
                                                        	if( fcChild.getNodeName().equals( "DayForecast" ) ){
                                                        		
                                                        		// Alias for the current day element, so the field
                                                        		// lookups below always read from this DayForecast
                                                        		// while fcChild is used for stepping.
                                                        		dfNode = fcChild;

                                                                long time = 0;
                                                                long timeOffset = 0;
                                                                Date date = null;
                                                                String day = null;

                                                                // Count the forecast days of this location; the count before this day is its offset from today
                                                                if (mForecastDays == null)
                                                                        mForecastDays = new HashMap<String, Integer>();

                                                                // The counter starts at 0 the first time a key is
                                                                // seen.
                                                                if (mForecastDays.get(key) == null)
                                                                        mForecastDays.put(key, 0);

                                                                // daysOut is the number of days already seen for
                                                                // this key, which is this day's offset from today.
                                                                // The first DayForecast gets 0, the second 1, and so
                                                                // on. The stored count becomes daysOut + 1, and
                                                                // getForecastDays returns it.
                                                                int daysOut = mForecastDays.get(key);
                                                                mForecastDays.put(key, daysOut + 1);

                                                                // Day dates are derived from the device's current
                                                                // time, not from any date carried in the response.
                                                                date = new Date();
                                                                // Get the current time
                                                                time = date.getTime();
                                                                // Add the day offset
                                                                timeOffset = (1000 * 60 * 60 * 24) * daysOut;
                                                                // Example: the third DayForecast for a key has
                                                                // daysOut 2, so 86,400,000 ms × 2 = 172,800,000 ms
                                                                // is added to now, which gives a time two days
                                                                // later.
                                                                time += timeOffset;
                                                                date.setTime(time);

                                                                // The same formatter as mUpdated, so the day-0 entry
                                                                // is written in the same layout as the update stamp.
                                                                day = Flight.DATECOMPAREFORMAT.format(date);

                                                                // A date string is added only when formatting
                                                                // returns non-null. The count in mForecastDays has
                                                                // already been raised either way.
                                                                if (day != null) {
                                                                        if (mDayName == null)
                                                                                mDayName = new HashMap<String, ArrayList<String>>();

                                                                        if (mDayName.get(key) == null) {
                                                                                ArrayList<String> al = new ArrayList<String>();
                                                                                mDayName.put(key, al);
                                                                        }

                                                                        // The date is appended for each counted day, before
                                                                        // any of the day's other fields are read.
                                                                        mDayName.get(key).add(day);
                                                                }
                                                                
	                                                        	// temp and units are reset before each pair is read.
	                                                        	// A day missing one element therefore adds nothing,
	                                                        	// instead of picking up a value from the previous
	                                                        	// field or the previous day.
	                                                        	temp = null;
	                                                        	units = null;
		                              					value = getChild( dfNode, "HighTemperatureValue" );   
		                               					if( value != null){
		                               						item = getChild( value, "#text" );
		                               						if( item != null )
		                               							temp = item.getNodeValue();
		                               					}    
		
		                               					value = getChild( dfNode, "HighTemperatureUnits" );   
		                               					if( value != null){
		                               						item = getChild( value, "#text" );
		                               						if( item != null )
		                               							units = item.getNodeValue();
		                               					}    
		                               					
		                               					// The high is formatted with getTempString, not the
		                               					// getTempFCString used for current values.
		                               					if( key != null && temp != null && units != null ){
		                               						// Allocate the HashMap if this is the first time it's been used
		                               						if( mHigh == null )
		                               							mHigh = new HashMap< String, ArrayList< String > >();
		                               						
		                               						if( mHigh.get( key ) == null ){
		                               							ArrayList< String > al = new ArrayList< String >();
		                               							mHigh.put( key, al );
		                               						}

		                               						// Appends this day's high. If a day lacks the high,
		                               						// the later highs move one place earlier relative to
		                               						// mDayName.
		                               						mHigh.get( key ).add( getTempString(temp, units) );
		                               					}    
		                               					
		                               					// icon is reset so a day without an Icon element
		                               					// does not repeat the previous day's icon.
		                               					icon = null;
		                               					value = getChild( dfNode, "Icon" );   
		                               					if( value != null){
		                               						item = getChild( value, "#text" );
		                               						if( item != null )
		                               							icon = item.getNodeValue();
		                               					}    
		                                                                                               					
		                               					// Day icon entries need only the key and the icon
		                               					// text.
		                               					if( key != null && icon != null ){
		                               						// Allocate the HashMap if this is the first time it's been used
		                               						if( mIcon == null )
		                               							mIcon = new HashMap< String, ArrayList< String > >();
		                               						
		                               						if( mIcon.get( key ) == null ){
		                               							ArrayList< String > al = new ArrayList< String >();
		                               							mIcon.put( key, al );
		                               						}

		                               						mIcon.get( key ).add( icon );
		                               					}    	                               					
		                               					
	                                                	// Low temperature, read the same way as the high but
	                                                	// from LowTemperatureValue and LowTemperatureUnits.
	                                                	temp = null;
	                                                	units = null;
		                              					value = getChild( dfNode, "LowTemperatureValue" );   
		                               					if( value != null){
		                               						item = getChild( value, "#text" );
		                               						if( item != null )
		                               							temp = item.getNodeValue();
		                               					}    
		
		                               					value = getChild( dfNode, "LowTemperatureUnits" );   
		                               					if( value != null){
		                               						item = getChild( value, "#text" );
		                               						if( item != null )
		                               							units = item.getNodeValue();
		                               					}    
		                               					
		                               					// Both the value and units elements must be present
		                               					// for this day's low to be added.
		                               					if( key != null && temp != null && units != null ){
		                               						// Allocate the HashMap if this is the first time it's been used
		                               						if( mLow == null )
		                               							mLow = new HashMap< String, ArrayList< String > >();
		                               						
		                               						if( mLow.get( key ) == null ){
		                               							ArrayList< String > al = new ArrayList< String >();
		                               							mLow.put( key, al );
		                               						}

		                               						mLow.get( key ).add( getTempString(temp, units) );
		                               					}    
		                               					                               		                                                        	
	                                                	// The feels-like element names have no 'Value'
	                                                	// suffix, unlike HighTemperatureValue, so the
	                                                	// lookups must use these exact names.
	                                                	temp = null;
	                                                	units = null;
		                              					value = getChild( dfNode, "FeelsLikeHighTemperature" );   
		                              					if( value != null){
		                              						item = getChild( value, "#text" );
		                              						if( item != null )
		                              							temp = item.getNodeValue();
		                              					}    
		
		                              					value = getChild( dfNode, "FeelsLikeHighTemperatureUnits" );   
		                              					if( value != null){
		                              						item = getChild( value, "#text" );
		                              						if( item != null )
		                              							units = item.getNodeValue();
		                              					}    
		                              					
		                              					// Formatted with getTempString, like the other
		                              					// forecast temperatures.
		                              					if( key != null && temp != null && units != null ){
		                              						// Allocate the HashMap if this is the first time it's been used
		                              						if( mRealFeelHigh == null )
		                              							mRealFeelHigh = new HashMap< String, ArrayList< String > >();
		                              						
		                              						if( mRealFeelHigh.get( key ) == null ){
		                              							ArrayList< String > al = new ArrayList< String >();
		                              							mRealFeelHigh.put( key, al );
		                              						}

		                              						mRealFeelHigh.get( key ).add( getTempString(temp, units) );
		                              					}    
                                                    	
		                              					// Feels-like low, read from FeelsLikeLowTemperature
		                              					// and FeelsLikeLowTemperatureUnits.
		                              					temp = null;
		                              					units = null;
		                              					value = getChild( dfNode, "FeelsLikeLowTemperature" );   
		                              					if( value != null){
		                              						item = getChild( value, "#text" );
		                              						if( item != null )
		                              							temp = item.getNodeValue();
		                              					}    
		
		                              					value = getChild( dfNode, "FeelsLikeLowTemperatureUnits" );   
		                              					if( value != null){
		                              						item = getChild( value, "#text" );
		                              						if( item != null )
		                              							units = item.getNodeValue();
		                              					}    
		                              					
		                              					// Added only when both feels-like low elements are
		                              					// present.
		                              					if( key != null && temp != null && units != null ){
		                              						// Allocate the HashMap if this is the first time it's been used
		                              						if( mRealFeelLow == null )
		                              							mRealFeelLow = new HashMap< String, ArrayList< String > >();
		                              						
		                              						if( mRealFeelLow.get( key ) == null ){
		                              							ArrayList< String > al = new ArrayList< String >();
		                              							mRealFeelLow.put( key, al );
		                              						}

		                              						mRealFeelLow.get( key ).add( getTempString(temp, units) );
		                              					}    
		                              					
		                              					// The daytime phrase reuses temp as its holder,
		                              					// cleared first so the feels-like low value cannot
		                              					// leak in.
		                              					temp = null;
		                              					value = getChild( dfNode, "Phrase" );   
		                              					if( value != null){
		                              						item = getChild( value, "#text" );
		                              						if( item != null )
		                              							temp = item.getNodeValue();
		                              					}    
		                                                                                								                                                    					
		                              					// Phrases are stored as given, with no formatting.
		                              					if( key != null && temp != null ){
		                              						// Allocate the HashMap if this is the first time it's been used
		                              						if( mPhrase == null )
		                              							mPhrase = new HashMap< String, ArrayList< String > >();
		                              						
		                              						if( mPhrase.get( key ) == null ){
		                              							ArrayList< String > al = new ArrayList< String >();
		                              							mPhrase.put( key, al );
		                              						}

		                              						mPhrase.get( key ).add( temp );
		                              					}    
		                              					
		                              					// Both temp and units are cleared, because this pair
		                              					// is read separately from the temperatures above.
		                              					temp = null;
		                              					units = null;		
		                            					value = getChild( dfNode, "ProbabilityOfPrecip" );   
		                            					if( value != null){
		                            						item = getChild( value, "#text" );
		                            						if( item != null )
		                            							temp = item.getNodeValue();
		                            					}    			                              					

		                            					value = getChild( dfNode, "ProbabilityOfPrecipUnits" );   
		                            					if( value != null){
		                            						item = getChild( value, "#text" );
		                            						if( item != null )
		                            							units = item.getNodeValue();
		                            					}    			                              					
		                              					
		                              					// Both the probability and its units must be present
		                              					// for an entry to be added.
		                              					if( key != null && temp != null && units != null ){
		                              						// Allocate the HashMap if this is the first time it's been used
		                              						if( mPrecip == null )
		                              							mPrecip = new HashMap< String, ArrayList< String > >();
		                              						
		                              						if( mPrecip.get( key ) == null ){
		                              							ArrayList< String > al = new ArrayList< String >();
		                              							mPrecip.put( key, al );
		                              						}

		                              						// 'percent' becomes '%', so 40 with 'percent' gives
		                              						// '40%'. Any other unit text is appended directly
		                              						// with no space; for example, 40 with 'pct' gives
		                              						// '40pct'.
		                              						if( units.equals( "percent" ) )
		                              							units = "%";
		                              						mPrecip.get( key ).add( temp + units );
		                              					}    	                              					
		                              					
		                              					// Night phrase, read the same way as the daytime
		                              					// Phrase.
		                              					temp = null;
		                              					value = getChild( dfNode, "NightPhrase" );   
		                              					if( value != null){
		                              						item = getChild( value, "#text" );
		                              						if( item != null )
		                              							temp = item.getNodeValue();
		                              					}    
		                                                                                								                                                    					
		                              					if( key != null && temp != null ){
		                              						// Allocate the HashMap if this is the first time it's been used
		                              						if( mNightPhrase == null )
		                              							mNightPhrase = new HashMap< String, ArrayList< String > >();
		                              						
		                              						if( mNightPhrase.get( key ) == null ){
		                              							ArrayList< String > al = new ArrayList< String >();
		                              							mNightPhrase.put( key, al );
		                              						}

		                              						mNightPhrase.get( key ).add( temp );
		                              					}    
		                              					
		                              					// icon is cleared again so the daytime icon cannot
		                              					// be stored as the night icon.
		                              					icon = null;
		                              					value = getChild( dfNode, "NightIcon" );   
		                              					if( value != null){
		                              						item = getChild( value, "#text" );
		                              						if( item != null )
		                              							icon = item.getNodeValue();
		                              					}    
		                                                                                								                                                    					
		                              					if( key != null && icon != null ){
		                              						// Allocate the HashMap if this is the first time it's been used
		                              						if( mNightIcon == null )
		                              							mNightIcon = new HashMap< String, ArrayList< String > >();
		                              						
		                              						if( mNightIcon.get( key ) == null ){
		                              							ArrayList< String > al = new ArrayList< String >();
		                              							mNightIcon.put( key, al );
		                              						}

		                              						mNightIcon.get( key ).add( icon );
		                              					}    
		                                                                                								                                                    					                              						                              					
		                              					// The night precipitation pair is read from
		                              					// NightProbabilityOfPrecip and
		                              					// NightProbabilityOfPrecipUnits.
		                              					temp = null;
		                              					units = null;		
		                            					value = getChild( dfNode, "NightProbabilityOfPrecip" );   
		                            					if( value != null){
		                            						item = getChild( value, "#text" );
		                            						if( item != null )
		                            							temp = item.getNodeValue();
		                            					}    			                              					

		                            					value = getChild( dfNode, "NightProbabilityOfPrecipUnits" );   
		                            					if( value != null){
		                            						item = getChild( value, "#text" );
		                            						if( item != null )
		                            							units = item.getNodeValue();
		                            					}    			                              					
		                              					
		                              					if( key != null && temp != null && units != null ){
		                              						// Allocate the HashMap if this is the first time it's been used
		                              						if( mNightPrecip == null )
		                              							mNightPrecip = new HashMap< String, ArrayList< String > >();
		                              						
		                              						if( mNightPrecip.get( key ) == null ){
		                              							ArrayList< String > al = new ArrayList< String >();
		                              							mNightPrecip.put( key, al );
		                              						}

		                              						// Same unit conversion as the daytime probability:
		                              						// only the exact text 'percent' is shortened to '%'.
		                              						if( units.equals( "percent" ) )
		                              							units = "%";
		                              						mNightPrecip.get( key ).add( temp + units );
		                              					}    	                              					                              					                              						                                                	
                                                        	}

                                                        	// Advance to the next <DayForecast>
                                                        	if( fcChild == fcLastChild )
                                                        		fcChild = null;
                                                        	else
                                                        		fcChild = fcChild.getNextSibling();
                                                        }
                                                	}
                                                }
                                        	}

                                        	// Advance to the next CurrentWeather / Forecast element
                                        	if( ccbChild == ccbLastChild )
                                        		ccbChild = null;
                                        	else
                                        		ccbChild = ccbChild.getNextSibling();
                                        }
                                	}

                                	// Advance to the next <CombinedLocationWeatherData>
                                	if( child2 == lastChild )
                                		child2 = null;
                                	else
                                		child2 = child2.getNextSibling();
                                }
                        	}
                		}
                	}
                }
        		
        	} catch( Exception e ) {
        		// The exception is only printed. mResult keeps whatever value it had reached, and
        		// the partial maps go on to the database step.
        		e.printStackTrace();
        	} 	
    	}

    	// Open a connection to the database
    	FlightViewDbHelper dbHelper = new FlightViewDbHelper( this.mCtx );
    	// The database step runs even when mDom was null or parsing failed. The helper is opened
    	// here and closed on both exit paths below.
    	dbHelper.open();
    	
    	// No location produced a Phrase, so there is nothing to write, and the helper is closed
    	// before returning.
    	if( mConditions == null ){
    		dbHelper.close();
    		return;
    	}
    	
    	// HashMap key order is unspecified, so locations are written in no particular order.
    	Set< String > keys = mConditions.keySet();
    	Iterator<String> itr = keys.iterator();
    	String key;
    	while( itr.hasNext() ){
    		
    		key = itr.next();

    		// A new UtilWeather is built for each location from this parsed object and the key.
    		UtilWeather w = new UtilWeather( this, key );
    		
        	// Add/update the weather database
        	try {
				// A failure for one location is printed, and the loop continues with the next
				// location.
				dbHelper.updateWeather( w );
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}

    	// Closed after every location has been attempted.
    	dbHelper.close();  	
  	}
  	
  	/**
  	 * Each single-value getter returns null both when the map was never created, because no
  	 * location supplied that field, and when this key has no entry.
  	 */
  	public String getConditions( String key ){
  		String ret = null;
  		
  		if( null != mConditions )
  			ret = mConditions.get( key );
  		
  		return( ret );  		
  	}
  	
  	/**
  	 * Returns the raw icon text of the current conditions, not the formatted mWeatherString entry.
  	 */
  	public String getConditionsIndex( String key ){
  		String ret = null;
  		
  		if( null != mConditionsIndex )
  			ret = mConditionsIndex.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * Returns the text already formatted by getTempFCString during parsing.
  	 */
  	public String getCurrentTemp( String key ){
  		String ret = null;
  		
  		if( null != mCurrentTemp )
  			ret = mCurrentTemp.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * Null unless both FeelsLike elements were present for this location.
  	 */
  	public String getRealFeel( String key ){
  		String ret = null;
  		
  		if( null != mRealFeel )
  			ret = mRealFeel.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * Null unless direction, speed and units all appeared for this location.
  	 */
  	public String getWind( String key ){
  		String ret = null;
  		
  		if( null != mWind )
  			ret = mWind.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * Returns humidity with '%' joined, or with another unit after a space.
  	 */
  	public String getHumidity( String key ){
  		String ret = null;
  		
  		if( null != mHumidity )
  			ret = mHumidity.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * Returns the value with '%' appended during parsing.
  	 */
  	public String getPrecipitation( String key ){
  		String ret = null;
  		
  		if( null != mPrecipitation )
  			ret = mPrecipitation.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * Returns the value, a space, then the units.
  	 */
  	public String getPressure( String key ){
  		String ret = null;
  		
  		if( null != mPressure )
  			ret = mPressure.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * Returns the value, a space, then the units.
  	 */
  	public String getVisibility( String key ){
  		String ret = null;
  		
  		if( null != mVisibility )
  			ret = mVisibility.get( key );
  		
  		return( ret );  		
  	}

  	/**
  	 * The local time of the last parseResponse call, or null if it has not run yet.
  	 */
  	public String getUpdated(){
  		return( mUpdated );  		
  	}
  	
  	/**
  	 * Returns 0 when no DayForecast was counted for the key. Otherwise it returns the number of
  	 * DayForecast elements seen, which can exceed the length of any of the lists below.
  	 */
  	public int getForecastDays( String key ){
  		int ret = 0;
  		
  		if( null != mForecastDays && mForecastDays.containsKey( key ) )
  			ret = mForecastDays.get( key );
  		
  		return( ret );
  	}
  	
  	/**
  	 * Returns the stored list itself, not a copy, so a caller that modifies it changes this
  	 * object's data. The same holds for every list getter below.
  	 */
  	public ArrayList< String > getDayName( String key ){
  		ArrayList< String > list = null;

  		if( mDayName != null && mDayName.containsKey( key ) )
  				list = mDayName.get( key );

  		return( list );     	
	}
  		
  	/**
  	 * Day icons in DayForecast order, or null when the key has no icon entries.
  	 */
  	public ArrayList< String > getIcon( String key ){
  		ArrayList< String > list = null;

  		if( mIcon != null && mIcon.containsKey( key ) )
  				list = mIcon.get( key );

  		return( list );     	
	}

  	/**
  	 * Highs formatted by getTempString; days missing the high are absent from this list rather
  	 * than present as null.
  	 */
  	public ArrayList< String > getHigh( String key ){
  		ArrayList< String > list = null;

  		if( mHigh != null && mHigh.containsKey( key ) )
  				list = mHigh.get( key );

  		return( list );     	
	}

  	/**
  	 * Lows formatted by getTempString, skipping days without both low elements.
  	 */
  	public ArrayList< String > getLow( String key ){
  		ArrayList< String > list = null;

  		if( mLow != null && mLow.containsKey( key ) )
  				list = mLow.get( key );

  		return( list );     	
	}

  	/**
  	 * Feels-like highs, one entry per day that supplied both elements.
  	 */
  	public ArrayList< String > getRealFeelHigh( String key ){
  		ArrayList< String > list = null;

  		if( mRealFeelHigh != null && mRealFeelHigh.containsKey( key ) )
  				list = mRealFeelHigh.get( key );

  		return( list );     	
	}

  	/**
  	 * Feels-like lows, one entry per day that supplied both elements.
  	 */
  	public ArrayList< String > getRealFeelLow( String key ){
  		ArrayList< String > list = null;

  		if( mRealFeelLow != null && mRealFeelLow.containsKey( key ) )
  				list = mRealFeelLow.get( key );

  		return( list );     	
	}

  	/**
  	 * Daytime phrases as given in the response.
  	 */
  	public ArrayList< String > getPhrase( String key ){
  		ArrayList< String > list = null;

  		if( mPhrase != null && mPhrase.containsKey( key ) )
  				list = mPhrase.get( key );

  		return( list );     	
	}

  	/**
  	 * Daytime precipitation probabilities with the unit already attached, for example '40%'.
  	 */
  	public ArrayList< String > getPrecip( String key ){
  		ArrayList< String > list = null;

  		if( mPrecip != null && mPrecip.containsKey( key ) )
  				list = mPrecip.get( key );

  		return( list );     	
	}

  	/**
  	 * Night phrases as given in the response.
  	 */
  	public ArrayList< String > getNightPhrase( String key ){
  		ArrayList< String > list = null;

  		if( mNightPhrase != null && mNightPhrase.containsKey( key ) )
  				list = mNightPhrase.get( key );

  		return( list );     	
	}

  	/**
  	 * Night icon codes in DayForecast order.
  	 */
  	public ArrayList< String > getNightIcon( String key ){
  		ArrayList< String > list = null;

  		if( mNightIcon != null && mNightIcon.containsKey( key ) )
  				list = mNightIcon.get( key );

  		return( list );     	
	}

  	/**
  	 * Night precipitation probabilities, converted the same way as getPrecip's values.
  	 */
  	public ArrayList< String > getNightPrecip( String key ){
  		ArrayList< String > list = null;

  		if( mNightPrecip != null && mNightPrecip.containsKey( key ) )
  				list = mNightPrecip.get( key );

  		return( list );     	
	}
  	
  	
}
