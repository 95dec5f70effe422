/*
 * Feeds a ListView-style widget with one fragment_row per EventMiniList entry. Each row shows the
 * entry's upper-cased name, a start date reformatted for display, an image drawn at 0.8 alpha and
 * a hype badge. The widget asks getCount for the size of eventMini.list and then calls getView for
 * each visible position. getView inflates a row only when no recycled view is passed in, and keeps
 * that row's child views in a ViewHolder stored as its tag.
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
import com.te.android.event.bean.EventMiniList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

public class EventMiniAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getView call. getCount sits outside any try/catch, so a null
     * eventMini or a null list inside it throws there.
     */
    EventMiniList eventMini;
    LayoutInflater inflater;
    Activity ctx;

    public EventMiniAdapter(Activity c, EventMiniList eventMini) {
        super();
        this.eventMini = eventMini;
        this.ctx = c;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the reference only. Nothing here calls notifyDataSetChanged, so the widget keeps its
     * old rows and count until the caller does.
     */
    public void setEventList(EventMiniList list) {
        this.eventMini = list;
    }

    @Override
    public int getCount() {
        return eventMini.list.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the index itself, boxed, rather than the list entry: getItem(3) yields the
        // Integer 3.
        return position;
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions, so an entry's id changes whenever entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout params are not applied
            // by the inflater.
            convertView = inflater.inflate(R.layout.fragment_row, null);

            holder = new ViewHolder();

            holder.mImageView = (FrescoImageView) convertView
                    .findViewById(R.id.tournamentImageView);

            holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);

            holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);

            holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);

            holder.hype_layout = (RelativeLayout) convertView.findViewById(R.id.hype_layout);
            // The tag carries the holder, so the else branch reuses these lookups when the widget
            // passes back a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A failure here is only logged, and a recycled row then keeps the text and image it
        // showed before.
        try {
            holder.mTournamentNameTextView.setText(eventMini.list.get(position).name != null ? eventMini.list.get(position).name.toUpperCase() : "");
            // A null start date shows as empty without calling Utils.getStartDate; otherwise the
            // server format is converted to the month-first-name format.
            holder.mTournamentDateTextView.setText(eventMini.list.get(position).startDateTime != null ? Utils.getStartDate(eventMini.list.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME) : "");
            ImageWrapper.displayImage(holder.mImageView, eventMini.list.get(position).getImagePath(), eventMini.list.get(position).imageKey, position);
            holder.mImageView.setAlpha(0.8f);
            // Both branches set the visibility so that a recycled row that showed a hyped event
            // does not keep its badge for a plain one.
            if (eventMini.list.get(position).hype) {
                holder.hype_layout.setBackgroundResource(R.drawable.icon_hype_event);
                holder.hype_layout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout is the
                // same size whether or not the event is hyped.
                holder.hype_layout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Logger.d("EventMiniAdapter", ex.getMessage());
        }
        return convertView;
    }

    public class ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hype_layout = null;
    }
}
