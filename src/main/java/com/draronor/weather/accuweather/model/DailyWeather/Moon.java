/*
 * Moon data that inherits Sun's fields and adds the moon's age and phase.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;

public class Moon extends Sun
{
   @Key public int Age;
   @Key public String Phase;
}
