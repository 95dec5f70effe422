/*
 * Base class for web-service calls built the same way as the authorized variant. Every constructor
 * ends in the five-argument one, which calls WebServiceOperation and then adds getHeaders() to
 * mWebRequest. getHeaders() here builds the same AUTH-KEY and api-version pair, so any stored
 * session id is still sent.
 */
package com.te.android.base.network.operation;

import com.android.volley.Request;
import com.te.android.base.AppController;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class UnAuthorizedServiceOperation<T> extends WebServiceOperation<T> {
    /**
     * The shorter constructors only fix the method and pass null for the slots they leave out.
     */
    public UnAuthorizedServiceOperation(int method, String url, Class<T> tClass, Map<String, String> params, String data) {
        super(method, url, tClass, params, data);
        mWebRequest.addHeaders(getHeaders());
    }

    /**
     * originalRequest becomes the request body, and these two overloads default to POST.
     */
    public UnAuthorizedServiceOperation(String url, Class<T> tClazz, Map<String, String> params, String originalRequest) {
        this(Request.Method.POST, url, tClazz, params, originalRequest);
    }

    public UnAuthorizedServiceOperation(String url, Class<T> clazz, String originalRequest) {
        this(Request.Method.POST, url, clazz, null, originalRequest);
    }


    public UnAuthorizedServiceOperation(int method, String url, String data) {
        this(method, url, null, null, data);
    }

    public UnAuthorizedServiceOperation(int method, String url, Map<String, String> params) {
        this(method, url, null, params, null);
    }

    /**
     * (String, Class) and (String, Class, Map) default to GET, while (String url, String data)
     * defaults to POST.
     */
    public UnAuthorizedServiceOperation(String url, Class<T> tClass) {
        this(Request.Method.GET, url, tClass, null, null);
    }

    public UnAuthorizedServiceOperation(String url, Class<T> tClass, Map<String, String> params) {
        this(Request.Method.GET, url, tClass, params, null);
    }

    public UnAuthorizedServiceOperation(String url, String data) {
        this(Request.Method.POST, url, null, null, data);
    }

    /**
     * Runs inside the constructor, so AUTH-KEY reflects the session id stored when the operation
     * was created. "" is passed as the fallback.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("AUTH-KEY", Utils.readSharedSetting(AppController.getInstance().getApplicationContext(), Constants.Pref.SESSIONID, ""));
        headerMap.put("api-version", "TE_Android_1.20");
        return headerMap;
    }
}
