/*
 * Holds one synced hunt area with its map objects. Every getter returns the stored value, except
 * getUpdated, which converts on each call.
 */
package com.draronor.gopro.model;

import com.draronor.utils.ISO8601;

import java.util.ArrayList;
import java.util.List;

/**
 * A hunt area of a sync reply. Fields are read with the snake-case naming policy, so androidId
 * is "android_id" and userLevel is "user_level". updated comes as UTC and is read as local millis,
 * like the map objects' times.
 */
public class Huntarea {

	private String id;
	private String androidId;
	private String name;
	private float lat;
	private float lon;
	/**
	 * deleted and userLevel stay as the received text; nothing here reads them as flags or
	 * numbers.
	 */
	private String deleted;
	private String updated;
	private String userLevel;
	private List<Mapobject> mapobjects = new ArrayList<Mapobject>();

	public String getId() {
		return id;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getName() {
		return name;
	}

	public float getLat() {
		return lat;
	}

	public float getLon() {
		return lon;
	}

	public String getDeleted() {
		return deleted;
	}

	public String getUpdated() {
		// The field keeps the server text. A null stays null instead of becoming the "0" that
		// UTCtoLocal gives for unreadable text.
		return (updated != null) ? ISO8601.UTCtoLocal(updated) : updated;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public List<Mapobject> getMapobjects() {
		return mapobjects;
	}
}
