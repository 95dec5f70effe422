/*
 * Lists a tournament's rounds, using the round count and current round from the arguments, and
 * reports the row the user picks. A tap passes the 1-based round number to the RRSwissCallback
 * given to the constructor, marks that round in the adapter, then pops the screen. With the
 * no-argument constructor the callback is null, so a tap only marks the row and closes.
 */
package com.te.android.tournament.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.tournament.adapter.TourRoundAdapter;
import com.te.android.tournament.callback.RRSwissCallback;
import com.te.android.utils.Constants;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class RoundsFragment extends BaseFragment {

    private TextView cancelBtn;
    private ListView listView;
    private RelativeLayout parent;
    private Bundle bundle;
    private int totalRounds, roundNum;
    private RRSwissCallback rrSwissCallback;
    private TourRoundAdapter tourRoundAdapter;

    /**
     * Leaves the callback null. The framework uses this constructor when it recreates the
     * fragment.
     */
    public RoundsFragment() {

    }

    /**
     * The callback is kept only in a field, not in the arguments, so a recreated instance has no
     * callback.
     */
    public RoundsFragment(RRSwissCallback callback) {
        this.rrSwissCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_rounds, container, false);
        } else {
            view = inflater.inflate(R.layout.rounds, container, false);
        }
        // Read before init but used only after the views exist.
        bundle = getArguments();
        init(view);
        if (ParallexEffect.parallex(getActivity())) {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        if (bundle != null) {
            // Both values default to 0 when absent. With no arguments at all setUI never runs, so
            // the list has no adapter and no rows to tap.
            totalRounds = bundle.getInt(Constants.Extras.TOTALROUNDS, 0);
            roundNum = bundle.getInt(Constants.Extras.ROUND, 0);
            setUI();
        }

        //cancel click listener
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        //listview itemclick listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rrSwissCallback != null) {
                    // List positions start at 0 and rounds at 1, so the first row reports round 1.
                    rrSwissCallback.onChange(position + 1);
                }
                tourRoundAdapter.setBackground(position + 1);
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        return view;
    }

    /**
     * Set adapter for listview
     */
    private void setUI() {
        // The adapter receives the total round count and the current round and builds the rows
        // from them.
        tourRoundAdapter = new TourRoundAdapter(getActivity(), totalRounds, roundNum);
        listView.setAdapter(tourRoundAdapter);
    }

    /**
     * Initialize the view
     *
     * @param view view object
     */
    private void init(View view) {
        cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        listView = (ListView) view.findViewById(R.id.list_item);
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }
}
