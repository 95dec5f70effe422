/*
 * Fragment screen for editing an existing bracket tournament: description, venue with typed place
 * suggestions, Twitter message and connection, stream channels, score submission with an
 * auto-approval timer, and cover picture; it can also end the tournament. onCreateView picks a
 * tablet or phone layout, binds views in init, fills them from the TournamentPojo argument in
 * setUI, then wires the listeners. Saving builds a new TournamentPojo with the id, the changed
 * fields and some fields that are always sent; when online with a new picture, the file is
 * uploaded first and the returned key set on it. Two local broadcast receivers and the save
 * callbacks all write the shared tournamentPojo field, and picture picking runs camera or gallery,
 * then crop, through onActivityResult.
 */
package com.te.android.tournament.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.bean.TeBoolean;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.hype.ui.HypeFragment;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.Twitter;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.BitmapUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.LocationUtil;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;
import com.te.android.utils.ValidationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the edit form's state between the listeners, the picture flow in onActivityResult and the
 * network callbacks. Most fields are written by one listener and read later by updateTournament
 * when the user saves.
 */
public class EditBracketTournament extends BaseFragment {

    private ImageView connectHypeButton, backButton, updateTournamentButton, infoButton, locationImage, connectTwitterButton, twitterIconSelected;
    private RelativeLayout headLayout;
    private ProgressBar mProgressBar;
    private TournamentPojo tournamentPojo;
    private FrescoImageView tournamentImageView;
    private TextView tournamentName, timerBox, tournamentDescription, endTournamentButton;
    private EditText tourDescriptionBox, tourTwitterBox, tourNotificationBox, twitchChannelEditText, mixerChannelEditText;
    private AutoCompleteTextView locationEditText;
    private SwitchCompat scoreCheckBox;
    /**
     * Coordinates of the last suggestion picked from the venue dropdown; onItemClick writes them
     * and they reach the request only through hasLatLong.
     */
    private double latitude;
    private double longitude;
    /**
     * Auto-approval minutes sent as autoApprovalTime; the timer dialog and setUI keep it within 0,
     * 5, 10, 15, 30 or 60.
     */
    private int time = 0;
    private LocationManager locationManager;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Its flag is true only while a dropdown pick is current, and then its latLong holds
     * "lat,lon". updateTournament sends latLong only when the flag is set and sends "" otherwise;
     * further typing clears the flag.
     */
    private TeBoolean hasLatLong = new TeBoolean();
    /**
     * Starts true. onItemClick sets it false, so the text change caused by choosing a suggestion
     * skips one lookup; afterTextChanged then sets it back to true.
     */
    private TeBoolean isLocation = new TeBoolean(true);
    /**
     * lat, lon and locationsArr are parallel lists filled by LocationUtil.getLocationValues; the
     * same index in each describes one suggestion.
     */
    private ArrayList<Double> lat = new ArrayList<>();
    private ArrayList<Double> lon = new ArrayList<>();
    private ArrayList<String> locationsArr = new ArrayList<>();
    private Twitter twitter;
    /**
     * The request codes 10, 20 and 30 tell onActivityResult whether a camera, crop or gallery
     * result has arrived.
     */
    private int requestPicture = 10;
    private int requestCropPicture = 20;
    /**
     * File the camera app is asked to write to; it is copied into photo when the camera result
     * comes back.
     */
    private File predPhoto;
    private int requestPictureGallery = 30;
    private Uri imageURI;
    /**
     * Non-null only between a camera result and its crop result, which is how the crop branch
     * knows the picture came from the camera.
     */
    private File photo = null;
    private File croppedImageFile;
    /**
     * Non-empty means the tournament currently has a picture, which adds "Remove photo" to the
     * picker; it is set to "image" after a crop and cleared by Remove.
     */
    private String imageKeyValue = "";
    /**
     * Local path of the cropped picture. On save, a non-blank path is uploaded when online, or
     * placed into imageKey as is when offline.
     */
    private String picturePath = "";
    /**
     * When true, save sends an empty imageKey; a later crop sets it back to false.
     */
    private boolean removePic = false;
    private boolean scoreBox = true;
    /**
     * Set by the info button so that a silent notification can close the right drawer before it
     * refetches the tournament.
     */
    private boolean isRightNavigationOpen = false;
    private Long timeStamp;
    private Bundle bundle;
    private Bitmap thumbnail = null;
    private File pathNew = null;
    private boolean isTwitterIconSelected = false;

