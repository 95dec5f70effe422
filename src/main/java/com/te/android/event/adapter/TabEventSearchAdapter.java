/*
 * Shows search results from eventSearchList.searchList. In each uppercased name, the first
 * occurrence of the uppercased query is drawn in white bold text without an underline, using a
 * URLSpan subclass. Row taps, long presses and the delete control work as in the other tab
 * adapters, but report the SEARCHLIST constant to onChange. A tap on the row background always
 * reports TOURNAMENT. query must be non-null before any row is bound, because binding calls
 * indexOf on it; the constructor sets it only when one is passed in. fontBold is loaded once in
 * the constructor and shared by every highlight span.
 */
package com.te.android.event.adapter;

import android.app.Activity;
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
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.event.bean.EventSearchList;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class TabEventSearchAdapter extends RecyclerView.Adapter<TabEventSearchAdapter.ItemHolder> {

    private EventSearchList eventSearchList;
    private Activity activity;
    /**
     * setQuery stores this in uppercase; the names are uppercased too, so matching ignores the
     * case differences that toUpperCase removes.
     */
    public String query;
    public EventAdapterChangeCallBack callBack;
    private int itemSelToDelete = -1;
    /**
     * Loaded once in the constructor from the app's assets and applied by URLSpanNoUnderline to
     * each highlighted part.
     */
    private Typeface fontBold;

    public class ItemHolder extends RecyclerView.ViewHolder {

        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hypeLayout = null;
        public RelativeLayout relativeBackground = null;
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
            relativeBackground = (RelativeLayout) view.findViewById(R.id.RelativeBackground);
            relativeDelete = (RelativeLayout) view.findViewById(R.id.Relative_delete);
            deleteTourImage = (ImageView) view.findViewById(R.id.delete_tour);
            hypeIcon = (ImageView) view.findViewById(R.id.hypeIcon);
        }
    }

    public TabEventSearchAdapter(Activity activity, EventSearchList eventSearchList, String query, EventAdapterChangeCallBack callBack) {
        this.activity = activity;
        this.eventSearchList = eventSearchList;
        this.callBack = callBack;
        // With a null query the field stays null, so setQuery must be called before rows are
        // bound.
        if (query != null) {
            setQuery(query);
        }
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");

    }

    /**
     * Does not redraw; rows already bound keep their old highlight until they are bound again.
     */
    public void setQuery(String query) {
        this.query = query.toUpperCase();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder listHolder = new ItemHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder viewHolder, final int position) {
        // Uppercased so that the indexOf below lines up with the uppercased query.
        String matchString = eventSearchList.searchList.get(position).name.toUpperCase();
        SpannableStringBuilder spannable = new SpannableStringBuilder(matchString);
        // Example: the name "Spring Open" with the query "OPEN" gives "SPRING OPEN", so start is 7
        // and end is 11, and the span covers "OPEN". Only the first match is highlighted.
        int start = matchString.indexOf(query);
        // When there is no match, start is -1 and end is not used.
        int end = start + query.length();

        // Highlight the part of the name matching the search query
        if (start >= 0) {
            // The full name string is passed as the span's URL; flags 0 are used for the span.
            spannable.setSpan(new URLSpanNoUnderline(matchString), start, end, 0);
            viewHolder.mTournamentNameTextView.setText(spannable);
            // Gray is the base colour for the whole name; the span draws the matched part in white
            // on top of it.
            viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
        } else {
            viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
            // With no match, the plain uppercased name is shown with no span.
            viewHolder.mTournamentNameTextView.setText(eventSearchList.searchList.get(position).name.toUpperCase());
        }
        // Search results use the FROMSERVEREVENT input format, unlike the FROMSERVER format in the
        // other lists.
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(eventSearchList.searchList.get(position).startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME));
        // The image location is built by putting AppConfig.IMAGE_DOWNLOAD_URL in front of the
        // item's imageKey, not taken from the item itself.
        ImageWrapper.displayImage(viewHolder.mImageView, AppConfig.IMAGE_DOWNLOAD_URL + eventSearchList.searchList.get(position).imageKey, eventSearchList.searchList.get(position).imageKey, position);
        viewHolder.mImageView.setAlpha(0.8f);


        if (eventSearchList.searchList.get(position).hype) {
            viewHolder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_event);
            viewHolder.hypeLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
        }
        // Reapplied on each bind because holders are recycled; the else branch hides a control
        // left over from another row.
        if (itemSelToDelete == position) {
            viewHolder.relativeDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeDelete.setVisibility(View.GONE);
        }
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // While a row is marked, a tap clears the mark instead of opening the result.
                if (itemSelToDelete == -1) {
                    callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.SEARCHLIST);
                } else {
                    resetDeleteLayout();
                }
            }
        });
        // Long press reveals the delete option for this row
        viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Stores the marked position; the rebind below hides the control on any row marked
                // earlier.
                itemSelToDelete = position;
                viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                // Consumes the long press, so the click listener does not also run.
                return true;
            }
        });
        viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletion is reported by position with the DELETE and SEARCHLIST constants.
                callBack.onChange(position, Constants.Pref.DELETE, Constants.Pref.SEARCHLIST);
            }
        });
        // Unlike the row's own listener, this one ignores the delete mark and always reports
        // TOURNAMENT.
        viewHolder.relativeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.SEARCHLIST);
            }
        });
    }

    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return eventSearchList.searchList.size();
    }

    /**
     * URLSpan's own drawing uses the link colour and an underline; this subclass keeps the span
     * but restyles how it is drawn.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Runs the default styling first, so the three settings below override its colour and
            // underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.White));
            ds.setTypeface(fontBold);

        }
    }
}
