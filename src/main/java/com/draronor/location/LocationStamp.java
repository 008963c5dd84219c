/*
 * Pairs a latitude and longitude with the time the object was built.
 */
package com.draronor.location;

import java.util.Date;

public class LocationStamp {
	private double lat;
	private double lon;
	private Date timestamp;

	public LocationStamp(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
		timestamp = new Date();
	}

	public double geLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public Date getDate() {
		return timestamp;
	}

	/**
	 * Formats as "(lat, lon) : " followed by the creation time in GMT.
	 */
	public String toString() {
		return "(" + lat + ", " + lon + ") : " + timestamp.toGMTString();
	}
}
