/*
 * Stand-in for the Wear OS data layer: Node, a device in the (in-process) Wear network.
 */
package com.google.android.gms.wearable;

public interface Node {

    String getId();

    String getDisplayName();
}
