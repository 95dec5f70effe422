/*
 * Shows one event passed in as a parcelable argument, lets its creator or staff edit it and add or
 * delete tournaments, and lets other users follow it and pay its registration fee. onCreateView
 * inflates a phone or tablet layout, reads the event and the stored user id and wires the
 * listeners, and each onStart calls setUI, which fills the views, picks the role-based buttons,
 * loads the tournament adapter and asks for the follow count. Edits come back through a local
 * broadcast with action "event" that is registered just before the edit or add-tournament screen
 * opens. Payment runs createNewTransaction, then getPaymentToken, then StripePaymentActivity, and
 * its result arrives on a second local broadcast that refetches the event through getEventById and
 * runs setUI again. eventInfo, userID, creatorUserId, staffList and the follow fields are shared
 * by all of these steps.
 */
package com.te.android.event.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.event.adapter.TabEventDetailListAdapter;
import com.te.android.event.adapter.TournamentListAdapter;
import com.te.android.event.bean.Event;
import com.te.android.event.bean.TournamentEventTransactions;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.event.manager.EventDetailManager;
import com.te.android.event.manager.EventManager;
import com.te.android.hype.beans.ResponseString;
import com.te.android.hype.manager.PaymentManager;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.login.ui.TermsNcondFragment;
import com.te.android.tournament.beans.FollowCountPojo;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.FollowCountManager;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.ClickGuard;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fragment of Event Detail Part
 */
public class EventDetailFragment extends BaseFragment implements EventAdapterChangeCallBack{

    /**
     * No title is supplied, and isActionbarNeeded returns false, so the fragment's own header
     * layout carries the back, edit and info buttons.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Id of the signed-in user, read from shared settings with "" as the default. It is compared
     * with creatorUserId, the staff ids and the participant ids to decide which buttons show.
     */
    private String userID;
    private ImageView backButton, editButton;
    private TextView title, descriptionTxt;

