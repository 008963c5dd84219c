/*
 * Read-only holder for one ad of an ads reply. It has no setters or constructor, so its fields
 * keep whatever the reply reader puts into them, and they stay null or 0 when a key is absent.
 */
package com.draronor.gopro.model;

/**
 * The ad of an ads reply: link, image name, size, version, position (location), date and id.
 */
public class Ad {

	private String url;
	private String image;
	private int width;
	private int height;
	private float version;
	private int location;
	private String date;
	private int id;

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getVersion() {
		return version;
	}

	public int getLocation() {
		return location;
	}

	public String getDate() {
		return date;
	}

	public int getId() {
		return id;
	}
}
