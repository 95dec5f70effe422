package com.te.android.tournament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/** Support for the tournament screen tests: accounts and tournaments on the server, the app's screens. */
@RunWith(RobolectricTestRunner.class)
abstract class ScreenTest {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final Gson GSON = new Gson();
    /** The app's activity the test works in. */
    static Dashboard screen;

    /** A new account, signed up and logged in on the server: its UserInfo (userID, key). */
    static JsonObject account(String name) {
        return Api.signUpAndLogIn(name + COUNT.incrementAndGet() + Long.toString(System.nanoTime() % 100000, 36), "secret1");
    }

    static String key(JsonObject user) {
        return user.get("key").getAsString();
    }

    static long id(JsonObject o) {
        return o.has("tournamentID") ? o.get("tournamentID").getAsLong() : o.get("userID").getAsLong();
    }

    /** Stores the session as the login screen does. */
    static void signIn(JsonObject user) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Utils.saveSharedSetting(c, Constants.Pref.SESSIONID, key(user));
        Utils.saveSharedSetting(c, Constants.Pref.USERID, String.valueOf(id(user)));
        Utils.saveSharedSetting(c, Constants.Pref.USER_Name, user.get("username").getAsString());
        Utils.saveSharedSetting(c, Constants.Pref.USERSUBSCRIPTION, user.get("userSubscription").getAsString());
        Utils.saveSharedSettingBoolean(c, Constants.Pref.ISLOGGEDIN, true);
        Utils.saveSharedSettingBoolean(c, Constants.Extras.ISGUEST, false);
        NetworkUtil.workOnline();
    }

    static String date(long fromNowMs) {
        SimpleDateFormat f = new SimpleDateFormat(Constants.DateFormats.FROMSERVER);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() + fromNowMs));
    }

    /** A tournament made through the create service; fields are name/value pairs ("type" names the type). */
    static JsonObject tournament(JsonObject owner, String name, Object... fields) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.add("game", GSON.toJsonTree(java.util.Collections.singletonMap("name", "Chess")));
        body.addProperty("startDate", date(86_400_000L));
        body.addProperty("endDate", date(2 * 86_400_000L));
        body.addProperty("preRegister", true);
        for (int i = 0; i < fields.length; i += 2)
            if (fields[i].equals("type"))
                body.add("tournamentType", GSON.toJsonTree(java.util.Map.of("tournamentTypeName", fields[i + 1], "rankedBy", "MATCH_WINS")));
            else
                body.add((String) fields[i], GSON.toJsonTree(fields[i + 1]));
        return Api.call("POST", "main/tournament", body, key(owner)).getAsJsonObject();
    }

    /** Marks a tournament "started" or "completed" through the update service. */
    static void mark(JsonObject t, JsonObject admin, String state) {
        Api.call("PUT", "main/tournament", java.util.Map.of("tournamentID", id(t), state, true), key(admin));
    }

    /** Adds a player (by the admin) or registers oneself, through the players service. */
    static void register(JsonObject t, JsonObject user, JsonObject by) {
        Api.call("POST", "main/tournament/players", java.util.Map.of("tournament", java.util.Map.of("tournamentID", id(t)),
                "userIds", new long[]{id(user)}), key(by));
    }

    static void follow(JsonObject user, String entity, long entityId) {
        Api.call("POST", "network/user/follow", java.util.Map.of("followCompositeKey", java.util.Map.of("userID", id(user),
                "followEntityEnum", entity, "entityId", entityId)), key(user));
    }

    static JsonObject get(JsonObject t, JsonObject viewer) {
        return Api.call("GET", "main/tournament/" + id(t), null, key(viewer)).getAsJsonObject();
    }

    /** The user's entry in one of the tournament's lists (players, invites, ...) on the server. */
    static JsonObject entry(JsonObject t, JsonObject viewer, String list, JsonObject user) {
        for (JsonElement e : get(t, viewer).getAsJsonArray(list))
            if (e.getAsJsonObject().getAsJsonObject("player").get("userID").getAsLong() == id(user))
                return e.getAsJsonObject();
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pause(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Dashboard dashboard(Intent intent) {
        screen = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        idle();
        return screen;
    }

    /** Signs in, opens the tournament list from the drawer and waits for this many rows. */
    static ListView openList(JsonObject user, int rows) {
        signIn(user);
        Dashboard d = dashboard(new Intent());
        d.onNavigationDrawerItemSelected(1);
        Fragment f = await("TournamentListFragment");
        ListView list = f.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> visibility(f, R.id.google_pro) == View.GONE
                && (list.getAdapter() == null ? 0 : list.getAdapter().getCount()) == rows);
        return list;
    }

    /** Taps the row of the list showing this name (upper case) and waits for the screen with this tag. */
    static <T extends Fragment> T open(ListView list, String name, String tag) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(row(list, i), R.id.tournamentNameTextView).equals(name))
                row(list, i).findViewById(R.id.RelativeBackground).performClick();
        return await(tag);
    }

    /** Signs in and opens the tournament by its web link, as a shared link does. */
    static <T extends Fragment> T openByLink(JsonObject user, JsonObject t) {
        signIn(user);
        dashboard(new Intent().putExtra(Constants.Extras.URI, "https://te.example/t?type=tournament&url="
                + t.get("webURL").getAsString()));
        T detail = await("DetailFragment");
        dismissIntro();
        // The screen and the dashboard under it are still loading; a late reply would redraw it.
        Api.await(() -> Api.inFlight() == 0);
        return detail;
    }

    /** Taps away the intro overlay a screen shows the first time (it holds back presses while shown). */
    static void dismissIntro() {
        pause(300);
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof MaterialIntroView)
                decor.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        pause(1000);
    }

    /** Taps away intros one after another while they show (a screen's intros come as a chain). */
    static void dismissIntroChain() {
        for (int taps = 0; taps == 0 || MaterialIntroView.isMaterialIntroShowing && taps < 8; taps++)
            dismissIntro();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(String tag) {
        idle();
        return (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static <T extends Fragment> T await(String tag) {
        Api.await(() -> shown(tag) != null && shown(tag).getView() != null);
        return shown(tag);
    }

    static void back() {
        screen.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int visibility(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility();
    }

    /** A row view as the list's adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Rows of a list without its footers. */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The menu button a swipe reveals on a swipe-menu row (the only clickable view without an id). */
    static View menuButton(View v) {
        if (v.getId() == View.NO_ID && v.hasOnClickListeners() && !(v instanceof ViewGroup))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = menuButton(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** A finger swipe from right to left across the view. */
    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        int[] xs = {400, 300, 200, 100};
        for (int i = 0; i < xs.length; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 50, 0));
        idle();
    }

    /** Picks a date, days from today, in the form's date dialog. */
    static void pickDate(Fragment f, int id, int days) {
        f.getView().findViewById(id).requestFocus();
        Dialog picker = dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.doneButton).performClick();
        f.getView().findViewById(R.id.descriptionEditText).requestFocus();
        idle();
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    /** Waits for a dialog other than the one given. */
    static Dialog awaitDialog(Dialog before) {
        Api.await(() -> dialog() != null && dialog() != before && dialog().isShowing());
        return dialog();
    }
}
