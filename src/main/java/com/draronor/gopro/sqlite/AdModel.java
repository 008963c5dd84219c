/*
 * Mutable carrier for one stored ad. AdDBAdapter fills it through the setters, and only getUrl and
 * getImageUrl read values back out.
 */
package com.draronor.gopro.sqlite;

/**
 * One stored ad as AdDBAdapter reads it: its link, its image (name, server URL and local path),
 * size, version, position on the splash screen (location) and date.
 */
public class AdModel {

	/**
	 * id and imageId have setters only; nothing in this class reads them.
	 */
	private int id;
	private String url;
	private String image;
	private String imageUrl;
	private String imagePath;
	private int imageId;
	private int width;
	private int height;
	/**
	 * Same float type as Ad's version, so a received version copies in without conversion.
	 */
	private float version;
	private int location;
	private String date;

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
