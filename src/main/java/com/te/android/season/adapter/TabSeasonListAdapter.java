/*
 * Lists seasons as rows mixed with ad entries, giving every position its own view type so that
 * each row or ad gets a matching holder. Rows show the upper-cased name, formatted start date and
 * image. Ad holders wrap the view an AdPlacement builds and get nothing bound afterwards. A long
 * press marks one row for deletion through itemSelToDelete and redraws the list so that row's
 * delete control shows. While a row is marked, the next tap on any row only clears the mark. With
 * no mark, a tap opens the season, and a tap on the delete image asks for deletion; both go
 * through SeasonAdapterChangeCallBack with the row's position.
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
import com.te.android.season.bean.SeasonMini;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabSeasonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; may hold AdPlacement entries as well as season rows, and positions index
     * straight into it.
     */
    private List<SeasonMini> seasonMini = new ArrayList<SeasonMini>();
    private SeasonAdapterChangeCallBack callBack;
    /**
     * Position whose delete control is shown, or -1 when none; only one row can hold it at a time.
     */
    private int itemSelToDelete = -1;

    public TabSeasonListAdapter(Activity activity, List<SeasonMini> seasonMini, SeasonAdapterChangeCallBack callBack) {
        this.seasonMini = seasonMini;
        this.callBack = callBack;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType / 2 is the item position (see getItemViewType)
        final int position = viewType / 2;
        // The same row test as in getItemViewType decides which holder is built; anything else is
        // cast to AdPlacement and asked for its own view.
        if (seasonMini.get(position) instanceof SeasonMini && !(seasonMini.get(position) instanceof AdPlacement) && Utils.isNotBlank(seasonMini.get(position).name)) {
            // With a null parent, the XML root's layout_* attributes are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
            return new ItemHolder(view);
        } else {
            Object adObject = seasonMini.get(position);
            AdPlacement ad = (AdPlacement) adObject;
            return new NativeExpressAdViewHolder(ad.getView(null, parent, position));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only rows are bound here; ad holders keep the view they were created with.
        if (seasonMini.get(position) instanceof SeasonMini && Utils.isNotBlank(seasonMini.get(position).name)) {
            final ItemHolder viewHolder = (ItemHolder) holder;
            // Every rebind sets the delete control from itemSelToDelete, which is how
            // notifyDataSetChanged hides it on the row that had it before.
            if (itemSelToDelete == position) {
                viewHolder.relativeDelete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.relativeDelete.setVisibility(View.GONE);
            }
            viewHolder.mTournamentNameTextView.setText(seasonMini.get(position).name.toUpperCase());
            viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(seasonMini.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
            ImageWrapper.displayImage(viewHolder.mImageView, seasonMini.get(position).getImagePath(),seasonMini.get(position).imageKey, position);
            viewHolder.mImageView.setAlpha(0.8f);
            viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // While a row is marked for deletion, a tap only clears that mark instead of
                    // opening the season.
                    if (itemSelToDelete == -1) {
                        callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.LIST);
                    } else {
                        resetDeleteLayout();
                    }
                }
            });
            viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Marking this position replaces any earlier one; notifyDataSetChanged rebinds
                    // all rows so only this one keeps its delete control.
                    itemSelToDelete = position;
                    viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                    return true;
                }
            });
            viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion is reported through the same callback as a tap and is told apart by
                    // Constants.Pref.DELETE.
                    callBack.onChange(position, Constants.Pref.DELETE, Constants.Pref.LIST);
                }
            });
        }
    }

    /**
     * Clears the mark and rebinds every row so the delete control disappears; the row tap calls
     * this, and outside callers can too.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return seasonMini.size();
    }

    /**
     * One view type per position and kind (row or ad) lets onCreateViewHolder look up the item by
     * viewType; holders are then never reused across positions or between rows and ads.
     */
    @Override
    public int getItemViewType(int position) {
        SeasonMini item = seasonMini.get(position);
        boolean row = item instanceof SeasonMini && !(item instanceof AdPlacement) && Utils.isNotBlank(item.name);
        // Example: a season row at position 3 gets type 6 and an ad at position 4 gets 9;
        // onCreateViewHolder halves the type back to the position (9 / 2 = 4).
        return position * 2 + (row ? 0 : 1);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hypeLayout = null, relativeDelete = null;
        public ImageView deleteTourImage = null;

        public ItemHolder(View itemView) {
            super(itemView);
            mImageView = (FrescoImageView) itemView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) itemView.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = (TextView) itemView.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);
            hypeLayout = (RelativeLayout) itemView.findViewById(R.id.hype_layout);
            relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);
            deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
        }
    }

    /**
     * Holds an ad view as is; it needs no fields because onBindViewHolder never binds ads.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
