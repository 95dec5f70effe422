package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.DetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Job 6: registering oneself, the countdown on the server's clock, check in and out, asking to leave. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static JsonObject player(JsonObject t, JsonObject admin, JsonObject user) {
        for (com.google.gson.JsonElement p : Screens.get(t, admin).getAsJsonArray("players"))
            if (p.getAsJsonObject().getAsJsonObject("player").get("userID").getAsLong() == user.get("userID").getAsLong())
                return p.getAsJsonObject();
        return null;
    }

    private static <V extends View> V view(DetailFragment f, int id) {
        return f.getView().findViewById(id);
    }

    @Test
    public void registersChecksInAndOutAndAsksToLeave() {
        JsonObject admin = Screens.account("host");
        JsonObject me = Screens.account("gamer");
        JsonObject extra = new JsonObject();
        extra.addProperty("startDate", Screens.date(30 * 60_000L));
        extra.addProperty("checkinTime", 60);
        JsonObject t = Screens.tournament(admin, "Soon Cup", extra);
        Dashboard d = Screens.openByLink(me, t);
        DetailFragment detail = Screens.shown(d, "DetailFragment");
        Api.await(() -> view(detail, R.id.time_layout).getVisibility() == View.VISIBLE);
        assertEquals("00", ((TextView) view(detail, R.id.hour_time)).getText().toString());
        assertEquals("29", ((TextView) view(detail, R.id.minutes_time)).getText().toString());

        Screens.click(detail, R.id.register_layout);
        Screens.await(d, "TourRegistrationFragment");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Api.await(() -> view(detail, R.id.checkInText).getVisibility() == View.VISIBLE);
        assertTrue(player(t, admin, me) != null);
        assertEquals(View.VISIBLE, view(detail, R.id.requestRemovalText).getVisibility());

        Screens.click(detail, R.id.checkInText);
        Api.await(() -> ((TextView) view(detail, R.id.checkInText)).getText().toString().equals(d.getString(R.string.checkOutText)));
        assertTrue(player(t, admin, me).get("checkedIn").getAsBoolean());
        Screens.click(detail, R.id.checkInText);
        Screens.dialog().findViewById(R.id.OkTxt).performClick();
        Api.await(() -> ((TextView) view(detail, R.id.checkInText)).getText().toString().equals(d.getString(R.string.checkInText)));
        assertFalse(player(t, admin, me).get("checkedIn").getAsBoolean());

        Screens.click(detail, R.id.requestRemovalText);
        Dialog confirm = Screens.dialog();
        confirm.findViewById(R.id.OkTxt).performClick();
        Dialog answer = Screens.awaitDialog(confirm);
        assertEquals("Your request to leave has been sent to the tournament's admin.",
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        JsonArray requests = Screens.get(t, admin).getAsJsonArray("participationRequests");
        assertTrue(requests.get(0).getAsJsonObject().get("deleteParticipation").getAsBoolean());
    }
}
