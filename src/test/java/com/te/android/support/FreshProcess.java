package com.te.android.support;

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
        NetworkUtil.workOnline();
        MaterialIntroView.isMaterialIntroShowing = false;
    }
}
