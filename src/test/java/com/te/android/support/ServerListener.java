package com.te.android.support;

import com.te.android.server.TeServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the local server once for the whole test run, before any Robolectric sandbox loads the
 * app's AppConfig, and points the app at it (te.server_ip).
 */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("te.server_ip") == null)
            System.setProperty("te.server_ip", TeServer.start().baseUrl());
        // Pictures are served where they are uploaded (Files: POST file/, GET file/{key}).
        if (System.getProperty("te.image_download_url") == null)
            System.setProperty("te.image_download_url", System.getProperty("te.server_ip") + "file/");
    }
}
