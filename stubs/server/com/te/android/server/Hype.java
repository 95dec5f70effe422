/*
 * Part of the local stand-in for the app's backend: hype. The package catalogue (one-off hype
 * packages and subscription packages, kept in the "hypepackages" table), the hypes bought or spent
 * for tournaments and events ("hypes" table: one document per hype, as the app reads HypePojo,
 * with the ids of those who viewed it), the free hype (once per user and entity), the hypes shown
 * to others (which records them as viewers), my hypes and who viewed one. Payments.java holds the
 * paid side.
 */
package com.te.android.server;

import static com.te.android.server.Accounts.str;
import static com.te.android.server.Accounts.unauthorized;
import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.te.android.server.Store.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Hype {

    static final String HYPE = "HYPE";
    static final String SUBSCRIPTION = "SUBSCRIPTION";

    static void register(LocalServer server, Store store) {
        seedCatalogue(store);
        Payments.register(server, store);

        server.route("GET", "hype", call -> store.auth(call) == null ? unauthorized() : ok(list(packages(store, HYPE))));
        server.route("GET", "payment/subscription",
                call -> store.auth(call) == null ? unauthorized() : ok(list(packages(store, SUBSCRIPTION))));

        server.route("POST", "payment/hype/free", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            String hypable = str(body, "hypableType");
            String table = tableOf(hypable);
            if (table == null)
                return error(400, "ERR_HYPE_TYPE", "Only a tournament or an event can be hyped.");
            JsonObject entity = entity(store, table, body);
            if (entity == null)
                return error(404, "ERR_HYPE_ENTITY", "No such " + hypable.toLowerCase() + ".");
            JsonObject pkg = null;
            for (JsonObject p : packages(store, HYPE))
                if (p.get("free").getAsBoolean() && str(p, "hype").equals(str(body, "hypeType")))
                    pkg = p;
            if (pkg == null)
                return error(400, "ERR_HYPE_NOT_FREE", "This hype is not free.");
            long entityId = body.get("entityid").getAsLong();
            for (JsonObject h : hypes(store))
                if (h.get("free").getAsBoolean() && h.get("creatorUserId").getAsLong() == a.userID
                        && str(h, "hypableType").equals(hypable) && h.get("entityId").getAsLong() == entityId)
                    return error(409, "ERR_FREE_HYPE_USED",
                            "You have already used your free hype for this " + hypable.toLowerCase() + ".");
            addHype(store, a, hypable, entityId, entity, pkg);
            return ok(Accounts.response(true));
        });

        // The hypes of others, newest first; being shown one makes the caller one of its viewers.
        server.route("GET", "hype/search", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject h : hypes(store))
                if (h.get("creatorUserId").getAsLong() != a.userID)
                    shown.add(0, h);
            List<JsonObject> page = page(shown, call);
            for (JsonObject h : page) {
                JsonArray viewers = h.getAsJsonArray("viewers");
                if (!viewers.contains(new JsonPrimitive(a.userID)))
                    viewers.add(a.userID);
            }
            return ok(list(views(page)));
        });

        server.route("GET", "hype/byme", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject h : hypes(store))
                if (h.get("creatorUserId").getAsLong() == a.userID)
                    mine.add(h);
            return ok(list(views(mine)));
        });

        // For tests only: a bare tournament or event document, stored as sent (without the checks
        // and fields of Tournaments' or Events' create). The reply is the stored document with its id.
        server.route("POST", "test/seed/(tournaments|events)", call -> {
            JsonObject doc = call.json();
            long id = store.nextId();
            doc.addProperty(call.group(1).equals("events") ? "eventID" : "tournamentID", id);
            // the lists an event (Events.java) or a tournament (Tournaments.java) keeps
            for (String list : call.group(1).equals("events") ? new String[]{"participants", "staff", "tournaments"}
                    : new String[]{"players", "participationRequests", "invites", "staff", "brackets"})
                if (!doc.has(list))
                    doc.add(list, new com.google.gson.JsonArray());
            if (call.group(1).equals("events")) {
                if (!doc.has("creatorUserId"))
                    doc.addProperty("creatorUserId", store.auth(call) == null ? 0 : store.auth(call).userID);
            }
            store.table(call.group(1)).put(id, doc);
            return ok(doc);
        });

        server.route("GET", "hype/search/whoviewed/(.+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject hype = null;
            for (JsonObject h : hypes(store))
                if (str(h, "guid").equals(call.group(1)))
                    hype = h;
            if (hype == null)
                return error(404, "ERR_HYPE", "No such hype.");
            if (hype.get("creatorUserId").getAsLong() != a.userID)
                return error(403, "ERR_HYPE_OWNER", "Only the one who hyped it can see who viewed it.");
            List<JsonObject> people = new ArrayList<>();
            for (JsonElement id : hype.getAsJsonArray("viewers")) {
                Account viewer = store.accounts.get(id.getAsLong());
                if (viewer != null)
                    people.add(store.person(viewer));
            }
            return ok(list(page(people, call)));
        });
    }

    /** The server's catalogue: one free and two paid hype packages, two subscription plans. */
    private static void seedCatalogue(Store store) {
        if (!store.table("hypepackages").isEmpty())
            return;
        addPackage(store, HYPE, "Free hype", "FREE", 0, 1, 100);
        addPackage(store, HYPE, "Spotlight", "SPOTLIGHT", 1.99, 5, 500);
        addPackage(store, HYPE, "Burst", "BURST", 4.99, 15, 2000);
        addPackage(store, SUBSCRIPTION, "Pro monthly", SUBSCRIPTION, 4.99, 1, 0);
        addPackage(store, SUBSCRIPTION, "Pro yearly", SUBSCRIPTION, 49.99, 12, 0);
    }

    private static void addPackage(Store store, String kind, String name, String hype, double cost, int count, long views) {
        long id = store.nextId();
        JsonObject p = new JsonObject();
        p.addProperty("kind", kind);
        p.addProperty("guid", UUID.randomUUID().toString());
        p.addProperty("packageName", name);
        p.addProperty("hype", hype);
        p.addProperty("cost", cost);
        p.addProperty("free", cost == 0);
        // Hypes in a hype package, months in a subscription plan.
        p.addProperty("count", String.valueOf(count));
        p.addProperty("hypes", kind.equals(HYPE) ? count : 0);
        p.addProperty("views", views);
        p.addProperty("androidProductId", name.toLowerCase().replace(' ', '_'));
        p.addProperty("androidProductVerified", "true");
        store.table("hypepackages").put(id, p);
    }

    static List<JsonObject> packages(Store store, String kind) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store.table("hypepackages")) {
            for (JsonObject p : store.table("hypepackages").values())
                if (str(p, "kind").equals(kind))
                    out.add(p);
        }
        return out;
    }

    static JsonObject packageByGuid(Store store, String kind, String guid) {
        for (JsonObject p : packages(store, kind))
            if (str(p, "guid").equals(guid))
                return p;
        return null;
    }


    /** The table holding a hypable kind (TOURNAMENT or EVENT), or null. */
    static String tableOf(String hypableType) {
        return "TOURNAMENT".equals(hypableType) ? "tournaments" : "EVENT".equals(hypableType) ? "events" : null;
    }

    /** The entity a body's "entityid" names in the table, or null. */
    static JsonObject entity(Store store, String table, JsonObject body) {
        if (!body.has("entityid") || body.get("entityid").isJsonNull())
            return null;
        return store.table(table).get(body.get("entityid").getAsLong());
    }

    private static List<JsonObject> hypes(Store store) {
        synchronized (store.table("hypes")) {
            return new ArrayList<>(store.table("hypes").values());
        }
    }

    /** Records a hype of a package on an entity and marks the entity hyped. */
    static JsonObject addHype(Store store, Account a, String hypableType, long entityId, JsonObject entity, JsonObject pkg) {
        long id = store.nextId();
        JsonObject h = new JsonObject();
        h.addProperty("id", id);
        h.addProperty("guid", UUID.randomUUID().toString());
        h.addProperty("creatorUserId", a.userID);
        h.addProperty("hypableType", hypableType);
        h.addProperty("entityId", entityId);
        h.addProperty("name", str(entity, "name"));
        h.addProperty("hypeType", str(pkg, "hype"));
        h.addProperty("hypes", pkg.get("hypes").getAsInt());
        h.addProperty("views", pkg.get("views").getAsLong());
        h.addProperty("free", pkg.get("free").getAsBoolean());
        h.addProperty("venue", str(entity, "venue"));
        h.addProperty("imageKey", str(entity, "imageKey"));
        JsonElement game = entity.get("game");
        h.addProperty("game", game != null && game.isJsonObject() ? str(game.getAsJsonObject(), "name") : "");
        h.addProperty("startDate", str(entity, "startDateTime"));
        h.addProperty("endDate", str(entity, "endDateTime"));
        h.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        h.add("viewers", new JsonArray());
        store.table("hypes").put(id, h);
        entity.addProperty("hype", true);
        return h;
    }

    /** The hypes as the app reads them: the viewer count as "hits", without the viewer ids. */
    private static List<JsonObject> views(List<JsonObject> hypes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : hypes) {
            JsonObject v = h.deepCopy();
            v.addProperty("hits", h.getAsJsonArray("viewers").size());
            v.remove("viewers");
            out.add(v);
        }
        return out;
    }

    /** One page (0-based "pagenumber", "pagesize" rows) of a list. */
    static <T> List<T> page(List<T> all, LocalServer.Call call) {
        int size = Integer.parseInt(call.query.getOrDefault("pagesize", "10"));
        int from = Integer.parseInt(call.query.getOrDefault("pagenumber", "0")) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject list(List<JsonObject> items) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : items)
            arr.add(o);
        JsonObject r = new JsonObject();
        r.add("list", arr);
        return r;
    }

}
