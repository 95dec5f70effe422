/*
 * Logs a user in by building a JSON body with username and password and sending it through an
 * unauthenticated operation to AppConfig.LOGIN_SERVICE. The parsed UserInfo or the VolleyError
 * goes to the listener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.UnAuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.login.bean.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    public LoginManager() {

    }

    public void loginUser(final NetworkEventListener nel, String un, String pw) throws JSONException {

        String url = AppConfig.LOGIN_SERVICE;
        // With org.json, putting a null value removes that key, so a null un or pw leaves its
        // field out of the body.
        JSONObject userData = new JSONObject();
        userData.put("username", un);
        userData.put("password", pw);

        Class class1 = UserInfo.class;
        HashMap map = new HashMap();
        // String.valueOf calls toString, giving text like {"username":"sam","password":"x"}; the
        // empty-string prefix does not change it.
        new UnAuthorizedServiceOperation<UserInfo>(url, class1, map, "" + String.valueOf(userData)) {
            @Override
            public void onServerResult(UserInfo object) {
                nel.OnSuccess(object);
            }

            @Override
            public void onErrorResult(VolleyError volleyError) {
                nel.OnError(volleyError);
            }
        }.addToRequestQueue("login");
    }
}
