/*
 * Conditions for the day or night half of one forecast day, mapped from JSON by @Key.
 * Precipitation amounts and wind use the shared Sample and Wind types, while cloud cover and
 * probability values are plain ints.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;
import com.draronor.weather.accuweather.model.Sample;

public class WeatherSummary
{
   @Key public int         Icon;
   
   @Key public String      IconPhrase;
   @Key public String      LongPhrase;
   @Key public String      ShortPhrase;

   @Key public Sample      Rain;
   @Key public Sample      Snow;
   @Key public Sample      Ice;

   @Key public int         CloudCover;
   @Key public int         IceProbability;
   @Key public int         RainProbability;
   @Key public int         SnowProbability;
   @Key public int         ThunderstormProbability;
   @Key public int         PrecipitationProbability;
   
   @Key public Wind Wind;
   @Key public Wind WindGust;
   
   @Key public double HoursOfPrecipitation;
   
   @Key public double HoursOfRain;
   
}
