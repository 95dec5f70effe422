package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.CreateTournament;
import com.te.android.tournament.ui.TournamentListFragment;
import com.te.android.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Job 2: creating a tournament from the list, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class CreateTournamentTest {

    private static void text(CreateTournament f, int id, String value) {
        ((EditText) f.getView().findViewById(id)).setText(value);
    }

    /** Picks a date, days from today, in the form's date dialog. */
    private static void pickDate(CreateTournament f, int id, int days) {
        f.getView().findViewById(id).requestFocus();
        Dialog picker = Screens.dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.doneButton).performClick();
        f.getView().findViewById(R.id.descriptionEditText).requestFocus();
        Screens.idle();
    }

    private static CreateTournament openForm(Dashboard d) {
        d.onNavigationDrawerItemSelected(1);
        TournamentListFragment list = Screens.await(d, "TournamentListFragment");
        Screens.click(list, R.id.create_season_fab);
        return Screens.await(d, "CreateTournament");
    }

    /** Picks a picture in the gallery and crops it, as the form's picture dialog leads the user. */
    private static void pickPicture(Dashboard d, CreateTournament f) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.click(f, R.id.tourImg);
        ((android.app.AlertDialog) Screens.dialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Screens.idle();
        Intent crop = shadowOf(d).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(BitmapUtils.pathNew)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(d).receiveResult(crop, Activity.RESULT_OK, null);
        Screens.idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void createsATournamentAndHandsItToTheList() throws Exception {
        JsonObject me = Screens.account("creator");
        Screens.signIn(me);
        Dashboard d = Screens.dashboard();
        CreateTournament form = openForm(d);
        text(form, R.id.tournamentNameEditText, "Autumn Cup");
        text(form, R.id.webURLEditText, "autumn-cup");
        ((EditText) form.getView().findViewById(R.id.autoCompleteTextView)).setText("Street Fighter");
        pickDate(form, R.id.tournamentStartDateEditText, 2);
        pickDate(form, R.id.tournamentEndDateEditText, 3);
        pickPicture(d, form);
        Dialog before = Screens.dialog();
        Screens.click(form, R.id.doneBtn);
        Dialog done = Screens.awaitDialog(before);
        assertEquals(d.getString(R.string.tournament_created_successfully), message(done));

        JsonObject created = Api.call("GET", "main/tournament/weburl/autumn-cup", null, me.get("key").getAsString()).getAsJsonObject();
        assertEquals(me.get("userID").getAsLong(), created.get("creatorUserId").getAsLong());
        assertEquals("Street Fighter", created.getAsJsonObject("game").get("name").getAsString());
        assertEquals("SINGLE_ELIMINATION", created.getAsJsonObject("tournamentType").get("tournamentTypeName").getAsString());
        assertEquals(created.get("startDate"), created.get("startDateTime"));
        assertTrue(created.get("imageKey").getAsString().matches("img\\d+\\.jpg"));
        ListView rows = Screens.<TournamentListFragment>shown(d, "TournamentListFragment").getView().findViewById(R.id.list_view_seasons);
        assertEquals("AUTUMN CUP", ((TextView) Screens.row(rows, 0).findViewById(R.id.tournamentNameTextView)).getText().toString());
    }

    @Test
    public void theFormRefusesMissingOrWrongFields() {
        JsonObject me = Screens.account("checker");
        Screens.signIn(me);
        Dashboard d = Screens.dashboard();
        CreateTournament form = openForm(d);
        String[][] cases = {
                {"", "Chess", "", d.getString(R.string.please_enter_tournament_name)},
                {"Ab", "Chess", "", d.getString(R.string.please_enter_tournament_name_length)},
                {"Winter Cup", "Chess", "winter cup", d.getString(R.string.weburl_validation)},
                {"Winter Cup", "", "", d.getString(R.string.please_enter_game)},
                {"Winter Cup", "Chess", "", d.getString(R.string.enter_season_start_date)},
        };
        for (String[] c : cases) {
            text(form, R.id.tournamentNameEditText, c[0]);
            ((EditText) form.getView().findViewById(R.id.autoCompleteTextView)).setText(c[1]);
            text(form, R.id.webURLEditText, c[2]);
            Screens.click(form, R.id.doneBtn);
            assertEquals(c[3], message(Screens.dialog()));
        }
        pickDate(form, R.id.tournamentStartDateEditText, 1);
        pickDate(form, R.id.tournamentEndDateEditText, 1);
        Screens.click(form, R.id.roundRobinTxt);
        Screens.click(form, R.id.doneBtn);
        assertEquals(d.getString(R.string.select_rankBy), message(Screens.dialog()));
        assertTrue(Api.call("GET", "main/tournament/user/" + me.get("userID").getAsString(), null, me.get("key").getAsString())
                .getAsJsonObject().getAsJsonArray("list").size() == 0);
    }
}
