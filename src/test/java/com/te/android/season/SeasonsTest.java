/*
 * Drives the seasons screens of a signed-in dashboard under Robolectric. Each outcome is checked
 * twice: in the views, and in what the server returns through Api.call and the SeasonScreens
 * helpers. Seasons are seeded through season(name, extra), where extra is a JSON fragment with a
 * leading comma that adds fields such as webURL or description. Asynchronous results are polled
 * with Api.await before asserting, and each test signs in under its own user name.
 */
package com.te.android.season;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.season.ui.CreateSeason;
import com.te.android.season.ui.EditSeason;
import com.te.android.season.ui.SeasonDetailFragment;
import com.te.android.season.ui.SeasonListFragment;
import com.te.android.support.Api;
import com.te.android.support.Gallery;
import com.te.android.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Seasons through the Seasons screen of the drawer: list, search, web link, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class SeasonsTest extends SeasonScreens {

    @Test
    public void listsMySeasonsAndSearchesThem() {
        Dashboard d = signedIn("selist");
        season("Spring League", "");
        season("Autumn League", "");
        SeasonListFragment f = seasons(d);
        ListView list = list(f, R.id.listView);
        // Both seeded seasons show. Autumn League, seeded second, is expected in row 0, and
        // upper-casing makes the check ignore the row's letter case.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("AUTUMN LEAGUE", rowName(list, 0).toUpperCase());

        // Searching fills a separate list, listViewSearch. Typing "spring" is expected to leave
        // only Spring League in it, so the test waits until that list is visible and has an
        // adapter before counting 1 of the 2 seasons.
        click(f.getView().findViewById(R.id.searchBtn));
        ((EditText) f.getView().findViewById(R.id.searchEdtTxt)).setText("spring");
        ListView found = list(f, R.id.listViewSearch);
        Api.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void webLinkOpensTheSeason() {
        signedIn("selink");
        // The webURL field here is the slug that the incoming link names in its url parameter.
        season("Linked League", ",\"webURL\":\"linked-league\"");
        // Starting the dashboard with a URI extra whose query says type=season and
        // url=linked-league is expected to open the detail fragment of the season with that
        // webURL.
        Dashboard d = start(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)
                .putExtra(Constants.Extras.URI, "https://example.org/open?type=season&url=linked-league"));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        TextView title = fragment(d, "seasonDetail").getView().findViewById(R.id.title);
        assertEquals("LINKED LEAGUE", title.getText().toString().toUpperCase());
    }

    @Test
    public void createsASeasonFromTheList() {
        Dashboard d = signedIn("secreate");
        SeasonListFragment f = seasons(d);
        click(f.getView().findViewById(R.id.createSeasonFab));
        CreateSeason c = fragment(d, "createSeason");
        fillNewSeason(c, "Winter League");
        fill(c, R.id.descriptionMessageEditText, "Ten rounds");
        click(c.getView().findViewById(R.id.createSeasonButton));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        // mine() is read back from the server, so its first row is the season just created through
        // the form.
        JsonObject row = mine().get(0);
        assertEquals("Winter League", row.get("name").getAsString());
        // The full season record, fetched by seasonID, carries the description typed above and the
        // start date set during fillNewSeason. Only the start date's prefix is compared, which
        // leaves the day digit open.
        JsonObject stored = Api.call("GET", "main/season/" + row.get("seasonID").getAsLong(), null, key).getAsJsonObject();
        assertEquals("Ten rounds", stored.get("description").getAsString());
        assertTrue(stored.get("startDate").getAsString().startsWith("2030-01-0"));
        // The list fragment kept from before creation is expected to refresh itself to one row.
        ListView list = list(f, R.id.listView);
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void createRefusesAMissingNameOrATakenWebUrl() {
        Dashboard d = signedIn("secheck");
        season("Taken League", ",\"webURL\":\"taken-league\"");
        click(seasons(d).getView().findViewById(R.id.createSeasonFab));
        CreateSeason c = fragment(d, "createSeason");
        // An empty name fails locally, so the dialog text is read right after the click without
        // waiting for the server.
        fillNewSeason(c, "");
        click(c.getView().findViewById(R.id.createSeasonButton));
        assertEquals(c.getString(R.string.enter_season_name), dialogText());
        fillNewSeason(c, "Second League");
        // The webURL taken-league already belongs to the seeded season. The server's refusal
        // arrives asynchronously and is awaited by its text, and afterwards the user still has
        // only the seeded season.
        fill(c, R.id.seasonURLEditText, "taken-league");
        click(c.getView().findViewById(R.id.createSeasonButton));
        Api.await(() -> dialogText() != null && dialogText().contains("already taken"));
        assertEquals(1, mine().rows.size());
    }

    @Test
    public void editsASeasonAndTheServerKeepsWhatWasNotSent() {
        Dashboard d = signedIn("seedit");
        // The description and webURL are seeded and left alone by the edit form, so the checks
        // below show the server still holds them after only the name changes.
        long id = season("Old League", ",\"description\":\"Kept\",\"webURL\":\"old-league\"").get("seasonID").getAsLong();
        SeasonListFragment f = seasons(d);
        click(row(list(f, R.id.listView), 0).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        SeasonDetailFragment detail = fragment(d, "seasonDetail");
        click(detail.getView().findViewById(R.id.editButton));
        EditSeason edit = fragment(d, "editSeason");
        tapIntros(d);
        fill(edit, R.id.seasonNameEditText, "New League");
        click(edit.getView().findViewById(R.id.doneButton));
        // The edit screen closing is taken as the edit having finished, and only then is the
        // server read.
        Api.await(() -> fragment(d, "editSeason") == null);
        JsonObject stored = Api.call("GET", "main/season/" + id, null, key).getAsJsonObject();
        assertEquals("New League", stored.get("name").getAsString());
        assertEquals("Kept", stored.get("description").getAsString());
        assertEquals("old-league", stored.get("webURL").getAsString());
        // The detail fragment opened before editing is expected to show the new name without being
        // reopened.
        TextView title = detail.getView().findViewById(R.id.title);
        assertEquals("NEW LEAGUE", title.getText().toString().toUpperCase());
    }

    @Test
    public void deletesASeasonFromTheList() {
        Dashboard d = signedIn("sedelete");
        season("Gone League", "");
        season("Staying League", "");
        ListView list = list(seasons(d), R.id.listView);
        // Row 1 holds Gone League, the first seeded, as the remaining name below confirms. The
        // adapter shrinking to one row marks the delete as done.
        click(row(list, 1).findViewById(R.id.deleteButton));
        Api.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, mine().rows.size());
        assertEquals("Staying League", mine().get(0).get("name").getAsString());
    }

    /**
     * Reads the imageKey that the server stores on the season with this id.
     */
    private String imageOf(long seasonID) {
        return Api.call("GET", "main/season/" + seasonID, null, key).getAsJsonObject().get("imageKey").getAsString();
    }

    /**
     * Returns only the HTTP status of a GET for the key under IMAGE_DOWNLOAD_URL; 200 means the
     * server serves something under that key.
     */
    private static int download(String imageKey) throws Exception {
        return ((java.net.HttpURLConnection) new java.net.URL(com.te.android.base.network.utils.AppConfig.IMAGE_DOWNLOAD_URL + imageKey)
                .openConnection()).getResponseCode();
    }

    @Test
    public void createsASeasonWithAPictureAndEditReplacesIt() throws Exception {
        Dashboard d = signedIn("sepicture");
        click(seasons(d).getView().findViewById(R.id.createSeasonFab));
        CreateSeason c = fragment(d, "createSeason");
        fillNewSeason(c, "Picture League");
        Gallery.pick(d, c.getView().findViewById(R.id.profileImageView));
        click(c.getView().findViewById(R.id.createSeasonButton));
        Api.await(() -> fragment(d, "seasonDetail") != null);
        long id = mine().get(0).get("seasonID").getAsLong();
        // The key has the form image_ followed by word characters, and it downloads right after
        // creation.
        String first = imageOf(id);
        assertTrue(first.matches("image_\\w+"));
        assertEquals(200, download(first));

        click(((SeasonDetailFragment) fragment(d, "seasonDetail")).getView().findViewById(R.id.editButton));
        EditSeason edit = fragment(d, "editSeason");
        tapIntros(d);
        // Picking a new picture while editing must give the season a different key, and the new
        // key must download too.
        Gallery.pick(d, edit.getView().findViewById(R.id.profileImageView));
        click(edit.getView().findViewById(R.id.doneButton));
        Api.await(() -> fragment(d, "editSeason") == null);
        String second = imageOf(id);
        assertTrue(second.matches("image_\\w+") && !second.equals(first));
        assertEquals(200, download(second));
    }
}
