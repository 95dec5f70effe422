/*
 * UI tests that build and advance tournaments through the server endpoints, then open them in the
 * app and compare what the screens show with the stored JSON. Most results are sent with
 * BracketRulesTest.score. Some tests instead drive the screens (swapping spots, submitting scores,
 * editing pools, starting) and poll the server with Api.await until the change is stored. texts
 * flattens a view tree into its visible strings and expands list and recycler rows through their
 * adapters. page finds the list of the bracket pager's current page. bracket() opens the
 * tournament list of screenUser, so a test must set that field first.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.support.Api;

import org.junit.Test;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;

/** The brackets online: pools, start, the brackets of each type, scores, results and the end. */
public class BracketsTest extends ScreenTest {

    /** A tournament of this type whose players (added by the admin) take seeds 1..n. */
    static JsonObject withPlayers(JsonObject admin, String name, String type, int n, Object... fields) {
        // The type pair comes first and the caller's name/value pairs follow, so tournament
        // receives one flat list; a "type" pair from the caller would come after the chosen type.
        Object[] all = new Object[fields.length + 2];
        all[0] = "type";
        all[1] = type;
        System.arraycopy(fields, 0, all, 2, fields.length);
        JsonObject t = tournament(admin, name, all);
        for (int i = 0; i < n; i++)
            register(t, account("pl"), admin);
        return t;
    }

    static JsonObject start(JsonObject t, JsonObject admin) {
        // The same start call as BracketRulesTest.started, run on an existing tournament; an error
        // reply is returned as-is without checking its code.
        return Api.call("GET", "main/tournament/" + id(t) + "/start/ios?startmode=NORMAL", null, key(admin)).getAsJsonObject();
    }

