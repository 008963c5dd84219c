// Stand-in for the app's backend servers (stubs/backend): weather service and AccuWeather.
package com.draronor.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in for the weather service (current, daily, hourly, historical) and for AccuWeather's
 * location, current, daily and hourly calls of the old weather screens. The weather is computed
 * from latitude, longitude and time by a simple deterministic model: a seasonal and daily
 * temperature cycle by latitude, slowly varying cloud, rain and wind, and the sun and moon from
 * the usual astronomical approximations.
 */
final class Weather {

    private Weather() {
    }

    static final double SYNODIC_MONTH = 29.530588853;
    /** 2000-01-06 18:14 UTC, a new moon. */
    private static final long NEW_MOON_EPOCH = 947182440L;

    static final class Conditions {
        double tempF;
        double feelsF;
        double humidity;
        double pop;
        double precipIn;
        double cloud;
        double windSpeed;
        double windDeg;
        double windGust;
        double pressureMb;
        double visibility;
        double uvi;
        boolean day;
        String summary;
        String icon;
        int accuIcon;
    }

    static final class SunMoon {
        long sunrise;
        long sunset;
        long moonrise;
        long moonset;
        long overhead;
        long underfoot;
        double age;
        double illumination;
        String phase;
    }

    // The model

    /** Repeatable noise in [0, 1) for a place and an integer step. */
    private static double noise(double lat, double lon, long step, int channel) {
        long x = Math.round(lat * 10) * 0x9E3779B97F4A7C15L ^ Math.round(lon * 10) * 0xC2B2AE3D27D4EB4FL
            ^ step * 0x165667B19E3779F9L ^ channel * 0x27D4EB2F165667C5L;
        x ^= x >>> 33;
        x *= 0xff51afd7ed558ccdL;
        x ^= x >>> 33;
        x *= 0xc4ceb9fe1a85ec53L;
        x ^= x >>> 33;
        return (x >>> 11) / (double) (1L << 53);
    }

    /** Noise that changes smoothly over periods of the given hours. */
    private static double smooth(double lat, double lon, long epochSec, int hours, int channel) {
        double t = epochSec / 3600.0 / hours;
        long step = (long) Math.floor(t);
        double f = t - step;
        f = f * f * (3 - 2 * f);
        return noise(lat, lon, step, channel) * (1 - f) + noise(lat, lon, step + 1, channel) * f;
    }

    private static double dayOfYear(long epochSec) {
        return (epochSec / 86400.0) % 365.2422 + 0.0;
    }

