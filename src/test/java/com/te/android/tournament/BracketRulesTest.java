/*
 * Drives the server's tournament endpoints directly, with no screen, and checks the bracket JSON
 * each call returns. Each test builds a tournament with started (or by hand for the approval case)
 * and sends match results through score. Between rounds it reloads the tournament with get,
 * because only the fresh copy holds the players the server moved into later spots. bracket, spot
 * and user pick a bracket by index, a spot by sortOrder and a spot's player id. places turns a
 * players array into user id to final place. The assertions rely on the seeding that registration
 * order produces.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.support.Api;
import com.te.android.utils.Constants;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The server's bracket rules on the online path: advancement, losers routing, standings, Swiss pairing, byes. */
public class BracketRulesTest extends ScreenTest {

    /** A tournament of this type with n players (seeds 1..n in joining order), started through the start service. */
    static JsonObject started(String type, int n, JsonObject admin) {
        JsonObject t = tournament(admin, type + " Cup", "type", type);
        for (int i = 0; i < n; i++)
            register(t, account("p"), admin);
        // The start reply is read as the started tournament itself, with brackets and players, so
        // callers need no second get; a refusal instead comes back as an object with a code, as
        // the approval test shows.
        return Api.call("GET", "main/tournament/" + id(t) + "/start/ios?startmode=NORMAL", null, key(admin)).getAsJsonObject();
    }

    static JsonObject bracket(JsonObject t, int i) {
        // Brackets keep the server's order: in these tests index 0 is the main pool, followed by
        // the third-place, grand-final or losers brackets.
        return t.getAsJsonArray("brackets").get(i).getAsJsonObject();
    }

    static JsonObject spot(JsonObject bracket, int sortOrder) {
        // Searches by sortOrder rather than array position, so the order of bracketSpots does not
        // matter; if no spot matches it returns null, and a later user() call on it throws.
        for (JsonElement s : bracket.getAsJsonArray("bracketSpots"))
            if (s.getAsJsonObject().get("sortOrder").getAsInt() == sortOrder)
                return s.getAsJsonObject();
        return null;
    }

    static long user(JsonObject spot) {
        // A spot with no userID yet makes get return null, so calling this on an unfilled
        // later-round spot fails with a NullPointerException.
        return spot.get("userID").getAsLong();
    }

    /** Submits a match as SubmitScoreFragment does: both spots with their scores, the winner flagged. */
    static JsonObject score(JsonObject admin, JsonObject s1, JsonObject s2, String score1, String score2) {
        // Deep copies leave the caller's spots untouched, so the same spot objects can be sent
        // again with other scores, as the ERR_BRACKET checks do.
        JsonObject a = s1.deepCopy(), b = s2.deepCopy();
        a.addProperty("score", score1);
        b.addProperty("score", score2);
        // Sets are comma-separated and summed: "6,6" against "2,3" gives 12 against 5, so only the
        // first spot is flagged winner; equal sums leave both flags false, which the round robin
        // test uses for ties. A non-numeric set makes parseDouble throw.
        double x = 0, y = 0;
        for (String v : score1.split(",")) x += Double.parseDouble(v);
        for (String v : score2.split(",")) y += Double.parseDouble(v);
        a.addProperty("winner", x > y);
        b.addProperty("winner", y > x);
        // Callers read tournamentEndFlag, brackets, players or list from the reply, or code when
        // the result is refused.
        return Api.call("POST", "main/tournament/match/result", Map.of("spot1", a, "spot2", b), key(admin)).getAsJsonObject();
    }

    static Map<Long, Integer> places(JsonObject t) {
        // Keys are each entry's nested key.userID; if a user id appeared twice, the later place
        // would overwrite the earlier one.
        Map<Long, Integer> places = new HashMap<>();
        for (JsonElement p : t.getAsJsonArray("players"))
            places.put(p.getAsJsonObject().getAsJsonObject("key").get("userID").getAsLong(), p.getAsJsonObject().get("place").getAsInt());
        return places;
    }

