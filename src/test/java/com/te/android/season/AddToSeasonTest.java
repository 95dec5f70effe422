/*
 * Covers the screen that adds tournaments and events to a season, reached from the season's detail
 * screen. Each test seeds data on the server with the SeasonScreens helpers, walks the season list
 * to the detail and then to the add screen, then picks rows (found by search, or created there)
 * and presses done. It checks the detail's list and the season record returned by GET
 * main/season/{id}. Replies arrive asynchronously, so each step waits with Api.await for the state
 * it needs rather than for a fixed time. The other cases cover a page request that fails and is
 * asked for again, and the tablet layout, where the lists are RecyclerView grids.
 */
package com.te.android.season;

import static com.te.android.support.Grids.tile;
import static com.te.android.support.Grids.tiles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.event.ui.CreateEvent;
import com.te.android.season.ui.AddTournamentEvent;
import com.te.android.season.ui.SeasonDetailFragment;
import com.te.android.support.Api;
import com.te.android.tournament.ui.CreateTournament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Adding the user's tournaments and events to a season from its detail screen (found by search or made there), and removing them. */
@RunWith(RobolectricTestRunner.class)
public class AddToSeasonTest extends SeasonScreens {

    /** Opens the search bar of the add screen and types the query. */
    static ListView search(AddTournamentEvent add, String query) {
        // The search button opens the search bar. The query is then typed and the main looper
        // idled, so the filtered list is in place before it is returned.
        click(add.getView().findViewById(R.id.searchBtn));
        fill(add, R.id.searchEdtTxt, query);
        idle();
        return list(add, R.id.list_view_search);
    }

