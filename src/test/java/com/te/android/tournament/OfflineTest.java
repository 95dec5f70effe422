/*
 * Robolectric tests that drive the app's screens as a guest and as a signed-in user with the
 * network cut, checking what each path keeps in SQLite and what it sends. Static helpers log in,
 * create a tournament through the form, start it through the seeding and pool screens, and submit
 * scores through the score screen, each waiting for the next fragment or dialog before going on.
 * record() hooks the Volley queue so a test can assert which requests the app made, and several
 * tests assert that none but the clock request went out. Connectivity is faked on the
 * ConnectivityManager shadow, and backOnline() brings up the sync prompt. After each test wipe()
 * empties both offline tables.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.player.beans.Tournament;
import com.te.android.support.Api;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.RRSwissCallback;
import com.te.android.tournament.dao.TournamentDao;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.utils.ShowOnlineDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Guest and offline mode, the engine on the device and the sync to the server. */
public class OfflineTest extends ScreenTest {

    /** Leaves no offline data waiting for a sync (the app's database outlives a test). */
    @After
    public void wipe() {
        // Empties the tournament tables so pending rows cannot reach the next test's sync screen.
        TournamentMiniDao.getInstance().deleteAllDataFromBothTables();
    }

    /** Logs in as a guest from the login screen, as the guest button does. */
    static void guest() {
        // Opens the login screen, lets queued work run, closes the Play services dialog so the
        // click reaches the guest button, then opens the dashboard the button starts.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setNavigationFragment(new LoginFragmentNew(), true, "LoginFragmentNew", null, true);
        idle();
        Api.closePlayServicesDialog();
        home.findViewById(R.id.guestBtn).performClick();
        dashboard(shadowOf(home).getNextStartedActivity());
    }

    /** Creates a tournament in the create form (the list screen must show). */
    static void create(String name, int typeButton, String... fields) {
        click(shown("TournamentListFragment"), R.id.create_season_fab);
        Fragment form = await("CreateTournament");
        type(form, R.id.tournamentNameEditText, name);
        type(form, R.id.autoCompleteTextView, "Chess");
        pickDate(form, R.id.tournamentStartDateEditText, 1);
        pickDate(form, R.id.tournamentEndDateEditText, 2);
        // 0 keeps the type the form starts with.
        if (typeButton != 0)
            click(form, typeButton);
        // The extras come in pairs of a view id, written as a number string, and the text to type
        // into that view.
        for (int i = 0; i < fields.length; i += 2)
            type(form, Integer.parseInt(fields[i]), fields[i + 1]);
        // The dialog showing now, so the wait below ends only when a new one appears.
        Dialog before = dialog();
        click(form, R.id.doneBtn);
        Dialog done = awaitDialog(before);
        assertEquals(screen.getString(R.string.tournament_created_successfully), message(done));
        positive(done);
    }

