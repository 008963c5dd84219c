// Stand-in for the app's backend servers (stubs/backend): accounts, phone-home, subscriptions, events, rating, weapons.
package com.draronor.stubs.backend;

import com.draronor.stubs.backend.State.Session;
import com.draronor.stubs.backend.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the app's own API: accounts (register, log in, password reset, email check, push
 * devices and their settings page, account deletion, store login token), phone-home, subscriptions,
 * the event log, the rating prompt, weapons and the small open calls (app version, parcel click).
 */
final class Accounts {

    private Accounts() {
    }

    static boolean handle(Http r, State s, User u) throws IOException {
        if (r.is("POST", "api/v2/user/register")) {
            register(r, s);
        } else if (r.is("POST", "api/v2/user/authenticate")) {
            authenticate(r, s);
        } else if (r.is("POST", "api/v2/user/password/reset")) {
            passwordReset(r, s);
        } else if (r.is("GET", "api/v2/user/email_availability")) {
            String email = r.param("email", "").trim();
            User existing = s.existingUser(email);
            if (!validEmail(email)) {
                r.json(200, status("error", "Please enter a valid email address."));
            } else if (existing != null && existing.registered) {
                r.json(200, status("error", "An account with this email address already exists."));
            } else {
                r.json(200, status("ok", "This email address is available."));
            }
        } else if (r.is("GET", "api/v2/phonehome")) {
            r.json(200, phoneHome());
        } else if (r.is("GET", "api/v2/mobile/android/version")) {
            JsonObject o = new JsonObject();
            o.addProperty("version", LATEST_ANDROID_VERSION);
            o.addProperty("parcel_registration_check", false);
            r.json(200, o);
        } else if (r.is("GET", "api/v2/weapons")) {
            r.json(200, weapons(u));
        } else if (r.is("POST", "api/v2/parcel_click")) {
            s.parcelClicks.add(Map.of("device_id", r.param("device_id", ""), "email", r.param("email", ""),
                "src", r.param("src", "")));
            r.json(200, status("ok", "Recorded."));
        } else if (r.is("POST", "api/v4/report/log/")) {
            JsonElement body = r.jsonBody();
            if (body == null || !body.isJsonArray()) {
                r.json(400, status("error", "A JSON array of events is expected."));
                return true;
            }
            for (JsonElement e : body.getAsJsonArray()) {
                s.events.add(e);
            }
            JsonObject o = new JsonObject();
            o.addProperty("received", body.getAsJsonArray().size());
            r.json(201, o);
        } else if (r.is("GET", "settings_webview")) {
            notificationSettings(r, u);
        } else if (u == null && isAccountCall(r)) {
            notAuthenticated(r, 403);
        } else if (r.is("POST", "api/v2/profile/device/add")) {
            u.pushDevices.put(r.param("device_uid", ""), r.param("push_token", ""));
            r.json(200, status("ok", "Device registered."));
        } else if (r.is("GET", "api/v4/profile/delete_account/")) {
            s.removeUser(u);
            r.json(200, status("ok", "Your account was deleted."));
        } else if (r.is("GET", "api/v4/login_token")) {
            JsonObject o = new JsonObject();
            o.addProperty("token", s.token(20));
            r.json(200, o);
        } else if (r.is("POST", "api/v4/subscription/upload_android_purchase/")) {
            JsonElement body = r.jsonBody();
            if (body == null || !body.isJsonArray()) {
                r.json(400, status("error", "A JSON array of purchases is expected."));
                return true;
            }
            // Purchases are recorded but can't be verified with the store here, so they grant
            // nothing: only a test's own call (BackendServer.setPaid) makes a user paid.
            for (JsonElement e : body.getAsJsonArray()) {
                u.uploadedPurchases.add(e);
            }
            JsonObject o = new JsonObject();
            o.addProperty("success", "recorded " + body.getAsJsonArray().size() + " purchase(s), not verified");
            r.json(200, o);
        } else if (r.is("GET", "api/v4/subscription/status/")) {
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (Map.Entry<Integer, Long> e : u.paidUntil.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("product_id", e.getKey());
                o.addProperty("active", e.getValue() > now);
                o.addProperty("end_date", e.getValue());
                o.addProperty("platform_id", "2");
                o.addProperty("trial_active", false);
                o.add("trial_expiration", null);
                list.add(o);
            }
            r.json(200, list);
        } else if (r.is("POST", "api/v3/subscription/sync_sub_state")) {
            long now = System.currentTimeMillis();
            JsonObject o = new JsonObject();
            o.addProperty("version", "1");
            o.addProperty("parcel_ios", false);
            o.addProperty("adfree_ios", false);
            o.addProperty("parcel_android", u.paidUntil.getOrDefault(1, 0L) > now || u.paidUntil.getOrDefault(3, 0L) > now);
            o.addProperty("adfree_android", u.paidUntil.getOrDefault(2, 0L) > now);
            o.addProperty("parcel_web", false);
            o.addProperty("adfree_web", false);
            o.add("trial_expiration", null);
            o.addProperty("is_trial", false);
            r.json(200, o);
        } else if (r.is("POST", "api/v2/ratingcheck")) {
            JsonObject o = new JsonObject();
            // Asked once the user has come back a few times and has not rated yet.
            boolean ask = u.logins >= 3 && u.rating == null && !u.storeRated;
            o.addProperty("check", ask ? 1 : 0);
            o.addProperty("store_rated", u.storeRated ? 1 : 0);
            o.addProperty("prompt_text", ask ? "Enjoying the app, " + u.firstName + "? Let us know how we're doing." : "");
            r.json(200, o);
        } else if (r.is("POST", "api/v2/rate")) {
            u.rating = (int) r.longParam("rating", 0);
            r.json(200, status("ok", "Thanks for rating."));
        } else if (r.is("POST", "api/v2/ratestore")) {
            u.storeRated = true;
            r.json(200, status("ok", "Thanks for the review."));
        } else {
            return false;
        }
        return true;
    }

