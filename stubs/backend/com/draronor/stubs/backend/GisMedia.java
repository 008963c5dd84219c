// Stand-in for the app's backend servers (stubs/backend): GIS, media host, YouTube, land listings, geocoding.
package com.draronor.stubs.backend;

import com.draronor.stubs.backend.State.Photo;
import com.draronor.stubs.backend.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the GIS service (counties, parcel coverage and availability, parcels, property
 * owner search, soils, deer activity index), the media host (uploaded photos, the states and
 * counties file, promotional material, DAI files, images), and the third-party lookups the app
 * makes: YouTube playlists, land listings and geocoding.
 *
 * Its geography is computed: a US state is the one whose centre is nearest, counties are half-degree
 * cells of a state, and parcels are cells of 0.004 by 0.005 degrees whose owners follow from the
 * cell.
 */
final class GisMedia {

    private GisMedia() {
    }

    static final String TUTORIAL_PLAYLIST = "PLtutorials";

    // Geography

    private static final Object[][] STATES = {
        {"Alabama", "AL", 32.8, -86.8}, {"Alaska", "AK", 64.7, -152.3}, {"Arizona", "AZ", 34.3, -111.7},
        {"Arkansas", "AR", 34.9, -92.4}, {"California", "CA", 37.2, -119.5}, {"Colorado", "CO", 39.0, -105.5},
        {"Connecticut", "CT", 41.6, -72.7}, {"Delaware", "DE", 39.0, -75.5}, {"Florida", "FL", 28.6, -82.4},
        {"Georgia", "GA", 32.7, -83.4}, {"Hawaii", "HI", 20.8, -156.3}, {"Idaho", "ID", 44.4, -114.6},
        {"Illinois", "IL", 40.0, -89.2}, {"Indiana", "IN", 39.9, -86.3}, {"Iowa", "IA", 42.1, -93.5},
        {"Kansas", "KS", 38.5, -98.4}, {"Kentucky", "KY", 37.5, -85.3}, {"Louisiana", "LA", 31.1, -92.0},
        {"Maine", "ME", 45.4, -69.2}, {"Maryland", "MD", 39.0, -76.8}, {"Massachusetts", "MA", 42.3, -71.8},
        {"Michigan", "MI", 44.3, -85.4}, {"Minnesota", "MN", 46.3, -94.3}, {"Mississippi", "MS", 32.7, -89.7},
        {"Missouri", "MO", 38.4, -92.5}, {"Montana", "MT", 47.0, -109.6}, {"Nebraska", "NE", 41.5, -99.8},
        {"Nevada", "NV", 39.3, -116.6}, {"New Hampshire", "NH", 43.7, -71.6}, {"New Jersey", "NJ", 40.2, -74.7},
        {"New Mexico", "NM", 34.4, -106.1}, {"New York", "NY", 42.9, -75.5}, {"North Carolina", "NC", 35.6, -79.4},
        {"North Dakota", "ND", 47.5, -100.5}, {"Ohio", "OH", 40.3, -82.8}, {"Oklahoma", "OK", 35.6, -97.5},
        {"Oregon", "OR", 43.9, -120.6}, {"Pennsylvania", "PA", 40.9, -77.8}, {"Rhode Island", "RI", 41.7, -71.5},
        {"South Carolina", "SC", 33.9, -80.9}, {"South Dakota", "SD", 44.4, -100.2}, {"Tennessee", "TN", 35.9, -86.4},
        {"Texas", "TX", 31.5, -99.3}, {"Utah", "UT", 39.3, -111.7}, {"Vermont", "VT", 44.1, -72.7},
        {"Virginia", "VA", 37.5, -78.9}, {"Washington", "WA", 47.4, -120.5}, {"West Virginia", "WV", 38.6, -80.6},
        {"Wisconsin", "WI", 44.6, -89.9}, {"Wyoming", "WY", 43.0, -107.5},
    };

    private static final String[] COUNTY_NAMES = {"Adams", "Benton", "Boone", "Carroll", "Clark", "Clay", "Clinton",
        "Crawford", "Douglas", "Franklin", "Fulton", "Grant", "Greene", "Hamilton", "Hancock", "Harrison", "Henry",
        "Jackson", "Jasper", "Jefferson", "Johnson", "Knox", "Lake", "Lawrence", "Lee", "Lincoln", "Logan", "Madison",
        "Marion", "Marshall", "Monroe", "Montgomery", "Morgan", "Perry", "Pike", "Polk", "Putnam", "Scott", "Shelby",
        "Union", "Warren", "Washington", "Wayne", "Wilson"};

    static final class Place {
        final String stateName;
        final String stateAbbr;
        final String county;
        final int cellLat;
        final int cellLon;

        Place(String stateName, String stateAbbr, String county, int cellLat, int cellLon) {
            this.stateName = stateName;
            this.stateAbbr = stateAbbr;
            this.county = county;
            this.cellLat = cellLat;
            this.cellLon = cellLon;
        }
    }

    /** Half-degree cells ("counties") of every state, by "cellLat,cellLon", in state order. */
    private static Map<String, Place> counties;

    private static boolean inUs(double lat, double lon) {
        return (lat >= 24 && lat < 50 && lon >= -125 && lon < -66) || (lat >= 51 && lat < 72 && lon >= -170 && lon < -129)
            || (lat >= 18 && lat < 23 && lon >= -161 && lon < -154);
    }

