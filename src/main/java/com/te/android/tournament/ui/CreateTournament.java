/*
 * Collects a new tournament's settings from the shared edit form, turns them into a TournamentPojo
 * and hands it to TournamentManager, uploading a chosen picture first when online. onCreateView
 * binds the views in init, puts the form in its create state with setDefaultUI, loads the game
 * list, and only then attaches the listeners, which keep boolean, minute and payment fields in
 * step with the switches and pickers. createTournament reads those fields rather than the widgets,
 * validates through TournamentUtils and, on success, tournamentCreated broadcasts the result and
 * goes back. The picture flow runs from getProfilePicture through the camera or gallery to the
 * crop screen and ends in picturePath.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.te.android.braintree.StripeConnectFragment;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.setting.callback.SettingCallBack;
import com.te.android.tournament.adapter.AutoCompleteAdapter;
import com.te.android.tournament.beans.Game;
import com.te.android.tournament.beans.GameList;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.TournamentType;
import com.te.android.tournament.beans.Twitter;
import com.te.android.tournament.callback.StripeCallBack;
import com.te.android.tournament.manager.TournamentManager;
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
 * Screen for creating a tournament. It uses the EditTournament form. Opened with no arguments
 * (TournamentListFragment), the created tournament is broadcast on Constants.Extras.TOURNAMENT
 * with extra "object". Opened with Constants.Extras.ADDTOURNAMENT true (AddTournamentFragment,
 * AddTournamentEvent), it is broadcast on Constants.Extras.ADDTOURNAMENT with "object" and "type"
 * "Tournament". Offline or as a guest, TournamentManager.createTournament stores the tournament
 * locally with a negative id.
 */
public class CreateTournament extends BaseFragment implements StripeCallBack, SettingCallBack {
    /**
     * Value of the "type" extra on the ADDTOURNAMENT broadcast. AddTournamentEvent reads every
     * value other than "Event" as a tournament.
     */
    private static final String TYPE_TOURNAMENT = "Tournament";

    private ImageView backBtn, infoButton, createTournamentButton;
    private TextView tournamentDate, tournamentName, singlesText, doublesText,
            swissText, roundRobinText, tournamentDescriptionText, startEndTournamentButton;
    private TextView checkInBox, timerBox, paymentMethodBox;
    private EditText
            tournamentNameEditText, webURLEditText, twitchChannelEditText, mixerChannelEditText,
            tournamentStartDateEditText, tournamentEndDateEditText, descriptionEditText,
            twitterMessageEditText, notificationMessageEditText, pointWin, pointMatchTie,
            pointSetWin, pointSetTie, pointBye, rankEditText;
    private ProgressBar mProgressBar;
    private LinearLayout scrollLilay, customTextLayout;
    private RelativeLayout pointsByeLayout, preRegisterLayout, conTeamLayout, conLocLayout, headLayout,
            additionalFeatureLayout, additionalFeatureLayout1;
    private ImageView locationImage, connectHypeImage, connectTwitterButton, twitterIconSelected;
    private FrescoImageView tournamentImageView;
    private AutoCompleteTextView chooseGameAutoComplete, locationEditText;
    /**
     * Replaced by the server list in gamesList. createTournament finds a typed game here with
     * indexOf, so whether it counts as a match depends on Game.equals.
     */
    private List<Game> gameList = new ArrayList<>();
    private SwitchCompat
            registerCheckBox, considerTeamCheckBox, considerLocationCheckBox,
            teamBasedCheckBox, scoreCheckBox, paidTournamentBox, additionalFeatureBox;
    private EditText preRegistrationEditText;
    /**
     * These mirror the switches and are set by their listeners and by selectType; createTournament
     * reads these fields, not the switches, when it fills the tournament.
     */
    private boolean registerBox = true, considerTeamBox = true, considerLocationBox = true,
            teamBasedBox = false, discordBox = false, scoreBox = true;
    /**
     * Created only by the picture upload; onDestroy cancels its requests when it is non-null.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Set by mMessageReceiver and cleared by disconnectTwitterDialog; createTournament sends
     * whatever it holds, which is null when no account is connected.
     */
    private Twitter twitter;
    private TextInputLayout chooseGameLayout, tournamentStartDateLayout, tournamentEndDateLayout,
            venueEditTextLayout, tournamentNameLayout, rankEditTextLayout;
    /**
     * The camera file as a Uri, passed to the crop screen as both target and source.
     */
    private Uri imageURI;
    private TextView questionMark;
    /**
     * Request codes for onActivityResult; they must stay distinct.
     */
    private int requestPicture = 10, requestCropPicture = 20, requestPictureGallery = 30;
    /**
     * Holds the camera file while a crop is pending and is null for gallery picks; the crop result
     * uses this to tell the two sources apart.
     */
    private File photo = null;
    /**
     * predPhoto is the file the camera is told to write; croppedImageFile is the crop output path
     * used on SDK 23 and below.
     */
    private File predPhoto, croppedImageFile;
    /**
     * Seconds since the epoch, used only to give each offline capture its own file name.
     */
    private Long timeStamp;
    /**
     * Non-empty once a picture is shown; only its length is read, to decide whether the picture
     * menu offers Remove.
     */
    private String imageKeyValue = "";
    /**
     * Absolute path of the cropped picture, or empty when there is none; createTournament either
     * uploads it or stores it as imageKey.
     */
    private String picturePath = "";
    private String tag = "CreateTournament";
    /**
     * Set from the venue suggestion the user picks, and also passed to LocationUtil.getLocation by
     * the pin button.
     */
    private double latitude, longitude;
    /**
     * This starts true so that the first typed venue text runs a lookup.
     */
    private TeBoolean isLocation = new TeBoolean(true);
    /**
     * Its flag is true only after a suggestion pick; its latLong string is what createTournament
     * sends as the coordinates.
     */
    private TeBoolean hasLatLong = new TeBoolean();
    /**
     * Passed to LocationUtil.getLocationValues together and read by index on a suggestion click,
     * so they must stay aligned.
     */
    private ArrayList<String> locationsArr = new ArrayList<>();
    /**
     * Filled alongside locationsArr; the same index gives a suggestion's latitude here and its
     * longitude in lon.
     */
    private ArrayList<Double> lat = new ArrayList<>();
    private ArrayList<Double> lon = new ArrayList<>();
    private LocationManager locationManager;
    /**
     * Local device time from the pickers; both stay null until picked, and createTournament
     * formats them to UTC.
     */
    private Date startDate, endDate;
    /**
     * time and check hold minutes for auto-approval and check-in.
     */
    private int time = 0, check = 0;
    /**
     * Follows the type buttons; singles is the default.
     */
    private String tournamentTypeName = Constants.TournamentTypes.SINGLE;
    /**
     * Same order as the rank labels: 0 Match Wins, 1 Game Wins, 2 Points Scored, 3 Points
     * Difference, 4 Custom.
     */
    private String[] rankBy = {Constants.RankBy.MATCH, Constants.RankBy.GAME,
            Constants.RankBy.POINTS, Constants.RankBy.POINTD,
            Constants.RankBy.CUSTOM,};
    /**
     * Empty means no method has been chosen; createTournament refuses a paid tournament while it
     * is empty.
     */
    private String paymentType = "";
    /**
     * True when opened with Constants.Extras.ADDTOURNAMENT (from an event or season screen).
     */
    private boolean isAddTournament;
    /**
     * The tablet layout has a second additional-features block, and showAdditionalFeatures toggles
     * it only when this is true.
     */
    private boolean isTablet;
    /**
     * Decides whether the connect button opens the Twitter screen or asks to disconnect.
     */
    private boolean isTwitterIconSelected = false;

