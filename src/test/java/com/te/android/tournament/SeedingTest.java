/*
 * Screen tests for the tournament's player screens: adding players, seeding, filling byes,
 * notifying players and admins, and the server's rules for each. Each test makes accounts and a
 * tournament, either drives the views through ScreenTest's helpers or posts straight to the
 * server, and waits with Api.await until the screen or the server shows the change. It then reads
 * the tournament JSON again through get() and compares seeds, byes and invites. The static helpers
 * seeds, entryByName, playerRow, addNames and dismissIntros are also called from
 * TabletBracketsTest.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Adding players (names, followers, search, teams, invites), seeds, notices. */
public class SeedingTest extends ScreenTest {

    /** The player list (seeds) from the detail screen's menu button. */
    private static Fragment players(JsonObject admin, JsonObject t) {
        // The admin's detail screen gets its menu button tapped; await then blocks until the
        // fragment tagged ShufflePlayerList is shown.
        click(openByLink(admin, t), R.id.menuBtn);
        Fragment list = await("ShufflePlayerList");
        // Intros are cleared before returning so that callers' taps reach the list and not an
        // intro overlay.
        dismissIntros();
        return list;
    }

    /** A screen's intro walks through several targets, one tap each; while it shows, back does nothing. */
    static void dismissIntros() {
        // Eight passes of 300 ms give the intros up to about 2.4 seconds to appear. Each pass
        // dismisses at most one target, so an intro with more than eight targets would still be
        // showing afterwards.
        for (int i = 0; i < 8; i++) {
            pause(300);
            if (MaterialIntroView.isMaterialIntroShowing)
                dismissIntro();
        }
    }

    /**
     * Tapping addMoreBtn on the player list opens the add screen, and that fragment is returned
     * for the caller to fill in.
     */
    private static Fragment addScreen(Fragment players) {
        click(players, R.id.addMoreBtn);
        return await("AddPlayerTournament");
    }

