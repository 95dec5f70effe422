package com.te.android.swipelistview_lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a {@link SwipeMenu}: a fixed width and a background drawable that fills the
 * button.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private int mWidth;
    private Drawable mBackground;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /** Sets the button width in px. */
    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    /** Sets the button background from a drawable resource. */
    public void setBackground(int resId) {
        mBackground = ContextCompat.getDrawable(mContext, resId);
    }

    public Drawable getBackground() {
        return mBackground;
    }
}
