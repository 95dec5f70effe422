/*
 * Lets the user pick a pool size for a tournament and shows how many pools the server generated.
 * Picking a size from the list dialog calls the server through TournamentManager. It broadcasts
 * the returned tournament, keeps it in tournamentPojo and shows the count of winners-bracket
 * NORMAL brackets. While this fragment is on top of the back stack, a silent-notification
 * broadcast for the same tournament triggers a refetch. That refetch either broadcasts the new
 * tournament or, when it has no brackets, broadcasts MOVETODETAIL. "View pools" opens
 * PoolsListFragment with whatever tournamentPojo holds at that moment.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class CreatePoolFragment extends BaseFragment {

    private TextView pools_generated_text, poolGeneratedNumber, viewPoolButton;
    private ImageView cancelBtn;
    /**
     * Both setUI and OnSuccess add to this count rather than assign it, so it must be reset before
     * each recount; the picker click and setUI do that.
     */
    private int poolCounter = 0;
    private EditText enterPoolsEditText;
    /**
     * Read from the arguments. When true, the screen is prefilled from the tournament's existing
     * brackets.
     */
    private boolean isAlterPools;
    /**
     * Comes from the arguments and is replaced by each successful server response. The pool
     * request and the notification filter both read its tournamentID, so the arguments must carry
     * it.
     */
    private TournamentPojo tournamentPojo;
    private Bundle bundle;
    private ProgressBar mProgressBar;
    private RelativeLayout parent;
    /**
     * Registered in onCreateView and again after each refetch, and unregistered in onDestroy and
     * while a refetch runs.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String tournamentId = intent.getStringExtra("id");
                // Only react while this fragment is on top of the back stack
                if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).
                        getName().equalsIgnoreCase("CreatePoolFragment")) {
                    boolean isViewOfflineTournament = Utils.getOfflineTournamentsList(tournamentPojo);
                    // The id must be non-blank and equal the tournament id as text, for example
                    // "42" for tournamentID 42, so the parseLong below gets a number.
                    // Notifications are also skipped when Utils.getOfflineTournamentsList reports
                    // true for this tournament.
                    if (Utils.isNotBlank(tournamentId) && tournamentId.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) &&
                            !isViewOfflineTournament) {
                        if (broadcastSilentNotification != null) {
                            // Stops listening during the fetch so repeated notifications do not
                            // start parallel requests. Listening resumes unless the fetch
                            // returns a tournament without brackets.
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                        }
                        getTournamentById(Long.parseLong(tournamentId));
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View parentView;
        // Tablets and phones inflate different layouts, and both must contain every id that init
        // looks up.
        if (Utils.isTablet(getActivity())) {
            parentView = inflater.inflate(R.layout.tab_create_pools, container, false);
        } else {
            parentView = inflater.inflate(R.layout.create_pools, container, false);
        }
        // With no arguments, tournamentPojo stays null, and picking a pool size then fails inside
        // the try in getGeneratedPools.
        bundle = getArguments();
        init(parentView);
        registerSilentNotification();

        if (ParallexEffect.parallex(getActivity())) {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        if (bundle != null) {
            isAlterPools = bundle.getBoolean(Constants.Extras.ISALTERPOOL);
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            // Only altering existing pools shows the current size and count. A new setup starts
            // empty.
            if (isAlterPools) {
                setUI();
            }
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        enterPoolsEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poolCounter = 0;
                // The options run from 2 to 256 in powers of two, and the chosen string is sent to
                // the server unchanged as the pool size.
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.rank_by_list_view);
                arrayAdapter.add("2");
                arrayAdapter.add("4");
                arrayAdapter.add("8");
                arrayAdapter.add("16");
                arrayAdapter.add("32");
                arrayAdapter.add("64");
                arrayAdapter.add("128");
                arrayAdapter.add("256");

                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String poolName = arrayAdapter.getItem(which);
                        enterPoolsEditText.setText("" + poolName);
                        getGeneratedPools(poolName);
                    }
                });
                builderSingle.show();

            }
        });

        viewPoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is filled only by the picker or setUI, so a blank value means no size
                // has been chosen yet.
                if (Utils.isBlank(enterPoolsEditText.getText().toString().trim())) {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                            getString(R.string.plz_enter_pool_size)).show();
                } else {
                    PoolsListFragment poolsListFragment = new PoolsListFragment();
                    // This local bundle shadows the field and carries the most recently received
                    // tournament.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                    poolsListFragment.setArguments(bundle);
                    // The back stack name "PoolsListFragment" makes the receiver's top-of-stack
                    // check fail while that screen is shown, so notifications are ignored until
                    // the user returns.
                    navigateFragment(poolsListFragment, true, "PoolsListFragment",
                            Constants.Pref.LeftToRight, false);
                }
            }
        });
        return parentView;
    }

    /**
     * Counts winners-bracket brackets whose pool round is "NORMAL". For example, two winners
     * NORMAL brackets, one losers NORMAL bracket and one winners bracket of another round give 2.
     * The pool size field shows maxPlayersInEachBracket.
     */
    private void setUI() {
        poolCounter = 0;
        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (tournamentPojo.brackets.get(i).winnersBracket && tournamentPojo.brackets.get(i).poolRoundEnum.equals("NORMAL")) {
                poolCounter = poolCounter + 1;
            }
        }
        enterPoolsEditText.setText("" + tournamentPojo.maxPlayersInEachBracket);

        // A count of zero hides the label, and only a positive count is written to the number
        // view.
        if (poolCounter > 0) {
            pools_generated_text.setVisibility(View.VISIBLE);
            poolGeneratedNumber.setText("" + poolCounter);
        } else {
            pools_generated_text.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress bar and asks the server to generate pools of the chosen size for this
     * tournament.
     */
    private void getGeneratedPools(String poolsSize) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager playerManager = new TournamentManager();
            playerManager.getPoolsSize(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object pojo) {
                    if (pojo != null && pojo instanceof TournamentPojo) {
                        // Other screens listening for TOURNAMENT get the updated tournament before
                        // this screen adopts it.
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) pojo);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        tournamentPojo = (TournamentPojo) pojo;
                        // Adds to the count the picker click reset to zero. Two responses for one
                        // click would therefore be summed.
                        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
                            if (tournamentPojo.brackets.get(i).winnersBracket &&
                                    tournamentPojo.brackets.get(i).poolRoundEnum.equals("NORMAL")) {
                                poolCounter = poolCounter + 1;
                            }
                        }
                        if (poolCounter > 0) {
                            pools_generated_text.setVisibility(View.VISIBLE);
                            poolGeneratedNumber.setText("" + poolCounter);
                        } else {
                            pools_generated_text.setVisibility(View.GONE);
                        }
                    } else {
                        // A response that is not a TournamentPojo leaves the tournament and the
                        // count unchanged and shows a generic error.
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.something_went_wrong_text)).show();
                    }
                    // Reached on both branches, so the progress bar is dismissed whether or not
                    // the response parsed.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, tournamentPojo.tournamentID, poolsSize);
        } catch (Exception e) {
            // Covers failures raised while starting the request, such as a null tournamentPojo.
            // The progress bar is dismissed and the error logged.
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("CreatePoolFragment.getGeneratedPools", e.getMessage());
        }
    }



    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    private void init(View parentView) {
        mProgressBar = (ProgressBar) parentView.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        viewPoolButton = (TextView) parentView.findViewById(R.id.viewPoolButton);
        poolGeneratedNumber = (TextView) parentView.findViewById(R.id.poolGeneratedNumber);
        pools_generated_text = (TextView) parentView.findViewById(R.id.pools_generated_text);
        enterPoolsEditText = (EditText) parentView.findViewById(R.id.enterPoolsEditText);
        parent = (RelativeLayout) parentView.findViewById(R.id.parent);
        cancelBtn = (ImageView) parentView.findViewById(R.id.cancelBtn);
    }

    private void registerSilentNotification() {
        // Unregistering first keeps at most one registration, since this runs from onCreateView
        // and again after each refetch.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        // Only broadcasts with the SILENTNOTIFICATION action reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Refetches the tournament after a matching notification and adopts it on success, even when
     * it has no brackets.
     */
    private void getTournamentById(long tournamentId) {
        try {
            TournamentManager playerManager = new TournamentManager();
            playerManager.fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object pojo) {
                    if (pojo != null && pojo instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) pojo;
                        if (!tournamentPojo.brackets.isEmpty()) {
                            Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", tournamentPojo);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            registerSilentNotification();
                        } else {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) pojo);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    } else {
                        // A response that is not a tournament shows "no data", and listening still
                        // resumes.
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.no_data_available)).show();
                        registerSilentNotification();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    // Re-registers only while the fragment is still attached, because registering
                    // needs the activity.
                    if (getActivity() != null) {
                        registerSilentNotification();
                    }
                }
            }, String.valueOf(tournamentId));
        } catch (Exception e) {
            // If starting the fetch throws, nothing re-registers the receiver, so later
            // notifications are not heard on this screen.
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the receiver from firing for a fragment that no longer exists.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
    }
}
