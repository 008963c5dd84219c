// Stand-in for the app's backend servers (stubs/backend): board, activity feed, friends, locator, requests inbox.
package com.draronor.stubs.backend;

import com.draronor.stubs.backend.State.Area;
import com.draronor.stubs.backend.State.FeedItem;
import com.draronor.stubs.backend.State.FriendRequest;
import com.draronor.stubs.backend.State.Invite;
import com.draronor.stubs.backend.State.Message;
import com.draronor.stubs.backend.State.Photo;
import com.draronor.stubs.backend.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's own API: the group board, the activity feed, friends, the friend
 * locator, user search and the requests inbox.
 */
final class Social {

    private Social() {
    }

    private static final long FRIEND_REQUEST_DAYS = 30;

    static boolean handle(Http r, State s, User u) throws IOException {
        if (!r.path.matches("/api/v2/(board/.*|activity_items_limited|user/(friends|friend/.*|requests|search)|locator)/?")) {
            return false;
        }
        if (u == null) {
            Accounts.notAuthenticated(r, 403);
        } else if (r.is("GET", "api/v2/board/get")) {
            Area area = s.memberArea(u, r.longParam("huntarea_id", -1));
            if (area == null) {
                r.json(404, Accounts.status("error", "Hunt area not found."));
                return true;
            }
            JsonArray list = new JsonArray();
            List<Message> board = new ArrayList<>();
            for (Message m : s.messages.values()) {
                if (m.areaId == area.id) {
                    board.add(m);
                }
            }
            board.sort(Comparator.comparingLong((Message m) -> m.date).thenComparingLong(m -> m.id).reversed());
            for (Message m : board) {
                list.add(messageJson(s, m));
            }
            JsonObject o = Accounts.status("ok", "");
            o.add("messages", list);
            r.json(200, o);
        } else if (r.is("POST", "api/v2/board/post")) {
            post(r, s, u);
        } else if (r.is("POST", "api/v2/board/toggle_like")) {
            Message m = s.messages.get(r.longParam("message_id", -1));
            if (m == null || s.memberArea(u, m.areaId) == null) {
                r.json(404, Accounts.status("error", "Message not found."));
                return true;
            }
            if (!m.likes.remove(u.profileId)) {
                m.likes.add(u.profileId);
            }
            JsonObject o = Accounts.status("ok", m.likes.contains(u.profileId) ? "Liked." : "Unliked.");
            o.add("likes", likes(m));
            r.json(200, o);
        } else if (r.is("GET", "api/v2/activity_items_limited")) {
            feed(r, s, u);
        } else if (r.is("GET", "api/v2/user/friends")) {
            JsonArray friends = new JsonArray();
            for (Long id : u.friends) {
                User f = s.usersByProfile.get(id);
                if (f != null) {
                    friends.add(s.profileJson(f));
                }
            }
            JsonObject o = new JsonObject();
            o.add("friends", friends);
            r.json(200, o);
        } else if (r.is("POST", "api/v2/user/friend/(new|accept|cancel|delete)")) {
            friendAction(r, s, u, r.group(1));
        } else if (r.is("GET", "api/v2/user/requests")) {
            r.json(200, inbox(s, u));
        } else if (r.is("POST", "api/v2/locator")) {
            u.lat = r.doubleParam("lat", Double.NaN);
            u.lon = r.doubleParam("lon", Double.NaN);
            u.locationUpdated = System.currentTimeMillis();
            JsonArray friends = new JsonArray();
            for (Long id : u.friends) {
                User f = s.usersByProfile.get(id);
                if (f != null && f.lat != null && !f.lat.isNaN()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("profile_id", f.profileId);
                    o.addProperty("lat", f.lat);
                    o.addProperty("lon", f.lon);
                    o.addProperty("updated", State.iso(f.locationUpdated));
                    friends.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("friends", friends);
            r.json(200, o);
        } else if (r.is("GET", "api/v2/user/search")) {
            String query = r.param("query", "").trim().toLowerCase(Locale.ROOT);
            JsonArray results = new JsonArray();
            if (!query.isEmpty()) {
                for (User m : s.usersByProfile.values()) {
                    if (m != u && m.registered && HuntAreas.matches(m, query)) {
                        results.add(s.profileJson(m));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("results", results);
            r.json(200, o);
        } else {
            return false;
        }
        return true;
    }

    private static JsonArray likes(Message m) {
        JsonArray likes = new JsonArray();
        for (Long id : m.likes) {
            likes.add(String.valueOf(id));
        }
        return likes;
    }

    private static JsonObject messageJson(State s, Message m) {
        JsonObject o = new JsonObject();
        User author = s.usersByProfile.get(m.authorProfile);
        o.addProperty("id", String.valueOf(m.id));
        o.addProperty("reply_to_id", m.replyTo == null ? "" : String.valueOf(m.replyTo));
        o.addProperty("image", m.photoId == null ? "" : State.photoUrl(m.photoId, ""));
        o.addProperty("thumbnail", m.photoId == null ? "" : State.photoUrl(m.photoId, "_thumb"));
        o.addProperty("profile_id", String.valueOf(m.authorProfile));
        o.addProperty("huntarea_id", String.valueOf(m.areaId));
        o.addProperty("author_id", author == null ? "" : String.valueOf(author.userId));
        o.addProperty("data", m.content);
        o.addProperty("date", State.iso(m.date));
        o.add("likes", likes(m));
        if (author != null) {
            o.add("author", s.profileJson(author));
        }
        return o;
    }

    private static void post(Http r, State s, User u) throws IOException {
        Area area = s.memberArea(u, State.parseId(r.param("huntarea_id")));
        String content = r.param("content", "").trim();
        Long replyTo = null;
        String reply = r.param("reply_to_id");
        if (area == null) {
            r.json(404, Accounts.status("error", "Hunt area not found."));
            return;
        }
        if (reply != null && !reply.isEmpty()) {
            Message parent = s.messages.get(State.parseId(reply));
            if (parent == null || parent.areaId != area.id) {
                r.json(400, Accounts.status("error", "The message replied to was not found."));
                return;
            }
            replyTo = parent.id;
        }
        Http.Part image = r.parts.get("image");
        Long photoId = null;
        if (image != null && image.data.length > 0) {
            Photo photo = new Photo(s.nextPhotoId++, -1, image.data, image.contentType == null ? "image/jpeg" : image.contentType);
            s.photos.put(photo.id, photo);
            photoId = photo.id;
        }
        if (content.isEmpty() && photoId == null) {
            r.json(400, Accounts.status("error", "The message is empty."));
            return;
        }
        Message m = new Message(s.nextMessageId++, area.id, u.profileId, content, replyTo, photoId);
        s.messages.put(m.id, m);
        s.addFeed(u.profileId, area.id, "board_post", u.fullName() + (replyTo == null ? " posted on the board of " : " replied on the board of ")
            + area.name(), content, area.lat(), area.lon(), photoId);
        JsonObject o = Accounts.status("ok", "Posted.");
        o.add("message", messageJson(s, m));
        r.json(200, o);
    }

    /** The user's feed: what happened in the user's hunt areas and what the user's friends did. */
    private static void feed(Http r, State s, User u) throws IOException {
        int offset = (int) Math.max(0, r.longParam("offset", 0));
        int limit = (int) Math.max(1, Math.min(100, r.longParam("limit", 25)));
        List<FeedItem> visible = new ArrayList<>();
        for (FeedItem item : s.feed) {
            Area area = item.areaId == null ? null : s.areas.get(item.areaId);
            boolean inMyArea = area != null && !area.deleted && area.ranks.containsKey(u.profileId);
            if (inMyArea || item.originatorProfile == u.profileId || u.friends.contains(item.originatorProfile)) {
                visible.add(item);
            }
        }
        visible.sort(Comparator.comparingLong((FeedItem i) -> i.id).reversed());
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(visible.size(), offset + limit); i++) {
            FeedItem item = visible.get(i);
            User who = s.usersByProfile.get(item.originatorProfile);
            Area area = item.areaId == null ? null : s.areas.get(item.areaId);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(item.id));
            o.addProperty("created", item.created);
            o.addProperty("where", area == null ? "" : area.name());
            o.addProperty("content", item.content);
            if (item.lat != null) {
                o.addProperty("lat", item.lat);
                o.addProperty("lon", item.lon);
            }
            o.addProperty("user", who == null ? "" : who.fullName());
            o.addProperty("originator_id", String.valueOf(item.originatorProfile));
            o.addProperty("action", item.action);
            o.addProperty("type", item.type);
            JsonArray images = new JsonArray();
            Photo photo = item.photoId == null ? null : s.photos.get(item.photoId);
            if (photo != null) {
                images.add(s.photoJson(photo));
            }
            o.add("images", images);
            items.add(o);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total", visible.size());
        meta.addProperty("offset", offset);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("items", items);
        r.json(200, o);
    }

    private static void friendAction(Http r, State s, User u, String action) throws IOException {
        User other = s.usersByProfile.get(State.parseId(r.param("profile_id")));
        if (other == null || other == u) {
            r.json(404, Accounts.status("error", "No such user."));
            return;
        }
        long now = System.currentTimeMillis();
        s.friendRequests.removeIf(f -> f.expires < now);
        FriendRequest toMe = null;
        FriendRequest fromMe = null;
        for (FriendRequest f : s.friendRequests) {
            if (f.fromProfile == other.profileId && f.toProfile == u.profileId) {
                toMe = f;
            } else if (f.fromProfile == u.profileId && f.toProfile == other.profileId) {
                fromMe = f;
            }
        }
        switch (action) {
            case "new":
                if (u.friends.contains(other.profileId)) {
                    r.json(200, Accounts.status("ok", "You are already friends."));
                } else if (toMe != null) {
                    befriend(s, u, other, toMe);
                    r.json(200, Accounts.status("ok", "You are now friends with " + other.fullName() + "."));
                } else {
                    if (fromMe == null) {
                        s.friendRequests.add(new FriendRequest(u.profileId, other.profileId,
                            now + FRIEND_REQUEST_DAYS * 24 * 3600 * 1000));
                    }
                    r.json(200, Accounts.status("ok", "A friend request was sent to " + other.fullName() + "."));
                }
                break;
            case "accept":
                if (toMe == null) {
                    r.json(404, Accounts.status("error", "No friend request from this user."));
                } else {
                    befriend(s, u, other, toMe);
                    r.json(200, Accounts.status("ok", "You are now friends with " + other.fullName() + "."));
                }
                break;
            case "cancel":
                if (toMe == null && fromMe == null) {
                    r.json(404, Accounts.status("error", "No friend request with this user."));
                } else {
                    s.friendRequests.remove(toMe);
                    s.friendRequests.remove(fromMe);
                    r.json(200, Accounts.status("ok", "The friend request was removed."));
                }
                break;
            default:
                if (!u.friends.remove(other.profileId)) {
                    r.json(404, Accounts.status("error", "You are not friends with this user."));
                } else {
                    other.friends.remove(u.profileId);
                    r.json(200, Accounts.status("ok", other.fullName() + " was removed from your friends."));
                }
        }
    }

    private static void befriend(State s, User u, User other, FriendRequest request) {
        s.friendRequests.remove(request);
        u.friends.add(other.profileId);
        other.friends.add(u.profileId);
        s.addFeed(u.profileId, null, "friend", u.fullName() + " and " + other.fullName() + " are now friends", "",
            null, null, null);
    }

    /** Pending hunt area invitations and friend requests, to the user and from the user. */
    private static JsonObject inbox(State s, User u) {
        JsonArray toMe = new JsonArray();
        JsonArray fromMe = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Invite invite : s.invites.values()) {
            Area area = s.areas.get(invite.areaId);
            if (!invite.status.equals("pending") || area == null || area.deleted) {
                continue;
            }
            boolean mine = invite.inviteeProfile == u.profileId;
            if (!mine && invite.inviterProfile != u.profileId) {
                continue;
            }
            // "profile" is the other side: who invited me, or whom I invited.
            User other = s.usersByProfile.get(mine ? invite.inviterProfile : invite.inviteeProfile);
            if (other == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(invite.id));
            o.addProperty("status", invite.status);
            o.addProperty("deleted", 0);
            o.addProperty("date_requested", day.format(new Date(invite.date)));
            o.add("profile", s.profileJson(other));
            o.addProperty("profile_id", String.valueOf(other.profileId));
            o.add("huntarea", HuntAreas.areaJson(s, area, u, null));
            o.addProperty("huntarea_id", String.valueOf(area.id));
            o.addProperty("rank_name", State.RANK_NAMES[invite.rank]);
            o.addProperty("rank_id", String.valueOf(invite.rank));
            User inviter = s.usersByProfile.get(invite.inviterProfile);
            o.addProperty("inviter", inviter == null ? "" : inviter.fullName());
            (mine ? toMe : fromMe).add(o);
        }
        JsonArray friendsTo = new JsonArray();
        JsonArray friendsFrom = new JsonArray();
        long now = System.currentTimeMillis();
        for (FriendRequest f : s.friendRequests) {
            if (f.expires < now) {
                continue;
            }
            if (f.toProfile == u.profileId && s.usersByProfile.containsKey(f.fromProfile)) {
                JsonObject o = new JsonObject();
                o.add("profile_from", s.profileJson(s.usersByProfile.get(f.fromProfile)));
                o.addProperty("expiration", State.iso(f.expires));
                friendsTo.add(o);
            } else if (f.fromProfile == u.profileId && s.usersByProfile.containsKey(f.toProfile)) {
                JsonObject o = new JsonObject();
                o.add("profile_to", s.profileJson(s.usersByProfile.get(f.toProfile)));
                o.addProperty("expiration", State.iso(f.expires));
                friendsFrom.add(o);
            }
        }
        JsonObject to = new JsonObject();
        to.add("me", toMe);
        to.add("friend", friendsTo);
        JsonObject from = new JsonObject();
        from.add("me", fromMe);
        from.add("friend", friendsFrom);
        JsonObject requests = new JsonObject();
        requests.add("to", to);
        requests.add("from", from);
        JsonObject o = new JsonObject();
        o.add("requests", requests);
        return o;
    }
}