    /** Presses a dialog's positive button (platform or support AlertDialog). */
    static void ok(Dialog d) {
        // The platform class is checked first; any other dialog is cast to the support
        // AlertDialog, which throws ClassCastException if it is neither.
        if (d instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> poolRows(ListView list) {
        // One name per adapter item, in adapter order, read through row() rather than the laid-out
        // children.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(text(row(list, i), R.id.tournamentRound));
        return names;
    }

    static boolean anySubmitted(JsonObject t, String pool) {
        // Only winners brackets of the named pool are searched, so a submitted spot in a
        // third-place or losers bracket is ignored; it returns true at the first submitted spot
        // found.
        for (JsonElement b : t.getAsJsonArray("brackets"))
            if (b.getAsJsonObject().get("poolname").getAsString().equals(pool) && b.getAsJsonObject().get("winnersBracket").getAsBoolean())
                for (JsonElement s : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                    if (s.getAsJsonObject().get("submitted").getAsBoolean())
                        return true;
        return false;
    }


    /** The texts a view shows, with the rows of its lists (as their adapters make them). */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with its whole subtree, whether INVISIBLE
        // or GONE.
        if (v.getVisibility() != View.VISIBLE)
            return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        // Lists return early, so the rows they have laid out as children are not walked a second
        // time and counted twice.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++)
                out.addAll(texts(row((ListView) v, i)));
            return out;
        }
        if (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) {
            android.support.v7.widget.RecyclerView.Adapter a = ((android.support.v7.widget.RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                // Each recycler item gets a newly created holder, bound at its position with the
                // recycler as parent, so items that are not attached are read as well.
                android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                out.addAll(texts(h.itemView));
            }
            return out;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }


    /** Opens a pool (by its row) of a started elimination tournament from the tournament list: its DoubleBracketsFragment. */
    static Fragment bracket(String tournament, int listRows, String pool) {
        // listRows goes to openList with screenUser. Each test passes the number of tournaments
        // that account owns: 2 for the two elimination cups, 1 for a single cup, 3 for the three
        // cups of the ending test.
        Fragment pools = open(openList(screenUser, listRows), tournament, "PoolsListFragment");
        dismissIntro();
        ListView list = pools.getView().findViewById(R.id.list_view_startTournament);
        // Waits until the pool list has loaded and shows the pool, then clicks the row by its
        // name's index rather than a fixed position.
        Api.await(() -> list.getAdapter() != null && poolRows(list).contains(pool));
        row(list, poolRows(list).indexOf(pool)).findViewById(R.id.relativeBackground).performClick();
        Fragment f = await("DoubleBracketsFragment");
        dismissIntroChain();
        return f;
    }

    static JsonObject screenUser;

    /** Clicks the screen's own view with this id (the rows of its players' strip carry the same ids). */
    static void tap(Fragment f, int id) {
        // Breadth-first, level by level, so a view nearer the root is clicked before any deeper
        // strip row that carries the same id.
        List<View> level = List.of(f.getView());
        while (!level.isEmpty()) {
            List<View> next = new ArrayList<>();
            for (View v : level) {
                if (v.getId() == id) {
                    v.performClick();
                    idle();
                    return;
                }
                for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
                    next.add(((ViewGroup) v).getChildAt(i));
            }
            level = next;
        }
        // Reached only when no view in the tree has the id.
        throw new AssertionError("no view " + id);
    }

    /** The list of the bracket page showing (one round of a pool). */
    static ListView page(Fragment bracket) {
        ViewGroup container = bracket.getView().findViewById(R.id.bracket_container);
        ViewPager pager = null;
        // If the container holds several ViewPagers, the last one is used.
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof ViewPager)
                pager = (ViewPager) container.getChildAt(i);
        ViewPager p = pager;
        // Pages are tagged with their position, so the current page is the view tagged
        // getCurrentItem(); the wait lasts until that page exists and has an adapter. p is a final
        // copy so the lambda can use it.
        Api.await(() -> p.findViewWithTag(p.getCurrentItem()) != null && ((ListView) p.findViewWithTag(p.getCurrentItem())).getAdapter() != null);
        return (ListView) p.findViewWithTag(p.getCurrentItem());
    }

    /** Names as the bracket tiles show them. */
    static List<String> upper(String... names) {
        List<String> out = new ArrayList<>();
        for (String n : names)
            out.add(n.toUpperCase());
        return out;
    }

    static String name(JsonObject spot) {
        // A spot without a name gives "", which texts never produces (it skips empty text), so a
        // containsAll over such a name fails.
        return spot.has("name") ? spot.get("name").getAsString() : "";
    }

    /** A drop as the platform delivers it to a drag listener. */
    static DragEvent drop() throws Exception {
        for (Method m : DragEvent.class.getDeclaredMethods())
            if (m.getName().equals("obtain") && m.getParameterCount() > 3 && m.getParameterTypes()[0] == int.class) {
                Object[] args = new Object[m.getParameterCount()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < args.length; i++)
                    args[i] = types[i] == int.class ? (Object) 0 : types[i] == float.class ? (Object) 0f : types[i] == boolean.class ? (Object) false : null;
                args[0] = DragEvent.ACTION_DROP;
                m.setAccessible(true);
                return (DragEvent) m.invoke(null, args);
            }
        throw new AssertionError("no DragEvent.obtain");
    }

    /** The drag listener a row view was given (the platform hands it drops only in a window). */
    static View.OnDragListener dragListener(View v) throws Exception {
        // mListenerInfo is read by reflection; if the view never got any listener it is null, and
        // li.getClass() throws.
        java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object li = info.get(v);
        java.lang.reflect.Field drag = li.getClass().getDeclaredField("mOnDragListener");
        drag.setAccessible(true);
        return (View.OnDragListener) drag.get(li);
    }

    static JsonObject pool(JsonObject t, int i) {
        // Shorter names for BracketRulesTest's helpers, reading a bracket as a pool.
        return BracketRulesTest.bracket(t, i);
    }

    static JsonObject spot(JsonObject pool, int sortOrder) {
        return BracketRulesTest.spot(pool, sortOrder);
    }

    @Test
    public void eliminationBracketsShowRoundsThirdPlaceAndGrandFinalReset() {
        // screenUser is set because bracket() opens the list of that account.
        JsonObject admin = screenUser = account("elim");
        JsonObject se = start(withPlayers(admin, "Single Cup", "SINGLE_ELIMINATION", 4), admin);
        JsonObject a = pool(se, 0);
        // Spots 1 and 4 win the semi-finals and spot 5 then wins the final, so the third-place
        // match between spots 2 and 3 is set up but not played.
        BracketRulesTest.score(admin, spot(a, 1), spot(a, 2), "2", "0");
        BracketRulesTest.score(admin, spot(a, 3), spot(a, 4), "0", "2");
        a = pool(get(se, admin), 0);
        BracketRulesTest.score(admin, spot(a, 5), spot(a, 6), "2", "1");
        JsonObject de = start(withPlayers(admin, "Double Cup", "DOUBLE_ELIMINATION", 2), admin);
        JsonObject w = pool(de, 0);
        // Spot 2 wins the only winners match 3 to 0. The double cup gets no other result before
        // its screen is opened.
        BracketRulesTest.score(admin, spot(w, 1), spot(w, 2), "0", "3");

        Fragment single = bracket("SINGLE CUP", 2, "Pool A");
        a = pool(get(se, admin), 0);
        List<String> round1 = texts(page(single));
        System.out.println("ROUND1 " + round1 + " " + a);
        // Tiles show names in upper case, hence upper().
        assertTrue(round1.toString(), round1.containsAll(upper(name(spot(a, 1)), name(spot(a, 2)), name(spot(a, 3)), name(spot(a, 4)))));
        // The 3rd-place match between the semi-final losers.
        assertEquals(View.VISIBLE, visibility(single, R.id.LooserTab));
        click(single, R.id.LooserTab);
        assertTrue(texts(page(single)).containsAll(upper(name(spot(a, 2)), name(spot(a, 3)))));
        // Two presses leave the bracket screen and then the pools screen, back to the list for the
        // next bracket() call.
        back();
        back();

        // Two players in double elimination: the first winner must win again, in the reset bracket.
        Fragment twice = bracket("DOUBLE CUP", 2, "Pool A");
        w = pool(get(de, admin), 0);
        assertTrue(texts(page(twice)).containsAll(upper(name(spot(w, 1)), name(spot(w, 2)))));
        assertEquals(View.VISIBLE, visibility(twice, R.id.LooserTab));
        click(twice, R.id.LooserTab);
        // The second bracket of the double cup is read after the tab is opened; it must be a child
        // of the winners pool.
        JsonObject again = pool(get(de, admin), 1);
        assertEquals(w.get("bracketID"), again.get("parentBracketID"));
        assertTrue(texts(page(twice)).containsAll(upper(name(spot(again, 3)), name(spot(again, 4)))));
    }

    @Test
    public void spotsAreSwappedByDraggingAndAcrossPools() throws Exception {
        JsonObject admin = screenUser = account("swap");
        JsonObject t = withPlayers(admin, "Swap Cup", "SINGLE_ELIMINATION", 8);
        // The admin calls the view/4 endpoint before starting; after the start, the tournament has
        // at least a pool A and a pool B, both used below.
        Api.call("GET", "main/tournament/" + id(t) + "/view/4", null, key(admin));
        JsonObject before = start(t, admin);
        JsonObject a = pool(before, 0), b = pool(before, 1);
        Fragment bracket = bracket("SWAP CUP", 1, "Pool A");
        // tap, not click, because the strip rows carry the same swap_Button id.
        tap(bracket, R.id.swap_Button);
        ListView rows = page(bracket);
        // The long click starts the drag from the first tile. The drop is handed directly to the
        // target tile's listener, since the platform delivers drops only inside a window.
        row(rows, 0).findViewById(R.id.tv_player1).performLongClick();
        View target = row(rows, 1).findViewById(R.id.tv_player);
        dragListener(target).onDrag(target, drop());
        // The expected result is an exchange of sort orders 2 and 3 in pool A, checked against a,
        // which is the state before the swap.
        Api.await(() -> spot(pool(get(t, admin), 0), 2).get("userID").equals(spot(a, 3).get("userID")));
        assertEquals(spot(a, 2).get("userID"), spot(pool(get(t, admin), 0), 3).get("userID"));
        // The server stores the swap before the app has its reply, which redraws the bracket.
        Api.await(() -> Api.inFlight() == 0);

        // Across pools: the first spot of pool A with the first of pool B, picked in pool B's bracket.
        row(page(bracket), 0).findViewById(R.id.tv_player).performClick();
        // Clicking a tile opens SwapPlayerPoolFragment. Its pool list leads to a second bracket
        // screen, DoubleBracketsFragment1, where the partner tile is picked; doneBtn then sends
        // the swap.
        Fragment swap = await("SwapPlayerPoolFragment");
        click(swap, R.id.swapPlayerLayout);
        Fragment pools = await("SwapPoolListFragment");
        ListView list = pools.getView().findViewById(R.id.list_view_startTournament);
        row(list, poolRows(list).indexOf("Pool B")).findViewById(R.id.relativeBackground).performClick();
        Fragment picker = await("DoubleBracketsFragment1");
        View pick = row(page(picker), 0).findViewById(R.id.tv_player);
        pick.performClick();
        idle();
        click(swap, R.id.doneBtn);
        // Spot 1 of each pool now holds the other pool's first player. The drag only touched spots
        // 2 and 3, so a's and b's spot 1 still name the original players.
        Api.await(() -> spot(pool(get(t, admin), 0), 1).get("userID").equals(spot(b, 1).get("userID")));
        assertEquals(spot(a, 1).get("userID"), spot(pool(get(t, admin), 1), 1).get("userID"));
    }

    @Test
    public void roundRobinAndSwissShowRoundsScoreboardsAndByes() {
        JsonObject admin = account("rounds");
        JsonObject rr = start(withPlayers(admin, "Circle Cup", "ROUND_ROBIN", 4), admin);
        JsonObject sw = start(withPlayers(admin, "Swiss Cup", "SWISS", 5), admin);
        // No screenUser here: the list is opened directly for this account, which owns two
        // tournaments.
        Fragment circle = open(openList(admin, 2), "CIRCLE CUP", "RRBracketFragment");
        dismissIntro();
        JsonObject r = pool(rr, 0);
        // Round 1 lists the four players of spots 1 to 4, which are its two matches, without
        // upper-casing.
        assertEquals(List.of(name(spot(r, 1)), name(spot(r, 2)), name(spot(r, 3)), name(spot(r, 4))),
                texts(circle.getView().findViewById(R.id.roundList)));
        click(circle, R.id.scoreboard_text);
        // The scoreboard yields 10 texts per player for the 4 players.
        assertEquals(4 * 10, texts(circle.getView().findViewById(R.id.scoreList)).size());
        click(circle, R.id.round_text);
        click(circle, R.id.round_text);
        Fragment rounds = await("RoundsFragment");
        ListView picker = rounds.getView().findViewById(R.id.list_item);
        // Four players in a round robin play 3 rounds.
        assertEquals(3, picker.getAdapter().getCount());
        // Item 1 selects round 2, whose matches are spots 5 to 8.
        picker.performItemClick(row(picker, 1), 1, 1);
        idle();
        assertEquals(List.of(name(spot(r, 5)), name(spot(r, 6)), name(spot(r, 7)), name(spot(r, 8))),
                texts(circle.getView().findViewById(R.id.roundList)));
        back();

        Fragment swiss = open(openList(admin, 2), "SWISS CUP", "SwissBracketFragment");
        dismissIntro();
        JsonObject s = pool(sw, 0);
        // Seeds 1 v 3 and 2 v 4; seed 5 sits out round 1 with a bye.
        List<String> round1 = texts(swiss.getView().findViewById(R.id.roundList));
        assertEquals(List.of(name(spot(s, 1)), name(spot(s, 2)), name(spot(s, 3)), name(spot(s, 4))), round1);
        click(swiss, R.id.scoreboard_text);
        // The seed-5 entry is the fifth in players, and its name is under player.name; the
        // assertion below expects it on the scoreboard in upper case even though it has a bye.
        String seed5 = sw.getAsJsonArray("players").get(4).getAsJsonObject().getAsJsonObject("player").get("name").getAsString();
        assertTrue(texts(swiss.getView().findViewById(R.id.scoreList)).contains(seed5.toUpperCase()));
        assertEquals(1, sw.getAsJsonArray("players").get(4).getAsJsonObject().get("byes").getAsInt());
    }

    @Test
    public void aScoreIsSubmittedWithSetsAndAScoreWithoutAWinnerIsRefused() {
        JsonObject admin = screenUser = account("score");
        JsonObject t = start(withPlayers(admin, "Score Cup", "SINGLE_ELIMINATION", 4), admin);
        Fragment bracket = bracket("SCORE CUP", 1, "Pool A");
        // The first row's score area opens the submit screen for the match of spots 1 and 2.
        row(page(bracket), 0).findViewById(R.id.scoreLayout).performClick();
        Fragment submit = await("SubmitScoreFragment");
        type(submit, R.id.playerScore1, "6");
        type(submit, R.id.playerScore2, "3");
        // The dialog showing now is captured so that awaitDialog can wait for the one the click
        // opens.
        Dialog before = dialog();
        click(submit, R.id.submitLyt);
        assertEquals(screen.getString(R.string.select_winner), message(awaitDialog(before)));
        // Without a chosen winner nothing is stored, so spot 1 stays unsubmitted.
        assertFalse(spot(pool(get(t, admin), 0), 1).get("submitted").getAsBoolean());

        // playerImg1 marks player 1 as the winner.
        click(submit, R.id.playerImg1);
        click(submit, R.id.addSetText);
        Dialog sets = dialog();
        ListView setList = sets.findViewById(R.id.list_view);
        // AddSetText adds a second set row to the list.
        sets.findViewById(R.id.AddSetText).performClick();
        View first = row(setList, 0), second = row(setList, 1);
        ((EditText) first.findViewById(R.id.score1)).setText("6");
        ((EditText) first.findViewById(R.id.score2)).setText("3");
        ((EditText) second.findViewById(R.id.score1)).setText("6");
        ((EditText) second.findViewById(R.id.score2)).setText("45");
        // A digit taken back is taken back from the score that is sent too.
        ((EditText) second.findViewById(R.id.score2)).getText().delete(1, 2);
        // After the deletion the second set reads 6 against 4. The sent scores are therefore "6,6"
        // and "3,4", which sum to 12 against 7.
        sets.findViewById(R.id.doneBtn).performClick();
        // A short wait lets the set dialog close before submitting.
        pause(400);
        click(submit, R.id.submitLyt);
        // a comes from the start reply, so its spot 1 is the original first player; the wait lasts
        // until that player appears in the final's spot 5.
        JsonObject a = pool(t, 0);
        Api.await(() -> spot(pool(get(t, admin), 0), 5).get("userID").equals(spot(a, 1).get("userID")));
        JsonObject stored = spot(pool(get(t, admin), 0), 1);
        assertEquals("6,6", stored.get("score").getAsString());
        assertEquals("3,4", spot(pool(get(t, admin), 0), 2).get("score").getAsString());
        Api.await(() -> shown("SubmitScoreFragment") == null);
    }

    @Test
    public void theLastScoreEndsTheTournamentAndTheResultsShowThePlaces() {
        JsonObject admin = screenUser = account("ender");
        JsonObject t = start(withPlayers(admin, "Final Cup", "SINGLE_ELIMINATION", 2), admin);
        JsonObject rr = start(withPlayers(admin, "League Cup", "ROUND_ROBIN", 3), admin);
        JsonObject r = pool(rr, 0);
        // Three players play 3 matches over spots 1 to 6, and the first spot of each wins 3 to 1.
        for (int i = 1; i <= 6; i += 2)
            BracketRulesTest.score(admin, spot(r, i), spot(r, i + 1), "3", "1");
        JsonObject sw = start(withPlayers(admin, "Swiss End", "SWISS", 2), admin);
        JsonObject swissWinner = spot(pool(sw, 0), 2);
        BracketRulesTest.score(admin, spot(pool(sw, 0), 1), swissWinner, "0", "1");
        // Swiss End is marked completed directly, so its list entry later opens on the Swiss
        // results screen.
        mark(sw, admin, "completed");

        // listRows 3, as the account owns these three tournaments.
        Fragment bracket = bracket("FINAL CUP", 3, "Pool A");
        row(page(bracket), 0).findViewById(R.id.scoreLayout).performClick();
        Fragment submit = await("SubmitScoreFragment");
        type(submit, R.id.playerScore1, "2");
        type(submit, R.id.playerScore2, "0");
        click(submit, R.id.playerImg1);
        Dialog before = dialog();
        // Submitting the last open match asks to end the tournament. Confirming that opens a
        // second dialog, and confirming it opens the results.
        click(submit, R.id.submitLyt);
        Dialog end = awaitDialog(before);
        assertEquals(screen.getString(R.string.end_tounament_msg), message(end));
        ok(end);
        ok(awaitDialog(end));
        Fragment result = await("TournamentResultFragment");
        assertTrue(get(t, admin).get("completed").getAsBoolean());
        JsonObject a = pool(t, 0);
        List<String> shown = texts(result.getView());
        // Either casing of the winner's name is accepted.
        assertTrue(shown.toString(), shown.contains(name(spot(a, 1)).toUpperCase()) || shown.contains(name(spot(a, 1))));
        pause(400);

        Fragment league = open(openList(admin, 3), "LEAGUE CUP", "RRBracketFragment");
        dismissIntro();
        // tap, because the edit button's id is repeated lower in the tree.
        tap(league, R.id.editButton);
        Fragment edit = await("EditBracketTournament");
        before = dialog();
        // Ending from the edit screen goes through two confirmations, like the ending through
        // submit above, and leads to the round robin results table.
        click(edit, R.id.endTournamentButton);
        end = awaitDialog(before);
        ok(end);
        Dialog ended = awaitDialog(end);
        ok(ended);
        Fragment table = await("TourResultRoundRobinFragment");
        JsonObject first = null;
        // The stored place-1 player is the expected winner; if several had place 1, the last one
        // listed is kept.
        for (JsonElement p : get(rr, admin).getAsJsonArray("players"))
            if (p.getAsJsonObject().get("place").getAsInt() == 1)
                first = p.getAsJsonObject();
        assertTrue(get(rr, admin).get("completed").getAsBoolean());
        String winner = first.getAsJsonObject("player").get("name").getAsString();
        shown = texts(table.getView());
        assertTrue(shown.toString(), shown.contains(winner) || shown.contains(winner.toUpperCase()));
        pause(400);

        Fragment swissTable = open(openList(admin, 3), "SWISS END", "TourResultSwissFragment");
        shown = texts(swissTable.getView());
        assertTrue(shown.toString(), shown.contains(name(swissWinner)) || shown.contains(name(swissWinner).toUpperCase()));
        // A player's profile asked for and the screen left before it comes: the profile does not open.
        row(swissTable.getView().findViewById(R.id.players_list_view), 0).findViewById(R.id.playerLayout).performClick();
        back();
        // All requests must finish and the screen settle before checking that no profile screen
        // was added.
        Api.await(() -> Api.inFlight() == 0);
        pause(400);
        assertFalse(screen.getSupportFragmentManager().getFragments().toString().contains("PlayerDetailFragment"));
    }

    @Test
    public void poolsArePreviewedEditedStartedResetAndRestarted() {
        JsonObject admin = account("pools");
        JsonObject t = withPlayers(admin, "Pool Cup", "SINGLE_ELIMINATION", 6);
        Fragment detail = open(openList(admin, 1), "POOL CUP", "DetailFragment");
        dismissIntro();
        click(detail, R.id.menuBtn);
        click(await("ShufflePlayerList"), R.id.Create_Pools);
        Fragment create = await("CreatePoolFragment");
        click(create, R.id.enterPoolsEditText);
        // Pools of at most 4: two pools of 3 and their grand final.
        ListView sizes = ((android.app.AlertDialog) dialog()).getListView();
        // getChildAt(1) is the second row as laid out in the size dialog's list.
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        // The pool count is read from the screen until it shows 2.
        Api.await(() -> text(create.getView(), R.id.poolGeneratedNumber).equals("2"));
        click(create, R.id.viewPoolButton);
        Fragment pools = await("PoolsListFragment");
        ListView list = pools.getView().findViewById(R.id.list_view_startTournament);
        assertEquals(List.of("Pool A", "Pool B", "Grand final"), poolRows(list));

        click(pools, R.id.addBtn);
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.editText)).setText("1");
        add.findViewById(R.id.addBtn).performClick();
        Api.await(() -> list.getAdapter().getCount() == 4);
        // The added row is renamed to "Late comers" and then deleted. Afterwards the list has 3
        // rows again and the stored tournament has 3 brackets.
        row(list, 3).findViewById(R.id.editBtn).performClick();
        Dialog rename = dialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("Late comers");
        rename.findViewById(R.id.submitTxt).performClick();
        Api.await(() -> poolRows(list).contains("Late comers"));
        row(list, 3).findViewById(R.id.deleteButton).performClick();
        Api.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, get(t, admin).getAsJsonArray("brackets").size());

