/*
 * Current-conditions record bound by @Key to keys of the same name. Measured values are
 * Measurement pairs, the wind and the gust share the nested Wind type, and the getters return the
 * fields unchanged.
 */
package com.draronor.weather.accuweather.model;

import com.draronor.weather.accuweather.model.DailyWeather.Direction;
import com.google.api.client.util.Key;

/**
 * Current conditions of one location (the endpoint answers with a one-element array of these).
 * Measured values come in both unit systems.
 */
public class WeatherDataCurrent
{
   @Key public String      LocalObservationDateTime;
   @Key public long        EpochTime;
   @Key public String      WeatherText;
   @Key public int         WeatherIcon;
   /**
    * Primitive fields such as IsDayTime, RelativeHumidity and CloudCover read false or 0 when
    * their key is absent, which can't be told apart from a real zero.
    */
   @Key public boolean     IsDayTime;
   @Key public Measurement Temperature;
   @Key public Measurement RealFeelTemperature;
   @Key public int         RelativeHumidity;
   /**
    * Wind and WindGust share one type; for a gust Direction stays null, so callers check it before
    * use.
    */
   @Key public Wind        Wind;
   @Key public Wind        WindGust;
   @Key public Measurement Visibility;
   @Key public int         CloudCover;
   @Key public Measurement Pressure;
   @Key public Measurement Precip1hr;

   /**
    * Wind and gusts; a gust carries a speed only.
    */
   public static class Wind
   {
      /**
       * The nested Wind reuses the daily forecast's Direction type.
       */
      @Key public Direction   Direction;
      @Key public Measurement Speed;

      public Direction getDirection()
      {
         return Direction;
      }

      public Measurement getSpeed()
      {
         return Speed;
      }
   }

   public String getWeatherText()
   {
      return WeatherText;
   }

   public int getWeatherIcon()
   {
      return WeatherIcon;
   }

   public Measurement getTemperature()
   {
      return Temperature;
   }

   public Measurement getRealFeelTemperature()
   {
      return RealFeelTemperature;
   }

   public int getRelativeHumidity()
   {
      return RelativeHumidity;
   }

   public Wind getWind()
   {
      return Wind;
   }

   public Wind getWindGust()
   {
      return WindGust;
   }

   public Measurement getVisibility()
   {
      return Visibility;
   }

   public int getCloudCover()
   {
      return CloudCover;
   }

   public Measurement getPressure()
   {
      return Pressure;
   }

   public Measurement getPrecip1hr()
   {
      return Precip1hr;
   }
}
