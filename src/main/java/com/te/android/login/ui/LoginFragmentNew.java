/*
 * Runs the login screen: it inflates a phone or tablet layout, then wires username-and-password
 * login, Facebook and Google sign-in, a web-based login behind the twitchIcon button, guest entry,
 * and dialogs for password reset and resending the verification mail. Each sign-in path shows the
 * shared progress bar and sends the typed credentials or the social profile to a manager class. On
 * a UserInfo reply it either opens ChooseUserName, when the server marks the name invalid, or
 * saves the session to shared settings and starts Dashboard in a cleared task. After the server
 * answers, the Facebook and Google paths sign out of their provider sessions, so only the server
 * key kept in settings outlives the login. Activity results must reach onActivityResult, which
 * forwards them to the Facebook callbackManager, parses Google sign-in results and clears WebView
 * cookies.
 */
package com.te.android.login.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.BaseActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.bean.TeBoolean;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.bean.FBUser;
import com.te.android.login.bean.GoogleLogin;
import com.te.android.login.bean.UserInfo;
import com.te.android.login.manager.ForgotPassManager;
import com.te.android.login.manager.SocialLoginManager;
import com.te.android.login.view.ChooseUserName;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.LocationUtil;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener so it can be passed to enableAutoManage for the Google
 * client; its own OnClickListener method is empty, because each button gets an anonymous listener
 * in onCreateView instead.
 */
