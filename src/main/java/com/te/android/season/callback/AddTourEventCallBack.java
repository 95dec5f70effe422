/*
 * Callback receiving tournament ids or event ids, each call with an int legacy value.
 */
package com.te.android.season.callback;

import java.util.ArrayList;

public interface AddTourEventCallBack {
    void sendTour(ArrayList<Long> tournamentList, int legacy);

    void sendEvent(ArrayList<Long> eventList, int legacy);
}
