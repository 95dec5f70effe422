package com.te.android.player.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.beans.PlayerProfileList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player Info manager, used for managing the player and his info with server
 * 
 */
public class PlayerInfoManager {

	/**
	 * Query player info from server
	 * 
	 * @param listener
	 *            the listener to be notified back on success or failure
	 * @param userId
	 *            user id of player for which info is queried
	 */
	public void getPlayerInfo(final NetworkEventListener listener, long userId) {
		// Guest is not allowed to query player info
		if (NetworkUtil.isGuest()) {
			// Returns before any request is built, so the listener hears only this error. A guest
			// who is also offline gets the guest message.
			listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
			return;
		}

		// player information is not available in offline mode
		if (!NetworkUtil.isOnline()) {
			listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
			return;
		}

		// The id is appended directly to the base URL; for example, userId 42 gives
		// PLAYERINFORMATION followed by "42".
		String url = AppConfig.PLAYERINFORMATION + userId;

		new AuthorizedServiceOperation<PlayerProfile>(url, PlayerProfile.class) {

			@Override
			public void onServerResult(PlayerProfile result) {
				// sending player info in response to the callback
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				// notifying if any error happens during network operation
				listener.OnError(error);
			}
		}.addToRequestQueue("playerInfo");

	}

	/**
	 * This method is get info of multiple players from server querying by list
	 * of player ids
	 * 
	 * @param networkEventListener
	 *            the listener to be notified back on success or failure
	 * @param userId
	 *            user ids of the players whose info is needed
	 */
	public void getMultiplePlayersInfo(
			final NetworkEventListener networkEventListener, long ... userId) {
		// There is no guest check here, and being offline is not an error: the listener gets an
		// empty PlayerProfileList as success.
		if (NetworkUtil.isOnline()) {
			String url = AppConfig.MULTIPLEPLAYERINFORMATION;
			StringBuilder stringBuilder = new StringBuilder();
			// Ids are joined by commas with no trailing separator; for example, (3, 7, 9) gives
			// "3,7,9", and no ids give an empty string.
			boolean first = true;
			for (long id : userId) {
				if (first) {
					first = false;
				} else {
					stringBuilder.append(",");
				}
				stringBuilder.append(id);
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("request", stringBuilder.toString());
			} catch (JSONException e) {
				// Only logged; the request is still sent with whatever the object holds.
				Logger.d("PlayerInfoManager", e.getMessage());
			}

			// The body is the JSON object, for example {"request":"3,7,9"}, sent to the fixed
			// multiple-players URL.
			new AuthorizedServiceOperation<PlayerProfileList>(
					PlayerProfileList.class, url, jsonObject.toString()) {

				@Override
				public void onServerResult(PlayerProfileList result) {
					networkEventListener.OnSuccess(result);
				}

				@Override
				public void onErrorResult(VolleyError error) {
					networkEventListener.OnError(error);
				}
			}.addToRequestQueue("playersInfo");
		} else {
			networkEventListener.OnSuccess(new PlayerProfileList());
		}
	}

}
