/*
 * Mutable holder with a getter and a setter for each column and no checks, so values such as
 * status, hsId and the times are kept exactly as set.
 */
package com.draronor.maps.sqlite;

/**
 * One row of the markers table as MarkerDBAdapter reads it. hsId is the server id (0 until the
 * marker was synced); status follows the table: 0 and 1 shown, 2 deleted locally, 3 deleted on the
 * server. Times are epoch millis.
 */
public class MapMarker {

	private int id;
	/**
	 * The coordinates are doubles, as in MyLatLng, so they copy across with no rounding.
	 */
	private double latitude;
	private double longitude;
	private int type;
	private String name;
	private String comment;
	private int locationKey;
	private int hsId;
	/**
	 * The setter accepts any int; only 0 to 3 have a meaning in the table.
	 */
	private int status;
	/**
	 * Epoch millis need a long, because an int would overflow after about 24.8 days' worth of
	 * millis.
	 */
	private long timeCreated;
	private long timeUpdated;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getLocationKey() {
		return locationKey;
	}

	public void setLocationKey(int locationKey) {
		this.locationKey = locationKey;
	}

	public int getHsId() {
		return hsId;
	}

	public void setHsId(int hsId) {
		this.hsId = hsId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTimeCreated() {
		return timeCreated;
	}

	public void setTimeCreated(long timeCreated) {
		this.timeCreated = timeCreated;
	}

	public long getTimeUpdated() {
		return timeUpdated;
	}

	public void setTimeUpdated(long timeUpdated) {
		this.timeUpdated = timeUpdated;
	}
}
