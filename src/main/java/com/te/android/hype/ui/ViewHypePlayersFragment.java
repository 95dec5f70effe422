/*
 * Shows, page by page, the people viewing one hype item in a grid, and opens a player's detail
 * screen when one is tapped. onCreateView reads the HypePojo from the arguments, builds a header
 * sentence with the viewer count and the name highlighted, and requests the first page. Show-more
 * taps request later pages. The fields personList, count, loadMore, loadMoreFlag and
 * requestPending are shared between the click handlers and the network callbacks to track paging.
 * A grid tap fetches that person's PlayerProfile and navigates to PlayerDetailFragment with it.
 */
package com.te.android.hype.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.hype.adapter.HypeViewerAdapter;
import com.te.android.dashboards.bean.HypePojo;
import com.te.android.hype.manager.HypeForNavigationManager;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PersonList;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewHypePlayersFragment extends BaseFragment {

    /**
     * Set only from the fragment arguments: its guid keys every page request, and its name and
     * hits fill the header.
     */
    private HypePojo hypePojo;
    private TextView showMore, titleText, headerText;
    private ImageView menuBtn;
    private RelativeLayout headerLayout, showMoreLayout;
    private Bundle bundle;
    private Typeface tfNormal, tfBold;
    private GridView gridView;
    /**
     * Collects every person received across all pages. The adapter is built on this same list, so
     * appending to it and calling notifyDataSetChanged shows the new cells, and grid positions
     * index it directly.
     */
    private List<Person> personList = new ArrayList<>();
    private HypeViewerAdapter hypeViewerAdapter;
    private ProgressBar mProgressBar;
    private PlayerProfile playerInfoPojo;
    /**
     * Counts non-empty pages received and is sent with each request as the page position. The
     * first request sends 0, and each non-empty reply moves the next request on by one.
     */
    private int count = 0;
    /**
     * Cleared once a reply holds no people; after that, show-more taps do nothing and the
     * show-more layout is hidden.
     */
    private boolean loadMore = true;
    /**
     * Set by a show-more tap so the reply refreshes the existing adapter instead of replacing it.
     */
    private boolean loadMoreFlag = false;
    /**
     * True while a list request is in flight, so show-more does not send the same page twice.
     */
    private boolean requestPending = false;

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_hype_player_list, container, false);
        } else {
            view = inflater.inflate(R.layout.hype_player_list, container, false);
        }

        bundle = getArguments();

        init(view);

        // Without arguments no request is made and the header text is never set.
        if (bundle != null) {
            hypePojo = bundle.getParcelable(Constants.Extras.HYPEPOJO);
            getHypeViewerList(hypePojo.guid);
            setUI(hypePojo);
        }

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftNavigationDrawer();
            }
        });

        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // loadMore blocks requests once an empty page has come back. requestPending blocks
                // a second tap from resending the same count before the first reply advances it.
                if (loadMore && !requestPending) {
                    loadMoreFlag = true;
                    getHypeViewerList(hypePojo.guid);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into personList because the adapter shows that list in
                // order.
                getPlayerInformation(personList.get(position).userID);
            }
        });

        return view;
    }

    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(
                new FoldingCirclesDrawable.Builder(getActivity()).build());

        headerText = (TextView) view.findViewById(R.id.headerText);
        titleText = (TextView) view.findViewById(R.id.title_text);
        showMore = (TextView) view.findViewById(R.id.showMore);
        menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
        headerLayout = (RelativeLayout) view.findViewById(R.id.relativeMain);
        showMoreLayout = (RelativeLayout) view.findViewById(R.id.showMoreLayout);
        gridView = (GridView) view.findViewById(R.id.gridView);

        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial_regular.ttf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial_bold.ttf");

        // When ParallexEffect.parallex reports true, the header is padded down by the status bar
        // height so its content sits below the bar.
        if (ParallexEffect.parallex(getActivity())) {
            int height = ParallexEffect.getStatusBarHeight(getActivity());
            headerLayout.setPadding(0, height, 0, 0);
        }
    }

    /**
     * Builds the header sentence and highlights the count and the name. With hits "12" and name
     * "Open" the text is "12 people viewing Open now.", the count spans 0 to 2 and the name spans
     * 18 to 22.
     */
    private void setUI(HypePojo hypePojo) {
        String tourNamentName = "";
        String sourceString1 = "";

        if (Utils.isNotBlank(hypePojo.name)) {
            tourNamentName = hypePojo.name;
        }

        // hits is compared as a string, so only exactly "1" gets the singular "person"; any other
        // value reads as "people".
        if ("1".equals(hypePojo.hits)) {
            sourceString1 = String.valueOf(hypePojo.hits).concat(" person viewing " + tourNamentName + " now.");
        } else {
            sourceString1 = String.valueOf(hypePojo.hits).concat(" people viewing " + tourNamentName + " now.");
        }

        final SpannableStringBuilder sb1 = new SpannableStringBuilder(sourceString1);

        final ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setTypeface(tfBold);
                headerText.getTextSize();
                ds.setColor(Color.parseColor("#46b3ff"));
            }

            @Override
            public void onClick(View widget) {

            }
        };

        // The sentence starts with the hits text, so its first occurrence is at index 0 and the
        // clickable blue span and the bold span cover just those characters.
        if (sourceString1.indexOf(String.valueOf(hypePojo.hits)) >= 0) {
            sb1.setSpan(clickableSpan, sourceString1.indexOf(String.valueOf(hypePojo.hits)),
                    sourceString1.indexOf(String.valueOf(hypePojo.hits)) + String.valueOf(hypePojo.hits).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            sb1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), sourceString1.indexOf(String.valueOf(hypePojo.hits)),
                    sourceString1.indexOf(String.valueOf(hypePojo.hits)) + String.valueOf(hypePojo.hits).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setTypeface(tfBold);
                headerText.getTextSize();
                ds.setColor(Color.parseColor("#46b3ff"));
            }

            @Override
            public void onClick(View widget) {

            }
        };

        // indexOf finds the first match only, so a name that also occurs earlier in the sentence
        // is highlighted at that earlier spot. An empty name matches at 0 and gives a zero-length
        // span.
        if (sourceString1.indexOf(tourNamentName) >= 0) {
            sb1.setSpan(clickableSpan1, sourceString1.indexOf(tourNamentName),
                    sourceString1.indexOf(tourNamentName) + tourNamentName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), sourceString1.indexOf(tourNamentName),
                    sourceString1.indexOf(tourNamentName) + tourNamentName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        headerText.setText(sb1);
        // Clickable spans only receive touches when the TextView uses LinkMovementMethod.
        headerText.setMovementMethod(LinkMovementMethod.getInstance());
        headerText.setTypeface(tfNormal);
    }

    /**
     * Requests one page of viewers for guid at position count, with the progress bar shown. The
     * reply appends people to personList and updates the grid and the show-more controls.
     */
    private void getHypeViewerList(String guid) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            // Set before the call so show-more stays blocked until the success handler, the error
            // handler or the catch below clears it.
            requestPending = true;
            HypeForNavigationManager hypeForNavigationManager = new HypeForNavigationManager();
            hypeForNavigationManager.getPlayersFromNavigation(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object response) {
                    requestPending = false;
                    if (response != null && response instanceof PersonList) {
                        PersonList personPojoList = (PersonList) response;
                        List<Person> personPojoList1 = personPojoList.personList;
                        if (Utils.isTablet(getActivity())) {
                            // A page shorter than the expected size (30 on tablets, 20 on phones)
                            // is treated as the last one, so show-more is hidden right away.
                            if (personPojoList.personList.size() < 30) {
                                showMoreLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (personPojoList.personList.size() < 20) {
                                showMoreLayout.setVisibility(View.GONE);
                            }
                        }

                        // count only advances on a non-empty page, so an empty reply does not move
                        // the position and instead ends paging.
                        if (!personPojoList1.isEmpty()) {
                            personList.addAll(personPojoList1);
                            count++;
                        } else {
                            loadMore = false;
                        }

                        if (personList.size() > 0) {
                            // Later pages refresh the adapter already attached to the grid. The
                            // first filled reply, or any reply with no adapter yet, builds one
                            // over personList.
                            if (loadMoreFlag && hypeViewerAdapter != null) {
                                hypeViewerAdapter.notifyDataSetChanged();
                            } else {
                                loadMoreFlag = false;
                                hypeViewerAdapter = new HypeViewerAdapter(getActivity(), personList);
                                gridView.setAdapter(hypeViewerAdapter);
                            }
                        }

                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                    // Runs even when the response is null or not a PersonList, in which case
                    // loadMore is unchanged and show-more stays visible.
                    if (!loadMore) {
                        showMoreLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    // count is untouched on error, so the next show-more tap asks for the same
                    // page again.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    requestPending = false;
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, guid, count);

        } catch (Exception e) {
            // Clearing the flag here lets show-more retry when the request could not even be
            // started.
            requestPending = false;
            Logger.d("Exception", e.getMessage());
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
        }
    }

    /**
     * Fetches the profile for userID and, if a PlayerProfile comes back, opens
     * PlayerDetailFragment with it. Any other reply shows a "player not available" warning.
     */
    private void getPlayerInformation(long userID) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            PlayerInfoManager playerInfoManager = new PlayerInfoManager();
            playerInfoManager.getPlayerInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) response;
                        PlayerDetailFragment fragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        // The detail screen is opened with the tournament flag false and ID 0,
                        // since it is reached from a viewer list rather than from a tournament.
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        bundle.putLong(Constants.Extras.ID, 0L);
                        fragment.setArguments(bundle);
                        navigateFragment(fragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(R.string.player_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, userID);

        } catch (Exception e) {
            Logger.d("PlayerDetail", e.getMessage());
        }
    }
}
