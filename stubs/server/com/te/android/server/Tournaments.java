/*
 * Part of the local stand-in for the app's backend: tournaments online (list, search, open by id or
 * web link, create, edit, delete), registration, check-in, registration and removal requests,
 * invites, staff, follows, notifications and tweets, the Twitter link page, the server clock,
 * result exports, content reports and image uploads.
 *
 * store.table("tournaments"): one document per tournament, keyed by tournamentID, in the shape the
 * app's TournamentPojo reads:
 *   tournamentID, creatorUserId (the admin), adminDetails {name, username, imageKey}, name,
 *   description, webURL (a unique code; GET main/tournament/weburl/{code} opens it), game {name},
 *   tournamentType {tournamentTypeID, tournamentTypeName (SINGLE_ELIMINATION, DOUBLE_ELIMINATION,
 *   ROUND_ROBIN, SWISS), rankedBy, rrPtsFor*, swissRounds, ...}, imageKey, venue, latLong,
 *   startDate/endDate and their copies startDateTime/endDateTime (yyyy-MM-dd'T'HH:mm:ss'Z', UTC),
 *   createdAt, lastUpdatedAt, the form's strings, numbers and switches (preRegister, teamBased,
 *   paid, price, paymentType, checkinTime, ...), twitter (a Twitter record or absent),
 *   started, completed, privateTournament, poolCount, maxBracketSize, hype, and the lists:
 *   - players: PlayerInTournament documents {player: Person, key: {tournamentID, userID}, seed
 *     (1.. in order of joining), checkedIn, lockFlag, bulk (true for a typed name without an
 *     account; its userID is a server id), place, score "0", ptsDiff "0", win, lost, ties, byes,
 *     setWins, setTies, deleteParticipation false};
 *   - participationRequests: {player, key, deleteParticipation} (false: wants to join, true: wants
 *     to leave);
 *   - invites: {inviteId (a string), player, tournamentInviteStatus (Pending, Accepted, Rejected),
 *     paid (true: the invitee pays the tournament's price), price, paymentType, canReinvite};
 *   - staff: Person documents;
 *   - brackets: left empty here.
 * Person documents are Store.person(account) snapshots taken when someone joins.
 *
 * Rules:
 * - The creator is the admin; admin and staff manage a tournament (edit, players, requests,
 *   invites, notify, tweet, export); only the admin deletes it, adds or removes staff.
 * - Registering oneself needs preRegister and a tournament that has not started. In a paid
 *   tournament the registration waits for the admin's approval (a participation request), as the
 *   payment can't be checked here; otherwise the user becomes a player at once. Admin and staff
 *   add anyone at once (userIds, and typed names in users as bulk players). Teams (teamIds) join
 *   a team-based tournament only, as players whose Person is the team (userID = teamID, name =
 *   teamName): admin and staff add any team, others register the teams they created (paid: as
 *   a participation request). A player's request to leave becomes a participation request
 *   with deleteParticipation; approving it removes the player (and their invite).
 * - A team-based tournament invites teams (their creators answer); others invite accounts.
 * - Invites are answered by the invitee only (Accepted makes a player at once, a paid one a request
 *   until its charge is approved); the admin or
 *   staff remind a pending invite, invite a rejected one again, make it free or chargeable (paid
 *   tournaments only), or delete it.
 * - PUT main/tournament merges a partial body. Bodies built from a whole TournamentPojo (they
 *   carry the "players" list) carry every switch and number at its default too, so from them the
 *   server takes the fields of the form that sent them: before the start the whole edit form,
 *   after the start only what may change then (AFTER_START), and "completed": true, which ends it.
 *   Smaller bodies (UpdateSwissRound, TournamentBroadcast, EndTournamentManager's) carry only
 *   what they mean and every key is taken. A tournamentType with a name replaces the type's
 *   settings; one without (UpdateSwissRound) sets swissRounds only. Server-kept fields (ids,
 *   creator, lists, poolCount, ...) never come from a body; started and completed only turn true.
 *
 * Other tables: "follows" {userID, followEntityEnum, entityId} (any entity: TOURNAMENT, USER,
 * TEAM, ...; follow, unfollow, count, "do I follow", and the search among one's followers that
 * AddStaffTournament uses); "playerNotices" {userID, tournamentID, message, from} (messages sent to
 * players, and removal requests sent to the admin); "tweets" {tournamentID, screenName, text};
 * "twitterAccounts" (the Twitter records the link page made); "exports" {tournamentID, format,
 * userID, places}; "flags" {contentId, contentType, reason, userID}; "files" {imageKey, size}.
 */
package com.te.android.server;

