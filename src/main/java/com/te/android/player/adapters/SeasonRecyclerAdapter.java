/*
 * Binds a SeasonMiniList into a RecyclerView as tab_fragment_row cards and forwards taps to a
 * ListCallBack. Each card shows the entry's upper-cased name, a formatted start date and an image
 * at 0.8 alpha. onCreateViewHolder inflates a row, and ItemHolder looks up its child views once.
 * onBindViewHolder fills those views for one position and sets a click listener on LinearLyt that
 * calls onChange with that position and the SEASON constant. getItemCount reads seasonMini.list on
 * every call, so a list swapped in by setSeasonList shows only after the caller notifies the
 * adapter.
 */
package com.te.android.player.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.season.bean.SeasonMiniList;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.ItemHolder> {
    private Activity activity;
    /**
     * Shared by getItemCount and onBindViewHolder; both read its list at call time.
     */
    private SeasonMiniList seasonMini;
    /**
     * Called only when a row is tapped, so a null callback fails at the first tap.
     */
    private ListCallBack listCallBack;

    public SeasonRecyclerAdapter(Activity c, SeasonMiniList seasonMini, ListCallBack listCallBack) {
        this.seasonMini = seasonMini;
        this.activity = c;
        this.listCallBack = listCallBack;
    }

    /**
     * Stores the new reference without calling any notify method.
     */
    public void setSeasonList(SeasonMiniList list) {
        this.seasonMini = list;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent means the row root's XML layout params are not applied by the inflater.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tab_fragment_row, null);
        ItemHolder viewHolder = new ItemHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder viewHolder, final int position) {
        // There is no try/catch here, so a null list entry throws out of the bind; a null name
        // shows as empty. hype_layout is never set, so it keeps its layout default.
        viewHolder.mTournamentNameTextView.setText(seasonMini.list.get(position).name != null ? seasonMini.list.get(position).name.toUpperCase() : "");
        // The start date is passed through even when null, leaving that case to
        // Utils.getStartDate.
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(seasonMini.list.get(position).startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(viewHolder.mImageView, seasonMini.list.get(position).getImagePath(), seasonMini.list.get(position).imageKey, position);
        // Alpha is set on every bind, so each recycled card draws its image at 0.8.
        viewHolder.mImageView.setAlpha(0.8f);

        // Each bind replaces the previous listener, so a recycled card never reports the position
        // it held before.
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SEASON constant tags the tap as coming from this list, and the captured
                // position is the index at bind time.
                listCallBack.onChange(position, Constants.Pref.SEASON, null, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list is currently stored, so it changes as soon as
        // setSeasonList runs.
        return seasonMini.list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hype_layout = null;

        /**
         * All child lookups happen here, once per holder. mRelay and hype_layout are found but are
         * not read in this adapter.
         */
        public ItemHolder(View itemLayoutView) {
            super(itemLayoutView);

            mImageView = (FrescoImageView) itemLayoutView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) itemLayoutView.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = (TextView) itemLayoutView.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout) itemLayoutView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) itemLayoutView.findViewById(R.id.LinearLyt);
            hype_layout = (RelativeLayout) itemLayoutView.findViewById(R.id.hype_layout);
        }
    }
}
