/*
 * Supplies the view for an ad at a given list position.
 */
package com.te.android.utils;

import android.view.View;
import android.view.ViewGroup;

public interface AdPlacement {
    View getView(View convertView, ViewGroup container, int position);
}
