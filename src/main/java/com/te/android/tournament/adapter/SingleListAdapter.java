/*
 * Renders a tournament bracket as list rows, one MatchSpots per row, and forwards taps, long
 * presses and drops on spots to a BracketCallBack. Phones show the pair bracketSpot1 and
 * bracketSpot2 plus next, the spot that pair feeds. Tablets cast each row to TabMatchSpots and
 * show eight first spots feeding seven later ones through seven numbered pairs. A long press
 * stores the dragged spot's ID, row, pair number and side in adapter fields, and the later drop
 * reads them. Dropping on a first spot requests a swap; dropping on a later spot submits a 1-0
 * result for the pair feeding it.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchSpots;
import com.te.android.tournament.beans.TabMatchSpots;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.BracketCallBack;
import com.te.android.tournament.utils.BracketsUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each list item is one MatchSpots, and the position passed to getView indexes matchList directly.
 * Every listener created for a row captures that position, so a tap or drop always acts on the
 * item the row was last bound to, not the one it showed before recycling.
 */
public class SingleListAdapter extends BaseAdapter {

    /**
     * Backing rows, kept by reference rather than copied. refill clears and refills this same
     * object, so the list the caller passed in changes with it. On tablets every element must be a
     * TabMatchSpots, because getView casts it without checking.
     */
    private ArrayList<MatchSpots> matchList;
    /**
     * Taken once from the activity's LAYOUT_INFLATER_SERVICE and reused for every new row,
     * whichever of the two row layouts is chosen.
     */
    private LayoutInflater inflater;
    /**
     * Gates the matchRound labels. Their views are looked up only when this is true and otherwise
     * stay null, so every later use of a matchRound view sits behind the same flag. Changing one
     * without the other would dereference a null view.
     */
    private boolean showMatchNumber;
    /**
     * Source of string resources and the host of the warning dialog shown when a score box is
     * tapped before the tournament has started. The constructor also takes the application context
     * from it to read the stored user ID.
     */
    private Activity activity;
    /**
     * Receives every user action: details, pool swaps, spot swaps, score entry and results. It
     * also supplies the swap-mode flags isSwapEnabled, isSwapPlayer and
     * isSwapPlayerToutNotStarted, which the listeners query at the moment of the event rather than
     * at bind time, so a mode change takes effect without rebinding rows.
     */
    private BracketCallBack bracketCallBack;
    /**
     * Holder for a view a caller supplies through setView. The rendering code in this adapter
     * reads it only through getView().
     */
    private View view;
    /**
     * Like view, it is stored and handed back to callers. getView's parent argument is a separate
     * value and never updates this field.
     */
    private View parentView;
    /**
     * Set only in the constructor, with no setter, so admin rights are fixed for the adapter's
     * life and a change needs a new adapter. It unlocks name taps, seed labels and the line under
     * a filled name, and feeds the rights checks.
     */
    private boolean isAdmin = false;
    /**
     * Also fixed at construction. When false, score taps show a warning dialog, result drops
     * return false, and long presses start a drag only if the callback's
     * isSwapPlayerToutNotStarted allows it.
     */
    private boolean isStarted = false;
    /**
     * Passed whole to the score-entry rights check. Its completed flag is one of the inputs that
     * decide whether a long press may start a drag.
     */
    private TournamentPojo tournamentPojo;
    /**
     * Forwarded untouched, together with round, to every callback that acts on a spot or a pair,
     * so the receiver gets the same context for each action.
     */
    private boolean tieBreaker;
    /**
     * Decided once in the constructor from Utils.isTablet(). It chooses the row layout and whether
     * the tablet-only holder fields are looked up. It also decides whether getView casts rows to
     * TabMatchSpots and binds the whole block.
     */
    private boolean isTablet;

    /**
     * Asks the callback on each call instead of caching, so the answer always reflects the
     * callback's current swap mode.
     */
    public boolean isSwapEnabled() {
        return bracketCallBack.isSwapEnabled();
    }

    /**
     * Overload unrelated to the list's getView(int, View, ViewGroup). It only returns the field
     * set through setView.
     */
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setParentView(View parent) {
        this.parentView = parent;
    }

    public View getParentView() {
        return this.parentView;
    }

    /**
     * ID of the spot whose long press started the current drag. Every swap drop and swapPlayer
     * pair it with a target spot's ID. It keeps its value between drags, so a swap uses whichever
     * spot was last picked up in any row of this adapter.
     */
    private long draggedBracketSpotID;


    /**
     * Round index received at construction, returned by getRoundNo and passed with every callback.
     */
    private int round;
    /**
     * Raw map from a spot's userID to a value whose String form is handed to ImageWrapper and to
     * teamIcon. A key being present is what makes a spot's info icon and picture visible. refill
     * merges new entries into it, and nothing in this adapter removes entries.
     */
    private Map subscribedPlayers;

    /**
     * Read once from shared settings in the constructor. Score-tap rights checks compare against
     * it, so a later change of signed-in user is not seen by an existing adapter.
     */
    private String loggedinUserID;
    /**
     * Row index captured when a drag starts. Result drops compare it with their own row, so a drag
     * begun elsewhere submits nothing. Example: pick up bracketSpot1 in row 2 and drop it on next
     * in row 3; dragPosition 2 differs from position 3, and the drop is ignored.
     */
    private int dragPosition;// to store dragposition

    /**
     * Stores the arguments without copying: list and subscribedPlayers stay shared with the caller
     * and are later changed by refill. Both must be non-null, because getCount and getView call
     * methods on them without a check.
     */
    public SingleListAdapter(Activity mActivity, ArrayList<MatchSpots> list,
            TournamentPojo tournamentPojo, boolean showMatchNumber,
            boolean isAdmin, BracketCallBack bracketCallBack, boolean isStarted, int round,
            boolean tieBreaker, Map subscribedPlayers) {
        this.activity = mActivity;
        this.matchList = list;
        this.tournamentPojo = tournamentPojo;
        this.showMatchNumber = showMatchNumber;
        this.inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.isAdmin = isAdmin;
        this.isStarted = isStarted;
        this.bracketCallBack = bracketCallBack;
        this.round = round;
        this.tieBreaker = tieBreaker;
        loggedinUserID = Utils.readSharedSetting(
                activity.getApplicationContext(), Constants.Pref.USERID, "");
        this.subscribedPlayers = subscribedPlayers;

        // Only ever set to true here; on phones the field keeps its false default.
        if (Utils.isTablet()) {
            isTablet = true;
        }

    }

    /**
     * Row count equals the list size. An empty list gives an empty bracket, and getView is then
     * never called.
     */
    public int getCount() {
        return matchList.size();
    }

    /**
     * Returns the MatchSpots itself, which is a TabMatchSpots on tablets. An out-of-range position
     * throws from ArrayList.get.
     */
    public Object getItem(int position) {
        return matchList.get(position);
    }

    /**
     * The position doubles as the ID, so an item's ID changes whenever refill reorders the rows.
     * BaseAdapter reports IDs as not stable by default, so the list does not rely on them.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Side of the dragged spot within its pair. It is true for the upper spot (bracketSpot1, 3, 5,
     * 7, next, next2, nextNext1) and false for the lower one. A result drop makes that side the
     * winner with score 1.
     */
    private boolean first = false;
    /**
     * Pair number of the drag in progress, 1 to 7. Pair 1 is bracketSpot1/2; pairs 2, 3 and 4 are
     * bracketSpot3/4, 5/6 and 7/8. Pair 5 is next/next1, 6 is next2/next3 and 7 is
     * nextNext1/nextNext2, matching getMatchSpot. Each result slot accepts only the pair that
     * feeds it.
     */
    int matchNumber;

    /**
     * Cached view references for one inflated row, found once and stored as the row's tag.
     * Suffixes name display slots, not spot fields. Slot 0 (no suffix) is bracketSpot1, 1 is
     * bracketSpot2, 2 and 3 are bracketSpot3/4, and 4 is next. Slot 5 is next1, 6 nextNext1, 7 to
     * 10 bracketSpot5 to 8, 11 next2, 12 next3, 13 nextNext2 and 14 last. Phone rows use only
     * slots 0, 1 and 4.
     */
    public static class ViewHolder {


        /**
         * Slot 0. scoreLayout is the box behind the score: its background marks the winner, and
         * tapping it opens score entry for pair 1.
         */
        public RelativeLayout scoreLayout = null;
        public TextView tv_player = null;
        public TextView scoreText = null;
        public TextView seedText = null;
        public View viewLine = null;
        public ImageView join = null;

        /**
         * Slot 1, bracketSpot2. These views are hidden together when a row has no second spot.
         */
        public RelativeLayout scoreLayout1 = null;
        public TextView tv_player1 = null;
        public TextView scoreText1 = null;
        public TextView seedText1 = null;
        public View viewLine1 = null;

        /**
         * Per-slot containers. Each is passed to startDrag as both drag shadow and local state, so
         * result drop listeners can hide and restore it.
         */
        public RelativeLayout bracket = null;
        public RelativeLayout bracket1 = null;
        /**
         * Info icons show only for spots whose userID is a key in subscribedPlayers. Tapping one
         * calls teamIcon with that spot's mapped value.
         */
        public ImageView infoIcon;
        public ImageView infoIcon1;
        public RelativeLayout tv_playerLayout = null;
        public RelativeLayout tv_player1Layout = null;
        /**
         * Pictures loaded by ImageWrapper from the mapped value. Each is visible under the same
         * condition as the matching info icon.
         */
        public FrescoImageView subscribeImg;
        public FrescoImageView subscribeImg1;


        /**
         * Slot 4, next. On phones only tv_player4, its layout, infoIcon4 and subscribeImg4 are
         * looked up. The score, seed, line and bracket views of this slot exist only in the tablet
         * layout.
         */
        public RelativeLayout scoreLayout4 = null;
        public TextView tv_player4 = null;
        public TextView scoreText4 = null;
        public TextView seedText4 = null;
        public View viewLine4 = null;
        public ImageView infoIcon4;
        public RelativeLayout tv_player4Layout = null;
        public FrescoImageView subscribeImg4;
        public RelativeLayout bracket4 = null;

        /**
         * Slot 2, bracketSpot3, the upper spot of pair 2. Like every slot from here to 14, it is
         * tablet-only.
         */
        public RelativeLayout scoreLayout2 = null;
        public TextView tv_player2 = null;
        public TextView scoreText2 = null;
        public TextView seedText2 = null;
        public View viewLine2 = null;
        public RelativeLayout bracket2 = null;
        public ImageView infoIcon2;
        public RelativeLayout tv_player2Layout = null;
        public FrescoImageView subscribeImg2;


        /**
         * Slot 3, bracketSpot4, the lower spot of pair 2.
         */
        public RelativeLayout scoreLayout3 = null;
        public TextView tv_player3 = null;
        public TextView scoreText3 = null;
        public TextView seedText3 = null;
        public View viewLine3 = null;
        public RelativeLayout bracket3 = null;
        public ImageView infoIcon3;
        public RelativeLayout tv_player3Layout = null;
        public FrescoImageView subscribeImg3;

        /**
         * Slot 5, next1, the lower spot of pair 5. Dropping a pair-2 spot here submits pair 2's
         * result.
         */
        public TextView tv_player5 = null;
        public RelativeLayout scoreLayout5 = null;
        public TextView scoreText5 = null;
        public TextView seedText5 = null;
        public View viewLine5 = null;
        public RelativeLayout bracket5 = null;
        public ImageView infoIcon5;
        public RelativeLayout tv_player5Layout = null;
        public FrescoImageView subscribeImg5;


        /**
         * Slot 6, nextNext1, the upper spot of pair 7. Dropping a pair-5 spot here submits pair
         * 5's result.
         */
        public TextView tv_player6 = null;
        public ImageView infoIcon6;
        public RelativeLayout tv_player6Layout = null;
        public FrescoImageView subscribeImg6;
        public RelativeLayout scoreLayout6 = null;
        public TextView scoreText6 = null;
        public TextView seedText6 = null;
        public View viewLine6 = null;
        public RelativeLayout bracket6 = null;


        /**
         * Slot 7, bracketSpot5, the upper spot of pair 3.
         */
        public RelativeLayout scoreLayout7 = null;
        public TextView tv_player7 = null;
        public TextView scoreText7 = null;
        public TextView seedText7 = null;
        public View viewLine7 = null;
        public RelativeLayout bracket7 = null;
        public ImageView infoIcon7;
        public RelativeLayout tv_player7Layout = null;
        public FrescoImageView subscribeImg7;


        /**
         * Slot 8, bracketSpot6, the lower spot of pair 3.
         */
        public RelativeLayout scoreLayout8 = null;
        public TextView tv_player8 = null;
        public TextView scoreText8 = null;
        public TextView seedText8 = null;
        public View viewLine8 = null;
        public RelativeLayout bracket8 = null;
        public ImageView infoIcon8;
        public RelativeLayout tv_player8Layout = null;
        public FrescoImageView subscribeImg8;


        /**
         * Slot 9, bracketSpot7, the upper spot of pair 4.
         */
        public RelativeLayout scoreLayout9 = null;
        public TextView tv_player9 = null;
        public TextView scoreText9 = null;
        public TextView seedText9 = null;
        public View viewLine9 = null;
        public RelativeLayout bracket9 = null;
        public ImageView infoIcon9;
        public RelativeLayout tv_player9Layout = null;
        public FrescoImageView subscribeImg9;


        /**
         * Slot 10, bracketSpot8, the lower spot of pair 4.
         */
        public RelativeLayout scoreLayout10 = null;
        public TextView tv_player10 = null;
        public TextView scoreText10 = null;
        public TextView seedText10 = null;
        public View viewLine10 = null;
        public RelativeLayout bracket10 = null;
        public ImageView infoIcon10;
        public RelativeLayout tv_player10Layout = null;
        public FrescoImageView subscribeImg10;

        /**
         * Slot 11, next2, the upper spot of pair 6. Dropping a pair-3 spot here submits pair 3's
         * result.
         */
        public RelativeLayout scoreLayout11 = null;
        public TextView tv_player11 = null;
        public TextView scoreText11 = null;
        public TextView seedText11 = null;
        public View viewLine11 = null;
        public RelativeLayout bracket11 = null;
        public ImageView infoIcon11;
        public RelativeLayout tv_player11Layout = null;
        public FrescoImageView subscribeImg11;

        /**
         * Slot 12, next3, the lower spot of pair 6. Dropping a pair-4 spot here submits pair 4's
         * result.
         */
        public RelativeLayout scoreLayout12 = null;
        public TextView tv_player12 = null;
        public TextView scoreText12 = null;
        public TextView seedText12 = null;
        public View viewLine12 = null;
        public RelativeLayout bracket12 = null;
        public ImageView infoIcon12;
        public RelativeLayout tv_player12Layout = null;
        public FrescoImageView subscribeImg12;


        /**
         * Slot 13, nextNext2, the lower spot of pair 7. Dropping a pair-6 spot here submits pair
         * 6's result.
         */
        public RelativeLayout scoreLayout13 = null;
        public TextView tv_player13 = null;
        public TextView scoreText13 = null;
        public TextView seedText13 = null;
        public View viewLine13 = null;
        public RelativeLayout bracket13 = null;
        public ImageView infoIcon13;
        public RelativeLayout tv_player13Layout = null;
        public FrescoImageView subscribeImg13;


        /**
         * Slot 14, last, which has no partner. Dropping a pair-7 spot here submits pair 7's
         * result.
         */
        public RelativeLayout scoreLayout14 = null;
        public TextView tv_player14 = null;
        public TextView scoreText14 = null;
        public TextView seedText14 = null;
        public View viewLine14 = null;
        public RelativeLayout bracket14 = null;
        public ImageView infoIcon14;
        public RelativeLayout tv_player14Layout = null;
        public FrescoImageView subscribeImg14;

        /**
         * Connector images between the two spots of a pair; each background shows first-won,
         * second-won or undecided. join joins pair 1, join1 pair 2, join2 pair 5, join3 pair 3,
         * join4 pair 4, join5 pair 6 and join6 pair 7.
         */
        public ImageView join1 = null;
        public ImageView join2 = null;
        public ImageView join3 = null;
        public ImageView join4 = null;
        public ImageView join5 = null;
        public ImageView join6 = null;

