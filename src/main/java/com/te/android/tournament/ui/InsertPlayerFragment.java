/*
 * Shows one tournament player's name, handle, seed and avatar, lists the tournament's other
 * unlocked players, and on the done button asks the server to insert that player at the seed held
 * in insertSeed. The tournament and player come from the fragment arguments, and setUI writes them
 * into the views that init has looked up. A successful insert replaces the local tournament,
 * broadcasts it locally and pops the screen. While the fragment is shown, a local receiver listens
 * for silent notifications about this same tournament, refetches it and broadcasts a request to
 * move to its detail screen.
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
import com.te.android.tournament.adapter.InsertPlayerAdapter;
import com.te.android.tournament.adapter.TabInsertPlayerAdapter;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses no action bar and no title; its own layout supplies the cancel and done buttons.
 */
public class InsertPlayerFragment extends BaseFragment {

    public ImageView cancelBtn, doneBtn;
    public ImageView dpImageView;
    public RelativeLayout secondHeaderLayout, RelativeMain, textLayout;
    /**
     * Seed sent by the done button. It starts at -1 and is not changed in this class, though it is
     * public and both list adapters receive this fragment.
     */
    public int insertSeed = -1;
    public RelativeLayout headerRelay;
    /**
     * Set in onCreateView to match the inflated layout; setUI uses it to pick the phone or tablet
     * adapter.
     */
    public boolean isTablet;
    private ListView playerListview;
    private TextView nameText, twitterText, seedText;
    private Bundle bundle;
    private TournamentPojo tournamentPojo;
    /**
     * Rebuilt by setUI. It holds the players other than the shown one and not locked, and stays
     * empty when there are none, in which case no adapter is set.
     */
    private List<PlayerInTournament> playerList = new ArrayList<PlayerInTournament>();
    private ProgressBar mProgressBar;
    private PlayerInTournament playerInTournament;

