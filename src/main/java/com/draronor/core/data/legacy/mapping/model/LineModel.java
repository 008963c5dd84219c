/*
 * Holds one drawn line: its point list as JSON text, title, type, status and times, and builds its
 * upload JSON in toJSON. toJSON parses the stored point JSON into a flat coordinate array. It
 * sends either the server id or the android id depending on hsID, renames the type "other", and
 * reduces the status to a "0" or "1" deleted flag.
 */
package com.draronor.core.data.legacy.mapping.model;

import com.draronor.core.data.util.ISO8601;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineModel {
    private long id;
    private long locationKey;
    private String title;
    private String comment;
    private long timeCreated;
    private long timeUpdated;
    private long hsID;
    private int status;
    private String type;
    private double length;
    /**
     * Expected to hold a JSON array of objects, each with numeric "lat" and "lng" keys; toJSON
     * parses it on every call.
     */
    private String data_json;
    private String userID;
    private String profile_id;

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

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getData() {
        return data_json;
    }

    public void setData(String data_json) {
        this.data_json = data_json;
    }

    public void setProfileID(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getProfileID() {
        return profile_id;
    }

    /**
     * Builds the request body; getData must hold valid point JSON or parsing throws JSONException.
     */
    public JSONObject toJSON(String user_id, String installationID) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("user_id", user_id);
        jObj.put("profile_id", getProfileID());
        // Exactly one of "id" and "android_id" is filled in. A positive hsID sends the server id
        // with a blank android id; otherwise the android id is sent with a blank id.
        if (getHsID() > 0) {
            jObj.put("id", String.valueOf(getHsID()));
            jObj.put("android_id", "");
        } else {
            jObj.put("id", "");
            jObj.put("android_id", getAndroidId());
        }

        JSONArray geopos = new JSONArray();
        JSONArray data = new JSONArray(getData());
        // The points are flattened in order as lat, lng pairs, e.g. two points give [lat0, lng0,
        // lat1, lng1]; an entry missing either key throws JSONException.
        for (int i = 0; i < data.length(); i++) {
            JSONObject oldCoordinate=data.getJSONObject(i);
            geopos.put(oldCoordinate.getDouble("lat"));
            geopos.put(oldCoordinate.getDouble("lng"));
        }
        // An empty string is appended after the last pair, so two points give five entries.
        geopos.put("");
        jObj.put("geoposition", geopos);
        jObj.put("title", getTitle() != null ? getTitle() : "");

        String lineType = getType();
        // The match ignores case, so "Other" is also sent as "genericline".
        if ("other".equalsIgnoreCase(lineType)) {
            lineType = "genericline";
        }
        jObj.put("type", lineType);
        jObj.put("huntarea_id", getHsID() > 0 ? "" + getHsID() : "");
        jObj.put("comment", getComment());
        jObj.put("layer_id", "public");

        // Only a status of exactly 1 is sent as deleted "1"; every other status, including 2, is
        // sent as "0".
        jObj.put("deleted", getStatus()==1? "" + 1:"" + 0);
        jObj.put("geometry", "line");
        jObj.put("created", ISO8601.LocalToUtc(getTimeCreated()));
        jObj.put("updated", ISO8601.LocalToUtc(getTimeUpdated()));
        return jObj;
    }
}
