/*
 * Shows tournament search results in a RecyclerView, with the part of each name that matches the
 * search query drawn white and bold through a custom span. A long press puts one row at a time
 * into a delete state, kept in itemSelToDelete, and every visible row is rebound so only that row
 * shows its delete control. Taps are not handled here: they go to TournamentAdaptrChangeCallBack
 * with the row position, an action constant (TOURNAMENT or DELETE) and the SEARCHLIST source, and
 * the owner acts on them. While a row is in the delete state, a tap on the main row area leaves
 * that state instead of opening the tournament.
 */
package com.te.android.tournament.adapter;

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
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.SearchBean;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabTournamentSearchAdapter extends RecyclerView.Adapter<TabTournamentSearchAdapter.ItemHolder> {

    /**
     * Set to true once in the constructor when NetworkUtil.isOnline() reports online, and never
     * changed after that inside this class.
     */
    public boolean connectivity;
    public String query;
    private Activity activity;
    /**
     * The constructor replaces this with the caller's list, so positions passed to the callback
     * index into that same list.
     */
    private List<SearchBean> searchListPojo = new ArrayList<>();
    private Typeface fontBold;
    private TournamentAdaptrChangeCallBack tournamentAdaptrChangeCallBack;
    /**
     * Position of the row showing its delete control, or -1 when no row does. Only one row can be
     * in this state because it is a single int.
     */
    private int itemSelToDelete = -1;


    public TabTournamentSearchAdapter(Activity activity, List<SearchBean> searchListPojo, String query, TournamentAdaptrChangeCallBack tournamentAdaptrChangeCallBack) {
        this.activity = activity;
        this.searchListPojo = searchListPojo;
        this.tournamentAdaptrChangeCallBack = tournamentAdaptrChangeCallBack;
        if (query != null) {
            setQuery(query);
        }
        // Loaded once and reused by every URLSpanNoUnderline when it draws a highlighted match.
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");
        if (NetworkUtil.isOnline())
            connectivity = true;

    }

    /**
     * Stores the query upper-cased so matching against upper-cased names ignores case. It must be
     * called before rows bind unless a query was given to the constructor, because
     * onBindViewHolder reads query.
     */
    public void setQuery(String query) {
        this.query = query.toUpperCase();
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder mh = new ItemHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final ItemHolder mHolder, final int listPosition) {

       // Both name and query are upper-case, so indexOf matches without regard to case. For
       // example, name "Spring Open" with query "open" becomes "SPRING OPEN", startIndex is 7 and
       // endIndex is 11, so only "OPEN" gets the span.
       String name = searchListPojo.get(listPosition).name.toUpperCase();
        SpannableStringBuilder sb = new SpannableStringBuilder(name);
        int startIndex = name.indexOf(query);
        int endIndex = startIndex + query.length();
        // A negative index means no match, so the row shows the plain upper-cased name with no
        // span. Both branches set the same gray_2 base colour, so only the matched part differs.
        if (startIndex >= 0) {
            URLSpanNoUnderline span = new URLSpanNoUnderline(name);
            sb.setSpan(span, startIndex, endIndex, 0);
            mHolder.mTournamentNameTextView.setText(sb);
            mHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
        } else {
            mHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
            mHolder.mTournamentNameTextView.setText(searchListPojo.get(listPosition).name.toUpperCase());
        }

        mHolder.mTournamentDateTextView.setText(Utils.getStartDate(searchListPojo.get(listPosition).startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME));
        // The row position is passed to the image loader together with the path and key.
        ImageWrapper.displayImage(mHolder.mImageView,searchListPojo.get(listPosition).getImagePath(), searchListPojo.get(listPosition).imageKey,listPosition );
        mHolder.mImageView.setAlpha(0.8f);

        // INVISIBLE keeps the badge's space in the layout, so rows with and without it line up.
        // The delete control below uses GONE and takes no space when hidden.
        if (searchListPojo.get(listPosition).hype) {
            mHolder.hypeLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.hypeLayout.setVisibility(View.INVISIBLE);
        }

        // Set on every bind because views are recycled. Otherwise a reused view could keep the
        // delete control of the row it showed before.
        if (itemSelToDelete == listPosition) {
            mHolder.relativeDelete.setVisibility(View.VISIBLE);
        } else {
            mHolder.relativeDelete.setVisibility(View.GONE);
        }


        mHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no row in the delete state, a tap opens the tournament. When some row is in
                // that state, the same tap only clears it.
                if (itemSelToDelete == -1)
                    tournamentAdaptrChangeCallBack.onChange(listPosition, Constants.Pref.TOURNAMENT, Constants.Pref.SEARCHLIST);
                else {
                    resetDeleteLayout();
                }
            }
        });

        mHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // notifyDataSetChanged rebinds every row, so the row that had the delete control
                // before hides it and only this row shows it. The listener returns true to consume
                // the long press, so a normal click is not also sent.
                itemSelToDelete = listPosition;
                mHolder.relativeDelete.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });

        // The owner removes the entry. This adapter does not touch its list or clear
        // itemSelToDelete here.
        mHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tournamentAdaptrChangeCallBack.onChange(listPosition, Constants.Pref.DELETE, Constants.Pref.SEARCHLIST);
            }
        });

        // Unlike the main row area, this listener does not check itemSelToDelete, so it opens the
        // tournament even while a delete control is shown.
        mHolder.relativeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tournamentAdaptrChangeCallBack.onChange(listPosition, Constants.Pref.TOURNAMENT, Constants.Pref.SEARCHLIST);

            }
        });

    }

    /**
     * Clears the delete state and redraws every row. It is public so the owner can call it, for
     * example after it handles a DELETE callback.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();

    }

	@Override
	public int getItemCount() {
		return searchListPojo.size();
	}


	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView mImageView;
		public TextView mTournamentNameTextView;
		public TextView mTournamentDateTextView;
		public RelativeLayout mRelay;
		public LinearLayout LinearLyt;
		public RelativeLayout hypeLayout;
        public RelativeLayout relativeBackground;
        public RelativeLayout relativeDelete;
        public ImageView deleteTourImage;

		public ItemHolder(View view) {
			super(view);
			mImageView = (FrescoImageView) view
					.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) view
					.findViewById(R.id.tournamentNameTextView);
			mTournamentDateTextView = (TextView) view
					.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout) view.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) view.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout) view.findViewById(R.id.hype_layout);
            relativeBackground = (RelativeLayout) view.findViewById(R.id.RelativeBackground);
            relativeDelete = (RelativeLayout) view.findViewById(R.id.Relative_delete);
            deleteTourImage = (ImageView) view.findViewById(R.id.delete_tour);

		}
	}

    /**
     * A URLSpan used only for its look: the matched text is drawn white and bold, with no
     * underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass sets link colour and underline first. The lines after it override
            // those values, so this order must be kept.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.White));
            ds.setTypeface(fontBold);
        }
    }
}