        /**
         * Connector into last. It takes one drawing when last is marked winner and another
         * otherwise, without comparing two spots.
         */
        public ImageView joinNew;


        /**
         * Tablet containers hidden as groups when a block is cut short. For example, match3 and
         * match4 are hidden when bracketSpot5 is missing, and match5 when next is missing.
         */
        public RelativeLayout match2 = null;
        public RelativeLayout match3 = null;
        public RelativeLayout match4 = null;
        /**
         * Containers for the later columns of the tablet block. They are hidden only in the
         * branches where the spots feeding them are absent.
         */
        public RelativeLayout next1Round1 = null;
        public RelativeLayout next1Round2 = null;
        public RelativeLayout next1Round3 = null;
        public RelativeLayout next2Round = null;
        public RelativeLayout next2Round1 = null;
        public RelativeLayout next3Round = null;

        public RelativeLayout layout2 = null;
        public RelativeLayout layout5 = null;
        public RelativeLayout layout6 = null;
        /**
         * Match-number labels, each showing getMatchNumber() of the upper spot of a pair.
         * matchRound is pair 1, matchRound1 pair 2, matchRound2 pair 5, matchRound3 pair 3,
         * matchRound4 pair 4, matchRound5 pair 6 and matchRound6 pair 7.
         */
        public TextView matchRound = null;
        public TextView matchRound1 = null;
        public TextView matchRound2 = null;
        public TextView matchRound3 = null;
        public TextView matchRound4 = null;
        public TextView matchRound5 = null;
        public TextView matchRound6 = null;

        public RelativeLayout match5 = null;
        public RelativeLayout match6 = null;
        public RelativeLayout match7 = null;
    }


    /**
     * Swaps the spot picked up by the last long press with a first spot of row clickedItemPos,
     * chosen by position. Positions are the holder slot numbers of the eight first spots: 0 and 1,
     * 2 and 3, then 7 to 10. Example: swapPlayer(8, 4) pairs draggedBracketSpotID with
     * bracketSpot6 of row 4, the spot drawn in tv_player8.
     */
    public void swapPlayer(int position, int clickedItemPos) {

        // The cast runs before any branch, so the row must be a TabMatchSpots even for positions 0
        // and 1.
        TabMatchSpots mtaches = (TabMatchSpots) matchList.get(clickedItemPos);
        // Positions 4 to 6, and any value not listed, match no branch, so nothing is sent. Slots 4
        // to 6 hold later spots rather than first spots.
        if (position == 10) {
            bracketCallBack.swapSpots(draggedBracketSpotID, mtaches.bracketSpot8.bracketSpotID, round, tieBreaker);
        } else if (position == 9) {
            bracketCallBack.swapSpots(draggedBracketSpotID, mtaches.bracketSpot7.bracketSpotID, round, tieBreaker);
        } else if (position == 8) {
            bracketCallBack.swapSpots(draggedBracketSpotID, mtaches.bracketSpot6.bracketSpotID, round, tieBreaker);
        } else if (position == 7) {
            bracketCallBack.swapSpots(draggedBracketSpotID, mtaches.bracketSpot5.bracketSpotID, round, tieBreaker);
        } else if (position == 3) {
            bracketCallBack.swapSpots(draggedBracketSpotID, mtaches.bracketSpot4.bracketSpotID, round, tieBreaker);
        } else if (position == 2) {
            bracketCallBack.swapSpots(draggedBracketSpotID, mtaches.bracketSpot3.bracketSpotID, round, tieBreaker);
        } else if (position == 1) {
            bracketCallBack.swapSpots(draggedBracketSpotID, matchList.get(clickedItemPos).bracketSpot2.bracketSpotID, round, tieBreaker);
        } else if (position == 0) {
            bracketCallBack.swapSpots(draggedBracketSpotID, matchList.get(clickedItemPos).bracketSpot1.bracketSpotID, round, tieBreaker);
        }
    }

