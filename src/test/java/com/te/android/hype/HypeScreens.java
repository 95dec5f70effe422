package com.te.android.hype;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.hype.ui.HypeFragment;
import com.te.android.login.ui.HomeActivity;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the hype and payment tests. */
public final class HypeScreens {

    private HypeScreens() {
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final List<BroadcastReceiver> listeners = new ArrayList<>();

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes an account and stores its session as the login screen does; returns the session key. */
    static String signIn(String user) {
        JsonObject info = Api.signUpAndLogIn(user, "secret1");
        Utils.saveSharedSetting(app(), Constants.Pref.SESSIONID, info.get("key").getAsString());
        Utils.saveSharedSetting(app(), Constants.Pref.USERID, info.get("userID").getAsString());
        Utils.saveSharedSetting(app(), Constants.Pref.USER_Name, user);
        Utils.saveSharedSettingBoolean(app(), Constants.Pref.ISLOGGEDIN, true);
        Utils.saveSharedSettingBoolean(app(), Constants.Extras.ISGUEST, false);
        Utils.saveSharedSetting(app(), Constants.Pref.USERSUBSCRIPTION, info.get("userSubscription").getAsString());
        return info.get("key").getAsString();
    }

    /** A minimal tournament ("tournaments") or event ("events") on the server; returns its id. */
    static long seed(String table, String name, double price) {
        JsonObject doc = new JsonObject();
        doc.addProperty("name", name);
        doc.addProperty("venue", "Town hall");
        doc.addProperty("paid", price > 0);
        doc.addProperty("price", price);
        doc.addProperty("startDateTime", "2030-05-01 10:00:00");
        doc.addProperty("endDateTime", "2030-05-02 18:00:00");
        JsonObject game = new JsonObject();
        game.addProperty("name", "Chess");
        doc.add("game", game);
        JsonObject type = new JsonObject();
        type.addProperty("tournamentTypeName", "SINGLE_ELIMINATION");
        doc.add("tournamentType", type);
        JsonObject r = Api.call("POST", "test/seed/" + table, doc, null).getAsJsonObject();
        return r.get(table.equals("events") ? "eventID" : "tournamentID").getAsLong();
    }

    /** An activity with the app's drawers and back stack. */
    static HomeActivity host() {
        ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(host);
        shadowOf(Looper.getMainLooper()).idle();
        return host.get();
    }

    /** Opens the hype screen as its callers do, and waits for its package list. */
    static LinearLayout openHype(HomeActivity host, Bundle args) {
        HypeFragment f = new HypeFragment();
        f.setArguments(args);
        host.setNavigationFragment(f, true, "HypeFragment", Constants.Pref.LeftToRight, false);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = host.findViewById(R.id.scrollLilay);
        Api.await(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** The arguments of the tournament and event lists (TYPE "T" or "E" and the id). */
    static Bundle hypeArgs(long id, String type) {
        Bundle b = new Bundle();
        b.putLong(Constants.Extras.ID, id);
        b.putString(Constants.Extras.TYPE, type);
        return b;
    }

    /** The arguments of the settings screen's subscription icon. */
    static Bundle subscriptionArgs() {
        Bundle b = new Bundle();
        b.putBoolean("subscriptionOnly", true);
        b.putString(Constants.Extras.TYPE, "S");
        return b;
    }

    /** Presses the buy button and returns the payment screen the hype screen starts. */
    static Intent buy(HomeActivity host) {
        host.findViewById(R.id.getHypeButton).performClick();
        return started(host);
    }

    /** Waits for the next activity this one starts and returns its intent. */
    public static Intent started(android.app.Activity a) {
        Api.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Fills the card form (expiry through the month and year pickers) and presses pay. */
    public static StripePaymentActivity pay(Intent intent, String cardNumber) {
        ActivityController<StripePaymentActivity> screen = Robolectric.buildActivity(StripePaymentActivity.class, intent).setup();
        opened.add(screen);
        StripePaymentActivity p = screen.get();
        ((EditText) p.findViewById(R.id.cardNumberEditText)).setText(cardNumber);
        ((EditText) p.findViewById(R.id.cvcEditText)).setText("123");
        pick(p, R.id.expMonthEditText, 4);
        pick(p, R.id.expYearEditText, 4);
        p.findViewById(R.id.payButton).performClick();
        return p;
    }

    private static void pick(StripePaymentActivity p, int field, int row) {
        p.findViewById(field).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf((ListView) picker.findViewById(R.id.list_view)).performItemClick(row);
    }

    /** Waits for an alert with this title, presses its OK and returns its message. */
    public static String awaitAlert(String title) {
        Api.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Records the local broadcasts of one action. */
    public static List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        listeners.add(receiver);
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, new IntentFilter(action));
        return got;
    }

    /** Ends the screens and listeners of a test, so their receivers hear no later test. */
    public static void close() {
        for (ActivityController<?> c : opened)
            c.destroy();
        opened.clear();
        for (BroadcastReceiver r : listeners)
            LocalBroadcastManager.getInstance(app()).unregisterReceiver(r);
        listeners.clear();
    }
}
