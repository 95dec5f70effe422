/*
 * Part of the local stand-in for the app's backend: teams (list, search, create, edit, delete,
 * players), the team lists tournament registration uses, place suggestions, following (store.table("follows"):
 * {userID, followEntityEnum, entityId}), the follower search and content reports.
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Teams {

    /** Text fields of a team that an edit replaces when the body carries them. */
    private static final String[] FIELDS = {"teamName", "description", "location", "latLong", "imageKey"};
    private static final AtomicLong clock = new AtomicLong();

    /** A strictly increasing epoch-ms time, so the latest change always sorts first. */
    private static String now() {
        return String.valueOf(clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
    }

    private static long id(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    /** One page of items: query pagenumber (from 0) and pagesize (10 when absent). */
    private static JsonArray page(List<JsonObject> items, LocalServer.Call call) {
        int number = Integer.parseInt(call.query.getOrDefault("pagenumber", "0"));
        int size = Integer.parseInt(call.query.getOrDefault("pagesize", "10"));
        JsonArray out = new JsonArray();
        for (int i = number * size; i < Math.min(items.size(), (number + 1) * size); i++)
            out.add(items.get(i));
        return out;
    }

    private static JsonObject list(String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.add(key, items);
        return o;
    }

    private static boolean isPlayer(JsonObject team, long userID) {
        for (JsonElement p : team.getAsJsonArray("players"))
            if (id(p.getAsJsonObject(), "userID") == userID)
                return true;
        return false;
    }

    /** The team as the app reads it: the stored document with the creator's current details. */
    private static JsonObject view(Store store, JsonObject team) {
        JsonObject t = team.deepCopy();
        Account creator = store.accounts.get(id(team, "creatorUserId"));
        if (creator != null)
            t.add("adminDetails", store.adminDetails(creator));
        return t;
    }

    /** Teams matching the filter, the latest changed first, as the app reads them. */
    private static List<JsonObject> teams(Store store, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store.table("teams")) {
            for (JsonObject t : store.table("teams").values())
                if (filter.test(t))
                    out.add(view(store, t));
        }
        out.sort(Comparator.comparing((JsonObject t) -> Long.parseLong(str(t, "lastUpdatedAt"))).reversed());
        return out;
    }

    /** The Person documents of the body's players (only userID is read); null if one is unknown. */
    private static List<JsonObject> players(Store store, JsonObject body) {
        List<JsonObject> out = new ArrayList<>();
        if (has(body, "players"))
            for (JsonElement p : body.getAsJsonArray("players")) {
                Account a = store.accounts.get(id(p.getAsJsonObject(), "userID"));
                if (a == null)
                    return null;
                out.add(store.person(a));
            }
        return out;
    }

    private static LocalServer.Reply noTeam(long id) {
        return error(404, "ERR_TEAM_404", "No team with id " + id + ".");
    }

    private static LocalServer.Reply notCreator() {
        return error(403, "ERR_TEAM_403", "Only the team's creator can change it.");
    }

    static void register(LocalServer server, Store store) {
        Map<Long, JsonObject> teams = store.table("teams");
        Map<Long, JsonObject> follows = store.table("follows");

        // My teams: the ones I created or play in.
        server.route("GET", "team", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            return ok(list("set", page(teams(store, t -> id(t, "creatorUserId") == a.userID || isPlayer(t, a.userID)), call)));
        });
        server.route("GET", "team/teams", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            String name = call.query.getOrDefault("name", "");
            boolean sportOnly = "1".equals(call.query.get("teamsport"));
            return ok(list("list", page(teams(store, t -> (id(t, "creatorUserId") == a.userID || isPlayer(t, a.userID))
                    && contains(str(t, "teamName"), name) && (!sportOnly || t.get("teamSport").getAsBoolean())), call)));
        });
        // The teams I can register in a tournament: the ones I created, by name.
        server.route("GET", "team/teams/followers", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            String text = call.query.getOrDefault("serachText", call.query.getOrDefault("name", ""));
            return ok(list("list", page(teams(store, t -> id(t, "creatorUserId") == a.userID
                    && contains(str(t, "teamName"), text)), call)));
        });
        // My teams that are in a tournament (requestedTeams: they may ask to leave) and that it
        // invited and have not answered (invitedTeams). The tournament is read as the app reads it.
        server.route("GET", "main/tournament/team/requests/(\\d+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject tour = store.table("tournaments").get(Long.parseLong(call.group(1)));
            if (tour == null)
                return error(404, "ERR_TOURNAMENT_404", "No tournament with id " + call.group(1) + ".");
            List<Long> inTournament = new ArrayList<>();
            List<Long> invited = new ArrayList<>();
            if (has(tour, "players"))
                for (JsonElement p : tour.getAsJsonArray("players"))
                    if (has(p.getAsJsonObject(), "key"))
                        inTournament.add(id(p.getAsJsonObject().getAsJsonObject("key"), "userID"));
            if (has(tour, "invites"))
                for (JsonElement i : tour.getAsJsonArray("invites"))
                    if ("Pending".equals(str(i.getAsJsonObject(), "tournamentInviteStatus")) && has(i.getAsJsonObject(), "player"))
                        invited.add(id(i.getAsJsonObject().getAsJsonObject("player"), "userID"));
            JsonObject reply = new JsonObject();
            JsonArray requested = new JsonArray();
            JsonArray invitedTeams = new JsonArray();
            for (JsonObject t : teams(store, t -> id(t, "creatorUserId") == a.userID)) {
                if (inTournament.contains(id(t, "teamID")))
                    requested.add(t);
                if (invited.contains(id(t, "teamID")))
                    invitedTeams.add(t);
            }
            reply.add("requestedTeams", requested);
            reply.add("invitedTeams", invitedTeams);
            return ok(reply);
        });
        server.route("GET", "main/search/team/(\\d+)", call -> {
            if (store.auth(call) == null)
                return unauthorized();
            JsonObject t = teams.get(Long.parseLong(call.group(1)));
            return t == null ? noTeam(Long.parseLong(call.group(1))) : ok(view(store, t));
        });
        server.route("POST", "team", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            if (str(body, "teamName").trim().isEmpty())
                return error(400, "ERR_TEAM_NAME", "Please enter the team's name.");
            List<JsonObject> players = players(store, body);
            if (players == null)
                return error(404, "ERR_USER_404", "A player of this team is not a user.");
            JsonObject t = new JsonObject();
            t.addProperty("teamID", store.nextId());
            for (String f : FIELDS)
                t.addProperty(f, str(body, f));
            t.addProperty("teamSport", has(body, "teamSport") && body.get("teamSport").getAsBoolean());
            t.addProperty("creatorUserId", a.userID);
            JsonArray list = new JsonArray();
            players.forEach(list::add);
            t.add("players", list);
            t.addProperty("lastUpdatedAt", now());
            teams.put(id(t, "teamID"), t);
            return ok(view(store, t));
        });
        // An edit sends the form (teamName and the other fields, players empty); adding players
        // sends only teamID and the new players. Fields the body leaves out (null) are kept,
        // players are added to the team's, and teamSport, which every body carries, is taken
        // only from a form.
        server.route("PUT", "team", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            JsonObject body = call.json();
            JsonObject t = teams.get(id(body, "teamID"));
            if (t == null)
                return noTeam(id(body, "teamID"));
            if (id(t, "creatorUserId") != a.userID)
                return notCreator();
            if (has(body, "teamName") && str(body, "teamName").trim().isEmpty())
                return error(400, "ERR_TEAM_NAME", "Please enter the team's name.");
            List<JsonObject> players = players(store, body);
            if (players == null)
                return error(404, "ERR_USER_404", "A player to add is not a user.");
            synchronized (t) {
                for (String f : FIELDS)
                    if (has(body, f))
                        t.addProperty(f, str(body, f));
                if (has(body, "teamName") && has(body, "teamSport"))
                    t.addProperty("teamSport", body.get("teamSport").getAsBoolean());
                for (JsonObject p : players)
                    if (!isPlayer(t, id(p, "userID")))
                        t.getAsJsonArray("players").add(p);
                t.addProperty("lastUpdatedAt", now());
            }
            return ok(view(store, t));
        });
        server.route("DELETE", "team/(\\d+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            long teamID = Long.parseLong(call.group(1));
            JsonObject t = teams.get(teamID);
            if (t == null)
                return noTeam(teamID);
            if (id(t, "creatorUserId") != a.userID)
                return notCreator();
            teams.remove(teamID);
            return ok(response(true));
        });
        server.route("PUT", "team/(\\d+)/remove/(\\d+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            long teamID = Long.parseLong(call.group(1));
            long userID = Long.parseLong(call.group(2));
            JsonObject t = teams.get(teamID);
            if (t == null)
                return noTeam(teamID);
            if (id(t, "creatorUserId") != a.userID)
                return notCreator();
            synchronized (t) {
                JsonArray players = t.getAsJsonArray("players");
                for (int i = 0; i < players.size(); i++)
                    if (id(players.get(i).getAsJsonObject(), "userID") == userID) {
                        players.remove(i);
                        t.addProperty("lastUpdatedAt", now());
                        return ok(view(store, t));
                    }
            }
            return error(404, "ERR_PLAYER_404", "This user does not play in the team.");
        });

        // Place suggestions: the places (location with latLong "lat,lon") that stored teams and
        // people carry, by name.
        server.route("GET", "unauthenticated/search/location", call -> {
            String query = call.query.getOrDefault("query", "");
            Map<String, String> places = new java.util.LinkedHashMap<>();
            List<JsonObject> docs = new ArrayList<>(teams(store, t -> true));
            for (Account a : store.accounts.values())
                docs.add(a.person);
            for (JsonObject d : docs)
                if (contains(str(d, "location"), query) && str(d, "latLong").matches("-?[\\d.]+,-?[\\d.]+"))
                    places.putIfAbsent(str(d, "location"), str(d, "latLong"));
            JsonArray list = new JsonArray();
            places.forEach((name, latLong) -> {
                JsonObject at = new JsonObject();
                at.addProperty("lat", Double.parseDouble(latLong.split(",")[0]));
                at.addProperty("lng", Double.parseDouble(latLong.split(",")[1]));
                JsonObject geometry = new JsonObject();
                geometry.add("location", at);
                JsonObject place = new JsonObject();
                place.addProperty("formatted_address", name);
                place.add("geometry", geometry);
                list.add(place);
            });
            return ok(list("list", list));
        });

        server.route("GET", "network/user/find/count/follow/(\\d+)/entity/(\\w+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            long entityId = Long.parseLong(call.group(1));
            int count = 0;
            synchronized (follows) {
                for (JsonObject f : follows.values())
                    if (str(f, "followEntityEnum").equals(call.group(2)) && id(f, "entityId") == entityId)
                        count++;
                JsonObject reply = new JsonObject();
                reply.addProperty("numberOfFollowers", count);
                reply.addProperty("following", follow(follows, a.userID, call.group(2), entityId) != null);
                return ok(reply);
            }
        });
        server.route("GET", "network/user/find/follow/(\\d+)/entity/(\\w+)", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            synchronized (follows) {
                return ok(response(follow(follows, a.userID, call.group(2), Long.parseLong(call.group(1))) != null));
            }
        });
        // The people who follow me, by user name or name.
        server.route("GET", "network/user/find/follower", call -> {
            Account a = store.auth(call);
            if (a == null)
                return unauthorized();
            String username = call.query.getOrDefault("username", "");
            String name = call.query.getOrDefault("name", "");
            List<JsonObject> found = new ArrayList<>();
            synchronized (follows) {
                for (JsonObject f : follows.values()) {
                    Account p = store.accounts.get(id(f, "userID"));
                    if (p != null && str(f, "followEntityEnum").equals("USER") && id(f, "entityId") == a.userID
                            && (contains(p.username, username) || contains(p.name, name)))
                        found.add(store.person(p));
                }
            }
            return ok(list("list", page(found, call)));
        });
    }

    /** The key of the follow document of (userID, entity, entityId), or null. */
    private static Long follow(Map<Long, JsonObject> follows, long userID, String entity, long entityId) {
        for (Map.Entry<Long, JsonObject> e : follows.entrySet())
            if (id(e.getValue(), "userID") == userID && str(e.getValue(), "followEntityEnum").equals(entity)
                    && id(e.getValue(), "entityId") == entityId)
                return e.getKey();
        return null;
    }
}
