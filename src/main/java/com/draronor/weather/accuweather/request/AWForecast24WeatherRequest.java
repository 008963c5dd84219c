/*
 * RoboSpice request for a 72-hour hourly forecast, parsed from JSON into an array of
 * WeatherDataForecast24. The location key is held as a String so that the three constructors can
 * take a LocationData, a string or an int. loadDataFromNetwork turns the key into a GET on the
 * hourly path, and getCacheKey labels the results per location.
 */
package com.draronor.weather.accuweather.request;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.draronor.weather.accuweather.model.LocationData;
import com.draronor.weather.accuweather.model.WeatherDataForecast24;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

public class AWForecast24WeatherRequest extends GoogleHttpClientSpiceRequest<WeatherDataForecast24[]>
{

   private static String       TAG           = "DRARONOR";
   private String              locationKey   = null;

   private String              url;
   private static final String API_URL       = "http://api.accuweather.com/";
   private static final String VERSION       = "v1";
   private static final String API_KEY       = "YOUR_ACCUWEATHER_API_KEY";

   /**
    * Takes the key from locationData.getKey(). A null locationData throws NullPointerException
    * here.
    */
   public AWForecast24WeatherRequest(LocationData locationData)
   {
      super(WeatherDataForecast24[].class);
      locationKey = locationData.getKey();
   }

   public AWForecast24WeatherRequest(String locationKey)
   {
      super(WeatherDataForecast24[].class);
      this.locationKey = locationKey;
   }

   /**
    * String.valueOf(0) yields "0", which loadDataFromNetwork treats as no location, matching the
    * int-keyed requests.
    */
   public AWForecast24WeatherRequest(int locationKey)
   {
      super(WeatherDataForecast24[].class);
      this.locationKey = String.valueOf(locationKey);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.octo.android.robospice.request.SpiceRequest#loadDataFromNetwork()
    */
   @Override
   public WeatherDataForecast24[] loadDataFromNetwork() throws Exception
   {
      WeatherDataForecast24[] weatherForecast = null;

      // Only the exact text "0" skips the request and returns null. "00" or an empty key still
      // goes to the network, and a null key throws NullPointerException.
      if (! locationKey.equalsIgnoreCase("0"))
      {
         url = API_URL + "forecasts/" + VERSION + "/hourly/72hour/" + locationKey + ".json?" + "apikey=" + API_KEY + "&language=en-us&details=true";

         HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(url));
         request.setParser(new JacksonFactory().createJsonObjectParser());
         HttpResponse httpResponse = request.execute();
         weatherForecast = httpResponse.parseAs(getResultType());
      }

      return weatherForecast;

   }

   /**
    * Creates a custom cache key for our requests.
    */
   public String getCacheKey()
   {
      // For key "12345" this gives forecast.12345, distinct from the current and daily entries.
      return "forecast." + locationKey;
   }
}
