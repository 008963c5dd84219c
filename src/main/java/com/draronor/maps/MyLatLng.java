/*
 * Has no setters, and compares by value, so points match by coordinates in lists and hash sets.
 */
package com.draronor.maps;

import java.io.Serializable;

/**
 * A latitude/longitude pair that can be serialized, unlike the Maps LatLng, so lists of points can
 * be kept in preferences through ObjectSerializer. Two points are equal when both coordinates are.
 */
public class MyLatLng implements Serializable {

	/**
	 * Kept fixed so that strings stored through ObjectSerializer stay readable as long as the
	 * fields keep compatible types.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public MyLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof MyLatLng)) return false;
		MyLatLng other = (MyLatLng) o;
		// Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0. This matches the
		// bit patterns hashCode uses, so equal points always hash alike.
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}
}
