/*
 * Lets layouts and code create a Fresco SimpleDraweeView under this type; each constructor passes
 * its arguments straight to the matching SimpleDraweeView constructor.
 */
package com.te.android.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** A SimpleDraweeView; Fresco must be initialised first (AppController.onCreate). */
public class FrescoImageView extends SimpleDraweeView {

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
