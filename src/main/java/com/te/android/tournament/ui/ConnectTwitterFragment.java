/*
 * Runs a Twitter account-connect login inside a WebView, starting from the app server's connect
 * page, and reports the outcome through a local broadcast. HelloWebViewClient watches each
 * finished page. On the response URL of the app's own host it hides the WebView, sets
 * awaitingResponse and injects script that passes the page markup to MyJavaScriptInterface. That
 * interface runs on a WebView thread, which is why the flag is volatile and navigation is posted
 * with runOnUiThread. It cuts out the JSON object, parses it into a Twitter bean, broadcasts
 * "connectTwitter" with result true and pops the screen. An error URL instead shows a dialog built
 * from its last path segment.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.Twitter;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.net.URLDecoder;

public class ConnectTwitterFragment extends BaseFragment {

    private TextView titleText, closeText;
    private WebView webView;
    private ImageView cancelButton, previousButton, forwardButton, refreshButton;
    /**
     * Made visible when each page starts loading and hidden again when it finishes.
     */
    public ProgressBar mProgressBar;
    private LinearLayout topLayout;
    /** Set when the response page's script is handed in, and cleared once it has been read. */
    private volatile boolean awaitingResponse;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.login_fb, container, false);
        init(parentView);
        titleText.setText("Twitter Login");

        // When the parallax effect is on, the top bar is padded by the status bar height so it
        // sits below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Hides the keyboard through the title view's window before popping the screen, so the
        // keyboard is not left open on the previous screen.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity(), titleText);
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only halts the page currently loading. The history and the current URL stay as
                // they are.
                webView.stopLoading();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        // When offline, nothing is loaded and no message is shown, so the WebView stays blank.
        if (NetworkUtil.isOnline()) {
            try {
                // The path is appended to the configured base URL with no separator added here.
                webView.loadUrl(AppConfig.getBaseUrl() + "network/login/connecttournament/twitter");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                // The name "HTMLOUT" must match the window.HTMLOUT call that onPageFinished
                // injects.
                webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                webView.addJavascriptInterface(new ErrorInterface(), "error");
                webView.setWebViewClient(new HelloWebViewClient());
                // clearCache(true) also deletes the disk cache files, not only the in-memory
                // cache.
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);
            } catch (Exception e) {
                Logger.d("FacebookFrgament", e.getMessage());
            }
        }
        return parentView;
    }

    /**
     * Used by the JavaScript failure path, posted to the UI thread because that callback runs on a
     * WebView thread.
     */
    public void closePage() {
        ((ActionBarActivity) getActivity()).onBackPressed();
    }

    /**
     * Compares hosts without regard to case, so "API.host" matches "api.host" but another
     * subdomain does not. A base URL with no host, or a url with none, gives false.
     */
    private boolean isAppHost(String url) {
        String baseHost = Uri.parse(AppConfig.getBaseUrl()).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void init(View parentView) {
        mProgressBar = (ProgressBar) parentView.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity().getApplicationContext())
                .build());
        topLayout = (LinearLayout) parentView.findViewById(R.id.top_lay);
        titleText = (TextView) parentView.findViewById(R.id.titleText);

        closeText = (TextView) parentView.findViewById(R.id.closeText);
        previousButton = (ImageView) parentView.findViewById(R.id.previousButton);
        refreshButton = (ImageView) parentView.findViewById(R.id.refreshButton);
        cancelButton = (ImageView) parentView.findViewById(R.id.cancelButton);
        forwardButton = (ImageView) parentView.findViewById(R.id.forwardButton);
        webView = (WebView) parentView.findViewById(R.id.webView);
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Called from the injected page script through the "HTMLOUT" name rather than from Java code,
     * so it runs on a WebView thread, not the UI thread.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            // Only the call armed by onPageFinished is processed. Clearing the flag first makes
            // any second call from the same page return here.
            if (!awaitingResponse || html == null) {
                return;
            }
            awaitingResponse = false;
            // For example, markup "<head><pre>{"name":"x"}</pre></head>" yields {"name":"x"},
            // taken from the first '{' through the last '}' inclusive.
            try {
                // The response page carries the account details as a JSON object inside its markup
                String jsonString = html.substring(html.indexOf('{'), html.lastIndexOf('}') + 1);
                // If the markup has no '{' or '}', indexOf returns -1 and substring throws. That
                // is caught below and logged, and the screen is then closed.
                Twitter twitterDetail = new Gson().fromJson(jsonString, Twitter.class);
                // Receivers registered with LocalBroadcastManager for "connectTwitter" get the
                // parsed bean under "object" and the success flag under "result".
                Intent intent = new Intent("connectTwitter");
                intent.putExtra("object", twitterDetail);
                intent.putExtra("result", true);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                });
            } catch (Exception e) {
                Logger.e("ConnectTwitterFragment", e.getMessage());
                // The activity may already be gone if the fragment was detached while the page
                // loaded, so it is checked before posting.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closePage();
                        }
                    });
                }
            }
        }
    }

    /**
     * Parses and broadcasts the same way as MyJavaScriptInterface but sends result false. It has
     * no awaitingResponse guard, and a failure is only logged without closing the screen.
     */
    private class ErrorInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            try {
                // A null or brace-less html throws here and ends in the log below.
                String jsonString = html.substring(html.indexOf('{'), html.lastIndexOf('}') + 1);
                Twitter twitterDetail = new Gson().fromJson(jsonString, Twitter.class);
                Intent intent = new Intent("connectTwitter");
                intent.putExtra("object", twitterDetail);
                intent.putExtra("result", false);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                });
            } catch (Exception e) {
                Logger.e("ConnectTwitterFragment", e.getMessage());
            }
        }
    }

    /**
     * Drives the progress bar and detects the response and error URLs as each page finishes.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page disarms the flag, so a processHTML call arriving late from a previous
            // page is ignored.
            awaitingResponse = false;
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.INVISIBLE);
            // Matches on a URL substring, so any query string that starts with oauth_token on this
            // path triggers parsing. The WebView is hidden first so the raw JSON page is never
            // shown. The whole html innerHTML is wrapped in <head> tags and handed to processHTML,
            // which reads only this one call.
            if (url.contains("login/twitter/response?oauth_token") && isAppHost(url)) {
                webView.setVisibility(View.INVISIBLE);
                awaitingResponse = true;
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            } else if (url.contains("/login/error")) {
                try {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // Cleared before the dialog appears, so a retry starts without cached pages.
                    Utils.clearCache(getActivity());
                    // The error message is the last path segment of the URL
                    String error = url.substring(url.lastIndexOf('/') + 1);
                    // Decoding turns "%20" and '+' into spaces. For example, "Bad%20token#_=_"
                    // becomes "Bad token#_=_", and the next step strips "#_=_" to give "Bad
                    // token".
                    String decodedErrorMsg = URLDecoder.decode(error, "UTF-8");
                    String modifiedError = decodedErrorMsg.replace("#_=_", "");
                    Utils.hideSoftKeyboard(getActivity(), titleText);
                    // The dialog cannot be cancelled, so OK, which pops the screen, is the only
                    // way out of it.
                    new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(getString(R.string.error))
                            .setMessage(modifiedError)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((ActionBarActivity) getActivity()).onBackPressed();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } catch (Exception e) {
                    // Failures here, such as the fragment being detached when getString or the
                    // dialog needs the activity, are only logged.
                    Logger.d("TwitterConnect", e.getMessage());
                }
            }
        }
    }
}
