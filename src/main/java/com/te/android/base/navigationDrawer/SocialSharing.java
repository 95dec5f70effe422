package com.te.android.base.navigationDrawer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.te.android.utils.Constants;
import com.te.android.utils.Logger;

/**
 * Started by NavigationInfoFragment with the extras WEB_URL, NAME, IMAGE_KEY and TYPE
 * ("tournament", "event", "season" or "team"). It has no screen of its own: it opens the chooser
 * for a text/plain ACTION_SEND and finishes. The image key is not shared.
 */
public class SocialSharing extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String webUrl = intent.getStringExtra(Constants.Extras.WEB_URL);
        String name = intent.getStringExtra(Constants.Extras.NAME);
        String type = intent.getStringExtra(Constants.Extras.TYPE);

        // The text is "name\nlink"; either part is left out when blank.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            text.append(name);
        }
        if (!TextUtils.isEmpty(webUrl)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(webUrl);
        }

        if (text.length() > 0) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            if (!TextUtils.isEmpty(name)) {
                share.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(type) ? name : name + " (" + type + ")");
            }
            share.putExtra(Intent.EXTRA_TEXT, text.toString());
            try {
                startActivity(Intent.createChooser(share, null));
            } catch (ActivityNotFoundException e) {
                Logger.e("SocialSharing", e.getMessage());
            }
        }
        finish();
    }
}
