/*
 * Shows help content in a WebView with a close control and a loading spinner. init binds the views
 * and gives the progress bar a folding-circles drawable. Only when NetworkUtil reports the device
 * as online does it enable JavaScript and zoom, load the help page and attach a client that shows
 * the spinner while a page loads. When offline, nothing is loaded and the WebView stays empty.
 */
package com.te.android.login.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class HelpFragment extends BaseFragment {
    private Typeface tfNormal = null;
    private TextView titleText, closeText;
    private WebView webView;
    public ProgressBar mProgressBar;
    private LinearLayout topLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view;

        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.help_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.help_fragment, container, false);
        }
        init(view);
        // When parallex returns true, top padding equal to the status bar height keeps the top
        // layout clear of the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        return view;
    }


    private void init(View view) {
        topLayout = (LinearLayout) view.findViewById(R.id.top_lay);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        // The drawable is built from the application context, so it keeps no reference to the
        // activity.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder
                (getActivity().getApplicationContext())
                .build());
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_tee.ttf");
        titleText = (TextView) view.findViewById(R.id.titleText);
        closeText = (TextView) view.findViewById(R.id.closeText);
        webView = (WebView) view.findViewById(R.id.webView);

        webView = (WebView) view.findViewById(R.id.webView);
        // After the back press, overridePendingTransition applies the left_to_right and
        // right_to_left animations to the exit.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActionBarActivity) getActivity()).onBackPressed();
                getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            }
        });
        // Any exception while setting up or loading the WebView is logged through Logger.d and
        // then swallowed. The fragment still shows, with a blank page instead of a crash.
        if (NetworkUtil.isActuallyOnline()) {
            try {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.loadUrl("http://help.example/");
                webView.setWebViewClient(new HelloWebViewClient());

            } catch (Exception e) {
                Logger.d("Exception occurred in HelpFragment.init : ", e.getMessage());

            }
        }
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
     * Shows the spinner when a page starts and sets it INVISIBLE, keeping its layout space, when
     * the page finishes. This happens for every page load in the view, including links followed
     * inside it.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            mProgressBar.setVisibility(View.INVISIBLE);

        }
    }
}
