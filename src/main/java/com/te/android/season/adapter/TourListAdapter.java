/*
 * Backs a ListView with the tournaments of a Season, caching each row's child views in a
 * ViewHolder stored as the row's tag so recycled rows skip the view lookups. Each row shows name,
 * start date, image and a hype marker. Its delete button sends the season id, tournament id and
 * tournament object to detailCallBack. A tap on the row background sends the position to callBack,
 * and first and last rows get extra padding.
 */
package com.te.android.season.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.season.bean.Season;
import com.te.android.season.callback.DetailCallBack;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class TourListAdapter extends BaseAdapter {

    private Season seasonInfo;
    private Activity activity;
    private LayoutInflater inflater;
    private SeasonAdapterChangeCallBack callBack;
    private DetailCallBack detailCallBack;

    public TourListAdapter(Activity activity, Season seasonInfoObject, SeasonAdapterChangeCallBack callBack, DetailCallBack detailCallBack) {
        this.seasonInfo = seasonInfoObject;
        this.activity = activity;
        this.callBack = callBack;
        this.detailCallBack = detailCallBack;
        // The inflater is fetched once here and reused for every new row in getView.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return seasonInfo.tournaments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the tournament, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // lookups are cached in the holder; otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_fragment_row, null);
            holder = new ViewHolder();
            holder.mImageView = ((FrescoImageView) vi.findViewById(R.id.tournamentImageView));
            holder.mTournamentNameTextView = ((TextView) vi.findViewById(R.id.tournamentNameTextView));
            holder.mTournamentDateTextView = ((TextView) vi.findViewById(R.id.tournamentDateTextView));
            holder.hypeButton = ((ImageView) vi.findViewById(R.id.hypeButton));
            holder.deleteButton = ((ImageView) vi.findViewById(R.id.deleteButton));
            holder.mRelay = (RelativeLayout) vi.findViewById(R.id.r1);
            holder.LinearLyt = (LinearLayout) vi.findViewById(R.id.LinearLyt);
            holder.hypeLayout = ((RelativeLayout) vi.findViewById(R.id.hype_layout));
            holder.RelativeBackground = ((RelativeLayout) vi.findViewById(R.id.RelativeBackground));
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.mTournamentNameTextView.setText(seasonInfo.tournaments.get(position).name.toUpperCase());
        // Parses startDate with the FROMSERVEREVENT format and shows it month first.
        holder.mTournamentDateTextView.setText(Utils.getStartDate(seasonInfo.tournaments.get(position).startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(holder.mImageView, seasonInfo.tournaments.get(position).getImagePath(), seasonInfo.tournaments.get(position).imageKey, position);
        holder.mImageView.setAlpha(0.8F);
        if (seasonInfo.tournaments.get(position).hype) {
            holder.hypeLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the hype area's space, so row layout matches with or without it.
            holder.hypeLayout.setVisibility(View.INVISIBLE);
        }
        // The position is also stored as the button's tag, while the listener below uses the
        // captured position.
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              detailCallBack.deleteTourCallBack(seasonInfo.seasonID, seasonInfo.tournaments.get(position).tournamentID, seasonInfo.tournaments.get(position));
            }
        });
        holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position with the codes 1 and 1.
                callBack.onChange(position, 1, 1);
            }
        });

        // Padding is set in pixels: in a 3-row list, row 0 gets 30 on top, row 2 gets 30 at the
        // bottom, and row 1 none; a single row only takes the top branch. The final branch is
        // needed because reused views keep earlier padding.
        if (position == 0) {
            holder.mRelay.setPadding(0, 30, 0, 0);
        } else if (position == seasonInfo.tournaments.size() - 1) {
            holder.mRelay.setPadding(0, 0, 0, 30);
        } else {
            holder.mRelay.setPadding(0, 0, 0, 0);
        }


        return vi;
    }

    /**
     * Replaces the season and asks the ListView to redraw every row from the new tournaments list.
     */
    public void reFill(Season seasonInfoObject) {
        this.seasonInfo = seasonInfoObject;
        notifyDataSetChanged();
    }

    /**
     * Its fields are private, but the enclosing adapter can still read and write them because it
     * is a nested class.
     */
    public class ViewHolder {

        private FrescoImageView mImageView = null;
        private TextView mTournamentNameTextView = null;
        private TextView mTournamentDateTextView = null;
        private RelativeLayout mRelay = null;
        private LinearLayout LinearLyt = null;
        private RelativeLayout hypeLayout = null;
        private ImageView hypeButton = null;
        private ImageView deleteButton = null;
        private RelativeLayout RelativeBackground = null;
    }


}
