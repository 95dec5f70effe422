/*
 * Loads a person profile from a caller-supplied URL through an authorized request with no query
 * parameters and delivers the parsed PersonProfile to the listener.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.AppController;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.dao.DaoPerson;

import java.util.HashMap;
import java.util.Map;

/*** Dashboard detail API call for player ***/
public class PlayerDetail {

	public void player(final NetworkEventListener listener, String url,
			final boolean saveData) {
		Class<PersonProfile> class1 = PersonProfile.class;
		Map<String, String> paramP = new HashMap<String, String>();
		
		new AuthorizedServiceOperation<PersonProfile>(url, class1, paramP) {
			@Override
			public void onServerResult(PersonProfile result) {
				
				DaoPerson dao=new DaoPerson(
						AppController.getInstance()
						.getApplicationContext());
				// When saveData is true the profile is stored through DaoPerson before the
				// listener runs, so the listener already finds the new data in the store;
				// otherwise the profile is only passed on.
				if(saveData)
					dao.setPersonDetail(result);
				
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("player");
	}
}