    @Test
    public void addsATournamentAndAnEventFoundBySearchAndRemovesThem() {
        Dashboard d = signedIn("seadd");
        // The id is kept to read the season back from the server after each change.
        long sid = season("Growing League", "").get("seasonID").getAsLong();
        // Two tournaments and two events are seeded, with only one of each matching "picked". A
        // drop from 2 rows to 1 then shows the search filtered, and that it matched "Picked"
        // regardless of case.
        long t = tournamentOf("Picked Cup");
        tournamentOf("Other Cup");
        long e = eventOf("Picked Stop");
        eventOf("Other Stop");
        // The signed-in user has a single season, so it is row 0 of the season list.
        click(row(list(seasons(d), R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        click(detail.getView().findViewById(R.id.addTourEventButton));
        AddTournamentEvent add = fragment(d, "AddTournamentEvent");
        ListView tours = list(add, R.id.tournamentList);
        // Waits until the first page holds both tournaments, not counting footer rows.
        Api.await(() -> tours.getAdapter() != null && tours.getAdapter().getCount() - tours.getFooterViewsCount() == 2);
        ListView found = search(add, "picked");
        assertEquals(1, found.getAdapter().getCount() - found.getFooterViewsCount());
        click(row(found, 0).findViewById(R.id.RelativeBackground));
        // Done sends the selection; the detail's list is then expected to show it.
        click(add.getView().findViewById(R.id.doneButton));
        ListView rows = list(detail, R.id.tournamentEventListView);
        Api.await(() -> rows.getAdapter().getCount() == 1);
        // Reads the season back from the server to prove the selection was saved there, not only
        // shown.
        JsonObject stored = Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject();
        assertEquals(t, stored.getAsJsonArray("tournaments").get(0).getAsJsonObject().get("tournamentID").getAsLong());
        // The delete button on the detail row removes the tournament on the server too, as the
        // following read shows.
        click(row(rows, 0).findViewById(R.id.deleteButton));
        Api.await(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject()
                .getAsJsonArray("tournaments").size());

        // Switches the detail to its events tab, so the add screen opens on events.
        click(detail.getView().findViewById(R.id.eventList));
        click(detail.getView().findViewById(R.id.addTourEventButton));
        AddTournamentEvent addEvent = fragment(d, "AddTournamentEvent");
        ListView events = list(addEvent, R.id.eventList);
        Api.await(() -> events.getAdapter() != null && events.getAdapter().getCount() - events.getFooterViewsCount() == 2);
        ListView foundEvents = search(addEvent, "picked");
        assertEquals(1, foundEvents.getAdapter().getCount() - foundEvents.getFooterViewsCount());
        click(row(foundEvents, 0).findViewById(R.id.RelativeBackground));
        click(addEvent.getView().findViewById(R.id.doneButton));
        // The same detail ListView now shows the events tab, which holds the one added event.
        Api.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(e, Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject()
                .getAsJsonArray("events").get(0).getAsJsonObject().get("eventID").getAsLong());
    }

    @Test
    public void afterAPageFailsTheNextScrollAsksForItAgain() {
        Dashboard d = signedIn("seapager");
        // Eleven tournaments fill a first page of 10 and leave one for a second page.
        long sid = season("Paged League", "").get("seasonID").getAsLong();
        for (int i = 1; i <= 11; i++)
            tournamentOf("Cup " + i);
        click(row(list(seasons(d), R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        click(fragment(d, "seasonDetail").getView().findViewById(R.id.addTourEventButton));
        ListView tours = list(fragment(d, "AddTournamentEvent"), R.id.tournamentList);
        Api.await(() -> tours.getAdapter() != null && tours.getAdapter().getCount() - tours.getFooterViewsCount() == 10);
        // The season is removed on another device, so the next page fails.
        Api.call("DELETE", "main/season/" + sid, null, key);
        // Collects the URLs of queued requests that contain "/add/tournament", the requests whose
        // count is checked after each scroll.
        List<String> asked = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/add/tournament"))
                asked.add(request.getUrl());
        });
        // The shadow exposes the listener the screen registered, so scrolling can be simulated
        // without a real layout.
        AbsListView.OnScrollListener scroll = shadowOf(tours).getOnScrollListener();
        for (int n = 1; n <= 2; n++) {
            // A touch-scroll state is sent before onScroll, as a real drag would deliver them.
            scroll.onScrollStateChanged(tours, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            // The first visible row is 6, 5 rows are visible and there are 11 in total, so 6 + 5
            // reaches the end and asks for the next page.
            scroll.onScroll(tours, 6, 5, 11);
            // Waits for the failing reply, so the screen's state after the failure is what the
            // next scroll meets.
            Api.await(() -> Api.inFlight() == 0);
            // The count must grow by one on each pass: the second scroll repeats the failed
            // request instead of being ignored.
            assertEquals(n, asked.size());
        }
    }

    @Test
    public void aTournamentCreatedFromTheAddScreenJoinsTheSeason() {
        Dashboard d = signedIn("seaddtour");
        long sid = season("New Cups League", "").get("seasonID").getAsLong();
        click(row(list(seasons(d), R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        click(detail.getView().findViewById(R.id.addTourEventButton));
        AddTournamentEvent add = fragment(d, "AddTournamentEvent");
        // Each screen's loading holds Back (its progress) until its reply; a user waits for them.
        Api.await(() -> Api.inFlight() == 0);
        click(add.getView().findViewById(R.id.createTourFab));
        CreateTournament c = fragment(d, "CreateTournament");
        // Waits for the create form's own loading to finish before typing.
        Api.await(() -> Api.inFlight() == 0);
        fill(c, R.id.tournamentNameEditText, "Fresh Cup");
        fill(c, R.id.autoCompleteTextView, "Chess");
        // Start and end are 2 and 3 days from today, so the end comes after the start.
        pickDate(c, R.id.tournamentStartDateEditText, 2);
        pickDate(c, R.id.tournamentEndDateEditText, 3);
        click(c.getView().findViewById(R.id.doneBtn));
        // The form shows a dialog after done; its positive button must be pressed before the form
        // closes.
        Api.await(() -> dialogText() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Api.await(() -> fragment(d, "CreateTournament") == null);
        // The new tournament is expected to be picked already, so done on the add screen adds it
        // with no row click.
        click(add.getView().findViewById(R.id.doneButton));
        ListView rows = list(detail, R.id.tournamentEventListView);
        Api.await(() -> rows.getAdapter().getCount() == 1);
        JsonObject stored = Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject();
        assertEquals("Fresh Cup", stored.getAsJsonArray("tournaments").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void anEventCreatedFromTheAddScreenJoinsTheSeason() {
        Dashboard d = signedIn("seaddnew");
        long sid = season("New Stops League", "").get("seasonID").getAsLong();
        click(row(list(seasons(d), R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        // The events tab must be chosen first, so the same create button opens the event form
        // tagged "createEvent".
        click(detail.getView().findViewById(R.id.eventList));
        click(detail.getView().findViewById(R.id.addTourEventButton));
        AddTournamentEvent add = fragment(d, "AddTournamentEvent");
        click(add.getView().findViewById(R.id.createTourFab));
        CreateEvent c = fragment(d, "createEvent");
        fill(c, R.id.eventNameEditText, "Fresh Stop");
        // The event dates are typed straight into the fields, unlike the tournament form, which
        // uses the date dialog.
        fill(c, R.id.eventStartDateEditText, "01/05/2030");
        fill(c, R.id.eventEndDateEditText, "01/07/2030");
        click(c.getView().findViewById(R.id.doneButton));
        // The form closing means the event was created; only then is the add screen's done
        // pressed.
        Api.await(() -> fragment(d, "createEvent") == null);
        click(add.getView().findViewById(R.id.doneButton));
        ListView rows = list(detail, R.id.tournamentEventListView);
        Api.await(() -> rows.getAdapter().getCount() == 1);
        JsonObject stored = Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject();
        assertEquals("Fresh Stop", stored.getAsJsonArray("events").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void onATabletATournamentIsAddedToASeasonOfTheGrid() {
        Dashboard d = signedIn("seatablet");
        long sid = season("Tablet League", "").get("seasonID").getAsLong();
        long t = tournamentOf("Tablet Cup");
        // Opens the seasons drawer item directly, because seasons() waits on a ListView that this
        // layout does not use.
        d.onNavigationDrawerItemSelected(3);
        RecyclerView seasons = fragment(d, "SeasonListFragment").getView().findViewById(R.id.recyclerListView);
        Api.await(() -> tiles(seasons) == 1);
        // The tile's LinearLyt view is what receives the click.
        click(tile(seasons, 0).findViewById(R.id.LinearLyt));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        click(detail.getView().findViewById(R.id.addTourEventButton));
        AddTournamentEvent add = fragment(d, "AddTournamentEvent");
        RecyclerView tours = add.getView().findViewById(R.id.tournamentList);
        Api.await(() -> tiles(tours) == 1);
        click(tile(tours, 0).findViewById(R.id.LinearLyt));
        click(add.getView().findViewById(R.id.doneButton));
        RecyclerView held = detail.getView().findViewById(R.id.tournamentEventRecyclerListView);
        Api.await(() -> tiles(held) == 1);
        assertEquals(t, Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject()
                .getAsJsonArray("tournaments").get(0).getAsJsonObject().get("tournamentID").getAsLong());
    }
}
