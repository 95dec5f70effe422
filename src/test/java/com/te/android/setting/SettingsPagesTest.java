/*
 * Opens each informational page from the settings screen and checks what it shows. The terms and
 * privacy WebViews must have loaded the right server path, and that path's page is fetched to
 * check its heading. Help, features and trusted-by open as fragments. About and FAQ start their
 * own activities, which are built and then checked the same way as the web pages.
 */
package com.te.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.login.ui.FeatureFragmentNew;
import com.te.android.login.ui.HelpFragment;
import com.te.android.setting.ui.AboutUsFragment;
import com.te.android.setting.ui.FAQFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Settings: the terms, privacy, help, features, trusted-by, about and FAQ pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /** The page a WebView was told to load, as the server answers it. */
    private static String page(WebView web, String expectedPath) throws IOException {
        // The URL must equal SERVER_IP plus the expected path. The fetch sends no cookie, so these
        // pages must be served without a session.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppConfig.SERVER_IP + expectedPath, url);
        return SettingsScreen.fetch(url, null)[1];
    }

    @Test
    public void opensEveryPage() throws IOException {
        SettingsScreen s = new SettingsScreen("nina").open();
        s.click(R.id.termTxt);
        WebView terms = s.fragment("TermsNcondFragment").getView().findViewById(R.id.webView);
        assertTrue(page(terms, "unauthenticated/redirecttype/terms").contains("<h1>Terms &amp; Conditions</h1>"));
        s.click(R.id.privacyTxt);
        // Privacy reuses the TermsNcondFragment tag, so the fragment is looked up again after the
        // click.
        WebView privacy = s.fragment("TermsNcondFragment").getView().findViewById(R.id.webView);
        assertTrue(page(privacy, "unauthenticated/redirecttype/privacy").contains("<h1>Privacy Policy</h1>"));

        s.click(R.id.helpTxt);
        assertTrue(s.fragment("HelpFragment") instanceof HelpFragment);
        s.click(R.id.featureTxt);
        assertTrue(s.fragment("FeatureFragmentNew") instanceof FeatureFragmentNew);
        s.click(R.id.trustedByText);
        ListView logos = s.fragment("TrustedByFragment").getView().findViewById(R.id.trustedByListView);
        // The trusted-by list must have at least one logo row.
        assertTrue(logos.getAdapter().getCount() > 0);

        // Each row holds the settings entry, the activity it starts, the page's path suffix and
        // its expected heading.
        for (Object[] screen : new Object[][]{{R.id.aboutUsText, AboutUsFragment.class, "about", "About us"},
                {R.id.faqText, FAQFragment.class, "faq", "Frequently asked questions"}}) {
            s.click((Integer) screen[0]);
            Intent started = shadowOf(s.dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            // Both rows are held as AboutUsFragment, so each class in the table must be assignable
            // to it, or the cast inserted for the assignment fails at runtime.
            @SuppressWarnings("unchecked")
            AboutUsFragment about = Robolectric.buildActivity((Class<AboutUsFragment>) screen[1], started).setup().get();
            assertTrue(page(about.findViewById(R.id.webView), "unauthenticated/redirecttype/" + screen[2])
                    .contains("<h1>" + screen[3] + "</h1>"));
        }
    }
}
