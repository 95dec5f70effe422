/*
 * Binds an EventMiniList into a RecyclerView as tab_fragment_row cards and reports taps through a
 * ListCallBack. Each card shows the entry's upper-cased name, a formatted start date, an image at
 * 0.8 alpha and a hype icon. When RecyclerView needs a new row, onCreateViewHolder inflates one
 * and ItemHolder looks up its child views once. onBindViewHolder then fills those views for a
 * given position and attaches a click listener that calls onChange with that position and the
 * EVENT constant. setEventList only swaps the list, so the caller must notify the adapter before
 * getItemCount and the bound rows reflect it.
 */
package com.te.android.player.adapters;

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
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.event.bean.EventMiniList;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.ItemHolder> {
    private Activity activity;
    private EventMiniList eventMini;
    /**
     * Invoked only from row click listeners, so a null callback fails on the first tap rather than
     * at construction.
     */
    private ListCallBack listCallBack;

    public EventRecyclerAdapter(Activity c, EventMiniList eventMini, ListCallBack listCallBack) {
        this.eventMini = eventMini;
        this.activity = c;
        this.listCallBack = listCallBack;
    }

    public void setEventList(EventMiniList list) {
        this.eventMini = list;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the row root's XML layout params are not applied by the
        // inflater.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder viewHolder = new ItemHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder viewHolder, final int position) {
        // Unlike the ListView adapters there is no try/catch here; a null name shows as empty.
        viewHolder.mTournamentNameTextView.setText(eventMini.list.get(position).name != null ? eventMini.list.get(position).name.toUpperCase() : "");
        // The start date is passed on even when null, unlike the name just above, so null handling
        // is left to Utils.getStartDate.
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(eventMini.list.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(viewHolder.mImageView, eventMini.list.get(position).getImagePath(), eventMini.list.get(position).imageKey, position);
        viewHolder.mImageView.setAlpha(0.8f);
        // A hyped entry sets the icon's background and shows the layout. The else branch only
        // hides the layout, so the icon keeps any earlier background, hidden along with it.
        if (eventMini.list.get(position).hype) {
            viewHolder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_event);
            viewHolder.hype_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hype_layout.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind, replacing the one from the row's previous position.
        // It captures the position at bind time, and onChange receives that index until the row is
        // bound again.
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listCallBack.onChange(position, Constants.Pref.EVENT, null, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from eventMini.list on each call, so it follows whatever list setEventList last
        // stored.
        return eventMini.list.size();
    }

    /**
     * Looks up every child view once, in the constructor, so binding does no view lookups. Only
     * this holder has a hypeIcon.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hype_layout = null;
        public ImageView hypeIcon = null;

        public ItemHolder(View itemLayoutView) {
            super(itemLayoutView);

            mImageView = (FrescoImageView) itemLayoutView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) itemLayoutView.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = (TextView) itemLayoutView.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout) itemLayoutView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) itemLayoutView.findViewById(R.id.LinearLyt);
            hype_layout = (RelativeLayout) itemLayoutView.findViewById(R.id.hype_layout);
            hypeIcon = (ImageView) itemLayoutView.findViewById(R.id.hypeIcon);
        }
    }
}
