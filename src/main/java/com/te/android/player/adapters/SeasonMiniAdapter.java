/*
 * Feeds a ListView-style widget with one fragment_row per SeasonMiniList entry. Each row shows the
 * entry's upper-cased name, a start date reformatted for display and an image drawn at 0.8 alpha.
 * getCount reads the size of seasonMini.list, and getView inflates a row only when no recycled one
 * is given, caching child views in a ViewHolder kept as the row's tag. setSeasonList swaps the
 * list without notifying, so the caller must call notifyDataSetChanged. Any exception while
 * filling a row is logged under the class tag, and the row is returned as it stands.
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
import com.te.android.season.bean.SeasonMiniList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

public class SeasonMiniAdapter extends BaseAdapter {

    /**
     * Read by getCount outside any try/catch, so a null seasonMini or null list throws there.
     */
    SeasonMiniList seasonMini;
    LayoutInflater inflater;
    Activity ctx;

    public SeasonMiniAdapter(Activity c, SeasonMiniList seasonMini) {
        super();
        this.seasonMini = seasonMini;
        this.ctx = c;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSeasonList(SeasonMiniList list) {
        this.seasonMini = list;
    }

    @Override
    public int getCount() {
        return seasonMini.list.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the index itself, boxed, rather than the season entry: getItem(2) yields the
        // Integer 2.
        return position;
    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions, so they shift when entries earlier in the list change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        if (convertView == null) {
            // A null parent means the row root's XML layout params are not applied by the
            // inflater.
            convertView = inflater.inflate(R.layout.fragment_row, null);

            holder = new ViewHolder();

            holder.mImageView = (FrescoImageView) convertView
                    .findViewById(R.id.tournamentImageView);

            holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);

            holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);

            holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);

            holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);

            holder.hype_layout = (RelativeLayout) convertView.findViewById(R.id.hype_layout);

            // The holder is stored as the tag so that recycled rows skip the findViewById calls in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fields are set in order, so a throw part-way leaves a mix. For example, if getStartDate
        // throws, the name is new but the date and image still come from the row's previous use.
        try {
            holder.mTournamentNameTextView.setText(seasonMini.list.get(position).name != null ? seasonMini.list.get(position).name.toUpperCase() : "");
            // There is no null guard on the start date here, so a null value goes straight to
            // Utils.getStartDate.
            holder.mTournamentDateTextView.setText(Utils.getStartDate(seasonMini.list.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));

            ImageWrapper.displayImage(holder.mImageView, seasonMini.list.get(position).getImagePath(), seasonMini.list.get(position).imageKey, position);
            // hype_layout is never touched in this method, so its visibility is whatever the
            // inflated layout or an earlier use left.
            holder.mImageView.setAlpha(0.8f);

        } catch (Exception ex) {
            Logger.d("SeasonMiniAdapter", ex.getMessage());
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
