/*
 * Lets an organiser edit an existing tournament: onCreateView inflates a phone or tablet layout,
 * reads the TournamentPojo from the arguments, builds the staff strip, starts loading the game
 * list and fills every view through setUI, and only then attaches the listeners. The listeners
 * keep the form state in fields such as registerBox, time, check, paymentType, tournamentTypeName,
 * startDate, endDate and picturePath. updateTournament() later reads those fields to build a fresh
 * TournamentPojo, validates it, uploads a pending picture first when there is one, and sends the
 * result through TournamentManager. Two local broadcast receivers link the screen to others:
 * mMessageReceiver takes results from the staff, hype and twitter screens, and
 * broadcastSilentNotification reloads the tournament when a notification for it arrives. The start
 * button starts the tournament through TournamentUtils, and for a SWISS tournament it asks for a
 * round count first.
 */
package com.te.android.tournament.ui;

import android.Manifest;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.te.android.base.views.CustomDatePicker;
import com.te.android.base.views.EditTextLayoutFontArial;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.bean.TeBoolean;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.hype.ui.HypeFragment;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.shape.ShapeType;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.setting.bean.MerchantAccount;
import com.te.android.setting.callback.SettingCallBack;
import com.te.android.setting.manager.SettingManager;
import com.te.android.braintree.StripeConnectFragment;
import com.te.android.tournament.adapter.AutoCompleteAdapter;
import com.te.android.tournament.beans.Game;
import com.te.android.tournament.beans.GameList;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.TournamentType;
import com.te.android.tournament.beans.Twitter;
import com.te.android.tournament.beans.UpdateSwissRound;
import com.te.android.tournament.callback.StripeCallBack;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.tournament.utils.TournamentUtils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own StripeCallBack and SettingCallBack through the two callBack overloads,
 * and its own MaterialIntroListener through onUserClicked, so other screens and the intro overlay
 * report back to it directly.
 */
public class EditTournament extends BaseFragment implements StripeCallBack, SettingCallBack, MaterialIntroListener {
    private ImageView backBtn, infoButton, updateTournamentButton;
    private TextView tournamentDate, tournamentName, singlesText, doublesText,
            swissText, roundRobinText,tournamentDescriptionText, startEndTournamentButton;
    private TextView checkInBox, timerBox, paymentMethodBox;
    private EditText
            tournamentNameEditText,webURLEditText,twitchChannelEditText,mixerChannelEditText,
            tournamentStartDateEditText,tournamentEndDateEditText,  descriptionEditText,
            twitterMessageEditText, notificationMessageEditText, pointWin, pointMatchTie,
            pointSetWin, pointSetTie, pointBye, rankEditText;
    private ProgressBar mProgressBar;
    private LinearLayout scrollLilay, customTextLayout;
    private RelativeLayout pointsByeLayout, preRegisterLayout, conTeamLayout, conLocLayout,headLayout,additionalFeatureLayout,additionalFeatureLayout1;
    private ImageView locationImage, connectHypeImage, connectTwitterButton, twitterIconSelected;
    private FrescoImageView tournamentImageView;
    private AutoCompleteTextView chooseGameAutoComplete,locationEditText;
    private List<Game> gameList = new ArrayList<>();
    private SwitchCompat
            registerCheckBox, considerTeamCheckBox, considerLocationCheckBox,
            teamBasedCheckBox, scoreCheckBox, paidTournamentBox,additionalFeatureBox;
    private EditText preRegistrationEditText;
    /**
     * Mirror the switches: each switch listener updates its field, and updateTournament copies
     * them into preRegister, considerTeam, considerLocation, teamBased, createDiscordChannel and
     * allowUserScoreSubmission. setUI rewrites them from the loaded tournament.
     */
    private boolean registerBox = true, considerTeamBox = true, considerLocationBox = true,
            teamBasedBox = false, discordBox = false, scoreBox = true;
    private AsyncHttpClient asyncHttpClient;
    private Twitter twitter;
    private TournamentPojo tournamentPojo;
    private TextInputLayout chooseGameLayout,tournamentStartDateLayout,tournamentEndDateLayout,venueEditTextLayout, tournamentNameLayout,rankEditTextLayout;
    private Uri imageURI;
    private TextView questionMark;
    /**
     * Request codes for the picture flow: the camera result and the gallery result each lead to a
     * crop activity, and the crop result sets the preview and picturePath. onActivityResult tells
     * the three apart only by these values, so they must stay distinct.
     */
    private int requestPicture = 10, requestCropPicture = 20,
            requestPictureGallery = 30; // for
    // requestCodes
    private File photo = null;
    private File predPhoto, croppedImageFile;
    private Long timeStamp;
    /**
     * Non-empty when the tournament has a picture, either loaded from imageKey or set to "image"
     * after a crop. getProfilePicture offers the remove-photo option only while it is non-empty.
     */
    private String imageKeyValue = "";
    /**
     * Local path of the cropped picture. When it is non-blank and the device is online,
     * updateTournament uploads it before saving. When offline, the path itself is sent as
     * imageKey.
     */
    private String picturePath = "";
    /**
     * Set by the remove-photo option so that updateTournament sends an empty imageKey. It is
     * cleared again by the camera and offline crop branches of onActivityResult.
     */
    private boolean removePic = false;
    private String tag = "EditTournament";
    private Bundle bundle;
    /**
     * Coordinates of the venue the user picked from the location dropdown; onItemClick fills them
     * from the lat and lon lists at the picked index.
     */
    private double latitude, longitude;
    /**
     * Mutable holders shared with LocationUtil. isLocation is false right after a dropdown pick,
     * so the text change caused by the pick re-arms it instead of starting a new lookup.
     * hasLatLong's flag says the coordinates came from a pick, and its latLong string is what
     * updateTournament sends.
     */
    private TeBoolean isLocation = new TeBoolean(true);
    private TeBoolean hasLatLong = new TeBoolean();
    /**
     * Parallel lists filled by LocationUtil.getLocationValues: entry i of locationsArr is the
     * place name whose coordinates are lat.get(i) and lon.get(i).
     */
    private ArrayList<String> locationsArr = new ArrayList<>();
    private ArrayList<Double> lat = new ArrayList<>();
    private ArrayList<Double> lon = new ArrayList<>();
    private LocationManager locationManager;
    /**
     * Start and end of the tournament as Date objects: setUI parses them from the loaded
     * tournament, the date pickers replace them, and updateTournament formats them in UTC for the
     * request.
     */
    private Date startDate, endDate;
    /**
     * time holds the auto-approval timer minutes, and check holds the check-in minutes chosen in
     * their dialogs or loaded by setUI. flag is 0 after a singles or doubles click, 1 for round
     * robin with Custom ranking and 2 for Swiss, and it is handed to validateEditTournament.
     */
    private int time = 0, check = 0, flag = 0;
    /**
     * tournamentTypeName follows the type the user has highlighted. tourType keeps the type loaded
     * from the server, and the offline type clicks compare against it to decide whether to show
     * the cannot-update error.
     */
    private String tournamentTypeName, tournamentTypeDescription, tourType;
    /**
     * Codes in the order updateTournament maps them: index 0 for "Match Wins", 1 "Game Wins", 2
     * "Points Scored", 3 "Points Difference" and 4 "Custom". Reordering this array changes the
     * ranking that is sent.
     */
    private String[] rankBy = {Constants.RankBy.MATCH, Constants.RankBy.GAME,
            Constants.RankBy.POINTS, Constants.RankBy.POINTD,
            Constants.RankBy.CUSTOM,};
    private String paymentType;
    /**
     * silentFlag is set during a silent reload so that the location watcher ignores the venue text
     * setUI writes, and the venue field's focus listener resets it. silentNoti stays true once a
     * reload has happened, which makes back on a tablet open ShufflePlayerList with the refreshed
     * tournament.
     */
    private boolean silentFlag = false, silentNoti = false;

    /**
     * Usage id of the intro hint that closeProgressBarAndShowHint shows over the staff strip.
     */
    private static final String ADD_STAFF_TOURNAMENT = "addStaffTournament";
    boolean showCase = false;
    private static final String SHOWCASE_ID = "EditTournament";

    /**
     * One-shot switch for the paid switch listener: while false, the next change only reapplies
     * the payment UI and sets this back to true. updateTournament clears it before reverting the
     * switch offline, so the revert skips the guest and offline checks.
     */
    private boolean checkCheckBox = true;

    /**
     * Set when the info button opens the right drawer; a silent reload calls rightNavigationDrawer
     * again to close it and then clears this.
     */
    private boolean isRightNavigationOpen = false;

    /**
     * Recycled in onDestroy when it holds a bitmap that is not yet recycled.
     */
    private Bitmap thumbnail = null;
    private File pathNew = null;

    /**
     * Chosen in onCreateView from Utils.isTablet. It selects the tablet layouts and the
     * tablet-only back behaviour after a silent reload.
     */
    private boolean isTablet;

    /**
     * True while a twitter connection is attached. The connect button then offers to disconnect
     * instead of opening ConnectTwitterFragment.
     */
    private boolean isTwitterIconSelected = false;

