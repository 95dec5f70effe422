/*
 * Screen that uploads tournaments changed while offline. It loads pending tournaments from
 * TournamentMiniDao into offlineSyncData, shows them through SyncToServerAdapter and acts as that
 * adapter's SyncStatusCallBack, keeping the ticked rows in forceUpdateList. Submit passes the
 * ticked rows, or else every row not yet synced, to TournamentMiniDao.syncToServer together with
 * this fragment. setUI merges fresh data, or with complete true only rechecks it, and when
 * everything is synced after a completed run it deletes the stored data and moves to SyncComplete.
 * Back leaves, asking first when online and unsynced data remains.
 */
package com.te.android.offlineSync.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.offlineSync.adapter.SyncToServerAdapter;
import com.te.android.offlineSync.callback.SyncStatusCallBack;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.utils.Constants;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SyncToServer extends BaseFragment implements SyncStatusCallBack
{
    private ImageView backBtn;
    private ListView listView;
    private TextView submitButton;
    private RelativeLayout messageLayout;
    private View viewLine;
    private RelativeLayout parent;

    private ProgressBar mProgressBar;
    private SyncToServerAdapter syncToServerAdapter;
    /**
     * Set by setUI and handed both to the adapter and to syncToServer on submit.
     */
    private String syncOption;

    /**
     * The fragment's merged list; the adapter keeps its own copy, refreshed through refill.
     */
    private List<Tournament> offlineSyncData = new ArrayList<>();
    /**
     * Tournaments the user ticked for a force update; emptied on every setUI call, and lookups and
     * removals use Tournament.equals.
     */
    private List<Tournament> forceUpdateList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_sync_to_server_submit, container, false);
        } else {
            view = inflater.inflate(R.layout.sync_to_server_submit, container, false);
        }
        init(view);
        // The progress indicator is shown for the first load and dismissed inside setUI.
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(),mProgressBar);

        setUI(TournamentMiniDao.getInstance().getTournamentDataForSync(), Constants.Extras.SYNC_OPTION_NORMAL, false);
        ((BaseActivity)getActivity()).sendAnalytics("Sync_To_Server","button","Sync_To_Server");

        if (ParallexEffect.parallex(getActivity()))
        {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backButtonAction();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NetworkUtil.workOnline();
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(),mProgressBar);
                // Ticked rows take priority; with none ticked, every row not yet synced is sent,
                // so three rows with one already synced send two.
                if (forceUpdateList.size() > 0)
                {
                    TournamentMiniDao.getInstance().syncToServer(forceUpdateList, syncOption, SyncToServer.this);
                } else {
                    List<Tournament> list = new ArrayList<>();
                    for (Tournament t : offlineSyncData) {
                        if (!t.syncDone) {
                            list.add(t);
                        }
                    }
                    TournamentMiniDao.getInstance().syncToServer(list, syncOption, SyncToServer.this);
                }
            }
        });
        return view;
    }

    public void setUI(List<Tournament> data, String syncOption, boolean complete)
    {
        NetworkUtil.workOnline();
        // Selections are dropped on every refresh; because rows rebind their checkbox from
        // isForceUpdate, every box shows unchecked after the refill.
        forceUpdateList.clear();


        // With complete true the list is left as it is and only its sync state is rechecked.
        if (!complete)
        {
            if (Utils.isEmpty(offlineSyncData))
            {

                offlineSyncData.addAll(data);
            } else
            {
                // Replace the entries that are present in the fresh data
                offlineSyncData.removeAll(data);
                offlineSyncData.addAll(data);
            }
        }


        // An empty list counts as all synced.
        boolean allSynced = true;
        for (Tournament t : offlineSyncData)
        {
            if (!t.syncDone)
            {
                allSynced = false;
                break;
            }
        }
        if (allSynced)
        {
            // On a fresh load with nothing left to upload, only the message is shown, and the
            // early return skips creating or refilling the adapter.
            if (!complete)
            {
                messageLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                return;
            } else
            {
                // After a completed run with every row synced, all stored sync data is deleted
                // before moving to the completion screen.
                TournamentMiniDao.getInstance().deleteAllDataFromBothTables();

                SyncComplete syncComplete = new SyncComplete();
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                navigateFragment(syncComplete, true, "SyncComplete", Constants.Pref.LeftToRight, false);

                // This fragment is removed 300 ms after navigating, and getActivity is checked
                // before casting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The delayed task may run after the fragment is detached, so the activity
                        // is checked before casting.
                        if (getActivity() != null)
                        {
                            ((ActionBarActivity) getActivity()).removeFragments("SyncToServer");
                        }
                    }
                }, 300);
            }
        }

        // Also reached after navigating to SyncComplete, so the adapter is still refilled on that
        // path.
        this.syncOption = syncOption;
        // The adapter is created once; later calls refill it with the merged list.
        if (syncToServerAdapter == null)
        {
            syncToServerAdapter = new SyncToServerAdapter(getActivity(), offlineSyncData, syncOption, SyncToServer.this);
            listView.setAdapter(syncToServerAdapter);
        } else
        {
            syncToServerAdapter.refill(offlineSyncData, syncOption);
        }

        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
    }


    private void init(View view)
    {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        submitButton = (TextView) view.findViewById(R.id.submitButton);
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        listView = (ListView) view.findViewById(R.id.listView);
        viewLine = view.findViewById(R.id.viewLine);
    }

    @Override
    public void addForceUpdate(Tournament swipeRowItem)
    {
        forceUpdateList.add(swipeRowItem);
        // setFooter redraws the submit button with the new selection count.
        setFooter();
    }

    @Override
    public void removeForceUpdate(Tournament swipeRowItem) {
        forceUpdateList.remove(swipeRowItem);
        setFooter();
    }

    @Override
    public boolean isForceUpdate(Tournament swipeRowItem) {
        return forceUpdateList.contains(swipeRowItem);
    }

    @Override
    public void remove(Tournament tour) {
        offlineSyncData.remove(tour);
        // remove reports whether the tournament was selected, and the footer is redrawn only when
        // the selection changed.
        boolean removed = forceUpdateList.remove(tour);
        if (removed)
        {
            setFooter();
        }
    }

    /**
     * With nothing ticked, the button reads "FORCE UPDATE" and is made unclickable; with two
     * ticked it reads "FORCE 2 UPDATE" with the 2 in bold.
     */
    private void setFooter() {
        if (forceUpdateList.isEmpty()) {
            submitButton.setText("FORCE UPDATE");
            submitButton.setClickable(false);
        } else {
            String s = "<b>" + forceUpdateList.size() + "</b>";
            submitButton.setText(Html.fromHtml("FORCE " + s + " UPDATE"));
            submitButton.setClickable(true);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                // The back key is consumed on both down and up, but the action runs only on down
                // (action 0 is ACTION_DOWN), so once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == 0) {
                        backButtonAction();

                    }
                    return true;
                }
                return false;
            }
        });

    }
    private void backButtonAction() {
        TournamentMiniDao m = TournamentMiniDao.getInstance();
        // Pending data is read again from the DAO rather than from offlineSyncData.
        List<Tournament> list = m.getTournamentDataForSync();
        // With nothing pending, the screen is left after 350 ms; leftNavigationDrawer runs even if
        // the activity has already gone.
        if (list.isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    if (getActivity() != null)
                    {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                    leftNavigationDrawer();
                }
            }, 350);

        } else
        {
            // Online with pending data, a dialog asks first: OK deletes all stored sync data and
            // then leaves, and Cancel stays on this screen.
            if (NetworkUtil.isActuallyOnline()) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setMessage(getActivity().getString(R.string.warrning_msg_for_deted_sync_item));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TournamentMiniDao.getInstance().deleteAllDataFromBothTables();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (getActivity() != null) {
                                    ((ActionBarActivity) getActivity()).onBackPressed();
                                }
                                leftNavigationDrawer();
                            }

                        }, 350);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


                builder.show();
            } else {
                // Offline, the screen is left without asking and without deleting the pending
                // data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }
                        leftNavigationDrawer();
                    }
                }, 350);

            }
        }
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
