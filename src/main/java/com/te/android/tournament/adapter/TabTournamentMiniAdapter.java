/*
 * Shows a list of tournaments mixed with ad entries. Each tournament row has an upper-cased name,
 * a reformatted start date, an image at 0.8 alpha and a hype badge. getItemViewType and
 * onCreateViewHolder work as a pair: named tournaments get a full row, unnamed ones an empty view,
 * and each ad its own view type. An ad's view is built from the AdPlacement at its position. Taps
 * report TOURNAMENT with the position to the callback. A long press opens one row's delete panel,
 * tracked by itemSelToDelete, and its delete image reports DELETE.
 */
package com.te.android.tournament.adapter;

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
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabTournamentMiniAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity ctx;
    /**
     * Overwritten by the constructor, which keeps the caller's list, so the caller's edits show on
     * the next notify.
     */
    private List<Tournament> tournamentList = new ArrayList<>();
    private TournamentAdaptrChangeCallBack callBack;
    /**
     * Adapter position whose delete panel is open, or -1 when none is.
     */
    private int itemSelToDelete = -1;

    public TabTournamentMiniAdapter(Activity act, List<Tournament> tournamentsList, TournamentAdaptrChangeCallBack callBackEvent) {
        this.tournamentList = tournamentsList;
        ctx = act;
        callBack = callBackEvent;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Ad rows and unnamed tournaments are not bound here
        if (tournamentList.get(position) instanceof AdPlacement || !Utils.isNotBlank(tournamentList.get(position).name)) {
            return;
        }
        final ItemHolder viewHolder;
        // A holder of any other class is logged and left unbound.
        try {
            viewHolder = (ItemHolder) holder;
        } catch (Exception ex) {
            Logger.e("TAB", ex.getMessage());
            return;
        }

        viewHolder.mTournamentNameTextView.setText(tournamentList.get(position).name.toUpperCase());
        viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentList.get(position).startDate,
                Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        // The position is also passed to ImageWrapper along with the path and key.
        ImageWrapper.displayImage(viewHolder.mImageView, tournamentList.get(position).getImagePath(),
                tournamentList.get(position).imageKey, position);
        viewHolder.mImageView.setAlpha(0.8f);

        if (tournamentList.get(position).hype) {
            viewHolder.hypeLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
        }
        if (itemSelToDelete == position) {
            viewHolder.relativeDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeDelete.setVisibility(View.GONE);
        }
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no panel open the tap opens the tournament through the callback; otherwise
                // it only closes the panel.
                if (itemSelToDelete == -1)
                    callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.LIST);
                else {

                    resetDeleteLayout();
                }
            }
        });
        // Returning true stops the click from also firing. The full rebind hides the panel on any
        // previously chosen row.
        viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itemSelToDelete = position;
                viewHolder.relativeDelete.setVisibility(View.VISIBLE);

                notifyDataSetChanged();
                return true;
            }
        });

        viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, with DELETE instead of TOURNAMENT.
                callBack.onChange(position, Constants.Pref.DELETE, Constants.Pref.LIST);
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type tells the entry kind, and for an ad also its position, see getItemViewType
        if (viewType == 0) {
            // With a null parent the root layout params from the XML are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
            ItemHolder pholder = new ItemHolder(view);
            return pholder;
        }

        // Unnamed tournaments get an empty row, since onBindViewHolder does not bind them.
        if (viewType == 1) {
            return new NativeExpressAdViewHolder(new View(parent.getContext()));
        }
        // For an ad at position 5 the type is 7, so 7 - 2 fetches entry 5 and its view is built
        // with position 5.
        return new NativeExpressAdViewHolder(((AdPlacement) tournamentList.get(viewType - 2)).getView(null, parent, viewType - 2));
    }

    public void refillData(List<Tournament> tournaments) {
        List<Tournament> sortedTour = new ArrayList<>();
        sortedTour.addAll(tournaments);
        notifyDataSetChanged();
    }

    /**
     * Closes any open delete panel and rebinds every row.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as the no-argument form.
     */
    public void resetDeleteLayout(List<Tournament> tournaments) {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count includes ad entries and unnamed tournaments, each taking one row.
        return tournamentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Named tournaments are type 0 and unnamed ones type 1. An ad's type is its position plus
        // two, so onCreateViewHolder can look up the entry and holders never cross entry kinds.
        if (tournamentList.get(position) instanceof AdPlacement) {
            return position + 2;
        }
        return Utils.isNotBlank(tournamentList.get(position).name) ? 0 : 1;
    }

    /**
     * Holds the tournament row's views, looked up once when the row is inflated.
     */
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
            mImageView = itemView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = itemView.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = itemView.findViewById(R.id.tournamentDateTextView);
            mRelay = itemView.findViewById(R.id.r1);
            LinearLyt = itemView.findViewById(R.id.LinearLyt);
            hypeLayout = itemView.findViewById(R.id.hype_layout);
            relativeDelete = itemView.findViewById(R.id.Relative_delete);
            deleteTourImage = itemView.findViewById(R.id.delete_tour);
        }
    }

    /**
     * Wraps either the empty view for unnamed tournaments or an ad's view, with nothing to bind.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