    /**
     * Order matters here: init binds the views that setStaffPlayers and setUI write to, and all
     * listeners are attached after setUI. On this first call, the setChecked calls in setUI
     * therefore do not run the switch listeners' cascades, such as team-based turning off the
     * score switch.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View v;
        // Tablet and phone layouts are expected to share the same view ids, because init looks up
        // one set of ids in either layout.
        if (Utils.isTablet(getActivity())) {
            v = inflater.inflate(R.layout.tab_fragment_edit_tournament, container, false);
            isTablet = true;
        } else {
            v = inflater.inflate(R.layout.fragment_edit_tournament, container, false);
            isTablet = false;
        }
        bundle = getArguments();
        init(v);
        // Registered before the first setUI, so a notification for this tournament that arrives
        // while the screen is open triggers a reload.
        registerSilentNotification();
        if (bundle != null) {

            tournamentPojo = bundle.getParcelable(Constants.Extras
                    .TOURNAMNETPOJO);
            // Builds the staff strip from the tournament passed in; the strip is rebuilt whenever
            // the tournament object is replaced later.
            setStaffPlayers(tournamentPojo);
            // Calling gamesList method
            gamesList();
            // Assigning value to all the views present in the fragment
            setUI(tournamentPojo);
        }

        // Hides the keyboard and navigates 300 ms later. On a tablet after a silent reload, it
        // opens ShufflePlayerList with the refreshed tournament and removes this fragment 350 ms
        // afterwards. Otherwise it performs a normal back press, provided the fragment is still
        // attached.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Keyboard.hideKeyboard(getActivity(),
                        tournamentNameEditText);

                tournamentNameEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTablet && silentNoti) {
                            ShufflePlayerList shufflePlayerList = new ShufflePlayerList();
                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                            shufflePlayerList.setArguments(bundle1);
                            navigateFragment(shufflePlayerList, true, "ShufflePlayerList", Constants.Pref.RightToLeft, false);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ActionBarActivity) getActivity()).removeFragments("EditTournament");
                                }
                            }, 350);
                        } else if (getActivity() != null) {
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }
                    }
                }, 300);
            }
        });

        // Records that the drawer is open so that a silent reload can close it before redrawing
        // the screen.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRightNavigationOpen = true;
                rightNavigationDrawer();
            }

        });

        // Connecting hype needs a network connection and a non-blank saved venue.
        // registerBroadcast is called first so that the hypeConnect result from HypeFragment
        // reaches mMessageReceiver and lights the icon. The fragment gets the tournament id and
        // type "T".
        connectHypeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(EditTournament.this);
                } else if (Utils.isBlank(tournamentPojo.venue)) {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.hype_locationerror)).show();

                } else {
                    registerBroadcast();
                    HypeFragment hypeFragment = new HypeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong(Constants.Extras.ID, tournamentPojo.tournamentID);
                    bundle.putString(Constants.Extras.TYPE, "T");
                    hypeFragment.setArguments(bundle);
                    navigateFragment(hypeFragment, true, "HypeFragment", Constants.Pref.LeftToRight, false);
                }
            }
        });

        // Hides the keyboard, then shows the help text in a dialog that closes only through its OK
        // button.
        questionMark.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(webURLEditText.getWindowToken(), 0);
                        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage(getString(R.string.question_mark_text))
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
        );

        tournamentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfilePicture();
            }
        });

        // LocationUtil.getLocation receives the text field, the progress bar and both TeBoolean
        // holders, so it can write the found place and flags straight into the screen state.
        // latitude and longitude are primitives and are passed by value.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LocationUtil().getLocation(getActivity(), latitude, longitude,
                        mProgressBar, locationManager, locationEditText, isLocation, hasLatLong);
            }
        });
        // Guests and offline users cannot edit the venue: the field loses focus at once and an
        // error dialog explains why. silentFlag is reset on every focus change, so watcher checks
        // resume after a silent reload.
        locationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                silentFlag = false;
                if (hasFocus) {
                    if (NetworkUtil.isGuest()) {
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                getActivity().getString(R.string.location_cannot_update_in_guest)).show();
                        return;
                    }

                    if (!NetworkUtil.isOnline()) {
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                getActivity().getString(R.string.location_cannot_update_in_offline)).show();
                        return;
                    }

                    locationEditText.requestFocus();
                }
            }
        });

        // Decides after each edit whether to reject it, start a place lookup or clear the stored
        // coordinates.
        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text written by setUI during a silent reload is not treated as user typing.
                if (!silentFlag) {
                    if (NetworkUtil.isGuest()) {
                        // The setText("") below runs this watcher again with empty text, and this
                        // early return ends that second pass before a second dialog appears.
                        if (s.length() == 0)
                            return;
                        locationEditText.setText("");
                        Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                getActivity().getString(R.string.location_cannot_update_in_guest)).show();
                        return;
                    }

                    // Same rejection for offline use. The length check lets the watcher's own
                    // setText("") pass through without a second dialog.
                    if (!NetworkUtil.isOnline() && s.length() > 0) {
                        locationEditText.setText("");
                        Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                getActivity().getString(R.string.location_cannot_update_in_offline)).show();
                        return;
                    }

                    locationEditText.requestFocus();
                    String LocationName = locationEditText.getText().toString();
                    if (LocationName != null) {
                        // Lookups start from two characters: one character such as "N" only closes
                        // the dropdown and clears latLong, while "NY" triggers getLocationValues.
                        // Any pending "getlocation" request is cancelled first so older results do
                        // not fill the dropdown.
                        if (LocationName.length() > 1) {
                            // isLocation is false only right after onItemClick, so this text
                            // change came from the pick; the flag is re-armed and no lookup is
                            // made, which keeps the picked coordinates.
                            if (!isLocation.isFlag()) {
                                isLocation.setFlag(true);
                                AppController.getInstance().cancelPendingRequests("getlocation");
                            } else {
                                AppController.getInstance().cancelPendingRequests("getlocation");
                                // Typing after a pick invalidates the earlier coordinates until a
                                // new item is picked.
                                hasLatLong.setFlag(false);
                                new LocationUtil().getLocationValues(getActivity(), LocationName,
                                        locationsArr, locationEditText, lat, lon);
                            }
                        } else {
                            locationEditText.dismissDropDown();
                            hasLatLong.setLatLong("");
                        }
                    } else {
                        hasLatLong.setLatLong("");
                    }

                }
            }
        });

        // Completes a venue pick: it stops further lookups for this text, closes the dropdown and
        // stores the coordinates of the chosen place.
        locationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Both flags are set before the text changes: the picked text then reaches the
                // watcher with isLocation false, which skips a lookup.
                hasLatLong.setFlag(true);
                isLocation.setFlag(false);
                locationEditText.dismissDropDown();
                AppController.getInstance().cancelPendingRequests("getlocation");
                // The dropdown narrows its rows as the user types, so the tapped text's index in
                // locationsArr, filled together with lat and lon, gives the coordinates.
                int index = locationsArr.indexOf(adapterView.getItemAtPosition(position).toString());
                String s = locationsArr.get(index);
                latitude = lat.get(index);
                longitude = lon.get(index);
                // Stored as "latitude,longitude", for example lat 40.5 and lon -3.25 give
                // "40.5,-3.25". updateTournament sends this only while hasLatLong's flag is set.
                hasLatLong.setLatLong(latitude + "," + longitude);

            }
        });

        // Switching to singles is allowed only online, and it resets the options to their
        // defaults: register, consider-team, consider-location and score on, team-based off, timer
        // and check-in enabled. Each setChecked also runs that switch's listener, so for example
        // checking score re-enables the timer.
        singlesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NetworkUtil.isOnline()) {
                        // flag 0 tells validateEditTournament that no point fields apply.
                        flag = 0;
                        singlesText.setTextColor(Color.WHITE);
                        doublesText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        swissText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        roundRobinText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        singlesText.setBackgroundResource(R.drawable.custom_game_box_active);
                        doublesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        swissText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        roundRobinText.setBackgroundResource(R.drawable.custom_game_box_inactive);

                        rankEditTextLayout.setVisibility(View.GONE);
                        customTextLayout.setVisibility(View.GONE);
                        pointsByeLayout.setVisibility(View.GONE);
                        preRegisterLayout.setVisibility(View.VISIBLE);
                        conTeamLayout.setVisibility(View.VISIBLE);
                        conLocLayout.setVisibility(View.VISIBLE);
                        tournamentTypeName = Constants.TournamentTypes.SINGLE;

                        registerCheckBox.setChecked(true);
                        teamBasedCheckBox.setChecked(false);
                        considerTeamCheckBox.setChecked(true);
                        considerLocationCheckBox.setChecked(true);
                        scoreCheckBox.setChecked(true);
                        timerBox.setEnabled(true);
                        timerBox.setAlpha(1.0f);

                        checkInBox.setEnabled(true);
                        checkInBox.setAlpha(1.0f);


                    } else if (!tourType.equals(Constants.TournamentTypes.SINGLE)) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.cannot_update)).show();


                    }

                } catch (Exception e) {
                    Logger.e(tag, e.getMessage());

                }

            }
        });

        // Same reset as the singles click, but it highlights doubles and stores the DOUBLE type
        // name.
        doublesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NetworkUtil.isOnline()) {
                        flag = 0;
                        doublesText.setTextColor(Color.WHITE);
                        singlesText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        swissText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        roundRobinText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        doublesText.setBackgroundResource(R.drawable.custom_game_box_active);
                        singlesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        swissText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        roundRobinText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        rankEditTextLayout.setVisibility(View.GONE);
                        customTextLayout.setVisibility(View.GONE);
                        pointsByeLayout.setVisibility(View.GONE);
                        tournamentTypeName = Constants.TournamentTypes.DOUBLE;
                        preRegisterLayout.setVisibility(View.VISIBLE);
                        conTeamLayout.setVisibility(View.VISIBLE);
                        conLocLayout.setVisibility(View.VISIBLE);

                        registerCheckBox.setChecked(true);
                        teamBasedCheckBox.setChecked(false);
                        considerTeamCheckBox.setChecked(true);
                        considerLocationCheckBox.setChecked(true);
                        scoreCheckBox.setChecked(true);
                        timerBox.setEnabled(true);
                        timerBox.setAlpha(1.0f);

                        checkInBox.setEnabled(true);
                        checkInBox.setAlpha(1.0f);

                    } else if (!tourType.equals(Constants.TournamentTypes.DOUBLE)) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.cannot_update)).show();


                    }

                } catch (Exception e) {
                    Logger.e(tag, e.getMessage());

                }

            }
        });

        // Round robin shows the rank-by field and hides the custom and bye sections. It clears the
        // rank so that updateTournament will insist on a new choice, and hides the team and
        // location options.
        roundRobinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NetworkUtil.isOnline()) {
                        roundRobinText.setTextColor(Color.WHITE);
                        doublesText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        swissText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        singlesText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        roundRobinText.setBackgroundResource(R.drawable.custom_game_box_active);
                        doublesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        swissText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        singlesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        rankEditTextLayout.setVisibility(View.VISIBLE);
                        customTextLayout.setVisibility(View.GONE);
                        pointsByeLayout.setVisibility(View.GONE);
                        rankEditText.setText("");
                        tournamentTypeName = Constants.TournamentTypes.RR;

                        // Point fields are refilled from the server values only when the loaded
                        // type is already round robin; otherwise they get the defaults 1.0, 0.5,
                        // 0.0, 0.0 and 1.0 for match win, match tie, game win, game tie and bye.
                        if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.RR)) {
                            pointWin.setText("" + tournamentPojo.tournamentType.rrPtsForMatchWin);
                            pointMatchTie.setText("" + tournamentPojo.tournamentType.rrPtsForMatchTie);
                            pointSetWin.setText("" + tournamentPojo.tournamentType.rrPtsForGameWin);
                            pointSetTie.setText("" + tournamentPojo.tournamentType.rrPtsForGameTie);
                            pointBye.setText("" + tournamentPojo.tournamentType.rrPtsForGameBye);
                        } else {
                            pointWin.setText("1.0");
                            pointMatchTie.setText("0.5");
                            pointSetWin.setText("0.0");
                            pointSetTie.setText("0.0");
                            pointBye.setText("1.0");
                        }
                        conTeamLayout.setVisibility(View.GONE);
                        conLocLayout.setVisibility(View.GONE);

                        registerCheckBox.setChecked(true);
                        teamBasedCheckBox.setChecked(false);
                        scoreCheckBox.setChecked(true);
                        timerBox.setEnabled(true);
                        timerBox.setAlpha(1.0f);

                        checkInBox.setEnabled(true);
                        checkInBox.setAlpha(1.0f);

                    } else if (!tourType.equals(Constants.TournamentTypes.RR)) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity()
                                , getString(R.string.cannot_update)).show();
                    }

                } catch (Exception e) {
                    Logger.e(tag, e.getMessage());
                }
            }
        });

        // Swiss shows the custom points and the bye field, hides rank-by and the team and location
        // options, and resets the switches as the other type clicks do.
        swissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NetworkUtil.isOnline()) {
                        swissText.setTextColor(Color.WHITE);
                        doublesText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        singlesText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        roundRobinText.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
                        swissText.setBackgroundResource(R.drawable.custom_game_box_active);
                        roundRobinText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        doublesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        singlesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
                        rankEditTextLayout.setVisibility(View.GONE);
                        customTextLayout.setVisibility(View.VISIBLE);
                        pointsByeLayout.setVisibility(View.VISIBLE);
                        tournamentTypeName = Constants.TournamentTypes.SWISS;

                        // As for round robin, saved point values are shown only when the loaded
                        // type is already Swiss; otherwise the fields get the 1.0, 0.5, 0.0, 0.0
                        // and 1.0 defaults.
                        if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.SWISS)) {
                            pointWin.setText("" + tournamentPojo.tournamentType.rrPtsForMatchWin);
                            pointMatchTie.setText("" + tournamentPojo.tournamentType.rrPtsForMatchTie);
                            pointSetWin.setText("" + tournamentPojo.tournamentType.rrPtsForGameWin);
                            pointSetTie.setText("" + tournamentPojo.tournamentType.rrPtsForGameTie);
                            pointBye.setText("" + tournamentPojo.tournamentType.rrPtsForGameBye);
                        } else {
                            pointWin.setText("1.0");
                            pointMatchTie.setText("0.5");
                            pointSetWin.setText("0.0");
                            pointSetTie.setText("0.0");
                            pointBye.setText("1.0");
                        }
                        conTeamLayout.setVisibility(View.GONE);
                        conLocLayout.setVisibility(View.GONE);

                        registerCheckBox.setChecked(true);
                        teamBasedCheckBox.setChecked(false);
                        scoreCheckBox.setChecked(true);
                        timerBox.setEnabled(true);
                        timerBox.setAlpha(1.0f);

                        checkInBox.setEnabled(true);
                        checkInBox.setAlpha(1.0f);

                    } else if (!tourType.equals(Constants.TournamentTypes.SWISS)) {

                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.cannot_update)).show();


                    }

                } catch (Exception e) {
                    Logger.e(tag, e.getMessage());
                }

            }
        });
        // Offers the five ranking labels. updateTournament later maps the chosen label back to a
        // rankBy code by its text, so these strings must stay equal to the ones compared there.
        rankEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(singlesText.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rank_by_list_view);

                arrayAdapter.add("Match Wins");
                arrayAdapter.add("Game Wins");
                arrayAdapter.add("Points Scored");
                arrayAdapter.add("Points Difference");
                arrayAdapter.add("Custom");


                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);

                        // The custom point fields are shown only when the chosen label equals
                        // Constants.RankBy.CUSTOM, ignoring case.
                        if (strName.equalsIgnoreCase(Constants.RankBy.CUSTOM)) {
                            customTextLayout.setVisibility(View.VISIBLE);
                        } else {
                            customTextLayout.setVisibility(View.GONE);
                        }

                        rankEditText.setText("" + strName);

                    }
                });
                builder.show();
            }
        });

        // Keeps registerBox in step with the switch. Calling setChecked(true) on a switch that is
        // already checked changes nothing and does not call the listener again.
        registerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    registerCheckBox.setChecked(true);
                    registerBox = true;
                } else
                    registerBox = false;
            }
        });

        // Team-based play excludes consider-team, user score submission, the timer and check-in.
        // Unchecking score also runs the score listener, which dims the timer and zeroes time;
        // then the timer and check-in labels are forced to "None" and "Off" with time and check at
        // 0.
        teamBasedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    teamBasedCheckBox.setChecked(true);
                    teamBasedBox = true;
                    considerTeamCheckBox.setChecked(false);
                    considerTeamBox = false;
                    scoreCheckBox.setChecked(false);
                    scoreBox = false;
                    timerBox.setEnabled(false);
                    timerBox.setAlpha(0.5f);
                    checkInBox.setEnabled(false);
                    checkInBox.setAlpha(0.5f);


                    timerBox.setText("None");
                    checkInBox.setText("Off");
                    time = 0;
                    check = 0;

                } else {
                    checkInBox.setEnabled(true);
                    checkInBox.setAlpha(1.0f);

                    teamBasedBox = false;
                }

            }
        });

        // Consider-team and team-based exclude each other. Unchecking team-based here runs its
        // listener, whose else branch re-enables check-in as well.
        considerTeamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    teamBasedCheckBox.setChecked(false);
                    teamBasedBox = false;
                    considerTeamCheckBox.setChecked(true);
                    considerTeamBox = true;

                    checkInBox.setEnabled(true);
                    checkInBox.setAlpha(1.0f);
                } else
                    considerTeamBox = false;
            }
        });

        // Keeps considerLocationBox in step with the switch; it is sent as considerLocation.
        considerLocationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    considerLocationCheckBox.setChecked(true);
                    considerLocationBox = true;
                } else
                    considerLocationBox = false;
            }
        });

        // Score submission and team-based also exclude each other. Turning score off disables the
        // timer and resets it to "None" and 0, because an auto-approval time is tied to user
        // scores in this screen.
        scoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    teamBasedCheckBox.setChecked(false);
                    teamBasedBox = false;
                    scoreCheckBox.setChecked(true);
                    scoreBox = true;
                    timerBox.setEnabled(true);
                    timerBox.setEnabled(true);
                    timerBox.setAlpha(1.0f);

                } else {
                    timerBox.setEnabled(false);

                    timerBox.setAlpha(0.5f);
                    timerBox.setText("None");
                    time = 0;
                    scoreBox = false;
                }

            }
        });

        // Lets the organiser pick the check-in window; the picked label is stored as minutes in
        // check.
        checkInBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(singlesText.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rank_by_list_view);

                arrayAdapter.add(Constants.CheckIn.OFF);
                arrayAdapter.add(Constants.CheckIn.FIFTEEN);
                arrayAdapter.add(Constants.CheckIn.THIRTY);
                arrayAdapter.add(Constants.CheckIn.ONEH);
                arrayAdapter.add(Constants.CheckIn.TWOH);
                arrayAdapter.add(Constants.CheckIn.THREEH);
                arrayAdapter.add(Constants.CheckIn.SIXH);
                arrayAdapter.add(Constants.CheckIn.ONED);

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        // Labels map to minutes: OFF 0, FIFTEEN 15, THIRTY 30, ONEH 60, TWOH 120,
                        // THREEH 180 and SIXH 360; any other label, which here can only be ONED,
                        // gives 1440. setUI uses the same mapping in reverse.
                        if (strName.equals(Constants.CheckIn.OFF)) {
                            check = 0;
                        } else if (strName.equals(Constants.CheckIn.FIFTEEN)) {
                            check = 15;
                        } else if (strName.equals(Constants.CheckIn.THIRTY)) {
                            check = 30;
                        } else if (strName.equals(Constants.CheckIn.ONEH)) {
                            check = 60;
                        } else if (strName.equals(Constants.CheckIn.TWOH)) {
                            check = 120;
                        } else if (strName.equals(Constants.CheckIn.THREEH)) {
                            check = 180;
                        } else if (strName.equals(Constants.CheckIn.SIXH)) {
                            check = 360;
                        } else {
                            check = 1440;
                        }
                        checkInBox.setText("" + strName);
                    }
                });
                builder.show();
            }
        });

        // The payment method can be chosen only while the paid switch is on and the device is
        // online; otherwise the tap does nothing beyond hiding the keyboard.
        paymentMethodBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(singlesText.getWindowToken(), 0);
                if (paidTournamentBox.isChecked() && NetworkUtil.isOnline()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rank_by_list_view);

                    arrayAdapter.add(Constants.PaymentMethod.stripe_only);
                    arrayAdapter.add(Constants.PaymentMethod.cash_only);
                    arrayAdapter.add(Constants.PaymentMethod.stripe_and_cash);

                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = arrayAdapter.getItem(which);

                            // The display label is converted to the code stored in paymentType,
                            // which updateTournament requires and sends; setPaymentUI converts the
                            // same way in reverse.
                            if (strName.equals(Constants.PaymentMethod.stripe_only)) {
                                paymentType = Constants.PaymentMethod.stripe;
                            } else if (strName.equals(Constants.PaymentMethod.cash_only)) {
                                paymentType = Constants.PaymentMethod.cash;
                            } else if (strName.equals(Constants.PaymentMethod.stripe_and_cash)) {
                                paymentType = Constants.PaymentMethod.stripeCash;
                            }

                            paymentMethodBox.setText("" + strName);


                        }
                    });
                    builder.show();
                }

            }
        });

        // Picks the auto-approval timer. When the score or team-based switches disable timerBox,
        // the disabled view does not deliver clicks, so this dialog cannot open.
        timerBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(singlesText.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rank_by_list_view);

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
                        // Labels map to minutes: NONE 0, FIVE 5, TEN 10, FIFTEEN 15 and THIRTY 30;
                        // the remaining label ONEH gives 60, matching how setUI reads
                        // autoApprovalTime.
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
        // When already connected, the button offers a disconnect. Otherwise it listens for the
        // "connectTwitter" result and opens ConnectTwitterFragment.
        connectTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTwitterIconSelected) {
                    disconnectTwitterDialog();
                } else {

                    if (NetworkUtil.isOnline()) {

                        // unregisterReceiver removes every filter of mMessageReceiver, so from
                        // here on it hears only "connectTwitter" until registerBroadcast switches
                        // it back to the tournament action.
                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
                        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("connectTwitter"));

                        ConnectTwitterFragment connectTwitterFragment = new ConnectTwitterFragment();
                        navigateFragment(connectTwitterFragment, true, "ConnectTwitterFragment", Constants.Pref.BottomToUp, false);
                    } else {
                        NetworkUtil.showAlert(EditTournament.this);
                    }
                }
            }
        });

        // Focusing the start date opens a combined date and 24-hour time picker instead of the
        // keyboard. Focus is cleared at once so the next tap can focus the field and open the
        // picker again.
        tournamentStartDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tournamentEndDateEditText.getWindowToken(), 0);
                    if (tournamentStartDateEditText.isFocused()) {
                        tournamentStartDateEditText.clearFocus();
                        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setView(dialogView);
                        alertDialog.show();

                        final CustomDatePicker dpd = (CustomDatePicker) dialogView
                                .findViewById(R.id.date_picker);
                        final TimePicker timePicker = (TimePicker) dialogView
                                .findViewById(R.id.time_picker);
                        timePicker.setIs24HourView(true);
                        // One second before now, so today stays selectable while earlier days are
                        // greyed out.
                        dpd.setMinDate(System.currentTimeMillis() - 1000);
                        dialogView.findViewById(R.id.doneButton).setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {


                                        // GregorianCalendar months are 0-based like the picker's,
                                        // so the picker values pass straight through; only the
                                        // displayed text adds 1 to the month.
                                        Calendar cal = new GregorianCalendar(dpd.getYear(),
                                                dpd.getMonth(), dpd.getDayOfMonth(),
                                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                                        // Only a date accepted by Utils.validatePastDate replaces
                                        // startDate and the shown text; a refused pick just closes
                                        // the dialog and keeps the previous value.
                                        if (Utils.validatePastDate(getActivity(), dpd.getDayOfMonth(), dpd.getMonth(), dpd.getYear())) {
                                            startDate = cal.getTime();
                                            String date = (dpd.getMonth() + 1) + "/"
                                                    + dpd.getDayOfMonth() + "/"
                                                    + dpd.getYear();
                                            tournamentStartDateEditText.setText(date);

                                            // A new start later than the chosen end clears the end
                                            // date, so the pair never goes out of order.
                                            if (endDate != null && endDate.before(startDate)) {
                                                tournamentEndDateEditText.setText("");
                                                endDate = null;
                                            }
                                            alertDialog.dismiss();
                                        } else {
                                            alertDialog.dismiss();
                                            if (tournamentStartDateEditText.getText().toString().equals("")) {
                                                tournamentStartDateEditText.setText("");
                                            }
                                        }
                                    }
                                });
                        dialogView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
            }

        });

        // The end picker opens only after a start date exists. Without one, focusing the field
        // does nothing and it keeps focus.
        tournamentEndDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tournamentStartDateEditText.getWindowToken(), 0);

                    if (startDate != null) {
                        tournamentEndDateEditText.clearFocus();
                        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                        alertDialog.setView(dialogView);
                        alertDialog.show();

                        final CustomDatePicker dpd = (CustomDatePicker) dialogView
                                .findViewById(R.id.date_picker);
                        final TimePicker timePicker = (TimePicker) dialogView
                                .findViewById(R.id.time_picker);
                        timePicker.setIs24HourView(true);

                        // The day picker cannot go before the start day, but the time picker can
                        // still choose an earlier hour on that day, which the before() check below
                        // catches.
                        dpd.setMinDate(startDate.getTime());

                        dialogView.findViewById(R.id.doneButton).setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {

                                        Calendar cal = new GregorianCalendar(dpd.getYear(),
                                                dpd.getMonth(), dpd.getDayOfMonth(),
                                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                                        endDate = cal.getTime();

                                        // An end before the start shows end_date_alert and clears
                                        // both the field and endDate.
                                        if (endDate.before(startDate)) {
                                            alertDialog.dismiss();
                                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.end_date_alert)).show();
                                            tournamentEndDateEditText.setText("");
                                            endDate = null;
                                        } else {
                                            String date = (dpd.getMonth() + 1) + "/"
                                                    + dpd.getDayOfMonth() + "/"
                                                    + dpd.getYear();

                                            tournamentEndDateEditText.setText(date);
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                        dialogView.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                            }
                        });
                    }
                }
            }

        });

        // The start button needs at least two players when the player list is present. A
        // tournament that is not started is started through TournamentUtils, and Swiss first asks
        // for the number of rounds.
        startEndTournamentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tournamentPojo.players != null && tournamentPojo.players.size() < 2) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage(getString(R.string.number_player_text));
                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else if (!tournamentPojo.started) {
                    // Unlike the other type checks, this one uses the case-sensitive literal
                    // "SWISS" from the loaded tournament, not the highlighted type.
                    if (tournamentPojo.tournamentType.tournamentTypeName.equals("SWISS")) {
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View theView = null;
                        if (isTablet) {
                            theView = inflater.inflate(R.layout.tab_swiss_round_dialog, null);
                        } else {
                            theView = inflater.inflate(R.layout.swiss_round_dialog, null);
                        }
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.setView(theView, 0, 0, 0, 0);
                        final Spinner spinner = (Spinner) theView.findViewById(R.id.spinner);
                        // The spinner runs from MathUtils.power(players) up to the player count,
                        // capped at 30 and made odd by subtracting one from even counts. For
                        // example, 8 players give an upper bound of 7, 31 players give 30 and 7
                        // players stay at 7.
                        int number = tournamentPojo.players.size();
                        final int finalN = MathUtils.power(number);

                        if (number > 30) {
                            number = 30;
                        } else if (number % 2 == 0) {
                            number -= 1;
                        }

                        List<String> list = new ArrayList<String>();
                        for (int i = finalN; i <= number; i++) {
                            list.add("" + i);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                        adapter.setDropDownViewResource(R.layout.spinner_list_item);
                        spinner.setAdapter(adapter);

                        // The choice is kept in the selectedValue field because the OK listener
                        // reads it later. A Spinner normally also reports its initial selection,
                        // which is the first item, finalN.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                int selectedValue = Integer.parseInt(spinner.getSelectedItem().toString());
                                EditTournament.this.selectedValue = selectedValue;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        theView.findViewById(R.id.OkTxt).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Choosing exactly finalN rounds starts the tournament at once.
                                // Any other count is first saved with updateSwissTournament, which
                                // starts the tournament after the server replies, and that path
                                // runs only online.
                                if (finalN == selectedValue) {
                                    new TournamentUtils().startTournament(EditTournament.this, Constants.Pref.START_MODE_NORMAL
                                            , mProgressBar, tournamentPojo.tournamentID);
                                } else {
                                    if (NetworkUtil.isOnline()) {
                                        updateSwissTournament(EditTournament.this.selectedValue);
                                    }
                                }
                            }
                        });

                        theView.findViewById(R.id.cancelTxt).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();

                    } else {
                        new TournamentUtils().startTournament(EditTournament.this, Constants.Pref.START_MODE_NORMAL
                                , mProgressBar, tournamentPojo.tournamentID);
                    }
                }
            }
        });

        // updateTournament reports missing or invalid input itself; only a date ParseException
        // reaches this catch, and it shows the date_problem message.
        updateTournamentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    updateTournament();
                } catch (ParseException e) {
                    Logger.d("Error occurred in update tournament button", e.getMessage());
                    ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.date_problem)).show();
                }
            }
        });

        twitterIconSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectTwitterDialog();

            }
        });

        // Watches the tweet text so that the fixed phrase cannot be removed.
        twitterMessageEditText.addTextChangedListener(textWatcher);

        // Reacts to the paid switch. A guest or offline user sees the switch snap back to the
        // saved paid state with an error. Turning it on enables price entry and the payment method
        // box, and turning it off clears the price and resets the payment method.
        paidTournamentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // This pass comes from setPaymentUI during an offline revert in updateTournament:
                // the UI is re-synced from the saved tournament and the guard is re-armed without
                // showing errors.
                if (!checkCheckBox) {
                    setPaymentUI(true);
                    checkCheckBox = true;
                    return;
                }

                if (NetworkUtil.isGuest()) {
                    closePreRegisteration();
                    // setChecked with the saved value can run this listener once more; that pass
                    // reaches the same branch, and the second setChecked no longer changes the
                    // state, so the recursion ends there.
                    paidTournamentBox.setChecked(tournamentPojo.paid);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.GUEST_ERROR_MESSAGE).show();
                    return;
                }
                if (!NetworkUtil.isOnline()) {
                    paidTournamentBox.setChecked(tournamentPojo.paid);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.OFFLINE_ERROR_MESSAGE).show();
                    return;
                }

                if (isChecked) {
                    preRegistrationEditText.setFocusable(true);
                    preRegistrationEditText.setFocusableInTouchMode(true);
                    preRegistrationEditText.requestFocus();
                    Keyboard.showKeyboard(getActivity(), preRegistrationEditText);
                    paymentMethodBox.setAlpha(1.0f);

                } else {
                    preRegistrationEditText.setText("");
                    closePreRegisteration();
                }
            }
        });

        // The tablet layout splits the extra options into two sections, so both are shown or
        // hidden together there.
        additionalFeatureBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    additionalFeatureLayout.setVisibility(View.VISIBLE);
                    if (isTablet)
                        additionalFeatureLayout1.setVisibility(View.VISIBLE);
                } else {
                    additionalFeatureLayout.setVisibility(View.GONE);
                    if (isTablet)
                        additionalFeatureLayout1.setVisibility(View.GONE);
                }
            }
        });

        return v;
    }

    /**
     * Locks the price field and resets the payment method to the select label with an empty
     * paymentType, so a paid update has to choose a method again.
     */
    private void closePreRegisteration() {
        Keyboard.hideKeyboard(getActivity(), preRegistrationEditText);
        preRegistrationEditText.setFocusable(false);
        preRegistrationEditText.setFocusableInTouchMode(false);
        preRegistrationEditText.clearFocus();
        paymentMethodBox.setText(Constants.PaymentMethod.select);
        paymentType = "";
        paymentMethodBox.setAlpha(0.5f);
    }

