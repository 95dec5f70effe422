/*
 * Calls the payment endpoints: it starts a transaction for a purchase or an event, fetches a
 * publishable key, completes a transaction with a nonce, and consumes free hypes. Each method
 * first rejects guest users, then offline devices. It does so by passing a TEException to
 * listener.OnError and returning without sending a request. The guest check runs first, so an
 * offline guest gets the guest message. Request bodies are the bean serialized to a JSON string by
 * a new Gson. Results go to OnSuccess and VolleyErrors go to OnError, and each operation is queued
 * under a tag named after its method.
 */
package com.te.android.hype.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.event.bean.TournamentEventTransactions;
import com.te.android.hype.beans.FreeHypes;
import com.te.android.hype.beans.PaymentTransaction;
import com.te.android.hype.beans.ResponseString;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;

import org.json.JSONException;

public class PaymentManager {


    /**
     * Posts the serialized TournamentEventTransactions to "payment/transaction". The path, the
     * response type and the constructor form match requestNewEventTransaction; only the queue tag
     * differs.
     */
    public void requestNewTransaction(final NetworkEventListener listener, TournamentEventTransactions transactionRequestParams) throws JSONException {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }
        Gson gson = new Gson();
        String data = gson.toJson(transactionRequestParams);

        // The (class, path, data) argument order selects a different AuthorizedServiceOperation
        // constructor than finishTransaction's (path, data, class).
        AuthorizedServiceOperation<ResponseString> operation = new AuthorizedServiceOperation<ResponseString>(ResponseString.class, "payment/transaction", data) {
            @Override
            public void onServerResult(ResponseString result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        };
        operation.addToRequestQueue("requestNewTransaction");
    }

    /**
     * Sends no body, only the "payment/publishable_key" path, and parses the answer as a
     * ResponseString.
     */
    public void getNewToken(final NetworkEventListener listener) throws JSONException {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }
        AuthorizedServiceOperation<ResponseString> operation = new AuthorizedServiceOperation<ResponseString>("payment/publishable_key", ResponseString.class) {
            @Override
            public void onServerResult(ResponseString result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        };
        operation.addToRequestQueue("getNewToken");
    }

    public void finishTransaction(final NetworkEventListener listener, PaymentTransaction transactionParams) throws JSONException {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }
        Gson gson = new Gson();
        // Produces keys "teTransactionId" and "payment_method_nonce"; a null field is left out by
        // default Gson.
        String data = gson.toJson(transactionParams);
        // Uses the same "payment/transaction" path as the request methods, but parses the result
        // as a RequestBean and uses the (path, data, class) constructor.
        AuthorizedServiceOperation<RequestBean> operation = new AuthorizedServiceOperation<RequestBean>("payment/transaction", data, RequestBean.class) {
            @Override
            public void onServerResult(RequestBean result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        };
        operation.addToRequestQueue("finishTransaction");
    }

    public void consumeFreeHype(final NetworkEventListener listener, FreeHypes freeHypes) throws JSONException {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }
        Gson gson = new Gson();
        // Produces keys such as "hypableType", "entityid", "hypeType" and "hypes". hypes is always
        // written, even when it is 0, while a null entityid is left out.
        String data = gson.toJson(freeHypes);
        // Posted to "payment/hype/free" with the (class, path, data) constructor; the result is
        // parsed as a RequestBean.
        AuthorizedServiceOperation<RequestBean> operation = new AuthorizedServiceOperation<RequestBean>(RequestBean.class, "payment/hype/free", data) {
            @Override
            public void onServerResult(RequestBean result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        };
        operation.addToRequestQueue("consumeFreeHype");
    }

    public void requestNewEventTransaction(final NetworkEventListener listener, TournamentEventTransactions eventTransactions) throws JSONException {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }
        Gson gson = new Gson();
        String data = gson.toJson(eventTransactions);
        // Same path, result type and constructor form as requestNewTransaction, queued under
        // "requestNewEventTransaction".
        AuthorizedServiceOperation<ResponseString> operation = new AuthorizedServiceOperation<ResponseString>(ResponseString.class, "payment/transaction", data) {
            @Override
            public void onServerResult(ResponseString result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        };
        operation.addToRequestQueue("requestNewEventTransaction");
    }
}