    /**
     * setDefaultUI runs before any listener below is attached, so its setChecked calls change the
     * switches without running their listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v;
        // The create form is the edit form.
        if (Utils.isTablet(getActivity())) {
            v = inflater.inflate(R.layout.tab_fragment_edit_tournament, container, false);
            isTablet = true;
        } else {
            v = inflater.inflate(R.layout.fragment_edit_tournament, container, false);
            isTablet = false;
        }
        Bundle bundle = getArguments();
        // Without arguments, or without the flag, the screen behaves as a plain create.
        isAddTournament = bundle != null && bundle.getBoolean(Constants.Extras.ADDTOURNAMENT, false);

        init(v);
        setDefaultUI();
        gamesList();

        // Hides the keyboard first so it is not left open over the previous screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
                // Waits 300 ms after hiding the keyboard before going back.
                tournamentNameEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached during the delay, and then there is no
                        // activity to go back with.
                        if (getActivity() != null) {
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }
                    }
                }, 300);
            }
        });

        // Hides the keyboard, then shows the help text in a dialog that can only be closed with
        // OK.
        questionMark.setOnClickListener(new View.OnClickListener() {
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
        });

        // The picture area opens the permission check and the picture menu.
        tournamentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfilePicture();
            }
        });

        // Passes the current coordinates, the location manager, the venue field, the progress bar
        // and both flags to LocationUtil.getLocation. The two doubles are passed by value, so that
        // call cannot change these fields; the flags are objects that it can read and change.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LocationUtil().getLocation(getActivity(), latitude, longitude,
                        mProgressBar, locationManager, locationEditText, isLocation, hasLatLong);
            }
        });

        // Guests and offline users cannot edit the venue, so focus is taken away at once and an
        // error is shown.
        locationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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

        // Drives the venue suggestions: guests and offline users have the text wiped, and everyone
        // else gets a lookup once at least two characters are typed.
        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NetworkUtil.isGuest()) {
                    // The length check lets through the nested call that setText("") causes.
                    if (s.length() > 0) {
                        // Wiping the text runs this method again with empty text, which then only
                        // returns.
                        locationEditText.setText("");
                        Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                getActivity().getString(R.string.location_cannot_update_in_guest)).show();
                    }
                    return;
                }
                if (!NetworkUtil.isOnline()) {
                    if (s.length() > 0) {
                        locationEditText.setText("");
                        Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
                        locationEditText.clearFocus();
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                getActivity().getString(R.string.location_cannot_update_in_offline)).show();
                    }
                    return;
                }

                // For example "P" has length 1, so the dropdown closes and latLong becomes empty;
                // "Pa" has length 2 and starts a lookup while the flag is armed.
                String locationName = locationEditText.getText().toString();
                // A lookup needs at least 2 characters. Shorter text hides the suggestions and
                // drops any stored coordinates.
                if (locationName.length() > 1) {
                    // While isLocation is false, the next change only re-arms it (a suggestion
                    // was just picked).
                    if (!isLocation.isFlag()) {
                        // Re-arms lookups so that the user's next edit starts one; any request
                        // still tagged "getlocation" is dropped.
                        isLocation.setFlag(true);
                        AppController.getInstance().cancelPendingRequests("getlocation");
                    } else {
                        AppController.getInstance().cancelPendingRequests("getlocation");
                        // New text invalidates the coordinates of the earlier pick until another
                        // suggestion is chosen.
                        hasLatLong.setFlag(false);
                        // The three lists are handed over together; onItemClick later reads lat
                        // and lon at the index of the picked text in locationsArr.
                        new LocationUtil().getLocationValues(getActivity(), locationName,
                                locationsArr, locationEditText, lat, lon);
                    }
                } else {
                    locationEditText.dismissDropDown();
                    hasLatLong.setLatLong("");
                }
            }
        });

        // Picking a suggestion sets the coordinates and disarms lookups until the next edit, then
        // drops any lookup still tagged "getlocation".
        locationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                hasLatLong.setFlag(true);
                isLocation.setFlag(false);
                locationEditText.dismissDropDown();
                AppController.getInstance().cancelPendingRequests("getlocation");
                // Finds the position by text, not by the adapter position. For example, with
                // locationsArr ["A", "B"], lat [1.0, 2.0] and lon [3.0, 4.0], picking "B" gives
                // index 1 and the latLong "2.0,4.0".
                int index = locationsArr.indexOf(adapterView.getItemAtPosition(position).toString());
                latitude = lat.get(index);
                longitude = lon.get(index);
                // Stored as "lat,lon".
                hasLatLong.setLatLong(latitude + "," + longitude);
            }
        });

        // Each type button goes through selectType, which also resets the switches and points for
        // that type.
        singlesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(Constants.TournamentTypes.SINGLE);
            }
        });

        doublesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(Constants.TournamentTypes.DOUBLE);
            }
        });

        roundRobinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(Constants.TournamentTypes.RR);
            }
        });

        swissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(Constants.TournamentTypes.SWISS);
            }
        });

        // Opens the round-robin ranking list; the chosen label is written into rankEditText, which
        // createTournament maps back to a rankBy value.
        rankEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(singlesText.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rank_by_list_view);

                // These labels are matched literally in createTournament().
                arrayAdapter.add("Match Wins");
                arrayAdapter.add("Game Wins");
                arrayAdapter.add("Points Scored");
                arrayAdapter.add("Points Difference");
                arrayAdapter.add("Custom");

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        // Custom reveals the points rows.
                        if (strName.equalsIgnoreCase(Constants.RankBy.CUSTOM)) {
                            // Any other choice hides the custom points rows again.
                            customTextLayout.setVisibility(View.VISIBLE);
                        } else {
                            customTextLayout.setVisibility(View.GONE);
                        }
                        // The field holds the display label, which createTournament compares
                        // ignoring case.
                        rankEditText.setText("" + strName);
                    }
                });
                builder.show();
            }
        });

        // The pre-registration switch only updates its mirror field.
        registerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                registerBox = isChecked;
            }
        });

        // Team-based and consider-team exclude each other, as do team-based and score submission;
        // this listener and the two below keep that rule.
        teamBasedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Team-based excludes consider-team and score submission; the timer and check-in
                // are reset to None/Off.
                if (checked) {
                    teamBasedBox = true;
                    // Unchecking these switches runs their own listeners, which set the same
                    // fields again and reset the timer, so the assignments here match what those
                    // listeners do.
                    considerTeamCheckBox.setChecked(false);
                    considerTeamBox = false;
                    scoreCheckBox.setChecked(false);
                    scoreBox = false;
                    timerBox.setEnabled(false);
                    timerBox.setAlpha(0.5f);
                    checkInBox.setEnabled(false);
                    checkInBox.setAlpha(0.5f);

                    timerBox.setText(Constants.Timer.NONE);
                    checkInBox.setText(Constants.CheckIn.OFF);
                    time = 0;
                    check = 0;
                } else {
                    // Only check-in comes back; the timer waits for score submission.
                    checkInBox.setEnabled(true);
                    // Check-in comes back on with its last label, which is Off after this switch
                    // was turned on.
                    checkInBox.setAlpha(1.0f);
                    teamBasedBox = false;
                }
            }
        });

        // Turning consider-team on turns team-based off; that switch's listener then re-enables
        // check-in as well.
        considerTeamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    teamBasedCheckBox.setChecked(false);
                    teamBasedBox = false;
                    considerTeamBox = true;
                    checkInBox.setEnabled(true);
                    checkInBox.setAlpha(1.0f);
                } else
                    considerTeamBox = false;
            }
        });

        // The consider-location switch only updates its mirror field.
        considerLocationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                considerLocationBox = checked;
            }
        });

        // For example, with team-based on and score off, turning score on unchecks team-based,
        // whose listener re-enables check-in, and then the timer is enabled here.
        scoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    teamBasedCheckBox.setChecked(false);
                    teamBasedBox = false;
                    scoreBox = true;
                    timerBox.setEnabled(true);
                    timerBox.setAlpha(1.0f);
                } else {
                    // Without score submission there is no auto-approval timer.
                    timerBox.setEnabled(false);
                    timerBox.setAlpha(0.5f);
                    timerBox.setText(Constants.Timer.NONE);
                    time = 0;
                    scoreBox = false;
                }
            }
        });

        // The box is disabled while team-based is on, and a disabled view does not get clicks, so
        // this list opens only when check-in is allowed.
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
                        // Label to minutes; anything not matched is one day.
                        if (strName.equals(Constants.CheckIn.OFF)) {
                            // For example, Constants.CheckIn.TWOH gives 120 minutes, which
                            // createTournament sends as checkinTime.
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
                        // The label is for display only; check holds the value that is sent.
                        checkInBox.setText("" + strName);
                    }
                });
                builder.show();
            }
        });

        // A free tournament ignores taps here, so a method can only be chosen after the paid
        // switch is on.
        paymentMethodBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(singlesText.getWindowToken(), 0);
                // The method list opens only for a paid tournament while online.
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
                            // Display label to stored payment type.
                            if (strName.equals(Constants.PaymentMethod.stripe_only)) {
                                // paymentType is what createTournament checks and sends; the box
                                // text is only the label.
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

        // The box is disabled while score submission is off, so a timer can only be chosen with it
        // on.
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
                        // Label to minutes; anything not matched is one hour.
                        if (strName.equals(Constants.Timer.NONE)) {
                            // For example, Constants.Timer.FIFTEEN gives 15, which
                            // createTournament sends as autoApprovalTime.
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

        // The icon state decides the action: connected asks to disconnect, otherwise the connect
        // screen opens when online, and offline shows the network alert.
        connectTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTwitterIconSelected) {
                    disconnectTwitterDialog();
                } else if (NetworkUtil.isOnline()) {
                    // ConnectTwitterFragment answers on the "connectTwitter" action.
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
                    // Unregistering first means repeated taps leave a single registration; the
                    // receiver stays registered until onDestroy.
                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("connectTwitter"));

                    ConnectTwitterFragment connectTwitterFragment = new ConnectTwitterFragment();
                    navigateFragment(connectTwitterFragment, true, "ConnectTwitterFragment", Constants.Pref.BottomToUp, false);
                } else {
                    NetworkUtil.showAlert(CreateTournament.this);
                }
            }
        });

        // Tapping the connected icon also asks to disconnect.
        twitterIconSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectTwitterDialog();
            }
        });

        tournamentStartDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tournamentEndDateEditText.getWindowToken(), 0);
                    // Focus is cleared at once so the picker opens again next time.
                    if (tournamentStartDateEditText.isFocused()) {
                        // The date and time picker opens in a dialog, with the time in 24-hour
                        // form.
                        tournamentStartDateEditText.clearFocus();
                        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setView(dialogView);
                        alertDialog.show();

                        final CustomDatePicker dpd = (CustomDatePicker) dialogView.findViewById(R.id.date_picker);
                        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                        timePicker.setIs24HourView(true);
                        // Days before today can't be picked.
                        dpd.setMinDate(System.currentTimeMillis() - 1000);
                        // The start date changes only when Done is pressed; Back closes the dialog
                        // and keeps the old value.
                        dialogView.findViewById(R.id.doneButton).setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The picker months count from 0, as GregorianCalendar
                                        // expects, so they are passed through unchanged; the
                                        // displayed text adds 1, so picker month 2 on day 5 shows
                                        // as 3/5 followed by the year.
                                        Calendar cal = new GregorianCalendar(dpd.getYear(),
                                                dpd.getMonth(), dpd.getDayOfMonth(),
                                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                                        // If Utils.validatePastDate refuses the day, startDate and
                                        // the text stay as they were and the dialog just closes.
                                        if (Utils.validatePastDate(getActivity(), dpd.getDayOfMonth(), dpd.getMonth(), dpd.getYear())) {
                                            startDate = cal.getTime();
                                            String date = (dpd.getMonth() + 1) + "/"
                                                    + dpd.getDayOfMonth() + "/"
                                                    + dpd.getYear();
                                            tournamentStartDateEditText.setText(date);

                                            // A start after the current end clears the end date.
                                            if (endDate != null && endDate.before(startDate)) {
                                                tournamentEndDateEditText.setText("");
                                                endDate = null;
                                            }
                                        }
                                        alertDialog.dismiss();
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

        // The end picker mirrors the start picker, but with the start date as its lower bound.
        tournamentEndDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tournamentStartDateEditText.getWindowToken(), 0);

                    // With no start date set, the end picker does not open.
                    if (startDate != null) {
                        // Focus is cleared only when the picker opens, so with no start date the
                        // field keeps focus.
                        tournamentEndDateEditText.clearFocus();
                        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setView(dialogView);
                        alertDialog.show();

                        final CustomDatePicker dpd = (CustomDatePicker) dialogView.findViewById(R.id.date_picker);
                        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                        timePicker.setIs24HourView(true);
                        // Days before the start's day cannot be picked; an earlier time on the
                        // same day still can, and Done catches that.
                        dpd.setMinDate(startDate.getTime());

                        dialogView.findViewById(R.id.doneButton).setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Calendar cal = new GregorianCalendar(dpd.getYear(),
                                                dpd.getMonth(), dpd.getDayOfMonth(),
                                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                                        // endDate is set before the check and reset to null when
                                        // it fails. For example, a start at 10:00 and an end at
                                        // 09:00 on the same day is earlier, so the end field is
                                        // emptied and an error is shown.
                                        endDate = cal.getTime();

                                        // An end equal to the start is accepted.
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

        // The done button in the header runs the whole build, validate and send flow.
        createTournamentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTournament();
            }
        });

        // Attached after setDefaultUI has written the fixed text, so that first setText is not
        // checked by textWatcher.
        twitterMessageEditText.addTextChangedListener(textWatcher);

        paidTournamentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Guests and offline users can't create paid tournaments; the switch goes back
                // off. That setChecked re-enters this listener once with false.
                if (isChecked && NetworkUtil.isGuest()) {
                    // This happens before the field or the method box is enabled, so the form
                    // stays in its free state.
                    paidTournamentBox.setChecked(false);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.GUEST_ERROR_MESSAGE).show();
                    return;
                }
                if (isChecked && !NetworkUtil.isOnline()) {
                    paidTournamentBox.setChecked(false);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.OFFLINE_ERROR_MESSAGE).show();
                    return;
                }

                // On opens the price field for input; off clears the price and the method.
                if (isChecked) {
                    // The price field takes focus only while paid is on, and the keyboard opens on
                    // it right away.
                    preRegistrationEditText.setFocusable(true);
                    preRegistrationEditText.setFocusableInTouchMode(true);
                    preRegistrationEditText.requestFocus();
                    Keyboard.showKeyboard(getActivity(), preRegistrationEditText);
                    paymentMethodBox.setAlpha(1.0f);
                } else {
                    // Clearing the price first keeps an old amount from being sent if paid is
                    // turned on again.
                    preRegistrationEditText.setText("");
                    closePreRegisteration();
                }
            }
        });

        // Only changes what is visible; the values in the hidden rows are still read by
        // createTournament.
        additionalFeatureBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showAdditionalFeatures(isChecked);
            }
        });

        return v;
    }

    /**
     * Shows or hides the additional features; tablets have a second block for them.
     */
    private void showAdditionalFeatures(boolean show) {
        additionalFeatureLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (isTablet)
            additionalFeatureLayout1.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets payment to the unselected state: no method, a dimmed box, and a price field that
     * can't take focus.
     */
    private void closePreRegisteration() {
        // Making the field unfocusable means taps do not open the keyboard on it until paid is
        // turned on again.
        Keyboard.hideKeyboard(getActivity(), preRegistrationEditText);
        preRegistrationEditText.setFocusable(false);
        preRegistrationEditText.setFocusableInTouchMode(false);
        preRegistrationEditText.clearFocus();
        paymentMethodBox.setText(Constants.PaymentMethod.select);
        paymentType = "";
        paymentMethodBox.setAlpha(0.5f);
    }

    /**
     * Keeps the fixed part of the Twitter message (R.string.uneditable_twitter_msg) in the text,
     * as EditTournament does.
     */
    TextWatcher textWatcher = new TextWatcher() {
        // The text before each change, used to tell whether the change shortened it.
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
            // Runs only when the fixed sentence no longer appears anywhere in the text; edits that
            // leave it whole pass through untouched.
            if (!twitterMessageEditText.getText().toString().contains(getString(R.string.uneditable_twitter_msg))) {
                // Removed while rewriting so that setText does not loop back here.
                twitterMessageEditText.removeTextChangedListener(this);
                String text = twitterMessageEditText.getText().toString();
                // compare gives 31 when the text got shorter and 33 otherwise, and that count sets
                // how many leading characters are taken as the changed prefix.
                int textIndex = compare(s.length(), previousText.length());
                previousText = twitterMessageEditText.getText().toString();
                String start = text.substring(0, Math.min(s.length(), textIndex));
                // String.replace swaps every occurrence of that prefix for the literal sentence,
                // and the cursor is then moved to the end.
                String newString = text.replace(start, "Coming up 'player1' vs 'player2'");
                twitterMessageEditText.setText(newString);
                twitterMessageEditText.setSelection(twitterMessageEditText.getText().length());
                twitterMessageEditText.addTextChangedListener(this);
            }
        }
    };

