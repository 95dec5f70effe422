/*
 * Collects card details for a tournament, team tournament, event or hype/subscription purchase,
 * turns them into a Stripe card token, and hands that token to the backend to complete a pending
 * transaction. onCreate reads the purchase context from the launching Intent, fills the header and
 * pay button, and wires the listeners. The pay button runs validate(), then Card.validateCard(),
 * then asks Stripe for a token, whose id goes to finishTransatction together with transactionId
 * through PaymentManager. The server's answer is reported as a local broadcast whose action is
 * picked from the isTournament, isTournamentTeamBased and isEvent flags, after which the activity
 * finishes. The progress spinner is shown before the Stripe call and is dismissed in the success
 * and error handlers.
 */
package com.te.android.braintree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.braintree.adapter.MonthAdapter;
import com.te.android.hype.beans.PaymentTransaction;
import com.te.android.hype.manager.PaymentManager;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the purchase context read in onCreate in fields, so the asynchronous Stripe and server
 * callbacks can still pick the broadcast action and extras once they answer.
 */
public class StripePaymentActivity extends ActionBarActivity {

    private EditText cardNumberEditText;
    private EditText cvcEditText;
    private EditText expYearEditText;
    private EditText expMonthEditText;
    private TextView payButton;
    private ImageView backButton;
    private TextView costText;
    private TextView descriptionText1;
    private TextView descriptionText2;
    /**
     * Pending transaction id from the Intent, sent as the TE transaction id beside the Stripe
     * token in finishTransatction.
     */
    private String transactionId;
    /**
     * Passed to the Stripe constructor as its key; this is not the card token, which arrives later
     * in the TokenCallback and reaches finishTransatction under a parameter of the same name.
     */
    private String tokenId;
    /**
     * These flags come only from Intent extras and choose the header text and the broadcast
     * action; they are tested in order, so the first true one wins, and onCreate tests
     * isTournamentTeamBased first while the result broadcasts test isTournament first.
     */
    private boolean isSubscription;
    private boolean isTournamentTeamBased;
    private boolean isEvent;
    private boolean isTournament;
    private String tournamentName;
    private String numberOfTeams;
    private String eventName;
    private String packageName;
    /**
     * Shown on the pay button only; the Intent default of 0 displays as "$0.00".
     */
    private Double cost;
    /**
     * Echoed back unchanged in the tournament and event success broadcasts.
     */
    private String ID;
    /**
     * Stays -1 when the extra is absent; echoed unchanged in the tournament and event broadcasts,
     * on success and on failure.
     */
    private int position = -1;
    private boolean isTablet;
    private RelativeLayout headerLayout;
    /**
     * Spinner handed to ProgressBarDialog while the Stripe and server calls run.
     */
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablet and phone use different layouts, so every view id looked up below must exist in
        // both.
        if (Utils.isTablet(StripePaymentActivity.this))
            setContentView(R.layout.tab_fragment_payment_new);
        else
            setContentView(R.layout.fragment_payment_new);

