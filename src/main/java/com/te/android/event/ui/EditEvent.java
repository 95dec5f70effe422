/*
 * Fragment screen that edits an existing event passed in its arguments: it fills a form from that
 * Event, lets the user change text fields, dates, venue, picture, paid status and staff, and on
 * Done sends a freshly built Event to the server. updateEvent() validates the form, then either
 * uploads a newly cropped picture first and puts the returned key into the event, or goes straight
 * to EventManager.updateEvent. A successful save is broadcast locally under the action "event"
 * with the saved Event as "object", and the fragment pops itself. mMessageReceiver listens for
 * that same action once registered before opening the staff or hype screens; it replaces eventInfo
 * and redraws the staff row. Picture choice runs through onActivityResult in two steps, a camera
 * or gallery pick followed by a crop, leaving the file path in picturePath for the next save.
 */
package com.te.android.event.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.bean.TeBoolean;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.event.bean.Event;
import com.te.android.event.manager.EventManager;
import com.te.android.event.utils.EventUtils;
import com.te.android.hype.ui.HypeFragment;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.shape.ShapeType;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.setting.bean.MerchantAccount;
import com.te.android.setting.callback.SettingCallBack;
import com.te.android.setting.manager.SettingManager;
import com.te.android.braintree.StripeConnectFragment;
import com.te.android.tournament.callback.StripeCallBack;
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
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in fields that the view listeners, network callbacks and onActivityResult read
 * and write in turn. The two callBack overloads near the end serve the implemented callback
 * interfaces, and onUserClicked is the intro listener hook, which does nothing.
 */
public class EditEvent extends BaseFragment implements StripeCallBack, SettingCallBack, MaterialIntroListener {
    private Bundle bundle;
    private RelativeLayout headLayout;
    private ImageView backButtonImg;
    private EditText eventNameEditText, eventURLEditText;
    private EditText eventStartDateEditText, eventEndDateEditText, descriptionEditText;
    private ImageView locationBtnImg, infoButton, mdpImageView;
    private SwitchCompat paidEventBox;
    private EditText preRegistrationEditText;
    private TextView paymentMethodBox;
    private HorizontalScrollView horizontalListView;
    private ImageView hypeImageView;

    private LocationManager locationManager;
    private ProgressBar mProgressBar;
    private AutoCompleteTextView locationEditText;

    private LinearLayout scrollLilay;
    /**
     * Event being edited, read from the arguments in onCreateView and replaced whenever
     * mMessageReceiver gets a newer copy; updateEvent copies its eventID and compares form values
     * against it.
     */
    private Event eventInfo;
    private PlayerProfile playerInfoPojo;
    private ImageView doneButton;
    private AsyncHttpClient asyncHttpClient;
    private Uri imageURI;
    /**
     * predPhoto is the camera output file, created just before the camera intent starts;
     * onActivityResult hands it on through photo.
     */
    private File croppedImageFile, predPhoto;
    /**
     * A non-blank picturePath means a new picture waits to be uploaded on the next save; a
     * non-blank imageKeyValue makes "Remove Photo" appear in the picture menu.
     */
    private String picturePath = "", imageKeyValue = "";
    /**
     * Holds a Constants.PaymentMethod code for the chosen method; blank means none chosen, which
     * updateEvent rejects for paid events.
     */
    private String paymentType;
    /**
     * Coordinates of the last dropdown pick, also written as a "lat,lon" string into hasLatLong.
     */
    private double latitude, longitude;

    /**
     * Filled by LocationUtil.getLocationValues with suggestion labels and their coordinates at
     * matching indexes.
     */
    private ArrayList<String> locationsArr = new ArrayList<>();
    private ArrayList<Double> lat = new ArrayList<>();
    private ArrayList<Double> lon = new ArrayList<>();
    /**
     * Mutable flag holders shared by reference with LocationUtil and the listeners below.
     * isLocation starts true, so typing starts lookups at once; hasLatLong's flag decides whether
     * updateEvent sends its latLong string.
     */
    private TeBoolean isLocation = new TeBoolean(true);
    private TeBoolean hasLatLong = new TeBoolean();
    /**
     * The request codes 16, 32 and 48 let onActivityResult tell camera, crop and gallery results
     * apart.
     */
    private int REQUEST_PICTURE = 16;
    private static final String ADD_STAFF = "addStaff";
    private int REQUEST_CROP_PICTURE = 32, REQUEST_PICTURE_GALLERY = 48;
    /**
     * Carries the camera file from the camera result to the crop result; null when the crop came
     * from a gallery pick.
     */
    private File photo = null;
    /**
     * True tells updateEvent to send an empty imageKey; any completed crop sets it back to false.
     */
    private boolean removePic = false;
    private static final String SHOWCASE_ID = "EditEvent";
    boolean showCase = false;
    private Bitmap thumbnail = null;
    private File pathNew = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both the tablet and the phone layout must contain every view id that init looks up.
        View view = Utils.isTablet(getActivity()) ? inflater.inflate(R.layout.tab_fragment_update_event, container, false) :
                inflater.inflate(R.layout.fragment_update_event, container, false);


