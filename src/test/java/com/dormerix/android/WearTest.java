/*
 * Drives the Wear companion end to end under Robolectric. A notification written as a DataMap at
 * "/notification" through the Wearable data API opens GeneralNotificationActivity. A touch on it
 * opens NotificationDetailActivity, whose two buttons send callback paths back to the phone. A
 * DISMISS intent to NotificationUpdateService then removes the data item. LocalWearable holds the
 * items and the sent paths for the whole test, and the steps must run in this order because each
 * one reads the intent or item the one before it left.
 */
package com.dormerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.LocalWearable;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The Wear companion: a match call from the data layer, its answers, and the dismiss action. */
@RunWith(RobolectricTestRunner.class)
public class WearTest {

    /**
     * The action paths the detail screen is expected to send back; the '+' signs stand in for
     * spaces exactly as the recorded paths are compared.
     */
    private static final String ON_MY_WAY = "main/notifications/7/action/I+am+on+my+way";
    private static final String DISQUALIFY = "main/notifications/7/action/Disqualify+me";

    /** The detail screen looks the phone's node up in the background before an answer can go to it. */
    private static void awaitPhoneNode(NotificationDetailActivity detail) {
        // Polls until the activity's private nodeId field is set, reading it by reflection because
        // the activity does not expose it; clicking an answer earlier would have no node to send
        // to.
        Api.await(() -> {
            try {
                java.lang.reflect.Field node = NotificationDetailActivity.class.getDeclaredField("nodeId");
                node.setAccessible(true);
                return node.get(detail) != null;
            } catch (ReflectiveOperationException e) {
                // A renamed or inaccessible field turns into a test failure instead of a silent
                // false.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void matchCallShowsItsDetailAndSendsTheAnswers() {
        // Created before the data item is put; the same controller later receives the dismiss
        // intent.
        ServiceController<NotificationUpdateService> service =
                Robolectric.buildService(NotificationUpdateService.class).create();
        // Keys as the watch reads them: callback2 and callback3 are the ones the detail buttons
        // are checked against below.
        DataMap map = new DataMap();
        map.putString("title", "Match");
        // The detail screen is expected to pull "2" (round) and "Table 5" out of this text.
        map.putString("content", "Round 2 at Table 5: Alice vs Bob");
        map.putString("notificationtype", "NOTIFY_MATCH_PLAYER");
        map.putString("callback1", "main/notifications/7/action/Hello");
        map.putString("callback2", DISQUALIFY);
        map.putString("callback3", ON_MY_WAY);
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        Wearable.DataApi.putDataItem(client, PutDataRequest.create("/notification").setData(map.toByteArray()));

        // The data item alone starts the general screen, and its extras carry the callbacks
        // through.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeneralNotificationActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(ON_MY_WAY, shown.getStringExtra("callback3"));
        GeneralNotificationActivity general = Robolectric.buildActivity(GeneralNotificationActivity.class, shown).setup().get();
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (1,1) on image2 is enough to open the detail screen; both event times
        // are the current uptime.
        general.findViewById(R.id.image2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

        Intent detailIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, detailIntent).setup().get();
        // tv1 shows the round number and tv3 the table, as parsed from the content string.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Table 5", ((TextView) detail.findViewById(R.id.tv3)).getText().toString());
        awaitPhoneNode(detail);
        detail.findViewById(R.id.button).performClick();
        // button sends callback3, the on-my-way path.
        Api.await(() -> LocalWearable.sentPaths().contains(ON_MY_WAY));

        // A fresh activity from the same intent, so the second answer is not affected by the first
        // click.
        NotificationDetailActivity again = Robolectric.buildActivity(NotificationDetailActivity.class, detailIntent).setup().get();
        awaitPhoneNode(again);
        // button2 sends callback2, the disqualify path.
        again.findViewById(R.id.button2).performClick();
        Api.await(() -> LocalWearable.sentPaths().contains(DISQUALIFY));

        // Checked first so the removal below is shown to come from the dismiss intent.
        assertTrue(LocalWearable.hasItem("/notification"));
        service.withIntent(new Intent("com.dormerix.android.DISMISS")).startCommand(0, 1);
        Api.await(() -> !LocalWearable.hasItem("/notification"));
        assertFalse(LocalWearable.hasItem("/notification"));
    }
}
