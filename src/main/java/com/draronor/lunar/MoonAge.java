/*
 * The constructor works out the age once from the date's Julian Day at 0 h UT, and phaseIndex maps
 * that age to PHASES.
 */
package com.draronor.lunar;

import com.draronor.core.R;
import com.draronor.utils.JulianDay;

/**
 * The Moon's age on a date: days since the last new moon, counted from the new moon of
 * 2000-01-06 18:14 UT in mean synodic months, and the phase that age falls in.
 */
public class MoonAge {

	private static final double SYNODIC_MONTH = 29.530588853;
	private static final double NEW_MOON_2000 = 2451550.26;

	private static final String[] PHASES = {
		"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
		"Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"
	};

	private final double age;

	public MoonAge(int day, int month, int year) {
		double jd = new JulianDay(year, month, day).getJulianDay();
		double a = (jd - NEW_MOON_2000) % SYNODIC_MONTH;
		// Java's % keeps the sign of its left side, so dates before the reference give a negative
		// remainder. One day before gives -1 + 29.53 = 28.53.
		age = a < 0 ? a + SYNODIC_MONTH : a;
	}

	/**
	 * 0 new moon, 1 waxing crescent, 2 first quarter, 3 waxing gibbous, 4 full moon, 5 waning
	 * gibbous, 6 last quarter, 7 waning crescent: eight equal parts of the month centred on the
	 * new, quarter and full moons.
	 */
	private int phaseIndex() {
		// Adding 0.5 centres each eighth. Ages under 1.85 days or from 27.68 days on give 0 or 8,
		// both New Moon after % 8, and 14.77 days gives 4.5, which is Full Moon.
		return (int) Math.floor(age / SYNODIC_MONTH * 8 + 0.5) % 8;
	}

	public String getPhaseText() {
		return PHASES[phaseIndex()];
	}

	/**
	 * The moon image; the resources hold one moon drawable for every phase.
	 */
	public int getImageResource() {
		return R.drawable.ic_menu_solunar;
	}
}
