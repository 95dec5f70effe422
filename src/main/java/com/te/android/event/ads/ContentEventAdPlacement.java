/*
 * Builds the list row for a native content ad in an event list. It reuses the FrameLayout passed
 * in when it carries a holder and otherwise inflates a fresh ad view inside a new FrameLayout. In
 * both cases it asks the injected fetcher to load an ad into the holder before returning the
 * layout.
 */
package com.te.android.event.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.te.android.R;
import com.te.android.event.bean.EventMini;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.ContentAdFetcher;
import com.te.android.utils.ContentAdViewHolder;
import com.te.android.utils.Utils;

/**
 * Content Ad placement.
 */
public class ContentEventAdPlacement extends EventMini implements
        AdPlacement {

    /**
     * Injected fetcher that every getView call relies on to populate the holder.
     */
    private ContentAdFetcher mFetcher;

    public ContentEventAdPlacement(ContentAdFetcher fetcher) {
        mFetcher = fetcher;
    }

    /**
     * This method will inflate the AdView with the view id passed.
     */
    @Override
    public View getView(View contentView, ViewGroup parent, int position) {

        ContentAdViewHolder holder = null;

        // A non-null contentView must be a FrameLayout, and its tag must be null or a
        // ContentAdViewHolder, or a ClassCastException is thrown.
        FrameLayout adLayout = (FrameLayout) contentView;
        if (adLayout != null) {
            holder = (ContentAdViewHolder) adLayout.getTag();
        }

        // Recycled views without a holder are rebuilt like new ones
        if (holder == null) {
            adLayout = new FrameLayout(parent.getContext());
            final LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated unattached (attachToRoot false) so it takes adLayout's
            // params, then added explicitly; tablets get the tab_item variant.
            NativeContentAdView adView = (NativeContentAdView) inflater.inflate(Utils.isTablet() ?
                            R.layout.tab_item_content_ad : R.layout.item_content_ad, adLayout,
                    false);
            adLayout.addView(adView);
            holder = new ContentAdViewHolder(adView);
            // The tag is what the check above reads on the next call with this view.
            adLayout.setTag(holder);
        }

        // A reused view gets a new load request too, not just a new one.
        mFetcher.loadAd(adLayout.getContext(), holder);
        return adLayout;
    }
}
