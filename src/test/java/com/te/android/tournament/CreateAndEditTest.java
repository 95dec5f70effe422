/*
 * Drives the tournament screens through the UI against a live server, then checks what was stored
 * with Api.call. openForm walks from the tournament list's create button to the create form. One
 * test fills that form, adds a picture, and verifies both the created record and the list's new
 * row. Another feeds it bad field combinations and expects each refusal message, with nothing
 * stored. Two more tests change an existing tournament's description before its start and its
 * Twitch channel after a round-robin start, then reload it to confirm the other fields kept their
 * values.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.support.Api;
import com.te.android.support.Gallery;

import org.junit.Test;


/** Creating a tournament (the form, its checks, the picture) and editing it before and after the start. */
public class CreateAndEditTest extends ScreenTest {

    /**
     * Shared first step of the form tests: it returns the create form only once it has appeared,
     * so callers can type into its views straight away.
     */
    private static Fragment openForm(JsonObject me) {
        // The second argument matches how many tournaments the account already owns: none here,
        // one or two in the other tests.
        openList(me, 0);
        click(shown("TournamentListFragment"), R.id.create_season_fab);
        return await("CreateTournament");
    }

    @Test
    public void createsATournamentAndHandsItToTheList() throws Exception {
        JsonObject me = account("creator");
        Fragment form = openForm(me);
        type(form, R.id.tournamentNameEditText, "Autumn Cup");
        type(form, R.id.webURLEditText, "autumn-cup");
        type(form, R.id.autoCompleteTextView, "Street Fighter");
        pickDate(form, R.id.tournamentStartDateEditText, 2);
        pickDate(form, R.id.tournamentEndDateEditText, 3);
        Gallery.pick(screen, form.getView().findViewById(R.id.tourImg));
        // The dialog showing before Done is kept so that the wait below can return the one Done
        // brings up rather than it.
        Dialog before = dialog();
        click(form, R.id.doneBtn);
        assertEquals(screen.getString(R.string.tournament_created_successfully), message(awaitDialog(before)));

        // The web URL typed into the form is the key for fetching the stored tournament back from
        // the server.
        JsonObject made = Api.call("GET", "main/tournament/weburl/autumn-cup", null, key(me)).getAsJsonObject();
        assertEquals(id(me), made.get("creatorUserId").getAsLong());
        assertEquals("Street Fighter", made.getAsJsonObject("game").get("name").getAsString());
        // No type was picked on the form, so SINGLE_ELIMINATION is expected as the type the form
        // submits when it is left untouched.
        assertEquals("SINGLE_ELIMINATION", made.getAsJsonObject("tournamentType").get("tournamentTypeName").getAsString());
        // The server must hold the same value in startDate and startDateTime.
        assertEquals(made.get("startDate"), made.get("startDateTime"));
        // Only the shape of the image key is checked, 'image_' followed by word characters, since
        // the rest of the key varies.
        assertTrue(made.get("imageKey").getAsString().matches("image_\\w+"));
        ListView rows = shown("TournamentListFragment").getView().findViewById(R.id.list_view_seasons);
        // The list shows names upper-cased, so 'Autumn Cup' appears as 'AUTUMN CUP'.
        assertEquals("AUTUMN CUP", text(row(rows, 0), R.id.tournamentNameTextView));
    }

    @Test
    public void theFormRefusesMissingOrWrongFields() {
        JsonObject me = account("checker");
        Fragment form = openForm(me);
        // Each row is name, game, web URL and the expected message, and each row fixes what the
        // rows before it got wrong. For example, 'Ab' is filled in but too short, and 'winter cup'
        // contains a space. No date has been picked yet, so the last row gets as far as the
        // start-date check.
        String[][] cases = {
                {"", "Chess", "", screen.getString(R.string.please_enter_tournament_name)},
                {"Ab", "Chess", "", screen.getString(R.string.please_enter_tournament_name_length)},
                {"Winter Cup", "Chess", "winter cup", screen.getString(R.string.weburl_validation)},
                {"Winter Cup", "", "", screen.getString(R.string.please_enter_game)},
                {"Winter Cup", "Chess", "", screen.getString(R.string.enter_season_start_date)},
        };
        // The same form is reused for every case, and all three fields are retyped each round so
        // one case's values don't leak into the next.
        for (String[] c : cases) {
            type(form, R.id.tournamentNameEditText, c[0]);
            type(form, R.id.autoCompleteTextView, c[1]);
            type(form, R.id.webURLEditText, c[2]);
            click(form, R.id.doneBtn);
            assertEquals(c[3], message(dialog()));
        }
        pickDate(form, R.id.tournamentStartDateEditText, 1);
        pickDate(form, R.id.tournamentEndDateEditText, 1);
        // Round robin needs a rank-by choice; leaving it unset makes that the one remaining check
        // to fail.
        click(form, R.id.roundRobinTxt);
        click(form, R.id.doneBtn);
        assertEquals(screen.getString(R.string.select_rankBy), message(dialog()));
        // After all the refusals the account's tournament list is still empty, so nothing was
        // created.
        assertEquals(0, Api.call("GET", "main/tournament/user/" + id(me), null, key(me)).getAsJsonObject().getAsJsonArray("list").size());
    }

    @Test
    public void editsBeforeTheStart() {
        JsonObject me = account("editor");
        // The trailing arguments come in name/value pairs, as with webURL 'edit-me', which is
        // checked again below.
        JsonObject t = tournament(me, "Edit Me", "description", "Old rules", "webURL", "edit-me");
        Fragment detail = open(openList(me, 1), "EDIT ME", "DetailFragment");
        dismissIntro();
        click(detail, R.id.menuBtn);
        click(await("ShufflePlayerList"), R.id.editBtn);
        Fragment edit = await("EditTournament");
        type(edit, R.id.descriptionEditText, "New rules");
        Dialog before = dialog();
        click(edit, R.id.doneBtn);
        ((AlertDialog) awaitDialog(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Getting back to the ShufflePlayerList screen marks that the confirmed edit has finished.
        await("ShufflePlayerList");

        JsonObject stored = get(t, me);
        assertEquals("New rules", stored.get("description").getAsString());
        assertEquals("Edit Me", stored.get("name").getAsString());
        assertEquals("edit-me", stored.get("webURL").getAsString());
        // Only the first 16 characters of each date string are compared, so the start is checked
        // without whatever follows them.
        assertEquals(t.get("startDate").getAsString().substring(0, 16), stored.get("startDate").getAsString().substring(0, 16));
        // preRegister is expected to be true after the edit even though the test never set it.
        assertTrue(stored.get("preRegister").getAsBoolean());
    }

    @Test
    public void editsAfterTheStart() {
        JsonObject me = account("runner");
        JsonObject t = tournament(me, "Running Cup", "type", "ROUND_ROBIN");
        // Once marked started, the round-robin tournament opens on the bracket screen instead of
        // the detail screen.
        mark(t, me, "started");
        click(open(openList(me, 1), "RUNNING CUP", "RRBracketFragment"), R.id.editButton);
        Fragment edit = await("EditBracketTournament");
        type(edit, R.id.twitchChannelEditText, "runnercup");
        Dialog before = dialog();
        click(edit, R.id.doneBtn);
        awaitDialog(before);
        JsonObject stored = get(t, me);
        assertEquals("runnercup", stored.get("twitchStreamUrl").getAsString());
        assertTrue(stored.get("preRegister").getAsBoolean());
        // The rank-by is expected to come out as MATCH_WINS although the test never chose one.
        assertEquals("MATCH_WINS", stored.getAsJsonObject("tournamentType").get("rankedBy").getAsString());
    }
}
