package com.te.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in through the login screen against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private HomeActivity loginScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setNavigationFragment(new LoginFragmentNew(), true, "LoginFragmentNew", null, true);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void logIn(HomeActivity home, String user, String password) {
        ((EditText) home.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) home.findViewById(R.id.passwordEditText)).setText(password);
        home.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void logInStoresTheSessionAndOpensTheDashboard() {
        Api.signUpAndLogIn("alice", "secret1");
        HomeActivity home = loginScreen();
        logIn(home, "alice", "secret1");
        Api.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(Utils.isNotBlank(Utils.readSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.SESSIONID, "")));
    }
}
