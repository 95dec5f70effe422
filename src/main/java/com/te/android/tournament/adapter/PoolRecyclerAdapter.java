/*
 * Lists one RecyclerView row per bracket of a single tournament, each showing the tournament's
 * name in upper case, its start date and that bracket's pool name with round. Tapping a row hands
 * only its position with the TOURNAMENT key to the ListCallBack, which has to look up the bracket
 * itself.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Constants;

public class PoolRecyclerAdapter extends RecyclerView.Adapter<PoolRecyclerAdapter.ItemHolder>
{

    private Activity                     activity;

    private TournamentPojo                 tournamentPojo;

    private ListCallBack                 listCallBack;



    public PoolRecyclerAdapter(Activity activity, TournamentPojo tournamentPojo, ListCallBack listCallBack)
    {
        this.tournamentPojo = tournamentPojo;
        this.activity = activity;
        this.listCallBack = listCallBack;
    }

    @Override
    public ItemHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_pool_bracket_row, null);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int position )
    {
        // The image is always the default drawable; no per-bracket image is loaded.
        itemHolder.tournamentImageView.setImageResource(R.drawable.item_list_default_img);
        itemHolder.tournamentImageView.setAlpha(0.80f);
        // name, brackets and startDate are read on every bind and brackets in getItemCount, so
        // name and brackets must be set before the list is shown.
        itemHolder.tournamentNameTextView.setText(tournamentPojo.name.toUpperCase());
        itemHolder.tournamentRound.setText(tournamentPojo.brackets.get(position).poolNameWithRound);
        itemHolder.tournamentDateTextView.setText(tournamentPojo.startDate);

        itemHolder.LinearLyt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the position captured at bind time is passed; the two trailing arguments
                // are null.
                listCallBack.onChange(position, Constants.Pref.TOURNAMENT, null, null);
            }
        });
    }

    public class ItemHolder extends RecyclerView.ViewHolder
    {
        private ImageView    tournamentImageView     = null;
        private TextView     tournamentNameTextView  = null;
        private TextView     tournamentDateTextView  = null;
        private LinearLayout LinearLyt               = null;
        private TextView     tournamentRound=null;

        public ItemHolder(View itemView)
        {
            super(itemView);
            tournamentImageView = (ImageView) itemView.findViewById(R.id.tournamentImageView);
            tournamentNameTextView = (TextView) itemView.findViewById(R.id.tournamentNameTextView);
            tournamentDateTextView = (TextView) itemView.findViewById(R.id.tournamentDateTextView);
            tournamentRound = (TextView) itemView.findViewById(R.id.tournamentRound);
            LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);

        }
    }

    @Override
    public int getItemCount()
    {
        // One row per bracket, so a tournament with an empty brackets list shows no rows.
        return tournamentPojo.brackets.size();
    }

}
