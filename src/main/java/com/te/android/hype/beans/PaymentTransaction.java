/*
 * Request body that finishTransaction sends, holding the transaction id and a payment method
 * nonce. A default Gson writes teTransactionId under its field name and the nonce under
 * "payment_method_nonce". A plain new Gson() ignores @Expose, so both fields are written.
 */
package com.te.android.hype.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentTransaction {

    private String teTransactionId;

    public String getTeTransactionId() {
        return teTransactionId;
    }

    public void setTeTransactionId(String teTransactionId) {
        this.teTransactionId = teTransactionId;
    }

    public String getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public void setPaymentMethodNonce(String paymentMethodNonce) {
        this.paymentMethodNonce = paymentMethodNonce;
    }

    @SerializedName("payment_method_nonce")
    @Expose
    private String paymentMethodNonce;
}