    /**
     * broadcast receiver for silent notification
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getActivity returns null once the fragment is detached, so a late broadcast is
            // dropped.
            if (getActivity() != null) {
                String id = intent.getStringExtra("id");
                //check current fragment
                if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1)
                        .getName().equalsIgnoreCase("InsertPlayerFragment")) {
                    // Reached only when the top back stack entry is named InsertPlayerFragment,
                    // ignoring case, so a copy of this fragment lower in the stack does not react.
                    boolean offlineFlag = Utils.getOfflineTournamentsList(tournamentPojo);
                    // The id extra must equal the tournament ID as text, for example "42" for
                    // tournamentID 42. It must also be non-blank, and
                    // Utils.getOfflineTournamentsList must return false for this tournament.
                    if (id != null && id.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !offlineFlag && Utils.isNotBlank(id)) {
                        // Unregistering before the fetch means later notifications are ignored by
                        // this instance, so at most one refetch starts. Long.parseLong is only
                        // reached with an id equal to the numeric ID's text.
                        if (broadcastSilentNotification != null)
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                        //redirect to tournament detail
                        getTournamentById(Long.parseLong(id));
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_insert_player_fragment, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.insert_player_fragment, container, false);
            isTablet = false;
        }

        // init must run first, because the padding below and setUI write into the views it finds.
        init(view);
        registerSilentNotification();
        // When ParallexEffect.parallex holds, the root view is padded by the status bar height so
        // the content starts below the bar.
        if (ParallexEffect.parallex(getActivity())) {
            RelativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // With no arguments the views stay blank and tournamentPojo and playerInTournament stay
        // null. A later done tap then throws inside insertPlayer's try block, and the exception is
        // only logged.
        bundle = getArguments();
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            playerInTournament = bundle.getParcelable(Constants.Pref.ITEMPOSITION);
            setUI(playerInTournament, tournamentPojo);
        }


        //done btn click listener
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever value insertSeed holds at tap time, not a value captured when the
                // view was created.
                insertPlayer(insertSeed);
            }
        });

        //cancel btn click listener
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });


        return view;
    }

    /**
     * call api to insert the player at particular seed
     *
     * @param insertSeed
     */
    private void insertPlayer(int insertSeed) {
        // Any exception raised while building the request is logged under the tag "DetailFragment"
        // and not shown to the user.
        try {
            // The progress indicator is shown before the request, and every listener branch
            // dismisses it.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PlayerTournamentManager playerTournamentManager = new PlayerTournamentManager();
            // Captured now, while getActivity is still non-null, because the response arrives
            // later.
            final Context appContext = getActivity().getApplicationContext();
            NetworkEventListener listener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        // The server's tournament replaces the local copy before it is broadcast.
                        tournamentPojo = (TournamentPojo) object;

                        // Receivers of the Constants.Extras.TOURNAMENT action get the updated
                        // tournament under the key "object".
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra("object", (Parcelable) object);
                        // The broadcast uses the application context; the dialog dismissal uses
                        // getActivity(), so it runs before the screen is popped.
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

                        if (getActivity() != null) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }

                    } else {
                        // A null response, or one that is not a TournamentPojo, is treated as a
                        // failure and shows the generic error dialog.
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        if (getActivity() != null)
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }

                }

                @Override
                public void OnError(VolleyError error) {
                    // On a network error, the progress indicator is dismissed and the error is
                    // passed to VolleyErrorHandling for display.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            };
            // The request carries the seed, the tournament ID and the shown player's userID.
            playerTournamentManager.insertPlayerSeed(listener, insertSeed, tournamentPojo.tournamentID, playerInTournament.player.userID);
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }


    }

    /**
     * set player details in UI,
     *
     * @param playerInTournament
     */
    private void setUI(PlayerInTournament playerInTournament, TournamentPojo tournamentPojo) {
        // A blank name becomes empty text, and a username gains an "@" prefix, so "sam" is shown
        // as "@sam".
        String name = Utils.isBlank(playerInTournament.player.name) ? "" : playerInTournament.player.name;
        String userName = Utils.isBlank(playerInTournament.player.username) ? "" : "@" + playerInTournament.player.username;
        // The seed is turned into text by concatenation, so a seed of 3 is shown as "3".
        String seedStr = Utils.isBlank("" + playerInTournament.seed) ? "" : "" + playerInTournament.seed;
        nameText.setText(name);
        twitterText.setText(userName);
        seedText.setText(seedStr);

        // getIdentifier returns 0 when no drawable has that name. The result is passed to
        // ImageWrapper together with the player's image path and key.
        int avatar = getResources().getIdentifier("user_profile_icon_new", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(dpImageView, playerInTournament.player.getImagePath(), playerInTournament.player.imageKey, avatar, true);
        // Cleared first so that calling setUI again does not duplicate entries.
        playerList.clear();
        for (int i = 0; i < tournamentPojo.players.size(); i++) {
            // Filters by equals and lockFlag. For example, players [A, B locked, C] with A shown
            // give [C].
            if (!tournamentPojo.players.get(i).equals(playerInTournament) && !tournamentPojo.players.get(i).lockFlag) {
                playerList.add(tournamentPojo.players.get(i));
            }
        }
        if (!playerList.isEmpty()) {
            if (isTablet) {
                playerListview.setAdapter(new TabInsertPlayerAdapter(getActivity(), playerList, playerInTournament, this));
            } else {
                playerListview.setAdapter(new InsertPlayerAdapter(getActivity(), playerList, playerInTournament, this));
            }
        }
    }

    /**
     * initialize all views
     *
     * @param view
     */
    private void init(View view) {
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        secondHeaderLayout = (RelativeLayout) view.findViewById(R.id.secondHeaderLayout);
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
        playerListview = (ListView) view.findViewById(R.id.playerListview);
        nameText = (TextView) view.findViewById(R.id.nameText);
        twitterText = (TextView) view.findViewById(R.id.twitterText);
        seedText = (TextView) view.findViewById(R.id.seedText);
        dpImageView = (ImageView) view.findViewById(R.id.dpImageView);
        textLayout = (RelativeLayout) view.findViewById(R.id.textLayout);
        doneBtn = (ImageView) view.findViewById(R.id.doneBtn);
        RelativeMain = (RelativeLayout) view.findViewById(R.id.RelativeMain);
        // This bar is the indicator handed to ProgressBarDialog, and its animated drawable is set
        // here.
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

    }

    /**
     * register silent notification.
     */
    private void registerSilentNotification() {
        // Unregistering first keeps a repeated call from registering the receiver twice.
        // LocalBroadcastManager ignores removal of a receiver it does not hold.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification, new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * fetch the tournament by id and broadcast it to open the detail screen.
     *
     * @param tournamentId
     */
    private void getTournamentById(long tournamentId) {
        try {
            TournamentManager manager = new TournamentManager();
            NetworkEventListener listener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        // The fetched tournament replaces the local copy. Navigation is left to
                        // whoever handles the MOVETODETAIL broadcast, which carries the tournament
                        // under Constants.Extras.OBJECT.
                        tournamentPojo = (TournamentPojo) object;
                        Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        // A missing or unexpected response shows the "no data available" message.
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }

                }

                @Override
                public void OnError(VolleyError error) {
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            };
            manager.fetchTournamentList(listener, String.valueOf(tournamentId));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may already have been removed by the notification path, which
        // LocalBroadcastManager tolerates.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }
}
