package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.EditBracketTournament;
import com.te.android.tournament.ui.EditTournament;
import com.te.android.tournament.ui.RRBracketFragment;
import com.te.android.tournament.ui.ShufflePlayerList;
import com.te.android.tournament.ui.TournamentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: editing before the start (EditTournament) and after it (EditBracketTournament). */
@RunWith(RobolectricTestRunner.class)
public class EditTournamentTest {

    /** Opens the first tournament of the list, as a tap on its row does. */
    static Dashboard openFirst(JsonObject user) {
        Screens.signIn(user);
        Dashboard d = Screens.dashboard();
        d.onNavigationDrawerItemSelected(1);
        TournamentListFragment list = Screens.await(d, "TournamentListFragment");
        ListView rows = list.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        Screens.row(rows, 0).findViewById(R.id.RelativeBackground).performClick();
        return d;
    }

    @Test
    public void editsBeforeTheStart() {
        JsonObject me = Screens.account("editor");
        JsonObject extra = new JsonObject();
        extra.addProperty("description", "Old rules");
        extra.addProperty("webURL", "edit-me");
        JsonObject t = Screens.tournament(me, "Edit Me", extra);
        Dashboard d = openFirst(me);
        DetailFragment detail = Screens.await(d, "DetailFragment");
        Screens.dismissIntro(d);
        Screens.click(detail, R.id.menuBtn);
        ShufflePlayerList players = Screens.await(d, "ShufflePlayerList");
        Screens.click(players, R.id.editBtn);
        EditTournament edit = Screens.await(d, "EditTournament");
        ((EditText) edit.getView().findViewById(R.id.descriptionEditText)).setText("New rules");
        Dialog before = Screens.dialog();
        Screens.click(edit, R.id.doneBtn);
        Dialog done = Screens.awaitDialog(before);
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(d, "ShufflePlayerList");

        JsonObject stored = Screens.get(t, me);
        assertEquals("New rules", stored.get("description").getAsString());
        assertEquals("Edit Me", stored.get("name").getAsString());
        assertEquals("edit-me", stored.get("webURL").getAsString());
        assertEquals(t.get("startDate").getAsString().substring(0, 16), stored.get("startDate").getAsString().substring(0, 16));
        assertTrue(stored.get("preRegister").getAsBoolean());
    }

    @Test
    public void editsAfterTheStart() {
        JsonObject me = Screens.account("runner");
        JsonObject extra = new JsonObject();
        JsonObject type = new JsonObject();
        type.addProperty("tournamentTypeName", "ROUND_ROBIN");
        type.addProperty("rankedBy", "MATCH_WINS");
        extra.add("tournamentType", type);
        extra.addProperty("teamBased", false);
        JsonObject t = Screens.tournament(me, "Running Cup", extra);
        JsonObject start = new JsonObject();
        start.addProperty("tournamentID", t.get("tournamentID").getAsLong());
        start.addProperty("started", true);
        Api.call("PUT", "main/tournament", start, me.get("key").getAsString());
        Dashboard d = openFirst(me);
        RRBracketFragment bracket = Screens.await(d, "RRBracketFragment");
        Screens.click(bracket, R.id.editButton);
        EditBracketTournament edit = Screens.await(d, "EditBracketTournament");
        ((EditText) edit.getView().findViewById(R.id.twitchChannelEditText)).setText("runnercup");
        Dialog before = Screens.dialog();
        Screens.click(edit, R.id.doneBtn);
        Screens.awaitDialog(before);
        JsonObject stored = Screens.get(t, me);
        assertEquals("runnercup", stored.get("twitchStreamUrl").getAsString());
        assertTrue(stored.get("preRegister").getAsBoolean());
        assertEquals("MATCH_WINS", stored.getAsJsonObject("tournamentType").get("rankedBy").getAsString());
    }
}
