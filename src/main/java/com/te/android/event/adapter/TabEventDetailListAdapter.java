/*
 * Lists the tournaments of one Event. Tapping a row reports its position to the callback so the
 * tournament opens. A long press marks one row for deletion and shows its delete control; tapping
 * that control passes the tournament object to onDelete. The marked position is kept in
 * itemSelToDelete (-1 means no row is marked). While a row is marked, a tap on any row only clears
 * the mark and does not open anything. refill swaps in a new Event and redraws.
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
import com.te.android.event.bean.Event;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class TabEventDetailListAdapter extends RecyclerView.Adapter<TabEventDetailListAdapter.ItemHolder> {

    /**
     * Its tournaments list supplies both the item count and every row's content.
     */
    private Event eventInfo;
    private Activity activity;
    private EventAdapterChangeCallBack callBack;
    /**
     * Position of the single row whose delete control is showing, or -1 when none is.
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
        }
    }

    public TabEventDetailListAdapter(Activity activity, Event eventInfo, EventAdapterChangeCallBack callBack) {

        this.eventInfo = eventInfo;
        this.activity = activity;
        this.callBack = callBack;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder listHolder = new ItemHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder viewHolder, final int position) {

        viewHolder.mTournamentNameTextView.setText(eventInfo.tournaments.get(position).name.toUpperCase());
        // This adapter reads the tournament's startDateTime field, but uses the same date formats
        // as the other rows.
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(eventInfo.tournaments.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(viewHolder.mImageView, eventInfo.tournaments.get(position).getImagePath(), eventInfo.tournaments.get(position).imageKey, position);
        viewHolder.mImageView.setAlpha(0.8f);
        if (eventInfo.tournaments.get(position).hype) {
            viewHolder.hypeLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
        }
        // Applied on every bind because holders are recycled; without the else branch, a reused
        // view would keep another row's delete control.
        if (itemSelToDelete == position) {
            viewHolder.relativeDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeDelete.setVisibility(View.GONE);
        }
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The first tap after a long press dismisses the delete control instead of opening
                // the tournament.
                if (itemSelToDelete == -1) {
                    // Reports the position together with the TOURNAMENT and LIST constants.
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
                // Example: long-pressing row 3 sets the marker to 3, and notifyDataSetChanged then
                // rebinds every row, which hides the control on any row marked earlier.
                itemSelToDelete = position;
                // Shows the control right away, before the rebind triggered below happens.
                viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
        viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the tournament object itself, not its position, with the arguments 2 and
                // 1.
                callBack.onDelete(eventInfo.tournaments.get(position), 2, 1);
            }
        });
    }

    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return eventInfo.tournaments.size();
    }

    /**
     * Replaces the event and rebinds every row, so the item count follows the new tournaments
     * list.
     */
    public void refill(Event eventInfo) {
        this.eventInfo = eventInfo;
        notifyDataSetChanged();
    }
}
