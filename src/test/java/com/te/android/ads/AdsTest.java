/*
 * Checks the ad behaviour for users with and without a subscription, with no ad ever served.
 * signedIn forces the stored subscription preference before signing in to the Dashboard. The
 * list-screen banner is judged by whether an ad listener was set, and the interstitial by
 * isLoading while the main looper's clock is advanced by wait.
 */
package com.te.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.following.Social;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Ads for users without a subscription: the banner of the list screens and the Dashboard's interstitial, with no ad served. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Signed in on the Dashboard as the login screen leaves it, with the subscription the server reported ("0": none). */
    private static Dashboard signedIn(String subscription) {
        // The server always reports no subscription for this user, so only the preference set next
        // decides whether ads appear.
        JsonObject me = Social.user("ads", null);
        assertEquals("0", me.get("userSubscription").getAsString());
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERSUBSCRIPTION, subscription);
        return Social.signIn(me);
    }

    private static void wait(Duration d) {
        // Advances the main looper's clock by d, running every task posted to it in that time.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Whether the banner was asked for an ad (the screen listens for its answer). */
    private static boolean asked(AdView banner) throws ReflectiveOperationException {
        // An AdView with an ad listener counts as asked: the screen sets one only when it requests
        // an ad.
        Field listener = AdView.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        return listener.get(banner) != null;
    }

    private static Fragment following(Dashboard dashboard) {
        // Fails the test at once if the drawer did not leave a Following screen.
        Fragment f = Social.drawer(dashboard, 5, "FollowingFragment");
        assertNotNull(f);
        return f;
    }

    @Test
    public void theListBannerIsAskedForOnlyWithoutASubscriptionAndStaysHiddenWithNoAd() throws Exception {
        Dashboard dashboard = signedIn("0");
        Fragment screen = following(dashboard);
        AdView banner = screen.getView().findViewById(R.id.adView);
        assertTrue(asked(banner));
        // Three seconds with no ad served leave the banner hidden while the list under it stays on
        // screen.
        wait(Duration.ofSeconds(3));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(screen.isVisible());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.listView).getVisibility());

        // Once the preference says subscribed, a freshly opened screen neither requests an ad nor
        // shows the banner.
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERSUBSCRIPTION, "1");
        banner = following(dashboard).getView().findViewById(R.id.adView);
        assertFalse(asked(banner));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theDashboardAsksForAnInterstitialEveryFiveMinutesWithoutASubscription() {
        Dashboard dashboard = signedIn("0");
        assertTrue(dashboard.mInterstitialAd.isLoading());
        // After the first request ends without an ad, nothing is loading.
        wait(Duration.ofSeconds(2));
        assertFalse(dashboard.mInterstitialAd.isLoading());
        // 2 s + 297.5 s = 299.5 s: still before the five-minute mark, so no new request yet.
        wait(Duration.ofMillis(297_500));
        assertFalse(dashboard.mInterstitialAd.isLoading());
        // 299.5 s + 1 s = 300.5 s, just past 300 s, so the next request has started.
        wait(Duration.ofSeconds(1));
        assertTrue(dashboard.mInterstitialAd.isLoading());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("DashboardFragment").isVisible());
        // The ad cycle neither covers the dashboard nor starts another activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aSubscriberGetsNoInterstitial() {
        Dashboard dashboard = signedIn("1");
        assertFalse(dashboard.mInterstitialAd.isLoading());
        // 300.5 s also passes the five-minute mark, yet a subscriber still gets no request.
        wait(Duration.ofMillis(300_500));
        assertFalse(dashboard.mInterstitialAd.isLoading());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("DashboardFragment").isVisible());
    }
}
