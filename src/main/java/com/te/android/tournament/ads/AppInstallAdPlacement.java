/*
 * Supplies a list row that shows a native app-install ad. The placement can sit in a list of
 * Tournament items, and through AdPlacement it builds or reuses a FrameLayout that wraps an
 * inflated NativeAppInstallAdView. It then hands that view's holder to the shared fetcher to fill.
 */
package com.te.android.tournament.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.te.android.R;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.AppInstallAdFetcher;
import com.te.android.utils.AppInstallAdViewHolder;
import com.te.android.utils.Utils;

public class AppInstallAdPlacement extends Tournament implements AdPlacement {

    private AppInstallAdFetcher mFetcher;

    public AppInstallAdPlacement(AppInstallAdFetcher fetcher) {
        mFetcher = fetcher;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, int viewType) {

        FrameLayout adLayout = (FrameLayout) convertView;
        // A recycled row is reused only when its tag carries a holder; a null convertView or a
        // null tag leads to a fresh layout.
        AppInstallAdViewHolder holder = adLayout == null ? null : (AppInstallAdViewHolder) adLayout.getTag();
        if (holder == null) {
            adLayout = new FrameLayout(parent.getContext());
            // The tablet check picks the larger layout, and attachToRoot false leaves the
            // attaching to addView below.
            NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) ((LayoutInflater) parent
                    .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    Utils.isTablet() ? R.layout.tab_item_app_install_ad : R.layout.item_app_install_ad, adLayout,
                    false);

            adLayout.addView(nativeAppInstallAdView);
            holder = new AppInstallAdViewHolder(nativeAppInstallAdView);
            adLayout.setTag(holder);
        }

        // Runs on every bind, recycled rows included, so the fetcher fills each row it is given.
        mFetcher.loadAd(adLayout.getContext(), holder);

        return adLayout;

    }

}