    @Test
    public void singleEliminationAdvancesFillsThirdPlaceAndEnds() {
        JsonObject admin = account("se");
        JsonObject t = started("SINGLE_ELIMINATION", 4, admin);
        assertTrue(t.get("started").getAsBoolean());
        assertEquals(2, t.getAsJsonArray("brackets").size());
        JsonObject pool = bracket(t, 0), third = bracket(t, 1);
        // The assertions below use spots 1 to 4 as the two semi-finals and spots 5 and 6 as the
        // final; the third-place match is a separate child bracket of the pool.
        assertEquals(7, pool.getAsJsonArray("bracketSpots").size());
        assertFalse(third.get("winnersBracket").getAsBoolean());
        assertEquals(pool.get("bracketID"), third.get("parentBracketID"));
        // Seeds 1 v 4 and 2 v 3.
        assertEquals(1, spot(pool, 1).get("seed").getAsInt());
        assertEquals(4, spot(pool, 2).get("seed").getAsInt());

        // 12 against 5, so the player at spot 1 (seed 1) advances to spot 5.
        JsonObject r = score(admin, spot(pool, 1), spot(pool, 2), "6,6", "2,3");
        assertFalse(r.get("tournamentEndFlag").getAsBoolean());
        // Spot 4 wins 4 to 1 and advances to spot 6.
        score(admin, spot(pool, 3), spot(pool, 4), "1", "4");
        // The reload is needed because spots 5 and 6 are filled on the server; the earlier pool
        // object still has them empty.
        t = get(t, admin);
        pool = bracket(t, 0);
        assertEquals(user(spot(pool, 1)), user(spot(pool, 5)));
        assertEquals(user(spot(pool, 4)), user(spot(pool, 6)));
        // A match whose next match has a result can't be scored again; an uneven score is refused.
        assertEquals("ERR_BRACKET", score(admin, spot(pool, 5), spot(pool, 6), "1,2", "3").get("code").getAsString());

        // The final is won by spot 5, but the tournament goes on because the third-place match is
        // still open.
        r = score(admin, spot(pool, 5), spot(pool, 6), "3", "1");
        assertFalse(r.get("tournamentEndFlag").getAsBoolean());
        assertEquals("ERR_BRACKET", score(admin, spot(pool, 1), spot(pool, 2), "1", "0").get("code").getAsString());
        t = get(t, admin);
        third = bracket(t, 1);
        // The semi-final losers meet for 3rd place.
        assertEquals(user(spot(bracket(t, 0), 2)), user(spot(third, 1)));
        assertEquals(user(spot(bracket(t, 0), 3)), user(spot(third, 2)));

        // Spot 2 of the third-place bracket, the semi-final loser from pool spot 3, wins 2 to 0.
        // This last open match sets tournamentEndFlag, and the places below expect pool spot 3
        // third and spot 2 fourth.
        r = score(admin, spot(third, 1), spot(third, 2), "0", "2");
        assertTrue(r.get("tournamentEndFlag").getAsBoolean());
        Map<Long, Integer> places = places(r);
        // t was last fetched after the final, so pool spot 1 (final winner, 3 to 1) is first and
        // spot 4 is second.
        pool = bracket(t, 0);
        assertEquals(1, (int) places.get(user(spot(pool, 1))));
        assertEquals(2, (int) places.get(user(spot(pool, 4))));
        assertEquals(3, (int) places.get(user(spot(pool, 3))));
        assertEquals(4, (int) places.get(user(spot(pool, 2))));
    }

