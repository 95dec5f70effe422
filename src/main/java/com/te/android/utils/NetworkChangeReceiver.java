/*
 * On each connectivity broadcast it may offer to switch to online work. The conditions are: the
 * connectivity status is not 2, the Dashboard activity exists, a session id is stored, the last
 * login was not a guest one, and tournament data is waiting to sync. When all hold, it starts
 * ShowOnlineDialog.
 */
package com.te.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.tournament.dao.TournamentMiniDao;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {

		int status = NetworkStatus.getConnectivityStatus(context);

		// 2 means no connectivity
		if (status != 2
				&& Dashboard.activity != null) {

			DaoPerson person = new DaoPerson(context);

			String sessionID = "";

			sessionID =Utils.readSharedSetting(
							context.getApplicationContext(),
							Constants.Pref.SESSIONID, "");

			boolean wasGuestLogin = person.wasGuestLoggedIn();
			// Every condition must hold. A blank session id or an empty sync list alone is enough
			// to skip the dialog.
			if (!Utils.isBlank(sessionID) && wasGuestLogin == false
					&& !Utils.isEmpty(TournamentMiniDao.getInstance().getTournamentDataForSync())) {
				Intent showOnlineDialogIntent = new Intent(context, ShowOnlineDialog.class);
				// A receiver's context is not an activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				showOnlineDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(showOnlineDialogIntent);
			}

		}
	} 
}
