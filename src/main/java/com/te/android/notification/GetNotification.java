package com.te.android.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.utils.Constants;

/**
 * Started by GCMIntentService (app in the foreground) and by Dashboard (tap on a system
 * notification). Both pass the notification header under Constants.Extras.MESSAGE ("message").
 */
public class GetNotification extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_notification);

        String message = getIntent().getStringExtra(Constants.Extras.MESSAGE);
        TextView messageTxt = (TextView) findViewById(R.id.notificationMessageTxt);
        messageTxt.setText(message == null ? "" : message);

        findViewById(R.id.notificationOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
