/*
 * A RecyclerView adapter for a list that mixes team rows with ad items. onCreateViewHolder reads
 * the view type to choose between inflating a team row and asking the AdPlacement at that index
 * for its view. Long-pressing a team row marks it as the row whose delete control is shown; while
 * a row is marked, a tap clears the mark instead of opening the team. Opening and deleting are
 * reported to the TeamAdapterChangeCallBack with the row position.
 */
package com.te.android.team.adapter;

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
import com.te.android.team.bean.Team;
import com.te.android.team.callback.TeamAdapterChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabTeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<Team> teamList = new ArrayList<Team>();
    private TeamAdapterChangeCallBack callBack;
    /**
     * Position of the row showing its delete control, or -1 when none. Only one row can be marked
     * at a time.
     */
    private int itemSelToDelete = -1;


    public TabTeamListAdapter(Activity activity, List<Team> teamList, TeamAdapterChangeCallBack callBack) {
        this.teamList = teamList;
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is negative for team rows and the item position otherwise (see getItemViewType)
        if (viewType < 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
            ItemHolder ih = new ItemHolder(view);
            return ih;
        } else {
            // For items other than team rows, viewType equals the position, so this reads that
            // item and casts it. The item there must therefore be an AdPlacement.
            Object object = teamList.get(viewType);
            AdPlacement adPlacement = (AdPlacement) object;
            // No recycled view is passed, so the ad builds its view afresh for each holder, given
            // the parent and the index.
            NativeExpressAdViewHolder nativeExpressAd = new NativeExpressAdViewHolder(adPlacement.getView(null, parent, viewType));
            return nativeExpressAd;

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only named team rows are bound here. Ad holders get nothing from this method because
        // their view comes ready from the AdPlacement.
        if (teamList.get(position) instanceof Team && Utils.isNotBlank(teamList.get(position).teamName)) {
            final ItemHolder viewHolder = (ItemHolder) holder;

            viewHolder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());

            viewHolder.mTournamentDateTextView.setVisibility(View.GONE);

            ImageWrapper.displayImage(viewHolder.mImageView, teamList.get(position).getImagePath(),
                    teamList.get(position).imageKey, position);
            viewHolder.mImageView.setAlpha(0.8f);


            // Every bind sets the delete control's visibility, so after a full rebind only the
            // marked row shows it.
            if (itemSelToDelete == position) {
                viewHolder.relativeDelete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.relativeDelete.setVisibility(View.GONE);
            }

            viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    // With no row marked, a tap opens the team through the callback; otherwise the
                    // tap only clears the mark.
                    if (itemSelToDelete == -1) {

                        callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.LIST);
                    } else {

                        resetDeleteLayout();
                    }
                }
            });

            viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {

                    // Marks this row and rebinds all rows, so a row marked before hides its
                    // control. Returning true consumes the long press, so no click follows it.
                    itemSelToDelete = position;
                    viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                    return true;
                }
            });

            viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg) {

                    // Delete is reported for the row whose control is shown. Removing the item is
                    // left to the caller.
                    callBack.onChange(position, Constants.Pref.DELETE, Constants.Pref.LIST);
                }
            });
        }

    }

    /**
     * Clears the mark and rebinds every row, which hides all delete controls. It is public, so the
     * owner can close the control as well.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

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
            mImageView = (FrescoImageView) itemView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView) itemView.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = (TextView) itemView.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);
            hypeLayout = (RelativeLayout) itemView.findViewById(R.id.hype_layout);
            relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);

            deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);


        }
    }

    /**
     * Team rows get a negative view type derived from the position and all other items get their
     * position as view type, so ad holders and team holders never mix even when items shift.
     */
    @Override
    public int getItemViewType(int position) {

        if (teamList.get(position) instanceof Team && !(teamList.get(position) instanceof AdPlacement) && Utils.isNotBlank(teamList.get(position).teamName)) {
            // Example: position 0 gives -2 and position 3 gives -5. Each value is unique and at
            // most -2.
            return -position - 2;
        }
        // Items that are not team rows use their position, which onCreateViewHolder reads back as
        // a list index.
        return position;
    }


    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {

            super(view);
        }
    }
}
