/*
 * Callback with a generic result hook taking any object and an int method code, plus season-scoped
 * tournament and event delete requests.
 */
package com.te.android.season.callback;

import com.te.android.event.bean.Event;
import com.te.android.tournament.beans.TournamentPojo;

public interface DetailCallBack {
    void callBack(Object obj, int method);

    void deleteTourCallBack(long seasonId, long tournamentId, TournamentPojo tournament);

    void deleteEventCallBack(long seasonId, long eventId, Event event);

}
