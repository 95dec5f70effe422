/*
 * Shows an event's registration cost, keeps a running total as the user checks or unchecks
 * tournaments, and starts payment for that total. The list adapter reports each tournament toggle
 * through registration(), which adjusts the shared price and the count and summary texts. Tapping
 * register runs a fixed chain: createNewTransaction asks the server for a transaction id,
 * getPaymentToken then asks for a payment token, and only when both come back non-blank does
 * StripePaymentActivity open with the id, the token and the current price. One progress bar stays
 * up across both requests and is dismissed on each failure or on hand-off.
 */
package com.te.android.event.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.event.adapter.EventRegistrationListAdapter;
import com.te.android.event.bean.Event;
import com.te.android.event.bean.TournamentEventTransactions;
import com.te.android.event.callback.AddTournamentInterface;
import com.te.android.hype.beans.ResponseString;
import com.te.android.hype.manager.PaymentManager;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;

/**
 * Gets tournament toggles back from EventRegistrationListAdapter through AddTournamentInterface,
 * so the adapter must be built with this fragment as its callback.
 */
public class EventRegistration extends BaseFragment implements AddTournamentInterface{
    private Event eventInfo;
    private Bundle bundle;
    private ImageView backButton;
    private RelativeLayout parentLayout;
    private TextView amountText,costDataText, registerButtom, registrationCount;
    private ListView listView;
    private EventRegistrationListAdapter registrationListAdapter;
    /**
     * Passed to the adapter when it is created, then replaced on each registration() call by the
     * list the adapter reports.
     */
    private ArrayList<Long> tourIdList = new ArrayList<Long>();
    /**
     * Running dollar total shown in amountText and sent as "cost" to the payment screen: the event
     * price plus each checked paid tournament.
     */
    private double price;
    /**
     * Chooses the layout and whether setUI builds the tournament list adapter, which happens only
     * on phones.
     */
    private boolean isTablet;
    ProgressBar mProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        // isTablet is set here, before setUI reads it.
        if (Utils.isTablet(getActivity())) {
            isTablet = true;
            root = inflater.inflate(R.layout.tab_event_registration, container, false);
        }else {
            isTablet = false;
            root = inflater.inflate(R.layout.event_registration, container, false);
        }

        // Views must be found before the padding, setUI and the listeners below touch them.
        init(root);

        // Pads the top by the status bar height so the header is not drawn under the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            parentLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        bundle = getArguments();

        // The arguments must carry the event, because setUI reads its price whenever no adapter
        // exists yet.
        if (bundle != null) {
            eventInfo = bundle.getParcelable(Constants.Extras.EVENTINFO);
        }

