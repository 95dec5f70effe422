package com.te.android.base.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.te.android.tournament.callback.StripeCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Message chosen, in order:
 * <ol>
 * <li>a server reply {"errorMessages":[..],"code":".."}: its first message;</li>
 * <li>a TimeoutError or NoConnectionError: a fixed text;</li>
 * <li>any other reply from the server: a generic text with the HTTP status;</li>
 * <li>no reply: the error's own message (TEException carries one), else "check your connection".</li>
 * </ol>
 * Nothing is shown for a null error, a null context or a finishing activity.
 */
public class VolleyErrorHandling {

    static final String DEFAULT_TITLE = "Error";
    static final String NO_CONNECTION = "Unable to reach the server. Please check your internet connection and try again.";
    static final String TIMEOUT = "The server took too long to respond. Please try again.";
    static final String PARSE_FAILED = "The server sent a reply the app could not read. Please try again.";
    static final String SERVER_ERROR = "Something went wrong on the server (status %d). Please try again.";

    private VolleyErrorHandling() {
    }

    public static void errorHandling(VolleyError error, Context context) {
        errorHandling(error, context, DEFAULT_TITLE);
    }

    /** Same as errorHandling(error, context) with a dialog title; a blank title uses "Error". */
    public static void errorHandling(VolleyError error, Context context, String title) {
        if (error == null || !canShow(context)) {
            return;
        }
        ErrorDialog.dialogMessage(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title, context,
                getErrorMessage(error)).show();
    }

    /** Arguments in the other order (ShufflePlayerList). */
    public static void errorHandling(Activity activity, VolleyError error) {
        errorHandling(error, activity);
    }

    /**
     * For screens that can link a Stripe account (EditTournament, EditEvent): when the server's
     * message or code is about Stripe, the dialog offers to connect and calls
     * stripeCallBack.callBack(true); any other error is shown as usual.
     */
    public static void errorHandling(final StripeCallBack stripeCallBack, VolleyError error, Context context) {
        if (error == null || !canShow(context)) {
            return;
        }
        String message = getErrorMessage(error);
        String code = getErrorCode(error);
        boolean aboutStripe = message.toLowerCase(Locale.US).contains("stripe")
                || (code != null && code.toLowerCase(Locale.US).contains("stripe"));
        if (stripeCallBack == null || !aboutStripe) {
            errorHandling(error, context);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(DEFAULT_TITLE)
                .setMessage(message)
                .setPositiveButton("Connect Stripe", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stripeCallBack.callBack(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /** The text shown for error (see the class comment for the order). */
    static String getErrorMessage(VolleyError error) {
        String serverMessage = readServerField(error, "errorMessages");
        if (!TextUtils.isEmpty(serverMessage)) {
            return serverMessage;
        }
        if (error instanceof TimeoutError) {
            return TIMEOUT;
        }
        if (error instanceof NoConnectionError) {
            return NO_CONNECTION;
        }
        if (error instanceof ParseError) {
            return PARSE_FAILED;
        }
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            return String.format(Locale.US, SERVER_ERROR, response.statusCode);
        }
        if (!TextUtils.isEmpty(error.getMessage())) {
            return error.getMessage();
        }
        return NO_CONNECTION;
    }

    /** The server's "code" field, or null. */
    static String getErrorCode(VolleyError error) {
        return readServerField(error, "code");
    }

    /** First entry of errorMessages, or the code, from the reply body; null when absent. */
    private static String readServerField(VolleyError error, String field) {
        NetworkResponse response = error.networkResponse;
        if (response == null || response.data == null || response.data.length == 0) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(new String(response.data, Charset.forName("UTF-8")));
            if ("errorMessages".equals(field)) {
                JSONArray messages = body.optJSONArray("errorMessages");
                return messages != null && messages.length() > 0 ? messages.optString(0, null) : null;
            }
            return body.has(field) ? body.optString(field, null) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
