/*
 * toCalendar tries each pattern in turn and gives the first match in the default time zone.
 * getAM_PM and toFormatted build on it, while UTCtoLocal and currentToUtc pass straight to the
 * data layer's class of the same name.
 */
package com.draronor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ISO-8601 helpers of the weather and map screens. Weather times come with an offset, such as
 * "2014-05-01T07:00:00-05:00", and are shown in the device's time zone. The conversions between
 * server timestamps and the millis the databases store are those of the data layer's ISO8601.
 */
public final class ISO8601 {

	/**
	 * The order matters, because parse reads from the start of the text. The forms with an offset
	 * come first, and the bare form, read in the device's zone, takes the rest.
	 */
	private static final String[] PATTERNS = {
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd'T'HH:mm:ss"
	};

	private ISO8601() {
	}

	/**
	 * The instant of an ISO-8601 time as a Calendar in the default time zone. Text in none of the
	 * known forms throws ParseException.
	 */
	public static Calendar toCalendar(String iso8601) throws ParseException {
		if (iso8601 == null) throw new ParseException("No time", 0);
		Date date = null;
		for (String pattern : PATTERNS) {
			try {
				// A new formatter is made for each try because SimpleDateFormat is not
				// thread-safe. Locale.US keeps parsing independent of the device language.
				date = new SimpleDateFormat(pattern, Locale.US).parse(iso8601.trim());
				break;
			} catch (ParseException e) {
				// try the next form
			}
		}
		if (date == null) throw new ParseException("Unparseable time: " + iso8601, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * "AM" or "PM" for the local time of an ISO-8601 time.
	 */
	public static String getAM_PM(String iso8601) throws ParseException {
		return toCalendar(iso8601).get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
	}

	/**
	 * The local time of an ISO-8601 time as "MMM dd, h:mm a", e.g. "May 01, 7:00 AM".
	 */
	public static String toFormatted(String iso8601) throws ParseException {
		// "2014-05-01T07:00:00-05:00" on a device at UTC+2 gives "May 01, 2:00 PM"; the month name
		// follows the device language.
		return new SimpleDateFormat("MMM dd, h:mm a").format(toCalendar(iso8601).getTime());
	}

	/**
	 * The local millis of a server UTC timestamp, as text; "0" when it can't be read.
	 */
	public static String UTCtoLocal(String utc) {
		return com.draronor.core.data.util.ISO8601.UTCtoLocal(utc);
	}

	/**
	 * The current time in epoch millis.
	 */
	public static long currentToUtc() {
		return com.draronor.core.data.util.ISO8601.currentToUtc();
	}
}
