package com.te.android.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.setting.ui.SettingFragment;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The settings screen as a signed-in user reaches it (dashboard, drawer item 6), and its dialogs and WebViews. */
public class SettingsScreen {
    final String key;
    final long userID;
    final Dashboard dashboard;
    SettingFragment settings;
    boolean playServicesDialogClosed;

    /** Signs up and logs in {@code user}; see {@link #SettingsScreen(JsonObject)}. */
    SettingsScreen(String user) {
        this(Api.signUpAndLogIn(user, "secret1"));
    }

    /** Stores the session of a UserInfo reply as the login screen does and opens the dashboard. */
    public SettingsScreen(JsonObject info) {
        key = info.get("key").getAsString();
        userID = info.get("userID").getAsLong();
        Context c = RuntimeEnvironment.getApplication();
        Utils.saveSharedSetting(c, Constants.Pref.SESSIONID, key);
        Utils.saveSharedSetting(c, Constants.Pref.USERID, String.valueOf(userID));
        Utils.saveSharedSettingBoolean(c, Constants.Pref.ISLOGGEDIN, true);
        Utils.saveSharedSetting(c, Constants.Pref.USERSUBSCRIPTION, info.get("userSubscription").getAsString());
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The dashboard's first-run tips cover the screen (and hold Back) until tapped away.
        for (boolean tapped = true; tapped; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapped = false;
            ViewGroup decor = (ViewGroup) dashboard.getWindow().getDecorView();
            for (int i = decor.getChildCount() - 1; i >= 0; i--)
                if (decor.getChildAt(i) instanceof MaterialIntroView) {
                    decor.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                    tapped = true;
                }
        }
    }

    /** Drawer item 6; waits until the profile has been read into the form. */
    public SettingsScreen open() {
        ((ListView) dashboard.findViewById(R.id.drawerMenuList)).performItemClick(null, 6, 6);
        idle();
        settings = (SettingFragment) fragment("SettingFragment");
        Api.await(() -> text(R.id.usernameEditText).length() > 0);
        if (!playServicesDialogClosed)
            Api.closePlayServicesDialog();
        playServicesDialogClosed = true;
        return this;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Fragment fragment(String tag) {
        return dashboard.getSupportFragmentManager().findFragmentByTag(tag);
    }

    <T extends View> T view(int id) {
        return settings.getView().findViewById(id);
    }

    String text(int id) {
        return ((EditText) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public void click(int id) {
        view(id).performClick();
        idle();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** The profile as the server has it now. */
    JsonObject profile() {
        return Api.call("GET", "network/user/profile", null, key).getAsJsonObject();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** Clicks the view and waits for the next dialog (the reply's outcome); returns its message. */
    String reply(int id) {
        return outcome(() -> click(id));
    }

    /** Runs the action and waits for the next dialog; returns its message. */
    static String outcome(Runnable action) {
        AlertDialog before = dialog();
        action.run();
        idle();
        Api.await(() -> dialog() != null && dialog() != before && dialog().isShowing());
        return message();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Plays the WebView of a connect screen, which Robolectric doesn't load: fetches the page the
     * screen loaded with the cookie the screen set, submits its form with {@code fields}, follows
     * the redirects and tells the screen's WebViewClient the pages started and finished, as a
     * WebView does. Returns the URL it ended on.
     */
    public static String browse(WebView webView, Map<String, String> fields) throws IOException {
        String url = shadowOf(webView).getLastLoadedUrl();
        String cookie = CookieManager.getInstance().getCookie(url);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String[] page = fetch(url, cookie);
        client.onPageStarted(webView, page[0], null);
        client.onPageFinished(webView, page[0]);
        Matcher form = Pattern.compile("<form action=\"([^\"]*)\"").matcher(page[1]);
        if (fields == null || !form.find())
            return page[0];
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet())
            query.append(query.length() == 0 ? "?" : "&").append(f.getKey()).append('=')
                    .append(URLEncoder.encode(f.getValue(), "UTF-8"));
        page = fetch(new URL(new URL(page[0]), form.group(1) + query).toString(), cookie);
        client.onPageStarted(webView, page[0], null);
        idle();
        if (!webView.isAttachedToWindow())
            return page[0];
        client.onPageFinished(webView, page[0]);
        idle();
        return page[0];
    }

    /** {final URL, body} of a GET that follows redirects, with the cookie on every hop. */
    static String[] fetch(String url, String cookie) throws IOException {
        for (int hop = 0; hop < 5; hop++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (cookie != null)
                c.setRequestProperty("Cookie", cookie);
            int status = c.getResponseCode();
            if (status / 100 == 3) {
                url = new URL(new URL(url), c.getHeaderField("Location")).toString();
                continue;
            }
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String[]{url, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8)};
            }
        }
        throw new IOException("too many redirects");
    }
}
