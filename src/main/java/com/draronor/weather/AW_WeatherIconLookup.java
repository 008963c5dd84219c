/*
 * Holds one table mapping AccuWeather icon numbers to drawable resource IDs, which the hourly
 * forecast adapter reads to pick each row's icon.
 */
package com.draronor.weather;

import com.draronor.core.R;

/**
 * The array has 44 slots, for icons 1 to 44, and a number outside that range makes the caller's
 * lookup throw ArrayIndexOutOfBoundsException. Icons 9, 10, 27 and 28 hold -1, which the caller
 * checks before setting an image.
 */
public final class AW_WeatherIconLookup 
{
	// Indexed by AccuWeather icon number minus one; -1 marks icons without an image
	public static int[] IMAGE_LOOKUP = 
		{
		R.drawable.aw_number_kogami_1,
		R.drawable.aw_number_kogami_2,
		R.drawable.aw_number_kogami_3,
		R.drawable.aw_number_kogami_4,
		R.drawable.aw_number_kogami_5,
		R.drawable.aw_number_kogami_6,
		R.drawable.aw_number_kogami_7,
		R.drawable.aw_number_kogami_8,
		-1,
		-1,
		R.drawable.aw_number_kogami_11,
		R.drawable.aw_number_kogami_12,
		R.drawable.aw_number_kogami_13,		
		R.drawable.aw_number_kogami_14,
		R.drawable.aw_number_kogami_15,
		R.drawable.aw_number_kogami_16,
		R.drawable.aw_number_kogami_17,
		R.drawable.aw_number_kogami_18,
		R.drawable.aw_number_kogami_19,
		R.drawable.aw_number_kogami_20,
		R.drawable.aw_number_kogami_21,
		R.drawable.aw_number_kogami_22,
		R.drawable.aw_number_kogami_23,
		R.drawable.aw_number_kogami_24,
		R.drawable.aw_number_kogami_25,
		R.drawable.aw_number_kogami_26,
		-1,
		-1,
		R.drawable.aw_number_kogami_29,
		R.drawable.aw_number_kogami_30,
		R.drawable.aw_number_kogami_31,		
		R.drawable.aw_number_kogami_32,
		R.drawable.aw_number_kogami_33,
		R.drawable.aw_number_kogami_34,
		R.drawable.aw_number_kogami_35,
		R.drawable.aw_number_kogami_36,
		R.drawable.aw_number_kogami_37,
		R.drawable.aw_number_kogami_38,
		R.drawable.aw_number_kogami_39,
		R.drawable.aw_number_kogami_40,
		R.drawable.aw_number_kogami_41,
		R.drawable.aw_number_kogami_42,
		R.drawable.aw_number_kogami_43,
		R.drawable.aw_number_kogami_44
		};
}
