/*
 * Shows one bracket spot from the arguments and lets the user choose a second spot to swap with
 * it. Tapping the second slot registers a receiver for the "SwapPlayers" action and opens
 * SwapPoolListFragment. The chosen BracketSpot comes back as that broadcast's "object" extra and
 * fills the second slot. The done button checks both spots, then hands their IDs, the round and
 * the winner flag to the DoubleBracketsFragment set through setDoubleFragment. Team-based
 * tournaments get team wording in the title, the button and the messages.
 */
package com.te.android.tournament.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Constants;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class SwapPlayerPoolFragment extends BaseFragment {

    private Bundle bundle;
    private TournamentPojo tournamentPojo;
    /**
     * bracketSpot comes from the arguments; bracketSpot1 is set only by mMessageReceiver.
     */
    private BracketSpot bracketSpot, bracketSpot1;
    private long parentBracketID;
    /**
     * round and winner are read from the arguments and passed unchanged to swapSpots.
     */
    private int round;
    private TextView player1, player1Seed, player2, player2Seed, doneBtn, titleText;
    private RelativeLayout parent, swapPlayerLayout;
    private ImageView backBtn;
    private boolean winner;
    /**
     * Set only through setDoubleFragment, which must be called before done is tapped, since the
     * done handler uses it.
     */
    private DoubleBracketsFragment doubleFragment;
    private ProgressBar mProgressBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View contentView;
        if (Utils.isTablet(getActivity()))
            contentView = inflater.inflate(R.layout.tab_swap_player_brackets, container, false);
        else
            contentView = inflater.inflate(R.layout.swap_player_brackets, container, false);
        bundle = getArguments();
        init(contentView);
        if (ParallexEffect.parallex(getActivity())){
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            bracketSpot = bundle.getParcelable(Constants.Extras.BRACKETSPOT);
            parentBracketID = bundle.getLong(Constants.Extras.BRACKETID);
            round = bundle.getInt(Constants.Extras.ROUND);
            winner = bundle.getBoolean(Constants.Extras.WINNER);
            // Team-based tournaments relabel the title and the done button as a team swap.
            if (tournamentPojo.teamBased){
                titleText.setText(R.string.swap_team);
                doneBtn.setText(R.string.swap_team);
            }
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both slots must hold a spot, and bracketSpot1 stays null until a spot is picked
                // from the list.
                if (bracketSpot != null && bracketSpot1 != null) {
                    // A swap is refused only when both spots are byes; one bye and one filled spot
                    // may be swapped.
                    if(bracketSpot.bye && bracketSpot1.bye) {
                        if (tournamentPojo.teamBased)
                            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                                    getString(R.string.cannot_swap_Bye_teams)).show();
                        else
                            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                                    getString(R.string.cannot_swap_Bye_players)).show();

                    }else {
                        ((ActionBarActivity) getActivity()).remove("SwapPoolListFragment");
                        ((ActionBarActivity) getActivity()).remove("DoubleBracketsFragment1");
                        // After the list and bracket fragments are removed by tag, shows the
                        // spinner and asks the bracket fragment to swap the two spot IDs for this
                        // round and winner flag, then to reset its players.
                        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                        SwapPlayerPoolFragment.this.doubleFragment.swapSpots(bracketSpot.bracketSpotID,
                                bracketSpot1.bracketSpotID, round, winner);
                        doubleFragment.resetPlayers();
                    }
                } else {
                    if (tournamentPojo.teamBased)
                        ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                                getString(R.string.please_select_team_to_swap)).show();
                    else
                        ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                                getString(R.string.please_select_player_to_swap)).show();
                }
            }
        });
        // Registering before navigating puts the receiver in place before the list fragment can
        // broadcast its choice.
        swapPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerBroadcast();
                SwapPoolListFragment swipeFragment = new SwapPoolListFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                bundle.putLong(Constants.Extras.BRACKETID, parentBracketID);
                swipeFragment.setArguments(bundle);
                // This tag, "SwapPoolListFragment", is the one the receiver and the done handler
                // remove.
                navigateFragment(swipeFragment, true, "SwapPoolListFragment",
                        Constants.Pref.LeftToRight, false);
            }
        });
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs setUI on every start, so the first slot is redrawn whenever this fragment starts
        // again. It is skipped when the arguments lacked the tournament or the spot.
        if(tournamentPojo != null && bracketSpot != null)
            setUI();
    }

    private void registerBroadcast() {
        // Unregistering first avoids a second registration when the slot is tapped again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("SwapPlayers"));
    }

    /**
     * Removes the list fragments by tag, then shows the chosen spot in the second slot, with a
     * blank name shown as BYE. A null extra leaves bracketSpot1 null and the slot unchanged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((ActionBarActivity) getActivity()).remove("SwapPoolListFragment");
            ((ActionBarActivity) getActivity()).remove("DoubleBracketsFragment1");
            bracketSpot1 = intent.getParcelableExtra("object");
            if (bracketSpot1 != null) {
                if(Utils.isNotBlank(bracketSpot1.name))
                    player2.setText(bracketSpot1.name.toUpperCase());
                else
                    player2.setText("BYE");
                player2Seed.setText("" + bracketSpot1.seed);
            }
        }
    };

    private void setUI() {
        // Names are shown upper-cased, and a blank name is shown as BYE.
        if(Utils.isNotBlank(bracketSpot.name))
            player1.setText(bracketSpot.name.toUpperCase());
        else
            player1.setText("BYE");
        player1Seed.setText("" + bracketSpot.seed);
        // For team-based tournaments the second slot shows a "Select Team" prompt.
        if (tournamentPojo.teamBased)
            player2.setText("Select Team");
    }

    private void init(View view) {
        mProgressBar = (ProgressBar)view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        player1 = (TextView) view.findViewById(R.id.player1);
        player1Seed = (TextView) view.findViewById(R.id.player1_seed);
        player2 = (TextView) view.findViewById(R.id.player2);
        player2Seed = (TextView) view.findViewById(R.id.player2_seed);
        doneBtn = (TextView) view.findViewById(R.id.doneBtn);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        swapPlayerLayout = (RelativeLayout) view.findViewById(R.id.swapPlayerLayout);
        titleText = (TextView) view.findViewById(R.id.titleText);
    }


    public void setDoubleFragment(DoubleBracketsFragment doubleBracketsFragment) {
        this.doubleFragment = doubleBracketsFragment;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and removes the entry tagged with this fragment's name before
        // the superclass teardown.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        ((ActionBarActivity) getActivity()).remove("SwapPlayerPoolFragment");
        super.onDestroy();
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