    private static boolean isAccountCall(Http r) {
        return r.is(null, "api/v2/profile/device/add") || r.is(null, "api/v4/profile/delete_account/")
            || r.is(null, "api/v4/login_token") || r.is(null, "api/v4/subscription/.*")
            || r.is(null, "api/v3/subscription/.*") || r.is(null, "api/v2/ratingcheck")
            || r.is(null, "api/v2/rate") || r.is(null, "api/v2/ratestore");
    }

    private static void register(Http r, State s) throws IOException {
        String email = r.param("email", "").trim();
        String password = r.param("passhash", "");
        if (!validEmail(email)) {
            r.json(200, status("error", "Please enter a valid email address."));
            return;
        }
        if (password.isEmpty()) {
            r.json(200, status("error", "Please enter a password."));
            return;
        }
        User user = s.user(email);
        if (user.registered) {
            r.json(200, status("error", "An account with this email address already exists."));
            return;
        }
        user.registered = true;
        user.password = password;
        r.json(200, status("ok", "Your account was created."));
    }

    private static void authenticate(Http r, State s) throws IOException {
        String email = r.param("email", "").trim();
        String password = r.param("passhash");
        String googleToken = r.param("google_token");
        if (!validEmail(email)) {
            r.json(200, status("error", "Please enter a valid email address."));
            return;
        }
        User user;
        if (googleToken != null && !googleToken.isEmpty()) {
            // The sign-in stand-in's token stands for the email it was issued with.
            user = s.user(email);
            if (!user.registered) {
                user.registered = true;
            }
        } else {
            user = s.existingUser(email);
            if (user == null || !user.registered || password == null || !password.equals(user.password)) {
                r.json(200, status("error", "The email address or password is incorrect."));
                return;
            }
        }
        boolean isNew = !user.everLoggedIn;
        user.everLoggedIn = true;
        user.logins++;
        String device = r.param("device_uid", "");
        if (!device.isEmpty()) {
            user.pushDevices.put(device, r.param("push_token", ""));
        }
        Session session = s.newSession(user);
        JsonObject o = status("ok", "Logged in.");
        o.addProperty("user_id", String.valueOf(user.userId));
        o.addProperty("profile_id", String.valueOf(user.profileId));
        o.addProperty("csrftoken", session.csrf);
        o.addProperty("is_new_account", isNew);
        r.addHeader("Set-Cookie", "sessionid=" + session.id + "; Max-Age=" + State.SESSION_SECONDS + "; Path=/; HttpOnly");
        r.addHeader("Set-Cookie", "csrftoken=" + session.csrf + "; Max-Age=" + State.SESSION_SECONDS + "; Path=/");
        r.json(200, o);
    }

