/*
 * Walks from SplashActivity to the dashboard's search by touch, in native graphics mode so views
 * are measured and laid out with real sizes and positions. Before each touch, tap runs controlsFit
 * over the whole window. It then dispatches a down and up pair at the control's centre through the
 * window's root, so the touch lands on whichever view lies on top at that point. Api both creates
 * the account and lets the test wait until no request is in flight. Screens.frames is called
 * around the intro and drawer changes before their views are checked.
 */
package com.te.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.te.android.R;
import com.te.android.dashboards.Screens;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.dashboards.ui.UniversalSearch;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.login.ui.SplashActivity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The way in from the start on a 360 x 740 dp phone, by touch: splash, walkthrough, login, the
 * password dialog, the dashboard, its drawer and search. Every control on each screen must have a
 * size and lie on the screen, and each touch must reach the control under it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    private static String name(View v) {
        // Assertion messages use the id's resource entry name when the view has an id, otherwise
        // the class name.
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }

    /** Every shown control under the window's root has a size and lies inside the window (lists and scrolled forms aside). */
    private static void controlsFit(View root, View v, boolean scrolled) {
        // Hidden views and everything under them are skipped; isShown is false when any ancestor
        // is hidden.
        if (!v.isShown())
            return;
        // Only views with click listeners and text fields count as controls; plain containers are
        // only walked through.
        if (v.hasOnClickListeners() || v instanceof EditText) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(name(v) + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
            // Coordinates are window coordinates checked against the root's size: a control 100
            // wide at x 300 ends at 400 and fails in a root 360 wide, unless it sits under a list
            // or scroll view.
            assertTrue(name(v) + " lies off the screen at " + at[0] + "," + at[1], scrolled
                    || at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                controlsFit(root, ((ViewGroup) v).getChildAt(i), scrolled || v instanceof AbsListView || v instanceof ScrollView);
    }

    /** A finger's tap on the middle of the control, given to the window as the screen gives it. */
    private static void tap(View root, View control) {
        controlsFit(root, root, false);
        assertTrue(name(control) + " is not shown", control.isShown());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre in window coordinates; the events go to the root, whose location is the
        // window's origin, so no offset is needed.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 80 ms apart make a short tap; idling afterwards runs the
        // click handlers and transactions before the next check.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void fromTheStartEachScreenFitsAndTakesTouches() {
        Api.signUpAndLogIn("walker", "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 3.1 seconds so the splash's delayed work runs and
        // starts the next activity, which is read just below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        tap(decor(home), home.findViewById(R.id.homeLoginBtn));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("LoginFragmentNew") instanceof LoginFragmentNew);
        Api.closePlayServicesDialog();

        tap(decor(home), home.findViewById(R.id.forgotPasswordBtn));
        Dialog mail = ShadowDialog.getLatestDialog();
        View mailRoot = mail.getWindow().getDecorView();
        // On a window 360 wide, for example, the dialog must be more than 180 wide.
        assertTrue("the password dialog is narrower than half the screen", mailRoot.getWidth() > decor(home).getWidth() / 2);
        tap(mailRoot, mail.findViewById(R.id.cancelTxt));
        assertFalse(mail.isShowing());

        ((EditText) home.findViewById(R.id.usernameEditText)).setText("walker");
        ((EditText) home.findViewById(R.id.passwordEditText)).setText("secret1");
        tap(decor(home), home.findViewById(R.id.loginBtn));
        Api.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        // The dashboard's requests must finish before its intros are looked for.
        Api.await(() -> Api.inFlight() == 0);
        // the first start shows two intros over the dashboard; a tap takes each away
        for (int i = 0; i < 2; i++) {
            ViewGroup d = (ViewGroup) decor(dashboard);
            Screens.frames(dashboard);
            // Each intro is the decor's last child, drawn over everything, so the tap reaches it.
            View intro = d.getChildAt(d.getChildCount() - 1);
            assertTrue(intro instanceof MaterialIntroView);
            tap(d, intro);
            Screens.frames(dashboard);
        }
        // The static flag goes false only once both intros have been tapped away.
        assertFalse(MaterialIntroView.isMaterialIntroShowing);

        // The current tournament text is tapped, and its requests are left to finish before the
        // drawer is opened.
        tap(decor(dashboard), dashboard.findViewById(R.id.currentTournamentTextView));
        Api.await(() -> Api.inFlight() == 0);
        tap(decor(dashboard), dashboard.findViewById(R.id.menuBtn));
        Screens.frames(dashboard);
        android.support.v4.widget.DrawerLayout drawer = dashboard.findViewById(R.id.drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // While the drawer is open, its content is checked alone against the whole window.
        controlsFit(decor(dashboard), dashboard.findViewById(R.id.fragment_drawer), false);
        drawer.closeDrawers();
        Screens.frames(dashboard);

        tap(decor(dashboard), dashboard.findViewById(R.id.searchBtn));
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("UniversalSearch"));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("UniversalSearch") instanceof UniversalSearch);
        // With search open, the whole window is checked once more, as no further tap follows.
        controlsFit(decor(dashboard), decor(dashboard), false);
    }
}
