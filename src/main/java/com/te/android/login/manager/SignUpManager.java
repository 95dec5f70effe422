/*
 * Sends a sign-up request to the registration service and hands the parsed UserInfo, or the Volley
 * error, to the caller's NetworkEventListener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.UnAuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.login.bean.UserInfo;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Signup the user.
 *
 */
public class SignUpManager {


    /**
     * The request string is sent unchanged as the body with an empty header map; the result
     * reaches the caller only through the listener, queued under the tag "signUp".
     */
    public void signUpUser(final NetworkEventListener listener, String request) throws JSONException {

        new UnAuthorizedServiceOperation<UserInfo>(
                AppConfig.APP_REGISTRATION_SERVICE,
                UserInfo.class, new HashMap<String, String>(),
                request) {
            @Override
            public void onServerResult(UserInfo user) {
                listener.OnSuccess(user);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("signUp");

    }


}
