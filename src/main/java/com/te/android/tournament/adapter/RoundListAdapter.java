/*
 * Shows one round's matches as RecyclerView rows, each with two players, their submitted scores, a
 * background marking the winner and optional subscription images found by user ID in
 * subscribedPlayers. Taps go to RRSwissCallback: player areas open player details, info icons
 * report the subscription value, and score areas open score submission when BracketsUtils allows
 * it. That rights check uses the logged-in user ID, read from shared settings once in the
 * constructor, along with isAdmin, isStarted and tournamentPojo. refill swaps the match list and
 * redraws every row.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.MatchSpots;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.RRSwissCallback;
import com.te.android.tournament.utils.BracketsUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This adapter is used for Round robin league
 */

public class RoundListAdapter extends RecyclerView.Adapter<RoundListAdapter.ItemHolder> {
    private Activity ctx;
    private String loggedinUserID;
    private TournamentPojo tournamentPojo;
    private boolean isAdmin = false;
    private boolean isStarted = false;
    private ArrayList<MatchSpots> matchList;
    private RRSwissCallback rrCallback;
    /**
     * Not used for display; it is passed through to navigateUserSS so the callback knows which
     * round the tapped match is in.
     */
    private int roundNo;
    /**
     * Raw map keyed by player user ID. A non-null value turns on that player's info icon and
     * image, and the value is turned into a string with String.valueOf before it is shown or
     * reported.
     */
    private Map subscribedPlayers;

    public RoundListAdapter(Activity ctx, ArrayList<MatchSpots> matchList, RRSwissCallback rrCallback, boolean isAdmin, boolean isStarted, TournamentPojo tournamentPojo, int roundNo,Map subscribedPlayers) {
        this.ctx = ctx;
        this.matchList = matchList;
        this.rrCallback = rrCallback;
        this.isAdmin = isAdmin;
        this.isStarted = isStarted;
        this.tournamentPojo = tournamentPojo;
        this.roundNo = roundNo;
        // Read only once here, so the adapter does not see later changes to the stored user ID. An
        // empty string is used when nothing is stored.
        loggedinUserID = Utils.readSharedSetting(ctx.getApplicationContext(), Constants.Pref.USERID, "");
        this.subscribedPlayers=subscribedPlayers;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Both layouts must contain every view ID that ItemHolder looks up, or those fields stay
        // null and binding fails.
        if (Utils.isTablet(ctx)) {
            // Inflating with a null root means the parent does not supply LayoutParams for the
            // row's root view.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_rr_brackets, null);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rr_brackets, null);
        }

        ItemHolder viewHolder = new ItemHolder(itemView);
        return viewHolder;
    }

