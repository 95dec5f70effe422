/*
 * Shows a full-screen feature screen with two tabs, tournament organizer and players, and picks a
 * tablet or phone layout. onCreateView inflates the layout, binds views in init, then wires the
 * two tab clicks and the close click. Each tab click swaps the underline colors and text colors so
 * the chosen tab stands out. On tablets a single image's background changes to show that tab's
 * content, while on phones one of two scroll views is shown and the other hidden.
 */
package com.te.android.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class FeatureFragmentNew extends BaseFragment {
    private ImageView imageView;
    private TextView closeText, playerText, toText;
    private View viewLine1, viewLine2;
    private RelativeLayout headerLayout, tournamentOrganizerLayout, playersLayout;
    private LinearLayout subHeaderLayout, top_lay, tournamentOrganizerView, playerView;
    private ImageView tabImageView;
    private ScrollView scrollViewTO, scrollViewPlayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view;
        // The same tablet test repeats in init and in both click handlers: tabImageView is bound
        // only on tablets and the two scroll views only on phones. All these checks must give the
        // same answer, or a handler would reach a field that init never set.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_feature_fragment_new, container, false);
        } else {
            view = inflater.inflate(R.layout.feature_fragment_new, container, false);
        }
        init(view);
        // When parallex returns true, top padding equal to the status bar height pushes the top
        // layout below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            top_lay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        tournamentOrganizerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen tab gets the tabLineColor underline and white text, and the other tab
                // gets the trans underline and the heading color. This handler and the players
                // handler are exact mirrors, so a color change must be made in both.
                viewLine1.setBackgroundColor(getResources().getColor(R.color.tabLineColor));
                viewLine2.setBackgroundColor(getResources().getColor(R.color.trans));
                toText.setTextColor(getResources().getColor(R.color.white));
                playerText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                if (Utils.isTablet(getActivity())) {
                    tabImageView.setBackgroundResource(R.drawable.feature_to_tab);
                } else {
                    // On phones both scroll views stay in the layout and only their visibility
                    // flips, so each keeps its own scroll position when the user switches tabs.
                    scrollViewPlayer.setVisibility(View.GONE);
                    scrollViewTO.setVisibility(View.VISIBLE);
                }
            }
        });
        // Mirror of the organizer handler with the two tabs' roles swapped.
        playersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewLine1.setBackgroundColor(getResources().getColor(R.color.trans));
                viewLine2.setBackgroundColor(getResources().getColor(R.color.tabLineColor));
                toText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                playerText.setTextColor(getResources().getColor(R.color.white));
                if (Utils.isTablet(getActivity())) {
                    tabImageView.setBackgroundResource(R.drawable.feature_player_tab);
                } else {
                    scrollViewPlayer.setVisibility(View.VISIBLE);
                    scrollViewTO.setVisibility(View.GONE);
                }
            }
        });
        // Close behaves like the back button of the host activity; the cast requires the host to
        // be an ActionBarActivity.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        return view;
    }

    private void init(View view) {
        subHeaderLayout = (LinearLayout) view.findViewById(R.id.subHeaderLayout);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        tournamentOrganizerLayout = (RelativeLayout) view.findViewById(R.id.tournamentOrganizerLayout);
        playersLayout = (RelativeLayout) view.findViewById(R.id.playersLayout);
        viewLine1 = view.findViewById(R.id.viewLine1);
        viewLine2 = view.findViewById(R.id.viewLine2);
        toText = (TextView) view.findViewById(R.id.toText);
        playerText = (TextView) view.findViewById(R.id.playerText);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        closeText = (TextView) view.findViewById(R.id.closeText);
        top_lay = (LinearLayout) view.findViewById(R.id.top_lay);
        tournamentOrganizerView = (LinearLayout) view.findViewById(R.id.tournamentOrganizerView);
        playerView = (LinearLayout) view.findViewById(R.id.playerView);
        if (Utils.isTablet(getActivity())) {
            tabImageView = (ImageView) view.findViewById(R.id.tabImageView);
        } else {
            scrollViewTO = (ScrollView) view.findViewById(R.id.scrollViewTO);
            scrollViewPlayer = (ScrollView) view.findViewById(R.id.scrollViewPlayer);
        }

    }

    /**
     * No title is returned, and isActionbarNeeded returns false, because the screen draws its own
     * header with the close text.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
