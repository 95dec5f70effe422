package com.te.android.setting.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.utils.ParallexEffect;

/**
 * Loads AppConfig.getBaseUrl() + {@link #pagePath()} in a WebView (layout help_fragment: top bar,
 * progress, WebView). AppConfig has no constant for these pages, so the path follows the terms
 * and privacy pages of TermsNcondFragment: "unauthenticated/redirecttype/{about|faq}". Nothing
 * is loaded offline. FAQFragment reuses this screen with its own path and title.
 */
public class AboutUsFragment extends AppCompatActivity {
    private ProgressBar mProgressBar;

    /** Server path of the page, relative to AppConfig.getBaseUrl(). */
    protected String pagePath() {
        return "unauthenticated/redirecttype/about";
    }

    protected int pageTitle() {
        return R.string.about_us_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_fragment);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_lay);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        TextView closeText = (TextView) findViewById(R.id.closeText);
        WebView webView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getApplicationContext()).build());
        titleText.setText(pageTitle());
        if (ParallexEffect.parallex(this)) {
            topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(this), 0, 0);
        }
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (NetworkUtil.isOnline()) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            });
            webView.loadUrl(AppConfig.getBaseUrl() + pagePath());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Leaves the way SettingFragment brought it in (slide from the bottom).
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }
}
