/*
 * Part of the local stand-in for the app's backend: what the dashboard and its drawers read and
 * send. The signed-in player's profile, the hype lists, upcoming tournaments, the notifications
 * list, search over the names of what the server stores, the message to followers, answering a
 * tournament invitation, following the creator of what the right drawer shows, and reporting
 * content.
 *
 * The tables it shares with the other modules (documents in the shapes the app's beans read):
 * "tournaments", "events", "seasons", "teams" (read: names, dates, invites, players);
 * "hypes" (read: {guid, id = the hyped entity's id, hypableType TOURNAMENT|EVENT, creatorUserId,
 * hypeType, hypes, timestamp}; a view on the hype tab adds the viewer to "viewers" and sets "hits");
 * "follows" ({userID, followEntityEnum, entityId}); "notifications" (dashboards.bean.Notification,
 * plus the recipient's "userID"; "date" is epoch milliseconds as text); "flags" (reports).
 */
package com.te.android.server;

import static com.te.android.server.Accounts.str;
import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Dashboards {

    /** One page of a list: pagenumber from 0, pagesize rows (10 when not given). */
    static <T> List<T> page(LocalServer.Call call, List<T> all) {
        int size = Math.max(1, Integer.parseInt(call.query.getOrDefault("pagesize", "10")));
        int from = Integer.parseInt(call.query.getOrDefault("pagenumber", "0")) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject list(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        JsonObject r = new JsonObject();
        r.add("list", a);
        return r;
    }

    static long num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The id a document carries under its bean's id field, else the key it is stored under. */
    static long idOf(Map.Entry<Long, JsonObject> e, String field) {
        return e.getValue().has(field) ? num(e.getValue(), field) : e.getKey();
    }

    static JsonObject find(Store store, String table, String field, long id) {
        synchronized (store.table(table)) {
            for (Map.Entry<Long, JsonObject> e : store.table(table).entrySet())
                if (idOf(e, field) == id)
                    return e.getValue();
        }
        return null;
    }

    static List<JsonObject> follows(Store store, String entity, Long userID, Long entityId) {
        List<JsonObject> r = new ArrayList<>();
        synchronized (store.table("follows")) {
            for (JsonObject f : store.table("follows").values())
                if (entity.equalsIgnoreCase(str(f, "followEntityEnum"))
                        && (userID == null || num(f, "userID") == userID)
                        && (entityId == null || num(f, "entityId") == entityId))
                    r.add(f);
        }
        return r;
    }

    static JsonObject info(String name, long id) {
        JsonObject i = new JsonObject();
        i.addProperty("name", name);
        i.addProperty("id", String.valueOf(id));
        return i;
    }

    /** Stores a notification for one user, in the shape of dashboards.bean.Notification. */
    static JsonObject notify(Store store, long toUserID, String type, String header, Account about) {
        long id = store.nextId();
        JsonObject n = new JsonObject();
        n.addProperty("notificationID", String.valueOf(id));
        n.addProperty("notificationType", type);
        n.addProperty("notificationHeader", header);
        n.addProperty("date", String.valueOf(System.currentTimeMillis()));
        JsonObject map = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(info(about.name, about.userID));
        map.add("userinfo", users);
        n.add("mapPojo", map);
        n.add("actions", new JsonArray());
        n.addProperty("userID", toUserID);
        store.table("notifications").put(id, n);
        return n;
    }

    static JsonObject profile(Store store, Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("email", a.email == null ? "" : a.email);
        p.add("person", store.person(a));
        p.add("settings", new JsonArray());
        p.addProperty("followers", String.valueOf(follows(store, "USER", null, a.userID).size()));
        p.addProperty("followees", String.valueOf(follows(store, "USER", a.userID, null).size()));
        p.addProperty("stripeConnected", false);
        return p;
    }

    /** A hype as the app's HypePojo reads it: the hype's counts with the hyped entity's details. */
    static JsonObject hype(Store store, JsonObject h) {
        boolean tournament = "TOURNAMENT".equalsIgnoreCase(str(h, "hypableType"));
        JsonObject entity = find(store, tournament ? "tournaments" : "events", tournament ? "tournamentID" : "eventID",
                num(h, "id"));
        if (entity == null)
            return null;
        JsonObject r = h.deepCopy();
        r.remove("viewers");
        for (String key : new String[]{"name", "startDate", "endDate", "venue", "imageKey", "adminDetails"})
            if (entity.has(key))
                r.add(key, entity.get(key));
        r.addProperty("game", gameName(entity));
        r.addProperty("hits", h.has("viewers") ? h.getAsJsonArray("viewers").size() : 0);
        return r;
    }

    /** A tournament's game: a Game object with a name, or plain text. */
    static String gameName(JsonObject t) {
        JsonElement g = t.get("game");
        if (g == null || g.isJsonNull())
            return "";
        return g.isJsonObject() ? str(g.getAsJsonObject(), "name") : g.getAsString();
    }

    static JsonObject tournamentMini(Map.Entry<Long, JsonObject> e) {
        JsonObject t = e.getValue();
        JsonObject m = new JsonObject();
        m.addProperty("tournamentID", idOf(e, "tournamentID"));
        for (String key : new String[]{"name", "imageKey", "webURL", "twitchStreamUrl", "startDate", "endDate",
                "lastUpdatedAt", "started", "completed", "hype", "venue", "latLong", "preRegister"})
            if (t.has(key))
                m.add(key, t.get(key));
        m.addProperty("game", gameName(t));
        if (t.has("tournamentType") && t.get("tournamentType").isJsonObject())
            m.addProperty("tournamentTypeName", str(t.getAsJsonObject("tournamentType"), "tournamentTypeName"));
        return m;
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static void searchTable(Store store, String q, String table, String idField, String type, List<JsonObject> docs) {
        synchronized (store.table(table)) {
            for (Map.Entry<Long, JsonObject> e : store.table(table).entrySet()) {
                JsonObject d = e.getValue();
                String name = d.has("teamName") ? str(d, "teamName") : str(d, "name");
                if (!name.toLowerCase(Locale.ROOT).contains(q))
                    continue;
                JsonObject doc = new JsonObject();
                doc.addProperty("doc_type", type);
                doc.addProperty("doc_id", type + "_" + idOf(e, idField));
                doc.addProperty("id", idOf(e, idField));
                doc.addProperty("name", name);
                for (String key : new String[]{"imageKey", "description", "startDate", "endDate", "venue", "latLong",
                        "lastUpdatedAt"})
                    if (d.has(key))
                        doc.add(key, d.get(key));
                docs.add(doc);
            }
        }
    }

    /** The invitation with this id among the tournaments' invites, and its tournament. */
    static JsonObject[] invite(Store store, String inviteId) {
        synchronized (store.table("tournaments")) {
            for (JsonObject t : store.table("tournaments").values())
                if (t.has("invites") && t.get("invites").isJsonArray())
                    for (JsonElement i : t.getAsJsonArray("invites"))
                        if (i.isJsonObject() && inviteId.equals(str(i.getAsJsonObject(), "inviteId")))
                            return new JsonObject[]{i.getAsJsonObject(), t};
        }
        return null;
    }

    static void register(LocalServer server, Store store) {



        server.route("GET", "main/tournament/upcoming", call -> {
            if (store.auth(call) == null)
                return Accounts.unauthorized();
            List<Map.Entry<Long, JsonObject>> upcoming = new ArrayList<>();
            synchronized (store.table("tournaments")) {
                for (Map.Entry<Long, JsonObject> e : store.table("tournaments").entrySet())
                    if (!flag(e.getValue(), "started") && !flag(e.getValue(), "completed"))
                        upcoming.add(Map.entry(e.getKey(), e.getValue()));
            }
            upcoming.sort(Comparator.comparing((Map.Entry<Long, JsonObject> e) -> str(e.getValue(), "startDate"))
                    .thenComparing(Map.Entry::getKey));
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Long, JsonObject> e : page(call, upcoming))
                rows.add(tournamentMini(e));
            return ok(list(rows));
        });

        server.route("GET", "main/notifications", call -> {
            Account a = store.auth(call);
            if (a == null)
                return Accounts.unauthorized();
            List<JsonObject> mine = new ArrayList<>();
            synchronized (store.table("notifications")) {
                for (JsonObject n : store.table("notifications").values())
                    if (num(n, "userID") == a.userID)
                        mine.add(n);
            }
            // Newest first; the app keeps the server's order.
            mine.sort(Comparator.comparing((JsonObject n) -> num(n, "date"))
                    .thenComparing(n -> num(n, "notificationID")).reversed());
            return ok(list(page(call, mine)));
        });

        server.route("POST", "main/notifications/notify/followers", call -> {
            Account a = store.auth(call);
            if (a == null)
                return Accounts.unauthorized();
            JsonObject body = call.json();
            String text = str(body, "request").trim();
            if (text.isEmpty())
                return error(400, "ERR_4001", "Please write the message for your followers.");
            boolean local = flag(body, "local");
            String where = str(store.person(a), "location");
            if (local && where.isEmpty())
                return error(400, "ERR_4002", "Set your location to message your local followers.");
            for (JsonObject f : follows(store, "USER", null, a.userID)) {
                Account follower = store.accounts.get(num(f, "userID"));
                if (follower != null && (!local || where.equalsIgnoreCase(str(store.person(follower), "location"))))
                    notify(store, follower.userID, "NOTIFY_FOLLOWERS", a.name + ": " + text, a);
            }
            return ok(Accounts.response(true));
        });

        server.route("GET", "main/search", call -> {
            if (store.auth(call) == null)
                return Accounts.unauthorized();
            String q = call.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> docs = new ArrayList<>();
            if (!q.isEmpty()) {
                searchTable(store, q, "tournaments", "tournamentID", "Tournament", docs);
                searchTable(store, q, "events", "eventID", "Event", docs);
                List<Account> people = new ArrayList<>(store.accounts.values());
                people.sort(Comparator.comparing((Account p) -> String.valueOf(p.name).toLowerCase(Locale.ROOT))
                        .thenComparing(p -> p.userID));
                for (Account p : people)
                    if (p.validUserName && (p.name + " " + p.username).toLowerCase(Locale.ROOT).contains(q)) {
                        JsonObject doc = store.person(p);
                        doc.addProperty("doc_type", "Person");
                        doc.addProperty("doc_id", "Person_" + p.userID);
                        doc.addProperty("id", p.userID);
                        docs.add(doc);
                    }
                searchTable(store, q, "seasons", "seasonID", "Season", docs);
                searchTable(store, q, "teams", "teamID", "Team", docs);
            }
            JsonObject r = new JsonObject();
            r.addProperty("numFound", docs.size());
            r.addProperty("start", Integer.parseInt(call.query.getOrDefault("pagenumber", "0"))
                    * Integer.parseInt(call.query.getOrDefault("pagesize", "10")));
            r.add("docs", list(page(call, docs)).get("list"));
            return ok(r);
        });

        server.route("GET", "main/tournament/invite/id/(.+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return Accounts.unauthorized();
            JsonObject[] found = invite(store, call.group(1));
            if (found == null)
                return error(404, "ERR_4004", "This invitation no longer exists.");
            JsonObject reply = found[0].deepCopy();
            // An invitation without its own terms takes the tournament's.
            for (String key : new String[]{"paid", "price", "paymentType"})
                if (!reply.has(key) && found[1].has(key))
                    reply.add(key, found[1].get(key));
            return ok(reply);
        });

        server.route("PUT", "main/tournament/invite/([^/]+)/([^/]+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return Accounts.unauthorized();
            String answer = call.group(2);
            if (!answer.equalsIgnoreCase("Accepted") && !answer.equalsIgnoreCase("Rejected"))
                return error(400, "ERR_4005", "An invitation is answered with Accepted or Rejected.");
            JsonObject[] found = invite(store, call.group(1));
            if (found == null)
                return error(404, "ERR_4004", "This invitation no longer exists.");
            JsonObject inv = found[0];
            JsonObject tournament = found[1];
            if (!inv.has("player") || num(inv.getAsJsonObject("player"), "userID") != a.userID)
                return error(403, "ERR_4006", "This invitation is for another player.");
            String status = str(inv, "tournamentInviteStatus");
            if (!status.isEmpty() && !status.equalsIgnoreCase("Pending"))
                return error(409, "ERR_4007", "This invitation was already answered (" + status + ").");
            boolean accepted = answer.equalsIgnoreCase("Accepted");
            inv.addProperty("tournamentInviteStatus", accepted ? "Accepted" : "Rejected");
            if (accepted) {
                if (!tournament.has("players"))
                    tournament.add("players", new JsonArray());
                // A paid invitation registers the player once an approved charge takes effect;
                // until then the acceptance waits among the requests, as a paid registration does.
                if (inv.has("paid") ? flag(inv, "paid") : flag(tournament, "paid"))
                    new Tournaments(store).addRequest(tournament, store.person(a));
                else {
                    JsonObject player = new JsonObject();
                    player.add("player", store.person(a));
                    tournament.getAsJsonArray("players").add(player);
                }
            }
            // The invitation's notification has been answered: it leaves the list.
            synchronized (store.table("notifications")) {
                store.table("notifications").values().removeIf(n -> num(n, "userID") == a.userID
                        && n.has("actions") && n.get("actions").toString().contains("=" + call.group(1) + "\""));
            }
            return ok(tournament);
        });




    }
}
