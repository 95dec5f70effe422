package com.te.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.event.ui.CreateEvent;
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

import java.time.Duration;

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

    @Test
    public void createsAnEventFromTheList() {
        Dashboard d = signedIn("evcreate");
        EventListFragment f = events(d);
        click(f.getView().findViewById(R.id.createEventFab));
        CreateEvent c = fragment(d, "CreateEvent");
        View v = c.getView();
        ((EditText) v.findViewById(R.id.eventNameEditText)).setText("Winter Masters");
        ((EditText) v.findViewById(R.id.eventStartDateEditText)).setText("01/05/2030");
        ((EditText) v.findViewById(R.id.eventEndDateEditText)).setText("01/07/2030");
        ((EditText) v.findViewById(R.id.descriptionEditText)).setText("Three days");
        click(v.findViewById(R.id.doneButton));
        ListView list = list(f, R.id.listView);
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("WINTER MASTERS", rowName(list, 0));
        assertNull(fragment(d, "CreateEvent"));
        JsonObject stored = Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject ev = Api.call("GET", "main/event/" + stored.get("eventID"), null, key).getAsJsonObject();
        assertEquals("Three days", ev.get("description").getAsString());
        assertTrue(ev.get("startDate").getAsString().startsWith("2030-01-05T"));
    }

    @Test
    public void createRefusesAMissingName() {
        Dashboard d = signedIn("evnoname");
        EventListFragment f = events(d);
        click(f.getView().findViewById(R.id.foot_msg));
        CreateEvent c = fragment(d, "CreateEvent");
        ((EditText) c.getView().findViewById(R.id.eventStartDateEditText)).setText("01/05/2030");
        ((EditText) c.getView().findViewById(R.id.eventEndDateEditText)).setText("01/07/2030");
        click(c.getView().findViewById(R.id.doneButton));
        assertEquals(c.getString(R.string.please_enter_event_name), dialogText());
        assertEquals(0, Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").size());
    }
}
