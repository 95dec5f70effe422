package com.te.android.tournament;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.TournamentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: deleting from the list (the row's swipe-out delete button). */
@RunWith(RobolectricTestRunner.class)
public class DeleteTournamentTest {

    private static ListView list(Dashboard d, int count) {
        d.onNavigationDrawerItemSelected(1);
        TournamentListFragment list = Screens.await(d, "TournamentListFragment");
        ListView rows = list.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    private static String message() {
        return ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theAdminDeletesATournament() {
        JsonObject me = Screens.account("deleter");
        JsonObject keep = Screens.tournament(me, "Keep Cup", null);
        JsonObject gone = Screens.tournament(me, "Gone Cup", null);
        Screens.signIn(me);
        Dashboard d = Screens.dashboard();
        ListView rows = list(d, 2);
        Screens.row(rows, 0).findViewById(R.id.deleteButton).performClick();
        Api.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(d.getString(R.string.tournament_delete), message());
        assertEquals("KEEP CUP", ((TextView) Screens.row(rows, 0).findViewById(R.id.tournamentNameTextView)).getText().toString());
        assertEquals("ERR_T_404", Screens.get(gone, me).get("code").getAsString());
        assertEquals("Keep Cup", Screens.get(keep, me).get("name").getAsString());
    }

    @Test
    public void staffCantDelete() {
        JsonObject admin = Screens.account("owner");
        JsonObject staff = Screens.account("helper");
        JsonObject t = Screens.tournament(admin, "Staffed Cup", null);
        JsonObject add = new JsonObject();
        add.addProperty("request", staff.get("userID").getAsString());
        Api.call("PUT", "main/tournament/" + t.get("tournamentID").getAsLong() + "/add/staff", add, admin.get("key").getAsString());
        Screens.signIn(staff);
        Dashboard d = Screens.dashboard();
        ListView rows = list(d, 1);
        Screens.row(rows, 0).findViewById(R.id.deleteButton).performClick();
        Api.await(() -> Screens.dialog() != null && message().contains("admin"));
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Staffed Cup", Screens.get(t, admin).get("name").getAsString());
    }
}