    /**
     * Restores the fixed phrase when an edit removes it: the text before the edit is saved in
     * beforeTextChanged, and after the edit a prefix of the new text is replaced by the literal
     * "Coming up 'player1' vs 'player2'". The listener is removed while setText runs, so the
     * replacement does not call this watcher again.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = twitterMessageEditText.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!twitterMessageEditText.getText().toString().contains(getString(R.string
                    .uneditable_twitter_msg))) {
                twitterMessageEditText.removeTextChangedListener(this);
                String text = twitterMessageEditText.getText().toString();
                int index = s.length();
                int previousIndex = previousText.length();
                // compare gives 31 when the text got shorter and 33 otherwise, and the prefix
                // length is capped at the current length. For example, a 20-character text after a
                // deletion uses min(20, 31) = 20, so the whole text is replaced.
                int textIndex = compare(index, previousIndex);
                previousText = twitterMessageEditText.getText().toString();
                String start = text.substring(0, Math.min(s.length(), textIndex));
                String newString = text.replace(start, "Coming up 'player1' vs 'player2'");
                twitterMessageEditText.setText(newString);
                // setText moves the cursor to the start, so it is put back at the end of the
                // restored text.
                twitterMessageEditText.setSelection(twitterMessageEditText.getText().length());
                twitterMessageEditText.addTextChangedListener(this);
            }
        }
    };

    /**
     * Returns 31 when the new length is below the previous one, otherwise 33; the textWatcher uses
     * the result only as a prefix length limit.
     */
    private int compare(int index, int previousIndex) {
        if (index < previousIndex) {
            return 31;
        } else {
            return 33;
        }
    }

