/*
 * Pairs the metric and imperial samples. ImperialToString gives "" when the imperial sample is
 * missing, and otherwise its display text, such as "54°F".
 */
package com.draronor.weather.accuweather.model;

import com.google.api.client.util.Key;

/**
 * A value of the current conditions, given in both unit systems:
 * {"Metric": Sample, "Imperial": Sample}.
 */
public class Measurement
{
   @Key public Sample Metric;
   @Key public Sample Imperial;

   public Sample getMetric()
   {
      return Metric;
   }

   public Sample getImperial()
   {
      return Imperial;
   }

   public String ImperialToString()
   {
      return Imperial == null ? "" : Imperial.getDisplayText();
   }
}
