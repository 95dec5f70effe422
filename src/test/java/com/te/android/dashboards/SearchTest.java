/*
 * Robolectric tests of universal search opened from the Dashboard's search button, against the
 * server the Api helper calls. search types a query and idles until the answer arrives; row reads
 * one result's label by building that row's view from the adapter. The tests cover the first page,
 * the page fetched on scrolling, a two-word query and the request each kind of result sends.
 */
package com.te.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.adapters.UniversalSearchAdapter;
import com.te.android.dashboards.bean.UniversalSearchResponse;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.dashboards.ui.UniversalSearch;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Universal search from the dashboard: the query, its pages and where each kind of result leads. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Registers an account with no session key and an email made from the username; the answer is
     * ignored.
     */
    static void register(String username, String name) {
        JsonObject reg = new JsonObject();
        reg.addProperty("username", username);
        reg.addProperty("name", name);
        reg.addProperty("email", username + "@example.org");
        reg.addProperty("password", "secret1");
        Api.call("POST", "network/user/register", reg, null);
    }

    /**
     * Only the text is set, with no button press; the idle after it waits for the requests it
     * causes.
     */
    static UniversalSearch search(Dashboard d, String text) {
        d.findViewById(R.id.searchBtn).performClick();
        Screens.idle();
        UniversalSearch search = (UniversalSearch) Screens.top(d);
        ((EditText) search.getView().findViewById(R.id.searchEdtTxt)).setText(text);
        Screens.idle();
        return search;
    }

    /**
     * Builds a fresh row view for the position, with none to reuse, and reads its label.
     */
    static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.lblListItem)).getText()
                .toString();
    }

    @Test
    public void searchPagesAsTheListScrollsAndOpensAPlayer() {
        // Twelve accounts, zqsr10 to zqsr21; the first page shows ten of them, labels in upper
        // case.
        for (int i = 10; i < 22; i++)
            register("zqsr" + i, "zqsr" + i);
        JsonObject me = Screens.signIn("srch1");
        Dashboard d = Screens.dashboard(null);
        ListView list = search(d, "zqsr").getView().findViewById(R.id.lvExp);
        assertEquals(10, list.getCount());
        assertEquals("ZQSR10", row(list, 0));
        Screens.frames(d);
        // A touch near the list's top is not taken by the list before scrolling; afterwards the
        // pinned header takes it.
        MotionEvent top = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 2, 0);
        assertFalse(list.onInterceptTouchEvent(top));
        // Dragging to the last row loads the next page, bringing the list to all twelve.
        Screens.scrollToEnd(list);
        Screens.idle();
        assertEquals(12, list.getCount());
        // Scrolled past its first row, the section's header stays pinned on top and takes a touch there.
        Screens.frames(d);
        assertTrue(list.onInterceptTouchEvent(top));

        // Recording starts after paging, so the first request is the one row 11 (zqsr21) sends:
        // its profile, by the id the server's search gives.
        List<String> sent = Screens.record();
        list.getAdapter().getView(11, null, list).findViewById(R.id.relativeLayout).performClick();
        String id = Api.call("GET", "main/search?q=zqsr21", null, Screens.key(me))
                .getAsJsonObject().getAsJsonArray("docs").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals("GET main/tournament/players/profile/id/" + id, sent.get(0));
    }

    @Test
    public void aQueryOfTwoWordsFindsTheName() {
        register("zqpair", "Zoe Quill");
        Screens.signIn("srch2");
        ListView list = search(Screens.dashboard(null), "zoe quill").getView().findViewById(R.id.lvExp);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("ZOE QUILL", row(list, 0));
    }

    @Test
    public void eachKindOfResultOpensItsOwnScreen() {
        Screens.signIn("srch3");
        UniversalSearch search = search(Screens.dashboard(null), "x");
        // Five results, one per kind, listed Team first with ids 15 down to 11; the list shows
        // them as Tournaments, Events, Persons, Seasons, Teams, so each id matches its kind's
        // request.
        UniversalSearchResponse response = new Gson().fromJson("{numFound:5,start:0,docs:["
                + "{doc_type:'Team',id:15,name:'Owls'},{doc_type:'Season',id:14,name:'Spring'},"
                + "{doc_type:'Person',id:13,name:'Ann'},{doc_type:'Event',id:12,name:'Fest'},"
                + "{doc_type:'Tournament',id:11,name:'Cup'}]}", UniversalSearchResponse.class);
        UniversalSearchAdapter adapter = new UniversalSearchAdapter(search.getActivity(),
                response.getUniversalSearchResults(), search);
        ListView list = search.getView().findViewById(R.id.lvExp);
        list.setAdapter(adapter);
        List<String> sent = Screens.record();
        String[] headers = new String[5];
        // Each row carries its kind's header, and a click sends one GET, recorded in row order.
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            headers[i] = ((TextView) row.findViewById(R.id.text1)).getText().toString();
            row.findViewById(R.id.relativeLayout).performClick();
        }
        assertEquals(Arrays.asList("Tournaments", "Events", "Persons", "Seasons", "Teams"), Arrays.asList(headers));
        assertEquals(Arrays.asList("GET main/tournament/11", "GET main/event/12",
                "GET main/tournament/players/profile/id/13", "GET main/season/14", "GET main/search/team/15"), sent);
    }
}
