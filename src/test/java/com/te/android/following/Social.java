package com.te.android.following;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers for the following and player tests: accounts and follows on the server, the signed-in app. */
public final class Social {

    /** Tags of the requests the app queued (and how many are still open), since signIn. */
    public static final List<Object> sent = Collections.synchronizedList(new ArrayList<>());
    private static int open;

    private Social() {
    }

    /** A new account (user name prefix + a unique suffix, display name name), logged in: its UserInfo. */
    public static JsonObject user(String prefix, String name) {
        String username = prefix + Long.toString(System.nanoTime(), 36);
        JsonObject reg = new JsonObject();
        reg.addProperty("username", username);
        reg.addProperty("name", name == null ? username : name);
        reg.addProperty("email", username + "@example.org");
        reg.addProperty("password", "secret1");
        Api.call("POST", "network/user/register", reg, null);
        JsonObject login = new JsonObject();
        login.addProperty("username", username);
        login.addProperty("password", "secret1");
        return Api.call("POST", "network/login", login, null).getAsJsonObject();
    }

    public static long id(JsonObject user) {
        return user.get("userID").getAsLong();
    }

    public static String key(JsonObject user) {
        return user.get("key").getAsString();
    }

    /** who follows the user target, through the server; its reply. */
    public static JsonObject follow(JsonObject who, JsonObject target) {
        JsonObject k = new JsonObject();
        k.addProperty("userID", id(who));
        k.addProperty("followEntityEnum", "USER");
        k.addProperty("entityId", id(target));
        JsonObject body = new JsonObject();
        body.add("followCompositeKey", k);
        return Api.call("POST", "network/user/follow", body, key(who)).getAsJsonObject();
    }

    public static void block(JsonObject who, JsonObject target) {
        Api.call("POST", "network/user/block/person/" + id(target), null, key(who));
    }

    /** A server list for the user (path, JSON key) as its user names, in order. */
    public static List<String> names(JsonObject user, String path, String key) {
        List<String> out = new ArrayList<>();
        Api.call("GET", path + (path.contains("?") ? "&" : "?") + "pagesize=100", null, key(user)).getAsJsonObject()
                .getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject().get("username").getAsString()));
        return out;
    }

    /** The app signed in as user (the stored session), on its dashboard with every first request answered. */
    public static Dashboard signIn(JsonObject user) {
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.SESSIONID, key(user));
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERID, String.valueOf(id(user)));
        sent.clear();
        open = 0;
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request.getTag());
                open++;
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open--;
            }
        });
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        settle();
        return dashboard;
    }

    /** Waits until every request the app queued has been answered and handled. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Api.await(() -> open == 0);
    }

    /** Opens a drawer entry (its position in the signed-in menu) and returns the fragment shown under tag. */
    public static Fragment drawer(Dashboard dashboard, int position, String tag) {
        ListView menu = dashboard.findViewById(R.id.drawerMenuList);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        settle();
        return dashboard.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    public static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The second text of each row of a list (a following row's "@username"), in order. */
    public static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        return out;
    }

    /** A tap on the (only) button of a row's swipe menu. */
    public static void swipeMenu(SwipeMenuListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        settle();
    }

    /** The list scrolled to its end: it asks its load-more listener for the next page. */
    public static void loadMore(SwipeMenuListView list) {
        try {
            Field f = SwipeMenuListView.class.getDeclaredField("mOnLoadMoreListener");
            f.setAccessible(true);
            ((SwipeMenuListView.OnLoadMoreListener) f.get(list)).onLoadMore();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The message of the dialog shown last, or null. */
    public static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }
}
