package com.te.android.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.base.views.ErrorDialog;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.bean.UserInfo;
import com.te.android.login.view.ChooseUserName;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.net.URLDecoder;

import org.json.JSONTokener;

/**
 * Shows the login page at url in a WebView, with title in its own top bar (no toolbar).
 * <p>
 * Result contract, taken from LoginFragmentNew:
 * <ul>
 * <li>Error: the server ends on ".../login/error/&lt;message&gt;". The fragment pops itself and
 * calls LoginFragmentNew.onActivityResult({@link #REQUEST_CODE}, RESULT_CANCELED, data) with the
 * decoded message in the "error" extra; LoginFragmentNew shows it and clears the WebView
 * cookies.</li>
 * <li>Success: the server ends on a URL containing "/login/external/" (or "/connect/external",
 * as in socialconnect.TwitchConnect) whose page body is the UserInfo JSON that network/login
 * returns. LoginFragmentNew.onActivityResult has no success branch, so it is called with
 * RESULT_OK and null data (only its cookie clean-up runs), and this fragment then finishes the
 * login the way LoginFragmentNew's Facebook and Google handlers do: ChooseUserName when
 * validUserName is false, otherwise the session is saved and Dashboard opens.</li>
 * </ul>
 */
public class SocialNetworkLoginFragment extends BaseFragment {
    /** Request code handed to LoginFragmentNew.onActivityResult (one of its 100/101/103). */
    public static final int REQUEST_CODE = 103;

    private String url;
    private String title;
    private WebView webView;
    private ProgressBar mProgressBar;
    private LinearLayout topLayout;
    private TextView titleText, closeText;
    /** Set once the outcome is known, so later page events do nothing. */
    private boolean finished = false;

    /**
     * Required by the system to recreate the fragment; the page and title come back from the
     * arguments.
     */
    public SocialNetworkLoginFragment() {
    }

    public SocialNetworkLoginFragment(String url, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", title);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_network_login, container, false);
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        topLayout = (LinearLayout) view.findViewById(R.id.top_lay);
        titleText = (TextView) view.findViewById(R.id.titleText);
        closeText = (TextView) view.findViewById(R.id.closeText);
        webView = (WebView) view.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity().getApplicationContext()).build());
        titleText.setText(title);
        if (ParallexEffect.parallex(getActivity())) {
            topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity(), titleText);
                finished = true;
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Same cookie set-up as TwitchConnect: the stored session (empty before login) goes to
        // the page as AUTH-KEY.
        String authKey = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, "");
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new LoginWebViewClient());
        // On Lollipop and later the removal is asynchronous, so the new cookie is set and the page
        // loaded only once it has finished.
        Utils.loadWithSessionCookie(webView, url, "AUTH-KEY=" + authKey, url);
        return view;
    }

    private class LoginWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            super.onPageStarted(view, pageUrl, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
            if (!finished && pageUrl.contains("/login/error")) {
                finished = true;
                view.stopLoading();
                mProgressBar.setVisibility(View.INVISIBLE);
                finishWithError(errorMessage(pageUrl));
            }
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            mProgressBar.setVisibility(View.INVISIBLE);
            if (!finished && (pageUrl.contains("/login/external/") || pageUrl.contains("/connect/external"))) {
                finished = true;
                // The page body is the UserInfo JSON; evaluateJavascript hands it back as a JSON
                // string literal.
                view.evaluateJavascript("document.body ? document.body.innerText : ''", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        onLoginPage(value);
                    }
                });
            }
        }
    }

    /** The message is the URL-decoded last path segment, without Facebook's "#_=_" suffix. */
    private static String errorMessage(String pageUrl) {
        String error = pageUrl.substring(pageUrl.lastIndexOf('/') + 1);
        try {
            error = URLDecoder.decode(error, "UTF-8");
        } catch (Exception e) {
            Logger.d(SocialNetworkLoginFragment.class.getSimpleName(), e.getMessage());
        }
        return error.replace("#_=_", "");
    }

    private void onLoginPage(String jsValue) {
        if (getActivity() == null) {
            return;
        }
        UserInfo userInfo = null;
        try {
            Object text = new JSONTokener(jsValue).nextValue();
            if (text instanceof String) {
                userInfo = new Gson().fromJson((String) text, UserInfo.class);
            }
        } catch (Exception e) {
            Logger.d(SocialNetworkLoginFragment.class.getSimpleName(), e.getMessage());
        }
        if (userInfo == null || Utils.isBlank(userInfo.key)) {
            finishWithError(getString(R.string.no_data_available));
        } else {
            finishWithUser(userInfo);
        }
    }

    /** Pops this fragment and gives LoginFragmentNew the result; true when it was found. */
    private boolean deliverResult(int resultCode, Intent data) {
        Fragment login = getTargetFragment();
        if (login == null) {
            for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LoginFragmentNew) {
                    login = fragment;
                }
            }
        }
        getActivity().getSupportFragmentManager().popBackStack();
        if (login == null) {
            return false;
        }
        login.onActivityResult(REQUEST_CODE, resultCode, data);
        return true;
    }

    private void finishWithError(String message) {
        if (getActivity() == null) {
            return;
        }
        Activity activity = getActivity();
        Intent data = new Intent();
        data.putExtra("error", message);
        if (!deliverResult(Activity.RESULT_CANCELED, data)) {
            ErrorDialog.dialogMessage(activity.getString(R.string.error), activity, message).show();
        }
    }

    private void finishWithUser(UserInfo userInfo) {
        Activity activity = getActivity();
        deliverResult(Activity.RESULT_OK, null);
        if (!userInfo.validUserName) {
            ChooseUserName chooseUserName = new ChooseUserName(activity, userInfo.username, "", userInfo.key);
            chooseUserName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            chooseUserName.setCancelable(false);
            chooseUserName.show();
            return;
        }
        Context app = activity.getApplicationContext();
        Utils.saveSharedSetting(app, Constants.Pref.SESSIONID, userInfo.key);
        Utils.saveSharedSetting(app, Constants.Pref.USERID, userInfo.userID + "");
        Utils.saveSharedSetting(app, Constants.Pref.USER_Name, userInfo.username);
        Utils.saveSharedSetting(app, Constants.Pref.PASSWORD, "");
        Utils.saveSharedSettingBoolean(app, Constants.Pref.ISLOGGEDIN, true);
        Utils.saveSharedSettingBoolean(app, Constants.Extras.ISGUEST, false);
        Utils.saveSharedSetting(app, Constants.Pref.USERSUBSCRIPTION, userInfo.userSubscription);
        Intent intent = new Intent(activity, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        activity.finish();
    }

    @Override
    protected String getFragmentTitle() {
        return title;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
