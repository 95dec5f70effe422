/*
 * Lazily created singleton that loads the regular Arial asset font once and applies it to
 * TextInputLayout text. The font comes from the first activity passed to getInstance. Later calls
 * return the same instance and ignore their activity argument.
 */
package com.te.android.base.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;

/**
 * Helper class to implement font type in EditText Layout
 */
public class EditTextLayoutFontArial {
    private static EditTextLayoutFontArial sInstance;
    private static Typeface fontArial;
    private EditTextLayoutFontArial(){

    }
    public static EditTextLayoutFontArial getInstance(Activity activity)
    {
        if( sInstance != null )
            return sInstance;

        sInstance = new EditTextLayoutFontArial();
        fontArial = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_regular.ttf");
        return sInstance;
    }

    /**
     * @param activity
     * @param editTextLayout
     * set type face to editTextLayout
     */
    public void  addTypeface(Activity activity, TextInputLayout editTextLayout) {
        // A null activity or layout is skipped; otherwise activity is not used.
        if (activity != null && editTextLayout != null) {
            editTextLayout.setTypeface(fontArial);
        }
    }

}
