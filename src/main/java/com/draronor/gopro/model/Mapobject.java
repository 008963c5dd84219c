/*
 * Holds one map object's fields as strings and lists. Setters store raw values unchanged, and some
 * getters normalize them on the way out. Timestamps are converted with ISO8601.UTCtoLocal, a
 * deleted flag of True or False becomes 1 or 0, and id-like fields that read as None or null
 * become "0". Any name/value pair that has no field of its own can be kept in
 * additionalProperties.
 */
package com.draronor.gopro.model;

import com.draronor.utils.ISO8601;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mapobject {

	/**
	 * Both lists start empty rather than null. Their getters hand back the stored list itself, so
	 * a caller's edits change this object.
	 */
	private List<String> geoposition = new ArrayList<String>();
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	private String comment;
	private String updated;
	private String shareLayerId;
	private String youtubeVideo;
	private String created;
	private String deleted;
	private String layerId;
	private String profileId;
	private String thumbnail;
	private List<Object> photos = new ArrayList<Object>();
	private String androidId;
	private String geometry;
	private String mapFeatureTypeId;
	private String id;
	private String localId;
	private String photo;
	private String title;
	private String huntareaId;
	private String type;
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUpdated() {
		// The conversion runs on every read; a null value is returned as null without calling the
		// converter.
		return (updated!=null)?ISO8601.UTCtoLocal(updated):updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getShareLayerId() {
		return shareLayerId;
	}

	public void setShareLayerId(String shareLayerId) {
		this.shareLayerId = shareLayerId;
	}

	 
	public String getYoutubeVideo() {
		return youtubeVideo;
	}

	public void setYoutubeVideo(String youtubeVideo) {
		this.youtubeVideo = youtubeVideo;
	}

	public String getCreated() {
		return (created!=null)?ISO8601.UTCtoLocal(created):created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getDeleted() {
		// Example: "TRUE" gives "1" and "false" gives "0". Any other value, null included, comes
		// back as stored. Calling equalsIgnoreCase on the literal means a null field never throws
		// here.
		return "True".equalsIgnoreCase(deleted)?"1":("False".equalsIgnoreCase(deleted)?"0":deleted);
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getLayerId() {
		return layerId;
	}

	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public List<Object> getPhotos() {
		return photos;
	} 

	public void setPhotos(List<Object> photos) {
		this.photos = photos;
	}

	public String getAndroidId() {
		// Example: "none" or null gives "0", and "42" gives "42". The literal is checked first, so
		// a null field reaches the null test without throwing.
		return ("None".equalsIgnoreCase(androidId)||androidId==null)?"0":androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getGeometry() {
		return geometry;
	}

	public void setGeometry(String geometry) {
		this.geometry = geometry;
	}

	public String getMapFeatureTypeId() {
		return mapFeatureTypeId;
	}

	public void setMapFeatureTypeId(String mapFeatureTypeId) {
		this.mapFeatureTypeId = mapFeatureTypeId;
	}

	public String getLocalId() {
		return ("None".equalsIgnoreCase(localId)||localId==null)?"0":localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getId() {
		// Same rule as getAndroidId: after setId(null) this returns "0", so a round trip through
		// the setter and getter does not keep null or "None".
		return ("None".equalsIgnoreCase(id)||id==null)?"0":id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHuntareaId() {
		return ("None".equalsIgnoreCase(huntareaId)||huntareaId==null)?"0":huntareaId;
	}

	public void setHuntareaId(String huntareaId) {
		this.huntareaId = huntareaId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getGeoposition() {
		return geoposition;
	}

	public void setGeoposition(List<String> geoposition) {
		this.geoposition = geoposition;
	}
	
	public Map<String, Object> getAdditionalProperties() {
	return this.additionalProperties;
	}
	
	public void setAdditionalProperty(String name, Object value) {
	// A repeated name replaces the earlier value, because the backing map is a HashMap.
	this.additionalProperties.put(name, value);
	}
}
