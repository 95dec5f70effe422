/*
 * A login-completion dialog in which OK runs local checks first and then two chained requests, the
 * second started only from the first one's success callback. The OK button is disabled for the
 * whole chain and turned back on by every error callback, every caught exception and the second
 * request's success, so repeated taps cannot start parallel requests. The session key given to the
 * constructor is sent with the availability check, used as AUTH-KEY for the name change and the
 * cancel call, and saved as the session id when the reply carries no "key". Cancel ends in
 * logoutLocally on every path: offline, server success, server error or an exception starting the
 * request.
 */
package com.te.android.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.manager.CancelLoginManager;
import com.te.android.login.manager.ChangeInfoManager;
import com.te.android.login.manager.ChangeUserName;
import com.te.android.login.ui.HomeActivity;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;
import com.te.android.utils.Validator;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for a valid username and a display name (layout activity_change_user_name, as
 * ChangeDisplayName; the email field stays hidden because the server already has the email).
 * <p>
 * OK first asks the server whether the username may be taken (ChangeUserName, GET
 * network/user/change/username/{name}; a taken or invalid name comes back as an error and is
 * shown), then posts {displayname, username} to network/user/change/names with AUTH-KEY = key
 * through ChangeInfoManager. A reply without "errorMessages" ({userID, key, username}) is saved
 * as the session, as LoginFragmentNew does, and Dashboard opens. Cancel sends network/cancel
 * through CancelLoginManager, then clears the stored session and returns to HomeActivity,
 * whatever the server answered.
 */
public class ChooseUserName extends Dialog {
    private static final String TAG = "ChooseUserName";
    private static final String CHANGE_NAMES = "network/user/change/names";
    private static final String CANCEL_LOGIN = "network/cancel";

    /**
     * Host activity, used for strings, error dialogs, shared settings through its application
     * context, and to start the next screen and then finish itself.
     */
    private final Activity activity;
    private final String userName;
    private final String password;
    private final String key;
    private EditText userNameEditText, displayNameEditText;
    /**
     * Kept as a field so the network callbacks can turn it back on after a failed or finished
     * request.
     */
    private View okButton;

