/*
 * Runs the sign-up screen: it validates a username, email, password and confirmation, checks the
 * username and email with the server, shows a terms dialog and then sends the registration
 * request. Facebook, Google and the `twitchIcon` screen offer social login instead. Remote checks
 * set `username_checked` and `emailId_checked`, and the text watchers clear them on every edit.
 * `signUpUser` calls itself again after a check started from a click succeeds, so one tap walks
 * through both checks to the terms dialog. A successful social login either opens `ChooseUserName`
 * or saves the session to shared settings and starts `Dashboard` as the only activity in a new
 * task.
 */
package com.te.android.login.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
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
import com.google.android.gms.common.api.Status;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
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
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.bean.FBUser;
import com.te.android.login.bean.GoogleLogin;
import com.te.android.login.bean.RegistrationRequest;
import com.te.android.login.bean.UserInfo;
import com.te.android.login.manager.AvailableUserManager;
import com.te.android.login.manager.SignUpManager;
import com.te.android.login.manager.SocialLoginManager;
import com.te.android.login.view.ChooseUserName;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.LocationUtil;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;
import com.te.android.utils.Validator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SignUpFragmentNew is showing the views for signing the user
 */

public class SignUpFragmentNew extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in intent. `onActivityResult` compares against it to route
     * only that result to `handleSignInResult`.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Obtained in `onCreateView` and passed to `LocationUtil.getLocation` after either social
     * login succeeds.
     */
    public LocationManager locationManager;
    private EditText usernameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText conPasswordEditText;
    private TextView signUpLogo, signUpBtn, infoTxtView, loginTxtView;
    private ImageView googleIcon;
    /**
     * Built in `onCreateView` with auto-manage. It supplies the sign-in intent and the sign-out in
     * `googleLogout`, and `onStop` detaches and disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Receives every activity result in `onActivityResult`, so the callback registered on
     * `loginButton` can fire.
     */
    CallbackManager callbackManager;
    /**
     * Facebook widget whose callback drives the Facebook path; `fbIcon` triggers it with
     * `performClick`.
     */
    LoginButton loginButton;
    private ProgressBar mProgressBar;

    /**
     * Read by both focus listeners before any validation runs. The text watchers set it to true on
     * every edit.
     */
    boolean callAPI = true;
    /**
     * Recycled in `onDestroy` when it is non-null and not already recycled.
     */
    private Bitmap thumbnail = null;
    private static Uri imageURI;
    private File pathNew = null;
    private String TAG = "SignUpFragment";
    /**
     * Passed with `hasLatLong` to `LocationUtil.getLocation` after a social login succeeds.
     */
    public TeBoolean isLocation = new TeBoolean(true);
    public TeBoolean hasLatLong = new TeBoolean();
    public ArrayList<String> locationsArr = new ArrayList<String>();
    public ArrayList<Double> lat = new ArrayList<Double>();
    public ArrayList<Double> lon = new ArrayList<Double>();
    private ImageView fbIcon, twitchIcon;

    /**
     * Set true only when the availability check returns a `RequestBean`. It is cleared when that
     * check fails and on every username edit, and `signUpUser` will not go past the username step
     * while it is false.
     */
    boolean username_checked = false;
    /**
     * Same rule as `username_checked`, applied to the email check and email edits. Both flags must
     * be true before the terms dialog opens.
     */
    boolean emailId_checked = false;
    private TextView text_or;
    /**
     * Passed by value to `getLocation`, so that call cannot change these fields.
     */
    double latitude, longitude;
    /**
     * Loaded in `init` and applied to the two clickable links in the terms dialog.
     */
    public Typeface tfNormal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialises the Facebook SDK before the layout, which contains the `LoginButton`, is
        // inflated.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        View view;
        // Tablet and phone layouts are interchangeable only if both contain every view ID that
        // `init` looks up.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.sign_up_fragment_tab, container, false);
        } else {
            view = inflater.inflate(R.layout.sign_up_fragment, container, false);
        }

        // Binds the view fields; this must come before any listener below is attached to them.
        init(view);

        locationManager = (LocationManager) this.getActivity()
                .getSystemService(Context.LOCATION_SERVICE);

        // Building the GoogleApi client
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getActivity().getString(R.string.google_signin_client_id))
                .requestEmail()
                .build();

        // Auto-manage ties the client's connection to the host activity under id 1. `onStop`
        // releases it with `stopAutoManage`, because an activity may auto-manage only one client
        // per id.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), 1 /* clientId */, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        init(view);
        // Facebook Login Section
        callbackManager = CallbackManager.Factory.create();

        // The email permission matters because `onCompleted` rejects a profile with a blank email.
        loginButton.setReadPermissions("email", "public_profile", "user_friends");
        loginButton.setFragment(this);
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Progress starts here, not at the button tap. Each outcome below
                        // dismisses it: blank email, server success and server error.
                        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                        final AccessToken accessToken = loginResult.getAccessToken();

                        // Graph "me" request. The fields it returns are set by the parameters
                        // attached below, before `executeAsync`.
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject json, GraphResponse response) {
                                        FBUser fbUser = new FBUser();

                                        // `optString` returns an empty string when the key is
                                        // absent, so a missing email is caught by `isBlank`. That
                                        // case ends the Facebook session and returns without
                                        // contacting the server.
                                        String email = json.optString("email");
                                        if (Utils.isBlank(email)) {
                                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.fb_email_not_available)).show();
                                            LoginManager.getInstance().logOut();
                                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                            return;
                                        }
                                        fbUser.setEmail(email);
                                        String id = json.optString("id");
                                        fbUser.setId(id);
                                        fbUser.setName(json.optString("name"));
                                        fbUser.setGender(json.optString("gender"));
                                        fbUser.setUsername(json.optString("username"));
                                        // The image key is the public picture URL built from the
                                        // Facebook id.
                                        fbUser.setImageKey("http://graph.facebook.com/" + id + "/picture?type=large");
                                        fbUser.setToken(accessToken.getToken());

                                        // Sends the profile and Facebook token to the server. The
                                        // result arrives on one of the two callbacks below.
                                        new SocialLoginManager().loginUserFB(new NetworkEventListener() {
                                            @Override
                                            public void OnSuccess(Object result) {
                                                // The Facebook session is ended on both success and
                                                // error, so the app relies only on the key the
                                                // server returns.
                                                LoginManager.getInstance().logOut();
                                                ((BaseActivity) getActivity()).sendAnalytics("Facebook_Login", "FacebookButton", "Login");
                                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                                                if (result instanceof UserInfo) {
                                                    UserInfo userInfo = (UserInfo) result;

                                                    // A `false` `validUserName` means the account needs
                                                    // a username first. The non-cancelable
                                                    // `ChooseUserName` dialog gets the suggested name
                                                    // and session key, and nothing is saved here in that
                                                    // case.
                                                    if (!userInfo.validUserName) {
                                                        ChooseUserName choose = new ChooseUserName(getActivity(), userInfo.username, "", userInfo.key);
                                                        choose.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                                        choose.setCancelable(false);
                                                        choose.show();
                                                    } else {
                                                        // Stores the server session key, the user id as
                                                        // text, the username and an empty password, then
                                                        // marks the user as logged in and not a guest.
                                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, userInfo.key);
                                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, userInfo.userID + "");
                                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USER_Name, userInfo.username);
                                                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.PASSWORD, "");
                                                        Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                                                                Constants.Pref.ISLOGGEDIN, true);
                                                        Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                                                                Constants.Extras.ISGUEST, false);


                                                        new LocationUtil().getLocation(getActivity(), latitude, longitude, locationManager, isLocation, hasLatLong, 3,1);

                                                        Intent intent = new Intent(getActivity(), Dashboard.class);
                                                        // `NEW_TASK` plus `CLEAR_TASK` makes `Dashboard` the
                                                        // only activity in a fresh task, so Back cannot
                                                        // return to sign-up; `finish` also closes this
                                                        // activity.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                                                        getActivity().finish();
                                                    }
                                                } else {
                                                    // Reached when the server replies with something
                                                    // other than `UserInfo`.
                                                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                                                }
                                            }

                                            @Override
                                            public void OnError(VolleyError error) {
                                                LoginManager.getInstance().logOut();
                                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                                VolleyErrorHandling.errorHandling(error, getActivity());
                                            }
                                        }, fbUser);
                                    }
                                }
                        );

                        Bundle parameters = new Bundle();
                        // Requests the Graph fields listed in `Constants.Extras.FIELD_VALS`, which
                        // `onCompleted` reads by name.
                        parameters.putString(Constants.Extras.FIELDS, Constants.Extras.FIELD_VALS);
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // Cancel and error need no progress cleanup, because progress is shown only
                    // inside `onSuccess`.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });


        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry point clears the guest flag before doing anything else, even when the
                // device is offline.
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                        Constants.Extras.ISGUEST, false);
                if (NetworkUtil.isOnline()) {
                    signUpUser();
                } else
                    NetworkUtil.showSignUpAlert(getActivity());
            }
        });


        // Uses `isActuallyOnline` rather than the `isOnline` used by the sign-up button. It
        // delegates to `loginButton` so the callback registered above handles the result.
        fbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                        Constants.Extras.ISGUEST, false);

                if (NetworkUtil.isActuallyOnline()) {
                    loginButton.performClick();
                } else
                    NetworkUtil.showSignUpAlert(getActivity());
            }
        });


        googleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                        Constants.Extras.ISGUEST, false);

                if (NetworkUtil.isActuallyOnline()) {
                    // The result comes back through `onActivityResult` with `RC_SIGN_IN`.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                } else
                    NetworkUtil.showSignUpAlert(getActivity());
            }
        });

        twitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                        Constants.Extras.ISGUEST, false);
                if (NetworkUtil.isActuallyOnline()) {
                    // Opens `SocialNetworkLoginFragment` with the login URL and title, animated
                    // from the bottom.
                    navigateFragment(new SocialNetworkLoginFragment(AppConfig.TWITCH_LOGIN_URL,
                            getResources().getString(R.string.twitch_login_text)), true, "TwitchFragment", Constants.Pref.BottomToUp, false);
                } else
                    NetworkUtil.showSignUpAlert(getActivity());
            }
        });
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (callAPI) {
                    String emailAdd = emailEditText.getText().toString().trim();
                    if (emailAdd != null && !hasFocus && !emailAdd.equalsIgnoreCase("")) {
                        try {
                            if (!Patterns.EMAIL_ADDRESS.matcher(emailAdd).matches()) {
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_correct_email)).show();
                            } else
                            if (NetworkUtil.isOnline()) {
                                checkemailAdd(emailAdd, false);
                            }
                        } catch (JSONException e) {

                            Logger.e(TAG, e.getMessage());
                        }
                    }

                }
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates an earlier successful check, so changed text must be
                // checked again before sign-up can finish.
                callAPI = true;
                emailId_checked = false;
            }
        });

        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (callAPI) {
                    // Holds the username despite its name.
                    String emailAdd = usernameEditText.getText().toString().trim();
                    if (emailAdd != null && !hasFocus && !emailAdd.equalsIgnoreCase("")) {
                        try {
                            // Checks run in order and only the first failure shows a dialog. "a b"
                            // gets the space error, "ab" the length error, and a name
                            // `Validator.validate_username` rejects gets the generic one; only a
                            // name that passes all three is sent to the server.
                            if (emailAdd != null && emailAdd.contains(" ")) {
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.no_space_sername)).show();
                            } else if (emailAdd != null && emailAdd.length() < 3) {
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_valid_username)).show();
                            } else if (!Validator.validate_username(emailAdd) && emailAdd.length() > 0) {
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_valid_username)).show();
                            } else if (NetworkUtil.isOnline()) {
                                // `isClick` is false, so a pass only sets `username_checked` and
                                // does not start sign-up.
                                checkUserNameExist(emailAdd, false);
                            }
                        } catch (JSONException e) {
                            Logger.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        });

        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the email watcher for the username flag.
                callAPI = true;
                username_checked = false;
            }
        });

        loginTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the login screen, animated left to right.
                navigateFragment(new LoginFragmentNew(), true, "LoginFragmentNew", Constants.Pref.LeftToRight, true);
            }
        });

        return view;
    }

    private void init(View view) {
        // Typeface used later by the terms dialog links.
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial_regular.ttf");
        usernameEditText = (EditText) view.findViewById(R.id.usernameEditText);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        conPasswordEditText = (EditText) view.findViewById(R.id.conPasswordEditText);
        signUpLogo = (TextView) view.findViewById(R.id.signUpLogo);
        signUpBtn = (TextView) view.findViewById(R.id.signUpBtn);
        googleIcon = (ImageView) view.findViewById(R.id.googleIcon);
        infoTxtView = (TextView) view.findViewById(R.id.infoTxtView);
        loginTxtView = (TextView) view.findViewById(R.id.loginTxtView);
        // ORs in the underline flag so the existing paint flags are kept.
        loginTxtView.setPaintFlags(loginTxtView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        text_or = (TextView) view.findViewById(R.id.text_or);
        fbIcon = (ImageView) view.findViewById(R.id.fbIcon);
        twitchIcon = (ImageView) view.findViewById(R.id.twitchIcon);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Replaces the progress bar's default spinner with a folding-circles drawable.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

        loginButton = (LoginButton) view.findViewById(R.id.login_button);
    }

    @Override
    protected String getFragmentTitle() {
        // No title, matching the screen having no action bar.
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Shows progress and asks the server whether the name is available (type argument 0). On a
     * `RequestBean` result it marks the name checked, and when `isClick` is true it calls
     * `signUpUser` again, which now passes the username step. On error it clears the flag and
     * shows the handled error.
     */
    private void checkUserNameExist(String userName, final boolean isClick) throws JSONException {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new AvailableUserManager().availableUser(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object result) {
                if (result instanceof RequestBean) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    username_checked = true;
                    if (isClick) {
                        signUpUser();
                    }

                }
            }

            @Override
            public void OnError(VolleyError error) {
                username_checked = false;
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(error, getActivity());
            }
        }, userName, 0);
    }

    /**
     * Same flow as `checkUserNameExist` for the email, sent with type argument 1; the `userName`
     * parameter carries the email address. A click-triggered success calls `signUpUser`, which now
     * passes every step and opens the terms dialog.
     */
    private void checkemailAdd(String userName, final boolean isClick) throws JSONException {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new AvailableUserManager().availableUser(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object result) {
                if (result instanceof RequestBean) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    emailId_checked = true;
                    if (isClick) {
                        signUpUser();
                    }

                }
            }

            @Override
            public void OnError(VolleyError error) {
                emailId_checked = false;
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(error, getActivity());
            }
        }, userName, 1);
    }

    /**
     * Signup the user after validating credentials
     */

    public void signUpUser() {
        // Checks run in a fixed order, and the first failure shows one dialog and stops. Remote
        // checks sit between the local ones. On a clean form, the first tap checks the username;
        // its success calls back here and checks the email; that success calls back again and
        // opens `confirmationDialog`.
        try {
            final String userName = usernameEditText.getText().toString().trim();
            final String password = passwordEditText.getText().toString().trim();
            final String confirmPassword = conPasswordEditText.getText().toString().trim();
            String emailId = emailEditText.getText().toString().trim();

            // An empty username is caught before the length rule, so it gets its own message.
            if (userName.equals("")&&userName!=null) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.enterusername)).show();
            }else if(userName==null||userName.contains(" ")||(userName!=null&&userName.length()<3)){
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_valid_username)).show();
            }  else if (!Validator.validate_username(userName) && userName.length() > 0&&userName!=null) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_valid_username)).show();
            } else if (!username_checked) {
                if (NetworkUtil.isOnline()) {
                    checkUserNameExist(userName, true);
                }
            } else if (password.equals("")) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_password)).show();
                passwordEditText.requestFocus();
            } else if (password.length() < 6) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_six_char_password)).show();
                passwordEditText.requestFocus();
            }
            else if(password.contains(" "))
            {
                ErrorDialog.dialogMessage("Error", getActivity(), getString(R.string.Password_should_not_contains_spaces)).show();
                passwordEditText.requestFocus();
            }
            else if (confirmPassword.equals("")) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_confirm_password)).show();
                conPasswordEditText.requestFocus();
            } else if (!confirmPassword.equals(password)) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_same_confirm_password)).show();
                conPasswordEditText.requestFocus();
            } else if (emailEditText.getText().toString().trim().equals("")) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_email)).show();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_correct_email)).show();
            } else if (!emailId_checked && emailId.length() > 0) {
                if (NetworkUtil.isOnline()) {
                    checkemailAdd(emailId, true);
                }
            } else if (NetworkUtil.isOnline()) {

                confirmationDialog();
            } else {
                NetworkUtil.showSignUpAlert(getActivity());
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the terms of service dialog and registers the user on accept
     */

    private void confirmationDialog() {
        // Builds the terms dialog from its own layout with zero view padding. Only Accept sends
        // the registration; Close and Decline just dismiss.
        try {
            View newview = LayoutInflater.from(getActivity()).inflate(R.layout.terms_services, null);
            final AlertDialog Dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
            Dialog.setView(newview, 0, 0, 0, 0);

            final TextView titleText = (TextView) newview.findViewById(R.id.titleText);
            final TextView textMessage = (TextView) newview.findViewById(R.id.textMessage);
            final ImageView cancel_btn = (ImageView) newview.findViewById(R.id.cancel_btn);
            final ImageView accept = (ImageView) newview.findViewById(R.id.accept);
            final ImageView decline = (ImageView) newview.findViewById(R.id.decline);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog.dismiss();
                }
            });


            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog.dismiss();
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Dialog.dismiss();
                        // Collects the current field values. The username fills both name and
                        // username, and no follows list is sent.
                        RegistrationRequest registrationRequest = new RegistrationRequest();

                        registrationRequest.setUserName(usernameEditText.getText().toString().trim());
                        registrationRequest.setName(usernameEditText.getText().toString().trim());
                        registrationRequest.setPassword(passwordEditText.getText().toString().trim());
                        registrationRequest.setEmailID(emailEditText.getText().toString().trim());
                        registrationRequest.setFollows(null);
                        // No image is uploaded, so the image key sent is empty.
                        RegistrationWithoutImage(registrationRequest, "");

                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }
            });
            // The "Terms & Conditions" link closes the dialog and opens `TermsNcondFragment` with
            // the argument `text` set to "terms".
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Dialog.dismiss();
                    TermsNcondFragment termsFragment = new TermsNcondFragment();
                    Bundle args = new Bundle();
                    args.putString("text", "terms");
                    termsFragment.setArguments(args);
                    navigateFragment(termsFragment, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline and applies the heading colour and
                    // `tfNormal`.
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };
            // The "Privacy Policy" link does the same with `text` set to "privacy".
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Dialog.dismiss();
                    TermsNcondFragment termsFragments = new TermsNcondFragment();
                    Bundle args = new Bundle();
                    args.putString("text", "privacy");
                    termsFragments.setArguments(args);
                    navigateFragment(termsFragments, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };

            String mystring = textMessage.getText().toString().trim();
            String text = mystring;
            String password = "Terms & Conditions";
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
            int startIndexOfLink = text.indexOf("Terms & Conditions");
            int endIndexOfLink = startIndexOfLink + password.length();

            if (startIndexOfLink >= 0) {
                spanTxt.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            String privacypwd = "Privacy Policy";
            int startIndexOfLink1 = text.indexOf(privacypwd);
            int endIndexOfLink1 = startIndexOfLink1 + privacypwd.length();


            if (startIndexOfLink1 >= 0) {
                spanTxt.setSpan(clickableSpan2, startIndexOfLink1, endIndexOfLink1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }


            textMessage.setText(spanTxt);
            // `LinkMovementMethod` is what lets the spans receive taps; without it the text
            // renders but does nothing.
            textMessage.setMovementMethod(LinkMovementMethod.getInstance());
            Dialog.show();

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }



    /**
     * Shows progress and builds the request body. Phone number and location are empty, and name
     * and username both take the username. The body is sent as the JSON text produced by
     * concatenation.
     */
    private void RegistrationWithoutImage(RegistrationRequest registrationRequest, String imageUrl) throws JSONException {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        JSONObject object = new JSONObject();
        object.put("password", registrationRequest.getPassword());
        object.put("phoneNumber", "");
        object.put("imageKey", imageUrl);
        object.put("name", registrationRequest.getUserName());
        object.put("email", registrationRequest.getEmailID());
        object.put("username", registrationRequest.getUserName());
        object.put("location", "");

        new SignUpManager().signUpUser(new NetworkEventListener() {
                                           @Override
                                           public void OnSuccess(Object result) {
                                               ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);


                                               // A `UserInfo` result only shows a success message
                                               // and leaves the user on this screen.
                                               if (result instanceof UserInfo) {
                                                   ErrorDialog.dialogMessage(getString(R.string.Success), getActivity(), getString(R.string.Success)).show();
                                               }
                                           }

                                           // Account activation is reported through the error
                                           // path. A body such as {"errorMessages":["An email has
                                           // been sent for account activation."]} gives a first
                                           // message equal to that literal, which shows the
                                           // Verification dialog. Any other message, body or
                                           // status goes to generic handling.
                                           @Override
                                           public void OnError(VolleyError error) {
                                               ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                               try {
                                                   NetworkResponse networkResponse = error.networkResponse;
                                                   // With no network response there is no body to
                                                   // parse, so the error is handled generically.
                                                   if (networkResponse == null) {
                                                       VolleyErrorHandling.errorHandling(error, getActivity());
                                                       return;
                                                   }
                                                   // Decodes the bytes with the platform default
                                                   // charset, which is UTF-8 on Android.
                                                   String errorString = new String(networkResponse.data);
                                                   JSONObject jsonObject = new JSONObject(errorString);
                                                   if (jsonObject.has("errorMessages")) {
                                                       JSONArray errorArray = jsonObject.getJSONArray("errorMessages");
                                                       String errorMsg = (String) errorArray.getString(0);
                                                       if (errorMsg.equals("An email has been sent for account activation.")) {
                                                           new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                                                   .setTitle("Verification")
                                                                   .setMessage(errorMsg)
                                                                   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                       public void onClick(DialogInterface dialog, int which) {
                                                                           // On OK, goes to the login screen and clears all
                                                                           // four fields. Clearing fires the text watchers,
                                                                           // which reset both check flags.
                                                                           navigateFragment(new LoginFragmentNew(), true, "LoginFragment", Constants.Pref.LeftToRight, false);
                                                                           passwordEditText.setText("");
                                                                           conPasswordEditText.setText("");
                                                                           usernameEditText.setText("");
                                                                           emailEditText.setText("");
                                                                           usernameEditText.setText("");

                                                                       }
                                                                   })
                                                                   .setCancelable(false)
                                                                   .show();
                                                           ((BaseActivity) getActivity()).sendAnalytics("SignUp", "button", "SignUp");

                                                       } else {
                                                           VolleyErrorHandling.errorHandling(error, getActivity());
                                                       }
                                                   } else {
                                                       VolleyErrorHandling.errorHandling(error, getActivity());
                                                   }
                                               } catch (JSONException e) {
                                                   // Text that cannot be parsed as JSON is logged and
                                                   // falls back to generic handling.
                                                   ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                                   Logger.e(TAG, e.getMessage());
                                                   VolleyErrorHandling.errorHandling(error, getActivity());
                                               }
                                           }
                                       }, object + ""
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // `SHOWDIALOG` is a static string flag. It is reset to "false" before the dialog opens, so
        // each time it is set to "true" the terms dialog appears on only one resume.
        if (Constants.Pref.SHOWDIALOG.equals("true")) {
            Constants.Pref.SHOWDIALOG = "false";
            confirmationDialog();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only if one was set and is not already recycled.
        if (thumbnail != null) {
            if (!thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detaches the auto-managed client from the activity and disconnects, freeing id 1 for a
        // later `onCreateView`; `googleLogout` reconnects when it needs the client.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }

        if (usernameEditText != null) {
            // Hides the soft keyboard using the username field's window.
            Keyboard.hideKeyboard(getActivity(), usernameEditText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, since that manager recognises
        // its own request code. Only `RC_SIGN_IN` results are then read as Google sign-in results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Logged at error level even when sign-in succeeds.
        Logger.e(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            // An account without an email is rejected and signed out before any progress is shown
            // or server call is made.
            if (Utils.isBlank(acct.getEmail())) {
                ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.google_email_not_available)).show();
                googleLogout();
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                return;
            }

            // Progress stays up until the token task or the server callback dismisses it.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            RetrieveTokenTask task = new RetrieveTokenTask(acct);
            // The email serves as the account name for the token request.
            task.execute(acct.getEmail());

        } else {
            // A failed or cancelled sign-in is only logged; no dialog appears.
            Logger.e("google login", " failed");
        }
    }


    /**
     * Fetches an OAuth token off the main thread, because `GoogleAuthUtil.getToken` blocks.
     * `onPostExecute` then sends the account and token to the server.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {
        private GoogleSignInAccount acct;

        public RetrieveTokenTask(GoogleSignInAccount acct) {
            this.acct = acct;
        }

        @Override
        protected String doInBackground(String... params) {

            String accountName = params[0];
            // Scope string in `GoogleAuthUtil` form: the "oauth2:" prefix followed by
            // space-separated scopes.
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                // Any of the three caught exceptions leaves the token null, which `onPostExecute`
                // treats as a failure.
                token = GoogleAuthUtil.getToken(getActivity().getApplicationContext(), accountName, scopes);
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

            // A blank token shows the same message as a missing email, signs out and dismisses
            // progress.
            if (Utils.isBlank(token)) {
                ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.google_email_not_available)).show();
                googleLogout();
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                return;
            }

            GoogleLogin googleLogin = new GoogleLogin();
            googleLogin.email = acct.getEmail();
            googleLogin.name = acct.getDisplayName();
            // `name` and `displayName` both take the Google display name.
            googleLogin.displayName = acct.getDisplayName();
            googleLogin.id = acct.getId();
            // `String.valueOf` turns a null photo URL into the text "null" rather than throwing.
            googleLogin.imageKey = String.valueOf(acct.getPhotoUrl());
            googleLogin.token = token;

            // Same session flow as the Facebook path, with the Google sign-out on both success and
            // error.
            new SocialLoginManager().loginUserGoogle(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    googleLogout();
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    if (result instanceof UserInfo) {
                        UserInfo userInfo = (UserInfo) result;
                        if (!userInfo.validUserName) {
                            ChooseUserName choose = new ChooseUserName(getActivity(), userInfo.username, "", userInfo.key);
                            choose.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            choose.setCancelable(false);
                            choose.show();
                        } else {
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, userInfo.key);
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, userInfo.userID + "");
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USER_Name, userInfo.username);
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.PASSWORD, "");
                            Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                                    Constants.Pref.ISLOGGEDIN, true);
                            Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(),
                                    Constants.Extras.ISGUEST, false);

                            // Unlike the Facebook path, the Google path also stores the user's
                            // subscription value.
                            Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERSUBSCRIPTION, userInfo.userSubscription);

                            new LocationUtil().getLocation(getActivity(), latitude, longitude, locationManager, isLocation, hasLatLong, 3,1);

                            Intent intent = new Intent(getActivity(), Dashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                            getActivity().finish();
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    googleLogout();
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, googleLogin);
        }
    }

    /**
     * Logout the current login google account
     */

    private void googleLogout() {
        // The client may have been disconnected by `onStop`, so it connects first and signs out
        // only once connected. The callback unregisters itself so repeated logouts do not stack
        // listeners.
        mGoogleApiClient.connect();

        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            // Only a successful sign-out is logged; failures pass silently.
                            if (status.isSuccess())
                                Logger.e("Google Logout", " Successful");
                        }
                    });
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                // A suspended connection is only logged; no sign-out is retried.
                Log.d(TAG, "Google API Client Connection Suspended");
            }
        });
    }
}
