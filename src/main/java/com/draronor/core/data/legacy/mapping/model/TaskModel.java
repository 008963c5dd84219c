/*
 * Holds one editable task record (name, comment, position, timestamps, status, ids, schedule day
 * and time, photo references) and turns it into a JSON object for upload with toJSON. The name and
 * comment getters return "" when the field is null, and getProfileID returns "0", so the JSON
 * never carries null for those keys. Equality compares only the local id. toJSON reads the status,
 * hsID, day, time and timestamps through the getters and adds fixed values for several keys.
 */
package com.draronor.core.data.legacy.mapping.model;

import com.draronor.core.data.util.ISO8601;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskModel {

    private long id;
    private long locationKey;
    private String name;
    private String comment;
    private double lat;     // latitude
    private double lng;     // longitude
    private long timeCreated;
    private long timeUpdated;
    /**
     * Written to JSON twice, under both "id" and "huntarea_id", and only when greater than zero.
     */
    private long hsID;
    private String androidId;
    private String status;
    private String userID;
    private String profileID;
    private String type;
    private String day;
    private String time;
    private boolean inXml;
    private String photoUrl;
    private String localPhoto;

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

    public String getName() {
        // A null name becomes "", so toJSON always writes a string for "title".
        return (name != null) ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return (comment != null) ? comment : "";
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl;}

    public String getLocalPhoto() {
        return localPhoto;
    }

    public void setLocalPhoto(String localPhoto) {
        this.localPhoto = localPhoto;
    }

    public String getProfileID() {
        // A null profile id becomes "0", which is also what toJSON sends as "profile_id".
        return (profileID != null) ? profileID : "0";
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!(o instanceof TaskModel))
            return false;

        TaskModel taskModel = (TaskModel) o;

        // Two instances with the same id are equal even if every other field differs.
        return taskModel.getId() == getId();
    }

    public boolean isInXml() {
        return inXml;
    }

    public void setInXml(boolean inXml) {
        this.inXml = inXml;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public JSONObject toJSON(String user_id, String installationID) throws JSONException {
        JSONObject item = new JSONObject();

        item.put("user_id", user_id);
        item.put("profile_id",getProfileID());

        // Zero or negative means no server id yet, so an empty string is sent instead of "0".
        if (getHsID() > 0) {
            item.put("id", String.valueOf(getHsID()));
        } else {
            item.put("id", "");
        }

        JSONArray geoposition = new JSONArray();
        // Each coordinate is sent as text through string concatenation, for example 59.5 becomes
        // "59.5".
        geoposition.put("" + getLat());
        geoposition.put("" + getLng());
        item.put("geoposition", geoposition);

        item.put("title", getName());
        item.put("type", getType());
        item.put("huntarea_id", getHsID() > 0 ? "" + getHsID() : "");
        item.put("android_id", getAndroidId());

        item.put("harvest_type_id", "1");
        item.put("harvest_subtype_id", "22");

        item.put("comment", getComment());
        item.put("layer_id", "public");

        // Status must be non-null here, or the equalsIgnoreCase calls below throw
        // NullPointerException.
        String status = getStatus();

        item.put("deleted", status.equalsIgnoreCase("2")?"1":status);
        // This second put replaces the value from the line above under the same key, so only
        // status "2" yields "1" and every other status yields "0".
        item.put("deleted", (status.equalsIgnoreCase("2")?"1":"0"));
        item.put("geometry", "point");
        item.put("created", ISO8601.LocalToUtc(getTimeCreated()));

        // Observed date is built from day and time; falls back to the update time if it can't be parsed.
        String dateAndHour = String.format(Locale.US, "%s %s", getDay(), getTime());
        // The pattern wants a month/day/year day and a 12-hour time with an AM/PM marker, for
        // example 07:30 PM; a null day or time puts "null" into the text, so parsing fails and the
        // catch branch runs.
        try {
            DateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            Date date = format.parse(dateAndHour);
            long observedDate = date.getTime();
            item.put("observed_date", ISO8601.LocalToUtc(observedDate));
        }
        catch (Exception e) {
            // Any exception from parsing falls back to the stored update time, so "observed_date"
            // is always present.
            item.put("observed_date", ISO8601.LocalToUtc(getTimeUpdated()));
        }

        // Deleted items get the current time as their update time
        if (status.equalsIgnoreCase("2")) {
            item.put("updated",    ISO8601.CurrentToUtc());
        }
        else {
            item.put("updated",    ISO8601.LocalToUtc(getTimeUpdated()));
        }
        return item;
    }

}
