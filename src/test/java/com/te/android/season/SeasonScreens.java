/*
 * Base class for the season screen tests. signedIn registers a new account through Api, saves the
 * session preferences, starts Dashboard, and keeps the key and user id. The seeding methods and
 * mine() send those values with their calls, so signedIn must run before them. The static helpers
 * run the main looper after each tap or lookup, so fragment transactions and posted work are done
 * before the test looks at the screen. The row helpers read list rows straight from the adapter.
 */
package com.te.android.season;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.season.ui.SeasonListFragment;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import java.time.Duration;
import java.util.Calendar;

/** Shared steps of the season screen tests: a signed-in dashboard, seeding, tapping. */
abstract class SeasonScreens {

    /**
     * Session key from signUpAndLogIn; null until signedIn runs, and sent with every seeding call.
     */
    String key;
    String userID;

    Dashboard signedIn(String user) {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco needs a native library folder on the host (see AppController).
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        Fresco.initialize(app);
        // Every test account uses the same password; the user name passed in tells the accounts
        // apart.
        JsonObject info = Api.signUpAndLogIn(user, "secret1");
        key = info.get("key").getAsString();
        userID = info.get("userID").getAsString();
        // The session, user id, name and logged-in flag are saved before the activity is built, so
        // Dashboard starts already signed in.
        Utils.saveSharedSetting(app, Constants.Pref.SESSIONID, key);
        Utils.saveSharedSetting(app, Constants.Pref.USERID, userID);
        Utils.saveSharedSetting(app, Constants.Pref.USER_Name, user);
        Utils.saveSharedSettingBoolean(app, Constants.Pref.ISLOGGEDIN, true);
        return start(new Intent(app, Dashboard.class));
    }

    static Dashboard start(Intent intent) {
        // setup() takes the activity through create, start and resume before the hints are tapped
        // away.
        Dashboard d = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        tapIntros(d);
        return d;
    }

    /** Taps away the first-run hints, which hold Back while they show. */
    static void tapIntros(Activity a) {
        // Handles at most 5 hints. Each pass waits a second for a hint to appear and stops as soon
        // as the topmost view is not a hint.
        for (int n = 0; n < 5; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
            // The last child of the decor view is the one drawn on top, where a hint is placed.
            View intro = decor.getChildAt(decor.getChildCount() - 1);
            if (!(intro instanceof MaterialIntroView))
                return;
            // A single ACTION_UP at (1, 1), with both times 0, dismisses the hint.
            intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    /** Draws a few frames so that animations (the drawer's slide) run to their end. */
    static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // The canvas matches the decor view's size, so draw() covers the whole window.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms advance the clock about 640 ms.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Idles first so pending transactions are committed before the lookup. The cast is unchecked:
     * a wrong T fails with ClassCastException where the caller assigns the result.
     */
    static <T extends Fragment> T fragment(Dashboard d, String tag) {
        idle();
        @SuppressWarnings("unchecked") T f = (T) d.getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }

    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog was shown or it has been dismissed. This lets
        // Api.await poll until a message appears.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * name goes into the JSON unescaped. more is appended raw after endDate, so a non-empty value
     * must start with a comma; "" adds nothing.
     */
    JsonObject season(String name, String more) {
        return Api.call("POST", "main/season", "{\"name\":\"" + name + "\",\"startDate\":\"1893456000000\","
                + "\"endDate\":\"1893542400000\"" + more + "}", key).getAsJsonObject();
    }

    /**
     * Creates an event owned by the signed-in user and returns its eventID.
     */
    long eventOf(String name) {
        return Api.call("POST", "main/event", "{\"name\":\"" + name + "\",\"startDate\":\"1893456000000\","
                + "\"endDate\":\"1893542400000\"}", key).getAsJsonObject().get("eventID").getAsLong();
    }

    /**
     * Tournaments need a game, so each one is made with the game "Chess" and ISO dates, unlike
     * seasons and events.
     */
    long tournamentOf(String name) {
        return Api.call("POST", "main/tournament", "{\"name\":\"" + name + "\",\"game\":{\"name\":\"Chess\"},"
                + "\"startDate\":\"2030-01-05T10:00:00Z\",\"endDate\":\"2030-01-06T10:00:00Z\","
                + "\"preRegister\":true}", key).getAsJsonObject().get("tournamentID").getAsLong();
    }

    /** Picks a date, days from today, in a tournament form's date dialog. */
    static void pickDate(Fragment f, int id, int days) {
        // Focusing the date field opens the date dialog, which becomes the latest dialog read
        // below.
        f.getView().findViewById(id).requestFocus();
        idle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar rolls over months, so January 30 plus 2 days gives February 1.
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(picker.findViewById(R.id.doneButton));
    }

    /**
     * Reads the "list" array of the user's seasons from the server, for checks against what the
     * screens saved.
     */
    JsonArrayView mine() {
        return new JsonArrayView(Api.call("GET", "main/season/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list"));
    }

    /** The user's season rows on the server. */
    static class JsonArrayView {
        final com.google.gson.JsonArray rows;

        JsonArrayView(com.google.gson.JsonArray rows) {
            this.rows = rows;
        }

        /**
         * Throws IndexOutOfBoundsException when i is past the end of the rows.
         */
        JsonObject get(int i) {
            return rows.get(i).getAsJsonObject();
        }
    }

    /** Drawer item 3 (Seasons), after the first page has come. */
    static SeasonListFragment seasons(Dashboard d) {
        d.onNavigationDrawerItemSelected(3);
        SeasonListFragment f = fragment(d, "SeasonListFragment");
        ListView list = list(f, R.id.listView);
        // Waits until the first page is bound, or the list is hidden, which a page with no seasons
        // may cause.
        Api.await(() -> list.getAdapter() != null || list.getVisibility() == View.GONE);
        return f;
    }

    static ListView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call. Clicks on it run the
        // listeners the adapter set, not those of a row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowName(ListView list, int position) {
        // Event rows also use the tournamentNameTextView id, so one helper reads both tabs.
        return ((TextView) row(list, position).findViewById(R.id.tournamentNameTextView)).getText().toString();
    }

    /**
     * Sets the text directly without idling; any work it triggers runs on the next idle.
     */
    static void fill(Fragment form, int id, String text) {
        ((EditText) form.getView().findViewById(id)).setText(text);
    }

    /**
     * Fills the season form's name and both dates as typed text, with no date dialog.
     */
    static void fillNewSeason(Fragment c, String name) {
        fill(c, R.id.seasonNameEditText, name);
        fill(c, R.id.seasonStartDateEditText, "01/05/2030");
        fill(c, R.id.seasonEndDateEditText, "01/07/2030");
    }
}
