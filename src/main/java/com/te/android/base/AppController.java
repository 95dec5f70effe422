package com.te.android.base;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;

/** The Application that owns the Volley queue and sets up Fresco and the Facebook SDK. */
public class AppController extends Application {

    public static final String TAG = "AppController";

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // FrescoImageView (a SimpleDraweeView) cannot be inflated before this. Fresco's SoLoader
        // needs the native library folder, which a host such as Robolectric leaves unset.
        if (getApplicationInfo().nativeLibraryDir == null)
            getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        try {
            Fresco.initialize(this);
        } catch (RuntimeException e) {
            Log.e(TAG, "Fresco could not be initialised", e);
        }
        // LoginFragmentNew uses the Facebook LoginButton without initialising the SDK itself.
        // Without a Facebook app id in the manifest the SDK refuses to start; the app still runs.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (RuntimeException e) {
            Log.e(TAG, "Facebook SDK could not be initialised", e);
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /** The app-wide Volley queue, created on first use. */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /** Queues req under tag; an empty tag becomes {@link #TAG}. */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /** Cancels every queued or running request with this tag. */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
