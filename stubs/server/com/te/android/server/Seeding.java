/*
 * Part of the local stand-in for the app's backend: a tournament's players around its brackets.
 * Before the start: shuffle the seeds, insert a player at a seed, swap two seeds, lock and unlock
 * a seed, remove a player. New players put into the free round-1 byes of a pool (a pool preview's
 * or a started one's); once started, one bye spot given to a user (or team) or a typed name.
 * Notices to a pool's players and to one match's players or admins.
 *
 * Works on the tournament documents of Tournaments (its top comment gives their shape) and on
 * their brackets: {bracketID, poolname, poolRoundEnum, parentBracketID, bracketSpots: [BracketSpot
 * {bracketSpotID, userID, bye, seed, sortOrder, matchNumber, round, username, name, submitted,
 * winner, spotText, ...}]}. Notices go to the "playerNotices" table as Tournaments' notify does.
 *
 * Rules (the same as the app's offline seeding, PlayerInTournamentDao):
 * - Only the admin or staff change players; seeds change only before the start, and every seed
 *   change or removal drops the brackets made so far (they are made again from the new seeds).
 * - Shuffle: the unlocked players get the seeds that are not locked, in a random order; locked
 *   players keep theirs.
 * - Insert at a seed: the player takes that seed and the unlocked players between the old and
 *   the new seed move one place towards the old one, stepping over locked seeds. A locked player
 *   can't be moved and a locked seed can't be taken.
 * - Swap: two unlocked players exchange seeds. Lock or unlock: refused when already so.
 * - Remove: a locked player can't be removed; the unlocked players seeded after them move up one
 *   seed, stepping over locked seeds.
 * - Byes (a NORMAL pool of a tournament not ended; one bye is replaced only once started, as the
 *   bracket offers it): a free bye is a round-1 spot marked bye whose match has no result yet (a
 *   bye sends nobody on until its match is submitted). New entries (accounts, teams in a
 *   team-based tournament, typed names as bulk players) join the tournament with the next seeds
 *   and take the free byes in spot order; no more entries than free byes.
 * - Notices: the admin or staff write to a pool's players (its spots and its losers brackets'
 *   spots) or to one match's players; a player of a match writes to the admin and staff. Only
 *   accounts receive them (typed names and teams have none), never the sender.
 */
package com.te.android.server;

