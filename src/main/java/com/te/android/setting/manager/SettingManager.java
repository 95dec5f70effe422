/*
 * Sends the settings screens' server requests: each method builds an anonymous
 * AuthorizedServiceOperation for a URL from AppConfig, queues it under a string tag, and passes
 * the parsed result to the listener's OnSuccess or a VolleyError to OnError. The two profile
 * updates also write the returned person to local storage through DaoPerson before notifying the
 * listener. Calls return at once, and results arrive later through the listener.
 */
package com.te.android.setting.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.AppController;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.player.beans.Person;
import com.te.android.setting.bean.MerchantAccount;
import com.te.android.tournament.beans.BooleanResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SettingManager
{
	public void updatePlayer(final NetworkEventListener listener, String object) throws JSONException {
		final String url = AppConfig.UPDATEPROFILE;
		new AuthorizedServiceOperation<PersonProfile>(url, object, PersonProfile.class) {
			@Override
			public void onServerResult(PersonProfile profile) {
				// Saving first means the listener, on success, can read the updated profile back
				// from local storage.
				DaoPerson daoPerson = new DaoPerson(AppController.getInstance().getApplicationContext());
				daoPerson.setPersonDetail(profile);
				listener.OnSuccess(profile);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("updatePlayer");
	}

	public void updatePlayerLocation(final NetworkEventListener listener, String object) throws JSONException {
		final String url = AppConfig.UPDATEUSER;

		new AuthorizedServiceOperation<Person>(url, object, Person.class) {
			@Override
			public void onServerResult(Person profile) {
				DaoPerson daoPerson = new DaoPerson(AppController.getInstance().getApplicationContext());
				// Only the location part is written, through updatePersonLocation, from the Person
				// returned by the update-user URL; the request is queued under the same tag as
				// updatePlayer.
				daoPerson.updatePersonLocation(profile);
				listener.OnSuccess(profile);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("updatePlayer");
	}

	public void getSubMerchantAccount(final NetworkEventListener listener) {
		final String url = AppConfig.GETSUBMERCHANT;
		new AuthorizedServiceOperation<MerchantAccount>(url, MerchantAccount.class) {
			@Override
			public void onServerResult(MerchantAccount result) {
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("eventInfo");
	}

	public void submitSubMerchantAccount(final NetworkEventListener listener, MerchantAccount merchantAccount) {
		final String url = AppConfig.SUBMITSUBMERCHANT;
		// The account becomes the request body through a plain Gson, so null fields are left out
		// of the JSON and the @Expose marks have no effect.
		new AuthorizedServiceOperation<MerchantAccount>(MerchantAccount.class, url, new Gson().toJson(merchantAccount)) {
			@Override
			public void onServerResult(MerchantAccount result) {
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("eventInfo");
	}

	public void unsubscribeSubscription(final NetworkEventListener listener) {
		// The request carries an empty parameter map, and the BooleanResponse result goes straight
		// to the listener.
		Map<String, String> params = new HashMap<>();
		final String url = AppConfig.UNSUBSCRIBE;
		new AuthorizedServiceOperation<BooleanResponse>(url, params, BooleanResponse.class) {
			@Override
			public void onServerResult(BooleanResponse result) {
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("eventInfo");
	}
}