    /**
     * Collects both spots of every match. The set drops repeats, so matches 5 vs 7 and 5 vs 9 give
     * {5, 7, 9}.
     */
    public Set<Long> getPlayerIdsInThisRound() {
        Set<Long> playerIdsInThisRound = new HashSet<>();
        for (MatchSpots match : matchList) {
            playerIdsInThisRound.add(match.bracketSpot1.userID);
            playerIdsInThisRound.add(match.bracketSpot2.userID);
        }
        return playerIdsInThisRound;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final MatchSpots match = matchList.get(position);
        holder.player1.setText(match.bracketSpot1.name);
        holder.player2.setText(match.bracketSpot2.name);
        // A score is shown only after it is submitted. The else branch clears it so a recycled row
        // does not keep the previous match's score.
        if (match.bracketSpot1.submitted) {
            holder.player1Score.setText(match.bracketSpot1.cumulativeScore);
        } else {
            holder.player1Score.setText("");
        }
        if (match.bracketSpot2.submitted) {
            holder.player2Score.setText(match.bracketSpot2.cumulativeScore);
        } else {
            holder.player2Score.setText("");
        }
        // Spot 1 is checked first, so if both spots were flagged as winner the first-winner
        // background is used. If neither is, the plain background resets a recycled row.
        if (match.bracketSpot1.winner) {
            holder.rightLinearLayout.setBackgroundResource(R.drawable.match_backgroundright_first_winner);
        } else if (match.bracketSpot2.winner) {
            holder.rightLinearLayout.setBackgroundResource(R.drawable.match_backgroundright_second_winner);
        } else {
            holder.rightLinearLayout.setBackgroundResource(R.drawable.match_backgroundright);
        }

        // Both the icon and the image depend on the same lookup. The GONE branch hides them again
        // on recycled rows whose player has no entry.
        if(subscribedPlayers.get(match.bracketSpot1.userID)!=null){
            holder.infoIcon1.setVisibility(View.VISIBLE);
            holder.subscribeImg1.setVisibility(View.VISIBLE);
            ImageWrapper.displayTeamImage(holder.subscribeImg1,String.valueOf(subscribedPlayers.get(match.bracketSpot1.userID)),false);
        }else{
            holder.infoIcon1.setVisibility(View.GONE);
            holder.subscribeImg1.setVisibility(View.GONE);
        }

        if(subscribedPlayers.get(match.bracketSpot2.userID)!=null){
            holder.infoIcon2.setVisibility(View.VISIBLE);
            holder.subscribeImg2.setVisibility(View.VISIBLE);
            ImageWrapper.displayTeamImage(holder.subscribeImg2,String.valueOf(subscribedPlayers.get(match.bracketSpot2.userID)),false);
        }else{
            holder.subscribeImg2.setVisibility(View.GONE);
            holder.infoIcon2.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so each closure refers to the match now shown in
        // this holder. The icon is visible only when the map value is non-null.
        holder.infoIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rrCallback.teamIcon(String.valueOf(subscribedPlayers.get(match.bracketSpot1.userID)));
            }
        });

        holder.infoIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rrCallback.teamIcon(String.valueOf(subscribedPlayers.get(match.bracketSpot2.userID)));
            }
        });

        holder.player1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A blank name means the spot has no player to show, so the tap is ignored.
                if (Utils.isNotBlank(match.bracketSpot1.name)) {
                    rrCallback.showPlayerDetails(match.bracketSpot1.userID);
                }
            }
        });

        holder.player2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isNotBlank(match.bracketSpot2.name)) {
                    rrCallback.showPlayerDetails(match.bracketSpot2.userID);
                }
            }
        });

        holder.score1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The match is read again from matchList at click time, using the position
                // captured at bind. Both score areas run the same check and open the same screen.
                if(BracketsUtils.hasMatchSubmissionRights(loggedinUserID,matchList.get(position),tournamentPojo,isAdmin, isStarted)){
                    rrCallback.navigateUserSS(matchList.get(position),roundNo);
                }
            }
        });
        holder.score2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BracketsUtils.hasMatchSubmissionRights(loggedinUserID,matchList.get(position),tournamentPojo,isAdmin, isStarted)){
                    rrCallback.navigateUserSS(matchList.get(position),roundNo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView player1 = null;
        private TextView player1Score = null;
        private TextView player2 = null;
        private TextView player2Score = null;
        private RelativeLayout score1Layout = null;
        private RelativeLayout score2Layout = null;
        private RelativeLayout player1Layout = null;
        private RelativeLayout player2Layout = null;
        private RelativeLayout rightLinearLayout = null;
        private ImageView infoIcon1 = null;
        private ImageView infoIcon2 = null;
        public FrescoImageView subscribeImg1 = null;
        public FrescoImageView subscribeImg2 = null;

        public ItemHolder(View itemView) {
            super(itemView);
            player1 = (TextView) itemView.findViewById(R.id.player1);
            player1Score = (TextView) itemView.findViewById(R.id.player1_score);
            player2 = (TextView) itemView.findViewById(R.id.player2);
            player2Score = (TextView) itemView.findViewById(R.id.player2_score);
            score1Layout = (RelativeLayout) itemView.findViewById(R.id.score1_layout);
            score2Layout = (RelativeLayout) itemView.findViewById(R.id.score2_layout);
            player1Layout = (RelativeLayout) itemView.findViewById(R.id.player1_layout);
            player2Layout = (RelativeLayout) itemView.findViewById(R.id.player2_layout);
            rightLinearLayout = (RelativeLayout) itemView.findViewById(R.id.rightLinearLayout);
            infoIcon1 = (ImageView) itemView.findViewById(R.id.infoIcon1);
            infoIcon2 = (ImageView) itemView.findViewById(R.id.infoIcon2);
            subscribeImg1 =(FrescoImageView) itemView.findViewById(R.id.subscribeImg1);
            subscribeImg2 =(FrescoImageView) itemView.findViewById(R.id.subscribeImg2);

        }
    }

    /**
     * Only when a list is already held is that old list object cleared and the reference switched
     * to matches. When none is held, matches is ignored and only a redraw happens.
     */
    public void refill(ArrayList<MatchSpots> matches) {
        if (matchList != null) {
            // clear() runs on the old list object itself, which the caller may also hold, before
            // the reference moves to matches.
            matchList.clear();
            matchList = matches;
        }
        notifyDataSetChanged();
    }
}
