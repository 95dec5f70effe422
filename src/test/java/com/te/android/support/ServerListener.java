package com.te.android.support;

import com.te.android.server.LocalServer;
import com.te.android.server.TeServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the local server once for the whole test run, before any Robolectric sandbox loads the
 * app's AppConfig, and points the app at it (te.server_ip, and te.image_download_url for pictures).
 */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("te.server_ip") == null) {
            LocalServer server = TeServer.start();
            System.setProperty("te.server_ip", server.baseUrl());
            // Pictures uploaded to FILE_IP are served back under the same path.
            System.setProperty("te.image_download_url", server.baseUrl() + "file/");
        }
    }
}
