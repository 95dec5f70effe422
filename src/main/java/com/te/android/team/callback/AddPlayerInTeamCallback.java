/*
 * Reports picks: one staff id added or removed, or a whole player list.
 */
package com.te.android.team.callback;

import com.te.android.player.beans.Person;

import java.util.List;

public interface AddPlayerInTeamCallback {
    void selectStaffIds(Long staffId, boolean addRemove);

    void selectPlayers(List<Person> players);
}
