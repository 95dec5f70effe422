/*
 * Shows a list of EventMini entries that may include AdPlacement entries. getItemViewType returns
 * each position as its view type. onCreateViewHolder therefore receives a position and picks the
 * holder by inspecting the item at that position. As a result, each position has its own view
 * type, and a holder is reused only for the position it was created for. Named events are bound
 * with their details and tap, long-press and delete handlers. Other rows keep the view they were
 * created with. Delete requests go through onChange with Constants.Pref.DELETE rather than a
 * separate delete method.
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
import com.te.android.event.bean.EventMini;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.List;

/**
 * Mixes tournament rows with ad rows. An item gets a tournament row when it is not an AdPlacement
 * and has a non-blank name. An AdPlacement gets its ad view, and any other item an empty row.
 */
public class TabEventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries shown in order; ad entries sit at the positions where they appear in this list.
     */
    private List<EventMini> eventMini;
    private Activity activity;
    private EventAdapterChangeCallBack callBack;
    /**
     * Position of the single row showing its delete control, or -1 when none is.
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
        public ImageView hypeIcon = null;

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
            hypeIcon = (ImageView) view.findViewById(R.id.hypeIcon);
        }
    }

    public TabEventListAdapter(Activity activity, List<EventMini> eventMini, EventAdapterChangeCallBack callBack) {

        this.eventMini = eventMini;
        this.activity = activity;
        this.callBack = callBack;

    }

    /**
     * A holder with no fields of its own; it wraps either an ad's view or an empty placeholder
     * view.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {


        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is the item position (see getItemViewType)
        if (eventMini.get(i) instanceof EventMini) {
            if (!(eventMini.get(i) instanceof AdPlacement) && Utils.isNotBlank(eventMini.get(i).name)) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_fragment_row, null);
                ItemHolder listHolder = new ItemHolder(view);
                return listHolder;
            }
        }
        // An unnamed event gets an empty row, since onBindViewHolder does not bind it.
        if (!(eventMini.get(i) instanceof AdPlacement)) {
            return new NativeExpressAdViewHolder(new View(viewGroup.getContext()));
        }
        // Only AdPlacement entries get this far, so the cast holds.
        AdPlacement adPlacement = (AdPlacement) eventMini.get(i);
        // Asks the placement for its view with no view to reuse, passing the parent and the
        // position.
        return new NativeExpressAdViewHolder(adPlacement.getView(null, viewGroup, i));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderAdapter, final int position) {


        // Only entries with a non-blank name are bound; ad and empty rows keep the view they got
        // when created.
        if (eventMini.get(position) instanceof EventMini) {
            if (Utils.isNotBlank(eventMini.get(position).name)) {

                // The cast holds because onCreateViewHolder, given the same position as its view
                // type, built an ItemHolder for this named entry.
                final ItemHolder viewHolder = (ItemHolder) holderAdapter;
                viewHolder.mTournamentNameTextView.setText(eventMini.get(position).name.toUpperCase());
                viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(eventMini.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
                ImageWrapper.displayImage(viewHolder.mImageView, eventMini.get(position).getImagePath(), eventMini.get(position).imageKey, position);
                viewHolder.mImageView.setAlpha(0.8f);
                if (eventMini.get(position).hype) {
                    // Sets the hype icon drawable every time the badge is shown.
                    viewHolder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_event);
                    viewHolder.hypeLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
                }
                // Reapplied on each bind because holders are recycled; the else branch hides a
                // control left over from another row.
                if (itemSelToDelete == position) {
                    viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.relativeDelete.setVisibility(View.GONE);
                }
                viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // While a row is marked, a tap clears the mark instead of opening the
                        // tournament.
                        if (itemSelToDelete == -1) {
                            callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.LIST);
                        } else {
                            resetDeleteLayout();
                        }
                    }
                });
                // Long press reveals the delete option for this row
                viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Stores the marked position; notifyDataSetChanged below rebinds all rows,
                        // so any earlier mark disappears from the screen.
                        itemSelToDelete = position;
                        viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        // Returning true consumes the long press, so the click listener does not
                        // also run.
                        return true;
                    }
                });
                viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Deletion is reported by position through onChange with the DELETE and
                        // LIST constants.
                        callBack.onChange(position, Constants.Pref.DELETE, Constants.Pref.LIST);
                    }
                });
            }
        }
    }

    /**
     * Clears the mark and rebinds every row so no delete control stays visible.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return eventMini.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
