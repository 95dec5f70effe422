/*
 * Part of the local stand-in for the app's backend: follows and blocks between users, the people
 * search, player profiles (what the server stores about a player) with their tournaments, events
 * and seasons page by page, and content reports.
 *
 * Follows are the documents {userID, followEntityEnum, entityId} of the "follows" table (one per
 * user and followed entity, for users as well as tournaments, events, teams...); blocks are
 * {userID, blockedUserID} in "blocks". Lists come newest first, paged by pagenumber (from 0) and
 * pagesize.
 */
package com.te.android.server;

import static com.te.android.server.Accounts.response;
import static com.te.android.server.Accounts.str;
import static com.te.android.server.Accounts.unauthorized;
import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Following {

    static final String USER = "USER";
    /** The profile carries the first page of tournaments; the app asks for page 1 on with its page size, 10. */
    static final int PROFILE_TOURNAMENTS = 10;

    /** A number under key (a JSON number or numeric text), or -1. */
    static long num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The documents of a table, newest first. */
    static List<JsonObject> newestFirst(Store store, String table) {
        List<JsonObject> docs;
        Map<Long, JsonObject> t = store.table(table);
        synchronized (t) {
            docs = new ArrayList<>(t.values());
        }
        Collections.reverse(docs);
        return docs;
    }

    static JsonObject findFollow(Store store, long userID, String entity, long entityId) {
        for (JsonObject f : store.table("follows").values())
            if (num(f, "userID") == userID && entity.equals(str(f, "followEntityEnum")) && num(f, "entityId") == entityId)
                return f;
        return null;
    }

    static boolean blocked(Store store, long userID, long blockedUserID) {
        for (JsonObject b : store.table("blocks").values())
            if (num(b, "userID") == userID && num(b, "blockedUserID") == blockedUserID)
                return true;
        return false;
    }

    static JsonObject mini(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("userID", a.userID);
        p.addProperty("name", a.name);
        p.addProperty("username", a.username);
        p.addProperty("imageKey", str(a.person, "imageKey"));
        return p;
    }

    /** The accounts of a list of follows or blocks (the id under key), newest first. */
    static List<JsonObject> people(Store store, String table, Predicate<JsonObject> which, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : newestFirst(store, table)) {
            Account a = which.test(d) ? store.accounts.get(num(d, key)) : null;
            if (a != null)
                out.add(mini(a));
        }
        return out;
    }

    static List<JsonObject> followees(Store store, long userID) {
        return people(store, "follows", f -> num(f, "userID") == userID && USER.equals(str(f, "followEntityEnum")), "entityId");
    }

    static List<JsonObject> followers(Store store, long userID) {
        return people(store, "follows", f -> num(f, "entityId") == userID && USER.equals(str(f, "followEntityEnum")), "userID");
    }

    static List<JsonObject> blockedBy(Store store, long userID) {
        return people(store, "blocks", b -> num(b, "userID") == userID, "blockedUserID");
    }

    /** One page of a list, or null when pagenumber/pagesize are not numbers. */
    static JsonArray page(LocalServer.Call call, List<JsonObject> all, int defaultSize) {
        int number, size;
        try {
            number = Integer.parseInt(call.query.getOrDefault("pagenumber", "0"));
            size = Integer.parseInt(call.query.getOrDefault("pagesize", String.valueOf(defaultSize)));
        } catch (NumberFormatException e) {
            return null;
        }
        if (number < 0 || size <= 0)
            return null;
        JsonArray out = new JsonArray();
        for (long i = (long) number * size; i < all.size() && i < (long) (number + 1) * size; i++)
            out.add(all.get((int) i));
        return out;
    }

    static LocalServer.Reply badPage() {
        return error(400, "ERR_1101", "pagenumber and pagesize must be numbers (pagesize at least 1).");
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Whether a list holds the user, as {player:{userID}} (players in a tournament) or {userID}. */
    static boolean holds(JsonArray list, long userID) {
        return place(list, userID) != Integer.MIN_VALUE;
    }

    /** The user's "place" in a list of players, 0 when unplaced, MIN_VALUE when not in it. */
    static int place(JsonArray list, long userID) {
        for (JsonElement e : list) {
            if (!e.isJsonObject())
                continue;
            JsonObject o = e.getAsJsonObject();
            JsonObject person = o.has("player") && o.get("player").isJsonObject() ? o.getAsJsonObject("player") : o;
            if (num(person, "userID") == userID)
                return (int) Math.max(0, num(o, "place"));
        }
        return Integer.MIN_VALUE;
    }

    static String name(JsonObject o, String key, String inner) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonObject())
            return str(e.getAsJsonObject(), inner);
        return str(o, key);
    }

    /** A stored tournament as the app's player.beans.Tournament. */
    static JsonObject tournamentMini(JsonObject t) {
        JsonObject m = new JsonObject();
        m.addProperty("tournamentID", num(t, "tournamentID"));
        for (String k : new String[]{"name", "imageKey", "webURL", "twitchStreamUrl", "lastUpdatedAt", "venue", "latLong"})
            if (t.has(k))
                m.add(k, t.get(k));
        m.addProperty("game", name(t, "game", "name"));
        m.addProperty("tournamentTypeName", t.has("tournamentTypeName") ? str(t, "tournamentTypeName")
                : name(t, "tournamentType", "tournamentTypeName"));
        m.addProperty("startDate", t.has("startDateTime") ? str(t, "startDateTime") : str(t, "startDate"));
        m.addProperty("endDate", t.has("endDateTime") ? str(t, "endDateTime") : str(t, "endDate"));
        for (String k : new String[]{"started", "completed", "hype", "preRegister"})
            m.addProperty(k, t.has(k) && !t.get(k).isJsonNull() && t.get(k).getAsBoolean());
        return m;
    }

    /** A stored event or season as EventMini / SeasonMini. */
    static JsonObject entityMini(JsonObject d, String idKey) {
        JsonObject m = new JsonObject();
        m.addProperty(idKey, num(d, idKey));
        for (String k : new String[]{"name", "imageKey", "webURL", "hype", "startDateTime", "endDateTime"})
            if (d.has(k))
                m.add(k, d.get(k));
        return m;
    }

    static List<JsonObject> tournamentsOf(Store store, long userID) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : newestFirst(store, "tournaments"))
            if (num(t, "creatorUserId") == userID || holds(array(t, "players"), userID))
                out.add(tournamentMini(t));
        return out;
    }

    static List<JsonObject> eventsOf(Store store, long userID) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : newestFirst(store, "events"))
            if (num(e, "creatorUserId") == userID || holds(array(e, "participants"), userID))
                out.add(entityMini(e, "eventID"));
        return out;
    }

    static List<JsonObject> seasonsOf(Store store, long userID) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : newestFirst(store, "seasons"))
            if (num(s, "creatorUserId") == userID)
                out.add(entityMini(s, "seasonID"));
        return out;
    }

    /** The PlayerProfile of an account as the viewer sees it. */
    static JsonObject profile(Store store, Account a, Account viewer) {
        JsonObject p = new JsonObject();
        p.add("person", store.person(a));
        p.addProperty("followers", followers(store, a.userID).size());
        p.addProperty("followees", followees(store, a.userID).size());
        p.addProperty("iMFollowing", findFollow(store, viewer.userID, USER, a.userID) != null);
        JsonArray tournaments = new JsonArray();
        for (JsonObject t : tournamentsOf(store, a.userID))
            if (tournaments.size() < PROFILE_TOURNAMENTS)
                tournaments.add(t);
        p.add("tournaments", tournaments);
        JsonArray previous = new JsonArray();
        JsonArray accolades = new JsonArray();
        for (JsonObject t : newestFirst(store, "tournaments")) {
            int place = place(array(t, "players"), a.userID);
            if (place == Integer.MIN_VALUE || !(t.has("completed") && t.get("completed").getAsBoolean()))
                continue;
            previous.add(str(t, "name"));
            if (place >= 1 && place <= 3) {
                JsonObject accolade = new JsonObject();
                accolade.addProperty("position", String.valueOf(place));
                accolade.add("tournament", tournamentMini(t));
                accolades.add(accolade);
            }
        }
        p.add("previousTournaments", previous);
        p.add("accolades", accolades);
        JsonArray teams = new JsonArray();
        for (JsonObject t : newestFirst(store, "teams"))
            if (num(t, "creatorUserId") == a.userID || holds(array(t, "players"), a.userID))
                teams.add(str(t, "teamName"));
        p.add("teams", teams);
        String twitter = a.social.get("twitter");
        if (twitter != null) {
            p.addProperty("twitterUser", twitter);
            p.addProperty("twitterLink", "https://twitter.com/" + twitter);
        }
        String twitch = a.social.get("twitch");
        if (twitch != null) {
            p.addProperty("twitchUser", twitch);
            p.addProperty("twitchLink", "https://www.twitch.tv/" + twitch);
        }
        return p;
    }

    static LocalServer.Reply noPlayer() {
        return error(404, "ERR_1102", "This player does not exist.");
    }

    /** A paged list of a user's tournaments, events or seasons, under "list". */
    interface Lister {
        List<JsonObject> of(Store store, long userID);
    }

    static void userList(LocalServer server, Store store, String path, Lister lister) {
        server.route("GET", path + "/(\\d+)", call -> {
            if (store.auth(call) == null)
                return unauthorized();
            Account a = store.accounts.get(Long.parseLong(call.group(1)));
            if (a == null)
                return noPlayer();
            JsonArray page = page(call, lister.of(store, a.userID), 10);
            if (page == null)
                return badPage();
            JsonObject r = new JsonObject();
            r.add("list", page);
            return ok(r);
        });
    }

    static void register(LocalServer server, Store store) {
        server.route("POST", "network/user/follow", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            JsonObject body = call.json();
            JsonObject key = body.has("followCompositeKey") && body.get("followCompositeKey").isJsonObject()
                    ? body.getAsJsonObject("followCompositeKey") : new JsonObject();
            String entity = str(key, "followEntityEnum").toUpperCase();
            long id = num(key, "entityId");
            if (entity.isEmpty() || id < 0)
                return error(400, "ERR_1103", "Say what to follow (followEntityEnum and entityId).");
            if (USER.equals(entity)) {
                if (store.accounts.get(id) == null)
                    return noPlayer();
                if (id == me.userID)
                    return error(400, "ERR_1104", "You can't follow yourself.");
                if (blocked(store, id, me.userID))
                    return error(403, "ERR_1105", "This player has blocked you.");
            }
            synchronized (store) {
                if (findFollow(store, me.userID, entity, id) != null)
                    return error(409, "ERR_1106", "You already follow this.");
                JsonObject f = new JsonObject();
                f.addProperty("userID", me.userID);
                f.addProperty("followEntityEnum", entity);
                f.addProperty("entityId", id);
                store.table("follows").put(store.nextId(), f);
            }
            if (USER.equals(entity))
                Dashboards.notify(store, id, "FOLLOW", me.name + " started following you", me);
            return ok(response(true));
        });
        server.route("POST", "network/user/unfollow/(\\d+)/entity/(\\w+)", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            JsonObject f = findFollow(store, me.userID, call.group(2).toUpperCase(), Long.parseLong(call.group(1)));
            if (f == null)
                return error(404, "ERR_1107", "You don't follow this.");
            store.table("follows").values().remove(f);
            return ok(response(true));
        });
        server.route("GET", "network/user/find/follow", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            List<JsonObject> following = followees(store, me.userID), followers = followers(store, me.userID);
            JsonArray a = page(call, following, 15), b = page(call, followers, 15), c = page(call, blockedBy(store, me.userID), 15);
            if (a == null)
                return badPage();
            JsonObject r = new JsonObject();
            r.add("followingPerson", a);
            r.add("followeByPersons", b);
            r.add("blockedUser", c);
            r.addProperty("followees", following.size());
            r.addProperty("followers", followers.size());
            return ok(r);
        });
        for (String which : new String[]{"followees", "followers"})
            server.route("GET", "network/user/find/" + which, call -> {
                Account me = store.auth(call);
                if (me == null)
                    return unauthorized();
                List<JsonObject> following = followees(store, me.userID), followers = followers(store, me.userID);
                JsonArray page = page(call, which.equals("followees") ? following : followers, 15);
                if (page == null)
                    return badPage();
                JsonObject r = new JsonObject();
                r.add(which.equals("followees") ? "followingPerson" : "followeByPersons", page);
                r.addProperty("followees", following.size());
                r.addProperty("followers", followers.size());
                return ok(r);
            });
        server.route("GET", "network/user/block", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            JsonArray page = page(call, blockedBy(store, me.userID), 15);
            if (page == null)
                return badPage();
            JsonObject r = new JsonObject();
            r.add("list", page);
            return ok(r);
        });
        server.route("POST", "network/user/block/person/(\\d+)", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            long id = Long.parseLong(call.group(1));
            if (store.accounts.get(id) == null)
                return noPlayer();
            if (id == me.userID)
                return error(400, "ERR_1108", "You can't block yourself.");
            synchronized (store) {
                if (blocked(store, me.userID, id))
                    return error(409, "ERR_1109", "You have already blocked this player.");
                JsonObject b = new JsonObject();
                b.addProperty("userID", me.userID);
                b.addProperty("blockedUserID", id);
                store.table("blocks").put(store.nextId(), b);
                // A blocked player no longer follows the one who blocked them.
                JsonObject f = findFollow(store, id, USER, me.userID);
                if (f != null)
                    store.table("follows").values().remove(f);
            }
            return ok(response(true));
        });
        server.route("DELETE", "network/user/unblock/person/(\\d+)", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            long id = Long.parseLong(call.group(1));
            boolean removed = store.table("blocks").values()
                    .removeIf(b -> num(b, "userID") == me.userID && num(b, "blockedUserID") == id);
            return removed ? ok(response(true)) : error(404, "ERR_1110", "You have not blocked this player.");
        });
        // People to follow: name or user name containing the text; not the searcher, nor whom they follow already.
        server.route("GET", "main/search/Person", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            String q = call.query.getOrDefault("q", "").trim().toLowerCase();
            List<Account> found = new ArrayList<>();
            for (Account a : store.accounts.values())
                if (a.userID != me.userID && a.validUserName && findFollow(store, me.userID, USER, a.userID) == null
                        && (a.name != null && a.name.toLowerCase().contains(q) || a.username.toLowerCase().contains(q)))
                    found.add(a);
            found.sort((x, y) -> x.username.compareToIgnoreCase(y.username));
            List<JsonObject> docs = new ArrayList<>();
            for (Account a : found) {
                JsonObject d = mini(a);
                d.remove("userID");
                d.addProperty("id", a.userID);
                d.addProperty("location", str(a.person, "location"));
                d.addProperty("doc_type", "Person");
                d.addProperty("doc_id", String.valueOf(a.userID));
                docs.add(d);
            }
            JsonArray page = page(call, docs, 10);
            if (page == null)
                return badPage();
            JsonObject r = new JsonObject();
            r.addProperty("numFound", docs.size());
            r.add("docs", page);
            return ok(r);
        });
        server.route("GET", "main/tournament/players/profile/id/(\\d+)", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            Account a = store.accounts.get(Long.parseLong(call.group(1)));
            return a == null ? noPlayer() : ok(profile(store, a, me));
        });
        userList(server, store, "main/season/user", Following::seasonsOf);
        server.route("POST", "network/user/flagcontent", call -> {
            Account me = store.auth(call);
            if (me == null)
                return unauthorized();
            JsonObject body = call.json();
            String type = str(body, "contentType"), id = str(body, "contentId"), reason = str(body, "reason").trim();
            if (id.isEmpty() || type.isEmpty() || reason.isEmpty())
                return error(400, "ERR_1111", "Say what you report and why.");
            if (type.equals("PERSON") && (!id.matches("\\d+") || store.accounts.get(Long.parseLong(id)) == null))
                return noPlayer();
            JsonObject flag = new JsonObject();
            flag.addProperty("userID", me.userID);
            flag.addProperty("contentId", id);
            flag.addProperty("contentType", type);
            flag.addProperty("reason", reason);
            store.table("flags").put(store.nextId(), flag);
            JsonObject r = response(true);
            r.addProperty("message", "Thank you. We will review this content.");
            return ok(r);
        });
    }
}
