package com.te.android.base;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.te.android.R;
import com.te.android.utils.Utils;

/**
 * Parent of all activities. Responsible for initializing drawer and firebase analytics.
 * Also provide utility methods for checking permissions, analytics for child activity and fragment.<br><br>
 *
 * public String permissions[] :- list of permissions for permission check.<br>
 *  public int PERMISSION_ALL = 1:- request code for requesting all permissions.<br>
 *    protected Toolbar toolbar :- toolbar<br>
 *    protected LinearLayout headerLL :- header for right navigation event
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected LinearLayout headerLL;
    protected DrawerLayout drawerLayout;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Checked by launchFragment; all must be granted before the full UI is started.
     */
    public String permissions[] = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Request code for asking for all of permissions in one request.
     */
    public int PERMISSION_ALL = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets use the tablet layout and follow the sensor in landscape; phones are fixed to
        // portrait. BaseFragment applies the same rule.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.tab_base_activity);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setContentView(R.layout.base_activity);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Replace the VM policy with an empty one
        if (Build.VERSION.SDK_INT >= 19) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Both layouts must define these ids, or the fields are null for subclasses.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerLL = (LinearLayout) findViewById(R.id.headerLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("alive", true);
    }

    /**
     * Check all the permissions required by the application, initialize complete UI if permission are enabled by user.
     */
    public boolean launchFragment() {
        // Returns false at the first permission not granted; true only when all are granted,
        // including when the array is empty.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else
                continue;
        }
        return true;
    }

    /**
     *
     * @param permission : perms base level permission
     * @return permission status for specified permission
     */
    public boolean checkPermission(String permission) {
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The action becomes the event name; id and item go in as ITEM_ID and ITEM_NAME.
     */
    public void sendAnalytics(String id,String item,String action) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        mFirebaseAnalytics.logEvent(action, bundle);
    }
}
