/*
 * Renders a native content ad as a season list item, following the same steps as the app-install
 * placement but with content-ad types and layouts. getView reuses the FrameLayout passed to it
 * when its tag holds a ContentAdViewHolder. Otherwise it inflates the phone or tablet content-ad
 * layout into a new FrameLayout tagged with a new holder. In both cases the fetcher then loads an
 * ad into that holder.
 */
package com.te.android.season.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.te.android.R;
import com.te.android.season.bean.SeasonMini;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.ContentAdFetcher;
import com.te.android.utils.ContentAdViewHolder;
import com.te.android.utils.Utils;

public class ContentSeasonAdPlacement extends SeasonMini implements AdPlacement {

    private ContentAdFetcher mFetcher;

    public ContentSeasonAdPlacement(ContentAdFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    /**
     * @inheritDoc
     */
    @Override
    public View getView(View view, ViewGroup container, int position) {
        FrameLayout adHolder = (FrameLayout) view;
        ContentAdViewHolder mAppInstallAdViewHolder = adHolder == null ? null : (ContentAdViewHolder) adHolder.getTag();
        if (mAppInstallAdViewHolder == null || adHolder == null) {
            adHolder = new FrameLayout(container.getContext());

            // The layout is inflated with the holder as parent but not attached, so the parent's
            // layout params apply; the explicit addView below attaches it exactly once.
            NativeContentAdView appInstallContainerView =
                    (NativeContentAdView) ((LayoutInflater)container.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(Utils.isTablet() ? R.layout.tab_item_content_ad: R.layout.item_content_ad,
                                    adHolder, false);
            adHolder.addView(appInstallContainerView);
            mAppInstallAdViewHolder = new ContentAdViewHolder(appInstallContainerView);
            adHolder.setTag(mAppInstallAdViewHolder);

        }
        mFetcher.loadAd(adHolder.getContext(), mAppInstallAdViewHolder);
        return adHolder;
    }

}
