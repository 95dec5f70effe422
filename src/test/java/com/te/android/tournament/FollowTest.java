package com.te.android.tournament;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.DetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: following and unfollowing a tournament, with its follower count. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private static int followers(JsonObject t, JsonObject user) {
        return Api.call("GET", "network/user/find/count/follow/" + t.get("tournamentID").getAsLong() + "/entity/TOURNAMENT",
                null, user.get("key").getAsString()).getAsJsonObject().get("numberOfFollowers").getAsInt();
    }

    @Test
    public void followsAndUnfollowsWithTheCount() {
        JsonObject admin = Screens.account("organiser");
        JsonObject other = Screens.account("watcher");
        JsonObject me = Screens.account("follower");
        JsonObject t = Screens.tournament(admin, "Follow Cup", null);
        JsonObject follow = new JsonObject();
        JsonObject key = new JsonObject();
        key.addProperty("userID", other.get("userID").getAsLong());
        key.addProperty("followEntityEnum", "TOURNAMENT");
        key.addProperty("entityId", t.get("tournamentID").getAsLong());
        follow.add("followCompositeKey", key);
        Api.call("POST", "network/user/follow", follow, other.get("key").getAsString());

        Dashboard d = Screens.openByLink(me, t);
        DetailFragment detail = Screens.shown(d, "DetailFragment");
        TextView count = detail.getView().findViewById(R.id.followCount);
        Api.await(() -> count.getText().toString().equals("1"));
        Screens.click(detail, R.id.followBtn);
        Api.await(() -> count.getText().toString().equals("2"));
        assertEquals(2, followers(t, me));
        Screens.click(detail, R.id.followBtn);
        Api.await(() -> count.getText().toString().equals("1"));
        assertEquals(1, followers(t, me));
    }
}
