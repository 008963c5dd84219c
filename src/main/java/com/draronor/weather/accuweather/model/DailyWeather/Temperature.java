/*
 * Minimum and maximum readings of one temperature measure, each held as a Sample.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;
import com.draronor.weather.accuweather.model.Sample;

public class Temperature
{
   @Key public Sample Minimum;
   @Key public Sample Maximum;
}
