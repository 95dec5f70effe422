/*
 * Exercises the Events screen of the drawer under Robolectric against the server that Api reaches.
 * It covers listing, search, paging, opening from a web link, creating (with name checks, season
 * broadcast and picture upload), editing and deleting. Each test signs in through EventScreens,
 * seeds events with Api.call under the session key, then taps the phone layout and compares what
 * the list or dialogs show with what the server stores. Waits go through Api.await, or through
 * scrollToEnd and settle where the check is that something did not happen.
 */
package com.te.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.event.bean.Event;
import com.te.android.event.ui.CreateEvent;
import com.te.android.event.ui.EditEvent;
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.event.ui.EventListFragment;
import com.te.android.support.Api;
import com.te.android.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Events through the Events screen of the drawer: list, search, web link, create, edit, delete. */
/** Events through the Events screen of the drawer: list, search, web link, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends EventScreens {
    @Test
    public void listsMyEventsAndSearchesThem() {
        // Signing in first sets the key that event() uses, so both events belong to this user.
        Dashboard d = signedIn("evlist");
        event("Spring Open", "");
        event("Autumn Cup", "");
        EventListFragment f = events(d);
        ListView list = list(f, R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Autumn Cup was made second yet is row 0, so the list shows newest first, in upper case.
        assertEquals("AUTUMN CUP", rowName(list, 0));

        click(f.getView().findViewById(R.id.searchBtn));
        ((EditText) f.getView().findViewById(R.id.searchEdtTxt)).setText("spring");
        ListView found = list(f, R.id.listViewSearch);
        // The search results live in a separate list that becomes visible once it has an adapter.
        Api.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void webLinkOpensTheDetailOnce() {
        // Only the key and user id matter here; start(link) launches a second Dashboard with the
        // link.
        signedIn("evlink");
        // The event gets an explicit web slug that the link's url parameter names.
        event("Linked Open", ",\"webURL\":\"linked-open\"");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)
                .putExtra(Constants.Extras.URI, "https://example.org/open?type=event&url=linked-open");
        Dashboard d = start(link);
        Api.await(() -> fragment(d, "eventDetail") != null);
        TextView title = fragment(d, "eventDetail").getView().findViewById(R.id.title);
        assertEquals("LINKED OPEN", title.getText().toString());
        // Back leaves the detail, which leaves the event list showing.
        d.onBackPressed();
        idle();
        // The next page (empty here) must not open the detail again.
        scrollToEnd(list(fragment(d, "EventListFragment"), R.id.listView));
        // detailsOpened counts back-stack entries named "eventDetail". After Back and a further
        // page load there must be none.
        assertEquals(0, detailsOpened(d));
    }

    @Test
    public void pagesUntilAnEmptyPage() {
        Dashboard d = signedIn("evpages");
        // Eleven events fill the first page of 10 and leave one for the next page.
        for (int i = 1; i <= 11; i++)
            event("Event number " + i, "");
        EventListFragment f = events(d);
        ListView list = list(f, R.id.listView);
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        // Row 10 is "Event number 1", the oldest, which arrives on the second page.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("EVENT NUMBER 1", rowName(list, 10));
        // This third scroll gets an empty page, which stops further requests.
        scrollToEnd(list);
        // After an empty page the list asks no more.
        event("Event number 12", "");
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void createsAnEventFromTheList() {
        Dashboard d = signedIn("evcreate");
        EventListFragment f = events(d);
        // The floating button opens CreateEvent over the list.
        click(f.getView().findViewById(R.id.createEventFab));
        CreateEvent c = fragment(d, "CreateEvent");
        fillNewEvent(c, "Winter Masters");
        fill(c, R.id.descriptionEditText, "Three days");
        click(c.getView().findViewById(R.id.doneButton));
        ListView list = list(f, R.id.listView);
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("WINTER MASTERS", rowName(list, 0));
        // CreateEvent is removed once the server has made the event.
        assertNull(fragment(d, "CreateEvent"));
        JsonObject stored = Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject ev = stored(stored.get("eventID").getAsLong());
        assertEquals("Three days", ev.get("description").getAsString());
        // The start date typed by fillNewEvent must come back in the server's ISO form with that
        // day.
        assertTrue(ev.get("startDate").getAsString().startsWith("2030-01-05T"));
    }

    @Test
    public void createRefusesAMissingName() {
        Dashboard d = signedIn("evnoname");
        EventListFragment f = events(d);
        // The list's footer message also opens CreateEvent.
        click(f.getView().findViewById(R.id.foot_msg));
        CreateEvent c = fragment(d, "CreateEvent");
        fillNewEvent(c, "");
        click(c.getView().findViewById(R.id.doneButton));
        // The missing name is refused with a dialog, and the check below shows nothing was posted.
        assertEquals(c.getString(R.string.please_enter_event_name), dialogText());
        assertEquals(0, Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").size());
    }

    @Test
    public void createdForASeasonIsBroadcastAsAnAddedEvent() {
        Dashboard d = signedIn("evaddevent");
        List<Intent> got = new ArrayList<>();
        // Collects every ADDEVENT broadcast sent through the local broadcast manager.
        LocalBroadcastManager.getInstance(d).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(Constants.Extras.ADDEVENT));
        // As the season's AddTournamentEvent opens it.
        CreateEvent c = new CreateEvent();
        Bundle args = new Bundle();
        // The ADDEVENT argument makes CreateEvent broadcast the created event, with type "Event",
        // instead of refreshing a list.
        args.putBoolean(Constants.Extras.ADDEVENT, true);
        c.setArguments(args);
        d.setNavigationFragment(c, true, "createEvent", Constants.Pref.LeftToRight, false);
        idle();
        fillNewEvent(c, "Season Stop");
        click(c.getView().findViewById(R.id.doneButton));
        Api.await(() -> !got.isEmpty());
        assertEquals("Event", got.get(0).getStringExtra("type"));
        // The broadcast carries the created Event as a parcelable, and its eventID is checked
        // against the server.
        Event created = got.get(0).getParcelableExtra("object");
        assertEquals("Season Stop", stored(created.eventID).get("name").getAsString());
        // The fragment was added under the tag "createEvent" and is gone after done.
        assertNull(fragment(d, "createEvent"));
    }

    @Test
    public void createUploadsThePicture() throws Exception {
        Dashboard d = signedIn("evpicture");
        click(events(d).getView().findViewById(R.id.createEventFab));
        CreateEvent c = fragment(d, "CreateEvent");
        // The camera permission is granted ahead of time so tapping the picture goes straight to
        // the source chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(c.getView().findViewById(R.id.profileImageView));
        // Item 1 of the chooser leads to the gallery pick that the steps below answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // The gallery hands back a picture and the crop step writes the file the app uploads.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        idle();
        // After the pick, the app starts a crop step whose EXTRA_OUTPUT names the file it will
        // upload.
        Intent crop = shadowOf(d).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real 40 by 30 JPEG at that path so the upload has an image to send.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropped.getPath()));
        shadowOf(d).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        idle();
        fillNewEvent(c, "Pictured Open");
        click(c.getView().findViewById(R.id.doneButton));
        ListView list = list(fragment(d, "EventListFragment"), R.id.listView);
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        JsonObject row = Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        // The stored image key must be "image_" followed by word characters.
        assertTrue(row.get("imageKey").getAsString().matches("image_\\w+"));
    }

    @Test
    public void editsAnEventAndTheServerKeepsWhatWasNotSent() {
        Dashboard d = signedIn("evedit");
        // Description and venue are set at creation, while the edit below changes only the name.
        JsonObject ev = event("Old Name", ",\"description\":\"Kept\",\"venue\":\"Hall 1\"");
        long id = ev.get("eventID").getAsLong();
        String staff = Api.signUpAndLogIn("evedit_staff", "secret1").get("userID").getAsString();
        // Staff are added on the server so the test can check they survive the edit.
        Api.call("PUT", "main/event/" + id + "/add/staff", "{\"request\":\"" + staff + "\"}", key);
        EventDetailFragment detail = openRow(d, list(events(d), R.id.listView), 0);
        click(detail.getView().findViewById(R.id.editButton));
        EditEvent edit = fragment(d, "EditEvent");
        tapIntros(d);
        fill(edit, R.id.eventNameEditText, "New Name");
        click(edit.getView().findViewById(R.id.doneButton));
        TextView title = detail.getView().findViewById(R.id.title);
        Api.await(() -> title.getText().toString().equals("NEW NAME"));
        assertNull(fragment(d, "EditEvent"));
        JsonObject now = stored(id);
        assertEquals("New Name", now.get("name").getAsString());
        assertEquals("Kept", now.get("description").getAsString());
        assertEquals("Hall 1", now.get("venue").getAsString());
        // webURL, description, venue and staff were not changed by the edit and must stay as they
        // were.
        assertEquals(ev.get("webURL"), now.get("webURL"));
        assertEquals(1, now.getAsJsonArray("staff").size());
    }

    @Test
    public void editsAnEventThatCameWithoutWebUrl() {
        Dashboard d = signedIn("evnourl");
        JsonObject ev = event("Season Event", "");
        // An event embedded elsewhere (a season's) may come without its web URL.
        Event info = new Gson().fromJson(ev, Event.class);
        info.webURL = null;
        // EditEvent is built directly with an EVENTINFO argument, as another screen would open it.
        EditEvent edit = new EditEvent();
        Bundle args = new Bundle();
        args.putParcelable(Constants.Extras.EVENTINFO, info);
        edit.setArguments(args);
        d.setNavigationFragment(edit, true, "EditEvent", Constants.Pref.LeftToRight, false);
        tapIntros(d);
        fill(edit, R.id.descriptionEditText, "Now described");
        click(edit.getView().findViewById(R.id.doneButton));
        // Waits until the edit screen closes, which happens after the save.
        Api.await(() -> fragment(d, "EditEvent") == null);
        JsonObject now = stored(info.eventID);
        assertEquals("Now described", now.get("description").getAsString());
        // The null webURL sent by the edit does not clear the stored one.
        assertEquals(ev.get("webURL"), now.get("webURL"));
    }

    @Test
    public void deletesOnlyMyOwnEvents() {
        Dashboard d = signedIn("evdelete");
        long mine = event("Mine To Drop", "").get("eventID").getAsLong();
        String other = owner("evdelete_other");
        long theirs = eventOf(other, "Theirs", "").get("eventID").getAsLong();
        // The signed-in user becomes staff on another user's event, so that event appears in their
        // list too.
        Api.call("PUT", "main/event/" + theirs + "/add/staff", "{\"request\":\"" + userID + "\"}", other);
        ListView list = list(events(d), R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest (theirs, where I am staff): the server refuses, the row stays.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton));
        // The refused delete shows an error dialog and leaves both rows in place.
        Api.await(() -> dialogText() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the user's own event, and deleting it removes exactly one row.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.deleteButton));
        Api.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("THEIRS", rowName(list, 0));
        // Reading the deleted event returns the code "ERR_EVENT_404", while the other user's event
        // is untouched.
        assertEquals("ERR_EVENT_404", stored(mine).get("code").getAsString());
        assertEquals("Theirs", stored(theirs).get("name").getAsString());
    }
}
