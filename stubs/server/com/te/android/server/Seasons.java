/*
 * Part of the local stand-in for the app's backend: seasons (create, merge-update, delete, by id and
 * web URL) and the tournaments and events they hold. The user's list is served by Following
 * (main/season/user/{id}) and the search by Dashboards (main/search/Season).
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Seasons {

    private static final String[] EDITABLE = {"name", "description", "imageKey", "webURL"};

    private final Store store;
    private final Map<Long, JsonObject> seasons;

    private Seasons(Store store) {
        this.store = store;
        this.seasons = store.table("seasons");
    }

    static void register(LocalServer server, Store store) {
        new Seasons(store).routes(server);
    }

    private static String date(JsonObject body, String key) {
        String v = str(body, key).trim();
        return v.matches("-?\\d+") ? Events.iso(Long.parseLong(v)) : v;
    }

    private JsonObject byWebUrl(String url) {
        synchronized (seasons) {
            for (JsonObject s : seasons.values())
                if (str(s, "webURL").equalsIgnoreCase(url))
                    return s;
        }
        return null;
    }

    /** Copies the fields the body carries (a PUT body is partial) onto the document. */
    private static void merge(JsonObject s, JsonObject body) {
        for (String key : EDITABLE)
            if (body.has(key) && !body.get(key).isJsonNull())
                s.add(key, body.get(key).deepCopy());
        for (String key : new String[]{"startDate", "endDate"})
            if (!date(body, key).isEmpty()) {
                s.addProperty(key, date(body, key));
                s.addProperty(key + "Time", date(body, key));
            }
        s.addProperty("lastUpdatedAt", Events.iso(System.currentTimeMillis()));
    }

    /** The first rule the season breaks, or null. */
    private LocalServer.Reply invalid(JsonObject s) {
        if (str(s, "name").trim().length() < 3)
            return error(400, "ERR_SEASON_NAME", "The season name must have at least 3 characters.");
        String url = str(s, "webURL");
        if (url.length() < 3 || url.contains(" "))
            return error(400, "ERR_SEASON_URL", "The web URL must have at least 3 characters and no spaces.");
        JsonObject other = byWebUrl(url);
        if (other != null && other.get("seasonID").getAsLong() != s.get("seasonID").getAsLong())
            return error(409, "ERR_SEASON_URL_TAKEN", "The web URL " + url + " is already taken.");
        if (str(s, "startDate").isEmpty() || str(s, "endDate").isEmpty())
            return error(400, "ERR_SEASON_DATES", "Please enter the season's start and end dates.");
        if (str(s, "endDate").compareTo(str(s, "startDate")) < 0)
            return error(400, "ERR_SEASON_DATES", "The season can't end before it starts.");
        return null;
    }

    /** The stored documents of the ids in a season's list, as they are now. */
    private JsonArray current(JsonArray ids, String table) {
        JsonArray out = new JsonArray();
        Map<Long, JsonObject> t = store.table(table);
        for (JsonElement id : ids) {
            JsonObject d = t.get(id.getAsLong());
            if (d != null)
                out.add(d.deepCopy());
        }
        return out;
    }

    /** The season as the app reads it: full tournaments and events, admin and share link. */
    private JsonObject render(JsonObject s, LocalServer.Call call) {
        JsonObject out = s.deepCopy();
        out.add("tournaments", current(s.getAsJsonArray("tournaments"), "tournaments"));
        out.add("events", current(s.getAsJsonArray("events"), "events"));
        Account creator = store.accounts.get(s.get("creatorUserId").getAsLong());
        if (creator != null)
            out.add("adminDetails", store.adminDetails(creator));
        out.addProperty("shareUrl", "http://" + call.header("Host") + LocalServer.BASE + "share?type=season&url="
                + str(s, "webURL"));
        return out;
    }

    /** A SearchSeason document. */
    private JsonObject searchDoc(JsonObject s) {
        JsonObject d = new JsonObject();
        d.addProperty("doc_id", "season_" + s.get("seasonID").getAsLong());
        d.addProperty("doc_type", "Season");
        d.add("id", s.get("seasonID"));
        for (String key : new String[]{"name", "imageKey", "description", "completed", "startDate", "endDate", "lastUpdatedAt"})
            if (s.has(key))
                d.add(key, s.get(key));
        Account creator = store.accounts.get(s.get("creatorUserId").getAsLong());
        if (creator != null)
            d.addProperty("administrator", creator.username);
        return d;
    }

    interface SeasonHandler {
        LocalServer.Reply handle(LocalServer.Call call, JsonObject s);
    }

    /** Runs h when the caller is signed in and created the season with the given id. */
    private LocalServer.Reply owning(LocalServer.Call call, String seasonID, SeasonHandler h) {
        Account a = store.auth(call);
        if (a == null)
            return unauthorized();
        JsonObject s = seasonID.matches("\\d+") ? seasons.get(Long.parseLong(seasonID)) : null;
        if (s == null)
            return error(404, "ERR_SEASON_404", "No season has the id " + seasonID + ".");
        if (s.get("creatorUserId").getAsLong() != a.userID)
            return error(403, "ERR_SEASON_403", "Only the season's creator can change it.");
        synchronized (s) {
            return h.handle(call, s);
        }
    }

    private static boolean holds(JsonArray ids, long id) {
        for (JsonElement e : ids)
            if (e.getAsLong() == id)
                return true;
        return false;
    }

    /** The caller's tournaments or events not yet in the season, paged under "list". */
    private LocalServer.Reply addable(LocalServer.Call call, JsonObject s, String kind) {
        long me = s.get("creatorUserId").getAsLong();
        boolean tours = kind.equals("tournament");
        List<JsonObject> all = tours ? Following.tournamentsOf(store, me) : Following.eventsOf(store, me);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : all)
            if (!holds(s.getAsJsonArray(tours ? "tournaments" : "events"), d.get(tours ? "tournamentID" : "eventID").getAsLong()))
                out.add(d);
        JsonArray page = Following.page(call, out, 10);
        JsonObject r = new JsonObject();
        r.add("list", page == null ? new JsonArray() : page);
        return ok(r);
    }

    private void routes(LocalServer server) {
        server.route("POST", "main/season", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject s = new JsonObject();
            long id = store.nextId();
            s.addProperty("seasonID", id);
            s.addProperty("creatorUserId", a.userID);
            merge(s, call.json());
            if (str(s, "webURL").trim().isEmpty())
                s.addProperty("webURL", str(s, "name").trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-") + "-" + id);
            s.addProperty("completed", false);
            s.add("tournaments", new JsonArray());
            s.add("events", new JsonArray());
            synchronized (seasons) {
                LocalServer.Reply bad = invalid(s);
                if (bad != null)
                    return bad;
                seasons.put(id, s);
            }
            return ok(render(s, call));
        });
        server.route("PUT", "main/season", call -> {
            JsonObject body = call.json();
            return owning(call, str(body, "seasonID"), (c, s) -> {
                JsonObject updated = s.deepCopy();
                merge(updated, body);
                synchronized (seasons) {
                    LocalServer.Reply bad = invalid(updated);
                    if (bad != null)
                        return bad;
                    for (Map.Entry<String, JsonElement> e : updated.entrySet())
                        s.add(e.getKey(), e.getValue());
                }
                return ok(render(s, c));
            });
        });
        server.route("GET", "main/search/Season", call -> {
            String q = call.query.getOrDefault("q", "").trim().toLowerCase(Locale.US);
            List<JsonObject> found = new ArrayList<>();
            synchronized (seasons) {
                for (JsonObject s : seasons.values())
                    if (str(s, "name").toLowerCase(Locale.US).contains(q))
                        found.add(0, searchDoc(s));
            }
            JsonArray page = Following.page(call, found, 10);
            JsonObject r = new JsonObject();
            r.add("docs", page == null ? new JsonArray() : page);
            return ok(r);
        });
        server.route("GET", "main/season/weburl/(.+)", call -> {
            JsonObject s = byWebUrl(call.group(1));
            return s == null ? error(404, "ERR_SEASON_404", "No season has the web URL " + call.group(1) + ".")
                    : ok(render(s, call));
        });
        server.route("GET", "main/season/(\\d+)", call -> {
            JsonObject s = seasons.get(Long.parseLong(call.group(1)));
            return s == null ? error(404, "ERR_SEASON_404", "No season has the id " + call.group(1) + ".")
                    : ok(render(s, call));
        });
        server.route("DELETE", "main/season/(\\d+)", call -> owning(call, call.group(1), (c, s) -> {
            seasons.remove(s.get("seasonID").getAsLong());
            return ok(response(true));
        }));
        server.route("GET", "main/season/(\\d+)/add/(tournament|event)",
                call -> owning(call, call.group(1), (c, s) -> addable(c, s, c.group(2))));
        server.route("PUT", "main/season/(\\d+)/add/(tournament|event)", call -> owning(call, call.group(1), (c, s) -> {
            boolean tours = c.group(2).equals("tournament");
            JsonArray ids = s.getAsJsonArray(tours ? "tournaments" : "events");
            Map<Long, JsonObject> table = store.table(tours ? "tournaments" : "events");
            for (String part : str(c.json(), "request").split(","))
                if (part.trim().matches("\\d+")) {
                    long id = Long.parseLong(part.trim());
                    if (table.containsKey(id) && !holds(ids, id))
                        ids.add(id);
                }
            return ok(render(s, c));
        }));
        server.route("PUT", "main/season/(\\d+)/remove/(tournament|event)/(\\d+)", call -> owning(call, call.group(1), (c, s) -> {
            JsonArray ids = s.getAsJsonArray(c.group(2).equals("tournament") ? "tournaments" : "events");
            long id = Long.parseLong(c.group(3));
            for (int i = ids.size() - 1; i >= 0; i--)
                if (ids.get(i).getAsLong() == id)
                    ids.remove(i);
            return ok(render(s, c));
        }));
    }
}