    /**
     * Binds every view used by the fragment, so it must run before setStaffPlayers, setUI and any
     * listener. It also applies the header padding, the progress drawable, fonts, switch colours
     * and the price input filter.
     */
    private void init(View v) {

        headLayout = (RelativeLayout) v.findViewById(R.id.headerRelay);
        // When ParallexEffect reports the parallax mode, the header is moved down by the status
        // bar height so it is not drawn under the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            headLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        mProgressBar = (ProgressBar) v.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

        tournamentName = (TextView) v.findViewById(R.id.headerTxt);
        tournamentDate = (TextView) v.findViewById(R.id.dateTxt);
        tournamentDescriptionText = (TextView) v.findViewById(R.id.tourDetailTxt);
        backBtn = (ImageView) v.findViewById(R.id.backBtn);
        infoButton = (ImageView) v.findViewById(R.id.infoButton);

        updateTournamentButton = (ImageView) v.findViewById(R.id.doneBtn);

        tournamentImageView = (FrescoImageView) v.findViewById(R.id.tourImg);

        tournamentNameEditText = (EditText) v.findViewById(R.id.tournamentNameEditText);

        webURLEditText = (EditText) v.findViewById(R.id.webURLEditText);

        twitchChannelEditText = (EditText) v.findViewById(R.id.twitchChannelEditText);
        mixerChannelEditText = (EditText) v.findViewById(R.id.mixerChannelEditText);

        tournamentStartDateEditText = (EditText) v.findViewById(R.id.tournamentStartDateEditText);
        tournamentEndDateEditText = (EditText) v.findViewById(R.id.tournamentEndDateEditText);

        descriptionEditText = (EditText) v.findViewById(R.id.descriptionEditText);
        twitterMessageEditText = (EditText) v.findViewById(R.id.twitterMessageEditText);
        notificationMessageEditText = (EditText) v.findViewById(R.id.notificationMessageEditText);

        questionMark = (TextView) v.findViewById(R.id.question_Mark);
        locationImage = (ImageView) v.findViewById(R.id.location_btn);
        singlesText = (TextView) v.findViewById(R.id.singlesTxt);
        doublesText = (TextView) v.findViewById(R.id.doublesTxt);
        swissText = (TextView) v.findViewById(R.id.swissTxt);
        roundRobinText = (TextView) v.findViewById(R.id.roundRobinTxt);
        connectHypeImage = (ImageView) v.findViewById(R.id.connect_hype_btn);
        registerCheckBox = (SwitchCompat) v.findViewById(R.id.considerBox);
        considerTeamCheckBox = (SwitchCompat) v.findViewById(R.id.conTeamBox);
        considerLocationCheckBox = (SwitchCompat) v.findViewById(R.id.conLocBox);
        teamBasedCheckBox = (SwitchCompat) v.findViewById(R.id.teamBaseBox);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        scoreCheckBox = (SwitchCompat) v.findViewById(R.id.scoreBox);
        checkInBox = (TextView) v.findViewById(R.id.checkInBox);
        timerBox = (TextView) v.findViewById(R.id.timerBox);
        pointWin = (EditText) v.findViewById(R.id.pointWin);
        pointMatchTie = (EditText) v.findViewById(R.id.pointMatchTie);
        pointSetWin = (EditText) v.findViewById(R.id.pointSetWin);
        pointSetTie = (EditText) v.findViewById(R.id.pointSetTie);
        pointBye = (EditText) v.findViewById(R.id.pointBye);
        rankEditText = (EditText) v.findViewById(R.id.rankEditText);
        connectTwitterButton = (ImageView) v.findViewById(R.id.connect_twiter_btn);
        twitterIconSelected = (ImageView) v.findViewById(R.id.twitterIcon_selected);
        chooseGameAutoComplete = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTextView);

        locationEditText = (AutoCompleteTextView) v.findViewById(R.id.venueEdtTxt);
        customTextLayout = (LinearLayout) v.findViewById(R.id.customTextLayout);
        pointsByeLayout = (RelativeLayout) v.findViewById(R.id.pointsByeLayout);
        preRegisterLayout = (RelativeLayout) v.findViewById(R.id.preRegisterLayout);
        conTeamLayout = (RelativeLayout) v.findViewById(R.id.conTeamLayout);
        conLocLayout = (RelativeLayout) v.findViewById(R.id.conLocLayout);
        startEndTournamentButton = (TextView) v.findViewById(R.id.startTour_text);
        scrollLilay = (LinearLayout) v.findViewById(R.id.scrollLilay);
        paidTournamentBox = (SwitchCompat) v.findViewById(R.id.paidTournamentBox);
        preRegistrationEditText = (EditText) v.findViewById(R.id.preRegistrationEditText);
        paymentMethodBox = (TextView) v.findViewById(R.id.paymentMethodBox);

        additionalFeatureLayout = (RelativeLayout) v.findViewById(R.id.additionalFeatureLayout);
        additionalFeatureLayout1 = (RelativeLayout) v.findViewById(R.id.additionalFeatureLayout1);
        additionalFeatureBox = (SwitchCompat) v.findViewById(R.id.additionalFeatureBox);


