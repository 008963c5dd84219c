/*
 * Headline of a daily forecast reply, with its effective date, severity and text mapped from JSON.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Headline
{
   @Key
   public String EffectiveDate;
   
   @Key
   public long EffectiveEpochDate;
   
   @Key
   public int Severity;
   
   @Key
   public String Text;
   
   /**
    * Reformats EffectiveDate as month, day and 12-hour time in the default locale and time zone.
    * If parsing fails it returns the raw string, and a null EffectiveDate throws
    * NullPointerException at replaceAll.
    */
   public String getFormattedEffectiveDate( )
   {
      String updateTime = EffectiveDate;
      SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZ", Locale.US );
      // Turns a "+HH:MM" or "-HH:MM" offset into "+HHMM" or "-HHMM" so the 'Z' pattern can parse it
      String date = updateTime.replaceAll("([+-][0-9]{2})\\:([0-9]{2})$", "$1$2");
      
      Date d;
      try
      {
         d = ISO8601DATEFORMAT.parse( date );
         DateFormat df = new SimpleDateFormat( "MMM dd h:mm a" );
         updateTime = df.format(d);
      }
      catch( ParseException e )
      {
         // On a parse failure updateTime still holds the unparsed EffectiveDate, so that string is
         // what gets returned.
         e.printStackTrace();
      }

      return updateTime;
   }
}
