/*
 * Lets the user buy hype for one tournament or event, either as a one-off package or as a
 * subscription, with the entity's id, its type and a subscription-only flag taken from the
 * fragment arguments. Two package lists are fetched from the server and cached. One is shown at a
 * time through two tabs, and the cheapest package in it is selected. A free package is consumed
 * directly, and the tournament or event is then fetched again and broadcast. A paid one goes
 * through a transaction request, then a token request, then the payment activity, whose result
 * comes back on a local broadcast that mMessageReceiver handles. The shared state that links these
 * steps is hypeElement, isSubscription and the two cached lists. A second receiver reacts to
 * silent notifications for the same id while this screen is on top of the back stack.
 */
package com.te.android.hype.ui;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.event.bean.Event;
import com.te.android.event.bean.TournamentEventTransactions;
import com.te.android.event.manager.EventDetailManager;
import com.te.android.hype.beans.FreeHypes;
import com.te.android.hype.beans.ResponseString;
import com.te.android.hype.manager.HypeManager;
import com.te.android.hype.manager.PaymentManager;
import com.te.android.tournament.beans.HypePackage;
import com.te.android.tournament.beans.HypePackageList;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The purchase paths call equalsIgnoreCase on type, so the arguments must carry
 * Constants.Extras.TYPE. ID falls back to 0 when the arguments lack it.
 */
public class HypeFragment extends BaseFragment {

    /**
     * Id of the tournament or event being hyped. It is sent as the entity id in transaction and
     * free-hype requests, used as a string to fetch the entity again, and compared with the id
     * carried by silent notifications.
     */
    private long ID;
    /**
     * One highlightable container per row of the list on screen. It is rebuilt by every setData
     * call so that a row click can reset the highlight of all rows.
     */
    private ArrayList<LinearLayout> containers;
    private ProgressBar mProgressBar;
    private RelativeLayout headerRelay;
    private LinearLayout scrolLilay;
    private TextView addPlayerHeader;
    private TextView packages_text;
    private TextView subscribe_text;
    private TextView spotlightText;
    private TextView burstText;
    private TextView getHypeButton;
    private ImageView infoBtn;
    private ImageView cancelBtn;
    /**
     * The package the buy button acts on. It is null until a list is drawn, and also when the
     * drawn list is empty or a tab is opened before its list has loaded. getPaymentToken reads its
     * cost and packageName, and the subscription success branch reads packageName again, so it
     * must still hold the chosen package when the payment result arrives.
     */
    private HypePackage hypeElement;
    private Bundle bundle;
    /**
     * Entity type from the arguments. "T" is handled as a tournament and any other value as an
     * event. For one-off packages it is also sent as the transaction type, while subscriptions
     * always send "S".
     */
    private String type;
    /**
     * Cached one-off packages, null until getHypeList succeeds. setData sorts this list in place.
     */
    private HypePackageList packagesHype;
    /**
     * Cached subscription packages, null until getSubsHypePackageList succeeds.
     */
    private HypePackageList subscriptionHype;
    /**
     * True while the subscription tab is active. It decides which cached list the loaders draw,
     * which purchase path the buy button takes, and which flag is passed to the payment activity.
     */
    private boolean isSubscription = false;
    /**
     * When set, the screen opens on the subscription tab and hides the packages tab.
     */
    private boolean subscriptionOnly = false;
    /**
     * Set by getTournamentById to the tournament fetched after a matching silent notification.
     */
    private TournamentPojo tournamentPojo;

