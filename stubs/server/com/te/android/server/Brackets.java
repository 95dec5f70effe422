/*
 * Part of the local stand-in for the app's backend: brackets online. It starts a tournament
 * (building its brackets), previews, adds, deletes, renames and resets pools, restarts (and undoes
 * a restart), swaps two spots and takes match results, from the tournament documents that the
 * Tournaments module keeps in store.table("tournaments").
 *
 * The brackets are stored in the document's "brackets" list in the shape the app's Bracket and
 * BracketSpot read (bracketID, poolname, poolRoundEnum, winnersBracket, bracketSize,
 * parentBracketID, poolNameWithRound, bracketSpots sorted by sortOrder), with ids from
 * store.nextId. They are laid out by the app's own pure bracket code (BracketUtils, ObjectUtils,
 * PlayerUtils, MathUtils and the ops' createBrackets/placeBracketSpotsInBrackets), as the app does
 * offline, so the same tournament gives the same bracket online and offline. What the app does
 * through its database when a score comes in (advancing the winner, routing the loser, the
 * 3rd-place match, the grand-final reset, standings and places, Swiss pairing) is done here on
 * the stored data by the same rules; the ops' pure score and pairing steps are called as they are.
 *
 * The layout depends on maxPlayersInEachBracket: a pool preview (view/{size}) stores it; a
 * tournament started without one keeps all its players in one pool.
 */
package com.te.android.server;

