/*
 * Shows the server's GOOGLECONNECT page in an embedded WebView, sends the stored session id as an
 * AUTH-KEY cookie, and closes once the page signals success or an error. onCreateView inflates the
 * layout, binds the views in init, wires the close, back, refresh, stop and forward controls, and,
 * only when NetworkUtil reports a connection, configures the WebView and loads the page.
 * HelloWebViewClient reacts to URLs as they start loading. A success path reports code 3 to the
 * SettingCallBack when one is set, then pops the fragment. An error path shows the decoded message
 * from the URL in a dialog that pops the fragment when confirmed.
 */
package com.te.android.socialconnect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.setting.callback.SettingCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.net.URLDecoder;

public class GoogleConnect extends BaseFragment {

    /**
     * Browser-style controls; back and forward are guarded by the WebView's own history checks.
     */
    private ImageView previousButton, refreshButton, cancelButton, forwardButton;
    private WebView webView;
    private TextView titleText, closeText;
    private LinearLayout topLayout;
    private ProgressBar mProgressBar;
    /**
     * Null for instances made with the empty constructor; onPageStarted checks it before use.
     */
    private SettingCallBack settingCallBack;

    /**
     * Required by the system to recreate the fragment; a recreated instance has no callback.
     */
    public GoogleConnect() {
    }

    /**
     * The callback is held until the fragment is recreated; onPageStarted calls it with code 3
     * and true when the success URL appears.
     */
    public GoogleConnect(SettingCallBack settingCallBack) {
        this.settingCallBack = settingCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.login_google, container,false);
        init(view);
        // Pads the top bar by the status bar height when ParallexEffect says the content draws
        // beneath it, e.g. a 25 px bar gives 25 px of top padding.
        if (ParallexEffect.parallex(getActivity())) {
            topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleanup runs before onBackPressed, while getActivity still returns the hosting
                // activity.
                Utils.clearCache(getActivity());
                Utils.hideSoftKeyboard(getActivity(), titleText);
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first page canGoBack is false, so the tap is ignored instead of leaving
                // the screen.
                if (webView.canGoBack())
                    webView.goBack();
            }
        });
        // refresh
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });
        // cancel
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops only the current load; the fragment stays open.
                webView.stopLoading();
            }
        });

        // forward button
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward())
                    webView.goForward();
            }
        });

        // Offline, none of the WebView setup runs: the page stays empty and no client watches
        // URLs.
        if (NetworkUtil.isOnline()) {
            // Defaults to an empty string when no session id is saved, so the cookie becomes
            // "AUTH-KEY=" with nothing after it.
            String auth_key = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.SESSIONID, "");
            // The sync manager is created from the WebView's context before cookies are
            // configured.
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies are dropped first, so the AUTH-KEY set next is the session state the
            // connect page receives. On Lollipop and later the removal is asynchronous, so the
            // cookie is set on exactly the URL loaded and the page loaded only once it has finished.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // The settings above are applied before the load is started, so the first page loads
            // with JavaScript and zoom on.
            Utils.loadWithSessionCookie(webView, AppConfig.SERVER_IP + AppConfig.GOOGLECONNECT, "AUTH-KEY=" + auth_key,
                    AppConfig.SERVER_IP + AppConfig.GOOGLECONNECT);
            // Installs the URL watcher that turns server redirects into the fragment's result.
            webView.setWebViewClient(new HelloWebViewClient());
        }
        return view;
    }

    /**
     * Non-static inner class with access to the fragment's fields; all outcomes come from matching
     * substrings of the URL being loaded.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A null url throws in contains and lands in the outer catch, which only logs it.
            try {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
                // Success is detected when the redirect starts loading, so the fragment closes
                // without showing that page.
                if (url.contains("/login/external/") || url.contains("/connect/external")) {
                    try {
                        Utils.clearCache(getActivity());
                        // Code 3 and true are reported only when a listener was passed in; the
                        // back press happens either way.
                        if (settingCallBack != null)
                            settingCallBack.callBack(3, true);
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    } catch (Exception e) {
                        Logger.d("GoogleConnect", e.getMessage());
                    }
                } else if (url.contains("/login/error")) {
                    try {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        Utils.clearCache(getActivity());
                        // Takes the text after the last '/', URL-decodes it and drops the "#_=_"
                        // suffix. For ".../login/error/Not%20allowed#_=_" this gives "Not
                        // allowed"; a '+' also decodes to a space.
                        String error = url.substring(url.lastIndexOf('/') + 1);
                        error = URLDecoder.decode(error, "UTF-8");
                        error = error.replace("#_=_", "");
                        Utils.hideSoftKeyboard(getActivity(), titleText);
                        // The dialog is not cancelable, so the fragment closes only when the user
                        // presses OK.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.error))
                                .setMessage(error)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ((ActionBarActivity) getActivity()).onBackPressed();
                                            }
                                        })
                                .setCancelable(false).show();
                    } catch (Exception e) {
                        Logger.d("GoogleConnect", e.getMessage());
                    }
                }
            } catch (Exception e) {
                Logger.d("GoogleConnect", e.getMessage());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar after each completed page, matching the show in
            // onPageStarted.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds every view field from the inflated layout; onCreateView calls it before touching any
     * of them.
     */
    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        // The application context keeps the drawable from holding on to the activity.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity().getApplicationContext()).build());
        topLayout = (LinearLayout) view.findViewById(R.id.top_lay);
        titleText = (TextView) view.findViewById(R.id.titleText);
        closeText = (TextView) view.findViewById(R.id.closeText);
        previousButton = (ImageView) view.findViewById(R.id.previousButton);
        refreshButton = (ImageView) view.findViewById(R.id.refreshButton);
        cancelButton = (ImageView) view.findViewById(R.id.cancelButton);
        forwardButton = (ImageView) view.findViewById(R.id.forwardButton);
        webView = (WebView) view.findViewById(R.id.webView);
    }

    /**
     * Returns null, so no fragment title is supplied; the layout's own top bar is used.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * No action bar, because the layout supplies the close and navigation bar itself.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
