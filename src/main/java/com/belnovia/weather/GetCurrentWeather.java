/*
 * Builds a SOAP 1.2 request asking for current weather at a list of location codes, then parses
 * the reply into one map of display strings per weather field, each keyed by the location text the
 * reply returns. The constructor only prepares mRequestXml. parseResponse reads mDom, which must
 * be filled before it runs, sets the result flag and maps, and then writes one database row for
 * each location that got a conditions phrase. The getters read those maps afterwards, so they
 * return null until parseResponse has run. The request sending, mCtx, mDom, mResult and
 * mWeatherString come from the Weather base class.
 */
package com.belnovia.weather;

import android.content.Context;
import android.text.TextUtils;

import com.belnovia.flightview.FlightViewDbHelper;
import com.belnovia.flightview.Util;
import com.belnovia.flightview.UtilWeather;
import com.belnovia.fvxml.Flight;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Each parse only adds to or overwrites map entries and never clears a map, so reusing an instance
 * keeps values from earlier replies for locations the newer reply omits.
 */
public class GetCurrentWeather extends Weather {

  /**
   * Each map is created only when the first location supplies all the elements that field needs,
   * so a null map means no location in the reply had that field complete. A location that appears
   * twice in the reply keeps the values of its last occurrence.
   */
  private HashMap<String, String> mConditions = null;
  private HashMap<String, String> mConditionsIndex = null;
  private HashMap<String, String> mCurrentTemp = null;
  private HashMap<String, String> mRealFeel = null;
  private HashMap<String, String> mWind = null;
  private HashMap<String, String> mHumidity = null;
  private HashMap<String, String> mPrecipitation = null;
  private HashMap<String, String> mPressure = null;
  private HashMap<String, String> mVisibility = null;

  /**
   * Holds the local time when parsing started, formatted with Flight.DATECOMPAREFORMAT. It is set
   * even when the reply holds no weather.
   */
  private String mUpdated = null;

  /**
   * The header and footer wrap the per-location string elements. The SOAP envelope and Body tags
   * are added around them in the constructor.
   */
  private final String BODY_HEADER = "    <GetCurrentWeather xmlns=\"http://www.weather-service.example/\">\n" + 
  "      <locationCodes>\n";

  private final String BODY_FOOTER = "      </locationCodes>\n" + 
  "    </GetCurrentWeather>\n";

