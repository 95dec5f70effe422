/*
 * Tests for the tournament engine as it runs on the device, with an end-to-end check of the
 * server's sync endpoint. Each engine test builds a tournament straight into SQLite through
 * TournamentDao, starts it through TournamentBracketUtils, submits results as cloned spot pairs,
 * and reloads the tournament after each change. Pairings and final places are then compared as
 * short strings such as "A-bye,D-E" and "A1 B2". The static counter `next` gives every tournament
 * built in one run its own negative id. The last test talks to the server through Api and checks
 * how a synced device tournament is stored and which conflicts it reports.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.Game;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.TournamentType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.base.BaseFragment;
import com.te.android.support.Api;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.dao.TournamentDao;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.tournament.utils.SortingList;
import com.te.android.tournament.utils.TournamentUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;
import com.te.android.utils.ValidationException;
import com.te.android.tournament.utils.TournamentBracketUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The engine's rules on the device (over SQLite) and the DAOs' round trips. */
public class OfflineEngineTest extends ScreenTest {

    /**
     * Shared by every test in the class, so the ids handed out are -1000, -1001 and so on, never
     * reused within one run.
     */
    static long next = -1000;

    /** A tournament kept in SQLite, with players by name, as the offline create and add-players paths keep it. */
    static TournamentPojo tournament(String type, String rankedBy, String... names) throws Exception {
        TournamentPojo t = new TournamentPojo();
        // Post-decrement: the first tournament gets -1000 and the counter moves on to -1001.
        t.tournamentID = next--;
        t.name = type + " cup";
        // Owned by whoever is signed in (a guest too), as the create form keeps it.
        t.creatorUserId = Long.parseLong(Utils.readSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERID, "0"));
        t.game = new Game("Chess");
        t.startDate = t.endDate = t.startDateTime = t.endDateTime = ScreenTest.date(86_400_000L);
        t.tournamentType = new TournamentType();
        t.tournamentType.tournamentTypeName = type;
        t.tournamentType.rankedBy = rankedBy;
        // The swiss test relies on these values: 3 points for a match win, 1 for a tie and 2 for a
        // bye, so a bye alone is worth 2 and a win plus a bye is worth 5.
        t.tournamentType.rrPtsForMatchWin = 3;
        t.tournamentType.rrPtsForMatchTie = 1;
        t.tournamentType.rrPtsForGameBye = 2;
        t.tournamentType.tournamentTypeID = t.tournamentID;
        TournamentDao.getInstance().createUpdateTournament(t, true);
        TournamentDao.getInstance().addPlayers(t.tournamentID, Arrays.asList(names));
        // Reloaded, so the caller gets the tournament and its players as the DAO reads them back,
        // not the object just written.
        return TournamentDao.getInstance().getTournamnetById(t.tournamentID);
    }

    /**
     * Returns the spots of the first bracket on the given side and pool, skipping grand-final
     * brackets; returns null when none matches.
     */
    static List<BracketSpot> spots(TournamentPojo t, boolean winners, String pool) {
        for (Bracket b : t.brackets)
            if (b.winnersBracket == winners && b.poolname.equals(pool) && !"GRAND_FINAL".equals(b.poolRoundEnum))
                return b.bracketSpots;
        return null;
    }

    /**
     * Looks a player up by name; null if no player has it.
     */
    static PlayerInTournament player(TournamentPojo t, String name) {
        for (PlayerInTournament p : t.players)
            if (p.player.name.equals(name))
                return p;
        return null;
    }

    /** Who plays whom in a round of one bracket: "A-bye,D-E,..". */
    static String pairs(List<BracketSpot> spots, int round) {
        // Two neighbouring spots of the same round with an equal match number form one match;
        // unpaired spots are skipped.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < spots.size(); i++)
            if (spots.get(i).round == round && spots.get(i + 1).round == round && spots.get(i).matchNumber.equals(spots.get(i + 1).matchNumber)) {
                b.append(b.length() == 0 ? "" : ",").append(label(spots.get(i))).append('-').append(label(spots.get(i + 1)));
                // Skips the partner so each match is listed once; e.g. spots A, bye, D, E in match
                // order give "A-bye,D-E".
                i++;
            }
        return b.toString();
    }

    static String label(BracketSpot s) {
        // A bye prints "bye", a spot not yet filled (userID 0) prints "?", otherwise the player's
        // name.
        return s.bye ? "bye" : s.userID == 0 ? "?" : s.name;
    }

    /** Submits a match as the score screen does: copies of both spots with the scores and the winner. */
    static Object submit(BracketSpot a, BracketSpot b, String scoreA, String scoreB, boolean aWins) throws Exception {
        // Only the clones get the scores and winner flags, so the spot objects the caller holds
        // are not set by this method.
        BracketSpot s1 = (BracketSpot) a.clone(), s2 = (BracketSpot) b.clone();
        s1.score = scoreA;
        s2.score = scoreB;
        s1.winner = aWins;
        // The second spot wins only if the first does not and the scores differ; "1" against "1"
        // with aWins false leaves both flags false, a tie.
        s2.winner = !aWins && !scoreA.equals(scoreB);
        return TournamentBracketUtils.updateMatch(new MatchResult(s1, s2));
    }

    /** Plays every open match, lowest round first; the player the rule names wins (a bye always loses). */
    static TournamentPojo playAll(TournamentPojo t, java.util.function.BiPredicate<BracketSpot, BracketSpot> firstWins) throws Exception {
        // Each pass reloads the tournament, submits at most one match, then starts over, because a
        // submit can fill spots of later rounds and the loaded copy goes stale.
        for (boolean played = true; played; ) {
            played = false;
            t = TournamentDao.getInstance().getTournamnetById(t.tournamentID);
            if (t.completed)
                break;
            // Searches rounds 1 to 7, lowest first, stopping at the first match submitted.
            for (int round = 1; round < 8 && !played; round++)
                for (Bracket br : t.brackets)
                    for (int i = 0; !played && i + 1 < br.bracketSpots.size(); i++) {
                        BracketSpot x = br.bracketSpots.get(i), y = br.bracketSpots.get(i + 1);
                        // A match is open when both spots share round and match number, it is not
                        // yet submitted, each side is a bye or a seated player, and it is not bye
                        // against bye.
                        if (x.round == round && y.round == round && x.matchNumber != null && x.matchNumber.equals(y.matchNumber)
                                && !x.submitted && (x.bye || x.userID != 0) && (y.bye || y.userID != 0) && !(x.bye && y.bye)) {
                            // A bye always loses; otherwise the rule decides with the spot listed
                            // first as x.
                            boolean xWins = y.bye || (!x.bye && firstWins.test(x, y));
                            // The winner is given 2 and the loser 1, so every result is decisive.
                            submit(x, y, xWins ? "2" : "1", xWins ? "1" : "2", xWins);
                            played = true;
                        }
                    }
        }
        return TournamentDao.getInstance().getTournamnetById(t.tournamentID);
    }

    static String places(TournamentPojo t) {
        List<PlayerInTournament> ps = new ArrayList<>(t.players);
        // Orders by place, then by name for equal places.
        ps.sort((a, b) -> a.place != b.place ? a.place - b.place : a.player.name.compareTo(b.player.name));
        StringBuilder b = new StringBuilder();
        for (PlayerInTournament p : ps)
            b.append(p.player.name).append(p.place).append(' ');
        return b.toString().trim();
    }

    @Test
    public void singleEliminationSeedsByesAdvancesAndPlaces() throws Exception {
        TournamentPojo t = tournament("SINGLE_ELIMINATION", null, "A", "B", "C", "D", "E");
        TournamentBracketUtils.getPools(t.tournamentID, "8");
        t = TournamentBracketUtils.startTournament(t.tournamentID);
        List<BracketSpot> pool = spots(t, true, "A");
        // Five players fill a first round of eight spots: the top three seeds get byes and seeds 4
        // and 5 play.
        assertEquals("A-bye,D-E,B-bye,C-bye", pairs(pool, 1));

        // A result submitted again replaces the first one; the players' scores are left alone.
        submit(pool.get(2), pool.get(3), "2,2", "1,1", true);
        // The second result turns the match round, so E, not D, must sit in the next round.
        submit(pool.get(2), pool.get(3), "0,1", "2,2", false);
        t = TournamentDao.getInstance().getTournamnetById(t.tournamentID);
        // Index 9 is the second spot of round 2 (round 1 holds indices 0 to 7), where the D-E
        // winner moves.
        assertEquals("E", spots(t, true, "A").get(9).name);
        assertEquals(0, player(t, "D").getScoreDouble(), 0);
        assertEquals(0, player(t, "E").getScoreDouble(), 0);

        // The lower seed number wins each match.
        t = playAll(t, (x, y) -> x.seed < y.seed);
        pool = spots(t, true, "A");
        // A bracket with its spots can be handed on as a Serializable extra.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(t.brackets.get(0));
        // Round 2: A meets E, the D-E winner; B and C come through their byes.
        assertEquals("A-E,B-C", pairs(pool, 2));
        assertEquals("A-B", pairs(pool, 3));
        // The losers' side holds the third-place match between the two semi-final losers, E and C.
        assertEquals("E-C", pairs(spots(t, false, "A"), 1));
        // A wins the final, B loses it, C (seed 3) beats E (seed 5) for third, and D, out in round
        // 1, is fifth.
        assertEquals("A1 B2 C3 E4 D5", places(t));
    }

    @Test
    public void doubleEliminationRoutesLosersAndPlaces() throws Exception {
        TournamentPojo t = tournament("DOUBLE_ELIMINATION", null, "A", "B", "C", "D");
        TournamentBracketUtils.getPools(t.tournamentID, "4");
        t = TournamentBracketUtils.startTournament(t.tournamentID);
        // Seeds pair 1 against 4 and 2 against 3.
        assertEquals("A-D,B-C", pairs(spots(t, true, "A"), 1));
        t = playAll(t, (x, y) -> x.seed < y.seed);
        List<BracketSpot> losers = spots(t, false, "A");
        // Each loser lands on the losers' spot labelled with the winners' match letter they lost.
        assertEquals("A D|B C|C B", losers.get(0).spotText + " " + losers.get(0).name + "|" + losers.get(1).spotText + " "
                + losers.get(1).name + "|" + losers.get(3).spotText + " " + losers.get(3).name);
        // The first-round losers D and C meet first on the losers' side.
        assertEquals("D-C", pairs(losers, 1));
        assertEquals("A1 B2 C3 D4", places(t));
    }

    @Test
    public void roundRobinKeepsTotalsAndPlaces() throws Exception {
        TournamentPojo t = tournament("ROUND_ROBIN", "MATCH_WINS", "A", "B", "C", "D");
        // A round robin starts without a pool step; its single bracket holds every round.
        t = TournamentBracketUtils.startTournament(t.tournamentID);
        List<BracketSpot> rr = t.brackets.get(0).bracketSpots;
        // Four players play three rounds, each pair meeting exactly once across them.
        assertEquals("A-D,B-C", pairs(rr, 1));
        assertEquals("A-C,D-B", pairs(rr, 2));
        assertEquals("A-B,C-D", pairs(rr, 3));
        // D wins 3-1 over A; with MATCH_WINS ranking this single win already puts D first.
        submit(rr.get(0), rr.get(1), "1", "3", false);
        t = TournamentDao.getInstance().getTournamnetById(t.tournamentID);
        assertEquals(1, player(t, "D").win);
        assertEquals(1, player(t, "A").lost);
        assertEquals(1, player(t, "D").place);
        // The later name wins, so D beats everyone, C beats A and B, and B beats A; A-D is skipped
        // as already submitted.
        t = playAll(t, (x, y) -> x.name.compareTo(y.name) > 0);
        assertEquals(3, player(t, "D").win);
        assertEquals(3, player(t, "A").lost);
        // Win counts 3, 2, 1, 0 give D1 C2 B3 A4.
        assertEquals("D1 C2 B3 A4", places(t));
    }

    @Test
    public void swissPairsWithoutRematchesAndKeepsByes() throws Exception {
        TournamentPojo t = tournament("SWISS", null, "A", "B", "C", "D", "E");
        t = TournamentBracketUtils.startTournament(t.tournamentID);
        List<BracketSpot> sw = t.brackets.get(0).bracketSpots;
        // With five players, E sits out round 1 with a bye worth the 2 bye points set above.
        assertEquals("A-C,B-D", pairs(sw, 1));
        assertEquals(1, player(t, "E").byes);
        assertEquals(2, player(t, "E").getScoreDouble(), 0);

        submit(sw.get(0), sw.get(1), "2", "0", true);
        submit(sw.get(2), sw.get(3), "2", "0", true);
        t = TournamentDao.getInstance().getTournamnetById(t.tournamentID);
        // Whoever is missing from the round-2 pairings sits out; the single-letter names cannot be
        // confused with the lowercase "bye".
        String round2 = pairs(t.brackets.get(0).bracketSpots, 2);
        int byes = 0;
        String sitsOut = null;
        for (PlayerInTournament p : t.players) {
            byes += p.byes;
            if (!round2.contains(p.player.name))
                sitsOut = p.player.name;
        }
        // Two byes in total: E's from round 1 and one for round 2.
        assertEquals(2, byes);
        assertTrue(sitsOut, !"E".equals(sitsOut) && player(t, sitsOut).byes == 1);
        // 3 points for the round-1 win plus 2 for the bye, so the player sitting out won in round
        // 1.
        assertEquals(3 + 2, player(t, sitsOut).getScoreDouble(), 0);
        // No pairing from round 1 may come back in round 2, in either order.
        for (String rematch : new String[]{"A-C", "C-A", "B-D", "D-B"})
            assertTrue(round2, !round2.contains(rematch));

        // A restart keeps the round-1 bye the new brackets give.
        t = TournamentBracketUtils.undoResetTournament(t.tournamentID, false);
        assertEquals(1, player(t, "E").byes);
        assertEquals(2, player(t, "E").getScoreDouble(), 0);
        // The round-2 bye is gone after the restart, so its holder is back to none.
        assertEquals(0, player(t, sitsOut).byes);
    }

    @Test
    public void theListIsKeptSortingCopiesAndEditChecksEachPoint() throws Exception {
        TournamentPojo t = tournament("ROUND_ROBIN", "MATCH_WINS", "A", "B", "C", "D");
        t.lastUpdatedAt = ScreenTest.date(0);
        t.twitchStreamUrl = "cupstream";
        t.mixerStreamUrl = "";
        // Stores the tournament's short form in the list table that the list screen reads.
        TournamentMiniDao.getInstance().addToList(Arrays.asList(t.getTournamentMini()));
        boolean kept = false;
        for (Tournament m : TournamentMiniDao.getInstance().getTournamentData())
            kept |= m.tournamentID == t.tournamentID && m.name.equals(t.name);
        assertTrue(kept);
        // A bracket without a pool name is stored, as the table allows.
        Bracket unnamed = new Bracket();
        unnamed.bracketID = t.tournamentID;
        unnamed.poolRoundEnum = "NORMAL";
        // Replaces the brackets in memory; saving and reloading must give back exactly this one.
        t.brackets = Arrays.asList(unnamed);
        TournamentDao.getInstance().createUpdateTournament(t, true);
        assertEquals(1, TournamentDao.getInstance().getTournamnetById(t.tournamentID).brackets.size());

        // Changes D only in memory; the sort below reads these counts.
        player(t, "D").win = 2;
        TournamentPojo sorted = new SortingList().getSortedList(t, "MATCH_WINS");
        assertEquals("D", sorted.players.get(0).player.name);
        // The sorted result is a separate object: the input keeps its original order with A first.
        assertEquals("A", t.players.get(0).player.name);

        // The validator needs a fragment of a running screen, so a guest login brings up the
        // dashboard first.
        OfflineTest.guest();
        BaseFragment form = shown("DashboardFragment");
        t.tournamentType.rrPtsForGameWin = 1;
        t.tournamentType.rrPtsForGameTie = -1;
        try {
            // Only the eleventh argument is set; with a tie value of -1 the call must throw the
            // enter_valid_points error.
            new TournamentUtils().validateEditTournament(form, t, null, null, null, null, null, null, null, null, 1, null, null);
            org.junit.Assert.fail("one point value left at -1 passed");
        } catch (ValidationException e) {
            assertEquals(screen.getString(com.te.android.R.string.enter_valid_points), e.getMessage());
        }
    }

    /** A device's tournament as SyncOfflineManager sends it (players under "playersInTournament"). */
    static JsonObject sent(long id, String webURL, long playerId) {
        // Map.of builds the fields Gson turns into the JSON tree; the tournament already counts as
        // started.
        JsonObject t = new Gson().toJsonTree(Map.of("tournamentID", id, "name", "Device Cup",
                "webURL", webURL, "game", Map.of("name", "Chess"), "startDate", date(0), "endDate", date(0), "started", true,
                "lastUpdatedAt", date(0), "tournamentType", Map.of("tournamentTypeName", "SINGLE_ELIMINATION"))).getAsJsonObject();
        // One player, seed 1, whose key repeats the tournament and user ids.
        t.add("playersInTournament", new Gson().toJsonTree(Arrays.asList(Map.of("seed", 1,
                "player", Map.of("userID", playerId, "name", "Ann", "username", "Ann"), "key", Map.of("tournamentID", id, "userID", playerId)))));
        // One bracket with device id 99 and one spot holding the same player.
        t.add("brackets", new Gson().toJsonTree(Arrays.asList(Map.of("bracketID", 99, "poolname", "A",
                "bracketSpots", Arrays.asList(Map.of("bracketSpotID", -3, "userID", playerId, "name", "Ann"))))));
        return t;
    }

    @Test
    public void theServerStoresASyncUnderServerIdsAndReportsConflicts() {
        JsonObject me = account("device");
        String normal = "main/tournament/sync/offline?syncoption=NORMAL", force = "main/tournament/sync/offline?syncoption=FORCE_IGNORE_URL";
        // A webURL unique to the run, so tournaments kept on the server from earlier runs cannot
        // collide with it.
        String web = "device-" + System.nanoTime();
        // The device ids here are negative: -5 for the tournament and -7 for the player.
        assertEquals("{\"success\":true}", Api.call("PUT", normal, sent(-5, web, -7), key(me)).toString());
        JsonObject stored = Api.call("GET", "main/tournament/weburl/" + web, null, key(me)).getAsJsonObject();
        long ann = stored.getAsJsonArray("players").get(0).getAsJsonObject().getAsJsonObject("player").get("userID").getAsLong();
        JsonObject bracket = stored.getAsJsonArray("brackets").get(0).getAsJsonObject();
        // The server stores the tournament, the player and the bracket under new positive ids,
        // dropping 99.
        assertTrue(id(stored) > 0 && ann > 0 && bracket.get("bracketID").getAsLong() != 99);
        // The spot's user id is rewritten to the player's new server id, so spot and player still
        // match.
        assertEquals(ann, bracket.getAsJsonArray("bracketSpots").get(0).getAsJsonObject().get("userID").getAsLong());
        assertTrue(bracket.getAsJsonArray("bracketSpots").get(0).getAsJsonObject().get("bracketSpotID").getAsLong() > 0);
        assertTrue(stored.get("started").getAsBoolean());
        assertEquals(id(me), stored.get("creatorUserId").getAsLong());

        // Another device tournament (-6) under a webURL already stored is answered with ERR_1011.
        assertEquals("ERR_1011", Api.call("PUT", normal, sent(-6, web, -8), key(me)).getAsJsonObject().get("errorCode").getAsString());
        // An id the server does not hold, under a new webURL, is answered with ERR_1015.
        assertEquals("ERR_1015", Api.call("PUT", normal, sent(987654321, "gone-" + web, -8), key(me)).getAsJsonObject().get("errorCode").getAsString());
        // An edit on the server makes the stored copy newer than the device copy sent next.
        Api.call("PUT", "main/tournament", Map.of("tournamentID", id(stored), "description", "Later"), key(me));
        JsonObject older = sent(id(stored), web, ann);
        older.addProperty("lastUpdatedAt", "2000-01-01T00:00:00Z");
        // A NORMAL sync of the older copy is refused with ERR_1012, while FORCE_IGNORE_URL accepts
        // it.
        assertEquals("ERR_1012", Api.call("PUT", normal, older, key(me)).getAsJsonObject().get("errorCode").getAsString());
        assertTrue(Api.call("PUT", force, older, key(me)).getAsJsonObject().get("success").getAsBoolean());
        // The forced sync sends Ann under her server id, and the tournament still holds one
        // player.
        assertEquals(1, get(stored, me).getAsJsonArray("players").size());
        // The same forced sync from another account is refused with ERR_T_403.
        assertEquals("{\"success\":false,\"errorCode\":\"ERR_T_403\"}", Api.call("PUT", force, older, key(account("other"))).toString());
    }
}
