/*
 * Geoposition search result bound by @Key. Only the location key has a getter; the other fields
 * are read directly.
 */
package com.draronor.weather.accuweather.model;

import com.google.api.client.util.Key;

/**
 * Result of the geoposition search. Key is the location key the weather requests take.
 */
public class LocationData
{
   @Key public int    Version;
   @Key public String Key;
   @Key public String Type;
   @Key public String LocalizedName;
   @Key public String EnglishName;

   public String getKey()
   {
      return Key;
   }
}
