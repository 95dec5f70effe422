package com.te.android.notification;

import android.content.Context;
import android.content.Intent;

/** GCM helper that tells the open Dashboard about a message. */
public final class CommonUtilities {

    /** Broadcast action Dashboard registers its GCM message receiver for. */
    public static final String DISPLAY_MESSAGE_ACTION = "com.te.android.notification_module.DISPLAY_MESSAGE";

    /** Extra holding the message text. */
    public static final String EXTRA_MESSAGE = "message";

    private CommonUtilities() {
    }

    /**
     * Sends the message as an app-internal broadcast (the package is set, so other apps do not
     * receive it).
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
