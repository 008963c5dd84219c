/*
 * Holds one map marker: position, integer icon type, name, comment, status and times, and builds
 * its upload JSON in toJSON. The icon type is turned into a feature type string by
 * MarkerIconLookup. Markers whose feature type ends in "sighting" or "harvest" are not serialized
 * at all; toJSON returns null for them. equals matches markers by name, position and type.
 */
package com.draronor.core.data.legacy.mapping.model;

import com.draronor.core.data.util.ISO8601;
import com.draronor.maps.MarkerIconLookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkerModel {
    private long id;
    private double latitude;
    private double longitude;
    /**
     * An icon type code; toJSON turns it into the feature type string sent as "type".
     */
    private int type;
    private String name;
    private String comment;
    private long locationKey;
    private long timeCreated;
    private long timeUpdated;
    private int status;
    private long hsId;
    private String profileId;

    private String androidId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    /**
     * Type of the marker. Check the MarkerIconLookup class to see the types.
     *
     * @return an int describing the marker icon type
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getName() {
        return name == null ? "" : name;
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

    public long getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(long locationKey) {
        this.locationKey = locationKey;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getHsId() {
        return hsId;
    }

    public void setHsId(long id) {
        this.hsId = id;
    }

    public String getProfileID() {
        return profileId;
    }

    public String desc() {
        // Reads the name field directly, not through getName, so an unset name appears as "null".
        return "Name:" + name + "," + "locationKey:" + locationKey + ", deleted:" + status;
    }

    @Override
    public boolean equals(Object obj) {
        // Two markers are equal when their names match ignoring case, their coordinates each
        // differ by less than 0.000001 degrees, and their icon types are the same integer.
        if ((obj == null) || !(obj instanceof MarkerModel))
            return false;

        MarkerModel otherMaker = (MarkerModel) obj;
        // getName returns "" for null, so an unnamed marker equals only another unnamed one.
        if (this.getName().equalsIgnoreCase(otherMaker.getName())) {
            double rate = 0.000001;
            if (Math.abs(this.latitude - otherMaker.getLatitude()) < rate && Math.abs(this.longitude - otherMaker.getLongitude()) < rate) {
                if (this.type == otherMaker.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAndroidId(String id) {
        androidId = id;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Returns null instead of a body for sighting and harvest marker types, so callers must check
     * the result before sending it.
     */
    public JSONObject toJSON(String user_id, String installationID) throws JSONException {
        JSONObject jObj = new JSONObject();

        String featureType = MarkerIconLookup.getFeatureTypeFromIconType(getType());
        // The check runs before any field is put, so no partial object is built for the skipped
        // types.
        if (featureType.endsWith("sighting") || featureType.endsWith("harvest")) {
            return null;
        }
        jObj.put("user_id", user_id);
        jObj.put("profile_id", getProfileID());
        // A positive hsId is sent as both "id" and "huntarea_id"; otherwise both are "".
        jObj.put("id", getHsId() > 0 ? String.valueOf(getHsId()) : "");
        JSONArray geopos = new JSONArray();
        geopos.put("" + getLatitude());
        geopos.put("" + getLongitude());
        jObj.put("geoposition", geopos);

        jObj.put("title", getName() != null ? getName() : "");

        jObj.put("type", MarkerIconLookup.getFeatureTypeFromIconType(getType()));
        jObj.put("huntarea_id", getHsId() > 0 ? "" + getHsId() : "");
        jObj.put("android_id", getAndroidId());
        jObj.put("comment", getComment());
        jObj.put("layer_id", "public");

        // Statuses of 2 and above count as deleted; 0 and 1 are sent as "0".
        int deleted = getStatus() >= 2 ? 1 : 0;
        jObj.put("deleted", "" + deleted);
        jObj.put("geometry", "point");
        jObj.put("created", ISO8601.LocalToUtc(getTimeCreated()));
        // The observed date reuses the creation time.
        jObj.put("observed_date", ISO8601.LocalToUtc(getTimeCreated()));
        // A deleted marker is stamped with the current time from ISO8601.CurrentToUtc instead of
        // its stored update time.
        if (deleted == 1) {
            jObj.put("updated", ISO8601.CurrentToUtc());
        } else {
            jObj.put("updated", ISO8601.LocalToUtc(getTimeUpdated()));
        }
        return jObj;
    }
}
