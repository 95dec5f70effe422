/*
 * Launch screen that locks orientation, sensor-driven landscape on tablets and portrait on phones,
 * and then shows HomeFragment as its navigation fragment.
 */
package com.te.android.login.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.te.android.base.ActionBarActivity;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class HomeActivity extends ActionBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parallex is called only for its side effect on this activity; its boolean result is
        // ignored.
        ParallexEffect.parallex(HomeActivity.this);
        if (Utils.isTablet(HomeActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setNavigationFragment(new HomeFragment(), true, "HomeFragment", null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only passed to the superclass; nothing is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
