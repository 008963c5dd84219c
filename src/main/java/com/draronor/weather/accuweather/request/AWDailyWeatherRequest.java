/*
 * RoboSpice request that fetches the five-day daily forecast for one numeric location key and
 * parses the JSON reply into a single DailyWeather. The constructor stores the key,
 * loadDataFromNetwork performs the GET, and getCacheKey keeps cache entries separate per location.
 */
package com.draronor.weather.accuweather.request;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.draronor.weather.accuweather.model.DailyWeather.DailyWeather;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

public class AWDailyWeatherRequest extends GoogleHttpClientSpiceRequest<DailyWeather>
{

   private int                 locationKey;

   private String              url;
   private static final String API_URL       = "http://api.accuweather.com/";
   private static final String VERSION       = "v1";
   private static final String API_KEY       = "YOUR_ACCUWEATHER_API_KEY";

   public AWDailyWeatherRequest(int locationKey)
   {
      super(DailyWeather.class);
      this.locationKey = locationKey;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.octo.android.robospice.request.SpiceRequest#loadDataFromNetwork()
    */
   @Override
   public DailyWeather loadDataFromNetwork() throws Exception
   {
      DailyWeather weatherData = null;

      // A location key of 0 means no lookup is made and null is returned.
      if (locationKey != 0)
      {
         // Unlike the other requests, this path has no .json suffix and no language parameter.
         url = API_URL + "forecasts/" + VERSION + "/daily/5day/" + locationKey + "?apikey=" + API_KEY + "&details=true";

         HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(url));
         request.setParser(new JacksonFactory().createJsonObjectParser());
         HttpResponse httpResponse = request.execute();
         // getResultType is DailyWeather.class, set by the constructor's super call, so the reply
         // is read as one object, not an array.
         weatherData = httpResponse.parseAs(getResultType());
      }

      return weatherData;

   }

   /**
    * Creates a custom cache key for our requests.
    */
   public String getCacheKey()
   {
      // For key 12345 this gives daily.12345.
      return "daily." + locationKey;
   }
}
