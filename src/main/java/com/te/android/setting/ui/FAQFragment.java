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
