/*
 * Holds one harvest record: its position, text fields, weather and sky readings and weapon ids,
 * and builds the upload JSON for it in toJSON. The getters normalise stored values. Many text
 * getters return an empty string for null, the profile getter returns "0", and the six
 * weather-reading getters return null when the stored value is Double.MIN_VALUE. toJSON reads
 * every value through these getters, so those defaults are what end up in the payload. Along the
 * way it turns numbers into strings, wind direction into a compass point, the weather icon code
 * into an asset path, and day plus time into an observed date.
 */
package com.draronor.core.data.legacy.mapping.model;

import com.draronor.core.data.model.mapping.SightingModel;
import com.draronor.core.data.util.ISO8601;
import com.draronor.core.data.util.WindUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HarvestModel {

    /**
     * Starts at 0 and is not read by toJSON; the id sent to the server comes from hsID.
     */
    private long id = 0;
    private double lat;
    private double lng;
    private long locationKey;
    private String title;
    private String comment;
    private long timeCreated;
    private long timeUpdated;
    /**
     * When greater than 0, toJSON sends it as both "id" and "huntarea_id"; a value of 0 or below
     * sends empty strings for both.
     */
    private long hsID;
    private int status;
    private String type;
    /**
     * Day and time are joined as "day time" and parsed with the pattern MM/dd/yyyy hh:mm a, so
     * they must follow that shape or toJSON sends the joined text unparsed.
     */
    private String day;
    private String time;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private String icon;
    private String placeholder;
    private String userID;
    private String weaponTypeID;
    private String weaponSubTypeID;
    private String photoUrl;
    /**
     * toJSON writes a weapon field only when this is 0.
     */
    private int isharvest;
    /**
     * -1 and any code without a case in remoteWeatherIcon produce an empty icon path.
     */
    private int weatherIcon;
    private String weatherText;
    /**
     * The readings are boxed so that null can mean "no reading"; the getters also treat
     * Double.MIN_VALUE as no reading.
     */
    private Double temperature;
    private Double pressure;
    private Double windSpeed;
    private Double windGust;
    private Double windDirection;
    private Double visibility;
    private String moonPhase;
    /**
     * A primitive with a default of 0.0, so toJSON always sends a number here, never an empty
     * string.
     */
    private double illumination;
    private String windDirectionCompass;
    private String localPhoto;
    /**
     * When isharvest is 0, a value of 1 makes toJSON use the key "weapon_id" and any other value
     * uses "weapon_type_id".
     */
    private int isLocker;
    private String profileID;
    private String sunRise;
    private String sunSet;
    private String moonRise;
    private String moonSet;

    private String androidId;
    private boolean inXml;

    /**
     * Both stamps are read from the same Calendar instance, so a new record has equal created and
     * updated times until setTimeUpdated is called.
     */
    public HarvestModel() {
        Calendar now = Calendar.getInstance();
        timeCreated = now.getTimeInMillis();
        timeUpdated = now.getTimeInMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(long key) {
        this.locationKey = key;
    }

    public String getTitle() {
        // Returning "" for null lets equals call equalsIgnoreCase on the title without a null
        // check.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment == null ? "" : comment;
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

    public String getData1() {
        // data1 to data5 read back "" when unset.
        return data1 == null ? "" : data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2 == null ? "" : data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3 == null ? "" : data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4 == null ? "" : data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5 == null ? "" : data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getWeaponTypeID() {
        return weaponTypeID;
    }

    public void setWeaponTypeID(String weaponTypeID) {
        this.weaponTypeID = weaponTypeID;
    }

    public String getWeaponSubTypeID() {
        return weaponSubTypeID;
    }

    public void setWeaponSubTypeID(String weaponSubTypeID) {
        this.weaponSubTypeID = weaponSubTypeID;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String url) {
        this.photoUrl = url;
    }

    public int getIsharvest() {
        return isharvest;
    }

    public void setIsharvest(int isharvest) {
        this.isharvest = isharvest;
    }

    /**
     * @return the weatherIcon
     */
    public int getWeatherIcon() {
        return weatherIcon;
    }

    /**
     * @param weatherIcon the weatherIcon to set
     */
    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    /**
     * @return the weatherText
     */
    public String getWeatherText() {
        return weatherText;
    }

    /**
     * @param weatherText the weatherText to set
     */
    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    /**
     * @return the temperature
     */
    public Double getTemperature() {
        // The null check runs first because comparing the boxed value with a double unboxes it,
        // which would throw on null. For example, a stored 4.9E-324 (Double.MIN_VALUE) reads back
        // as null, and toJSON then sends "". The other five reading getters follow the same rule.
        if ((temperature != null) && (temperature == Double.MIN_VALUE)) {
            return null;
        } else {
            return temperature;
        }
    }

    /**
     * @param temperature the temperature to set
     */
    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    /**
     * @return the pressure
     */
    public Double getPressure() {
        if ((pressure != null) && (pressure == Double.MIN_VALUE)) {
            return null;
        } else {
            return pressure;
        }
    }

    /**
     * @param pressure the pressure to set
     */
    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    /**
     * @return the windSpeed
     */
    public Double getWindSpeed() {
        if ((windSpeed != null) && (windSpeed == Double.MIN_VALUE)) {
            return null;
        } else {
            return windSpeed;
        }
    }

    /**
     * @param windSpeed the windSpeed to set
     */
    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * @return the windGust
     */
    public Double getWindGust() {
        if ((windGust != null) && (windGust == Double.MIN_VALUE)) {
            return null;
        } else {
            return windGust;
        }
    }

    /**
     * @param windGust the windGust to set
     */
    public void setWindGust(Double windGust) {
        this.windGust = windGust;
    }

    /**
     * @return the windDirection
     */
    public Double getWindDirection() {
        if ((windDirection != null) && (windDirection == Double.MIN_VALUE)) {
            return null;
        } else {
            return windDirection;
        }
    }

    /**
     * @param windDirection the windDirection to set
     */
    public void setWindDirection(Double windDirection) {
        this.windDirection = windDirection;
    }

    /**
     * @return the visibility
     */
    public Double getVisibility() {
        if ((visibility != null) && (visibility == Double.MIN_VALUE)) {
            return null;
        } else {
            return visibility;
        }
    }

    /**
     * @param visibility the visibility to set
     */
    public void setVisibility(Double visibility) {
        this.visibility = visibility;
    }

    public String getMoonPhase() {
        return moonPhase == null ? "" : moonPhase;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public double getIllumination() {
        return illumination;
    }

    public void setIllumination(double illumination) {
        this.illumination = illumination;
    }

    /**
     * @return the windDirectionCompass
     */
    public String getWindDirectionCompass() {
        return windDirectionCompass;
    }

    /**
     * @param windDirectionCompass the windDirectionCompass to set
     */
    public void setWindDirectionCompass(String windDirectionCompass) {
        this.windDirectionCompass = windDirectionCompass;
    }

    /**
     * @return the localPhoto
     */
    public String getLocalPhoto() {
        return localPhoto;
    }

    /**
     * @param localPhoto the localPhoto to set
     */
    public void setLocalPhoto(String localPhoto) {
        this.localPhoto = localPhoto;
    }

    /**
     * @return the isLocker
     */
    public int getIsLocker() {
        return isLocker;
    }

    /**
     * @param isLocker the isLocker to set
     */
    public void setIsLocker(int isLocker) {
        this.isLocker = isLocker;
    }

    public String getProfileID() {
        // Defaults to "0" rather than "", so "profile_id" in the payload is never null.
        return profileID == null ? "0" : profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public String getSunRise() {
        return sunRise == null ? "" : sunRise;
    }

    public void setSunRise(String sunRise) {
        this.sunRise = sunRise;
    }

    public String getSunSet() {
        return sunSet == null ? "" : sunSet;
    }

    public void setSunSet(String sunSet) {
        this.sunSet = sunSet;
    }

    public String getMoonRise() {
        return moonRise == null ? "" : moonRise;
    }

    public void setMoonRise(String moonRise) {
        this.moonRise = moonRise;
    }

    public String getMoonSet() {
        return moonSet == null ? "" : moonSet;
    }

    public void setMoonSet(String moonSet) {
        this.moonSet = moonSet;
    }

    @Override
    public boolean equals(Object obj) {
        // Two harvests are equal when their titles match ignoring case, their coordinates each
        // differ by less than 0.000001 degrees, and their types match ignoring case or are both
        // null.
        if ((obj == null) || !(obj instanceof HarvestModel))
            return false;

        HarvestModel otherHarvest = (HarvestModel) obj;
        if (this.getTitle().equalsIgnoreCase(otherHarvest.getTitle())) {
            double rate = 0.000001;
            // For example, latitudes 45.1234561 and 45.1234565 differ by 0.0000004, which is under
            // the tolerance, so they count as the same spot.
            if (Math.abs(this.lat - otherHarvest.getLat()) < rate && Math.abs(this.lng - otherHarvest.getLng()) < rate) {
                // A null type equals only another null type; a non-null type against a null one
                // gives false from equalsIgnoreCase.
                if (this.type == null ? otherHarvest.getType() == null : this.type.equalsIgnoreCase(otherHarvest.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the inXml
     */
    public boolean isInXml() {
        return inXml;
    }

    /**
     * @param inXml the inXml to set
     */
    public void setInXml(boolean inXml) {
        this.inXml = inXml;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Builds the request body as a new JSONObject. Most values are sent as strings, and unset
     * optional readings are sent as "" rather than left out.
     */
    public JSONObject toJSON(String user_id, String installationID) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("user_id", user_id);
        jObj.put("profile_id", getProfileID());
        // A server id exists only when hsID is positive; otherwise the record is sent with an
        // empty id.
        if (getHsID() > 0) {
            jObj.put("id", String.valueOf(getHsID()));
        } else {
            jObj.put("id", "");
        }

        jObj.put("android_id", "" + getAndroidId());

        jObj.put("huntarea_id", getHsID() > 0 ? "" + getHsID() : "");
        // geoposition is a two-element array [lat, lng] of decimal strings, e.g. 45.5 and -73.25
        // become "45.5" and "-73.25".
        JSONArray geopos = new JSONArray();
        geopos.put("" + getLat());
        geopos.put("" + getLng());
        jObj.put("geoposition", geopos);
        jObj.put("title", getTitle());
        jObj.put("type", getType());
        // The numeric type and subtype ids are both looked up from the same type string in
        // SightingModel.
        jObj.put("harvest_type_id", "" + SightingModel.getHarvestTypeId(getType()));
        jObj.put("harvest_subtype_id", "" + SightingModel.getHarvestSubTypeId(getType()));
        jObj.put("comment", getComment());
        jObj.put("layer_id", "public");
        jObj.put("illumination", "" + getIllumination());
        jObj.put("temperature", getTemperature() != null ? "" + getTemperature() : "");
        // intValue truncates toward zero, so a visibility of 9.8 is sent as "9".
        jObj.put("visibility", getVisibility() != null ? "" + getVisibility().intValue() : "");
        jObj.put("windspeed", getWindSpeed() != null ? "" + getWindSpeed() : "");
        if (getWindDirection() != null) {
            // Degrees are converted with WindUtil.degreeToCompass, so the payload carries a
            // compass point, not the stored number.
            jObj.put("winddirection", WindUtil.degreeToCompass(getWindDirection().doubleValue()));
        } else {
            jObj.put("winddirection", "");
        }
        jObj.put("weathertext", getWeatherText());
        jObj.put("windgust", getWindGust() != null ? "" + getWindGust() : "");
        jObj.put("pressure", getPressure() != null ? "" + getPressure() : "");
        jObj.put("moonrise", getMoonRise());
        jObj.put("moonset", getMoonSet());
        jObj.put("sunrise", getSunRise());
        jObj.put("sunset", getSunSet());

        jObj.put("moonphase", getMoonPhase());
        // Sends an asset path, or "" when there is no matching icon.
        jObj.put("weathericon", remoteWeatherIcon());

        // The harvest_measurements key is added only when a non-null array comes back.
        JSONArray measurements = getMeasurements(SightingModel.getHarvestTypeId(getType()), this);
        if (measurements != null) {
            jObj.put("harvest_measurements", measurements);
        }

        // The status is sent as the "deleted" string exactly as stored, with no mapping.
        jObj.put("deleted", "" + getStatus());
        jObj.put("geometry", "point");
        // Locale.US keeps the joined text in the same ASCII form that the US-locale parser below
        // expects.
        String datetime = String.format(Locale.US, "%s %s", getDay(), getTime());
        try {
            // hh with the a marker reads a 12-hour clock, so a time of "05:30 PM" parses to 17:30
            // in the default time zone before it is converted by ISO8601.LocalToUtc.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            long datetime1 = simpleDateFormat.parse(datetime).getTime();
            jObj.put("observed_date", ISO8601.LocalToUtc(datetime1));
        } catch (Exception e) {
            jObj.put("observed_date", datetime);
        }
        jObj.put("created", ISO8601.LocalToUtc(getTimeCreated()));
        jObj.put("updated", ISO8601.LocalToUtc(getTimeUpdated()));
        // Weapon ids are written only when isharvest is 0; otherwise neither weapon key appears.
        if (getIsharvest() == 0) {
            if (getIsLocker() == 1) {
                jObj.put("weapon_id", getWeaponTypeID());
            } else {
                jObj.put("weapon_type_id", getWeaponTypeID());
            }
        }
        return jObj;
    }

    /**
     * Maps the stored icon code to a relative asset path of the form /assets/img/weather/N-s.png.
     * Codes with no case, such as 9, 10, 27, 28, 0 or anything above 44, fall through to "".
     */
    private String remoteWeatherIcon() {
        int weatherIcon = getWeatherIcon();

        // -1 is checked separately and also yields "".
        if (weatherIcon == -1)
            return "";

        switch (weatherIcon) {
            case 1:
                return "/assets/img/weather/1-s.png";
            case 2:
                return "/assets/img/weather/2-s.png";
            case 3:
                return "/assets/img/weather/3-s.png";
            case 4:
                return "/assets/img/weather/4-s.png";
            case 5:
                return "/assets/img/weather/5-s.png";
            case 6:
                return "/assets/img/weather/6-s.png";
            case 7:
                return "/assets/img/weather/7-s.png";
            case 8:
                return "/assets/img/weather/8-s.png";
            case 11:
                return "/assets/img/weather/11-s.png";
            case 12:
                return "/assets/img/weather/12-s.png";
            case 13:
                return "/assets/img/weather/13-s.png";
            case 14:
                return "/assets/img/weather/14-s.png";
            case 15:
                return "/assets/img/weather/15-s.png";
            case 16:
                return "/assets/img/weather/16-s.png";
            case 17:
                return "/assets/img/weather/17-s.png";
            case 18:
                return "/assets/img/weather/18-s.png";
            case 19:
                return "/assets/img/weather/19-s.png";
            case 20:
                return "/assets/img/weather/20-s.png";
            case 21:
                return "/assets/img/weather/21-s.png";
            case 22:
                return "/assets/img/weather/22-s.png";
            case 23:
                return "/assets/img/weather/23-s.png";
            case 24:
                return "/assets/img/weather/24-s.png";
            case 25:
                return "/assets/img/weather/25-s.png";
            case 26:
                return "/assets/img/weather/26-s.png";
            case 29:
                return "/assets/img/weather/29-s.png";
            case 30:
                return "/assets/img/weather/30-s.png";
            case 31:
                return "/assets/img/weather/31-s.png";
            case 32:
                return "/assets/img/weather/32-s.png";
            case 33:
                return "/assets/img/weather/33-s.png";
            case 34:
                return "/assets/img/weather/34-s.png";
            case 35:
                return "/assets/img/weather/35-s.png";
            case 36:
                return "/assets/img/weather/36-s.png";
            case 37:
                return "/assets/img/weather/37-s.png";
            case 38:
                return "/assets/img/weather/38-s.png";
            case 39:
                return "/assets/img/weather/39-s.png";
            case 40:
                return "/assets/img/weather/40-s.png";
            case 41:
                return "/assets/img/weather/41-s.png";
            case 42:
                return "/assets/img/weather/42-s.png";
            case 43:
                return "/assets/img/weather/43-s.png";
            case 44:
                return "/assets/img/weather/44-s.png";
        }
        return "";
    }

    public static JSONArray getMeasurements(int huntTypeID, HarvestModel harvestModel) {
        JSONArray measurements = null;
        return measurements;
    }

}
