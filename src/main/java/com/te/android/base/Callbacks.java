package com.te.android.base;

import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Holder of the callback interfaces; imported as Callbacks.NavigationCallback and so on.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** Implemented by the host activity (ActionBarActivity); BaseFragment casts its activity to it. */
    public interface NavigationCallback {
        /**
         * Shows fragment in the container. enableStack adds it to the back stack under tag;
         * animation is Constants.Pref.BottomToUp / LeftToRight (anything else: default);
         * isReplace replaces instead of adding.
         */
        void setNavigationFragment(Fragment fragment, boolean enableStack, String tag, String animation, boolean isReplace);

        /** Opens the left (menu) drawer. */
        void leftNavigationDrawer();

        /** Opens the right (info) drawer. */
        void rightNavigationDrawer();
    }

    /** Drawer menu selection, for signed-in users and for guests. */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);

        void onNavigationDrawerItemSelectedGuest(int position);
    }

    /** Result of ImageWrapper.getImageForShare: success flag and the image file (null on failure). */
    public interface SharePathCallback {
        void sharepath(boolean success, File file);
    }
}
