/*
 * Builds the trusted-by screen in a single onCreateView pass. It inflates the layout, then titles
 * and pads its own top bar. It wires the close text to the host activity's back handling, then
 * picks the list widget by device type. No state is kept between calls, and every inflation makes
 * fresh views and adapters.
 */
package com.te.android.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.setting.adapter.TabTrustedByAdapter;
import com.te.android.setting.adapter.TrustedByAdapter;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

/**
 * Shows the static "trusted by" logos: a ListView with TrustedByAdapter on phones, a two-column
 * RecyclerView grid with TabTrustedByAdapter on tablets (layout fragment_trusted_by holds both;
 * the unused one is hidden).
 */
public class TrustedByFragment extends BaseFragment {
    /**
     * Columns of the tablet grid; with two, logo i sits in row i / 2, so five logos fill three
     * rows with the last one alone.
     */
    private static final int TABLET_COLUMNS = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trusted_by, container, false);
        LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.top_lay);
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        TextView closeText = (TextView) view.findViewById(R.id.closeText);
        ListView listView = (ListView) view.findViewById(R.id.trustedByListView);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.trustedByRecyclerView);
        titleText.setText(R.string.trusted_by_title);
        // With the parallax layout on, the top bar is pushed down by the status bar height so its
        // title and close text are not drawn under the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        // The host must be an ActionBarActivity; with any other host the cast fails when close is
        // tapped.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        // Only one of the two widgets gets an adapter; the other is set GONE so it takes no space
        // in the layout.
        if (Utils.isTablet(getActivity())) {
            listView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), TABLET_COLUMNS));
            recyclerView.setAdapter(new TabTrustedByAdapter(getActivity()));
        } else {
            recyclerView.setVisibility(View.GONE);
            listView.setAdapter(new TrustedByAdapter(getActivity()));
        }
        return view;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
