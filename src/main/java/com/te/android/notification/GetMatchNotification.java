package com.te.android.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.R;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.dashboards.bean.Notification;
import com.te.android.dashboards.manager.DisqualifyMeManager;
import com.te.android.dashboards.manager.OnMyWayManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;

/**
 * Started two ways:
 * <ul>
 * <li>by GCMIntentService and NotificationAdapter with the extras NOTIFICATIONID,
 * NOTIFICATIONHEADER, ONMYWAY and DISQUALIFYME (the two actions' callback URLs);</li>
 * <li>by Dashboard with only Constants.Extras.MESSAGE ("message"), the whole notification JSON.</li>
 * </ul>
 * Each answer is sent as main/notifications/{notificationID}/action/{action}, where action is the
 * last part of the chosen callback URL. The screen closes once the server has accepted it.
 */
public class GetMatchNotification extends Activity {

    private static final String TAG = "GetMatchNotification";

    private String notificationID;
    private String onMyWayURL;
    private String disqualifyMeURL;
    private Button onMyWayBtn, disqualifyMeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_match_notification);

        String header = readExtras();

        TextView headerTxt = (TextView) findViewById(R.id.matchHeaderTxt);
        onMyWayBtn = (Button) findViewById(R.id.onMyWayBtn);
        disqualifyMeBtn = (Button) findViewById(R.id.disqualifyMeBtn);
        headerTxt.setText(header == null ? "" : header);
        enableButtons(true);

        onMyWayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableButtons(false);
                try {
                    new OnMyWayManager().onMyWay(answerListener, notificationID, actionOf(onMyWayURL));
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                    enableButtons(true);
                }
            }
        });
        disqualifyMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableButtons(false);
                try {
                    new DisqualifyMeManager().disqualifyMe(answerListener, notificationID, actionOf(disqualifyMeURL));
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                    enableButtons(true);
                }
            }
        });
        findViewById(R.id.matchCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills notificationID and the two callback URLs from the intent and returns the header to show.
     */
    private String readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return null;
        }
        if (extras.containsKey(Constants.Extras.NOTIFICATIONID)) {
            notificationID = String.valueOf(extras.get(Constants.Extras.NOTIFICATIONID));
            onMyWayURL = extras.getString(Constants.Extras.ONMYWAY);
            disqualifyMeURL = extras.getString(Constants.Extras.DISQUALIFYME);
            return extras.getString(Constants.Extras.NOTIFICATIONHEADER);
        }
        String json = extras.getString(Constants.Extras.MESSAGE);
        if (json == null) {
            return null;
        }
        try {
            Notification notification = new Gson().fromJson(json, Notification.class);
            notificationID = notification.notificationID;
            if (notification.actions != null && notification.actions.size() > 1) {
                onMyWayURL = notification.actions.get(0).callbackURL;
                disqualifyMeURL = notification.actions.get(1).callbackURL;
            }
            return notification.notificationHeader;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * The action part of a callback URL: the text after "/action/", else after the last '=', else
     * after the last '/'. For example ".../notifications/12/action/I+am+on+my+way" gives
     * "I+am+on+my+way".
     */
    static String actionOf(String callbackURL) {
        int index = callbackURL.lastIndexOf("/action/");
        if (index >= 0) {
            return callbackURL.substring(index + "/action/".length());
        }
        index = Math.max(callbackURL.lastIndexOf('='), callbackURL.lastIndexOf('/'));
        return callbackURL.substring(index + 1);
    }

    /** A button works only while its callback URL and the notification id are known. */
    private void enableButtons(boolean enabled) {
        boolean hasId = notificationID != null;
        onMyWayBtn.setEnabled(enabled && hasId && onMyWayURL != null);
        disqualifyMeBtn.setEnabled(enabled && hasId && disqualifyMeURL != null);
    }

    private final NetworkEventListener answerListener = new NetworkEventListener() {
        @Override
        public void OnSuccess(Object obj) {
            finish();
        }

        @Override
        public void OnError(VolleyError error) {
            if (isFinishing()) {
                return;
            }
            enableButtons(true);
            VolleyErrorHandling.errorHandling(error, GetMatchNotification.this);
        }
    };
}
