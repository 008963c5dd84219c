// Stand-in for the app's backend servers (stubs/backend): hunt areas, sync, photos, members, sharing.
package com.draronor.stubs.backend;

import com.draronor.stubs.backend.State.Area;
import com.draronor.stubs.backend.State.Feature;
import com.draronor.stubs.backend.State.Invite;
import com.draronor.stubs.backend.State.Photo;
import com.draronor.stubs.backend.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's own API: hunt areas (list, sync, photo upload, members) and their sharing
 * (memberships, invitations, join links, shared map objects).
 */
final class HuntAreas {

    private HuntAreas() {
    }

    /** The child lists of a synced hunt area, with the kind each holds. */
    static final String[] KINDS = {"mapobjects", "harvests", "sightings", "tasks"};

    static boolean handle(Http r, State s, User u) throws IOException {
        if (r.is("GET", "api/v2/huntareas")) {
            if (u == null) {
                Accounts.notAuthenticated(r, 200);
                return true;
            }
            JsonArray list = new JsonArray();
            for (Area area : s.areas.values()) {
                if (!area.deleted && area.ranks.containsKey(u.profileId)) {
                    list.add(areaJson(s, area, u, null));
                }
            }
            JsonObject o = Accounts.status("ok", "");
            o.add("huntareas", list);
            r.json(200, o);
        } else if (r.is("POST", "api/v2/huntarea/sync")) {
            sync(r, s, u);
        } else if (r.is("GET", "api/v2/get_shareable_object/([^/]+)")) {
            sharedObject(r, s, r.group(1));
        } else if (u == null && (r.path.contains("/huntarea") || r.path.contains("/mapobject") || r.path.contains("/share_mapobject")
            || r.path.contains("/profile/search"))) {
            Accounts.notAuthenticated(r, 403);
        } else if (r.is("POST", "api/v2/mapobject/image/upload")) {
            uploadPhoto(r, s, u);
        } else if (r.is("GET", "api/v2/huntarea/(\\d+)/members")) {
            Area area = s.memberArea(u, Long.parseLong(r.group(1)));
            if (area == null) {
                r.json(404, Accounts.status("error", "Hunt area not found."));
                return true;
            }
            JsonArray members = new JsonArray();
            area.ranks.forEach((profileId, rank) -> {
                User m = s.usersByProfile.get(profileId);
                if (m != null) {
                    JsonObject p = s.profileJson(m);
                    p.addProperty("rank", State.RANK_NAMES[rank]);
                    members.add(p);
                }
            });
            JsonObject o = new JsonObject();
            o.add("members", members);
            r.json(200, o);
        } else if (r.is("GET", "api/v4/huntarea/memberships/")) {
            JsonArray list = new JsonArray();
            for (Area area : s.areas.values()) {
                if (area.deleted || !area.ranks.containsKey(u.profileId)) {
                    continue;
                }
                area.ranks.forEach((profileId, rank) -> {
                    User m = s.usersByProfile.get(profileId);
                    if (m != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", area.membershipIds.get(profileId));
                        o.addProperty("huntarea_id", area.id);
                        o.addProperty("rank_id", rank);
                        o.add("profile", s.gsonProfile(m));
                        o.add("user", s.gsonUser(m));
                        list.add(o);
                    }
                });
            }
            r.json(200, list);
        } else if (r.is("GET", "api/v4/huntarea/membership_requests/")) {
            JsonArray list = new JsonArray();
            for (Invite invite : s.invites.values()) {
                if (invite.status.equals("pending") && invite.inviteeProfile == u.profileId && live(s, invite)) {
                    list.add(inviteJson(s, invite));
                }
            }
            r.json(200, list);
        } else if (r.is("GET", "api/v4/huntarea/pending_membership_requests")) {
            Area area = s.memberArea(u, r.longParam("huntarea_id", -1));
            JsonArray list = new JsonArray();
            if (area != null) {
                for (Invite invite : s.invites.values()) {
                    if (invite.status.equals("pending") && invite.areaId == area.id) {
                        list.add(inviteJson(s, invite));
                    }
                }
            }
            r.json(200, list);
        } else if (r.is("POST", "api/v2/huntarea/share")) {
            share(r, s, u);
        } else if (r.is("POST", "api/v2/huntarea/(accept_request|cancel_request)")) {
            answerInvite(r, s, u, r.group(1).startsWith("accept"));
        } else if (r.is("POST", "api/v2/huntarea/kick")) {
            kick(r, s, u);
        } else if (r.is("POST", "api/v2/huntarea/edit_member_rank")) {
            editRank(r, s, u);
        } else if (r.is("GET", "api/v2/get_huntarea_deeplink/(\\d+)")) {
            Area area = s.memberArea(u, Long.parseLong(r.group(1)));
            if (area == null) {
                r.json(403, error(403, "permission_denied", "You are not a member of this hunt area."));
                return true;
            }
            if (area.guid == null) {
                area.guid = UUID.randomUUID().toString();
            }
            JsonObject o = new JsonObject();
            o.addProperty("status_code", 200);
            o.addProperty("link", "https://smart.link/dl/share_huntarea/" + area.guid + "?name="
                + URLEncoder.encode(area.name(), StandardCharsets.UTF_8));
            r.json(200, o);
        } else if (r.is("POST", "api/v2/huntarea/accept_membership_request_link")) {
            joinByLink(r, s, u);
        } else if (r.is("GET", "api/v4/profile/search/")) {
            String query = r.param("query", "").trim().toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            if (!query.isEmpty()) {
                for (User m : s.usersByProfile.values()) {
                    if (m != u && m.registered && matches(m, query)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", m.profileId);
                        o.addProperty("email", m.email);
                        o.addProperty("thumbnail", "profiles/" + m.profileId + "_thumb.png");
                        o.addProperty("canonical_name", m.fullName());
                        list.add(o);
                    }
                }
            }
            r.json(200, list);
        } else if (r.is("GET", "api/v2/share_mapobject/(\\d+)")) {
            shareLink(r, s, u, Long.parseLong(r.group(1)));
        } else {
            return false;
        }
        return true;
    }

