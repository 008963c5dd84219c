/*
 * Wind direction read from the weather JSON; @Key binds each public field to the key of the same
 * name.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;

/**
 * Wind direction: degrees from north, and the compass point, e.g. "NW".
 */
public class Direction
{
   @Key public int    Degrees;
   @Key public String Localized;
   @Key public String English;

   public int getDegrees()
   {
      return Degrees;
   }

   public String getEnglish()
   {
      return English;
   }
}
