package com.te.android.support;

import com.te.android.base.AppController;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.materialintro.view.MaterialIntroView;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric gives every test a new application but keeps the app's static fields: this resets
 * the process-wide state the app keeps there, as a fresh process would have it.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // A request the last test left under way would answer into this test's start-up, where
        // Robolectric runs the main looper before the new application exists; Volley drops the
        // reply of a cancelled request.
        if (AppController.getInstance() != null)
            AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        NetworkUtil.workOnline();
        MaterialIntroView.isMaterialIntroShowing = false;
    }
}