    @Test
    public void doubleEliminationDropsLosersAndPlaysTheGrandFinalAgain() {
        JsonObject admin = account("de");
        JsonObject t = started("DOUBLE_ELIMINATION", 4, admin);
        // Winners pool, grand final, losers bracket (labelled with the winners match letters).
        JsonObject w = bracket(t, 0), gf = bracket(t, 1), l = bracket(t, 2);
        assertEquals("GRAND_FINAL", gf.get("poolRoundEnum").getAsString());
        assertEquals(w.get("bracketID"), l.get("parentBracketID"));
        assertEquals("A", spot(l, 1).get("spotText").getAsString());
        assertEquals("B", spot(l, 2).get("spotText").getAsString());
        // The names follow the seeding, which places seed 1 against 4 and seed 2 against 3.
        long p1 = user(spot(w, 1)), p4 = user(spot(w, 2)), p2 = user(spot(w, 3)), p3 = user(spot(w, 4));

        // Seeds 1 and 2 win. The losers p4 and p3 then drop into losers spots 1 and 2 in the order
        // of their winners matches.
        score(admin, spot(w, 1), spot(w, 2), "2", "0");
        score(admin, spot(w, 3), spot(w, 4), "2", "1");
        t = get(t, admin);
        w = bracket(t, 0);
        l = bracket(t, 2);
        assertEquals(p4, user(spot(l, 1)));
        assertEquals(p3, user(spot(l, 2)));
        // p1 beats p2 in the winners final. In losers round 1, spot 2 (p3) beats p4, so p4 is out
        // and finishes fourth.
        score(admin, spot(w, 5), spot(w, 6), "3", "0");
        score(admin, spot(l, 1), spot(l, 2), "0", "1");
        t = get(t, admin);
        gf = bracket(t, 1);
        l = bracket(t, 2);
        // The winners' champion waits in the grand final marked "W"; the winners final's loser drops to the spot labelled "C".
        assertEquals(p1, user(spot(gf, 1)));
        assertEquals("W", spot(gf, 1).get("spotText").getAsString());
        assertEquals(p2, user(spot(l, 4)));
        assertEquals("C", spot(l, 4).get("spotText").getAsString());
        // p2 at losers spot 4 beats p3 5 to 0, so p3 finishes third and p2 moves into grand-final
        // spot 2.
        score(admin, spot(l, 3), spot(l, 4), "0", "5");
        t = get(t, admin);
        gf = bracket(t, 1);
        assertEquals(p2, user(spot(gf, 2)));

        // The losers-side player wins the grand final: it is played again in a new bracket.
        JsonObject r = score(admin, spot(gf, 1), spot(gf, 2), "1", "2");
        assertFalse(r.get("tournamentEndFlag").getAsBoolean());
        // The replayed grand final is taken from the reply's list at index 3, after the three
        // brackets made at the start.
        JsonObject again = r.getAsJsonArray("list").get(3).getAsJsonObject();
        assertEquals(gf.get("bracketID"), again.get("parentBracketID"));
        assertEquals(p2, user(spot(again, 3)));
        assertEquals(p1, user(spot(again, 4)));
        // p1 wins the replay 3 to 0, which ends the tournament with p1 first and p2 second.
        r = score(admin, spot(again, 3), spot(again, 4), "0", "3");
        assertTrue(r.get("tournamentEndFlag").getAsBoolean());
        Map<Long, Integer> places = places(r);
        assertEquals(1, (int) places.get(p1));
        assertEquals(2, (int) places.get(p2));
        assertEquals(3, (int) places.get(p3));
        assertEquals(4, (int) places.get(p4));
    }

    @Test
    public void roundRobinPlaysEveryoneAndRanksByMatchWins() {
        JsonObject admin = account("rr");
        JsonObject t = started("ROUND_ROBIN", 4, admin);
        JsonObject rr = bracket(t, 0);
        assertEquals(1, t.getAsJsonArray("brackets").size());
        Set<String> pairs = new HashSet<>();
        // Four players give 12 spots, taken as 6 matches of consecutive sort orders (1,2), (3,4)
        // and so on. Each pair is stored unordered as "min-max", so add returns false on any
        // repeat meeting.
        for (int i = 1; i <= 12; i += 2) {
            JsonObject a = spot(rr, i), b = spot(rr, i + 1);
            assertEquals("Round " + a.get("round").getAsInt(), a.get("spotText").getAsString());
            assertEquals(a.get("matchNumber"), b.get("matchNumber"));
            assertTrue(pairs.add(Math.min(user(a), user(b)) + "-" + Math.max(user(a), user(b))));
        }
        // Every player meets the 3 others once.
        assertEquals(6, pairs.size());
        // The player at spot 1 is the one made to win every match; matches without it are sent as
        // "1" against "1", which score flags as having no winner.
        JsonObject top = spot(rr, 1);
        JsonObject r = null;
        for (int i = 1; i <= 12; i += 2) {
            JsonObject a = spot(rr, i), b = spot(rr, i + 1);
            boolean topPlays = user(a) == user(top) || user(b) == user(top);
            // The top seed wins all; the others tie.
            r = score(admin, a, b, topPlays ? (user(a) == user(top) ? "2" : "0") : "1", topPlays ? (user(b) == user(top) ? "2" : "0") : "1");
        }
        JsonObject first = null;
        // r is the reply to the last result, so it already holds the final standings; if several
        // players had place 1, the last one listed would be kept.
        for (JsonElement p : r.getAsJsonArray("players"))
            if (p.getAsJsonObject().get("place").getAsInt() == 1)
                first = p.getAsJsonObject();
        assertEquals(user(top), first.getAsJsonObject("key").get("userID").getAsLong());
        // Three wins, one against each opponent. Each other player ties the two remaining non-top
        // players, hence 2 ties each.
        assertEquals(3, first.get("win").getAsInt());
        for (JsonElement p : r.getAsJsonArray("players"))
            if (p != first)
                assertEquals(2, p.getAsJsonObject().get("ties").getAsInt());
    }