        // setUI reads eventInfo's fields directly, so the arguments must carry an Event under
        // Constants.Extras.EVENTINFO.
        bundle = getArguments();
        if (bundle != null) {
            eventInfo = bundle.getParcelable(Constants.Extras.EVENTINFO);
        }
        init(view);
        setUI(eventInfo);
        // Posted with a 350 ms delay on the creating thread's looper, so setAdminDetails runs
        // after onCreateView has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ActionBarActivity) getActivity()).setAdminDetails(eventInfo, false);
            }
        }, 350);
        // The date fields open EventUtils pickers when they gain focus instead of taking typed
        // text. Clearing focus straight after lets the next tap gain focus again; a field that
        // kept focus would not fire onFocusChange on a second tap.
        eventStartDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus )
                {
                    EventUtils eventUtils = new EventUtils();
                    eventUtils.setStartDate(EditEvent.this,eventStartDateEditText,eventEndDateEditText);
                    eventStartDateEditText.clearFocus();
                }
            }
        });
        eventEndDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus )
                {
                    EventUtils eventUtils = new EventUtils();
                    eventUtils.setEndDate(EditEvent.this,eventStartDateEditText,eventEndDateEditText);
                    eventEndDateEditText.clearFocus();
                }
            }
        });
        mdpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the picture menu or permission dialog appears over
                // the form.
                Keyboard.hideKeyboard(getActivity(), eventNameEditText);
                getProfilePicture();
            }
        });
        locationBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationUtil locationUtil = new LocationUtil();
                // Java passes latitude and longitude by value, so only the shared TeBoolean
                // holders, the progress bar and locationEditText are objects this call can change.
                locationUtil.getLocation(getActivity(), latitude, longitude,
                        mProgressBar, locationManager, locationEditText, isLocation, hasLatLong);
            }
        });
        backButtonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), eventNameEditText);
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of two or more characters either just re-arms isLocation, or cancels any
                // pending "getlocation" request, drops the coordinates flag and starts a new
                // lookup. Shorter text closes the dropdown and clears the latLong string, so
                // deleting down to a single letter discards an earlier pick.
                String locationString = locationEditText.getText().toString();
                if (locationString != null) {
                    if (locationString.length() > 1) {
                        // isLocation is false after a dropdown pick; the next change only sets it
                        // true again and cancels pending lookups without starting a new one.
                        if (!isLocation.isFlag()) {
                            isLocation.setFlag(true);
                            AppController.getInstance().cancelPendingRequests("getlocation");
                        } else {
                            AppController.getInstance().cancelPendingRequests("getlocation");
                            // Typing over a picked venue clears hasLatLong's flag, so updateEvent
                            // sends an empty latLong unless another suggestion is picked.
                            hasLatLong.setFlag(false);
                            LocationUtil locationUtil = new LocationUtil();
                            locationUtil.getLocationValues(getActivity(), locationString, locationsArr, locationEditText, lat, lon);

                        }
                    } else {
                        locationEditText.dismissDropDown();
                        hasLatLong.setLatLong("");
                    }
                } else {
                    hasLatLong.setLatLong("");
                }
            }
        });
        locationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick sets hasLatLong so its coordinates are saved, and clears isLocation so
                // the next text change skips its lookup, as handled in afterTextChanged.
                hasLatLong.setFlag(true);
                isLocation.setFlag(false);
                locationEditText.dismissDropDown();
                AppController.getInstance().cancelPendingRequests("getlocation");
                // locationsArr, lat and lon are parallel lists. The dropdown narrows its rows as the
                // user types, so the tapped text's index in locationsArr gives the coordinates.
                int index = locationsArr.indexOf(parent.getItemAtPosition(position).toString());
                String selectedLocation = locationsArr.get(index);
                latitude = lat.get(index);
                longitude = lon.get(index);
                // Uses Java's default double-to-string form, e.g. 40.5 and -73.25 give
                // "40.5,-73.25".
                hasLatLong.setLatLong(latitude + "," + longitude);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateEvent throws ParseException only when non-blank date text cannot be parsed
                // with the current time appended; the user is then asked to pick the date again.
                try {
                    updateEvent();
                } catch (ParseException e) {
                    Logger.e("CreateEvent", e.getMessage());
                    ErrorDialog.dialogMessage("Error", getActivity(), "Problem with date, please reselect date").show();
                }
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationDrawer();
            }
        });

        hypeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver is registered before leaving, so the "event" broadcast sent on
                // return can update this screen.
                registerBroadcast();
                HypeFragment hypeFragment = new HypeFragment();
                Bundle bundle = new Bundle();
                // The hype screen gets the event id and the type code "E".
                bundle.putLong(Constants.Extras.ID, eventInfo.eventID);
                bundle.putString(Constants.Extras.TYPE, "E");

                hypeFragment.setArguments(bundle);
                navigateFragment(hypeFragment, true, "HypeFragment", Constants.Pref.LeftToRight, false);
            }
        });
        paidEventBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Guests and offline users cannot change paid status: the price inputs are reset
                // and the switch goes back to eventInfo.paid. That setChecked call runs this
                // listener again when the value changes; e.g. paid false and a guest turns it on:
                // the second call arrives with isChecked false, takes the same branch, calls
                // setChecked(false) with no change and stops there.
                if (NetworkUtil.isGuest()) {
                    closePreRegisteration();
                    paidEventBox.setChecked(eventInfo.paid);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.GUEST_ERROR_MESSAGE).show();

                } else if (NetworkUtil.isOnline()) {
                    // Turning the switch on makes the price field editable and focused with the
                    // keyboard open; the payment label goes to full opacity.
                    if (isChecked) {
                        preRegistrationEditText.setFocusable(true);
                        preRegistrationEditText.setFocusableInTouchMode(true);
                        preRegistrationEditText.requestFocus();
                        Keyboard.showKeyboard(getActivity(), preRegistrationEditText);

                        paymentMethodBox.setAlpha(1f);
                    } else {
                        // Turning it off clears price and payment through closePreRegisteration.
                        closePreRegisteration();

                    }

                } else {
                    closePreRegisteration();
                    paidEventBox.setChecked(eventInfo.paid);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.OFFLINE_ERROR_MESSAGE).show();

                }

            }
        });

        paymentMethodBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(paymentMethodBox.getWindowToken(), 0);

                // The payment menu opens only while the switch is on.
                if (paidEventBox.isChecked()) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                    // One option is offered here; choosing it sets paymentType to
                    // Constants.PaymentMethod.stripe while the box shows the stripe_only label.
                    // The cash codes reach paymentType only from the server through setUI.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rank_by_list_view);
                    arrayAdapter.add(Constants.PaymentMethod.stripe_only);
                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = arrayAdapter.getItem(which);
                            if (strName.equals(Constants.PaymentMethod.stripe_only)) {
                                paymentType = Constants.PaymentMethod.stripe;
                            }
                            paymentMethodBox.setText("" + strName);

                        }
                    });
                    builder.show();
                }
            }

        });
        return view;
    }

    /**
     * Returns the price and payment inputs to the unpaid state: empty, unfocusable, label reset to
     * the select text, paymentType blank, half opacity. updateEvent ignores these inputs while the
     * switch is off.
     */
    private void closePreRegisteration() {
        Keyboard.hideKeyboard(getActivity(), preRegistrationEditText);
        preRegistrationEditText.setText("");
        preRegistrationEditText.setFocusable(false);
        preRegistrationEditText.setFocusableInTouchMode(false);
        preRegistrationEditText.clearFocus();
        paymentMethodBox.setText(Constants.PaymentMethod.select);
        paymentType = "";
        paymentMethodBox.setAlpha(.5f);

    }

    /**
     * Asks SettingManager for a merchant account; a MerchantAccount result enables price entry,
     * while any other result or a network error turns the paid switch off. Both outcomes dismiss
     * the progress dialog.
     */
    private void getSubMerchantAccount() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog((getActivity()), (mProgressBar));
            SettingManager manager = new SettingManager();
            NetworkEventListener listener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof MerchantAccount) {
                        preRegistrationEditText.setFocusable(true);
                        preRegistrationEditText.setFocusableInTouchMode(true);
                        preRegistrationEditText.requestFocus();
                        Keyboard.showKeyboard(getActivity(), preRegistrationEditText);
                    } else {
                        paidEventBox.setChecked(false);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                }

                @Override
                public void OnError(VolleyError e) {
                    paidEventBox.setChecked(false);
                    ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                    VolleyErrorHandling.errorHandling(e, getActivity(), "");
                }
            };
            manager.getSubMerchantAccount(listener);

        } catch (Exception e) {
            Logger.e("DashboardFragment.getEventInfo : ", e.getMessage());
        }

    }

    /**
     * Copies an Event into the form. Blank fields become "", and server dates are reformatted from
     * FROMSERVEREVENT to MONTHFIRST; updateEvent later parses that displayed text back.
     */
    private void setUI(Event event) {
        eventNameEditText.setText(Utils.isBlank(event.name) ? "" : event.name);
        eventURLEditText.setText(Utils.isBlank(event.webURL) ? "" : event.webURL);

        eventStartDateEditText.setText(Utils.isBlank(event.startDate) ? "" : Utils.getStartDate(event.startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRST));
        eventEndDateEditText.setText(Utils.isBlank(event.endDate) ? "" : Utils.getStartDate(event.endDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRST));
        descriptionEditText.setText(Utils.isBlank(event.description) ? "" : event.description);
        locationEditText.setText(Utils.isBlank(event.venue) ? "" : event.venue);
        // Seeding imageKeyValue from the event means "Remove Photo" is offered only when the event
        // already has an image.
        imageKeyValue = Utils.isBlank(event.imageKey) ? "" : event.imageKey;
        int defaultImgId = getResources().getIdentifier("event_bg_new", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(mdpImageView, event.getImagePath(), event.imageKey, defaultImgId, false);
        // setUI runs before onCreateView attaches the switch listener, so setting the switch here
        // triggers no guest or network checks.
        paidEventBox.setChecked(event.paid);
        if (!event.paid) {
            preRegistrationEditText.setFocusable(false);
            preRegistrationEditText.setFocusableInTouchMode(false);
            preRegistrationEditText.clearFocus();
            paymentMethodBox.setAlpha(.5f);
            paymentType = "";
        } else {
            // String.valueOf gives e.g. "25.0" for 25. setText also passes through the price
            // filter added in init, so the value shows only if it fits four integer digits and two
            // decimals.
            String price = String.valueOf(event.price);
            preRegistrationEditText.setText(price);
            // Maps the stored code to its label; an unrecognized non-blank code is still kept in
            // paymentType, but the label is left as it was.
            if (Utils.isNotBlank(event.paymentType)) {

                paymentType = event.paymentType;
                paymentMethodBox.setAlpha(1f);
                if (paymentType.equals(Constants.PaymentMethod.stripe)) {
                    paymentMethodBox.setText(Constants.PaymentMethod.stripe_only);
                } else if (paymentType.equals(Constants.PaymentMethod.cash)) {
                    paymentMethodBox.setText(Constants.PaymentMethod.cash_only);
                } else if (paymentType.equals(Constants.PaymentMethod.stripeCash)) {
                    paymentMethodBox.setText(Constants.PaymentMethod.stripe_and_cash);

                }
            }

        }
        // The hype icon mirrors event.hype; mMessageReceiver can later switch it to active.
        if (event.hype)
            hypeImageView.setBackgroundResource(R.drawable.icon_hype_active);
        else
            hypeImageView.setBackgroundResource(R.drawable.icon_hype_inactive);
        setStaffPlayers(event);

    }

    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("event"));

    }

    /**
     * Rebuilds the staff row: one cell per staff member, then an "Add Staff" cell. The parameter
     * shadows the field, so each click listener keeps the Event passed in; when a broadcast
     * replaces eventInfo, this is called again and the rebuilt cells capture the new copy.
     */
    private void setStaffPlayers(final Event eventInfo) {
        // Posted with a 1 ms delay, so the rebuild runs after the current main-thread work, such
        // as the rest of onCreateView, has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps repeated calls from stacking duplicate cells.
                scrollLilay.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i <eventInfo.staff.size(); i++) {

                    View cellInfoContainer = Utils.isTablet(getActivity()) ? inflater.inflate(R.layout.tab_horizontal_list_item, null) :
                            inflater.inflate(R.layout.horizontal_list_item, null);


                    ImageView mImageView = (ImageView) cellInfoContainer.findViewById(R.id.mImageView);
                    TextView mTextView = (TextView) cellInfoContainer.findViewById(R.id.mTextView);
                    mTextView.setSingleLine();
                    // The default avatar is found by resource name and shown when a staff member
                    // has no image.
                    int defaultOposingTeamImgId = getResources().getIdentifier("user_profile_icon_new", "drawable", getActivity().getPackageName());
                    ImageWrapper.detailDisplayImage(mImageView, eventInfo.staff.get(i).getImagePath(), eventInfo.staff.get(i).imageKey,
                            defaultOposingTeamImgId, true);
                    mTextView.setText(eventInfo.staff.get(i).username);
                    mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    mTextView.setTag(eventInfo.staff.get(i).username);
                    scrollLilay.addView(cellInfoContainer);
                    // Copies the loop index because the anonymous listener can only capture
                    // effectively final locals.
                    final int finalI = i;
                    cellInfoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opening a staff profile needs the network; offline users get
                            // NetworkUtil's alert.
                            if (NetworkUtil.isOnline()) {
                                getPlayerInformation(eventInfo.staff.get(finalI).userID);
                            } else {
                                NetworkUtil.showAlert(EditEvent.this);
                            }
                        }
                    });

                }
                View cellInfoContainer2 =Utils.isTablet(getActivity())? inflater.inflate(R.layout.tab_horizontal_list_item, null): inflater.inflate(R.layout.horizontal_list_item, null);
                ImageView mImageView2 = (ImageView) cellInfoContainer2.findViewById(R.id.mImageView);
                TextView mTextView2 = (TextView) cellInfoContainer2.findViewById(R.id.mTextView);
                mImageView2.setImageResource(R.drawable.add_more);
                mTextView2.setText("Add Staff");
                mTextView2.setGravity(Gravity.CENTER_HORIZONTAL);
                scrollLilay.addView(cellInfoContainer2);

                // With no staff yet, the tap goes straight to AddStaffMember; otherwise it goes to
                // StaffListFragment. Both get the current Event and register the receiver first,
                // so the edited staff come back in the "event" broadcast.
                cellInfoContainer2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (eventInfo.staff.isEmpty()) {
                            registerBroadcast();
                            AddStaffMember addStaffMember = new AddStaffMember();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(Constants.Extras.EVENTINFO, eventInfo);
                            addStaffMember.setArguments(bundle);
                            navigateFragment(addStaffMember, true, "AddStaffMember", Constants.Pref.LeftToRight, false);

                        } else {
                            registerBroadcast();

                            StaffListFragment fragment = new StaffListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(Constants.Extras.EVENTINFO, eventInfo);
                            fragment.setArguments(bundle);
                            navigateFragment(fragment, true, "StaffListFragment", Constants.Pref.LeftToRight, false);
                        }

                    }
                });
                // Dismisses the progress dialog once the row is built.
                ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));

            }
        }, 1);

    }

    /**
     * Loads a staff member's PlayerProfile and, on success, opens PlayerDetailFragment with the
     * profile, TOURNAMENT false and this event's id. A non-profile result shows a warning, and
     * errors go to VolleyErrorHandling; every path dismisses the progress dialog.
     */
    private void getPlayerInformation(long userId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog((getActivity()), (mProgressBar));
            PlayerInfoManager manager = new PlayerInfoManager();
            NetworkEventListener listener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) result;
                        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        bundle.putLong(Constants.Extras.ID, eventInfo.eventID);
                        playerDetailFragment.setArguments(bundle);
                        navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(R.string.player_not_available)).show();

                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            };
            manager.getPlayerInfo(listener, userId);
        } catch (Exception e) {
            Logger.d("PlayerDetail", e.getMessage());
        }
    }

    /**
     * Builds a fresh Event from the form, handling dates, optional fields, paid details and
     * coordinates, then calls EventUtils.validateEvent. A failed paid check shows a dialog and
     * returns early, and a ValidationException goes to manageException, so no request is sent in
     * those cases.
     */
    private void updateEvent() throws ParseException {

        Event event = null;
        String myFormat = Constants.DateFormats.MONTHFIRSTWITHTIME;
        // Dates are parsed in GMT, with the device's current local HH:mm appended. E.g. the shown
        // date plus " 14:30" becomes that date at 14:30 GMT and is sent as an epoch-millisecond
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String time = timeFormat.format(Calendar.getInstance().getTime());
        event = new Event();
        event.eventID = eventInfo.eventID;
        event.name = eventNameEditText.getText().toString();
        // A blank date leaves that field unset on the new Event.
        if (Utils.isNotBlank(eventStartDateEditText.getText().toString())) {
            event.startDate = String.valueOf(sdf.parse(eventStartDateEditText.getText().toString() + " " + time).getTime());
        }

        if (Utils.isNotBlank(eventEndDateEditText.getText().toString())) {
            event.endDate = String.valueOf(sdf.parse(eventEndDateEditText.getText().toString() + " " + time).getTime());
        }
        // removePic sends an empty imageKey; otherwise imageKey is filled only by a new upload in
        // updateEvent(Event, String).
        if (removePic) {
            event.imageKey = "";
        }
        // URL and venue are sent only when they differ from eventInfo. A blank original URL counts
        // as "", so an unchanged empty field sends nothing. Venue is compared with the raw value,
        // so a null original venue and an empty field count as changed and send "".
        if (!eventURLEditText.getText().toString().equals(Utils.isBlank(eventInfo.webURL) ? "" : eventInfo.webURL)) {
            event.webURL = eventURLEditText.getText().toString();
        }
        if (!locationEditText.getText().toString().equals(eventInfo.venue)) {
            event.venue = locationEditText.getText().toString();
        }
        if (paidEventBox.isChecked()) {
            event.paid = true;

            try {
                // Empty text, a value equal to 0, or text that does not parse each show the
                // enter-price dialog and stop. The filter allows "." alone, which parseDouble
                // rejects and the catch block handles; "0.00" parses to 0 and hits the second
                // check.
                if (Utils.isBlank(preRegistrationEditText.getText().toString().trim())) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.enter_price)).show();
                    return;
                } else if (Double.parseDouble(preRegistrationEditText.getText().toString().trim()) == 0) {

                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.enter_price)).show();
                    return;

                }
                event.price = Double.parseDouble(preRegistrationEditText.getText().toString().trim());

            } catch (Exception e) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.enter_price)).show();
                return;

            }

            // A paid event needs a payment method; paymentType is blank after
            // closePreRegisteration or when setUI found no stored code.
            if (Utils.isBlank(paymentType)) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.select_payment_method)).show();
                return;

            }
            event.paymentType = paymentType;

        } else {
            event.paid = false;

        }
        event.description = descriptionEditText.getText().toString();
        // Coordinates go out only after a suggestion pick; a typed venue sends an empty latLong.
        if (hasLatLong.isFlag()) {
            event.latLong = hasLatLong.getLatLong();
        } else {
            event.latLong = "";
        }

        try {
            EventUtils eventUtils = new EventUtils();
            // validateEvent gets the name and URL fields so its ValidationException can name one
            // to focus.
            eventUtils.validateEvent(this, event, eventNameEditText, eventURLEditText);

            if (NetworkUtil.isOnline()) {

                Keyboard.hideKeyboard(getActivity(), eventNameEditText);

                // A pending picture is uploaded first and the event is saved from the upload
                // callback; otherwise the event is saved directly.
                if (Utils.isNotBlank(picturePath)) {
                    updateEvent(event, picturePath);
                } else {
                    updateEvent(event);
                }
            } else {
                NetworkUtil.showAlert(this);
            }

        } catch (ValidationException e) {
            manageException(e);
        }

    }

    /**
     * Uploads filePath as the multipart field "file" to AppConfig.FILE_IP, with up to 4 retries
     * and a 120000 ms (two-minute) timeout. The response body, read as a string, becomes
     * event.imageKey before updateEvent(event) sends the event; a failed upload does not save.
     */
    private void updateEvent(final Event event, String filePath) {
        ProgressBarDialog.getInstance().addProgressDialog((getActivity()), (mProgressBar));
        asyncHttpClient = new AsyncHttpClient();
        String url = AppConfig.FILE_IP;
        try {
            RequestParams params = new RequestParams();
            File file = new File(filePath);
            // params.put is the call here that declares FileNotFoundException, which lands in the
            // outer catch with an operation-failed dialog.
            params.put("file", file);
            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), url,
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            event.imageKey = new String(responseBody);
                            updateEvent(event);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            try {
                                // A 401 shows a dialog that cannot be cancelled; its OK logs the
                                // user out through the activity.
                                if (statusCode == 401) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Error")
                                            .setMessage("Authentication failure, your session is expired.")
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((ActionBarActivity) getActivity()).logout();
                                                }
                                            }).setCancelable(false).show();
                                } else if (responseBody == null) {
                                    ErrorDialog.dialogMessage("Error", getActivity(), getString(R.string.something_went_wrong_text)).show();
                                } else {
                                    // Other failures expect a JSON body and show only the first
                                    // "errorMessages" entry. A body without that key shows
                                    // nothing. A null body shows a generic error above; a body
                                    // that is not JSON throws, which is only logged. The finally
                                    // block always dismisses the progress dialog.
                                    String response = new String(responseBody);
                                    JSONObject errmsgObj = new JSONObject(response);
                                    String msg = "";
                                    if (errmsgObj.has("errorMessages")) {
                                        JSONArray errarr = errmsgObj.getJSONArray("errorMessages");
                                        msg = errarr.getString(0);
                                        ErrorDialog.dialogMessage("Error", getActivity(), msg.toString()).show();

                                    }
                                }
                            } catch (Exception e) {
                                Logger.e("CreateEvent", e.getMessage());
                            }
                            finally {
                                ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                            }

                        }

                    });
        } catch (FileNotFoundException e) {
            Logger.e("CreateEvent", e.getMessage());
            ErrorDialog.dialogMessage("Error", getActivity(), getString(R.string.operation_failed)).show();
        }
    }

    /**
     * Sends the event with EventManager. An Event result is broadcast locally under "event" with
     * the saved copy in "object", then the fragment pops itself; receivers registered for that
     * action, including mMessageReceiver, get the update. Any other result shows a
     * data-not-available error, and the screen stays open.
     */
    private void updateEvent(Event event) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog((getActivity()), (mProgressBar));
            EventManager manager = new EventManager();
            NetworkEventListener networkEventListener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof Event) {
                        Intent intent = new Intent("event");
                        intent.putExtra("object", (Parcelable) result);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                        ((ActionBarActivity) getActivity()).onBackPressed();

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));

                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                    VolleyErrorHandling.errorHandling(EditEvent.this, e, getActivity());
                }
            };
            manager.updateEvent(networkEventListener, event);
        } catch (Exception e) {
            Logger.e("Excpeption occurred in EventDetailFragment.deleteTournament : ", e.getMessage());
        }
    }

    /**
     * Handles ValidationException alone: its message is shown, and its focus view, when set, gets
     * focus. Other exception types pass without effect.
     */
    private void manageException(Exception e) {

        if (e instanceof ValidationException) {
            ValidationException validationException = (ValidationException) e;
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), validationException.getMessage()).show();
            if (validationException.getFocus() != null) {
                validationException.getFocus().requestFocus();
            }
        }

    }

    /**
     * Binds views, sets the progress drawable and the price filter, and on devices where
     * ParallexEffect applies pushes the header below the status bar. Must run before setUI, which
     * writes into these views.
     */
    private void init(View view) {
        eventNameEditText = (EditText) view.findViewById(R.id.eventNameEditText);
        eventURLEditText = (EditText) view.findViewById(R.id.eventURLEditText);
        eventStartDateEditText = (EditText) view.findViewById(R.id.eventStartDateEditText);
        eventEndDateEditText = (EditText) view.findViewById(R.id.eventEndDateEditText);
        descriptionEditText = (EditText) view.findViewById(R.id.descriptionEditText);
        doneButton = (ImageView) view.findViewById(R.id.doneButton);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        backButtonImg = (ImageView) view.findViewById(R.id.backButton);
        locationBtnImg = (ImageView) view.findViewById(R.id.location_btn);
        FoldingCirclesDrawable drawable = (FoldingCirclesDrawable) new FoldingCirclesDrawable.Builder(getActivity()).build();
        mProgressBar.setIndeterminateDrawable(drawable);

        locationEditText = (AutoCompleteTextView) view.findViewById(R.id.locationEditText);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        scrollLilay = (LinearLayout) view.findViewById(R.id.scrollLilay);
        headLayout = (RelativeLayout) view.findViewById(R.id.relative1);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        mdpImageView = (ImageView) view.findViewById(R.id.profileImageView);
        hypeImageView = (ImageView) view.findViewById(R.id.connect_hype_btn);
        paidEventBox = (SwitchCompat) view.findViewById(R.id.paidEventBox);
        preRegistrationEditText = (EditText) view.findViewById(R.id.preRegistrationEditText);
        paymentMethodBox = (TextView) view.findViewById(R.id.paymentMethodBox);

        horizontalListView = (HorizontalScrollView) view.findViewById(R.id.horizontal_listView);
        Utils.setSwitchColor(paidEventBox, getResources().getColor(R.color.white));

        // Price input: up to 4 digits before and 2 after the decimal point
        InputFilter numberFilter = new InputFilter() {
            final int maxDigitsBeforeDecimalPoint = 4;
            final int maxDigitsAfterDecimalPoint = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would look after the edit, with dest[dstart, dend)
                // replaced by source[start, end), and tests the whole result.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());
                // Allowed: optional 1 to 4 digits, then an optional "." with up to 2 digits. E.g.
                // "1234.56", "12", ".5", "7." and "" pass; "12345" and "1.234" fail.
                if (!builder.toString().matches("(([0-9]{1})([0-9]{0,3})?)?(\\" + "."
                        + "[0-9]{0,2})?")) {
                    // A rejected deletion (empty source) returns the removed span, which puts it
                    // back: deleting "." from "1234.5" would give "12345", so the dot stays. A
                    // rejected insertion returns "", dropping the typed characters; null accepts
                    // the edit as is.
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }
                return null;
            }
        };
        preRegistrationEditText.setFilters(new InputFilter[]{numberFilter});
        if (ParallexEffect.parallex(getActivity())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
            layoutParams.setMargins(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
            headLayout.setLayoutParams(layoutParams);
        }
        // Shows the intro overlay on the staff row under the usage id "addStaff".
        showIntro(horizontalListView, ADD_STAFF, getString(R.string.addStaffEventText), Focus.MINIMUM);

    }

    /**
     * Shows the picture menu when camera permission is granted; otherwise a dialog that cannot be
     * cancelled, whose OK opens this app's system settings page. Exceptions are only logged.
     */
    public void getProfilePicture() {
        try {

            boolean isPermissionGranted = ((ActionBarActivity) getActivity()).checkPermission(Manifest.permission.CAMERA);
            AlertDialog.Builder builder;
            if (!isPermissionGranted) {
                android.support.v7.app.AlertDialog.Builder builder2 = new android.support.v7.app.AlertDialog.Builder(getActivity(),
                        R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.camera_permission))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment may be detached by the time OK is pressed; without
                                // an activity the package name and startActivity are unavailable.
                                if (getActivity() == null) {
                                    return;
                                } else {

                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false);
                builder2.create();
                builder2.show();
            } else {
                // Options are matched below by text, not position, since "Remove Photo" appears
                // only when imageKeyValue is set; without it, item 2 is "Cancel".
                List<String> list = new ArrayList<String>();
                list.add("Take Photo");
                list.add("Choose from Gallery");
                if (Utils.isNotBlank(imageKeyValue)) {
                    list.add("Remove Photo");
                }
                list.add("Cancel");

                final CharSequence[] options = list.toArray(new CharSequence[list.size()]);
                int i = 0;
                for (; i > options.length; i++) {
                    options[i] = list.get(i);
                }
                builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(getString(R.string.app_name));
                builder.setItems(options, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (options[item].equals("Take Photo")) {
                            // The camera writes to picture.jpg at the external storage root;
                            // predPhoto remembers that file for onActivityResult.
                            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
                            predPhoto = new File(filePath);
                            Uri outputFileUri = Uri.fromFile(predPhoto);

                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            startActivityForResult(takePictureIntent, REQUEST_PICTURE);
                        } else if (options[item].equals("Choose from Gallery")) {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, REQUEST_PICTURE_GALLERY);

                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        } else if (options[item].equals("Remove Photo")) {
                            // Removal clears any pending upload and the remove option, marks
                            // removePic so the next save sends an empty imageKey, and shows the
                            // default image at once.
                            picturePath = "";
                            imageKeyValue = "";
                            removePic = true;
                            int defaultImgId = getResources().getIdentifier("event_bg_new", "drawable", getActivity().getPackageName());
                            mdpImageView.setImageResource(defaultImgId);
                        }

                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            Logger.e("CreateEvent", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the local receiver, cancels any running upload and recycles thumbnail if one
        // is held.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        Keyboard.hideKeyboard(getActivity(), eventNameEditText);
        if (null != asyncHttpClient) {
            // Passing true lets an upload that is already running be interrupted.
            asyncHttpClient.cancelRequests(getActivity(), true);
        }

        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            FragmentActivity activity;
            activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
                    photo = predPhoto;
                    imageURI = Uri.fromFile(photo);
                    // The camera file is the crop source.
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageURI);
                    cropImage.setOutlineColor(0xFF03A9F4);
                    cropImage.setSourceImage(imageURI);
                    startActivityForResult(cropImage.getIntent(getActivity()), REQUEST_CROP_PICTURE);

                } else if (requestCode == REQUEST_PICTURE_GALLERY && resultCode == Activity.RESULT_OK) {
                    photo = null;
                    // BitmapUtils builds the crop intent from the picked data; a null builder
                    // leaves the picture unchanged.
                    CropImageIntentBuilder cropImage = BitmapUtils.getPickFromGallery(getActivity(), data);
                    if (cropImage != null) {
                        startActivityForResult(cropImage.getIntent(getActivity()), REQUEST_CROP_PICTURE);
                    }

                } else if (requestCode == REQUEST_CROP_PICTURE && resultCode == Activity.RESULT_OK) {
                    // photo is set only on the camera path and cleared after use and when a gallery
                    // pick returns. A gallery crop therefore takes the other branch.
                    if (photo != null) {
                        picturePath = photo.getAbsolutePath();
                        Bitmap bMap = BitmapUtils.decodeFileForPorfile(picturePath);
                        photo = null;
                        imageKeyValue = "image";

                        mdpImageView.setBackgroundResource(0);
                        mdpImageView.setImageBitmap(bMap);
                        removePic = false;

                    } else {
                        // For gallery crops, API levels above 23 read the output path from the
                        // static BitmapUtils.pathNew, scale the preview to 250x250 and clear
                        // pathNew so a later crop cannot reuse it; if it is null, picturePath
                        // keeps its old value. Older levels read test.jpg from the app's files
                        // directory.
                        if (Build.VERSION.SDK_INT > 23) {
                            if (BitmapUtils.pathNew != null) {
                                picturePath = BitmapUtils.pathNew.getAbsolutePath();
                                Bitmap bMap = BitmapUtils.decodeFileForPorfile(picturePath);
                                mdpImageView.setBackgroundResource(0);
                                mdpImageView.setImageBitmap(Bitmap.createScaledBitmap(bMap, 250, 250, true));
                                BitmapUtils.pathNew = null;
                            }
                        } else {
                            File dir = activity.getFilesDir();
                            croppedImageFile = new File(dir, "test.jpg");
                            picturePath = croppedImageFile.getAbsolutePath();
                            Bitmap bMap = BitmapUtils.decodeFileForPorfile(picturePath);
                            imageKeyValue = "image";
                            mdpImageView.setBackgroundResource(0);
                            mdpImageView.setImageBitmap(bMap);
                            removePic = false;
                        }
                        // Both gallery branches end by marking an image present and cancelling
                        // removal, so the next menu offers "Remove Photo".
                        imageKeyValue = "image";
                        removePic = false;
                    }

                }
            }
        } catch (Exception e) {
            Logger.e("CreateEvent", e.getMessage());
        }
    }

    /**
     * Resolves a content URI to a file path: with no cursor from the resolver it returns the URI's
     * own path, otherwise the DATA column of the first row, closing the cursor first.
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
     * Receives "event" broadcasts from this fragment's save and from screens opened after
     * registerBroadcast. It replaces eventInfo with the "object" extra, rebuilds the staff row and
     * updates the activity's admin players. A "hypeConnect" extra of true lights the hype icon;
     * false leaves it unchanged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            eventInfo = (Event) intent.getParcelableExtra("object");
            setStaffPlayers(eventInfo);
            ((ActionBarActivity) getActivity()).setAdminPlayers(Constants.Extras.UEVENTS, eventInfo);
            if (intent.hasExtra("hypeConnect")) {
                boolean hypeConnect = intent.getBooleanExtra("hypeConnect", false);
                if (hypeConnect)
                    hypeImageView.setBackgroundResource(R.drawable.icon_hype_active);
                return;
            }

        }


    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view takes focus, and the key listener returns false, so every key, back
        // included, goes on to default handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

    }

    @Override
    public void callBack(boolean result) {
        if (result) {
            navigateFragment(new StripeConnectFragment(AppConfig.STRIPECONNECT, getResources().getString(R.string.stripe),
                    this), true, "StripeConnectFragment", Constants.Pref.BottomToUp, false);
        }
    }


    @Override
    public void callBack(int type, boolean state) {
        DaoPerson daoPerson = new DaoPerson(getActivity().getApplicationContext());
        if (type == 5) {
            if (state) {
                ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(), getString(R.string.stripeConnected)).show();
                try {
                    DaoPerson db = new DaoPerson(getActivity());
                    String userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
                    PersonProfile response = db.getPersonDetail(userID);
                    ProgressBarDialog.getInstance().dismissProgressDialog((getActivity()), (mProgressBar));
                    if (response != null && response.person != null) {
                        response.stripeConnected = true;
                        daoPerson.insertSocialDetail(response, 5);

                    }
                } catch (Exception e) {
                    Logger.e("Stripe", e.getMessage());

                }
            }
        }
    }

    @Override
    public void onUserClicked(String input) {

    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }


    /**
     * Builds and shows a MaterialIntroView over view with a rectangular centred focus, dot and
     * fade animations, a 200 ms delay and this fragment as listener; usageId names this intro to
     * the library.
     */
    public void showIntro(View view, String usageId, String text, Focus focus) {
        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focus)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(EditEvent.this)
                .setShape(ShapeType.RECTANGLE)
                .performClick(false)
                .setInfoText(text)
                .setTarget(view)
                .setUsageId(usageId)
                .show();
    }
}
