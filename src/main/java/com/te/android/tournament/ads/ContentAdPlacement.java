/*
 * Supplies a list row that shows a native content ad. It mirrors the app-install placement: it
 * builds or reuses a FrameLayout wrapping an inflated NativeContentAdView, tags it with a holder,
 * and passes that holder to the fetcher.
 */
package com.te.android.tournament.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.te.android.R;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.ContentAdFetcher;
import com.te.android.utils.ContentAdViewHolder;
import com.te.android.utils.Utils;

public class ContentAdPlacement extends Tournament implements AdPlacement {

    private ContentAdFetcher mFetcher;

    public ContentAdPlacement(ContentAdFetcher fetcher) {
        mFetcher = fetcher;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, int viewType) {

        FrameLayout adLayout = (FrameLayout) convertView;
        // A holder in the tag marks the row as already built; without one, a new layout and ad
        // view are inflated.
        ContentAdViewHolder holder = adLayout == null ? null : (ContentAdViewHolder) adLayout.getTag();
        if (holder == null) {
            adLayout = new FrameLayout(parent.getContext());
            NativeContentAdView adView = (NativeContentAdView) ((LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(Utils.isTablet() ? R.layout.tab_item_content_ad
                    : R.layout.item_content_ad, adLayout, false);

            adLayout.addView(adView);
            holder = new ContentAdViewHolder(adView);
            adLayout.setTag(holder);
        }

        // Called on every bind, so reused rows are loaded again through the fetcher.
        mFetcher.loadAd(adLayout.getContext(), holder);

        return adLayout;
    }
}
