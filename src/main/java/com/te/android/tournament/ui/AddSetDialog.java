/*
 * Dialog for editing a tournament match's set scores, shown as rows in a ListView backed by
 * AddSetAdapter. It works on its own copy of the caller's list. The dialog passes itself to the
 * adapter, which calls updateList to remove a row. Tapping the add-set text grows the row count to
 * at most 15. Done hands the edited list to the caller's callback, and cancel only closes the
 * dialog.
 */
package com.te.android.tournament.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.views.Keyboard;
import com.te.android.tournament.adapter.AddSetAdapter;
import com.te.android.tournament.beans.AddSet;

import java.util.ArrayList;
import java.util.List;

public class AddSetDialog extends Dialog implements AddSetCallBack {

    private AddSetCallBack addSetCallBack;
    private ImageView doneBtn, cancelBtn;
    private TextView addSetText;
    private ListView listView;
    /**
     * A separate list filled from the caller's entries, so removals leave the caller's list
     * untouched until Done.
     */
    private List<AddSet> scoresForSets = new ArrayList<>();
    private Activity activity;
    /**
     * Row floor of 7 that rises with the set count above 7 and is passed to the adapter with it.
     */
    private int minSize = 7;
    /**
     * Current set count, taken from the list size in onCreate.
     */
    private int scoreSetSize = 0;
    private AddSetAdapter addSetAdapter;

    public AddSetDialog(Activity activity, List<AddSet> addSets, AddSetCallBack addSetCallBack) {
        super(activity);
        this.activity = activity;
        this.scoresForSets.clear();
        this.scoresForSets.addAll(addSets);
        this.addSetCallBack = addSetCallBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_view);
        listView = (ListView) findViewById(R.id.list_view);
        cancelBtn = (ImageView) findViewById(R.id.cancelBtn);
        addSetText = (TextView) findViewById(R.id.AddSetText);
        doneBtn = (ImageView) findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking touches stops further taps on the window during the 300 ms delay.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Keyboard.hideKeyboardTextView(activity, addSetText);
                addSetText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog's own list object is passed, not a new copy.
                        addSetCallBack.setScores(scoresForSets);
                        dismiss();
                    }
                }, 300);//300ms
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Keyboard.hideKeyboardTextView(activity, addSetText);
                addSetText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);//300ms
            }
        });
        addSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 14 a tap gives 15, and further taps do nothing; from 7 with minSize
                // 7, a tap gives 8 and minSize 8.
                if (scoreSetSize <= 14) {// grows to at most 15 sets
                    scoreSetSize++;
                    if (scoreSetSize > 7)
                        minSize++;
                    addSetAdapter.updateSize(scoreSetSize, minSize, true);
                }
            }
        });
        // If the caller passed 9 sets, minSize starts at 9, so the floor is never below the
        // existing set count.
        if (scoresForSets.size() > minSize)
            minSize = scoresForSets.size();
        scoreSetSize = scoresForSets.size();
        addSetAdapter = new AddSetAdapter(activity, scoresForSets, minSize, scoreSetSize, this);
        listView.setAdapter(addSetAdapter);
    }

    @Override
    public void updateList(int position) {
        // A row is removed only when the position is below the list size.
        if (scoresForSets != null && scoresForSets.size() > position) {
            scoresForSets.remove(position);
            scoreSetSize--;
            // Mirrors the add path, so minSize drops back but never below 7. Example: with 9 sets
            // and minSize 9, one removal leaves 8 and 8.
            if (minSize > 7)
                minSize--;
            addSetAdapter.updateSize(scoreSetSize, minSize, false);
        }
    }

    /**
     * Left empty because scores go to the outer callback on Done.
     */
    @Override
    public void setScores(List<AddSet> scoresForSets) {

    }
}
