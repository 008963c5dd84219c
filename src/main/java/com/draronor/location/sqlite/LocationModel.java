/*
 * Holds one location record in memory, with a getter and setter for each field apart from
 * hsid-style extras and no validation on any of them. Only getUpdated has logic of its own: it
 * falls back to the creation time when no positive update time is set.
 */
package com.draronor.location.sqlite;

public class LocationModel {
	private long id;
	private int sharedArea;
	private int autoDownload;
	private long timeCreated;
	private long updated;
	private long lastSynced;
	private long hsid;
	private int deleteflag;

	private int locationKey;
	/**
	 * A float keeps about seven significant digits, so a latitude such as 51.5074123 is held only
	 * to about 51.50741.
	 */
	private float latitude;
	private float longitude;
	private int home;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUpdated() {
		// Any value below 1, including the default 0, counts as unset. With updated 0 and
		// timeCreated 1500 the result is 1500; with updated 1600 it is 1600.
		if (updated < 1)
			return getTimeCreated();
		else
			return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	public int getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(int deleteflag) {
		this.deleteflag = deleteflag;
	}

	public long getHsid() {
		return hsid;
	}

	public void setHsid(long hsid) {
		this.hsid = hsid;
	}

	public int getLocationKey() {
		return locationKey;
	}

	public long getTimeCreated() {
		return timeCreated;
	}

	public void setTimeCreated(long timeCreated) {
		this.timeCreated = timeCreated;
	}

	public void setLocationKey(int locationKey) {
		this.locationKey = locationKey;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public int getHome() {
		return home;
	}

	public void setHome(int home) {
		this.home = home;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLastSynced() {
		return lastSynced;
	}

	public void setLastSynced(long lastSynced) {
		this.lastSynced = lastSynced;
	}

	public int getAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(int autoDownload) {
		this.autoDownload = autoDownload;
	}

	public int getSharedArea() {
		return sharedArea;
	}

	public void setSharedArea(int sharedArea) {
		this.sharedArea = sharedArea;
	}

	@Override
	public String toString() {
		// The text covers only id, locationKey, hsid and name; an unset name prints as null.
		return "Id:" + getId() + ",locationKey:" + getLocationKey() + ",hsid:"
				+ getHsid() + ",name:" + getName();
	}

}
