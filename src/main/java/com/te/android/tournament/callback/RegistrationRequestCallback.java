/*
 * Declares invite callbacks: invite data, count changes with byes and captains, list options,
 * request rejection and player id selection.
 */
package com.te.android.tournament.callback;

import com.te.android.tournament.beans.Invites;

public interface RegistrationRequestCallback {
	void getInviteData(Invites invite, boolean click, int byes);

	void onChange(int count, int bye, int mCaptains);

	void inviteListOptions(String status, int pos, int teamId);

	void rejectReq(long requestId, int pos);

	void selectPlayerIds(Long playerId, boolean isChecked);
}