    static boolean matches(User m, String query) {
        return m.email.contains(query) || m.fullName().toLowerCase(Locale.ROOT).contains(query);
    }

    private static boolean live(State s, Invite invite) {
        Area area = s.areas.get(invite.areaId);
        return area != null && !area.deleted;
    }

    /** The hunt area as the app reads it; user_level and is_member_bool are the user's own. */
    static JsonObject areaJson(State s, Area area, User u, String androidId) {
        JsonObject o = area.fields.deepCopy();
        o.addProperty("id", String.valueOf(area.id));
        o.addProperty("android_id", androidId);
        o.addProperty("locationid_id", String.valueOf(area.id));
        int rank = u == null ? 0 : s.rank(area, u);
        o.addProperty("user_level", rank == 0 ? "view" : State.RANK_NAMES[rank]);
        o.addProperty("is_member_bool", rank != 0);
        o.addProperty("deleted", area.deleted ? 1 : 0);
        User owner = null;
        for (var e : area.ranks.entrySet()) {
            if (e.getValue() == 1) {
                owner = s.usersByProfile.get(e.getKey());
            }
        }
        if (owner != null) {
            o.addProperty("profile_id", String.valueOf(owner.profileId));
        }
        o.addProperty("updated", area.updated);
        return o;
    }

    // B2: the app posts its hunt area with all its children; the answer is the area's complete set

