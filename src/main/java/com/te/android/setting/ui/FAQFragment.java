/*
 * FAQFragment: despite its name an Activity (SettingFragment starts it with
 * an Intent) showing the server's FAQ page.
 */
package com.te.android.setting.ui;

import com.te.android.R;

/**
 * The AboutUsFragment screen with the FAQ page: AppConfig.getBaseUrl() +
 * "unauthenticated/redirecttype/faq".
 */
public class FAQFragment extends AboutUsFragment {
    @Override
    protected String pagePath() {
        return "unauthenticated/redirecttype/faq";
    }

    @Override
    protected int pageTitle() {
        return R.string.faq_title;
    }
}