    /** Records "METHOD path" of every request the app queues from now on. */
    static List<String> record() {
        List<String> seen = new ArrayList<>();
        // Only requests queued on the main thread are recorded, and each entry is Volley's method
        // number (2 is PUT) followed by the URL with the server prefix removed.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // the device registration is queued by the GCM worker's own thread, whenever it ends
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && Looper.getMainLooper().isCurrentThread())
                seen.add(request.getMethod() + " " + request.getUrl().substring(System.getProperty("te.server_ip").length()));
        });
        return seen;
    }

    /** Player names in seed order, as the seeding list shows them. */
    static String seedOrder(TournamentPojo t) {
        List<PlayerInTournament> ps = new ArrayList<>(t.players);
        // Sorts by seed, lowest first; the string ends with a comma, as names() does.
        ps.sort((a, b) -> a.seed - b.seed);
        StringBuilder b = new StringBuilder();
        for (PlayerInTournament p : ps)
            b.append(p.player.name).append(',');
        return b.toString();
    }

    /** Winners' pools (NORMAL brackets) of a tournament. */
    static int pools(TournamentPojo t) {
        int n = 0;
        for (Bracket b : t.brackets)
            n += b.winnersBracket && "NORMAL".equals(b.poolRoundEnum) ? 1 : 0;
        return n;
    }

    static String texts(View v) {
        // A TextView ends the descent; other ViewGroups are walked depth first, each text followed
        // by "|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++)
            out.add(text(row(list, i), R.id.tournamentNameTextView));
        return out;
    }

    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(text(row(list, i), R.id.userNameTxt)).append(',');
        return b.toString();
    }

    @Test
    public void aGuestCreatesSeedsPreviewsAndStarts() {
        guest();
        // Recording starts after the login, so only what the tournament screens queue is counted.
        List<String> sent = record();
        ((ListView) screen.findViewById(R.id.drawerMenuList)).performItemClick(null, 0, 0);
        Fragment list = await("TournamentListFragment");
        create("Guest Cup", 0);
        // The list shows titles in upper case.
        Fragment detail = open(list.getView().findViewById(R.id.list_view_seasons), "GUEST CUP", "DetailFragment");
        dismissIntro();
        click(detail, R.id.menuBtn);
        Fragment players = await("ShufflePlayerList");
        click(players, R.id.addMoreBtn);
        Fragment add = await("AddPlayerTournament");
        // One comma-separated entry adds all five players.
        type(add, R.id.nameEditTxt, "Ann, Bob, Cid, Dee, Eve");
        click(add, R.id.doneBtn);
        pause(500);
        ListView seeds = players.getView().findViewById(R.id.listView);
        assertEquals("Ann,Bob,Cid,Dee,Eve,", names(seeds));
        click(players, R.id.shuffleBtn);
        pause(300);
        // The shuffled order is random, so the test goes on with whatever came out.
        String shuffled = names(seeds);
        row(seeds, 0).findViewById(R.id.ImageView_Swap).performClick();
        Fragment swap = await("SwapPlayerFragment");
        String other = text(row(swap.getView().findViewById(R.id.playerListview), 1), R.id.userNameTxt);
        ((ListView) swap.getView().findViewById(R.id.playerListview)).performItemClick(null, 1, 1);
        click(swap, R.id.doneBtn);
        pause(500);
        String first = shuffled.split(",")[0];
        // Swaps the two names through a "#" placeholder: "Cid,Ann,Eve,.." with first Cid and other
        // Eve becomes "Eve,Ann,Cid,..".
        assertEquals(shuffled.replace(first, "#").replace(other, first).replace("#", other), names(seeds));

        click(players, R.id.Create_Pools);
        Fragment pools = await("CreatePoolFragment");
        click(pools, R.id.enterPoolsEditText);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        pause(500);
        assertEquals("2", text(pools.getView(), R.id.poolGeneratedNumber));
        click(pools, R.id.viewPoolButton);
        Dialog before = dialog();
        click(await("PoolsListFragment"), R.id.ButtonLayout);
        assertEquals(screen.getString(R.string.tournament_started), message(awaitDialog(before)));

        TournamentPojo kept = kept("Guest Cup");
        // A negative id marks a tournament kept only on the device.
        assertTrue(kept.tournamentID < 0 && kept.started);
        // The seeds kept in SQLite follow the order the list showed after the swap.
        assertEquals(names(seeds), seedOrder(kept));
        assertEquals(2, pools(kept));
        // Only the detail screen's clock asks the server (it falls back to the device's clock).
        sent.removeIf(r -> r.endsWith(" main/time"));
        // Nothing else went to the server while creating, seeding and starting.
        assertEquals(Collections.emptyList(), sent);
    }

    /** As a guest: creates a tournament of a type, adds players and starts it (SE/DE in pools of 4); returns the screen the start opens. */
    static Fragment startOffline(String name, int typeButton, String players, String... fields) {
        guest();
        ((ListView) screen.findViewById(R.id.drawerMenuList)).performItemClick(null, 0, 0);
        create(name, typeButton, fields);
        Fragment detail = open(shown("TournamentListFragment").getView().findViewById(R.id.list_view_seasons), name.toUpperCase(), "DetailFragment");
        dismissIntro();
        click(detail, R.id.menuBtn);
        Fragment seeds = await("ShufflePlayerList");
        click(seeds, R.id.addMoreBtn);
        type(await("AddPlayerTournament"), R.id.nameEditTxt, players);
        click(shown("AddPlayerTournament"), R.id.doneBtn);
        pause(500);
        Dialog before = dialog();
        click(seeds, R.id.Create_Pools);
        // Swiss asks for confirmation in a dialog, round robin starts at once, and elimination
        // types choose the second pool count entry and start from the pools list.
        if (typeButton == R.id.swissTxt) {
            click(dialog(), R.id.OkTxt);
        } else if (typeButton != R.id.roundRobinTxt) {
            Fragment pools = await("CreatePoolFragment");
            click(pools, R.id.enterPoolsEditText);
            ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
            click(pools, R.id.viewPoolButton);
            click(await("PoolsListFragment"), R.id.ButtonLayout);
        }
        // The dialog captured before Create_Pools, so any of the three paths must end in a new
        // start message.
        Dialog started = awaitDialog(before);
        assertEquals(screen.getString(R.string.tournament_started), message(started));
        positive(started);
        pause(500);
        // Each type opens its own screen after the start: a round list for round robin and Swiss,
        // the pools list for elimination.
        return typeButton == R.id.roundRobinTxt ? await("RRBracketFragment") : typeButton == R.id.swissTxt ? await("SwissBracketFragment")
                : await("PoolsListFragment");
    }

    /** Presses a dialog's positive button (framework or support dialog). */
    static void positive(Dialog d) {
        // The framework and support AlertDialogs are unrelated classes, so each needs its own cast
        // to reach the button.
        if (d instanceof AlertDialog)
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The names a standings list shows, top first. */
    static String board(Fragment f, int id) {
        ListView list = f.getView().findViewById(id);
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (row(list, i).findViewById(R.id.user_name) != null)
                b.append(text(row(list, i), R.id.user_name)).append(',');
        return b.toString();
    }

    /** The tournament of this name kept in SQLite (the newest, as the database outlives a test). */
    static TournamentPojo kept(String name) {
        long id = 0;
        for (Tournament t : TournamentMiniDao.getInstance().getTournamentData())
            if (t.name.equals(name) && (id == 0 || t.tournamentID < id))
                id = t.tournamentID;
        return TournamentDao.getInstance().getTournamnetById(id);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** The match rows a round list shows (a RecyclerView laid out by the test). */
    static List<View> matches(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.roundList);
        // Measures and lays the list out at 1080 by 4000 so the RecyclerView creates rows for
        // every match the test needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    /** Opens a round robin or Swiss match's score screen and submits a-b (the higher score wins, equal is a tie). */
    static void score(View match, String a, String b) {
        score(match, R.id.score1_layout, a, b);
    }

    /** Taps the view that opens a match's score screen and submits a-b. */
    static void score(View match, int tap, String a, String b) {
        match.findViewById(tap).performClick();
        Fragment submit = await("SubmitScoreFragment");
        // The winner or tie is picked first, then both scores are typed; e.g. "1" and "3" picks
        // the second player.
        click(submit, a.equals(b) ? R.id.tieTxtv : Integer.parseInt(a) > Integer.parseInt(b) ? R.id.playerImg1 : R.id.playerImg2);
        type(submit, R.id.playerScore1, a);
        type(submit, R.id.playerScore2, b);
        click(submit, R.id.submitLyt);
        pause(300);
        // The score screen must close, or the next tap would go to a screen that is no longer in
        // front.
        assertNull("the score screen closes after a submit", shown("SubmitScoreFragment"));
    }

    /** Plays rounds from..to on a round robin or Swiss screen (the first player of each match wins 3-1), ends the tournament when asked. */
    static Fragment playRounds(Fragment f, int from, int to, String results) {
        Dialog before = dialog();
        for (int round = from; round <= to; round++) {
            ((RRSwissCallback) f).onChange(round);
            for (int m = 0; m < matches(f).size(); m++)
                score(matches(f).get(m), "3", "1");
        }
        // The last result brings up the end-tournament prompt; its positive button, then the
        // positive button of the dialog after it, lead to the results screen.
        Dialog end = awaitDialog(before);
        assertEquals(screen.getString(R.string.end_tounament_msg), message(end));
        positive(end);
        positive(dialog());
        Fragment done = await(results);
        click(done, R.id.poolsTab);
        return done;
    }

    @Test
    public void roundRobinOffline() {
        Fragment rr = startOffline("Robin Cup", R.id.roundRobinTxt, "Ann, Bob, Cid, Dee", String.valueOf(R.id.rankEditText), "Match Wins");
        // A result entered again replaces the first one: Dee beats Ann, then Ann beats Dee.
        score(matches(rr).get(0), "1", "3");
        click(rr, R.id.scoreboard_text);
        assertEquals("DEE,BOB,CID,ANN,", board(rr, R.id.scoreList));
        score(matches(rr).get(0), "3", "1");
        // "2","3" gives Bob-Cid to Cid.
        score(matches(rr).get(1), "2", "3");
        click(rr, R.id.scoreboard_text);
        // After Ann's result replaces Dee's, Ann and Cid lead with a win each.
        assertEquals("ANN,CID,BOB,DEE,", board(rr, R.id.scoreList));
        // In rounds 2 and 3 the first player of each match wins 3-1.
        Fragment results = playRounds(rr, 2, 3, "TourResultRoundRobinFragment");
        // Ann ends with three wins and Bob with three losses, which the kept players confirm
        // below.
        assertEquals("Ann,Cid,Dee,Bob,", board(results, R.id.pools_list_view));
        TournamentPojo kept = kept("Robin Cup");
        assertTrue(kept.completed);
        assertEquals(3, OfflineEngineTest.player(kept, "Ann").win);
        assertEquals(3, OfflineEngineTest.player(kept, "Bob").lost);
    }

    @Test
    public void swissOffline() {
        // Field pairs set 3 for a match win, 1 for a match tie, 0 for set wins and ties, and 1 for
        // a bye.
        Fragment swiss = startOffline("Swiss Cup", R.id.swissTxt, "Ann, Bob, Cid, Dee, Eve", String.valueOf(R.id.pointWin), "3",
                String.valueOf(R.id.pointMatchTie), "1", String.valueOf(R.id.pointSetWin), "0", String.valueOf(R.id.pointSetTie), "0",
                String.valueOf(R.id.pointBye), "1");
        // Five players give two matches per round, with one player sitting out on a bye.
        assertEquals(2, matches(swiss).size());
        Fragment results = playRounds(swiss, 1, 3, "TourResultSwissFragment");
        assertEquals("Ann,Bob,Eve,Cid,Dee,", board(results, R.id.pools_list_view));
        TournamentPojo kept = kept("Swiss Cup");
        assertTrue(kept.completed);
        int byes = 0;
        for (PlayerInTournament p : kept.players)
            byes += p.byes;
        // Three rounds with one bye each add up to 3.
        assertEquals(3, byes);
    }

    /** Cuts or restores the device's network (the connection manager's active network). */
    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) screen.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed active network is what the app reads; connected or not decides the state
        // and the last flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void signedInTheListAndOpenedTournamentsOpenAgainOffline() {
        JsonObject me = account("keeper");
        tournament(me, "Kept Cup", "description", "Kept for offline");
        tournament(me, "Other Cup");
        Fragment online = open(openList(me, 2), "KEPT CUP", "DetailFragment");
        dismissIntro();
        // Shows the description was loaded while online, before the network is cut.
        assertTrue(texts(online.getView()).contains("Kept for offline"));

        network(false);
        List<String> sent = record();
        dashboard(new Intent()).onNavigationDrawerItemSelected(1);
        ListView list = await("TournamentListFragment").getView().findViewById(R.id.list_view_seasons);
        // The list is refilled from the device's copy; Api.await polls until both titles are
        // shown.
        Api.await(() -> list.getAdapter() != null && titles(list).containsAll(Arrays.asList("KEPT CUP", "OTHER CUP")));
        Fragment detail = open(list, "KEPT CUP", "DetailFragment");
        dismissIntro();
        assertTrue(texts(detail.getView()).contains("Kept for offline"));
        sent.removeIf(r -> r.endsWith(" main/time"));
        // Opening the list and the kept tournament offline sent nothing besides the clock request.
        assertEquals(Collections.emptyList(), sent);
    }

    static List<String> syncs(List<String> sent) {
        List<String> out = new ArrayList<>(sent);
        // Keeps only the sync requests, in the order they were queued.
        out.removeIf(r -> !r.contains("sync/offline"));
        return out;
    }

    /** Connectivity returns: the receiver Dashboard registered offers the sync prompt; the prompt's button is pressed. */
    static void backOnline(int button) {
        network(true);
        // Dashboard's receiver reacts to this broadcast and starts ShowOnlineDialog as a separate
        // activity, which the test then builds.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowOnlineDialog.class.getName(), prompt.getComponent().getClassName());
        ShowOnlineDialog d = Robolectric.buildActivity(ShowOnlineDialog.class, prompt).setup().get();
        // OkTxt keeps the app offline and cancelTxt brings it back online, as the tests assert
        // through NetworkUtil.isOnline().
        d.dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void workingOfflineByChoiceTheChangesSyncWhenBackOnline() throws Exception {
        // Empties the tables first, so the sync screen lists only this test's two tournaments.
        TournamentMiniDao.getInstance().deleteAllDataFromBothTables();
        JsonObject me = account("syncer");
        JsonObject t = tournament(me, "Sync Cup", "webURL", "sync-cup");
        ActivityController<Dashboard> c = Robolectric.buildActivity(Dashboard.class, new Intent());
        // Signed in before setup, so the dashboard starts for this account.
        signIn(me);
        screen = c.setup().get();
        idle();
        screen.onNavigationDrawerItemSelected(1);
        ListView list = await("TournamentListFragment").getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> list.getAdapter() != null && rows(list) == 1);
        open(list, "SYNC CUP", "DetailFragment");
        dismissIntro();

        // The network drops; players are added on the device.
        network(false);
        click(shown("DetailFragment"), R.id.menuBtn);
        Fragment seeds = await("ShufflePlayerList");
        click(seeds, R.id.addMoreBtn);
        type(await("AddPlayerTournament"), R.id.nameEditTxt, "Ann, Bob");
        click(shown("AddPlayerTournament"), R.id.doneBtn);
        pause(500);
        // Back online, the user chooses to go on working offline and makes a tournament.
        backOnline(R.id.OkTxt);
        // After OkTxt the app reports offline even though the network is back.
        assertFalse(NetworkUtil.isOnline());
        // Three steps back lead to the tournament list, where create() needs to start.
        back();
        back();
        back();
        create("Made Offline", R.id.roundRobinTxt, String.valueOf(R.id.rankEditText), "Match Wins");

        // Meanwhile the tournament changes on the server too.
        Thread.sleep(1100);
        Api.call("PUT", "main/tournament", Map.of("tournamentID", id(t), "description", "Changed online"), key(me));

        backOnline(R.id.cancelTxt);
        assertTrue(NetworkUtil.isOnline());
        List<String> sent = record();
        // Pausing and resuming the dashboard opens the SyncToServer screen listing pending
        // tournaments.
        c.pause().resume();
        Fragment sync = await("SyncToServer");
        ListView rows = sync.getView().findViewById(R.id.listView);
        // One row for the tournament changed offline and one for the tournament made offline.
        assertEquals(2, rows.getAdapter().getCount());
        click(sync, R.id.submitButton);
        // Waits until no request is in flight and only the conflicting tournament is still
        // pending.
        Api.await(() -> Api.inFlight() == 0 && TournamentMiniDao.getInstance().getTournamentDataForSync().size() == 1);
        pause(500);
        // Both pending tournaments were first sent as NORMAL PUTs.
        assertEquals(Arrays.asList("2 main/tournament/sync/offline?syncoption=NORMAL", "2 main/tournament/sync/offline?syncoption=NORMAL"), syncs(sent));
        // The tournament made offline is stored; the one changed on both sides waits to be forced.
        int at = texts(row(rows, 0)).contains("Sync Cup") ? 0 : 1;
        // Only the conflicting row offers a tick box for forcing it.
        assertEquals(View.INVISIBLE, row(rows, 1 - at).findViewById(R.id.checkButton).getVisibility());
        View conflict = row(rows, at);
        assertEquals(View.VISIBLE, conflict.findViewById(R.id.checkButton).getVisibility());
        conflict.findViewById(R.id.checkButton).performClick();
        // Scrolled away and back, the ticked row is still ticked.
        rows.getAdapter().getView(1 - at, conflict, rows);
        rows.getAdapter().getView(at, conflict, rows);
        assertTrue(((CompoundButton) conflict.findViewById(R.id.checkButton)).isChecked());
        click(sync, R.id.submitButton);
        await("SyncComplete");
        // The ticked tournament is sent again with FORCE_IGNORE_URL as the third sync request.
        assertEquals("2 main/tournament/sync/offline?syncoption=FORCE_IGNORE_URL", syncs(sent).get(2));

        JsonObject stored = get(t, me);
        // The server's description survives the forced sync.
        assertEquals("Changed online", stored.get("description").getAsString());
        assertEquals(2, stored.getAsJsonArray("players").size());
        for (JsonElement p : stored.getAsJsonArray("players")) {
            long userID = p.getAsJsonObject().getAsJsonObject("player").get("userID").getAsLong();
            // Both players added offline are stored under positive ids, and each key's user id
            // matches its player's.
            assertTrue(userID > 0 && p.getAsJsonObject().getAsJsonObject("key").get("userID").getAsLong() == userID);
        }
        JsonObject made = Api.call("GET", "main/search/Tournament?q=Made%20Offline", null, key(me)).getAsJsonObject()
                .getAsJsonArray("docs").get(0).getAsJsonObject();
        // The tournament made offline is stored with the signed-in account as administrator and a
        // positive id.
        assertEquals(String.valueOf(id(me)), made.get("administrator").getAsString());
        assertTrue(made.get("id").getAsLong() > 0);
        // Nothing is left waiting to sync.
        assertTrue(TournamentMiniDao.getInstance().getTournamentDataForSync().isEmpty());
    }

    @Test
    public void aTournamentDeletedOfflineStaysPendingUntilTheSyncReachesTheServer() {
        TournamentMiniDao.getInstance().deleteAllDataFromBothTables();
        JsonObject me = account("remover");
        JsonObject t = tournament(me, "Gone Cup");
        ListView list = openList(me, 1);
        network(false);
        // Deleting while offline removes the row from the list at once.
        row(list, 0).findViewById(R.id.deleteButton).performClick();
        Api.await(() -> list.getAdapter().getCount() == 0);
        // Back online, the dashboard's list from the server still holds the tournament.
        network(true);
        ActivityController<Dashboard> c = Robolectric.buildActivity(Dashboard.class, new Intent());
        screen = c.setup().get();
        idle();
        Api.await(() -> Api.inFlight() == 0);
        // The restarted dashboard loads the server's list, yet the pending row stays marked as
        // deleted.
        assertTrue(TournamentMiniDao.getInstance().getTournamentDataForSync().get(0).deleted);
        backOnline(R.id.cancelTxt);
        c.pause().resume();
        Fragment sync = await("SyncToServer");
        // The connection drops before Submit: nothing is sent and the delete stays pending.
        network(false);
        Dialog before = dialog();
        click(sync, R.id.submitButton);
        // Offline, Submit only shows the warning: the row stays pending and the server still has
        // the tournament.
        assertEquals(screen.getString(R.string.warrning_msg_for_offline), message(awaitDialog(before)));
        assertEquals(1, TournamentMiniDao.getInstance().getTournamentDataForSync().size());
        assertEquals("Gone Cup", get(t, me).get("name").getAsString());
        network(true);
        click(sync, R.id.submitButton);
        await("SyncComplete");
        // Once the sync goes through, asking the server for the tournament returns ERR_T_404.
        assertEquals("ERR_T_404", get(t, me).get("code").getAsString());
    }

    /** Opens a pool's bracket screen from the pools list. */
    static Fragment bracket(Fragment pools, int row) {
        // The row's background opens that pool's bracket screen; the intro screens are then
        // dismissed.
        row(pools.getView().findViewById(R.id.list_view_startTournament), row).findViewById(R.id.relativeBackground).performClick();
        Fragment bracket = await("DoubleBracketsFragment");
        dismissIntroChain();
        return bracket;
    }

    /** The round list the bracket screen's pager shows on a page. */
    static ListView page(Fragment bracket, int item) {
        ViewGroup container = bracket.getView().findViewById(R.id.bracket_container);
        ViewPager pager = null;
        // The pager is found among the container's children; the last ViewPager found is used.
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof ViewPager)
                pager = (ViewPager) container.getChildAt(i);
        pager.setCurrentItem(item);
        idle();
        // An effectively final copy so the lambda can use the pager.
        ViewPager p = pager;
        // Waits until the page's ListView, tagged with the page index, exists and has an adapter.
        Api.await(() -> p.findViewWithTag(item) != null && ((ListView) p.findViewWithTag(item)).getAdapter() != null);
        return (ListView) p.findViewWithTag(item);
    }

    @Test
    public void singleEliminationOffline() {
        Fragment pools = startOffline("Single Cup", R.id.singlesTxt, "Ann, Bob, Cid, Dee");
        Fragment bracket = bracket(pools, 0);
        // Page 0 holds round 1 (Ann-Dee, then Bob-Cid) and page 1 the final, which Ann wins over
        // Bob.
        score(row(page(bracket, 0), 0), R.id.scoreLayout, "2", "0");
        score(row(page(bracket, 0), 1), R.id.scoreLayout, "2", "1");
        score(row(page(bracket, 1), 0), R.id.scoreLayout, "3", "1");
        // The third-place match (the semi-final losers) is on the tie-breaker tab.
        click(bracket, R.id.LooserTab);
        Dialog before = dialog();
        // "1","2" gives the third-place match to Cid, the second player, so Dee is fourth.
        score(row(page(bracket, 0), 0), R.id.scoreLayout, "1", "2");
        Dialog end = awaitDialog(before);
        assertEquals(screen.getString(R.string.end_tounament_msg), message(end));
        positive(end);
        positive(dialog());
        Fragment results = await("TournamentResultFragment");
        ListView places = results.getView().findViewById(R.id.players_list_view);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < places.getAdapter().getCount(); i++)
            shown.append(text(row(places, i), R.id.userNameTxt)).append(text(row(places, i), R.id.seedText)).append(' ');
        assertEquals("Ann1 Bob2 Cid3 Dee4 ", shown.toString());
        TournamentPojo kept = kept("Single Cup");
        assertTrue(kept.completed);
        // The places kept in SQLite match those the results screen shows.
        assertEquals("Ann1 Bob2 Cid3 Dee4", OfflineEngineTest.places(kept));
    }

    @Test
    public void doubleEliminationOffline() {
        Fragment pools = startOffline("Double Cup", R.id.doublesTxt, "Ann, Bob, Cid, Dee");
        Fragment bracket = bracket(pools, 0);
        score(row(page(bracket, 0), 0), R.id.scoreLayout, "2", "0");
        score(row(page(bracket, 0), 1), R.id.scoreLayout, "2", "1");
        score(row(page(bracket, 1), 0), R.id.scoreLayout, "3", "1");
        // The losers' side: the first-round losers meet, then the winner meets the winners' final loser.
        click(bracket, R.id.LooserTab);
        ListView losers = page(bracket, 0);
        // Row texts joined with "|": DEE must come first and CID later in the losers' first match.
        assertTrue(texts(row(losers, 0)).matches("DEE\\|.*\\|CID\\|.*"));
        // Cid beats Dee, then Bob, the loser of the winners' final, beats Cid on the next page.
        score(row(losers, 0), R.id.scoreLayout, "1", "2");
        score(row(page(bracket, 1), 0), R.id.scoreLayout, "0", "2");
        back();
        // The grand final is the pools list's second row.
        Fragment grandFinal = bracket(pools, 1);
        Dialog before = dialog();
        // Ann wins the grand final 2-1, leaving Bob second, Cid third and Dee fourth.
        score(row(page(grandFinal, 0), 0), R.id.scoreLayout, "2", "1");
        positive(awaitDialog(before));
        positive(dialog());
        await("TournamentResultFragment");
        TournamentPojo kept = kept("Double Cup");
        assertTrue(kept.completed);
        assertEquals("Ann1 Bob2 Cid3 Dee4", OfflineEngineTest.places(kept));
    }
}
