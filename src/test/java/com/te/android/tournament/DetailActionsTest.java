/*
 * Checks a tournament's actions end to end: each test creates accounts and a tournament on the
 * server, then acts on the screens. Results are confirmed through dialog messages, the visible
 * follower count or a fresh Api.call, and stream buttons by the URL the player WebView loads.
 * Twitter linking is simulated inside the WebView. linkTwitter reads the token from the server's
 * link page, fetches the response page itself and hands its HTML to the app's JavaScript interface
 * by reflection. The helpers page, editText and watch each serve a single test.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A tournament's actions: follow, notify, Twitter and tweets, export and report, watching a stream. */
public class DetailActionsTest extends ScreenTest {

    @Test
    public void followsAndUnfollowsWithTheCount() {
        // The organiser owns the tournament, the watcher supplies the one existing follow, and the
        // follower is the account acting on screen.
        JsonObject admin = account("organiser"), other = account("watcher"), me = account("follower");
        JsonObject t = tournament(admin, "Follow Cup");
        follow(other, "TOURNAMENT", id(t));
        Fragment detail = openByLink(me, t);
        TextView count = detail.getView().findViewById(R.id.followCount);
        // The count is filled in asynchronously, so the test polls until it reads 1 before
        // clicking.
        Api.await(() -> count.getText().toString().equals("1"));
        click(detail, R.id.followBtn);
        // The same button toggles: the first click raises the count from 1 to 2, the second brings
        // it back to 1.
        Api.await(() -> count.getText().toString().equals("2"));
        String path = "network/user/find/count/follow/" + id(t) + "/entity/TOURNAMENT";
        assertTrue(Api.call("GET", path, null, key(me)).getAsJsonObject().get("following").getAsBoolean());
        click(detail, R.id.followBtn);
        Api.await(() -> count.getText().toString().equals("1"));
        // The server's count agrees with the screen after unfollowing, since only the watcher
        // still follows.
        assertEquals(1, Api.call("GET", path, null, key(me)).getAsJsonObject().get("numberOfFollowers").getAsInt());
    }

    @Test
    public void notifiesThePlayersFromTheDetailScreen() {
        JsonObject admin = account("notifier");
        JsonObject t = tournament(admin, "Notice Cup");
        Fragment detail = openByLink(admin, t);
        // One left swipe on this layout brings up the notification field; on the bracket screen
        // below, two swipes are needed to reach the tweet field.
        swipeLeft(detail.getView().findViewById(R.id.lop_layout));
        type(detail, R.id.notificationMessageEditText, "Round one at noon");
        Dialog before = dialog();
        click(detail, R.id.sendNotificationButton);
        // With no players registered the send is refused, and that refusal dialog becomes the
        // reference for the next wait.
        Dialog refused = awaitDialog(before);
        assertEquals("This tournament has no players to notify yet.", message(refused));

        // Registering one player lets the second send go through, after which the message field is
        // expected to be empty.
        register(t, account("listener"), admin);
        click(detail, R.id.sendNotificationButton);
        assertEquals(screen.getString(R.string.send_notification_to_tour_player), message(awaitDialog(refused)));
        assertEquals("", text(detail.getView(), R.id.notificationMessageEditText));
    }

    /**
     * Reads a whole page as UTF-8 text; try-with-resources closes the stream even if reading
     * fails.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The WebView on the server's link page: the user gives a Twitter name, the result page runs the app's script. */
    private static void linkTwitter(String screenName) throws Exception {
        // The fragment's WebView has already been pointed at the link page, and its last loaded
        // URL is fetched again outside the WebView.
        WebView web = await("ConnectTwitterFragment").getView().findViewById(R.id.webView);
        // The regex keeps only the digits of the oauth_token input's value. If the page has no
        // such input, replaceAll returns the whole page unchanged and that text goes into the URL
        // below.
        String token = page(shadowOf(web).getLastLoadedUrl()).replaceAll("(?s).*name=\"oauth_token\" value=\"(\\d+)\".*", "$1");
        // Builds the response URL that the link page leads to, carrying the token and the chosen
        // screen name. The path is appended directly, so the te.server_ip property must end with a
        // slash.
        String result = System.getProperty("te.server_ip") + "network/login/twitter/response?oauth_token=" + token
                + "&screenname=" + screenName;
        String html = page(result);
        // Robolectric does not run the page, so the client's page-finished callback is called by
        // hand. The app answers by loading a javascript: URL that calls HTMLOUT.processHTML.
        shadowOf(web).getWebViewClient().onPageFinished(web, result);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML"));
        // The interface object is looked up by its registered name, so processHTML is found and
        // called by reflection. setAccessible lets the call through even if the declaring class is
        // not public.
        Object script = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method process = script.getClass().getMethod("processHTML", String.class);
        process.setAccessible(true);
        process.invoke(script, "<head>" + html + "</head>");
        idle();
    }