    /**
     * Returns 31 when the new length is below the previous one, otherwise 33. For example, 40
     * against 41 gives 31, while 42 against 41 gives 33.
     */
    private int compare(int index, int previousIndex) {
        if (index < previousIndex) {
            return 31;
        } else {
            return 33;
        }
    }

    /**
     * Binds the views of the edit form and sets up fonts, switch colours and the price filter.
     */
    private void init(View v) {
        headLayout = (RelativeLayout) v.findViewById(R.id.headerRelay);
        // When ParallexEffect.parallex is true, the header is padded down by the status bar height
        // so that it is not drawn under the status bar.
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
        createTournamentButton = (ImageView) v.findViewById(R.id.doneBtn);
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
        // Passed to LocationUtil.getLocation by the pin button.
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

        // Every switch on the form is tinted white through Utils.setSwitchColor.
        Utils.setSwitchColor(registerCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(considerTeamCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(considerLocationCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(teamBasedCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(scoreCheckBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(paidTournamentBox, getResources().getColor(R.color.white));
        Utils.setSwitchColor(additionalFeatureBox, getResources().getColor(R.color.white));

        // Limits the price field to amounts such as 9999.99.
        InputFilter filter = new InputFilter() {
            final int maxDigitsBeforeDecimalPoint = 4;
            final int maxDigitsAfterDecimalPoint = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
                // At most 4 digits, then an optional point with at most 2 digits, checked on the
                // text as it would be after the edit.
                if (!builder.toString().matches(
                        "(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?"
                )) {
                    // A rejected deletion, which has an empty source, returns the slice it would
                    // remove, so the old text stays. For example, deleting the point from "1234.5"
                    // would give "12345", so the point is kept. A rejected insertion returns "",
                    // so "1234" followed by "5" stays "1234".
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }
                // null accepts the edit as typed; "12.3" and ".5" both pass.
                return null;
            }
        };
        preRegistrationEditText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Puts the empty form in its create state: singles, pre-registration, consider team and
     * location and score submission on, no timer or check-in, free. Parts that need an existing
     * tournament (admin drawer, hype, staff row, start button) are hidden.
     */
    private void setDefaultUI() {
        // The edit form's header is reused here with the create title and an empty date and
        // description.
        tournamentName.setText(getString(R.string.create_tournament_title));
        tournamentDate.setText("");
        tournamentDescriptionText.setText("");
        infoButton.setVisibility(View.GONE);
        connectHypeImage.setVisibility(View.GONE);
        startEndTournamentButton.setVisibility(View.GONE);
        scrollLilay.setVisibility(View.GONE);
        twitterIconSelected.setVisibility(View.GONE);
        tournamentImageView.setBackgroundResource(R.drawable.tournament_bg);

        // Called before the listeners exist, so only the fields and widgets it sets directly take
        // effect here.
        selectType(Constants.TournamentTypes.SINGLE);

        timerBox.setText(Constants.Timer.NONE);
        time = 0;
        checkInBox.setText(Constants.CheckIn.OFF);
        check = 0;

        // Unchecking here does not run the paid listener, which is attached later, so
        // closePreRegisteration is called directly to dim the method box and lock the price field.
        paidTournamentBox.setChecked(false);
        closePreRegisteration();

        additionalFeatureBox.setChecked(false);
        showAdditionalFeatures(false);

        // The fixed part of the Twitter message, kept by textWatcher.
        twitterMessageEditText.setText(getString(R.string.uneditable_twitter_msg));
    }

    /**
     * Highlights the chosen type, shows its option rows and resets the switches to that type's
     * defaults. Round robin and Swiss get the default points: win 1.0, tie 0.5, game win 0.0,
     * game tie 0.0, bye 1.0.
     */
    private void selectType(String typeName) {
        // createTournament reads this name to decide the ranking and the points that are sent.
        tournamentTypeName = typeName;
        TextView selected;
        if (Constants.TournamentTypes.DOUBLE.equals(typeName)) {
            selected = doublesText;
        } else if (Constants.TournamentTypes.RR.equals(typeName)) {
            selected = roundRobinText;
        } else if (Constants.TournamentTypes.SWISS.equals(typeName)) {
            selected = swissText;
        } else {
            selected = singlesText;
        }
        // Only the chosen button is white on the active background; the other three are grey on
        // the inactive background.
        for (TextView typeText : new TextView[]{singlesText, doublesText, swissText, roundRobinText}) {
            if (typeText == selected) {
                typeText.setTextColor(Color.WHITE);
                typeText.setBackgroundResource(R.drawable.custom_game_box_active);
            } else {
                typeText.setTextColor(getResources().getColor(R.color.grey_color));
                typeText.setBackgroundResource(R.drawable.custom_game_box_inactive);
            }
        }

        boolean isRR = Constants.TournamentTypes.RR.equals(typeName);
        boolean isSwiss = Constants.TournamentTypes.SWISS.equals(typeName);

        // Pre-registration is shown for every type. Ranking is shown only for round robin, the
        // points and bye rows only for Swiss, and consider-team and consider-location only for
        // singles and doubles.
        preRegisterLayout.setVisibility(View.VISIBLE);
        rankEditTextLayout.setVisibility(isRR ? View.VISIBLE : View.GONE);
        customTextLayout.setVisibility(isSwiss ? View.VISIBLE : View.GONE);
        pointsByeLayout.setVisibility(isSwiss ? View.VISIBLE : View.GONE);
        conTeamLayout.setVisibility(isRR || isSwiss ? View.GONE : View.VISIBLE);
        conLocLayout.setVisibility(isRR || isSwiss ? View.GONE : View.VISIBLE);

        if (isRR || isSwiss) {
            // The ranking is cleared so the user has to pick one for round robin.
            rankEditText.setText("");
            // Written as text; createTournament reads them back through readPoints.
            pointWin.setText("1.0");
            pointMatchTie.setText("0.5");
            pointSetWin.setText("0.0");
            pointSetTie.setText("0.0");
            pointBye.setText("1.0");
        } else {
            // Singles and doubles turn both consider switches back on, with their mirror fields.
            considerTeamCheckBox.setChecked(true);
            considerTeamBox = true;
            considerLocationCheckBox.setChecked(true);
            considerLocationBox = true;
        }

        // Once the listeners are attached, these calls run them when a switch changes: unchecking
        // team-based re-enables check-in, and checking score turns team-based off and enables the
        // timer. The timer and check-in values themselves are kept.
        registerCheckBox.setChecked(true);
        registerBox = true;
        teamBasedCheckBox.setChecked(false);
        teamBasedBox = false;
        scoreCheckBox.setChecked(true);
        scoreBox = true;
        timerBox.setEnabled(true);
        timerBox.setAlpha(1.0f);
        checkInBox.setEnabled(true);
        checkInBox.setAlpha(1.0f);
    }

    /**
     * Builds the tournament from the form, validates it with TournamentUtils.validateTournament
     * and sends it. A picture is uploaded first when online; offline its local path is kept as
     * imageKey, as EditTournament does.
     */
    private void createTournament() {
        // Every value comes from the mirror fields and form text; nothing is sent until validation
        // passes.
        TournamentPojo tournamentPojo = new TournamentPojo();

        // The creator is the signed-in user; the offline store reads admin details by it.
        try {
            // An empty or missing user id makes parseLong throw, and creatorUserId then keeps its
            // default.
            tournamentPojo.creatorUserId = Long.parseLong(Utils.readSharedSetting(
                    getActivity().getApplicationContext(), Constants.Pref.USERID, ""));
        } catch (NumberFormatException e) {
            Logger.d(tag, "No user id for the creator");
        }

        tournamentPojo.name = tournamentNameEditText.getText().toString().trim();

        String webURL = webURLEditText.getText().toString().trim();
        // A blank web URL is sent as null rather than as empty text.
        tournamentPojo.webURL = Utils.isBlank(webURL) ? null : webURL;

        // The stream channels are sent trimmed and may be empty; validateTournament receives their
        // fields too.
        tournamentPojo.twitchStreamUrl = twitchChannelEditText.getText().toString().trim();
        tournamentPojo.mixerStreamUrl = mixerChannelEditText.getText().toString().trim();

        // Dates go to the server in UTC using the server format.
        SimpleDateFormat serverDateFormat = new SimpleDateFormat(Constants.DateFormats.FROMSERVER);
        // For example, on a device at UTC+2, a start picked at 14:00 is formatted as 12:00.
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (startDate != null)
            tournamentPojo.startDate = serverDateFormat.format(startDate);
        if (endDate != null)
            tournamentPojo.endDate = serverDateFormat.format(endDate);

        // Description and venue stay unset when blank.
        if (Utils.isNotBlank(descriptionEditText.getText()))
            tournamentPojo.description = descriptionEditText.getText().toString();
        if (Utils.isNotBlank(locationEditText.getText()))
            tournamentPojo.venue = locationEditText.getText().toString();
        // Coordinates only when a venue suggestion was picked.
        tournamentPojo.latLong = hasLatLong.isFlag() ? hasLatLong.getLatLong() : "";

        // A game from the server list is sent as that object, any other text as a new Game.
        String gameName = chooseGameAutoComplete.getText().toString().trim();
        // For example, a typed name that is not in gameList is sent as new Game(name).
        if (Utils.isNotBlank(gameName)) {
            Game game = new Game(gameName);
            int index = gameList.indexOf(game);
            tournamentPojo.game = index >= 0 ? gameList.get(index) : game;
        }

        if (paidTournamentBox.isChecked()) {
            // The connection is checked again at send time; offline the switch is turned off,
            // which also clears the price and the method, and nothing is sent.
            if (!NetworkUtil.isOnline()) {
                paidTournamentBox.setChecked(false);
                NetworkUtil.showAlert(this);
                return;
            }
            tournamentPojo.paid = true;
            try {
                String price = preRegistrationEditText.getText().toString().trim();
                // For example, "0.00" parses to 0 and asks for a price, while "." makes
                // parseDouble throw and ends in the same message.
                if (Utils.isBlank(price) || Double.parseDouble(price) == 0) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getActivity().getString(R.string.enter_price)).show();
                    return;
                }
                tournamentPojo.price = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                        getActivity(), getActivity().getString(R.string.enter_price)).show();
                return;
            }
            // A paid tournament also needs a method picked in the payment box.
            if (Utils.isBlank(paymentType)) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                        getActivity(), getActivity().getString(R.string.select_payment_method)).show();
                return;
            }
            tournamentPojo.paymentType = paymentType;
        } else {
            tournamentPojo.paid = false;
        }

        // rank for validateTournament: 1 custom round robin, 2 Swiss, 3 round robin without a
        // ranking, 0 otherwise.
        int rank = 0;
        // The type name is sent for every type; rankedBy and points are added only for round robin
        // and Swiss.
        TournamentType tournamentType = new TournamentType();
        tournamentType.tournamentTypeName = tournamentTypeName;
        // For example, round robin ranked by "Points Scored" sets rankedBy to rankBy[2] and leaves
        // rank at 0, while singles leaves both unset.
        if (tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.RR)) {
            String rankText = rankEditText.getText().toString().trim();
            if (Utils.isBlank(rankText)) {
                rank = 3;
            } else if (rankText.equalsIgnoreCase("Match Wins")) {
                tournamentType.rankedBy = rankBy[0];
            } else if (rankText.equalsIgnoreCase("Game Wins")) {
                tournamentType.rankedBy = rankBy[1];
            } else if (rankText.equalsIgnoreCase("Points Scored")) {
                tournamentType.rankedBy = rankBy[2];
            } else if (rankText.equalsIgnoreCase("Points Difference")) {
                tournamentType.rankedBy = rankBy[3];
            } else if (rankText.equalsIgnoreCase("Custom")) {
                rank = 1;
                tournamentType.rankedBy = rankBy[4];
                // Custom ranking sends four values and no bye; a blank field sends -1, which
                // validateTournament refuses.
                tournamentType.rrPtsForMatchWin = readPoints(pointWin);
                tournamentType.rrPtsForMatchTie = readPoints(pointMatchTie);
                tournamentType.rrPtsForGameWin = readPoints(pointSetWin);
                tournamentType.rrPtsForGameTie = readPoints(pointSetTie);
            }
        } else if (tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.SWISS)) {
            // Swiss always sends all five values, including the bye; blank fields become -1.
            rank = 2;
            tournamentType.rrPtsForMatchWin = readPoints(pointWin);
            tournamentType.rrPtsForMatchTie = readPoints(pointMatchTie);
            tournamentType.rrPtsForGameWin = readPoints(pointSetWin);
            tournamentType.rrPtsForGameTie = readPoints(pointSetTie);
            tournamentType.rrPtsForGameBye = readPoints(pointBye);
        }
        tournamentPojo.tournamentType = tournamentType;

        // Only the mirror fields are read here, so a switch and its field must be kept in step by
        // the listeners.
        tournamentPojo.preRegister = registerBox;
        tournamentPojo.teamBased = teamBasedBox;
        tournamentPojo.considerTeam = considerTeamBox;
        tournamentPojo.considerLocation = considerLocationBox;
        tournamentPojo.createDiscordChannel = discordBox;
        tournamentPojo.allowUserScoreSubmission = scoreBox;
        tournamentPojo.autoApprovalTime = time;
        tournamentPojo.checkinTime = check;
        tournamentPojo.twitterMessage = twitterMessageEditText.getText().toString();
        tournamentPojo.notificationMessage = notificationMessageEditText.getText().toString();
        // null unless an account was connected and not later dropped.
        tournamentPojo.twitter = twitter;

        // validateTournament receives the fields so that a failure can name one to focus; rank
        // tells it which points rules to check.
        try {
            // A failed rule throws ValidationException; manageException shows it and focuses the
            // field it names.
            new TournamentUtils().validateTournament(this, tournamentPojo, tournamentNameEditText, webURLEditText,
                    chooseGameAutoComplete, tournamentStartDateEditText, tournamentEndDateEditText,
                    pointWin, pointMatchTie, pointSetWin, rank, twitchChannelEditText, mixerChannelEditText);
            // Reached only after validation passes.
            Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);

            // Online with a picture, the upload overload runs first and then calls the
            // one-argument overload; in every other case the one-argument overload runs directly.
            if (Utils.isNotBlank(picturePath) && NetworkUtil.isOnline()) {
                createTournament(tournamentPojo, picturePath);
            } else {
                if (Utils.isNotBlank(picturePath))
                    tournamentPojo.imageKey = picturePath;
                createTournament(tournamentPojo);
            }
        } catch (ValidationException e) {
            manageException(e);
        }
    }

    /**
     * Points from a points field; blank text gives -1.
     */
    private double readPoints(EditText field) {
        // Trimmed text; non-blank text goes through Utils.safeParseDouble.
        String text = field.getText().toString().trim();
        return Utils.isBlank(text) ? -1 : Utils.safeParseDouble(text);
    }

    /**
     * Uploads the picture to AppConfig.FILE_IP as the multipart field "file", then creates the
     * tournament with the returned key. On success the spinner stays up and is closed by the
     * create call.
     */
    private void createTournament(final TournamentPojo tournamentPojo, String imageName) {
        // The spinner stays up through the upload and is closed either by a failure here or by the
        // create call that follows.
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        asyncHttpClient = new AsyncHttpClient();
        String fileIp = AppConfig.FILE_IP;
        try {
            RequestParams rp = new RequestParams();
            // Naming a file that does not exist throws FileNotFoundException at this point, before
            // any request is made.
            rp.put("file", new File(imageName));

            // Up to 4 retries, with a timeout of 120000 ms, or two minutes.
            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), fileIp, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The raw response body is the image key.
                    tournamentPojo.imageKey = new String(responseBody);
                    // A successful upload goes straight on to the create request with the key
                    // filled in.
                    createTournament(tournamentPojo);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        // On 401 the user is logged out after pressing OK.
                        if (statusCode == 401) {
                            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle(getString(R.string.error))
                                    .setMessage(getString(R.string.authentication_failed))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ((ActionBarActivity) getActivity()).logout();
                                        }
                                    }).setCancelable(false).show();
                        } else {
                            String message = getString(R.string.something_went_wrong_text);
                            try {
                                // For example, a body of {"errorMessages":["X","Y"]} shows "X"; a
                                // body that is not JSON keeps the generic message.
                                JSONObject response = new JSONObject(new String(responseBody));
                                // Only the first entry of errorMessages is shown.
                                if (response.has("errorMessages")) {
                                    message = response.getJSONArray("errorMessages").getString(0);
                                }
                            } catch (Exception e) {
                                Logger.d("Error occurred in CreateTournament.createTournament", e.getMessage());
                            }
                            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), message).show();
                        }
                    } catch (Exception e) {
                        Logger.d("Error occurred in CreateTournament.createTournament", e.getMessage());
                    } finally {
                        // The spinner closes on every failure path here, even when building the
                        // dialog throws.
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }
            });
        } catch (FileNotFoundException e) {
            // The picture file is gone, so the spinner closes, nothing is sent, and an
            // operation-failed message is shown.
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e(tag, e.getMessage());
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.operation_failed)).show();
        }
    }

    /**
     * Sends the tournament through TournamentManager.createTournament: POST main/tournament online,
     * the local store with a negative id offline.
     */
    private void createTournament(final TournamentPojo tournamentPojo) {
        // The manager decides between the server and the local store; this method only reacts to
        // its result.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().createTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // The spinner is closed first; when the fragment is detached there is nothing
                    // left to show.
                    if (getActivity() == null)
                        return;
                    // Any result other than a TournamentPojo gives a data-not-available error.
                    if (data instanceof TournamentPojo) {
                        tournamentCreated((TournamentPojo) data);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // This overload of errorHandling also receives the fragment.
                    VolleyErrorHandling.errorHandling(CreateTournament.this, error, getActivity());
                }
            }, tournamentPojo);
        } catch (JSONException e) {
            // A JSONException while starting the request closes the spinner and is logged, with no
            // message to the user.
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("Error occurred in CreateTournament.createTournament", e.getMessage());
        }
    }

    /**
     * Tells the opener about the new tournament, then goes back to it after the success dialog.
     */
    private void tournamentCreated(TournamentPojo created) {
        // Which action is used depends on how the screen was opened.
        Intent intent;
        if (isAddTournament) {
            intent = new Intent(Constants.Extras.ADDTOURNAMENT);
            intent.putExtra("type", TYPE_TOURNAMENT);
        } else {
            intent = new Intent(Constants.Extras.TOURNAMENT);
        }
        // The extra is put as a Parcelable, so TournamentPojo has to be one for this cast to
        // succeed.
        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) created);
        // The broadcast goes out before the dialog, so the opener gets the tournament even if OK
        // is never pressed.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(getString(R.string.tournament_created_successfully))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The fragment may be detached while the dialog is open.
                        if (getActivity() != null) {
                            Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }
                    }
                }).setCancelable(false).show();
    }

    /**
     * Fetches the games for the game field, with the spinner up from the start.
     */
    private void gamesList() {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        try {
            new TournamentManager().getGames(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    // When detached it returns before closing the spinner.
                    if (getActivity() == null)
                        return;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // A null list leaves gameList as it was, and the field then has no
                    // suggestions.
                    if (data instanceof GameList && ((GameList) data).list != null) {
                        gameList = ((GameList) data).list;
                        // Game suggestions start after 2 characters.
                        chooseGameAutoComplete.setThreshold(2);
                        AutoCompleteAdapter adapter = new AutoCompleteAdapter(getActivity(), R.layout.simple_text_view, gameList);
                        chooseGameAutoComplete.setAdapter(adapter);
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    if (getActivity() != null) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        // This overload of errorHandling takes only the error and the activity.
                        VolleyErrorHandling.errorHandling(error, getActivity());
                    }
                }
            });
        } catch (JSONException e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e(tag, e.getMessage());
        }
    }

    /**
     * Shows the validation message and moves focus to the field it names, if there is one.
     */
    private void manageException(Exception e) {
        // Anything that is not a ValidationException is ignored.
        if (e instanceof ValidationException) {
            ValidationException validateException = (ValidationException) e;
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), validateException.getMessage()).show();
            // Focus goes to the field the exception names, so the user lands on the field that
            // failed.
            if (validateException.getFocus() != null) {
                validateException.getFocus().requestFocus();
            }
        }
    }

    /**
     * Asks before dropping the Twitter link. Nothing is sent: the tournament does not exist yet,
     * so the link is only left out of the create request.
     */
    private void disconnectTwitterDialog() {
        // Yes only clears the local link and hides the icon; No cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(getString(R.string.areYouSureToWantDisconnect));
        builder.setPositiveButton(getString(R.string.yesText),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing twitter means createTournament sends null for it.
                        twitter = null;
                        twitterIconSelected.setVisibility(View.GONE);
                        isTwitterIconSelected = false;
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
     * Receives the Twitter link from ConnectTwitterFragment ("result" true with the Twitter
     * object).
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Only a positive result replaces twitter; a false result leaves the earlier link in
        // place.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("result", false)) {
                twitter = intent.getParcelableExtra(Constants.Extras.OBJECT);
                twitterIconSelected.setVisibility(View.VISIBLE);
                isTwitterIconSelected = true;
            }
        }
    };

    /**
     * Checks the camera permission, then offers take photo, gallery, remove when a picture is set,
     * and cancel.
     */
    public void getProfilePicture() {
        try {
            // Without camera permission the user is sent to this app's system settings page.
            if (!((ActionBarActivity) getActivity()).checkPermission(Manifest.permission.CAMERA)) {
                // OK opens this app's details page in system settings and Cancel closes the
                // dialog; either way no picture menu is shown.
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
                                // The settings page is started as a new task.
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
            // The options are built as a list because Remove is left out when no picture is set.
            List<CharSequence> optionList = new ArrayList<>();
            optionList.add(getString(R.string.takePhoto));
            optionList.add(getString(R.string.chooseGallery));
            // Remove is offered once a picture is set.
            if (imageKeyValue.length() > 0)
                optionList.add(getString(R.string.removePhoto));
            optionList.add(getString(R.string.cancel_text));

            final CharSequence[] options = optionList.toArray(new CharSequence[optionList.size()]);
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(getString(R.string.app_name));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choices are matched by label rather than by position, because positions
                    // shift when Remove is absent.
                    if (options[which].equals(getString(R.string.takePhoto))) {
                        String nameOfFile;
                        // Offline each capture gets its own file, because its path is kept as
                        // imageKey until the offline sync uploads it.
                        if (NetworkUtil.isOnline()) {
                            // Online, the same file is overwritten on each capture, since it is
                            // uploaded straight away.
                            nameOfFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/picture.jpg";
                        } else {
                            // Seconds are enough to keep names apart between captures.
                            timeStamp = System.currentTimeMillis() / 1000;
                            nameOfFile = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/picture" + String.valueOf(timeStamp) + "offline.jpg";
                        }
                        predPhoto = new File(nameOfFile);
                        Uri outputFileUri = Uri.fromFile(predPhoto);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the full image to predPhoto, and
                        // onActivityResult takes the file from there.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        startActivityForResult(cameraIntent, requestPicture);
                    } else if (options[which].equals(getString(R.string.chooseGallery))) {
                        // Gallery picks come back under requestPictureGallery and go to the crop
                        // screen through BitmapUtils.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, requestPictureGallery);
                    } else if (options[which].equals(getString(R.string.cancel_text))) {
                        dialog.dismiss();
                    } else if (options[which].equals(getString(R.string.removePhoto))) {
                        // Clearing picturePath means createTournament sends no picture; clearing
                        // imageKeyValue hides Remove.
                        picturePath = "";
                        imageKeyValue = "";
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Requests are told apart by the three request codes; any other code is ignored.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try {
            Bitmap bitmap;
            // Cancelled results are ignored, so an earlier picture stays in place.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == requestPicture) {
                    // The camera file goes to the crop screen at 1600 × 1600.
                    photo = predPhoto;
                    // The cropped image is written back over the camera file, which becomes
                    // picturePath.
                    imageURI = Uri.fromFile(photo);
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageURI);
                    cropImage.setOutlineColor(0xFF03A9F4);
                    cropImage.setSourceImage(imageURI);
                    startActivityForResult(cropImage.getIntent(getActivity()), requestCropPicture);
                } else if (requestCode == requestPictureGallery) {
                    // photo is null for gallery picks, so the crop result looks for the file
                    // elsewhere.
                    photo = null;
                    // When BitmapUtils cannot build the crop intent, nothing happens.
                    CropImageIntentBuilder cropImage = BitmapUtils.getPickFromGallery(getActivity(), imageReturnedIntent);
                    if (cropImage != null) {
                        startActivityForResult(cropImage.getIntent(getActivity()), requestCropPicture);
                    }
                } else if (requestCode == requestCropPicture) {
                    // The cropped file is the camera file, BitmapUtils.pathNew above SDK 23, or a
                    // file in the app files dir (the ImagePref name offline, test.jpg online).
                    if (photo != null) {
                        picturePath = photo.getAbsolutePath();
                        // photo is cleared so that the next crop result does not take this path.
                        photo = null;
                    } else if (Build.VERSION.SDK_INT > 23) {
                        // pathNew is read once and then set to null.
                        if (BitmapUtils.pathNew != null) {
                            picturePath = BitmapUtils.pathNew.getAbsolutePath();
                            BitmapUtils.pathNew = null;
                        }
                    } else {
                        // Below SDK 24 the path depends on whether the device is online now.
                        if (!NetworkUtil.isOnline()) {
                            SharedPreferences prefs = getActivity().getSharedPreferences("ImagePref", Context.MODE_PRIVATE);
                            String random = prefs.getString("imageName", null);
                            croppedImageFile = new File(getActivity().getFilesDir(), random + ".jpg");
                        } else {
                            croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");
                        }
                        // picturePath is set whether or not the file exists; the decode below
                        // reads it.
                        picturePath = croppedImageFile.getAbsolutePath();
                    }
                    // For an empty path the preview does not change.
                    if (Utils.isNotBlank(picturePath)) {
                        bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                        // imageKeyValue marks that a picture is set, which brings back Remove.
                        imageKeyValue = "image";
                        // The background is removed so that only the picture shows.
                        tournamentImageView.setBackgroundResource(0);
                        // The preview is 250 × 250; the file at picturePath is what gets uploaded.
                        tournamentImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while handling a result is logged, and the form keeps its earlier
            // picture.
            Logger.e(tag, e.getMessage());
        }
    }

    @Override
    public void callBack(boolean isConnect) {
        // false does nothing.
        if (isConnect) {
            // Opens the Stripe link screen when the server asks for a Stripe account.
            StripeConnectFragment linkStripeFragment = new StripeConnectFragment(AppConfig.STRIPECONNECT, getResources().getString(R.string.stripe), this);
            navigateFragment(linkStripeFragment, true, "StripeConnectFragment", Constants.Pref.BottomToUp, false);
        }
    }

    @Override
    public void callBack(int connectChoice, boolean isAdded) {
        // Choice 5 with isAdded true is a linked Stripe account; the stored profile is updated.
        if (connectChoice == 5 && isAdded) {
            // The message is shown before the local profile update is attempted.
            ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(), getString(R.string.stripeConnected)).show();
            try {
                // The signed-in user's stored profile is looked up by the id saved in the shared
                // settings.
                DaoPerson daoPerson = new DaoPerson(getActivity().getApplicationContext());
                PersonProfile personProfile = daoPerson.getPersonDetail(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, ""));
                if (personProfile != null && personProfile.person != null) {
                    personProfile.stripeConnected = true;
                    // Written back only when the profile and its person are found.
                    daoPerson.insertSocialDetail(personProfile, 5);
                }
            } catch (Exception e) {
                Logger.e("Stripe", e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // LocalBroadcastManager ignores a receiver that was never registered, so this is fine
            // even if Twitter was never opened.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            if (tournamentNameEditText != null)
                Keyboard.hideKeyboard(getActivity(), tournamentNameEditText);
        }
        // The client exists only if an upload was started on this screen.
        if (asyncHttpClient != null) {
            // true interrupts an upload that is already running.
            asyncHttpClient.cancelRequests(getActivity(), true);
        }
    }

    @Override
    protected boolean isActionbarNeeded() {
        // The layout draws its own header with the back and done buttons, so no action bar is
        // shown.
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        // No title, since the header text is set by setDefaultUI.
        return null;
    }
}