    /**
     * Called each time the payment activity is started. Unregistering first keeps a second
     * purchase attempt from adding the receiver twice, which would handle every result twice and
     * stack two dialogs.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.Extras.HYPEPAYMENT));
    }

    /**
     * Handles the payment result broadcast on Constants.Extras.HYPEPAYMENT. It reads the boolean
     * extras isSubscription and success, both defaulting to false, and an optional errorMessage. A
     * subscription result never reaches the hype branch below it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent in) {

            if (in.getBooleanExtra("isSubscription", false)) {
                // Only a paid subscription turns the ads off.
                if (in.getBooleanExtra("success", false)) {
                    // Stores "1" under the subscription preference, using the application context
                    // so the value does not depend on this activity.
                    Utils.saveSharedSetting(getActivity().getApplicationContext(),
                            Constants.Pref.USERSUBSCRIPTION, "1");

                    // Tells other listeners which package was subscribed to, then marks the
                    // subscription in the local person record. Both steps take the name from
                    // hypeElement, which still holds the package that was paid for.
                    Intent intent = new Intent(Constants.Extras.SETTINGHYPE);
                    intent.putExtra("isSubscription", true);
                    intent.putExtra("subscriptionType", hypeElement.packageName);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    new DaoPerson(getActivity()).updateSubscription(hypeElement.packageName, true);

                    // The success dialog closes this screen when confirmed, and the analytics
                    // event is sent right after the dialog is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("Success");
                    builder.setMessage(getString(R.string.subscriptionSuccess));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }
                    });
                    builder.show();
                    ((BaseActivity) getActivity()).sendAnalytics("Subscription_Completed",
                            "button", "Subscription_Completed");

                } else {
                    // A failed result without errorMessage shows nothing, and the screen stays
                    // open.
                    if (in.hasExtra("errorMessage")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                R.style.Theme_AppCompat_Light_Dialog_Alert);
                        builder.setTitle("Error");
                        builder.setMessage(in.getStringExtra("errorMessage"));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((ActionBarActivity) getActivity()).onBackPressed();
                            }
                        });
                        builder.show();
                    }
                }
                // Returning here keeps subscription results out of the refetch path, which depends
                // on type.
                return;
            }

            // A paid one-off purchase succeeded. The entity is fetched again, and getTournament or
            // getEvent broadcasts it and shows the success dialog. For example, type "t" matches
            // "T" ignoring case and takes the tournament path, while "E" takes the event path.
            if (in.getBooleanExtra("success", false)) {
                if (type.equalsIgnoreCase("T"))
                    getTournament();
                else {
                    getEvent();
                }

            } else {
                // Same error handling as the subscription branch: a dialog appears only when
                // errorMessage is present, and confirming it leaves the screen.
                if (in.hasExtra("errorMessage")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("Error");
                    builder.setMessage(in.getStringExtra("errorMessage"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }
                    });
                    builder.show();
                }
            }
        }
    };

    /**
     * Fetches the tournament with id ID and broadcasts it on Constants.Extras.TOURNAMENT with
     * hypeConnect set to true. It then shows the success dialog, which closes the screen when
     * confirmed. It is the last step of both the free and the paid tournament flows.
     */
    private void getTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().
                    fetchTournamentList(new NetworkEventListener() {
                        @Override
                        public void OnSuccess(Object response) {
                            // Any null or non-TournamentPojo response is reported as no data
                            // available.
                            if (response != null && response instanceof TournamentPojo) {
                                Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                                intent.putExtra("object", (TournamentPojo) response);
                                intent.putExtra("hypeConnect", true);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                // The progress bar is dismissed before the dialog is built so the
                                // dialog is not shown under the spinner.
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                        R.style.Theme_AppCompat_Light_Dialog_Alert);
                                builder.setTitle("Success");
                                builder.setMessage(getString(R.string.successTourHype));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((ActionBarActivity) getActivity()).onBackPressed();
                                    }
                                });
                                builder.show();
                                ((BaseActivity) getActivity()).sendAnalytics("Hype_Completed", "button", "Hype_Completed");
                            } else {
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                        getString(R.string.no_data_available)).show();
                            }
                        }

                        @Override
                        public void OnError(VolleyError volleyError) {
                            // Network failures are turned into user messages by the shared Volley
                            // error handler.
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            VolleyErrorHandling.errorHandling(volleyError, getActivity());
                        }
                    }, String.valueOf(ID));
        } catch (Exception e) {
            // Exceptions raised while starting the request are only logged.
            Logger.d("HypeFragment", e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tablets and phones use different layouts that share the view ids looked up in init.
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_fragment_hype,
                    container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_hype,
                    container, false);
        }
        // The views must be bound before the listeners below use them.
        init(view);
        // This receiver stays registered for the fragment's lifetime and is removed in onDestroy.
        registerSilentNotification();
        bundle = getArguments();
        if (bundle != null) {
            ID = bundle.getLong(Constants.Extras.ID, 0);
            type = bundle.getString(Constants.Extras.TYPE);
            subscriptionOnly = bundle.getBoolean("subscriptionOnly");

        }

        // When ParallexEffect.parallex returns true, the header is padded by the status bar height
        // so its content starts below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        packages_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing. The list is redrawn only if
                // it has been loaded, because setData needs a non-null list; otherwise it is cleared.
                if (isSubscription) {
                    infoBtn.setVisibility(View.GONE);
                    spotlightText.setText(getResources().getString(R.string.spotLight_text));
                    burstText.setText(getResources().getString(R.string.spotLight_burst_text));
                    packages_text.setTextColor(getActivity().getResources().getColor(R.color.selectedHype));
                    subscribe_text.setTextColor(getActivity().getResources().getColor(R.color.nonselectedHype));
                    getHypeButton.setText(R.string.get_hype_button_text);
                    isSubscription = false;
                    if (packagesHype != null)
                        setData(packagesHype);
                    else {
                        scrolLilay.removeAllViews();
                        hypeElement = null;
                    }
                }
            }
        });

        // Mirror of the packages tab. It only acts when switching from the packages tab, shows the
        // info button, and redraws the cached subscription list or clears the rows when that list
        // has not loaded yet.
        subscribe_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSubscription) {
                    infoBtn.setVisibility(View.VISIBLE);
                    spotlightText.setText(getResources().getString(R.string.subcription_title));
                    burstText.setText(getResources().getString(R.string.get_hype_subcription_text));
                    subscribe_text.setTextColor(getActivity().getResources().getColor(R.color.selectedHype));
                    packages_text.setTextColor(getActivity().getResources().getColor(R.color.nonselectedHype));
                    getHypeButton.setText(R.string.subscribe_text);
                    isSubscription = true;
                    if (subscriptionHype != null)
                        setData(subscriptionHype);
                    else {
                        scrolLilay.removeAllViews();
                        hypeElement = null;
                    }
                }
            }
        });

        // Opens SubscriptionInfoDialog through the base fragment navigation.
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionInfoDialog subscriptionInfoDialog = new SubscriptionInfoDialog();
                navigateFragment(subscriptionInfoDialog, true, "SubscriptionInfoDialog", null, false);
            }
        });


        // Closing the screen goes through the activity's back handling, as the dialogs here also
        // do.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        // Starts the purchase for the selected package. The subscription path always sends type
        // "S", while the package path either consumes a free hype or sends the entity type.
        getHypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSubscription) {
                    // Nothing to buy until a subscription package is loaded and selected
                    if (hypeElement == null)
                        return;
                    TournamentEventTransactions transactionRequest = new TournamentEventTransactions();
                    transactionRequest.setType("S");
                    transactionRequest.setEntityid(ID);
                    transactionRequest.setPackageID(hypeElement.guid);
                    createNewTransaction(transactionRequest);
                } else {
                    // With no package selected, the packages tab also ignores the tap.
                    if (hypeElement != null) {

                        // Free packages skip payment entirely and send the package's hype value
                        // together with the entity kind spelled out in full.
                        if (hypeElement.free) {
                            // This local type shadows the field, so the field is read through
                            // HypeFragment.this.type.
                            String type = "EVENT";
                            if (HypeFragment.this.type.equalsIgnoreCase("T"))
                                type = "TOURNAMENT";
                            consumeFreeHype(hypeElement.hype, type);
                        } else {
                            // Paid one-off packages are sent with the entity type from the
                            // arguments as the transaction type, then go through the same token
                            // and payment steps as subscriptions.
                            TournamentEventTransactions transactionRequest = new TournamentEventTransactions();
                            transactionRequest.setType(type);
                            transactionRequest.setEntityid(ID);
                            transactionRequest.setPackageID(hypeElement.guid);
                            createNewTransaction(transactionRequest);
                        }
                    }
                }
            }
        });

        // Both orders of arrival end with the subscription list drawn. If the list arrives after
        // performClick, the loader sees isSubscription true and draws it. If it is already cached
        // when the click runs, the tab listener draws subscriptionHype itself.
        if (subscriptionOnly) {
            getSubsHypePackageList();
            subscribe_text.performClick();
            packages_text.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).sendAnalytics("Subscription_Page", "button", "Subscription_Page");
        } else {
            // Both lists load in parallel. Since isSubscription starts false, only the package
            // list is drawn when it arrives, and the subscription list is cached for a later tap
            // on its tab.
            getHypeList();
            getSubsHypePackageList();
            ((BaseActivity) getActivity()).sendAnalytics("Hype_Page", "button", "Hype_Page");
        }
        return view;
    }

    /**
     * Spends one free hype of the given kind on the current entity. A true response starts the
     * same refetch and success dialog as a paid purchase. A false response only hides the progress
     * bar, with no message.
     */
    private void consumeFreeHype(String hype, String type) {
        final FreeHypes freeHypes = new FreeHypes();
        freeHypes.setEntityid(ID);
        freeHypes.setHypableType(type);
        // The request always consumes exactly one hype, whatever the package count shown on the
        // row.
        freeHypes.setHypes(1);
        freeHypes.setHypeType(hype);
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PaymentManager().consumeFreeHype(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    // A missing or unexpected response type shows the generic error.
                    if (response != null && response instanceof RequestBean) {
                        if (((RequestBean) response).response) {
                            if (HypeFragment.this.type.equalsIgnoreCase("T")) {
                                getTournament();
                            } else {
                                getEvent();
                            }
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText),
                                getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, freeHypes);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("ShufflePlayerList.shufflePlayerList : ", e.getMessage());
        }

    }

    /**
     * Event counterpart of getTournament. It fetches the event with id ID, broadcasts it on the
     * "event" action with hypeConnect set to true, and shows the event success dialog, which
     * closes the screen when confirmed.
     */
    private void getEvent() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new EventDetailManager().
                    getEventInfo(new NetworkEventListener() {
                        @Override
                        public void OnSuccess(Object response) {
                            if (response != null && response instanceof Event) {
                                Intent intent = new Intent("event");
                                // The response is only checked to be an Event, so the cast to
                                // Parcelable relies on Event implementing it.
                                intent.putExtra("object", (Parcelable) response);
                                intent.putExtra("hypeConnect", true);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                        R.style.Theme_AppCompat_Light_Dialog_Alert);
                                builder.setTitle("Success");
                                builder.setMessage(getString(R.string.successEventHype));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((ActionBarActivity) getActivity()).onBackPressed();
                                    }
                                });
                                // The progress bar is dismissed before the dialog is shown so the
                                // dialog is not covered.
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                builder.show();
                                ((BaseActivity) getActivity()).sendAnalytics("Hype_Completed", "button", "Hype_Completed");
                            } else {
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                        getString(R.string.no_data_available)).show();
                            }
                        }

                        @Override
                        public void OnError(VolleyError volleyError) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            VolleyErrorHandling.errorHandling(volleyError, getActivity());
                        }
                    }, String.valueOf(ID));

        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.d("HypeFragment", e.getMessage());
        }
    }

    /**
     * First of the two payment steps. The server answers with a transaction id as a string, and
     * that id is passed to getPaymentToken. A blank or non-ResponseString answer ends the flow
     * with the generic error.
     */
    private void createNewTransaction(final TournamentEventTransactions request) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PaymentManager().requestNewTransaction(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    if (response != null && response instanceof ResponseString) {
                        ResponseString responseString = (ResponseString) response;
                        // On success the progress bar is left up, because getPaymentToken
                        // continues the same flow and dismisses it when it finishes or fails.
                        if (Utils.isNotBlank(responseString.getResponse())) {
                            getPaymentToken(responseString.getResponse());
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText),
                                    getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText),
                                getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, request);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.createNewTransaction : ", e.getMessage());
        }
    }

    /**
     * Second payment step. It fetches a payment token and, when the token is not blank, opens
     * StripePaymentActivity with the transaction id, the token and the selected package's cost and
     * name. It then registers mMessageReceiver to catch the result.
     */
    private void getPaymentToken(final String transactionId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PaymentManager().getNewToken(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    if (response != null && response instanceof ResponseString) {
                        ResponseString responseString = (ResponseString) response;
                        if (Utils.isNotBlank(responseString.getResponse())) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            Intent intent = new Intent(getActivity(), StripePaymentActivity.class);
                            intent.putExtra("transactionId", transactionId);
                            intent.putExtra("tokenId", responseString.getResponse());
                            intent.putExtra("cost", hypeElement.cost);
                            // This is the same flag that chose transaction type "S" in the buy
                            // button.
                            intent.putExtra("isSubscription", isSubscription);
                            intent.putExtra("packageName", hypeElement.packageName);
                            getActivity().startActivity(intent);
                            // Registering only after a payment screen has been opened means the
                            // result receiver is idle until a paid purchase starts.
                            registerBroadcast();
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText),
                                    getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText),
                                getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            });
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.getPaymentToken : ", e.getMessage());
        }

    }

    /**
     * Loads the one-off hype packages and draws them if the packages tab is active. A failure
     * leaves packagesHype as it was, and
     * the packages tab then keeps whatever is on screen.
     */
    public void getHypeList() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new HypeManager().getHypeList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    if (response != null && response instanceof HypePackageList) {
                        packagesHype = (HypePackageList) response;
                        // On the subscription tab the list is only cached, and the packages tab
                        // listener draws it later.
                        if (!isSubscription)
                            setData(packagesHype);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.informationText),
                                getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                    // The progress bar is dismissed on both outcomes of a delivered response.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            });
        } catch (Exception e) {
            Logger.e("HypeFragment.getHypeList : ", e.getMessage());
        }
    }

    /**
     * Loads subscription packages into subscriptionHype. They are drawn right away only while the
     * subscription tab is active; otherwise they are drawn when the tab is tapped.
     */
    public void getSubsHypePackageList() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new HypeManager().getSubsHypeList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    // Same handling as getHypeList, but the list is drawn only while the
                    // subscription tab is active.
                    if (response != null && response instanceof HypePackageList) {
                        subscriptionHype = (HypePackageList) response;

                        if (isSubscription)
                            setData(subscriptionHype);
                    } else {
                        // A failed load leaves subscriptionHype null, so opening the subscription
                        // tab just clears the rows and nothing can be bought.
                        ErrorDialog.dialogMessage(getString(R.string.informationText),
                                getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            });
        } catch (Exception e) {
            // Exceptions raised while starting the request are only logged.
            Logger.e("HypeFragment.getSubsHypePackageList : ", e.getMessage());
        }
    }

    /**
     * Rebuilds the rows for one package list and selects its first row. The list is sorted in
     * place, so the cached list keeps the new order, and every index captured below refers to that
     * sorted order.
     */
    private void setData(final HypePackageList hypeList) {
        scrolLilay.removeAllViews();
        containers = new ArrayList<LinearLayout>();
        // Sorting is ascending by cost. For example, costs 4.99, 0.0 and 1.99 become 0.0, 1.99 and
        // 4.99, and the free package ends up first and selected.
        Collections.sort(hypeList.list, new Comparator<HypePackage>() {
            @Override
            public int compare(HypePackage h1, HypePackage h2) {
                return Double.compare(h1.cost, h2.cost);
            }
        });

        // The cheapest package is selected by default
        hypeElement = hypeList.list.isEmpty() ? null : hypeList.list.get(0);

        // One row is inflated per package. The rows are inflated without a parent and then added
        // to scrolLilay.
        for (int i = 0; i < hypeList.list.size(); i++) {
            LayoutInflater layoutinflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView ;
            if (Utils.isTablet(getActivity())) {
                addView = layoutinflater.inflate(R.layout.tab_hype_list_item, null);
            } else {
                addView = layoutinflater.inflate(R.layout.hype_list_item, null);
            }
            TextView priceText = (TextView) addView.findViewById(R.id.price_text);
            TextView descriptionText = (TextView) addView.findViewById(R.id.description_text);
            TextView priceTypeText = (TextView) addView.findViewById(R.id.priceType_text);
            final LinearLayout container = (LinearLayout) addView.findViewById(R.id.container);
            containers.add(container);
            priceText.setSingleLine();
            priceTypeText.setSingleLine();
            descriptionText.setText(hypeList.list.get(i).packageName.toUpperCase());
            // The large text shows the package count. The price line shows "FREE" for free
            // packages, or "$" followed by the double cost, so 2.0 appears as "$2.0" and 1.5 as
            // "$1.5".
            priceText.setText("" + hypeList.list.get(i).count);
            double rate = hypeList.list.get(i).cost;
            priceTypeText.setText(hypeList.list.get(i).free ? "FREE" : "$" + rate);
            final int finalI = i;
            // The first row gets the selected background to match hypeElement. Every other row
            // gets the unselected background and 0.8 alpha.
            if (finalI == 0) {
                if (Utils.isTablet(getActivity())) {
                    container.setBackgroundResource(R.drawable.tab_get_hype_select);
                } else {
                    container.setBackgroundResource(R.drawable.hype_selected);
                }
            } else {
                if (Utils.isTablet(getActivity())) {
                    container.setBackgroundResource(R.drawable.tab_get_hype_unselect);
                } else {
                    container.setBackgroundResource(R.drawable.get_hype_unselect);
                }
                container.setAlpha(0.8f);
            }

            // A tap resets every row in containers to the unselected look, stores the tapped
            // package as hypeElement, and highlights only this row. finalI is the row's index in
            // the sorted list.
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (LinearLayout layout : containers) {
                        if (Utils.isTablet(getActivity())) {
                            layout.setBackgroundResource(R.drawable.tab_get_hype_unselect);
                        } else {
                            layout.setBackgroundResource(R.drawable.get_hype_unselect);
                        }
                        layout.setAlpha(0.8f);
                    }
                    hypeElement = hypeList.list.get(finalI);
                    if (Utils.isTablet(getActivity())) {
                        container.setBackgroundResource(R.drawable.tab_get_hype_select);
                    } else {
                        container.setBackgroundResource(R.drawable.hype_selected);
                    }
                    container.setAlpha(1.0f);
                }
            });
            /**add view to layout*/
            scrolLilay.addView(addView);
        }
    }

    /**
     * Binds every view the fragment uses and gives the progress bar the folding circles drawable.
     * It must run before any listener or loader touches these fields.
     */
    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        scrolLilay = (LinearLayout) view.findViewById(R.id.scrollLilay);
        addPlayerHeader = (TextView) view.findViewById(R.id.addPlayerHeader);
        packages_text = (TextView) view.findViewById(R.id.packages_text);
        subscribe_text = (TextView) view.findViewById(R.id.subscribe_text);
        spotlightText = (TextView) view.findViewById(R.id.spotlightText);
        burstText = (TextView) view.findViewById(R.id.burstText);
        getHypeButton = (TextView) view.findViewById(R.id.getHypeButton);
        infoBtn = (ImageView) view.findViewById(R.id.infoBtn);
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
    }

    /**
     * The fragment supplies no title because it hides the action bar.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Both receivers are removed here. mMessageReceiver is only registered once a payment screen
     * has been opened, and LocalBroadcastManager ignores unregistering a receiver it does not
     * hold.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
    }

    /**
     * Listens for Constants.Extras.SILENTNOTIFICATION for as long as the fragment exists.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Reacts to a silent notification only while the fragment is attached and the top back-stack
     * entry is named "HypeFragment". The notification's id string must also match ID ignoring
     * case, so ID 42 matches an id of "42". It then unregisters itself, so each fragment instance
     * handles at most one such notification, and fetches that tournament.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null)
                return;
            final String id = intent.getStringExtra("id");
            // Reads the name of the newest back-stack entry, which requires the back stack to hold
            // at least one entry.
            if (!getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName()
                    .equalsIgnoreCase("HypeFragment")) {
                return;
            }

            if (!id.equalsIgnoreCase(String.valueOf(ID)))
                return;

            if (Utils.isNotBlank(id)) {
                if (broadcastSilentNotification != null) {
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                }
                // The id is parsed as a long because getTournamentById sends it back as a string.
                getTournamentById(Long.parseLong(id));
            }
        }
    };

    /**
     * Fetches a tournament without showing progress and broadcasts it on
     * Constants.Extras.MOVETODETAIL under Constants.Extras.OBJECT. Any other response shows the
     * no-data dialog.
     */
    private void getTournamentById(long tournamentId) {
        try {
            new TournamentManager().
                    fetchTournamentList(new NetworkEventListener() {
                        @Override
                        public void OnSuccess(Object response) {
                            if (response != null && response instanceof TournamentPojo) {
                                tournamentPojo = (TournamentPojo) response;
                                Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                                intent.putExtra(Constants.Extras.OBJECT, (Parcelable) response);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            } else {
                                ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                        getString(R.string.no_data_available)).show();
                            }
                        }

                        @Override
                        public void OnError(VolleyError volleyError) {
                            VolleyErrorHandling.errorHandling(volleyError, getActivity());
                        }
                    }, String.valueOf(tournamentId));
        } catch (Exception e) {
            // Exceptions raised while starting the request are only logged.
            Logger.d("DetailFragment", e.getMessage());
        }
    }

}
