package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.TournamentListFragment;
import com.te.android.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 1: my tournaments with paging, search by name, open by web link and by id. */
@RunWith(RobolectricTestRunner.class)
public class TournamentListTest {

    @Test
    public void listsPagesSearchesAndOpens() {
        JsonObject me = Screens.account("lister");
        for (int i = 1; i <= 11; i++)
            Screens.tournament(me, "Cup " + i, null);
        Screens.signIn(me);
        Dashboard d = Screens.dashboard();
        d.onNavigationDrawerItemSelected(1);
        TournamentListFragment list = Screens.await(d, "TournamentListFragment");
        ListView rows = list.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);

        rows.setSelection(9);
        Screens.idle();
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(rows).getOnScrollListener();
        scroll.onScroll(rows, 0, 10, 10);
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Api.await(() -> rows.getAdapter().getCount() == 11);
        assertEquals("CUP 11", ((TextView) Screens.row(rows, 0).findViewById(R.id.tournamentNameTextView)).getText().toString());

        Screens.click(list, R.id.searchBtn);
        ((EditText) list.getView().findViewById(R.id.searchEdtTxt)).setText("cup 1");
        ListView found = list.getView().findViewById(R.id.list_view_search);
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);

        Screens.row(found, 1).findViewById(R.id.RelativeBackground).performClick();
        DetailFragment detail = Screens.await(d, "DetailFragment");
        assertEquals("CUP 10", ((TextView) detail.getView().findViewById(R.id.headerTxt)).getText().toString());
    }

    @Test
    public void webLinkOpensTheTournamentOnce() {
        JsonObject me = Screens.account("linker");
        JsonObject body = new JsonObject();
        body.addProperty("webURL", "spring-open");
        Screens.tournament(me, "Spring Open", body);
        for (int i = 1; i <= 10; i++)
            Screens.tournament(me, "Later Cup " + i, null);
        Screens.signIn(me);
        Intent link = new Intent().putExtra(Constants.Extras.URI, "https://te.example/t?type=tournament&url=spring-open");
        Dashboard d = Screens.dashboard(link);
        DetailFragment detail = Screens.await(d, "DetailFragment");
        assertEquals("SPRING OPEN", ((TextView) detail.getView().findViewById(R.id.headerTxt)).getText().toString());

        d.getSupportFragmentManager().popBackStackImmediate();
        TournamentListFragment list = Screens.shown(d, "TournamentListFragment");
        ListView rows = list.getView().findViewById(R.id.list_view_seasons);
        rows.setSelection(9);
        Screens.idle();
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(rows).getOnScrollListener();
        scroll.onScroll(rows, 0, 10, 10);
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Api.await(() -> rows.getAdapter().getCount() == 11);
        assertNull(Screens.shown(d, "DetailFragment"));
    }
}
