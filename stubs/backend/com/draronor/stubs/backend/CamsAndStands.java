// Stand-in for the app's backend servers (stubs/backend): trail cameras, Command cameras, stand reservations, their web pages.
package com.draronor.stubs.backend;

import com.draronor.stubs.backend.State.Area;
import com.draronor.stubs.backend.State.CamPhoto;
import com.draronor.stubs.backend.State.Device;
import com.draronor.stubs.backend.State.Feature;
import com.draronor.stubs.backend.State.Reservation;
import com.draronor.stubs.backend.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the app's own API: trail-camera placements and photos, Command cellular cameras,
 * stand reservations, and the small web pages the app opens in WebViews to add cameras and to
 * reserve stands.
 */
final class CamsAndStands {

    private CamsAndStands() {
    }

    static final Set<String> TRAIL_CAM_TYPES = Set.of("trailcam", "command_stealth_cam");
    static final Set<String> STAND_TYPES = Set.of("leanerstand", "hangonstand", "climberstand", "saddletreestand", "groundblind");

    static boolean handle(Http r, State s, User u) throws IOException {
        if (!r.path.matches("/(api/v[34]/(mapobj|stealth_cam)/.*|mapobj/.*)")) {
            return false;
        }
        if (u == null) {
            if (r.path.startsWith("/mapobj/")) {
                r.html(403, page("Not logged in", "<p>Log in to the app first.</p>"));
            } else if (r.path.startsWith("/api/v3/stealth_cam/")) {
                r.json(403, commandError(403, "user not authenticated"));
            } else {
                Accounts.notAuthenticated(r, 403);
            }
            return true;
        }
        if (r.is("GET", "api/v4/mapobj/cam_placement/huntarea/(\\d+)")) {
            Area area = s.memberArea(u, Long.parseLong(r.group(1)));
            JsonArray list = new JsonArray();
            if (area != null) {
                for (Feature f : HuntAreas.markersOf(area, TRAIL_CAM_TYPES)) {
                    list.add(placementJson(area, f));
                }
            }
            r.json(area == null ? 404 : 200, list);
        } else if (r.is("GET", "api/v4/mapobj/cam_photo/huntarea/(\\d+)")) {
            Area area = s.memberArea(u, Long.parseLong(r.group(1)));
            JsonArray list = new JsonArray();
            if (area != null) {
                List<CamPhoto> photos = new ArrayList<>(s.camPhotos.values());
                photos.sort(Comparator.comparingLong((CamPhoto p) -> p.featureId).thenComparingLong(p -> p.taken));
                for (CamPhoto p : photos) {
                    Feature f = area.features.get(p.featureId);
                    if (f != null) {
                        list.add(camPhotoJson(area, f, p));
                    }
                }
            }
            r.json(area == null ? 404 : 200, list);
        } else if (r.is("GET", "api/v3/stealth_cam/(\\d+)")) {
            Area area = s.memberArea(u, Long.parseLong(r.group(1)));
            if (area == null) {
                r.json(404, commandError(404, "Hunt area not found."));
                return true;
            }
            JsonArray list = new JsonArray();
            for (Device d : s.devices.values()) {
                if (d.areaId == area.id && !d.deleted) {
                    list.add(deviceJson(d, u));
                }
            }
            r.json(200, list);
        } else if (r.is("GET", "api/v3/stealth_cam/(\\d+)/([^/]+)/images")) {
            Device d = device(s, u, r.group(1), r.group(2));
            if (d == null) {
                r.json(404, commandError(404, "Camera not found."));
                return true;
            }
            int offset = (int) Math.max(0, r.longParam("offset", 0));
            int limit = (int) Math.max(1, Math.min(100, r.longParam("limit", 20)));
            List<Long> times = new ArrayList<>(d.imageTimes);
            times.sort(Comparator.reverseOrder());
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(times.size(), offset + limit); i++) {
                long t = times.get(i);
                String base = "https://media.backend.example/command/" + d.deviceId + "/" + t;
                JsonObject o = new JsonObject();
                o.addProperty("device_id", d.deviceId);
                o.addProperty("thumbnail_url", base + "_thumb.jpg");
                o.addProperty("image_url", base + ".jpg");
                o.addProperty("colorized_url", base + "_color.jpg");
                o.addProperty("hq_url", base + "_hq.jpg");
                o.add("tags", new JsonArray());
                o.addProperty("created_at", State.format("yyyy-MM-dd'T'HH:mm:ssZ", t, TimeZone.getTimeZone("UTC")));
                list.add(o);
            }
            r.json(200, list);
        } else if (r.is("DELETE", "api/v3/stealth_cam/(\\d+)/([^/]+)")) {
            Device d = device(s, u, r.group(1), r.group(2));
            if (d == null) {
                r.json(404, commandError(404, "Camera not found."));
            } else if (d.ownerProfile != u.profileId && s.rank(s.areas.get(d.areaId), u) > 2) {
                r.json(403, commandError(403, "Only the camera's owner or a hunt area admin can remove it."));
            } else {
                d.deleted = true;
                r.send(204, "application/json", new byte[0]);
            }
        } else if (r.is("GET", "api/v4/mapobj/stand_reservations/huntarea/(\\d+)")) {
            Area area = s.memberArea(u, Long.parseLong(r.group(1)));
            JsonObject o = new JsonObject();
            JsonArray result = new JsonArray();
            if (area != null) {
                String zone = State.timeZoneId(area.lat(), area.lon());
                for (Feature stand : HuntAreas.markersOf(area, STAND_TYPES)) {
                    JsonObject st = new JsonObject();
                    st.addProperty("id", stand.id);
                    st.addProperty("reservable", true);
                    st.addProperty("timezone", zone);
                    JsonArray list = new JsonArray();
                    for (Reservation res : reservationsOf(s, stand.id)) {
                        list.add(reservationJson(s, res));
                    }
                    st.add("reservations", list);
                    result.add(st);
                }
            }
            o.add("result", result);
            o.addProperty("status", area == null ? "error" : "ok");
            o.addProperty("error", area == null ? "Hunt area not found." : "");
            r.json(area == null ? 404 : 200, o);
        } else if (r.is("DELETE", "api/v4/mapobj/reservation/(\\d+)")) {
            Reservation res = s.reservations.get(Long.parseLong(r.group(1)));
            Area area = res == null ? null : s.areaOfFeature(res.standId);
            boolean allowed = res != null && area != null && s.memberArea(u, area.id) != null
                && (res.reserverProfile == u.profileId || s.rank(area, u) <= 2);
            if (allowed) {
                s.reservations.remove(res.id);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", allowed);
            r.json(allowed ? 200 : 404, o);
        } else if (r.is(null, "mapobj/stealth_cam/manage")) {
            manageCameras(r, s, u);
        } else if (r.is("GET", "mapobj/stealth_cam/trail_cameras")) {
            Area area = s.memberArea(u, r.longParam("huntarea_id", -1));
            StringBuilder list = new StringBuilder("<ul>");
            for (Device d : s.devices.values()) {
                if (area != null && d.areaId == area.id && !d.deleted) {
                    list.append("<li>").append(esc(d.name)).append(" (").append(esc(d.deviceId)).append(")</li>");
                }
            }
            r.html(200, page("Trail cameras", list.append("</ul>").toString()));
        } else if (r.is(null, "mapobj/stand/(\\d+)")) {
            standPage(r, s, u, Long.parseLong(r.group(1)));
        } else if (r.is("GET", "mapobj/stand/(datetime_search|admin)/huntarea/(\\d+)")) {
            standList(r, s, u, r.group(1).equals("admin"), Long.parseLong(r.group(2)));
        } else {
            return false;
        }
        return true;
    }

