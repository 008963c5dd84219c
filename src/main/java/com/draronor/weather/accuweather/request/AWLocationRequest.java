package com.draronor.weather.accuweather.request;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.draronor.weather.accuweather.model.LocationData;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

/**
 * Resolves a latitude and longitude to AccuWeather location data through the geoposition search.
 */
public class AWLocationRequest extends GoogleHttpClientSpiceRequest<LocationData>
{

   private String              url, cacheKey;

   private static final String API_URL       = "http://api.accuweather.com/";
   private static final String VERSION       = "v1";
   private static final String API_KEY       = "YOUR_ACCUWEATHER_API_KEY";

   /**
    * Builds a location lookup request for the given coordinates.
    * 
    * @param latitude
    * the latitude of the position to look up
    * @param longitude
    * the longitude of the position to look up
    */
   public AWLocationRequest(double latitude, double longitude)
   {
      super(LocationData.class);
      // Rounds to two decimals. Locales with a decimal comma would give "45,12", which would
      // collide with the comma separating lat and lon.
      String lat = String.format("%.2f", latitude).replace(",", ".");
      String lon = String.format("%.2f", longitude).replace(",", ".");

      url = API_URL + "locations/" + VERSION + "/" + "cities/geoposition/" + "search.json?" + "q=" + lat + "," + lon + "&apikey=" + API_KEY + "&language=en-us";

      // Positions that round to the same pair, e.g. "45.12,-93.46", share one cached lookup.
      cacheKey = lat + "," + lon;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.octo.android.robospice.request.SpiceRequest#loadDataFromNetwork()
    */
   @Override
   public LocationData loadDataFromNetwork() throws Exception
   {
      HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(url));
      request.setParser(new JacksonFactory().createJsonObjectParser());
      HttpResponse httpResponse = request.execute();

      return httpResponse.parseAs(getResultType());
   }

   /**
    * Creates a custom cache key for our requests.
    */
   public String getCacheKey()
   {
      return cacheKey;
   }

}
