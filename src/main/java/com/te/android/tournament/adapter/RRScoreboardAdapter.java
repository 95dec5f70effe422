/*
 * Shows a round-robin scoreboard with one row per entry in tournamentPojo.players: the player's
 * image and name, matches played, win-loss-tie record, set wins and ties, score, point difference
 * and matches still to play. Tablets get a different row layout, and both layouts feed the same
 * ViewHolder by view ID. The tournament's rankedBy value decides which score columns each row
 * shows. All values are read from the pojo on every bind, so players and tournamentType must be
 * filled before the list is shown.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class RRScoreboardAdapter extends BaseAdapter
{
    private TournamentPojo    tournamentPojo;
    private Activity   ctx;
    private LayoutInflater    inflater;
    /**
     * Drawable ID of user_profile_icon_new, looked up by name once and passed as the fallback
     * image for each player's picture; getIdentifier gives 0 if no such drawable exists.
     */
    private int               resID;

    public RRScoreboardAdapter(Activity activity,TournamentPojo tournamentPojo)
    {
        this.ctx = activity;
        this.tournamentPojo = tournamentPojo;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resID = activity.getResources().getIdentifier("user_profile_icon_new", "drawable",
                activity.getPackageName());
    }

    @Override
    public int getCount()
    {
        return tournamentPojo.players.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Unlike getItemId, which is just the position, this returns the player entry itself.
        return tournamentPojo.players.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder=null;
        if (convertView == null)
        {
            // The layout is chosen only when inflating, so a recycled row keeps the layout it was
            // created with.
            if (Utils.isTablet(ctx))
            {
                convertView = inflater.inflate(R.layout.tab_scoreboard_item, null);
            }
            else
            {
                convertView = inflater.inflate(R.layout.round_robin_scoreboard_item, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.profileImageView = (FrescoImageView) convertView.findViewById(R.id.profileImg);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.playerScore = (TextView) convertView.findViewById(R.id.player_score);
            viewHolder.remainingScore = (TextView) convertView.findViewById(R.id.remaining_score);
            viewHolder.matchScore = (TextView) convertView.findViewById(R.id.match_score);
            viewHolder.tbScore = (TextView) convertView.findViewById(R.id.tb_score);
            viewHolder.setWinScore = (TextView) convertView.findViewById(R.id.setWin_score);
            viewHolder.setTiesScore = (TextView) convertView.findViewById(R.id.setTies_score);
            viewHolder.pointsScore = (TextView) convertView.findViewById(R.id.points_score);
            viewHolder.pointsScore1 = (TextView) convertView.findViewById(R.id.points_score1);
            viewHolder.pointsDiffScore = (TextView) convertView.findViewById(R.id.points_diff_score);
            viewHolder.tbLayout = (LinearLayout) convertView.findViewById(R.id.tb_layout);
            viewHolder.setWinLayout = (LinearLayout) convertView.findViewById(R.id.setWin_layout);
            viewHolder.setTieLayout = (LinearLayout) convertView.findViewById(R.id.setTie_layout);
            viewHolder.ptsDiffLayout = (LinearLayout) convertView.findViewById(R.id.ptsDiff_layout);
            viewHolder.ptsLayout = (LinearLayout) convertView.findViewById(R.id.pts_layout);
            viewHolder.ptsLayout1 = (LinearLayout) convertView.findViewById(R.id.pts_layout1);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }



        ImageWrapper.detailDisplayImage(viewHolder.profileImageView, tournamentPojo.players.get(position).player.getImagePath(),
                tournamentPojo.players.get(position).player.imageKey, resID, true);

        // replace strips every "null" substring before uppercasing, so "first null" becomes "FIRST
        // ".
        viewHolder.userName.setText(tournamentPojo.players.get(position).player.name.replace("null", "").toUpperCase());
        // Matches played is wins plus losses plus ties, e.g. 3 + 1 + 1 = 5.
        int temp = (tournamentPojo.players.get(position).win + tournamentPojo.players.get(position).lost + tournamentPojo.players.get(position).ties);
        viewHolder.playerScore.setText(temp + "");
        // The record reads wins, losses, ties in that order, e.g. "3 - 1 - 1".
        viewHolder.matchScore.setText(tournamentPojo.players.get(position).win + " - " + tournamentPojo.players.get(position).lost + " - "
                + tournamentPojo.players.get(position).ties);
        viewHolder.setWinScore.setText(tournamentPojo.players.get(position).setWins + "");// sets won
        viewHolder.setTiesScore.setText(tournamentPojo.players.get(position).setTies + "");
        // Whole values containing ".0" are parsed as double and cut to an int, so "12.0" shows as
        // "12" and "-3.0" as "-3". Other values are shown as stored.
        if (tournamentPojo.players.get(position).ptsDiff.contains(".0") && Double.parseDouble(tournamentPojo.players.get(position).ptsDiff) % 1 == 0)
        {
            viewHolder.pointsDiffScore.setText((int) Double.parseDouble(tournamentPojo.players.get(position).ptsDiff)
                    + "");
        }
        else
        {
            viewHolder.pointsDiffScore.setText(tournamentPojo.players.get(position).ptsDiff
                    + "");
        }
        // The same whole-number rule as for ptsDiff applies to score, and the result goes to both
        // point fields because the ranking decides which of the two layouts is visible; "7.05"
        // contains ".0" but has a fraction, so it stays "7.05".
        if (tournamentPojo.players.get(position).score.contains(".0") && Double.parseDouble(tournamentPojo.players.get(position).score) % 1 == 0)
        {
            viewHolder.pointsScore.setText((int) Double.parseDouble(tournamentPojo.players.get(position).score) + "");
            viewHolder.pointsScore1.setText((int) Double.parseDouble(tournamentPojo.players.get(position).score) + "");
        }
        else
        {
            viewHolder.pointsScore.setText(tournamentPojo.players.get(position).score + "");
            viewHolder.pointsScore1.setText(tournamentPojo.players.get(position).score + "");
        }
        // Matches left counts one match against every other player: with 6 players and a 3-1-1
        // record, 6 - 1 - 5 = 0 remain.
        temp = ((tournamentPojo.players.size() - 1) - tournamentPojo.players.get(position).win - tournamentPojo.players.get(position).lost - tournamentPojo.players.get(position).ties);
        viewHolder.remainingScore.setText(temp + "");

        // rankedBy is compared without regard to case: match wins or game wins hide the
        // point-difference column, while points scored, points difference or custom each hide set
        // wins, set ties and the first points column and show the second. Any other value leaves
        // visibility as inflated, or as last set on a recycled row.
        if (tournamentPojo.tournamentType.rankedBy
                .equalsIgnoreCase(Constants.Extras.MATCH_WINS))
        {
            viewHolder.ptsDiffLayout.setVisibility(View.GONE);
        }
        else if(tournamentPojo.tournamentType.rankedBy
                .equalsIgnoreCase(Constants.Extras.GAME_WINS))
        {
            viewHolder.ptsDiffLayout.setVisibility(View.GONE);
        }
        else if (tournamentPojo.tournamentType.rankedBy
                .equalsIgnoreCase(Constants.Extras.POINTS_SCORED))
        {
            viewHolder.setWinLayout.setVisibility(View.GONE);
            viewHolder.setTieLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout1.setVisibility(View.VISIBLE);

        }
        else if (tournamentPojo.tournamentType.rankedBy
                .equalsIgnoreCase(Constants.Extras.POINTS_DIFFERENCE))
        {
            viewHolder.setWinLayout.setVisibility(View.GONE);
            viewHolder.setTieLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout1.setVisibility(View.VISIBLE);

        }
        else if (tournamentPojo.tournamentType.rankedBy
                .equalsIgnoreCase(Constants.Extras.CUSTOM))
        {
            viewHolder.setWinLayout.setVisibility(View.GONE);
            viewHolder.setTieLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout1.setVisibility(View.VISIBLE);

        }
        return convertView;
    }

    /**
     * Caches each row's views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder
    {
        private FrescoImageView      profileImageView  = null;
        private TextView     userName          = null;
        private TextView     playerScore       = null;
        private TextView     remainingScore    = null;
        private TextView     matchScore        = null;
        private TextView     tbScore           = null;
        private TextView     setWinScore       = null;
        private TextView     setTiesScore      = null;
        private TextView     pointsScore       = null;
        private TextView     pointsScore1       = null;
        private TextView     pointsDiffScore   = null;
        private LinearLayout tbLayout          = null;
        private LinearLayout setWinLayout      = null;
        private LinearLayout setTieLayout      = null;
        private LinearLayout ptsDiffLayout     = null;
        private LinearLayout ptsLayout         = null;
        private LinearLayout ptsLayout1         = null;
    }
}
