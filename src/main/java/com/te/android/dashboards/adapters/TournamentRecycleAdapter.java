/*
 * The RecyclerView version of the tournament list, built on the tab_fragment_row layout.
 * onCreateViewHolder inflates a row, and ItemHolder resolves its views once. onBindViewHolder
 * fills in the upper-cased name, the converted start date, the image at 0.8 opacity and the hype
 * badge. It also wires a click on LinearLyt to ListCallBack under the TOURNAMENT key. Binding
 * expects every Tournament to have a non-null name.
 */
package com.te.android.dashboards.adapters;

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
import com.te.android.player.beans.Tournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TournamentRecycleAdapter extends RecyclerView.Adapter<TournamentRecycleAdapter.ItemHolder> {
    private Activity activity;
    private List<Tournament> tournamentMiniList = new ArrayList<Tournament>();
    private ListCallBack listCallBack;

    public TournamentRecycleAdapter(Activity activity, List<Tournament> tournamentMiniList, ListCallBack listCallBack) {
        this.tournamentMiniList = tournamentMiniList;
        this.activity = activity;
        this.listCallBack = listCallBack;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters declared on the layout's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder tournamentAdapterHolder, final int position) {
        // The name must be non-null, because toUpperCase on a null name throws here and nothing in
        // this method catches it.
        tournamentAdapterHolder.mTournamentNameTextView.setText(tournamentMiniList.get(position).name.toUpperCase());
        tournamentAdapterHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentMiniList.get(position).startDate, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
        ImageWrapper.displayImage(tournamentAdapterHolder.mImageView,tournamentMiniList.get(position).getImagePath(), tournamentMiniList.get(position).imageKey, position);
        tournamentAdapterHolder.mImageView.setAlpha(0.8f);

        // Both branches are needed because a recycled holder keeps the last item's badge state.
        // INVISIBLE keeps the badge's space in the layout.
        if (tournamentMiniList.get(position).hype){
            tournamentAdapterHolder.hype_layout.setVisibility(View.VISIBLE);
        }else{
            tournamentAdapterHolder.hype_layout.setVisibility(View.INVISIBLE);
        }

        // A fresh listener is set on each bind and captures the position this holder was bound to.
        tournamentAdapterHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listCallBack.onChange(position, Constants.Pref.TOURNAMENT, null, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tournamentMiniList.size();
    }

    /**
     * Resolves the row's views once when the holder is created, so each bind only sets values.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hype_layout = null;

        public ItemHolder(View itemView) {
            super(itemView);
            mImageView = (FrescoImageView)itemView.findViewById(R.id.tournamentImageView);
            mTournamentNameTextView = (TextView)itemView.findViewById(R.id.tournamentNameTextView);
            mTournamentDateTextView = (TextView)itemView.findViewById(R.id.tournamentDateTextView);
            mRelay = (RelativeLayout)itemView.findViewById(R.id.r1);
            LinearLyt = (LinearLayout)itemView.findViewById(R.id.LinearLyt);
            hype_layout =(RelativeLayout) itemView.findViewById(R.id.hype_layout);
        }
    }
}
