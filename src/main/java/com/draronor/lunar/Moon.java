/*
 * Keeps only the centuries since J2000 from the given JulianDay. illuminatedPercentage derives
 * three mean angles from it, then the phase angle, then the percentage.
 */
package com.draronor.lunar;

import com.draronor.utils.JulianDay;

/**
 * The Moon at one instant, worked out with the short series of Meeus, "Astronomical Algorithms",
 * chapter 48 (about one percent of illumination).
 */
public class Moon {

	private final double t;

	public Moon(JulianDay julianDay) {
		t = julianDay.getCenturiesSinceJ2000();
	}

	/**
	 * The lit share of the disc, 0 at new moon to 100 at full moon.
	 */
	public int illuminatedPercentage() {
		// Mean elongation of the Moon, mean anomalies of the Sun and of the Moon, in degrees
		double d = 297.8501921 + 445267.1114034 * t;
		double m = 357.5291092 + 35999.0502909 * t;
		double mm = 134.9633964 + 477198.8675055 * t;
		// Phase angle
		double i = 180 - d
				- 6.289 * sin(mm)
				+ 2.100 * sin(m)
				- 1.274 * sin(2 * d - mm)
				- 0.658 * sin(2 * d)
				- 0.214 * sin(2 * mm)
				- 0.110 * sin(d);
		// A phase angle near 180 degrees, as when d is a multiple of 360, gives 0 %, and one near
		// 0, as at d = 180, gives 100 %. The angles need no reduction to 0..360.
		double k = (1 + Math.cos(Math.toRadians(i))) / 2;
		return (int) Math.round(k * 100);
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}
}
