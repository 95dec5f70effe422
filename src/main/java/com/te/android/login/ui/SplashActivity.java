package com.te.android.login.ui;

import android.os.Bundle;

import com.te.android.base.ActionBarActivity;
import com.te.android.utils.Constants;

/**
 * Launcher. Hosts SplashFragment, handing it the launch link (if any) as Extras.URI so that the
 * dashboard can open the list the link names.
 */
public class SplashActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashFragment splashFragment = new SplashFragment();
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getData() != null)
            bundle.putString(Constants.Extras.URI, getIntent().getData().toString());
        splashFragment.setArguments(bundle);
        setNavigationFragment(splashFragment, false, "SplashFragment", null, false);
    }
}
