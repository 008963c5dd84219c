/*
 * One day of a daily forecast reply. The google-http-client JSON parser fills it, mapping each
 * @Key field to the JSON member with the same name.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;

public class DailyForecastData
{
   @Key
   public String Date;
   
   @Key public long EpochDate;
   
   @Key public Moon Moon;
   
   @Key public Sun Sun;
   
   @Key public Temperature Temperature;
   @Key public Temperature RealFeelTemperature;
   @Key public Temperature RealFeelTemperatureShade;
   
   @Key public WeatherSummary Day;
   @Key public WeatherSummary Night;
   

   @Key public String Link;
   @Key public String MobileLink;
   
   @Key public double HoursOfSun;
}
