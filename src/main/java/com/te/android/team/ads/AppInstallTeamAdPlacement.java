/*
 * Builds or reuses a list row for an app-install native ad: a FrameLayout wraps a
 * NativeAppInstallAdView, keeps an AppInstallAdViewHolder in its tag, and passes that holder to
 * the fetcher to fill. Being a Team, it can sit in a Team list.
 */
package com.te.android.team.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.te.android.R;
import com.te.android.team.bean.Team;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.AppInstallAdFetcher;
import com.te.android.utils.AppInstallAdViewHolder;
import com.te.android.utils.Utils;

public class AppInstallTeamAdPlacement extends Team implements AdPlacement {

    /**
     * Shared by every row this placement returns; each getView call asks it to load into that
     * row's holder.
     */
    private AppInstallAdFetcher mFetcher;

    public AppInstallTeamAdPlacement(AppInstallAdFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, int index) {
        FrameLayout frameLayout = (FrameLayout) convertView;
        // A recycled frame whose tag already holds a holder is reused as is, while a null
        // convertView or an empty tag leads to a new frame.
        AppInstallAdViewHolder adViewHolder = frameLayout == null
                ? null : (AppInstallAdViewHolder) frameLayout.getTag();

        if (adViewHolder == null) {
            frameLayout = new FrameLayout(parent.getContext());

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so inflate returns the ad view itself, which the cast needs;
            // it is added to the frame on the next line.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(Utils.isTablet() ? R.layout.tab_item_app_install_ad : R.layout.item_app_install_ad, frameLayout, false);
            frameLayout.addView(adView);

            adViewHolder = new AppInstallAdViewHolder(adView);

            // Set a view tag that can be retrieved later to determine
            // if native ad assets must be inserted or updated,
            // in which case the view ids are needed to associate
            // assets with the appropriate view.
            frameLayout.setTag(adViewHolder);
        }

        // Runs for new and recycled rows alike, so a reused row is also refilled.
        mFetcher.loadAd(frameLayout.getContext(), adViewHolder);

        return frameLayout;
    }
}