    /**
     * Builds or reuses a row, then binds it top to bottom. Slots 0, 1 and 4 and the pair-1 drag
     * wiring come first on every device, then the tablet-only slots in tree order. Listeners are
     * recreated on every bind and capture position, so a recycled row acts on its current item.
     * The tablet path can return early when bracketSpot5 is absent.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolder holder = null;
        // Final copy of the holder, so the anonymous listeners below can reach this row's views.
        final ViewHolder viewHolder;


        // convertView is null the first time a row is needed. Later the list hands back a row that
        // scrolled out, and its holder comes from the tag instead of searching the view tree
        // again.
        if (mView == null) {
            holder = new ViewHolder();
            if (isTablet) {
                // The tablet layout holds a whole block of spots. Every tablet-only lookup below
                // depends on IDs that exist only in this layout.
                mView = inflater.inflate(R.layout.tab_bracket_box, null);
            } else {
                // The phone layout holds views for slots 0, 1 and 4 only.
                mView = inflater.inflate(R.layout.bracket_box, null);
            }
            holder.scoreLayout = (RelativeLayout) mView
                    .findViewById(R.id.scoreLayout);
            holder.tv_player = (TextView) mView.findViewById(R.id.tv_player);
            holder.scoreText = (TextView) mView.findViewById(R.id.scoreText);
            holder.seedText = (TextView) mView.findViewById(R.id.seedText);
            holder.viewLine = mView.findViewById(R.id.viewLine);
            holder.viewLine1 = mView.findViewById(R.id.viewLine1);

            holder.join = (ImageView) mView.findViewById(R.id.join);
            holder.tv_player4 = (TextView) mView.findViewById(R.id.tv_player4);


            // With showMatchNumber false, matchRound stays null, and every later use checks the
            // flag first.
            if (showMatchNumber) {
                holder.matchRound = (TextView) mView
                        .findViewById(R.id.matchRound);
            }

            holder.bracket = (RelativeLayout) mView.findViewById(R.id.bracket);

            holder.bracket1 = (RelativeLayout) mView
                    .findViewById(R.id.bracket1);


            holder.scoreLayout1 = (RelativeLayout) mView
                    .findViewById(R.id.scoreLayout1);
            holder.tv_player1 = (TextView) mView.findViewById(R.id.tv_player1);
            holder.scoreText1 = (TextView) mView.findViewById(R.id.scoreText1);
            holder.seedText1 = (TextView) mView.findViewById(R.id.seedText1);


            holder.infoIcon = (ImageView) mView.findViewById(R.id.infoIcon);
            holder.infoIcon1 = (ImageView) mView.findViewById(R.id.infoIcon1);
            // infoIcon4, tv_player4Layout and subscribeImg4 are looked up on both layouts because
            // slot 4, next, is drawn on phones as well.
            holder.infoIcon4 = (ImageView) mView.findViewById(R.id.infoIcon4);
            holder.tv_playerLayout = (RelativeLayout) mView
                    .findViewById(R.id.tv_playerLayout);
            holder.tv_player1Layout = (RelativeLayout) mView
                    .findViewById(R.id.tv_player1Layout);


            holder.tv_player4Layout = (RelativeLayout) mView
                    .findViewById(R.id.tv_player4Layout);


            holder.subscribeImg = (FrescoImageView) mView.findViewById(R.id.subscribeImg);
            holder.subscribeImg1 = (FrescoImageView) mView.findViewById(R.id.subscribeImg1);
            holder.subscribeImg4 = (FrescoImageView) mView.findViewById(R.id.subscribeImg4);

            // Everything in this block exists only in the tablet layout. On phones these holder
            // fields stay null, which is why each later use of them sits inside an isTablet check.
            if (isTablet) {

                // The six extra labels follow the same rule as matchRound: looked up only when
                // numbers are shown.
                if (showMatchNumber) {
                    holder.matchRound1 = (TextView) mView
                            .findViewById(R.id.matchRound1);
                    holder.matchRound2 = (TextView) mView
                            .findViewById(R.id.matchRound2);
                    holder.matchRound3 = (TextView) mView
                            .findViewById(R.id.matchRound3);
                    holder.matchRound4 = (TextView) mView
                            .findViewById(R.id.matchRound4);
                    holder.matchRound5 = (TextView) mView
                            .findViewById(R.id.matchRound5);
                    holder.matchRound6 = (TextView) mView
                            .findViewById(R.id.matchRound6);
                }
                holder.scoreLayout4 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout4);
                holder.scoreText4 = (TextView) mView.findViewById(R.id.scoreText4);
                holder.seedText4 = (TextView) mView.findViewById(R.id.seedText4);
                holder.viewLine4 = mView.findViewById(R.id.viewLine4);
                holder.bracket4 = (RelativeLayout) mView.findViewById(R.id.bracket4);


                holder.tv_player2 = (TextView) mView.findViewById(R.id.tv_player2);
                holder.scoreLayout2 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout2);
                holder.scoreText2 = (TextView) mView.findViewById(R.id.scoreText2);
                holder.seedText2 = (TextView) mView.findViewById(R.id.seedText2);
                holder.viewLine2 = mView.findViewById(R.id.viewLine2);
                holder.infoIcon2 = (ImageView) mView.findViewById(R.id.infoIcon2);
                holder.tv_player2Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player2Layout);
                holder.subscribeImg2 = (FrescoImageView) mView.findViewById(R.id.subscribeImg2);


                holder.bracket2 = (RelativeLayout) mView.findViewById(R.id.bracket2);


                holder.tv_player3 = (TextView) mView.findViewById(R.id.tv_player3);
                holder.scoreLayout3 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout3);
                holder.scoreText3 = (TextView) mView.findViewById(R.id.scoreText3);
                holder.seedText3 = (TextView) mView.findViewById(R.id.seedText3);
                holder.viewLine3 = mView.findViewById(R.id.viewLine3);
                holder.infoIcon3 = (ImageView) mView.findViewById(R.id.infoIcon3);
                holder.tv_player3Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player3Layout);
                holder.subscribeImg3 = (FrescoImageView) mView.findViewById(R.id.subscribeImg3);


                holder.bracket3 = (RelativeLayout) mView.findViewById(R.id.bracket3);


                holder.tv_player5 = (TextView) mView.findViewById(R.id.tv_player5);
                holder.scoreLayout5 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout5);
                holder.scoreText5 = (TextView) mView.findViewById(R.id.scoreText5);
                holder.seedText5 = (TextView) mView.findViewById(R.id.seedText5);
                holder.viewLine5 = mView.findViewById(R.id.viewLine5);
                holder.infoIcon5 = (ImageView) mView.findViewById(R.id.infoIcon5);
                holder.tv_player5Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player5Layout);
                holder.subscribeImg5 = (FrescoImageView) mView.findViewById(R.id.subscribeImg5);


                holder.bracket5 = (RelativeLayout) mView.findViewById(R.id.bracket5);



                holder.tv_player6 = (TextView) mView.findViewById(R.id.tv_player6);
                holder.infoIcon6 = (ImageView) mView.findViewById(R.id.infoIcon6);
                holder.tv_player6Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player6Layout);
                holder.subscribeImg6 = (FrescoImageView) mView.findViewById(R.id.subscribeImg6);
                holder.scoreLayout6 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout6);
                holder.scoreText6 = (TextView) mView.findViewById(R.id.scoreText6);
                holder.seedText6 = (TextView) mView.findViewById(R.id.seedText6);
                holder.viewLine6 = mView.findViewById(R.id.viewLine6);


                holder.bracket6 = (RelativeLayout) mView.findViewById(R.id.bracket6);


                holder.tv_player7 = (TextView) mView.findViewById(R.id.tv_player7);
                holder.scoreLayout7 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout7);
                holder.scoreText7 = (TextView) mView.findViewById(R.id.scoreText7);
                holder.seedText7 = (TextView) mView.findViewById(R.id.seedText7);
                holder.viewLine7 = mView.findViewById(R.id.viewLine7);
                holder.infoIcon7 = (ImageView) mView.findViewById(R.id.infoIcon7);
                holder.tv_player7Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player7Layout);
                holder.subscribeImg7 = (FrescoImageView) mView.findViewById(R.id.subscribeImg7);


                holder.bracket7 = (RelativeLayout) mView.findViewById(R.id.bracket7);


                holder.tv_player8 = (TextView) mView.findViewById(R.id.tv_player8);
                holder.scoreLayout8 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout8);
                holder.scoreText8 = (TextView) mView.findViewById(R.id.scoreText8);
                holder.seedText8 = (TextView) mView.findViewById(R.id.seedText8);
                holder.viewLine8 = mView.findViewById(R.id.viewLine8);
                holder.infoIcon8 = (ImageView) mView.findViewById(R.id.infoIcon8);
                holder.tv_player8Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player8Layout);
                holder.subscribeImg8 = (FrescoImageView) mView.findViewById(R.id.subscribeImg8);


                holder.bracket8 = (RelativeLayout) mView.findViewById(R.id.bracket8);


                holder.tv_player9 = (TextView) mView.findViewById(R.id.tv_player9);
                holder.scoreLayout9 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout9);
                holder.scoreText9 = (TextView) mView.findViewById(R.id.scoreText9);
                holder.seedText9 = (TextView) mView.findViewById(R.id.seedText9);
                holder.viewLine9 = mView.findViewById(R.id.viewLine9);
                holder.infoIcon9 = (ImageView) mView.findViewById(R.id.infoIcon9);
                holder.tv_player9Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player9Layout);
                holder.subscribeImg9 = (FrescoImageView) mView.findViewById(R.id.subscribeImg9);

                holder.bracket9 = (RelativeLayout) mView.findViewById(R.id.bracket9);



                holder.tv_player10 = (TextView) mView.findViewById(R.id.tv_player10);
                holder.scoreLayout10 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout10);
                holder.scoreText10 = (TextView) mView.findViewById(R.id.scoreText10);
                holder.seedText10 = (TextView) mView.findViewById(R.id.seedText10);
                holder.viewLine10 = mView.findViewById(R.id.viewLine10);
                holder.infoIcon10 = (ImageView) mView.findViewById(R.id.infoIcon10);
                holder.tv_player10Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player10Layout);
                holder.subscribeImg10 = (FrescoImageView) mView.findViewById(R.id.subscribeImg10);


                holder.bracket10 = (RelativeLayout) mView.findViewById(R.id.bracket10);


                holder.tv_player11 = (TextView) mView.findViewById(R.id.tv_player11);
                holder.scoreLayout11 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout11);
                holder.scoreText11 = (TextView) mView.findViewById(R.id.scoreText11);
                holder.seedText11 = (TextView) mView.findViewById(R.id.seedText11);
                holder.viewLine11 = mView.findViewById(R.id.viewLine11);
                holder.infoIcon11 = (ImageView) mView.findViewById(R.id.infoIcon11);
                holder.tv_player11Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player11Layout);
                holder.subscribeImg11 = (FrescoImageView) mView.findViewById(R.id.subscribeImg11);


                holder.bracket11 = (RelativeLayout) mView.findViewById(R.id.bracket11);


                holder.tv_player12 = (TextView) mView.findViewById(R.id.tv_player12);
                holder.scoreLayout12 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout12);
                holder.scoreText12 = (TextView) mView.findViewById(R.id.scoreText12);
                holder.seedText12 = (TextView) mView.findViewById(R.id.seedText12);
                holder.viewLine12 = mView.findViewById(R.id.viewLine12);
                holder.infoIcon12 = (ImageView) mView.findViewById(R.id.infoIcon12);
                holder.tv_player12Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player12Layout);
                holder.subscribeImg12 = (FrescoImageView) mView.findViewById(R.id.subscribeImg12);

                holder.bracket12 = (RelativeLayout) mView.findViewById(R.id.bracket12);


                holder.tv_player13 = (TextView) mView.findViewById(R.id.tv_player13);
                holder.scoreLayout13 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout13);
                holder.scoreText13 = (TextView) mView.findViewById(R.id.scoreText13);
                holder.seedText13 = (TextView) mView.findViewById(R.id.seedText13);
                holder.viewLine13 = mView.findViewById(R.id.viewLine13);
                holder.infoIcon13 = (ImageView) mView.findViewById(R.id.infoIcon13);
                holder.tv_player13Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player13Layout);
                holder.subscribeImg13 = (FrescoImageView) mView.findViewById(R.id.subscribeImg13);

                holder.bracket13 = (RelativeLayout) mView.findViewById(R.id.bracket13);


                holder.tv_player14 = (TextView) mView.findViewById(R.id.tv_player14);
                holder.scoreLayout14 = (RelativeLayout) mView
                        .findViewById(R.id.scoreLayout14);
                holder.scoreText14 = (TextView) mView.findViewById(R.id.scoreText14);
                holder.seedText14 = (TextView) mView.findViewById(R.id.seedText14);
                holder.viewLine14 = mView.findViewById(R.id.viewLine14);
                holder.infoIcon14 = (ImageView) mView.findViewById(R.id.infoIcon14);
                holder.tv_player14Layout = (RelativeLayout) mView
                        .findViewById(R.id.tv_player14Layout);
                holder.subscribeImg14 = (FrescoImageView) mView.findViewById(R.id.subscribeImg14);


                // Group containers for the tablet tree. They are hidden together when a block
                // lacks the spots they would hold.
                holder.match2 = (RelativeLayout) mView.findViewById(R.id.match2);

                holder.match3 = (RelativeLayout) mView.findViewById(R.id.match3);
                holder.match4 = (RelativeLayout) mView.findViewById(R.id.match4);
                holder.match5 = (RelativeLayout) mView.findViewById(R.id.match5);
                holder.match6 = (RelativeLayout) mView.findViewById(R.id.match6);
                holder.match7 = (RelativeLayout) mView.findViewById(R.id.match7);


                holder.next1Round1 = (RelativeLayout) mView
                        .findViewById(R.id.next1Round1);
                holder.next1Round2 = (RelativeLayout) mView
                        .findViewById(R.id.next1Round2);
                holder.next1Round3 = (RelativeLayout) mView
                        .findViewById(R.id.next1Round3);

                holder.next2Round = (RelativeLayout) mView
                        .findViewById(R.id.next2Round);
                holder.next2Round1 = (RelativeLayout) mView
                        .findViewById(R.id.next2Round1);

                holder.next3Round = (RelativeLayout) mView
                        .findViewById(R.id.next3Round);

                holder.layout2 = (RelativeLayout) mView.findViewById(R.id.layout2);
                holder.layout5 = (RelativeLayout) mView.findViewById(R.id.layout5);
                holder.layout6 = (RelativeLayout) mView.findViewById(R.id.layout6);

                // Connector images for pairs 2 to 7 plus joinNew into last. The pair-1 connector,
                // join, is found on both layouts.
                holder.join1 = (ImageView) mView.findViewById(R.id.join1);
                holder.join2 = (ImageView) mView.findViewById(R.id.join2);
                holder.join3 = (ImageView) mView.findViewById(R.id.join3);
                holder.join4 = (ImageView) mView.findViewById(R.id.join4);
                holder.join5 = (ImageView) mView.findViewById(R.id.join5);
                holder.join6 = (ImageView) mView.findViewById(R.id.join6);
                holder.joinNew = (ImageView) mView.findViewById(R.id.join_new);



            }
            // Stores the holder on the row so the reuse branch can fetch it without new lookups.
            mView.setTag(holder);
        } else {
            // A recycled row always has the layout chosen by isTablet, since that flag never
            // changes after construction, so the cached holder matches the views.
            holder = (ViewHolder) mView.getTag();
        }
        // Effectively-final alias required because the anonymous listener classes below cannot
        // capture a variable that is assigned twice.
        viewHolder = holder;

        // Winner background for slot 0. The else branch resets it, so a recycled row never keeps
        // an earlier row's winner mark.
        if (matchList.get(position).bracketSpot1.winner) {
            holder.scoreLayout.setBackgroundResource(R.drawable.brackets_right_winner_new);
        } else {
            holder.scoreLayout.setBackgroundResource(R.drawable.brackets_right_new);
        }

        // Three display cases: a real name; a bye, shown as BYE with score, seed and line hidden;
        // or empty text for a spot not yet filled.
        if (Utils.isNotBlank(matchList.get(position).bracketSpot1.name)) {
            // A key present in subscribedPlayers shows the info icon and the picture. The mapped
            // value, turned into a String, is what ImageWrapper loads.
            if (subscribedPlayers.get(matchList.get(position).bracketSpot1.userID) != null) {
                holder.infoIcon.setVisibility(View.VISIBLE);
                holder.subscribeImg.setVisibility(View.VISIBLE);
                ImageWrapper.displayTeamImage(holder.subscribeImg, String.valueOf(subscribedPlayers.get(Long.valueOf(matchList.get(position).bracketSpot1.userID))), false);
            } else {
                holder.infoIcon.setVisibility(View.GONE);
                holder.subscribeImg.setVisibility(View.GONE);
            }
            // String.toUpperCase() without an argument uses the device's default locale.
            holder.tv_player.setText(matchList.get(position).bracketSpot1.name
                    .toUpperCase());
            holder.scoreText.setVisibility(View.VISIBLE);
            // Only admins get the line under a filled name.
            if (isAdmin) {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.infoIcon.setVisibility(View.GONE);
            holder.subscribeImg.setVisibility(View.GONE);
            // A bye gets a fixed label and loses the score, seed and line views. The seed step
            // below can make seedText visible again for an admin when the bye spot carries a
            // nonzero seed.
            if (matchList.get(position).bracketSpot1.bye) {
                holder.tv_player.setText("BYE");
                holder.seedText.setVisibility(View.GONE);
                holder.scoreText.setVisibility(View.GONE);
                holder.viewLine.setVisibility(View.GONE);
            } else {
                // An empty, non-bye spot has its name and line cleared; the score view keeps its
                // current visibility.
                holder.tv_player.setText("");
                holder.viewLine.setVisibility(View.GONE);
            }

        }

        // Name tap, admins only. With the tournament started and neither swap mode on, it opens
        // the spot's details. In any swap mode, or before start, it asks the callback to move the
        // player between pools instead.
        holder.tv_player.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAdmin) {
                    return;
                }
                // Example: an admin with isStarted true and isSwapEnabled() true reaches
                // swapPlayerBetweenPools, because any swap mode fails this test.
                if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                    bracketCallBack.showPlayerDetails(matchList.get(position).bracketSpot1, round, tieBreaker);
                } else {
                    bracketCallBack.swapPlayerBetweenPools(matchList.get(position).bracketSpot1, round, tieBreaker);


                }
            }
        });

        // Set even when the icon is hidden; a view that is GONE receives no taps, so teamIcon is
        // reached only for a subscribed spot.
        holder.infoIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The map lookup runs at tap time, so entries merged by refill after binding are
                // used.
                bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(matchList.get(position).bracketSpot1.userID))));

            }
        });

        // To display the score tag....

        if (!matchList.get(position).bracketSpot1.submitted) {
            // A score is shown only after the spot's result is submitted. Until then the text is
            // blanked, so a recycled row does not show an earlier score.
            holder.scoreText.setText("");
        } else {
            // Concatenating with an empty string turns cumulativeScore into text whatever its
            // numeric type.
            holder.scoreText.setText(""
                    + matchList.get(position).bracketSpot1.cumulativeScore);
        }

        // To display the Seed Tag...
        if (isAdmin && matchList.get(position).bracketSpot1.seed != 0) {
            // A seed of 0 is treated as no seed. Admins see a nonzero seed; everyone else, and
            // unseeded spots, get empty text, with visibility left as it was.
            holder.seedText.setVisibility(View.VISIBLE);
            holder.seedText.setText(String
                    .valueOf(matchList.get(position).bracketSpot1.seed));
        } else {
            holder.seedText.setText("");
        }

        // Score-box tap opens score entry for pair 1. The checks run in order: either swap mode
        // silently ignores the tap, then an unstarted tournament shows a warning dialog. Only
        // after both does the BracketsUtils rights check decide whether navigateUserSS gets the
        // whole row.
        holder.scoreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Swap modes are checked before the started flag, so during a swap even an
                // unstarted tournament shows no warning.
                if (bracketCallBack.isSwapPlayer()) {
                    return;
                }
                if (bracketCallBack.isSwapEnabled()) {
                    return;
                }
                if (!isStarted) {
                    ErrorDialog.dialogMessage(
                            activity.getString(R.string.warning_text),
                            activity,
                            activity.getString(R.string.tournament_cant_started_so_cant_update_score)).show();

                    return;
                }

                // The rights check sees the logged-in user, the pair, the tournament and both
                // flags. When it refuses, the tap does nothing and shows no message.
                if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                        matchList.get(position), tournamentPojo, isAdmin,
                        isStarted)) {

                    bracketCallBack.navigateUserSS(matchList.get(position),
                            round, tieBreaker);

                }
            }
        });

        // The spot's ID rides on the name view as its tag. The slot-0 drop listener reads it back
        // to learn which spot a dragged one landed on.
        holder.tv_player.setTag(matchList.get(position).bracketSpot1.bracketSpotID);

        // A row may have no second spot. Then the else branch hides slot 1 and the pair-1
        // connector, and no display fields of bracketSpot2 are touched.
        if (matchList.get(position).bracketSpot2 != null) {
            holder.tv_player1.setVisibility(View.VISIBLE);
            holder.tv_player1Layout.setVisibility(View.VISIBLE);
            holder.scoreLayout1.setVisibility(View.VISIBLE);
            holder.join.setVisibility(View.VISIBLE);
            // The pair's number comes from bracketSpot1 and is shown only when a second spot
            // exists.
            if (showMatchNumber) {
                holder.matchRound.setVisibility(View.VISIBLE);
                holder.matchRound.setText(matchList.get(position).bracketSpot1.getMatchNumber());
            }

            // Same winner background rule as slot 0, applied to bracketSpot2.
            if (matchList.get(position).bracketSpot2.winner) {
                holder.scoreLayout1.setBackgroundResource(R.drawable.brackets_right_winner_new);
            } else {
                holder.scoreLayout1.setBackgroundResource(R.drawable.brackets_right_new);
            }

            // Same three display cases as slot 0: a name, a bye, or empty.
            if (Utils.isNotBlank(matchList.get(position).bracketSpot2.name)) {
                if (subscribedPlayers.get(matchList.get(position).bracketSpot2.userID) != null) {
                    holder.infoIcon1.setVisibility(View.VISIBLE);
                    holder.subscribeImg1.setVisibility(View.VISIBLE);
                    ImageWrapper.displayTeamImage(holder.subscribeImg1, String.valueOf(subscribedPlayers.get(Long.valueOf(matchList.get(position).bracketSpot2.userID))), false);
                } else {
                    holder.infoIcon1.setVisibility(View.GONE);
                    holder.subscribeImg1.setVisibility(View.GONE);
                }
                holder.tv_player1.setText(matchList.get(position).bracketSpot2.name
                        .toUpperCase());
                holder.scoreText1.setVisibility(View.VISIBLE);

                if (isAdmin) {
                    holder.viewLine1.setVisibility(View.VISIBLE);

                }
            } else {
                holder.infoIcon1.setVisibility(View.GONE);
                holder.subscribeImg1.setVisibility(View.GONE);

                if (matchList.get(position).bracketSpot2.bye) {
                    holder.tv_player1.setText("BYE");
                    holder.seedText1.setVisibility(View.GONE);
                    holder.scoreText1.setVisibility(View.GONE);
                    holder.viewLine1.setVisibility(View.GONE);
                } else {
                    holder.tv_player1.setText("");
                    holder.viewLine1.setVisibility(View.GONE);
                }

            }

            // Same admin-only tap rule as slot 0, applied to bracketSpot2.
            holder.tv_player1
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!isAdmin) {
                                return;
                            }
                            if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                bracketCallBack.showPlayerDetails(matchList.get(position).bracketSpot2, round, tieBreaker);
                            } else {
                                bracketCallBack.swapPlayerBetweenPools(matchList.get(position).bracketSpot2, round, tieBreaker);
                            }
                        }
                    });

            // The second spot's userID is looked up at tap time, so a subscription added through
            // refill is seen without rebinding.
            holder.infoIcon1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(matchList.get(position).bracketSpot2.userID))));
                }
            });

            // To display the score tag....
            if (!matchList.get(position).bracketSpot2.submitted) {
                holder.scoreText1.setText("");
            } else {
                holder.scoreText1
                        .setText(""
                                + matchList.get(position).bracketSpot2.cumulativeScore);
            }

            // To display the Seed Tag...
            if (isAdmin && matchList.get(position).bracketSpot2.seed != 0) {
                // Same seed rule as slot 0: nonzero seeds only, and admins only.
                holder.seedText1.setVisibility(View.VISIBLE);
                holder.seedText1.setText(String
                        .valueOf(matchList.get(position).bracketSpot2.seed));
            } else {
                holder.seedText1.setText("");
            }

        } else {
            // No second spot: the slot, its name box and the pair-1 connector are hidden. The
            // matchRound label keeps its current visibility.
            holder.tv_player1.setVisibility(View.GONE);
            holder.tv_player1Layout.setVisibility(View.GONE);
            holder.scoreLayout1.setVisibility(View.GONE);
            holder.join.setVisibility(View.GONE);

        }
        // Set outside the null check, so scoreLayout1 always has a listener; when it is hidden it
        // gets no taps. The checks match slot 0, and it also opens pair 1 with the whole row,
        // since both spots belong to that pair.
        holder.scoreLayout1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (bracketCallBack.isSwapPlayer()) {
                    return;
                }

                if (bracketCallBack.isSwapEnabled()) {
                    return;
                }
                if (!isStarted) {
                    ErrorDialog
                            .dialogMessage(
                                    activity.getString(R.string.warning_text),
                                    activity,
                                    activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                            .show();
                    return;
                }

                if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                        matchList.get(position), tournamentPojo, isAdmin,
                        isStarted)) {
                    bracketCallBack.navigateUserSS(matchList.get(position),
                            round, tieBreaker);
                }

            }
        });

        // Set before next is checked. The listener reads next only when tapped, and the icon is
        // made visible only in the branch where next exists.
        holder.infoIcon4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(matchList.get(position).next.userID))));
            }
        });


        // Tag for drops onto slot 1, set only when there is a second spot.
        if (matchList.get(position).bracketSpot2 != null) {

            holder.tv_player1.setTag(matchList.get(position).bracketSpot2.bracketSpotID);

        }
        // next is the spot pair 1 feeds. On both layouts its name, picture and icon are set here.
        // Its score, seed, line and winner background are tablet-only and handled in the tablet
        // block.
        if (matchList.get(position).next != null) {

            if (Utils.isNotBlank(matchList.get(position).next.name)) {
                if (subscribedPlayers.get(matchList.get(position).next.userID) != null) {
                    holder.infoIcon4.setVisibility(View.VISIBLE);
                    holder.subscribeImg4.setVisibility(View.VISIBLE);
                    ImageWrapper.displayTeamImage(holder.subscribeImg4, String.valueOf(subscribedPlayers.get(Long.valueOf(matchList.get(position).next.userID))), false);
                } else {
                    holder.infoIcon4.setVisibility(View.GONE);
                    holder.subscribeImg4.setVisibility(View.GONE);
                }
                holder.tv_player4.setText(matchList.get(position).next.name
                        .toUpperCase());

            } else {
                holder.infoIcon4.setVisibility(View.GONE);
                holder.subscribeImg4.setVisibility(View.GONE);
                // A bye here only reads BYE. On tablets, the tablet block hides this slot's score,
                // seed and line views for a bye.
                if (matchList.get(position).next.bye) {
                    holder.tv_player4.setText("BYE");
                } else {
                    holder.tv_player4.setText("");

                }
            }
        } else {
            // No next: slot 4 is hidden, and on tablets the match5 container as well, which exists
            // only in the tablet layout.
            if (isTablet) {
                holder.match5.setVisibility(View.GONE);
            }
            holder.tv_player4.setVisibility(View.GONE);
            holder.tv_player4Layout.setVisibility(View.GONE);

        }

        // Join imageView...
        if (matchList.get(position).bracketSpot1.winner) {
            // The pair-1 connector picks one of three drawings. Example: bracketSpot1.winner false
            // and bracketSpot2.winner true gives join_2st_win_new. If both were true, the first
            // test wins and join_1st_win_new is used. With no second spot only bracketSpot1
            // decides.
            holder.join.setBackgroundResource(R.drawable.join_1st_win_new);
        } else if (matchList.get(position).bracketSpot2 != null
                && matchList.get(position).bracketSpot2.winner) {
            holder.join.setBackgroundResource(R.drawable.join_2st_win_new);
        } else {
            holder.join.setBackgroundResource(R.drawable.join_1_new);
        }


        // A long press on bracketSpot1 starts a drag. It is refused while the callback's
        // isSwapPlayer mode is on, and before start unless isSwapPlayerToutNotStarted allows it;
        // otherwise BracketsUtils decides. It always returns true, so the press is consumed and no
        // click follows.
        holder.tv_player.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (bracketCallBack.isSwapPlayer()) {
                    return true;
                }
                if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                    return true;
                }
                // The drag-rights check gets the whole row plus the admin, started and completed
                // flags. When it refuses, no drag starts and the fields below keep their previous
                // values.
                if (BracketsUtils.hasDragAndDropRights(matchList.get(position), isAdmin, isStarted, tournamentPojo.completed)) {
                    // Row, spot ID, side and pair number are stored for whichever drop listener
                    // later fires. Here side is upper and pair is 1.
                    dragPosition = position;
                    draggedBracketSpotID = matchList.get(position).bracketSpot1.bracketSpotID;
                    first = true;
                    // The clip carries no content. The drag's meaning lives in the adapter fields,
                    // and the bracket box passed as local state lets drop listeners reach the
                    // dragged view.
                    ClipData data = ClipData.newPlainText("", "");
                    // The whole bracket box, not just the name, is drawn as the drag shadow.
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket);
                    viewHolder.bracket.startDrag(data, myShadow, viewHolder.bracket, 0);
                    matchNumber = 1;
                }

                return true;
            }
        });

        // Same as the long press above but for bracketSpot2. first becomes false, so a result drop
        // on next makes bracketSpot2 the winner. This listener is set even when the second spot is
        // absent and its view hidden.
        holder.tv_player1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (bracketCallBack.isSwapPlayer()) {
                    return true;
                }

                if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                    return true;
                }

                if (BracketsUtils.hasDragAndDropRights(matchList.get(position), isAdmin, isStarted, tournamentPojo.completed)) {
                    dragPosition = position;
                    draggedBracketSpotID = matchList.get(position).bracketSpot2.bracketSpotID;
                    first = false;
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket1);
                    viewHolder.bracket1.startDrag(data, myShadow, viewHolder.bracket1, 0);
                    matchNumber = 1;
                }

                return true;
            }

        });


        // A drop on slot 0 swaps the dragged spot with this one. It ignores the started flag, the
        // swap modes and the row the drag came from; only the long-press checks gate it. Returning
        // true for every event, ACTION_DRAG_STARTED included, keeps this view eligible to receive
        // the drop.
        holder.tv_player.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    // Reads the ID stored with setTag; the tag holds a boxed long, and the cast
                    // unboxes it.
                    long bracketID = (long) viewHolder.tv_player.getTag();
                    bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);
                }
                return true;
            }
        });

        // Same swap-on-drop for slot 1, using the ID tagged at bind time.
        holder.tv_player1.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    long bracketID = (long) viewHolder.tv_player1.getTag();
                    bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                }
                return true;
            }
        });

        // Slot 4, next, is where pair 1's result is set. Dropping either spot of pair 1 from this
        // row here submits a result naming the dragged spot the winner.
        holder.tv_player4.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // The view given as local state in startDrag, which is the dragged spot's bracket
                // box.
                View view = (View) event.getLocalState();
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // ACTION_DRAG_LOCATION arrives while the shadow is over this view, so the
                        // original box is hidden while it hovers here.
                        view.setVisibility(View.INVISIBLE);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // ACTION_DRAG_ENDED reaches every listener that accepted the drag, so the
                        // box is shown again however the drag ends.
                        view.setVisibility(View.VISIBLE);
                        break;
                    case DragEvent.ACTION_DROP:
                        // Before start or in swap mode, returning false reports the drop as not
                        // handled. The box is then restored only by ACTION_DRAG_ENDED.
                        if (!isStarted || bracketCallBack.isSwapEnabled()) {
                            return false;
                        }


                        // On a handled drop the box is shown straight away instead of waiting for
                        // the end event.
                        view.setVisibility(View.VISIBLE);
                        // Accepts only a drag that began in this row on pair 1. Example: a long
                        // press on bracketSpot3 of the same row sets matchNumber to 2, so this
                        // test fails and nothing is submitted.
                        if (dragPosition == position && matchNumber == 1) {
                            // The winner and score edits go to the objects clone() returns, and
                            // those are what submitMatchScore receives; the displayed spots are
                            // not edited here.
                            BracketSpot bracketSpot1 = (BracketSpot) matchList.get(position).bracketSpot1.clone();
                            BracketSpot bracketSpot2 = (BracketSpot) matchList.get(position).bracketSpot2.clone();
                            // first picks the winner. true, meaning bracketSpot1 was dragged,
                            // gives score 1 to bracketSpot1 and 0 to bracketSpot2; false gives the
                            // reverse. Scores are passed as the strings 1 and 0.
                            if (first) {
                                bracketSpot1.winner = true;
                                bracketSpot1.score = "1";
                                bracketSpot2.winner = false;
                                bracketSpot2.score = "0";
                            } else {
                                bracketSpot1.winner = false;
                                bracketSpot1.score = "0";
                                bracketSpot2.winner = true;
                                bracketSpot2.score = "1";
                            }
                            // Round and tieBreaker go along unchanged, as with every callback.
                            bracketCallBack.submitMatchScore(bracketSpot1, bracketSpot2, round, tieBreaker);
                        }
                        break;
                    default:
                        break;


                }
                return true;
            }
        });

        // Tablet-only binding. Each spot of the block is bound in slot order with the same display
        // rules as slot 0, plus its own pair number for rights checks, getMatchSpot and drags.
        if (isTablet) {

            // Final so the listeners below can capture it. A row that is not a TabMatchSpots
            // throws here.
            final TabMatchSpots tb = (TabMatchSpots) matchList.get(position);
            if (matchList.get(position).next != null) {
                // matchRound2 shows next's match number, which labels pair 5.
                if (showMatchNumber) {
                    holder.matchRound2.setVisibility(View.VISIBLE);
                    holder.matchRound2.setText(matchList.get(position).next.getMatchNumber());
                }

                // Winner background for next; the phone layout has no scoreLayout4.
                if (matchList.get(position).next.winner) {
                    holder.scoreLayout4.setBackgroundResource(R.drawable.brackets_right_winner_new);
                } else {
                    holder.scoreLayout4.setBackgroundResource(R.drawable.brackets_right_new);
                }

                // next's name, picture and icon were set earlier. Here only the admin line and,
                // for a bye, the hiding of score, seed and line remain.
                if (Utils.isNotBlank(matchList.get(position).next.name)) {
                    if (isAdmin) {
                        holder.viewLine4.setVisibility(View.VISIBLE);

                    }
                } else {
                    if (matchList.get(position).next.bye) {
                        holder.seedText4.setVisibility(View.GONE);
                        holder.scoreText4.setVisibility(View.GONE);
                        holder.viewLine4.setVisibility(View.GONE);
                    } else {
                        holder.viewLine4.setVisibility(View.GONE);
                    }

                }

                // To display the score tag....

                if (!matchList.get(position).next.submitted) {
                    // Same submitted-only score rule as slot 0, applied to next.
                    holder.scoreText4.setText("");
                } else {
                    holder.scoreText4
                            .setText(""
                                    + matchList.get(position).next.cumulativeScore);
                }

                // To display the Seed Tag...
                if (isAdmin && matchList.get(position).next.seed != 0) {
                    holder.seedText4.setVisibility(View.VISIBLE);
                    holder.seedText4.setText(String
                            .valueOf(matchList.get(position).next.seed));
                } else {
                    holder.seedText4.setText("");
                }

                // A tap on next's score opens score entry for pair 5, next against next1, built by
                // getMatchSpot. It runs the same swap, start and rights checks as slot 0, but the
                // rights overload gets the block, false, and pair number 5.
                holder.scoreLayout4.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (bracketCallBack.isSwapPlayer()) {
                            return;
                        }
                        if (bracketCallBack.isSwapEnabled()) {
                            return;
                        }

                        if (!isStarted) {
                            ErrorDialog
                                    .dialogMessage(
                                            activity.getString(R.string.warning_text),
                                            activity,
                                            activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                    .show();

                            return;
                        }


                        if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                tb, tournamentPojo, isAdmin,
                                isStarted, false, 5)) {
                            // navigateUserSS receives a fresh MatchSpots holding only pair 5's two
                            // spots and the block's bracketid, not the whole block.
                            bracketCallBack.navigateUserSS(getMatchSpot(tb, 5),
                                    round, tieBreaker);

                        }

                    }
                });

                // Long press on next starts a pair-5 drag from the upper side. Its result target
                // is nextNext1 in slot 6; swap targets are the first spots.
                holder.tv_player4.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (bracketCallBack.isSwapPlayer()) {
                            return true;
                        }
                        if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                            return true;
                        }
                        // This rights overload takes the block and the pair number, so each pair
                        // is judged on its own.
                        if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 5)) {
                            dragPosition = position;
                            draggedBracketSpotID = matchList.get(position).next.bracketSpotID;
                            first = true;
                            ClipData data = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket4);
                            viewHolder.bracket4.startDrag(data, myShadow, viewHolder.bracket4, 0);
                            matchNumber = 5;
                        }
                        return true;
                    }
                });

                // Pair-5 connector: next won, next1 won, or neither, tested in that order.
                holder.join2.setVisibility(View.VISIBLE);
                if (matchList.get(position).next.winner) {
                    holder.join2.setBackgroundResource(R.drawable.join_1st_win_2_new);
                } else if (matchList.get(position).next1 != null
                        && matchList.get(position).next1.winner) {
                    holder.join2.setBackgroundResource(R.drawable.join_2st_win_2_new);
                } else {
                    holder.join2.setBackgroundResource(R.drawable.join_1_2_new);
                }

            } else {
                // No next on a tablet: slot 4's remaining views and the pair-5 connector are
                // hidden.
                holder.tv_player4.setVisibility(View.GONE);
                holder.tv_player4Layout.setVisibility(View.GONE);
                holder.scoreLayout4.setVisibility(View.GONE);
                holder.join2.setVisibility(View.GONE);
            }

            // bracketSpot3, slot 2, upper spot of pair 2. When it is absent, the else branch at
            // the end hides the rest of the block's columns.
            if (tb.bracketSpot3 != null) {
                if (showMatchNumber) {
                    holder.matchRound1.setVisibility(View.VISIBLE);
                    // matchRound1 shows pair 2's number from its upper spot.
                    holder.matchRound1.setText(tb.bracketSpot3.getMatchNumber());
                }

                // Same winner background rule, applied to bracketSpot3.
                if (tb.bracketSpot3.winner) {
                    holder.scoreLayout2.setBackgroundResource(R.drawable.brackets_right_winner_new);
                } else {
                    holder.scoreLayout2.setBackgroundResource(R.drawable.brackets_right_new);
                }

                // Same name, bye or empty cases as slot 0.
                if (Utils.isNotBlank(tb.bracketSpot3.name)) {
                    if (subscribedPlayers.get(tb.bracketSpot3.userID) != null) {
                        holder.infoIcon2.setVisibility(View.VISIBLE);
                        holder.subscribeImg2.setVisibility(View.VISIBLE);
                        ImageWrapper.displayTeamImage(holder.subscribeImg2, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot3.userID))), false);

                    } else {
                        holder.infoIcon2.setVisibility(View.GONE);
                        holder.subscribeImg2.setVisibility(View.GONE);
                    }
                    holder.tv_player2.setText(tb.bracketSpot3.name
                            .toUpperCase());

                    if (isAdmin) {
                        holder.viewLine2.setVisibility(View.VISIBLE);

                    }
                } else {
                    holder.infoIcon2.setVisibility(View.GONE);
                    holder.subscribeImg2.setVisibility(View.GONE);
                    if (tb.bracketSpot3.bye) {
                        holder.tv_player2.setText("BYE");
                        holder.seedText2.setVisibility(View.GONE);
                        holder.scoreText2.setVisibility(View.GONE);
                        holder.viewLine2.setVisibility(View.GONE);
                    } else {
                        holder.tv_player2.setText("");
                        holder.viewLine2.setVisibility(View.GONE);
                    }

                }

                // Admin tap: details when started with no swap mode, otherwise a pool swap, as for
                // slot 0.
                holder.tv_player2
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (!isAdmin) {
                                    return;
                                }
                                if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                    bracketCallBack.showPlayerDetails(tb.bracketSpot3, round, tieBreaker);
                                } else {
                                    bracketCallBack.swapPlayerBetweenPools(tb.bracketSpot3, round, tieBreaker);
                                }
                            }
                        });

                // Tap-time lookup of bracketSpot3's mapped value.
                holder.infoIcon2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot3.userID))));
                    }
                });

                // To display the score tag....
                if (!tb.bracketSpot3.submitted) {
                    // Same submitted-only score rule as slot 0.
                    holder.scoreText2.setText("");
                } else {
                    holder.scoreText2.setText(""
                            + tb.bracketSpot3.cumulativeScore);
                }

                // To display the Seed Tag...
                if (isAdmin && tb.bracketSpot3.seed != 0) {
                    // Nonzero seeds only, and admins only.
                    holder.seedText2.setVisibility(View.VISIBLE);
                    holder.seedText2.setText(String
                            .valueOf(tb.bracketSpot3.seed));
                } else {
                    holder.seedText2.setText("");
                }

                // Score tap for pair 2: after the same checks, it opens score entry for
                // bracketSpot3 against bracketSpot4 via getMatchSpot(tb, 2).
                holder.scoreLayout2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (bracketCallBack.isSwapPlayer()) {
                            return;
                        }
                        if (bracketCallBack.isSwapEnabled()) {
                            return;
                        }
                        if (!isStarted) {
                            ErrorDialog
                                    .dialogMessage(
                                            activity.getString(R.string.warning_text),
                                            activity,
                                            activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                    .show();
                            return;
                        }



                        if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                tb, tournamentPojo, isAdmin,
                                isStarted, false, 2)) {
                            bracketCallBack.navigateUserSS(
                                    getMatchSpot(tb, 2), round, tieBreaker);

                        }
                    }
                });

                // Long press on bracketSpot3 starts a pair-2 drag from the upper side. Its result
                // target is next1 in slot 5.
                holder.tv_player2.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (bracketCallBack.isSwapPlayer()) {
                            return true;
                        }
                        if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                            return true;
                        }
                        if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 2)) {
                            dragPosition = position;
                            draggedBracketSpotID = tb.bracketSpot3.bracketSpotID;
                            first = true;
                            ClipData data = ClipData.newPlainText("", "");
                            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket2);
                            viewHolder.bracket2.startDrag(data, myShadow, viewHolder.bracket2, 0);
                            matchNumber = 2;
                        }

                        return true;
                    }
                });

                // A drop on slot 2 swaps the dragged spot with bracketSpot3, with no row or
                // started check.
                holder.tv_player2.setOnDragListener(new View.OnDragListener() {
                    @Override
                    public boolean onDrag(View v, DragEvent event) {
                        if (event.getAction() == DragEvent.ACTION_DROP) {
                            long bracketID = (long) viewHolder.tv_player2.getTag();
                            bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                        }
                        return true;
                    }
                });

                // The tag is set after the listener that reads it; this is fine because the tag is
                // read only when a drop arrives.
                holder.tv_player2.setTag(tb.bracketSpot3.bracketSpotID);

                // Pair-2 connector. bracketSpot4 decides only if present; otherwise only
                // bracketSpot3 can select a winning drawing.
                holder.join1.setVisibility(View.VISIBLE);
                if (tb.bracketSpot3.winner) {
                    holder.join1.setBackgroundResource(R.drawable.join_1st_win_new);
                } else if (tb.bracketSpot4 != null
                        && tb.bracketSpot4.winner) {
                    holder.join1.setBackgroundResource(R.drawable.join_2st_win_new);
                } else {
                    holder.join1.setBackgroundResource(R.drawable.join_1_new);
                }

                // bracketSpot4, slot 3, lower spot of pair 2.
                if (tb.bracketSpot4 != null) {
                    if (tb.bracketSpot4.winner) {
                        holder.scoreLayout3.setBackgroundResource(R.drawable.brackets_right_winner_new);
                    } else {
                        holder.scoreLayout3.setBackgroundResource(R.drawable.brackets_right_new);
                    }

                    if (Utils.isNotBlank(tb.bracketSpot4.name)) {
                        if (subscribedPlayers.get(tb.bracketSpot4.userID) != null) {
                            holder.infoIcon3.setVisibility(View.VISIBLE);
                            holder.subscribeImg3.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg3, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot4.userID))), false);

                        } else {
                            holder.infoIcon3.setVisibility(View.GONE);
                            holder.subscribeImg3.setVisibility(View.GONE);
                        }
                        holder.tv_player3.setText(tb.bracketSpot4.name
                                .toUpperCase());

                        if (isAdmin) {
                            holder.viewLine3.setVisibility(View.VISIBLE);

                        }
                    } else {
                        holder.infoIcon3.setVisibility(View.GONE);
                        holder.subscribeImg3.setVisibility(View.GONE);
                        if (tb.bracketSpot4.bye) {
                            holder.tv_player3.setText("BYE");
                            holder.seedText3.setVisibility(View.GONE);
                            holder.scoreText3.setVisibility(View.GONE);
                            holder.viewLine3.setVisibility(View.GONE);
                        } else {
                            holder.tv_player3.setText("");
                            holder.viewLine3.setVisibility(View.GONE);

                        }
                    }

                    // Same admin-only tap rule, applied to bracketSpot4.
                    holder.tv_player3
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isAdmin) {
                                        return;
                                    }
                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.bracketSpot4, round, tieBreaker);
                                    } else {
                                        bracketCallBack.swapPlayerBetweenPools(tb.bracketSpot4, round, tieBreaker);
                                    }
                                }
                            });

                    holder.infoIcon3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot4.userID))));
                        }
                    });

                    // To display the score tag....
                    if (!tb.bracketSpot4.submitted) {
                        holder.scoreText3.setText("");
                    } else {
                        holder.scoreText3.setText(""
                                + tb.bracketSpot4.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.bracketSpot4.seed != 0) {
                        holder.seedText3.setVisibility(View.VISIBLE);
                        holder.seedText3.setText(String
                                .valueOf(tb.bracketSpot4.seed));
                    } else {
                        holder.seedText3.setText("");
                    }

                    // A score tap on the lower spot opens the same pair 2 as the upper spot.
                    holder.scoreLayout3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return;
                            }
                            if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }

                            if (!isStarted) {
                                ErrorDialog
                                        .dialogMessage(
                                                activity.getString(R.string.warning_text),
                                                activity,
                                                activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                        .show();
                                return;
                            }


                            if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                    tb, tournamentPojo, isAdmin,
                                    isStarted, false, 2)) {
                                bracketCallBack.navigateUserSS(getMatchSpot(tb, 2), round, tieBreaker);

                            }
                        }
                    });

                    // ID tag for swaps onto slot 3.
                    holder.tv_player3.setTag(tb.bracketSpot4.bracketSpotID);

                    // Long press on bracketSpot4 starts a pair-2 drag from the lower side, so a
                    // result drop on next1 makes bracketSpot4 the winner.
                    holder.tv_player3.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return true;
                            }
                            if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                return true;
                            }

                            if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 2)) {
                                dragPosition = position;
                                draggedBracketSpotID = tb.bracketSpot4.bracketSpotID;
                                first = false;
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket3);
                                viewHolder.bracket3.startDrag(data, myShadow, viewHolder.bracket3, 0);
                                matchNumber = 2;
                            }
                            return true;
                        }
                    });

                    // A drop on slot 3 swaps the dragged spot with bracketSpot4.
                    holder.tv_player3.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            if (event.getAction() == DragEvent.ACTION_DROP) {
                                long bracketID = (long) viewHolder.tv_player3.getTag();
                                bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                            }
                            return true;
                        }
                    });

                } else {
                    // No bracketSpot4: slot 3, the pair-2 connector and the match3 container are
                    // hidden.
                    holder.tv_player3.setVisibility(View.GONE);
                    holder.tv_player3Layout.setVisibility(View.GONE);
                    holder.scoreLayout3.setVisibility(View.GONE);
                    holder.join1.setVisibility(View.GONE);
                    holder.match3.setVisibility(View.GONE);
                }
                // next1, slot 5, lower spot of pair 5 and the slot that receives pair 2's result.
                if (tb.next1 != null) {

                    if (tb.next1.winner) {
                        holder.scoreLayout5.setBackgroundResource(R.drawable.brackets_right_winner_new);
                    } else {
                        holder.scoreLayout5.setBackgroundResource(R.drawable.brackets_right_new);
                    }

                    if (Utils.isNotBlank(tb.next1.name)) {
                        if (subscribedPlayers.get(tb.next1.userID) != null) {
                            holder.infoIcon5.setVisibility(View.VISIBLE);
                            holder.subscribeImg5.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg5, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.next1.userID))), false);
                        } else {
                            holder.infoIcon5.setVisibility(View.GONE);
                            holder.subscribeImg5.setVisibility(View.GONE);
                        }
                        holder.tv_player5.setText(tb.next1.name
                                .toUpperCase());

                        if (isAdmin) {
                            holder.viewLine5.setVisibility(View.VISIBLE);

                        }
                    } else {
                        holder.infoIcon5.setVisibility(View.GONE);
                        holder.subscribeImg5.setVisibility(View.GONE);
                        if (tb.next1.bye) {
                            holder.tv_player5.setText("BYE");
                            holder.seedText5.setVisibility(View.GONE);
                            holder.scoreText5.setVisibility(View.GONE);
                            holder.viewLine5.setVisibility(View.GONE);
                        } else {
                            holder.tv_player5.setText("");
                            holder.viewLine5.setVisibility(View.GONE);
                        }

                    }

                    // Unlike the first spots, this later spot has no pool-swap branch: outside the
                    // details case a tap does nothing.
                    holder.tv_player5
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (!isAdmin) {
                                        return;
                                    }

                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.next1, round, tieBreaker);
                                    }

                                }
                            });

                    // Tap-time lookup of next1's mapped value.
                    holder.infoIcon5.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.next1.userID))));
                        }
                    });

                    // To display the score tag....
                    if (!tb.next1.submitted) {
                        holder.scoreText5.setText("");
                    } else {
                        holder.scoreText5.setText(""
                                + tb.next1.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.next1.seed != 0) {
                        holder.seedText5.setVisibility(View.VISIBLE);
                        holder.seedText5.setText(String
                                .valueOf(tb.next1.seed));
                    } else {
                        holder.seedText5.setText("");
                    }

                    // A score tap opens pair 5, the same pair as next's score box.
                    holder.scoreLayout5.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return;
                            }
                            if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }

                            if (!isStarted) {
                                ErrorDialog
                                        .dialogMessage(
                                                activity.getString(R.string.warning_text),
                                                activity,
                                                activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                        .show();
                                return;
                            }



                            if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                    tb, tournamentPojo, isAdmin,
                                    isStarted, false, 5)) {
                                bracketCallBack.navigateUserSS(getMatchSpot(tb, 5), round, tieBreaker);

                            }
                        }
                    });

                    // ID tag kept for reference. The drop listener here submits results and does
                    // not read it.
                    holder.tv_player5.setTag(tb.next1.bracketSpotID);

                    // Long press on next1 starts a pair-5 drag from the lower side. The rights
                    // check casts the row again instead of using tb; both refer to the same
                    // object.
                    holder.tv_player5.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return true;
                            }
                            if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                return true;
                            }
                            if (BracketsUtils.hasDragAndDropRights((TabMatchSpots) matchList.get(position), isAdmin, isStarted, tournamentPojo.completed, 5)) {
                                dragPosition = position;
                                draggedBracketSpotID = matchList.get(position).next1.bracketSpotID;
                                first = false;
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket5);
                                viewHolder.bracket5.startDrag(data, myShadow, viewHolder.bracket5, 0);
                                matchNumber = 5;
                            }
                            return true;

                        }
                    });


                    // Result drop for pair 2. A drag begun on bracketSpot3 or bracketSpot4 in this
                    // row and dropped here submits that pair with the dragged side as winner.
                    holder.tv_player5.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            View view = (View) event.getLocalState();
                            switch (event.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    break;
                                case DragEvent.ACTION_DRAG_LOCATION:
                                    view.setVisibility(View.INVISIBLE);
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    view.setVisibility(View.VISIBLE);
                                    break;
                                case DragEvent.ACTION_DROP:
                                    if (!isStarted || bracketCallBack.isSwapEnabled()) {
                                        return false;
                                    }

                                    view.setVisibility(View.VISIBLE);
                                    // matchNumber 2 is set only by the long presses on
                                    // bracketSpot3 and bracketSpot4.
                                    if (dragPosition == position && matchNumber == 2) {
                                        // Example: dragging bracketSpot4 sets first false, so the
                                        // copies go out with bracketSpot3 at 0 and bracketSpot4 at
                                        // 1 and marked winner.
                                        BracketSpot bracketSpot1 = (BracketSpot) tb.bracketSpot3.clone();
                                        BracketSpot bracketSpot2 = (BracketSpot) tb.bracketSpot4.clone();
                                        if (first) {
                                            bracketSpot1.winner = true;
                                            bracketSpot1.score = "1";
                                            bracketSpot2.winner = false;
                                            bracketSpot2.score = "0";
                                        } else {
                                            bracketSpot1.winner = false;
                                            bracketSpot1.score = "0";
                                            bracketSpot2.winner = true;
                                            bracketSpot2.score = "1";
                                        }
                                        bracketCallBack.submitMatchScore(bracketSpot1, bracketSpot2, round, tieBreaker);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                } else {
                    // No next1: slot 5 and the pair-5 connector are hidden.
                    holder.tv_player5.setVisibility(View.GONE);
                    holder.tv_player5Layout.setVisibility(View.GONE);
                    holder.scoreLayout5.setVisibility(View.GONE);
                    holder.join2.setVisibility(View.GONE);
                }

                // nextNext1, slot 6, upper spot of pair 7; it receives pair 5's result.
                if (tb.nextNext1 != null) {
                    if (showMatchNumber) {
                        holder.matchRound6.setVisibility(View.VISIBLE);
                        // matchRound6 shows pair 7's number.
                        holder.matchRound6.setText(tb.nextNext1.getMatchNumber());
                    }

                    if (tb.nextNext1.winner) {
                        holder.scoreLayout6.setBackgroundResource(R.drawable.brackets_right_winner_new);
                    } else {
                        holder.scoreLayout6.setBackgroundResource(R.drawable.brackets_right_new);
                    }

                    if (Utils.isNotBlank(tb.nextNext1.name)) {
                        if (subscribedPlayers.get(tb.nextNext1.userID) != null) {
                            holder.infoIcon6.setVisibility(View.VISIBLE);
                            holder.subscribeImg6.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg6, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.nextNext1.userID))), false);
                        } else {
                            holder.infoIcon6.setVisibility(View.GONE);
                            holder.subscribeImg6.setVisibility(View.GONE);
                        }
                        if (isAdmin) {
                            holder.viewLine6.setVisibility(View.VISIBLE);

                        }
                        holder.tv_player6.setText(tb.nextNext1.name
                                .toUpperCase());

                    } else {
                        holder.infoIcon6.setVisibility(View.GONE);
                        holder.subscribeImg6.setVisibility(View.GONE);

                        if (tb.nextNext1.bye) {
                            holder.tv_player6.setText("BYE");
                            holder.seedText6.setVisibility(View.GONE);
                            holder.scoreText6.setVisibility(View.GONE);
                            holder.viewLine6.setVisibility(View.GONE);
                        } else {
                            holder.tv_player6.setText("");
                            holder.viewLine6.setVisibility(View.GONE);
                        }

                    }


                    // To display the score tag....

                    if (!tb.nextNext1.submitted) {
                        holder.scoreText6.setText("");
                    } else {
                        holder.scoreText6.setText(""
                                + tb.nextNext1.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.nextNext1.seed != 0) {
                        holder.seedText6.setVisibility(View.VISIBLE);
                        holder.seedText6.setText(String
                                .valueOf(tb.nextNext1.seed));
                    } else {
                        holder.seedText6.setText("");
                    }

                    // Later spot: details only, with no pool swap.
                    holder.tv_player6
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isAdmin) {
                                        return;
                                    }
                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.nextNext1, round, tieBreaker);
                                    }
                                }
                            });

                    holder.infoIcon6.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.nextNext1.userID))));
                        }
                    });


                    // ID tag kept for reference; the drop listener here submits results.
                    holder.tv_player6.setTag(tb.nextNext1.bracketSpotID);

                    // Long press on nextNext1 starts a pair-7 drag from the upper side. Its result
                    // target is last in slot 14.
                    holder.tv_player6.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return true;
                            }
                            if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                return true;
                            }
                            if (BracketsUtils.hasDragAndDropRights((TabMatchSpots) matchList.get(position), isAdmin, isStarted, tournamentPojo.completed, 7)) {
                                dragPosition = position;
                                draggedBracketSpotID = tb.nextNext1.bracketSpotID;
                                first = true;
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket6);
                                viewHolder.bracket6.startDrag(data, myShadow, viewHolder.bracket6, 0);
                                matchNumber = 7;
                            }
                            return true;
                        }
                    });


                    // Result drop for pair 5: accepts drags of next or next1 begun in this row.
                    holder.tv_player6.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            View view = (View) event.getLocalState();
                            switch (event.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    break;
                                case DragEvent.ACTION_DRAG_LOCATION:
                                    view.setVisibility(View.INVISIBLE);
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    view.setVisibility(View.VISIBLE);
                                    break;
                                case DragEvent.ACTION_DROP:
                                    if (!isStarted || bracketCallBack.isSwapEnabled()) {
                                        return false;
                                    }

                                    view.setVisibility(View.VISIBLE);
                                    // Pair 5 is next against next1. With first true, next was
                                    // dragged and wins 1 to 0.
                                    if (dragPosition == position && matchNumber == 5) {
                                        BracketSpot bracketSpot1 = (BracketSpot) tb.next.clone();
                                        BracketSpot bracketSpot2 = (BracketSpot) tb.next1.clone();
                                        if (first) {
                                            bracketSpot1.winner = true;
                                            bracketSpot1.score = "1";
                                            bracketSpot2.winner = false;
                                            bracketSpot2.score = "0";
                                        } else {
                                            bracketSpot1.winner = false;
                                            bracketSpot1.score = "0";
                                            bracketSpot2.winner = true;
                                            bracketSpot2.score = "1";
                                        }
                                        bracketCallBack.submitMatchScore(bracketSpot1, bracketSpot2, round, tieBreaker);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });


                    // Pair-7 connector: nextNext1 won, nextNext2 won, or neither, tested in that
                    // order.
                    holder.join6.setVisibility(View.VISIBLE);
                    if (tb.nextNext1.winner) {
                        holder.join6.setBackgroundResource(R.drawable.join_1st_win_3_new);
                    } else if (tb.nextNext2 != null
                            && tb.nextNext2.winner) {
                        holder.join6.setBackgroundResource(R.drawable.join_2st_win_3_new);
                    } else {
                        holder.join6.setBackgroundResource(R.drawable.join_1_3_new);
                    }

                    // Score tap for pair 7, nextNext1 against nextNext2.
                    holder.scoreLayout6.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return;
                            }
                            if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }
                            if (!isStarted) {
                                ErrorDialog
                                        .dialogMessage(
                                                activity.getString(R.string.warning_text),
                                                activity,
                                                activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                        .show();
                                return;
                            }


                            if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                    tb, tournamentPojo, isAdmin,
                                    isStarted, false, 7)) {

                                bracketCallBack.navigateUserSS(getMatchSpot(tb, 7), round, tieBreaker);

                            }
                        }
                    });

                } else {
                    // No nextNext1: slot 6 and the pair-7 connector are hidden.
                    holder.tv_player6.setVisibility(View.GONE);
                    holder.tv_player6Layout.setVisibility(View.GONE);
                    holder.scoreLayout6.setVisibility(View.GONE);
                    holder.join6.setVisibility(View.GONE);
                }

                // bracketSpot5, slot 7, upper spot of pair 3. If it is missing, the else branch
                // hides the lower half of the block and returns early. next2, next3, nextNext2 and
                // last are then not bound in that call.
                if (tb.bracketSpot5 != null) {
                    if (showMatchNumber) {
                        holder.matchRound3.setVisibility(View.VISIBLE);
                        // matchRound3 shows pair 3's number.
                        holder.matchRound3.setText(tb.bracketSpot5.getMatchNumber());
                    }


                    if (tb.bracketSpot5.winner) {
                        holder.scoreLayout7.setBackgroundResource(R.drawable.brackets_right_winner_new);
                    } else {
                        holder.scoreLayout7.setBackgroundResource(R.drawable.brackets_right_new);
                    }

                    if (Utils.isNotBlank(tb.bracketSpot5.name)) {

                        if (subscribedPlayers.get(tb.bracketSpot5.userID) != null) {
                            holder.infoIcon7.setVisibility(View.VISIBLE);
                            holder.subscribeImg7.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg7, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot5.userID))), false);
                        } else {
                            holder.infoIcon7.setVisibility(View.GONE);
                            holder.subscribeImg7.setVisibility(View.GONE);
                        }
                        holder.tv_player7.setText(tb.bracketSpot5.name
                                .toUpperCase());

                        if (isAdmin) {
                            holder.viewLine7.setVisibility(View.VISIBLE);

                        }
                    } else {
                        holder.infoIcon7.setVisibility(View.GONE);
                        holder.subscribeImg7.setVisibility(View.GONE);

                        if (tb.bracketSpot5.bye) {
                            holder.tv_player7.setText("BYE");
                            holder.seedText7.setVisibility(View.GONE);
                            holder.scoreText7.setVisibility(View.GONE);
                            holder.viewLine7.setVisibility(View.GONE);
                        } else {
                            holder.tv_player7.setText("");
                            holder.viewLine7.setVisibility(View.GONE);
                        }

                    }

                    // Same admin-only tap rule, with a pool-swap branch because this is a first
                    // spot.
                    holder.tv_player7
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isAdmin) {
                                        return;
                                    }
                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.bracketSpot5, round, tieBreaker);
                                    } else {
                                        bracketCallBack.swapPlayerBetweenPools(tb.bracketSpot5, round, tieBreaker);
                                    }
                                }
                            });

                    holder.infoIcon7.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot5.userID))));
                        }
                    });

                    // To display the score tag....
                    if (!tb.bracketSpot5.submitted) {
                        holder.scoreText7.setText("");
                    } else {
                        holder.scoreText7.setText(""
                                + tb.bracketSpot5.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.bracketSpot5.seed != 0) {
                        holder.seedText7.setVisibility(View.VISIBLE);
                        holder.seedText7.setText(String
                                .valueOf(tb.bracketSpot5.seed));
                    } else {
                        holder.seedText7.setText("");
                    }

                    // Score tap for pair 3, bracketSpot5 against bracketSpot6.
                    holder.scoreLayout7.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return;
                            }
                            if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }
                            if (!isStarted) {
                                ErrorDialog
                                        .dialogMessage(
                                                activity.getString(R.string.warning_text),
                                                activity,
                                                activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                        .show();
                                return;
                            }


                            if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                    tb, tournamentPojo, isAdmin,
                                    isStarted, false, 3)) {
                                bracketCallBack.navigateUserSS(
                                        getMatchSpot(tb, 3), round, tieBreaker);

                            }
                        }
                    });

                    // Long press on bracketSpot5 starts a pair-3 drag from the upper side. Its
                    // result target is next2 in slot 11.
                    holder.tv_player7.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return true;
                            }
                            if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                return true;
                            }
                            if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 3)) {
                                dragPosition = position;
                                draggedBracketSpotID = tb.bracketSpot5.bracketSpotID;
                                first = true;
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket7);
                                viewHolder.bracket7.startDrag(data, myShadow, viewHolder.bracket7, 0);
                                matchNumber = 3;
                            }
                            return true;
                        }
                    });
                    // A drop on slot 7 swaps the dragged spot with bracketSpot5.
                    holder.tv_player7.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            if (event.getAction() == DragEvent.ACTION_DROP) {
                                long bracketID = (long) viewHolder.tv_player7.getTag();
                                bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                            }
                            return true;
                        }
                    });


                    // ID tag read by the slot-7 swap listener.
                    holder.tv_player7.setTag(tb.bracketSpot5.bracketSpotID);

                    // Pair-3 connector, with bracketSpot6 deciding only if present.
                    holder.join3.setVisibility(View.VISIBLE);
                    if (tb.bracketSpot5.winner) {
                        holder.join3.setBackgroundResource(R.drawable.join_1st_win_new);
                    } else if (tb.bracketSpot6 != null
                            && tb.bracketSpot6.winner) {
                        holder.join3.setBackgroundResource(R.drawable.join_2st_win_new);
                    } else {
                        holder.join3.setBackgroundResource(R.drawable.join_1_new);
                    }

                    // bracketSpot6, slot 8, lower spot of pair 3.
                    if (tb.bracketSpot6 != null) {

                        if (tb.bracketSpot6.winner) {
                            holder.scoreLayout8.setBackgroundResource(R.drawable.brackets_right_winner_new);
                        } else {
                            holder.scoreLayout8.setBackgroundResource(R.drawable.brackets_right_new);
                        }

                        if (Utils.isNotBlank(tb.bracketSpot6.name)) {
                            if (subscribedPlayers.get(tb.bracketSpot6.userID) != null) {
                                holder.infoIcon8.setVisibility(View.VISIBLE);
                                holder.subscribeImg8.setVisibility(View.VISIBLE);
                                ImageWrapper.displayTeamImage(holder.subscribeImg8, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot6.userID))), false);
                            } else {
                                holder.infoIcon8.setVisibility(View.GONE);
                                holder.subscribeImg8.setVisibility(View.GONE);
                            }
                            holder.tv_player8.setText(tb.bracketSpot6.name
                                    .toUpperCase());

                            if (isAdmin) {
                                holder.viewLine8.setVisibility(View.VISIBLE);

                            }
                        } else {
                            holder.infoIcon8.setVisibility(View.GONE);
                            holder.subscribeImg8.setVisibility(View.GONE);
                            if (tb.bracketSpot6.bye) {
                                holder.tv_player8.setText("BYE");
                                holder.seedText8.setVisibility(View.GONE);
                                holder.scoreText8.setVisibility(View.GONE);
                                holder.viewLine8.setVisibility(View.GONE);
                            } else {
                                holder.tv_player8.setText("");
                                holder.viewLine8.setVisibility(View.GONE);
                            }

                        }

                        // Same admin-only tap rule, applied to bracketSpot6.
                        holder.tv_player8
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!isAdmin) {
                                            return;
                                        }
                                        if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                            bracketCallBack.showPlayerDetails(tb.bracketSpot6, round, tieBreaker);
                                        } else {
                                            bracketCallBack.swapPlayerBetweenPools(tb.bracketSpot6, round, tieBreaker);
                                        }
                                    }
                                });

                        holder.infoIcon8.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot6.userID))));
                            }
                        });

                        // To display the score tag....
                        if (!tb.bracketSpot6.submitted) {
                            holder.scoreText8.setText("");
                        } else {
                            holder.scoreText8.setText(""
                                    + tb.bracketSpot6.cumulativeScore);
                        }

                        // To display the Seed Tag...
                        if (isAdmin && tb.bracketSpot6.seed != 0) {
                            holder.seedText8.setVisibility(View.VISIBLE);
                            holder.seedText8.setText(String
                                    .valueOf(tb.bracketSpot6.seed));
                        } else {
                            holder.seedText8.setText("");
                        }

                        // A score tap opens pair 3, as from bracketSpot5.
                        holder.scoreLayout8
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (bracketCallBack.isSwapPlayer()) {
                                            return;
                                        }
                                        if (bracketCallBack.isSwapEnabled()) {
                                            return;
                                        }
                                        if (!isStarted) {
                                            ErrorDialog
                                                    .dialogMessage(
                                                            activity.getString(R.string.warning_text),
                                                            activity,
                                                            activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                                    .show();
                                            return;

                                        }



                                        if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                                tb, tournamentPojo,
                                                isAdmin, isStarted, false, 3)) {
                                            bracketCallBack.navigateUserSS(
                                                    getMatchSpot(tb, 3), round, tieBreaker);

                                        }
                                    }
                                });


                        // Long press on bracketSpot6 starts a pair-3 drag from the lower side.
                        holder.tv_player8.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (bracketCallBack.isSwapPlayer()) {
                                    return true;
                                }
                                if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                    return true;
                                }
                                if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 3)) {
                                    dragPosition = position;
                                    draggedBracketSpotID = tb.bracketSpot6.bracketSpotID;
                                    first = false;
                                    ClipData data = ClipData.newPlainText("", "");
                                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket8);
                                    viewHolder.bracket8.startDrag(data, myShadow, viewHolder.bracket8, 0);
                                    matchNumber = 3;
                                }
                                return true;
                            }
                        });

                        // A drop on slot 8 swaps the dragged spot with bracketSpot6.
                        holder.tv_player8.setOnDragListener(new View.OnDragListener() {
                            @Override
                            public boolean onDrag(View v, DragEvent event) {
                                if (event.getAction() == DragEvent.ACTION_DROP) {
                                    long bracketID = (long) viewHolder.tv_player8.getTag();
                                    bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                                }
                                return true;
                            }
                        });


                        holder.tv_player8.setTag(tb.bracketSpot6.bracketSpotID);

                    } else {
                        // No bracketSpot6: slot 8 is hidden, and the pair-3 connector stays as set
                        // above.
                        holder.tv_player8.setVisibility(View.GONE);
                        holder.tv_player8Layout.setVisibility(View.GONE);
                        holder.scoreLayout8.setVisibility(View.GONE);
                    }
                    // bracketSpot7, slot 9, upper spot of pair 4; matchRound4 shows its number.
                    if (tb.bracketSpot7 != null) {
                        if (showMatchNumber) {
                            holder.matchRound4.setVisibility(View.VISIBLE);
                            holder.matchRound4.setText(tb.bracketSpot7.getMatchNumber());
                        }

                        if (tb.bracketSpot7.winner) {
                            holder.scoreLayout9.setBackgroundResource(R.drawable.brackets_right_winner_new);
                        } else {
                            holder.scoreLayout9.setBackgroundResource(R.drawable.brackets_right_new);
                        }

                        if (Utils.isNotBlank(tb.bracketSpot7.name)) {
                            if (subscribedPlayers.get(tb.bracketSpot7.userID) != null) {
                                holder.infoIcon9.setVisibility(View.VISIBLE);
                                holder.subscribeImg9.setVisibility(View.VISIBLE);
                                ImageWrapper.displayTeamImage(holder.subscribeImg9, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot7.userID))), false);

                            } else {
                                holder.infoIcon9.setVisibility(View.GONE);
                                holder.subscribeImg9.setVisibility(View.GONE);
                            }
                            holder.tv_player9.setText(tb.bracketSpot7.name
                                    .toUpperCase());

                            if (isAdmin) {
                                holder.viewLine9.setVisibility(View.VISIBLE);

                            }
                        } else {
                            holder.infoIcon9.setVisibility(View.GONE);
                            holder.subscribeImg9.setVisibility(View.GONE);
                            if (tb.bracketSpot7.bye) {
                                holder.tv_player9.setText("BYE");
                                holder.seedText9.setVisibility(View.GONE);
                                holder.scoreText9.setVisibility(View.GONE);
                                holder.viewLine9.setVisibility(View.GONE);
                            } else {
                                holder.tv_player9.setText("");
                                holder.viewLine9.setVisibility(View.GONE);
                            }

                        }

                        // Same admin-only tap rule, applied to bracketSpot7.
                        holder.tv_player9
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!isAdmin) {
                                            return;
                                        }

                                        if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                            bracketCallBack.showPlayerDetails(tb.bracketSpot7, round, tieBreaker);
                                        } else {
                                            bracketCallBack.swapPlayerBetweenPools(tb.bracketSpot7, round, tieBreaker);
                                        }
                                    }
                                });

                        holder.infoIcon9.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot7.userID))));
                            }
                        });

                        // To display the score tag....
                        if (!tb.bracketSpot7.submitted) {
                            holder.scoreText9.setText("");
                        } else {
                            holder.scoreText9.setText(""
                                    + tb.bracketSpot7.cumulativeScore);
                        }

                        // To display the Seed Tag...
                        if (isAdmin && tb.bracketSpot7.seed != 0) {
                            holder.seedText9.setVisibility(View.VISIBLE);
                            holder.seedText9.setText(String
                                    .valueOf(tb.bracketSpot7.seed));
                        } else {
                            holder.seedText9.setText("");
                        }

                        // Score tap for pair 4, bracketSpot7 against bracketSpot8.
                        holder.scoreLayout9
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (bracketCallBack.isSwapPlayer()) {
                                            return;
                                        }
                                        if (bracketCallBack.isSwapEnabled()) {
                                            return;
                                        }
                                        if (!isStarted) {
                                            ErrorDialog
                                                    .dialogMessage(
                                                            activity.getString(R.string.warning_text),
                                                            activity,
                                                            activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                                    .show();
                                            return;
                                        }


                                        if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                                tb, tournamentPojo,
                                                isAdmin, isStarted, false, 4)) {
                                            bracketCallBack.navigateUserSS(
                                                    getMatchSpot(tb, 4), round, tieBreaker);

                                        }
                                    }
                                });

                        // Long press on bracketSpot7 starts a pair-4 drag from the upper side. Its
                        // result target is next3 in slot 12.
                        holder.tv_player9.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (bracketCallBack.isSwapPlayer()) {
                                    return true;
                                }
                                if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                    return true;
                                }
                                if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 4)) {
                                    dragPosition = position;
                                    draggedBracketSpotID = tb.bracketSpot7.bracketSpotID;
                                    first = true;
                                    ClipData data = ClipData.newPlainText("", "");
                                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket9);
                                    viewHolder.bracket9.startDrag(data, myShadow, viewHolder.bracket9, 0);
                                    matchNumber = 4;
                                }
                                return true;
                            }
                        });

                        // A drop on slot 9 swaps the dragged spot with bracketSpot7.
                        holder.tv_player9.setOnDragListener(new View.OnDragListener() {
                            @Override
                            public boolean onDrag(View v, DragEvent event) {
                                if (event.getAction() == DragEvent.ACTION_DROP) {
                                    long bracketID = (long) viewHolder.tv_player9.getTag();
                                    bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                                }
                                return true;
                            }
                        });


                        holder.tv_player9.setTag(tb.bracketSpot7.bracketSpotID);

                        // Pair-4 connector, with bracketSpot8 deciding only if present.
                        holder.join4.setVisibility(View.VISIBLE);
                        if (tb.bracketSpot7.winner) {
                            holder.join4.setBackgroundResource(R.drawable.join_1st_win_new);
                        } else if (tb.bracketSpot8 != null
                                && tb.bracketSpot8.winner) {
                            holder.join4.setBackgroundResource(R.drawable.join_2st_win_new);
                        } else {
                            holder.join4.setBackgroundResource(R.drawable.join_1_new);
                        }

                    } else {
                        // No bracketSpot7: slot 9, its connector and match4 are hidden, and
                        // binding continues with bracketSpot8.
                        holder.tv_player9.setVisibility(View.GONE);
                        holder.tv_player9Layout.setVisibility(View.GONE);
                        holder.scoreLayout9.setVisibility(View.GONE);
                        holder.join4.setVisibility(View.GONE);
                        holder.match4.setVisibility(View.GONE);
                    }

                    // bracketSpot8, slot 10, lower spot of pair 4.
                    if (tb.bracketSpot8 != null) {
                        if (tb.bracketSpot8.winner) {
                            holder.scoreLayout10.setBackgroundResource(R.drawable.brackets_right_winner_new);
                        } else {
                            holder.scoreLayout10.setBackgroundResource(R.drawable.brackets_right_new);
                        }

                        if (Utils.isNotBlank(tb.bracketSpot8.name)) {
                            if (subscribedPlayers.get(tb.bracketSpot8.userID) != null) {
                                holder.infoIcon10.setVisibility(View.VISIBLE);
                                holder.subscribeImg10.setVisibility(View.VISIBLE);
                                ImageWrapper.displayTeamImage(holder.subscribeImg10, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot8.userID))), false);

                            } else {
                                holder.infoIcon10.setVisibility(View.GONE);
                                holder.subscribeImg10.setVisibility(View.GONE);
                            }
                            holder.tv_player10.setText(tb.bracketSpot8.name
                                    .toUpperCase());

                            if (isAdmin) {
                                holder.viewLine10.setVisibility(View.VISIBLE);

                            }
                        } else {
                            holder.infoIcon10.setVisibility(View.GONE);
                            holder.subscribeImg10.setVisibility(View.GONE);
                            if (tb.bracketSpot8.bye) {
                                holder.tv_player10.setText("BYE");
                                holder.seedText10.setVisibility(View.GONE);
                                holder.scoreText10.setVisibility(View.GONE);
                                holder.viewLine10.setVisibility(View.GONE);
                            } else {
                                holder.tv_player10.setText("");
                                holder.viewLine10.setVisibility(View.GONE);
                            }

                        }

                        // Same admin-only tap rule, applied to bracketSpot8.
                        holder.tv_player10
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!isAdmin) {
                                            return;
                                        }
                                        if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                            bracketCallBack.showPlayerDetails(tb.bracketSpot8, round, tieBreaker);
                                        } else {
                                            bracketCallBack.swapPlayerBetweenPools(tb.bracketSpot8, round, tieBreaker);
                                        }
                                    }
                                });

                        holder.infoIcon10.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.bracketSpot8.userID))));
                            }
                        });

                        // To display the score tag....

                        if (!tb.bracketSpot8.submitted) {
                            holder.scoreText10.setText("");
                        } else {
                            holder.scoreText10.setText(""
                                    + tb.bracketSpot8.cumulativeScore);
                        }

                        // To display the Seed Tag...
                        if (isAdmin && tb.bracketSpot8.seed != 0) {
                            holder.seedText10.setVisibility(View.VISIBLE);
                            holder.seedText10.setText(String
                                    .valueOf(tb.bracketSpot8.seed));
                        } else {
                            holder.seedText10.setText("");
                        }

                        // A score tap opens pair 4, as from bracketSpot7.
                        holder.scoreLayout10
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (bracketCallBack.isSwapPlayer()) {
                                            return;
                                        }
                                        if (bracketCallBack.isSwapEnabled()) {
                                            return;
                                        }
                                        if (!isStarted) {
                                            ErrorDialog
                                                    .dialogMessage(
                                                            activity.getString(R.string.warning_text),
                                                            activity,
                                                            activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                                    .show();
                                            return;
                                        }


                                        if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                                tb, tournamentPojo,
                                                isAdmin, isStarted, false, 4)) {
                                            bracketCallBack.navigateUserSS(
                                                    getMatchSpot(tb, 4), round, tieBreaker);

                                        }
                                    }
                                });

                        // Long press on bracketSpot8 starts a pair-4 drag from the lower side.
                        holder.tv_player10.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (bracketCallBack.isSwapPlayer()) {
                                    return true;
                                }
                                if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                    return true;
                                }
                                if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 4)) {
                                    dragPosition = position;
                                    draggedBracketSpotID = tb.bracketSpot8.bracketSpotID;
                                    first = false;
                                    ClipData data = ClipData.newPlainText("", "");
                                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket10);
                                    viewHolder.bracket10.startDrag(data, myShadow, viewHolder.bracket10, 0);
                                    matchNumber = 4;
                                }

                                return true;
                            }
                        });

                        // A drop on slot 10 swaps the dragged spot with bracketSpot8.
                        holder.tv_player10.setOnDragListener(new View.OnDragListener() {
                            @Override
                            public boolean onDrag(View v, DragEvent event) {
                                if (event.getAction() == DragEvent.ACTION_DROP) {
                                    long bracketID = (long) viewHolder.tv_player10.getTag();
                                    bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                                }
                                return true;
                            }
                        });


                        holder.tv_player10.setTag(tb.bracketSpot8.bracketSpotID);

                    } else {
                        // No bracketSpot8: slot 10 is hidden.
                        holder.tv_player10.setVisibility(View.GONE);
                        holder.tv_player10Layout.setVisibility(View.GONE);
                        holder.scoreLayout10.setVisibility(View.GONE);
                    }
                } else {
                    // No bracketSpot5: the lower part of the block, its connectors and later
                    // columns are hidden.
                    holder.tv_player7.setVisibility(View.GONE);
                    holder.tv_player7Layout.setVisibility(View.GONE);
                    holder.scoreLayout7.setVisibility(View.GONE);
                    holder.join3.setVisibility(View.GONE);
                    holder.match3.setVisibility(View.GONE);
                    holder.match4.setVisibility(View.GONE);
                    holder.next1Round2.setVisibility(View.GONE);
                    holder.next1Round3.setVisibility(View.GONE);
                    holder.layout5.setVisibility(View.GONE);
                    holder.layout6.setVisibility(View.GONE);
                    holder.next2Round1.setVisibility(View.GONE);
                    holder.next3Round.setVisibility(View.GONE);
                    // Early return: next2, next3, nextNext2 and last are not bound for this row.
                    return mView;
                }

                // next2, slot 11, upper spot of pair 6 and the slot that receives pair 3's result.
                if (tb.next2 != null) {

                    if (showMatchNumber) {
                        holder.matchRound5.setVisibility(View.VISIBLE);
                        holder.matchRound5.setText(tb.next2.getMatchNumber());
                    }


                    if (tb.next2.winner) {
                        holder.scoreLayout11.setBackgroundResource(R.drawable.brackets_right_winner_new);
                    } else {
                        holder.scoreLayout11.setBackgroundResource(R.drawable.brackets_right_new);
                    }

                    if (Utils.isNotBlank(tb.next2.name)) {
                        if (subscribedPlayers.get(tb.next2.userID) != null) {
                            holder.infoIcon11.setVisibility(View.VISIBLE);
                            holder.subscribeImg11.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg11, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.next2.userID))), false);
                        } else {
                            holder.infoIcon11.setVisibility(View.GONE);
                            holder.subscribeImg11.setVisibility(View.GONE);
                        }
                        holder.tv_player11.setText(tb.next2.name
                                .toUpperCase());

                        if (isAdmin) {
                            holder.viewLine11.setVisibility(View.VISIBLE);

                        }

                    } else {
                        holder.infoIcon11.setVisibility(View.GONE);
                        holder.subscribeImg11.setVisibility(View.GONE);
                        if (tb.next2.bye) {
                            holder.tv_player11.setText("BYE");
                            holder.seedText11.setVisibility(View.GONE);
                            holder.scoreText11.setVisibility(View.GONE);
                            holder.viewLine11.setVisibility(View.GONE);
                        } else {
                            holder.tv_player11.setText("");
                            holder.viewLine11.setVisibility(View.GONE);
                        }

                    }

                    // Later spot: details only.
                    holder.tv_player11
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isAdmin) {
                                        return;
                                    }
                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.next2, round, tieBreaker);
                                    }
                                }
                            });

                    holder.infoIcon11.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.next2.userID))));
                        }
                    });

                    // To display the score tag....
                    if (!tb.next2.submitted) {
                        holder.scoreText11.setText("");
                    } else {
                        holder.scoreText11.setText(""
                                + tb.next2.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.next2.seed != 0) {
                        holder.seedText11.setVisibility(View.VISIBLE);
                        holder.seedText11.setText(String
                                .valueOf(tb.next2.seed));
                    } else {
                        holder.seedText11.setText("");
                    }

                    // Score tap for pair 6, next2 against next3.
                    holder.scoreLayout11
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (bracketCallBack.isSwapPlayer()) {
                                        return;
                                    }
                                    if (bracketCallBack.isSwapEnabled()) {
                                        return;
                                    }
                                    if (!isStarted) {
                                        ErrorDialog
                                                .dialogMessage(
                                                        activity.getString(R.string.warning_text),
                                                        activity,
                                                        activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                                .show();
                                        return;
                                    }


                                    if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                            tb, tournamentPojo,
                                            isAdmin, isStarted, false, 6)) {

                                        bracketCallBack.navigateUserSS(
                                                getMatchSpot(tb, 6), round, tieBreaker);

                                    }
                                }
                            });

                    // Long press on next2 starts a pair-6 drag from the upper side. Its result
                    // target is nextNext2 in slot 13.
                    holder.tv_player11.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return true;
                            }
                            if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                return true;
                            }
                            if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 6)) {
                                dragPosition = position;
                                draggedBracketSpotID = tb.next2.bracketSpotID;
                                first = true;
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket11);
                                viewHolder.bracket11.startDrag(data, myShadow, viewHolder.bracket11, 0);
                                matchNumber = 6;
                            }
                            return true;
                        }
                    });


                    // A view holds one drag listener, and the setOnDragListener call below
                    // replaces this swap listener.
                    holder.tv_player11.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            if (event.getAction() == DragEvent.ACTION_DROP) {
                                long bracketID = (long) viewHolder.tv_player11.getTag();
                                bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                            }
                            return true;
                        }
                    });


                    // ID tag kept for reference; the listener that stays on this view does not
                    // read it.
                    holder.tv_player11.setTag(tb.next2.bracketSpotID);


                    // This is the listener slot 11 keeps. A drop here submits pair 3's result when
                    // the drag began on bracketSpot5 or bracketSpot6 in this row.
                    holder.tv_player11.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            View view = (View) event.getLocalState();
                            switch (event.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    break;
                                case DragEvent.ACTION_DRAG_LOCATION:
                                    view.setVisibility(View.INVISIBLE);
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    view.setVisibility(View.VISIBLE);
                                    break;
                                case DragEvent.ACTION_DROP:
                                    if (!isStarted || bracketCallBack.isSwapEnabled()) {
                                        return false;
                                    }

                                    view.setVisibility(View.VISIBLE);
                                    // Pair 3 is bracketSpot5 against bracketSpot6; first true
                                    // means bracketSpot5 was dragged and wins.
                                    if (dragPosition == position && matchNumber == 3) {
                                        BracketSpot bracketSpot1 = (BracketSpot) tb.bracketSpot5.clone();
                                        BracketSpot bracketSpot2 = (BracketSpot) tb.bracketSpot6.clone();
                                        if (first) {
                                            bracketSpot1.winner = true;
                                            bracketSpot1.score = "1";
                                            bracketSpot2.winner = false;
                                            bracketSpot2.score = "0";
                                        } else {
                                            bracketSpot1.winner = false;
                                            bracketSpot1.score = "0";
                                            bracketSpot2.winner = true;
                                            bracketSpot2.score = "1";
                                        }
                                        bracketCallBack.submitMatchScore(bracketSpot1, bracketSpot2, round, tieBreaker);
                                    }
                                    break;
                                default:
                                    break;
                            }

                            return true;
                        }
                    });


                    // Pair-6 connector: next2 won, next3 won, or neither.
                    holder.join5.setVisibility(View.VISIBLE);
                    if (tb.next2.winner) {
                        holder.join5.setBackgroundResource(R.drawable.join_1st_win_2_new);
                    } else if (tb.next3 != null
                            && tb.next3.winner) {
                        holder.join5.setBackgroundResource(R.drawable.join_2st_win_2_new);
                    } else {
                        holder.join5.setBackgroundResource(R.drawable.join_1_2_new);
                    }

                } else {
                    // No next2: slot 11 and the pair-6 connector are hidden.
                    holder.tv_player11.setVisibility(View.GONE);
                    holder.tv_player11Layout.setVisibility(View.GONE);
                    holder.scoreLayout11.setVisibility(View.GONE);
                    holder.join5.setVisibility(View.GONE);
                }

                // next3, slot 12, lower spot of pair 6; it receives pair 4's result.
                if (tb.next3 != null) {


                    if (tb.next3.winner) {
                        holder.scoreLayout12.setBackgroundResource(R.drawable.brackets_right_winner_new);
                    } else {
                        holder.scoreLayout12.setBackgroundResource(R.drawable.brackets_right_new);
                    }

                    if (Utils.isNotBlank(tb.next3.name)) {
                        if (subscribedPlayers.get(tb.next3.userID) != null) {
                            holder.infoIcon12.setVisibility(View.VISIBLE);
                            holder.subscribeImg12.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg12, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.next3.userID))), false);
                        } else {
                            holder.infoIcon12.setVisibility(View.GONE);
                            holder.subscribeImg12.setVisibility(View.GONE);
                        }
                        holder.tv_player12.setText(tb.next3.name
                                .toUpperCase());

                        if (isAdmin) {
                            holder.viewLine12.setVisibility(View.VISIBLE);

                        }
                    } else {
                        holder.infoIcon12.setVisibility(View.GONE);
                        holder.subscribeImg12.setVisibility(View.GONE);
                        if (tb.next3.bye) {
                            holder.tv_player12.setText("BYE");
                            holder.seedText12.setVisibility(View.GONE);
                            holder.scoreText12.setVisibility(View.GONE);
                            holder.viewLine12.setVisibility(View.GONE);
                        } else {
                            holder.tv_player12.setText("");
                            holder.viewLine12.setVisibility(View.GONE);
                        }

                    }

                    // Later spot: details only.
                    holder.tv_player12
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isAdmin) {
                                        return;
                                    }
                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.next3, round, tieBreaker);
                                    }
                                }
                            });

                    holder.infoIcon12.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.next3.userID))));
                        }
                    });

                    // To display the score tag....
                    if (!tb.next3.submitted) {
                        holder.scoreText12.setText("");
                    } else {
                        holder.scoreText12.setText(""
                                + tb.next3.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.next3.seed != 0) {
                        holder.seedText12.setVisibility(View.VISIBLE);
                        holder.seedText12.setText(String
                                .valueOf(tb.next3.seed));
                    } else {
                        holder.seedText12.setText("");
                    }

                    // A score tap opens pair 6.
                    holder.scoreLayout12
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (bracketCallBack.isSwapPlayer()) {
                                        return;
                                    }
                                    if (bracketCallBack.isSwapEnabled()) {
                                        return;
                                    }
                                    if (!isStarted) {
                                        ErrorDialog
                                                .dialogMessage(
                                                        activity.getString(R.string.warning_text),
                                                        activity,
                                                        activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                                .show();
                                        return;
                                    }


                                    if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                            tb, tournamentPojo,
                                            isAdmin, isStarted, false, 6)) {
                                        bracketCallBack.navigateUserSS(
                                                getMatchSpot(tb, 6), round, tieBreaker);

                                    }
                                }
                            });

                    // Long press on next3 starts a pair-6 drag from the lower side.
                    holder.tv_player12.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return true;
                            }
                            if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                return true;
                            }
                            if (BracketsUtils.hasDragAndDropRights(tb, isAdmin, isStarted, tournamentPojo.completed, 6)) {
                                dragPosition = position;
                                draggedBracketSpotID = tb.next3.bracketSpotID;
                                first = false;
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket12);
                                viewHolder.bracket12.startDrag(data, myShadow, viewHolder.bracket12, 0);
                                matchNumber = 6;
                            }
                            return true;
                        }

                    });


                    // Replaced below by the result listener, as on slot 11.
                    holder.tv_player12.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            if (event.getAction() == DragEvent.ACTION_DROP) {
                                long bracketID = (long) viewHolder.tv_player12.getTag();
                                bracketCallBack.swapSpots(draggedBracketSpotID, bracketID, round, tieBreaker);

                            }
                            return true;
                        }
                    });


                    holder.tv_player12.setTag(tb.next3.bracketSpotID);


                    // Slot 12 keeps this listener: pair 4's result, for drags of bracketSpot7 or
                    // bracketSpot8 begun in this row.
                    holder.tv_player12.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            View view = (View) event.getLocalState();
                            switch (event.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    break;
                                case DragEvent.ACTION_DRAG_LOCATION:
                                    view.setVisibility(View.INVISIBLE);
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    view.setVisibility(View.VISIBLE);
                                    break;
                                case DragEvent.ACTION_DROP:
                                    if (!isStarted || bracketCallBack.isSwapEnabled()) {
                                        return false;
                                    }


                                    view.setVisibility(View.VISIBLE);
                                    // matchNumber 4 comes only from the long presses on
                                    // bracketSpot7 and bracketSpot8.
                                    if (dragPosition == position && matchNumber == 4) {
                                        BracketSpot bracketSpot1 = (BracketSpot) tb.bracketSpot7.clone();
                                        BracketSpot bracketSpot2 = (BracketSpot) tb.bracketSpot8.clone();
                                        if (first) {
                                            bracketSpot1.winner = true;
                                            bracketSpot1.score = "1";
                                            bracketSpot2.winner = false;
                                            bracketSpot2.score = "0";
                                        } else {
                                            bracketSpot1.winner = false;
                                            bracketSpot1.score = "0";
                                            bracketSpot2.winner = true;
                                            bracketSpot2.score = "1";
                                        }
                                        bracketCallBack.submitMatchScore(bracketSpot1, bracketSpot2, round, tieBreaker);
                                    }
                                    break;
                                default:
                                    break;
                            }


                            return true;
                        }
                    });
                } else {
                    // No next3: slot 12 is hidden.
                    holder.tv_player12.setVisibility(View.GONE);
                    holder.tv_player12Layout.setVisibility(View.GONE);
                    holder.scoreLayout12.setVisibility(View.GONE);
                }

                // nextNext2, slot 13, lower spot of pair 7; it receives pair 6's result.
                if (tb.nextNext2 != null) {

                    if (tb.nextNext2.winner) {
                        holder.scoreLayout13.setBackgroundResource(R.drawable.brackets_right_winner_new);
                    } else {
                        holder.scoreLayout13.setBackgroundResource(R.drawable.brackets_right_new);
                    }

                    if (Utils.isNotBlank(tb.nextNext2.name)) {
                        if (subscribedPlayers.get(tb.nextNext2.userID) != null) {
                            holder.infoIcon13.setVisibility(View.VISIBLE);
                            holder.subscribeImg13.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg13, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.nextNext2.userID))), false);
                        } else {
                            holder.infoIcon13.setVisibility(View.GONE);
                            holder.subscribeImg13.setVisibility(View.GONE);
                        }
                        if (isAdmin) {
                            holder.viewLine13.setVisibility(View.VISIBLE);

                        }
                        holder.tv_player13.setText(tb.nextNext2.name
                                .toUpperCase());

                    } else {
                        holder.infoIcon13.setVisibility(View.GONE);
                        holder.subscribeImg13.setVisibility(View.GONE);

                        if (tb.nextNext2.bye) {
                            holder.tv_player13.setText("BYE");
                            holder.seedText13.setVisibility(View.GONE);
                            holder.scoreText13.setVisibility(View.GONE);
                            holder.viewLine13.setVisibility(View.GONE);
                        } else {
                            holder.tv_player13.setText("");
                            holder.viewLine13.setVisibility(View.GONE);
                        }

                    }


                    // To display the score tag....

                    if (!tb.nextNext2.submitted) {
                        holder.scoreText13.setText("");
                    } else {
                        holder.scoreText13.setText(""
                                + tb.nextNext2.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.nextNext2.seed != 0) {
                        holder.seedText13.setVisibility(View.VISIBLE);
                        holder.seedText13.setText(String
                                .valueOf(tb.nextNext2.seed));
                    } else {
                        holder.seedText13.setText("");
                    }

                    // Later spot: details only.
                    holder.tv_player13
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isAdmin) {
                                        return;
                                    }
                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.nextNext2, round, tieBreaker);
                                    }
                                }
                            });

                    holder.infoIcon13.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.nextNext2.userID))));
                        }
                    });


                    // ID tag kept for reference; the drop listener here submits results.
                    holder.tv_player13.setTag(tb.nextNext2.bracketSpotID);


                    // Long press on nextNext2 starts a pair-7 drag from the lower side.
                    holder.tv_player13.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return true;
                            }
                            if (!isStarted && !bracketCallBack.isSwapPlayerToutNotStarted()) {
                                return true;
                            }
                            if (BracketsUtils.hasDragAndDropRights((TabMatchSpots) matchList.get(position), isAdmin, isStarted, tournamentPojo.completed, 7)) {
                                dragPosition = position;
                                draggedBracketSpotID = tb.nextNext2.bracketSpotID;
                                first = false;
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(viewHolder.bracket13);
                                viewHolder.bracket13.startDrag(data, myShadow, viewHolder.bracket13, 0);
                                matchNumber = 7;
                            }
                            return true;
                        }

                    });


                    // Result drop for pair 6: next2 against next3, for a drag begun in this row.
                    holder.tv_player13.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            View view = (View) event.getLocalState();
                            switch (event.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    break;
                                case DragEvent.ACTION_DRAG_LOCATION:
                                    view.setVisibility(View.INVISIBLE);
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    view.setVisibility(View.VISIBLE);
                                    break;
                                case DragEvent.ACTION_DROP:
                                    if (!isStarted || bracketCallBack.isSwapEnabled()) {
                                        return false;
                                    }


                                    view.setVisibility(View.VISIBLE);
                                    // matchNumber 6 comes only from the long presses on next2 and
                                    // next3.
                                    if (dragPosition == position && matchNumber == 6) {
                                        BracketSpot bracketSpot1 = (BracketSpot) tb.next2.clone();
                                        BracketSpot bracketSpot2 = (BracketSpot) tb.next3.clone();
                                        if (first) {
                                            bracketSpot1.winner = true;
                                            bracketSpot1.score = "1";
                                            bracketSpot2.winner = false;
                                            bracketSpot2.score = "0";
                                        } else {
                                            bracketSpot1.winner = false;
                                            bracketSpot1.score = "0";
                                            bracketSpot2.winner = true;
                                            bracketSpot2.score = "1";
                                        }
                                        bracketCallBack.submitMatchScore(bracketSpot1, bracketSpot2, round, tieBreaker);
                                    }
                                    break;
                                default:
                                    break;
                            }

                            return true;
                        }
                    });


                    // Score tap for pair 7, as from nextNext1.
                    holder.scoreLayout13.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (bracketCallBack.isSwapPlayer()) {
                                return;
                            }
                            if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }
                            if (!isStarted) {
                                ErrorDialog
                                        .dialogMessage(
                                                activity.getString(R.string.warning_text),
                                                activity,
                                                activity.getString(R.string.tournament_cant_started_so_cant_update_score))
                                        .show();
                                return;
                            }

                            if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID,
                                    tb, tournamentPojo, isAdmin,
                                    isStarted, false, 7)) {

                                bracketCallBack.navigateUserSS(getMatchSpot(tb, 7), round, tieBreaker);

                            }
                        }
                    });

                } else {
                    // No nextNext2: slot 13 is hidden, along with the pair-7 connector, which the
                    // nextNext1 branch may have shown.
                    holder.tv_player13.setVisibility(View.GONE);
                    holder.tv_player13Layout.setVisibility(View.GONE);
                    holder.scoreLayout13.setVisibility(View.GONE);
                    holder.join6.setVisibility(View.GONE);
                }

                // last, slot 14, has no long press and no score-tap listener. It receives pair 7's
                // result and shows details to admins.
                if (tb.last != null) {

                    // joinNew follows last's own winner flag rather than comparing two spots.
                    if (tb.last.winner) {
                        holder.scoreLayout14.setBackgroundResource(R.drawable.brackets_right_winner_new);
                        holder.joinNew.setBackgroundResource(R.drawable.join_line_new);
                    } else {
                        holder.scoreLayout14.setBackgroundResource(R.drawable.brackets_right_new);
                        holder.joinNew.setBackgroundResource(R.drawable.join_lose_new);
                    }

                    if (Utils.isNotBlank(tb.last.name)) {
                        if (subscribedPlayers.get(tb.last.userID) != null) {
                            holder.infoIcon14.setVisibility(View.VISIBLE);
                            holder.subscribeImg14.setVisibility(View.VISIBLE);
                            ImageWrapper.displayTeamImage(holder.subscribeImg14, String.valueOf(subscribedPlayers.get(Long.valueOf(tb.last.userID))), false);
                        } else {
                            holder.infoIcon14.setVisibility(View.GONE);
                            holder.subscribeImg14.setVisibility(View.GONE);
                        }
                        if (isAdmin) {
                            holder.viewLine14.setVisibility(View.VISIBLE);

                        }
                        holder.tv_player14.setText(tb.last.name
                                .toUpperCase());

                    } else {
                        holder.infoIcon14.setVisibility(View.GONE);
                        holder.subscribeImg14.setVisibility(View.GONE);

                        if (tb.last.bye) {
                            holder.tv_player14.setText("BYE");
                            holder.seedText14.setVisibility(View.GONE);
                            holder.scoreText14.setVisibility(View.GONE);
                            holder.viewLine14.setVisibility(View.GONE);
                        } else {
                            holder.tv_player14.setText("");
                            holder.viewLine14.setVisibility(View.GONE);
                        }

                    }


                    // To display the score tag....

                    if (!tb.last.submitted) {
                        holder.scoreText14.setText("");
                    } else {
                        holder.scoreText14.setText(""
                                + tb.last.cumulativeScore);
                    }

                    // To display the Seed Tag...
                    if (isAdmin && tb.last.seed != 0) {
                        holder.seedText14.setVisibility(View.VISIBLE);
                        holder.seedText14.setText(String
                                .valueOf(tb.last.seed));
                    } else {
                        holder.seedText14.setText("");
                    }

                    // Later spot: details only.
                    holder.tv_player14
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isAdmin) {
                                        return;
                                    }
                                    if (isStarted && !bracketCallBack.isSwapEnabled() && !bracketCallBack.isSwapPlayer()) {
                                        bracketCallBack.showPlayerDetails(tb.last, round, tieBreaker);
                                    }
                                }
                            });

                    holder.infoIcon14.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(Long.valueOf(tb.last.userID))));
                        }
                    });

                    // ID tag kept for reference; the drop listener here submits results.
                    holder.tv_player14.setTag(tb.last.bracketSpotID);


                    // Result drop for pair 7: nextNext1 against nextNext2, for a drag begun in
                    // this row.
                    holder.tv_player14.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {
                            View view = (View) event.getLocalState();
                            switch (event.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    break;
                                case DragEvent.ACTION_DRAG_EXITED:
                                    break;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                    break;
                                case DragEvent.ACTION_DRAG_LOCATION:
                                    view.setVisibility(View.INVISIBLE);
                                    break;
                                case DragEvent.ACTION_DRAG_ENDED:
                                    view.setVisibility(View.VISIBLE);
                                    break;
                                case DragEvent.ACTION_DROP:
                                    if (!isStarted || bracketCallBack.isSwapEnabled()) {
                                        return false;
                                    }


                                    view.setVisibility(View.VISIBLE);
                                    // matchNumber 7 comes only from the long presses on nextNext1
                                    // and nextNext2.
                                    if (dragPosition == position && matchNumber == 7) {
                                        BracketSpot bracketSpot1 = (BracketSpot) tb.nextNext1.clone();
                                        BracketSpot bracketSpot2 = (BracketSpot) tb.nextNext2.clone();
                                        if (first) {
                                            bracketSpot1.winner = true;
                                            bracketSpot1.score = "1";
                                            bracketSpot2.winner = false;
                                            bracketSpot2.score = "0";
                                        } else {
                                            bracketSpot1.winner = false;
                                            bracketSpot1.score = "0";
                                            bracketSpot2.winner = true;
                                            bracketSpot2.score = "1";
                                        }
                                        bracketCallBack.submitMatchScore(bracketSpot1, bracketSpot2, round, tieBreaker);
                                    }
                                    break;
                                default:
                                    break;
                            }

                            return true;
                        }
                    });
                } else {
                    // No last: slot 14 is hidden.
                    holder.tv_player14.setVisibility(View.GONE);
                    holder.tv_player14Layout.setVisibility(View.GONE);
                    holder.scoreLayout14.setVisibility(View.GONE);
                }


            } else {
                // No bracketSpot3: the containers, labels and connectors for the rest of the block
                // are hidden, leaving the pair-1 part of the row.
                holder.tv_player2.setVisibility(View.GONE);
                holder.tv_player2Layout.setVisibility(View.GONE);
                holder.scoreLayout2.setVisibility(View.GONE);
                holder.match2.setVisibility(View.GONE);
                holder.match3.setVisibility(View.GONE);
                holder.match4.setVisibility(View.GONE);
                holder.next1Round1.setVisibility(View.GONE);
                holder.next1Round2.setVisibility(View.GONE);
                holder.next1Round3.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout5.setVisibility(View.GONE);
                holder.next2Round.setVisibility(View.GONE);
                holder.next2Round1.setVisibility(View.GONE);
                holder.layout6.setVisibility(View.GONE);
                holder.next3Round.setVisibility(View.GONE);
                holder.join1.setVisibility(View.GONE);
            }

        }
        return mView;
    }

    // Builds a two-spot match from one pair of spots in a tablet bracket block.
    private MatchSpots getMatchSpot(TabMatchSpots tb, int matchNumber) {
        // Pairs 2 to 7 map to fixed spot fields. Pair 1 or any other number leaves both spots
        // null, with only bracketid set. Example: 6 gives next2 against next3. The spots are the
        // block's own objects, assigned by reference.
        MatchSpots matchSpot = new MatchSpots();
        // Only bracketid is carried over from the block; every other MatchSpots field keeps its
        // default.
        matchSpot.bracketid = tb.bracketid;
        if (matchNumber == 2) {
            matchSpot.bracketSpot1 = tb.bracketSpot3;
            matchSpot.bracketSpot2 = tb.bracketSpot4;
        } else if (matchNumber == 3) {
            matchSpot.bracketSpot1 = tb.bracketSpot5;
            matchSpot.bracketSpot2 = tb.bracketSpot6;
        } else if (matchNumber == 4) {
            matchSpot.bracketSpot1 = tb.bracketSpot7;
            matchSpot.bracketSpot2 = tb.bracketSpot8;
        } else if (matchNumber == 5) {
            matchSpot.bracketSpot1 = tb.next;
            matchSpot.bracketSpot2 = tb.next1;
        } else if (matchNumber == 6) {
            matchSpot.bracketSpot1 = tb.next2;
            matchSpot.bracketSpot2 = tb.next3;
        } else if (matchNumber == 7) {
            matchSpot.bracketSpot1 = tb.nextNext1;
            matchSpot.bracketSpot2 = tb.nextNext2;
        }

        return matchSpot;
    }

    /**
     * Replaces the rows in place and redraws. list must be a different object from the current
     * rows, because the rows are cleared before list is copied in.
     */
    public void refill(ArrayList<MatchSpots> list, Map image) {
        // When matchList is null the rows are left alone and no redraw is requested, though the
        // map is still merged below.
        if (matchList != null) {
            matchList.clear();
            matchList.addAll(list);
            notifyDataSetChanged();
        }

        // The map is merged, not replaced. New keys are added, existing keys take the new value,
        // and players absent from image stay subscribed.
        if (image != null) {
            subscribedPlayers.putAll(image);
        }

    }

    /**
     * Redraws with the current data, for callers that changed the shared list or map directly.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * The round this adapter was built for; it is fixed at construction.
     */
    public int getRoundNo() {
        return round;
    }

}
