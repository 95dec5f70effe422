/*
 * Starts the app as a launch does: SplashActivity is set up and the main looper run past its delay
 * to see which screen it starts. HomeActivity is then built from that intent, and its pager and
 * its login and sign-up fragments are checked. Finally the Wear module's activity is checked to
 * inflate its layout.
 */
package com.te.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.dormerix.android.MyActivity;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.login.ui.SignUpFragmentNew;
import com.te.android.login.ui.SplashActivity;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start: splash, walkthrough, login and sign-up; and the Wear companion's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Advances the main looper's clock by 3100 ms so the splash's delayed start has run. The
     * returned intent is null if nothing was started.
     */
    private static Intent splashRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startsToWalkthroughThenLoginAndSignUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        Intent next = splashRoute();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent so any extras it carries reach the screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.homePager);
        // The walkthrough pager holds five pages.
        assertEquals(5, pager.getAdapter().getCount());

        ((Button) home.findViewById(R.id.homeLoginBtn)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = home.getSupportFragmentManager().findFragmentByTag("LoginFragmentNew");
        assertTrue(login instanceof LoginFragmentNew);
        assertNotNull(login.getView());

        // The login fragment is popped first so the sign-up button is pressed from the home pager,
        // as the login button was.
        home.getSupportFragmentManager().popBackStackImmediate();
        ((Button) home.findViewById(R.id.homeSignUpBtn)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment signUp = home.getSupportFragmentManager().findFragmentByTag("SignUpFragmentNew");
        assertTrue(signUp instanceof SignUpFragmentNew);
        assertNotNull(signUp.getView());
    }

    @Test
    public void storedSessionStartsTheDashboard() {
        // A stored session id makes the splash skip the walkthrough and start the Dashboard.
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.SESSIONID, "key-1");
        assertEquals(Dashboard.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void wearCompanionStarts() {
        MyActivity wear = Robolectric.buildActivity(MyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Wear module has its own R class, so its button id is taken from there.
        assertNotNull(wear.findViewById(com.dormerix.android.R.id.button));
    }
}
