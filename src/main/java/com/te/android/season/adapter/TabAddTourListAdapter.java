/*
 * Shows Tournament rows with name, formatted start date, image and hype badge, and lets the user
 * toggle tournaments in or out of a selection of tournament IDs. The selection is the caller's
 * ArrayList<Long>, stored by reference, so each tap adds or removes an ID in that same list. After
 * every tap, the whole list goes to AddTourEventCallBack.sendTour with the code 1. Each bind sets
 * a row's selected overlay from list membership, and the tap handler decides add or remove from
 * that overlay, so the bind must run before any tap is meaningful.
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
import com.te.android.player.beans.Tournament;
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabAddTourListAdapter extends RecyclerView.Adapter<TabAddTourListAdapter.ItemHolder> {

    private Activity activity;
    /**
     * Overwritten by the constructor argument; getItemCount reads its size, so the list passed in
     * must not be null.
     */
    private List<Tournament> tournamentList=new ArrayList<Tournament>();
    private AddTourEventCallBack addTourEventCallBack;
    /**
     * Selected tournament IDs, shared with the caller and changed in place by the row click
     * handler.
     */
    private ArrayList<Long> tourListIds=new ArrayList<Long>();
    /**
     * Index of the row showing its delete layout, or -1 when none does.
     */
    private int itemSelToDelete=-1;

    public TabAddTourListAdapter(Activity context, List<Tournament> tournamentLi, AddTourEventCallBack addTourEventCallBack , ArrayList<Long> tourListIds) {
        this.tournamentList = tournamentLi;
        this.activity = context;
        this.addTourEventCallBack = addTourEventCallBack;
        this.tourListIds = tourListIds;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder info = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent view, so the RecyclerView does not supply layout params for
        // the row root.
        View v = inflater.inflate(R.layout.tab_fragment_row,null);
        info = new ItemHolder(v);
        return info;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // Each bind sets the delete layout explicitly because holders are reused across positions.
        if(itemSelToDelete==position)
        {
            holder.relativeDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.relativeDelete.setVisibility(View.GONE);
        }
        holder.mTournamentNameTextView.setText(tournamentList.get(position).name.toUpperCase());
        // Utils.getStartDate converts the server-format start date into the month-first display
        // pattern.
        holder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentList.get(position).startDate,
                Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(holder.mImageView, tournamentList.get(position).getImagePath(), tournamentList.get(position).imageKey, position);
        holder.mImageView.setAlpha(0.8f);
        // The branch is chosen by the overlay's visibility. A visible overlay means the tournament
        // is selected, so its ID is removed and the overlay hidden. Otherwise the ID is appended
        // and the overlay shown. For example, with IDs [3, 9] and this row holding tournament 9, a
        // tap leaves [3], and sendTour gets [3] with code 1. The row tag becomes the position when
        // selected, false when not.
        holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.selectLayout.getVisibility() == View.VISIBLE){
                    holder.LinearLyt.setTag(false);
                    holder.selectLayout.setVisibility(View.GONE);
                    tourListIds.remove(tournamentList.get(position).tournamentID);
                }else {
                    holder.LinearLyt.setTag(position);
                    holder.selectLayout.setVisibility(View.VISIBLE);
                    tourListIds.add(tournamentList.get(position).tournamentID);
                }
                addTourEventCallBack.sendTour(tourListIds, 1);
            }
        });
        // Routes overlay taps through the row so selecting and deselecting share one code path.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.LinearLyt.performClick();
            }
        });

        // Unlike the event rows, only the badge layout is toggled here; hypeIcon is not bound, so
        // the badge shows whatever the row layout defines. INVISIBLE keeps its space.
        if(tournamentList.get(position).hype)
        {
            holder.hypeLayout.setVisibility(View.VISIBLE);
        }else
        {
            holder.hypeLayout.setVisibility(View.INVISIBLE);
        }
        // Placed last in the bind so a reused holder's overlay reflects this tournament's
        // membership in tourListIds before the click handler consults it.
        if(tourListIds.size() > 0 && tourListIds.contains(tournamentList.get(position).tournamentID)){
            holder.LinearLyt.setTag(position);
            holder.selectLayout.setVisibility(View.VISIBLE);
        }else {
            holder.LinearLyt.setTag(false);
            holder.selectLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Puts every row back to no delete layout by clearing the index and rebinding all items.
     */
    public void resetDeleteLayout()
    {
        itemSelToDelete=-1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tournamentList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView mImageView = null;

        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public LinearLayout LinearLyt = null;

        public RelativeLayout  mRelay = null;
        public RelativeLayout  hypeLayout = null;
        public RelativeLayout  relativeDelete = null;
        public RelativeLayout  selectLayout = null;

        public ImageView deleteTourImage = null;
        public ImageView selectedImage = null;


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
            selectedImage = (ImageView) v.findViewById(R.id.selected_image);
            selectLayout = (RelativeLayout) v.findViewById(R.id.selectLayout);
        }
    }

    /**
     * Replaces the shared ID list but does not call notifyDataSetChanged, so already bound rows
     * keep their old overlays until they are rebound.
     */
    public void refill(ArrayList<Long> tourListIds){
        this.tourListIds = tourListIds;
    }
}
