/*
 * Stand-in for the Wear OS data layer: DataEvent, one change to a data item.
 */
package com.google.android.gms.wearable;

public interface DataEvent {

    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
