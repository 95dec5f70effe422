/*
 * Part of the local stand-in for the app's backend: the offline sync. The app sends each
 * tournament it created or changed while offline (PUT main/tournament/sync/offline, param
 * syncoption NORMAL or FORCE_IGNORE_URL) as its whole TournamentPojo, with the player list under
 * "playersInTournament". Tournaments deleted offline go through DELETE main/tournament/{id} and
 * pictures through POST file/ (both in other modules).
 *
 * The tournament is stored in store.table("tournaments") in the document shape described at the
 * top of Tournaments.java, under server ids: a tournament made offline (negative id) gets a new
 * id; players typed offline (negative userID) become bulk players with new ids, known accounts
 * keep theirs; brackets and spots not already on the server get new ids, and the spots' userIDs
 * and parentBracketIDs follow the new ids. The lists the device does not hold (requests, invites,
 * staff) stay as the server has them.
 *
 * Reply: OfflineSyncResponse {success, errorCode}. Conflicts, reported with success false unless
 * the sync option is FORCE_IGNORE_URL (the app offers to force only these three):
 *   ERR_1015  the tournament the device changed no longer exists on the server (forcing stores it
 *             again under a new id);
 *   ERR_1012  the server's copy changed after the device took its copy (the stored lastUpdatedAt
 *             is later than the one sent; forcing overwrites it);
 *   ERR_1011  another tournament holds the web link (forcing drops the device's link and gives
 *             the tournament its own "t{id}").
 * Other refusals (not the tournament's admin or staff, a form field the create checks refuse)
 * come with their own code and can't be forced.
 */
package com.te.android.server;