    private static Device device(State s, User u, String areaId, String deviceId) {
        Device d = s.devices.get(areaId + "/" + deviceId);
        return d == null || d.deleted || s.memberArea(u, d.areaId) == null ? null : d;
    }

    private static JsonObject commandError(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", String.valueOf(code));
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return o;
    }

    private static JsonObject deviceJson(Device d, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("huntarea_id", d.areaId);
        o.addProperty("device_type", "command_stealth_cam");
        o.addProperty("device_id", d.deviceId);
        o.addProperty("profile_id", d.ownerProfile);
        o.addProperty("name", d.name);
        o.addProperty("model", d.model);
        o.addProperty("lat", d.lat);
        o.addProperty("lon", d.lon);
        o.addProperty("is_deleted", d.deleted);
        // Cameras drain and report over time: level and signal follow the age of the last report.
        long days = (System.currentTimeMillis() - d.lastSync) / (24 * 3600 * 1000L);
        String[] levels = {"Level_75", "Level_55", "Level_45", "Level_25", "Level_15", "Level_5"};
        o.addProperty("battery_level", levels[(int) Math.min(levels.length - 1, days / 5)]);
        o.addProperty("signal_strength", days < 1 ? "Excellent" : days < 3 ? "Good" : days < 7 ? "Fair" : "Poor");
        o.addProperty("last_sync", d.imageTimes.isEmpty() ? d.lastSync : d.imageTimes.stream().max(Long::compare).get());
        o.addProperty("image_count", d.imageTimes.size());
        o.addProperty("is_external_owner", d.ownerProfile != u.profileId);
        return o;
    }

