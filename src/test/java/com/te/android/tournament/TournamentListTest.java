/*
 * Robolectric tests of the tournament list on the default screen: paging, search, opening from a
 * web link, deleting as admin or staff, and the fragment chosen when a row is opened. Tournaments
 * are set up through the server API, then the list is opened and driven through its ListView rows;
 * results are checked both on screen and on the server.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.support.Api;
import com.te.android.utils.Constants;

import org.junit.Test;
import org.robolectric.Shadows;

/** My tournaments (paging, search, open by id or web link), deleting, navigateUser's routing. */
public class TournamentListTest extends ScreenTest {

    /** Scrolls the phone list to its end, which loads the next page. */
    private static void scrollToEnd(ListView rows) {
        // Robolectric does not scroll, so the last row is selected and the scroll listener is
        // called by hand with every row visible, then told the scroll has stopped, which loads the
        // next page.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        idle();
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(rows).getOnScrollListener();
        scroll.onScroll(rows, 0, rows.getAdapter().getCount(), rows.getAdapter().getCount());
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void listsPagesSearchesAndOpens() {
        JsonObject me = account("lister");
        // Eleven tournaments against a page of ten: the first page shows 10 rows, the next page
        // brings 11, and row 0 is CUP 11 because the newest comes first.
        for (int i = 1; i <= 11; i++)
            tournament(me, "Cup " + i);
        ListView rows = openList(me, 10);
        scrollToEnd(rows);
        Api.await(() -> rows.getAdapter().getCount() == 11);
        assertEquals("CUP 11", text(row(rows, 0), R.id.tournamentNameTextView));

        Fragment list = shown("TournamentListFragment");
        click(list, R.id.searchBtn);
        // Search ignores case: "cup 1" matches Cup 1, Cup 10 and Cup 11, hence three results.
        type(list, R.id.searchEdtTxt, "cup 1");
        ListView found = list.getView().findViewById(R.id.list_view_search);
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
        Fragment detail = open(found, "CUP 10", "DetailFragment");
        assertEquals("CUP 10", text(detail.getView(), R.id.headerTxt));
    }

    @Test
    public void aWebLinkOpensItsTournamentOnce() {
        JsonObject me = account("linker");
        tournament(me, "Spring Open", "webURL", "spring-open");
        for (int i = 1; i <= 10; i++)
            tournament(me, "Later Cup " + i);
        signIn(me);
        // The url parameter matches the webURL given to Spring Open at creation.
        dashboard(new Intent().putExtra(Constants.Extras.URI, "https://te.example/t?type=tournament&url=spring-open"));
        assertEquals("SPRING OPEN", text(await("DetailFragment").getView(), R.id.headerTxt));
        back();
        ListView rows = shown("TournamentListFragment").getView().findViewById(R.id.list_view_seasons);
        // Loading another page after going back must not open the linked tournament a second time.
        scrollToEnd(rows);
        Api.await(() -> rows.getAdapter().getCount() == 11);
        assertNull(shown("DetailFragment"));
    }

    @Test
    public void theAdminDeletesFromTheList() {
        JsonObject me = account("deleter");
        JsonObject keep = tournament(me, "Keep Cup");
        JsonObject gone = tournament(me, "Gone Cup");
        ListView rows = openList(me, 2);
        // Row 0 is Gone Cup, the newer one; after it is deleted the server answers ERR_T_404 for
        // it while Keep Cup is unchanged.
        row(rows, 0).findViewById(R.id.deleteButton).performClick();
        Api.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(screen.getString(R.string.tournament_delete), message(dialog()));
        assertEquals("KEEP CUP", text(row(rows, 0), R.id.tournamentNameTextView));
        assertEquals("ERR_T_404", get(gone, me).get("code").getAsString());
        assertEquals("Keep Cup", get(keep, me).get("name").getAsString());
    }

    @Test
    public void staffCantDelete() {
        JsonObject admin = account("owner"), staff = account("helper");
        JsonObject t = tournament(admin, "Staffed Cup");
        // Adds the helper as staff through the API, with the user id sent as a string.
        Api.call("PUT", "main/tournament/" + id(t) + "/add/staff", java.util.Map.of("request", "" + id(staff)), key(admin));
        ListView rows = openList(staff, 1);
        row(rows, 0).findViewById(R.id.deleteButton).performClick();
        // A staff member gets a dialog mentioning admin, and both the row and the tournament
        // remain.
        Api.await(() -> dialog() != null && message(dialog()).contains("admin"));
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Staffed Cup", get(t, admin).get("name").getAsString());
    }

    @Test
    public void navigateUserOpensDetailBracketOrResultByTypeAndState() {
        JsonObject me = account("router");
        // Each case gives the name, tournament type, state to mark (empty for none) and the
        // fragment expected when the row is opened.
        String[][] cases = {
                {"Open Single", "SINGLE_ELIMINATION", "", "DetailFragment"},
                {"Live Double", "DOUBLE_ELIMINATION", "started", "PoolsListFragment"},
                {"Live Robin", "ROUND_ROBIN", "started", "RRBracketFragment"},
                {"Live Swiss", "SWISS", "started", "SwissBracketFragment"},
                {"Done Single", "SINGLE_ELIMINATION", "completed", "TournamentResultFragment"},
                {"Done Robin", "ROUND_ROBIN", "completed", "TourResultRoundRobinFragment"},
                {"Done Swiss", "SWISS", "completed", "TourResultSwissFragment"},
        };
        for (String[] c : cases) {
            JsonObject t = tournament(me, c[0], "type", c[1]);
            if (!c[2].isEmpty())
                mark(t, me, c[2]);
        }
        ListView rows = openList(me, cases.length);
        for (String[] c : cases) {
            // Rows are found by uppercase name; going back after each one returns to the list for
            // the next case.
            assertEquals(c[3], open(rows, c[0].toUpperCase(), c[3]).getClass().getSimpleName());
            back();
        }
    }
}
