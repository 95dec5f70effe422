/*
 * Team detail events: open a profile, delete a player, report a changed team.
 */
package com.te.android.team.callback;

import com.te.android.team.bean.Team;

public interface TeamDetailCallBack {
    void getPlayerProfile(long playerId);

    void delete(long playerId, int adapterId);

    void onChange(Team team);

}