    private static void sync(Http r, State s, User u) throws IOException {
        if (u == null) {
            Accounts.notAuthenticated(r, 200);
            return;
        }
        JsonArray posted;
        try {
            posted = JsonParser.parseString(r.param("huntareas", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            r.json(400, Accounts.status("error", "huntareas must be a JSON array."));
            return;
        }
        JsonArray answer = new JsonArray();
        for (JsonElement e : posted) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject in = e.getAsJsonObject();
            JsonObject out = syncArea(s, u, in);
            if (out != null) {
                answer.add(out);
            }
        }
        JsonObject o = Accounts.status("ok", "Synced " + answer.size() + " hunt area(s).");
        o.add("huntareas", answer);
        r.json(200, o);
    }

    private static JsonObject syncArea(State s, User u, JsonObject in) {
        long id = State.parseId(State.str(in, "id", ""));
        String androidId = State.str(in, "android_id", null);
        Area area = id > 0 ? s.areas.get(id) : null;
        if (area == null && id <= 0) {
            // A new area; one posted again after a lost answer is found by its android_id.
            for (Area a : s.areas.values()) {
                if (androidId != null && !androidId.isEmpty() && androidId.equals(State.str(a.fields, "android_id", null))
                    && a.ranks.containsKey(u.profileId)) {
                    area = a;
                }
            }
            if (area == null) {
                if (State.truthy(in, "deleted")) {
                    return null;
                }
                area = s.newArea(u.profileId);
                s.addFeed(u.profileId, area.id, "huntarea", u.fullName() + " created a hunt area",
                    State.str(in, "name", ""), State.num(in, "lat", 0), State.num(in, "lon", 0), null);
            }
        }
        if (area == null || area.deleted || !area.ranks.containsKey(u.profileId)) {
            // Unknown, deleted or not shared with this user: the app removes it.
            JsonObject gone = in.deepCopy();
            for (String kind : KINDS) {
                gone.add(kind, new JsonArray());
            }
            gone.addProperty("deleted", 1);
            gone.addProperty("is_member_bool", false);
            return gone;
        }
        int rank = s.rank(area, u);
        String now = State.iso(System.currentTimeMillis());
        if (State.truthy(in, "deleted")) {
            if (rank == 1) {
                area.deleted = true;
            } else {
                // A member deleting a shared area leaves it.
                area.ranks.remove(u.profileId);
                area.membershipIds.remove(u.profileId);
            }
            JsonObject gone = areaJson(s, area, u, androidId);
            gone.addProperty("deleted", 1);
            for (String kind : KINDS) {
                gone.add(kind, new JsonArray());
            }
            return gone;
        }
        if (rank <= 2) {
            for (String key : in.keySet()) {
                if (!isChildList(key) && !key.equals("id") && !key.equals("user_level") && !key.equals("is_member_bool")
                    && !key.equals("deleted") && !key.equals("locationid_id") && !(key.equals("android_id") && area.fields.has(key))) {
                    area.fields.add(key, in.get(key));
                }
            }
            area.updated = now;
        }
        if (area.updated == null) {
            area.updated = now;
        }
        if (rank <= 3) {
            for (String kind : KINDS) {
                JsonElement list = in.get(kind);
                if (list != null && list.isJsonArray()) {
                    for (JsonElement child : list.getAsJsonArray()) {
                        if (child.isJsonObject()) {
                            syncFeature(s, u, area, kind, child.getAsJsonObject());
                        }
                    }
                }
            }
        }
        JsonObject out = areaJson(s, area, u, androidId);
        for (String kind : KINDS) {
            JsonArray children = new JsonArray();
            for (Feature f : area.features.values()) {
                if (f.kind.equals(kind)) {
                    children.add(featureJson(s, area, f));
                }
            }
            out.add(kind, children);
        }
        return out;
    }

    private static boolean isChildList(String key) {
        for (String kind : KINDS) {
            if (kind.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static void syncFeature(State s, User u, Area area, String kind, JsonObject in) {
        long id = State.parseId(State.str(in, "id", ""));
        String androidId = State.str(in, "android_id", "");
        boolean deleted = State.truthy(in, "deleted");
        Feature f = id > 0 ? area.features.get(id) : null;
        if (f == null && id <= 0 && !androidId.isEmpty()) {
            for (Feature existing : area.features.values()) {
                if (existing.kind.equals(kind) && androidId.equals(State.str(existing.json, "android_id", ""))) {
                    f = existing;
                }
            }
        }
        if (f == null) {
            if (id > 0 || deleted) {
                // Removed on the server meanwhile, or deleted before it was ever synced.
                return;
            }
            f = new Feature(s.nextObjectId++, kind, UUID.randomUUID().toString());
            f.createdBy = u.profileId;
            area.features.put(f.id, f);
            String geometry = State.str(in, "geometry", "point");
            String title = State.str(in, "title", "");
            double[] at = position(in);
            String what = kind.equals("mapobjects") ? (geometry.equals("point") ? "marker" : geometry) : kind.substring(0, kind.length() - 1);
            s.addFeed(u.profileId, area.id, what, u.fullName() + " added a " + what + " to " + area.name(),
                title, at == null ? null : at[0], at == null ? null : at[1], null);
        } else if (deleted) {
            long removed = f.id;
            area.features.remove(removed);
            s.photos.values().removeIf(p -> p.featureId == removed);
            return;
        }
        JsonObject json = in.deepCopy();
        String created = f.json == null ? State.str(in, "created", "") : State.str(f.json, "created", "");
        json.addProperty("id", String.valueOf(f.id));
        json.addProperty("huntarea_id", String.valueOf(area.id));
        json.addProperty("deleted", "0");
        json.addProperty("created", created.isEmpty() ? State.iso(System.currentTimeMillis()) : created);
        if (State.str(json, "updated", "").isEmpty()) {
            json.addProperty("updated", State.iso(System.currentTimeMillis()));
        }
        if (State.parseId(State.str(json, "profile_id", "")) <= 0) {
            json.addProperty("profile_id", String.valueOf(f.createdBy));
        }
        if (State.parseId(State.str(json, "user_id", "")) <= 0) {
            User author = s.usersByProfile.get(f.createdBy);
            json.addProperty("user_id", String.valueOf(author == null ? u.userId : author.userId));
        }
        if (f.json != null && State.str(f.json, "android_id", "").length() > 0 && androidId.isEmpty()) {
            json.addProperty("android_id", State.str(f.json, "android_id", ""));
        }
        f.json = json;
    }

    /** [lat, lon] of a feature's first point, or null. */
    static double[] position(JsonObject json) {
        JsonElement g = json.get("geoposition");
        try {
            if (g != null && g.isJsonArray() && g.getAsJsonArray().size() >= 2) {
                return new double[]{Double.parseDouble(g.getAsJsonArray().get(0).getAsString()),
                    Double.parseDouble(g.getAsJsonArray().get(1).getAsString())};
            }
        } catch (RuntimeException ignored) {
            // not a point
        }
        return null;
    }

    static JsonObject featureJson(State s, Area area, Feature f) {
        JsonObject o = f.json.deepCopy();
        o.addProperty("uuid", f.uuid);
        o.addProperty("shared", f.shared ? 1 : 0);
        if (!f.kind.equals("mapobjects")) {
            o.add("photo_array", s.photosOf(f.id));
        }
        return o;
    }

    // B3

    private static void uploadPhoto(Http r, State s, User u) throws IOException {
        long featureId = State.parseId(r.param("mapfeature_id"));
        Http.Part image = r.parts.get("image");
        Area area = s.areaOfFeature(featureId);
        if (area == null || s.memberArea(u, area.id) == null) {
            r.json(404, Accounts.status("error", "Map feature " + featureId + " was not found."));
            return;
        }
        if (image == null || image.data.length == 0) {
            r.json(400, Accounts.status("error", "No image was sent."));
            return;
        }
        Photo photo = new Photo(s.nextPhotoId++, featureId, image.data,
            image.contentType == null ? "image/jpeg" : image.contentType);
        s.photos.put(photo.id, photo);
        Feature f = area.features.get(featureId);
        double[] at = f.json == null ? null : position(f.json);
        s.addFeed(u.profileId, area.id, f.kind.substring(0, f.kind.length() - 1) + "_photo",
            u.fullName() + " added a photo in " + area.name(), State.str(f.json, "title", ""),
            at == null ? null : at[0], at == null ? null : at[1], photo.id);
        JsonObject o = Accounts.status("ok", "Photo uploaded.");
        o.add("photo", s.photoJson(photo));
        r.json(200, o);
    }

    // C: invitations and memberships

    static JsonObject inviteJson(State s, Invite invite) {
        User invitee = s.usersByProfile.get(invite.inviteeProfile);
        User inviter = s.usersByProfile.get(invite.inviterProfile);
        Area area = s.areas.get(invite.areaId);
        JsonObject o = new JsonObject();
        o.addProperty("id", invite.id);
        o.addProperty("huntarea_id", invite.areaId);
        o.addProperty("rank_id", invite.rank);
        o.addProperty("status", invite.status);
        o.addProperty("inviter", inviter == null ? "" : inviter.fullName());
        if (invitee != null) {
            o.add("profile", s.gsonProfile(invitee));
            o.add("user", s.gsonUser(invitee));
        }
        JsonObject ha = new JsonObject();
        ha.addProperty("id", area.id);
        ha.addProperty("name", area.name());
        ha.addProperty("geoposition", "POINT (" + area.lon() + " " + area.lat() + ")");
        ha.addProperty("description", State.str(area.fields, "description", ""));
        ha.addProperty("email", State.str(area.fields, "email", ""));
        o.add("huntarea", ha);
        return o;
    }

    private static int rankId(String name) {
        for (int i = 1; i < State.RANK_NAMES.length; i++) {
            if (State.RANK_NAMES[i].equalsIgnoreCase(name == null ? "" : name.trim())) {
                return i;
            }
        }
        return -1;
    }

    private static void share(Http r, State s, User u) throws IOException {
        Area area = s.memberArea(u, r.longParam("huntarea_id", -1));
        String email = r.param("email", "").trim();
        int rank = rankId(r.param("rank"));
        if (area == null || s.rank(area, u) > 2) {
            r.json(403, Accounts.status("error", "You do not have permission to share this hunt area."));
        } else if (!Accounts.validEmail(email)) {
            r.json(400, Accounts.status("error", "Please enter a valid email address."));
        } else if (rank < 2) {
            r.json(400, Accounts.status("error", "Please choose admin, member or view."));
        } else {
            User invitee = s.user(email);
            if (area.ranks.containsKey(invitee.profileId)) {
                r.json(400, Accounts.status("error", email + " is already a member of " + area.name() + "."));
                return;
            }
            for (Invite invite : s.invites.values()) {
                if (invite.status.equals("pending") && invite.areaId == area.id && invite.inviteeProfile == invitee.profileId) {
                    invite.rank = rank;
                    r.json(200, Accounts.status("ok", email + " was already invited; the invitation now gives " + State.RANK_NAMES[rank] + " access."));
                    return;
                }
            }
            Invite invite = new Invite(s.nextInviteId++, area.id, invitee.profileId, u.profileId, rank);
            s.invites.put(invite.id, invite);
            r.json(200, Accounts.status("ok", "An invitation to " + area.name() + " was sent to " + email + "."));
        }
    }

    private static void answerInvite(Http r, State s, User u, boolean accept) throws IOException {
        long areaId = r.longParam("huntarea_id", -1);
        String email = r.param("email", "").trim();
        Area area = s.areas.get(areaId);
        User invitee = email.isEmpty() ? u : s.existingUser(email);
        // The manage screen names the user's own invitation by the user who sent it.
        if (invitee != null && invitee != u && invitedBy(s, areaId, u, invitee)) {
            invitee = u;
        }
        if (area == null || area.deleted || invitee == null) {
            r.json(200, Accounts.status("error", "No invitation was found."));
            return;
        }
        // Someone else's invitation can only be withdrawn, by an owner or admin of the area.
        if (invitee != u && (accept || s.rank(area, u) == 0 || s.rank(area, u) > 2)) {
            r.json(200, Accounts.status("error", "You can only answer your own invitations."));
            return;
        }
        for (Invite invite : s.invites.values()) {
            if (invite.status.equals("pending") && invite.areaId == areaId && invite.inviteeProfile == invitee.profileId) {
                if (accept) {
                    invite.status = "accepted";
                    s.addMember(area, invitee.profileId, invite.rank);
                    s.addFeed(invitee.profileId, area.id, "member", invitee.fullName() + " joined " + area.name(), "",
                        area.lat(), area.lon(), null);
                    r.json(200, Accounts.status("ok", "You joined " + area.name() + "."));
                } else {
                    invite.status = "declined";
                    r.json(200, Accounts.status("ok", "The invitation to " + area.name() + " was declined."));
                }
                return;
            }
        }
        r.json(200, Accounts.status("error", "No invitation was found."));
    }

    private static boolean invitedBy(State s, long areaId, User u, User inviter) {
        for (Invite invite : s.invites.values()) {
            if (invite.status.equals("pending") && invite.areaId == areaId && invite.inviteeProfile == u.profileId
                && invite.inviterProfile == inviter.profileId) {
                return true;
            }
        }
        return false;
    }

    private static void kick(Http r, State s, User u) throws IOException {
        Area area = s.memberArea(u, r.longParam("huntarea_id", -1));
        User member = s.existingUser(r.param("email", ""));
        if (area == null || member == null) {
            r.json(200, Accounts.status("error", "No such member."));
            return;
        }
        boolean self = member == u;
        if (!self && s.rank(area, u) > 2) {
            r.json(200, Accounts.status("error", "Only owners and admins can remove members."));
            return;
        }
        if (s.rank(area, member) == 1) {
            r.json(200, Accounts.status("error", "The owner can't be removed."));
            return;
        }
        boolean removed = area.ranks.remove(member.profileId) != null;
        area.membershipIds.remove(member.profileId);
        for (Invite invite : s.invites.values()) {
            if (invite.status.equals("pending") && invite.areaId == area.id && invite.inviteeProfile == member.profileId) {
                invite.status = "cancelled";
                removed = true;
            }
        }
        r.json(200, removed ? Accounts.status("ok", member.email + " was removed from " + area.name() + ".")
            : Accounts.status("error", member.email + " is not a member of " + area.name() + "."));
    }

    private static void editRank(Http r, State s, User u) throws IOException {
        Area area = s.memberArea(u, r.longParam("huntarea_id", -1));
        User member = s.existingUser(r.param("email", ""));
        int rank = rankId(r.param("rank"));
        if (area == null || member == null || s.rank(area, u) > 2) {
            r.json(200, Accounts.status("error", "You can't change this member's rank."));
            return;
        }
        if (rank < 2 || s.rank(area, member) == 1) {
            r.json(200, Accounts.status("error", "That rank can't be given."));
            return;
        }
        boolean changed = false;
        if (area.ranks.containsKey(member.profileId)) {
            area.ranks.put(member.profileId, rank);
            changed = true;
        }
        for (Invite invite : s.invites.values()) {
            if (invite.status.equals("pending") && invite.areaId == area.id && invite.inviteeProfile == member.profileId) {
                invite.rank = rank;
                changed = true;
            }
        }
        r.json(200, changed ? Accounts.status("ok", member.email + " is now " + State.RANK_NAMES[rank] + ".")
            : Accounts.status("error", member.email + " is not a member of " + area.name() + "."));
    }

    private static void joinByLink(Http r, State s, User u) throws IOException {
        String guid = r.param("guid", "");
        Area area = null;
        for (Area a : s.areas.values()) {
            if (!a.deleted && guid.equals(a.guid)) {
                area = a;
            }
        }
        if (area == null) {
            r.json(400, error(400, "not_found", "This hunt area link is no longer valid."));
            return;
        }
        if (area.ranks.containsKey(u.profileId)) {
            JsonObject o = error(400, "user_already_part_of_huntarea", "You are already a member of " + area.name() + ".");
            o.addProperty("server_id", String.valueOf(area.id));
            r.json(400, o);
            return;
        }
        s.addMember(area, u.profileId, 3);
        s.addFeed(u.profileId, area.id, "member", u.fullName() + " joined " + area.name(), "", area.lat(), area.lon(), null);
        JsonObject o = Accounts.status("ok", "You joined " + area.name() + ".");
        o.addProperty("status_code", 200);
        o.addProperty("server_id", String.valueOf(area.id));
        r.json(200, o);
    }

    static JsonObject error(int code, String type, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("status_code", code);
        o.addProperty("error_type", type);
        o.addProperty("message", message);
        return o;
    }

    // C13 / C14: share links of single map objects

    private static void shareLink(Http r, State s, User u, long featureId) throws IOException {
        Area area = s.areaOfFeature(featureId);
        if (area == null || s.memberArea(u, area.id) == null) {
            r.json(400, error(400, "not_found", "This object has not been synced yet."));
            return;
        }
        Feature f = area.features.get(featureId);
        long lastUpdated = r.longParam("lastUpdated", 0);
        long serverUpdated = State.parseIso(State.str(f.json, "updated", ""));
        if (serverUpdated >= 0 && lastUpdated > serverUpdated + 1000) {
            r.json(400, error(400, "object_needs_sync", "This object has changes that are not synced yet."));
            return;
        }
        f.shared = true;
        JsonObject o = new JsonObject();
        o.addProperty("status_code", 200);
        o.addProperty("link", "https://smart.link/dl/share/" + f.uuid);
        r.json(200, o);
    }

    private static void sharedObject(Http r, State s, String uuid) throws IOException {
        for (Area area : s.areas.values()) {
            for (Feature f : area.features.values()) {
                if (f.uuid.equals(uuid) && f.shared && !area.deleted) {
                    JsonObject m = featureJson(s, area, f);
                    User author = s.usersByProfile.get(f.createdBy);
                    m.addProperty("author_fullname", author == null ? "" : author.fullName());
                    m.addProperty("guid", f.uuid);
                    JsonArray urls = new JsonArray();
                    for (Photo p : s.photos.values()) {
                        if (p.featureId == f.id) {
                            urls.add(State.photoUrl(p.id, ""));
                        }
                    }
                    m.add("photo_array", urls);
                    m.add("photos", urls.deepCopy());
                    if (urls.size() > 0) {
                        m.addProperty("photo", urls.get(0).getAsString());
                    }
                    JsonElement geo = m.get("geoposition");
                    if (geo != null && geo.isJsonArray()) {
                        JsonArray strings = new JsonArray();
                        for (JsonElement g : geo.getAsJsonArray()) {
                            if (!g.isJsonNull() && !g.getAsString().isEmpty()) {
                                strings.add(g.getAsString());
                            }
                        }
                        m.add("geoposition", strings);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("status_code", 200);
                    o.add("map_object", m);
                    r.json(200, o);
                    return;
                }
            }
        }
        r.json(400, error(400, "not_found", "This shared object no longer exists."));
    }

    /** Markers of the area whose type is one of these, in order. */
    static List<Feature> markersOf(Area area, Set<String> types) {
        List<Feature> list = new ArrayList<>();
        for (Feature f : area.features.values()) {
            if (f.kind.equals("mapobjects") && State.str(f.json, "geometry", "").equalsIgnoreCase("point")
                && types.contains(State.str(f.json, "type", ""))) {
                list.add(f);
            }
        }
        return list;
    }
}