import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;
import static com.te.android.server.Tournaments.find;
import static com.te.android.server.Tournaments.flag;
import static com.te.android.server.Tournaments.num;
import static com.te.android.server.Tournaments.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.server.Store.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Seeding {

    private static final String P = Tournaments.T + "/players";

    private final Store store;
    private final Tournaments tournaments;

    Seeding(Store store) {
        this.store = store;
        this.tournaments = new Tournaments(store);
    }

    static void register(LocalServer server, Store store) {
        new Seeding(store).routes(server);
    }

    private interface Managed {
        LocalServer.Reply handle(LocalServer.Call call, Account me, JsonObject t);
    }

    /** A change by the admin or staff of the tournament given by id. */
    private LocalServer.Handler managed(String idGroupOrBody, Managed h) {
        return call -> {
            Account me = store.auth(call);
            if (me == null)
                return Accounts.unauthorized();
            String id = idGroupOrBody == null ? tournamentIdOfBody(call.json()) : call.group(1);
            JsonObject t = tournaments.tournament(id);
            if (t == null)
                return Tournaments.notFound();
            if (!Tournaments.isManager(t, me))
                return Tournaments.forbidden();
            synchronized (t) {
                return h.handle(call, me, t);
            }
        };
    }

    private static String tournamentIdOfBody(JsonObject body) {
        if (body.has("tournament") && body.get("tournament").isJsonObject())
            return str(body.getAsJsonObject("tournament"), "tournamentID");
        return str(body, "tournamentID");
    }

    /** A seed change: refused once started; on success the brackets are dropped. */
    private LocalServer.Handler seeds(Managed h) {
        return managed("1", (call, me, t) -> {
            if (flag(t, "started"))
                return error(400, "ERR_T_STARTED", "Tournament already started");
            LocalServer.Reply r = h.handle(call, me, t);
            if (r != null)
                return r;
            t.add("brackets", new JsonArray());
            return reply(t);
        });
    }

    /** The tournament with its players in seed order (the app reads them by seed). */
    static LocalServer.Reply reply(JsonObject t) {
        List<JsonElement> players = new ArrayList<>();
        t.getAsJsonArray("players").forEach(players::add);
        players.sort(Comparator.comparingLong(e -> num(e.getAsJsonObject(), "seed")));
        JsonArray sorted = new JsonArray();
        players.forEach(sorted::add);
        t.add("players", sorted);
        Tournaments.touch(t);
        return ok(t);
    }

    private static JsonObject player(JsonObject t, String userID) {
        try {
            return find(t.getAsJsonArray("players"), Long.parseLong(userID));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalServer.Reply noPlayer() {
        return error(404, "ERR_T_PLAYER", "Invalid data");
    }

    private static Set<Long> lockedSeeds(JsonObject t) {
        Set<Long> locked = new HashSet<>();
        for (JsonElement e : t.getAsJsonArray("players"))
            if (flag(e.getAsJsonObject(), "lockFlag"))
                locked.add(num(e.getAsJsonObject(), "seed"));
        return locked;
    }

    void routes(LocalServer server) {
        server.route("POST", P + "/suffleseed/(\\d+)", seeds((call, me, t) -> {
            List<Long> free = new ArrayList<>();
            List<JsonObject> unlocked = new ArrayList<>();
            Set<Long> locked = lockedSeeds(t);
            int n = t.getAsJsonArray("players").size();
            for (long s = 1; s <= n; s++)
                if (!locked.contains(s))
                    free.add(s);
            for (JsonElement e : t.getAsJsonArray("players"))
                if (!flag(e.getAsJsonObject(), "lockFlag"))
                    unlocked.add(e.getAsJsonObject());
            Collections.shuffle(free);
            for (int i = 0; i < unlocked.size() && i < free.size(); i++)
                unlocked.get(i).addProperty("seed", free.get(i));
            return null;
        }));
        server.route("PUT", P + "/(\\d+)/insertseed", seeds((call, me, t) -> {
            JsonObject p = player(t, call.query.getOrDefault("userid", ""));
            long seed = Tournaments.intParam(call, "updatedSeedid", 0);
            if (seed < 1 || seed > t.getAsJsonArray("players").size())
                return error(400, "ERR_T_SEED", "seed does not exist");
            if (p == null)
                return noPlayer();
            Set<Long> locked = lockedSeeds(t);
            if (flag(p, "lockFlag") || locked.contains(seed))
                return error(400, "ERR_T_LOCKED", "Seed is locked.");
            long from = num(p, "seed");
            for (JsonElement e : t.getAsJsonArray("players")) {
                JsonObject o = e.getAsJsonObject();
                long s = num(o, "seed");
                if (o == p || locked.contains(s))
                    continue;
                if (from < seed && s > from && s <= seed) {
                    s--;
                    while (locked.contains(s) && s > 1)
                        s--;
                } else if (from > seed && s < from && s >= seed) {
                    s++;
                    while (locked.contains(s) && s < t.getAsJsonArray("players").size())
                        s++;
                } else
                    continue;
                o.addProperty("seed", s);
            }
            p.addProperty("seed", seed);
            return null;
        }));
        server.route("PUT", P + "/(\\d+)/swap", seeds((call, me, t) -> {
            JsonObject a = player(t, call.query.getOrDefault("userid", ""));
            JsonObject b = player(t, call.query.getOrDefault("swapuserid", ""));
            if (a == null || b == null)
                return noPlayer();
            if (flag(a, "lockFlag") || flag(b, "lockFlag"))
                return error(400, "ERR_T_LOCKED", "Can not move locked player");
            long seed = num(a, "seed");
            a.addProperty("seed", num(b, "seed"));
            b.addProperty("seed", seed);
            return null;
        }));
        server.route("PUT", P + "/(\\d+)/(lock|unlock)seed", managed("1", (call, me, t) -> {
            if (flag(t, "started"))
                return error(400, "ERR_T_STARTED", "Tournament already started");
            boolean lock = call.group(2).equals("lock");
            JsonObject p = player(t, call.query.getOrDefault("userid", ""));
            if (p == null)
                return error(404, "ERR_T_PLAYER", "user id does not exist");
            if (flag(p, "lockFlag") == lock)
                return error(400, "ERR_T_LOCKED", "Player already " + (lock ? "locked" : "unlocked"));
            p.addProperty("lockFlag", lock);
            return reply(t);
        }));
        server.route("PUT", P + "/(\\d+)/delete/(\\d+)", seeds((call, me, t) -> {
            JsonObject p = player(t, call.group(2));
            if (p == null)
                return noPlayer();
            if (flag(p, "lockFlag"))
                return error(400, "ERR_T_LOCKED", "You can not move a locked player");
            long removed = num(p, "seed");
            Tournaments.remove(t.getAsJsonArray("players"), p);
            JsonObject invite = find(t.getAsJsonArray("invites"), num(p.getAsJsonObject("player"), "userID"));
            if (invite != null)
                Tournaments.remove(t.getAsJsonArray("invites"), invite);
            Set<Long> locked = lockedSeeds(t);
            for (JsonElement e : t.getAsJsonArray("players")) {
                JsonObject o = e.getAsJsonObject();
                long s = num(o, "seed");
                if (flag(o, "lockFlag") || s <= removed)
                    continue;
                s--;
                while (locked.contains(s))
                    s--;
                o.addProperty("seed", s);
            }
            return null;
        }));
        byeRoutes(server);
        noticeRoutes(server);
    }

    // ------------------------------------------------------------------ byes of a started bracket

    private static JsonObject bracket(JsonObject t, long bracketID) {
        for (JsonElement e : t.getAsJsonArray("brackets"))
            if (num(e.getAsJsonObject(), "bracketID") == bracketID)
                return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> spots(JsonObject bracket) {
        List<JsonObject> spots = new ArrayList<>();
        bracket.getAsJsonArray("bracketSpots").forEach(e -> spots.add(e.getAsJsonObject()));
        spots.sort(Comparator.comparingLong(s -> num(s, "sortOrder")));
        return spots;
    }

    private static LocalServer.Reply notRunning(JsonObject t) {
        if (!flag(t, "started"))
            return error(400, "ERR_T_NOT_STARTED", "The tournament has not started yet");
        if (flag(t, "completed"))
            return error(400, "ERR_T_COMPLETED", "Tournament already completed.");
        return null;
    }

    /**
     * The Person documents of new entries: accounts, or teams in a team-based tournament, then
     * typed names. A reply instead when one is unknown or already in the tournament.
     */
    private Object entries(JsonObject t, JsonArray ids, JsonArray names) {
        List<JsonObject> people = new ArrayList<>();
        boolean teams = flag(t, "teamBased");
        for (JsonElement e : ids) {
            JsonObject person;
            if (teams) {
                JsonObject team = store.table("teams").get(e.getAsLong());
                person = team == null ? null : Tournaments.teamPerson(team);
            } else {
                Account a = store.accounts.get(e.getAsLong());
                person = a == null ? null : store.person(a);
            }
            if (person == null)
                return error(404, "ERR_T_USER", teams ? "One of these teams does not exist." : "One of these users does not exist.");
            if (find(t.getAsJsonArray("players"), e.getAsLong()) != null)
                return error(409, "ERR_T_REGISTERED", str(person, "name") + " is already in this tournament.");
            people.add(person);
        }
        for (JsonElement e : names) {
            String name = e.getAsString().trim();
            if (name.isEmpty())
                return error(400, "ERR_T_NAME", "Please give a name.");
            JsonObject bulk = new JsonObject();
            bulk.addProperty("userID", store.nextId());
            bulk.addProperty("name", name);
            bulk.addProperty("username", name);
            bulk.addProperty("bulk", true);
            people.add(bulk);
        }
        return people;
    }

    /** Adds the entry as a player with the next seed and puts them into the bye spot. */
    private void fill(JsonObject t, JsonObject spot, JsonObject person) {
        boolean bulk = person.has("bulk");
        person.remove("bulk");
        JsonObject p = tournaments.playerDoc(t, person);
        p.addProperty("bulk", bulk);
        t.getAsJsonArray("players").add(p);
        spot.addProperty("bye", false);
        spot.addProperty("userID", num(person, "userID"));
        spot.addProperty("username", str(person, "username"));
        spot.addProperty("name", str(person, "name"));
        spot.addProperty("seed", num(p, "seed"));
    }

    void byeRoutes(LocalServer server) {
        // ADDMOREPLAYERS: new entries into the free round-1 byes of one pool.
        server.route("PUT", Tournaments.T + "/bracket", managed(null, (call, me, t) -> {
            if (flag(t, "completed"))
                return error(400, "ERR_T_COMPLETED", "Tournament already completed.");
            JsonObject body = call.json();
            JsonObject bracket = bracket(t, num(body, "bracketID"));
            if (bracket == null || !"NORMAL".equalsIgnoreCase(str(bracket, "poolRoundEnum")))
                return error(404, "ERR_T_POOL", "This pool does not exist.");
            JsonArray ids = body.has(flag(t, "teamBased") ? "teamIds" : "userIds")
                    ? body.getAsJsonArray(flag(t, "teamBased") ? "teamIds" : "userIds") : new JsonArray();
            JsonArray names = body.has("users") ? body.getAsJsonArray("users") : new JsonArray();
            List<JsonObject> byes = new ArrayList<>();
            for (JsonObject s : spots(bracket))
                if (num(s, "round") == 1 && flag(s, "bye") && !flag(s, "submitted"))
                    byes.add(s);
            if (ids.size() + names.size() == 0)
                return error(400, "ERR_T_EMPTY", "Please choose whom to add.");
            if (ids.size() + names.size() > byes.size())
                return error(400, "ERR_T_BYES", "Only " + byes.size() + " bye spots are free in this pool.");
            Object people = entries(t, ids, names);
            if (people instanceof LocalServer.Reply)
                return (LocalServer.Reply) people;
            int i = 0;
            for (Object person : (List<?>) people)
                fill(t, byes.get(i++), (JsonObject) person);
            return reply(t);
        }));
        // REPLACEBYEPLAYER: one bye spot given to a user (or team) id or a typed name.
        server.route("POST", P + "/add/tobyespot", managed(null, (call, me, t) -> {
            LocalServer.Reply refused = notRunning(t);
            if (refused != null)
                return refused;
            JsonObject body = call.json();
            JsonObject spot = null, bracket = null;
            for (JsonElement b : t.getAsJsonArray("brackets"))
                for (JsonElement s : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                    if (num(s.getAsJsonObject(), "bracketSpotID") == num(body, "bracketSpotID")) {
                        spot = s.getAsJsonObject();
                        bracket = b.getAsJsonObject();
                    }
            if (spot == null)
                return error(404, "ERR_T_SPOT", "This spot does not exist.");
            if (!flag(spot, "bye") || num(spot, "round") != 1 || flag(spot, "submitted")
                    || !"NORMAL".equalsIgnoreCase(str(bracket, "poolRoundEnum")))
                return error(400, "ERR_T_NOT_BYE", "Only a bye of the first round can be replaced.");
            JsonArray ids = new JsonArray(), names = new JsonArray();
            if (!str(body, "userName").isEmpty())
                names.add(str(body, "userName"));
            else
                try {
                    ids.add(Long.parseLong(str(body, "userID")));
                } catch (NumberFormatException e) {
                    return error(400, "ERR_T_USER", "Please choose a player or give a name.");
                }
            Object people = entries(t, ids, names);
            if (people instanceof LocalServer.Reply)
                return (LocalServer.Reply) people;
            fill(t, spot, (JsonObject) ((List<?>) people).get(0));
            return reply(t);
        }));
    }

    // ------------------------------------------------------------------ notices

    /** Sends the message to each account among the user ids (bulk players and teams have none). */
    private LocalServer.Reply notify(JsonObject t, Account me, Set<Long> to, String message, String nobody) {
        if (message.trim().isEmpty())
            return error(400, "ERR_N_EMPTY", "Please write a message.");
        int sent = 0;
        for (long id : to)
            if (id != me.userID && store.accounts.containsKey(id)) {
                tournaments.notice(id, t, me, message.trim());
                sent++;
            }
        if (sent == 0)
            return error(400, "ERR_N_NOBODY", nobody);
        return ok(Tournaments.response(true));
    }

    void noticeRoutes(LocalServer server) {
        // A pool's players: everyone in its spots and in the spots of its losers brackets.
        server.route("POST", "main/notifications/notify/players/bracket/(\\d+)", call -> {
            Account me = store.auth(call);
            if (me == null)
                return Accounts.unauthorized();
            long id = Long.parseLong(call.group(1));
            for (JsonObject t : store.table("tournaments").values()) {
                JsonObject pool = bracket(t, id);
                if (pool == null)
                    continue;
                if (!Tournaments.isManager(t, me))
                    return Tournaments.forbidden();
                Set<Long> to = new LinkedHashSet<>();
                for (JsonElement e : t.getAsJsonArray("brackets"))
                    if (e.getAsJsonObject() == pool || num(e.getAsJsonObject(), "parentBracketID") == id)
                        for (JsonObject s : spots(e.getAsJsonObject()))
                            to.add(num(s, "userID"));
                return notify(t, me, to, str(call.json(), "request"), "This pool has no players to notify yet.");
            }
            return error(404, "ERR_T_POOL", "This pool does not exist.");
        });
        // One match: the admin tells its players, a player of it tells the admin and staff.
        server.route("POST", "main/notifications/notify/(players|admins)/tournament/(\\d+)/match", call -> {
            Account me = store.auth(call);
            if (me == null)
                return Accounts.unauthorized();
            JsonObject t = tournaments.tournament(call.group(2));
            if (t == null)
                return Tournaments.notFound();
            JsonObject body = call.json();
            JsonObject pool = bracket(t, num(body, "bracketID"));
            Set<Long> players = new LinkedHashSet<>();
            if (pool != null)
                for (JsonObject s : spots(pool))
                    if (!str(body, "matchNumber").isEmpty() && str(s, "matchNumber").equals(str(body, "matchNumber")) && num(s, "userID") != 0)
                        players.add(num(s, "userID"));
            if (players.isEmpty())
                return error(404, "ERR_T_MATCH", "This match does not exist or has no players yet.");
            if (call.group(1).equals("players")) {
                if (!Tournaments.isManager(t, me))
                    return Tournaments.forbidden();
                return notify(t, me, players, str(body, "message"), "This match has no players to notify.");
            }
            if (!players.contains(me.userID) && !Tournaments.isManager(t, me))
                return error(403, "ERR_T_403", "Only the players of this match can notify the admins.");
            Set<Long> admins = new LinkedHashSet<>();
            admins.add(num(t, "creatorUserId"));
            for (JsonElement e : t.getAsJsonArray("staff"))
                admins.add(num(e.getAsJsonObject(), "userID"));
            return notify(t, me, admins, str(body, "message"), "This tournament has no other admins to notify.");
        });
    }
}
