/*
 * Declares listener methods for invite data with an id, checked flag and bye count, team clicks,
 * keyboard state, replacing a player of either person type, id selection, team id removal and one
 * boolean query.
 */
package com.te.android.tournament.callback;

import com.te.android.following.bean.PersonData;
import com.te.android.player.beans.Person;
import com.te.android.team.bean.Team;

public interface AddPlayerInTournamentCallback {

    void getInviteData(Long id, boolean checked, int bye);

    void onTeamClick(Team team);

    void isKeyboardClose(boolean keyboardStatus);

    void replaceByePlayer(Person player);

    void replaceByePlayer(PersonData player);

    void selectPlayersIds(Long id, boolean isAdd);

    void removeTeamsIds();

    boolean isReplaceByePLayer();
}