  /**
   * With a null or empty code list the method returns at once, leaving mRequestXml unassigned by
   * this constructor.
   */
  public GetCurrentWeather(Context ctx, Vector<String> locationCodes) {
    mCtx = ctx;

    if (locationCodes == null || locationCodes.size() < 1) {
        return;
    }

    StringBuilder strBuilder = new StringBuilder();

    // The three branches differ only in the Client and Password values placed in the
    // authentication header. Free is checked before Elite, so a context for which both checks pass
    // gets the free header, and any other context falls through to the standard one.
    if (Util.isFree(mCtx)) {
      strBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + 
          "  <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" + 
          "    <soap12:Header>\n" + 
          "      <WeatherClientAuthentication xmlns=\"http://www.weather-service.example/\">\n" + 
          "        <Client>AndroidPhoneFree</Client>\n" + 
          "        <Password>FREE_PASSWORD_PLACEHOLDER</Password>\n" + 
          "        <DeviceId></DeviceId>\n" + 
          "      </WeatherClientAuthentication>\n" + 
          "    </soap12:Header>\n" + 
          "    <soap12:Body>\n");

    } else if (Util.isElite(mCtx)) {
      strBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + 
          "  <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" + 
          "    <soap12:Header>\n" + 
          "      <WeatherClientAuthentication xmlns=\"http://www.weather-service.example/\">\n" + 
          "        <Client>AndroidPhoneElite</Client>\n" + 
          "        <Password>ELITE_PASSWORD_PLACEHOLDER</Password>\n" + 
          "        <DeviceId></DeviceId>\n" + 
          "      </WeatherClientAuthentication>\n" + 
          "    </soap12:Header>\n" + 
          "    <soap12:Body>\n");
    } else {
        // Standard
        strBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + 
            "  <soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" + 
            "    <soap12:Header>\n" + 
            "      <WeatherClientAuthentication xmlns=\"http://www.weather-service.example/\">\n" + 
            "        <Client>AndroidPhoneStandard</Client>\n" + 
            "        <Password>STANDARD_PASSWORD_PLACEHOLDER</Password>\n" + 
            "        <DeviceId></DeviceId>\n" + 
            "      </WeatherClientAuthentication>\n" + 
            "    </soap12:Header>\n" + 
            "    <soap12:Body>\n");
    }

    strBuilder.append(BODY_HEADER);

    // Codes keep their list order, one string element each. For example, the list ["BOS", "A&B"]
    // produces <string>BOS</string> and <string>A&amp;B</string>, because htmlEncode escapes
    // XML-special characters.
    for (int i = 0; i < locationCodes.size(); ++i) {
        String code = locationCodes.get(i);
        strBuilder.append("        <string>");
        // A null entry is not encoded. StringBuilder.append of a null String writes the four
        // characters null into the element.
        strBuilder.append(code != null ? TextUtils.htmlEncode(code) : code);
        strBuilder.append("</string>\n");
    }

    strBuilder.append(BODY_FOOTER);
    strBuilder.append("    </soap12:Body>\n" + 
        "  </soap12:Envelope>\n" );

    // This is the complete request body that the base class sends.
    mRequestXml = strBuilder.toString();

  }


  /**
   * Walks the DOM path soap:Envelope, soap:Body, GetCurrentWeatherResponse, and any missing level
   * silently skips everything below it. Any exception during the walk is printed and swallowed,
   * and the maps keep whatever was filled before the failure. The database step after the walk
   * runs in every case.
   */
  @Override
  protected void parseResponse() {
    Node rootNode = null;
    Date now = new Date();

    mUpdated = Flight.DATECOMPAREFORMAT.format(now);

    try {
      if (mDom != null) {

        rootNode = mDom.getDocumentElement();
        // Only a root element named exactly soap:Envelope is parsed, with the prefix included. A
        // reply using another prefix leaves every map untouched.
        if (rootNode != null && rootNode.getNodeName().equals("soap:Envelope")) {
            Node body = getChild(rootNode, "soap:Body");
            if (body != null) {
                Node response = getChild(body, "GetCurrentWeatherResponse");
                if (response != null) {
                    Node result = getChild(response, "GetCurrentWeatherResult");
                    if (result != null) {
                        Node textReceived = getChild(result, "#text");
                        if (textReceived != null) {
                            String resultString = textReceived.getNodeValue();
                            // mResult is set true only when the result text is exactly true. Any
                            // other text, or a missing result element, leaves mResult at its
                            // earlier value rather than setting it false. The weather element is
                            // read whether or not the result was true.
                            if (resultString != null && resultString.equals("true")) {
                                mResult = true;
                            }
                        }
                    }

                    Node weather = getChild(response, "weather");
                    if (weather != null) {
                        // The last child is captured before the loop so that the walk stops on
                        // reaching it, even when the next-sibling chain would go further.
                        Node weatherChild = weather.getFirstChild();
                        Node weatherLastChild = weather.getLastChild();

                        // Only LocationCurrentWeatherConditions children are read. Whitespace text
                        // nodes and other elements fall through to the advance step at the bottom
                        // of the loop.
                        while(weatherChild != null) {
                            if (weatherChild.getNodeName().equals("LocationCurrentWeatherConditions")) {
                                String location = null;
                                String temp = null;
                                String tempUnits = null;
                                String icon = null;
                                String phrase = null;
                                String feelsLikeTemperature = null;
                                String feelsLikeTemperatureUnits = null;
                                String windDir = null;
                                String windSpeed = null;
                                String windSpeedUnits = null;
                                String humidity = null;
                                String humidityUnits = null;
                                String precip = null;
                                String pressure = null;
                                String pressureUnits = null;
                                String visibility = null;
                                String visibilityUnits = null;

                                // Every field is read the same way: find the named child, then
                                // take the value of its first text child. An empty element yields
                                // null and so counts as absent.
                                Node locationNode = getChild(weatherChild, "Location");
                                if (locationNode != null) {
                                    Node textNode = getChild(locationNode, "#text");
                                    if (textNode != null) {
                                        location = textNode.getNodeValue();
                                    }
                                }

                                Node tempNode = getChild(weatherChild, "Temperature");
                                if (tempNode != null) {
                                    Node textNode = getChild(tempNode, "#text");
                                    if (textNode != null) {
                                        temp = textNode.getNodeValue();
                                    }
                                }

                                Node tempUnitsNode = getChild(weatherChild, "TemperatureUnits");
                                if (tempUnitsNode != null) {
                                    Node textNode = getChild(tempUnitsNode, "#text");
                                    if (textNode != null) {
                                        tempUnits = textNode.getNodeValue();
                                    }
                                }

                                Node iconNode = getChild(weatherChild, "Icon");
                                if (iconNode != null) {
                                    Node textNode = getChild(iconNode, "#text");
                                    if (textNode != null) {
                                        icon = textNode.getNodeValue();
                                    }
                                }

                                // This combined entry needs all four values. Its form is the
                                // getTempFCString result, then a pipe, then the icon text, so a
                                // temperature string T with icon 7 is stored as T|7.
                                if (location != null && temp != null && tempUnits != null && icon != null) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(getTempFCString(temp, tempUnits));
                                    builder.append("|");
                                    builder.append(icon);
                                    if (mWeatherString == null) {
                                        mWeatherString = new HashMap<String, String>();
                                    }
                                    mWeatherString.put(location, builder.toString());
                                }

                                Node phraseNode = getChild(weatherChild, "Phrase");
                                if (phraseNode != null) {
                                    Node textNode = getChild(phraseNode, "#text");
                                    if (textNode != null) {
                                        phrase = textNode.getNodeValue();
                                    }
                                }

                                // The phrase decides which locations are written to the database
                                // later, because that step iterates only over mConditions keys.
                                if (location != null && phrase != null) {
                                    if (mConditions == null) {
                                        mConditions = new HashMap<String, String>();
                                    }
                                    mConditions.put(location, phrase);
                                }

                                if (location != null && icon != null) {
                                    if (mConditionsIndex == null) {
                                        mConditionsIndex = new HashMap<String, String>();
                                    }
                                    mConditionsIndex.put(location, icon);
                                }

                                // The temperature and feels-like values are stored in the form
                                // getTempFCString gives, not as the raw numbers, so callers
                                // receive already-formatted text.
                                if (location != null && temp != null && tempUnits != null) {
                                    if (mCurrentTemp == null) {
                                        mCurrentTemp = new HashMap<String, String>();
                                    }
                                    mCurrentTemp.put(location, getTempFCString(temp, tempUnits));
                                }

                                Node feelsLikeTemperatureNode = getChild(weatherChild, "FeelsLikeTemperature");
                                if (feelsLikeTemperatureNode != null) {
                                    Node textNode = getChild(feelsLikeTemperatureNode, "#text");
                                    if (textNode != null) {
                                        feelsLikeTemperature = textNode.getNodeValue();
                                    }
                                }

                                Node feelsLikeTemperatureUnitsNode = getChild(weatherChild, "FeelsLikeTemperatureUnits");
                                if (feelsLikeTemperatureUnitsNode != null) {
                                    Node textNode = getChild(feelsLikeTemperatureUnitsNode, "#text");
                                    if (textNode != null) {
                                        feelsLikeTemperatureUnits = textNode.getNodeValue();
                                    }
                                }

                                if (location != null && feelsLikeTemperature != null && feelsLikeTemperatureUnits != null) {
                                    if (mRealFeel == null) {
                                        mRealFeel = new HashMap<String, String>();
                                    }
                                    mRealFeel.put(location, getTempFCString(feelsLikeTemperature, feelsLikeTemperatureUnits));
                                }

                                Node windDirNode = getChild(weatherChild, "WindDirection");
                                if (windDirNode != null) {
                                    Node textNode = getChild(windDirNode, "#text");
                                    if (textNode != null) {
                                        windDir = textNode.getNodeValue();
                                    }
                                }

                                Node windSpeedNode = getChild(weatherChild, "WindSpeed");
                                if (windSpeedNode != null) {
                                    Node textNode = getChild(windSpeedNode, "#text");
                                    if (textNode != null) {
                                        windSpeed = textNode.getNodeValue();
                                    }
                                }

                                Node windSpeedUnitsNode = getChild(weatherChild, "WindSpeedUnits");
                                if (windSpeedUnitsNode != null) {
                                    Node textNode = getChild(windSpeedUnitsNode, "#text");
                                    if (textNode != null) {
                                        windSpeedUnits = textNode.getNodeValue();
                                    }
                                }

                                // Wind is stored only when direction, speed and units are all
                                // present. It is formatted by getWindString from the base class.
                                if (location != null && windDir != null && windSpeed != null && windSpeedUnits != null) {
                                    if (mWind == null) {
                                        mWind = new HashMap<String, String>();
                                    }
                                    mWind.put(location, getWindString(windDir, windSpeed, windSpeedUnits));
                                }

                                Node humidityNode = getChild(weatherChild, "RelativeHumidity");
                                if (humidityNode != null) {
                                    Node textNode = getChild(humidityNode, "#text");
                                    if (textNode != null) {
                                        humidity = textNode.getNodeValue();
                                    }
                                }

                                Node humidityUnitsNode = getChild(weatherChild, "RelativeHumidityUnits");
                                if (humidityUnitsNode != null) {
                                    Node textNode = getChild(humidityUnitsNode, "#text");
                                    if (textNode != null) {
                                        humidityUnits = textNode.getNodeValue();
                                    }
                                }

                                if (location != null && humidity != null && humidityUnits != null) {
                                    if (mHumidity == null) {
                                        mHumidity = new HashMap<String, String>();
                                    }
                                    // A percent unit is attached with no space, so 55 with % gives
                                    // 55%. Any other unit is added after a space, so 55 with g/m3
                                    // gives 55 g/m3.
                                    if (humidityUnits.equals("%")) {
                                        mHumidity.put(location, humidity + "%");
                                    } else {
                                        mHumidity.put(location, humidity + " " + humidityUnits);
                                    }
                                }

                                Node precipNode = getChild(weatherChild, "Precipitation");
                                if (precipNode != null) {
                                    Node textNode = getChild(precipNode, "#text");
                                    if (textNode != null) {
                                        precip = textNode.getNodeValue();
                                    }
                                }

                                if (location != null && precip != null) {
                                    if (mPrecipitation == null) {
                                        mPrecipitation = new HashMap<String, String>();
                                    }
                                    // Precipitation has no units element. A percent sign is always
                                    // appended, so 30 becomes 30%.
                                    mPrecipitation.put(location, precip + "%");
                                }

                                Node pressureNode = getChild(weatherChild, "Pressure");
                                if (pressureNode != null) {
                                    Node textNode = getChild(pressureNode, "#text");
                                    if (textNode != null) {
                                        pressure = textNode.getNodeValue();
                                    }
                                }

                                Node pressureUnitsNode = getChild(weatherChild, "PressureUnits");
                                if (pressureUnitsNode != null) {
                                    Node textNode = getChild(pressureUnitsNode, "#text");
                                    if (textNode != null) {
                                        pressureUnits = textNode.getNodeValue();
                                    }
                                }

                                if (location != null && pressure != null && pressureUnits != null) {
                                    if (mPressure == null) {
                                        mPressure = new HashMap<String, String>();
                                    }
                                    mPressure.put(location, pressure + " " + pressureUnits);
                                }

                                Node visibilityNode = getChild(weatherChild, "Visibility");
                                if (visibilityNode != null) {
                                    Node textNode = getChild(visibilityNode, "#text");
                                    if (textNode != null) {
                                        visibility = textNode.getNodeValue();
                                    }
                                }

                                Node visibilityUnitsNode = getChild(weatherChild, "VisibilityUnits");
                                if (visibilityUnitsNode != null) {
                                    Node textNode = getChild(visibilityUnitsNode, "#text");
                                    if (textNode != null) {
                                        visibilityUnits = textNode.getNodeValue();
                                    }
                                }

                                if (location != null && visibility != null && visibilityUnits != null) {
                                    if (mVisibility == null) {
                                        mVisibility = new HashMap<String, String>();
                                    }
                                    mVisibility.put(location, visibility + " " + visibilityUnits);
                                }

                            }

                            // When the current node is the captured last child, the loop ends,
                            // which covers a weather element whose final child is the matched
                            // element itself.
                            if (weatherChild == weatherLastChild) {
                                weatherChild = null;
                            } else {
                                weatherChild = weatherChild.getNextSibling();
                            }
                        }
                    }
                }
            }
        }
      }
    } catch(Exception e) {
      // The exception is only printed. Parsing stops at the point of failure, and control
      // continues to the database update with the partial maps.
      e.printStackTrace();
    }

    // add to database
    FlightViewDbHelper db = new FlightViewDbHelper(mCtx);
    // The helper is opened before any update and closed after all of them. Each update catches its
    // own exception, so one failing location does not stop the others or skip the close.
    db.open();

    // Locations that have weather data but no phrase are never written, because only mConditions
    // keys are used here.
    if (mConditions != null) {
        for(String key : mConditions.keySet()) {
            UtilWeather weather = new UtilWeather(this, key);
            try {
                // UtilWeather is built from this object and a location key, so its values
                // presumably come from the getters below. Those maps must therefore be complete
                // before this call, which is why the database step comes after parsing.
                db.updateWeather(weather);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The helper is closed on every path that reaches this point after a successful open.
    db.close();
  }

  /**
   * Each getter below returns null when its map was never created or when the code is not a key.
   * Keys are the Location text from the reply, which may not match the codes sent in the request.
   */
  public String getConditions(String locationCode) {
    String result = null;

    if (mConditions != null) {
      result = mConditions.get(locationCode);

    }

    return result;
  }

  /**
   * The conditions index holds the raw Icon text for the location, not a parsed number.
   */
  public String getConditionsIndex(String locationCode) {
    String result = null;

    if (mConditionsIndex != null) {
      result = mConditionsIndex.get(locationCode);

    }

    return result;
  }

  public String getCurrentTemp(String locationCode) {
    String result = null;

    if (mCurrentTemp != null) {
      result = mCurrentTemp.get(locationCode);

    }

    return result;
  }

  /**
   * The real feel value is the FeelsLikeTemperature pair formatted through getTempFCString, like
   * the current temperature.
   */
  public String getRealFeel(String locationCode) {
    String result = null;

    if (mRealFeel != null) {
      result = mRealFeel.get(locationCode);

    }

    return result;
  }

  /**
   * The wind value is the getWindString result, which is present only when direction, speed and
   * units all arrived.
   */
  public String getWind(String locationCode) {
    String result = null;

    if (mWind != null) {
      result = mWind.get(locationCode);

    }

    return result;
  }

  /**
   * Humidity is stored with its unit already attached, as 55% or 55 g/m3 per the parse rule.
   */
  public String getHumidity(String locationCode) {
    String result = null;

    if (mHumidity != null) {
      result = mHumidity.get(locationCode);

    }

    return result;
  }

  public String getPrecipitation(String locationCode) {
    String result = null;

    if (mPrecipitation != null) {
      result = mPrecipitation.get(locationCode);

    }

    return result;
  }

  /**
   * Pressure and visibility below are the raw value, a space and the raw unit text, for example
   * 1013 hPa.
   */
  public String getPressure(String locationCode) {
    String result = null;

    if (mPressure != null) {
      result = mPressure.get(locationCode);

    }

    return result;
  }

  public String getVisibility(String locationCode) {
    String result = null;

    if (mVisibility != null) {
      result = mVisibility.get(locationCode);

    }

    return result;
  }

  /**
   * Returns the parse start time string, or null if parseResponse has not run.
   */
  public String getUpdated() {
    return mUpdated;
  }
}