    private static synchronized Map<String, Place> counties() {
        if (counties != null) {
            return counties;
        }
        Map<String, List<int[]>> cellsByState = new LinkedHashMap<>();
        for (Object[] st : STATES) {
            cellsByState.put((String) st[1], new ArrayList<>());
        }
        for (int la = -180; la < 180; la++) {
            for (int lo = -360; lo < 360; lo++) {
                double lat = la * 0.5 + 0.25;
                double lon = lo * 0.5 + 0.25;
                if (inUs(lat, lon)) {
                    cellsByState.get((String) nearestState(lat, lon)[1]).add(new int[]{la, lo});
                }
            }
        }
        Map<String, Place> map = new LinkedHashMap<>();
        for (Object[] st : STATES) {
            List<int[]> cells = cellsByState.get((String) st[1]);
            for (int k = 0; k < cells.size(); k++) {
                int[] c = cells.get(k);
                String name = COUNTY_NAMES[k % COUNTY_NAMES.length] + (k >= COUNTY_NAMES.length ? " " + (k / COUNTY_NAMES.length + 1) : "");
                map.put(c[0] + "," + c[1], new Place((String) st[0], (String) st[1], name, c[0], c[1]));
            }
        }
        counties = map;
        return map;
    }

    private static Object[] nearestState(double lat, double lon) {
        Object[] best = null;
        double bestD = Double.MAX_VALUE;
        for (Object[] st : STATES) {
            double dLat = lat - (Double) st[2];
            double dLon = (lon - (Double) st[3]) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestD) {
                bestD = d;
                best = st;
            }
        }
        return best;
    }

    /** The US state and county of a point, or null outside the US. */
    static Place place(double lat, double lon) {
        if (!inUs(lat, lon)) {
            return null;
        }
        return counties().get((int) Math.floor(lat / 0.5) + "," + (int) Math.floor(lon / 0.5));
    }

    private static List<Place> countiesOf(String stateAbbr) {
        List<Place> list = new ArrayList<>();
        for (Place p : counties().values()) {
            if (p.stateAbbr.equalsIgnoreCase(stateAbbr)) {
                list.add(p);
            }
        }
        return list;
    }

    private static Place county(String stateAbbr, String countyName) {
        for (Place p : countiesOf(stateAbbr)) {
            String name = countyName.trim().replaceAll("(?i)\\s+county$", "");
            if (p.county.equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    private static double hash(long a, long b, int channel) {
        long x = a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ channel * 0x165667B19E3779F9L;
        x ^= x >>> 31;
        x *= 0xbf58476d1ce4e5b9L;
        x ^= x >>> 29;
        return (x >>> 11) / (double) (1L << 53);
    }

    private static int parcelCount(Place p) {
        return 8000 + (int) (hash(p.cellLat, p.cellLon, 1) * 9000);
    }

    private static boolean ownerInfo(Place p) {
        return hash(p.cellLat, p.cellLon, 2) < 0.85;
    }

    // Parcels

    private static final double PARCEL_LAT = 0.004;
    private static final double PARCEL_LON = 0.005;
    private static final String[] FIRST = {"James", "Mary", "Robert", "Linda", "John", "Susan", "Michael", "Karen",
        "William", "Nancy", "David", "Betty", "Richard", "Helen", "Thomas", "Sandra"};
    private static final String[] LAST = {"Miller", "Anderson", "Olson", "Schmidt", "Johnson", "Nelson", "Peterson",
        "Larson", "Carlson", "Hanson", "Wagner", "Becker", "Hoffman", "Fischer", "Meyer", "Weber", "Baker", "Cooper",
        "Turner", "Parker", "Morris", "Bennett", "Hughes", "Foster"};
    private static final String[] COMPANIES = {"Timberline Land Co", "Whitetail Farms LLC", "Prairie Holdings Inc",
        "North Woods Timber LLC", "River Bottom Ag Partners", "Oak Ridge Properties LLC", "Cedar Creek Ranch Co",
        "Big Marsh Land Trust"};
    private static final String[] ROADS = {"County Road", "Township Road", "Old Mill Rd", "Ridge Rd", "Lake Rd",
        "Valley View Rd", "Hollow Rd", "Farm Rd"};

    static final class Parcel {
        long id;
        int latIdx;
        int lonIdx;
        String owner;
        boolean company;
        String firstName;
        String lastName;
        String mailingAddress;
        String propertyAddress;
        double acres;
        Place place;

        double south() {
            return latIdx * PARCEL_LAT;
        }

        double west() {
            return lonIdx * PARCEL_LON;
        }

        double centerLat() {
            return south() + PARCEL_LAT / 2;
        }

        double centerLon() {
            return west() + PARCEL_LON / 2;
        }

        String wkt() {
            double s = south();
            double w = west();
            double n = s + PARCEL_LAT;
            double e = w + PARCEL_LON;
            return String.format(Locale.US, "POLYGON((%.6f %.6f, %.6f %.6f, %.6f %.6f, %.6f %.6f, %.6f %.6f))",
                w, s, e, s, e, n, w, n, w, s);
        }
    }

    static Parcel parcel(int latIdx, int lonIdx) {
        Parcel p = new Parcel();
        p.latIdx = latIdx;
        p.lonIdx = lonIdx;
        p.id = (latIdx + 30000L) * 100000L + (lonIdx + 50000L);
        p.place = place(p.centerLat(), p.centerLon());
        // One owner holds a block of three by three cells, and gets mail at one address.
        int blockLat = Math.floorDiv(latIdx, 3);
        int blockLon = Math.floorDiv(lonIdx, 3);
        double h = hash(blockLat, blockLon, 3);
        p.company = h < 0.25;
        if (p.company) {
            p.owner = COMPANIES[(int) (hash(blockLat, blockLon, 4) * COMPANIES.length)];
            p.firstName = "";
            p.lastName = p.owner;
        } else {
            p.firstName = FIRST[(int) (hash(blockLat, blockLon, 5) * FIRST.length)];
            p.lastName = LAST[(int) (hash(blockLat, blockLon, 6) * LAST.length)];
            p.owner = p.lastName.toUpperCase(Locale.US) + ", " + p.firstName.toUpperCase(Locale.US);
        }
        String county = p.place == null ? "" : ", " + p.place.county + " County, " + p.place.stateAbbr;
        p.mailingAddress = (100 + (int) (hash(blockLat, blockLon, 7) * 9000)) + " "
            + ROADS[(int) (hash(blockLat, blockLon, 8) * ROADS.length)] + county;
        p.propertyAddress = (100 + (int) (hash(latIdx, lonIdx, 9) * 9000)) + " "
            + ROADS[(int) (hash(latIdx, lonIdx, 10) * ROADS.length)] + county;
        double widthM = PARCEL_LON * 111320 * Math.cos(Math.toRadians(p.centerLat()));
        p.acres = Math.round(PARCEL_LAT * 110574 * widthM / 4046.86 * 10) / 10.0;
        return p;
    }

    static Parcel parcelAt(double lat, double lon) {
        return parcel((int) Math.floor(lat / PARCEL_LAT), (int) Math.floor(lon / PARCEL_LON));
    }

    static Parcel parcelById(long id) {
        return parcel((int) (id / 100000L - 30000L), (int) (id % 100000L - 50000L));
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject field(String name, String label, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("display_value", value);
        o.addProperty("value", value);
        o.addProperty("name", name);
        o.addProperty("description", label);
        return o;
    }

    /** A parcel as a vector query result (plain keys, as the GIS service's own Gson reads them). */
    static JsonObject parcelQueryObject(Parcel p, boolean snakeCase) {
        JsonObject o = new JsonObject();
        o.addProperty("geometry", p.wkt());
        o.addProperty("color", "#FFD700");
        o.addProperty("display", p.owner);
        o.addProperty("state", p.place == null ? "" : p.place.stateAbbr);
        o.addProperty("model_name", "parcel");
        o.addProperty("label", "Parcel " + p.id);
        o.addProperty("area", p.acres);
        o.addProperty(snakeCase ? "auto_zoom" : "autoZoom", true);
        JsonArray fields = new JsonArray();
        fields.add(field("owner", "Owner", p.owner));
        fields.add(field("mailing_address", "Mailing address", p.mailingAddress));
        fields.add(field("property_address", "Property address", p.propertyAddress));
        fields.add(field("acres", "Acres", String.valueOf(p.acres)));
        fields.add(field("parcel_id", "Parcel id", String.valueOf(p.id)));
        o.add("fields", fields);
        o.addProperty("geom_type", "polygon");
        o.add("percent_area", null);
        o.add("soil_order", null);
        o.addProperty("search_related_url", "https://gis.platform.example/parcel_detail/" + p.id + "/");
        return o;
    }

    private static JsonObject searchInfo(Parcel p, double fromLat, double fromLon) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("parcel_id", p.id);
        o.addProperty("geometry", p.wkt());
        o.addProperty("city", p.place == null ? "" : p.place.county);
        o.addProperty("state", p.place == null ? "" : p.place.stateAbbr);
        o.addProperty("owner", p.owner);
        o.addProperty("property_address", p.propertyAddress);
        o.addProperty("area", p.acres);
        o.addProperty("distance", Double.isNaN(fromLat) ? 0 : Math.round(miles(fromLat, fromLon, p.centerLat(), p.centerLon()) * 100) / 100.0);
        o.addProperty("lat", p.centerLat());
        o.addProperty("lon", p.centerLon());
        return o;
    }

    // The GIS service (H)

    static boolean handleGis(Http r) throws IOException {
        if (r.is("GET", "current_county")) {
            Place p = place(r.doubleParam("lat", Double.NaN), r.doubleParam("lon", Double.NaN));
            JsonArray list = new JsonArray();
            if (p != null) {
                JsonObject o = new JsonObject();
                o.addProperty("state_name", p.stateName);
                o.addProperty("state_abbr", p.stateAbbr);
                o.addProperty("county_name", p.county);
                list.add(o);
            }
            r.json(200, list);
        } else if (r.is("GET", "parcel_coverage/([^/]+)")) {
            JsonArray list = new JsonArray();
            if (r.group(1).equalsIgnoreCase("us")) {
                for (Object[] st : STATES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("state_name", (String) st[0]);
                    o.addProperty("state_abbr", (String) st[1]);
                    o.addProperty("countries_uri", "https://gis.platform.example/parcel_coverage/us/" + st[1] + "/");
                    list.add(o);
                }
            }
            r.json(r.group(1).equalsIgnoreCase("us") ? 200 : 404, list);
        } else if (r.is("GET", "parcel_coverage/([^/]+)/([^/]+)")) {
            JsonArray list = new JsonArray();
            for (Place p : r.group(1).equalsIgnoreCase("us") ? countiesOf(r.group(2)) : List.<Place>of()) {
                JsonObject o = new JsonObject();
                o.addProperty("state_name", p.stateName);
                o.addProperty("start_abbr", p.stateAbbr);
                o.addProperty("county_name", p.county);
                o.addProperty("parcel_count", parcelCount(p));
                o.addProperty("owner_info", ownerInfo(p));
                o.addProperty("available", true);
                list.add(o);
            }
            r.json(list.size() > 0 ? 200 : 404, list);
        } else if (r.is("GET", "parcel_availability")) {
            Place p = place(r.doubleParam("lat", Double.NaN), r.doubleParam("lon", Double.NaN));
            JsonArray list = new JsonArray();
            if (p != null) {
                JsonObject o = new JsonObject();
                o.addProperty("county_name", p.county);
                o.addProperty("owner_info", ownerInfo(p));
                o.addProperty("parcel_count", parcelCount(p));
                o.addProperty("state_abbr", p.stateAbbr);
                list.add(o);
            }
            r.json(200, list);
        } else if (r.is("GET", "vector_query")) {
            double lat = r.doubleParam("lat", Double.NaN);
            double lon = r.doubleParam("lon", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon)) {
                r.json(400, Accounts.status("error", "lat and lon are required."));
                return true;
            }
            JsonArray list = new JsonArray();
            Parcel p = parcelAt(lat, lon);
            if (p.place != null) {
                list.add(parcelQueryObject(p, false));
            }
            r.json(200, list);
        } else if (r.is("GET", "parcel_detail(?:/(\\d+))?")) {
            long id = r.group(1) != null ? Long.parseLong(r.group(1)) : r.longParam("parcel_id", r.longParam("id", -1));
            if (id < 0) {
                r.json(400, Accounts.status("error", "A parcel id is required."));
                return true;
            }
            JsonArray list = new JsonArray();
            JsonObject detail = parcelQueryObject(parcelById(id), false);
            // A looked-up parcel carries its id, which the app hands on to the mailing-address search.
            detail.addProperty("id", id);
            list.add(detail);
            r.json(200, list);
        } else if (r.is("GET", "parcel_search")) {
            parcelSearch(r);
        } else if (r.is("GET", "dai")) {
            dai(r);
        } else {
            return false;
        }
        return true;
    }

    private static void parcelSearch(Http r) throws IOException {
        String type = r.param("search_type", "county");
        boolean corp = "corp".equals(r.param("owner_type"));
        String first = r.param("first_name", "").trim().toLowerCase(Locale.US);
        String last = r.param("last_name", "").trim().toLowerCase(Locale.US);
        String company = r.param("company_name", "").trim().toLowerCase(Locale.US);
        double minArea = r.doubleParam("min_area", 0);
        double maxArea = r.doubleParam("max_area", Double.MAX_VALUE);
        double lat = r.doubleParam("lat", Double.NaN);
        double lon = r.doubleParam("lon", Double.NaN);
        int limit = 50;
        float radius = 5;
        JsonArray data = new JsonArray();
        JsonArray errors = new JsonArray();
        List<Parcel> candidates = new ArrayList<>();
        boolean byDistance = false;
        if (type.equals("address")) {
            Parcel of = parcelById(r.longParam("parcel_id", -1));
            for (int la = of.latIdx - 15; la <= of.latIdx + 15; la++) {
                for (int lo = of.lonIdx - 15; lo <= of.lonIdx + 15; lo++) {
                    Parcel p = parcel(la, lo);
                    if (p.id != of.id && p.mailingAddress.equals(of.mailingAddress)) {
                        candidates.add(p);
                    }
                }
            }
            lat = of.centerLat();
            lon = of.centerLon();
            byDistance = true;
        } else {
            if (first.isEmpty() && last.isEmpty() && company.isEmpty()) {
                errors.add(searchError("name", "Give a first or last name, or a company name."));
            }
            int fromLat;
            int toLat;
            int fromLon;
            int toLon;
            if (type.equals("nearme")) {
                if (Double.isNaN(lat) || Double.isNaN(lon)) {
                    errors.add(searchError("location", "Your location is not known."));
                }
                double dLat = radius / 69.0;
                double dLon = radius / (69.0 * Math.cos(Math.toRadians(Double.isNaN(lat) ? 0 : lat)));
                fromLat = (int) Math.floor((lat - dLat) / PARCEL_LAT);
                toLat = (int) Math.floor((lat + dLat) / PARCEL_LAT);
                fromLon = (int) Math.floor((lon - dLon) / PARCEL_LON);
                toLon = (int) Math.floor((lon + dLon) / PARCEL_LON);
                byDistance = true;
            } else {
                Place county = county(r.param("state", ""), r.param("county", ""));
                if (county == null) {
                    errors.add(searchError("county", "Choose a supported state and county."));
                    county = new Place("", "", "", 0, 0);
                }
                fromLat = (int) Math.floor(county.cellLat * 0.5 / PARCEL_LAT);
                toLat = (int) Math.floor((county.cellLat + 1) * 0.5 / PARCEL_LAT) - 1;
                fromLon = (int) Math.floor(county.cellLon * 0.5 / PARCEL_LON);
                toLon = (int) Math.floor((county.cellLon + 1) * 0.5 / PARCEL_LON) - 1;
            }
            if (errors.size() == 0) {
                for (int la = fromLat; la <= toLat && candidates.size() < 2000; la++) {
                    for (int lo = fromLon; lo <= toLon; lo++) {
                        Parcel p = parcel(la, lo);
                        boolean nameMatches = corp
                            ? p.company && !company.isEmpty() && p.owner.toLowerCase(Locale.US).contains(company)
                            : !p.company && (first.isEmpty() || p.firstName.toLowerCase(Locale.US).startsWith(first))
                            && (last.isEmpty() || p.lastName.toLowerCase(Locale.US).startsWith(last));
                        boolean near = !type.equals("nearme") || miles(lat, lon, p.centerLat(), p.centerLon()) <= radius;
                        if (nameMatches && near && p.acres >= minArea && p.acres <= maxArea) {
                            candidates.add(p);
                        }
                    }
                }
            }
        }
        final double fLat = lat;
        final double fLon = lon;
        if (byDistance) {
            candidates.sort((a, b) -> Double.compare(miles(fLat, fLon, a.centerLat(), a.centerLon()),
                miles(fLat, fLon, b.centerLat(), b.centerLon())));
        }
        for (int i = 0; i < Math.min(limit, candidates.size()); i++) {
            data.add(searchInfo(candidates.get(i), byDistance ? lat : Double.NaN, lon));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("limit", limit);
        meta.addProperty("radius_mi", radius);
        meta.addProperty("distance", byDistance);
        meta.addProperty("area", r.param("min_area") != null || r.param("max_area") != null);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("errors", errors);
        o.add("meta", meta);
        r.json(errors.size() > 0 ? 400 : 200, o);
    }

    private static JsonObject searchError(String id, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("detail", detail);
        return o;
    }

    static final int DAI_VERSION = 1;

    /** The deer activity index: daily values from the moon, the weather and the season. */
    private static void dai(Http r) throws IOException {
        double lat = r.doubleParam("lat", Double.NaN);
        double lon = r.doubleParam("lon", Double.NaN);
        long days = r.longParam("forecast_days", 4);
        if (Double.isNaN(lat) || Double.isNaN(lon) || days < 1 || days > 15) {
            r.json(422, Accounts.status("error", "lat, lon and forecast_days (1 to 15) are required."));
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(State.timeZoneId(lat, lon));
        StringBuilder rows = new StringBuilder();
        StringBuilder bars = new StringBuilder();
        int best = -1;
        long bestDay = now;
        for (int i = 0; i < days; i++) {
            long t = now + i * 86400L;
            Weather.SunMoon sm = Weather.sunMoon(lat, lon, t);
            Weather.Conditions w = Weather.at(lat, lon, t);
            double moon = 1 - Math.abs(sm.age / Weather.SYNODIC_MONTH - 0.5) * 2;
            double cold = Math.max(0, Math.min(1, (65 - w.tempF) / 40));
            double calm = Math.max(0, 1 - w.windSpeed / 25);
            int index = (int) Math.round(100 * (0.35 * moon + 0.4 * cold + 0.25 * calm) * (1 - w.pop / 250));
            String day = State.format("EEE MMM d", t * 1000, zone);
            rows.append("<tr><td>").append(day).append("</td><td>").append(index).append("</td><td>")
                .append(sm.phase).append("</td><td>").append(w.summary).append("</td></tr>");
            bars.append("<div class=\"bar\" style=\"height:").append(index).append("%\" title=\"").append(day).append(": ")
                .append(index).append("\"></div>");
            if (index > best) {
                best = index;
                bestDay = t;
            }
        }
        String head = "<head><meta charset=\"utf-8\"><link rel=\"stylesheet\" href=\"dai.css\"><script src=\"dai.js\"></script></head>";
        JsonObject o = new JsonObject();
        JsonObject deps = new JsonObject();
        deps.addProperty("version", DAI_VERSION);
        JsonArray urls = new JsonArray();
        urls.add("https://media.backend.example/dai/" + DAI_VERSION + "/dai.css");
        urls.add("https://media.backend.example/dai/" + DAI_VERSION + "/dai.js");
        deps.add("urls", urls);
        o.add("dependencies", deps);
        o.addProperty("dai_url", "https://gis.platform.example/dai?format=json&lat=$y&lon=$x");
        o.addProperty("cache_hours", 6);
        JsonObject charts = new JsonObject();
        charts.addProperty("html", "<html>" + head + "<body><div class=\"chart\">" + bars + "</div></body></html>");
        o.add("charts", charts);
        JsonObject summary = new JsonObject();
        summary.addProperty("html", "<html>" + head + "<body><p>Best day: " + State.format("EEEE MMM d", bestDay * 1000, zone)
            + " (" + best + ")</p><table><tr><th>Day</th><th>Index</th><th>Moon</th><th>Weather</th></tr>" + rows
            + "</table></body></html>");
        o.add("summary", summary);
        r.json(200, o);
    }

    // Calls of the app's own API answered from this geography (G8)

    static boolean handleOwnApi(Http r, State s, User u) throws IOException {
        if (r.is("POST", "api/v3/soil_grouped/")) {
            if (u == null) {
                Accounts.notAuthenticated(r, 403);
                return true;
            }
            soil(r);
        } else {
            return false;
        }
        return true;
    }

    private static final String[][] SOILS = {
        {"Alfisols", "Fayette silt loam", "#C8A165"}, {"Mollisols", "Clarion loam", "#5B4636"},
        {"Entisols", "Sparta loamy sand", "#E3D7A3"}, {"Histosols", "Houghton muck", "#2F2A24"},
        {"Inceptisols", "Wellsboro channery loam", "#9C7A4C"}, {"Spodosols", "Rubicon sand", "#D9C9A0"},
        {"Ultisols", "Cecil sandy loam", "#B5532F"}, {"Vertisols", "Houston Black clay", "#3C3C3C"},
    };

    /** The soil map units of a drawn shape: two to four units sharing its area by fixed shares. */
    private static void soil(Http r) throws IOException {
        String wkt = r.param("wkb_geometry__intersects", "");
        Matcher m = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s+(-?\\d+(?:\\.\\d+)?)").matcher(wkt);
        List<double[]> points = new ArrayList<>();
        while (m.find()) {
            points.add(new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))});
        }
        if (points.isEmpty()) {
            r.json(400, Accounts.status("error", "wkb_geometry__intersects must be a WKT geometry."));
            return;
        }
        double cx = 0;
        double cy = 0;
        for (double[] pt : points) {
            cx += pt[0];
            cy += pt[1];
        }
        cx /= points.size();
        cy /= points.size();
        double area = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            area += points.get(i)[0] * points.get(i + 1)[1] - points.get(i + 1)[0] * points.get(i)[1];
        }
        double acres = Math.abs(area) / 2 * 110574 * 111320 * Math.cos(Math.toRadians(cy)) / 4046.86;
        long cellX = (long) Math.floor(cx / 0.01);
        long cellY = (long) Math.floor(cy / 0.01);
        int units = 2 + (int) (hash(cellX, cellY, 20) * 3);
        double[] shares = new double[units];
        double total = 0;
        for (int i = 0; i < units; i++) {
            shares[i] = 1 + hash(cellX, cellY, 30 + i) * 4;
            total += shares[i];
        }
        Place place = place(cy, cx);
        JsonArray objects = new JsonArray();
        for (int i = 0; i < units; i++) {
            String[] soil = SOILS[(int) ((hash(cellX, cellY, 40 + i) * SOILS.length + i) % SOILS.length)];
            double percent = Math.round(shares[i] / total * 1000) / 10.0;
            JsonObject o = new JsonObject();
            o.addProperty("geometry", wkt);
            o.addProperty("color", soil[2]);
            o.addProperty("display", soil[1]);
            o.addProperty("state", place == null ? "" : place.stateAbbr);
            o.addProperty("model_name", "soil");
            o.addProperty("label", soil[1]);
            o.addProperty("area", Math.round(acres * percent) / 100.0);
            o.addProperty("auto_zoom", false);
            JsonArray fields = new JsonArray();
            fields.add(field("soil_order", "Soil order", soil[0]));
            fields.add(field("map_unit", "Map unit", soil[1]));
            fields.add(field("percent_area", "Share of the area", percent + "%"));
            o.add("fields", fields);
            o.addProperty("geom_type", "polygon");
            o.addProperty("percent_area", String.valueOf(percent));
            o.addProperty("soil_order", soil[0]);
            o.addProperty("search_related_url", "");
            objects.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("objects", objects);
        r.json(200, o);
    }

    // The media host (I) and images

    static boolean handleMedia(Http r, State s) throws IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            return false;
        }
        if (r.host.equals("ads.example")) {
            // The old ad images (api/v2/ad/<id>/image).
            r.send(200, "image/png", Tiles.image(r.path, 256));
            return true;
        }
        Matcher photo = Pattern.compile("/photos/(\\d+)(_slider|_thumb)?\\.jpg").matcher(r.path);
        if (photo.matches()) {
            Photo p = s.photos.get(Long.parseLong(photo.group(1)));
            if (p == null) {
                r.text(404, "No such photo.");
            } else {
                r.send(200, p.contentType, p.data);
            }
        } else if (r.is("GET", "assets/v3/us_states_counties\\.json")) {
            JsonArray list = new JsonArray();
            for (Object[] st : STATES) {
                JsonObject o = new JsonObject();
                o.addProperty("state_name", (String) st[0]);
                o.addProperty("state_abbr", (String) st[1]);
                JsonArray names = new JsonArray();
                for (Place p : countiesOf((String) st[1])) {
                    JsonObject c = new JsonObject();
                    c.addProperty("name", p.county);
                    names.add(c);
                }
                o.add("counties", names);
                list.add(o);
            }
            r.json(200, list);
        } else if (r.is("GET", "assets/v3/promo/master_promo\\.json")) {
            r.json(200, promotions());
        } else if (r.is("GET", "assets/v3/promo/weather_map\\.html")) {
            // The page a free user's weather map call to action opens.
            r.html(200, CamsAndStands.page("Weather map", "<p>Radar, clouds, temperature and wind over your hunt area's map"
                + " come with a Pro subscription.</p>"));
        } else if (r.is("GET", "featured/([^/]+)\\.html")) {
            // A featured article of home's list (phone-home's featured_content); another name is not found.
            for (String[] article : Accounts.FEATURED_ARTICLES) {
                if (article[2].equals(r.group(1))) {
                    r.html(200, CamsAndStands.page(CamsAndStands.esc(article[0]), "<p>" + CamsAndStands.esc(article[1]) + "</p>"));
                    return true;
                }
            }
            return false;
        } else if (r.is("GET", "dai/(\\d+)/dai\\.(css|js)")) {
            boolean css = r.group(2).equals("css");
            String text = css
                ? "body{font-family:sans-serif;margin:8px}table{width:100%;border-collapse:collapse}td,th{padding:4px;border-bottom:1px solid #ccc}.chart{display:flex;align-items:flex-end;height:160px}.bar{flex:1;margin:0 2px;background:#8a5a2b}"
                : "document.addEventListener('DOMContentLoaded',function(){document.body.className='dai';});";
            r.send(200, css ? "text/css" : "application/javascript", text.getBytes(StandardCharsets.UTF_8));
        } else if (r.path.matches("(?i).*\\.(png|jpe?g|gif|webp)") || r.path.matches("/(profiles|maps|weapons|promo|command|trailcam)/.*")) {
            r.send(200, "image/png", Tiles.image(r.path, r.path.contains("thumb") ? 96 : 256));
        } else {
            return false;
        }
        return true;
    }

    /** Promotional items, one per map type that needs a subscription, plus the plans themselves. */
    private static JsonArray promotions() {
        JsonArray list = new JsonArray();
        Map<String, String> tags = new LinkedHashMap<>();
        tags.put("all", "All Pro map layers and tools");
        tags.put("mopro", "Pro with the whitetail forecast");
        for (var item : Accounts.mapItems()) {
            JsonObject o = item.getAsJsonObject();
            if (!o.get("promo_tag").isJsonNull()) {
                tags.putIfAbsent(o.get("promo_tag").getAsString(), o.get("title").getAsString());
            }
        }
        for (var e : tags.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getKey());
            o.addProperty("copy", e.getValue() + " come with a Pro subscription.");
            JsonArray images = new JsonArray();
            images.add("https://media.backend.example/promo/" + e.getKey() + "-1.png");
            images.add("https://media.backend.example/promo/" + e.getKey() + "-2.png");
            o.add("images", images);
            o.addProperty("link", "https://smart.link/dl/buy-pro");
            list.add(o);
        }
        return list;
    }

    // Third-party lookups

    /** YouTube Data API playlist items: a playlist's videos follow from its id. */
    static boolean handleYoutube(Http r) throws IOException {
        if (!r.is("GET", "youtube/v3/playlistItems")) {
            return false;
        }
        // Only playlistId is read. The YouTube Data API also requires a part parameter and an API
        // key, and it accepts other filters such as id. This stub ignores part and the key, and
        // treats a request without playlistId as an error even when id is given.
        String playlist = r.param("playlistId", "");
        if (playlist.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("message", "No filter selected. Expected one of: playlistId, id");
            JsonObject o = new JsonObject();
            o.add("error", error);
            r.json(400, o);
            return true;
        }
        int count = 3 + (int) (hash(playlist.hashCode(), 1, 50) * 6);
        int max = (int) Math.max(1, Math.min(50, r.longParam("maxResults", 5)));
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.min(count, max); i++) {
            String videoId = videoId(playlist, i);
            JsonObject thumbnails = new JsonObject();
            String[][] sizes = {{"default", "120", "90"}, {"medium", "320", "180"}, {"high", "480", "360"},
                {"standard", "640", "480"}, {"maxres", "1280", "720"}};
            for (String[] size : sizes) {
                JsonObject t = new JsonObject();
                t.addProperty("url", "https://img.youtube.com/vi/" + videoId + "/" + size[0] + ".jpg");
                t.addProperty("width", Integer.parseInt(size[1]));
                t.addProperty("height", Integer.parseInt(size[2]));
                thumbnails.add(size[0], t);
            }
            JsonObject resource = new JsonObject();
            resource.addProperty("kind", "youtube#video");
            resource.addProperty("videoId", videoId);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("playlistId", playlist);
            snippet.addProperty("title", "Getting started, part " + (i + 1));
            snippet.addProperty("position", i);
            snippet.add("thumbnails", thumbnails);
            snippet.add("resourceId", resource);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.addProperty("etag", Integer.toHexString((playlist + i).hashCode()));
            item.addProperty("id", Integer.toHexString(playlist.hashCode()) + "." + i);
            item.add("snippet", snippet);
            items.add(item);
        }
        // There is never a nextPageToken, and pageToken is not read. Unlike the YouTube Data API,
        // which pages through long playlists with nextPageToken, this stub always answers with the
        // first min(count, maxResults) items.
        JsonObject page = new JsonObject();
        page.addProperty("totalResults", count);
        page.addProperty("resultsPerPage", max);
        JsonObject o = new JsonObject();
        o.addProperty("kind", "youtube#playlistItemListResponse");
        o.addProperty("etag", Integer.toHexString(playlist.hashCode()));
        o.add("items", items);
        o.add("pageInfo", page);
        r.json(200, o);
        return true;
    }

    private static String videoId(String playlist, int i) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 11; k++) {
            sb.append(chars.charAt((int) (hash(playlist.hashCode(), i * 16 + k, 51) * 64)));
        }
        return sb.toString();
    }

    /** Land for sale: a listing sits in some 0.05-degree cells; those in the viewport are listed. */
    static boolean handleListings(Http r) throws IOException {
        if (!r.is("GET", "api/v4/property_list")) {
            return false;
        }
        Matcher m = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s+(-?\\d+(?:\\.\\d+)?)").matcher(r.param("viewport", ""));
        double minLat = 90;
        double maxLat = -90;
        double minLon = 180;
        double maxLon = -180;
        int points = 0;
        while (m.find()) {
            double lon = Double.parseDouble(m.group(1));
            double lat = Double.parseDouble(m.group(2));
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon);
            maxLon = Math.max(maxLon, lon);
            points++;
        }
        if (points < 3) {
            r.json(400, Accounts.status("error", "viewport must be a WKT polygon."));
            return true;
        }
        int limit = (int) Math.max(1, Math.min(200, r.longParam("limit", 50)));
        double step = 0.05;
        while ((maxLat - minLat) / step * (maxLon - minLon) / step > 4000) {
            step *= 2;
        }
        JsonArray list = new JsonArray();
        for (long la = (long) Math.floor(minLat / step); la * step <= maxLat && list.size() < limit; la++) {
            for (long lo = (long) Math.floor(minLon / step); lo * step <= maxLon && list.size() < limit; lo++) {
                if (hash(la, lo, 60) >= 0.12) {
                    continue;
                }
                double lat = (la + hash(la, lo, 61)) * step;
                double lon = (lo + hash(la, lo, 62)) * step;
                Place place = place(lat, lon);
                if (place == null || lat < minLat || lat > maxLat || lon < minLon || lon > maxLon) {
                    continue;
                }
                long id = Math.abs(la * 100000 + lo);
                double acres = Math.round(20 + hash(la, lo, 63) * 300);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", Math.round(acres) + " acres in " + place.county + " County, " + place.stateAbbr);
                o.addProperty("lat", lat);
                o.addProperty("lng", lon);
                o.addProperty("price", Math.round(acres * (2500 + hash(la, lo, 64) * 5000)));
                o.addProperty("area", acres);
                o.addProperty("thumbnail_img", "https://media.backend.example/listings/" + id + "_thumb.jpg");
                o.addProperty("market_status", hash(la, lo, 65) < 0.8 ? "for_sale" : "pending");
                o.addProperty("img_src", "https://media.backend.example/listings/" + id + ".jpg");
                o.addProperty("auction", hash(la, lo, 66) < 0.1);
                o.addProperty("description", "Recreational land with timber and tillable acres.");
                o.addProperty("township", place.county + " Township");
                o.addProperty("address", parcelAt(lat, lon).propertyAddress);
                o.addProperty("firm_name", "Country Land Brokers");
                o.addProperty("contact_name", FIRST[(int) (hash(la, lo, 67) * FIRST.length)] + " " + LAST[(int) (hash(la, lo, 68) * LAST.length)]);
                o.addProperty("contact_phone", "555-01" + String.format("%02d", id % 100));
                o.addProperty("contact_website", "");
                o.addProperty("contact_email", "");
                o.addProperty("sealed_bid", false);
                o.addProperty("computed_area", acres);
                o.addProperty("use_computed_area", false);
                o.addProperty("lbmls_property_id", "");
                list.add(o);
            }
        }
        r.json(200, list);
        return true;
    }

    /** Geocoding of the old location screen: a state or "county, ST" to its centre, else a point from the text. */
    static boolean handleGeocode(Http r) throws IOException {
        if (!r.is("GET", "maps/api/geocode/json")) {
            return false;
        }
        // An empty or missing address gives ZERO_RESULTS here. The Google Geocoding API answers
        // INVALID_REQUEST when neither address nor components is given. The key parameter, which
        // the real service requires, is never checked.
        String address = r.param("address", "").trim();
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        if (!address.isEmpty()) {
            double lat = Double.NaN;
            double lon = Double.NaN;
            String[] parts = address.split(",");
            for (Object[] st : STATES) {
                String last = parts[parts.length - 1].trim();
                if (last.equalsIgnoreCase((String) st[0]) || last.equalsIgnoreCase((String) st[1])) {
                    lat = (Double) st[2];
                    lon = (Double) st[3];
                    Place c = parts.length > 1 ? county((String) st[1], parts[parts.length - 2]) : null;
                    if (c != null) {
                        lat = c.cellLat * 0.5 + 0.25;
                        lon = c.cellLon * 0.5 + 0.25;
                    }
                }
            }
            if (Double.isNaN(lat)) {
                long h = address.toLowerCase(Locale.US).hashCode();
                lat = 30 + hash(h, 1, 70) * 17;
                lon = -120 + hash(h, 2, 70) * 45;
            }
            JsonObject location = new JsonObject();
            location.addProperty("lat", lat);
            location.addProperty("lng", lon);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            // formatted_address echoes the input as typed rather than a normalised address. The
            // result also lacks the address_components, place_id and types fields that the Google
            // Geocoding API returns for each result.
            result.addProperty("formatted_address", address);
            result.add("geometry", geometry);
            results.add(result);
        }
        o.add("results", results);
        o.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        r.json(200, o);
        return true;
    }

    /** The parcel coverage page (WebView) of a point. */
    static boolean handleCoveragePage(Http r) throws IOException {
        if (!r.is("GET", "parcel_coverage")) {
            return false;
        }
        Place p = place(r.doubleParam("lat", Double.NaN), r.doubleParam("lon", Double.NaN));
        String body = p == null
            ? "<p>Parcel data covers the United States.</p>"
            : "<p>" + p.county + " County, " + p.stateName + ": " + parcelCount(p) + " parcels"
            + (ownerInfo(p) ? " with owner names" : "") + ".</p>";
        r.html(200, CamsAndStands.page("Parcel coverage", body));
        return true;
    }
}
