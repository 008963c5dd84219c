/*
 * Plain holder for one legacy boundary row: each getter returns what its setter last stored, with
 * no checks or conversion, and a field keeps its Java default (0, 0.0 or null) until set.
 */
package com.draronor.core.data.legacy.mapping.model;

/**
 * One row of the legacy boundaries table, as BoundaryDBORM.getAmbiguous reads it. The shape itself
 * is the WKT text.
 */
public class BoundaryModel {

    /**
     * The row id and the keys beside it are numbers, while userID and profileID are kept as text.
     */
    private long id;
    private long locationKey;
    private String title;
    private String comment;
    /**
     * The two times are plain longs; this class neither fills them on creation nor checks their
     * order.
     */
    private long timeCreated;
    private long timeUpdated;
    private long hsID;
    private int status;
    private double area;
    private String type;
    private String userID;
    private String profileID;
    /**
     * Nothing here parses or checks the text, so a malformed shape only shows up in whatever reads
     * it.
     */
    private String wkt;
    /**
     * Unlike SightingModel, nothing here gives a new object an android id, so it stays null until
     * set.
     */
    private String androidId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(long locationKey) {
        this.locationKey = locationKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public long getHsID() {
        return hsID;
    }

    public void setHsID(long hsID) {
        this.hsID = hsID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public String getWkt() {
        return wkt;
    }

    public void setWkt(String wkt) {
        this.wkt = wkt;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
