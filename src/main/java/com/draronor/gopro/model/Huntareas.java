/*
 * Carries the hunt-area fields of Huntarea without the map objects, named after the JSON keys so
 * that no naming policy is needed.
 */
package com.draronor.gopro.model;

import com.draronor.utils.ISO8601;

/**
 * A hunt area of the hunt-area list (HuntareaJson). The field names are the JSON keys.
 * updated comes as UTC and is read as local millis.
 */
public class Huntareas {

	private String id;
	private String android_id;
	private String name;
	private float lat;
	private float lon;
	private String deleted;
	private String updated;
	private String user_level;

	public String getId() {
		return id;
	}

	public String getAndroid_id() {
		return android_id;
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
		// Converted on each call. A null updated is passed through as null, and unreadable text
		// becomes "0".
		return (updated != null) ? ISO8601.UTCtoLocal(updated) : updated;
	}

	public String getUser_level() {
		return user_level;
	}
}
