/*
 * Holds one hour of an hourly forecast as filled by the google-http-client JSON parser, which
 * matches each @Key field to the JSON property of exactly the same name, so the capitalised field
 * names are the wire names. Wind is shared by the wind and the gust objects. The getters hand back
 * the parsed objects as they are. getFormattedDateTime turns the offset-bearing timestamp text
 * into display text.
 */
package com.draronor.weather.accuweather.model;

import com.draronor.weather.accuweather.model.DailyWeather.Direction;
import com.google.api.client.util.Key;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One hour of the 72-hour forecast. Values come in the requested (imperial) units only.
 */
public class WeatherDataForecast24
{
   @Key public String  DateTime;
   @Key public long    EpochDateTime;
   @Key public int     WeatherIcon;
   @Key public String  IconPhrase;
   @Key public boolean IsDaylight;
   @Key public Sample  Temperature;
   @Key public Sample  RealFeelTemperature;
   @Key public Wind    Wind;
   @Key public Wind    WindGust;
   @Key public int     RelativeHumidity;
   @Key public Sample  Visibility;
   @Key public int     PrecipitationProbability;
   @Key public int     CloudCover;

   /**
    * Wind and gusts of the hour; a gust carries a speed only.
    */
   public static class Wind
   {
      @Key public Direction Direction;
      @Key public Sample    Speed;

      public Direction getDirection()
      {
         return Direction;
      }

      public Sample getSpeed()
      {
         return Speed;
      }
   }

   public String getDateTime()
   {
      return DateTime;
   }

   /**
    * DateTime as "MMM dd h:mm a" in the default locale and time zone; the text as received when it
    * can't be read or is missing.
    */
   public String getFormattedDateTime()
   {
      String time = DateTime;
      try
      {
         // Locale.US keeps the pattern read the same on any device locale; XXX takes an offset
         // such as -05:00 or a bare Z, so the parsed Date is an absolute instant.
         Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(DateTime);
         // This formatter uses the device's default locale and zone, so the hour shown is
         // converted: an hour stamped 14:00 at -05:00 shows as 1:00 PM on a device set to -06:00.
         DateFormat df = new SimpleDateFormat("MMM dd h:mm a");
         time = df.format(d);
      }
      catch (ParseException | NullPointerException e)
      {
         // time was set to the raw DateTime before the try, so on failure that text (or null when
         // missing) is returned.
         e.printStackTrace();
      }
      return time;
   }

   public int getWeatherIcon()
   {
      return WeatherIcon;
   }

   public String getIconPhrase()
   {
      return IconPhrase;
   }

   public Sample getTemperature()
   {
      return Temperature;
   }

   public Wind getWind()
   {
      return Wind;
   }

   public int getRelativeHumidity()
   {
      return RelativeHumidity;
   }

   public Sample getVisibility()
   {
      return Visibility;
   }

   public int getPrecipitationProbability()
   {
      return PrecipitationProbability;
   }

   public int getCloudCover()
   {
      return CloudCover;
   }
}
