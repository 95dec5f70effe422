/*
 * Detail screen for a match notification that shows parts of the "message" text and offers three
 * buttons. onCreate starts a background thread that finds the first connected Wearable node and
 * stores its id in nodeId. The "on my way" and "disqualify" buttons each pick the first callback
 * string that contains a marker phrase and send it as a Wearable message to that node, then close
 * the screen. The middle button only closes the screen. If the node lookup has not succeeded when
 * a button is pressed, nothing is sent.
 */
package com.dormerix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity that shows the details of a match notification and lets the player answer it.
 */

public class NotificationDetailActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    private TextView textview1;
    private TextView textview2;
    private TextView textview3;
    private TextView tourtxt;
    private TextView tourtxt1;


    private Button button;
    private Button button1;
    private Button button2;
    private TextView title;
    private Typeface tfBold;
    private Typeface tfRegular;
    private ImageButton b1;
    private ImageButton b2;

    /**
     * Timeout used by both blocking connects; if the client is not connected within 100 ms, the
     * worker thread returns without looking up a node or sending anything.
     */
    private static final long CONNECTION_TIME_OUT_MS = 100;
    private GoogleApiClient client;
    /**
     * Written on the lookup thread and read on the UI thread by sendToast; it stays null until a
     * lookup succeeds.
     */
    private String nodeId;

    private static final String MESSAGE = "Hello Wear!";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_notification);
        // Starting the node lookup before the views are set up gives it time to finish before the
        // user presses a button.
        initApi();
        textview1=(TextView) findViewById(R.id.tv1);
        textview2=(TextView) findViewById(R.id.tv2);
        textview3=(TextView) findViewById(R.id.tv3);
        tourtxt=(TextView)findViewById(R.id.tourText);
        tourtxt1=(TextView)findViewById(R.id.tourText1);

        button=(Button)findViewById(R.id.button);
        button1=(Button)findViewById(R.id.button1);
        button2=(Button)findViewById(R.id.button2);
        title=(TextView)findViewById(R.id.title);
        tfBold =  Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/futura_tee_bold.ttf");
        tfRegular =  Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/futura_tee.ttf");
        textview1.setTypeface(tfBold);
        textview2.setTypeface(tfBold);
        textview3.setTypeface(tfBold);
        tourtxt.setTypeface(tfBold);
        tourtxt1.setTypeface(tfBold);
        title.setTypeface(tfRegular);
        button.setTypeface(tfRegular);
        button1.setTypeface(tfRegular);
        button2.setTypeface(tfRegular);

        final Intent intent = getIntent();
        intent.getStringExtra("notificationtype");
        final String callback1 = intent.getStringExtra("callback1");
        final String callback2 = intent.getStringExtra("callback2");
        final String callback3 = intent.getStringExtra("callback3");
        if (intent != null) {

            title.setText(intent.getStringExtra("message"));
            final String message =  intent.getStringExtra("message");
            // Split the message: text after the first space up to ':' holds the parts shown
            int index1 = message.indexOf(' ');
            message.substring(0, index1);
            // Example: "Round 12 Court 3: ready" gives index1=5, str2="12 Court 3: ready",
            // str3="12 Court 3", str4="12", str5="Court 3" and str6="3". So textview1 shows "12"
            // and textview3 shows "3".
            String str2 = message.substring(index1 + 1);
            // Precondition: the message must contain a space, then a ':' after it, and str3 must
            // contain a space; otherwise indexOf returns -1 and substring throws.
            String str3 = str2.substring(0, str2.indexOf(':'));
            String str4 = str3.substring(0, str3.indexOf(' '));
            String str5 = str3.substring(str3.indexOf(' ') + 1);
            String str6 = str5.substring(str5.indexOf(' ') + 1);
            textview1.setText(str4);
            textview3.setText(str6);

        }



        // Checks callback1, callback2 and callback3 in that order for the '+'-encoded phrase, and
        // the first match wins. If none matches, urlToSend stays "" and that is what gets passed
        // on.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlToSend="";
                // Switching to the bold typeface marks the pressed button just before the screen
                // closes.
                button.setTypeface(tfBold);
                if(callback1.contains("I+am+on+my+way")){
                    urlToSend = callback1;
                }else if(callback2.contains("I+am+on+my+way")){
                    urlToSend = callback2;
                }else if(callback3.contains("I+am+on+my+way")){
                    urlToSend = callback3;
                }
                // sendToast does its work on its own thread, so finish() runs at once without
                // waiting for the message to go out.
                sendToast(urlToSend);
                finish();

            }
        });
        // This middle button closes the screen and sends nothing.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTypeface(tfBold);
                finish();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2.setTypeface(tfBold);

                String urlToSend="";
                // Same first-match search in the order 1, 2, 3 as the first button, but looking
                // for the "Disqualify+me" phrase.
                if(callback1.contains("Disqualify+me")){
                    urlToSend = callback1;
                }else if(callback2.contains("Disqualify+me")){
                    urlToSend = callback2;
                }else if(callback3.contains("Disqualify+me")){
                    urlToSend = callback3;
                }
                sendToast(urlToSend);
                finish();
            }
        });

    }
    /**
     * One client serves both the lookup thread and later send threads; each thread connects and
     * disconnects it again.
     */
    private void initApi() {
        client = getGoogleApiClient(this);
        retrieveDeviceNode();
    }

    /**
     * The client is built without connection callbacks because it is only connected through
     * blockingConnect on worker threads, and that call must not run on the main thread.
     */
    private GoogleApiClient getGoogleApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();
    }

    private void retrieveDeviceNode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the connection fails, nodeId stays null and every later sendToast call does
                // nothing.
                if (!client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS).isSuccess()) {
                    return;
                }
                NodeApi.GetConnectedNodesResult result =
                        Wearable.NodeApi.getConnectedNodes(client).await();
                List<Node> nodes = result.getNodes();
                // The client is disconnected once the node list is in hand; each send reconnects
                // it.
                client.disconnect();
                if (nodes.size() > 0) {
                    // Only the first node in the returned list is used, so with several connected
                    // nodes the target depends on list order.
                    nodeId = nodes.get(0).getId();
                }
            }
        }).start();
    }

    /**
     * Sends urlMessage as the Wearable message path with a null payload to nodeId, on a new
     * thread; if nodeId is null, it sends nothing.
     */
    private void sendToast(final String urlMessage) {
        if (nodeId != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS).isSuccess()) {
                        return;
                    }
                    Wearable.MessageApi.sendMessage(
                            client, nodeId, urlMessage, null);
                    client.disconnect();
                }
            }).start();
        }
    }
}
