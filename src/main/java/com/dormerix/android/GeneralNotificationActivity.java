/*
 * Full-screen watch screen that NotificationUpdateService starts for each notification. It keeps
 * the display on and shows the text passed under EXTRA_TITLE in the title view. It also keeps the
 * notification type and three callback strings from the launching intent. When image2 is touched
 * and the type is NOTIFY_MATCH_PLAYER, it forwards the callbacks and that same text, as "message",
 * to NotificationDetailActivity. Any exception during setup is logged instead of ending onCreate.
 */
package com.dormerix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Activity that shows the full Wear notification experience.
 */

public class GeneralNotificationActivity extends Activity {
    private static final String TAG = "GeneralNotificationActivity";
    public static final String EXTRA_TITLE = "title";

    private TextView title;
    private TextView tourtext;
    private Typeface tfBold;
    private ImageView image2;
    private String cs1="Match starts in";
    private TextView tourtext1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_notification);
        try{
            // Keeps the watch display awake while this activity is in front.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            title = (TextView) findViewById(R.id.title);
            tourtext = (TextView) findViewById(R.id.tourText);
            tourtext1 = (TextView) findViewById(R.id.tourText1);
            image2 = (ImageView) findViewById(R.id.image2);
            // If a font asset cannot be loaded, the outer catch takes over: the later typefaces
            // are not set and the touch listener is never installed.
            tfBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/futura_tee_bold.ttf");
            Typeface tfOne = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/futura_tee.ttf");
            final Intent intent = getIntent();
            // The extras are copied into final locals so the anonymous touch listener can still
            // use them after onCreate returns.
            final String notificationtype = intent.getStringExtra("notificationtype");
            final String callback1 = intent.getStringExtra("callback1");
            final String callback2 = intent.getStringExtra("callback2");
            final String callback3 = intent.getStringExtra("callback3");
            final String message = intent.getStringExtra("title");


            if (intent != null) {
                title.setText(intent.getStringExtra(EXTRA_TITLE));
            }
            tourtext.setTypeface(tfBold);
            tourtext1.setTypeface(tfBold);
            title.setTypeface(tfOne);

            // The listener returns false, so it does not consume the touch and the view keeps its
            // normal touch handling.
            image2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (notificationtype.equals("NOTIFY_MATCH_PLAYER")) {
                            Intent intent = new Intent(getApplicationContext(), NotificationDetailActivity.class);
                            intent.putExtra("callback1", callback1);
                            intent.putExtra("callback2", callback2);
                            intent.putExtra("callback3", callback3);
                            intent.putExtra("message", message);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);


                        }
                    } catch (Exception e2) {
                        Log.e("error on wear", e2.getMessage());
                    }
                    return false;
                }
            });

        }catch(Exception e){
            Log.e("error on wear",e.getMessage());
        }
    }

}
