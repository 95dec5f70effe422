/*
 * Base class for web-service calls that carry session headers. Every constructor chains to the
 * five-argument one. That constructor hands the method, URL, response class, params and body to
 * WebServiceOperation, then adds the map from getHeaders() to mWebRequest. The headers are
 * attached during construction, so the session id is read once, when the operation is built. An
 * operation created before the session id is stored keeps the old value.
 */
package com.te.android.base.network.operation;

import com.android.volley.Request;
import com.te.android.base.AppController;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class AuthorizedServiceOperation<T> extends WebServiceOperation<T> {
    /**
     * Every other constructor ends here; they only fix the HTTP method and fill unused slots with
     * null. getHeaders() runs after super(), so the parent constructor must already have set
     * mWebRequest.
     */
    public AuthorizedServiceOperation(int method, String url, Class<T> tClass, Map<String, String> params, String data) {
        super(method, url, tClass, params, data);
        mWebRequest.addHeaders(getHeaders());
    }

    /**
     * With a body and params but no method, the call defaults to POST.
     */
    public AuthorizedServiceOperation(String url, Class<T> tClass, Map<String, String> params, String data) {
        this(Request.Method.POST, url, tClass, params, data);
    }

    public AuthorizedServiceOperation(int method, String url, String data) {
        this(method, url, null, null, data);
    }

    public AuthorizedServiceOperation(int method, String url, Map<String, String> params) {
        this(method, url, null, params, null);
    }

    /**
     * The overloads differ only in argument order, and that order picks the method. (String,
     * Class) is GET, while (Class, String) is POST. (Map, String, Class) is PUT, while (Map,
     * Class, String) and (String, Map, Class) are DELETE.
     */
    public AuthorizedServiceOperation(String url, Class<T> tClass) {
        this(Request.Method.GET, url, tClass, null, null);
    }

    public AuthorizedServiceOperation(String url, Class<T> tClass, Map<String, String> params) {
        this(Request.Method.GET, url, tClass, params, null);
    }

    public AuthorizedServiceOperation(Class<T> tClass, Map<String, String> params, String url) {
        this(Request.Method.POST, url, tClass, params, null);

    }

    public AuthorizedServiceOperation(Class<T> tClass, String url) {
        this(Request.Method.POST, url, tClass, null, null);

    }

    /**
     * (String url, String data, Class) sends the body as PUT, while (String url, String data)
     * below sends it as POST.
     */
    public AuthorizedServiceOperation(String url, String data, Class<T> tClass) {
        this(Request.Method.PUT, url, tClass, null, data);
    }

    public AuthorizedServiceOperation(String url, String data) {
        this(Request.Method.POST, url, null, null, data);
    }

    public AuthorizedServiceOperation(Class<T> tClass, String url, String data) {
        this(Request.Method.POST, url, tClass, null, data);
    }

    public AuthorizedServiceOperation(Map<String, String> params, String url, Class<T> tClass, String data) {
        this(Request.Method.PUT, url, tClass, params, data);
    }

    public AuthorizedServiceOperation(Map<String, String> params, String url, Class<T> tClass) {
        this(Request.Method.PUT, url, tClass, params, null);
    }

    public AuthorizedServiceOperation(Map<String, String> params, Class<T> tClass, String url) {
        this(Request.Method.DELETE, url, tClass, params, null);

    }


    public AuthorizedServiceOperation(String url, Map<String, String> params, Class<T> tClass) {
        this(Request.Method.DELETE, url, tClass, params, null);
    }

    /**
     * Builds a new map on each call. AUTH-KEY holds the SESSIONID preference, with "" passed as
     * its fallback, and api-version holds a fixed literal.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("AUTH-KEY", Utils.readSharedSetting(AppController.getInstance().getApplicationContext(), Constants.Pref.SESSIONID, ""));
        headerMap.put("api-version", "TE_Android_1.20");
        return headerMap;
    }

}
