package com.te.android.support;

import com.facebook.soloader.SoLoader;
import com.te.android.base.AppController;

/**
 * The app's Application as Robolectric runs it (robolectric.properties): Robolectric gives the app
 * no native library folder, which Fresco's SoLoader reads while AppController initialises Fresco
 * (NullPointerException, so no FrescoImageView could be inflated). SoLoader's own test mode skips
 * that look-up; everything else is AppController as it is.
 */
public class HostApp extends AppController {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
