// Stand-in for the app's backend servers (stubs/backend): the state it keeps in memory.
package com.draronor.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the app's backend servers: everything the replacement keeps between requests, in
 * memory. Handlers run one at a time under this object's lock.
 */
final class State {

    static final String[] RANK_NAMES = {"", "owner", "admin", "member", "view"};
    static final long SESSION_SECONDS = 14L * 24 * 3600;

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1001;
    private long nextProfileId = 5001;
    private long nextAreaId = 101;
    long nextObjectId = 10001;
    long nextPhotoId = 1;
    long nextMessageId = 1;
    long nextInviteId = 1;
    long nextMembershipId = 1;
    long nextFeedId = 1;
    long nextReservationId = 1;
    long nextCamPhotoId = 1;

    static final class User {
        final long userId;
        final long profileId;
        final String email;
        String password;
        boolean registered;
        boolean everLoggedIn;
        int logins;
        String firstName = "";
        String lastName = "";
        final long created = System.currentTimeMillis();
        final Set<Long> friends = new LinkedHashSet<>();
        final Map<String, String> pushDevices = new LinkedHashMap<>();
        /** Subscriptions granted by a test's own call (product id 1 pro, 2 ad-free, 3 pro whitetail). */
        final Map<Integer, Long> paidUntil = new LinkedHashMap<>();
        final List<JsonElement> uploadedPurchases = new ArrayList<>();
        Integer rating;
        boolean storeRated;
        int passwordResets;
        Double lat;
        Double lon;
        long locationUpdated;

        User(long userId, long profileId, String email) {
            this.userId = userId;
            this.profileId = profileId;
            this.email = email;
        }

        String fullName() {
            String name = (firstName + " " + lastName).trim();
            return name.isEmpty() ? email : name;
        }
    }

    static final class Session {
        final String id;
        final String csrf;
        final User user;
        final long expires;

        Session(String id, String csrf, User user, long expires) {
            this.id = id;
            this.csrf = csrf;
            this.user = user;
            this.expires = expires;
        }
    }

    /** A map object, harvest, sighting or task of a hunt area, kept as the app sent it. */
    static final class Feature {
        final long id;
        final String kind;
        final String uuid;
        JsonObject json;
        long createdBy;
        boolean shared;

        Feature(long id, String kind, String uuid) {
            this.id = id;
            this.kind = kind;
            this.uuid = uuid;
        }
    }

    static final class Area {
        final long id;
        JsonObject fields = new JsonObject();
        /** profile id to rank id (1 owner, 2 admin, 3 member, 4 view), in joining order. */
        final Map<Long, Integer> ranks = new LinkedHashMap<>();
        final Map<Long, Long> membershipIds = new LinkedHashMap<>();
        final Map<Long, Feature> features = new LinkedHashMap<>();
        String guid;
        boolean deleted;
        String updated;

        Area(long id) {
            this.id = id;
        }

        String name() {
            return str(fields, "name", "Hunt Area " + id);
        }

        double lat() {
            return num(fields, "lat", 0);
        }

        double lon() {
            return num(fields, "lon", 0);
        }
    }

    static final class Photo {
        final long id;
        final long featureId;
        final byte[] data;
        final String contentType;

        Photo(long id, long featureId, byte[] data, String contentType) {
            this.id = id;
            this.featureId = featureId;
            this.data = data;
            this.contentType = contentType;
        }
    }

    static final class Invite {
        final long id;
        final long areaId;
        final long inviteeProfile;
        final long inviterProfile;
        int rank;
        String status = "pending";
        final long date = System.currentTimeMillis();

        Invite(long id, long areaId, long inviteeProfile, long inviterProfile, int rank) {
            this.id = id;
            this.areaId = areaId;
            this.inviteeProfile = inviteeProfile;
            this.inviterProfile = inviterProfile;
            this.rank = rank;
        }
    }

    static final class FriendRequest {
        final long fromProfile;
        final long toProfile;
        final long expires;

        FriendRequest(long fromProfile, long toProfile, long expires) {
            this.fromProfile = fromProfile;
            this.toProfile = toProfile;
            this.expires = expires;
        }
    }

    static final class Message {
        final long id;
        final long areaId;
        final long authorProfile;
        final String content;
        final Long replyTo;
        final Long photoId;
        final long date = System.currentTimeMillis();
        final Set<Long> likes = new LinkedHashSet<>();

        Message(long id, long areaId, long authorProfile, String content, Long replyTo, Long photoId) {
            this.id = id;
            this.areaId = areaId;
            this.authorProfile = authorProfile;
            this.content = content;
            this.replyTo = replyTo;
            this.photoId = photoId;
        }
    }