    @Test
    public void linksTwitterTweetsAndUnlinks() throws Exception {
        JsonObject admin = account("tweeter");
        JsonObject t = tournament(admin, "Tweet Cup", "type", "ROUND_ROBIN");
        mark(t, admin, "started");
        Fragment bracket = open(openList(admin, 1), "TWEET CUP", "RRBracketFragment");
        dismissIntro();
        click(bracket, R.id.editButton);
        Fragment edit = await("EditBracketTournament");
        click(edit, R.id.connect_twiter_btn);
        linkTwitter("tweetcup");
        // The selected Twitter icon becoming visible shows the link reached the form before
        // anything is saved.
        assertEquals(View.VISIBLE, visibility(edit, R.id.twitterIcon_selected));
        Dialog before = dialog();
        click(edit, R.id.doneBtn);
        awaitDialog(before);
        // Saving stores the linked screen name under the tournament's twitter object.
        assertEquals("tweetcup", get(t, admin).getAsJsonObject("twitter").get("screenName").getAsString());

        // Going back returns to the bracket screen, where two left swipes reach the tweet field.
        back();
        swipeLeft(bracket.getView().findViewById(R.id.lop_layout));
        swipeLeft(bracket.getView().findViewById(R.id.lop_layout));
        type(bracket, R.id.notificationMessageEditText, "Tweet Cup is live");
        before = dialog();
        click(bracket, R.id.sendTweetButton);
        assertEquals(screen.getString(R.string.sendTweetText), message(awaitDialog(before)));

        click(bracket, R.id.editButton);
        // Pressing connect again while linked raises a confirmation, and the positive button
        // unlinks the account.
        click(await("EditBracketTournament"), R.id.connect_twiter_btn);
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server until the stored tournament no longer has a twitter field.
        Api.await(() -> !get(t, admin).has("twitter"));
    }

    @Test
    public void exportsTheResultsOfAnEndedTournament() {
        JsonObject admin = account("exporter");
        JsonObject t = tournament(admin, "Ended Cup");
        mark(t, admin, "completed");
        signIn(admin);
        // A subscriber: the result screens offer the export only to them.
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERSUBSCRIPTION, "1");
        ListView rows = openList(admin, 1);
        click(open(rows, "ENDED CUP", "TournamentResultFragment"), R.id.exportResultImgView);
        AlertDialog choose = (AlertDialog) dialog();
        // Picks the first entry in the export dialog's list; the confirmation names the tournament
        // and the admin's email.
        choose.getListView().performItemClick(null, 0, 0);
        assertEquals("The Excel file with the results of Ended Cup has been sent to " + admin.get("email").getAsString() + ".",
                message(awaitDialog(choose)));
    }

    /**
     * Depth-first search for the first EditText in a view tree. It returns the view itself if it
     * is one, or null if none is found. The loop condition ends at once for views that are not
     * groups.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    @Test
    public void sharesTheTournamentsLinkAndReportsItsImage() {
        JsonObject admin = account("poster"), me = account("reporter");
        JsonObject t = tournament(admin, "Reported Cup");
        click(openByLink(me, t), R.id.infoButton);
        // The info panel sits in the right drawer and is looked up there by id rather than awaited
        // by name.
        Fragment info = screen.getSupportFragmentManager().findFragmentById(R.id.right_drawer);
        info.getView().findViewById(R.id.shareImgV).performClick();
        // Sharing starts another activity, whose web URL extra must end with the share path
        // carrying the tournament's web URL.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra(Constants.Extras.WEB_URL)
                .endsWith("share?type=tournament&url=" + t.get("webURL").getAsString()));
        info.getView().findViewById(R.id.reportImageIcon).performClick();
        AlertDialog report = (AlertDialog) dialog();
        // The reason field is reached by walking the dialog's view tree for its first EditText.
        editText(report.getWindow().getDecorView()).setText("Not a tournament picture");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Thank you. We will review this content.", message(awaitDialog(report)));
    }

    /**
     * Clicks a stream button, waits for the player screen and returns the URL its WebView loaded.
     * Going back first leaves the caller on its own screen, ready for the next button.
     */
    private static String watch(Fragment from, int button) {
        click(from, button);
        WebView web = await("TwitchStreamingActivity").getView().findViewById(R.id.webview1);
        back();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void opensTheChannelsPlayersFromDetailAndBracket() {
        JsonObject me = account("streamer");
        tournament(me, "Stream Cup", "twitchStreamUrl", "alphachannel", "mixerStreamUrl", "betachannel");
        JsonObject live = tournament(me, "Live Stream Cup", "type", "ROUND_ROBIN", "twitchStreamUrl", "gammachannel");
        mark(live, me, "started");
        // Both tournaments belong to this account, so the list is expected to hold two rows.
        ListView rows = openList(me, 2);
        Fragment detail = open(rows, "STREAM CUP", "DetailFragment");
        assertEquals("https://player.twitch.tv/?channel=alphachannel", watch(detail, R.id.twitchBtn));
        assertEquals("https://mixer.com/embed/player/betachannel", watch(detail, R.id.mixerBtn));
        // Returns from the detail screen to the list so the second row can be opened.
        back();
        Fragment bracket = open(rows, "LIVE STREAM CUP", "RRBracketFragment");
        assertEquals("https://player.twitch.tv/?channel=gammachannel", watch(bracket, R.id.twitchBtn));
    }
}
