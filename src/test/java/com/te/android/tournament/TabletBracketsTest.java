package com.te.android.tournament;

import static com.te.android.support.Grids.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.support.Api;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The tournament screens on a tablet, from the seeds to the results, online and offline. */
public class TabletBracketsTest extends ScreenTest {

    /** Opens a tournament's screen from the dashboard, as a tap on one of its tournaments does. */
    static <T extends Fragment> T open(TournamentPojo t, String tag) {
        Utils.navigateUser((BaseFragment) shown("DashboardFragment"), t);
        T f = await(tag);
        SeedingTest.dismissIntros();
        return f;
    }

    static TournamentPojo pojo(JsonObject t, JsonObject viewer) {
        return new Gson().fromJson(get(t, viewer), TournamentPojo.class);
    }

    /** The buttons a seeding row's swipe menu holds (a tablet's: insert and swap, then delete). */
    static List<View> menu(View v) {
        List<View> out = new ArrayList<>();
        if (v.getId() == View.NO_ID && v.hasOnClickListeners() && !(v instanceof ViewGroup))
            out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            out.addAll(menu(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Picks the player of this name in the insert or swap screen and confirms. */
    static void choose(String tag, String name, int button) {
        Fragment f = await(tag);
        ListView others = f.getView().findViewById(R.id.playerListview);
        for (int i = 0; i < others.getAdapter().getCount(); i++)
            if (text(row(others, i), R.id.userNameTxt).equals(name))
                if (button == 0)
                    others.performItemClick(null, i, 0);
                else
                    row(others, i).findViewById(button).performClick();
        click(f, R.id.doneBtn);
        Api.await(() -> shown(tag) == null);
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void anEliminationTournamentIsSeededPooledPlayedAndEndedOnATablet() {
        JsonObject admin = BracketsTest.screenUser = account("tablet");
        JsonObject t = tournament(admin, "Tablet Cup", "type", "SINGLE_ELIMINATION");
        SeedingTest.addNames(t, admin, "P1", "P2", "P3", "P4", "P5");
        JsonObject de = BracketsTest.withPlayers(admin, "Tablet Double", "DOUBLE_ELIMINATION", 8);
        Api.call("GET", "main/tournament/" + id(de) + "/view/4", null, key(admin));
        de = BracketsTest.start(de, admin);
        signIn(admin);
        dashboard(new Intent());
        click(open(pojo(t, admin), "DetailFragment"), R.id.menuBtn);
        Fragment seeding = await("ShufflePlayerList");
        SeedingTest.dismissIntros();

        // Seeds: P2 locked; from a row's swipe menu P1 goes after the last seed and P3 swaps with P5; P4 is removed.
        SeedingTest.playerRow(seeding, "P2").findViewById(R.id.imageView).performClick();
        Api.await(() -> SeedingTest.entryByName(t, admin, "P2").get("lockFlag").getAsBoolean());
        menu(SeedingTest.playerRow(seeding, "P1")).get(0).performClick();
        ListView candidates = await("InsertPlayerFragment").getView().findViewById(R.id.playerListview);
        choose("InsertPlayerFragment", text(row(candidates, candidates.getAdapter().getCount() - 1), R.id.userNameTxt), R.id.insert_row);
        assertEquals(Map.of("P1", 5, "P2", 2, "P3", 1, "P4", 3, "P5", 4), SeedingTest.seeds(t, admin));
        menu(SeedingTest.playerRow(seeding, "P3")).get(1).performClick();
        choose("SwapPlayerFragment", "P5", 0);
        assertEquals(Map.of("P1", 5, "P2", 2, "P3", 4, "P4", 3, "P5", 1), SeedingTest.seeds(t, admin));
        List<View> buttons = menu(SeedingTest.playerRow(seeding, "P4"));
        buttons.get(buttons.size() - 1).performClick();
        Api.await(() -> SeedingTest.seeds(t, admin).size() == 4);
        click(seeding, R.id.shuffleBtn);
        Api.await(() -> visibility(seeding, R.id.google_pro) == View.GONE);
        assertEquals(2, (int) SeedingTest.seeds(t, admin).get("P2"));

        // One pool of 4 on the pools grid; started; its tile opens the bracket.
        click(seeding, R.id.Create_Pools);
        Fragment create = await("CreatePoolFragment");
        click(create, R.id.enterPoolsEditText);
        ListView sizes = ((android.app.AlertDialog) dialog()).getListView();
        sizes.performItemClick(null, 1, 1);
        Api.await(() -> text(create.getView(), R.id.poolGeneratedNumber).equals("1"));
        click(create, R.id.viewPoolButton);
        Fragment pools = await("PoolsListFragment");
        RecyclerView grid = pools.getView().findViewById(R.id.recyclerListView);
        Api.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        Dialog before = dialog();
        click(pools, R.id.ButtonLayout);
        BracketsTest.ok(awaitDialog(before));
        pause(400);
        assertTrue(get(t, admin).get("started").getAsBoolean());
        tile(grid, 0).findViewById(R.id.LinearLyt).performClick();
        Fragment bracket = await("DoubleBracketsFragment");
        SeedingTest.dismissIntros();

        // Four seeds make one tile: both semi-finals and the final, each scored from the tile.
        JsonObject a = BracketsTest.pool(get(t, admin), 0);
        List<String> tile = BracketsTest.texts(BracketsTest.page(bracket));
        for (int seed = 1; seed <= 4; seed++)
            assertTrue(tile.toString(), tile.contains(BracketsTest.name(BracketsTest.spot(a, seed)).toUpperCase()));
        submit(bracket, R.id.scoreLayout);
        Api.await(() -> BracketsTest.spot(BracketsTest.pool(get(t, admin), 0), 5).get("userID").equals(BracketsTest.spot(a, 1).get("userID")));
        submit(bracket, R.id.scoreLayout2);
        Api.await(() -> BracketsTest.spot(BracketsTest.pool(get(t, admin), 0), 6).get("userID").equals(BracketsTest.spot(a, 3).get("userID")));
        submit(bracket, R.id.scoreLayout4);
        Api.await(() -> BracketsTest.spot(BracketsTest.pool(get(t, admin), 0), 7).get("submitted").getAsBoolean());
        // The semi-finals' losers play for 3rd place; that score ends the tournament.
        BracketsTest.tap(bracket, R.id.LooserTab);
        before = dialog();
        submit(bracket, R.id.scoreLayout);
        Dialog end = awaitDialog(before);
        assertEquals(screen.getString(R.string.end_tounament_msg), message(end));
        BracketsTest.ok(end);
        BracketsTest.ok(awaitDialog(end));
        Fragment result = await("TournamentResultFragment");
        assertTrue(get(t, admin).get("completed").getAsBoolean());
        String champion = BracketsTest.name(BracketsTest.spot(a, 1));
        List<String> shown = BracketsTest.texts(result.getView());
        assertTrue(shown.toString(), shown.contains(champion) || shown.contains(champion.toUpperCase()));
        click(result, R.id.poolsTab);
        RecyclerView done = result.getView().findViewById(R.id.recyclerListView);
        tile(done, 0).findViewById(R.id.LinearLyt).performClick();
        await("DoubleBracketsFragment");
        pause(400);

        // Double elimination in two pools: the loser of pool A's first match waits on the losers' side.
        JsonObject w = BracketsTest.pool(de, 0);
        BracketRulesTest.score(admin, BracketsTest.spot(w, 1), BracketsTest.spot(w, 2), "0", "2");
        Fragment dePools = open(pojo(de, admin), "PoolsListFragment");
        RecyclerView deGrid = dePools.getView().findViewById(R.id.recyclerListView);
        Api.await(() -> deGrid.getAdapter() != null && deGrid.getAdapter().getItemCount() == 4);
        assertEquals("Pool A", text(tile(deGrid, 0), R.id.tournamentPoolName));
        tile(deGrid, 0).findViewById(R.id.LinearLyt).performClick();
        Fragment twice = await("DoubleBracketsFragment");
        SeedingTest.dismissIntros();
        // The tile's second match: its players are told from its score screen.
        row(BracketsTest.page(twice), 0).findViewById(R.id.scoreLayout2).performClick();
        Fragment call = await("SubmitScoreFragment");
        click(call, R.id.notificationTextView);
        type(call, R.id.text_notification, "Your match is next");
        Dialog sent = dialog();
        click(call, R.id.notification_layout);
        assertEquals(screen.getString(R.string.matchNotificationSuccess), message(awaitDialog(sent)));
        back();
        // In swap mode a player's spot offers a swap with another pool: the pools grid to pick from opens.
        BracketsTest.tap(twice, R.id.swap_Button);
        row(BracketsTest.page(twice), 0).findViewById(R.id.tv_player2).performClick();
        click(await("SwapPlayerPoolFragment"), R.id.swapPlayerLayout);
        RecyclerView others = await("SwapPoolListFragment").getView().findViewById(R.id.recyclerListView);
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals("Pool B", text(tile(others, 0), R.id.tournamentPoolName));
        back();
        back();
        BracketsTest.tap(twice, R.id.LooserTab);
        List<String> losers = BracketsTest.texts(BracketsTest.page(twice));
        assertTrue(losers.toString(), losers.contains(BracketsTest.name(BracketsTest.spot(w, 1)).toUpperCase()));

        // Restarted elsewhere meanwhile: resetting a pool the grid still shows is refused with a message.
        back();
        Api.call("GET", "main/tournament/" + id(de) + "/restart?undo=false", null, key(admin));
        tile(deGrid, 0).findViewById(R.id.LinearLyt).performLongClick();
        Dialog refused = dialog();
        tile(deGrid, 0).findViewById(R.id.reset_tour).performClick();
        assertEquals("This tournament does not exist.", message(awaitDialog(refused)));
    }

    @After
    public void wipe() {
        TournamentMiniDao.getInstance().deleteAllDataFromBothTables();
    }

    /** A guest's round robin and Swiss, kept on the device, started from the seeds and played to their tables. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void roundRobinAndSwissRunOfflineOnATablet() throws Exception {
        OfflineTest.guest();
        Fragment rr = startOffline(OfflineEngineTest.tournament(Constants.TournamentTypes.RR, "MATCH_WINS", "Ann", "Bob", "Cid", "Dee"), "RRBracketFragment");
        Fragment results = OfflineTest.playRounds(rr, 1, 3, "TourResultRoundRobinFragment");
        assertEquals("Ann,Bob,Cid,Dee,", OfflineTest.board(results, R.id.pools_list_view));
        back();
        back();
        Fragment swiss = startOffline(OfflineEngineTest.tournament(Constants.TournamentTypes.SWISS, "MATCH_WINS", "Ann", "Bob", "Cid", "Dee", "Eve"), "SwissBracketFragment");
        assertEquals(2, OfflineTest.matches(swiss).size());
        results = OfflineTest.playRounds(swiss, 1, 3, "TourResultSwissFragment");
        assertEquals(5, OfflineTest.board(results, R.id.pools_list_view).split(",").length);
    }

    /** Opens a device-kept tournament's seeds from its detail screen and starts it (Swiss asks for its rounds first). */
    static Fragment startOffline(TournamentPojo t, String tag) {
        click(open(t, "DetailFragment"), R.id.menuBtn);
        Fragment seeds = await("ShufflePlayerList");
        SeedingTest.dismissIntros();
        Dialog before = dialog();
        click(seeds, R.id.Create_Pools);
        if (tag.equals("SwissBracketFragment"))
            OfflineTest.click(dialog(), R.id.OkTxt);
        OfflineTest.positive(awaitDialog(before));
        Fragment f = await(tag);
        SeedingTest.dismissIntros();
        return f;
    }

    /** Opens the score screen from a view of the bracket's first tile, enters 2-0 for the upper player and submits. */
    static void submit(Fragment bracket, int match) {
        row(BracketsTest.page(bracket), 0).findViewById(match).performClick();
        Fragment submit = await("SubmitScoreFragment");
        type(submit, R.id.playerScore1, "2");
        type(submit, R.id.playerScore2, "0");
        click(submit, R.id.playerImg1);
        click(submit, R.id.submitLyt);
        Api.await(() -> shown("SubmitScoreFragment") == null);
    }
}
