/*
 * Stand-in for the Wear OS data layer: DataItem, a stored payload addressed by a wear:// uri.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {

    Uri getUri();

    byte[] getData();
}
