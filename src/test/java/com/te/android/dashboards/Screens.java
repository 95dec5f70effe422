package com.te.android.dashboards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.te.android.base.AppController;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the dashboard tests: a signed-in player, the dashboard, the requests the app sends. */
public final class Screens {

    private Screens() {
    }

    static String key(JsonObject user) {
        return user.get("key").getAsString();
    }

    static long id(JsonObject user) {
        return user.get("userID").getAsLong();
    }

    /** A new account, signed in on this device as the login screen leaves it (LoginTest covers that screen). */
    static JsonObject signIn(String name) {
        JsonObject user = Api.signUpAndLogIn(name, "secret1");
        Context c = RuntimeEnvironment.getApplication();
        Utils.saveSharedSetting(c, Constants.Pref.SESSIONID, key(user));
        Utils.saveSharedSetting(c, Constants.Pref.USERID, String.valueOf(id(user)));
        Utils.saveSharedSetting(c, Constants.Pref.USER_Name, name);
        Utils.saveSharedSettingBoolean(c, Constants.Pref.ISLOGGEDIN, true);
        Utils.saveSharedSettingBoolean(c, Constants.Extras.ISGUEST, false);
        Utils.saveSharedSetting(c, Constants.Pref.USERSUBSCRIPTION, user.get("userSubscription").getAsString());
        return user;
    }

    /**
     * The Dashboard as the splash starts it, run until its four lists have answered. Its two
     * one-time intros count as seen (a returning player), unless the test asks for them: an intro
     * left on screen would keep MaterialIntroView.isMaterialIntroShowing set for later tests.
     */
    static Dashboard dashboard(Intent intent) {
        return dashboard(intent, false);
    }

    static Dashboard dashboard(Intent intent, boolean intros) {
        RuntimeEnvironment.getApplication().getSharedPreferences("material_intro_preferences", 0).edit()
                .putBoolean("universalSearch", !intros).putBoolean("messageFollowers", !intros).commit();
        Dashboard d = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        idle();
        return d;
    }

    /** Runs the main looper while the app waits for the server: until no request is in flight. */
    static void idle() {
        do {
            Api.await(() -> Api.inFlight() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        } while (Api.inFlight() > 0);
    }

    /**
     * Runs 40 frames (640 ms, longer than a drawer's slide), each one drawn: the host draws
     * nothing by itself, and the drawers slide (DrawerLayout.computeScroll) only as frames are drawn.
     */
    public static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags the list up, as a finger does, until its last row shows (at most ten drags). A finger
     * puts the window in touch mode, where no row stays selected; events handed to the list
     * directly don't, and a list that keeps row 0 selected goes back to it when a page is added.
     */
    static void scrollToEnd(ListView list) {
        try {
            Object root = list.getRootView().getParent();
            java.lang.reflect.Method touchMode = root.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
            touchMode.setAccessible(true);
            touchMode.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int drag = 0; drag < 10 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float y = list.getHeight() - 1;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++)
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * y / 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A quick horizontal fling across the view, as OnSwipeTouchListener reads a swipe. */
    static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = dx < 0 ? 400 : 50;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static Fragment top(Dashboard d) {
        int n = d.getSupportFragmentManager().getBackStackEntryCount();
        return d.getSupportFragmentManager().findFragmentByTag(d.getSupportFragmentManager().getBackStackEntryAt(n - 1).getName());
    }

    static String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Records "METHOD path" of every request the app queues from now on. */
    static List<String> record() {
        List<String> seen = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // the device registration is queued by the GCM worker's own thread, whenever it ends
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && Looper.getMainLooper().isCurrentThread())
                seen.add(method(request) + " " + request.getUrl().substring(System.getProperty("te.server_ip").length()));
        });
        return seen;
    }

    private static String method(Request<?> r) {
        return new String[]{"GET", "POST", "PUT", "DELETE"}[r.getMethod()];
    }
}