import static com.te.android.server.LocalServer.ok;
import static com.te.android.server.Tournaments.flag;
import static com.te.android.server.Tournaments.num;
import static com.te.android.server.Tournaments.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Sync {

    static final String FORCE = "FORCE_IGNORE_URL";

    private final Store store;
    private final Tournaments tournaments;

    Sync(Store store) {
        this.store = store;
        this.tournaments = new Tournaments(store);
    }

    static void register(LocalServer server, Store store) {
        Sync sync = new Sync(store);
        server.route("PUT", Tournaments.T + "/sync/offline", call -> {
            Account me = store.auth(call);
            return me == null ? Accounts.unauthorized() : sync.sync(call, me);
        });
    }

    static JsonObject reply(boolean success, String code) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        if (code != null)
            r.addProperty("errorCode", code);
        return r;
    }

    LocalServer.Reply sync(LocalServer.Call call, Account me) {
        JsonObject body = call.json();
        boolean force = FORCE.equals(call.query.get("syncoption"));
        long sentId = num(body, "tournamentID");
        JsonObject stored = sentId > 0 ? store.table("tournaments").get(sentId) : null;

        if (stored != null && !Tournaments.isManager(stored, me))
            return ok(reply(false, "ERR_T_403"));
        if (!force) {
            if (sentId > 0 && stored == null)
                return ok(reply(false, "ERR_1015"));
            if (stored != null && str(stored, "lastUpdatedAt").compareTo(str(body, "lastUpdatedAt")) > 0)
                return ok(reply(false, "ERR_1012"));
            if (!str(body, "webURL").isEmpty() && tournaments.webUrlTaken(str(body, "webURL"), stored == null ? 0 : sentId))
                return ok(reply(false, "ERR_1011"));
        }

        long id = stored != null ? sentId : store.nextId();
        JsonObject t = stored != null ? stored.deepCopy() : fresh(id, me);
        Tournaments.takeFields(t, body, null);
        JsonObject type = body.has("tournamentType") && body.get("tournamentType").isJsonObject()
                ? body.getAsJsonObject("tournamentType") : new JsonObject();
        if (str(type, "tournamentTypeName").isEmpty())
            type.addProperty("tournamentTypeName", "SINGLE_ELIMINATION");
        tournaments.takeType(t, type);
        if (str(t, "webURL").isEmpty() || tournaments.webUrlTaken(str(t, "webURL"), id))
            t.addProperty("webURL", "t" + id);
        Tournaments.shareUrl(t, call);
        t.addProperty("startDateTime", str(t, "startDate"));
        t.addProperty("endDateTime", str(t, "endDate"));
        t.addProperty("started", flag(body, "started"));
        t.addProperty("completed", flag(body, "completed"));

        Map<Long, Long> users = new HashMap<>();
        t.add("players", players(id, body.getAsJsonArray("playersInTournament"), users));
        t.add("brackets", brackets(id, body.getAsJsonArray("brackets"), stored, users));
        Tournaments.touch(t);
        LocalServer.Reply bad = tournaments.check(t);
        if (bad != null)
            return ok(reply(false, String.valueOf(((Map<?, ?>) bad.body).get("code"))));
        store.table("tournaments").put(id, t);
        return ok(reply(true, null));
    }

    /** A new document as create makes it, owned by the syncing user. */
    JsonObject fresh(long id, Account me) {
        JsonObject t = new JsonObject();
        t.addProperty("tournamentID", id);
        t.addProperty("creatorUserId", me.userID);
        t.add("adminDetails", store.adminDetails(me));
        t.addProperty("hype", false);
        t.addProperty("poolCount", 0);
        t.addProperty("maxBracketSize", 0);
        for (String k : new String[]{"players", "participationRequests", "invites", "staff", "brackets"})
            t.add(k, new JsonArray());
        t.addProperty("createdAt", Tournaments.now());
        return t;
    }

    /** The device's players under server ids (users maps each device userID to its server id). */
    JsonArray players(long id, JsonArray sent, Map<Long, Long> users) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sent == null ? new JsonArray() : sent) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonObject person = p.has("player") && p.get("player").isJsonObject() ? p.getAsJsonObject("player") : new JsonObject();
            long deviceId = num(person, "userID") != 0 ? num(person, "userID") : num(p.getAsJsonObject("key"), "userID");
            Account a = deviceId > 0 ? store.accounts.get(deviceId) : null;
            long serverId = a != null ? a.userID : store.nextId();
            users.put(deviceId, serverId);
            if (a != null) {
                person = store.person(a);
            } else {
                person.addProperty("userID", serverId);
            }
            p.add("player", person);
            JsonObject key = new JsonObject();
            key.addProperty("tournamentID", id);
            key.addProperty("userID", serverId);
            p.add("key", key);
            p.addProperty("bulk", a == null);
            p.addProperty("deleteParticipation", false);
            out.add(p);
        }
        return out;
    }

    /** The device's brackets and spots; ids the server's copy doesn't hold are replaced. */
    JsonArray brackets(long id, JsonArray sent, JsonObject stored, Map<Long, Long> users) {
        Set<Long> known = new HashSet<>();
        if (stored != null && stored.has("brackets"))
            for (JsonElement b : stored.getAsJsonArray("brackets")) {
                known.add(num(b.getAsJsonObject(), "bracketID"));
                if (b.getAsJsonObject().has("bracketSpots"))
                    for (JsonElement s : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                        known.add(num(s.getAsJsonObject(), "bracketSpotID"));
            }
        Map<Long, Long> ids = new HashMap<>();
        JsonArray out = new JsonArray();
        for (JsonElement e : sent == null ? new JsonArray() : sent) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            long bracketId = num(b, "bracketID");
            ids.put(bracketId, bracketId > 0 && known.contains(bracketId) ? bracketId : store.nextId());
            out.add(b);
        }
        for (JsonElement e : out) {
            JsonObject b = e.getAsJsonObject();
            b.addProperty("bracketID", ids.get(num(b, "bracketID")));
            b.addProperty("tournamentID", id);
            if (num(b, "parentBracketID") != 0 && ids.containsKey(num(b, "parentBracketID")))
                b.addProperty("parentBracketID", ids.get(num(b, "parentBracketID")));
            for (JsonElement s : b.has("bracketSpots") ? b.getAsJsonArray("bracketSpots") : new JsonArray()) {
                JsonObject spot = s.getAsJsonObject();
                long spotId = num(spot, "bracketSpotID");
                spot.addProperty("bracketSpotID", spotId > 0 && known.contains(spotId) ? spotId : store.nextId());
                if (users.containsKey(num(spot, "userID")))
                    spot.addProperty("userID", users.get(num(spot, "userID")));
            }
        }
        return out;
    }
}
