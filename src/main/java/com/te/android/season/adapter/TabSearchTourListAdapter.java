/*
 * Shows tournament search results as tappable rows that the user can select or deselect. Each bind
 * upper-cases the tournament name, marks the first occurrence of the query in white bold, and
 * fills in the formatted start date, the image and a hype badge. It also shows the selected
 * overlay when the tournament's id is in tourListIDS. Taps flip that state, edit tourListIDS in
 * place and pass the full list to AddTourEventCallBack.sendTour. setQuery has to be called before
 * the first bind, because binding reads the query's position and length.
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
import com.te.android.player.beans.Tournament;
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabSearchTourListAdapter extends RecyclerView.Adapter<TabSearchTourListAdapter.ItemHolder> {

    /**
     * Kept by reference; getItemCount and every bind read the caller's list directly.
     */
    private List<Tournament> tournamentList = new ArrayList<Tournament>();
    private Activity activity;
    private AddTourEventCallBack addTourEventCallBack;
    /**
     * Selected tournament ids: the list object the caller passed in, edited in place on each tap.
     */
    private ArrayList<Long> tourListIDS = new ArrayList<Long>();
    /**
     * Null until setQuery runs; kept upper-case so it can match the upper-cased names.
     */
    private String query;
    private Typeface fontBold;

    public TabSearchTourListAdapter(Activity activity, List<Tournament> tournamentList, AddTourEventCallBack addTourEventCallBack, ArrayList<Long> tourListIDS) {
        this.tournamentList = tournamentList;
        this.activity = activity;
        this.addTourEventCallBack = addTourEventCallBack;
        this.tourListIDS = tourListIDS;
        // The bold font is created once per adapter and shared by all highlight spans.
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");

    }

    public void setQuery(String query) {
        // Upper-casing here and on each name makes the search highlight case-insensitive.
        this.query = query.toUpperCase();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated without a parent, so the root's layout_* attributes from the XML are dropped.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder viewHolder, final int position) {

        String inputText = tournamentList.get(position).name.toUpperCase();
        SpannableStringBuilder builder = new SpannableStringBuilder(inputText);
        // indexOf finds the first match only. Example: "CITY CUP FINAL" with query "cup" (stored
        // as "CUP") gives start 5 and end 8, so "CUP" is drawn white bold and the rest gray_2;
        // with no match start is -1.
        int start = inputText.indexOf(query);
        int end = start + query.length();
        if (start >= 0) {
            builder.setSpan(new URLSpanNoUnderline(inputText), start, end, 0);
            viewHolder.mTournamentNameTextView.setText(builder);
            viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
        } else {
            // Without a match the name is plain, and mDefaultNameColors undoes any gray_2 left on
            // a recycled holder.
            viewHolder.mTournamentNameTextView.setText(tournamentList.get(position).name.toUpperCase());
            viewHolder.mTournamentNameTextView.setTextColor(viewHolder.mDefaultNameColors);
        }
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentList.get(position).startDate, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(viewHolder.mImageView, tournamentList.get(position).getImagePath(),tournamentList.get(position).imageKey, position);
        viewHolder.mImageView.setAlpha(0.8f);
        if (tournamentList.get(position).hype) {
            viewHolder.hypeLayout.setVisibility(View.VISIBLE);
            viewHolder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_tournament);
        } else {
            // INVISIBLE keeps the badge area reserved, unlike GONE, so rows keep the same layout.
            viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
        }

        // The holder may have been recycled from another row, so both the overlay and the tag are
        // set from tourListIDS on every bind.
        if (tourListIDS.contains(tournamentList.get(position).tournamentID)) {
            viewHolder.LinearLyt.setTag(position);
            viewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.LinearLyt.setTag(false);
            viewHolder.selectLayout.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind and captures this bind's position, so it acts on
        // the tournament the holder now shows.
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible overlay marks the selected state; each tap moves the id into or out of
                // the list to match.
                if (viewHolder.selectLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.LinearLyt.setTag(false);
                    viewHolder.selectLayout.setVisibility(View.GONE);
                    // Casting to Long picks remove(Object), so the id is removed by value rather
                    // than used as an index.
                    tourListIDS.remove((Long) tournamentList.get(position).tournamentID);
                } else {
                    viewHolder.LinearLyt.setTag(position);
                    viewHolder.selectLayout.setVisibility(View.VISIBLE);
                    tourListIDS.add(tournamentList.get(position).tournamentID);
                }
                // The callback gets the complete current list each time, not only the changed id.
                addTourEventCallBack.sendTour(tourListIDS, 1);

            }
        });
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay shows only for selected rows, so forwarding its tap to the row
                // deselects the tournament.
                viewHolder.LinearLyt.performClick();
            }
        });

        // The tag holds this position exactly when the row is selected; a false tag is a Boolean
        // and never equals the Integer position.
        if (viewHolder.LinearLyt.getTag() != null && viewHolder.LinearLyt.getTag().equals(position)) {
            viewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return tournamentList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        /**
         * Original name colors from the layout, read once so rebinding can restore them after a
         * match has set gray_2.
         */
        public ColorStateList mDefaultNameColors = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null, selectLayout = null, hypeLayout = null, relativeDelete = null;
        public LinearLayout LinearLyt = null;
        public ImageView deleteTourImage = null, selectedImage = null, hypeIcon = null;

        public ItemHolder(View itemView) {
            super(itemView);
            mImageView = (FrescoImageView) itemView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) itemView.findViewById(R.id.tournamentNameTextView);
            mDefaultNameColors = mTournamentNameTextView.getTextColors();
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
     * Overrides URLSpan's default link color and underline so the match draws as plain white bold
     * text in fontBold.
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
