package com.te.android.team.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.te.android.R;
import com.te.android.team.bean.Team;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.ContentAdFetcher;
import com.te.android.utils.ContentAdViewHolder;
import com.te.android.utils.Utils;

/**
 * Ad slot that takes a Team position, so it can sit in a List<Team>. Its teamID stays 0, so equals
 * matches every other instance of this class.
 */
public class ContentTeamAdPlacement extends Team implements AdPlacement {

    private ContentAdFetcher mFetcher;

    public ContentTeamAdPlacement(ContentAdFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    @Override
    public View getView(View convertview, ViewGroup parent, int index) {
        // convertview must be null or a FrameLayout; any other recycled view throws
        // ClassCastException here.
        FrameLayout frameLayout = (FrameLayout) convertview;
        ContentAdViewHolder adViewHolder = frameLayout == null
                ? null : (ContentAdViewHolder) frameLayout.getTag();

        // A recycled FrameLayout with no holder tag is dropped and rebuilt.
        if (adViewHolder == null) {
            frameLayout = new FrameLayout(parent.getContext());

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so inflate returns the ad view itself, as this cast requires;
            // it is attached on the next line.
            NativeContentAdView adView = (NativeContentAdView) inflater.inflate(Utils.isTablet() ? R.layout.tab_item_content_ad : R.layout.item_content_ad, frameLayout, false);
            frameLayout.addView(adView);

            adViewHolder = new ContentAdViewHolder(adView);

            // Set a view tag that can be retrieved later to determine
            // if native ad assets must be inserted or updated,
            // in which case the view ids are needed to associate
            // assets with the appropriate view.
            frameLayout.setTag(adViewHolder);
        }

        // Runs on every call, reuse included, so a recycled slot loads its assets again.
        mFetcher.loadAd(frameLayout.getContext(), adViewHolder);

        return frameLayout;
    }
}
