/*
 * Checks the season detail screen. Tournaments and events are added to a season through the API,
 * and the test switches between the two tabs and opens an event. It also opens another user's
 * season from a link passed in the Dashboard intent, then checks the right drawer's owner name and
 * the share intent. Both tests rely on SeasonScreens to sign in and to drive the screens.
 */
package com.te.android.season;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.season.ui.SeasonDetailFragment;
import com.te.android.support.Api;
import com.te.android.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The season's detail screen: its tournaments and events, the right drawer (share). */
@RunWith(RobolectricTestRunner.class)
public class SeasonDetailTest extends SeasonScreens {

    /**
     * Assumes the season to open is row 0 of the user's season list, and waits for the detail
     * fragment to appear.
     */
    SeasonDetailFragment openFirst(Dashboard d) {
        click(row(list(seasons(d), R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        return fragment(d, "seasonDetail");
    }

    @Test
    public void showsItsTournamentsAndEventsAndOpensThem() {
        Dashboard d = signedIn("sedetail");
        long sid = season("Full League", "").get("seasonID").getAsLong();
        long t = tournamentOf("Opening Cup");
        long e = eventOf("Finals Weekend");
        // Links are made through the API, with the id sent as a JSON string under "request", so
        // the screen only has to show them.
        Api.call("PUT", "main/season/" + sid + "/add/tournament", "{\"request\":\"" + t + "\"}", key);
        Api.call("PUT", "main/season/" + sid + "/add/event", "{\"request\":\"" + e + "\"}", key);
        SeasonDetailFragment detail = openFirst(d);
        ListView rows = list(detail, R.id.tournamentEventListView);
        // The detail opens on its tournaments tab, so only the tournament row is listed.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("OPENING CUP", rowName(rows, 0).toUpperCase());
        click(detail.getView().findViewById(R.id.eventList));
        // The tab click refills the same ListView with the season's events.
        assertEquals("FINALS WEEKEND", rowName(rows, 0).toUpperCase());
        click(row(rows, 0).findViewById(R.id.RelativeBackground));
        assertTrue(fragment(d, "eventDetail") != null);
    }

    @Test
    public void anotherUsersSeasonSharesThroughTheDrawer() {
        // A second account owns the season, so the signed-in user sees it as someone else's.
        String owner = Api.signUpAndLogIn("seowner", "secret1").get("key").getAsString();
        // The webURL value is what the link below looks the season up by.
        Api.call("POST", "main/season", "{\"name\":\"Shared League\",\"webURL\":\"shared-league\","
                + "\"startDate\":\"1893456000000\",\"endDate\":\"1893542400000\"}", owner);
        signedIn("seshare");
        // A second Dashboard is started with the link in the URI extra; the one from signedIn only
        // stores the session.
        Dashboard d = start(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)
                .putExtra(Constants.Extras.URI, "https://example.org/open?type=season&url=shared-league"));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        // The season is not the viewer's, so editing is hidden.
        assertEquals(android.view.View.GONE, detail.getView().findViewById(R.id.editButton).getVisibility());
        click(detail.getView().findViewById(R.id.infoButton));
        // Frames are drawn so the drawer's slide finishes; otherwise isDrawerOpen can still read
        // false.
        frames(d);
        assertTrue(((DrawerLayout) d.findViewById(R.id.drawer)).isDrawerOpen(Gravity.RIGHT));
        assertEquals("@seowner", ((TextView) d.findViewById(R.id.usernameTxt)).getText().toString());
        click(d.findViewById(R.id.shareImgV));
        Intent share = shadowOf(d).getNextStartedActivity();
        // Only the end of the URL is checked, leaving its host out of the test.
        assertTrue(share.getStringExtra(Constants.Extras.WEB_URL).endsWith("share?type=season&url=shared-league"));
        assertEquals("season", share.getStringExtra(Constants.Extras.TYPE));
    }
}
