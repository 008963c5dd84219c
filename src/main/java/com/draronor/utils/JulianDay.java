/*
 * January and February count as months 13 and 14 of the year before.
 */
package com.draronor.utils;

/**
 * The Julian Day of a calendar date (Gregorian calendar, Universal Time). The day may carry a
 * fraction of a day: 1.5 is noon of the first.
 */
public class JulianDay {

	private final double jd;

	public JulianDay(int year, int month, float day) {
		int y = year;
		int m = month;
		if (m <= 2) {
			y -= 1;
			m += 12;
		}
		int a = y / 100;
		int b = 2 - a + a / 4;
		// For example, 2000, 1, 1.5 gives y = 1999, m = 13 and b = -13, so 2452653 + 428 + 1.5 -
		// 13 - 1524.5 = 2451545.0, where the centuries since J2000 are 0.
		jd = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + day + b - 1524.5;
	}

	public double getJulianDay() {
		return jd;
	}

	/**
	 * Julian centuries since the epoch J2000.0.
	 */
	public double getCenturiesSinceJ2000() {
		return (jd - 2451545.0) / 36525.0;
	}
}
