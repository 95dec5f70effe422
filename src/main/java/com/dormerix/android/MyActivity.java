/*
 * Watch entry screen that lets WatchViewStub inflate a shape-specific layout. Once that layout
 * exists, it looks up the text view and one button, but it sets no text and no click handling.
 */
package com.dormerix.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.widget.Button;
import android.widget.TextView;

public class MyActivity extends Activity {

    private TextView mTextView;

    private TextView mTextView1;

    private Button button1;
    private Button button2;
    private Button button3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The stub's child views exist only after inflation, so the lookups run in this callback;
        // findViewById called right after setContentView would find nothing.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mTextView = (TextView) stub.findViewById(R.id.text);

                button1 = (Button) stub.findViewById(R.id.button);
            }
        });
    }
}
