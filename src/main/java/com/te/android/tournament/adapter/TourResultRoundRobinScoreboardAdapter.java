/*
 * Fills a round-robin scoreboard list with one row per player in TournamentPojo.players, using a
 * tablet or phone layout that is chosen once per inflated view. Each row shows matches played,
 * matches remaining, win-loss-tie counts, set counts, points and points difference. Which columns
 * stay shown depends on the tournament's rankedBy value. Rows are reused through a ViewHolder
 * stored in the view's tag, so getView only looks views up when it inflates a new row.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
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
import com.te.android.utils.Utils;

public class TourResultRoundRobinScoreboardAdapter extends BaseAdapter {

    /**
     * Used for the tablet check, for resources and to get the inflater.
     */
    private Activity ctx;
    private LayoutInflater inflater;
    private TournamentPojo tournamentPojo;


    public TourResultRoundRobinScoreboardAdapter(Activity ctx, TournamentPojo tournamentPojo) {
        this.ctx = ctx;
        this.tournamentPojo = tournamentPojo;
        inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return tournamentPojo.players.size();
    }

    @Override
    public Object getItem(int i) {
        return tournamentPojo.players.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are stable only while the player list keeps
        // its order.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // The layout is chosen only when inflating. A recycled view keeps the layout and
        // ViewHolder it was first built with.
        if (convertView == null) {

            if (Utils.isTablet(ctx))
                convertView = inflater.inflate(R.layout.tab_scoreboard_item, null);

            else
                convertView = inflater.inflate(R.layout.round_robin_scoreboard_item, null);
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
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Looks up the fallback avatar drawable by name at runtime. getIdentifier returns 0 when
        // no such resource exists.
        int errorImage = ctx.getResources().getIdentifier("user_profile_icon_new","drawable",ctx.getPackageName());
        ImageWrapper.detailDisplayImage(viewHolder.profileImageView,tournamentPojo.players.get(position).player.getImagePath(),tournamentPojo.players.get(position).player.imageKey,errorImage,true);


        // Removes the literal text "null" from anywhere in the name, so a name built from a
        // missing part does not show that word.
        viewHolder.userName.setText(tournamentPojo.players.get(position).player.name.replace("null", ""));
        // Matches played, the sum of wins, losses and ties. For example, 3 wins, 1 loss and 1 tie
        // shows 5.
        int score = tournamentPojo.players.get(position).win + tournamentPojo.players.get(position).lost + tournamentPojo.players.get(position).ties;
        viewHolder.playerScore.setText("" + score);

        viewHolder.matchScore.setText(tournamentPojo.players.get(position).win + " - " + tournamentPojo.players.get(position).lost + " - " + tournamentPojo.players.get(position).ties);
        viewHolder.setWinScore.setText("" + tournamentPojo.players.get(position).setWins);
        viewHolder.setTiesScore.setText("" + tournamentPojo.players.get(position).setTies);

        // Whole values containing ".0", such as "12.0" or "-3.0", are parsed and shown as 12 and -3.
        // Other strings are shown as received. parseDouble throws NumberFormatException on
        // non-numeric text.
        if(tournamentPojo.players.get(position).ptsDiff.contains(".0") && Double.parseDouble(tournamentPojo.players.get(position).ptsDiff) % 1 == 0)
        {
            double ptsdiff = Double.parseDouble(tournamentPojo.players.get(position).ptsDiff);
            int pts = (int) ptsdiff;
            viewHolder.pointsDiffScore.setText("" + pts);
        }else {
            viewHolder.pointsDiffScore.setText("" + tournamentPojo.players.get(position).ptsDiff);
        }

        // The same score goes into both points columns. The rankedBy branches below decide which
        // of the two columns is visible.
        viewHolder.pointsScore.setText(Utils.stripZeros(""+tournamentPojo.players.get(position).score));
        viewHolder.pointsScore1.setText(Utils.stripZeros(""+tournamentPojo.players.get(position).score));


        // In a round robin each player meets every other player once, so the total is players
        // minus one. With 6 players and 2 wins, 1 loss and 0 ties, this gives 6 - 1 - 3 = 2
        // matches left.
        int remainingMatch = tournamentPojo.players.size() - 1 - tournamentPojo.players.get(position).win
                - tournamentPojo.players.get(position).lost - tournamentPojo.players.get(position).ties;
        viewHolder.remainingScore.setText("" + remainingMatch);

        // MATCH_WINS and GAME_WINS hide only the points-difference column. POINTS_SCORED,
        // POINTS_DIFFERENCE and CUSTOM hide the set-win, set-tie and first points columns and show
        // the second points column. Any other value leaves visibility as the row already has it.
        if (tournamentPojo.tournamentType.rankedBy.equalsIgnoreCase("MATCH_WINS")) {
            viewHolder.ptsDiffLayout.setVisibility(View.GONE);
        } else if (tournamentPojo.tournamentType.rankedBy.equalsIgnoreCase("GAME_WINS")) {
            viewHolder.ptsDiffLayout.setVisibility(View.GONE);
        } else if (tournamentPojo.tournamentType.rankedBy.equalsIgnoreCase("POINTS_SCORED")) {
            viewHolder.setWinLayout.setVisibility(View.GONE);
            viewHolder.setTieLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout1.setVisibility(View.VISIBLE);
        } else if (tournamentPojo.tournamentType.rankedBy.equalsIgnoreCase("POINTS_DIFFERENCE")) {
            viewHolder.setWinLayout.setVisibility(View.GONE);
            viewHolder.setTieLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout1.setVisibility(View.VISIBLE);
        } else if (tournamentPojo.tournamentType.rankedBy.equalsIgnoreCase("CUSTOM")) {
            viewHolder.setWinLayout.setVisibility(View.GONE);
            viewHolder.setTieLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout.setVisibility(View.GONE);
            viewHolder.ptsLayout1.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    /**
     * Caches the row's child views so a recycled row needs no findViewById calls. tbScore and
     * tbLayout are looked up but not written in getView.
     */
    public class ViewHolder {

        public FrescoImageView profileImageView = null;
        public TextView userName = null;
        public TextView playerScore = null;
        public TextView remainingScore = null;
        public TextView matchScore = null;
        public TextView tbScore = null;
        public TextView setWinScore = null;
        public TextView setTiesScore = null;
        public TextView pointsScore = null;
        public TextView pointsScore1 = null;
        public TextView pointsDiffScore = null;
        public LinearLayout tbLayout = null;
        public LinearLayout setWinLayout = null;
        public LinearLayout setTieLayout = null;
        public LinearLayout ptsDiffLayout = null;
        public LinearLayout ptsLayout = null;
        public LinearLayout ptsLayout1 = null;


    }
}