        Dialog before = dialog();
        click(pools, R.id.ButtonLayout);
        // Confirming the start dialog starts the tournament, and the button then offers a reset.
        ok(awaitDialog(before));
        // The screens before the pools are closed a moment after the start.
        pause(400);
        assertEquals(screen.getString(R.string.resetTournament), text(pools.getView(), R.id.startResetButton));
        JsonObject stored = get(t, admin);
        assertTrue(stored.get("started").getAsBoolean());

        // A result in pool B; then, searching for one of its players, that pool alone is reset.
        JsonObject poolB = stored.getAsJsonArray("brackets").get(1).getAsJsonObject();
        // A result is sent in both pool B and pool A (spots 3 and 4 of each), so the pool-B reset
        // can be checked against pool A staying submitted.
        JsonObject s1 = BracketRulesTest.spot(poolB, 3), s2 = BracketRulesTest.spot(poolB, 4);
        BracketRulesTest.score(admin, s1, s2, "2", "1");
        BracketRulesTest.score(admin, BracketRulesTest.spot(stored.getAsJsonArray("brackets").get(0).getAsJsonObject(), 3),
                BracketRulesTest.spot(stored.getAsJsonArray("brackets").get(0).getAsJsonObject(), 4), "2", "1");
        // Searching for the pool-B loser's username narrows the list to Pool B alone.
        type(pools, R.id.searchEdtTxt, s2.get("username").getAsString());
        assertEquals(List.of("Pool B"), poolRows(list));
        // refreshButton resets only the row's pool.
        row(list, 0).findViewById(R.id.refreshButton).performClick();
        Api.await(() -> !anySubmitted(get(t, admin), "B"));
        assertTrue(anySubmitted(get(t, admin), "A"));

