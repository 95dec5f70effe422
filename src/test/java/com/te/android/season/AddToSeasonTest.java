package com.te.android.season;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.event.ui.CreateEvent;
import com.te.android.season.ui.AddTournamentEvent;
import com.te.android.season.ui.SeasonDetailFragment;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding the user's tournaments and events to a season from its detail screen, and removing them. */
@RunWith(RobolectricTestRunner.class)
public class AddToSeasonTest extends SeasonScreens {

    @Test
    public void addsATournamentAndRemovesIt() {
        Dashboard d = signedIn("seadd");
        long sid = season("Growing League", "").get("seasonID").getAsLong();
        long t = Api.call("POST", "main/tournament", "{\"name\":\"Picked Cup\",\"game\":{\"name\":\"Chess\"},"
                + "\"startDate\":\"2030-01-05T10:00:00Z\",\"endDate\":\"2030-01-06T10:00:00Z\",\"preRegister\":true}", key)
                .getAsJsonObject().get("tournamentID").getAsLong();
        click(row(list(seasons(d), R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        click(detail.getView().findViewById(R.id.addTourEventButton));
        AddTournamentEvent add = fragment(d, "AddTournamentEvent");
        ListView tours = list(add, R.id.tournamentList);
        Api.await(() -> tours.getAdapter() != null && tours.getAdapter().getCount() > 0);
        click(row(tours, 0).findViewById(R.id.RelativeBackground));
        click(add.getView().findViewById(R.id.doneButton));
        ListView rows = list(detail, R.id.tournamentEventListView);
        Api.await(() -> rows.getAdapter().getCount() == 1);
        JsonObject stored = Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject();
        assertEquals(t, stored.getAsJsonArray("tournaments").get(0).getAsJsonObject().get("tournamentID").getAsLong());

        click(row(rows, 0).findViewById(R.id.deleteButton));
        Api.await(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject()
                .getAsJsonArray("tournaments").size());
    }

    @Test
    public void anEventCreatedFromTheAddScreenJoinsTheSeason() {
        Dashboard d = signedIn("seaddnew");
        long sid = season("New Stops League", "").get("seasonID").getAsLong();
        click(row(list(seasons(d), R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        click(detail.getView().findViewById(R.id.eventList));
        click(detail.getView().findViewById(R.id.addTourEventButton));
        AddTournamentEvent add = fragment(d, "AddTournamentEvent");
        click(add.getView().findViewById(R.id.createTourFab));
        CreateEvent c = fragment(d, "createEvent");
        fill(c, R.id.eventNameEditText, "Fresh Stop");
        fill(c, R.id.eventStartDateEditText, "01/05/2030");
        fill(c, R.id.eventEndDateEditText, "01/07/2030");
        click(c.getView().findViewById(R.id.doneButton));
        Api.await(() -> fragment(d, "createEvent") == null);
        click(add.getView().findViewById(R.id.doneButton));
        ListView rows = list(detail, R.id.tournamentEventListView);
        Api.await(() -> rows.getAdapter().getCount() == 1);
        JsonObject stored = Api.call("GET", "main/season/" + sid, null, key).getAsJsonObject();
        assertEquals("Fresh Stop", stored.getAsJsonArray("events").get(0).getAsJsonObject().get("name").getAsString());
    }
}
