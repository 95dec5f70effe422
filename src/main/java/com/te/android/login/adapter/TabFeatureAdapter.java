/*
 * A RecyclerView version of the feature list, using the same two drawable arrays. The flag given
 * at construction picks which array sets both the item count and the background bound at each
 * position. onCreateViewHolder inflates a tablet row, and ItemHolder finds its RelativeLayout
 * once. onBindViewHolder only swaps the background resource, so a recycled holder shows whatever
 * drawable its new position maps to.
 */
package com.te.android.login.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.te.android.R;

public class TabFeatureAdapter extends RecyclerView.Adapter<TabFeatureAdapter.ItemHolder> {

    private Context context;
    private boolean player;
    /**
     * Length of the chosen array: 8 for players, 12 for organizers.
     */
    private int count;

    private int[] playersImages = new int[]{R.drawable.locations_feature, R.drawable.url_invites_feature, R.drawable.player_profile_integrated_feature, R.drawable.patented_feature, R.drawable.fee_to_use_feature, R.drawable.multi_platform_feature, R.drawable.bye_system_features, R.drawable.app_and_web_sync_features};
    private int[] tournamentOrganizerImages = new int[]{R.drawable.payment_integration_feature, R.drawable.assign_staff_feature, R.drawable.real_time_push_notification_feature, R.drawable.intelligent_seed_system, R.drawable.follow_participate_feature, R.drawable.no_preset_games_feature, R.drawable.review_disputes_features, R.drawable.no_third_party_verification_features, R.drawable.past_tournament_features, R.drawable.data_exporting_features, R.drawable.twitch_and_twitter_integration_features, R.drawable.offline_features};

    public TabFeatureAdapter(FragmentActivity context, boolean player) {
        this.context = context;
        this.player = player;

        if (player) {
            count = playersImages.length;
        } else {
            count = tournamentOrganizerImages.length;
        }

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the row's root are not applied,
        // and the layout manager supplies default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_feature_row, null);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // position is below getItemCount, which is the length of this same array; for example,
        // organizer position 11 maps to the last entry, offline_features.
        if (player) {
            holder.relativeBackground.setBackgroundResource(playersImages[position]);
        } else {
            holder.relativeBackground.setBackgroundResource(tournamentOrganizerImages[position]);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Holds the row's background layout, looked up once when the holder is created.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public RelativeLayout relativeBackground;

        public ItemHolder(View view) {
            super(view);
            relativeBackground = (RelativeLayout) view.findViewById(R.id.RelativeBackground);
        }
    }

}