    /** Types the query into the add screen's search field and picks the only person found. */
    private static void pick(Fragment add, int tab, String query) {
        // The tab is clicked first so that the typed query goes into that tab's search.
        click(add, tab);
        type(add, R.id.searchEditTxt, query);
        ListView found = add.getView().findViewById(R.id.playerListView);
        // The wait ends only when the adapter exists, holds exactly one row, and the progress view
        // is gone. The query must therefore match a single person, and the stale rows of an
        // earlier search do not count.
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1 && visibility(add, R.id.google_progress) == View.GONE);
        // Selection is made by tapping the row's profile image, not the row itself.
        row(found, 0).findViewById(R.id.profileImg).performClick();
    }

    /** Seeds on the server by player name. */
    static Map<String, Integer> seeds(JsonObject t, JsonObject admin) {
        // Names are the keys, so two players with the same name collapse into one entry holding
        // the last seed read, and the size checks in the tests would then come out short.
        Map<String, Integer> seeds = new HashMap<>();
        // Each pass reads the tournament from the server again through get(), so the map shows
        // saved seeds and not what the screen displays.
        for (JsonElement e : get(t, admin).getAsJsonArray("players"))
            seeds.put(e.getAsJsonObject().getAsJsonObject("player").get("name").getAsString(), e.getAsJsonObject().get("seed").getAsInt());
        return seeds;
    }

    static void addNames(JsonObject t, JsonObject admin, String... names) {
        // The names go to the server as the users array, without any screen, under a tournament
        // object that holds only its ID. Later seeds follow this order, as seedAndByeRules shows.
        Api.call("POST", "main/tournament/players", Map.of("tournament", Map.of("tournamentID", id(t)), "users", names), key(admin));
    }

    @Test
    public void addsTypedNamesFollowersAndSearchedPeopleThenInvitesOne() {
        JsonObject admin = account("roster"), fan = account("fan"), found = account("found"), guest = account("guest");
        // Fan follows the admin so that fan appears under the add screen's followers tab.
        follow(fan, "USER", id(admin));
        JsonObject t = tournament(admin, "Roster Cup");
        Fragment list = players(admin, t);
        Fragment add = addScreen(list);
        type(add, R.id.nameEditTxt, "Solo");
        click(add, R.id.addNameBtn);
        // The comma and the newline both separate names, so this adds Amy, Ben and Cal. Together
        // with Solo that makes the 4 rows checked next.
        type(add, R.id.nameEditTxt, "Amy, Ben\nCal");
        click(add, R.id.addNameBtn);
        assertEquals(4, ((ListView) add.getView().findViewById(R.id.bulkListView)).getAdapter().getCount());
        pick(add, R.id.followersTab, fan.get("username").getAsString());
        pick(add, R.id.searchTab, found.get("username").getAsString());
        click(add, R.id.doneBtn);
        // The done button closes the add screen, and the server is read only after the screen is
        // gone.
        Api.await(() -> shown("AddPlayerTournament") == null);
        Map<String, Integer> seeds = seeds(t, admin);
        // Four typed names plus the follower and the searched person give 6 players.
        assertEquals(6, seeds.size());
        assertTrue(seeds.keySet().containsAll(java.util.List.of("Solo", "Amy", "Ben", "Cal", fan.get("name").getAsString(), found.get("name").getAsString())));
        ListView rows = list.getView().findViewById(R.id.listView);
        // The player list on the screen catches up with the server on its own, without reopening.
        Api.await(() -> rows.getAdapter().getCount() == 6);

        add = addScreen(list);
        pick(add, R.id.searchTab, guest.get("username").getAsString());
        // Invite is tapped instead of done, so the guest gets an invite and not a seed.
        click(add, R.id.inviteBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        assertEquals("Pending", entry(t, admin, "invites", guest).get("tournamentInviteStatus").getAsString());
    }

    @Test
    public void addsATeamToATeamTournamentAndRefusesTeamsElsewhere() {
        JsonObject admin = account("captain");
        // The team is created through the API, and its teamID is kept for comparing later.
        long team = Api.call("POST", "team", Map.of("teamName", "Night Owls"), key(admin)).getAsJsonObject().get("teamID").getAsLong();
        // Passing teamBased as true is what makes the add screen offer teams in teamListView.
        JsonObject t = tournament(admin, "Team Cup", "teamBased", true);
        Fragment add = addScreen(players(admin, t));
        ExpandableListView teams = add.getView().findViewById(R.id.teamListView);
        // Exactly one group is expected because the admin has made only Night Owls so far.
        Api.await(() -> teams.getExpandableListAdapter() != null && teams.getExpandableListAdapter().getGroupCount() == 1);
        // Clicking position 0 with a null view picks the first group, which is the team.
        teams.performItemClick(null, 0, 0);
        click(add, R.id.doneBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        // A registered team is stored as a player whose userID is the team's ID and whose name is
        // the team's name.
        JsonObject p = get(t, admin).getAsJsonArray("players").get(0).getAsJsonObject().getAsJsonObject("player");
        assertEquals(team, p.get("userID").getAsLong());
        assertEquals("Night Owls", p.get("name").getAsString());

        // Inviting: a team tournament invites teams (the ones already in are not offered).
        long birds = Api.call("POST", "team", Map.of("teamName", "Early Birds"), key(admin)).getAsJsonObject().get("teamID").getAsLong();
        // The earlier add screen has closed, so the player list is looked up again by its tag.
        Fragment invite = addScreen(shown("ShufflePlayerList"));
        ExpandableListView offered = invite.getView().findViewById(R.id.teamListView);
        // Two teams exist now, but only one group is offered, because Night Owls is already
        // registered.
        Api.await(() -> offered.getExpandableListAdapter() != null && offered.getExpandableListAdapter().getGroupCount() == 1);
        offered.performItemClick(null, 0, 0);
        click(invite, R.id.inviteBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        JsonObject invited = get(t, admin).getAsJsonArray("invites").get(0).getAsJsonObject();
        assertEquals(birds, invited.getAsJsonObject("player").get("userID").getAsLong());

        // The rules: teams only in a team tournament, once; other users register only their own teams.
        JsonObject solo = tournament(admin, "Solo Cup"), other = account("stranger");
        // A team sent to a tournament made without teamBased is refused.
        Map<String, Object> body = Map.of("tournament", Map.of("tournamentID", id(solo)), "teamIds", new long[]{team});
        assertEquals("This tournament takes single players, not teams.", error(Api.call("POST", "main/tournament/players", body, key(admin))));
        body = Map.of("tournament", Map.of("tournamentID", id(t)), "teamIds", new long[]{team});
        assertEquals("Night Owls is already registered for this tournament.", error(Api.call("POST", "main/tournament/players", body, key(admin))));
        // Larks belongs to the admin, so when the stranger's key sends it, the server refuses it
        // as someone else's team.
        long theirs = Api.call("POST", "team", Map.of("teamName", "Larks"), key(admin)).getAsJsonObject().get("teamID").getAsLong();
        body = Map.of("tournament", Map.of("tournamentID", id(t)), "teamIds", new long[]{theirs});
        assertEquals("You can register only the teams you created.", error(Api.call("POST", "main/tournament/players", body, key(other))));
    }

    static String error(JsonElement reply) {
        // Only the first error message is returned. The reply must hold an errorMessages array, or
        // Gson gives null and the call throws.
        return reply.getAsJsonObject().getAsJsonArray("errorMessages").get(0).getAsString();
    }

    /**
     * The rows are scanned in order for an exact, case-sensitive match on userNameTxt, and the
     * first matching row is returned. When no row matches, an AssertionError names the player so
     * the test fails there.
     */
    static View playerRow(Fragment list, String name) {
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
        // P1 to P5 start at seeds 1 to 5 in the order they are sent.
        addNames(t, admin, "P1", "P2", "P3", "P4", "P5");
        Fragment list = players(admin, t);
        // Tapping a row's imageView toggles its lock. The test waits for the server's lockFlag
        // because the tap returns before the save.
        playerRow(list, "P2").findViewById(R.id.imageView).performClick();
        Api.await(() -> entryByName(t, admin, "P2").get("lockFlag").getAsBoolean());

        // P1 goes to seed 5 (after the last row of the insert screen); the others move up, over the locked 2.
        playerRow(list, "P1").findViewById(R.id.ImageView_Insert).performClick();
        Fragment insert = await("InsertPlayerFragment");
        ListView candidates = insert.getView().findViewById(R.id.playerListview);
        // The last candidate row is chosen. Example: P1 leaves seed 1, so P3 moves 3→1. P2 stays
        // at 2 because it is locked. P4 goes 4→3, skipping over 2, P5 goes 5→4, and P1 lands at 5.
        row(candidates, candidates.getAdapter().getCount() - 1).findViewById(R.id.insert_row).performClick();
        click(insert, R.id.doneBtn);
        Api.await(() -> shown("InsertPlayerFragment") == null);
        assertEquals(Map.of("P1", 5, "P2", 2, "P3", 1, "P4", 3, "P5", 4), seeds(t, admin));

        playerRow(list, "P3").findViewById(R.id.ImageView_Swap).performClick();
        Fragment swap = await("SwapPlayerFragment");
        ListView others = swap.getView().findViewById(R.id.playerListview);
        // The scan does not stop at P5; its row is clicked when found.
        for (int i = 0; i < others.getAdapter().getCount(); i++)
            if (text(row(others, i), R.id.userNameTxt).equals("P5"))
                others.performItemClick(null, i, 0);
        click(swap, R.id.doneBtn);
        Api.await(() -> shown("SwapPlayerFragment") == null);
        // P3 at seed 1 and P5 at seed 4 trade places, and the locked P2 is not touched.
        assertEquals(Map.of("P1", 5, "P2", 2, "P3", 4, "P4", 3, "P5", 1), seeds(t, admin));

        // Removing seed 3: the unlocked players after it move up one.
        menuButton(playerRow(list, "P4")).performClick();
        // The test waits for the server to drop to four players before comparing any seeds.
        Api.await(() -> seeds(t, admin).size() == 4);
        assertEquals(Map.of("P1", 4, "P2", 2, "P3", 3, "P5", 1), seeds(t, admin));

        click(list, R.id.shuffleBtn);
        // The shuffle is taken as finished once its progress view google_pro is hidden.
        Api.await(() -> visibility(list, R.id.google_pro) == View.GONE);
        Map<String, Integer> seeds = seeds(t, admin);
        assertEquals(2, (int) seeds.get("P2"));
        // After shuffling, the four players still hold seeds 1 to 4 with no gap or repeat, and P2
        // is still at 2 because the lock held.
        assertEquals(java.util.Set.of(1, 2, 3, 4), new java.util.HashSet<>(seeds.values()));
        // A second tap on the same imageView unlocks P2 again.
        playerRow(list, "P2").findViewById(R.id.imageView).performClick();
        Api.await(() -> !entryByName(t, admin, "P2").get("lockFlag").getAsBoolean());
    }

    private static long userId(JsonObject t, JsonObject admin, String name) {
        // The player's userID is the value that the seed endpoints take as their userid parameter.
        return entryByName(t, admin, name).getAsJsonObject("player").get("userID").getAsLong();
    }

    static JsonObject entryByName(JsonObject t, JsonObject admin, String name) {
        // The first player whose name matches exactly is returned, or null if none does. A caller
        // that reads lockFlag from it would then throw.
        for (JsonElement e : get(t, admin).getAsJsonArray("players"))
            if (e.getAsJsonObject().getAsJsonObject("player").get("name").getAsString().equals(name))
                return e.getAsJsonObject();
        return null;
    }

    // ------------------------------------------------------------------ a started bracket

    private static void start(JsonObject t, JsonObject admin) {
        // The tournament is started through the API with startmode NORMAL, and the reply is
        // ignored.
        Api.call("GET", "main/tournament/" + id(t) + "/start/ios?startmode=NORMAL", null, key(admin));
    }

    /** The first pool's bracket from the pools list. */
    private static Fragment firstPool(Fragment pools) {
        ListView list = pools.getView().findViewById(R.id.list_view_startTournament);
        // The wait holds until at least one pool row exists, because row 0 is tapped next.
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first pool is opened by tapping its row's relativeBackground, not the row.
        row(list, 0).findViewById(R.id.relativeBackground).performClick();
        Fragment bracket = await("DoubleBracketsFragment");
        dismissIntros();
        return bracket;
    }

    /** The screen's own view with this id: the player strip's items copy the header's ids a level deeper. */
    private static View shallow(Fragment f, int id) {
        // The search is breadth-first, so the match returned is the one closest to the fragment's
        // root view. A header view found this way comes before any deeper view with the same id,
        // and null is returned when nothing matches.
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>(java.util.List.of(f.getView()));
        while (!queue.isEmpty()) {
            View v = queue.remove();
            if (v.getId() == id)
                return v;
            // Only a ViewGroup has children to queue; a plain View ends its branch.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
                queue.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    /** The round on screen: its match rows as the bracket's list makes them. */
    private static ListView round(Fragment bracket) {
        ViewPager pager = findPager(bracket.getView());
        // findViewWithTag compares with equals, so this finds the list whose tag is the Integer of
        // the pager's current page.
        return (ListView) pager.findViewWithTag(pager.getCurrentItem());
    }

    private static ViewPager findPager(View v) {
        // The search is depth-first, and the first ViewPager found in tree order is returned, or
        // null if there is none.
        if (v instanceof ViewPager)
            return (ViewPager) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
            if (p != null)
                return p;
        }
        return null;
    }

    /** The last name view of round 1 (upper and lower spot of each match) showing this text. */
    private static TextView spotShowing(Fragment bracket, String text) {
        // Both the upper and lower spot of every row on the shown page are checked, ignoring case.
        // A later match overwrites an earlier one, so the last match is returned, or null if there
        // is none.
        ListView round = round(bracket);
        TextView found = null;
        for (int i = 0; i < round.getAdapter().getCount(); i++) {
            View row = row(round, i);
            for (int id : new int[]{R.id.tv_player, R.id.tv_player1})
                if (text(row, id).equalsIgnoreCase(text))
                    found = row.findViewById(id);
        }
        return found;
    }

    /** The last round-1 bye on the server. */
    private static TextView firstSpot(Fragment bracket, String text) {
        // This returns at the first match, checking the upper spot before the lower one. Unlike
        // spotShowing, it therefore picks the earliest spot showing the text.
        ListView round = round(bracket);
        for (int i = 0; i < round.getAdapter().getCount(); i++)
            for (int id : new int[]{R.id.tv_player, R.id.tv_player1})
                if (text(row(round, i), id).equalsIgnoreCase(text))
                    return row(round, i).findViewById(id);
        return null;
    }

    private static JsonObject byeSpot(JsonObject t, JsonObject admin) {
        // Brackets and spots are read in the server's order, and each round-1 bye found replaces
        // the one before. The last one is returned, or null when there are none.
        JsonObject bye = null;
        for (JsonElement b : get(t, admin).getAsJsonArray("brackets"))
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                if (s.getAsJsonObject().get("bye").getAsBoolean() && s.getAsJsonObject().get("round").getAsInt() == 1)
                    bye = s.getAsJsonObject();
        return bye;
    }

    private static int byes(JsonObject t, JsonObject admin) {
        // This uses the same round-1 bye test as byeSpot but counts the matches across all
        // brackets.
        int n = 0;
        for (JsonElement b : get(t, admin).getAsJsonArray("brackets"))
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                if (s.getAsJsonObject().get("bye").getAsBoolean() && s.getAsJsonObject().get("round").getAsInt() == 1)
                    n++;
        return n;
    }

    @Test
    public void fillsThePreviewsByesThenReplacesOneOnceStarted() {
        JsonObject admin = account("byes"), pro = account("pro");
        JsonObject t = tournament(admin, "Bye Cup");
        addNames(t, admin, "P1", "P2", "P3", "P4", "P5");
        // After this call, five players leave three round-1 bye spots, which is the number
        // asserted next.
        Api.call("GET", "main/tournament/" + id(t) + "/view/8", null, key(admin));
        assertEquals(3, byes(t, admin));

        // Fill byes of the pool preview: a typed name goes into a free bye; the bracket refills round 1 ("updateList").
        click(players(admin, t), R.id.Create_Pools);
        Fragment preview = firstPool(await("PoolsListFragment"));
        // The player strip's items carry the same id; the header's button is the one with a listener.
        shallow(preview, R.id.addPoolsImgView).performClick();
        Fragment add = await("AddPlayerTournament");
        type(add, R.id.nameEditTxt, "Newbie");
        // The typed name is saved by done alone, without tapping addNameBtn first.
        click(add, R.id.doneBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        // The new name fills one bye, so byes drop from 3 to 2 and players rise from 5 to 6.
        assertEquals(2, byes(t, admin));
        assertEquals(6, get(t, admin).getAsJsonArray("players").size());
        Api.await(() -> spotShowing(preview, "Newbie") != null);

        start(t, admin);
        Fragment bracket = firstPool(open(openList(admin, 1), "BYE CUP", "PoolsListFragment"));
        // Replace one bye: the spot is taken meanwhile, the error keeps the screen; another bye takes an account.
        spotShowing(bracket, "BYE").performClick();
        add = await("AddPlayerTournament");
        // Meanwhile the last round-1 bye on the server is filled with Quick through the API. The
        // spot tapped on screen is expected to be that same bye.
        Api.call("POST", "main/tournament/players/add/tobyespot", Map.of("tournamentID", id(t), "bracketSpotID",
                byeSpot(t, admin).get("bracketSpotID").getAsLong(), "userName", "Quick"), key(admin));
        type(add, R.id.nameEditTxt, "Late");
        click(add, R.id.addNameBtn);
        // The confirm dialog is held so that awaitDialog can wait for the next, different dialog.
        android.app.Dialog confirm = dialog();
        ((android.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The tapped spot is no longer a bye, so the server refuses, and the add screen stays open
        // for another try.
        assertEquals("Only a bye of the first round can be replaced.", message(awaitDialog(confirm)));
        assertNotNull(shown("AddPlayerTournament"));

        back();
        // The bracket still shows the taken spot as a bye: the other one is the first.
        firstSpot(bracket, "BYE").performClick();
        add = await("AddPlayerTournament");
        pick(add, R.id.searchTab, pro.get("username").getAsString());
        confirm = dialog();
        ((android.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Api.await(() -> shown("AddPlayerTournament") == null);
        // Of the two byes left after the start, Quick took one and pro the other, leaving 0.
        assertEquals(0, byes(t, admin));
        assertNotNull(entry(t, admin, "players", pro));
        Api.await(() -> spotShowing(bracket, pro.get("name").getAsString()) != null);
    }

    @Test
    public void notifiesAPoolsPlayersAndOneMatchsPlayersOrAdmins() {
        JsonObject admin = account("caller"), ann = account("ann"), bob = account("bob");
        JsonObject t = tournament(admin, "Call Cup");
        // With Ann, Bob, P3 and P4, the pool has four players. Per the comment further down, Ann
        // is seed 1 and plays seed 4.
        register(t, ann, admin);
        register(t, bob, admin);
        addNames(t, admin, "P3", "P4");
        start(t, admin);
        Fragment bracket = firstPool(open(openList(admin, 1), "CALL CUP", "PoolsListFragment"));

        swipeLeft(shallow(bracket, R.id.lop_layout));
        ((TextView) shallow(bracket, R.id.notificationMessageEditText)).setText("Pool A to table 3");
        // The dialog showing now is captured so that awaitDialog can tell when a new dialog
        // appears.
        android.app.Dialog before = dialog();
        shallow(bracket, R.id.sendNotificationButton).performClick();
        android.app.Dialog options = awaitDialog(before);
        options.findViewById(R.id.localFollowers).performClick();
        assertEquals(screen.getString(R.string.send_notification_to_local_players), message(awaitDialog(options)));

        // Ann's match (seed 1 against seed 4): the admin tells its players from the score screen.
        ListView round = round(bracket);
        // Only the upper spot, tv_player, is checked for Ann's name, and the match's scoreLayout
        // is tapped to open its score screen.
        for (int i = 0; i < round.getAdapter().getCount(); i++)
            if (text(row(round, i), R.id.tv_player).equalsIgnoreCase(ann.get("name").getAsString()))
                row(round, i).findViewById(R.id.scoreLayout).performClick();
        Fragment score = await("SubmitScoreFragment");
        click(score, R.id.notificationTextView);
        type(score, R.id.text_notification, "Your match is next");
        before = dialog();
        click(score, R.id.notification_layout);
        assertEquals(screen.getString(R.string.matchNotificationSuccess), message(awaitDialog(before)));

        // The rules: the admin notifies a match's players; a player of that match (only) its admins.
        JsonObject spot = null;
        long bracketID = 0;
        // Ann's round-1 spot and the ID of its bracket are found. If no spot matched, spot would
        // stay null and the next line would throw.
        for (JsonElement b : get(t, admin).getAsJsonArray("brackets"))
            for (JsonElement e : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                if (e.getAsJsonObject().get("userID").getAsLong() == id(ann) && e.getAsJsonObject().get("round").getAsInt() == 1) {
                    spot = e.getAsJsonObject();
                    bracketID = b.getAsJsonObject().get("bracketID").getAsLong();
                }
        Map<String, Object> body = Map.of("bracketID", bracketID, "matchNumber", spot.get("matchNumber").getAsString(), "message", "Ready");
        String admins = "main/notifications/notify/admins/tournament/" + id(t) + "/match";
        // Ann plays in this match, so her request to notify the admins succeeds.
        assertTrue(Api.call("POST", admins, body, key(ann)).getAsJsonObject().get("response").getAsBoolean());
        // Bob has a round-1 spot of his own, but not in Ann's match, so he is refused.
        assertEquals("Only the players of this match can notify the admins.", error(Api.call("POST", admins, body, key(bob))));
        assertEquals("Only the tournament's admin or staff can do this.",
                error(Api.call("POST", "main/notifications/notify/players/tournament/" + id(t) + "/match", body, key(ann))));
        // A message made only of whitespace counts as empty.
        assertEquals("Please write a message.", error(Api.call("POST", admins, Map.of("bracketID", bracketID,
                "matchNumber", spot.get("matchNumber").getAsString(), "message", " "), key(ann))));
    }

    private static String put(JsonObject t, JsonObject by, String path) {
        JsonElement r = Api.call("PUT", "main/tournament/players/" + id(t) + path, null, key(by));
        // A reply without errorMessages becomes "ok", so each rule can be checked with one string
        // comparison.
        return r.getAsJsonObject().has("errorMessages") ? error(r) : "ok";
    }

    @Test
    public void seedAndByeRules() {
        JsonObject admin = account("rules"), stranger = account("stranger");
        JsonObject t = tournament(admin, "Rule Cup");
        addNames(t, admin, "P1", "P2", "P3", "P4", "P5");
        // Each player is named by their userID in a query string, which is then extended with
        // &-parameters below.
        String p1 = "?userid=" + userId(t, admin, "P1"), p2 = "?userid=" + userId(t, admin, "P2"), p5 = "?userid=" + userId(t, admin, "P5");
        assertEquals("Only the tournament's admin or staff can do this.", put(t, stranger, "/lockseed" + p1));
        assertEquals("ok", put(t, admin, "/lockseed" + p2));
        assertEquals("Player already locked", put(t, admin, "/lockseed" + p2));
        // P1 cannot be moved into seed 2 because that seed is locked.
        assertEquals("Seed is locked.", put(t, admin, "/insertseed" + p1 + "&updatedSeedid=2"));
        assertEquals("Seed is locked.", put(t, admin, "/insertseed" + p2 + "&updatedSeedid=4"));
        // Seed 6 is refused because only five players exist.
        assertEquals("seed does not exist", put(t, admin, "/insertseed" + p1 + "&updatedSeedid=6"));
        assertEquals("Can not move locked player", put(t, admin, "/swap" + p1 + "&swapuserid=" + userId(t, admin, "P2")));
        assertEquals("You can not move a locked player", put(t, admin, "/delete/" + userId(t, admin, "P2")));
        // Moving up: the players from the new seed down shift one place, over the locked seed.
        assertEquals("ok", put(t, admin, "/insertseed" + p5 + "&updatedSeedid=1"));
        assertEquals(Map.of("P5", 1, "P2", 2, "P1", 3, "P3", 4, "P4", 5), seeds(t, admin));

        // Byes: none can be replaced before the start, a played spot is no bye, no more entries than free byes.
        Api.call("GET", "main/tournament/" + id(t) + "/view/8", null, key(admin));
        JsonObject bye = byeSpot(t, admin);
        Map<String, Object> replace = Map.of("tournamentID", id(t), "bracketSpotID", bye.get("bracketSpotID").getAsLong(), "userName", "Zed");
        assertEquals("The tournament has not started yet", error(Api.call("POST", "main/tournament/players/add/tobyespot", replace, key(admin))));
        long pool = get(t, admin).getAsJsonArray("brackets").get(0).getAsJsonObject().get("bracketID").getAsLong();
        Map<String, Object> fill = Map.of("tournament", Map.of("tournamentID", id(t)), "bracketID", pool, "users", new String[]{"A", "B", "C", "D"});
        assertEquals("Only 3 bye spots are free in this pool.", error(Api.call("PUT", "main/tournament/bracket", fill, key(admin))));
        start(t, admin);
        // The first spot of the first pool holds a player, so this ID is not a bye.
        long played = get(t, admin).getAsJsonArray("brackets").get(0).getAsJsonObject().getAsJsonArray("bracketSpots").get(0).getAsJsonObject().get("bracketSpotID").getAsLong();
        replace = Map.of("tournamentID", id(t), "bracketSpotID", played, "userName", "Zed");
        assertEquals("Only a bye of the first round can be replaced.", error(Api.call("POST", "main/tournament/players/add/tobyespot", replace, key(admin))));
        // The bye kept from before the start is still free. The stranger is put into it by userID,
        // sent as a string.
        replace = Map.of("tournamentID", id(t), "bracketSpotID", bye.get("bracketSpotID").getAsLong(), "userID", String.valueOf(id(stranger)));
        // A successful replacement replies with the tournament, which is why the test only checks
        // for tournamentID.
        assertTrue(Api.call("POST", "main/tournament/players/add/tobyespot", replace, key(admin)).getAsJsonObject().has("tournamentID"));
        assertEquals(stranger.get("name").getAsString() + " is already in this tournament.",
                error(Api.call("PUT", "main/tournament/bracket", Map.of("tournament", Map.of("tournamentID", id(t)), "bracketID", pool,
                        "userIds", new long[]{id(stranger)}), key(admin))));
        // Once the tournament has started, seeds can no longer be unlocked.
        assertEquals("Tournament already started", put(t, admin, "/unlockseed" + p2));
    }
}
