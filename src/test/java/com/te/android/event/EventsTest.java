package com.te.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.event.bean.Event;
import com.te.android.event.ui.CreateEvent;
import com.te.android.event.ui.EditEvent;
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.event.ui.EventListFragment;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Events through the Events screen of the drawer: list, search, web link, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    String key;
    String userID;

    /** Signs up and in (as the login screen stores it) and starts the dashboard. */
    Dashboard signedIn(String user) {
        Application app = RuntimeEnvironment.getApplication();
        // The host has no native library folder, so Fresco (SoLoader) failed to start in
        // AppController: give it one and start it again, as on a device.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        Fresco.initialize(app);
        JsonObject info = Api.signUpAndLogIn(user, "secret1");
        key = info.get("key").getAsString();
        userID = info.get("userID").getAsString();
        Utils.saveSharedSetting(app, Constants.Pref.SESSIONID, key);
        Utils.saveSharedSetting(app, Constants.Pref.USERID, userID);
        Utils.saveSharedSetting(app, Constants.Pref.USER_Name, user);
        Utils.saveSharedSettingBoolean(app, Constants.Pref.ISLOGGEDIN, true);
        return start(new Intent(app, Dashboard.class));
    }

    static Dashboard start(Intent intent) {
        Dashboard d = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        tapIntros(d);
        return d;
    }

    /** Taps away the first-run hints (MaterialIntroView), which hold Back while they show. */
    static void tapIntros(Activity a) {
        for (int n = 0; n < 5; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
            View intro = decor.getChildAt(decor.getChildCount() - 1);
            if (!(intro instanceof MaterialIntroView))
                return;
            intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static <T extends Fragment> T fragment(Dashboard d, String tag) {
        idle();
        @SuppressWarnings("unchecked") T f = (T) d.getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }

    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    JsonObject event(String name, String more) {
        JsonObject e = Api.call("POST", "main/event", "{\"name\":\"" + name + "\",\"startDate\":\"1893456000000\","
                + "\"endDate\":\"1893542400000\"" + more + "}", key).getAsJsonObject();
        return e;
    }

    /** Drawer item 2 (Events), after the first page has come. */
    EventListFragment events(Dashboard d) {
        d.onNavigationDrawerItemSelected(2);
        EventListFragment f = fragment(d, "EventListFragment");
        ListView list = list(f, R.id.listView);
        Api.await(() -> list.getAdapter() != null || list.getVisibility() == View.GONE);
        return f;
    }

    static ListView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tournamentNameTextView)).getText().toString();
    }

    @Test
    public void listsMyEventsAndSearchesThem() {
        Dashboard d = signedIn("evlist");
        event("Spring Open", "");
        event("Autumn Cup", "");
        EventListFragment f = events(d);
        ListView list = list(f, R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("AUTUMN CUP", rowName(list, 0));

        click(f.getView().findViewById(R.id.searchBtn));
        ((EditText) f.getView().findViewById(R.id.searchEdtTxt)).setText("spring");
        ListView found = list(f, R.id.listViewSearch);
        Api.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
    }

    /** Lets replies still under way arrive (for checks that something did not happen). */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Scrolls the phone list to its end, as the user does to load the next page. */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        int n = list.getAdapter().getCount();
        list.setSelection(n - 1);
        idle();
        l.onScroll(list, 0, n, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    static int detailsOpened(Dashboard d) {
        int n = 0;
        for (int i = 0; i < d.getSupportFragmentManager().getBackStackEntryCount(); i++)
            if (d.getSupportFragmentManager().getBackStackEntryAt(i).getName().equals("eventDetail"))
                n++;
        return n;
    }

    @Test
    public void webLinkOpensTheDetailOnce() {
        signedIn("evlink");
        event("Linked Open", ",\"webURL\":\"linked-open\"");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)
                .putExtra(Constants.Extras.URI, "https://example.org/open?type=event&url=linked-open");
        Dashboard d = start(link);
        Api.await(() -> fragment(d, "eventDetail") != null);
        TextView title = fragment(d, "eventDetail").getView().findViewById(R.id.title);
        assertEquals("LINKED OPEN", title.getText().toString());
        d.onBackPressed();
        idle();
        // The next page (empty here) must not open the detail again.
        scrollToEnd(list(fragment(d, "EventListFragment"), R.id.listView));
        assertEquals(0, detailsOpened(d));
    }

    @Test
    public void pagesUntilAnEmptyPage() {
        Dashboard d = signedIn("evpages");
        for (int i = 1; i <= 11; i++)
            event("Event number " + i, "");
        EventListFragment f = events(d);
        ListView list = list(f, R.id.listView);
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("EVENT NUMBER 1", rowName(list, 10));
        scrollToEnd(list);
        // After an empty page the list asks no more.
        event("Event number 12", "");
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getCount());
    }

    static void fill(Fragment form, int id, String text) {
        ((EditText) form.getView().findViewById(id)).setText(text);
    }

    static void fillNewEvent(Fragment c, String name) {
        fill(c, R.id.eventNameEditText, name);
        fill(c, R.id.eventStartDateEditText, "01/05/2030");
        fill(c, R.id.eventEndDateEditText, "01/07/2030");
    }

    JsonObject stored(long eventID) {
        return Api.call("GET", "main/event/" + eventID, null, key).getAsJsonObject();
    }

    /** Taps row position of the list and waits for the event's detail screen. */
    static EventDetailFragment openRow(Dashboard d, ListView list, int position) {
        click(list.getAdapter().getView(position, null, list).findViewById(R.id.RelativeBackground));
        Api.await(() -> fragment(d, "eventDetail") != null);
        return fragment(d, "eventDetail");
    }

    @Test
    public void createsAnEventFromTheList() {
        Dashboard d = signedIn("evcreate");
        EventListFragment f = events(d);
        click(f.getView().findViewById(R.id.createEventFab));
        CreateEvent c = fragment(d, "CreateEvent");
        fillNewEvent(c, "Winter Masters");
        fill(c, R.id.descriptionEditText, "Three days");
        click(c.getView().findViewById(R.id.doneButton));
        ListView list = list(f, R.id.listView);
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("WINTER MASTERS", rowName(list, 0));
        assertNull(fragment(d, "CreateEvent"));
        JsonObject stored = Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject ev = stored(stored.get("eventID").getAsLong());
        assertEquals("Three days", ev.get("description").getAsString());
        assertTrue(ev.get("startDate").getAsString().startsWith("2030-01-05T"));
    }

    @Test
    public void createRefusesAMissingName() {
        Dashboard d = signedIn("evnoname");
        EventListFragment f = events(d);
        click(f.getView().findViewById(R.id.foot_msg));
        CreateEvent c = fragment(d, "CreateEvent");
        fillNewEvent(c, "");
        click(c.getView().findViewById(R.id.doneButton));
        assertEquals(c.getString(R.string.please_enter_event_name), dialogText());
        assertEquals(0, Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").size());
    }

    @Test
    public void createdForASeasonIsBroadcastAsAnAddedEvent() {
        Dashboard d = signedIn("evaddevent");
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(d).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(Constants.Extras.ADDEVENT));
        // As the season's AddTournamentEvent opens it.
        CreateEvent c = new CreateEvent();
        Bundle args = new Bundle();
        args.putBoolean(Constants.Extras.ADDEVENT, true);
        c.setArguments(args);
        d.setNavigationFragment(c, true, "createEvent", Constants.Pref.LeftToRight, false);
        idle();
        fillNewEvent(c, "Season Stop");
        click(c.getView().findViewById(R.id.doneButton));
        Api.await(() -> !got.isEmpty());
        assertEquals("Event", got.get(0).getStringExtra("type"));
        Event created = got.get(0).getParcelableExtra("object");
        assertEquals("Season Stop", stored(created.eventID).get("name").getAsString());
        assertNull(fragment(d, "createEvent"));
    }

    @Test
    public void createUploadsThePicture() throws Exception {
        Dashboard d = signedIn("evpicture");
        click(events(d).getView().findViewById(R.id.createEventFab));
        CreateEvent c = fragment(d, "CreateEvent");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(c.getView().findViewById(R.id.profileImageView));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // The gallery hands back a picture and the crop step writes the file the app uploads.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        idle();
        Intent crop = shadowOf(d).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropped.getPath()));
        shadowOf(d).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        idle();
        fillNewEvent(c, "Pictured Open");
        click(c.getView().findViewById(R.id.doneButton));
        ListView list = list(fragment(d, "EventListFragment"), R.id.listView);
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        JsonObject row = Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertTrue(row.get("imageKey").getAsString().matches("img\\d+\\.jpg"));
    }

    @Test
    public void editsAnEventAndTheServerKeepsWhatWasNotSent() {
        Dashboard d = signedIn("evedit");
        JsonObject ev = event("Old Name", ",\"description\":\"Kept\",\"venue\":\"Hall 1\"");
        long id = ev.get("eventID").getAsLong();
        String staff = Api.signUpAndLogIn("evedit_staff", "secret1").get("userID").getAsString();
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
        EditEvent edit = new EditEvent();
        Bundle args = new Bundle();
        args.putParcelable(Constants.Extras.EVENTINFO, info);
        edit.setArguments(args);
        d.setNavigationFragment(edit, true, "EditEvent", Constants.Pref.LeftToRight, false);
        tapIntros(d);
        fill(edit, R.id.descriptionEditText, "Now described");
        click(edit.getView().findViewById(R.id.doneButton));
        Api.await(() -> fragment(d, "EditEvent") == null);
        JsonObject now = stored(info.eventID);
        assertEquals("Now described", now.get("description").getAsString());
        assertEquals(ev.get("webURL"), now.get("webURL"));
    }

    @Test
    public void deletesOnlyMyOwnEvents() {
        Dashboard d = signedIn("evdelete");
        long mine = event("Mine To Drop", "").get("eventID").getAsLong();
        JsonObject other = Api.signUpAndLogIn("evdelete_other", "secret1");
        long theirs = Api.call("POST", "main/event", "{\"name\":\"Theirs\",\"startDate\":\"1893456000000\","
                + "\"endDate\":\"1893542400000\"}", other.get("key").getAsString()).getAsJsonObject().get("eventID").getAsLong();
        Api.call("PUT", "main/event/" + theirs + "/add/staff", "{\"request\":\"" + userID + "\"}", other.get("key").getAsString());
        ListView list = list(events(d), R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest (theirs, where I am staff): the server refuses, the row stays.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton));
        Api.await(() -> dialogText() != null);
        assertEquals(2, list.getAdapter().getCount());
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.deleteButton));
        Api.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("THEIRS", rowName(list, 0));
        assertEquals("ERR_EVENT_404", stored(mine).get("code").getAsString());
        assertEquals("Theirs", stored(theirs).get("name").getAsString());
    }
}
