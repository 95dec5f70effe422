/*
 * Shows the tournaments of one Season in RecyclerView rows with name, start date, image and a hype
 * marker. It uses the same single open delete panel pattern: itemSelToDelete is set by a long
 * press and cleared by a tap or by reFill. A tap with no panel open passes the position to
 * callBack. The delete icon passes the season id, the tournament id and the tournament object to
 * detailCallBack. reFill swaps in a new Season, drops the selection and rebinds.
 */
package com.te.android.season.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TabTourListAdapter extends RecyclerView.Adapter<TabTourListAdapter.ItemHolder> {

    /**
     * Its tournaments list is read directly for both the count and each row, so it must be
     * non-null before the list is laid out.
     */
    private Season seasonInfo;
    private Activity activity;
    private SeasonAdapterChangeCallBack callBack;
    private DetailCallBack detailCallBack;
    /**
     * -1 means no delete panel is open; otherwise it holds the position whose panel is shown.
     */
    private int itemSelToDelete = -1;

    public class ItemHolder extends RecyclerView.ViewHolder {

        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hypeLayout = null;
        public RelativeLayout relativeDelete = null;
        public ImageView deleteTourImage = null;

        public ItemHolder(View itemView) {
            super(itemView);
            mImageView = ((FrescoImageView) itemView.findViewById(R.id.tournamentImageView));
            mTournamentNameTextView = ((TextView) itemView.findViewById(R.id.tournamentNameTextView));
            mTournamentDateTextView = ((TextView) itemView.findViewById(R.id.tournamentDateTextView));
            mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);
            hypeLayout = (RelativeLayout) itemView.findViewById(R.id.hype_layout);
            relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);
            deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
        }
    }

    public TabTourListAdapter(Activity activity, Season seasonInfo, SeasonAdapterChangeCallBack callBack, DetailCallBack detailCallBack) {
        this.seasonInfo = seasonInfo;
        this.activity = activity;
        this.callBack = callBack;
        this.detailCallBack = detailCallBack;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder itemHolder = new ItemHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // A full redraw rebinds every row, so panels on recycled rows other than the selected one
        // are hidden here.
        if (itemSelToDelete == position) {
            holder.relativeDelete.setVisibility(View.VISIBLE);
        } else {
            holder.relativeDelete.setVisibility(View.GONE);
        }
        holder.mTournamentNameTextView.setText(seasonInfo.tournaments.get(position).name.toUpperCase());
        // Unlike the other adapters, this reads startDateTime and parses it with the FROMSERVER
        // format.
        holder.mTournamentDateTextView.setText(Utils.getStartDate(seasonInfo.tournaments.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(holder.mImageView, seasonInfo.tournaments.get(position).getImagePath(), seasonInfo.tournaments.get(position).imageKey, position);
        holder.mImageView.setAlpha(0.8F);
        // INVISIBLE rather than GONE keeps the hype area's space, so rows with and without it
        // share the same layout.
        if (seasonInfo.tournaments.get(position).hype) {
            holder.hypeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.hypeLayout.setVisibility(View.INVISIBLE);
        }
        holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a panel is open, a tap only closes it; otherwise the position is sent to
                // callBack with the codes 1 and 1.
                if (itemSelToDelete == -1) {
                    callBack.onChange(position, 1, 1);
                } else {
                    resetDeleteLayout();
                }
            }
        });
        holder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Selecting this row and redrawing hides any panel that was open on another row.
                itemSelToDelete = position;
                holder.relativeDelete.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });
        holder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids and tournament are read at tap time through the position captured at
                // bind time.
                detailCallBack.deleteTourCallBack(seasonInfo.seasonID, seasonInfo.tournaments.get(position).tournamentID, seasonInfo.tournaments.get(position));
            }
        });
    }

    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    /**
     * Resetting the selection first prevents an old index from opening a panel on a row of the new
     * season.
     */
    public void reFill(Season seasonInfoObject) {
        itemSelToDelete = -1;
        this.seasonInfo = seasonInfoObject;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return seasonInfo.tournaments.size();
    }

}
