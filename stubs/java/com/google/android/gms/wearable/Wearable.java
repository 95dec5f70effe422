/*
 * Stand-in for the Wear OS data layer: Wearable. Entry point to an in-process data layer (see
 * LocalWearable): one local node, an in-memory data item store and a message log. API is a real
 * GoogleApiClient Api whose client connects at once without Google Play services.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>(
            "Wearable.API", new LocalWearableClient.Builder(), LocalWearableClient.KEY);

    public static final DataApi DataApi = LocalWearable.INSTANCE;

    public static final NodeApi NodeApi = LocalWearable.INSTANCE;

    public static final MessageApi MessageApi = LocalWearable.INSTANCE;

    private Wearable() {
    }
}