    private static JsonObject placementJson(Area area, Feature f) {
        double[] at = HuntAreas.position(f.json);
        long created = State.parseIso(State.str(f.json, "created", ""));
        if (created < 0) {
            created = System.currentTimeMillis();
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("cam", State.str(f.json, "title", ""));
        o.addProperty("placed", State.format("yyyy-MM-dd", created, TimeZone.getTimeZone("UTC")));
        o.addProperty("huntarea", area.id);
        o.addProperty("geoposition", at == null ? "POINT (0 0)" : "POINT (" + at[1] + " " + at[0] + ")");
        o.addProperty("title", State.str(f.json, "title", ""));
        o.addProperty("type", State.str(f.json, "type", ""));
        o.addProperty("geometry", "point");
        o.addProperty("orientation", 0);
        o.addProperty("created", State.format("yyyy-MM-dd'T'HH:mm:ss.SS'Z'", created, TimeZone.getTimeZone("UTC")));
        o.addProperty("model", State.str(f.json, "type", "").equals("command_stealth_cam") ? "Command Pro" : "Trail Camera");
        o.addProperty("is_active", true);
        return o;
    }

    /** A photo of a trail camera, with the weather at the camera when it was taken. */
    private static JsonObject camPhotoJson(Area area, Feature f, CamPhoto p) {
        double[] at = HuntAreas.position(f.json);
        double lat = at == null ? area.lat() : at[0];
        double lon = at == null ? area.lon() : at[1];
        TimeZone zone = TimeZone.getTimeZone(State.timeZoneId(lat, lon));
        Weather.Conditions w = Weather.at(lat, lon, p.taken / 1000);
        Weather.SunMoon sm = Weather.sunMoon(lat, lon, p.taken / 1000);
        String base = "https://media.backend.example/trailcam/" + p.id;
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("photo", base + ".jpg");
        o.addProperty("photo_url", base + ".jpg");
        o.addProperty("feature", f.id);
        o.addProperty("taken", State.format("yyyy-MM-dd'T'HH:mm:ss", p.taken, zone));
        o.addProperty("created", State.format("yyyy-MM-dd'T'HH:mm:ss.SS'Z'", p.taken, TimeZone.getTimeZone("UTC")));
        o.addProperty("private", false);
        o.addProperty("sync", true);
        o.addProperty("temperature", round1(w.tempF));
        o.addProperty("wind_speed", round1(w.windSpeed));
        o.addProperty("wind_bearing", (int) w.windDeg);
        o.addProperty("wind_gust", round1(w.windGust));
        o.addProperty("visibility", round1(w.visibility));
        o.addProperty("pressure", round1(w.pressureMb));
        o.addProperty("weather_icon", w.icon);
        o.addProperty("weather_text", w.summary);
        o.addProperty("illumination", round1(sm.illumination * 100) / 100.0);
        o.addProperty("moon_phase", sm.age / Weather.SYNODIC_MONTH);
        o.addProperty("sunrise", State.format("hh:mm:ss a", sm.sunrise, zone));
        o.addProperty("sunset", State.format("hh:mm:ss a", sm.sunset, zone));
        o.addProperty("moonrise", State.format("hh:mm:ss a", sm.moonrise, zone));
        o.addProperty("moon_set", State.format("hh:mm:ss a", sm.moonset, zone));
        o.add("animal_in_photo", null);
        o.addProperty("thumbnailUrl", base + "_thumb.jpg");
        o.addProperty("size_mb", 1.2);
        return o;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static List<Reservation> reservationsOf(State s, long standId) {
        List<Reservation> list = new ArrayList<>();
        for (Reservation res : s.reservations.values()) {
            if (res.standId == standId) {
                list.add(res);
            }
        }
        list.sort(Comparator.comparingLong(res -> res.start));
        return list;
    }

    private static JsonObject reservationJson(State s, Reservation res) {
        User who = s.usersByProfile.get(res.reserverProfile);
        JsonObject o = new JsonObject();
        o.addProperty("id", res.id);
        o.addProperty("reserver", res.reserverProfile);
        o.addProperty("start", State.format("yyyy-MM-dd HH:mm:ss", res.start, TimeZone.getTimeZone("UTC")));
        o.addProperty("end", State.format("yyyy-MM-dd HH:mm:ss", res.end, TimeZone.getTimeZone("UTC")));
        o.addProperty("first_name", who == null ? "" : who.firstName);
        o.addProperty("last_name", who == null ? "" : who.lastName);
        o.addProperty("email", who == null ? "" : who.email);
        return o;
    }

    // Web pages (WebViews)

    /** The add-cameras page: registers a Command camera to the hunt area, then goes to the list. */
    private static void manageCameras(Http r, State s, User u) throws IOException {
        long areaId = r.longParam("huntarea_id", -1);
        Area area = s.memberArea(u, areaId);
        if (area == null) {
            r.html(404, page("Hunt area not found", "<p>This hunt area is not shared with you.</p>"));
            return;
        }
        if (r.method.equals("POST")) {
            String deviceId = r.param("device_id", "").trim();
            if (!deviceId.matches("[A-Za-z0-9_-]{4,40}")) {
                r.html(400, page("Add a camera", "<p>The camera id must be 4 to 40 letters or digits.</p>"));
                return;
            }
            String key = area.id + "/" + deviceId;
            Device d = s.devices.get(key);
            if (d == null || d.deleted) {
                d = new Device(area.id, deviceId, u.profileId);
                s.devices.put(key, d);
            }
            d.name = r.param("name", deviceId);
            d.lat = r.doubleParam("lat", area.lat());
            d.lon = r.doubleParam("lon", area.lon());
            d.lastSync = System.currentTimeMillis();
            r.redirect("/mapobj/stealth_cam/trail_cameras/?huntarea_id=" + area.id);
            return;
        }
        r.html(200, page("Add a camera to " + esc(area.name()),
            "<form method=\"post\" action=\"/mapobj/stealth_cam/manage?huntarea_id=" + area.id + "\">"
                + "<label>Camera id <input name=\"device_id\"></label><label>Name <input name=\"name\"></label>"
                + "<label>Latitude <input name=\"lat\" value=\"" + area.lat() + "\"></label>"
                + "<label>Longitude <input name=\"lon\" value=\"" + area.lon() + "\"></label>"
                + "<button>Add camera</button></form>"));
    }

    /** A stand's page: its reservations and a form that reserves it (start and end, UTC). */
    private static void standPage(Http r, State s, User u, long standId) throws IOException {
        Area area = s.areaOfFeature(standId);
        Feature stand = area == null ? null : area.features.get(standId);
        if (stand == null || s.memberArea(u, area.id) == null) {
            r.html(404, page("Stand not found", "<p>This stand is not in a hunt area shared with you.</p>"));
            return;
        }
        String message = "";
        if (r.method.equals("POST")) {
            long start = State.parseIso(r.param("start"));
            long end = State.parseIso(r.param("end"));
            if (start < 0 || end <= start) {
                message = "<p>Please give a start before the end.</p>";
            } else {
                boolean overlaps = false;
                for (Reservation other : reservationsOf(s, standId)) {
                    overlaps |= other.start < end && start < other.end;
                }
                if (overlaps) {
                    message = "<p>The stand is already reserved at that time.</p>";
                } else {
                    Reservation res = new Reservation(s.nextReservationId++, standId, u.profileId, start, end);
                    s.reservations.put(res.id, res);
                    r.redirect("/mapobj/stand/" + standId + "/");
                    return;
                }
            }
        }
        StringBuilder list = new StringBuilder(message).append("<ul>");
        for (Reservation res : reservationsOf(s, standId)) {
            User who = s.usersByProfile.get(res.reserverProfile);
            list.append("<li>").append(State.iso(res.start)).append(" to ").append(State.iso(res.end)).append(" – ")
                .append(esc(who == null ? "" : who.fullName())).append("</li>");
        }
        list.append("</ul><form method=\"post\"><label>Start <input name=\"start\" type=\"datetime-local\"></label>")
            .append("<label>End <input name=\"end\" type=\"datetime-local\"></label><button>Reserve</button></form>");
        r.html(message.isEmpty() ? 200 : 400, page("Reserve " + esc(State.str(stand.json, "title", "stand")), list.toString()));
    }

    /** The stands of an area free over a time span (datetime_search), or all reservations (admin). */
    private static void standList(Http r, State s, User u, boolean admin, long areaId) throws IOException {
        Area area = s.memberArea(u, areaId);
        if (area == null || (admin && s.rank(area, u) > 2)) {
            r.html(403, page("Not allowed", "<p>This page is for the hunt area's admins.</p>"));
            return;
        }
        long start = State.parseIso(r.param("start"));
        long end = State.parseIso(r.param("end"));
        StringBuilder list = new StringBuilder("<ul>");
        for (Feature stand : HuntAreas.markersOf(area, STAND_TYPES)) {
            List<Reservation> reservations = reservationsOf(s, stand.id);
            boolean free = true;
            for (Reservation res : reservations) {
                free &= start < 0 || end < 0 || !(res.start < end && start < res.end);
            }
            if (admin || free) {
                list.append("<li><a href=\"/mapobj/stand/").append(stand.id).append("/\">")
                    .append(esc(State.str(stand.json, "title", "Stand " + stand.id))).append("</a>")
                    .append(admin ? " – " + reservations.size() + " reservation(s)" : "").append("</li>");
            }
        }
        r.html(200, page(admin ? "Stand reservations" : "Free stands", list.append("</ul>").toString()));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
            + title + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
