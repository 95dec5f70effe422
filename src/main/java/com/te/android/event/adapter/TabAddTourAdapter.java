/*
 * Shows a list of tournaments where tapping a row toggles whether it is selected. The selected
 * tournament IDs live in tourListIds, which is the same list object the caller passed in. That
 * list is changed in place on each tap and then handed whole to AddTournamentInterface.sendTour.
 * Each bind fills the row's name, date, image and hype badge, then sets the selection overlay from
 * whether the row's ID is in that list. refill swaps in a different ID list but does not redraw,
 * so rows already on screen keep their overlays until they are bound again.
 */
package com.te.android.event.adapter;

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
import com.te.android.event.callback.AddTournamentInterface;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabAddTourAdapter extends RecyclerView.Adapter<TabAddTourAdapter.ItemHolder> {

    private List<Tournament> tournamentList = new ArrayList<>();
    /**
     * Selected tournament IDs, read on every bind and changed in place by row taps; the
     * constructor replaces this initial empty list with the caller's own list.
     */
    private ArrayList<Long> tourListIds = new ArrayList<>();
    private Activity activity;
    /**
     * Only resetDeleteLayout touches this, setting it to -1; no code in this adapter reads it.
     */
    private int itemSelToDelete = -1;
    private AddTournamentInterface addTourEventCallBack;

    /**
     * Caches the views of one tab_fragment_row so binding does not repeat the findViewById
     * lookups.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public RelativeLayout hypeLayout = null;
        public RelativeLayout relativeDelete = null;
        public RelativeLayout selectLayout = null;
        public LinearLayout LinearLyt = null;
        public ImageView deleteTourImage = null;
        public ImageView selectedImage = null;

        public ItemHolder(View view) {
            super(view);

            mImageView = (FrescoImageView) view.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) view.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = (TextView) view.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout) view.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) view.findViewById(R.id.LinearLyt);
            hypeLayout = (RelativeLayout) view.findViewById(R.id.hype_layout);
            relativeDelete = (RelativeLayout) view.findViewById(R.id.Relative_delete);
            deleteTourImage = (ImageView) view.findViewById(R.id.delete_tour);
            selectedImage = (ImageView) view.findViewById(R.id.selected_image);
            selectLayout = (RelativeLayout) view.findViewById(R.id.selectLayout);
        }
    }

    /**
     * Keeps the references it is given, so later changes the caller makes to tournamentList or
     * tourListIds show up here on the next bind.
     */
    public TabAddTourAdapter(Activity activity, List<Tournament> tournamentList, AddTournamentInterface addTourEventCallBack, ArrayList<Long> tourListIds) {

        this.tournamentList = tournamentList;
        this.activity = activity;
        this.addTourEventCallBack = addTourEventCallBack;
        this.tourListIds = tourListIds;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with no parent; RecyclerView attaches the row itself after this returns.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder listHolder = new ItemHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder viewHolder, final int position) {

        // The tournament name must be non-null, because toUpperCase is called on it directly.
        viewHolder.mTournamentNameTextView.setText(tournamentList.get(position).name.toUpperCase());
        // Converts the server date string from the FROMSERVER format into the MONTHFIRSTNAME
        // display format.
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentList.get(position).startDate, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(viewHolder.mImageView, tournamentList.get(position).getImagePath(), tournamentList.get(position).imageKey, position);
        viewHolder.mImageView.setAlpha(0.8f);
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without hype keep
        // the same layout.
        if (tournamentList.get(position).hype) {
            viewHolder.hypeLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
        }
        // Toggles selection of the tournament and reports the current selection
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            // Selection state is read from the overlay's visibility, not from tourListIds, so the
            // overlay and the list must stay in step.
            public void onClick(View view) {

                if (viewHolder.selectLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.LinearLyt.setTag(false);
                    viewHolder.selectLayout.setVisibility(View.GONE);
                    // tournamentID goes in as a boxed Long, so this removes by value (the first
                    // equal ID), not by index.
                    tourListIds.remove(tournamentList.get(position).tournamentID);
                } else {
                    // The tag holds the position while selected and false otherwise; the same rule
                    // is applied again during binding below.
                    viewHolder.LinearLyt.setTag(position);
                    viewHolder.selectLayout.setVisibility(View.VISIBLE);
                    tourListIds.add(tournamentList.get(position).tournamentID);
                }
                // Sends the whole current list, not only the changed ID, so the receiver always
                // gets the full selection.
                addTourEventCallBack.sendTour(tourListIds, 1);
            }
        });
        // Holders are recycled, so every branch sets the overlay and tag explicitly; otherwise a
        // reused view could still show the previous row's selection. Example: a view that showed a
        // selected row, rebound to a row whose ID is not in the list, goes to GONE here.
        if (tourListIds.size() > 0) {
            if (tourListIds.contains(tournamentList.get(position).tournamentID)) {
                viewHolder.LinearLyt.setTag(position);
                viewHolder.selectLayout.setVisibility(View.VISIBLE);

            } else {
                viewHolder.LinearLyt.setTag(false);
                viewHolder.selectLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.LinearLyt.setTag(false);
            viewHolder.selectLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Sets the marker back to -1 and rebinds every visible row.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tournamentList.size();
    }

    /**
     * Replaces the list reference only; to update visible overlays, call notifyDataSetChanged
     * afterwards.
     */
    public void refill(ArrayList<Long> tourListIds) {
        this.tourListIds = tourListIds;

    }
}
