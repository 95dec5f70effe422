package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Issue 6 jobs 1, 2 and 8: adding players (names, followers, search, teams, invites), seeds, notices. */
public class SeedingTest extends ScreenTest {

    /** The player list (seeds) from the detail screen's menu button. */
    private static Fragment players(JsonObject admin, JsonObject t) {
        click(openByLink(admin, t), R.id.menuBtn);
        Fragment list = await("ShufflePlayerList");
        // Its intro walks through several targets, one tap each; while it shows, back does nothing.
        for (int i = 0; i < 6; i++) {
            pause(300);
            if (MaterialIntroView.isMaterialIntroShowing)
                dismissIntro();
        }
        return list;
    }

    private static Fragment addScreen(Fragment players) {
        click(players, R.id.addMoreBtn);
        return await("AddPlayerTournament");
    }

    /** Types the query into the add screen's search field and picks the only person found. */
    private static void pick(Fragment add, int tab, String query) {
        click(add, tab);
        type(add, R.id.searchEditTxt, query);
        ListView found = add.getView().findViewById(R.id.playerListView);
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1 && visibility(add, R.id.google_progress) == View.GONE);
        row(found, 0).findViewById(R.id.profileImg).performClick();
    }

    /** Seeds on the server by player name. */
    private static Map<String, Integer> seeds(JsonObject t, JsonObject admin) {
        Map<String, Integer> seeds = new HashMap<>();
        for (JsonElement e : get(t, admin).getAsJsonArray("players"))
            seeds.put(e.getAsJsonObject().getAsJsonObject("player").get("name").getAsString(), e.getAsJsonObject().get("seed").getAsInt());
        return seeds;
    }

    private static void addNames(JsonObject t, JsonObject admin, String... names) {
        Api.call("POST", "main/tournament/players", Map.of("tournament", Map.of("tournamentID", id(t)), "users", names), key(admin));
    }

    @Test
    public void addsTypedNamesFollowersAndSearchedPeopleThenInvitesOne() {
        JsonObject admin = account("roster"), fan = account("fan"), found = account("found"), guest = account("guest");
        follow(fan, "USER", id(admin));
        JsonObject t = tournament(admin, "Roster Cup");
        Fragment list = players(admin, t);
        Fragment add = addScreen(list);
        type(add, R.id.nameEditTxt, "Solo");
        click(add, R.id.addNameBtn);
        type(add, R.id.nameEditTxt, "Amy, Ben\nCal");
        click(add, R.id.addNameBtn);
        assertEquals(4, ((ListView) add.getView().findViewById(R.id.bulkListView)).getAdapter().getCount());
        pick(add, R.id.followersTab, fan.get("username").getAsString());
        pick(add, R.id.searchTab, found.get("username").getAsString());
        click(add, R.id.doneBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        Map<String, Integer> seeds = seeds(t, admin);
        assertEquals(6, seeds.size());
        assertTrue(seeds.keySet().containsAll(java.util.List.of("Solo", "Amy", "Ben", "Cal", fan.get("name").getAsString(), found.get("name").getAsString())));
        ListView rows = list.getView().findViewById(R.id.listView);
        Api.await(() -> rows.getAdapter().getCount() == 6);

        add = addScreen(list);
        pick(add, R.id.searchTab, guest.get("username").getAsString());
        click(add, R.id.inviteBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        assertEquals("Pending", entry(t, admin, "invites", guest).get("tournamentInviteStatus").getAsString());
    }

    @Test
    public void addsATeamToATeamTournamentAndRefusesTeamsElsewhere() {
        JsonObject admin = account("captain");
        long team = Api.call("POST", "team", Map.of("teamName", "Night Owls"), key(admin)).getAsJsonObject().get("teamID").getAsLong();
        JsonObject t = tournament(admin, "Team Cup", "teamBased", true);
        Fragment add = addScreen(players(admin, t));
        ExpandableListView teams = add.getView().findViewById(R.id.teamListView);
        Api.await(() -> teams.getExpandableListAdapter() != null && teams.getExpandableListAdapter().getGroupCount() == 1);
        teams.performItemClick(null, 0, 0);
        click(add, R.id.doneBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        JsonObject p = get(t, admin).getAsJsonArray("players").get(0).getAsJsonObject().getAsJsonObject("player");
        assertEquals(team, p.get("userID").getAsLong());
        assertEquals("Night Owls", p.get("name").getAsString());

        // The rules: teams only in a team tournament, once; other users register only their own teams.
        JsonObject solo = tournament(admin, "Solo Cup"), other = account("stranger");
        Map<String, Object> body = Map.of("tournament", Map.of("tournamentID", id(solo)), "teamIds", new long[]{team});
        assertEquals("This tournament takes single players, not teams.", error(Api.call("POST", "main/tournament/players", body, key(admin))));
        body = Map.of("tournament", Map.of("tournamentID", id(t)), "teamIds", new long[]{team});
        assertEquals("Night Owls is already registered for this tournament.", error(Api.call("POST", "main/tournament/players", body, key(admin))));
        long theirs = Api.call("POST", "team", Map.of("teamName", "Larks"), key(admin)).getAsJsonObject().get("teamID").getAsLong();
        body = Map.of("tournament", Map.of("tournamentID", id(t)), "teamIds", new long[]{theirs});
        assertEquals("You can register only the teams you created.", error(Api.call("POST", "main/tournament/players", body, key(other))));
    }

    static String error(JsonElement reply) {
        return reply.getAsJsonObject().getAsJsonArray("errorMessages").get(0).getAsString();
    }

    private static View playerRow(Fragment list, String name) {
        ListView rows = list.getView().findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (text(row(rows, i), R.id.userNameTxt).equals(name))
                return row(rows, i);
        throw new AssertionError("no row " + name);
    }

    @Test
    public void locksInsertsSwapsRemovesAndShufflesSeeds() {
        JsonObject admin = account("seeder");
        JsonObject t = tournament(admin, "Seed Cup");
        addNames(t, admin, "P1", "P2", "P3", "P4", "P5");
        Fragment list = players(admin, t);
        playerRow(list, "P2").findViewById(R.id.imageView).performClick();
        Api.await(() -> entryByName(t, admin, "P2").get("lockFlag").getAsBoolean());

        // P1 goes to seed 5 (after the last row of the insert screen); the others move up, over the locked 2.
        playerRow(list, "P1").findViewById(R.id.ImageView_Insert).performClick();
        Fragment insert = await("InsertPlayerFragment");
        ListView candidates = insert.getView().findViewById(R.id.playerListview);
        row(candidates, candidates.getAdapter().getCount() - 1).findViewById(R.id.insert_row).performClick();
        click(insert, R.id.doneBtn);
        Api.await(() -> shown("InsertPlayerFragment") == null);
        assertEquals(Map.of("P1", 5, "P2", 2, "P3", 1, "P4", 3, "P5", 4), seeds(t, admin));

        playerRow(list, "P3").findViewById(R.id.ImageView_Swap).performClick();
        Fragment swap = await("SwapPlayerFragment");
        ListView others = swap.getView().findViewById(R.id.playerListview);
        for (int i = 0; i < others.getAdapter().getCount(); i++)
            if (text(row(others, i), R.id.userNameTxt).equals("P5"))
                others.performItemClick(null, i, 0);
        click(swap, R.id.doneBtn);
        Api.await(() -> shown("SwapPlayerFragment") == null);
        assertEquals(Map.of("P1", 5, "P2", 2, "P3", 4, "P4", 3, "P5", 1), seeds(t, admin));

        // Removing seed 3: the unlocked players after it move up one.
        menuButton(playerRow(list, "P4")).performClick();
        Api.await(() -> seeds(t, admin).size() == 4);
        assertEquals(Map.of("P1", 4, "P2", 2, "P3", 3, "P5", 1), seeds(t, admin));

        click(list, R.id.shuffleBtn);
        Api.await(() -> visibility(list, R.id.google_pro) == View.GONE);
        Map<String, Integer> seeds = seeds(t, admin);
        assertEquals(2, (int) seeds.get("P2"));
        assertEquals(java.util.Set.of(1, 2, 3, 4), new java.util.HashSet<>(seeds.values()));
        playerRow(list, "P2").findViewById(R.id.imageView).performClick();
        Api.await(() -> !entryByName(t, admin, "P2").get("lockFlag").getAsBoolean());
    }

    private static long userId(JsonObject t, JsonObject admin, String name) {
        return entryByName(t, admin, name).getAsJsonObject("player").get("userID").getAsLong();
    }

    private static JsonObject entryByName(JsonObject t, JsonObject admin, String name) {
        for (JsonElement e : get(t, admin).getAsJsonArray("players"))
            if (e.getAsJsonObject().getAsJsonObject("player").get("name").getAsString().equals(name))
                return e.getAsJsonObject();
        return null;
    }
}