    static final class FeedItem {
        final long id;
        final long created = System.currentTimeMillis() / 1000;
        final long originatorProfile;
        final Long areaId;
        final String type;
        final String action;
        final String content;
        final Double lat;
        final Double lon;
        final Long photoId;

        FeedItem(long id, long originatorProfile, Long areaId, String type, String action, String content,
                 Double lat, Double lon, Long photoId) {
            this.id = id;
            this.originatorProfile = originatorProfile;
            this.areaId = areaId;
            this.type = type;
            this.action = action;
            this.content = content;
            this.lat = lat;
            this.lon = lon;
            this.photoId = photoId;
        }
    }

    /** A Command cellular camera registered to a hunt area. */
    static final class Device {
        final long areaId;
        final String deviceId;
        final long ownerProfile;
        String name;
        String model = "Command Pro";
        double lat;
        double lon;
        boolean deleted;
        long lastSync = System.currentTimeMillis();
        final List<Long> imageTimes = new ArrayList<>();

        Device(long areaId, String deviceId, long ownerProfile) {
            this.areaId = areaId;
            this.deviceId = deviceId;
            this.ownerProfile = ownerProfile;
        }
    }

    static final class CamPhoto {
        final long id;
        final long featureId;
        final long taken;

        CamPhoto(long id, long featureId, long taken) {
            this.id = id;
            this.featureId = featureId;
            this.taken = taken;
        }
    }

    static final class Reservation {
        final long id;
        final long standId;
        final long reserverProfile;
        final long start;
        final long end;

        Reservation(long id, long standId, long reserverProfile, long start, long end) {
            this.id = id;
            this.standId = standId;
            this.reserverProfile = reserverProfile;
            this.start = start;
            this.end = end;
        }
    }