        // Missing string extras come back null and missing boolean extras come back false.
        transactionId = getIntent().getStringExtra("transactionId");
        tokenId = getIntent().getStringExtra("tokenId");
        isSubscription = getIntent().getBooleanExtra("isSubscription", false);
        isTournament = getIntent().getBooleanExtra("isTournament", false);
        isTournamentTeamBased = getIntent().getBooleanExtra("isTournamentTeamBased", false);
        numberOfTeams = getIntent().getStringExtra("numberOfTeams");
        isEvent = getIntent().getBooleanExtra("isEvent", false);
        eventName = getIntent().getStringExtra("eventName");
        tournamentName = getIntent().getStringExtra("tournamentName");
        packageName = getIntent().getStringExtra("packageName");
        cost = getIntent().getDoubleExtra("cost", 0);
        ID = getIntent().getStringExtra("ID");
        position = getIntent().getIntExtra("position", -1);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        // When ParallexEffect.parallex returns true, the header gets top padding equal to the
        // status bar height.
        if (ParallexEffect.parallex(this)) {
            headerLayout.setPadding(0, ParallexEffect.getStatusBarHeight(this), 0, 0);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).build());
        costText = (TextView) findViewById(R.id.costText);
        descriptionText1 = (TextView) findViewById(R.id.descriptionText1);
        descriptionText2 = (TextView) findViewById(R.id.descriptionText2);
        backButton = (ImageView) findViewById(R.id.backButton);
        payButton = (TextView) findViewById(R.id.payButton);
        cardNumberEditText = (EditText) findViewById(R.id.cardNumberEditText);
        cvcEditText = (EditText) findViewById(R.id.cvcEditText);
        expYearEditText = (EditText) findViewById(R.id.expYearEditText);
        expMonthEditText = (EditText) findViewById(R.id.expMonthEditText);
        // Both tournament cases call toUpperCase on tournamentName, so a launch with either
        // tournament flag must supply the tournamentName extra; the event case likewise needs
        // eventName.
        if (isTournamentTeamBased) {
            descriptionText1.setText("Register for Tournament");
            descriptionText2.setText(tournamentName.toUpperCase());
        } else if (isTournament) {
            descriptionText1.setText("Register for Tournament");
            descriptionText2.setText(tournamentName.toUpperCase());
        } else if (isEvent) {
            descriptionText1.setText("Register for Event ");
            descriptionText2.setText(eventName.toUpperCase());
        } else {
            // With no tournament or event flag set this is a hype purchase or subscription, and a
            // blank packageName leaves the second line empty.
            descriptionText1.setText(isSubscription ? "Subscribe" : "Buy Hypes");
            descriptionText2.setText(Utils.isNotBlank(packageName) ? packageName : "");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sends no broadcast, so a listener hears nothing of a cancelled
                // payment.
                finish();
            }
        });

        // The "0.00" pattern forces two decimals: cost 5 shows "$5.00", 12.5 shows "$12.50" and
        // 3.456 rounds to "$3.46".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        payButton.setText(getString(R.string.payText) + " $" + decimalFormat.format(cost));

        // Month and year are picked from a list dialog instead of being typed
        expMonthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // clearFocus below fires this listener again with hasFocus false, and this check
                // makes that second call do nothing.
                if (hasFocus && expMonthEditText.isFocused()) {
                    // Dropping focus at once lets the next tap focus the field again and reopen
                    // the picker, and the keyboard is hidden because the list takes the place of
                    // typing.
                    expMonthEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(expYearEditText.getWindowToken(), 0);
                    String month = expMonthEditText.getText().toString();
                    View contentView = View.inflate(StripePaymentActivity.this, R.layout.select_month, null);
                    final AlertDialog alertDialog = new AlertDialog.Builder(StripePaymentActivity.this).create();
                    alertDialog.setView(contentView);
                    alertDialog.show();
                    TextView headingTxt = (TextView) contentView.findViewById(R.id.headingTxt);
                    ListView listView = (ListView) contentView.findViewById(R.id.list_view);
                    headingTxt.setText(R.string.monthText);
                    final String[] monthArray = getResources().getStringArray(R.array.month_array);
                    // The field's current text, or "" when blank, is passed to MonthAdapter
                    // together with the choices.
                    listView.setAdapter(new MonthAdapter(Utils.isBlank(month) ? "" : month, monthArray, StripePaymentActivity.this));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The tapped row index maps straight into monthArray, so the field
                            // receives the resource string exactly as listed.
                            expMonthEditText.setText(monthArray[i]);
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
        // Same picker flow as the month field, reusing the select_month layout and MonthAdapter
        // with year_array and the year heading; the local named month holds the year text.
        expYearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && expYearEditText.isFocused()) {
                    expYearEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(expYearEditText.getWindowToken(), 0);
                    String month = expYearEditText.getText().toString();
                    View contentView = View.inflate(StripePaymentActivity.this, R.layout.select_month, null);
                    final AlertDialog alertDialog = new AlertDialog.Builder(StripePaymentActivity.this).create();
                    alertDialog.setView(contentView);
                    alertDialog.show();
                    TextView headingTxt = (TextView) contentView.findViewById(R.id.headingTxt);
                    ListView listView = (ListView) contentView.findViewById(R.id.list_view);
                    headingTxt.setText(R.string.yearText);
                    final String[] monthArray = getResources().getStringArray(R.array.year_array);
                    listView.setAdapter(new MonthAdapter(Utils.isBlank(month) ? "" : month, monthArray, StripePaymentActivity.this));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            expYearEditText.setText(monthArray[i]);
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(StripePaymentActivity.this, cardNumberEditText);
                // validate() only checks that each field is non-blank; Card.validateCard then
                // checks the number, the expiry date and the CVC.
                if (validate()) {
                    String cardNumber = cardNumberEditText.getText().toString().trim();
                    String cvc = cvcEditText.getText().toString().trim();
                    // parseInt throws on text that is not all digits; validate() has only ensured
                    // the fields are non-blank.
                    int expYear = Integer.parseInt(expYearEditText.getText().toString());
                    int expMonth = Integer.parseInt(expMonthEditText.getText().toString());

                    Card card = new Card(cardNumber, expMonth, expYear, cvc);
                    boolean isValid = card.validateCard();
                    if (!isValid) {
                        ErrorDialog.dialogMessage(getString(R.string.error), StripePaymentActivity.this, getString(R.string.validCard)).show();
                    } else {
                        try {
                            // The spinner goes up before any network work, and each outcome below
                            // takes it down.
                            ProgressBarDialog.getInstance().addProgressDialog(StripePaymentActivity.this, mProgressBar);
                            // Building Stripe with the key from the tokenId extra can throw
                            // AuthenticationException, which the catch below turns into a generic
                            // error dialog.
                            Stripe stripe = new Stripe(tokenId);
                            stripe.createToken(
                                    card,
                                    new TokenCallback() {
                                        public void onSuccess(Token token) {
                                            // The spinner stays up here; finishTransatction
                                            // dismisses it once the server answers.
                                            finishTransatction(token.getId());


                                        }

                                        // A Stripe failure keeps the user on this screen with the
                                        // message, so the card can be corrected and paid again; no
                                        // broadcast is sent.
                                        public void onError(Exception error) {
                                            ProgressBarDialog.getInstance().dismissProgressDialog(StripePaymentActivity.this, mProgressBar);
                                            ErrorDialog.dialogMessage(getString(R.string.error), StripePaymentActivity.this, error.getMessage()).show();
                                        }
                                    }
                            );
                        } catch (AuthenticationException e) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(StripePaymentActivity.this, mProgressBar);
                            e.printStackTrace();
                            ErrorDialog.dialogMessage(getString(R.string.error), StripePaymentActivity.this, getString(R.string.something_went_wrong_text)).show();
                        }
                    }
                }
            }
        });

        // Opens the keyboard on the card number field when the screen first appears.
        Keyboard.showKeyboard(this, cardNumberEditText);

    }


    /**
     * Checks card number, month, year and CVC in that order, shows one dialog naming the first
     * blank field and returns false, and returns true only when all four are non-blank; the format
     * is left to Card.validateCard.
     */
    private boolean validate() {
        if (Utils.isBlank(cardNumberEditText.getText().toString())) {
            ErrorDialog.dialogMessage(getString(R.string.error), StripePaymentActivity.this, getString(R.string.errorCardNumber)).show();

        } else if (Utils.isBlank(expMonthEditText.getText().toString())) {
            ErrorDialog.dialogMessage(getString(R.string.error), StripePaymentActivity.this, getString(R.string.errorMonthText)).show();

        } else if (Utils.isBlank(expYearEditText.getText().toString())) {
            ErrorDialog.dialogMessage(getString(R.string.error), StripePaymentActivity.this, getString(R.string.errorYearText)).show();

        } else if (Utils.isBlank(cvcEditText.getText().toString())) {
            ErrorDialog.dialogMessage(getString(R.string.error), StripePaymentActivity.this, getString(R.string.errorCvcText)).show();

        } else {
            return true;
        }
        return false;
    }


    /**
     * The parameter is the Stripe token id, which hides the field of the same name; it is sent as
     * the payment method nonce with transactionId.
     */
    private void finishTransatction(String tokenId) {
        try {
            PaymentTransaction paymentTransaction = new PaymentTransaction();
            paymentTransaction.setPaymentMethodNonce(tokenId);
            paymentTransaction.setTeTransactionId(transactionId);
            // PaymentManager performs the request and reports back through OnSuccess or OnError on
            // this listener.
            new PaymentManager().finishTransaction(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    // Only a non-null RequestBean result is acted on; any other result leaves the
                    // screen as it is.
                    if (null != object && object instanceof RequestBean) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(StripePaymentActivity.this, mProgressBar);
                        // Each success intent carries success=true; the tournament, team and event
                        // actions add ID and position, while the hype action adds isSubscription
                        // instead.
                        if (isTournament) {
                            Intent intent = new Intent(Constants.Extras.PAYMENT);
                            intent.putExtra("success", true);
                            intent.putExtra("ID", ID);
                            intent.putExtra("position", position);
                            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(
                                    intent);
                            finish();
                        } else if (isTournamentTeamBased) {
                            Intent intent = new Intent(Constants.Extras.PAYMENTTEAM);
                            intent.putExtra("success", true);
                            intent.putExtra("ID", ID);
                            intent.putExtra("position", position);
                            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(
                                    intent);
                            finish();
                        } else if (isEvent) {
                            Intent intent = new Intent(Constants.Extras.PAYMENTEVENT);
                            intent.putExtra("success", true);
                            intent.putExtra("ID", ID);
                            intent.putExtra("position", position);
                            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(
                                    intent);
                            finish();
                        } else {
                            // Fallback for hype purchases and subscriptions.
                            Intent intent = new Intent(Constants.Extras.HYPEPAYMENT);
                            intent.putExtra("success", true);
                            intent.putExtra("isSubscription", isSubscription);
                            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(
                                    intent);
                            finish();
                        }


                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    try {
                        ProgressBarDialog.getInstance().dismissProgressDialog(StripePaymentActivity.this, mProgressBar);
                        NetworkResponse networkResponse = volleyError.networkResponse;
                        // A body with an "errorMessages" key is broadcast as those messages. Any
                        // other JSON body is broadcast as the generic message.
                        if (networkResponse.data != null) {
                            // The body is decoded with the platform default charset; text that is
                            // not a JSON object makes the constructor throw, and the catch below
                            // sends the generic message.
                            String json = new String(networkResponse.data);
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("errorMessages")) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("errorMessages");
                                StringBuilder errorMessage = new StringBuilder();
                                // Messages are joined with newlines, so ["Card declined","Try
                                // again"] builds "Card declined\nTry again\n".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    errorMessage.append(jsonArray.get(i)).append("\n");
                                }
                                // Cuts the trailing newline, giving "Card declined\nTry again";
                                // with an empty array the length would become -1, which throws and
                                // ends in the generic message from the catch.
                                errorMessage.setLength(errorMessage.length() - 1);
                                broadcastError(errorMessage.toString());
                            } else {
                                broadcastError(getString(R.string.something_went_wrong_text));
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while reading the error, including a null networkResponse,
                        // ends with the generic message being broadcast.
                        ProgressBarDialog.getInstance().dismissProgressDialog(StripePaymentActivity.this, mProgressBar);
                        broadcastError(getString(R.string.something_went_wrong_text));
                    }
                }
            }, paymentTransaction);


        } catch (Exception e) {
            // Exceptions raised while starting the request are only logged.
            Logger.e("ShufflePlayerList.shufflePlayerList : ", e.getMessage());
        }
    }

    /**
     * Failure counterpart of the success broadcasts, using the same flag order and actions; each
     * intent carries success=false and errorMessage, the tournament, team and event ones add
     * position but not ID, the hype one adds isSubscription, and the activity then finishes.
     */
    private void broadcastError(String errorMessage) {
        Bundle bundle = new Bundle();
        // The same message also travels under the "exception" key, because putExtras copies this
        // bundle into whichever intent is built below.
        bundle.putSerializable("exception", errorMessage);
        if (isTournament) {
            Intent intent = new Intent(Constants.Extras.PAYMENT);
            intent.putExtra("success", false);
            intent.putExtra("errorMessage", errorMessage);
            intent.putExtra("position", position);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(intent);

            finish();
        } else if (isTournamentTeamBased) {
            Intent intent = new Intent(Constants.Extras.PAYMENTTEAM);
            intent.putExtra("success", false);
            intent.putExtra("errorMessage", errorMessage);
            intent.putExtra("position", position);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(intent);
            finish();
        } else if (isEvent) {
            Intent intent = new Intent(Constants.Extras.PAYMENTEVENT);
            intent.putExtra("success", false);
            intent.putExtra("errorMessage", errorMessage);
            intent.putExtra("position", position);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(intent);
            finish();
        } else {
            Intent intent = new Intent(Constants.Extras.HYPEPAYMENT);
            intent.putExtra("success", false);
            intent.putExtra("isSubscription", isSubscription);
            intent.putExtra("errorMessage", errorMessage);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(StripePaymentActivity.this).sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Does nothing beyond the superclass; no listeners or dialogs are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
