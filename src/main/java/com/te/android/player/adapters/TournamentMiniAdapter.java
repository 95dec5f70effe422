/*
 * Feeds a ListView-style widget with one fragment_row per Tournament in a plain List. Each row
 * shows the upper-cased name, a start date reformatted from the server pattern, an image at 0.8
 * alpha and a hype badge shown or hidden by the entry's hype flag. getCount and getView read the
 * list passed to the constructor, and there is no setter. New data therefore needs either a new
 * adapter or changes to that same list followed by notifyDataSetChanged. getView inflates only
 * when no recycled row is passed and keeps the looked-up views in a ViewHolder tag.
 */
package com.te.android.player.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.List;

public class TournamentMiniAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Holds the caller's list reference as given, so the caller's additions or removals appear on
     * the next getCount and getView. A null list throws from getCount.
     */
    private List<Tournament> tournamentMiniList;
    private LayoutInflater inflater;

    public TournamentMiniAdapter(Activity c, List<Tournament> tournamentMiniList) {
        super();
        this.tournamentMiniList = tournamentMiniList;
        this.activity = c;
        // Fetched once from the activity and reused for every inflate in getView.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tournamentMiniList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, boxed, rather than the Tournament: getItem(4) yields the Integer 4.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id moves with its index rather than with its tournament.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout params are not applied.
            convertView = inflater.inflate(R.layout.fragment_row, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);
            viewHolder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);
            viewHolder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);
            viewHolder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
            viewHolder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);
            viewHolder.hype_layout = (RelativeLayout) convertView.findViewById(R.id.hype_layout);
            // Keeping the holder as the tag lets recycled rows skip these lookups in the else
            // branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // A null name shows as an empty string; any other name is upper-cased with the default
            // locale.
            viewHolder.mTournamentNameTextView.setText(tournamentMiniList.get(position).name != null ? tournamentMiniList.get(position).name.toUpperCase() : "");
            // This reads startDate rather than startDateTime and passes it on even when null,
            // leaving that case to Utils.getStartDate.
            viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentMiniList.get(position).startDate, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
            ImageWrapper.displayImage(viewHolder.mImageView, tournamentMiniList.get(position).getImagePath(), tournamentMiniList.get(position).imageKey, position);
            viewHolder.mImageView.setAlpha(0.8f);
            // Both branches set the visibility so that a recycled row does not keep a badge from
            // an earlier tournament. No background is set here, so the badge's look comes from the
            // layout.
            if (tournamentMiniList.get(position).hype) {
                viewHolder.hype_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hype_layout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            // Logged at error level with only the message; rows filled before the throw keep those
            // values, and later fields keep their recycled content.
            Logger.e("Exception occurred in TournamentMiniAdapter.getView : ", ex.getMessage());
        }
        return convertView;
    }

    public class ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hype_layout = null;
    }


}
