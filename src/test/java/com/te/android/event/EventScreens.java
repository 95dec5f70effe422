package com.te.android.event;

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
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.event.ui.EventListFragment;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Shared steps of the event screen tests: a signed-in dashboard, seeding, waiting, tapping. */
abstract class EventScreens {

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

    ActivityController<Dashboard> app;

    Dashboard start(Intent intent) {
        app = Robolectric.buildActivity(Dashboard.class, intent).setup();
        Dashboard d = app.get();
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

    /** Another user; returns that user's session key. */
    static String owner(String user) {
        return Api.signUpAndLogIn(user, "secret1").get("key").getAsString();
    }

    /** An event made through the server by the user of ownerKey; more adds JSON fields. */
    static JsonObject eventOf(String ownerKey, String name, String more) {
        return Api.call("POST", "main/event", "{\"name\":\"" + name + "\",\"startDate\":\"1893456000000\","
                + "\"endDate\":\"1893542400000\"" + more + "}", ownerKey).getAsJsonObject();
    }

    JsonObject event(String name, String more) {
        return eventOf(key, name, more);
    }

    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
}
