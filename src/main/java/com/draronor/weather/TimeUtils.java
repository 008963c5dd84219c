/*
 * Converts ISO-8601 timestamps that have a colon in the offset into short display strings. Both
 * methods strip that colon, parse with a US-locale pattern, then reformat with the default locale
 * and time zone; when parsing fails the input string comes back unchanged.
 */
package com.draronor.weather;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils 
{
	/**
	 * Output is the abbreviated month, two-digit day and 12-hour time with AM or PM.
	 */
	public static String getFormattedLocalObservationDateTime(String updateTime) 
	{
		SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.US);
		// Turn a "+HH:MM" or "-HH:MM" offset into "+HHMM" or "-HHMM" so the Z pattern can parse it
		String date = updateTime.replaceAll("([+-][0-9]{2})\\:([0-9]{2})", "$1$2" );
		try 
		{
			Date d = ISO8601DATEFORMAT.parse(date);	
			DateFormat df = new SimpleDateFormat("MMM dd h:mm a");
			updateTime = df.format(d);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return updateTime;
	}
	
	/**
	 * Same parsing as above, but the output is weekday, day and month with no time.
	 */
	public static String getCalendarDisplayDateTime(String updateTime) 
	{
		SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.US);
		String date = updateTime.replaceAll("([+-][0-9]{2})\\:([0-9]{2})", "$1$2" );
		try 
		{
			Date d = ISO8601DATEFORMAT.parse(date);	
			DateFormat df = new SimpleDateFormat("E, d MMM");
			updateTime = df.format(d);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return updateTime;
	}
}