        tournamentNameLayout = (TextInputLayout) v.findViewById(R.id.tournamentNameLayout);
        chooseGameLayout = (TextInputLayout) v.findViewById(R.id.chooseGameLayout);
        tournamentStartDateLayout = (TextInputLayout) v.findViewById(R.id.tournamentStartDateLayout);
        tournamentEndDateLayout = (TextInputLayout) v.findViewById(R.id.tournamentEndDateLayout);
        venueEditTextLayout = (TextInputLayout) v.findViewById(R.id.venueEditTextLayout);
        rankEditTextLayout = (TextInputLayout) v.findViewById(R.id.rankEditTextLayout);
        //Set FontPath for EditText in TextInputLayout
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), tournamentNameLayout);
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), chooseGameLayout);
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), tournamentStartDateLayout);
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), tournamentEndDateLayout);
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), venueEditTextLayout);
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), rankEditTextLayout);

        Utils.setSwitchColor(registerCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(considerTeamCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(considerLocationCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(teamBasedCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(scoreCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(paidTournamentBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(additionalFeatureBox, getResources().getColor(R.color.white));

        // Checks the text that would result from each edit. Up to four digits before an optional
        // point and up to two after are allowed: "1234.56", ".5" and "" pass, while "12345" and
        // "1.234" are refused.
        InputFilter filter = new InputFilter()
        {
            final int maxDigitsBeforeDecimalPoint = 4;
            final int maxDigitsAfterDecimalPoint = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend)
            {
                // The resulting text is built by splicing the typed characters into the current
                // text at the edited range, because the filter only receives the pieces.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());
                if (!builder.toString().matches(
                        "(([0-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"
                ))
                {
                    // For a refused deletion, returning the removed slice keeps the text as it
                    // was; a refused insertion returns "" and drops the typed characters.
                    // Returning null accepts the edit unchanged.
                    if(source.length()==0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }

                return null;
            }
        };

        preRegistrationEditText.setFilters(new InputFilter[] { filter });

    }

    /**
     * Copies the tournament into every view and into the state fields. It runs once from
     * onCreateView and again after each silent reload, when the listeners are attached and react
     * to the setChecked calls here.
     */
    private void setUI(TournamentPojo tournamentPojo) {

        // Only a started tournament changes the button label to "End Tournament"; the label is not
        // reset here otherwise.
        if (tournamentPojo.started)
            startEndTournamentButton.setText("End Tournament");

        tournamentName
                .setText("" + (getString(R.string.editTournamentText)));
        tournamentNameEditText.setText((Utils
                .isBlank(tournamentPojo.name) ? "" : tournamentPojo.name));

        webURLEditText.setText((Utils
                .isBlank(tournamentPojo.webURL) ? "" : tournamentPojo.webURL));

        twitchChannelEditText.setText((Utils.isBlank(tournamentPojo.twitchStreamUrl) ? "" : tournamentPojo.twitchStreamUrl));
        mixerChannelEditText.setText((Utils.isBlank(tournamentPojo.mixerStreamUrl) ? "" : tournamentPojo.mixerStreamUrl));

        // Server dates are converted to the month-first format with time, parsed back in the
        // device time zone to get startDate and endDate, and shown only up to the first space,
        // which is the date part. Any failure is swallowed, leaving the earlier values in place.
        try {
            if (Utils.isTablet(getActivity())) {
                String tournamentDateAndTiming = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME);
                tournamentDate.setText("" + tournamentDateAndTiming);
            }

            String tournamentStartDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTWITHTIME);
            String tournamentEndDate = Utils.getStartDate(tournamentPojo.endDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTWITHTIME);

            SimpleDateFormat parser = new SimpleDateFormat(Constants.DateFormats.MONTHFIRSTWITHTIME);
            parser.setTimeZone(TimeZone.getDefault());
            startDate = parser.parse(tournamentStartDate);

            tournamentStartDateEditText.setText((Utils
                    .isBlank(tournamentPojo.startDate) ? "" : tournamentStartDate.split(" ")[0]));

            endDate = parser.parse(tournamentEndDate);
            tournamentEndDateEditText.setText((Utils
                    .isBlank(tournamentPojo.endDate) ? "" : tournamentEndDate.split(" ")[0]));

        } catch (Exception e) {
        }

        descriptionEditText.setText((Utils.isBlank(tournamentPojo.description) ? "" : tournamentPojo.description));
        tournamentDescriptionText.setText((Utils.isBlank(tournamentPojo.description) ? "" : tournamentPojo.description));

        // A non-empty key here is what enables the remove-photo option in getProfilePicture.
        imageKeyValue = (Utils
                .isBlank(tournamentPojo.imageKey) ? "" : tournamentPojo.imageKey);

        // The default picture is looked up by the resource name "tournament_bg" and shown while
        // the tournament image loads or when it has none.
        int defaultProfilePic = getResources().getIdentifier("tournament_bg", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(tournamentImageView, tournamentPojo.getImagePath(), tournamentPojo.imageKey, defaultProfilePic, false);

        chooseGameAutoComplete.setText(Utils.isBlank(tournamentPojo.game.name) ? "" : tournamentPojo.game.name);
        locationEditText.setText((Utils.isBlank(tournamentPojo.venue) ? "" : tournamentPojo.venue));
        twitterMessageEditText.setText(Utils.isBlank(tournamentPojo.twitterMessage) ? "" : tournamentPojo.twitterMessage);
        notificationMessageEditText.setText(Utils.isBlank(tournamentPojo.notificationMessage) ? "" : tournamentPojo.notificationMessage);
        // Both start out as the saved type: tournamentTypeName then follows the highlighted type,
        // while tourType stays at the saved one for the offline checks.
        tournamentTypeName = Utils.isBlank(tournamentPojo.tournamentType.tournamentTypeName) ? "" : tournamentPojo.tournamentType.tournamentTypeName;
        tourType = Utils.isBlank(tournamentPojo.tournamentType.tournamentTypeName) ? "" : tournamentPojo.tournamentType.tournamentTypeName;
        tournamentTypeDescription = Utils.isBlank(tournamentPojo.tournamentType.tournamentTypeDescription) ? "" : tournamentPojo.tournamentType.tournamentTypeDescription;
        if (tournamentPojo.hype)
            connectHypeImage.setBackgroundResource(R.drawable.icon_hype_active);
        else
            connectHypeImage.setBackgroundResource(R.drawable.icon_hype_inactive);

        // A saved twitter object marks the connection as present and lets the connect button offer
        // a disconnect.
        if (tournamentPojo.twitter != null) {
            twitterIconSelected.setVisibility(View.VISIBLE);
            isTwitterIconSelected = true;
            twitter = tournamentPojo.twitter;
        }
        // On the first call, the paid switch listener is not attached yet, so setChecked here does
        // not run the guest or offline checks.
        setPaymentUI(true);

        // Any saved value outside 0, 5, 10, 15 and 30 shows as ONEH with time 60; for example, 45
        // becomes 60.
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

        // Any saved value outside the listed steps shows as ONED with check 1440; for example, 90
        // becomes 1440.
        if (tournamentPojo.checkinTime == 0) {
            checkInBox.setText(Constants.CheckIn.OFF);
            check = 0;
        } else if (tournamentPojo.checkinTime == 15) {
            checkInBox.setText(Constants.CheckIn.FIFTEEN);
            check = 15;
        } else if (tournamentPojo.checkinTime == 30) {
            checkInBox.setText(Constants.CheckIn.THIRTY);
            check = 30;
        } else if (tournamentPojo.checkinTime == 60) {
            checkInBox.setText(Constants.CheckIn.ONEH);
            check = 60;
        } else if (tournamentPojo.checkinTime == 120) {
            checkInBox.setText(Constants.CheckIn.TWOH);
            check = 120;
        } else if (tournamentPojo.checkinTime == 180) {
            checkInBox.setText(Constants.CheckIn.THREEH);
            check = 180;
        } else if (tournamentPojo.checkinTime == 360) {
            checkInBox.setText(Constants.CheckIn.SIXH);
            check = 360;
        } else {
            checkInBox.setText(Constants.CheckIn.ONED);
            check = 1440;
        }

        // For Swiss and round robin, a team-based tournament locks off score submission, the timer
        // and check-in. In every branch below, the team-based switch itself is disabled, so it
        // stays as loaded unless a type click resets it.
        if (!tournamentTypeName.equals(Constants.TournamentTypes.SINGLE) && !tournamentTypeName.equals(Constants.TournamentTypes.DOUBLE)) {

            if (tournamentPojo.teamBased) {
                if (tournamentPojo.preRegister) {
                    registerCheckBox.setChecked(true);
                    registerBox = true;
                } else {
                    registerCheckBox.setChecked(false);
                    registerBox = false;
                }

                teamBasedCheckBox.setChecked(true);
                teamBasedCheckBox.setEnabled(false);
                teamBasedCheckBox.setAlpha(0.5f);
                teamBasedBox = true;
                scoreCheckBox.setChecked(false);
                scoreBox = false;
                scoreCheckBox.setEnabled(false);
                scoreCheckBox.setAlpha(0.5f);


                timerBox.setEnabled(false);
                timerBox.setAlpha(0.5f);

                checkInBox.setEnabled(false);
                checkInBox.setAlpha(0.5f);
            } else {
                teamBasedCheckBox.setEnabled(false);
                teamBasedCheckBox.setAlpha(0.5f);
                if (tournamentPojo.preRegister) {
                    registerCheckBox.setChecked(true);
                    registerBox = true;
                } else {
                    registerCheckBox.setChecked(false);
                    registerBox = false;
                }
                if (tournamentPojo.allowUserScoreSubmission) {
                    scoreCheckBox.setChecked(true);
                    scoreBox = true;
                    timerBox.setEnabled(true);
                    timerBox.setAlpha(1.0f);
                } else {
                    scoreCheckBox.setChecked(false);
                    scoreBox = false;
                    timerBox.setEnabled(false);
                    timerBox.setAlpha(0.5f);
                }
                checkInBox.setEnabled(true);
                checkInBox.setAlpha(1.0f);
            }
        } else if (tournamentPojo.teamBased) {
            if (tournamentPojo.preRegister) {
                registerCheckBox.setChecked(true);
                registerBox = true;
            } else {
                registerCheckBox.setChecked(false);
                registerBox = false;
            }

            if (tournamentPojo.considerLocation) {
                considerLocationCheckBox.setChecked(true);
                considerLocationBox = true;
            } else {
                considerLocationCheckBox.setChecked(false);
                considerLocationBox = false;
            }

            teamBasedCheckBox.setChecked(true);
            teamBasedCheckBox.setEnabled(false);
            teamBasedCheckBox.setAlpha(0.5f);
            teamBasedBox = true;
            considerTeamCheckBox.setChecked(false);
            considerTeamBox = false;
            considerTeamCheckBox.setEnabled(false);
            considerTeamCheckBox.setAlpha(0.5f);
            scoreCheckBox.setChecked(false);
            scoreBox = false;
            scoreCheckBox.setEnabled(false);
            scoreCheckBox.setAlpha(0.5f);


            timerBox.setEnabled(false);
            timerBox.setAlpha(0.5f);

            checkInBox.setEnabled(false);
            checkInBox.setAlpha(0.5f);
        } else {
            teamBasedCheckBox.setChecked(false);
            teamBasedCheckBox.setEnabled(false);
            teamBasedCheckBox.setAlpha(0.5f);
            checkInBox.setEnabled(true);
            checkInBox.setAlpha(1.0f);
            if (tournamentPojo.preRegister) {
                registerCheckBox.setChecked(true);
                registerBox = true;
            } else {
                registerCheckBox.setChecked(false);
                registerBox = false;
            }
            if (tournamentPojo.considerTeam) {
                considerTeamCheckBox.setChecked(true);
                considerTeamBox = true;
            } else {
                considerTeamCheckBox.setChecked(false);
                considerTeamBox = false;
            }

            if (tournamentPojo.considerLocation) {
                considerLocationCheckBox.setChecked(true);
                considerLocationBox = true;
            } else {
                considerLocationCheckBox.setChecked(false);
                considerLocationBox = false;
            }
            if (tournamentPojo.allowUserScoreSubmission) {
                scoreCheckBox.setChecked(true);
                scoreBox = true;
                timerBox.setEnabled(true);
                timerBox.setAlpha(1.0f);
            } else {
                scoreCheckBox.setChecked(false);
                scoreBox = false;
                timerBox.setEnabled(false);
                timerBox.setAlpha(0.5f);
            }
        }

        //Single
        if (tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
            singlesText.setTextColor(Color.WHITE);
            doublesText.setTextColor(getResources().getColor(R.color.grey_color));
            swissText.setTextColor(getResources().getColor(R.color.grey_color));
            roundRobinText.setTextColor(getResources().getColor(R.color.grey_color));
            singlesText.setBackgroundResource(R.drawable.custom_game_box_active);
            doublesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            swissText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            roundRobinText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            preRegisterLayout.setVisibility(View.VISIBLE);
            conTeamLayout.setVisibility(View.VISIBLE);
            conLocLayout.setVisibility(View.VISIBLE);
            rankEditTextLayout.setVisibility(View.GONE);
            customTextLayout.setVisibility(View.GONE);
            pointsByeLayout.setVisibility(View.GONE);
        }

        //Double
        if (tournamentTypeName.equals(Constants.TournamentTypes.DOUBLE)) {
            doublesText.setTextColor(Color.WHITE);
            singlesText.setTextColor(getResources().getColor(R.color.grey_color));
            swissText.setTextColor(getResources().getColor(R.color.grey_color));
            roundRobinText.setTextColor(getResources().getColor(R.color.grey_color));
            doublesText.setBackgroundResource(R.drawable.custom_game_box_active);
            singlesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            swissText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            roundRobinText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            preRegisterLayout.setVisibility(View.VISIBLE);
            conTeamLayout.setVisibility(View.VISIBLE);
            conLocLayout.setVisibility(View.VISIBLE);
            rankEditTextLayout.setVisibility(View.GONE);
            customTextLayout.setVisibility(View.GONE);
            pointsByeLayout.setVisibility(View.GONE);
        }
        //Swiss

        if (tournamentTypeName.equals(Constants.TournamentTypes.SWISS)) {
            swissText.setTextColor(Color.WHITE);
            singlesText.setTextColor(getResources().getColor(R.color.grey_color));
            doublesText.setTextColor(getResources().getColor(R.color.grey_color));
            roundRobinText.setTextColor(getResources().getColor(R.color.grey_color));

            swissText.setBackgroundResource(R.drawable.custom_game_box_active);
            singlesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            doublesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            roundRobinText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            customTextLayout.setVisibility(View.VISIBLE);
            pointsByeLayout.setVisibility(View.VISIBLE);
            preRegisterLayout.setVisibility(View.VISIBLE);
            rankEditTextLayout.setVisibility(View.GONE);
            conTeamLayout.setVisibility(View.GONE);
            conLocLayout.setVisibility(View.GONE);

            // Swiss always shows the saved point values, including the bye, and hides the
            // consider-team and consider-location switches.
            pointWin.setText("" + tournamentPojo.tournamentType.rrPtsForMatchWin);
            pointMatchTie.setText("" + tournamentPojo.tournamentType.rrPtsForMatchTie);
            pointSetWin.setText("" + tournamentPojo.tournamentType.rrPtsForGameWin);
            pointSetTie.setText("" + tournamentPojo.tournamentType.rrPtsForGameTie);
            pointBye.setText("" + tournamentPojo.tournamentType.rrPtsForGameBye);
            considerTeamCheckBox.setVisibility(View.GONE);
            considerLocationCheckBox.setVisibility(View.GONE);

        }
        //RR
        if (tournamentTypeName.equals(Constants.TournamentTypes.RR)) {
            roundRobinText.setTextColor(Color.WHITE);
            singlesText.setTextColor(getResources().getColor(R.color.grey_color));
            doublesText.setTextColor(getResources().getColor(R.color.grey_color));
            swissText.setTextColor(getResources().getColor(R.color.grey_color));

            roundRobinText.setBackgroundResource(R.drawable.custom_game_box_active);
            singlesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            doublesText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            swissText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            rankEditTextLayout.setVisibility(View.VISIBLE);
            pointsByeLayout.setVisibility(View.GONE);
            preRegisterLayout.setVisibility(View.VISIBLE);
            customTextLayout.setVisibility(View.GONE);
            conTeamLayout.setVisibility(View.GONE);
            conLocLayout.setVisibility(View.GONE);

            // The saved ranking code is shown as its label. A blank or unknown code falls to
            // "Custom" and opens the custom point fields filled with the saved values, without the
            // bye field.
            String rankedBy = String.valueOf(Utils.isBlank(tournamentPojo.tournamentType.rankedBy) ? "" : tournamentPojo.tournamentType.rankedBy);
            if (rankedBy.equalsIgnoreCase(Constants.RankBy.MATCH)) {
                rankEditText.setText("Match Wins");
            } else if (rankedBy.equalsIgnoreCase(Constants.RankBy.GAME)) {
                rankEditText.setText("Game Wins");
            } else if (rankedBy.equalsIgnoreCase(Constants.RankBy.POINTS)) {
                rankEditText.setText("Points Scored");
            } else if (rankedBy.equalsIgnoreCase(Constants.RankBy.POINTD)) {
                rankEditText.setText("Points Difference");
            } else {
                rankEditText.setText("Custom");
                customTextLayout.setVisibility(View.VISIBLE);
                pointWin.setText("" + tournamentPojo.tournamentType.rrPtsForMatchWin);
                pointMatchTie.setText("" + tournamentPojo.tournamentType.rrPtsForMatchTie);
                pointSetWin.setText("" + tournamentPojo.tournamentType.rrPtsForGameWin);
                pointSetTie.setText("" + tournamentPojo.tournamentType.rrPtsForGameTie);
            }

            considerTeamCheckBox.setVisibility(View.GONE);
            considerLocationCheckBox.setVisibility(View.GONE);
        }

        // Waits 350 ms before handing the tournament to the activity's admin panel, and skips it
        // if the fragment has been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && (ActionBarActivity) getActivity() != null)
                    ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, false);
            }
        }, 350);
    }

    /**
     * Shows the payment section from the saved tournament, not from the form. paymentType is taken
     * only for a paid tournament with a non-blank type, and is cleared otherwise. With isEnabled
     * true, the price field is locked for unpaid tournaments and filled with the saved price for
     * paid ones; false skips the price field.
     */
    private void setPaymentUI(boolean isEnabled) {
        if (tournamentPojo.paid && Utils.isNotBlank(tournamentPojo.paymentType)) {
            paymentType = tournamentPojo.paymentType;
            paymentMethodBox.setAlpha(1.0f);
            if (paymentType.equals(Constants.PaymentMethod.stripe))
                paymentMethodBox.setText(Constants.PaymentMethod.stripe_only);
            else if (paymentType.equals(Constants.PaymentMethod.cash))
                paymentMethodBox.setText(Constants.PaymentMethod.cash_only);
            else if (paymentType.equals(Constants.PaymentMethod.stripeCash))
                paymentMethodBox.setText(Constants.PaymentMethod.stripe_and_cash);
        } else {
            paymentMethodBox.setAlpha(0.5f);
            paymentType = "";
        }

        // When the paid switch listener is attached, this can run it. The offline revert relies on
        // that, using the checkCheckBox guard.
        paidTournamentBox.setChecked(tournamentPojo.paid);

        if (isEnabled) {
            if (!tournamentPojo.paid) {
                preRegistrationEditText.setFocusable(false);
                preRegistrationEditText.setFocusableInTouchMode(false);
                preRegistrationEditText.clearFocus();
            } else {
                preRegistrationEditText.setText(String.valueOf(tournamentPojo.price));
            }
        }
    }


    /**
     * Unregistering first prevents a double registration and also drops any "connectTwitter"
     * filter, so afterwards the receiver hears only the tournament action.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(Constants.Extras.TOURNAMENT));
    }

    /**
     * Handles three results: an intent with a hypeConnect extra lights the hype icon when true;
     * one with "result" true carries the new twitter object; any other carries an updated
     * tournament, which replaces the field, rebuilds the staff strip and is passed to the
     * activity.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("hypeConnect")) {
                if (intent.getBooleanExtra("hypeConnect", false)) {
                    connectHypeImage.setBackgroundResource(R.drawable.icon_hype_active);
                }
            } else if (intent.getBooleanExtra("result", false)) {
                twitter = intent.getParcelableExtra(Constants.Extras.OBJECT);
                twitterIconSelected.setVisibility(View.VISIBLE);
                isTwitterIconSelected = true;
            } else {
                tournamentPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
                setStaffPlayers(tournamentPojo);
                ((ActionBarActivity) getActivity()).setAdminPlayers(Constants.Extras.TOURNAMENT, tournamentPojo);
            }
        }
    };

    /**
     * Rebuilds the horizontal staff strip: one tile per staff member with picture and username,
     * then an "Add Staff" tile. The click listener captures the tournament given here, so the
     * strip must be rebuilt whenever the tournament object is replaced, as the receivers and the
     * reload do.
     */
    private void setStaffPlayers(final TournamentPojo tournamentPojo) {
        scrollLilay.removeAllViews();
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < tournamentPojo.staff.size(); i++) {

            View view = null;
            if (Utils.isTablet(getActivity())) {
                view = inflater.inflate(R.layout.tab_horizontal_list_item, null);
            } else {
                view = inflater.inflate(R.layout.horizontal_list_item, null);

            }
            ImageView image = (ImageView) view.findViewById(R.id.mImageView);
            TextView name = (TextView) view.findViewById(R.id.mTextView);
            name.setSingleLine();

            // The default avatar is looked up by the resource name "user_profile_icon" and shown
            // while a staff picture loads or when there is none.
            int defaultProfilePic = getResources().getIdentifier("user_profile_icon", "drawable", getActivity().getPackageName());
            ImageWrapper.detailDisplayImage(image, tournamentPojo.staff.get(i).getImagePath(), tournamentPojo.staff.get(i).imageKey, defaultProfilePic, true);
            name.setText(tournamentPojo.staff.get(i).username);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setTag(tournamentPojo.staff.get(i).username);
            scrollLilay.addView(view);
        }
        View view = null;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_horizontal_list_item, null);
        } else {
            view = inflater.inflate(R.layout.horizontal_list_item, null);
        }
        ImageView mImageView = (ImageView) view.findViewById(R.id.mImageView);
        TextView mTextView = (TextView) view.findViewById(R.id.mTextView);
        mImageView.setImageResource(R.drawable.add_more);
        mTextView.setText("Add Staff");
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollLilay.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Online only. registerBroadcast makes sure the updated tournament from the staff
                // screens comes back through mMessageReceiver. With no staff yet,
                // AddStaffTournament opens directly; otherwise the staff list opens.
                if (NetworkUtil.isOnline()) {
                    registerBroadcast();
                    Bundle bundle;
                    if (tournamentPojo.staff.isEmpty()) {

                        AddStaffTournament fragment = new AddStaffTournament();
                        bundle = new Bundle();
                        bundle.putBoolean(Constants.Extras.ISSTAFFLIST, false);
                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                        fragment.setArguments(bundle);
                        navigateFragment(fragment, true, "AddStaffTournament", Constants.Pref.LeftToRight, false);
                    } else {
                        TournamentStaffList fragment = new TournamentStaffList();
                        bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                        fragment.setArguments(bundle);
                        navigateFragment(fragment, true, "TournamentStaffList", Constants.Pref.LeftToRight, false);

                    }
                } else {
                    NetworkUtil.showAlert(EditTournament.this);
                }
            }
        });


    }

    /**
     * Builds a new TournamentPojo instead of editing the loaded one. Some fields are set only when
     * they differ from the saved values, others always; the date, image, payment and ranking
     * fields are checked, validated, and then sent with or without a picture upload. Every early
     * return leaves the loaded tournament untouched.
     */
    private void updateTournament() throws ParseException {
        TournamentPojo tournamentPojo = new TournamentPojo();
        tournamentPojo.tournamentID = this.tournamentPojo.tournamentID;

        if (!(tournamentNameEditText.getText().toString().equals(this.tournamentPojo.name)))
            tournamentPojo.name = tournamentNameEditText.getText().toString();

        SimpleDateFormat serverDateFormat = new SimpleDateFormat(Constants.DateFormats.FROMSERVER);
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Dates are sent whenever set, formatted in FROMSERVER format in UTC, even when unchanged.
        if (startDate != null)
            tournamentPojo.startDate = serverDateFormat.format(startDate);
        if (endDate != null)
            tournamentPojo.endDate = serverDateFormat.format(endDate);


        if (removePic)
            tournamentPojo.imageKey = "";

        // Web URL, description and venue are included when they differ from the saved text, or
        // when a blank saved value gets new text; a blank saved value with a blank field leaves
        // them out.
        if ((Utils.isNotBlank(this.tournamentPojo.webURL) && !(this.tournamentPojo.webURL.equals(webURLEditText.getText().toString()))) ||
                (Utils.isBlank(this.tournamentPojo.webURL) && Utils.isNotBlank(webURLEditText.getText())))
            tournamentPojo.webURL = webURLEditText.getText().toString();

        // Stream URLs are always sent, trimmed.
        tournamentPojo.twitchStreamUrl = twitchChannelEditText.getText().toString().trim();
        tournamentPojo.mixerStreamUrl = mixerChannelEditText.getText().toString().trim();

        if ((Utils.isNotBlank(this.tournamentPojo.description) && !(this.tournamentPojo.description.equals(descriptionEditText.getText().toString()))) ||
                (Utils.isBlank(this.tournamentPojo.description) && Utils.isNotBlank(descriptionEditText.getText())))
            tournamentPojo.description = descriptionEditText.getText().toString();

        if ((Utils.isNotBlank(this.tournamentPojo.venue) && !(this.tournamentPojo.venue.equals(locationEditText.getText().toString()))) ||
                (Utils.isBlank(this.tournamentPojo.venue) && Utils.isNotBlank(locationEditText.getText())))
            tournamentPojo.venue = locationEditText.getText().toString();

        // Coordinates go out only while they come from a dropdown pick; otherwise latLong is sent
        // empty.
        if (hasLatLong.isFlag()) {
            tournamentPojo.latLong = hasLatLong.getLatLong();
        } else {
            tournamentPojo.latLong = "";
        }

        // A changed game name is resolved against the loaded list using Game.equals. When the list
        // has not arrived or has no match, a Game carrying only the typed name is sent.
        if (!(this.tournamentPojo.game.name.equals(chooseGameAutoComplete.getText().toString()))) {
            Game game = new Game(chooseGameAutoComplete.getText().toString());
            int index = gameList.indexOf(game);
            if (index >= 0) {
                tournamentPojo.game = gameList.get(index);
            } else {
                tournamentPojo.game = game;
            }
        }
        // A paid update needs a usable price and a payment method. Each check below shows its own
        // message and returns before anything is sent.
        if (paidTournamentBox.isChecked()) {
            tournamentPojo.paid = true;

            try {

                // Turning paid on offline is undone: the saved price, the unchecked switch and the
                // payment UI are restored.
                if (!NetworkUtil.isOnline() && !this.tournamentPojo.paid) {
                    NetworkUtil.showAlert(this);
                    preRegistrationEditText.setText(String.valueOf(this.tournamentPojo.price));
                    paidTournamentBox.setChecked(false);
                    setPaymentUI(true);
                    closePreRegisteration();
                    return;
                }

                if (Utils.isBlank(preRegistrationEditText.getText().toString().trim())) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getActivity().getString(R.string.enter_price)).show();
                    return;
                } else if (!NetworkUtil.isOnline() && this.tournamentPojo.paid && this.tournamentPojo.price != Double.parseDouble(preRegistrationEditText.getText().toString().trim())) {
                    preRegistrationEditText.setText(String.valueOf(this.tournamentPojo.price));
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), "Cannot update price in offline mode").show();
                    return;

                } else if (Double.parseDouble(preRegistrationEditText.getText().toString().trim()) == 0) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getActivity().getString(R.string.enter_price)).show();
                    return;
                } else {
                    tournamentPojo.price = Double.parseDouble(preRegistrationEditText.getText().toString().trim());
                }
            } catch (Exception e) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                        getActivity(), getActivity().getString(R.string.enter_price)).show();
                return;
            }

            if (Utils.isBlank(paymentType)) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                        getActivity(), getActivity().getString(R.string.select_payment_method)).show();
                return;
            } else {
                tournamentPojo.paymentType = paymentType;
            }

        } else {
            tournamentPojo.paid = false;
        }

        // A paid state that differs from the saved one cannot be sent offline. checkCheckBox is
        // cleared first, so the setChecked inside setPaymentUI(false) only re-syncs the UI.
        if (this.tournamentPojo.paid.compareTo(tournamentPojo.paid) != 0 && !NetworkUtil.isOnline()) {
            checkCheckBox = false;
            setPaymentUI(false);
            ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                    getActivity(), "Cannot update payment in offline mode").show();
            return;
        }

        // Round robin requires a rank-by choice. The type keeps the saved description, and the
        // chosen label is mapped to its rankBy code.
        if (tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.RR)) {
            if (Utils.isBlank(rankEditText.getText().toString().trim())) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                        getActivity(), getActivity().getString(R.string.select_rankBy)).show();
                return;
            }

            TournamentType tournamentType = new TournamentType();
            tournamentType.tournamentTypeName = tournamentTypeName;
            tournamentType.tournamentTypeDescription = this.tournamentPojo.tournamentType.tournamentTypeDescription;

            if (rankEditText.getText().toString().trim().equalsIgnoreCase("Match Wins")) {
                tournamentType.rankedBy = rankBy[0];
            } else if (rankEditText.getText().toString().trim().equalsIgnoreCase("Game Wins")) {
                tournamentType.rankedBy = rankBy[1];
            } else if (rankEditText.getText().toString().trim().equalsIgnoreCase("Points Scored")) {
                tournamentType.rankedBy = rankBy[2];
            } else if (rankEditText.getText().toString().trim().equalsIgnoreCase("Points Difference")) {
                tournamentType.rankedBy = rankBy[3];
            } else if (rankEditText.getText().toString().trim().equalsIgnoreCase("Custom")) {
                // Custom ranking sets flag 1 for validation. The four custom values are sent only
                // when all four fields are filled; otherwise each is sent as -1.
                flag = 1;
                tournamentType.rankedBy = rankBy[4];
                if (Utils.isNotBlank(pointWin.getText().toString()) && Utils.isNotBlank(pointMatchTie.getText().toString()) &&
                        Utils.isNotBlank(pointSetWin.getText().toString()) && Utils.isNotBlank(pointSetTie.getText().toString())
                        ) {
                    double rrPtsForMatchWin = Utils.safeParseDouble(pointWin.getText().toString().trim());
                    double rrPtsForMatchTie = Utils.safeParseDouble(pointMatchTie.getText().toString().trim());
                    double rrPtsForGameWin = Utils.safeParseDouble(pointSetWin.getText().toString().trim());
                    double rrPtsForGameTie = Utils.safeParseDouble(pointSetTie.getText().toString().trim());


                    double rrPtsForMatchWin1 = pointWin.getText().toString().trim().length() > 0 ? rrPtsForMatchWin : 0.0;
                    double rrPtsForMatchTie1 = pointMatchTie.getText().toString().trim().length() > 0 ? rrPtsForMatchTie : 0.0;
                    double rrPtsForGameWin1 = pointSetWin.getText().toString().trim().length() > 0 ? rrPtsForGameWin : 0.0;
                    double rrPtsForGameTie1 = pointSetTie.getText().toString().trim().length() > 0 ? rrPtsForGameTie : 0.0;


                    tournamentType.rrPtsForMatchWin = rrPtsForMatchWin1;
                    tournamentType.rrPtsForMatchTie = rrPtsForMatchTie1;
                    tournamentType.rrPtsForGameWin = rrPtsForGameWin1;
                    tournamentType.rrPtsForGameTie = rrPtsForGameTie1;
                } else {
                    tournamentType.rrPtsForMatchWin = -1;
                    tournamentType.rrPtsForMatchTie = -1;
                    tournamentType.rrPtsForGameWin = -1;
                    tournamentType.rrPtsForGameTie = -1;
                }
            }
            tournamentPojo.tournamentType = tournamentType;

        } else if (tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.SWISS)) {
            TournamentType tournamentType = new TournamentType();
            tournamentType.tournamentTypeName = tournamentTypeName;
            flag = 2;

            if (Utils.isNotBlank(pointWin.getText().toString()) && Utils.isNotBlank(pointMatchTie.getText().toString()) &&
                    Utils.isNotBlank(pointSetWin.getText().toString()) && Utils.isNotBlank(pointSetTie.getText().toString()) &&
                    Utils.isNotBlank(pointBye.getText().toString())) {

                double rrPtsForMatchWin = Utils.safeParseDouble(pointWin.getText().toString().trim());
                double rrPtsForMatchTie = Utils.safeParseDouble(pointMatchTie.getText().toString().trim());
                double rrPtsForGameWin = Utils.safeParseDouble(pointSetWin.getText().toString().trim());
                double rrPtsForGameTie = Utils.safeParseDouble(pointSetTie.getText().toString().trim());
                double rrPtsForGameBye = Utils.safeParseDouble(pointBye.getText().toString().trim());

                double rrPtsForMatchWin1 = pointWin.getText().toString().trim().length() > 0 ? rrPtsForMatchWin : 0.0;
                double rrPtsForMatchTie1 = pointMatchTie.getText().toString().trim().length() > 0 ? rrPtsForMatchTie : 0.0;
                double rrPtsForGameWin1 = pointSetWin.getText().toString().trim().length() > 0 ? rrPtsForGameWin : 0.0;
                double rrPtsForGameTie1 = pointSetTie.getText().toString().trim().length() > 0 ? rrPtsForGameTie : 0.0;
                double rrPtsForGameBye1 = pointBye.getText().toString().trim().length() > 0 ? rrPtsForGameBye : 0.0;

                tournamentType.rrPtsForMatchWin = rrPtsForMatchWin1;
                tournamentType.rrPtsForMatchTie = rrPtsForMatchTie1;
                tournamentType.rrPtsForGameWin = rrPtsForGameWin1;
                tournamentType.rrPtsForGameTie = rrPtsForGameTie1;
                tournamentType.rrPtsForGameBye = rrPtsForGameBye1;
            } else {
                tournamentType.rrPtsForMatchWin = -1;
                tournamentType.rrPtsForMatchTie = -1;
                tournamentType.rrPtsForGameWin = -1;
                tournamentType.rrPtsForGameTie = -1;
                tournamentType.rrPtsForGameBye = -1;
            }
            tournamentPojo.tournamentType = tournamentType;
        } else {
            TournamentType tournamentType = new TournamentType();
            tournamentType.tournamentTypeName = tournamentTypeName;

            tournamentPojo.tournamentType = tournamentType;
        }

        tournamentPojo.preRegister = registerBox;
        tournamentPojo.teamBased = teamBasedBox;
        tournamentPojo.considerTeam = considerTeamBox;
        tournamentPojo.considerLocation = considerLocationBox;
        tournamentPojo.createDiscordChannel = discordBox;
        tournamentPojo.allowUserScoreSubmission = scoreBox;
        // Timer and check-in minutes come from time and check, which the dialogs or setUI keep in
        // step with their labels.
        tournamentPojo.autoApprovalTime = time;
        tournamentPojo.checkinTime = check;

        tournamentPojo.twitterMessage = twitterMessageEditText.getText().toString();
        tournamentPojo.notificationMessage = notificationMessageEditText.getText().toString();
        // The bracket size cannot be edited here, so the saved value is passed through.
        tournamentPojo.maxPlayersInEachBracket = this.tournamentPojo.maxPlayersInEachBracket;


        // The twitter object is included only when it differs from the saved one. Equal or both
        // null gives null in the request.
        if ((this.tournamentPojo.twitter != null && !this.tournamentPojo.twitter.equals(twitter)) ||
                (this.tournamentPojo.twitter == null && twitter != null)) {
            tournamentPojo.twitter = twitter;
        } else {
            tournamentPojo.twitter = null;
        }

        // validateEditTournament throws ValidationException for bad input, and manageException
        // shows it and focuses the field it names. With a pending picture and a connection, the
        // picture is uploaded first; offline, its local path travels as imageKey.
        try {
            new TournamentUtils().validateEditTournament(this, tournamentPojo, tournamentNameEditText, webURLEditText, chooseGameAutoComplete,
                    pointWin, pointMatchTie, pointSetWin, pointSetTie, pointBye, flag, twitchChannelEditText, mixerChannelEditText);
            Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);

            if (Utils.isNotBlank(picturePath) && NetworkUtil.isOnline()) {
                updateTournament(tournamentPojo, picturePath);
            } else {
                if (!NetworkUtil.isOnline() && Utils.isNotBlank(picturePath))
                    tournamentPojo.imageKey = picturePath;
                updateTournament(tournamentPojo);
            }
        } catch (ValidationException e) {
            manageException(e);
        }


    }

    /**
     * Uploads the picture as the multipart part "file" to AppConfig.FILE_IP, with up to 4 retries
     * and a 120000 ms timeout. On success the response body becomes imageKey and the update is
     * sent. The spinner opened here is closed by the second call's handlers on success, and in
     * finally on failure.
     */
    private void updateTournament(final TournamentPojo tournamentPojo, String imageName) {
        //set up progress spinner
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        asyncHttpClient = new AsyncHttpClient();
        String fileIp = AppConfig.FILE_IP;
        try {
            RequestParams rp = new RequestParams();
            rp.put("file", new File(imageName));

            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), fileIp, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    tournamentPojo.imageKey = new String(responseBody);
                    updateTournament(tournamentPojo);
                }

                @Override
                public void onFailure(int statuCode, Header[] headers, byte[] responseBody, Throwable error
                ) {
                    try {
                        // A 401 offers only a logout. Other failures show the first entry of
                        // "errorMessages" from the JSON body, or a generic message when it is
                        // missing or the body cannot be parsed.
                        if (statuCode == 401) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle(getString(R.string.error))
                                    .setMessage(getString(R.string.authentication_failed))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ((ActionBarActivity) getActivity()).logout();
                                        }
                                    }).setCancelable(false).show();

                        } else {
                            String responseString = new String(responseBody);
                            JSONObject response = new JSONObject(responseString);
                            if (response.has("errorMessages")) {
                                String message = response.getJSONArray("errorMessages").getString(0);

                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), message.toString()).show();


                            } else {
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.something_went_wrong_text)).show();
                            }
                        }
                    } catch (Exception e) {
                        Logger.d("Error occurred in EditTournament.updateTournament", e.getMessage());
                        if (getActivity() != null) {
                            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } finally {
                        //close the progress spinner
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }
            });
        } catch (FileNotFoundException e) {
            Logger.e(tag, e.getMessage());
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.operation_failed)).show();

        }
    }

    /**
     * Sends the update. On a TournamentPojo reply, it replaces the loaded tournament, broadcasts
     * it on the tournament action for other screens, and after OK opens ShufflePlayerList and
     * removes this fragment 350 ms later. Any other reply shows data_not_available.
     */
    private void updateTournament(final TournamentPojo tournamentPojo) {
        //set up progress spinner
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager tm = new TournamentManager();
            tm.updateTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    if (data != null && data instanceof TournamentPojo) {
                        EditTournament.this.tournamentPojo = (TournamentPojo) data;
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra("object", (Parcelable) data);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage(getActivity().getString(R.string.tournament_updated_succesfully))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        ShufflePlayerList shufflePlayerList = new ShufflePlayerList();
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, EditTournament.this.tournamentPojo);
                                        shufflePlayerList.setArguments(bundle);
                                        navigateFragment(shufflePlayerList, true, "ShufflePlayerList", Constants.Pref.RightToLeft, false);

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((ActionBarActivity) getActivity()).removeFragments("EditTournament");
                                            }
                                        }, 350);
                                    }
                                }).setCancelable(false).show();
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }

                    //close the progress spinner
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(EditTournament.this, error, getActivity());
                }
            }, tournamentPojo);
        } catch (Exception e) {
            Logger.e("Error occurred in EditTournament.updateTournament", e.getMessage());
        }
    }

    /**
     * Loads the games for the autocomplete; suggestions start after two typed characters. The list
     * is also what updateTournament searches when the game name changes, so a save made before the
     * list arrives sends a name-only Game.
     */
    private void gamesList() {
        //set up progress spinner
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        try {
            TournamentManager tm = new TournamentManager();
            tm.getGames(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object data) {
                    if (getActivity() != null && (data != null && data instanceof GameList)) {
                        gameList = ((GameList) data).list;
                        chooseGameAutoComplete.setThreshold(2);
                        AutoCompleteAdapter adapter = new AutoCompleteAdapter(getActivity(), R.layout.simple_text_view, gameList);
                        chooseGameAutoComplete.setAdapter(adapter);
                        closeProgressBarAndShowHint();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    if (getActivity() != null) {
                        closeProgressBarAndShowHint();
                        VolleyErrorHandling.errorHandling(error, getActivity());
                    }
                }
            });
        } catch (JSONException e) {
            closeProgressBarAndShowHint();
            Logger.e("EditTournament", e.getMessage());
        }
    }

    /**
     * Closes the spinner, then shows the staff intro hint over the strip with the
     * ADD_STAFF_TOURNAMENT usage id.
     */
    private void closeProgressBarAndShowHint() {
        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
        showIntro(scrollLilay, ADD_STAFF_TOURNAMENT, getString(R.string.addStaffTournamentText), Focus.MINIMUM);
    }

    /**
     * Shows the validation message and moves focus to the view carried by the exception, when
     * there is one; other exception types are ignored.
     */
    private void manageException(Exception e) {
        if (e instanceof ValidationException) {
            ValidationException validateException = (ValidationException) e;
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), validateException.getMessage()).show();

            if (validateException.getFocus() != null) {
                validateException.getFocus().requestFocus();
            }

        }
    }

    /**
     * Camera permission is checked through the activity. When it is missing, the dialog sends the
     * user to the app's system settings page rather than asking inline. Otherwise the option list
     * offers camera, gallery, remove (only with a current picture) and cancel, and the chosen
     * option is matched by its text.
     */
    public void getProfilePicture() {

        try {

            // Camera permission is required first
            if (!((ActionBarActivity) getActivity()).checkPermission(Manifest.permission.CAMERA)) {

                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.camera_permission))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() == null)
                                    return;
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getActivity().getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);
                dialog.create();
                dialog.show();
                return;
            }

            Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
            List<CharSequence> optionList = new ArrayList<>();
            optionList.add(getString(R.string.takePhoto));
            optionList.add(getString(R.string.chooseGallery));
            // if user have a profile picture then showing him remove
            // photo option
            if (imageKeyValue.length() > 0)
                optionList.add(getString(R.string.removePhoto));
            optionList.add(getString(R.string.cancel_text));

            final CharSequence[] options = optionList
                    .toArray(new CharSequence[optionList.size()]);

            for (int i = 0; i > options.length; i++) {
                options[i] = optionList.get(i);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(getString(R.string.app_name));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (options[which].equals(getString(R.string.takePhoto))) {
                        String nameOfFile;
                        // Online captures always reuse picture.jpg. Offline captures get a unique
                        // name from the current seconds, for example timeStamp 1234 gives
                        // "picture1234offline.jpg". predPhoto keeps the target file until the
                        // camera returns.
                        if (NetworkUtil.isOnline()) {
                            nameOfFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/picture.jpg";
                        } else {
                            timeStamp = System.currentTimeMillis() / 1000;
                            nameOfFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/picture" + String.valueOf(timeStamp) + "offline.jpg";
                        }
                        predPhoto = new File(nameOfFile);
                        Uri outputFileUri = Uri.fromFile(predPhoto);
                        Intent cameraIntent = new Intent(
                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                                outputFileUri);
                        startActivityForResult(cameraIntent, requestPicture);
                    } else if (options[which].equals(getString(R.string.chooseGallery))) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent,
                                requestPictureGallery);
                    } else if (options[which].equals(getString(R.string.cancel_text))) {
                        dialog.dismiss();
                    } else if (options[which].equals(getString(R.string.removePhoto))) {
                        // Removal is only local until the next save: removePic makes
                        // updateTournament send an empty imageKey, and picturePath is cleared so
                        // no upload happens.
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
            Logger.e(tag, e.getMessage());
        }
    }

    /**
     * Checks for a sub-merchant account. A MerchantAccount reply opens price entry with the
     * keyboard; any other reply or an error turns the paid switch off again.
     */
    private void getSubMerchantAccount() {
        try {

            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new SettingManager().getSubMerchantAccount(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    if (data != null && data instanceof MerchantAccount) {
                        preRegistrationEditText.setFocusable(true);
                        preRegistrationEditText.setFocusableInTouchMode(true);
                        preRegistrationEditText.requestFocus();
                        Keyboard.showKeyboard(getActivity(), preRegistrationEditText);
                    } else {
                        paidTournamentBox.setChecked(false);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    paidTournamentBox.setChecked(false);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity(), "");
                }
            });
        } catch (Exception e) {
            Logger.e("CreateTournament.getSubMerchantAccount : ", e.getMessage());
        }
    }

    /**
     * Chains the picture flow: a camera result opens a 1600 by 1600 crop of the captured file, and
     * a gallery result opens the crop built by BitmapUtils. The crop result then sets picturePath,
     * the 250 by 250 preview and imageKeyValue "image". Exceptions are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try {

            Bitmap bitmap = null;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == requestPicture && resultCode == Activity.RESULT_OK) {
                    photo = predPhoto;
                    imageURI = Uri.fromFile(photo);
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageURI);
                    cropImage.setOutlineColor(0xFF03A9F4);
                    cropImage.setSourceImage(imageURI);
                    startActivityForResult(cropImage.getIntent(getActivity()), requestCropPicture);
                } else if (requestCode == requestPictureGallery && resultCode == Activity.RESULT_OK) {
                    // Clearing photo makes the later crop result use the SDK-dependent branches
                    // below instead of the camera file.
                    photo = null;
                    CropImageIntentBuilder cropImage = BitmapUtils.
                            getPickFromGallery(getActivity(), imageReturnedIntent);
                    if (cropImage != null) {
                        startActivityForResult(cropImage.getIntent(getActivity()), requestCropPicture);
                    }
                } else if (requestCode == requestCropPicture && resultCode == Activity.RESULT_OK) {

                    if (photo != null) {
                        picturePath = photo.getAbsolutePath();
                        bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                        photo = null;
                        imageKeyValue = "image";
                        tournamentImageView.setBackgroundResource(0);
                        tournamentImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                        removePic = false;
                    } else if (Build.VERSION.SDK_INT > 23) {
                        if (BitmapUtils.pathNew != null) {
                            picturePath = BitmapUtils.pathNew.getAbsolutePath();
                            bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                            tournamentImageView.setBackgroundResource(0);
                            tournamentImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                            BitmapUtils.pathNew = null;
                        }
                        imageKeyValue = "image";
                    } else {
                        // On older levels the crop is read from the app files directory: offline
                        // from the name stored under "imageName" in the "ImagePref" preferences
                        // plus ".jpg", online from "test.jpg".
                        if (!NetworkUtil.isOnline()) {
                            SharedPreferences prefs = getActivity().getSharedPreferences("ImagePref", Context.MODE_PRIVATE);
                            String random = prefs.getString("imageName", null);
                            croppedImageFile = new File(getActivity().getFilesDir(), random + ".jpg");

                        } else {
                            croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");
                        }

                        picturePath = croppedImageFile.getAbsolutePath();
                        bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                        imageKeyValue = "image";
                        tournamentImageView.setBackgroundResource(0);
                        tournamentImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                        removePic = false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(tag, e.getMessage());
        }
    }

    /**
     * Resolves a content URI to a file path from the DATA column of the first row; when the query
     * returns no cursor, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String realPath = cursor.getString(index);
            cursor.close();
            return realPath;
        }
    }

    /**
     * Asks for confirmation; the disconnect call is made only while a twitter object is present.
     */
    private void disconnectTwitterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(getString(R.string.areYouSureToWantDisconnect));
        builder.setPositiveButton(getString(R.string.yesText),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (twitter != null)
                            disconnectTwitter();
                    }
                });
        builder.setNegativeButton(getString(R.string.no_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Asks the server to detach the twitter connection from this tournament. Only a RequestBean
     * reply whose response is true clears the object and hides the connected icon.
     */
    private void disconnectTwitter() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager tm = new TournamentManager();
            tm.disconnectTwitter(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object data) {
                    if (data != null && data instanceof RequestBean) {
                        if (((RequestBean) data).response) {
                            twitter = null;
                            twitterIconSelected.setVisibility(View.GONE);
                            isTwitterIconSelected = false;
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentPojo.tournamentID);
        } catch (JSONException e) {
            Logger.e("Error in EditTournament.disconnectTwitter", e.getMessage());
        }
    }

    /**
     * Unregistering first keeps the receiver from being registered twice when this runs again
     * after a reload.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Reacts only while this fragment is the top back-stack entry named "EditTournament", the
     * notification's id matches the loaded tournament, and Utils.getOfflineTournamentsList returns
     * false for it.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                // Reload the tournament when a silent notification for it arrives while this screen is on top
                String tournamentId = intent.getStringExtra("id");

                if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1)
                        .getName().equalsIgnoreCase("EditTournament")) {
                    boolean isFinishing = Utils.getOfflineTournamentsList(tournamentPojo);
                    if (Utils.isNotBlank(tournamentId) && tournamentId.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID))
                            && !isFinishing) {
                        // The drawer is closed before the reload so that it does not stay open
                        // over the redrawn form.
                        if (isRightNavigationOpen) {
                            rightNavigationDrawer();
                            isRightNavigationOpen = false;
                        }
                        // silentFlag keeps the venue watcher quiet while setUI rewrites the text,
                        // and silentNoti switches back navigation on tablets to ShufflePlayerList.
                        silentFlag = true;
                        silentNoti = true;
                        // The receiver unregisters itself, so further notifications are ignored
                        // while the reload runs. getTournamentById registers it again if the
                        // tournament has not started or the fetch fails.
                        if (broadcastSilentNotification != null)
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                        getTournamentById(Long.parseLong(tournamentId));
                    }
                }
            }
        }
    };

    /**
     * Fetches the tournament by id. On a TournamentPojo reply it replaces the loaded one, rebuilds
     * the staff strip and broadcasts it. A started tournament is announced with MOVETODETAIL;
     * otherwise the form is redrawn. A reply of another type shows no_data_available and leaves
     * the receiver unregistered.
     */
    private void getTournamentById(long tournamentId) {
        try {
            TournamentManager tm = new TournamentManager();
            tm.fetchTournamentList(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object data) {
                    if (data != null && data instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) data;
                        if (getActivity() != null) {
                            setStaffPlayers(tournamentPojo);
                            Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", (Parcelable) data);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            if (tournamentPojo.started) {
                                Intent intentTab = new Intent(Constants.Extras.MOVETODETAIL);
                                intentTab.putExtra(Constants.Extras.OBJECT, (Parcelable) data);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentTab);
                            } else {
                                setUI(tournamentPojo);
                                registerSilentNotification();
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (getActivity() != null)
                        registerSilentNotification();
                }
            }, String.valueOf(tournamentId));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Makes the fragment's root view focusable and focused so that it receives key events. Back on
     * a tablet after a silent reload opens ShufflePlayerList with the refreshed tournament and
     * removes this fragment; in every other case false lets normal back handling run.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        if (isTablet && silentNoti) {
                            ShufflePlayerList shufflePlayerList = new ShufflePlayerList();
                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                            shufflePlayerList.setArguments(bundle1);
                            navigateFragment(shufflePlayerList, true, "ShufflePlayerList", Constants.Pref.RightToLeft, false);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ActionBarActivity) getActivity()).removeFragments("EditTournament");
                                }
                            }, 350);
                            return true;
                        }
                }
                return false;
            }
        });
    }

    /**
     * Detaches both receivers, hides the keyboard, cancels any running picture upload and frees
     * the thumbnail bitmap when it is still live.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(getActivity(), true);
        }
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * Round count chosen in the Swiss dialog's spinner; the dialog's OK listener reads it.
     */
    int selectedValue;

    /**
     * Sends the chosen round count. tournamentType is the loaded tournament's own object, so
     * swissRounds is also changed on the tournament held by this fragment.
     */
    private void updateSwissTournament(int selectedValue) {
        UpdateSwissRound updateSwissRound = new UpdateSwissRound();
        updateSwissRound.tournamentID = tournamentPojo.tournamentID;
        updateSwissRound.tournamentType = tournamentPojo.tournamentType;
        updateSwissRound.tournamentType.swissRounds = selectedValue;
        updateSwissValue(updateSwissRound);
    }


    /**
     * Saves the round count through TournamentManager.updateTournament and starts the tournament
     * with the id from the reply. A reply that is not a TournamentPojo closes the spinner and
     * shows data_not_available.
     */
    private void updateSwissValue(UpdateSwissRound updateSwissRound) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager tm = new TournamentManager();
            tm.updateTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        TournamentPojo tournamentPojo = (TournamentPojo) object;
                        new TournamentUtils().startTournament(EditTournament.this, Constants.Pref.START_MODE_NORMAL
                                , mProgressBar, tournamentPojo.tournamentID);
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, updateSwissRound);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("Error occurred in ShufflePlayer.updateTournament", e.getMessage());
        }
    }

    /**
     * A true result opens StripeConnectFragment with AppConfig.STRIPECONNECT, and this fragment
     * receives its result through the callBack(int, boolean) overload.
     */
    @Override
    public void callBack(boolean isConnect) {
        if (isConnect) {
            StripeConnectFragment linkStripeFragment = new StripeConnectFragment(AppConfig.STRIPECONNECT, getResources().getString(R.string.stripe), this);
            navigateFragment(linkStripeFragment, true, "StripeConnectFragment", Constants.Pref.BottomToUp, false);
        }
    }

    /**
     * Only connectChoice 5 with isAdded true does anything: it shows the connected message, loads
     * the stored person for the saved USERID, marks stripeConnected and writes it back with
     * insertSocialDetail using the same 5.
     */
    @Override
    public void callBack(int connectChoice, boolean isAdded) {

        DaoPerson daoPerson = new DaoPerson(getActivity().getApplicationContext());
        if (connectChoice == 5 && isAdded) {
            ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(), getString(R.string.stripeConnected)).show();
            PersonProfile personProfile = null;
            try {
                personProfile = new DaoPerson(getActivity()).getPersonDetail(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, ""));
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            } catch (Exception e) {
                Logger.e("Stripe", e.getMessage());
            }
            if (personProfile != null && personProfile.person != null) {
                personProfile.stripeConnected = true;

                daoPerson.insertSocialDetail(personProfile, 5);
            }
        }
    }

    /**
     * Taps on the intro overlay need no handling here.
     */
    @Override
    public void onUserClicked(String materialIntroViewId) {
    }

    /**
     * Shows a rectangular, centered intro highlight over the given view after 200 ms, with dot and
     * fade animations. The usage id is passed to MaterialIntroView.Builder as the key for this
     * hint, and this fragment is the listener.
     */
    public void showIntro(View view, String usedId, String
            texts, Focus focusType) {
        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focusType)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .setShape(ShapeType.RECTANGLE)
                .performClick(false)
                .setInfoText(texts)
                .setTarget(view)
                .setUsageId(usedId)
                .show();
    }
}
