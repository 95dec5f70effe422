/*
 * Base type whose subclasses each define how to hide their view.
 */
package com.te.android.utils;

public abstract class AdViewHolder {
    public abstract void hideView();
}
