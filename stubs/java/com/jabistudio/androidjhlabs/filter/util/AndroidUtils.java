/*
 * Stand-in for the Android port of the JH Labs image filters: AndroidUtils, the bitmap/pixel
 * array helper.
 */
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

public final class AndroidUtils {

    private AndroidUtils() {
    }

    /** Returns the bitmap's pixels as ARGB ints, row by row. */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
