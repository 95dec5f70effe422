/*
 * Lists searched events as selectable rows, showing each event's upper-cased name with the first
 * match of the query drawn white and bold, its formatted start date, its image and a hype badge.
 * setQuery must be called before any row is bound. Selection lives in eventsListIds, the list
 * object passed to the constructor. Binding reads it to show or hide the selected overlay, and
 * each tap adds or removes the event's id and then hands the whole list to
 * AddTourEventCallBack.sendEvent. The tag on the row container mirrors that choice: it holds the
 * row's position when selected and false otherwise.
 */
package com.te.android.season.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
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
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabSearchEventListAdapter extends RecyclerView.Adapter<TabSearchEventListAdapter.ItemHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show up in getItemCount and in
     * binding.
     */
    private List<EventMini> eventList = new ArrayList<EventMini>();
    private Activity activity;
    private AddTourEventCallBack addTourEventCallBack;
    /**
     * Ids of the selected events; the adapter adds to and removes from this same list object, so
     * the caller sees every change.
     */
    private ArrayList<Long> eventsListIds = new ArrayList<Long>();
    private Typeface fontBold;
    /**
     * Stored upper-cased and null until setQuery runs, yet binding calls indexOf and length on it.
     */
    private String query;

    public TabSearchEventListAdapter(Activity activity, List<EventMini> eventList, AddTourEventCallBack addTourEventCallBack, ArrayList<Long> eventsListIds) {
        this.eventList = eventList;
        this.activity = activity;
        this.addTourEventCallBack = addTourEventCallBack;
        this.eventsListIds = eventsListIds;
        // Loaded once per adapter from assets and reused by every highlight span when it draws.
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");
    }

    public void setQuery(String query) {
        // Upper-casing matches the upper-cased names in onBindViewHolder, so the highlight ignores
        // case.
        this.query = query.toUpperCase();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // With a null parent, the layout_* attributes on the row's root in XML are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder viewHolder, final int position) {
        String inputText = eventList.get(position).name.toUpperCase();
        SpannableStringBuilder builder = new SpannableStringBuilder(inputText);
        // Only the first match is highlighted. Example: name "Spring Open" and query "open" become
        // "SPRING OPEN" and "OPEN", so start is 7 and end is 11, and characters 7 to 10 get the
        // span; with no match start is -1.
        int start = inputText.indexOf(query);
        int end = start + query.length();
        if (start >= 0) {
            // The span paints the matched characters white and bold with no underline, while the
            // setTextColor below turns the rest gray_2.
            builder.setSpan(new URLSpanNoUnderline(inputText), start, end, 0);
            viewHolder.mTournamentNameTextView.setText(builder);
            viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
        } else {
            // With no match the text is plain, and the colors read from the layout when the holder
            // was built are restored, since a recycled holder may still carry gray_2 from an
            // earlier match.
            viewHolder.mTournamentNameTextView.setText(eventList.get(position).name.toUpperCase());
            viewHolder.mTournamentNameTextView.setTextColor(viewHolder.defaultNameColors);
        }
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(eventList.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(viewHolder.mImageView, eventList.get(position).getImagePath(),eventList.get(position).imageKey, position);
        viewHolder.mImageView.setAlpha(0.8f);
        if (eventList.get(position).hype) {
            viewHolder.hypeLayout.setVisibility(View.VISIBLE);
            viewHolder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_event);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between hype and normal events.
            viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
        }

        // Selection is restored from the shared id list, because a recycled holder still shows the
        // overlay and tag of the row it last held.
        if (eventsListIds.contains(eventList.get(position).eventID)) {
            viewHolder.LinearLyt.setTag(position);
            viewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.LinearLyt.setTag(false);
            viewHolder.selectLayout.setVisibility(View.GONE);
        }

        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay's visibility is the toggle state: visible means the id is in the
                // list, so this tap deselects.
                if (viewHolder.selectLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.LinearLyt.setTag(false);
                    viewHolder.selectLayout.setVisibility(View.GONE);
                    // The cast to Long makes this remove(Object), which removes the id by value
                    // instead of treating it as an index.
                    eventsListIds.remove((Long) eventList.get(position).eventID);
                } else {
                    viewHolder.LinearLyt.setTag(position);
                    viewHolder.selectLayout.setVisibility(View.VISIBLE);
                    eventsListIds.add(eventList.get(position).eventID);
                }
                // Sends the whole updated list after every toggle, not just the id that changed.
                addTourEventCallBack.sendEvent(eventsListIds, 2);

            }
        });
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the overlay run the row's own listener; the overlay is visible only
                // while selected, so this deselects.
                viewHolder.LinearLyt.performClick();
            }
        });
        // Visibility follows the tag: only an Integer equal to this position counts as selected,
        // and false, a Boolean, never equals it.
        if (viewHolder.LinearLyt.getTag() != null && viewHolder.LinearLyt.getTag().equals(position)) {
            viewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null, selectLayout = null, hypeLayout = null, relativeDelete = null;
        public LinearLayout LinearLyt = null;
        public ImageView deleteTourImage = null, selectedImage = null, hypeIcon = null;
        /**
         * Text colors of the inflated layout, captured before any bind overrides them, so the
         * no-match branch can put them back.
         */
        private ColorStateList defaultNameColors = null;

        public ItemHolder(View itemView) {
            super(itemView);
            mImageView = (FrescoImageView) itemView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) itemView.findViewById(R.id.tournamentNameTextView);
            defaultNameColors = mTournamentNameTextView.getTextColors();
            mTournamentDateTextView = (TextView) itemView.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);
            hypeLayout = (RelativeLayout) itemView.findViewById(R.id.hype_layout);
            relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);
            deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
            selectedImage = (ImageView) itemView.findViewById(R.id.selected_image);
            selectLayout = (RelativeLayout) itemView.findViewById(R.id.selectLayout);
            hypeIcon = (ImageView) itemView.findViewById(R.id.hypeIcon);

        }
    }

    /**
     * URLSpan normally draws in the link color with an underline; this override draws the match as
     * white bold text in fontBold with no underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.White));
            ds.setTypeface(fontBold);
        }
    }
}
