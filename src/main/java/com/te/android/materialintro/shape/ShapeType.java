package com.te.android.materialintro.shape;

/**
 * The shape of the highlight around the target.
 */
public enum ShapeType {
    CIRCLE,
    RECTANGLE
}
