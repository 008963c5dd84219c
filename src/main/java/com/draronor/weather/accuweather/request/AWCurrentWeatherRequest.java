/*
 * RoboSpice request that fetches current conditions for one numeric location key and parses the
 * JSON reply into an array of WeatherDataCurrent. The constructor only stores the key.
 * loadDataFromNetwork builds the URL, runs the GET and maps the body, and getCacheKey gives each
 * location its own cache entry.
 */
package com.draronor.weather.accuweather.request;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.draronor.weather.accuweather.model.WeatherDataCurrent;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

public class AWCurrentWeatherRequest extends GoogleHttpClientSpiceRequest<WeatherDataCurrent[]>
{
   private static final String API_URL = "http://api.accuweather.com/";
   private static final String VERSION = "v1";
   private static final String API_KEY = "YOUR_ACCUWEATHER_API_KEY";

   private int                 locationKey;

   private String              url;

   public AWCurrentWeatherRequest(int locationKey)
   {
      super(WeatherDataCurrent[].class);
      this.locationKey = locationKey;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.octo.android.robospice.request.SpiceRequest#loadDataFromNetwork()
    */
   @Override
   public WeatherDataCurrent[] loadDataFromNetwork() throws Exception
   {
      WeatherDataCurrent[] weatherCurrent = null;

      // A key of 0 skips the network call, and the method returns null.
      if (locationKey != 0)
      {
         url = API_URL + "currentconditions/" + VERSION + "/" + locationKey + ".json?apikey=" + API_KEY + "&language=en&details=true";

         HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(url));
         // parseAs below depends on this JSON parser to map the reply onto the @Key fields.
         request.setParser(new JacksonFactory().createJsonObjectParser());
         HttpResponse httpResponse = request.execute();
         weatherCurrent = httpResponse.parseAs(getResultType());
      }

      return weatherCurrent;
   }

   /**
    * Creates a custom cache key for our requests.
    */
   public String getCacheKey()
   {
      // The prefix keeps these entries apart from the daily and forecast ones, so key 12345 gives
      // current.12345.
      return "current." + locationKey;
   }
}
