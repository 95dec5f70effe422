/*
 * Fills a Swiss-system scoreboard list with one row per player in TournamentPojo.players, using a
 * tablet or phone layout that is chosen when a row is inflated. Each row shows the avatar, the
 * name, matches played, the win-loss-tie line, points, points difference and byes. Child views are
 * cached in a ViewHolder stored in the view's tag, so recycled rows skip the lookups. Rows keep
 * the order of the players list as given, and all columns are shown for every ranking mode.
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

public class TourResultSwissScoreboardAdapter extends BaseAdapter {
    /**
     * Used for the tablet check, for resources and to get the inflater.
     */
    private Activity ctx;
    private LayoutInflater inflater;
    private TournamentPojo tournamentPojo;


    public TourResultSwissScoreboardAdapter(Activity ctx, TournamentPojo tournamentPojo) {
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
        // The row position doubles as its id, which holds only while the list keeps its order.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // The layout and ViewHolder are fixed when the row is first inflated and reused unchanged
        // on later binds.
        if (convertView == null) {

            if (Utils.isTablet(ctx))
                convertView = inflater.inflate(R.layout.tab_swiss_scoreboard_item, null);

            else
                convertView = inflater.inflate(R.layout.swiss_score_board_item, null);


            viewHolder = new ViewHolder();
            viewHolder.profileImageView = (FrescoImageView) convertView.findViewById(R.id.profileImg);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.playerScore = (TextView) convertView.findViewById(R.id.player_score);
            viewHolder.matchScore = (TextView) convertView.findViewById(R.id.match_score);
            viewHolder.tb_score = (TextView) convertView.findViewById(R.id.tb_score);
            viewHolder.pointsScore = (TextView) convertView.findViewById(R.id.points_score);
            viewHolder.pointsDiffScore = (TextView) convertView.findViewById(R.id.points_diff_score);
            viewHolder.tb_layout = (LinearLayout) convertView.findViewById(R.id.tb_layout);
            viewHolder.ptsDiffLayout = (LinearLayout) convertView.findViewById(R.id.ptsDiff_layout);
            viewHolder.ptsLayout = (LinearLayout) convertView.findViewById(R.id.pts_layout);
            viewHolder.byesScore = (TextView) convertView.findViewById(R.id.byes_score);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The fallback avatar is found by resource name at runtime. getIdentifier returns 0 when
        // it is absent.
        int errorImage = ctx.getResources().getIdentifier("user_profile_icon_new","drawable",ctx.getPackageName());
        ImageWrapper.detailDisplayImage(viewHolder.profileImageView,tournamentPojo.players.get(position).player.getImagePath(),tournamentPojo.players.get(position).player.imageKey,errorImage,true);


        // Removes the literal text "null" from anywhere in the player's name.
        viewHolder.userName.setText(tournamentPojo.players.get(position).player.name.replace("null", ""));
        // Matches played, the sum of wins, losses and ties. For example, 4 wins, 2 losses and 0
        // ties shows 6. Byes are counted separately below.
        int score = tournamentPojo.players.get(position).win + tournamentPojo.players.get(position).lost + tournamentPojo.players.get(position).ties;
        viewHolder.playerScore.setText("" + score);

        viewHolder.matchScore.setText(tournamentPojo.players.get(position).win + " - " + tournamentPojo.players.get(position).lost + " - " + tournamentPojo.players.get(position).ties);

        // Whole values containing ".0", such as "7.0", are parsed and shown as 7. Other strings are
        // shown as received. parseDouble throws NumberFormatException on non-numeric text.
        if(tournamentPojo.players.get(position).ptsDiff.contains(".0") && Double.parseDouble(tournamentPojo.players.get(position).ptsDiff) % 1 == 0)
        {
            double ptsdiff = Double.parseDouble(tournamentPojo.players.get(position).ptsDiff);
            int pts = (int) ptsdiff;
            viewHolder.pointsDiffScore.setText("" + pts);
        }else {
            viewHolder.pointsDiffScore.setText("" + tournamentPojo.players.get(position).ptsDiff);
        }

        // The score passes through Utils.stripZeros before it is shown.
        viewHolder.pointsScore.setText(Utils.stripZeros(""+tournamentPojo.players.get(position).score));

        // Byes are rounds in which the player had no opponent. They are shown as their own number
        // and are not part of the played count above.
        viewHolder.byesScore.setText(""+tournamentPojo.players.get(position).byes);

        return convertView;

    }


    /**
     * Caches the row's child views for reuse. tb_score, tb_layout, ptsDiffLayout and ptsLayout are
     * looked up but not written in getView.
     */
    public class ViewHolder {

        public FrescoImageView profileImageView = null;
        public TextView userName = null;
        public TextView playerScore = null;
        public TextView matchScore = null;
        public TextView tb_score = null;
        public TextView pointsScore = null;
        public TextView pointsDiffScore = null;
        public TextView byesScore = null;
        public LinearLayout tb_layout = null;
        public LinearLayout ptsDiffLayout = null;
        public LinearLayout ptsLayout = null;

    }
}