import static com.te.android.server.LocalServer.GSON;
import static com.te.android.server.LocalServer.error;
import static com.te.android.server.LocalServer.ok;
import static com.te.android.server.Tournaments.flag;
import static com.te.android.server.Tournaments.num;
import static com.te.android.server.Tournaments.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.server.Store.Account;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.TournamentType;
import com.te.android.tournament.service.BracketOps;
import com.te.android.tournament.serviceimpl.DoubleEliminationBracketOpsImpl;
import com.te.android.tournament.serviceimpl.RoundRobinBracketOpsImpl;
import com.te.android.tournament.serviceimpl.SingleEeliminationBracketOpsImpl;
import com.te.android.tournament.serviceimpl.SwissBracketOpsImpl;
import com.te.android.tournament.utils.BracketUtils;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.tournament.utils.ObjectUtils;
import com.te.android.tournament.utils.PoolRoundEnum;
import com.te.android.tournament.utils.TournamentBracketUtils;
import com.te.android.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Brackets {

    static final String T = "main/tournament";
    static final String SINGLE = Constants.TournamentTypes.SINGLE, DOUBLE = Constants.TournamentTypes.DOUBLE,
            RR = Constants.TournamentTypes.RR, SWISS = Constants.TournamentTypes.SWISS;

    static {
        // The app's Logger writes to android.util.Log, which has no host in the server's process.
        Constants.Pref.isDebug = false;
    }

    private final Store store;

    Brackets(Store store) {
        this.store = store;
    }

    static void register(LocalServer server, Store store) {
        new Brackets(store).routes(server);
    }

    /** A failed rule: its message goes back as an error body. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    // ------------------------------------------------------------------ the stored tournament as the app's beans

    static TournamentPojo pojo(JsonObject t) {
        TournamentPojo p = new TournamentPojo();
        p.tournamentID = num(t, "tournamentID");
        p.tournamentType = GSON.fromJson(t.get("tournamentType"), TournamentType.class);
        p.players = GSON.fromJson(t.get("players"), new TypeToken<List<PlayerInTournament>>() {}.getType());
        p.players.sort(Comparator.comparingInt(pl -> pl.seed));
        p.brackets = t.has("brackets") ? GSON.fromJson(t.get("brackets"), new TypeToken<List<Bracket>>() {}.getType()) : new ArrayList<>();
        p.maxPlayersInEachBracket = (int) num(t, "maxPlayersInEachBracket");
        p.maxBracketSize = (int) num(t, "maxBracketSize");
        p.started = flag(t, "started");
        p.completed = flag(t, "completed");
        return p;
    }

    /** Writes the brackets, the pool counts and the players' standings back into the document. */
    static void save(JsonObject t, TournamentPojo p) {
        t.add("brackets", GSON.toJsonTree(p.brackets));
        t.addProperty("maxPlayersInEachBracket", p.maxPlayersInEachBracket);
        t.addProperty("maxBracketSize", p.maxBracketSize);
        int pools = 0;
        for (Bracket b : p.brackets)
            if (b.winnersBracket && PoolRoundEnum.NORMAL.name().equals(b.poolRoundEnum))
                pools++;
        t.addProperty("poolCount", isElimination(p) ? pools : p.brackets.size());
        for (PlayerInTournament pl : p.players) {
            JsonObject doc = Tournaments.find(t.getAsJsonArray("players"), pl.key.userID);
            if (doc == null)
                continue;
            JsonObject standing = GSON.toJsonTree(pl).getAsJsonObject();
            for (String k : new String[]{"place", "score", "ptsDiff", "win", "lost", "ties", "byes", "setWins", "setTies"})
                doc.add(k, standing.get(k));
        }
        Tournaments.touch(t);
    }

    static boolean isElimination(TournamentPojo p) {
        String type = p.tournamentType.tournamentTypeName;
        return SINGLE.equals(type) || DOUBLE.equals(type);
    }

    // ------------------------------------------------------------------ building (TournamentBracketUtils.startTournament's steps)

    List<Bracket> build(TournamentPojo p) {
        if (p.players.size() < 2)
            throw new Refused("A tournament needs at least 2 players to start.");
        if (p.maxPlayersInEachBracket < 2)
            p.maxPlayersInEachBracket = MathUtils.nextpower(p.players.size());
        try {
            BracketOps ops = TournamentBracketUtils.createBracketOps(p);
            List<Bracket> brackets = ops.createBrackets(p);
            if (ops instanceof SwissBracketOpsImpl) {
                placeSwiss(brackets.get(0), p);
                return renumber(brackets);
            }
            // The 3rd-place bracket the app adds to a one-pool single elimination.
            if (ops instanceof SingleEeliminationBracketOpsImpl && p.players.size() >= 3 && brackets.size() == 1) {
                Bracket third = new Bracket();
                third.bracketID = store.nextId();
                third.poolname = "A";
                third.bracketSize = 2;
                third.parentBracketID = brackets.get(0).bracketID;
                third.poolRoundEnum = PoolRoundEnum.NORMAL.name();
                third.poolNameWithRound = TournamentBracketUtils.getPoolNameWithRound(third.poolRoundEnum, third.poolname);
                brackets.add(third);
            }
            ops.placeBracketSpotsInBrackets(brackets, p);
            if (ops instanceof DoubleEliminationBracketOpsImpl) {
                DoubleEliminationBracketOpsImpl de = (DoubleEliminationBracketOpsImpl) ops;
                List<Bracket> losers = de.createLosersBracket(brackets, p);
                de.placeLoserBracketSpotsInBrackets(losers, p, brackets);
                brackets.addAll(losers);
            }
            return renumber(brackets);
        } catch (com.te.android.base.exceptions.TEException e) {
            throw new Refused(e.getMessage());
        }
    }

    /** SwissBracketOpsImpl.placeBracketSpotsInBrackets' layout (its round-1 bye is saved through the device's database there). */
    static void placeSwiss(Bracket bracket, TournamentPojo p) {
        List<PlayerInTournament> players = new ArrayList<>(p.players);
        int n = players.size();
        int logSize = MathUtils.power(n);
        int maxRound = n <= 30 ? (n % 2 == 0 ? n - 1 : n) : 30;
        int swissRounds = p.tournamentType.swissRounds;
        logSize = swissRounds > logSize ? Math.min(swissRounds, maxRound) : logSize;
        if (n % 2 != 0) {
            PlayerInTournament bye = players.remove(n - 1);
            bye.byes++;
            bye.score = String.valueOf(bye.getScoreDouble() + p.tournamentType.rrPtsForGameBye);
        }
        int sortOrder = 1;
        for (int i = 0; i < n / 2; i++, sortOrder += 2) {
            bracket.bracketSpots.add(swissSpot(sortOrder, 1, players.get(i)));
            bracket.bracketSpots.add(swissSpot(sortOrder + 1, 1, players.get(n / 2 + i)));
        }
        for (int round = 2; round <= logSize; round++)
            for (int i = 0; i < n / 2; i++, sortOrder += 2) {
                bracket.bracketSpots.add(swissSpot(sortOrder, round, null));
                bracket.bracketSpots.add(swissSpot(sortOrder + 1, round, null));
            }
    }

    static BracketSpot swissSpot(int sortOrder, int round, PlayerInTournament player) {
        BracketSpot s = new BracketSpot();
        // Both spots of a match take the letter of the first spot's sortOrder.
        s.matchNumber = MathUtils.intToLetter(sortOrder % 2 == 0 ? sortOrder - 1 : sortOrder);
        s.sortOrder = sortOrder;
        s.round = round;
        s.spotText = "Round " + round;
        if (player != null)
            fill(s, player);
        return s;
    }

    static void fill(BracketSpot s, PlayerInTournament player) {
        s.userID = player.key.userID;
        s.name = player.player.name;
        s.username = player.player.username;
        s.seed = player.seed;
    }

    /** Server ids for brackets and spots (parents follow), spots in sortOrder. */
    List<Bracket> renumber(List<Bracket> brackets) {
        Map<Long, Long> ids = new HashMap<>();
        for (Bracket b : brackets) {
            long id = store.nextId();
            ids.put(b.bracketID, id);
            b.bracketID = id;
        }
        for (Bracket b : brackets) {
            if (ids.containsKey(b.parentBracketID))
                b.parentBracketID = ids.get(b.parentBracketID);
            b.bracketSpots.sort(Comparator.comparingInt(s -> s.sortOrder));
            for (BracketSpot s : b.bracketSpots)
                s.bracketSpotID = store.nextId();
        }
        return brackets;
    }

    // ------------------------------------------------------------------ routes

    private interface OnTournament {
        LocalServer.Reply handle(LocalServer.Call call, Account me, JsonObject t);
    }

    /** A manager's request on one tournament, found by group 1 (a tournament id, or a bracket or spot id in it). */
    private LocalServer.Handler managed(OnTournament h) {
        return call -> {
            Account me = store.auth(call);
            if (me == null)
                return Accounts.unauthorized();
            JsonObject t = holder(call.groups.isEmpty() ? -1 : Long.parseLong(call.group(1)));
            if (t == null)
                return Tournaments.notFound();
            if (!Tournaments.isManager(t, me))
                return Tournaments.forbidden();
            synchronized (t) {
                try {
                    return h.handle(call, me, t);
                } catch (Refused e) {
                    return error(400, "ERR_BRACKET", e.getMessage());
                }
            }
        };
    }

    /** The tournament with this id, or holding a bracket or spot with this id. */
    JsonObject holder(long id) {
        JsonObject t = store.table("tournaments").get(id);
        if (t != null)
            return t;
        for (JsonObject doc : store.table("tournaments").values())
            if (doc.has("brackets"))
                for (JsonElement b : doc.getAsJsonArray("brackets")) {
                    if (num(b.getAsJsonObject(), "bracketID") == id)
                        return doc;
                    for (JsonElement s : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                        if (num(s.getAsJsonObject(), "bracketSpotID") == id)
                            return doc;
                }
        return null;
    }

    static Bracket bracketOf(TournamentPojo p, long spotOrBracketId) {
        for (Bracket b : p.brackets) {
            if (b.bracketID == spotOrBracketId)
                return b;
            for (BracketSpot s : b.bracketSpots)
                if (s.bracketSpotID == spotOrBracketId)
                    return b;
        }
        return null;
    }

    static BracketSpot spot(TournamentPojo p, long id) {
        Bracket b = bracketOf(p, id);
        if (b != null)
            for (BracketSpot s : b.bracketSpots)
                if (s.bracketSpotID == id)
                    return s;
        throw new Refused("Invalid Spots");
    }

    void routes(LocalServer server) {
        server.route("GET", T + "/(\\d+)/start/ios", managed((call, me, t) -> {
            if (!Constants.Pref.START_MODE_FORCE.equals(call.query.get("startmode")))
                for (JsonElement r : t.getAsJsonArray("participationRequests"))
                    if (!flag(r.getAsJsonObject(), "deleteParticipation"))
                        return error(400, Constants.Extras.ERROR_CODE_UNAPPROVED_PLAYER,
                                "Some players are waiting for your approval. Start the tournament without them?");
            TournamentPojo p = pojo(t);
            // Brackets already laid out (a pool preview) are kept, as the app's startTournament(long) does.
            if (p.brackets.isEmpty())
                p.brackets = build(p);
            save(t, p);
            t.addProperty("started", true);
            return ok(t);
        }));
        server.route("GET", T + "/(\\d+)/view/(\\d+)", managed((call, me, t) -> {
            TournamentPojo p = pojo(t);
            int size = Integer.parseInt(call.group(2));
            // TournamentBracketUtils.getPools: rebuilt when there are none or the size changed; kept once started.
            if (!p.started && (p.brackets.isEmpty() || p.maxPlayersInEachBracket != MathUtils.nextpower(size))) {
                p.maxPlayersInEachBracket = MathUtils.nextpower(size);
                p.brackets = build(p);
                save(t, p);
            }
            return ok(t);
        }));
        server.route("GET", T + "/(\\d+)/restart", managed((call, me, t) -> {
            boolean undo = Boolean.parseBoolean(call.query.getOrDefault("undo", "false"));
            TournamentPojo p = pojo(t);
            // TournamentBracketUtils.undoResetTournament: new brackets, standings zeroed.
            for (PlayerInTournament pl : p.players) {
                pl.byes = pl.lost = pl.place = pl.ties = pl.win = pl.setWins = pl.setTies = 0;
                pl.score = pl.ptsDiff = "0";
            }
            p.brackets = build(p);
            save(t, p);
            t.addProperty("started", !undo);
            t.addProperty("completed", false);
            return ok(t);
        }));
        // PoolsListFragment sends the pool's bracket id here.
        server.route("GET", T + "/(\\d+)/reset", managed((call, me, t) -> {
            TournamentPojo p = pojo(t);
            Bracket pool = bracketOf(p, Long.parseLong(call.group(1)));
            if (pool == null)
                throw new Refused("Please choose a pool to reset.");
            for (Bracket b : p.brackets)
                if (b == pool || b.parentBracketID == pool.bracketID && !b.winnersBracket)
                    for (BracketSpot s : b.bracketSpots) {
                        s.submitted = s.winner = false;
                        s.score = "0";
                        if (b != pool || s.round > 1) {
                            s.userID = 0;
                            s.name = s.username = null;
                            s.seed = 0;
                            s.bye = b != pool && s.bye;
                        }
                    }
            save(t, p);
            return ok(t);
        }));
        server.route("POST", T + "/bracket", call -> managed((c, me, t) -> {
            TournamentPojo p = pojo(t);
            if (!isElimination(p))
                throw new Refused("Pools are for single and double elimination.");
            int count = (int) num(c.json(), "numberOfPools");
            for (int i = 0; i < count; i++)
                addPool(p);
            save(t, p);
            return ok(t);
        }).handle(withGroup(call, num(call.json(), "tournamentID"))));
        server.route("DELETE", T + "/bracket/(\\d+)", managed((call, me, t) -> {
            TournamentPojo p = pojo(t);
            Bracket pool = bracketOf(p, Long.parseLong(call.group(1)));
            p.brackets.removeIf(b -> b == pool || (!b.winnersBracket && b.parentBracketID == pool.bracketID));
            save(t, p);
            return ok(t);
        }));
        server.route("PUT", T + "/bracket/name", call -> managed((c, me, t) -> {
            String name = str(c.json(), "poolNameWithRound").trim();
            if (name.isEmpty())
                throw new Refused("Please enter the pool's name.");
            TournamentPojo p = pojo(t);
            Bracket b = bracketOf(p, Long.parseLong(str(c.json(), "bracketID")));
            b.poolNameWithRound = name;
            save(t, p);
            return ok(b);
        }).handle(withGroup(call, Long.parseLong(str(call.json(), "bracketID")))));
        server.route("POST", T + "/players/swap/new", call -> managed((c, me, t) -> {
            TournamentPojo p = pojo(t);
            BracketSpot a = spot(p, Long.parseLong(c.query.get("spotid1"))), b = spot(p, Long.parseLong(c.query.get("spotid2")));
            if (a.submitted || b.submitted)
                throw new Refused("A spot whose match is submitted can't be swapped.");
            BracketSpot keep = new BracketSpot();
            copyPlayer(a, keep);
            copyPlayer(b, a);
            copyPlayer(keep, b);
            save(t, p);
            return ok(t);
        }).handle(withGroup(call, Long.parseLong(call.query.getOrDefault("spotid1", "0")))));
        server.route("POST", T + "/match/result", call -> {
            BracketSpot in1 = GSON.fromJson(call.json().get("spot1"), BracketSpot.class);
            BracketSpot in2 = GSON.fromJson(call.json().get("spot2"), BracketSpot.class);
            Account me = store.auth(call);
            JsonObject t = in1 == null || in2 == null ? null : holder(in1.bracketSpotID);
            // The match's own players may submit when the tournament allows it.
            if (me != null && t != null && !Tournaments.isManager(t, me) && flag(t, "allowUserScoreSubmission"))
                synchronized (t) {
                    try {
                        TournamentPojo p = pojo(t);
                        if (me.userID != spot(p, in1.bracketSpotID).userID && me.userID != spot(p, in2.bracketSpotID).userID)
                            return Tournaments.forbidden();
                        return result(call, t);
                    } catch (Refused e) {
                        return error(400, "ERR_BRACKET", e.getMessage());
                    }
                }
            return managed((c, m, doc) -> result(c, doc)).handle(withGroup(call, in1 == null ? 0 : in1.bracketSpotID));
        });
    }

    static LocalServer.Call withGroup(LocalServer.Call call, long id) {
        call.groups.add(String.valueOf(id));
        return call;
    }

    /** A new empty pool: a winners tree of the largest pool's size whose round-1 spots are byes to fill. */
    void addPool(TournamentPojo p) {
        Set<String> names = new HashSet<>();
        for (Bracket b : p.brackets)
            names.add(b.poolname);
        int letter = 1;
        while (names.contains(MathUtils.intToLetter(letter)))
            letter++;
        Bracket pool = new Bracket();
        pool.bracketID = store.nextId();
        pool.poolname = MathUtils.intToLetter(letter);
        pool.poolRoundEnum = PoolRoundEnum.NORMAL.name();
        pool.poolNameWithRound = TournamentBracketUtils.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
        pool.winnersBracket = true;
        pool.bracketSize = 0;
        pool.bracketSpots = ObjectUtils.createTreeStructureWithBye(pool, Math.max(p.maxBracketSize, 2));
        for (BracketSpot s : pool.bracketSpots) {
            s.bracketSpotID = store.nextId();
            s.bye = s.round == 1;
        }
        p.brackets.add(pool);
    }

    static void copyPlayer(BracketSpot from, BracketSpot to) {
        to.userID = from.userID;
        to.username = from.username;
        to.name = from.name;
        to.seed = from.seed;
        to.bye = from.bye;
    }

    // ------------------------------------------------------------------ match results

    LocalServer.Reply result(LocalServer.Call call, JsonObject t) {
        JsonObject body = call.json();
        BracketSpot in1 = GSON.fromJson(body.get("spot1"), BracketSpot.class), in2 = GSON.fromJson(body.get("spot2"), BracketSpot.class);
        TournamentPojo p = pojo(t);
        BracketSpot s1 = spot(p, in1.bracketSpotID), s2 = spot(p, in2.bracketSpotID);
        Bracket bracket = bracketOf(p, s1.bracketSpotID);
        // TournamentBracketUtils.validateInput
        if ((!s1.bye && s1.userID == 0) || (!s2.bye && s2.userID == 0))
            throw new Refused("Both spots should be filled.");
        if (!p.started)
            throw new Refused("The tournament has not started yet");
        if (p.completed)
            throw new Refused("Tournament already completed.");
        if (nextMatchSubmitted(p, bracket, s1))
            throw new Refused("This match score is already submitted, so you can not submit the score again");
        if (in1.score == null || in2.score == null || in1.score.split(",").length != in2.score.split(",").length)
            throw new Refused("Invalid score");
        MatchResult result = new MatchResult(in1, in2);
        String type = p.tournamentType.tournamentTypeName;
        if (RR.equals(type) || SWISS.equals(type)) {
            if (RR.equals(type))
                roundRobin(p, result, s1, s2);
            else
                swiss(p, bracket, result, s1, s2);
            save(t, p);
            return ok(t);
        }
        // The match keeps the flags and scores as submitted.
        s1.winner = in1.winner;
        s2.winner = in2.winner;
        s1.submitted = s2.submitted = true;
        s1.score = in1.score;
        s2.score = in2.score;
        boolean ended = SINGLE.equals(type) ? single(p, bracket, result, s1, s2) : doubleElimination(p, bracket, result, s1, s2);
        if (ended)
            standings(p);
        save(t, p);
        JsonObject list = new JsonObject();
        list.add("list", t.get("brackets"));
        list.addProperty("tournamentEndFlag", ended);
        list.add("lastUpdatedAt", t.get("lastUpdatedAt"));
        if (ended)
            list.add("players", t.get("players"));
        return ok(list);
    }

    /** BracketUtils.matchsNextMatchAlreadySubmitted */
    static boolean nextMatchSubmitted(TournamentPojo p, Bracket bracket, BracketSpot s) {
        String type = p.tournamentType.tournamentTypeName;
        if (RR.equals(type))
            return false;
        if (SWISS.equals(type))
            for (BracketSpot other : bracket.bracketSpots)
                if (other.round > s.round && other.submitted)
                    return true;
        BracketSpot next = BracketUtils.getNext(bracket, s);
        return next != null && next.submitted;
    }

    static PlayerInTournament player(TournamentPojo p, long userID) {
        for (PlayerInTournament pl : p.players)
            if (pl.key.userID == userID)
                return pl;
        return null;
    }

    /** With no winner flag the higher seed number goes on (the app's rule); with one player unknown, the known one. */
    static boolean firstWins(TournamentPojo p, MatchResult r, BracketSpot s1, BracketSpot s2) {
        if (r.getSpot1().winner || r.getSpot2().winner)
            return r.getSpot1().winner;
        PlayerInTournament p1 = player(p, s1.userID), p2 = player(p, s2.userID);
        if (p1 == null || p2 == null)
            return p2 == null;
        return p1.seed > p2.seed;
    }

    /** The first open round-1 spot in the next pool round (BracketUtils.getSpotInNextPoolRound). */
    static BracketSpot nextPoolSpot(TournamentPojo p, Bracket bracket) {
        PoolRoundEnum next = PoolRoundEnum.findNextRound(PoolRoundEnum.valueOf(bracket.poolRoundEnum), BracketUtils.getPoolRoundEnums(p.brackets));
        if (next == null)
            return null;
        for (Bracket b : p.brackets)
            if (BracketUtils.getBracketsByRoundAndType(Collections.singletonList(b), next, bracket.winnersBracket).contains(b))
                for (BracketSpot s : b.bracketSpots)
                    if (s.round == 1 && !s.bye && (s.username == null || s.username.trim().isEmpty())) {
                        if (bracket.winnersBracket && next == PoolRoundEnum.GRAND_FINAL && b.winnersBracket)
                            s.spotText = "W";
                        return s;
                    }
        return null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** SingleEeliminationBracketOpsImpl: the winner goes on; true when the tournament has ended. */
    static boolean single(TournamentPojo p, Bracket bracket, MatchResult r, BracketSpot s1, BracketSpot s2) {
        BracketSpot winner = firstWins(p, r, s1, s2) ? s1 : s2;
        BracketSpot next = BracketUtils.getNextSE(bracket, winner);
        boolean ended = false;
        if (next != null) {
            if (blank(next.matchNumber)) {
                BracketSpot onward = nextPoolSpot(p, bracket);
                if (onward == null) {
                    if (winner.bye)
                        throw new Refused("Winner cannot be a bye");
                    // The final fills the 3rd-place match; the tournament ends with the last of them.
                    ended = !bracket.winnersBracket || !fillThirdPlace(p);
                } else
                    copyPlayer(winner, onward);
                next.submitted = next.winner = true;
            }
            copyPlayer(winner, next);
        }
        return ended;
    }

    /** SingleEeliminationBracketOpsImpl.tieBreakerUpdated: the semi-final losers meet for 3rd place. */
    static boolean fillThirdPlace(TournamentPojo p) {
        if (p.brackets.size() != 2)
            return false;
        Bracket winners = p.brackets.get(0).winnersBracket ? p.brackets.get(0) : p.brackets.get(1);
        Bracket third = winners == p.brackets.get(0) ? p.brackets.get(1) : p.brackets.get(0);
        BracketSpot first = null, second = null;
        for (BracketSpot s : third.bracketSpots) {
            if (s.round == 2 && s.submitted)
                return false;
            if (s.sortOrder == 1)
                first = s;
            else if (s.sortOrder == 2)
                second = s;
        }
        if (first == null || second == null || first.submitted || second.submitted)
            return false;
        List<BracketSpot> semis = new ArrayList<>();
        for (BracketSpot s : winners.bracketSpots)
            if (s.round == MathUtils.getNumberOfRounds(winners.bracketSpots.size()) - 2)
                semis.add(s);
        copyPlayer(semis.get(0).winner ? semis.get(1) : semis.get(0), first);
        copyPlayer(semis.get(2).winner ? semis.get(3) : semis.get(2), second);
        return true;
    }

    /** DoubleEliminationBracketOpsImpl: the winner goes on, a winners-side loser drops to the losers bracket. */
    boolean doubleElimination(TournamentPojo p, Bracket bracket, MatchResult r, BracketSpot s1, BracketSpot s2) {
        boolean first = firstWins(p, r, s1, s2);
        BracketSpot winner = first ? s1 : s2, loser = first ? s2 : s1;
        BracketSpot next = BracketUtils.getNext(bracket, winner);
        boolean ended = false, reset = false;
        if (next != null) {
            if (blank(next.matchNumber)) {
                BracketSpot onward = nextPoolSpot(p, bracket);
                if (onward == null) {
                    if (winner.bye)
                        throw new Refused("Winner cannot be a bye");
                    // The grand final ends when the winners-side player ("W") wins; otherwise it is played again.
                    boolean last = bracket.poolRoundEnum.equals(PoolRoundEnum.GRAND_FINAL.name()) || (!bracket.winnersBracket && p.players.size() == 2);
                    ended = last && "W".equals(winner.spotText);
                    reset = !ended;
                } else
                    copyPlayer(winner, onward);
                next.submitted = next.winner = true;
            }
            copyPlayer(winner, next);
        }
        if (bracket.winnersBracket)
            dropToLosers(p, bracket, loser);
        if (reset)
            p.brackets.add(resetBracket(bracket, next, s1, s2));
        return ended;
    }

    /** handleLoser: the losers-bracket spot labelled with the loser's winners match letter. */
    static void dropToLosers(TournamentPojo p, Bracket bracket, BracketSpot loser) {
        Bracket losers = null;
        for (Bracket b : p.brackets)
            if (!b.winnersBracket && b.parentBracketID == bracket.bracketID)
                losers = b;
        if (losers == null || losers.bracketSpots.isEmpty())
            return;
        BracketSpot target = null;
        if (losers.bracketSpots.size() == 1) {
            target = losers.bracketSpots.get(0);
            BracketSpot onward = nextPoolSpot(p, losers);
            if (onward != null)
                copyPlayer(loser, onward);
        } else
            for (BracketSpot s : losers.bracketSpots)
                if (!blank(loser.matchNumber) && loser.matchNumber.equals(s.spotText)) {
                    target = s;
                    break;
                }
        if (target == null)
            return;
        // getLoserSpot: a loser who would meet a former winners-side opponent takes the label of
        // another open spot of that round.
        if (!target.bye && target.userID <= 0 && metBefore(p, losers, target, loser))
            for (BracketSpot other : losers.bracketSpots)
                if (other != target && other.round == target.round && !blank(other.spotText) && other.userID <= 0 && !other.bye) {
                    String label = other.spotText;
                    other.spotText = target.spotText;
                    target.spotText = label;
                    target = other;
                    break;
                }
        if (target.submitted)
            throw new Refused("Corresponding looser bracket match is already advanced so you cannot resubmit this match score");
        copyPlayer(loser, target);
    }

    /** checkDoubleJeopardy: the player beside the spot already met the loser in a winners bracket up to this pool round. */
    static boolean metBefore(TournamentPojo p, Bracket losers, BracketSpot spot, BracketSpot loser) {
        if (blank(spot.matchNumber) || loser.bye || loser.userID <= 0)
            return false;
        int index = spot.sortOrder - 1;
        BracketSpot beside = index > 0 && spot.matchNumber.equals(losers.bracketSpots.get(index - 1).matchNumber)
                ? losers.bracketSpots.get(index - 1)
                : index + 1 < losers.bracketSpots.size() && spot.matchNumber.equals(losers.bracketSpots.get(index + 1).matchNumber)
                ? losers.bracketSpots.get(index + 1) : null;
        if (beside == null || beside.userID <= 0)
            return false;
        int round = PoolRoundEnum.valueOf(losers.poolRoundEnum).getIndex();
        for (Bracket b : p.brackets) {
            if (!b.winnersBracket || PoolRoundEnum.valueOf(b.poolRoundEnum).getIndex() > round)
                continue;
            Map<String, Long> first = new HashMap<>();
            for (BracketSpot s : b.bracketSpots) {
                if (s.bye || s.userID <= 0 || s.matchNumber == null)
                    continue;
                Long other = first.putIfAbsent(s.matchNumber, s.userID);
                if (other != null && (other == beside.userID && s.userID == loser.userID || other == loser.userID && s.userID == beside.userID))
                    return true;
            }
        }
        return false;
    }

    /** TournamentBracketUtils.updateScoreAndAdvance's reset bracket: the grand final played again. */
    Bracket resetBracket(Bracket old, BracketSpot next, BracketSpot s1, BracketSpot s2) {
        Bracket b = new Bracket();
        b.bracketID = store.nextId();
        b.bracketSize = 2;
        b.parentBracketID = old.bracketID;
        b.poolname = old.poolname;
        b.poolRoundEnum = old.poolRoundEnum;
        b.poolNameWithRound = TournamentBracketUtils.getPoolNameWithRound(b.poolRoundEnum, b.poolname);
        List<BracketSpot> clones = new ArrayList<>();
        for (BracketSpot s : new BracketSpot[]{next, s1, s2}) {
            BracketSpot c = GSON.fromJson(GSON.toJson(s), BracketSpot.class);
            c.bracketSpotID = store.nextId();
            clones.add(c);
        }
        BracketSpot round2 = new BracketSpot(), round3 = new BracketSpot();
        round2.bracketSpotID = store.nextId();
        round3.bracketSpotID = store.nextId();
        round2.round = 2;
        round2.sortOrder = 4;
        round3.round = 3;
        round3.sortOrder = 5;
        round2.matchNumber = MathUtils.intToLetter(2);
        BracketSpot champion = clones.get(0);
        champion.matchNumber = round2.matchNumber;
        champion.score = "";
        champion.winner = champion.submitted = false;
        champion.spotText = round2.spotText = "W";
        for (BracketSpot c : clones)
            if (c.round == 1 && c.userID != champion.userID) {
                copyPlayer(c, round2);
                break;
            }
        clones.add(round2);
        clones.add(round3);
        clones.sort(Comparator.comparingInt(s -> s.sortOrder));
        b.bracketSpots = clones;
        return b;
    }

    /** BracketUtils.calculateStandings: places from the furthest round reached (3rd place from its match in single elimination). */
    static void standings(TournamentPojo p) {
        String type = p.tournamentType.tournamentTypeName;
        Map<String, Set<Long>> reached = new HashMap<>();
        Bracket third = null;
        for (Bracket b : p.brackets) {
            if (DOUBLE.equals(type) && b.winnersBracket && !b.poolRoundEnum.equals(PoolRoundEnum.GRAND_FINAL.name()) && p.players.size() > 2)
                continue;
            if (SINGLE.equals(type) && !b.winnersBracket) {
                third = b;
                continue;
            }
            for (BracketSpot s : b.bracketSpots)
                if (s.userID != 0)
                    reached.computeIfAbsent(b.poolRoundEnum + "__" + s.round, k -> new java.util.LinkedHashSet<>()).add(s.userID);
        }
        List<String> keys = new ArrayList<>(reached.keySet());
        keys.sort((k1, k2) -> {
            String[] a = k1.split("__"), b = k2.split("__");
            int res = PoolRoundEnum.valueOf(b[0]).getIndex() - PoolRoundEnum.valueOf(a[0]).getIndex();
            return res != 0 ? res : Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
        });
        Map<Long, Integer> place = new HashMap<>();
        int next = 1;
        for (String k : keys) {
            int j = next;
            for (Long id : reached.get(k))
                if (!place.containsKey(id)) {
                    place.put(id, next);
                    j++;
                }
            next = j;
        }
        if (third != null)
            for (BracketSpot s : third.bracketSpots)
                if (s.round == 1 && !s.winner && s.userID != 0)
                    place.put(s.userID, place.containsValue(3) ? 4 : 3);
        if (DOUBLE.equals(type) && p.players.size() > 4)
            BracketUtils.revaliDatePlace(p.players.size(), place);
        for (PlayerInTournament pl : p.players)
            pl.place = place.getOrDefault(pl.key.userID, 0);
    }

    /** RoundRobinBracketOpsImpl's running totals and places. */
    static void roundRobin(TournamentPojo p, MatchResult r, BracketSpot s1, BracketSpot s2) {
        RoundRobinBracketOpsImpl ops = new RoundRobinBracketOpsImpl();
        String rankedBy = p.tournamentType.rankedBy;
        PlayerInTournament p1 = player(p, s1.userID), p2 = player(p, s2.userID);
        if (s1.submitted)
            ops.resubmitScore(p.tournamentType, rankedBy, p1, p2, s1, s2);
        ops.upadateScore(p.tournamentType, rankedBy, r, p1, p2, s1, s2);
        s1.score = r.getSpot1().score;
        s2.score = r.getSpot2().score;
        s1.submitted = s2.submitted = true;
        ops.sortAndUpdatePlace(p, rankedBy);
    }

    /** SwissBracketOpsImpl: totals, places, and the next round paired once this one is complete. */
    static void swiss(TournamentPojo p, Bracket bracket, MatchResult r, BracketSpot s1, BracketSpot s2) {
        SwissBracketOpsImpl ops = new SwissBracketOpsImpl();
        PlayerInTournament p1 = player(p, s1.userID), p2 = player(p, s2.userID);
        if (s1.submitted)
            ops.resubmitScore(p.tournamentType, p1, p2, s1, s2);
        ops.updateScore(p.tournamentType, r, p1, p2, s1, s2);
        List<PlayerInTournament> table = new ArrayList<>(p.players);
        table.sort((a, b) -> {
            int res = Double.compare(b.getScoreDouble(), a.getScoreDouble());
            if (res == 0)
                res = b.win - a.win;
            if (res == 0)
                res = b.ties - a.ties;
            if (res == 0)
                res = a.lost - b.lost;
            return res != 0 ? res : Double.compare(b.getPtsDiffDouble(), a.getPtsDiffDouble());
        });
        int place = 0;
        for (PlayerInTournament pl : table)
            pl.place = ++place;
        s1.score = r.getSpot1().score;
        s2.score = r.getSpot2().score;
        s1.submitted = s2.submitted = true;
        if (SwissBracketOpsImpl.allMatchSubmitted(bracket, s1.round))
            ops.putPlayersInTheNextRound(p, bracket, s1.round + 1, new ArrayList<>(), p.tournamentType.rrPtsForGameBye, table);
    }
}
