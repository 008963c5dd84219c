/*
 * Root of the daily forecast reply: an array of per-day entries and one headline summary.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;

public class DailyWeather
{
   @Key public DailyForecastData[] DailyForecasts;
   
   @Key public Headline Headline;
}
