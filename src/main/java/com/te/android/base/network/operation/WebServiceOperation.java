package com.te.android.base.network.operation;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.te.android.base.AppController;
import com.te.android.base.network.utils.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One call to the server. The full URL is AppConfig.getBaseUrl() + url, unless url already
 * starts with "http". method is a Volley Request.Method code: 0 GET, 1 POST, 2 PUT, 3 DELETE.
 * data, when not null, is sent as a UTF-8 JSON body.
 * <p>
 * The params map: callers mix real headers (AUTH-KEY, Content-Type, androidDeviceID) with
 * request parameters (pagenumber, pagesize, syncoption, startmode). The rule used here, for
 * every method:
 * <ul>
 * <li>a key in {@link #HEADER_KEYS}, or any key containing '-', is sent as an HTTP header, and it
 * overrides a header of the same name from {@link #getHeaders()} (so a caller's own AUTH-KEY
 * wins over the stored session id);</li>
 * <li>any other key is URL-encoded into the query string, appended with '?' or '&amp;' when the
 * url already has a query.</li>
 * </ul>
 * A 2xx body is parsed with Gson into tClass (a null tClass or String.class delivers the raw
 * text) and handed to {@link #onServerResult} on the main thread. Any failure, including a body
 * Gson cannot parse (a ParseError), goes to {@link #onErrorResult}; HTTP errors keep their
 * networkResponse so callers can read {"errorMessages":[..],"code":".."}.
 */
public abstract class WebServiceOperation<T> {

    /** Parameter names that are always sent as HTTP headers. */
    public static final Set<String> HEADER_KEYS = new HashSet<>(Arrays.asList(
            "AUTH-KEY", "Content-Type", "androidDeviceID", "api-version"));

    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final int TIMEOUT_MS = 30000;

    private final Class<T> tClass;

    protected final WebRequest mWebRequest;

    public WebServiceOperation(int method, String url, Class<T> tClass, Map<String, String> params, String data) {
        this.tClass = tClass;
        Map<String, String> headerParams = new HashMap<>();
        Map<String, String> queryParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (key == null || entry.getValue() == null) {
                    continue;
                }
                if (isHeaderKey(key)) {
                    headerParams.put(key, entry.getValue());
                } else {
                    queryParams.put(key, entry.getValue());
                }
            }
        }
        mWebRequest = new WebRequest(method, buildUrl(url, queryParams), data, headerParams);
        // No retries: a timed-out POST must not reach the server twice.
        mWebRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Replies depend on the session headers, so they are never served from the cache.
        mWebRequest.setShouldCache(false);
    }

    /**
     * Default headers of this operation; subclasses return AUTH-KEY and api-version and add them
     * through mWebRequest.addHeaders in their constructor.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /** Called on the main thread with the parsed reply (raw String when no class was given). */
    public abstract void onServerResult(T result);

    /** Called on the main thread for network, HTTP and parse failures. */
    public abstract void onErrorResult(VolleyError error);

    /** Queues the request on the app-wide Volley queue under tag (see cancelPendingRequests). */
    public void addToRequestQueue(String tag) {
        AppController.getInstance().addToRequestQueue(mWebRequest, tag);
    }

    private static boolean isHeaderKey(String key) {
        return HEADER_KEYS.contains(key) || key.indexOf('-') >= 0;
    }

    private static String buildUrl(String url, Map<String, String> queryParams) {
        String path = url == null ? "" : url;
        StringBuilder full = new StringBuilder();
        if (!path.startsWith("http")) {
            full.append(AppConfig.getBaseUrl());
        }
        full.append(path);
        if (!queryParams.isEmpty()) {
            char separator = path.indexOf('?') >= 0 ? '&' : '?';
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                full.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                separator = '&';
            }
        }
        return full.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(String body) {
        if (tClass == null || tClass == String.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, tClass);
    }

    /**
     * The Volley request: a JSON body, a header map filled by addHeaders, and parsing through the
     * enclosing operation.
     */
    protected class WebRequest extends Request<T> {
        private final String body;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> paramHeaders;

        WebRequest(int method, String url, String body, Map<String, String> paramHeaders) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onErrorResult(error);
                }
            });
            this.body = body;
            this.paramHeaders = paramHeaders;
        }

        /** Adds (or replaces) headers; headers given in the params map still take precedence. */
        public void addHeaders(Map<String, String> extraHeaders) {
            if (extraHeaders != null) {
                headers.putAll(extraHeaders);
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> all = new HashMap<>(headers);
            all.putAll(paramHeaders);
            return all;
        }

        @Override
        public String getBodyContentType() {
            return CONTENT_TYPE;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = response.data == null ? ""
                        : new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(parse(text), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                ParseError error = new ParseError(response);
                error.initCause(e);
                return Response.error(error);
            }
        }

        @Override
        protected void deliverResponse(T response) {
            onServerResult(response);
        }
    }
}
