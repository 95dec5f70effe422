/*
 * Renders a native app-install ad as a season list item. getView reuses the FrameLayout passed to
 * it when that view's tag holds an AppInstallAdViewHolder. Otherwise it builds a new FrameLayout
 * around the phone or tablet ad layout and tags it with a new holder. Either way, the fetcher
 * given at construction then loads an ad into that holder. Because the class extends SeasonMini,
 * an instance can be stored in a collection typed for SeasonMini.
 */
package com.te.android.season.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.te.android.R;
import com.te.android.season.bean.SeasonMini;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.AppInstallAdFetcher;
import com.te.android.utils.AppInstallAdViewHolder;
import com.te.android.utils.Utils;

public class AppInstallSeasonAdPlacement extends SeasonMini implements AdPlacement {

    private AppInstallAdFetcher mFetcher;

    public AppInstallSeasonAdPlacement(AppInstallAdFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    /**
     * @inheritDoc
     */
    @Override
    public View getView(View view, ViewGroup container, int position) {
        FrameLayout adHolder = (FrameLayout) view;
        // A recycled view must be a FrameLayout built here, with this holder type as its tag, or
        // one of the casts throws ClassCastException. A null view or a null tag falls through to
        // building a new one.
        AppInstallAdViewHolder mAppInstallAdViewHolder = adHolder == null ? null : (AppInstallAdViewHolder) adHolder.getTag();
        if (mAppInstallAdViewHolder == null || adHolder == null) {
            adHolder = new FrameLayout(container.getContext());

            NativeAppInstallAdView appInstallContainerView =
                    (NativeAppInstallAdView) ((LayoutInflater)container.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(Utils.isTablet() ? R.layout.tab_item_app_install_ad : R.layout.item_app_install_ad,
                                    adHolder, false);
            adHolder.addView(appInstallContainerView);
            mAppInstallAdViewHolder = new AppInstallAdViewHolder(appInstallContainerView);
            adHolder.setTag(mAppInstallAdViewHolder);

        }
        mFetcher.loadAd(adHolder.getContext(), mAppInstallAdViewHolder);
        return adHolder;
    }
}
