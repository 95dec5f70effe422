/*
 * Stand-in for Google Mobile Ads: AdRequest. Carries no targeting; no request ever returns an ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code reported when the (stand-in) ad server has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Simulated round trip before "no fill" is reported. A delay (rather than an immediate post)
     * keeps callers that retry loadAd on failure from spinning the main looper.
     */
    static final long NO_FILL_DELAY_MS = 1000;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
