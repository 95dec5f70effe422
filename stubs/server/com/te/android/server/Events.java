/*
 * Part of the local stand-in for the app's backend: events (create, merge-update, delete, by id and
 * web URL, the user's list, search), their tournaments and staff; the people search the staff
 * screen uses; follows (any entity); content reports.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

public class Events {

    /** Fields a create or update body may set; the lists and flags are kept by their own services. */
    private static final String[] EDITABLE = {"name", "description", "venue", "imageKey", "paymentType", "webURL",
            "latLong", "paid", "price"};

    private final Store store;
    private final Map<Long, JsonObject> events;

    private Events(Store store) {
        this.store = store;
        this.events = store.table("events");
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Dates come as epoch milliseconds in a string; they are kept in the server's text form. */
    private static String date(JsonObject body, String key) {
        String v = str(body, key).trim();
        return v.matches("-?\\d+") ? iso(Long.parseLong(v)) : v;
    }

    private static int intParam(LocalServer.Call call, String key, int dflt) {
        try {
            return Integer.parseInt(call.query.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static <T> List<T> page(LocalServer.Call call, List<T> all) {
        int size = Math.max(1, intParam(call, "pagesize", 10));
        int from = Math.max(0, intParam(call, "pagenumber", 0)) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static long id(JsonElement e) {
        return e.getAsJsonObject().get("userID").getAsLong();
    }

    static boolean holds(JsonArray people, long userID) {
        for (JsonElement p : people)
            if (id(p) == userID)
                return true;
        return false;
    }

    private boolean canEdit(JsonObject ev, Account a) {
        return ev.get("creatorUserId").getAsLong() == a.userID || holds(ev.getAsJsonArray("staff"), a.userID);
    }

    private JsonObject byWebUrl(String url) {
        for (JsonObject ev : events.values())
            if (str(ev, "webURL").equalsIgnoreCase(url))
                return ev;
        return null;
    }

    /** The first rule the event breaks, or null. */
    private LocalServer.Reply invalid(JsonObject ev) {
        String name = str(ev, "name").trim();
        if (name.length() < 3 || name.length() > 50)
            return error(400, "ERR_EVENT_NAME", "The event name must have 3 to 50 characters.");
        String url = str(ev, "webURL");
        if (url.length() < 3 || url.length() > 100 || url.contains(" "))
            return error(400, "ERR_EVENT_URL", "The web URL must have 3 to 100 characters and no spaces.");
        JsonObject other = byWebUrl(url);
        if (other != null && other.get("eventID").getAsLong() != ev.get("eventID").getAsLong())
            return error(409, "ERR_EVENT_URL_TAKEN", "The web URL " + url + " is already taken.");
        if (str(ev, "startDate").isEmpty() || str(ev, "endDate").isEmpty())
            return error(400, "ERR_EVENT_DATES", "Please enter the event's start and end dates.");
        if (str(ev, "endDate").compareTo(str(ev, "startDate")) < 0)
            return error(400, "ERR_EVENT_DATES", "The event can't end before it starts.");
        if (ev.get("paid").getAsBoolean() && (ev.get("price").getAsDouble() <= 0 || str(ev, "paymentType").isEmpty()))
            return error(400, "ERR_EVENT_PRICE", "A paid event needs a price and a payment method.");
        return null;
    }

    /** Copies the fields the body carries (a PUT body is partial) onto the stored document. */
    private static void merge(JsonObject ev, JsonObject body) {
        for (String key : EDITABLE)
            if (body.has(key) && !body.get(key).isJsonNull())
                ev.add(key, body.get(key).deepCopy());
        for (String key : new String[]{"startDate", "endDate"})
            if (!date(body, key).isEmpty()) {
                ev.addProperty(key, date(body, key));
                ev.addProperty(key + "Time", date(body, key));
            }
        if (str(ev, "latLong").isEmpty())
            ev.remove("latLong");
        ev.addProperty("lastUpdatedAt", iso(System.currentTimeMillis()));
    }

    private JsonArray people(JsonArray stored) {
        JsonArray out = new JsonArray();
        for (JsonElement p : stored) {
            Account a = store.accounts.get(id(p));
            if (a != null)
                out.add(store.person(a));
        }
        return out;
    }

    /** The event as the app reads it: current people, current tournaments, admin and share link. */
    private JsonObject render(JsonObject ev, LocalServer.Call call) {
        JsonObject out = ev.deepCopy();
        out.add("staff", people(ev.getAsJsonArray("staff")));
        out.add("participants", people(ev.getAsJsonArray("participants")));
        JsonArray tours = new JsonArray();
        Map<Long, JsonObject> table = store.table("tournaments");
        for (JsonElement t : ev.getAsJsonArray("tournaments")) {
            JsonObject current = table.get(t.getAsJsonObject().get("tournamentID").getAsLong());
            if (current != null)
                tours.add(current.deepCopy());
        }
        out.add("tournaments", tours);
        Account creator = store.accounts.get(ev.get("creatorUserId").getAsLong());
        if (creator != null)
            out.add("adminDetails", store.adminDetails(creator));
        out.addProperty("shareUrl", "http://" + call.header("Host") + LocalServer.BASE + "share?type=event&url="
                + str(ev, "webURL"));
        return out;
    }

    private JsonObject mini(JsonObject ev) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"eventID", "webURL", "imageKey", "name", "hype", "startDateTime", "endDateTime"})
            if (ev.has(key))
                m.add(key, ev.get(key));
        return m;
    }

    private JsonObject searchDoc(JsonObject ev) {
        JsonObject d = new JsonObject();
        d.addProperty("doc_id", "event_" + ev.get("eventID").getAsLong());
        d.addProperty("doc_type", "Event");
        d.add("id", ev.get("eventID"));
        for (String key : new String[]{"name", "startDate", "endDate", "imageKey", "description", "venue", "latLong",
                "lastUpdatedAt", "hype"})
            if (ev.has(key))
                d.add(key, ev.get(key));
        Account creator = store.accounts.get(ev.get("creatorUserId").getAsLong());
        if (creator != null)
            d.addProperty("administrator", creator.username);
        return d;
    }

    private List<JsonObject> newestFirst(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (events) {
            for (JsonObject ev : events.values())
                if (filter.test(ev))
                    out.add(0, ev);
        }
        return out;
    }

    /** The ids of a {"request":"12,40,7"} body. */
    private static List<Long> ids(LocalServer.Call call) {
        List<Long> out = new ArrayList<>();
        for (String part : str(call.json(), "request").split(","))
            if (part.trim().matches("\\d+"))
                out.add(Long.parseLong(part.trim()));
        return out;
    }

    interface EventHandler {
        LocalServer.Reply handle(LocalServer.Call call, Account a, JsonObject ev);
    }

    /** Runs h when the caller is signed in, the event exists and the caller may edit it. */
    private LocalServer.Reply editing(LocalServer.Call call, String eventID, EventHandler h) {
        Account a = store.auth(call);
        if (a == null)
            return unauthorized();
        JsonObject ev = eventID.matches("\\d+") ? events.get(Long.parseLong(eventID)) : null;
        if (ev == null)
            return error(404, "ERR_EVENT_404", "No event has the id " + eventID + ".");
        if (!canEdit(ev, a))
            return error(403, "ERR_EVENT_403", "Only the event's creator and staff can change it.");
        synchronized (ev) {
            return h.handle(call, a, ev);
        }
    }

    /** A handler for paths whose group 1 is the event id. */
    private LocalServer.Handler editing(EventHandler h) {
        return call -> editing(call, call.group(1), h);
    }

    static void register(LocalServer server, Store store) {
        new Events(store).routes(server);
    }

    private void routes(LocalServer server) {
        server.route("POST", "main/event", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            JsonObject ev = new JsonObject();
            long id = store.nextId();
            ev.addProperty("eventID", id);
            ev.addProperty("creatorUserId", a.userID);
            ev.addProperty("paid", false);
            ev.addProperty("price", 0.0);
            merge(ev, body);
            if (str(ev, "webURL").trim().isEmpty())
                ev.addProperty("webURL", str(ev, "name").trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-") + "-" + id);
            ev.addProperty("hype", false);
            ev.addProperty("completed", false);
            ev.add("staff", new JsonArray());
            ev.add("participants", new JsonArray());
            ev.add("tournaments", new JsonArray());
            synchronized (events) {
                LocalServer.Reply bad = invalid(ev);
                if (bad != null)
                    return bad;
                events.put(id, ev);
            }
            return ok(render(ev, call));
        });
        server.route("PUT", "main/event", call -> {
            JsonObject body = call.json();
            return editing(call, str(body, "eventID"), (c, a, ev) -> {
                JsonObject updated = ev.deepCopy();
                merge(updated, body);
                synchronized (events) {
                    LocalServer.Reply bad = invalid(updated);
                    if (bad != null)
                        return bad;
                    for (Map.Entry<String, JsonElement> e : updated.entrySet())
                        ev.add(e.getKey(), e.getValue());
                    if (!updated.has("latLong"))
                        ev.remove("latLong");
                }
                return ok(render(ev, c));
            });
        });
        server.route("GET", "main/event/weburl/(.+)", call -> {
            JsonObject ev = byWebUrl(call.group(1));
            return ev == null ? error(404, "ERR_EVENT_404", "No event has the web URL " + call.group(1) + ".")
                    : ok(render(ev, call));
        });
        server.route("GET", "main/event/(\\d+)", call -> {
            JsonObject ev = events.get(Long.parseLong(call.group(1)));
            return ev == null ? error(404, "ERR_EVENT_404", "No event has the id " + call.group(1) + ".")
                    : ok(render(ev, call));
        });
        server.route("DELETE", "main/event/(\\d+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject ev = events.get(Long.parseLong(call.group(1)));
            if (ev == null)
                return error(404, "ERR_EVENT_404", "No event has the id " + call.group(1) + ".");
            if (ev.get("creatorUserId").getAsLong() != a.userID)
                return error(403, "ERR_EVENT_403", "Only the event's creator can delete it.");
            events.remove(ev.get("eventID").getAsLong());
            return ok(response(true));
        });
        server.route("GET", "main/event/user/(\\d+)", call -> {
            long user = Long.parseLong(call.group(1));
            JsonArray list = new JsonArray();
            for (JsonObject ev : page(call, newestFirst(ev -> ev.get("creatorUserId").getAsLong() == user
                    || holds(ev.getAsJsonArray("staff"), user))))
                list.add(mini(ev));
            JsonObject out = new JsonObject();
            out.add("list", list);
            return ok(out);
        });
        server.route("GET", "main/search/Event", call -> {
            String q = call.query.getOrDefault("q", "").trim().toLowerCase(Locale.US);
            JsonArray docs = new JsonArray();
            for (JsonObject ev : page(call, newestFirst(ev -> str(ev, "name").toLowerCase(Locale.US).contains(q))))
                docs.add(searchDoc(ev));
            JsonObject out = new JsonObject();
            out.add("docs", docs);
            return ok(out);
        });

        // Tournaments are the tournament service's documents (table "tournaments"); an event keeps their ids.
        server.route("GET", "main/event/(\\d+)/add/tournament", editing((call, a, ev) -> {
            List<JsonObject> mine = new ArrayList<>();
            Map<Long, JsonObject> table = store.table("tournaments");
            synchronized (table) {
                for (JsonObject t : table.values())
                    if (t.has("creatorUserId") && t.get("creatorUserId").getAsLong() == a.userID
                            && !inEvent(ev, t.get("tournamentID").getAsLong()))
                        mine.add(0, t);
            }
            JsonArray list = new JsonArray();
            for (JsonObject t : page(call, mine))
                list.add(tournamentMini(t));
            JsonObject out = new JsonObject();
            out.add("list", list);
            return ok(out);
        }));
        // For tests only: a bare tournament (only its name checked), for the event tests; the app
        // creates tournaments through POST main/tournament (Tournaments).
        server.route("POST", "main/event/tournament", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject t = call.json();
            if (str(t, "name").trim().isEmpty())
                return error(400, "ERR_TOURNAMENT_NAME", "Please enter the tournament name.");
            long id = store.nextId();
            t.addProperty("tournamentID", id);
            t.addProperty("creatorUserId", a.userID);
            store.table("tournaments").put(id, t);
            return ok(t);
        });
        server.route("PUT", "main/event/(\\d+)/add/tournament", editing((call, a, ev) -> {
            List<Long> ids = ids(call);
            if (ids.isEmpty())
                return error(400, "ERR_EVENT_TOURNAMENTS", "Please select the tournaments to add.");
            Map<Long, JsonObject> table = store.table("tournaments");
            for (long id : ids)
                if (!table.containsKey(id))
                    return error(404, "ERR_TOURNAMENT_404", "No tournament has the id " + id + ".");
            for (long id : ids)
                if (!inEvent(ev, id)) {
                    JsonObject ref = new JsonObject();
                    ref.addProperty("tournamentID", id);
                    ev.getAsJsonArray("tournaments").add(ref);
                }
            return ok(render(ev, call));
        }));
        server.route("DELETE", "main/event/(\\d+)/delete/tournament/(\\d+)", editing((call, a, ev) -> {
            long id = Long.parseLong(call.group(2));
            if (!inEvent(ev, id))
                return error(404, "ERR_TOURNAMENT_404", "The tournament " + id + " is not part of this event.");
            JsonArray tours = ev.getAsJsonArray("tournaments");
            for (int i = 0; i < tours.size(); i++)
                if (tours.get(i).getAsJsonObject().get("tournamentID").getAsLong() == id)
                    tours.remove(i--);
            return ok(render(ev, call));
        }));
        server.route("PUT", "main/event/(\\d+)/add/staff", editing((call, a, ev) -> {
            List<Long> ids = ids(call);
            if (ids.isEmpty())
                return error(400, "ERR_EVENT_STAFF", "Please select the staff to add.");
            for (long id : ids)
                if (!store.accounts.containsKey(id))
                    return error(404, "ERR_USER_404", "No user has the id " + id + ".");
            JsonArray staff = ev.getAsJsonArray("staff");
            for (long id : ids)
                if (id != ev.get("creatorUserId").getAsLong() && !holds(staff, id)) {
                    JsonObject ref = new JsonObject();
                    ref.addProperty("userID", id);
                    staff.add(ref);
                }
            return ok(render(ev, call));
        }));
        server.route("DELETE", "main/event/(\\d+)/delete/staff/(\\d+)", editing((call, a, ev) -> {
            long id = Long.parseLong(call.group(2));
            JsonArray staff = ev.getAsJsonArray("staff");
            if (!holds(staff, id))
                return error(404, "ERR_STAFF_404", "The user " + id + " is not on this event's staff.");
            for (int i = 0; i < staff.size(); i++)
                if (id(staff.get(i)) == id)
                    staff.remove(i--);
            return ok(render(ev, call));
        }));
        // Stand-in for the tournament service's create (POST main/tournament), which this branch


        // Follows of any entity: documents {userID, followEntityEnum, entityId} in table "follows".
        Map<Long, JsonObject> follows = store.table("follows");


    }

    private static Long following(Map<Long, JsonObject> follows, long userID, String entity, long entityId) {
        synchronized (follows) {
            for (Map.Entry<Long, JsonObject> e : follows.entrySet()) {
                JsonObject f = e.getValue();
                if (f.get("userID").getAsLong() == userID && str(f, "followEntityEnum").equals(entity)
                        && f.get("entityId").getAsLong() == entityId)
                    return e.getKey();
            }
        }
        return null;
    }

    private static boolean inEvent(JsonObject ev, long tournamentID) {
        for (JsonElement t : ev.getAsJsonArray("tournaments"))
            if (t.getAsJsonObject().get("tournamentID").getAsLong() == tournamentID)
                return true;
        return false;
    }

    /** A list row as the app's Tournament reads it: the game and type by name. */
    private static JsonObject tournamentMini(JsonObject t) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"tournamentID", "name", "imageKey", "webURL", "twitchStreamUrl", "startDate",
                "endDate", "lastUpdatedAt", "started", "completed", "hype", "venue", "latLong", "preRegister"})
            if (t.has(key) && !t.get(key).isJsonNull())
                m.add(key, t.get(key));
        if (t.has("game") && t.get("game").isJsonObject())
            m.addProperty("game", str(t.getAsJsonObject("game"), "name"));
        if (t.has("tournamentType") && t.get("tournamentType").isJsonObject())
            m.addProperty("tournamentTypeName", str(t.getAsJsonObject("tournamentType"), "tournamentTypeName"));
        return m;
    }
}
