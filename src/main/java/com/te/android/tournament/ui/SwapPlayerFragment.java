/*
 * Lets the user pick another player in the same tournament to swap seeds with the player passed in
 * the arguments, and sends that swap to the server. The argument player fills the top panel, and
 * the list holds the tournament's other unlocked players. Tapping a row moves that player into the
 * second panel as the swap target, and the done button calls
 * PlayerTournamentManager.swapPlayerSeed with both user IDs. A successful swap broadcasts the
 * returned TournamentPojo and pops the fragment. A separate receiver for silent notifications
 * refetches the tournament when this fragment is on top of the back stack and the notification's
 * ID matches.
 */
package com.te.android.tournament.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.player.manager.PlayerTournamentManager;
import com.te.android.tournament.adapter.SwapPlayerAdapter;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SwapPlayerFragment extends BaseFragment {

    private Bundle bundle;
    private TournamentPojo tournamentPojo;
    private PlayerInTournament playerInTournament;
    private ListView playerListview;
    private TextView nameText, twitterText, seedText, descTextView1, seedText1, nameText1, twitterText1;
    private RelativeLayout headerRelay, relative2;
    /**
     * Swap candidates shown by the list. It is filled in setUI and changed in place by the item
     * click handler, so list positions and adapter rows have to stay in step.
     */
    private List<PlayerInTournament> playerList = new ArrayList<>();
    private SwapPlayerAdapter swapPlayerAdapter;
    /**
     * The chosen swap target. It is null until a row is tapped, and while it is set it is held out
     * of playerList.
     */
    private PlayerInTournament swapPlayer;
    private ImageView cancelBtn, doneBtn, cancelBtn1, dpImageView, dpImageView1;
    private ProgressBar mProgressBar;

    /**
     * Acts on a silent notification only when all of these hold: the activity is attached, the top
     * back stack entry is named SwapPlayerFragment, the notification's "id" matches the current
     * tournament ID case-insensitively, and isOffline is false.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String tournamentID = intent.getStringExtra("id");
                if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).
                        getName().equalsIgnoreCase("SwapPlayerFragment")) {
                    boolean isOffline = Utils.getOfflineTournamentsList(tournamentPojo);
                    if (Utils.isNotBlank(tournamentID) && tournamentID.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !isOffline) {
                        if (Utils.isNotBlank(tournamentID)) {
                            // Unregistering before the fetch means later notifications for the
                            // same tournament do not start a second fetch. A failed fetch
                            // registers it again.
                            if (broadcastSilentNotification != null)
                                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                            getTournamentById(Long.parseLong(tournamentID));
                        }
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View contentView;
        if (Utils.isTablet(getActivity())) {
            contentView = inflater.inflate(R.layout.tab_swap_player_fragment, container, false);
        } else {
            contentView = inflater.inflate(R.layout.swap_player_fragment, container, false);
        }
        init(contentView);
        // registerSilentNotification unregisters before registering, so recreating the view does
        // not leave the receiver registered twice.
        registerSilentNotification();
        if (ParallexEffect.parallex(getActivity())) {
            // When ParallexEffect.parallex is true, the header is padded by the status bar height
            // so its content starts below the bar.
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        bundle = getArguments();
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            // The player whose seed is swapped is read under Constants.Pref.ITEMPOSITION, not an
            // Extras key, so callers must put it under that key.
            playerInTournament = bundle.getParcelable(Constants.Pref.ITEMPOSITION);
            // Without arguments setUI never runs, so playerList stays empty and swapPlayerAdapter
            // stays null.
            setUI(playerInTournament, tournamentPojo);
        }
        // The tapped player leaves the list and becomes swapPlayer, and any previous choice goes
        // back on the end of the list. Appending before reading position keeps the tapped index
        // valid, because only indices past the displayed rows change. Example: with [A, B, C],
        // tapping B gives swapPlayer B and [A, C]. Tapping C at position 1 then gives [A, C, B],
        // takes C, and leaves [A, B] with swapPlayer C.
        playerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the target panel and the done button and switches which cancel button is
                // visible. Both cancel buttons go back the same way.
                relative2.setVisibility(View.VISIBLE);
                doneBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);
                cancelBtn1.setVisibility(View.VISIBLE);
                if (swapPlayer != null)
                    playerList.add(swapPlayer);
                swapPlayer = playerList.get(position);
                // List.remove(Object) drops the first element equal to the chosen player.
                playerList.remove(playerList.get(position));
                nameText1.setText(Utils.isBlank(swapPlayer.player.name) ? "" : swapPlayer.player.name);
                twitterText1.setText(Utils.isBlank(swapPlayer.player.username) ? "" : "@" + swapPlayer.player.username);
                seedText1.setText(Utils.isBlank("" + swapPlayer.seed) ? "" : "" + swapPlayer.seed);
                // getIdentifier resolves the drawable by name at runtime and returns 0 if it does
                // not exist. The ID is passed to ImageWrapper along with the image path and key.
                int resId = getResources().getIdentifier("user_profile_icon_new", "drawable",
                        getActivity().getPackageName());
                ImageWrapper.detailDisplayImage(dpImageView1, swapPlayer.player.getImagePath(),
                        swapPlayer.player.imageKey, resId, true);
                // Redraws the rows from the adapter that setUI built over playerList.
                swapPlayerAdapter.notifyDataSetChanged();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        cancelBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        // doneBtn is shown by the item click handler only after that handler sets swapPlayer,
        // whose user ID the request sends.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is dismissed in every callback branch below: on success, on an
                // unexpected result and on error.
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                PlayerTournamentManager playerTournamentManager = new PlayerTournamentManager();
                playerTournamentManager.swapPlayerSeed(new NetworkEventListener() {
                    @Override
                    public void OnSuccess(Object object) {
                        if (object != null && object instanceof TournamentPojo) {
                            // The returned tournament replaces the local copy and is broadcast
                            // under Constants.Extras.TOURNAMENT with the extra "object". Receivers
                            // of that action get the post-swap state before the fragment is
                            // popped.
                            tournamentPojo = (TournamentPojo) object;
                            Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(SwapPlayerFragment.this.getString(R.string.error_text), getActivity(),
                                    getString(R.string.something_went_wrong_text)).show();
                        }
                    }
                    @Override
                    public void OnError(VolleyError volleyError) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    }
                }, playerInTournament.key.tournamentID, playerInTournament.key.userID, swapPlayer.key.userID);
            }
        });
        return contentView;
    }

    /**
     * The parameter swapPlayer shadows the field of the same name. Here it is the player from the
     * arguments, not the chosen target.
     */
    private void setUI(PlayerInTournament swapPlayer, TournamentPojo tournamentPojo) {
        nameText.setText(Utils.isBlank(swapPlayer.player.name) ? "" : swapPlayer.player.name);
        twitterText.setText(Utils.isBlank(swapPlayer.player.username) ? "" : "@" + swapPlayer.player.username);
        seedText.setText(Utils.isBlank("" + swapPlayer.seed) ? "" : "" + swapPlayer.seed);
        int resId = getResources().getIdentifier("user_profile_icon_new", "drawable",
                getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(dpImageView, swapPlayer.player.getImagePath(),
                swapPlayer.player.imageKey, resId, true);

        // Rebuilds the candidates from tournamentPojo.players, leaving out the argument player (by
        // equals) and every player with lockFlag set. Example: players [P, Q, R], with P the
        // argument player and R locked, gives [Q].
        this.playerList.clear();
        for (int i = 0; i < tournamentPojo.players.size(); i++) {
            if (!tournamentPojo.players.get(i).equals(swapPlayer) && !tournamentPojo.players.get(i).lockFlag) {
                playerList.add(tournamentPojo.players.get(i));
            }
        }
        // With no candidates no adapter is set, so the list shows nothing and swapPlayerAdapter
        // stays null.
        if (!playerList.isEmpty()) {
            swapPlayerAdapter = new SwapPlayerAdapter(getActivity(), playerList, swapPlayer, SwapPlayerFragment.this);
            playerListview.setAdapter(swapPlayerAdapter);
        }
    }

    private void init(View view) {
        relative2 = (RelativeLayout) view.findViewById(R.id.relative2);
        doneBtn = (ImageView) view.findViewById(R.id.doneBtn);
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
        cancelBtn1 = (ImageView) view.findViewById(R.id.cancelBtn1);
        playerListview = (ListView) view.findViewById(R.id.playerListview);
        nameText = (TextView) view.findViewById(R.id.nameText);
        twitterText = (TextView) view.findViewById(R.id.twitterText);
        seedText = (TextView) view.findViewById(R.id.seedText);
        descTextView1 = (TextView) view.findViewById(R.id.descTextView1);
        dpImageView = (ImageView) view.findViewById(R.id.dpImageView);
        dpImageView1 = (ImageView) view.findViewById(R.id.dpImageView1);
        seedText1 = (TextView) view.findViewById(R.id.seedText1);
        nameText1 = (TextView) view.findViewById(R.id.nameText1);
        twitterText1 = (TextView) view.findViewById(R.id.twitterText1);
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        // Uses a FoldingCirclesDrawable as the spinner shown while the swap request runs.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Unregistering first keeps at most one registration. LocalBroadcastManager ignores an
     * unregister call for a receiver that is not registered.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Although the parameter is named tournamentUserId, the receiver passes the tournament ID from
     * the notification, which is sent to fetchTournamentList as a string.
     */
    private void getTournamentById(long tournamentUserId) {
        try {
            TournamentManager tournamentManager = new TournamentManager();
            NetworkEventListener networkEventListener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    // Returns early if the fragment was detached before the response arrived,
                    // since the broadcast and the dialog both need an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        // Broadcasts the fresh tournament under Constants.Extras.MOVETODETAIL with
                        // the Constants.Extras.OBJECT extra. After a success the
                        // silent-notification receiver stays unregistered.
                        Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        ErrorDialog.dialogMessage(SwapPlayerFragment.this.getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    // Re-registers only while still attached, so a later notification can retry
                    // the fetch.
                    if (getActivity() != null)
                        registerSilentNotification();
                }
            };
            tournamentManager.fetchTournamentList(networkEventListener, String.valueOf(tournamentUserId));
        } catch (Exception e) {
            // Exceptions thrown while creating or starting the request are logged and not
            // rethrown.
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the receiver from outliving the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
    }
}
