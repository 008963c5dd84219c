/*
 * Wind for one half-day: a Direction and a speed held as a Sample.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;
import com.draronor.weather.accuweather.model.Sample;

public class Wind
{
   public @Key Direction Direction;
   public @Key Sample Speed;
}
