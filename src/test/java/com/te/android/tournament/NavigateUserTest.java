package com.te.android.tournament;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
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

/** Job 5: Utils.navigateUser opens the screen that fits the tournament's type and state. */
@RunWith(RobolectricTestRunner.class)
public class NavigateUserTest {

    private static void seed(JsonObject me, String name, String type, String state) {
        JsonObject extra = new JsonObject();
        JsonObject t = new JsonObject();
        t.addProperty("tournamentTypeName", type);
        t.addProperty("rankedBy", "MATCH_WINS");
        extra.add("tournamentType", t);
        JsonObject made = Screens.tournament(me, name, extra);
        if (!state.isEmpty()) {
            JsonObject change = new JsonObject();
            change.addProperty("tournamentID", made.get("tournamentID").getAsLong());
            change.addProperty(state, true);
            Api.call("PUT", "main/tournament", change, me.get("key").getAsString());
        }
    }

    @Test
    public void opensDetailBracketOrResultByTypeAndState() {
        JsonObject me = Screens.account("router");
        String[][] cases = {
                {"Open Single", "SINGLE_ELIMINATION", "", "DetailFragment"},
                {"Live Double", "DOUBLE_ELIMINATION", "started", "PoolsListFragment"},
                {"Live Robin", "ROUND_ROBIN", "started", "RRBracketFragment"},
                {"Live Swiss", "SWISS", "started", "SwissBracketFragment"},
                {"Done Single", "SINGLE_ELIMINATION", "completed", "TournamentResultFragment"},
                {"Done Robin", "ROUND_ROBIN", "completed", "TourResultRoundRobinFragment"},
                {"Done Swiss", "SWISS", "completed", "TourResultSwissFragment"},
        };
        for (String[] c : cases)
            seed(me, c[0], c[1], c[2]);
        Screens.signIn(me);
        Dashboard d = Screens.dashboard();
        d.onNavigationDrawerItemSelected(1);
        TournamentListFragment list = Screens.await(d, "TournamentListFragment");
        ListView rows = list.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == cases.length);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String name = ((TextView) Screens.row(rows, i).findViewById(R.id.tournamentNameTextView)).getText().toString();
            String expected = null;
            for (String[] c : cases)
                if (c[0].equalsIgnoreCase(name))
                    expected = c[3];
            Screens.row(rows, i).findViewById(R.id.RelativeBackground).performClick();
            Fragment shown = Screens.await(d, expected);
            assertEquals(expected, shown.getClass().getSimpleName());
            d.getSupportFragmentManager().popBackStackImmediate();
            Screens.idle();
        }
    }
}
