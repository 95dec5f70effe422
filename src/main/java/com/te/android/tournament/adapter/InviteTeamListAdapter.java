/*
 * Shows a list of teams as image rows for picking one team to invite, and reports each pick or
 * unpick to an AddPlayerInTournamentCallback. getView binds each Team's uppercased name and image,
 * and shows the check mark only on the row whose position equals selectedPosition. A tap on a
 * row's background toggles that row, updates selectedPosition, tells the callback the team ID, the
 * new state and the position, and then redraws all rows. update clears the selection from outside
 * without any callback.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class InviteTeamListAdapter extends BaseAdapter
{

    /**
     * The constructor replaces this with the list passed in, and only the reference is stored, so
     * later changes to that list show up on the next redraw.
     */
    private List<Team> teamList         = new ArrayList<Team>();
    private LayoutInflater inflater;
    private Activity                mContext;
    private List<Long>              selectPlayerList;
    private AddPlayerInTournamentCallback     callback;
    private boolean                   approved;
    /**
     * Position of the one checked row, or -1 when none; because it is a single int, at most one
     * row shows the mark at a time.
     */
    private int selectedPosition = -1;

    public InviteTeamListAdapter(Activity activity, List<Team> tournamentList, List<Long> players, AddPlayerInTournamentCallback addPlayer, boolean approved)
    {
        this.teamList = tournamentList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = activity;
        selectPlayerList = players;
        this.callback = addPlayer;
        this.approved = approved;
        float density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount()
    {

        return teamList.size();
    }

    @Override
    public Object getItem(int position)
    {

        // Returns the position itself rather than the Team, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        try
        {
            ViewHolder viewHolder = null;
            // A recycled row carries the ViewHolder set as its tag below, so the findViewById
            // lookups run once per inflated row.
            if (convertView != null)
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = inflater.inflate(R.layout.list_fragment_row, null);
                viewHolder = new ViewHolder();
                viewHolder.mImageView = (FrescoImageView) convertView
                        .findViewById(R.id.tournamentImageView);
                viewHolder.mTournamentNameTextView = (TextView) convertView
                        .findViewById(R.id.tournamentNameTextView);
                viewHolder.mTournamentDateTextView = (TextView) convertView
                        .findViewById(R.id.tournamentDateTextView);
                // The date field is hidden once at inflation and is not shown again by this
                // adapter.
                viewHolder.mTournamentDateTextView.setVisibility(View.GONE);
                viewHolder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
                viewHolder.RelativeBackground = (RelativeLayout) convertView
                        .findViewById(R.id.RelativeBackground);
                viewHolder.selectedImage = (ImageView) convertView.findViewById(R.id.selectedImage);
                viewHolder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);
                convertView.setTag(viewHolder);
            }
            viewHolder.mTournamentNameTextView
                    .setText(teamList.get(position).teamName != null ? teamList.get(position).teamName.toUpperCase() : "");
            ImageWrapper.displayImage(viewHolder.mImageView, teamList.get(position).getImagePath(), teamList
                    .get(position).imageKey, position);
            viewHolder.mImageView.setAlpha(0.80f);
            // Visibility is set both ways on every bind because a recycled row may still show the
            // mark it had at another position.
            if (selectedPosition == position)
            {
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.selectedImage.setVisibility(View.GONE);
            }
            final ViewHolder viewHolder2 = viewHolder;
            viewHolder.RelativeBackground.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The row's current mark decides the toggle: tapping the checked row sets
                    // selectedPosition to -1 and reports false, while tapping any other row makes
                    // it the selection and reports true. A previously checked row gets no false
                    // call; it only loses its mark when notifyDataSetChanged rebinds it against
                    // the new selectedPosition.
                    if (viewHolder2.selectedImage.getVisibility() == View.VISIBLE)
                    {
                        viewHolder2.selectedImage.setVisibility(View.GONE);
                        selectedPosition = -1;
                        callback.getInviteData(teamList.get(position).teamID, false, position);
                    }
                    else
                    {
                        viewHolder2.selectedImage.setVisibility(View.VISIBLE);
                        selectedPosition = position;
                        callback.getInviteData(teamList.get(position).teamID, true, position);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        catch (Exception exception)
        {
            // Any exception while binding is only logged, and the row is returned as far as it was
            // filled.
            Logger.e("TeamListAdapter.getView", exception.getMessage());
        }
        return convertView;
    }

    public void updateList(List<Long> players)
    {
        this.selectPlayerList = players;
        notifyDataSetChanged();

    }

    public void update()
    {
        // Clears the selection without calling the callback, so no false is reported for the team
        // that was checked.
        selectedPosition = -1;
        notifyDataSetChanged();

    }

    public class ViewHolder
    {
        private FrescoImageView      mImageView                 = null;
        private TextView     mTournamentNameTextView    = null;
        private TextView     mTournamentDateTextView    = null;
        private RelativeLayout     mRelay                     = null;
        private LinearLayout     LinearLyt                  = null;
        private ImageView    selectedImage              = null;
        private RelativeLayout RelativeBackground         = null;
    }
}