    /**
     * @param userName prefilled username from the login reply
     * @param password typed login password ("" for social logins); not stored on the device
     * @param key      session key of the login reply, sent as AUTH-KEY
     */
    public ChooseUserName(Activity activity, String userName, String password, String key) {
        super(activity);
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.key = key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        ((TextView) findViewById(R.id.descTxt)).setText(R.string.choose_user_name_desc);
        userNameEditText = (EditText) findViewById(R.id.userNameEditText);
        displayNameEditText = (EditText) findViewById(R.id.displayNameEditText);
        findViewById(R.id.eMailEditText).setVisibility(View.GONE);
        okButton = findViewById(R.id.okButton);
        userNameEditText.setText(userName == null ? "" : userName);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before they are checked and sent, so outer spaces never
                // reach the server, while a space inside the username still fails the check below.
                String userNameStr = userNameEditText.getText().toString().trim();
                String displayNameStr = displayNameEditText.getText().toString().trim();
                // Same rules and order as ChangeDisplayName; only the first failure is shown.
                if (Utils.isBlank(userNameStr)) {
                    showError(R.string.enterusername);
                } else if (userNameStr.contains(" ") || userNameStr.length() < 3
                        || !Validator.validate_username(userNameStr)) {
                    // Reached for a username with any inner space, fewer than 3 characters, or one
                    // that Validator.validate_username rejects; for example "ab" has 2 characters
                    // and lands here.
                    showError(R.string.please_enter_valid_username);
                } else if (Utils.isBlank(displayNameStr)) {
                    showError(R.string.please_enter_displaname);
                } else if (!Validator.validate_displayname(displayNameStr) || displayNameStr.length() < 4) {
                    // A display name needs at least 4 characters as well as Validator's approval,
                    // so "Bob" (3 characters) is rejected here even when Validator accepts it.
                    showError(R.string.please_enter_valid_displayname);
                } else if (NetworkUtil.isActuallyOnline()) {
                    checkUserName(userNameStr, displayNameStr);
                } else {
                    NetworkUtil.showAlert(activity);
                }
            }
        });
        findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLogin();
            }
        });
    }

    /**
     * Shows a modal error titled R.string.error with the given string resource and leaves the form
     * open for correction.
     */
    private void showError(int messageId) {
        ErrorDialog.dialogMessage(activity.getString(R.string.error), activity, activity.getString(messageId)).show();
    }

    /**
     * A new map is built for each request, carrying the login session key as AUTH-KEY; HashMap
     * accepts a null key value as it is.
     */
    private HashMap<String, String> authHeader() {
        HashMap<String, String> map = new HashMap<>();
        map.put("AUTH-KEY", key);
        return map;
    }

    /**
     * First step of the OK chain: the availability check, with the username appended to
     * AppConfig.CHANGEUSERNAME and the key passed separately. Only its success goes on to
     * changeNames, so the button stays disabled across both requests.
     */
    private void checkUserName(final String userNameStr, final String displayNameStr) {
        // Disabled before the request starts so repeated taps cannot send a second check.
        okButton.setEnabled(false);
        try {
            new ChangeUserName().changename(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object obj) {
                    changeNames(userNameStr, displayNameStr);
                }

                @Override
                public void OnError(VolleyError error) {
                    okButton.setEnabled(true);
                    VolleyErrorHandling.errorHandling(error, activity);
                }
            }, AppConfig.CHANGEUSERNAME + userNameStr, key);
        } catch (Exception e) {
            // Without this, a failure while starting the request would leave the button disabled
            // with no callback to turn it back on.
            okButton.setEnabled(true);
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Second step: the body is a JSON object such as {"displayname":"Ann Lee","username":"ann_l"},
     * posted as text to CHANGE_NAMES with the auth header.
     */
    private void changeNames(String userNameStr, String displayNameStr) {
        try {
            JSONObject body = new JSONObject();
            body.put("displayname", displayNameStr);
            body.put("username", userNameStr);
            new ChangeInfoManager().changeInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object obj) {
                    // Turned back on before the reply is parsed, so a reply carrying errorMessages
                    // leaves the form usable for another try.
                    okButton.setEnabled(true);
                    onNamesChanged(obj);
                }

                @Override
                public void OnError(VolleyError error) {
                    okButton.setEnabled(true);
                    VolleyErrorHandling.errorHandling(error, activity);
                }
            }, authHeader(), CHANGE_NAMES, body.toString());
        } catch (Exception e) {
            okButton.setEnabled(true);
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * The reply is parsed from String.valueOf, so a String reply and a JSONObject reply both
     * parse. An "errorMessages" array, even an empty one, counts as failure: its first entry is
     * shown, or no_data_available when it is empty, and nothing is saved.
     */
    private void onNamesChanged(Object reply) {
        try {
            JSONObject json = new JSONObject(String.valueOf(reply));
            JSONArray errors = json.optJSONArray("errorMessages");
            if (errors != null) {
                ErrorDialog.dialogMessage(activity.getString(R.string.error), activity,
                        errors.length() > 0 ? errors.optString(0) : activity.getString(R.string.no_data_available)).show();
                return;
            }
            Context app = activity.getApplicationContext();
            // Falls back to the key this dialog was opened with when the reply has no "key".
            // "userID" and "username" are required; if either is missing, control jumps to the
            // catch below and no navigation happens.
            Utils.saveSharedSetting(app, Constants.Pref.SESSIONID, json.optString("key", key));
            Utils.saveSharedSetting(app, Constants.Pref.USERID, String.valueOf(json.getLong("userID")));
            Utils.saveSharedSetting(app, Constants.Pref.USER_Name, json.getString("username"));
            Utils.saveSharedSetting(app, Constants.Pref.PASSWORD, "");
            Utils.saveSharedSettingBoolean(app, Constants.Pref.ISLOGGEDIN, true);
            Utils.saveSharedSettingBoolean(app, Constants.Extras.ISGUEST, false);
            // "userSubscription" is optional; when it is absent, any value already stored is left
            // untouched.
            if (json.has("userSubscription")) {
                Utils.saveSharedSetting(app, Constants.Pref.USERSUBSCRIPTION, json.getString("userSubscription"));
            }
            // Dismissed before the activity finishes so the dialog window does not outlive its
            // activity.
            dismiss();
            Intent intent = new Intent(activity, Dashboard.class);
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back from Dashboard
            // cannot return to the login screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            activity.finish();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            ErrorDialog.dialogMessage(activity.getString(R.string.error), activity,
                    activity.getString(R.string.no_data_available)).show();
        }
    }

    /** Tells the server (when online), then always logs out locally. */
    private void cancelLogin() {
        // Offline, no request is sent, and the local logout runs at once.
        if (!NetworkUtil.isActuallyOnline()) {
            logoutLocally();
            return;
        }
        try {
            new CancelLoginManager().cancel(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object obj) {
                    logoutLocally();
                }

                @Override
                public void OnError(VolleyError error) {
                    logoutLocally();
                }
            }, authHeader(), CANCEL_LOGIN);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            logoutLocally();
        }
    }

    /**
     * Clears the session id, user id and password and marks the user logged out; the stored
     * username, guest flag and subscription stay as they are. It then replaces the task with
     * HomeActivity, using the left_to_right/right_to_left transition.
     */
    private void logoutLocally() {
        Context app = activity.getApplicationContext();
        Utils.saveSharedSetting(app, Constants.Pref.SESSIONID, "");
        Utils.saveSharedSetting(app, Constants.Pref.USERID, "");
        Utils.saveSharedSetting(app, Constants.Pref.PASSWORD, "");
        Utils.saveSharedSettingBoolean(app, Constants.Pref.ISLOGGEDIN, false);
        dismiss();
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        activity.finish();
    }
}
