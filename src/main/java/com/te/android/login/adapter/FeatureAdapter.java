/*
 * Shows a list of feature cards, where each row is one inflated layout whose background is a
 * drawable from a fixed array. The constructor uses the boolean flag to pick either the player
 * array or the tournament-organizer array, and sets the row count to that array's length. getView
 * reads the same flag to index the same array by position, so the count and the lookup always
 * refer to one array. Each recycled row keeps its RelativeLayout reference in a ViewHolder tag, so
 * findViewById runs only once per inflated row.
 */
package com.te.android.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.te.android.R;

public class FeatureAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Set once in the constructor, so the adapter serves one array for its whole life, and both
     * getCount and getView depend on it.
     */
    private boolean player;
    /**
     * Length of the chosen array: 8 for players, 12 for organizers.
     */
    private int count;

    private int[] playersImages = new int[]{R.drawable.locations_feature, R.drawable.url_invites_feature, R.drawable.player_profile_integrated_feature, R.drawable.patented_feature, R.drawable.fee_to_use_feature, R.drawable.multi_platform_feature, R.drawable.bye_system_features, R.drawable.app_and_web_sync_features};
    private int[] tournamentOrganizerImages = new int[]{R.drawable.payment_integration_feature, R.drawable.assign_staff_feature, R.drawable.real_time_push_notification_feature, R.drawable.intelligent_seed_system, R.drawable.follow_participate_feature, R.drawable.no_preset_games_feature, R.drawable.review_disputes_features, R.drawable.no_third_party_verification_features, R.drawable.past_tournament_features, R.drawable.data_exporting_features, R.drawable.twitch_and_twitter_integration_features, R.drawable.offline_features};

    public FeatureAdapter(Activity context, boolean player) {
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.player = player;

        if (player) {
            count = playersImages.length;
        } else {
            count = tournamentOrganizerImages.length;
        }

    }

    public int getCount() {
        return count;
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means there is no row to reuse, so a new one is inflated and its holder
        // stored as the tag. A reused view must come from this adapter, or the cast below fails.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_feature, null);

            holder = new ViewHolder();
            holder.relativeBackground = (RelativeLayout) view.findViewById(R.id.RelativeBackground);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // position runs from 0 to count-1, and count is the length of the array this same flag
        // picks, so the index stays in range; for example, player true gives count 8 and positions
        // 0 to 7.
        if (player) {
            holder.relativeBackground.setBackgroundResource(playersImages[position]);
        } else {
            holder.relativeBackground.setBackgroundResource(tournamentOrganizerImages[position]);
        }
        return view;
    }

    /**
     * Caches a row's background layout, so rebinding only swaps the background resource.
     */
    public class ViewHolder {
        public RelativeLayout relativeBackground;
    }
}
