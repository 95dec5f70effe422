package com.te.android.materialintro.shape;

/**
 * How much of the target a circular highlight covers; a rectangular one always frames the whole
 * target.
 */
public enum Focus {
    /** A circle around the whole target, corners included. */
    ALL,
    /** A circle as wide as the target's shorter side. */
    MINIMUM,
    /** A circle as wide as the target's longer side. */
    NORMAL
}
