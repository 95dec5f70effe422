package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.ConnectTwitterFragment;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.EditBracketTournament;
import com.te.android.tournament.ui.RRBracketFragment;
import com.te.android.tournament.ui.TournamentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Job 10: notifying the players, linking Twitter (the server's page in the WebView), tweeting, unlinking. */
@RunWith(RobolectricTestRunner.class)
public class NotifyAndTweetTest {

    private static void addPlayer(JsonObject t, JsonObject admin, JsonObject player) {
        JsonObject body = new JsonObject();
        JsonObject tour = new JsonObject();
        tour.addProperty("tournamentID", t.get("tournamentID").getAsLong());
        body.add("tournament", tour);
        JsonArray ids = new JsonArray();
        ids.add(player.get("userID").getAsLong());
        body.add("userIds", ids);
        Api.call("POST", "main/tournament/players", body, admin.get("key").getAsString());
    }

    @Test
    public void notifiesThePlayersFromTheDetailScreen() throws Exception {
        JsonObject admin = Screens.account("notifier");
        JsonObject t = Screens.tournament(admin, "Notice Cup", null);
        Dashboard d = Screens.openByLink(admin, t);
        DetailFragment detail = Screens.shown(d, "DetailFragment");
        Screens.swipeLeft(detail.getView().findViewById(R.id.lop_layout));
        ((EditText) detail.getView().findViewById(R.id.notificationMessageEditText)).setText("Round one at noon");
        Dialog before = Screens.dialog();
        Screens.click(detail, R.id.sendNotificationButton);
        Dialog refused = Screens.awaitDialog(before);
        assertEquals("This tournament has no players to notify yet.", Screens.message(refused));

        addPlayer(t, admin, Screens.account("listener"));
        Screens.click(detail, R.id.sendNotificationButton);
        Dialog sent = Screens.awaitDialog(refused);
        assertEquals(d.getString(R.string.send_notification_to_tour_player), Screens.message(sent));
        assertEquals("", ((EditText) detail.getView().findViewById(R.id.notificationMessageEditText)).getText().toString());
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the WebView does on the link page: the user gives a Twitter name, the result page runs the app's script. */
    private static void linkTwitter(Dashboard d, String screenName) throws Exception {
        ConnectTwitterFragment connect = Screens.await(d, "ConnectTwitterFragment");
        WebView web = connect.getView().findViewById(R.id.webView);
        String form = page(shadowOf(web).getLastLoadedUrl());
        String token = form.replaceAll("(?s).*name=\"oauth_token\" value=\"(\\d+)\".*", "$1");
        String result = System.getProperty("te.server_ip") + "network/login/twitter/response?oauth_token=" + token
                + "&screenname=" + screenName;
        String html = page(result);
        shadowOf(web).getWebViewClient().onPageFinished(web, result);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML"));
        Object script = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method process = script.getClass().getMethod("processHTML", String.class);
        process.setAccessible(true);
        process.invoke(script, "<head>" + html + "</head>");
        Screens.idle();
    }

    private static JsonObject stored(JsonObject t, JsonObject admin) {
        return Screens.get(t, admin);
    }

    @Test
    public void linksTwitterTweetsAndUnlinks() throws Exception {
        JsonObject admin = Screens.account("tweeter");
        JsonObject extra = new JsonObject();
        JsonObject type = new JsonObject();
        type.addProperty("tournamentTypeName", "ROUND_ROBIN");
        extra.add("tournamentType", type);
        JsonObject t = Screens.tournament(admin, "Tweet Cup", extra);
        JsonObject start = new JsonObject();
        start.addProperty("tournamentID", t.get("tournamentID").getAsLong());
        start.addProperty("started", true);
        Api.call("PUT", "main/tournament", start, admin.get("key").getAsString());
        Screens.signIn(admin);
        Dashboard d = Screens.dashboard();
        d.onNavigationDrawerItemSelected(1);
        ListView rows = Screens.<TournamentListFragment>await(d, "TournamentListFragment").getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        Screens.row(rows, 0).findViewById(R.id.RelativeBackground).performClick();
        RRBracketFragment bracket = Screens.await(d, "RRBracketFragment");
        Screens.dismissIntro(d);

        Screens.click(bracket, R.id.editButton);
        EditBracketTournament edit = Screens.await(d, "EditBracketTournament");
        Screens.click(edit, R.id.connect_twiter_btn);
        linkTwitter(d, "tweetcup");
        assertEquals(android.view.View.VISIBLE, edit.getView().findViewById(R.id.twitterIcon_selected).getVisibility());
        Dialog before = Screens.dialog();
        Screens.click(edit, R.id.doneBtn);
        Screens.awaitDialog(before);
        assertEquals("tweetcup", stored(t, admin).getAsJsonObject("twitter").get("screenName").getAsString());

        d.getSupportFragmentManager().popBackStackImmediate();
        Screens.swipeLeft(bracket.getView().findViewById(R.id.lop_layout));
        Screens.swipeLeft(bracket.getView().findViewById(R.id.lop_layout));
        ((EditText) bracket.getView().findViewById(R.id.notificationMessageEditText)).setText("Tweet Cup is live");
        before = Screens.dialog();
        Screens.click(bracket, R.id.sendTweetButton);
        assertEquals(d.getString(R.string.sendTweetText), Screens.message(Screens.awaitDialog(before)));

        Screens.click(bracket, R.id.editButton);
        edit = Screens.await(d, "EditBracketTournament");
        Screens.click(edit, R.id.connect_twiter_btn);
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Api.await(() -> !stored(t, admin).has("twitter"));
        assertFalse(stored(t, admin).has("twitter"));
    }
}
