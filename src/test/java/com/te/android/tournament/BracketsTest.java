package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.support.Api;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 3 to 7 of the brackets online: pools, start, the brackets of each type, scores, results and the end. */
public class BracketsTest extends ScreenTest {

    /** A tournament of this type whose players (added by the admin) take seeds 1..n. */
    static JsonObject withPlayers(JsonObject admin, String name, String type, int n, Object... fields) {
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
        return Api.call("GET", "main/tournament/" + id(t) + "/start/ios?startmode=NORMAL", null, key(admin)).getAsJsonObject();
    }

    /** Presses a dialog's positive button (platform or support AlertDialog). */
    static void ok(Dialog d) {
        if (d instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> poolRows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(text(row(list, i), R.id.tournamentRound));
        return names;
    }

    static boolean anySubmitted(JsonObject t, String pool) {
        for (JsonElement b : t.getAsJsonArray("brackets"))
            if (b.getAsJsonObject().get("poolname").getAsString().equals(pool) && b.getAsJsonObject().get("winnersBracket").getAsBoolean())
                for (JsonElement s : b.getAsJsonObject().getAsJsonArray("bracketSpots"))
                    if (s.getAsJsonObject().get("submitted").getAsBoolean())
                        return true;
        return false;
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
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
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
        ok(awaitDialog(before));
        // The screens before the pools are closed a moment after the start.
        pause(400);
        assertEquals(screen.getString(R.string.resetTournament), text(pools.getView(), R.id.startResetButton));
        JsonObject stored = get(t, admin);
        assertTrue(stored.get("started").getAsBoolean());

        // A result in pool B; then, searching for one of its players, that pool alone is reset.
        JsonObject poolB = stored.getAsJsonArray("brackets").get(1).getAsJsonObject();
        JsonObject s1 = BracketRulesTest.spot(poolB, 3), s2 = BracketRulesTest.spot(poolB, 4);
        BracketRulesTest.score(admin, s1, s2, "2", "1");
        BracketRulesTest.score(admin, BracketRulesTest.spot(stored.getAsJsonArray("brackets").get(0).getAsJsonObject(), 3),
                BracketRulesTest.spot(stored.getAsJsonArray("brackets").get(0).getAsJsonObject(), 4), "2", "1");
        type(pools, R.id.searchEdtTxt, s2.get("username").getAsString());
        assertEquals(List.of("Pool B"), poolRows(list));
        row(list, 0).findViewById(R.id.refreshButton).performClick();
        Api.await(() -> !anySubmitted(get(t, admin), "B"));
        assertTrue(anySubmitted(get(t, admin), "A"));

        before = dialog();
        click(pools, R.id.ButtonLayout);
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
        JsonObject t = withPlayers(admin, "Paid Round", "ROUND_ROBIN", 3, "paid", true, "price", 5, "paymentType", "CASH");
        register(t, waiting, waiting);
        Fragment detail = open(openList(admin, 1), "PAID ROUND", "DetailFragment");
        dismissIntro();
        click(detail, R.id.menuBtn);
        Fragment shuffle = await("ShufflePlayerList");
        Dialog before = dialog();
        click(shuffle, R.id.Create_Pools);
        Dialog ask = awaitDialog(before);
        assertEquals(screen.getString(R.string.tournament_has_unapproved_player_starting), message(ask));
        assertFalse(get(t, admin).get("started").getAsBoolean());
        ok(ask);
        Dialog started = awaitDialog(ask);
        assertEquals(screen.getString(R.string.tournament_started), message(started));
        ok(started);
        await("RRBracketFragment");
        JsonObject stored = get(t, admin);
        assertTrue(stored.get("started").getAsBoolean());
        assertEquals(3, stored.getAsJsonArray("players").size());
    }
}