    final Map<String, User> usersByEmail = new LinkedHashMap<>();
    final Map<Long, User> usersByProfile = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Long, Area> areas = new LinkedHashMap<>();
    final Map<Long, Photo> photos = new LinkedHashMap<>();
    final Map<Long, Invite> invites = new LinkedHashMap<>();
    final List<FriendRequest> friendRequests = new ArrayList<>();
    final Map<Long, Message> messages = new LinkedHashMap<>();
    final List<FeedItem> feed = new ArrayList<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<Long, CamPhoto> camPhotos = new LinkedHashMap<>();
    final Map<Long, Reservation> reservations = new LinkedHashMap<>();
    final List<JsonElement> events = new ArrayList<>();
    final List<Map<String, String>> parcelClicks = new ArrayList<>();

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The user of this email; one is made (not registered) when none exists yet. */
    User user(String email) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        User user = usersByEmail.get(key);
        if (user == null) {
            user = new User(nextUserId++, nextProfileId++, key);
            String local = key.contains("@") ? key.substring(0, key.indexOf('@')) : key;
            String[] names = local.split("[._\\-+]+", 2);
            user.firstName = capitalize(names[0]);
            user.lastName = names.length > 1 ? capitalize(names[1]) : "";
            usersByEmail.put(key, user);
            usersByProfile.put(user.profileId, user);
        }
        return user;
    }

    User existingUser(String email) {
        return email == null ? null : usersByEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    Session newSession(User user) {
        Session session = new Session(token(16), token(16), user, System.currentTimeMillis() + SESSION_SECONDS * 1000);
        sessions.put(session.id, session);
        return session;
    }

    /** The logged-in user of the request's session cookie, or null. */
    User sessionUser(Http r) {
        String id = r.cookies.get("sessionid");
        Session session = id == null ? null : sessions.get(id);
        if (session == null || session.expires < System.currentTimeMillis()) {
            return null;
        }
        return session.user;
    }

    void removeUser(User user) {
        sessions.values().removeIf(s -> s.user == user);
        usersByEmail.remove(user.email);
        usersByProfile.remove(user.profileId);
        for (Area area : areas.values()) {
            Integer rank = area.ranks.remove(user.profileId);
            area.membershipIds.remove(user.profileId);
            if (rank != null && rank == 1) {
                area.deleted = true;
            }
        }
        invites.values().removeIf(i -> i.inviteeProfile == user.profileId || i.inviterProfile == user.profileId);
        friendRequests.removeIf(f -> f.fromProfile == user.profileId || f.toProfile == user.profileId);
        for (User other : usersByProfile.values()) {
            other.friends.remove(user.profileId);
        }
    }

    Area newArea(long ownerProfile) {
        Area area = new Area(nextAreaId++);
        areas.put(area.id, area);
        addMember(area, ownerProfile, 1);
        return area;
    }

    void addMember(Area area, long profileId, int rank) {
        area.ranks.put(profileId, rank);
        area.membershipIds.putIfAbsent(profileId, nextMembershipId++);
    }

    /** The area when it exists, is not deleted and the user belongs to it. */
    Area memberArea(User user, long areaId) {
        Area area = areas.get(areaId);
        if (area == null || area.deleted || user == null || !area.ranks.containsKey(user.profileId)) {
            return null;
        }
        return area;
    }

    int rank(Area area, User user) {
        Integer rank = area.ranks.get(user.profileId);
        return rank == null ? 0 : rank;
    }

    /** Where the feature with this id lives, or null. */
    Area areaOfFeature(long featureId) {
        for (Area area : areas.values()) {
            if (area.features.containsKey(featureId)) {
                return area;
            }
        }
        return null;
    }

    FeedItem addFeed(long originatorProfile, Long areaId, String type, String action, String content,
                     Double lat, Double lon, Long photoId) {
        FeedItem item = new FeedItem(nextFeedId++, originatorProfile, areaId, type, action, content, lat, lon, photoId);
        feed.add(item);
        return item;
    }

    // Shapes of the app's JSON

    /** A profile as ProfileModel reads it (members, friends, board authors, search results). */
    JsonObject profileJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.profileId));
        o.addProperty("user_id", String.valueOf(u.userId));
        o.addProperty("username", u.email);
        o.addProperty("email", u.email);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("photo", "profiles/" + u.profileId + ".png");
        o.addProperty("thumbnail", "profiles/" + u.profileId + "_thumb.png");
        o.addProperty("city", "");
        o.addProperty("state", "");
        o.addProperty("country", "US");
        o.addProperty("timezone", "UTC");
        o.addProperty("birthday", "");
        o.addProperty("gender", "");
        o.addProperty("application_id", "2");
        Long defaultArea = null;
        for (Area area : areas.values()) {
            if (!area.deleted && area.ranks.containsKey(u.profileId)) {
                defaultArea = area.id;
                break;
            }
        }
        o.addProperty("default_huntarea_id", defaultArea == null ? "" : String.valueOf(defaultArea));
        o.addProperty("default_club_id", "");
        o.addProperty("tutorial_state", "");
        o.addProperty("current_survey", "");
        o.addProperty("confirmation_code", "");
        o.addProperty("reportall_parcel_count", "0");
        o.addProperty("session_count", String.valueOf(u.logins));
        o.addProperty("migrate", 0);
        o.addProperty("active", u.registered ? 1 : 0);
        o.addProperty("show_help", 0);
        o.addProperty("dismissed_activation_cta", 0);
        o.addProperty("do_not_contact", 0);
        o.addProperty("updated", iso(u.created));
        o.addProperty("synced", iso(System.currentTimeMillis()));
        return o;
    }

    /** The user part of the sharing API's profile objects. */
    JsonObject gsonUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.userId);
        o.addProperty("email", u.email);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        return o;
    }

    /** A profile as the sharing API's Profile class reads it. */
    JsonObject gsonProfile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.profileId);
        o.add("user", gsonUser(u));
        o.addProperty("thumbnail", "profiles/" + u.profileId + "_thumb.png");
        o.addProperty("photo", "profiles/" + u.profileId + ".png");
        return o;
    }

    static String photoUrl(long photoId, String variant) {
        return "https://media.backend.example/photos/" + photoId + variant + ".jpg";
    }

    JsonObject photoJson(Photo p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("photo", photoUrl(p.id, ""));
        o.addProperty("slider_img", photoUrl(p.id, "_slider"));
        o.addProperty("thumbnail", photoUrl(p.id, "_thumb"));
        return o;
    }

    JsonArray photosOf(long featureId) {
        JsonArray array = new JsonArray();
        for (Photo p : photos.values()) {
            if (p.featureId == featureId) {
                array.add(photoJson(p));
            }
        }
        return array;
    }

    // Small helpers

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key, double fallback) {
        try {
            return Double.parseDouble(str(o, key, "").trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static long parseId(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean truthy(JsonObject o, String key) {
        String v = str(o, key, "0");
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String format(String pattern, long millis, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(millis));
    }

    /** Epoch millis of an ISO-8601 date-time the app sent, or -1. */
    static long parseIso(String s) {
        if (s == null || s.isEmpty()) {
            return -1;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm"};
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return -1;
    }

    /** A US time zone id for a longitude, else a fixed-offset zone. */
    static String timeZoneId(double lat, double lon) {
        if (lat > 24 && lat < 50 && lon > -125 && lon < -66) {
            if (lon > -85) return "America/New_York";
            if (lon > -101) return "America/Chicago";
            if (lon > -114) return "America/Denver";
            return "America/Los_Angeles";
        }
        long hours = Math.round(lon / 15.0);
        return hours == 0 ? "Etc/UTC" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours);
    }
}