        setUI(eventInfo);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        registerButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new transaction object whose type code is sent as given, then
                // starts the transaction and token chain.
                TournamentEventTransactions tournamentEventTransactions = new TournamentEventTransactions();
                tournamentEventTransactions.type = "PTE";
                createNewTransaction(tournamentEventTransactions);
            }
        });

        return root;
    }

    private void createNewTransaction(final TournamentEventTransactions tournamentEventTransactions){
        try{
            // On success this progress bar stays up for the token request; every failure path
            // dismisses it.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),mProgressBar);

            new PaymentManager().requestNewEventTransaction(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    // The reply can arrive after the fragment is detached, when getString and
                    // getActivity can no longer be used, so it is dropped.
                    if (!isAdded())
                        return;
                    if(data != null && data instanceof ResponseString){
                        ResponseString response = ((ResponseString) data);
                        // The non-blank response text is the transaction id that the token request
                        // and the payment screen receive.
                        if(Utils.isNotBlank(response.getResponse())){
                            getPaymentToken(response.getResponse());
                        }else{
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    }else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    if (!isAdded())
                        return;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentEventTransactions);

        }catch (Exception e){
            // Catches failures while building or queuing the request, so the spinner is not left
            // running.
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
            Logger.e("HypeFragment.createNewTransaction : ", e.getMessage());
        }
    }

    /**
     * Second step of the chain, run only after a transaction id is returned; on a non-blank token
     * it opens the payment screen, otherwise it shows the generic error.
     */
    private void getPaymentToken(final String transactionId) {
        try{
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),mProgressBar);

            new PaymentManager().getNewToken(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    if (!isAdded())
                        return;
                    if(data != null && data instanceof ResponseString){
                        ResponseString response = ((ResponseString) data);
                        if(Utils.isNotBlank(response.getResponse())){
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);

                            Intent intent = new Intent(getActivity(), StripePaymentActivity.class);
                            intent.putExtra("transactionId",transactionId);
                            intent.putExtra("tokenId",response.getResponse());
                            // The cost is read when the token arrives, so it reflects every toggle
                            // made up to then.
                            intent.putExtra("cost",price);
                            getActivity().startActivity(intent);
                        }else{
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    }else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    if (!isAdded())
                        return;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            });

        }catch (Exception e){
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
            Logger.e("HypeFragment.getPaymentToken : ", e.getMessage());
        }
    }

    /**
     * Sets price to the event base price the first time; tournament selections made afterwards
     * add to or subtract from this value.
     */
    private void setUI(Event eventInfo) {
        // A recreated view keeps the total of the tournaments its adapter still has selected.
        if (registrationListAdapter == null) {
            price = eventInfo.price;
        }
        // price is a double, so a base of 50 shows as "$ 50.0".
        amountText.setText("$ " + price);

        if (!isTablet){
            if (registrationListAdapter==null){
                registrationListAdapter = new EventRegistrationListAdapter(getActivity(), eventInfo, EventRegistration.this, tourIdList);
            }
            // A recreated view has a new list, so the existing adapter is set on it too.
            listView.setAdapter(registrationListAdapter);
        }
    }

    /**
     * Binds the views shared by both layouts and gives the progress bar a folding-circles
     * drawable.
     */
    private void init(View root) {
        backButton = (ImageView) root.findViewById(R.id.backButton);
        parentLayout = (RelativeLayout) root.findViewById(R.id.parentLayout);
        amountText = (TextView) root.findViewById(R.id.amountText);
        registrationCount = (TextView) root.findViewById(R.id.registrationCount);
        costDataText = (TextView) root.findViewById(R.id.costDataText);
        listView = (ListView) root.findViewById(R.id.listView);
        registerButtom = (TextView) root.findViewById(R.id.registerButtom);
        mProgressBar = (ProgressBar) root.findViewById(R.id.googleProgress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
    }

    /**
     * There is no title and no action bar; the layout's own back button handles navigation.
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
     * Only paid tournaments change the total. With a base of 50, checking a paid tournament priced
     * 20 gives 70 and unchecking it returns 50. Unpaid ones only change the count and summary.
     */
    @Override
    public void registration(TournamentPojo tournamentPojo, ArrayList<Long> tournaments, int position, boolean check) {
        if (check){
            if (tournamentPojo.paid) {
                price = (price + tournamentPojo.price);
                amountText.setText("$ " + price);
            }
        }else {
            if (tournamentPojo.paid) {
                price = (price - tournamentPojo.price);
                amountText.setText("$ " + price);
            }
        }

        // The adapter's list becomes the one this fragment holds.
        this.tourIdList = tournaments;
        if (tournaments.size() > 0 ){
            // The count includes the event registration itself, so two selected tournaments show
            // "3".
            registrationCount.setText("" + (tournaments.size() + 1));
            costDataText.setText("Cost of Event Registration and " + tournaments.size() + " tournaments");
        }else {
            costDataText.setText(String.valueOf(eventInfo.price));
            registrationCount.setText("1");
            costDataText.setText("Cost of Event Registration");
        }
    }

    @Override
    public void sendTour(ArrayList<Long> tournaments, int position) {

    }
}
