/*
 * Lists the events of one Season using the same row layout as the add-tab adapters, with a
 * long-press delete mode instead of multi-select. A long press marks one row as the delete
 * candidate and rebinds all rows, so only that row shows its delete layout. While a row is marked,
 * a tap on any row leaves delete mode instead of opening it. Otherwise a tap reports the position
 * to SeasonAdapterChangeCallBack.onChange. The delete icon hands the season and event to
 * DetailCallBack, and reFill installs fresh Season data and clears delete mode.
 */
package com.te.android.season.adapter;

import android.app.Activity;
import android.content.Context;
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

public class TabEventListAdapter extends RecyclerView.Adapter<TabEventListAdapter.ItemHolder> {

    private Activity activity;
    private SeasonAdapterChangeCallBack callBack;
    private DetailCallBack detailCallBack;

    /**
     * Source of rows: every count and bind reads seasonInfo.events, so both the season and its
     * events list must be non-null.
     */
    private Season seasonInfo;
    /**
     * Position of the row in delete mode, or -1 when no row is; set by long press and cleared by
     * resetDeleteLayout and reFill.
     */
    private int itemSelToDelete=-1;

    public TabEventListAdapter(Activity context, Season seasonInfo, SeasonAdapterChangeCallBack  SeasonAdapterChangeCallBack,DetailCallBack detailCallBack) {
        this.seasonInfo = seasonInfo;
        this.activity = context;
        this.callBack=SeasonAdapterChangeCallBack;
        this.detailCallBack = detailCallBack;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder info = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the row root's layout_ attributes are not applied
        // against the RecyclerView.
        View v = inflater.inflate(R.layout.tab_fragment_row,null);
        info = new ItemHolder(v);
        return info;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // After a long press rebinds every row, this check shows the delete layout only on the
        // marked row and hides it on all others.
        if(itemSelToDelete==position)
        {
            holder.relativeDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.relativeDelete.setVisibility(View.GONE);
        }
        holder.mTournamentNameTextView.setText(seasonInfo.events.get(position).name.toUpperCase());
        // Start date is reformatted from the server pattern to the month-first display pattern.
        holder.mTournamentDateTextView.setText(Utils.getStartDate(seasonInfo.events.get(position).startDateTime,
                Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(holder.mImageView, seasonInfo.events.get(position).getImagePath(), seasonInfo.events.get(position).imageKey, position);
        holder.mImageView.setAlpha(0.8f);
        // The badge icon is set only for hyped events; INVISIBLE keeps the layout's space for the
        // others.
        if(seasonInfo.events.get(position).hype)
        {
            holder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_event);
            holder.hypeLayout.setVisibility(View.VISIBLE);
        }else
        {
            holder.hypeLayout.setVisibility(View.INVISIBLE);
        }

        // With no row marked, a tap calls onChange(position, 1, 2). With a row marked, for example
        // row 2 after a long press, a tap on row 0 only clears delete mode and calls nothing.
        holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemSelToDelete==-1) {
                    callBack.onChange(position,1,2);
                }else {
                    resetDeleteLayout();
                }
            }
        });
        // Stores the position before notifying, so the full rebind draws the delete layout on this
        // row and hides it everywhere else; returning true consumes the long press so the tap
        // listener does not also fire.
        holder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemSelToDelete=position;
                holder.relativeDelete.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });

        // The adapter does not remove the event itself; the list changes only when reFill supplies
        // updated Season data.
        holder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                detailCallBack.deleteEventCallBack(seasonInfo.seasonID,seasonInfo.events.get(position).eventID, seasonInfo.events.get(position));

            }
        });
    }
    /**
     * Leaves delete mode and rebinds all rows so every delete layout is hidden.
     */
    public void resetDeleteLayout()
    {
        itemSelToDelete=-1;
        notifyDataSetChanged();
    }

    /**
     * Clears delete mode before swapping data, since a stored index could point at a different
     * event or beyond the new list.
     */
    public void reFill(Season seasonInfo) {
        itemSelToDelete=-1;
        this.seasonInfo = seasonInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return seasonInfo.events.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView mImageView = null;

        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;

        public RelativeLayout  mRelay = null;

        public LinearLayout LinearLyt = null;
        public RelativeLayout  hypeLayout = null;
        public RelativeLayout  relativeDelete = null;

        public ImageView deleteTourImage = null;
        public ImageView hypeIcon= null;

        public ItemHolder(View v) {
            super(v);
            mImageView = (FrescoImageView) v.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) v.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = (TextView) v.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout) v.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) v.findViewById(R.id.LinearLyt);
            hypeLayout = (RelativeLayout) v.findViewById(R.id.hype_layout);
            relativeDelete = (RelativeLayout) v.findViewById(R.id.Relative_delete);
            deleteTourImage=(ImageView)v.findViewById(R.id.delete_tour);
            hypeIcon=(ImageView)v.findViewById(R.id.hypeIcon);

        }
    }

}