    private ImageView infoButton, eventRegButton, eventRegButtonDone;
    @SuppressWarnings("unused")
    private RelativeLayout dateLayout;
    private LinearLayout topLayout, bottomLayout;
    private SwipeListView tournamentEventListView;
    /**
     * Set in setUI as the string form of the event's numeric creator id, so it can be compared
     * with the string userID. It stays null until setUI runs.
     */
    private String creatorUserId;
    private RelativeLayout headerLayout;
    @SuppressWarnings("unused")
    private View viewLine;
    private TextView startDate, endDate, addTournamentButton;
    /**
     * The event on screen. It is replaced by the edit broadcast and by getEventById after a
     * payment, and the tournament adapters are refilled from it.
     */
    private Event eventInfo;
    /**
     * String forms of the event's staff user ids, checked with contains(userID) in the
     * registration rule. setUI clears and rebuilds it.
     */
    private ArrayList<String> staffList = new ArrayList<>();
    @SuppressWarnings("unused")
    private TournamentPojo tournamentPojo;
    public FrescoImageView eventImage;
    public Typeface tfNormal;
    /**
     * Fixed in onCreateView. When true only recyclerListView and the grid managers exist, and when
     * false only tournamentEventListView exists, so code must branch on this before touching
     * either list.
     */
    private boolean isTablet;
    private Bundle bundle;
    private RecyclerView recyclerListView;
    private TabEventDetailListAdapter tabEventDetailListAdapter;
    private TournamentListAdapter tournamentListAdapter;
    /**
     * Horizontal grids with two rows (normal) and three rows (used after a swipe up). Both exist
     * only on tablets.
     */
    private GridLayoutManager gridManager, gridStretchManager;
    private ProgressBar mProgressBar;
    private ImageView followBtn;
    private TextView followCount;
    /**
     * Becomes true only after getFollowCount loads for a user who is not the creator. Until then,
     * follow button taps do nothing.
     */
    public boolean flag = false;
    /**
     * Current follow state. It decides whether a tap sends a follow or an unfollow request.
     */
    public boolean isFollowing;
    /**
     * Follower count from the server, moved by one locally after each successful follow or
     * unfollow instead of being fetched again.
     */
    private int count;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mview;
        // isTablet must be set before init runs, because init reads it to decide between building
        // the grid managers with the RecyclerView and finding the SwipeListView.
        if (Utils.isTablet(getActivity())) {
            mview = inflater.inflate(R.layout.tab_fragment_event_info, container, false);
            isTablet = true;
        } else {
            mview = inflater.inflate(R.layout.fragment_event_info, container, false);
            isTablet = false;
        }
        // The arguments carry the Event under Constants.Extras.EVENTINFO. It is read after init,
        // and setUI uses it later in onStart.
        bundle = getArguments();
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        init(mview);
        // When the parallax check passes, the header is padded by the status bar height so its
        // buttons start below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            headerLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        if (bundle != null) {
            eventInfo = bundle.getParcelable(Constants.Extras.EVENTINFO);
        }

        // A tag of true means the viewer is neither creator nor staff. setUI switches it to false
        // for those roles and reads it to decide whether the activity gets the admin details.
        infoButton.setTag(true);

        // Event Detail Back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        // Event Detail Edit button
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The receiver is registered before navigating, so the updated event that the edit
                // screen broadcasts with action "event" reaches mMessageReceiver while this view
                // still exists.
                registerBroadcast();
                EditEvent editEvent = new EditEvent();
                Bundle arg = new Bundle();
                arg.putParcelable(Constants.Extras.EVENTINFO, eventInfo);
                editEvent.setArguments(arg);
                navigateFragment(editEvent, true, "EditEvent", Constants.Pref.LeftToRight, false);
            }
        });

        ClickGuard.guard(editButton);

        // Add Tournament button
        addTournamentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the same receiver, so an "event" broadcast sent while the add screen
                // is open refreshes this fragment's tournament list.
                registerBroadcast();
                AddTournamentFragment addTournamentFragment = new AddTournamentFragment();
                Bundle args = new Bundle();
                // The event is passed under the literal key "eventInfo", not the EVENTINFO
                // constant, so the receiving fragment must read that exact key.
                args.putParcelable("eventInfo", eventInfo);
                addTournamentFragment.setArguments(args);
                navigateFragment(addTournamentFragment, true, "AddTournamentFragment",
                        Constants.Pref.BottomToUp, false);
            }
        });

        // Information Button
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rightNavigationDrawer();
            }
        });

        ClickGuard.guard(infoButton);

        eventRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Offline taps show the network alert. Online taps open the payment dialog only
                // when the event is paid and the viewer is neither creator nor staff, which is the
                // same test setUI uses to show this button.
                if (NetworkUtil.isOnline()) {
                    if (eventInfo.paid && (!userID.equalsIgnoreCase(creatorUserId))
                            && !staffList.contains(userID)) {
                        confirmationDialog();
                    }
                } else {
                    NetworkUtil.showAlert(EventDetailFragment.this);
                }

            }
        });
        // A swipe up hides the description and dates and raises the top layout's weight from 6 to
        // 15 with the bottom kept at 5. On tablets it also switches to the three-row grid. A swipe
        // down undoes all of this.
        topLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                if (isTablet) {
                    recyclerListView.setLayoutManager(gridStretchManager);
                }
                descriptionTxt.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 15.0f));
                bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 5.0f));
            }

            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                if (isTablet) {
                    recyclerListView.setLayoutManager(gridManager);
                }
                descriptionTxt.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
                topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 6.0f));
                bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 5.0f));
            }

        });


        // On phones, tapping a row's front view animates it open, and tapping the back view closes
        // it again.
        if (!isTablet) {
            tournamentEventListView.setSwipeCloseAllItemsWhenMoveList(true);
            tournamentEventListView.setMovableDPForFrontView(100);
            tournamentEventListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    tournamentListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                    tournamentEventListView.openAnimate(position);
                }

                @Override
                public void onClickBackView(int position) {
                    tournamentEventListView.closeAnimate(position);
                }

            });

            // closeOpenedItems runs on every scroll callback, so any row left open is closed as
            // soon as the list moves.
            tournamentEventListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int mLastFirstVisibleItem = 0;

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (view.getId() == view.getId()) {
                        this.mLastFirstVisibleItem = view.getFirstVisiblePosition();
                    }
                    tournamentEventListView.closeOpenedItems();
                }
            });

        }

        // Taps are ignored while flag is false. getFollowCount never sets flag for the creator, so
        // the creator's button stays inert.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    if (isFollowing) {
                        unFollowEvent();
                    } else {
                        followEvent();
                    }
                }
            }
        });
        return mview;
    }

    /**
     * Fills the views with the event on start
     */
    @Override
    public void onStart() {
        // Runs on every start, including a return from the edit, tournament or terms screens, so
        // the views are redrawn from the current eventInfo and the follow count is requested
        // again.
        super.onStart();
        setUI(eventInfo);
    }

    /**
     * Generate the dialog of Payment
     */
    @SuppressWarnings("Deprecated")
    private void confirmationDialog() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            final View promptView;
            if (Utils.isTablet(getActivity())) {
                promptView = layoutInflater.inflate(R.layout.tab_payment_stripe_dialog, null);
            } else {
                promptView = layoutInflater.inflate(R.layout.payment_stripe_dialog, null);
            }

            // The zero spacing in setView lets the custom layout fill the dialog without extra
            // padding.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
            dialog.setView(promptView, 0, 0, 0, 0);
            TextView titleText = (TextView) promptView.findViewById(R.id.titleText);
            TextView textMessage = (TextView) promptView.findViewById(R.id.textMessage);
            TextView paymentType = (TextView) promptView.findViewById(R.id.paymentType);
            ImageView cancel_btn = (ImageView) promptView.findViewById(R.id.cancel_btn);
            ImageView payNowButton = (ImageView) promptView.findViewById(R.id.payNowButton);
            ImageView payCashLaterButton = (ImageView) promptView.findViewById(R.id.payCashLaterButton);
            TextView registrationCharges = (TextView) promptView.findViewById(R.id.registrationCharges);
            titleText.setText(getString(R.string.participateInEventText));
            textMessage.setText(getString(R.string.participateInEventDescription));
            paymentType.setText(eventInfo.name);

            if (eventInfo.paymentType.equals(Constants.PaymentMethod.stripe)) {
                payCashLaterButton.setVisibility(View.GONE);
            } else if (eventInfo.paymentType.equals(Constants.PaymentMethod.cash)) {
                payNowButton.setVisibility(View.GONE);
            }
            // The price is formatted with two decimals: a price of 5 shows "Registration charges:
            // $5.00" and 12.5 shows "$12.50".
            registrationCharges.setText("Registration charges: $" + new DecimalFormat("0.00").format(eventInfo.price));
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            payCashLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The online state and role are checked again at pay time. The transaction
                    // uses type "PE" with the event id as its entity.
                    if (NetworkUtil.isOnline()) {
                        if (eventInfo.paid && (!userID.equalsIgnoreCase(creatorUserId)) && !staffList.contains(userID)) {
                            TournamentEventTransactions tournamentEventTransactions = new TournamentEventTransactions();
                            tournamentEventTransactions.type = "PE";
                            tournamentEventTransactions.entityid = eventInfo.eventID;
                            createNewTransaction(tournamentEventTransactions);
                            // Registering right after the asynchronous transaction request starts
                            // means the receiver is in place before getPaymentToken opens the
                            // payment activity.
                            registerPaymentBroadcast();
                        }
                    } else {
                        NetworkUtil.showAlert(EventDetailFragment.this);
                    }

                }


            });

            // Links the phrases "Terms & Conditions" and "Privacy Policy" in the message. Each one
            // dismisses the dialog and opens TermsNcondFragment with "text" set to "terms" or
            // "privacy".
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    dialog.dismiss();
                    TermsNcondFragment termsNcond = new TermsNcondFragment();
                    Bundle args = new Bundle();
                    args.putString("text", "terms");
                    termsNcond.setArguments(args);
                    navigateFragment(termsNcond, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    dialog.dismiss();
                    TermsNcondFragment termCondObject = new TermsNcondFragment();
                    Bundle args = new Bundle();
                    args.putString("text", "privacy");
                    termCondObject.setArguments(args);
                    navigateFragment(termCondObject, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };
            // indexOf returns -1 when a phrase is missing from the resource text, and that span is
            // then skipped. For "Accept Terms & Conditions", start1 is 7 and end1 is 7 + 18 = 25.
            String text = textMessage.getText().toString().trim();
            SpannableStringBuilder ss = new SpannableStringBuilder(text);
            int start1 = text.indexOf("Terms & Conditions");
            int end1 = start1 + "Terms & Conditions".length();

            if (start1 >= 0) {
                ss.setSpan(clickableSpan, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            }

            int start = text.indexOf("Privacy Policy");
            int end = start + "Privacy Policy".length();

            if (start >= 0) {
                ss.setSpan(clickableSpan1, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            }
            textMessage.setText(ss);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
            textMessage.setMovementMethod(LinkMovementMethod.getInstance());

            dialog.show();

        } catch (Exception e) {
            Logger.e("Detail Fragment", e.getMessage());
        }
    }


    /**
     * Looks up every view from the inflated layout, gives the progress bar a folding-circles
     * drawable, and loads the typeface that the dialog links use.
     */
    private void init(View mview) {
        headerLayout = (RelativeLayout) mview.findViewById(R.id.headerLayout);
        dateLayout = (RelativeLayout) mview.findViewById(R.id.dateLayout);
        topLayout = (LinearLayout) mview.findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) mview.findViewById(R.id.bottomLayout);
        backButton = (ImageView) mview.findViewById(R.id.backButton);
        editButton = (ImageView) mview.findViewById(R.id.editButton);
        infoButton = (ImageView) mview.findViewById(R.id.infoButton);
        eventRegButton = (ImageView) mview.findViewById(R.id.eventRegButton);
        eventRegButtonDone = (ImageView) mview.findViewById(R.id.eventRegButtonDone);
        followBtn = (ImageView) mview.findViewById(R.id.followBtn);
        followCount = (TextView) mview.findViewById(R.id.followCount);
        title = (TextView) mview.findViewById(R.id.title);
        descriptionTxt = (TextView) mview.findViewById(R.id.descriptionTxt);
        eventImage = (FrescoImageView) mview.findViewById(R.id.dpImageView);
        startDate = (TextView) mview.findViewById(R.id.startDate);
        endDate = (TextView) mview.findViewById(R.id.endDate);
        addTournamentButton = (TextView) mview.findViewById(R.id.addTournamentButton);
        viewLine = mview.findViewById(R.id.viewLine);
        mProgressBar = (ProgressBar) mview.findViewById(R.id.google_progress);
        Drawable mDrawable = new FoldingCirclesDrawable.Builder(getActivity()).build();
        mProgressBar.setIndeterminateDrawable(mDrawable);
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial_regular.ttf");
        // The RecyclerView starts on the two-row grid, and the swipe listener swaps between the
        // two managers.
        if (isTablet) {
            gridManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
            gridStretchManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) mview.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
        } else {
            tournamentEventListView = (SwipeListView) mview.findViewById(R.id.tournamentEventListView);
        }
    }

    /**
     * Shows progress and sends a follow request with the user id, event id and EVENT type. A
     * RequestBean with response true marks the user as following and adds one to the count (7
     * becomes 8). False keeps the inactive icon. Both callbacks dismiss the progress.
     */
    private void followEvent() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);


            new FollowUnFollowManager().follow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    // Responses that are not a RequestBean leave the state unchanged and only
                    // dismiss the progress.
                    if (response != null && response instanceof RequestBean) {
                        if (((RequestBean) response).response) {
                            isFollowing = true;
                            count = count + 1;
                            followCount.setText("" + count);
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            isFollowing = false;
                            followBtn.setBackgroundResource(R.drawable.followiconinactive);
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, userID, eventInfo.eventID, Constants.FlaggedContentTypes.EVENT);

        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Mirrors followEvent, but the request carries only the event id and type. Success sets
     * isFollowing to false and subtracts one from the count (8 becomes 7). A false response
     * restores the active icon.
     */
    private void unFollowEvent() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);


            new FollowUnFollowManager().unFollow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof RequestBean) {
                        if (((RequestBean) response).response) {
                            isFollowing = false;
                            count = count - 1;
                            followCount.setText("" + count);
                            followBtn.setBackgroundResource(R.drawable.followiconinactive);
                        } else {
                            isFollowing = true;
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, eventInfo.eventID, Constants.FlaggedContentTypes.EVENT);

        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Loads the follower count and whether the user follows the event. The creator gets the active
     * icon but flag stays false. Every other user gets flag true and an icon matching the follow
     * state. An unexpected response type shows a no-data dialog.
     */
    private void getFollowCount() {

        try {
            new FollowCountManager().getFollowCount(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    boolean following;
                    if (response != null && response instanceof FollowCountPojo) {
                        count = ((FollowCountPojo) response).numberOfFollowers;
                        following = ((FollowCountPojo) response).following;
                        followCount.setText("" + count);
                        // Uses exact equals against the creator id string built in setUI.
                        if (userID.equals(creatorUserId)) {
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            if (following) {
                                flag = true;
                                isFollowing = true;
                                followBtn.setBackgroundResource(R.drawable.followiconactive);
                            } else {
                                flag = true;
                                isFollowing = false;
                                followBtn.setBackgroundResource(R.drawable.followiconinactive);
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    // No progress is shown by this method. The dismiss covers progress that the
                    // payment or refetch path may have left on screen.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }
            }, eventInfo.eventID, Constants.FlaggedContentTypes.EVENT);
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Fills the title (uppercased), description, dates converted from the server format to the
     * month-first format, and the image. It then applies the role rules, the register or done
     * buttons, the tournament list and the follow count. It runs on each onStart and after each
     * successful refetch.
     */
    private void setUI(Event eventInfo1) {
        title.setText(Utils.isBlank(eventInfo1.name) ? "" : eventInfo1.name.toUpperCase());
        descriptionTxt.setText(Utils.isBlank(eventInfo1.description) ? "" : eventInfo1.description);
        startDate.setText(Utils.isBlank(eventInfo1.startDate) ? "" : (Utils.getStartDate(eventInfo1.startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME)));
        endDate.setText(Utils.isBlank(eventInfo1.endDate) ? "" : (Utils.getStartDate(eventInfo1.endDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME)));
        // getIdentifier looks up the fallback image "event_bg_new" by name and returns 0 if no
        // such drawable exists.
        int defaultDrawableID = this.getResources().getIdentifier("event_bg_new", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(eventImage, eventInfo1.getImagePath(), eventInfo1.imageKey, defaultDrawableID, false);
        // Turns the numeric creator id into a string, for example 42 becomes "42", so it can be
        // compared with the string userID.
        creatorUserId = String.valueOf(eventInfo1.creatorUserId);
        // The creator sees the edit button, the add-tournament button and the divider line. The
        // info button is hidden, and its tag becomes false.
        if (userID.trim().equals(creatorUserId)) {
            editButton.setVisibility(View.VISIBLE);
            addTournamentButton.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.GONE);
            infoButton.setTag(false);
        }

        // Clearing first keeps repeated setUI calls from adding the same staff ids again.
        staffList.clear();
        if (eventInfo1.staff != null) {
            // Each staff id is added as a string. A staff member who matches the viewer gets the
            // same controls as the creator.
            for (int i = 0; i < eventInfo1.staff.size(); i++) {
                staffList.add(String.valueOf(eventInfo1.staff.get(i).userID));
                if (String.valueOf(eventInfo1.staff.get(i).userID).equals(userID)) {
                    editButton.setVisibility(View.VISIBLE);
                    addTournamentButton.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    infoButton.setVisibility(View.GONE);
                    infoButton.setTag(false);
                }
            }

        }

        // For example, a paid event viewed by user "7" with creator "42" and no staff "7" shows
        // the register button. If the viewer is user "42", the button is hidden.
        if (eventInfo1.paid && (!userID.equalsIgnoreCase(creatorUserId)) && !staffList.contains(userID)) {
            eventRegButton.setVisibility(View.VISIBLE);
        } else {
            eventRegButton.setVisibility(View.GONE);
        }

        // A viewer found among the participants sees the done icon in place of the register
        // button. The loop stops at the first match.
        if (eventInfo1.participants != null) {
            for (int i = 0; i < eventInfo1.participants.size(); i++) {
                if (String.valueOf(eventInfo1.participants.get(i).userID).equals(userID)) {
                    eventRegButton.setVisibility(View.GONE);
                    eventRegButtonDone.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // Only viewers who are neither creator nor staff still have the tag true, and only for
        // them is the event passed to the activity's setAdminDetails.
        if (infoButton.getTag().equals(true)) {
            ((ActionBarActivity) getActivity()).setAdminDetails(eventInfo1, true);
        }

        // A null tournament list leaves the adapters untouched. An empty list still creates or
        // refills them.
        if (eventInfo1.tournaments != null) {
            getTournamentList();
        }

        getFollowCount();

        // Dismisses progress that the payment receiver shows before getEventById, which ends with
        // this call.
        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
    }

    private void getTournamentList() {
        if (isTablet) {
            // Adapters are created once. Later calls refill them with the current event.
            if (tabEventDetailListAdapter == null) {
                // The fragment passes itself as the callback, so the adapters report taps through
                // onChange and onDelete.
                tabEventDetailListAdapter = new TabEventDetailListAdapter(getActivity(), eventInfo, EventDetailFragment.this);
                recyclerListView.setAdapter(tabEventDetailListAdapter);
            } else {
                tabEventDetailListAdapter.refill(eventInfo);
            }
        } else {
            if (tournamentListAdapter == null) {
                tournamentListAdapter = new TournamentListAdapter(getActivity(), eventInfo, EventDetailFragment.this);
                tournamentEventListView.setAdapter(tournamentListAdapter);
            } else {
                tournamentListAdapter.refill(eventInfo);
            }
        }

    }

    // Broadcast Receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            eventInfo = intent.getParcelableExtra("object");
            title.setText(Utils.isBlank(eventInfo.name) ? "" : eventInfo.name.toUpperCase());
            descriptionTxt.setText(Utils.isBlank(eventInfo.description) ? "" : eventInfo.description);
            startDate.setText(Utils.isBlank(eventInfo.startDate) ? "" : (Utils.getStartDate(eventInfo.startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME)));
            endDate.setText(Utils.isBlank(eventInfo.endDate) ? "" : (Utils.getStartDate(eventInfo.endDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME)));
            int defaultDrawableID = getResources().getIdentifier("event_bg_new", "drawable", getActivity().getPackageName());
            ImageWrapper.detailDisplayImage(eventImage, eventInfo.getImagePath(), eventInfo.imageKey, defaultDrawableID, false);

            if (eventInfo.paid && (!userID.equalsIgnoreCase(creatorUserId))
                    && !staffList.contains(userID)) {
                eventRegButton.setVisibility(View.VISIBLE);
            } else {
                eventRegButton.setVisibility(View.GONE);
            }

            if ((eventInfo.tournaments != null) && (eventInfo.tournaments.size() > 0)) {
                if (isTablet) {
                    if (tabEventDetailListAdapter == null) {
                        tabEventDetailListAdapter = new TabEventDetailListAdapter(getActivity(), eventInfo, EventDetailFragment.this);
                        recyclerListView.setAdapter(tabEventDetailListAdapter);
                    } else {
                        tabEventDetailListAdapter.refill(eventInfo);
                    }
                } else {
                    if (tournamentListAdapter == null) {
                        tournamentListAdapter = new TournamentListAdapter(getActivity(), eventInfo, EventDetailFragment.this);
                        tournamentEventListView.setAdapter(tournamentListAdapter);
                    } else {
                        tournamentListAdapter.refill(eventInfo);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Both receivers are removed whenever the view goes away. Unregistering one that is not
        // registered is ignored by LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
        super.onDestroyView();
    }

    private void registerPaymentBroadcast() {
        // Removing the receiver before adding it keeps repeated pay taps from stacking several
        // registrations.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mPaymentReceiver),
                new IntentFilter(Constants.Extras.PAYMENTEVENT));
    }

    private void registerBroadcast() {
        // The action "event" must match the action used by the screen that broadcasts the edited
        // event.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                new IntentFilter("event")
        );
    }

    /**
     * Handles the result of the payment activity and unregisters itself first, so each payment
     * delivers at most one result. On success it refetches only if the "ID" extra equals this
     * event's id as a decimal string, which is the form getPaymentToken sends. A failure with an
     * "errorMessage" extra shows that message, and a failure without one does nothing.
     */
    private BroadcastReceiver mPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
            if (intent.getBooleanExtra("success", false)) {
                if (intent.getStringExtra("ID").equalsIgnoreCase("" + eventInfo.eventID)) {
                    ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                    getEventById(eventInfo.eventID, true);
                }
            } else if (intent.hasExtra("errorMessage")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Error");
                alertDialog.setMessage(intent.getStringExtra("errorMessage"));
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }

    };

    /**
     * When isParticipating is true, the success dialog appears at once, before the fetch. A
     * fetched Event replaces eventInfo and runs setUI, which finds the user among the
     * participants, shows the done icon and dismisses the progress.
     */
    private void getEventById(long eventId, boolean isParticipating) {
        try {
            if(isParticipating){
                ErrorDialog.dialogMessage(getString(R.string.success), getActivity(),
                        getString(R.string.registrationSuccessfulText)).show();
            }
            new EventDetailManager().getEventInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof Event) {
                        eventInfo = (Event) response;
                        setUI(eventInfo);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, String.valueOf(eventId));
        } catch (Exception e) {
            Logger.d("EventDetail", e.getMessage());
        }
    }


    /**
     * Shows progress and asks the server to delete the tournament. An Event response counts as
     * success: the pojo is removed from the local list with List.remove(Object), the adapter is
     * notified (and on tablets its delete layout is reset), and a confirmation with a blank title
     * is shown. Progress is dismissed on every callback path.
     */
    @SuppressWarnings("deprecation")
    private void deleteTournament(long eventId,final TournamentPojo pojo) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),mProgressBar);
            new EventManager().deleteTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof Event) {
                        eventInfo.tournaments.remove(pojo);
                        if (isTablet) {
                            tabEventDetailListAdapter.notifyDataSetChanged();
                            tabEventDetailListAdapter.resetDeleteLayout();
                        } else {
                            tournamentListAdapter.notifyDataSetChanged();
                        }
                        ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.tournament_delete)).show();
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, eventId + "", pojo.tournamentID + "");

        } catch (Exception e) {
            Logger.e("Excpeption occurred in EventDetailFragment.deleteTournament : ", e.getMessage());
        }

    }




    @Override
    public void onChange(int pos, int actionControl, int extraWeight) {
        // Action 2 opens the tournament at the tapped position of eventInfo.tournaments, and every
        // other action code is ignored.
        switch (actionControl){
            case 2:
                String tournamentId=(eventInfo.tournaments.get(pos).tournamentID)+"";
                getTournamentData(tournamentId);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the full tournament and stores TOURNAMENT_KEY as "0" before Utils.navigateUser opens
     * it. A response of any other type shows a no-data dialog. Both callbacks dismiss the
     * progress.
     */
    private void getTournamentData(String tournamentId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) response;
                        Utils.saveSharedSetting(getActivity().getApplicationContext(),
                                Constants.Pref.TOURNAMENT_KEY, "0");
                        Utils.navigateUser(EventDetailFragment.this,tournamentPojo);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentId);
        } catch (Exception e) {
            Logger.d("EventDetailFragment", e.getMessage());
        }
    }

    /**
     * First payment step. A non-blank response string is taken as the transaction id and passed to
     * getPaymentToken, with the progress left showing. A blank or unexpected response dismisses it
     * and shows a generic message.
     */
    private void createNewTransaction(final TournamentEventTransactions tournamentEventTransactions) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PaymentManager().requestNewEventTransaction(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if ((response != null) && (response instanceof ResponseString)) {
                        ResponseString rs = (ResponseString) response;
                        if (Utils.isNotBlank(((ResponseString) response).getResponse())) {
                            getPaymentToken(rs.getResponse());
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentEventTransactions);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("EventDetailFragment.createNewTransaction : ", e.getMessage());
        }
    }

    /**
     * Second payment step. A non-blank token opens StripePaymentActivity with the transaction id,
     * token, price, event name, an isEvent flag and the event id as a string. That "ID" extra is
     * what mPaymentReceiver later matches against this event.
     */
    private void getPaymentToken(final String transactionId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PaymentManager().getNewToken(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof ResponseString) {
                        ResponseString requestBean = (ResponseString) response;
                        if (Utils.isNotBlank(requestBean.getResponse())) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            Intent intent = new Intent(getActivity(),
                                    StripePaymentActivity.class);
                            intent.putExtra("transactionId", transactionId);
                            intent.putExtra("tokenId", requestBean.getResponse());
                            intent.putExtra("cost", eventInfo.price);
                            intent.putExtra("eventName", eventInfo.name);
                            intent.putExtra("isEvent", true);
                            intent.putExtra("ID", String.valueOf(eventInfo.eventID));
                            getActivity().startActivity(intent);
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            });
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("EventDetailFragment.getPaymentToken : ", e.getMessage());
        }
    }

    /**
     * Adapter delete callback. It always deletes from the event currently held in eventInfo.
     */
    @Override
    public void onDelete(TournamentPojo pojo, int pos, int CallBackType) {
        deleteTournament(eventInfo.eventID,pojo);
    }
}