public class LoginFragmentNew extends BaseFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to decide
     * when to parse a GoogleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    boolean flag = false;
    private String TAG = "LoginFragment";
    private EditText usernameEditText;
    private EditText passwordEditText;
    private TextView loginLogo;
    private TextView loginBtn;
    private TextView resendVerificationBtn;
    private TextView forgotPasswordBtn;
    private TextView signUpBtn;
    private TextView guestBtn;
    private TextView featureButton;
    /**
     * A click on fbIcon calls performClick on this widget, so the Facebook SDK button runs the
     * actual login and reports to the callback registered in onCreateView.
     */
    LoginButton loginButton;
    /**
     * Collects Facebook login results; it only sees them because onActivityResult forwards every
     * result to it.
     */
    CallbackManager callbackManager;
    private ImageView fbIcon;

    private ImageView googleIcon;
    private ImageView twitchIcon;
    private TextView helpButton;
    /**
     * Built once per onCreateView and shared by the sign-in intent, googleLogout and onStop, which
     * stops auto-management and disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * One progress bar shared by all network calls; each call adds it through ProgressBarDialog
     * before the request, and the reply handlers dismiss it.
     */
    private ProgressBar mProgressBar;

    /**
     * Passed with longitude to LocationUtil.getLocation after a successful login; as Java passes
     * doubles by value, that call cannot write back into these fields, while the two TeBoolean
     * objects below are shared references it may update.
     */
    private double latitude;
    private double longitude;
    public TeBoolean isLocation = new TeBoolean(true);
    public TeBoolean hasLatLong = new TeBoolean();
    /**
     * Fetched in onCreateView and handed to LocationUtil.getLocation after each successful server
     * login.
     */
    public LocationManager locationManager;

    /**
     * All setup happens here rather than in onCreate, so the Google client, the Facebook callback
     * and every listener are rebuilt each time the view is created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Both layouts must hold every id that init looks up, because the listeners below are
        // attached without null checks.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.login_fragment_new_tab, container, false);
        } else {
            view = inflater.inflate(R.layout.login_fragment_new, container, false);
        }
        // Must run before any listener is attached, since the widget fields stay null until init
        // fills them.
        init(view);
        // The Google options that follow request an id token with the client id from resources,
        // plus the email, which handleSignInResult refuses to go without; enableAutoManage then
        // ties connect and disconnect to the activity lifecycle and sends failures to
        // onConnectionFailed. An activity can hold only one auto-managed client per id, here 0,
        // and onStop releases it with stopAutoManage.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //configure GSO
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getActivity().getString(R.string.google_signin_client_id))
                .requestEmail()
                .build();

        //configure GoogleApiClient
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).enableAutoManage(getActivity(), 0, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        callbackManager = CallbackManager.Factory.create();

        // Email is requested because onCompleted rejects a profile that has none.
        loginButton.setReadPermissions("email", "public_profile", "user_friends");
        // setFragment makes the SDK start its login activity from this fragment, so the result
        // arrives in this fragment's onActivityResult, where callbackManager gets it.
        loginButton.setFragment(this);
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Shown before the profile request; every branch of onCompleted and of the server
                // reply below dismisses it.
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

                final FBUser user = new FBUser();
                final AccessToken accessToken = loginResult.getAccessToken();
                // Asks for the profile of the account behind the new token; the callback runs once
                // the request started at the end of onSuccess completes.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A failed profile request brings no object.
                        if (object == null) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                            fbLogout();
                            return;
                        }
                        // optString returns an empty string for a missing key, so an account that
                        // hides its email falls into the blank check below instead of throwing.
                        String email = object.optString("email");
                        if (Utils.isBlank(email)) {
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.fb_email_not_available)).show();
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            // The permissions are revoked with the token before it is cleared, so
                            // the next login asks for the email again.
                            fbLogout();
                            LoginManager.getInstance().logOut();
                            return;
                        } else {
                            user.setEmail(email);
                        }
                        // The same id feeds the picture URL; for id "12345" the image key becomes
                        // the graph URL ending in /12345/picture?type=large.
                        String id = object.optString("id");
                        user.setId(id);
                        user.setName(object.optString("name"));
                        user.setGender(object.optString("gender"));
                        user.setUsername(object.optString("username"));
                        user.setImageKey("http://graph.facebook.com/" + id + "/picture?type=large");
                        // The Facebook access token is sent along with the profile fields set
                        // above.
                        user.setToken(accessToken.getToken());
                        SocialLoginManager fbManager = new SocialLoginManager();
                        // In both OnSuccess and OnError fbLogout runs first, so the Facebook
                        // session is dropped once the server has answered, whatever it said.
                        fbManager.loginUserFB(new NetworkEventListener() {
                            @Override
                            public void OnSuccess(Object object) {
                                fbLogout();
                                ((BaseActivity) getActivity()).sendAnalytics("Facebook_Login", "FacebookButton", "Login");
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                if (object instanceof UserInfo) {
                                    UserInfo userInfo = (UserInfo) object;
                                    // When the server flags the name as invalid, ChooseUserName
                                    // gets the returned username and key with an empty password,
                                    // since a social login has none; it is shown non-cancelable
                                    // and no session is saved here.
                                    if (!userInfo.validUserName) {
                                        ChooseUserName chooseUserName = new ChooseUserName(getActivity(), userInfo.username, "", userInfo.key);
                                        chooseUserName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        chooseUserName.setCancelable(false);
                                        chooseUserName.show();
                                    } else {
                                        // Saves the server session key, user id and the username
                                        // from the reply; PASSWORD is set empty, ISLOGGEDIN true
                                        // and ISGUEST false, the same keys the password and Google
                                        // paths write.
                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, userInfo.key);
                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, userInfo.userID + "");
                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USER_Name, userInfo.username);
                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.PASSWORD, "");
                                        Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Pref.ISLOGGEDIN, true);
                                        Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERSUBSCRIPTION, userInfo.userSubscription);
                                        LocationUtil locationUtil = new LocationUtil();
                                        // Runs before the screen changes, using the
                                        // LocationManager fetched in onCreateView and the fixed
                                        // arguments 3 and 1.
                                        locationUtil.getLocation(getActivity(), latitude, longitude, locationManager, isLocation, hasLatLong, 3, 1);
                                        Intent intent = new Intent(getActivity(), Dashboard.class);
                                        // NEW_TASK with CLEAR_TASK drops the login activity from
                                        // the back stack, and finish below ends it as well, so
                                        // Back on Dashboard does not return here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                                        getActivity().finish();
                                    }

                                } else {
                                    // Reached when the reply is not a UserInfo; the user stays on
                                    // the login screen.
                                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                                }

                            }

                            @Override
                            public void OnError(VolleyError volleyError) {
                                fbLogout();
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                VolleyErrorHandling.errorHandling(volleyError, getActivity());
                            }
                        }, user);

                    }

                });
                // The fields parameter limits the profile to Constants.Extras.FIELD_VALS; any
                // field not listed comes back missing, and optString then yields an empty string.
                Bundle parameters = new Bundle();
                parameters.putString(Constants.Extras.FIELDS, Constants.Extras.FIELD_VALS);
                request.setParameters(parameters);
                // Sent asynchronously after the parameters are set; onCompleted handles the reply.
                request.executeAsync();

            }

            // Cancel and error do nothing; the progress bar is only added in onSuccess, so there
            // is nothing to dismiss here.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // ISGUEST is cleared before the network check, so it is false even when the device is
        // offline and only the alert appears.
        fbIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //setting isGuest false
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                if (NetworkUtil.isActuallyOnline())
                    loginButton.performClick();
                else
                    NetworkUtil.showLoginAlert(getActivity());
            }
        });

        googleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //setting isGuest false
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                if (NetworkUtil.isActuallyOnline()) {
                    // The sign-in result comes back to onActivityResult under RC_SIGN_IN and
                    // continues in handleSignInResult.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                } else
                    NetworkUtil.showLoginAlert(getActivity());
            }
        });

        twitchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //setting isGuest false
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                // This provider is handled by a web flow in SocialNetworkLoginFragment, given the
                // login URL and the title text; the fragment slides in from the bottom.
                if (NetworkUtil.isActuallyOnline())
                    navigateFragment(new SocialNetworkLoginFragment(AppConfig.TWITCH_LOGIN_URL, getResources().getString(R.string.twitch_login_text)), true, "TwitchFragment", Constants.Pref.BottomToUp, false);
                else
                    NetworkUtil.showLoginAlert(getActivity());
            }
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                // keyEvent is null for plain IME actions, so either a hardware Enter key or the
                // Done action triggers login; despite its name, the second parameter is the editor
                // action id.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo.IME_ACTION_DONE)) {
                    try {
                        String userName = usernameEditText.getText().toString().trim();
                        String password = passwordEditText.getText().toString().trim();
                        // Inputs are trimmed first, so "  " counts as empty; the username is
                        // checked before the password, so only one error shows at a time.
                        if (userName.equals("")) {
                            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.validate_username)).show();
                        } else {
                            if (password.trim().length() <= 0) {
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.validate_password)).show();
                            } else {
                                //setting isGuest false
                                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                                if (NetworkUtil.isActuallyOnline()) {
                                    // Makes the bar visible before handing it to
                                    // ProgressBarDialog; the login button path only calls
                                    // addProgressDialog.
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                                    // Login WebService
                                    callLoginWebService(userName, password, true);
                                } else
                                    NetworkUtil.showLoginAlert(getActivity());
                            }
                        }
                    } catch (Exception e) {
                        // Catches the JSONException that callLoginWebService declares and anything
                        // thrown while starting the request, logging it without showing a dialog.
                        Logger.e(TAG, e.getMessage());
                    }
                    // Both branches return false, so the keyboard still performs its default
                    // handling of the action.
                    return false;
                }
                return false;
            }
        });
        guestBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current time in milliseconds serves as the guest's session id, user id and
                // guest record; for 1234567890123 all three are stored as "1234567890123".
                String timeStamp = String.valueOf(System.currentTimeMillis());
                String guestUserName = timeStamp;
                Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, guestUserName);
                Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, guestUserName);
                Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USER_Name, "Guest");
                // Both the user name and the DISPLAYNAME setting read "Guest"; PASSWORD is empty
                // and ISGUEST true.
                Utils.saveSharedSetting(getActivity().getApplicationContext(), "DISPLAYNAME", "Guest");
                Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.PASSWORD, "");
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, true);
                // The guest record is keyed by the same timestamp id stored above.
                DaoPerson daoPerson = new DaoPerson(AppController.getInstance().getApplicationContext());
                daoPerson.setGuestDetail(guestUserName);
                // Opens Dashboard in a cleared task, as the signed-in paths do, with no network
                // request.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                getActivity().finish();
            }
        });

        signUpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateFragment(new SignUpFragmentNew(), true, "SignUpFragmentNew", Constants.Pref.LeftToRight, true);
            }
        });

        // Same validation as the keyboard Done path: trimmed username first, then trimmed
        // password, then the network check.
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = usernameEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                if (userName.equals("")) {
                    ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.validate_username)).show();
                } else {
                    if (password.trim().length() <= 0) {
                        ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.validate_password)).show();
                    } else {
                        try {
                            //setting isGuest false
                            Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                            if (NetworkUtil.isActuallyOnline()) {
                                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                                // Login WebService
                                callLoginWebService(userName, password, true);
                            } else
                                NetworkUtil.showLoginAlert(getActivity());
                        } catch (Exception e) {
                            Logger.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        });

        forgotPasswordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this and the resend button open the same dialog; the boolean picks the
                // title and the request that submit sends.
                displayAlert(true);
            }

        });

        resendVerificationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAlert(false);
            }
        });

        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isActuallyOnline()) {
                    // Help opens only when online; offline it shows warrning_msg_for_offline
                    // instead.
                    navigateFragment(new HelpFragment(), true, "HelpFragment", Constants.Pref.BottomToUp, false);
                } else {
                    ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.warrning_msg_for_offline)).show();
                }

            }
        });


        featureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateFragment(new FeatureFragmentNew(), true, "FeatureFragmentNew", Constants.Pref.BottomToUp, false);
            }
        });
        return view;
    }

    /**
     * Revokes the app's permissions with a DELETE on /me/permissions, then clears the local login
     * in the callback, so the next Facebook login asks for permissions again.
     */
    private void fbLogout() {
        // Without a current token there is no session to revoke, and the request below would have
        // no token to send.
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // Runs after the revoke request finishes, whether it succeeded or not, because the
                // callback does not inspect the response.
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    private void init(View view) {

        loginLogo = (TextView) view.findViewById(R.id.loginLogo);
        forgotPasswordBtn = (TextView) view.findViewById(R.id.forgotPasswordBtn);
        loginBtn = (TextView) view.findViewById(R.id.loginBtn);
        signUpBtn = (TextView) view.findViewById(R.id.signUpBtn);
        guestBtn = (TextView) view.findViewById(R.id.guestBtn);
        featureButton = (TextView) view.findViewById(R.id.featureButton);
        resendVerificationBtn = (TextView) view.findViewById(R.id.resendVerificationBtn);
        helpButton = (TextView) view.findViewById(R.id.helpButton);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Replaces the bar's default spinner with a folding-circles animation.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        loginButton = (LoginButton) view.findViewById(R.id.login_button);
        fbIcon = (ImageView) view.findViewById(R.id.fbIcon);
        googleIcon = (ImageView) view.findViewById(R.id.googleIcon);
        twitchIcon = (ImageView) view.findViewById(R.id.twitchIcon);
        usernameEditText = (EditText) view.findViewById(R.id.usernameEditText);
        passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
    }

    /**
     * Shows one email-entry dialog for both the password reset and the verification mail; an
     * invalid address loops back into a new copy of this dialog, and a valid one dismisses it and
     * sends the request.
     */
    public void displayAlert(final boolean isForgetPassword) {
        //setting isGuest false
        Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
        final AlertDialog dialog;
        // Zero padding on all four sides of the custom view.
        int paddingDp = 0;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertView = null;
        if (Utils.isTablet(getActivity())) {
            alertView = inflater.inflate(R.layout.tab_forget_password_dialog, null);
        } else {
            alertView = inflater.inflate(R.layout.forget_password_dialog, null);
        }
        dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();

        dialog.setView(alertView, paddingDp, paddingDp, paddingDp, paddingDp);

        TextView title = (TextView) alertView.findViewById(R.id.titleTxt);
        if (isForgetPassword) {
            title.setText(getString(R.string.forget_password));
        } else {
            title.setText(getString(R.string.ResendVerificationMailText));
        }
        TextView cancelTxt = (TextView) alertView.findViewById(R.id.cancelTxt);
        TextView submitTxt = (TextView) alertView.findViewById(R.id.submitTxt);
        final EditText editText = (EditText) alertView.findViewById(R.id.editText);
        title.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);

        // Opens the keyboard on the email field as the dialog appears; Cancel and a non-blank
        // submit hide it again.
        Keyboard.showKeyboard(getActivity(), editText);

        cancelTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), editText);
                dialog.dismiss();
            }
        });

        submitTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredEmail = editText.getText().toString().trim();
                // A blank entry does nothing: the dialog stays open and no error shows, e.g. "   "
                // trims to "" and is ignored.
                if (Utils.isNotBlank(enteredEmail)) {
                    // A non-blank value that fails the platform email pattern, such as "name@",
                    // closes this dialog and shows an error whose OK calls displayAlert again with
                    // the same flag; the new dialog is freshly inflated, so the typed text is not
                    // kept.
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
                        Keyboard.hideKeyboard(getActivity(), editText);
                        dialog.dismiss();
                        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage(getActivity().getString(R.string.please_enter_correct_email))
                                .setTitle(getString(R.string.error))
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        displayAlert(isForgetPassword);
                                    }
                                })
                                .show();
                    } else {
                        Keyboard.hideKeyboard(getActivity(), editText);
                        dialog.dismiss();
                        // The connectivity check comes after the dialog is dismissed, so when
                        // offline the user sees showAlert and must reopen the dialog.
                        if (NetworkUtil.isActuallyOnline()) {
                            if (isForgetPassword) {
                                userCheck(enteredEmail);
                            } else {
                                resendVerificationMail(enteredEmail, dialog);
                            }
                        } else {
                            NetworkUtil.showAlert(getActivity());
                        }
                    }
                }
            }
        });
        // Not cancelable, so only Cancel or a non-blank submit closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the reset request and returns right away with the current value of flag; the real
     * outcome reaches the user only through alertCheck once the reply arrives.
     */
    public boolean userCheck(final String email) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        ForgotPassManager forgotPasswordManager = new ForgotPassManager();
        forgotPasswordManager.forgot_password(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object object) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                if (object instanceof RequestBean) {

                    RequestBean requestBean = (RequestBean) object;
                    // A true response shows the reset-link message; false shows the error asking
                    // for a valid email.
                    if (requestBean.response) {
                        alertCheck(true);
                    } else {
                        alertCheck(false);
                    }

                } else {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                }

            }

            @Override
            public void OnError(VolleyError volleyError) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(volleyError, getActivity());
            }
        }, email);
        return flag;
    }

    /**
     * Dismisses the progress bar and shows one of two fixed alerts chosen by flag; both are
     * cancelable and close on OK.
     */
    private void alertCheck(boolean flag) {
        if (flag) {

            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage("Password reset link has been sent to registered email")
                    .setTitle("Message")
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();

        } else {

            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage("Please enter a valid email.").setTitle(getString(R.string.error)).setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    /**
     * No title and no action bar for this screen.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sends the resend request for the given email; only a RequestBean whose response is true
     * produces a message, while a false response just dismisses the progress bar without any
     * alert.
     */
    private void resendVerificationMail(String email, final AlertDialog dialog) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        ForgotPassManager forgotPasswordManager = new ForgotPassManager();
        forgotPasswordManager.resendVerfication(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object object) {
                if (object instanceof RequestBean) {
                    RequestBean requestBean = (RequestBean) object;
                    if (requestBean.response) {
                        // alertCheck(String, String) dismisses the progress bar itself before
                        // showing the message.
                        alertCheck("Message", "Verification link has been sent to registered email");
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                } else {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                }
            }

            @Override
            public void OnError(VolleyError volleyError) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(volleyError, getActivity());
            }
        }, email);
    }

    /**
     * Generic cancelable alert with the given title and message; it also dismisses the progress
     * bar, so it can be called straight from a reply handler.
     */
    private void alertCheck(String title, String errorMessage) {
        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(errorMessage)
                .setTitle(title)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sends the typed credentials to the login manager; a UserInfo reply follows the same two
     * outcomes as the social paths, except that ChooseUserName receives the typed password and
     * USER_Name stores the typed username rather than the one returned by the server.
     */
    public void callLoginWebService(final String userName, final String password, boolean rememberMe) throws JSONException {
        com.te.android.login.manager.LoginManager loginManager = new com.te.android.login.manager.LoginManager();
        loginManager.loginUser(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object object) {
                ((BaseActivity) getActivity()).sendAnalytics("Normal_Login", "LoginButton", "Login");
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                if (object instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) object;
                    if (!userInfo.validUserName) {
                        ChooseUserName chooseUserName = new ChooseUserName(getActivity(), userInfo.username, password, userInfo.key);
                        chooseUserName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        chooseUserName.setCancelable(false);
                        chooseUserName.show();
                    } else {
                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, userInfo.key);
                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, userInfo.userID + "");
                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USER_Name, userName);
                        // PASSWORD is saved empty, so the typed password is not kept in settings.
                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.PASSWORD, "");
                        Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Pref.ISLOGGEDIN, true);
                        // Set the Is Guest Key to False as user is "Logged In".
                        Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERSUBSCRIPTION, userInfo.userSubscription);
                        LocationUtil locationUtil = new LocationUtil();
                        locationUtil.getLocation(getActivity(), latitude, longitude, locationManager, isLocation, hasLatLong, 3, 1);
                        Intent intent = new Intent(getActivity(), Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        getActivity().finish();
                    }

                } else {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                }

            }

            @Override
            public void OnError(VolleyError volleyError) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(volleyError, getActivity());

            }
        }, userName, password);
    }

    /**
     * Connection failures of the auto-managed Google client are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Stops auto-management and disconnects when the fragment stops, which releases id 0 for the
     * next client built in onCreateView; the null checks cover a stop that comes before the view
     * exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
        if (usernameEditText != null)
            Keyboard.hideKeyboard(getActivity(), usernameEditText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to callbackManager first; it handles only Facebook login results and
        // ignores the rest.
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Codes 100, 101 and 103 each show the "error" extra of the returned intent in an error
        // dialog, and only when data is not null.
        if (requestCode == 100) {
            if (data != null) {
                String errorString = data.getStringExtra("error");
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), errorString).show();

            }

        } else if (requestCode == 101) {
            if (data != null) {
                String errorString = data.getStringExtra("error");
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), errorString).show();
            }
        } else if (requestCode == 103) {
            if (data != null) {
                String errorString = data.getStringExtra("error");
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), errorString).show();
            }
        }
        if (requestCode == RC_SIGN_IN) {
            // Parses the Google result from the returned intent and hands it to
            // handleSignInResult.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }


        // Cookies are removed after every activity result, whatever the request code; API 21 and
        // later use removeAllCookies with flush, and older versions go through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Before API 21, cookie changes are synced through CookieSyncManager; start, remove,
            // stop and sync follow that order so the removal is written out.
            @SuppressWarnings("deprecation")
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * A success with a blank email shows an error and signs out of Google; otherwise the progress
     * bar is shown and the token is fetched in the background. A failed result is only logged, and
     * no progress bar was added for it.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Logger.e(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (Utils.isBlank(acct.getEmail())) {
                ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.google_email_not_available)).show();
                googleLogout();
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                return;
            }
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new RetrieveTokenTask(acct).execute(acct.getEmail());
        } else {
            Logger.e("google login", " failed");
        }
    }

    /**
     * Fetches an OAuth token off the main thread, since GoogleAuthUtil.getToken blocks, then sends
     * the account and token to the server from onPostExecute on the main thread.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {
        private GoogleSignInAccount acct;

        public RetrieveTokenTask(GoogleSignInAccount acct) {
            this.acct = acct;
        }

        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            // getToken takes "oauth2:" followed by space-separated scopes, here profile and email.
            String scopes = "oauth2:profile email";
            String token = null;
            // Each of the three exceptions is logged and leaves token null, which onPostExecute
            // treats as a failed login.
            try {
                token = GoogleAuthUtil.getToken(LoginFragmentNew.this.getActivity().getApplicationContext(), accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                Log.e(TAG, e.getMessage());
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            // A null or blank token reuses the missing-email message, signs out of Google and
            // dismisses the progress bar.
            if (Utils.isBlank(token)) {
                ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.google_email_not_available)).show();
                googleLogout();
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                return;
            }
            GoogleLogin user = new GoogleLogin();
            user.email = acct.getEmail();
            user.name = acct.getDisplayName();
            user.displayName = acct.getDisplayName();
            user.id = acct.getId();
            // String.valueOf turns a missing photo Uri into the text "null" rather than a null
            // field.
            user.imageKey = String.valueOf(acct.getPhotoUrl());
            user.token = token;
            SocialLoginManager socialLoginManager = new SocialLoginManager();

            // As with Facebook, googleLogout runs in both OnSuccess and OnError, so the Google
            // session ends once the server has replied.
            socialLoginManager.loginUserGoogle(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    googleLogout();
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    if (object instanceof UserInfo) {
                        UserInfo userInfo = (UserInfo) object;
                        if (!userInfo.validUserName) {
                            // Empty password, since a Google login has none; the dialog is
                            // non-cancelable.
                            ChooseUserName chooseUserName = new ChooseUserName(getActivity(), userInfo.username, "", userInfo.key);
                            chooseUserName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            chooseUserName.setCancelable(false);
                            chooseUserName.show();
                        } else {
                            // Stores the server username from the reply, as the Facebook path
                            // does.
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, userInfo.key);
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, userInfo.userID + "");
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USER_Name, userInfo.username);
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.PASSWORD, "");
                            Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Pref.ISLOGGEDIN, true);

                            // Set the Is Guest Key to False as user is "Logged In".
                            Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERSUBSCRIPTION, userInfo.userSubscription);
                            LocationUtil locationUtil = new LocationUtil();
                            locationUtil.getLocation(getActivity(), latitude, longitude, locationManager, isLocation, hasLatLong, 3, 1);
                            Intent intent = new Intent(getActivity(), Dashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                            getActivity().finish();
                        }

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    googleLogout();
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());

                }
            }, user);

        }
    }

    /**
     * Signs out of Google by connecting the client and signing out once it reports connected; the
     * callbacks are registered after connect, and an already connected client calls onConnected
     * right away.
     */
    private void googleLogout() {
        mGoogleApiClient.connect();
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // Unregisters itself first, so one call to googleLogout signs out once and later
                // connections do not repeat it.
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                // Sign-out needs a connected client; its result is only logged on success, and
                // failures stay silent.
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
                            if (status.isSuccess()) {
                                Logger.e("Google Logout", " Successful");
                            }
                        }
                    });
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                // A suspended connection is only logged; no sign-out happens then.
                Log.d(TAG, "Google API Client Connection Suspended");
            }
        });
    }
}
