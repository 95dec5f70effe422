/*
 * Supplies a list row for a native app-install ad: the placement sits in an event list as an
 * EventMini and builds or reuses a FrameLayout wrapping the inflated ad view. It then hands that
 * view's holder to the injected fetcher to fill. The fetcher is the only state the object keeps.
 */
package com.te.android.event.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.te.android.R;
import com.te.android.event.bean.EventMini;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.AppInstallAdFetcher;
import com.te.android.utils.AppInstallAdViewHolder;
import com.te.android.utils.Utils;

/**
 * App Install Ad placement.
 *
 */
public class AppInstallEventAdPlacement extends EventMini implements
        AdPlacement {

    /**
     * Set once in the constructor and used on every getView call, so it must be non-null before
     * the first bind.
     */
    private AppInstallAdFetcher mFetcher;

    public AppInstallEventAdPlacement(AppInstallAdFetcher fetcher) {
        mFetcher = fetcher;
    }

    /**
     * Get the view to be displayed at the ad's placement.
     */
    @Override
    public View getView(View contentView, ViewGroup parent, int position) {

        AppInstallAdViewHolder holder = null;

        // The cast requires contentView to be null or a FrameLayout; a FrameLayout whose tag is
        // some other type fails at the tag cast on the next step.
        FrameLayout adLayout = (FrameLayout) contentView;
        if (adLayout != null) {
            holder = (AppInstallAdViewHolder) adLayout.getTag();
        }

        // Recycled views without a holder are rebuilt like new ones
        if (holder == null) {
            adLayout = new FrameLayout(parent.getContext());
            final LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false applies adLayout's layout params without
            // attaching, so the view is added by hand below; isTablet selects the tablet layout.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(Utils.isTablet() ?
                            R.layout.tab_item_app_install_ad : R.layout.item_app_install_ad, adLayout,
                    false);
            adLayout.addView(adView);
            holder = new AppInstallAdViewHolder(adView);
            // Keeping the holder as the tag lets a later call with this view skip inflation
            // entirely.
            adLayout.setTag(holder);
        }

        // Runs for new and reused views alike, so each bind requests an ad for the holder.
        mFetcher.loadAd(adLayout.getContext(), holder);
        return adLayout;
    }
}