import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class Tournaments {

    static final String T = "main/tournament";
    static final Set<String> TYPES = new HashSet<>(Arrays.asList(
            "SINGLE_ELIMINATION", "DOUBLE_ELIMINATION", "ROUND_ROBIN", "SWISS"));
    /** Kept by the server: never taken from a create or update body. */
    static final Set<String> SERVER_KEPT = new HashSet<>(Arrays.asList(
            "tournamentID", "creatorUserId", "adminDetails", "createdAt", "lastUpdatedAt", "players",
            "participationRequests", "invites", "staff", "brackets", "poolCount", "maxBracketSize",
            "hype", "shareUrl", "startDateTime", "endDateTime", "eventName", "event", "season",
            "started", "completed", "tournamentType"));
    /** What may change once a tournament has started (EditBracketTournament's form). */
    static final Set<String> AFTER_START = new HashSet<>(Arrays.asList(
            "imageKey", "twitchStreamUrl", "mixerStreamUrl", "description", "venue", "latLong",
            "twitterMessage", "notificationMessage", "allowUserScoreSubmission", "autoApprovalTime",
            "twitter"));

    private final Store store;

    Tournaments(Store store) {
        this.store = store;
    }

    // ------------------------------------------------------------------ helpers

    static String now() {
        return format(new Date());
    }

    static String format(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static Date parse(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return s == null ? null : f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        return Accounts.str(o, key);
    }

    static long num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static JsonObject response(boolean value) {
        return Accounts.response(value);
    }

    static LocalServer.Reply notFound() {
        return error(404, "ERR_T_404", "This tournament does not exist.");
    }

    static LocalServer.Reply forbidden() {
        return error(403, "ERR_T_403", "Only the tournament's admin or staff can do this.");
    }

    JsonObject tournament(String id) {
        try {
            return store.table("tournaments").get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static long userId(JsonObject doc) {
        return num(doc.getAsJsonObject("player"), "userID");
    }

    static JsonObject find(JsonArray list, long userID) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if ((o.has("player") ? userId(o) : num(o, "userID")) == userID)
                return o;
        }
        return null;
    }

    static void remove(JsonArray list, JsonObject doc) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) == doc) {
                list.remove(i);
                return;
            }
    }

    static boolean isAdmin(JsonObject t, Account a) {
        return a != null && num(t, "creatorUserId") == a.userID;
    }

    static boolean isManager(JsonObject t, Account a) {
        return isAdmin(t, a) || (a != null && find(t.getAsJsonArray("staff"), a.userID) != null);
    }

    /** The link the app shares for a tournament: its web link on this server, as events have. */
    static void shareUrl(JsonObject t, LocalServer.Call call) {
        t.addProperty("shareUrl", "http://" + call.header("Host") + LocalServer.BASE + "share?type=tournament&url="
                + str(t, "webURL"));
    }

    static void touch(JsonObject t) {
        t.addProperty("lastUpdatedAt", now());
    }

    /** A registration that waits among the participation requests (a paid one, until its charge is approved). */
    void addRequest(JsonObject t, JsonObject person) {
        JsonObject request = playerDoc(t, person);
        request.remove("seed");
        if (!t.has("participationRequests"))
            t.add("participationRequests", new JsonArray());
        t.getAsJsonArray("participationRequests").add(request);
    }

    JsonObject playerDoc(JsonObject t, JsonObject person) {
        JsonObject p = new JsonObject();
        p.add("player", person);
        JsonObject key = new JsonObject();
        key.addProperty("tournamentID", num(t, "tournamentID"));
        key.addProperty("userID", num(person, "userID"));
        p.add("key", key);
        p.addProperty("seed", t.getAsJsonArray("players").size() + 1);
        p.addProperty("checkedIn", false);
        p.addProperty("lockFlag", false);
        p.addProperty("bulk", false);
        p.addProperty("place", 0);
        p.addProperty("score", "0");
        p.addProperty("ptsDiff", "0");
        for (String n : new String[]{"win", "lost", "ties", "byes", "setWins", "setTies"})
            p.addProperty(n, 0);
        p.addProperty("deleteParticipation", false);
        return p;
    }

    void addPlayer(JsonObject t, JsonObject person) {
        if (find(t.getAsJsonArray("players"), num(person, "userID")) == null)
            t.getAsJsonArray("players").add(playerDoc(t, person));
    }

    /** The accounts named by a comma-separated id list ("12,40"), or null when one is unknown. */
    List<Account> accounts(String ids) {
        List<Account> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty())
                continue;
            Account a;
            try {
                a = store.accounts.get(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                a = null;
            }
            if (a == null)
                return null;
            list.add(a);
        }
        return list;
    }

    static JsonObject mini(JsonObject t) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"tournamentID", "name", "imageKey", "webURL", "twitchStreamUrl", "startDate",
                "endDate", "lastUpdatedAt", "started", "completed", "hype", "venue", "latLong", "preRegister"})
            if (t.has(k))
                m.add(k, t.get(k));
        m.addProperty("game", str(t.getAsJsonObject("game"), "name"));
        m.addProperty("tournamentTypeName", str(t.getAsJsonObject("tournamentType"), "tournamentTypeName"));
        return m;
    }

    static JsonObject searchDoc(JsonObject t) {
        JsonObject s = new JsonObject();
        s.add("id", t.get("tournamentID"));
        s.addProperty("doc_type", "Tournament");
        s.addProperty("doc_id", "Tournament-" + num(t, "tournamentID"));
        s.addProperty("administrator", String.valueOf(num(t, "creatorUserId")));
        for (String k : new String[]{"name", "description", "venue", "latLong", "lastUpdatedAt", "hype", "imageKey"})
            if (t.has(k))
                s.add(k, t.get(k));
        // The search index gives its dates with milliseconds (the app reads them as FROMSERVEREVENT).
        s.addProperty("startDate", str(t, "startDate").replace("Z", ".000Z"));
        s.addProperty("endDate", str(t, "endDate").replace("Z", ".000Z"));
        s.addProperty("gameName", str(t.getAsJsonObject("game"), "name"));
        return s;
    }

    /** One page of a list (pagenumber from 0, pagesize default 10). */
    static JsonArray page(List<JsonObject> all, LocalServer.Call call) {
        int number = intParam(call, "pagenumber", 0);
        int size = intParam(call, "pagesize", 10);
        JsonArray out = new JsonArray();
        for (int i = number * size; i < all.size() && i < (number + 1) * size; i++)
            out.add(all.get(i));
        return out;
    }

    static int intParam(LocalServer.Call call, String name, int def) {
        try {
            return Integer.parseInt(call.query.getOrDefault(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> str(b, "lastUpdatedAt").compareTo(str(a, "lastUpdatedAt")) != 0
                ? str(b, "lastUpdatedAt").compareTo(str(a, "lastUpdatedAt"))
                : Long.compare(num(b, "tournamentID"), num(a, "tournamentID")));
        return list;
    }

    boolean webUrlTaken(String code, long ownId) {
        for (JsonObject t : store.table("tournaments").values())
            if (num(t, "tournamentID") != ownId && str(t, "webURL").equalsIgnoreCase(code))
                return true;
        return false;
    }

    /** The form's checks shared by create and update; null when the tournament is valid. */
    LocalServer.Reply check(JsonObject t) {
        String name = str(t, "name").trim();
        if (name.length() < 3 || name.length() > 50)
            return error(400, "ERR_T_NAME", "The tournament name must have 3 to 50 characters.");
        String game = t.has("game") && t.get("game").isJsonObject() ? str(t.getAsJsonObject("game"), "name").trim() : "";
        if (game.length() < 3 || game.length() > 50)
            return error(400, "ERR_T_GAME", "The game name must have 3 to 50 characters.");
        String web = str(t, "webURL");
        if (web.contains(" ") || web.length() < 3 || web.length() > 100)
            return error(400, "ERR_T_WEBURL", "The web URL must have 3 to 100 characters and no spaces.");
        if (webUrlTaken(web, num(t, "tournamentID")))
            return error(409, "ERR_T_WEBURL_TAKEN", "The web URL " + web + " is already taken.");
        Date start = parse(str(t, "startDate")), end = parse(str(t, "endDate"));
        if (start == null || end == null)
            return error(400, "ERR_T_DATES", "Please give the start and end dates.");
        if (end.before(start))
            return error(400, "ERR_T_DATES", "The end date must not be before the start date.");
        if (!TYPES.contains(str(t.getAsJsonObject("tournamentType"), "tournamentTypeName")))
            return error(400, "ERR_T_TYPE", "Unknown tournament type.");
        return null;
    }

    /** Takes the form fields of a body (all but the server-kept ones, or only the allowed ones). */
    static void takeFields(JsonObject t, JsonObject body, Set<String> only) {
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (!SERVER_KEPT.contains(e.getKey()) && (only == null || only.contains(e.getKey())) && !e.getValue().isJsonNull())
                t.add(e.getKey(), e.getValue().deepCopy());
    }

    /** A tournamentType with a name replaces the settings (the id stays); without one, only swissRounds. */
    void takeType(JsonObject t, JsonObject type) {
        JsonObject stored = t.getAsJsonObject("tournamentType");
        if (str(type, "tournamentTypeName").isEmpty()) {
            if (num(type, "swissRounds") > 0)
                stored.add("swissRounds", type.get("swissRounds"));
            return;
        }
        JsonObject copy = type.deepCopy();
        copy.addProperty("tournamentTypeID", stored == null ? store.nextId() : num(stored, "tournamentTypeID"));
        if (stored != null && num(copy, "swissRounds") == 0 && stored.has("swissRounds"))
            copy.add("swissRounds", stored.get("swissRounds"));
        t.add("tournamentType", copy);
    }

    // ------------------------------------------------------------------ routes

    static void register(LocalServer server, Store store) {
        new Tournaments(store).routes(server);
    }

    private interface Signed {
        LocalServer.Reply handle(LocalServer.Call call, Account me);
    }

    private LocalServer.Handler signed(Signed h) {
        return call -> {
            Account me = store.auth(call);
            return me == null ? Accounts.unauthorized() : h.handle(call, me);
        };
    }

    /** A handler on one tournament (group 1 is its id, or the query parameter "tournamentid"). */
    private interface OnTournament {
        LocalServer.Reply handle(LocalServer.Call call, Account me, JsonObject t);
    }

    private LocalServer.Handler on(OnTournament h) {
        return signed((call, me) -> {
            JsonObject t = tournament(call.groups.isEmpty() ? call.query.getOrDefault("tournamentid", "") : call.group(1));
            return t == null ? notFound() : h.handle(call, me, t);
        });
    }

    void routes(LocalServer server) {
        server.route("GET", "main/time", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("response", now());
            return ok(r);
        });
        server.route("GET", T + "/user/(\\d+)", signed((call, me) -> {
            long user = Long.parseLong(call.group(1));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject t : store.table("tournaments").values())
                if (num(t, "creatorUserId") == user || find(t.getAsJsonArray("staff"), user) != null
                        || find(t.getAsJsonArray("players"), user) != null)
                    mine.add(t);
            List<JsonObject> minis = new ArrayList<>();
            for (JsonObject t : newestFirst(mine))
                minis.add(mini(t));
            JsonObject r = new JsonObject();
            r.add("list", page(minis, call));
            return ok(r);
        }));
        server.route("GET", "main/search/Tournament", signed((call, me) -> {
            String q = call.query.getOrDefault("q", "").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : store.table("tournaments").values())
                if (!q.isEmpty() && (str(t, "name").toLowerCase().contains(q)
                        || str(t.getAsJsonObject("game"), "name").toLowerCase().contains(q)))
                    found.add(t);
            List<JsonObject> docs = new ArrayList<>();
            for (JsonObject t : newestFirst(found))
                docs.add(searchDoc(t));
            JsonObject r = new JsonObject();
            r.add("docs", page(docs, call));
            return ok(r);
        }));
        server.route("GET", T + "/weburl/(.+)", signed((call, me) -> {
            for (JsonObject t : store.table("tournaments").values())
                if (str(t, "webURL").equalsIgnoreCase(call.group(1)))
                    return ok(t);
            return error(404, "ERR_T_404", "No tournament has the web link " + call.group(1) + ".");
        }));
        server.route("GET", "main/games", signed((call, me) -> {
            Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            for (JsonObject t : store.table("tournaments").values())
                if (t.has("game") && t.get("game").isJsonObject() && !str(t.getAsJsonObject("game"), "name").isEmpty())
                    names.add(str(t.getAsJsonObject("game"), "name"));
            JsonArray list = new JsonArray();
            for (String n : names) {
                JsonObject g = new JsonObject();
                g.addProperty("name", n);
                list.add(g);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return ok(r);
        }));
        server.route("POST", T, signed(this::create));
        server.route("PUT", T, signed(this::update));
        server.route("GET", T + "/(\\d+)", on((call, me, t) -> ok(t)));
        server.route("DELETE", T + "/(\\d+)", on((call, me, t) -> {
            if (!isAdmin(t, me))
                return error(403, "ERR_T_403", "Only the tournament's admin can delete it.");
            if (flag(t, "completed"))
                return error(400, "ERR_T_COMPLETED", "Can not delete completed tournament");
            long id = num(t, "tournamentID");
            store.table("tournaments").remove(id);
            store.table("follows").values().removeIf(f -> num(f, "entityId") == id && "TOURNAMENT".equals(str(f, "followEntityEnum")));
            return ok(response(true));
        }));
        playerRoutes(server);
        inviteRoutes(server);
        staffRoutes(server);
        followRoutes(server);
        messageRoutes(server);
        otherRoutes(server);
    }

    LocalServer.Reply create(LocalServer.Call call, Account me) {
        JsonObject body = call.json();
        JsonObject t = new JsonObject();
        long id = store.nextId();
        t.addProperty("tournamentID", id);
        t.addProperty("creatorUserId", me.userID);
        t.add("adminDetails", store.adminDetails(me));
        takeFields(t, body, null);
        JsonObject type = body.has("tournamentType") && body.get("tournamentType").isJsonObject()
                ? body.getAsJsonObject("tournamentType") : new JsonObject();
        if (str(type, "tournamentTypeName").isEmpty())
            type.addProperty("tournamentTypeName", "SINGLE_ELIMINATION");
        takeType(t, type);
        if (str(t, "webURL").isEmpty())
            t.addProperty("webURL", "t" + id);
        shareUrl(t, call);
        t.addProperty("startDateTime", str(t, "startDate"));
        t.addProperty("endDateTime", str(t, "endDate"));
        for (String k : new String[]{"started", "completed", "hype"})
            t.addProperty(k, false);
        t.addProperty("poolCount", 0);
        t.addProperty("maxBracketSize", 0);
        for (String k : new String[]{"players", "participationRequests", "invites", "staff", "brackets"})
            t.add(k, new JsonArray());
        t.addProperty("createdAt", now());
        touch(t);
        LocalServer.Reply bad = check(t);
        if (bad != null)
            return bad;
        store.table("tournaments").put(id, t);
        return ok(t);
    }

    LocalServer.Reply update(LocalServer.Call call, Account me) {
        JsonObject body = call.json();
        JsonObject t = tournament(str(body, "tournamentID"));
        if (t == null)
            return notFound();
        if (!isManager(t, me))
            return forbidden();
        if (flag(t, "completed"))
            return error(400, "ERR_T_COMPLETED", "This tournament has ended and can't be changed.");
        JsonObject updated = t.deepCopy();
        boolean wholePojo = body.has("players");
        if (!wholePojo)
            takeFields(updated, body, null);
        else
            takeFields(updated, body, flag(t, "started") ? AFTER_START : null);
        if (body.has("tournamentType") && body.get("tournamentType").isJsonObject()
                && !(wholePojo && flag(t, "started")))
            takeType(updated, body.getAsJsonObject("tournamentType"));
        if (flag(body, "completed")) {
            updated.addProperty("completed", true);
            updated.addProperty("started", true);
        }
        if (flag(body, "started"))
            updated.addProperty("started", true);
        updated.addProperty("startDateTime", str(updated, "startDate"));
        updated.addProperty("endDateTime", str(updated, "endDate"));
        shareUrl(updated, call);
        LocalServer.Reply bad = check(updated);
        if (bad != null)
            return bad;
        touch(updated);
        store.table("tournaments").put(num(t, "tournamentID"), updated);
        return ok(updated);
    }

    // ------------------------------------------------------------------ players and requests

    void playerRoutes(LocalServer server) {
        server.route("POST", T + "/players", signed((call, me) -> {
            JsonObject body = call.json();
            JsonObject t = body.has("tournament") ? tournament(str(body.getAsJsonObject("tournament"), "tournamentID")) : null;
            if (t == null)
                return notFound();
            if (flag(t, "started"))
                return error(400, "ERR_T_STARTED", "The tournament has already started.");
            JsonArray userIds = body.has("userIds") ? body.getAsJsonArray("userIds") : new JsonArray();
            JsonArray users = body.has("users") ? body.getAsJsonArray("users") : new JsonArray();
            JsonArray teamIds = body.has("teamIds") ? body.getAsJsonArray("teamIds") : new JsonArray();
            if (teamIds.size() > 0) {
                LocalServer.Reply refused = addTeams(t, me, teamIds, users);
                if (refused != null)
                    return refused;
            } else if (isManager(t, me)) {
                StringBuilder ids = new StringBuilder();
                for (JsonElement e : userIds)
                    ids.append(e.getAsLong()).append(',');
                List<Account> list = accounts(ids.toString());
                if (list == null)
                    return error(404, "ERR_T_USER", "One of these users does not exist.");
                for (Account a : list)
                    addPlayer(t, store.person(a));
                addBulk(t, users);
            } else {
                if (users.size() > 0 || userIds.size() != 1 || userIds.get(0).getAsLong() != me.userID)
                    return forbidden();
                if (!flag(t, "preRegister"))
                    return error(400, "ERR_T_CLOSED", "Registration for this tournament is closed.");
                if (flag(t, "teamBased"))
                    return error(400, "ERR_T_TEAMBASED", "This tournament takes teams, not single players.");
                if (find(t.getAsJsonArray("players"), me.userID) != null
                        || find(t.getAsJsonArray("participationRequests"), me.userID) != null)
                    return error(409, "ERR_T_REGISTERED", "You are already registered for this tournament.");
                if (flag(t, "paid")) {
                    addRequest(t, store.person(me));
                } else
                    addPlayer(t, store.person(me));
            }
            touch(t);
            return ok(t);
        }));
        server.route("POST", T + "/players/checkin", signed((call, me) -> {
            JsonObject body = call.json();
            JsonObject t = tournament(str(body, "tournamentid"));
            if (t == null)
                return notFound();
            JsonObject player = find(t.getAsJsonArray("players"), me.userID);
            if (player == null)
                return error(400, "ERR_T_NOT_PLAYER", "You are not a player of this tournament.");
            long minutes = num(t, "checkinTime");
            Date start = parse(str(t, "startDateTime"));
            if (minutes <= 0 || flag(t, "started"))
                return error(400, "ERR_T_CHECKIN", "Check-in is not open for this tournament.");
            if (start != null && System.currentTimeMillis() < start.getTime() - minutes * 60000)
                return error(400, "ERR_T_CHECKIN", "Check-in opens " + minutes + " minutes before the start.");
            player.addProperty("checkedIn", flag(body, "checkedInStatus"));
            touch(t);
            return ok(response(true));
        }));
        server.route("PUT", T + "/players/unapproved/(\\d+)", on((call, me, t) -> {
            if (!isManager(t, me))
                return forbidden();
            JsonObject r = new JsonObject();
            r.add("list", t.getAsJsonArray("participationRequests").deepCopy());
            return ok(r);
        }));
        server.route("PUT", T + "/players/(\\d+)/approve/new", on((call, me, t) -> {
            if (!isManager(t, me))
                return forbidden();
            JsonArray requests = t.getAsJsonArray("participationRequests");
            List<JsonObject> chosen = new ArrayList<>();
            for (String id : str(call.json(), "request").split(",")) {
                JsonObject r;
                try {
                    r = find(requests, Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    r = null;
                }
                if (r == null)
                    return error(404, "ERR_T_REQUEST", "There is no request from user " + id.trim() + ".");
                chosen.add(r);
            }
            for (JsonObject r : chosen) {
                remove(requests, r);
                if (flag(r, "deleteParticipation"))
                    removePlayer(t, userId(r));
                else
                    addPlayer(t, r.getAsJsonObject("player"));
            }
            touch(t);
            return ok(t);
        }));
        server.route("PUT", T + "/players/(\\d+)/reject/(\\d+)", on((call, me, t) -> {
            if (!isManager(t, me))
                return forbidden();
            JsonObject r = find(t.getAsJsonArray("participationRequests"), Long.parseLong(call.group(2)));
            if (r == null)
                return error(404, "ERR_T_REQUEST", "There is no request from this user.");
            remove(t.getAsJsonArray("participationRequests"), r);
            touch(t);
            return ok(t);
        }));
        server.route("POST", "main/notifications/notify/tournamentadmin", on((call, me, t) -> {
            JsonArray requests = t.getAsJsonArray("participationRequests");
            JsonObject pending = find(requests, me.userID);
            String message;
            if (pending != null && !flag(pending, "deleteParticipation")) {
                remove(requests, pending);
                message = "Your registration request has been withdrawn.";
            } else if (pending != null) {
                return error(409, "ERR_T_REQUESTED", "You have already asked to leave this tournament.");
            } else {
                JsonObject player = find(t.getAsJsonArray("players"), me.userID);
                if (player == null)
                    return error(400, "ERR_T_NOT_PLAYER", "You are not a player of this tournament.");
                if (flag(t, "started"))
                    return error(400, "ERR_T_STARTED", "The tournament has already started.");
                JsonObject request = player.deepCopy();
                request.addProperty("deleteParticipation", true);
                requests.add(request);
                notice(num(t, "creatorUserId"), t, me, str(store.person(me), "name") + " asks to leave " + str(t, "name") + ".");
                message = "Your request to leave has been sent to the tournament's admin.";
            }
            touch(t);
            JsonObject r = new JsonObject();
            r.addProperty("message", message);
            return ok(r);
        }));
    }

    /** The Person documents of an invite's comma-separated ids: teams in a team-based tournament, else accounts; null when one is unknown. */
    List<JsonObject> invitees(JsonObject t, String ids) {
        List<JsonObject> list = new ArrayList<>();
        if (!flag(t, "teamBased")) {
            List<Account> accounts = accounts(ids);
            if (accounts == null)
                return null;
            for (Account a : accounts)
                list.add(store.person(a));
            return list;
        }
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty())
                continue;
            JsonObject team;
            try {
                team = store.table("teams").get(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                team = null;
            }
            if (team == null)
                return null;
            list.add(teamPerson(team));
        }
        return list;
    }

    /** A team as a tournament's player: its id, name and picture in a Person document. */
    static JsonObject teamPerson(JsonObject team) {
        JsonObject p = new JsonObject();
        p.addProperty("userID", num(team, "teamID"));
        p.addProperty("name", str(team, "teamName"));
        p.addProperty("username", str(team, "teamName"));
        p.addProperty("imageKey", str(team, "imageKey"));
        return p;
    }

    /** Registers teams (a team-based tournament): the admin or staff any team, others their own. */
    LocalServer.Reply addTeams(JsonObject t, Account me, JsonArray teamIds, JsonArray users) {
        if (!flag(t, "teamBased"))
            return error(400, "ERR_T_NOT_TEAMBASED", "This tournament takes single players, not teams.");
        List<JsonObject> teams = new ArrayList<>();
        for (JsonElement e : teamIds) {
            JsonObject team = store.table("teams").get(e.getAsLong());
            if (team == null)
                return error(404, "ERR_T_TEAM", "One of these teams does not exist.");
            teams.add(team);
        }
        boolean manager = isManager(t, me);
        if (!manager) {
            if (users.size() > 0)
                return forbidden();
            if (!flag(t, "preRegister"))
                return error(400, "ERR_T_CLOSED", "Registration for this tournament is closed.");
        }
        for (JsonObject team : teams) {
            if (!manager && num(team, "creatorUserId") != me.userID)
                return error(403, "ERR_T_TEAM_403", "You can register only the teams you created.");
            if (find(t.getAsJsonArray("players"), num(team, "teamID")) != null
                    || find(t.getAsJsonArray("participationRequests"), num(team, "teamID")) != null)
                return error(409, "ERR_T_REGISTERED", str(team, "teamName") + " is already registered for this tournament.");
        }
        for (JsonObject team : teams)
            if (!manager && flag(t, "paid")) {
                addRequest(t, teamPerson(team));
            } else
                addPlayer(t, teamPerson(team));
        addBulk(t, users);
        return null;
    }

    /** Typed names join as bulk players (server ids, no account). */
    void addBulk(JsonObject t, JsonArray users) {
        for (JsonElement e : users) {
            JsonObject bulk = new JsonObject();
            bulk.addProperty("userID", store.nextId());
            bulk.addProperty("name", e.getAsString());
            bulk.addProperty("username", e.getAsString());
            JsonObject p = playerDoc(t, bulk);
            p.addProperty("bulk", true);
            t.getAsJsonArray("players").add(p);
        }
    }

    void removePlayer(JsonObject t, long userID) {
        JsonObject p = find(t.getAsJsonArray("players"), userID);
        if (p != null)
            remove(t.getAsJsonArray("players"), p);
        JsonObject inv = find(t.getAsJsonArray("invites"), userID);
        if (inv != null)
            remove(t.getAsJsonArray("invites"), inv);
        int seed = 1;
        for (JsonElement e : t.getAsJsonArray("players"))
            e.getAsJsonObject().addProperty("seed", seed++);
    }

    void notice(long to, JsonObject t, Account from, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("userID", to);
        n.addProperty("tournamentID", num(t, "tournamentID"));
        n.addProperty("from", from.userID);
        n.addProperty("message", message);
        n.addProperty("date", now());
        store.table("playerNotices").put(store.nextId(), n);
    }

    // ------------------------------------------------------------------ invites

    JsonObject invite(String inviteId, JsonObject[] owner) {
        for (JsonObject t : store.table("tournaments").values())
            for (JsonElement e : t.getAsJsonArray("invites"))
                if (str(e.getAsJsonObject(), "inviteId").equals(inviteId)) {
                    owner[0] = t;
                    return e.getAsJsonObject();
                }
        return null;
    }

    void inviteRoutes(LocalServer server) {
        server.route("POST", T + "/invite/(\\d+)", on((call, me, t) -> {
            if (!isManager(t, me))
                return forbidden();
            if (flag(t, "started"))
                return error(400, "ERR_T_STARTED", "The tournament has already started.");
            List<JsonObject> list = invitees(t, str(call.json(), "request"));
            if (list == null || list.isEmpty())
                return error(404, "ERR_T_USER", flag(t, "teamBased") ? "Please choose teams."
                        : "Please choose people who have an account.");
            for (JsonObject person : list) {
                JsonArray invites = t.getAsJsonArray("invites");
                if (find(t.getAsJsonArray("players"), num(person, "userID")) != null || find(invites, num(person, "userID")) != null)
                    continue;
                JsonObject inv = new JsonObject();
                inv.addProperty("inviteId", String.valueOf(store.nextId()));
                inv.add("player", person);
                inv.addProperty("tournamentInviteStatus", "Pending");
                inv.addProperty("paid", flag(t, "paid"));
                inv.addProperty("price", t.has("price") ? t.get("price").getAsDouble() : 0);
                inv.addProperty("paymentType", str(t, "paymentType"));
                inv.addProperty("canReinvite", false);
                invites.add(inv);
                // The invitee (a team's creator for a team) finds it in the notifications, with
                // the ACCEPT callback whose inviteId the dashboard answers.
                JsonObject team = flag(t, "teamBased") ? store.table("teams").get(num(person, "userID")) : null;
                JsonObject n = Dashboards.notify(store, team == null ? num(person, "userID") : num(team, "creatorUserId"),
                        "PLAYER_INVITED", me.name + " invited " + (team == null ? "you" : str(team, "teamName"))
                                + " to " + str(t, "name"), me);
                JsonArray info = new JsonArray();
                info.add(Dashboards.info(str(t, "name"), num(t, "tournamentID")));
                n.getAsJsonObject("mapPojo").add("tournamentinfo", info);
                if (team != null) {
                    JsonArray teams = new JsonArray();
                    teams.add(Dashboards.info(str(team, "teamName"), num(team, "teamID")));
                    n.getAsJsonObject("mapPojo").add("teaminfo", teams);
                }
                JsonObject accept = new JsonObject();
                accept.addProperty("action", "ACCEPT");
                accept.addProperty("callbackURL", "main/tournament/invite/id?inviteId=" + str(inv, "inviteId"));
                n.getAsJsonArray("actions").add(accept);
            }
            touch(t);
            return ok(t);
        }));
        // The invitee answers: Accepted makes a player (or, paid, a request), Rejected keeps the invite as rejected.
        server.route("PUT", T + "/invite/(\\d+)/(\\d+)/(\\w+)", on((call, me, t) -> {
            long invitee = Long.parseLong(call.group(2));
            JsonObject team = flag(t, "teamBased") ? store.table("teams").get(invitee) : null;
            if (team == null ? invitee != me.userID : num(team, "creatorUserId") != me.userID)
                return error(403, "ERR_T_403", team == null ? "Only the invited person can answer this invite."
                        : "Only the team's creator can answer this invite.");
            JsonObject inv = find(t.getAsJsonArray("invites"), invitee);
            if (inv == null || !"Pending".equals(str(inv, "tournamentInviteStatus")))
                return error(404, "ERR_T_INVITE", "You have no open invite to this tournament.");
            String status = call.group(3);
            if (status.equalsIgnoreCase("Accepted")) {
                if (flag(t, "started"))
                    return error(400, "ERR_T_STARTED", "The tournament has already started.");
                inv.addProperty("tournamentInviteStatus", "Accepted");
                JsonObject person = team == null ? store.person(me) : teamPerson(team);
                // A paid invite waits among the requests until an approved charge registers it.
                if (inv.has("paid") ? flag(inv, "paid") : flag(t, "paid")) {
                    addRequest(t, person);
                } else
                    addPlayer(t, person);
            } else if (status.equalsIgnoreCase("Rejected")) {
                inv.addProperty("tournamentInviteStatus", "Rejected");
                inv.addProperty("canReinvite", true);
            } else
                return error(400, "ERR_T_INVITE", "Unknown answer " + status + ".");
            touch(t);
            return ok(t);
        }));
        server.route("DELETE", T + "/invite/(\\d+)", signed((call, me) -> {
            JsonObject[] owner = new JsonObject[1];
            JsonObject inv = invite(call.group(1), owner);
            if (inv == null)
                return error(404, "ERR_T_INVITE", "This invite does not exist.");
            if (!isManager(owner[0], me))
                return forbidden();
            remove(owner[0].getAsJsonArray("invites"), inv);
            touch(owner[0]);
            return ok(response(true));
        }));
        // Remind (a pending invite) or invite again (a rejected one); ?action= makes it free or chargeable.
        server.route("PUT", T + "/invite/(\\d+)", signed((call, me) -> {
            JsonObject[] owner = new JsonObject[1];
            JsonObject inv = invite(call.group(1), owner);
            if (inv == null)
                return error(404, "ERR_T_INVITE", "This invite does not exist.");
            JsonObject t = owner[0];
            if (!isManager(t, me))
                return forbidden();
            String action = call.query.getOrDefault("action", "");
            String status = str(inv, "tournamentInviteStatus");
            if (action.equals("makefree") || action.equals("makechargable")) {
                if (!flag(t, "paid"))
                    return error(400, "ERR_T_FREE", "This tournament is free.");
                inv.addProperty("paid", action.equals("makechargable"));
            } else if (!action.isEmpty()) {
                return error(400, "ERR_T_INVITE", "Unknown action " + action + ".");
            } else if (status.equals("Rejected")) {
                inv.addProperty("tournamentInviteStatus", "Pending");
                inv.addProperty("canReinvite", false);
            } else if (status.equals("Pending")) {
                inv.addProperty("remindedAt", now());
            } else
                return error(400, "ERR_T_INVITE", "This invite has been accepted already.");
            touch(t);
            return ok(inv);
        }));
    }

    // ------------------------------------------------------------------ staff

    void staffRoutes(LocalServer server) {
        server.route("PUT", T + "/(\\d+)/add/staff", on((call, me, t) -> {
            if (!isAdmin(t, me))
                return error(403, "ERR_T_403", "Only the tournament's admin can add staff.");
            List<Account> list = accounts(str(call.json(), "request"));
            if (list == null || list.isEmpty())
                return error(404, "ERR_T_USER", "Please choose people who have an account.");
            for (Account a : list)
                if (a.userID != me.userID && find(t.getAsJsonArray("staff"), a.userID) == null)
                    t.getAsJsonArray("staff").add(store.person(a));
            touch(t);
            return ok(t);
        }));
        server.route("DELETE", T + "/(\\d+)/delete/staff/(\\d+)", on((call, me, t) -> {
            if (!isAdmin(t, me))
                return error(403, "ERR_T_403", "Only the tournament's admin can remove staff.");
            JsonObject s = find(t.getAsJsonArray("staff"), Long.parseLong(call.group(2)));
            if (s == null)
                return error(404, "ERR_T_STAFF", "This person is not on the staff.");
            remove(t.getAsJsonArray("staff"), s);
            touch(t);
            return ok(response(true));
        }));
    }

    // ------------------------------------------------------------------ follows

    JsonObject follow(long userID, String entity, long id) {
        for (JsonObject f : store.table("follows").values())
            if (num(f, "userID") == userID && entity.equals(str(f, "followEntityEnum")) && num(f, "entityId") == id)
                return f;
        return null;
    }

    void followRoutes(LocalServer server) {
    }

    // ------------------------------------------------------------------ notifications, tweets, Twitter

    void messageRoutes(LocalServer server) {
        server.route("POST", "main/notifications/notify/players/tournament/(\\d+)", on((call, me, t) -> {
            if (!isManager(t, me))
                return forbidden();
            String message = str(call.json(), "request").trim();
            if (message.isEmpty())
                return error(400, "ERR_N_EMPTY", "Please write a message.");
            int sent = 0;
            for (JsonElement e : t.getAsJsonArray("players"))
                if (!flag(e.getAsJsonObject(), "bulk") && store.accounts.containsKey(userId(e.getAsJsonObject()))) {
                    notice(userId(e.getAsJsonObject()), t, me, message);
                    sent++;
                }
            if (sent == 0)
                return error(400, "ERR_N_NOBODY", "This tournament has no players to notify yet.");
            return ok(response(true));
        }));
        server.route("POST", "main/notifications/tweet", signed((call, me) -> {
            JsonObject body = call.json();
            String text = str(body, "request").trim();
            if (text.isEmpty() || text.length() > 280)
                return error(400, "ERR_TW_TEXT", "A tweet needs 1 to 280 characters.");
            JsonObject tweet = new JsonObject();
            if (!str(body, "tournamentID").isEmpty()) {
                JsonObject t = tournament(str(body, "tournamentID"));
                if (t == null)
                    return notFound();
                if (!isManager(t, me))
                    return forbidden();
                if (!t.has("twitter") || !t.get("twitter").isJsonObject())
                    return error(400, "ERR_TW_NOT_LINKED", "Please connect a Twitter account to this tournament first.");
                tweet.addProperty("tournamentID", num(t, "tournamentID"));
                tweet.addProperty("screenName", str(t.getAsJsonObject("twitter"), "screenName"));
            } else if (me.social.containsKey("twitter")) {
                tweet.addProperty("screenName", me.social.get("twitter"));
            } else
                return error(400, "ERR_TW_NOT_LINKED", "Please connect a Twitter account first.");
            tweet.addProperty("text", text);
            store.table("tweets").put(store.nextId(), tweet);
            return ok(response(true));
        }));
        // Twitter can't be reached: the link page asks for the Twitter name to link.
        server.route("GET", "network/login/connecttournament/twitter", call -> ok("<html><body>"
                + "<form action=\"" + LocalServer.BASE + "network/login/twitter/response\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + store.nextId() + "\"/>"
                + "Twitter user name <input name=\"screenname\"/><input type=\"submit\" value=\"Connect\"/>"
                + "</form></body></html>"));
        server.route("GET", "network/login/twitter/response", call -> {
            String name = call.query.getOrDefault("screenname", "").trim().replace("@", "");
            if (call.query.getOrDefault("oauth_token", "").isEmpty() || !name.matches("\\w{1,15}"))
                return LocalServer.redirect("network/login/error/Please%20give%20a%20valid%20Twitter%20user%20name");
            JsonObject tw = new JsonObject();
            long id = store.nextId();
            tw.addProperty("recordId", id);
            tw.addProperty("screenName", name);
            tw.addProperty("name", name);
            tw.addProperty("twitterHandle", "@" + name);
            tw.addProperty("url", "https://twitter.com/" + name);
            tw.addProperty("createdAt", now());
            store.table("twitterAccounts").put(id, tw);
            return ok("<html><body>" + tw + "</body></html>");
        });
        server.route("POST", "network/user/disconnect/socialnetwork/twitter", signed((call, me) -> {
            String id = str(call.json(), "tournamentID");
            if (id.isEmpty()) {
                me.social.remove("twitter");
                return ok(response(true));
            }
            JsonObject t = tournament(id);
            if (t == null)
                return notFound();
            if (!isManager(t, me))
                return forbidden();
            if (!t.has("twitter"))
                return error(400, "ERR_TW_NOT_LINKED", "No Twitter account is connected to this tournament.");
            t.remove("twitter");
            touch(t);
            return ok(response(true));
        }));
    }

    // ------------------------------------------------------------------ exports, reports, files

    void otherRoutes(LocalServer server) {
        for (String format : new String[]{"Excel", "XML"})
            server.route("GET", T + "/export" + format + "/(\\d+)", on((call, me, t) -> {
                if (!isManager(t, me))
                    return forbidden();
                if (!flag(t, "completed"))
                    return error(400, "ERR_T_NOT_ENDED", "Results can be exported once the tournament has ended.");
                JsonArray places = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("players")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("place", num(e.getAsJsonObject(), "place"));
                    row.addProperty("name", str(e.getAsJsonObject().getAsJsonObject("player"), "name"));
                    places.add(row);
                }
                JsonObject export = new JsonObject();
                export.addProperty("tournamentID", num(t, "tournamentID"));
                export.addProperty("format", format);
                export.addProperty("userID", me.userID);
                export.add("places", places);
                store.table("exports").put(store.nextId(), export);
                JsonObject r = response(true);
                r.addProperty("message", "The " + format + " file with the results of " + str(t, "name")
                        + " has been sent to " + me.email + ".");
                return ok(r);
            }));
    }
}
