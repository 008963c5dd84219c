/*
 * The fields bind by @Key to JSON keys of the same name. Missing keys leave Rise and Set null and
 * the epoch values 0.
 */
package com.draronor.weather.accuweather.model.DailyWeather;

import com.google.api.client.util.Key;

/**
 * Rise and set of a forecast day, as ISO-8601 local times and as epoch seconds. Either may be
 * missing on days without a rise or a set.
 */
public class Sun
{
   @Key public String Rise;
   @Key public long   EpochRise;
   @Key public String Set;
   @Key public long   EpochSet;
}
