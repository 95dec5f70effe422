/*
 * Binds season search results into RecyclerView rows, upper-casing each name and styling the first
 * match of the upper-cased query with a white, bold, non-underlined span. One shared index,
 * itemSelToDelete, marks the single row whose delete panel is open. A long press sets that index
 * and redraws every row. A row tap either forwards the position to the callback or, while a panel
 * is open, only closes it. The delete icon reports the position to the callback with a delete
 * code, and a non-null query must be set before any row is bound, since binding calls
 * query.length().
 */
package com.te.android.season.adapter;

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
import com.te.android.season.bean.SearchSeason;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabSeasonSearchAdapter extends RecyclerView.Adapter<TabSeasonSearchAdapter.ItemHolder> {

    private List<SearchSeason> seasonSearchList = new ArrayList<SearchSeason>();
    private SeasonAdapterChangeCallBack callBack;
    private String query;
    private Activity activity;
    /**
     * -1 means no delete panel is open; any other value is the adapter position whose panel is
     * shown, so at most one row shows it at a time.
     */
    private int itemSelToDelete = -1;
    private boolean connectivity;
    /**
     * Loaded once in the constructor and applied by URLSpanNoUnderline to the matched part of each
     * name.
     */
    private Typeface fontBold;

    public class ItemHolder extends RecyclerView.ViewHolder {

        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hypeLayout = null;
        public RelativeLayout relativeDelete = null;
        public ImageView deleteTourImage = null;

        public ItemHolder(View itemView) {
            super(itemView);

            mImageView = ((FrescoImageView) itemView.findViewById(R.id.tournamentImageView));
            mTournamentNameTextView = ((TextView) itemView.findViewById(R.id.tournamentNameTextView));
            mTournamentDateTextView = ((TextView) itemView.findViewById(R.id.tournamentDateTextView));
            mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);
            hypeLayout = (RelativeLayout) itemView.findViewById(R.id.hype_layout);
            relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);
            deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
        }

    }

    public TabSeasonSearchAdapter(Activity activity, List<SearchSeason> seasonSearchList, String query, SeasonAdapterChangeCallBack callBack) {
        this.seasonSearchList = seasonSearchList;
        this.callBack = callBack;
        this.activity = activity;
        // Upper-casing both the query here and each name during binding makes the match
        // case-insensitive; a null query stays null.
        this.query = query == null ? null : query.toUpperCase();
        // Reading the font once here lets every highlighted span reuse it instead of loading the
        // asset per row.
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");
    }


    /**
     * Upper-cases to match what binding compares against; a null argument throws here, and the new
     * query shows only when rows are next bound.
     */
    public void setQuery(String query) {
        this.query = query.toUpperCase();
    }

    @Override
    public TabSeasonSearchAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder itemHolder = new ItemHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // Each notifyDataSetChanged rebinds every row, so this hides the panel on all recycled
        // rows except the selected one.
        if (itemSelToDelete == position) {
            holder.relativeDelete.setVisibility(View.VISIBLE);
        } else {
            holder.relativeDelete.setVisibility(View.GONE);
        }

        String searchResult = seasonSearchList.get(position).name.toUpperCase();
        SpannableStringBuilder sb = new SpannableStringBuilder(searchResult);
        // Example: name "SPRING OPEN" and query "OPEN" give start 7 and end 11, so the span covers
        // "OPEN"; with no match indexOf returns -1 and end is not used.
        int start=searchResult.indexOf(query);
        int end=start+query.length();
        if(start>=0) {
            // The span's URL is the whole upper-cased name; flag 0 sets no special span behaviour.
            sb.setSpan(new URLSpanNoUnderline(searchResult), start, end, 0);
            holder.mTournamentNameTextView.setText(sb);
            holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
        }else {
            holder.mTournamentNameTextView.setText(seasonSearchList.get(position).name.toUpperCase());
            holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
        }
        // Converts the raw startDate from the FROMSERVEREVENT format to the MONTHFIRSTNAME display
        // format.
        holder.mTournamentDateTextView.setText(Utils.getStartDate(seasonSearchList.get(position).startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME));
        // The image URL is the configured download base followed by the item's imageKey; the key
        // and position are also passed to the loader.
        ImageWrapper.displayImage(holder.mImageView, AppConfig.IMAGE_DOWNLOAD_URL + seasonSearchList.get(position).imageKey, seasonSearchList.get(position).imageKey, position);
        holder.mImageView.setAlpha(0.8F);
        // The listener keeps the position from bind time, which stays correct because every
        // selection change calls notifyDataSetChanged and rebinds the rows.
        holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a panel is open, a tap only closes it rather than opening the item.
                if (itemSelToDelete == -1) {
                    callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.SEARCHLIST);
                } else {
                    resetDeleteLayout();
                }
            }
        });
        holder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Showing the panel at once gives instant feedback, and the full redraw then hides
                // any panel previously open on another row.
                itemSelToDelete = position;
                holder.relativeDelete.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });
        holder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter itself neither removes the item nor resets itemSelToDelete here; it
                // only reports the position with the delete code.
                callBack.onChange(position, Constants.Pref.DELETE, Constants.Pref.SEARCHLIST);
            }
        });

    }


    /**
     * Clears the selection and rebinds all rows, so every delete panel is hidden.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return seasonSearchList.size();
    }

    /**
     * Overrides the default link look so the matched text is drawn white and bold with no
     * underline; it reads the outer activity and fontBold, so it is an inner class.
     */
    private class URLSpanNoUnderline extends URLSpan
    {
        public URLSpanNoUnderline(String url)
        {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.White));
            ds.setTypeface(fontBold);
        }
    }

}
