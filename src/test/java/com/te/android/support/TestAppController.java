package com.te.android.support;

import com.te.android.base.AppController;

/**
 * The app's Application for tests: Robolectric gives the app no native library folder, which
 * Fresco's SoLoader needs to start, so FrescoImageView (on the dashboard and most screens) could
 * not be inflated. This names one before AppController starts Fresco.
 */
public class TestAppController extends AppController {
    @Override
    public void onCreate() {
        if (getApplicationInfo().nativeLibraryDir == null)
            getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}
