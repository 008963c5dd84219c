/*
 * Value, unit and unit type are bound by @Key. getDisplayText formats them, and ImperialToString
 * returns the same text.
 */
package com.draronor.weather.accuweather.model;

import com.google.api.client.util.Key;

import java.text.DecimalFormat;

/**
 * One measured value with its unit, e.g. {"Value": 54.0, "Unit": "F", "UnitType": 18}.
 */
public class Sample
{
   @Key public double Value;
   @Key public String Unit;
   @Key public int    UnitType;

   public double getValue()
   {
      return Value;
   }

   public String getUnit()
   {
      return Unit;
   }

   /**
    * The value with at most two decimals and its unit; temperatures get a degree sign, e.g.
    * "54°F" or "0.02 in".
    */
   public String getDisplayText()
   {
      // The pattern "0.##" drops trailing zeros and rounds half-even: 54.0 shows as "54" and 0.125
      // as "0.12".
      String value = new DecimalFormat("0.##").format(Value);
      // Only "F" and "C" get the degree sign; every other unit follows a space.
      if ("F".equals(Unit) || "C".equals(Unit))
      {
         return value + "°" + Unit;
      }
      return value + " " + Unit;
   }

   /**
    * Hourly forecasts are requested in imperial units, so a single sample is the imperial value.
    */
   public String ImperialToString()
   {
      return getDisplayText();
   }
}