    private static void passwordReset(Http r, State s) throws IOException {
        String email = r.param("email", "").trim();
        User user = s.existingUser(email);
        JsonObject o;
        if (user == null || !user.registered) {
            o = status("error", "No account uses " + email + ".");
            o.addProperty("success", false);
        } else {
            user.passwordResets++;
            o = status("ok", "A link to reset your password was sent to " + user.email + ".");
            o.addProperty("success", true);
        }
        r.json(200, o);
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** The notification settings page the app shows in its web view: where the session's pushes go; Done closes it. */
    private static void notificationSettings(Http r, User u) throws IOException {
        if (u == null) {
            r.html(403, CamsAndStands.page("Not logged in", "<p>Log in to the app first.</p>"));
            return;
        }
        r.html(200, CamsAndStands.page("Notifications", "<p>Push notifications for " + CamsAndStands.esc(u.email) + " go to "
            + u.pushDevices.size() + " device(s).</p><button onclick=\"window.close()\">Done</button>"));
    }

    static void notAuthenticated(Http r, int code) throws IOException {
        JsonObject o = status("error", "user not authenticated");
        o.addProperty("status_code", code == 200 ? 403 : code);
        o.addProperty("error_type", "not_authenticated");
        r.json(code, o);
    }

    /** The newest Android app version the server knows of. */
    static final String LATEST_ANDROID_VERSION = "7.6.2";

    /**
     * Phone-home (path chosen for the stand-in: GET api/v2/phonehome on the main API host, as
     * PhoneHomeTask calls it): the "sync_file" preference keys the app reads, each with its value
     * pointing at these stand-in hosts, plus "map_items", the map types (MapItem),
     * "featured_content", home's featured list, and "weather_overlays", the map's weather layers.
     */
    static JsonObject phoneHome() {
        JsonObject o = new JsonObject();
        o.addProperty("PREF_USER_STATE_COUNTY_URL", "https://gis.platform.example/current_county/");
        o.addProperty("PREF_US_STATES_COUNTIES_URL", "https://media.backend.example/assets/v3/us_states_counties.json");
        o.addProperty("PREF_PROMO_MATERIAL_URL", "https://media.backend.example/assets/v3/promo/master_promo.json");
        o.addProperty("PREF_PARCEL_SEARCH_URL", "https://gis.platform.example/parcel_search/");
        o.addProperty("PREF_PARCEL_DEATAIL_SEARCH_URL", "https://gis.platform.example/parcel_detail/");
        o.addProperty("PREF_YOUTUBE_PLAYLIST_URL",
            "youtube/v3/playlistItems?part=snippet&maxResults=10&playlistId=" + GisMedia.TUTORIAL_PLAYLIST);
        o.addProperty("PREF_WEATHER_URL_PREFIX", "https://maps.aerisapi.com/AERIS_CLIENT_ID_AERIS_CLIENT_SECRET/");
        o.addProperty("PREF_WEATHER_PROMOTIONAL_MATERIAL", "https://media.backend.example/assets/v3/promo/weather_map.html");
        o.addProperty("PHONE_HOME_OFFLINE_URL", "https://media.tiles.example/offline/$z/$x/$y.png");
        o.addProperty("parcelprovider", "TS");
        o.addProperty("parcelqueryurl", "https://v3.service.example/api/v2/gis/parcel?lat=$y&lon=$x&secret=$s&fmt=wkt");
        o.addProperty("parceltileurl", "http://parcel-tiles.example/styles/usparcels/$z/$x/$y@2x.png");
        o.addProperty("dai url", "https://gis.platform.example/dai?format=json&lat=$y&lon=$x");
        o.addProperty("PREF_PLANET_URL", "https://media.tiles.example/planet/$yyyy-$mm/$z/$x/$y.png");
        o.addProperty("PREF_PLANET_OVERLAY", "https://media.tiles.example/planet_overlay/$z/$x/$y.png");
        o.addProperty("PREF_PLANET_TITLE", "Monthly Satellite");
        o.addProperty("PREF_PLANET_DESCRIPTION", "Satellite imagery of the selected month.");
        o.addProperty("PREF_IS_ECOMM_STORE_LIVE", false);
        o.addProperty("PHONE_HOME_DO_SHOW", false);
        o.addProperty("PHONE_HOME_MESSAGE", "");
        o.addProperty("PHONE_HOME_ID", 0);
        o.addProperty("PREF_PARCEL_FREE_TIER_DISABLED", false);
        o.addProperty("autosync_status", 1);
        o.addProperty("autosync_delay_seconds", 0);
        o.addProperty("autosync_app_side_debounce_seconds", 0);
        o.addProperty("PREF_MAPS_VERSION", String.valueOf(MAP_ITEMS_VERSION));
        o.add("map_items", mapItems());
        o.add("active_skus", activeSkus());
        o.add("featured_content", featuredContent());
        o.add("weather_overlays", weatherOverlays());
        return o;
    }

    /**
     * The map's weather layers (WeatherOverlayEntity): type is the layer's path on the weather tile
     * host, id 0 the switch that turns them all off; radar is on by default.
     */
    static JsonArray weatherOverlays() {
        JsonArray list = new JsonArray();
        String[][] overlays = {{"None", "", null}, {"Radar", "Precipitation", "radar"}, {"Clouds", "Satellite", "satellite"},
            {"Temperature", "Degrees", "temperatures"}, {"Wind", "Speed", "wind-speeds"}};
        for (int i = 0; i < overlays.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("weatherOverlayId", i);
            o.addProperty("label", overlays[i][0]);
            o.addProperty("subLabel", overlays[i][1]);
            o.addProperty("zIndex", i == 1 ? 9 : i);
            o.addProperty("defaultOn", i == 1);
            o.addProperty("type", overlays[i][2]);
            list.add(o);
        }
        return list;
    }

    /** Home's featured articles: title, description and the name of their page and picture on the media host. */
    static final String[][] FEATURED_ARTICLES = {
        {"Scouting With Trail Cameras", "Where to hang a camera and when to check it.", "trail-cameras"},
        {"Reading the Wind", "Set up downwind of where deer travel.", "reading-the-wind"}};

    /** Home's featured list (FeaturedContentEntity): articles on the media host, opened in the app's web view. */
    static JsonArray featuredContent() {
        JsonArray list = new JsonArray();
        String[][] articles = FEATURED_ARTICLES;
        for (int i = 0; i < articles.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("featuredContentId", i + 1);
            o.addProperty("title", articles[i][0]);
            o.addProperty("description", articles[i][1]);
            o.addProperty("image", "https://media.backend.example/featured/" + articles[i][2] + ".png");
            o.addProperty("resource", "https://media.backend.example/featured/" + articles[i][2] + ".html");
            o.addProperty("action", "webview");
            o.addProperty("showInFeaturedList", true);
            o.addProperty("strIdentifier", "");
            list.add(o);
        }
        return list;
    }

    /** The store products (SKUs) that sell each subscription on Android (ActiveSkuModel). */
    static JsonArray activeSkus() {
        JsonArray skus = new JsonArray();
        // product id, name, then the SKUs honoured for it, the first being the one on sale.
        String[][] products = {
            {"1", "Pro", "premium_2021_01_26", "pro", "unlimited_parcel_87", "unlimited_parcel_228"},
            {"2", "Ad Free", "ad_free_89", "ad_free_228"},
            {"3", "Pro Whitetail", "pro_whitetail_2022"}};
        for (String[] p : products) {
            JsonObject o = new JsonObject();
            o.addProperty("product_id", Integer.parseInt(p[0]));
            o.addProperty("product_name", p[1]);
            o.addProperty("active_sku", p[2]);
            o.addProperty("default_active_sku", p[2]);
            JsonArray honor = new JsonArray();
            for (int i = 2; i < p.length; i++) {
                honor.add(p[i]);
            }
            o.add("honor_skus", honor);
            o.addProperty("platform_id", "2");
            o.addProperty("platform_name", "android");
            skus.add(o);
        }
        return skus;
    }

    static final int MAP_ITEMS_VERSION = 1;

    /** The map types: label is the app's MapType.labelKey, title the name shown. */
    static JsonArray mapItems() {
        JsonArray items = new JsonArray();
        int[] free = {4, 1, 2, 3};
        int[] pro = {1, 3};
        items.add(mapItem("google_hybrid", "Hybrid", "hybrid", free, null, null));
        items.add(mapItem("google_satellite", "Satellite", "satellite", free, null, null));
        items.add(mapItem("google_terrain", "Terrain", "terrain", free, null, null));
        items.add(mapItem("google_streets", "Streets", "normal", free, null, null));
        items.add(mapItem("parcel", "Parcel Data", "hybrid", pro, "parcel",
            layer("parcel", "http://parcel-tiles.example/styles/usparcels/$z/$x/$y@2x.png", null, null)));
        items.add(mapItem("hunt", "Hunting Lands", "hybrid", pro, "hunting_lands",
            layer("hunt", "https://media.tiles.example/hunt/$z/$x/$y.png", null, null)));
        items.add(mapItem("public_lands", "Public Lands", "hybrid", pro, "public_lands",
            layer("public_lands", "https://media.tiles.example/public_lands/$z/$x/$y.png", null, null)));
        items.add(mapItem("topo_quad", "Topo", "normal", free, null,
            layer("topo_quad", "https://services.arcgisonline.com/ArcGIS/rest/services/USA_Topo_Maps/MapServer/tile/$z/$y/$x", null, null)));
        items.add(mapItem("contours", "Contour Lines", "terrain", pro, "all",
            layer("contours", null, "https://media.tiles.example/contours/ft/$z/$x/$y.png",
                "https://media.tiles.example/contours/m/$z/$x/$y.png")));
        items.add(mapItem("treecover", "Tree Cover", "hybrid", pro, "all",
            layer("treecover", "https://wmts.terrapulse.com/ver1/treecover/$z/$x/$y.png?key=TERRAPULSE_API_KEY", null, null)));
        items.add(mapItem("mapbox_satellite", "HD Satellite", "satellite", pro, "mapbox_satellite",
            layer("mapbox_satellite", "https://api.mapbox.com/styles/v1/example-user/satellite/tiles/512/$z/$x/$y@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN", null, null)));
        JsonObject planet = mapItem("planet", "Monthly Satellite", "satellite", pro, "planet",
            layer("planet", "https://media.tiles.example/planet/$yyyy-$mm/$z/$x/$y.png", null, null));
        JsonObject params = new JsonObject();
        params.addProperty("day_offset", 7);
        planet.add("params", params);
        items.add(planet);
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (!o.has("params")) {
                o.add("params", null);
            }
            // The layer's query answers taps on the map with what lies there (parcel, soil...).
            if (o.get("label").getAsString().equals("parcel")) {
                o.addProperty("query_url", "https://gis.platform.example/vector_query/?layer=parcel&lat=$y&lon=$x&z=$z&s=$s");
            } else {
                o.add("query_url", null);
            }
        }
        return items;
    }

