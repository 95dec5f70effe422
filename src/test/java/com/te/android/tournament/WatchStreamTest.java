package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.TournamentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: watching a tournament's Twitch or Mixer channel from the detail and bracket screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchStreamTest {

    private static String watch(Dashboard d, Fragment from, int button) {
        Screens.click(from, button);
        Fragment player = Screens.await(d, "TwitchStreamingActivity");
        String url = shadowOf((WebView) player.getView().findViewById(R.id.webview1)).getLastLoadedUrl();
        d.getSupportFragmentManager().popBackStackImmediate();
        return url;
    }

    private static Fragment open(Dashboard d, ListView rows, String name, String tag) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (((TextView) Screens.row(rows, i).findViewById(R.id.tournamentNameTextView)).getText().toString().equals(name))
                Screens.row(rows, i).findViewById(R.id.RelativeBackground).performClick();
        return Screens.await(d, tag);
    }

    @Test
    public void opensTheChannelsPlayers() {
        JsonObject me = Screens.account("streamer");
        JsonObject extra = new JsonObject();
        extra.addProperty("twitchStreamUrl", "alphachannel");
        extra.addProperty("mixerStreamUrl", "betachannel");
        Screens.tournament(me, "Stream Cup", extra);
        JsonObject type = new JsonObject();
        type.addProperty("tournamentTypeName", "ROUND_ROBIN");
        extra.add("tournamentType", type);
        extra.addProperty("twitchStreamUrl", "gammachannel");
        JsonObject live = Screens.tournament(me, "Live Stream Cup", extra);
        JsonObject start = new JsonObject();
        start.addProperty("tournamentID", live.get("tournamentID").getAsLong());
        start.addProperty("started", true);
        Api.call("PUT", "main/tournament", start, me.get("key").getAsString());

        Screens.signIn(me);
        Dashboard d = Screens.dashboard();
        d.onNavigationDrawerItemSelected(1);
        TournamentListFragment list = Screens.await(d, "TournamentListFragment");
        ListView rows = list.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        Fragment detail = open(d, rows, "STREAM CUP", "DetailFragment");
        assertEquals("https://player.twitch.tv/?channel=alphachannel", watch(d, detail, R.id.twitchBtn));
        assertEquals("https://mixer.com/embed/player/betachannel", watch(d, detail, R.id.mixerBtn));
        d.getSupportFragmentManager().popBackStackImmediate();
        Fragment bracket = open(d, rows, "LIVE STREAM CUP", "RRBracketFragment");
        assertEquals("https://player.twitch.tv/?channel=gammachannel", watch(d, bracket, R.id.twitchBtn));
    }
}