    /**
     * Reused for two flows: registered on "connectTwitter" before ConnectTwitterFragment opens, or
     * on Constants.Extras.TOURNAMENT before HypeFragment opens. Each registration unregisters it
     * first, so it listens to one filter at a time.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A hypeConnect extra wins over the other cases; if it is present but false, nothing
            // changes.
            if (intent.hasExtra("hypeConnect")) {
                if (intent.getBooleanExtra("hypeConnect", false)) {
                    connectHypeButton.setBackgroundResource(R.drawable.stop_hype);
                }
            } else if (intent.getBooleanExtra(Constants.Extras.RESULT, false)) {
                twitter = intent.getParcelableExtra(Constants.Extras.OBJECT);
                twitterIconSelected.setVisibility(View.VISIBLE);
                isTwitterIconSelected = true;
            } else {
                // Any other broadcast replaces the tournament being edited, so later saves and
                // hype navigation use its id and venue.
                tournamentPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
            }
        }
    };

    /**
     * Refreshes the tournament on a silent push. It acts only while this fragment is attached,
     * this fragment is the top back-stack entry, the pushed id matches the tournament, and the
     * tournament is not in the offline list.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context arg0, final Intent arg1) {

            if (getActivity() != null) {

                //For Silent Notification
                String id = arg1.getStringExtra("id");

                // The entry at index count - 1 is the topmost one; its name is compared
                // case-insensitively with this fragment's tag.
                if (getFragmentManager().getBackStackEntryAt(getFragmentManager()
                        .getBackStackEntryCount() - 1).getName()
                        .equalsIgnoreCase("EditBracketTournament")) {

                    //Checking is tournament is Offline
                    boolean tournron = Utils.getOfflineTournamentsList(tournamentPojo);

                    // The pushed id is compared as text with the numeric id; for example, "42"
                    // matches tournamentID 42. Because they match, the Long.parseLong below cannot
                    // fail.
                    if (Utils.isNotBlank(id) && id.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !tournron) {
                        if (isRightNavigationOpen) {
                            rightNavigationDrawer();
                            isRightNavigationOpen = false;
                        }
                        // The receiver unregisters itself before fetching, so further
                        // notifications cannot start a second fetch. It is registered again by
                        // another onCreateView or when the fetch fails.
                        if (broadcastSilentNotification != null)
                            LocalBroadcastManager.getInstance(getActivity()).
                                    unregisterReceiver(broadcastSilentNotification);
                        getTournamentById(Long.parseLong(id));
                    }
                }
            }
        }
    };

    /**
     * The layout draws its own header with back, info and done buttons, so the base class shows no
     * action bar and no title.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Both layouts must share the view ids, because init looks up the same ids whichever one
        // is inflated.
        if (Utils.isTablet(getActivity()))
            view = inflater.inflate(R.layout.tab_activity_end_tournament, container, false);
        else
            view = inflater.inflate(R.layout.activity_end_tournament, container, false);
        init(view);
        // The tournament comes from the TOURNAMNETPOJO argument; without arguments setUI is
        // skipped and the fields keep their defaults.
        bundle = getArguments();
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            setUI(tournamentPojo);
        }

        // Registration happens on every view creation; registerSilentNotification unregisters
        // first, so a recreated view does not add a second registration.
        registerSilentNotification();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden first, and the back press is posted 300 ms later on the
                // venue box so that the keyboard can close before the fragment leaves.
                Keyboard.hideKeyboard(getActivity(), locationEditText);
                locationEditText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                }, 300);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isRightNavigationOpen = true;
                rightNavigationDrawer();
            }
        });

        connectTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while connected asks to disconnect. Otherwise, when online, the receiver
                // is moved onto the "connectTwitter" filter before the connect screen opens, so
                // its result arrives in the RESULT branch.
                if (isTwitterIconSelected) {
                    disconnectTwitterDialog();
                } else {
                    if (NetworkUtil.isOnline()) {
                        LocalBroadcastManager.getInstance(getActivity()).
                                unregisterReceiver(mMessageReceiver);

                        LocalBroadcastManager.getInstance(getActivity()).
                                registerReceiver(mMessageReceiver, new IntentFilter("connectTwitter"));
                        navigateFragment(new ConnectTwitterFragment(), true, "ConnectTwitterFragment",
                                Constants.Pref.BottomToUp, false);

                    } else NetworkUtil.showAlert(EditBracketTournament.this);
                }
            }
        });

        connectHypeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (NetworkUtil.isOnline()) {
                    // Hype needs a venue on the stored tournament, not in the edit box, so a venue
                    // typed here counts only after a successful save.
                    if (Utils.isBlank(tournamentPojo.venue))
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.hype_locationerror)).show();
                    else {
                        // The receiver is moved onto the tournament filter before HypeFragment
                        // opens, so its hypeConnect broadcast can swap the icon; the fragment gets
                        // the tournament id and the type "T".
                        registerBroadcast();
                        HypeFragment hypeFragment = new HypeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putLong(Constants.Extras.ID, tournamentPojo.tournamentID);
                        bundle.putString(Constants.Extras.TYPE, "T");
                        hypeFragment.setArguments(bundle);
                        navigateFragment(hypeFragment, true, "HypeFragment",
                                Constants.Pref.LeftToRight, false);
                    }

                } else
                    NetworkUtil.showAlert(EditBracketTournament.this);
            }
        });

        scoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning submission on makes the timer usable again and keeps the current time;
                // turning it off also resets time to 0, so a save sends no auto-approval.
                if (isChecked) {
                    scoreCheckBox.setChecked(true);
                    scoreBox = true;
                    timerBox.setEnabled(true);
                    timerBox.setAlpha(1f);
                } else {
                    timerBox.setEnabled(false);
                    timerBox.setAlpha(0.5f);
                    timerBox.setText("None");
                    time = 0;
                    scoreBox = false;
                }
            }
        });

        timerBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Any view in the same window can provide the token; this closes the keyboard
                // before the timer list is shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tournamentName.getWindowToken(), 0);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                // The list order is the order shown; the tap is mapped back by label text. For
                // example, picking Constants.Timer.FIFTEEN sets time to 15, and the only label
                // that no earlier branch matches, ONEH, ends in the 60 branch.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.rank_by_list_view);
                arrayAdapter.add(Constants.Timer.NONE);
                arrayAdapter.add(Constants.Timer.FIVE);
                arrayAdapter.add(Constants.Timer.TEN);
                arrayAdapter.add(Constants.Timer.FIFTEEN);
                arrayAdapter.add(Constants.Timer.THIRTY);
                arrayAdapter.add(Constants.Timer.ONEH);
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        if (strName.equals(Constants.Timer.NONE)) {
                            time = 0;
                        } else if (strName.equals(Constants.Timer.FIVE)) {
                            time = 5;
                        } else if (strName.equals(Constants.Timer.TEN)) {
                            time = 10;
                        } else if (strName.equals(Constants.Timer.FIFTEEN)) {
                            time = 15;
                        } else if (strName.equals(Constants.Timer.THIRTY)) {
                            time = 30;
                        } else {
                            time = 60;
                        }
                        timerBox.setText("" + strName);
                    }
                });
                builder.show();

            }
        });

        tournamentImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getProfilePicture();// for getting profile picture
            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // LocationUtil gets the two shared TeBoolean flags, the same objects that the text
                // watcher and updateTournament read, together with the progress bar and the venue
                // box.
                new LocationUtil().getLocation(getActivity(), latitude, longitude, mProgressBar, locationManager, locationEditText, isLocation, hasLatLong);
            }
        });

        locationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Only gaining focus is handled: guests and offline users see an error and lose
                // focus, and everyone else keeps it.
                if (arg1 == true) {

                    if (NetworkUtil.isGuest()) {
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(
                                getActivity().getString(R.string.error),
                                getActivity(),
                                getActivity().getString(
                                        R.string.location_cannot_update_in_guest))
                                .show();
                    } else if (!NetworkUtil.isOnline()) {
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(
                                getActivity().getString(R.string.error),
                                getActivity(),
                                getActivity()
                                        .getString(
                                                R.string.location_cannot_update_in_offline))
                                .show();
                    } else
                        locationEditText.requestFocus();
                }
            }
        });

        locationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (NetworkUtil.isGuest()) {
                    // Clearing the box with setText("") fires this watcher again with empty text;
                    // the length check stops that second call from showing the dialog again.
                    if (s.length() == 0)
                        return;
                    locationEditText.setText("");
                    Keyboard.hideKeyboard(getActivity(), locationEditText);
                    locationEditText.clearFocus();
                    ErrorDialog.dialogMessage(
                            getActivity().getString(R.string.error),
                            getActivity(),
                            getActivity().getString(
                                    R.string.location_cannot_update_in_guest))
                            .show();
                } else if (!NetworkUtil.isOnline() && s.length() > 0) {
                    locationEditText.setText("");
                    Keyboard.hideKeyboard(getActivity(), locationEditText);
                    locationEditText.clearFocus();
                    ErrorDialog.dialogMessage(
                            getActivity().getString(R.string.error),
                            getActivity(),
                            getActivity()
                                    .getString(
                                            R.string.location_cannot_update_in_offline))
                            .show();
                } else {
                    // Lookups start at two characters: "B" closes the dropdown and clears the
                    // coordinates, "Ba" starts a query. Pending "getlocation" requests are
                    // cancelled either way, so older suggestions cannot fill the list after newer
                    // text.
                    locationEditText.requestFocus();
                    String value = locationEditText.getText().toString();
                    if (value != null) {
                        if (value.length() > 1) {
                            // Right after a pick, the text set by the dropdown skips one lookup
                            // and the flag is set back to true. Any later edit drops the picked
                            // coordinates by clearing hasLatLong's flag before querying.
                            if (isLocation.isFlag() == false) {
                                isLocation.setFlag(true);
                                AppController.getInstance().cancelPendingRequests("getlocation");
                            } else {
                                AppController.getInstance().cancelPendingRequests("getlocation");
                                hasLatLong.setFlag(false);
                                new LocationUtil().getLocationValues(getActivity(), value, locationsArr, locationEditText, lat, lon);
                            }
                        } else {
                            locationEditText.dismissDropDown();
                            // Only the stored coordinates are emptied here; the flag keeps its
                            // value.
                            hasLatLong.setLatLong("");
                        }
                    } else
                        hasLatLong.setLatLong("");
                }
            }
        });

        locationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getLocationValues fills the parallel lists locationsArr, lat and lon together; the
                // dropdown narrows its rows as the user types, so the tapped text's index in
                // locationsArr gives lat and lon. The coordinates are stored as "lat,lon", for
                // example "12.5,77.25".
                hasLatLong.setFlag(true);
                isLocation.setFlag(false);
                locationEditText.dismissDropDown();
                AppController.getInstance().cancelPendingRequests("getlocation");
                // indexOf returns the first match, so if two suggestions have the same text, the
                // first one's coordinates are used.
                int index = locationsArr.indexOf(parent.getItemAtPosition(position).toString());
                String locationName = locationsArr.get(index);
                latitude = lat.get(index);
                longitude = lon.get(index);
                hasLatLong.setLatLong(latitude + "," + longitude);
            }
        });

        updateTournamentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // A channel may be left empty; otherwise its trimmed length must be at least
                    // 3, so "ab" is rejected and "abc" accepted. Twitch is checked before Mixer,
                    // so only one error shows at a time.
                    if (twitchChannelEditText.getText().toString().trim().length() > 0 && twitchChannelEditText.getText().toString().trim().length() < 3) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.please_enter_twitch_channel_length)).show();
                    } else if (mixerChannelEditText.getText().toString().trim().length() > 0 && mixerChannelEditText.getText().toString().trim().length() < 3) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.please_enter_mixer_channel_length)).show();
                    } else {
                        updateTournament(false);
                    }

                } catch (ParseException e) {
                    Logger.d("Error occurred in update tournament button", e.getMessage());
                }
            }
        });

        endTournamentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Ending goes through a confirmation dialog, which calls updateTournament(true).
                showEndTournamentDialogue();
            }
        });

        tourTwitterBox.addTextChangedListener(textWatcher);

        return view;
    }

    /**
     * Asks for confirmation before ending the tournament.
     **/

