package com.te.android.materialintro.shape;

/**
 * Where in the target a circular highlight is centred horizontally.
 */
public enum FocusGravity {
    /** The middle of the target's left half. */
    LEFT,
    /** The target's centre. */
    CENTER,
    /** The middle of the target's right half. */
    RIGHT
}