    /** The sun's elevation in degrees. */
    static double sunElevation(double lat, double lon, long epochSec) {
        double[] eq = solar(epochSec);
        double utcMinutes = ((epochSec % 86400) + 86400) % 86400 / 60.0;
        double solarMinutes = utcMinutes + eq[0] + 4 * lon;
        double hourAngle = Math.toRadians(solarMinutes / 4 - 180);
        double latR = Math.toRadians(lat);
        double sin = Math.sin(latR) * Math.sin(eq[1]) + Math.cos(latR) * Math.cos(eq[1]) * Math.cos(hourAngle);
        return Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, sin))));
    }

    /** [equation of time in minutes, declination in radians] (NOAA's approximation). */
    private static double[] solar(long epochSec) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(epochSec * 1000);
        double g = 2 * Math.PI / 365 * (c.get(Calendar.DAY_OF_YEAR) - 1 + (c.get(Calendar.HOUR_OF_DAY) - 12) / 24.0);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
            - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
            + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        return new double[]{eqTime, decl};
    }

    static Conditions at(double lat, double lon, long epochSec) {
        Conditions w = new Conditions();
        double doy = dayOfYear(epochSec - 15 * 86400);
        double season = -Math.cos(2 * Math.PI * doy / 365.2422) * (lat >= 0 ? 1 : -1);
        double localHour = ((epochSec / 3600.0 + lon / 15) % 24 + 24) % 24;
        double mean = 80 - 0.7 * Math.abs(lat);
        double seasonal = 0.45 * Math.abs(lat) * season;
        double daily = -9 * Math.cos(2 * Math.PI * (localHour - 3) / 24);
        w.cloud = Math.round(100 * smooth(lat, lon, epochSec, 6, 1));
        w.pop = Math.max(0, Math.round(130 * smooth(lat, lon, epochSec, 6, 2) - 40 + w.cloud * 0.3));
        w.pop = Math.min(100, w.pop);
        w.tempF = mean + seasonal + daily * (1 - w.cloud / 200) + 6 * (smooth(lat, lon, epochSec, 24, 3) - 0.5);
        w.humidity = Math.max(15, Math.min(100, Math.round(55 + 0.35 * w.pop - daily * 2)));
        w.windSpeed = Math.round(2 + 16 * smooth(lat, lon, epochSec, 8, 4));
        w.windDeg = Math.round(360 * smooth(lat, lon, epochSec, 12, 5)) % 360;
        w.windGust = Math.round(w.windSpeed * 1.5);
        w.pressureMb = Math.round(1000 + 30 * smooth(lat, lon, epochSec, 18, 6));
        w.precipIn = w.pop > 60 ? Math.round((w.pop - 60) * 0.5) / 100.0 : 0;
        w.visibility = w.pop > 70 ? 3 : w.cloud > 80 ? 7 : 10;
        w.feelsF = w.tempF < 50 ? w.tempF - w.windSpeed * 0.4 : w.tempF + (w.humidity - 50) * 0.1;
        double elevation = sunElevation(lat, lon, epochSec);
        w.day = elevation > -0.83;
        w.uvi = elevation <= 0 ? 0 : Math.round(11 * Math.sin(Math.toRadians(elevation)) * (1 - w.cloud / 150));
        String base;
        if (w.pop >= 75) {
            base = w.tempF <= 32 ? "snow" : w.cloud > 90 ? "tstorms" : "rain";
            w.summary = w.tempF <= 32 ? "Snow" : w.cloud > 90 ? "Thunderstorms" : "Rain";
            w.accuIcon = w.tempF <= 32 ? 22 : w.cloud > 90 ? 15 : 18;
        } else if (w.pop >= 50) {
            base = w.tempF <= 32 ? "flurries" : "showers";
            w.summary = w.tempF <= 32 ? "Flurries" : "Showers";
            w.accuIcon = w.tempF <= 32 ? 19 : 12;
        } else if (w.cloud >= 85) {
            base = "cloudy";
            w.summary = "Cloudy";
            w.accuIcon = w.day ? 7 : 38;
        } else if (w.cloud >= 60) {
            base = "mcloudy";
            w.summary = "Mostly Cloudy";
            w.accuIcon = w.day ? 6 : 38;
        } else if (w.cloud >= 30) {
            base = "pcloudy";
            w.summary = "Partly Cloudy";
            w.accuIcon = w.day ? 3 : 35;
        } else {
            base = w.day ? "sunny" : "clear";
            w.summary = w.day ? "Sunny" : "Clear";
            w.accuIcon = w.day ? 1 : 33;
        }
        w.icon = base + (w.day ? "" : "n") + ".png";
        return w;
    }

    /** Sun and moon of the local day (in the place's time zone) that holds the time. */
    static SunMoon sunMoon(double lat, double lon, long epochSec) {
        TimeZone zone = TimeZone.getTimeZone(State.timeZoneId(lat, lon));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis((epochSec * 1000) + zone.getOffset(epochSec * 1000));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long utcMidnight = c.getTimeInMillis() / 1000;
        long localMidnight = utcMidnight - zone.getOffset(utcMidnight * 1000) / 1000;
        double[] eq = solar(utcMidnight + 43200);
        double latR = Math.toRadians(lat);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(latR) * Math.cos(eq[1])) - Math.tan(latR) * Math.tan(eq[1]);
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHa))));
        SunMoon sm = new SunMoon();
        double noonMinutes = 720 - 4 * lon - eq[0];
        sm.sunrise = utcMidnight + Math.round((noonMinutes - 4 * ha) * 60);
        sm.sunset = utcMidnight + Math.round((noonMinutes + 4 * ha) * 60);
        // Keep the times in the local day.
        while (sm.sunrise < localMidnight) {
            sm.sunrise += 86400;
            sm.sunset += 86400;
        }
        while (sm.sunrise >= localMidnight + 86400) {
            sm.sunrise -= 86400;
            sm.sunset -= 86400;
        }
        long noon = (sm.sunrise + sm.sunset) / 2;
        sm.age = (((noon - NEW_MOON_EPOCH) / 86400.0) % SYNODIC_MONTH + SYNODIC_MONTH) % SYNODIC_MONTH;
        sm.illumination = (1 - Math.cos(2 * Math.PI * sm.age / SYNODIC_MONTH)) / 2;
        String[] names = {"new moon", "waxing crescent", "first quarter", "waxing gibbous", "full moon",
            "waning gibbous", "last quarter", "waning crescent", "new moon"};
        sm.phase = names[(int) Math.floor((sm.age / SYNODIC_MONTH) * 8 + 0.5)];
        // The moon crosses the meridian about 50 minutes later each day than the sun.
        long transit = noon + Math.round(sm.age / SYNODIC_MONTH * 24.8 * 3600);
        while (transit >= localMidnight + 86400) {
            transit -= 89400;
        }
        sm.overhead = transit;
        sm.underfoot = transit + 44700 < localMidnight + 86400 ? transit + 44700 : transit - 44700;
        sm.moonrise = transit - 22350;
        sm.moonset = transit + 22350;
        return sm;
    }

    // The weather service (J)

    static boolean handleService(Http r) throws IOException {
        boolean current = r.is("GET", "v2/current");
        boolean daily = !current && r.is("GET", "v2/daily");
        boolean hourly = !current && !daily && r.is("GET", "v1/hourly");
        boolean historical = !current && !daily && !hourly && r.is("GET", "v1/historical");
        if (!current && !daily && !hourly && !historical) {
            return false;
        }
        double lat = r.doubleParam("lat", Double.NaN);
        double lon = r.doubleParam("lon", Double.NaN);
        if (Double.isNaN(lat) || lat < -90 || lat > 90) {
            r.json(422, validation("lat", "lat must be a number from -90 to 90"));
            return true;
        }
        if (Double.isNaN(lon) || lon < -180 || lon > 180) {
            r.json(422, validation("lon", "lon must be a number from -180 to 180"));
            return true;
        }
        long now = System.currentTimeMillis() / 1000;
        TimeZone zone = TimeZone.getTimeZone(State.timeZoneId(lat, lon));
        if (current) {
            JsonObject o = conditionsJson(lat, lon, now, zone);
            o.add("location", location(lat, lon));
            r.json(200, o);
        } else if (historical) {
            long t = r.longParam("unixts", -1);
            if (t < 0 || t > now + 3600) {
                r.json(422, validation("unixts", "unixts must be a past time in seconds since 1970"));
                return true;
            }
            JsonObject o = conditionsJson(lat, lon, t, zone);
            o.add("location", location(lat, lon));
            o.add("sunmoon", sunMoonJson(lat, lon, t, zone));
            r.json(200, o);
        } else if (hourly) {
            long hours = r.longParam("hours", 24);
            if (hours < 1 || hours > 240) {
                r.json(422, validation("hours", "hours must be from 1 to 240"));
                return true;
            }
            JsonArray periods = new JsonArray();
            long start = now / 3600 * 3600;
            for (int i = 0; i < hours; i++) {
                periods.add(conditionsJson(lat, lon, start + i * 3600L, zone));
            }
            JsonObject o = new JsonObject();
            o.add("location", location(lat, lon));
            o.add("periods", periods);
            r.json(200, o);
        } else {
            long days = r.longParam("days", 4);
            if (days < 1 || days > 15) {
                r.json(422, validation("days", "days must be from 1 to 15"));
                return true;
            }
            JsonArray periods = new JsonArray();
            for (int i = 0; i < days; i++) {
                periods.add(dayJson(lat, lon, now + i * 86400L, zone));
            }
            JsonObject o = new JsonObject();
            o.add("location", location(lat, lon));
            o.add("periods", periods);
            r.json(200, o);
        }
        return true;
    }

    private static JsonObject validation(String field, String message) {
        JsonObject d = new JsonObject();
        JsonArray loc = new JsonArray();
        loc.add("query");
        loc.add(field);
        d.add("loc", loc);
        d.addProperty("msg", message);
        d.addProperty("type", "value_error");
        JsonArray detail = new JsonArray();
        detail.add(d);
        JsonObject o = new JsonObject();
        o.add("detail", detail);
        return o;
    }

    private static String dateTime(long epochSec, TimeZone zone) {
        return State.format("yyyy-MM-dd'T'HH:mm:ssXXX", epochSec * 1000, zone);
    }

    /** Sun and moon times carry their offset as -0600, which the app's ISO_FORMAT (ssZZ) reads. */
    private static String sunMoonTime(long epochSec, TimeZone zone) {
        return State.format("yyyy-MM-dd'T'HH:mm:ssZ", epochSec * 1000, zone);
    }

    private static double r1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static String compass(double deg) {
        String[] points = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        return points[(int) Math.round(((deg % 360) + 360) % 360 / 22.5) % 16];
    }

    private static JsonObject location(double lat, double lon) {
        GisMedia.Place place = GisMedia.place(lat, lon);
        JsonObject o = new JsonObject();
        o.addProperty("city", place == null ? null : place.county);
        o.addProperty("country", place == null ? null : "US");
        o.addProperty("lat", lat);
        o.addProperty("lon", lon);
        o.addProperty("state", place == null ? null : place.stateAbbr);
        o.addProperty("timezone", State.timeZoneId(lat, lon));
        return o;
    }

    private static JsonObject conditionsJson(double lat, double lon, long t, TimeZone zone) {
        Conditions w = at(lat, lon, t);
        JsonObject o = new JsonObject();
        o.addProperty("cloudCov", w.cloud);
        o.addProperty("datetime", dateTime(t, zone));
        o.addProperty("feelsLikeF", r1(w.feelsF));
        o.addProperty("humidity", w.humidity);
        o.addProperty("icon", w.icon);
        o.addProperty("pop", w.pop);
        o.addProperty("precipIN", w.precipIn);
        o.addProperty("pressureIN", Math.round(w.pressureMb * 0.02953 * 100) / 100.0);
        o.addProperty("pressureMB", w.pressureMb);
        o.addProperty("summary", w.summary);
        o.addProperty("tempF", r1(w.tempF));
        o.addProperty("timestamp", t);
        o.addProperty("uvi", w.uvi);
        o.addProperty("visibilityMI", w.visibility);
        o.addProperty("windDir", compass(w.windDeg));
        o.addProperty("windDirDeg", w.windDeg);
        o.addProperty("windGustMI", w.windGust);
        o.addProperty("windSpeedMI", w.windSpeed);
        return o;
    }

    private static JsonObject sunMoonJson(double lat, double lon, long t, TimeZone zone) {
        SunMoon sm = sunMoon(lat, lon, t);
        JsonObject o = new JsonObject();
        o.addProperty("moonAge", r1(sm.age));
        o.addProperty("moonIllumination", Math.round(sm.illumination * 100));
        o.addProperty("moonOverhead", sunMoonTime(sm.overhead, zone));
        o.addProperty("moonPhase", sm.phase);
        o.addProperty("moonUnderfoot", sunMoonTime(sm.underfoot, zone));
        o.addProperty("moonrise", sunMoonTime(sm.moonrise, zone));
        o.addProperty("moonset", sunMoonTime(sm.moonset, zone));
        // Solunar periods: majors around moon overhead and underfoot, minors around rise and set.
        long[] majors = {Math.min(sm.overhead, sm.underfoot), Math.max(sm.overhead, sm.underfoot)};
        long[] minors = {Math.min(sm.moonrise, sm.moonset), Math.max(sm.moonrise, sm.moonset)};
        JsonObject peak = new JsonObject();
        peak.addProperty("amMajorL", dateTime(majors[0] - 3600, zone));
        peak.addProperty("amMajorU", dateTime(majors[0] + 3600, zone));
        peak.addProperty("amMinorL", dateTime(minors[0] - 1800, zone));
        peak.addProperty("amMinorU", dateTime(minors[0] + 1800, zone));
        peak.addProperty("pmMajorL", dateTime(majors[1] - 3600, zone));
        peak.addProperty("pmMajorU", dateTime(majors[1] + 3600, zone));
        peak.addProperty("pmMinorL", dateTime(minors[1] - 1800, zone));
        peak.addProperty("pmMinorU", dateTime(minors[1] + 1800, zone));
        o.add("peakActivity", peak);
        o.addProperty("sunrise", sunMoonTime(sm.sunrise, zone));
        o.addProperty("sunset", sunMoonTime(sm.sunset, zone));
        return o;
    }

    /** A day's summary: the day's extremes from its hours, the midday sky, the afternoon wind. */
    private static JsonObject dayJson(double lat, double lon, long t, TimeZone zone) {
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long seven = c.getTimeInMillis() / 1000;
        double max = -999;
        double min = 999;
        double pop = 0;
        double precip = 0;
        for (int h = -7; h < 17; h++) {
            Conditions w = at(lat, lon, seven + h * 3600L);
            max = Math.max(max, w.tempF);
            min = Math.min(min, w.tempF);
            pop = Math.max(pop, w.pop);
            precip += w.precipIn / 6;
        }
        Conditions midday = at(lat, lon, seven + 6 * 3600);
        Conditions afternoon = at(lat, lon, seven + 8 * 3600);
        JsonObject o = new JsonObject();
        o.addProperty("datetime", dateTime(seven, zone));
        o.addProperty("icon", midday.icon);
        o.addProperty("maxTempF", r1(max));
        o.addProperty("minTempF", r1(min));
        o.addProperty("pop", pop);
        o.addProperty("precipIN", Math.round(precip * 100) / 100.0);
        o.addProperty("summary", midday.summary);
        o.add("sunmoon", sunMoonJson(lat, lon, seven, zone));
        o.addProperty("timestamp", seven);
        o.addProperty("windDir", compass(afternoon.windDeg));
        o.addProperty("windDirDeg", afternoon.windDeg);
        o.addProperty("windGustMI", afternoon.windGust);
        o.addProperty("windSpeedMI", afternoon.windSpeed);
        return o;
    }

    // AccuWeather (L): location keys encode the place to 0.01 degree

    static boolean handleAccuWeather(Http r) throws IOException {
        // Any non-empty apikey is accepted here, whereas the real AccuWeather API rejects keys it
        // does not know with a 401 as well.
        if (r.param("apikey", "").isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("Code", "Unauthorized");
            o.addProperty("Message", "Api Authorization failed");
            r.json(401, o);
            return true;
        }
        if (r.is("GET", "locations/v1/cities/geoposition/search(\\.json)?")) {
            String[] q = r.param("q", "").split(",");
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(q[0].trim());
                lon = Double.parseDouble(q[1].trim());
            } catch (RuntimeException e) {
                JsonObject o = new JsonObject();
                o.addProperty("Code", "400");
                o.addProperty("Message", "Invalid location: q must be latitude,longitude.");
                r.json(400, o);
                return true;
            }
            r.json(200, accuLocation(lat, lon));
            return true;
        }
        boolean current = r.is("GET", "currentconditions/v1/(\\d+)(\\.json)?");
        boolean daily = !current && r.is("GET", "forecasts/v1/daily/5day/(\\d+)(\\.json)?");
        boolean hourly = !current && !daily && r.is("GET", "forecasts/v1/hourly/72hour/(\\d+)(\\.json)?");
        if (!current && !daily && !hourly) {
            return false;
        }
        long key = Long.parseLong(r.group(1));
        // Location keys are decoded straight back into coordinates, unlike AccuWeather's, which
        // are opaque ids of its own location list; e.g. key 1300007500 gives lat 13000 / 100 - 90
        // = 40.00 and lon 7500 / 100 - 180 = -105.00.
        double lat = (key / 100000) / 100.0 - 90;
        double lon = (key % 100000) / 100.0 - 180;
        if (lat > 90 || lon > 180) {
            JsonObject o = new JsonObject();
            o.addProperty("Code", "400");
            o.addProperty("Message", "Invalid location key.");
            r.json(400, o);
            return true;
        }
        long now = System.currentTimeMillis() / 1000;
        TimeZone zone = TimeZone.getTimeZone(State.timeZoneId(lat, lon));
        if (current) {
            Conditions w = at(lat, lon, now);
            JsonObject o = new JsonObject();
            o.addProperty("LocalObservationDateTime", dateTime(now, zone));
            o.addProperty("EpochTime", now);
            o.addProperty("WeatherText", w.summary);
            o.addProperty("WeatherIcon", w.accuIcon);
            o.addProperty("IsDayTime", w.day);
            o.add("Temperature", metricImperial((w.tempF - 32) / 1.8, "C", 17, w.tempF, "F", 18));
            o.add("RealFeelTemperature", metricImperial((w.feelsF - 32) / 1.8, "C", 17, w.feelsF, "F", 18));
            o.addProperty("RelativeHumidity", (int) w.humidity);
            JsonObject wind = new JsonObject();
            wind.add("Direction", direction(w.windDeg));
            wind.add("Speed", metricImperial(w.windSpeed * 1.609, "km/h", 7, w.windSpeed, "mi/h", 9));
            o.add("Wind", wind);
            JsonObject gust = new JsonObject();
            gust.add("Speed", metricImperial(w.windGust * 1.609, "km/h", 7, w.windGust, "mi/h", 9));
            o.add("WindGust", gust);
            o.addProperty("UVIndex", (int) w.uvi);
            o.add("Visibility", metricImperial(w.visibility * 1.609, "km", 6, w.visibility, "mi", 2));
            o.addProperty("CloudCover", (int) w.cloud);
            o.add("Pressure", metricImperial(w.pressureMb, "mb", 14, w.pressureMb * 0.02953, "inHg", 12));
            o.add("Precip1hr", metricImperial(w.precipIn * 25.4, "mm", 3, w.precipIn, "in", 1));
            o.addProperty("PrecipitationProbability", (int) w.pop);
            // MobileLink and Link are always empty strings in this stub, whereas the real API
            // fills them with page URLs.
            o.addProperty("MobileLink", "");
            o.addProperty("Link", "");
            JsonArray list = new JsonArray();
            list.add(o);
            r.json(200, list);
        } else if (hourly) {
            JsonArray list = new JsonArray();
            long start = now / 3600 * 3600 + 3600;
            for (int i = 0; i < 72; i++) {
                long t = start + i * 3600L;
                Conditions w = at(lat, lon, t);
                JsonObject o = new JsonObject();
                o.addProperty("DateTime", dateTime(t, zone));
                o.addProperty("EpochDateTime", t);
                o.addProperty("WeatherIcon", w.accuIcon);
                o.addProperty("IconPhrase", w.summary);
                o.addProperty("IsDaylight", w.day);
                o.add("Temperature", sample(w.tempF, "F", 18));
                o.add("RealFeelTemperature", sample(w.feelsF, "F", 18));
                JsonObject wind = new JsonObject();
                wind.add("Speed", sample(w.windSpeed, "mi/h", 9));
                wind.add("Direction", direction(w.windDeg));
                o.add("Wind", wind);
                JsonObject gust = new JsonObject();
                gust.add("Speed", sample(w.windGust, "mi/h", 9));
                o.add("WindGust", gust);
                o.addProperty("RelativeHumidity", (int) w.humidity);
                o.add("Visibility", sample(w.visibility, "mi", 2));
                o.addProperty("UVIndex", (int) w.uvi);
                o.addProperty("PrecipitationProbability", (int) w.pop);
                o.add("TotalLiquid", sample(w.precipIn, "in", 1));
                o.addProperty("CloudCover", (int) w.cloud);
                o.addProperty("MobileLink", "");
                o.addProperty("Link", "");
                list.add(o);
            }
            r.json(200, list);
        } else {
            r.json(200, accuDaily(lat, lon, now, zone));
        }
        return true;
    }

    private static JsonObject accuLocation(double lat, double lon) {
        long latIdx = Math.round((lat + 90) * 100);
        long lonIdx = Math.round((lon + 180) * 100);
        GisMedia.Place place = GisMedia.place(lat, lon);
        TimeZone zone = TimeZone.getTimeZone(State.timeZoneId(lat, lon));
        JsonObject o = new JsonObject();
        o.addProperty("Version", 1);
        // The key is built from the rounded coordinates instead of naming the nearest city, so any
        // point gets a key; the name is the county or the formatted coordinates.
        o.addProperty("Key", String.valueOf(latIdx * 100000 + lonIdx));
        o.addProperty("Type", "City");
        String name = place == null ? String.format("%.2f, %.2f", lat, lon) : place.county;
        o.addProperty("LocalizedName", name);
        o.addProperty("EnglishName", name);
        JsonObject area = new JsonObject();
        area.addProperty("ID", place == null ? "" : place.stateAbbr);
        area.addProperty("LocalizedName", place == null ? "" : place.stateName);
        o.add("AdministrativeArea", area);
        JsonObject country = new JsonObject();
        country.addProperty("ID", place == null ? "" : "US");
        country.addProperty("LocalizedName", place == null ? "" : "United States");
        o.add("Country", country);
        JsonObject tz = new JsonObject();
        tz.addProperty("Name", zone.getID());
        tz.addProperty("GmtOffset", zone.getOffset(System.currentTimeMillis()) / 3600000.0);
        o.add("TimeZone", tz);
        JsonObject geo = new JsonObject();
        geo.addProperty("Latitude", lat);
        geo.addProperty("Longitude", lon);
        o.add("GeoPosition", geo);
        return o;
    }

    private static JsonObject accuDaily(double lat, double lon, long now, TimeZone zone) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < 5; i++) {
            long t = now + i * 86400L;
            JsonObject d = dayJson(lat, lon, t, zone);
            SunMoon sm = sunMoon(lat, lon, t);
            long seven = d.get("timestamp").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("Date", d.get("datetime").getAsString());
            o.addProperty("EpochDate", seven);
            JsonObject sun = new JsonObject();
            sun.addProperty("Rise", dateTime(sm.sunrise, zone));
            sun.addProperty("EpochRise", sm.sunrise);
            sun.addProperty("Set", dateTime(sm.sunset, zone));
            sun.addProperty("EpochSet", sm.sunset);
            o.add("Sun", sun);
            JsonObject moon = new JsonObject();
            moon.addProperty("Rise", dateTime(sm.moonrise, zone));
            moon.addProperty("EpochRise", sm.moonrise);
            moon.addProperty("Set", dateTime(sm.moonset, zone));
            moon.addProperty("EpochSet", sm.moonset);
            moon.addProperty("Phase", phaseName(sm.phase));
            moon.addProperty("Age", (int) Math.floor(sm.age));
            o.add("Moon", moon);
            JsonObject temp = new JsonObject();
            temp.add("Minimum", sample(d.get("minTempF").getAsDouble(), "F", 18));
            temp.add("Maximum", sample(d.get("maxTempF").getAsDouble(), "F", 18));
            o.add("Temperature", temp);
            // RealFeel and RealFeel in shade are copies of the plain minimum and maximum here,
            // whereas the real API reports its own values for them.
            o.add("RealFeelTemperature", temp.deepCopy());
            o.add("RealFeelTemperatureShade", temp.deepCopy());
            o.addProperty("HoursOfSun", Math.round((sm.sunset - sm.sunrise) / 360.0 * (1 - at(lat, lon, seven + 6 * 3600).cloud / 100)) / 10.0);
            o.add("Day", halfDay(lat, lon, seven + 6 * 3600));
            o.add("Night", halfDay(lat, lon, seven + 16 * 3600));
            o.addProperty("MobileLink", "");
            o.addProperty("Link", "");
            days.add(o);
        }
        JsonObject first = days.get(0).getAsJsonObject();
        JsonObject headline = new JsonObject();
        headline.addProperty("EffectiveDate", first.get("Date").getAsString());
        headline.addProperty("EffectiveEpochDate", first.get("EpochDate").getAsLong());
        // The headline severity is always 4 here, whereas the real API varies it with the
        // forecast.
        headline.addProperty("Severity", 4);
        headline.addProperty("Text", first.getAsJsonObject("Day").get("LongPhrase").getAsString() + " today");
        JsonObject o = new JsonObject();
        o.add("Headline", headline);
        o.add("DailyForecasts", days);
        return o;
    }

    private static String phaseName(String phase) {
        StringBuilder sb = new StringBuilder();
        for (String word : phase.split(" ")) {
            sb.append(State.capitalize(word));
        }
        return sb.toString();
    }

    private static JsonObject halfDay(double lat, double lon, long t) {
        Conditions w = at(lat, lon, t);
        JsonObject o = new JsonObject();
        o.addProperty("Icon", w.accuIcon);
        o.addProperty("IconPhrase", w.summary);
        o.addProperty("LongPhrase", w.summary + ", wind " + compass(w.windDeg) + " " + (int) w.windSpeed + " mph");
        o.addProperty("ShortPhrase", w.summary);
        o.addProperty("PrecipitationProbability", (int) w.pop);
        o.addProperty("ThunderstormProbability", w.summary.equals("Thunderstorms") ? (int) w.pop : 0);
        boolean snow = w.tempF <= 32;
        o.addProperty("RainProbability", snow ? 0 : (int) w.pop);
        o.addProperty("SnowProbability", snow ? (int) w.pop : 0);
        // Ice probability and ice amount are always zero in this stub.
        o.addProperty("IceProbability", 0);
        JsonObject wind = new JsonObject();
        wind.add("Speed", sample(w.windSpeed, "mi/h", 9));
        wind.add("Direction", direction(w.windDeg));
        o.add("Wind", wind);
        JsonObject gust = new JsonObject();
        gust.add("Speed", sample(w.windGust, "mi/h", 9));
        gust.add("Direction", direction(w.windDeg));
        o.add("WindGust", gust);
        o.add("Rain", sample(snow ? 0 : w.precipIn * 6, "in", 1));
        o.add("Snow", sample(snow ? w.precipIn * 60 : 0, "in", 1));
        o.add("Ice", sample(0, "in", 1));
        o.addProperty("HoursOfPrecipitation", w.precipIn > 0 ? Math.round(w.pop / 10.0) : 0);
        o.addProperty("HoursOfRain", !snow && w.precipIn > 0 ? Math.round(w.pop / 10.0) : 0);
        o.addProperty("CloudCover", (int) w.cloud);
        return o;
    }

    private static JsonObject sample(double value, String unit, int unitType) {
        JsonObject o = new JsonObject();
        o.addProperty("Value", r1(value));
        o.addProperty("Unit", unit);
        o.addProperty("UnitType", unitType);
        return o;
    }

    private static JsonObject metricImperial(double metric, String metricUnit, int metricType, double imperial,
                                             String imperialUnit, int imperialType) {
        JsonObject o = new JsonObject();
        o.add("Metric", sample(metric, metricUnit, metricType));
        o.add("Imperial", sample(imperial, imperialUnit, imperialType));
        return o;
    }

    private static JsonObject direction(double deg) {
        JsonObject o = new JsonObject();
        o.addProperty("Degrees", (int) deg);
        o.addProperty("Localized", compass(deg));
        o.addProperty("English", compass(deg));
        return o;
    }
}
