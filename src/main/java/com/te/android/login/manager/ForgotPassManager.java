/*
 * Two unauthenticated calls built the same way: the argument is appended to a base path from
 * AppConfig and sent with an empty header map. The response is parsed as RequestBean, and success
 * or error goes to the listener. forgot_password queues under "login", and resendVerfication
 * queues under its own name.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.UnAuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;

import java.util.HashMap;

public class ForgotPassManager {

    public void forgot_password(final NetworkEventListener nel, String pw) {

        // pw is concatenated after AppConfig.FORGOT_PASSWORD without encoding.
        String url = AppConfig.FORGOT_PASSWORD+pw;
        Class class1 = RequestBean.class;
        HashMap map = new HashMap();
        new UnAuthorizedServiceOperation<RequestBean>(url, class1,map) {
            @Override
            public void onServerResult(RequestBean object) {
                nel.OnSuccess(object);
            }

            @Override
            public void onErrorResult(VolleyError volleyError) {
                nel.OnError(volleyError);
            }
        }.addToRequestQueue("login");
    }
    /**
     * Same flow as forgot_password, but the base is AppConfig.RESEND_MAIL.
     */
    public void resendVerfication(final NetworkEventListener nel, String pw) {

        String url = AppConfig.RESEND_MAIL+pw;
        Class class1 = RequestBean.class;
        HashMap map = new HashMap();
        new UnAuthorizedServiceOperation<RequestBean>(url, class1,map) {
            @Override
            public void onServerResult(RequestBean object) {
                nel.OnSuccess(object);
            }

            @Override
            public void onErrorResult(VolleyError volleyError) {
                nel.OnError(volleyError);
            }
        }.addToRequestQueue("resendVerfication");
    }
}