    private void showEndTournamentDialogue() {
        // The dialog cannot be dismissed by tapping outside it; only End or Cancel closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertDialogBuilder.setTitle("End Tournament");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getString(R.string.end_tounament_msg));

        alertDialogBuilder.setPositiveButton("End", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    // Any exception from the end request is logged only, so the user sees no error
                    // dialog for it.
                    updateTournament(true);
                } catch (Exception e) {
                    Logger.e("EditBracketTournament", e.getMessage());
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Binds every view that setUI and the listeners use, so it must run before setUI. When
     * ParallexEffect.parallex is true, the header gets top padding equal to the status bar height.
     */
    private void init(View view) {
        headLayout = (RelativeLayout) view.findViewById(R.id.relative1);
        if (ParallexEffect.parallex(getActivity())) {
            headLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

        tournamentImageView = (FrescoImageView) view.findViewById(R.id.profileImageView);
        backButton = (ImageView) view.findViewById(R.id.backButton);
        updateTournamentButton = (ImageView) view.findViewById(R.id.doneBtn);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        tournamentName = (TextView) view.findViewById(R.id.title);
        tournamentDescription = (TextView) view.findViewById(R.id.tourDetailTxt);
        locationEditText = (AutoCompleteTextView) view.findViewById(R.id.venueEditText);
        locationImage = (ImageView) view.findViewById(R.id.location_btn);
        connectTwitterButton = (ImageView) view.findViewById(R.id.connect_twiter_btn);
        connectHypeButton = (ImageView) view.findViewById(R.id.connect_hype_btn);
        timerBox = (TextView) view.findViewById(R.id.timerBox);
        scoreCheckBox = (SwitchCompat) view.findViewById(R.id.scoreBox);
        tourDescriptionBox = (EditText) view.findViewById(R.id.Tournamentdescription);
        tourTwitterBox = (EditText) view.findViewById(R.id.TwitterMessageEditText);
        tourNotificationBox = (EditText) view.findViewById(R.id.NotificationMessageEditText);
        twitchChannelEditText = (EditText) view.findViewById(R.id.twitchChannelEditText);
        mixerChannelEditText = (EditText) view.findViewById(R.id.mixerChannelEditText);
        endTournamentButton = (TextView) view.findViewById(R.id.endTournamentButton);
        twitterIconSelected = (ImageView) view.findViewById(R.id.twitterIcon_selected);
        // The location manager is kept for the LocationUtil call behind the location button.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Utils.setSwitchColor(scoreCheckBox, getResources().getColor(R.color.white));
    }

    /**
     * Copies the tournament into the form, showing "" for blank text fields. imageKeyValue records
     * whether a picture exists. setUI runs before onCreateView attaches the listeners, so the
     * setChecked calls here do not trigger the switch listener; scoreBox and the timer are set
     * directly instead.
     */
    private void setUI(final TournamentPojo tournamentPojo) {

        tournamentName.setText("" + getString(R.string.editTournamentText));
        tournamentDescription.setText(Utils.isBlank(tournamentPojo.description) ? "" : tournamentPojo.description);
        tourDescriptionBox.setText(Utils.isBlank(tournamentPojo.description) ? "" : tournamentPojo.description);
        locationEditText.setText(Utils.isBlank(tournamentPojo.venue) ? "" : tournamentPojo.venue);
        tourTwitterBox.setText(Utils.isBlank(tournamentPojo.twitterMessage) ? "" : tournamentPojo.twitterMessage);
        twitchChannelEditText.setText(Utils.isBlank(tournamentPojo.twitchStreamUrl) ? "" : tournamentPojo.twitchStreamUrl);
        mixerChannelEditText.setText(Utils.isBlank(tournamentPojo.mixerStreamUrl) ? "" : tournamentPojo.mixerStreamUrl);

        imageKeyValue = Utils.isBlank(tournamentPojo.imageKey) ? "" : tournamentPojo.imageKey;

        // The fallback picture is looked up by resource name at runtime and is shown when the
        // download gives no image.
        int defaultImage = getResources().getIdentifier("tournament_bg", "drawable", getActivity().getPackageName());
        // The image URL is AppConfig.IMAGE_DOWNLOAD_URL followed directly by the image key.
        ImageWrapper.detailDisplayImage(tournamentImageView, AppConfig.IMAGE_DOWNLOAD_URL + tournamentPojo.imageKey, tournamentPojo.imageKey, defaultImage, false);

        if (tournamentPojo.hype) {
            connectHypeButton.setBackgroundResource(R.drawable.icon_hype_active);
        } else
            connectHypeButton.setBackgroundResource(R.drawable.icon_hype_inactive);

        // An existing connection is preloaded into twitter, so a save without changes compares
        // equal and sends no Twitter object.
        if (tournamentPojo.twitter != null) {
            twitterIconSelected.setVisibility(View.VISIBLE);
            isTwitterIconSelected = true;
            twitter = tournamentPojo.twitter;
        }

        // Team-based tournaments cannot allow score submission: the switch is turned off, locked
        // and dimmed. Other tournaments mirror allowUserScoreSubmission.
        if (tournamentPojo.teamBased) {
            scoreCheckBox.setChecked(false);
            scoreCheckBox.setEnabled(false);
            scoreCheckBox.setAlpha(0.5f);
            scoreBox = false;
            timerBox.setEnabled(false);
            timerBox.setAlpha(0.5f);
        } else if (!tournamentPojo.allowUserScoreSubmission) {
            scoreCheckBox.setChecked(false);
            scoreBox = false;
            timerBox.setEnabled(false);
            timerBox.setAlpha(0.5f);
        } else {
            scoreCheckBox.setChecked(true);
            scoreBox = true;
            timerBox.setEnabled(true);
            timerBox.setAlpha(1f);
        }
        // Stored values 0, 5, 10, 15 and 30 match exactly; any other value, for example 45, is
        // shown as one hour and time becomes 60.
        if (tournamentPojo.autoApprovalTime == 0) {
            timerBox.setText(Constants.Timer.NONE);
            time = 0;
        } else if (tournamentPojo.autoApprovalTime == 5) {
            timerBox.setText(Constants.Timer.FIVE);
            time = 5;
        } else if (tournamentPojo.autoApprovalTime == 10) {
            timerBox.setText(Constants.Timer.TEN);
            time = 10;
        } else if (tournamentPojo.autoApprovalTime == 15) {
            timerBox.setText(Constants.Timer.FIFTEEN);
            time = 15;
        } else if (tournamentPojo.autoApprovalTime == 30) {
            timerBox.setText(Constants.Timer.THIRTY);
            time = 30;
        } else {
            timerBox.setText(Constants.Timer.ONEH);
            time = 60;
        }

        // The admin details are pushed to the activity 350 ms later, and only if the fragment is
        // still attached then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((ActionBarActivity) getActivity() != null)
                    ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, false);
            }
        }, 350);
    }

    /**
     * Builds the request from the differences. Ending sends only the id with completed and
     * started, and drops any other edits. Description and venue go only when changed: stored
     * "Finals" with box "Finals" sends nothing, and stored "Finals" with an empty box sends "".
     * Stream channels, Twitter and notification messages, score settings and bracket size are
     * always sent.
     */
    private void updateTournament(boolean isEndTournament) throws ParseException {

        TournamentPojo newPojo = new TournamentPojo();
        newPojo.tournamentID = tournamentPojo.tournamentID;


        if (isEndTournament) {
            newPojo.completed = true;
            newPojo.started = true;
            updateTournament(newPojo);
            return;
        }

        if (removePic) { // Remove Photo
            newPojo.imageKey = "";
        }

        newPojo.twitchStreamUrl = twitchChannelEditText.getText().toString().trim();
        newPojo.mixerStreamUrl = mixerChannelEditText.getText().toString().trim();

        // && binds tighter than ||, so there are two cases: a stored value that differs from the
        // box, or no stored value and a non-blank box.
        if (Utils.isNotBlank(tournamentPojo.description) && !tournamentPojo.description.equals(tourDescriptionBox.getText().toString()) ||
                Utils.isBlank(tournamentPojo.description) && Utils.isNotBlank(tourDescriptionBox.getText()))
            newPojo.description = tourDescriptionBox.getText().toString();

        if (Utils.isNotBlank(tournamentPojo.venue) && !tournamentPojo.venue.equals(locationEditText.getText().toString()) ||
                Utils.isBlank(tournamentPojo.venue) && Utils.isNotBlank(locationEditText.getText()))
            newPojo.venue = locationEditText.getText().toString();
        // Coordinates go only while a dropdown pick is current; otherwise latLong is sent as "".
        if (hasLatLong.isFlag())
            newPojo.latLong = hasLatLong.getLatLong();
        else
            newPojo.latLong = "";
        newPojo.twitterMessage = tourTwitterBox.getText().toString();
        newPojo.notificationMessage = tourNotificationBox.getText().toString();
        newPojo.allowUserScoreSubmission = scoreBox;
        newPojo.autoApprovalTime = time;
        newPojo.maxPlayersInEachBracket = tournamentPojo.maxPlayersInEachBracket;

        // Twitter is sent only when it differs from the stored one by Twitter.equals, or when it
        // was newly connected; otherwise it is left null.
        if (tournamentPojo.twitter != null && !tournamentPojo.twitter.equals(twitter) ||
                tournamentPojo.twitter == null && twitter != null)
            newPojo.twitter = twitter;
        else
            newPojo.twitter = null;

        try {
            Keyboard.hideKeyboard(getActivity(), locationEditText);
            // Online with a picture, the upload runs first and then chains into the update.
            // Offline, the local file path is carried in imageKey. A ValidationException shows its
            // message and focuses its view through manageException.
            if (Utils.isNotBlank(picturePath) && NetworkUtil.isOnline()) {
                updateTournament(newPojo, picturePath);
            } else {
                if (!NetworkUtil.isOnline() && Utils.isNotBlank(picturePath))
                    newPojo.imageKey = picturePath;
                updateTournament(newPojo);
            }
        } catch (ValidationException e) {
            manageException(e);
        }
    }

    /**
     * Uploads the picture as the multipart part "file" to AppConfig.FILE_IP, with up to 4 retries
     * and a 120000 ms timeout. The response body, read as text, becomes the new imageKey, and
     * success passes the pojo to updateTournament(pojo).
     */
    private void updateTournament(final TournamentPojo newPojo, String picturePath) { //Image Exist

        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        asyncHttpClient = new AsyncHttpClient();
        String url = AppConfig.FILE_IP;

        try {
            RequestParams params = new RequestParams();
            params.put("file", new File(picturePath));

            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), url, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The progress indicator is not dismissed on this path; the chained
                            // update handles its own progress and dismisses it.
                            newPojo.imageKey = new String(responseBody);
                            updateTournament(newPojo);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            try {
                                // A 401 shows a dialog that can't be cancelled, whose OK logs the
                                // user out. A missing body gives a generic error. Otherwise the
                                // first entry of an "errorMessages" JSON array is shown; a body
                                // without that key shows nothing.
                                if (statusCode == 401) {
                                    new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                            .setTitle(getString(R.string.error))
                                            .setMessage(getString(R.string.authentication_failed))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((ActionBarActivity) getActivity()).logout();
                                                }
                                            })
                                            .setCancelable(false).show();
                                } else if (responseBody == null) {
                                    ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.something_went_wrong_text)).show();
                                } else {
                                    String response = new String(responseBody);
                                    JSONObject jobject = new JSONObject(response);
                                    if (jobject.has("errorMessages")) {
                                        JSONArray errorMsgs = jobject.getJSONArray("errorMessages");
                                        String errorMsg = errorMsgs.getString(0);
                                        ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), errorMsg.toString()).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Bad JSON or a detached fragment lands here and is only logged;
                                // finally still dismisses the progress indicator in every failure
                                // case.
                                Logger.d("Error occurred in EditTournament.updateTournament",e.getMessage());
                            } finally {
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            }
                        }
                    });

        } catch (FileNotFoundException e) {
            // Raised when the picture file at picturePath does not exist; the user sees a generic
            // failure, and the progress indicator added above stays up.
            Logger.e("Error occurred in EndTournamentFragment.updateTournament",e.getMessage());
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.operation_failed)).show();
        }
    }

    /**
     * Sends the update through TournamentManager. A TournamentPojo result replaces the stored
     * tournament and is broadcast under Constants.Extras.TOURNAMENT with the "object" extra. Any
     * other result shows "data not available". Volley errors go to VolleyErrorHandling.
     */
    private void updateTournament(TournamentPojo pojo) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().updateTournament(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) result;
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra("object", (Parcelable) result);
                        LocalBroadcastManager.getInstance(getActivity()).
                                sendBroadcast(intent);

                        // The check reads the pojo the server returned, so the end flow runs only
                        // if the server reports the tournament completed.
                        if (EditBracketTournament.this.tournamentPojo.completed) {
                            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setMessage(getActivity().getString(R.string.tournament_end))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // After OK, the user is sent on with the final
                                            // tournament, and 350 ms later the listed tournament
                                            // screens, including this one, are removed from the
                                            // stack.
                                            Utils.navigateUser(EditBracketTournament.this, tournamentPojo);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((ActionBarActivity) getActivity()).removeFragments("EditBracketTournament", "PoolsListFragment", "DoubleBracketsFragment",
                                                            "DetailFragment", "ShufflePlayerList", "CreatePoolFragment", "RRBracketFragment", "SwissBracketFragment");
                                                }
                                            }, 350);
                                        }
                                    }).setCancelable(false).show();

                        } else {
                            // A normal save confirms and then goes back one screen.
                            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setMessage(getActivity().getString(R.string.tournament_updated_succesfully))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            ((ActionBarActivity) getActivity()).onBackPressed();
                                        }
                                    }).setCancelable(false).show();
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError arg0) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(arg0, getActivity());
                }
            }, pojo);
        } catch (Exception e) {
            Logger.e("Error occurred in EditTournament.updateTournament",e.getMessage());
        }
    }

    /**
     * Yes calls disconnect only while a Twitter object is held; No just closes the dialog.
     */
    private void disconnectTwitterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(getString(R.string.areYouSureToWantDisconnect));
        builder.setPositiveButton(getString(R.string.yesText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (twitter != null) {
                    disconnectTwitter();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Asks the server to drop the tournament's Twitter link. Local state is cleared only when the
     * returned RequestBean says true; false leaves the icon as it is, and any other result shows
     * an error.
     */
    private void disconnectTwitter() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().disconnectTwitter(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof RequestBean) {
                        boolean isTrue = ((RequestBean) result).response;
                        if (isTrue) {
                            twitter = null;
                            twitterIconSelected.setVisibility(View.GONE);
                            isTwitterIconSelected = false;
                        }
                    } else
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();


                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentPojo.tournamentID);
        } catch (JSONException e) {
            Logger.e("Error in EditTournament.disconnectTwitter",e.getMessage());
        }
    }

    /**
     * The options are Take photo, Choose from gallery, Remove photo when a picture exists, and
     * Cancel. Taps are matched by label text, not by position, because the optional Remove entry
     * shifts the positions of the entries after it.
     */
    public void getProfilePicture() {
        try {
            Keyboard.hideKeyboard(getActivity(), locationEditText);
            List<String> cpOptions = new ArrayList<>();
            cpOptions.add(getString(R.string.takePhoto));
            cpOptions.add(getString(R.string.chooseGallery));
            if (imageKeyValue.length() > 0) {
                cpOptions.add(getString(R.string.removePhoto)); // Remove Photo
            }
            cpOptions.add(getString(R.string.cancel_text));
            final CharSequence[] options = cpOptions.toArray(new CharSequence[cpOptions.size()]);

            for (int s = 0; s > options.length; s++) {
                options[s] = cpOptions.get(s);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(getString(R.string.app_name));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    if (options[item].equals(getString(R.string.takePhoto))) {
                        String pathName;
                        // Online photos reuse one fixed file, picture.jpg, on external storage.
                        // Offline photos get a seconds timestamp in the name, so each offline
                        // picture keeps its own file until it can be uploaded.
                        if (NetworkUtil.isOnline()) {
                            pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
                        } else {
                            timeStamp = System.currentTimeMillis() / 1000;
                            pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture" + String.valueOf(timeStamp) + "offline.jpg";
                        }
                        predPhoto = new File(pathName);
                        Uri outputFileUri = Uri.fromFile(predPhoto);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        // The camera writes into predPhoto; the result comes back under
                        // requestPicture.
                        startActivityForResult(intent, requestPicture);
                    } else if (options[item].equals(getString(R.string.chooseGallery))) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, requestPictureGallery);

                    } else if (options[item].equals(getString(R.string.cancel_text))) {
                        dialog.dismiss();
                    } else if (options[item].equals(getString(R.string.removePhoto))) {
                        // Remove clears picturePath, so no upload happens, and sets removePic, so
                        // the next save sends an empty imageKey; the default background is shown.
                        picturePath = "";
                        imageKeyValue = "";
                        removePic = true;
                        tournamentImageView.setImageBitmap(null);
                        tournamentImageView.setBackgroundResource(R.drawable.tournament_bg);
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            Logger.e("Error Occurred in EndTournamentFragment.getProfilePicture",e.getMessage());
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves the earlier picture
     * state in place. Each first step starts a crop activity, and the crop result then sets
     * picturePath and the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == requestPicture && resultCode == Activity.RESULT_OK) {
                    // photo stays set until the crop returns, which sends the crop result down the
                    // camera branch.
                    photo = predPhoto;
                    imageURI = Uri.fromFile(photo);

                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageURI);
                    cropImage.setOutlineColor(0xFF03A9F4);
                    cropImage.setSourceImage(imageURI);
                    startActivityForResult(cropImage.getIntent(getActivity()), requestCropPicture);
                } else if (requestCode == requestPictureGallery && resultCode == Activity.RESULT_OK) {
                    // A gallery pick clears photo, so its crop result takes the else branch; if
                    // BitmapUtils.getPickFromGallery returns null, the flow stops here.
                    photo = null;
                    CropImageIntentBuilder cropImage = BitmapUtils.getPickFromGallery(getActivity(), data);
                    if (cropImage != null)
                        startActivityForResult(cropImage.getIntent(getActivity()), requestCropPicture);

                } else if (requestCode == requestCropPicture && resultCode == Activity.RESULT_OK) {
                    // Camera branch: the file at photo's path becomes picturePath, and a 250 by
                    // 250 copy is shown as the preview.
                    if (photo != null) {
                        picturePath = photo.getAbsolutePath();
                        Bitmap bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                        photo = null;
                        imageKeyValue = "image";
                        tournamentImageView.setBackgroundResource(0);
                        tournamentImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                        removePic = false;
                    } else {

                        // On SDK levels above M, the cropped file's path is read from
                        // BitmapUtils.pathNew and reset to null after use, so a later crop cannot
                        // reuse it.
                        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (BitmapUtils.pathNew != null) {
                                picturePath = BitmapUtils.pathNew.getAbsolutePath();
                                Bitmap bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                                tournamentImageView.setBackgroundResource(0);
                                tournamentImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                                BitmapUtils.pathNew = null;
                            }
                        } else {
                            // On older levels, the cropped file is in the app's files directory:
                            // online it is "test.jpg", offline it is the name stored under
                            // "imageName" in the "ImagePref" preferences plus ".jpg".
                            if (!NetworkUtil.isOnline()) {
                                SharedPreferences sharedPref = getActivity().getSharedPreferences("ImagePref", Context.MODE_PRIVATE);
                                String name = sharedPref.getString("imageName", null);
                                croppedImageFile = new File(getActivity().getFilesDir(), name + ".jpg");
                            } else
                                croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");
                            picturePath = croppedImageFile.getAbsolutePath();
                            Bitmap bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                            imageKeyValue = "image";
                            tournamentImageView.setBackgroundResource(0);
                            tournamentImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                            removePic = false;
                        }
                        // Marks that a picture now exists for both gallery branches, so Remove is
                        // offered next time.
                        imageKeyValue = "image";
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in decoding or scaling is only logged.
            Logger.e("Error Occurred in EndTournamentFragment.onActivityResult",e.getMessage());
        }
    }

    /**
     * Resolves a content URI to a file path: with no cursor it returns the URI's own path,
     * otherwise the DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentUri) {

        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Only ValidationException is handled: its message is shown and its focus view, if any, gets
     * focus. Other exceptions are ignored.
     */
    private void manageException(Exception e) {
        if (e instanceof ValidationException) {
            ValidationException ex = (ValidationException) e;
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), ex.getMessage()).show();
            if (ex.getFocus() != null) {
                ex.getFocus().requestFocus();
            }
        }
    }

    /**
     * Unregistering first keeps this idempotent: LocalBroadcastManager ignores a receiver that
     * isn't registered, and a repeated call never leaves two registrations.
     */
    private void registerSilentNotification() {

        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(broadcastSilentNotification,
                        new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Fetches the tournament by id. On success it replaces the stored pojo and broadcasts
     * MOVETODETAIL with it, when still attached; a non-pojo result shows "no data available".
     */
    private void getTournamentById(long id) {
        try {
            new TournamentManager().fetchTournamentList(
                    new NetworkEventListener() {
                        @Override
                        public void OnSuccess(Object result) {

                            if (result != null &&
                                    result instanceof TournamentPojo) {
                                tournamentPojo = (TournamentPojo) result;
                                if (getActivity() != null) {
                                    Intent intent = new Intent(Constants
                                            .Extras.MOVETODETAIL);
                                    intent.putExtra(Constants.Extras.OBJECT,
                                            (Parcelable) result);
                                    LocalBroadcastManager.getInstance(getActivity())
                                            .sendBroadcast(intent);

                                }
                            } else {
                                ErrorDialog.dialogMessage(getString(R.string.error_text),
                                        getActivity(),
                                        getString(R.string.no_data_available)).show();
                            }
                        }

                        @Override
                        public void OnError(VolleyError error) {
                            VolleyErrorHandling.errorHandling(error,
                                    getActivity());
                            // A failed fetch registers the silent-notification receiver again, so
                            // a later push can retry.
                            if (getActivity() != null)
                                registerSilentNotification();
                        }
                    }, String.valueOf(id));

        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }

    }

    /**
     * Points mMessageReceiver at the tournament filter, replacing any earlier Twitter
     * registration.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mMessageReceiver, new IntentFilter(Constants.Extras.TOURNAMENT));
    }

    /**
     * Drops both receivers, cancels any upload still running (true allows interrupting it) and
     * recycles the thumbnail bitmap if one is held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        Keyboard.hideKeyboard(getActivity(), locationEditText);
        if (asyncHttpClient != null)
            asyncHttpClient.cancelRequests(getActivity(), true);
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }

    }

    /**
     * Watches the Twitter message box. beforeTextChanged saves the old text. When the new text no
     * longer contains the R.string.uneditable_twitter_msg text, the watcher detaches itself, so
     * its own setText can't re-enter, and rewrites the box. Every occurrence of its first min(new
     * length, compare result) characters is replaced with the fixed "Coming up" phrase, the cursor
     * moves to the end and the watcher reattaches. For example, a 10-character text gives min(10,
     * 31) = 10, so the whole text becomes the phrase.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String muniText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            muniText = tourTwitterBox.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!tourTwitterBox.getText().toString().contains(getString(R.string.uneditable_twitter_msg))) {
                tourTwitterBox.removeTextChangedListener(textWatcher);
                String text1 = tourTwitterBox.getText().toString();
                int len = s.length();
                int difference = compare(len, muniText.length());
                int index = Math.min(len, difference);
                muniText = tourTwitterBox.getText().toString();
                // With empty text the index is 0, and replacing "" puts the phrase in place of the
                // empty text, so clearing the box leaves just the phrase.
                String replace = text1.substring(0, index);
                String str = text1.replace(replace, "Coming up 'player1' vs 'player2'");
                tourTwitterBox.setText(str);
                tourTwitterBox.setSelection(tourTwitterBox.getText().length());
                tourTwitterBox.addTextChangedListener(textWatcher);
            }
        }
    };

    /**
     * Returns 31 when the new length is smaller than the old one, otherwise 33; equal lengths give
     * 33.
     */
    private int compare(int len, int length) {
        return len < length ? 31 : 33;
    }
}
