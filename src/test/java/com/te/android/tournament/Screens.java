package com.te.android.tournament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/** Test support for the tournament screens: signed-in users, seeded tournaments, the app's screens. */
final class Screens {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private Screens() {
    }

    /** A new account, signed up through the server; returns its UserInfo (userID, key). */
    static JsonObject account(String name) {
        return Api.signUpAndLogIn(name + COUNT.incrementAndGet() + Long.toString(System.nanoTime() % 100000, 36), "secret1");
    }

    /** Signs the app in as this user, as the login screen stores it. */
    static void signIn(JsonObject user) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Utils.saveSharedSetting(c, Constants.Pref.SESSIONID, user.get("key").getAsString());
        Utils.saveSharedSetting(c, Constants.Pref.USERID, user.get("userID").getAsString());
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

    /** A tournament made through the server's create service; extra holds more fields. */
    static JsonObject tournament(JsonObject owner, String name, JsonObject extra) {
        JsonObject body = extra == null ? new JsonObject() : extra.deepCopy();
        body.addProperty("name", name);
        JsonObject game = new JsonObject();
        game.addProperty("name", "Chess");
        if (!body.has("game"))
            body.add("game", game);
        if (!body.has("startDate"))
            body.addProperty("startDate", date(86_400_000L));
        body.addProperty("endDate", date(2 * 86_400_000L));
        if (!body.has("preRegister"))
            body.addProperty("preRegister", true);
        return Api.call("POST", "main/tournament", body, owner.get("key").getAsString()).getAsJsonObject();
    }

    static JsonObject get(JsonObject t, JsonObject user) {
        return Api.call("GET", "main/tournament/" + t.get("tournamentID").getAsLong(), null, user.get("key").getAsString()).getAsJsonObject();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's ApplicationInfo has no nativeLibraryDir, where a device always has one, so
     * Fresco's SoLoader fails in AppController.onCreate and no FrescoImageView can be inflated.
     * The host gets a directory and Fresco is initialised again.
     */
    static void host() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (app.getApplicationInfo().nativeLibraryDir == null)
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        if (!draweeReady())
            Fresco.initialize(app);
    }

    private static boolean draweeReady() {
        try {
            new com.facebook.drawee.view.SimpleDraweeView(RuntimeEnvironment.getApplication());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Dashboard dashboard() {
        return dashboard(new Intent());
    }

    static Dashboard dashboard(Intent intent) {
        host();
        // Statics outlive a test in Robolectric's sandbox; a new app process starts without an intro.
        com.te.android.materialintro.view.MaterialIntroView.isMaterialIntroShowing = false;
        Dashboard d = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        idle();
        return d;
    }

    /** Signs in as the user and opens the tournament by its web link, as a shared link does. */
    static Dashboard openByLink(JsonObject user, JsonObject t) {
        signIn(user);
        Dashboard d = dashboard(new Intent().putExtra(Constants.Extras.URI,
                "https://te.example/t?type=tournament&url=" + t.get("webURL").getAsString()));
        await(d, "DetailFragment");
        dismissIntro(d);
        return d;
    }

    /** Taps away the intro overlay a screen shows the first time (it holds back presses while shown). */
    static void dismissIntro(android.app.Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.view.ViewGroup decor = (android.view.ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof com.te.android.materialintro.view.MaterialIntroView)
                decor.getChildAt(i).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                        android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(Dashboard d, String tag) {
        idle();
        return (T) d.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits until the screen with this tag is shown. */
    static <T extends Fragment> T await(Dashboard d, String tag) {
        Api.await(() -> d.getSupportFragmentManager().findFragmentByTag(tag) != null
                && d.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return shown(d, tag);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** Row views as the list's adapter makes them. */
    static View row(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        return a.getView(position, null, list);
    }

    /** The first view with a click listener and no id under a swipe-menu row: its menu button. */
    static View menuButton(android.view.View v) {
        if (v.getId() == android.view.View.NO_ID && v.hasOnClickListeners() && !(v instanceof android.view.ViewGroup))
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = menuButton(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A finger swipe from right to left across the view. */
    static void swipeLeft(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 50, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 300, 50, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 200, 50, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, 50, 0));
        idle();
    }

    static String message(Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a new dialog (another than the one given) and returns it. */
    static Dialog awaitDialog(Dialog before) {
        Api.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