    @Test
    public void swissPairsRoundsWithoutRematchesAndGivesByes() {
        JsonObject admin = account("sw");
        // Five players is an odd count, so one player sits out each round with a bye.
        JsonObject t = started("SWISS", 5, admin);
        JsonObject sw = bracket(t, 0);
        // The lowest seed sits out round 1 with a bye; the top half meets the bottom half.
        JsonObject seed5 = t.getAsJsonArray("players").get(4).getAsJsonObject();
        assertEquals(1, seed5.get("byes").getAsInt());
        assertEquals(1, spot(sw, 1).get("seed").getAsInt());
        assertEquals(3, spot(sw, 2).get("seed").getAsInt());
        Set<String> met = new HashSet<>();
        // Three rounds. In each, every odd sort order belonging to that round opens a match, and
        // the next sort order is the opponent.
        for (int round = 1; round <= 3; round++) {
            Set<Long> playing = new HashSet<>();
            JsonObject r = null;
            for (JsonElement e : sw.getAsJsonArray("bracketSpots")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("round").getAsInt() != round || a.get("sortOrder").getAsInt() % 2 == 0)
                    continue;
                JsonObject b = spot(sw, a.get("sortOrder").getAsInt() + 1);
                // met is kept across rounds, so a pair meeting again in any later round fails
                // here.
                assertTrue("a rematch in round " + round, met.add(Math.min(user(a), user(b)) + "-" + Math.max(user(a), user(b))));
                playing.add(user(a));
                playing.add(user(b));
                // The first spot of every match wins 3 to 1.
                r = score(admin, a, b, "3", "1");
            }
            // Four of the five players play each round; the fifth has the bye.
            assertEquals(4, playing.size());
            // The next round's spots only exist in the reply to the round's last result, so the
            // bracket is replaced from r; if a round had no matches, r is null and this throws.
            sw = bracket(r, 0);
        }
        int byes = 0;
        for (JsonElement p : get(t, admin).getAsJsonArray("players"))
            byes += p.getAsJsonObject().get("byes").getAsInt();
        // One bye per round over three rounds.
        assertEquals(3, byes);
        // After the third round, the first listed player has been given a place other than 0.
        assertNotEquals(0, get(t, admin).getAsJsonArray("players").get(0).getAsJsonObject().get("place").getAsInt());
    }

    @Test
    public void aStartWithPlayersAwaitingApprovalIsRefusedUnlessForced() {
        JsonObject admin = account("ap"), waiting = account("w");
        // A paid cash tournament. Two players are registered with the admin's key, and one
        // registers itself with its own key; the test expects that self-registered player to be
        // the one awaiting approval.
        JsonObject t = tournament(admin, "Paid Cup", "type", "SINGLE_ELIMINATION", "paid", true, "price", 5, "paymentType", "CASH");
        register(t, account("p"), admin);
        register(t, account("p"), admin);
        register(t, waiting, waiting);
        JsonObject r = Api.call("GET", "main/tournament/" + id(t) + "/start/ios?startmode=NORMAL", null, key(admin)).getAsJsonObject();
        // NORMAL is refused with the unapproved-player code. FORCE, two lines on, starts the
        // tournament anyway.
        assertEquals(Constants.Extras.ERROR_CODE_UNAPPROVED_PLAYER, r.get("code").getAsString());
        r = Api.call("GET", "main/tournament/" + id(t) + "/start/ios?startmode=FORCE", null, key(admin)).getAsJsonObject();
        assertTrue(r.get("started").getAsBoolean());
        // The forced start yields a single bracket, with no third-place bracket like the
        // four-player case has.
        assertEquals(1, r.getAsJsonArray("brackets").size());
    }
}