    private static JsonObject mapItem(String label, String title, String sdkType, int[] requires, String promoTag,
                                      JsonObject layer) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("title", title);
        o.addProperty("description", title + " map");
        JsonObject tags = new JsonObject();
        tags.addProperty("ka", label);
        tags.addProperty("ga", label);
        o.add("tags", tags);
        o.addProperty("img", "https://media.backend.example/maps/" + label + ".png");
        o.addProperty("promo_tag", promoTag);
        JsonArray req = new JsonArray();
        for (int id : requires) {
            req.add(id);
        }
        o.add("requires_product_id", req);
        JsonArray active = new JsonArray();
        for (int id : new int[]{4, 1, 2, 3}) {
            active.add(id);
        }
        o.add("active_product_id", active);
        o.addProperty("sdk_map_type", sdkType);
        o.add("z_range", range(0, 20));
        JsonArray layers = new JsonArray();
        if (layer != null) {
            layers.add(layer);
        }
        o.add("tile_layers", layers);
        return o;
    }

    private static JsonObject layer(String id, String url, String imperial, String metric) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("cache_days", 30);
        o.addProperty("url", url != null ? url : imperial);
        o.addProperty("url_imperial", imperial);
        o.addProperty("url_metric", metric);
        o.addProperty("version", 1);
        o.add("z_range", range(3, 20));
        return o;
    }

    private static JsonObject range(int min, int max) {
        JsonObject o = new JsonObject();
        o.addProperty("min", min);
        o.addProperty("max", max);
        return o;
    }

    private static final String[][] WEAPONS = {
        {"1", "Rifle", "Bolt Action", "Semi-Automatic", "Lever Action"},
        {"2", "Shotgun", "Pump", "Semi-Automatic", "Over/Under"},
        {"3", "Bow", "Compound", "Recurve"},
        {"4", "Crossbow", "Standard", "Reverse Draw"},
        {"5", "Muzzleloader", "Inline", "Flintlock"},
        {"6", "Handgun", "Revolver", "Semi-Automatic"},
        {"7", "Traditional Bow", "Longbow", "Recurve"},
        {"8", "Knife", "Fixed Blade", "Folding"},
        {"9", "Spear", "Atlatl", "Hand Spear"},
    };

    /** The weapon catalogue (types with subtypes) and the user's locker, which no call fills. */
    private static JsonObject weapons(User u) {
        JsonObject weapons = new JsonObject();
        int subtypeId = 1;
        for (String[] w : WEAPONS) {
            JsonObject type = new JsonObject();
            type.addProperty("id", w[0]);
            type.addProperty("name", w[1]);
            type.addProperty("image", "https://media.backend.example/weapons/" + w[0] + ".png");
            JsonArray subtypes = new JsonArray();
            for (int i = 2; i < w.length; i++) {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", String.valueOf(subtypeId));
                sub.addProperty("name", w[i]);
                sub.addProperty("image", "https://media.backend.example/weapons/" + w[0] + "_" + subtypeId + ".png");
                sub.addProperty("weapon_type_id", w[0]);
                subtypes.add(sub);
                subtypeId++;
            }
            type.add("subtypes", subtypes);
            weapons.add(w[1], type);
        }
        JsonObject o = new JsonObject();
        o.add("weapons", weapons);
        o.add("locker", new JsonArray());
        return o;
    }
}