        before = dialog();
        click(pools, R.id.ButtonLayout);
        // On the second press, allFollowers resets every pool and leaves the tournament started.
        // On the third, localFollowers undoes the start and goes back to ShufflePlayerList.
        dialog().findViewById(R.id.allFollowers).performClick();
        awaitDialog(before);
        assertFalse(anySubmitted(get(t, admin), "A"));
        assertTrue(get(t, admin).get("started").getAsBoolean());
        click(pools, R.id.ButtonLayout);
        dialog().findViewById(R.id.localFollowers).performClick();
        await("ShufflePlayerList");
        assertFalse(get(t, admin).get("started").getAsBoolean());
    }

    @Test
    public void aStartWithPlayersAwaitingApprovalIsOfferedAsAForcedStart() {
        JsonObject admin = account("starter"), waiting = account("late");
        // Three players are registered by the admin; waiting registers itself afterwards and is
        // the one awaiting approval.
        JsonObject t = withPlayers(admin, "Paid Round", "ROUND_ROBIN", 3, "paid", true, "price", 5, "paymentType", "CASH");
        register(t, waiting, waiting);
        Fragment detail = open(openList(admin, 1), "PAID ROUND", "DetailFragment");
        dismissIntro();
        click(detail, R.id.menuBtn);
        Fragment shuffle = await("ShufflePlayerList");
        Dialog before = dialog();
        // For this tournament, Create_Pools asks about the unapproved player first, and nothing is
        // started until the question is answered.
        click(shuffle, R.id.Create_Pools);
        Dialog ask = awaitDialog(before);
        assertEquals(screen.getString(R.string.tournament_has_unapproved_player_starting), message(ask));
        assertFalse(get(t, admin).get("started").getAsBoolean());
        // Accepting gives a forced start, confirmed by the tournament_started dialog, and the
        // round robin bracket opens.
        ok(ask);
        Dialog started = awaitDialog(ask);
        assertEquals(screen.getString(R.string.tournament_started), message(started));
        ok(started);
        await("RRBracketFragment");
        JsonObject stored = get(t, admin);
        assertTrue(stored.get("started").getAsBoolean());
        // Three players are stored, so the player who was waiting is not among them.
        assertEquals(3, stored.getAsJsonArray("players").size());
    }
}
