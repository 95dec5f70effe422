/*
 * Runs the create-event screen: onCreateView wires the form's listeners, and the done button
 * starts a chain from createEvent() to createEvent(Event, String) to createEvent(Event). That
 * chain builds an Event from the fields, validates it, uploads a picked picture first when there
 * is one, then posts the event and broadcasts the result. Pictures come from getProfilePicture,
 * which starts the camera or gallery; onActivityResult passes the result through CropImage and
 * stores the file to upload in picturePath. The location box, its suggestion list and the picked
 * coordinates share state through isLocation, hasLatLong and the parallel locationsArr/lat/lon
 * lists.
 */
package com.te.android.event.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.bean.TeBoolean;
import com.te.android.braintree.StripeConnectFragment;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.event.bean.Event;
import com.te.android.event.manager.EventManager;
import com.te.android.event.utils.EventUtils;
import com.te.android.setting.callback.SettingCallBack;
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
 * Creates a new event with the same form as EditEvent (name, web URL, dates, description, venue,
 * paid settings and picture). The staff strip, hype button and admin drawer need an event id, so
 * they are hidden here.
 * <p>
 * Opened with no arguments from EventListFragment, the created event is broadcast under the
 * "event" action with extra "object". Opened from AddTournamentEvent with Extras.ADDEVENT true,
 * it is broadcast under the Extras.ADDEVENT action with "object" and "type" = "Event" instead.
 * Either way the screen then goes back.
 */
public class CreateEvent extends BaseFragment implements StripeCallBack, SettingCallBack {
    private static final String TAG = "CreateEvent";
    /**
     * Read by AddTournamentEvent's receiver: "Event" (any case) means the object is an Event.
     */
    private static final String TYPE_EVENT = "Event";

    /**
     * Set once in onCreateView from the arguments; it picks which broadcast action the created
     * event is sent under.
     */
    private boolean isAddEvent;
    private View headLayout;
    private ImageView backButtonImg;
    private EditText eventNameEditText, eventURLEditText;
    private EditText eventStartDateEditText, eventEndDateEditText, descriptionEditText;
    private ImageView locationBtnImg, mdpImageView;
    private SwitchCompat paidEventBox;
    private EditText preRegistrationEditText;
    private TextView paymentMethodBox;
    private ImageView doneButton;

    private LocationManager locationManager;
    private ProgressBar mProgressBar;
    private AutoCompleteTextView locationEditText;

    private AsyncHttpClient asyncHttpClient;
    /**
     * Uri of the camera file, used as both the crop source and the crop output, so the crop
     * overwrites the photo in place.
     */
    private Uri imageURI;
    /**
     * predPhoto is the file handed to the camera; croppedImageFile is the fixed crop output read
     * on SDK 23 and below.
     */
    private File croppedImageFile, predPhoto;
    /**
     * picturePath non-blank means createEvent uploads that file first. imageKeyValue only acts as
     * a marker that a picture is set; its text is never sent.
     */
    private String picturePath = "", imageKeyValue = "";
    /**
     * Empty until a method is picked in the payment dialog; createEvent refuses a paid event while
     * it is blank.
     */
    private String paymentType = "";
    /**
     * Set only by a suggestion pick; the request reads the "lat,long" text held in hasLatLong, not
     * these fields.
     */
    private double latitude, longitude;

    /**
     * Parallel lists of names and coordinates, filled by the lookup and read by dropdown position.
     */
    private ArrayList<String> locationsArr = new ArrayList<>();
    /**
     * Index i here matches index i in locationsArr and lon.
     */
    private ArrayList<Double> lat = new ArrayList<>();
    private ArrayList<Double> lon = new ArrayList<>();
    /**
     * Starts true so typing triggers lookups; a suggestion pick sets it false for one text change.
     */
    private TeBoolean isLocation = new TeBoolean(true);
    /**
     * Flag true only after a suggestion pick; its latLong text is what createEvent sends.
     */
    private TeBoolean hasLatLong = new TeBoolean();

    /**
     * The three request codes differ (16, 32, 48) so onActivityResult can tell camera, crop and
     * gallery results apart.
     */
    private int REQUEST_PICTURE = 16;
    private int REQUEST_CROP_PICTURE = 32, REQUEST_PICTURE_GALLERY = 48;
    /**
     * Non-null only between a camera result and its crop result; a gallery result sets it to null,
     * so the crop result can tell which source it came from.
     */
    private File photo = null;

    public CreateEvent() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same form as EditEvent, so its layouts are reused.
        View view = Utils.isTablet(getActivity()) ? inflater.inflate(R.layout.tab_fragment_update_event, container, false) :
                inflater.inflate(R.layout.fragment_update_event, container, false);

        // Read before init and the listeners so that isAddEvent is set before any request can
        // complete.
        Bundle bundle = getArguments();
        isAddEvent = bundle != null && bundle.getBoolean(Constants.Extras.ADDEVENT, false);
        init(view);

        eventStartDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus opens the date picker; clearing focus right away lets the next tap focus
                // the field again and reopen the picker.
                if (hasFocus) {
                    new EventUtils().setStartDate(CreateEvent.this, eventStartDateEditText, eventEndDateEditText);
                    eventStartDateEditText.clearFocus();
                }
            }
        });
        eventEndDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new EventUtils().setEndDate(CreateEvent.this, eventStartDateEditText, eventEndDateEditText);
                    eventEndDateEditText.clearFocus();
                }
            }
        });
        mdpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), eventNameEditText);
                getProfilePicture();
            }
        });
        // Asks LocationUtil to fill locationEditText from the device location, using the progress
        // bar and the shared flags.
        locationBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LocationUtil().getLocation(getActivity(), latitude, longitude,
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
                // As in EditEvent: a pick re-arms the flag without a lookup; any other edit of two
                // or more characters starts a new lookup and drops the picked coordinates.
                String locationString = locationEditText.getText().toString();
                // Example: typing "P" (length 1) only closes the dropdown and clears the stored
                // lat-long text; typing "Pa" (length 2) starts a lookup.
                if (locationString.length() > 1) {
                    // False here means this text change came from a suggestion pick, so no lookup
                    // is started for the picked text.
                    if (!isLocation.isFlag()) {
                        isLocation.setFlag(true);
                        AppController.getInstance().cancelPendingRequests("getlocation");
                    } else {
                        // Any earlier lookup still in flight under the "getlocation" tag is
                        // dropped so its late answer cannot fill the list.
                        AppController.getInstance().cancelPendingRequests("getlocation");
                        hasLatLong.setFlag(false);
                        new LocationUtil().getLocationValues(getActivity(), locationString, locationsArr, locationEditText, lat, lon);
                    }
                } else {
                    locationEditText.dismissDropDown();
                    hasLatLong.setLatLong("");
                }
            }
        });
        locationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: isLocation is turned off before the pick's text change reaches
                // afterTextChanged.
                hasLatLong.setFlag(true);
                isLocation.setFlag(false);
                locationEditText.dismissDropDown();
                AppController.getInstance().cancelPendingRequests("getlocation");
                // Finds the picked name's position in locationsArr; with duplicate names the first
                // match supplies the coordinates.
                int index = locationsArr.indexOf(parent.getItemAtPosition(position).toString());
                latitude = lat.get(index);
                longitude = lon.get(index);
                // Stored as "latitude,longitude", e.g. "51.5,-0.12", which createEvent sends as
                // event.latLong.
                hasLatLong.setLatLong(latitude + "," + longitude);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A ParseException here comes from reading the chosen dates back in
                    // createEvent.
                    createEvent();
                } catch (ParseException e) {
                    Logger.e(TAG, e.getMessage());
                    ErrorDialog.dialogMessage("Error", getActivity(), "Problem with date, please reselect date").show();
                }
            }
        });
        paidEventBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    closePreRegisteration();
                    return;
                }
                // Guests and offline users cannot set up a paid event: the switch goes back off
                // (re-entering this listener once, which clears the price) and one dialog is shown.
                if (NetworkUtil.isGuest()) {
                    paidEventBox.setChecked(false);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.GUEST_ERROR_MESSAGE).show();
                } else if (NetworkUtil.isOnline()) {
                    // The price field is made focusable only while the switch is on; init and
                    // closePreRegisteration lock it again.
                    preRegistrationEditText.setFocusable(true);
                    preRegistrationEditText.setFocusableInTouchMode(true);
                    preRegistrationEditText.requestFocus();
                    Keyboard.showKeyboard(getActivity(), preRegistrationEditText);
                    // Full alpha marks the payment box as usable; half alpha (set in init) marks
                    // it as off.
                    paymentMethodBox.setAlpha(1f);
                } else {
                    paidEventBox.setChecked(false);
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), Constants.Extras.OFFLINE_ERROR_MESSAGE).show();
                }
            }
        });
        paymentMethodBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(paymentMethodBox.getWindowToken(), 0);
                // The method list opens only while the switch is on.
                if (paidEventBox.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                    // Only one method is offered, so the list always holds a single entry.
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rank_by_list_view);
                    arrayAdapter.add(Constants.PaymentMethod.stripe_only);
                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = arrayAdapter.getItem(which);
                            // The stored code (stripe) differs from the label shown (stripe_only).
                            if (strName.equals(Constants.PaymentMethod.stripe_only)) {
                                paymentType = Constants.PaymentMethod.stripe;
                            }
                            // The label is shown even when it is not the Stripe entry, but
                            // paymentType is set only for that entry.
                            paymentMethodBox.setText(strName);
                        }
                    });
                    builder.show();
                }
            }
        });
        return view;
    }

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
        // Replaces the progress bar's indeterminate drawable with the folding-circles animation.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

        locationEditText = (AutoCompleteTextView) view.findViewById(R.id.locationEditText);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        headLayout = view.findViewById(R.id.relative1);
        mdpImageView = (ImageView) view.findViewById(R.id.profileImageView);
        paidEventBox = (SwitchCompat) view.findViewById(R.id.paidEventBox);
        preRegistrationEditText = (EditText) view.findViewById(R.id.preRegistrationEditText);
        paymentMethodBox = (TextView) view.findViewById(R.id.paymentMethodBox);
        Utils.setSwitchColor(paidEventBox, getResources().getColor(R.color.white));

        // Staff, hype and the admin drawer all work on an existing event id.
        view.findViewById(R.id.horizontal_listView).setVisibility(View.GONE);
        view.findViewById(R.id.scrollLilay).setVisibility(View.GONE);
        view.findViewById(R.id.connect_hype_btn).setVisibility(View.GONE);
        view.findViewById(R.id.infoButton).setVisibility(View.GONE);

        // The default picture is looked up by resource name; Remove Photo uses the same lookup to
        // restore it.
        int defaultImgId = getResources().getIdentifier("event_bg_new", "drawable", getActivity().getPackageName());
        mdpImageView.setImageResource(defaultImgId);

        // A new event starts unpaid: price locked, payment box dimmed, no method.
        paidEventBox.setChecked(false);
        preRegistrationEditText.setFocusable(false);
        preRegistrationEditText.setFocusableInTouchMode(false);
        paymentMethodBox.setText(Constants.PaymentMethod.select);
        paymentMethodBox.setAlpha(.5f);

        // Price input: up to 4 digits before and 2 after the decimal point (as in EditEvent).
        InputFilter numberFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text the field would hold after this edit and tests that text, not
                // only the typed characters.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
                // Examples: "1234.56" and "." pass; "12345" fails (five digits) and "1.234" fails
                // (three decimals).
                if (!builder.toString().matches("(([0-9]{1})([0-9]{0,3})?)?(\\.[0-9]{0,2})?")) {
                    // An empty source is a deletion; returning the removed text refuses the
                    // deletion, so deleting "." from "1234.5" leaves it as is instead of making
                    // "12345".
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    // Returning "" drops the typed characters; returning null below keeps the edit
                    // as typed.
                    return "";
                }
                return null;
            }
        };
        preRegistrationEditText.setFilters(new InputFilter[]{numberFilter});
        // When ParallexEffect.parallex is true, the head is pushed down by the status bar height
        // so it is not drawn under it.
        if (ParallexEffect.parallex(getActivity())) {
            ViewGroup.LayoutParams params = headLayout.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
                headLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Undoes a paid setup: clears the price, makes the field unfocusable, resets the method label,
     * empties paymentType and dims the box to half alpha.
     */
    private void closePreRegisteration() {
        Keyboard.hideKeyboard(getActivity(), preRegistrationEditText);
        // Clearing the text leaves no stale price in the field if the switch is turned on again
        // later.
        preRegistrationEditText.setText("");
        preRegistrationEditText.setFocusable(false);
        preRegistrationEditText.setFocusableInTouchMode(false);
        preRegistrationEditText.clearFocus();
        paymentMethodBox.setText(Constants.PaymentMethod.select);
        paymentType = "";
        paymentMethodBox.setAlpha(.5f);
    }

    /**
     * Builds the new Event from the form, checks it with EventUtils.validateEvent and sends it,
     * uploading a picked image first when there is one.
     */
    private void createEvent() throws ParseException {
        // Dates are parsed as GMT, while the time appended below is read in the device's default
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DateFormats.MONTHFIRSTWITHTIME);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Example: at 14:05 a picked start date gets " 14:05" appended before parsing, so the sent
        // time is the current clock time on that day.
        String time = timeFormat.format(Calendar.getInstance().getTime());

        Event event = new Event();
        event.name = eventNameEditText.getText().toString();
        // Dates are sent as epoch milliseconds in a string, the picked day plus the current time.
        if (Utils.isNotBlank(eventStartDateEditText.getText().toString())) {
            // A blank date leaves startDate unset; EventUtils.validateEvent checks the event after
            // these fields are filled.
            event.startDate = String.valueOf(sdf.parse(eventStartDateEditText.getText().toString() + " " + time).getTime());
        }
        if (Utils.isNotBlank(eventEndDateEditText.getText().toString())) {
            event.endDate = String.valueOf(sdf.parse(eventEndDateEditText.getText().toString() + " " + time).getTime());
        }
        // The web URL is optional on create; a blank one is left out of the request.
        if (Utils.isNotBlank(eventURLEditText.getText().toString())) {
            event.webURL = eventURLEditText.getText().toString();
        }
        if (Utils.isNotBlank(locationEditText.getText().toString())) {
            event.venue = locationEditText.getText().toString();
        }
        if (paidEventBox.isChecked()) {
            event.paid = true;
            try {
                String priceText = preRegistrationEditText.getText().toString().trim();
                // Example: "0", "0.00" and "" are all refused; "abc" cannot reach here through the
                // filter, but any parse failure falls into the catch below with the same message.
                if (Utils.isBlank(priceText) || Double.parseDouble(priceText) == 0) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.enter_price)).show();
                    // These returns stop before validation, so an invalid paid setup sends no
                    // request.
                    return;
                }
                event.price = Double.parseDouble(priceText);
            } catch (Exception e) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.enter_price)).show();
                return;
            }
            if (Utils.isBlank(paymentType)) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.select_payment_method)).show();
                return;
            }
            event.paymentType = paymentType;
        } else {
            event.paid = false;
        }
        // The description is copied even when empty, unlike the name-checked fields above.
        event.description = descriptionEditText.getText().toString();
        // Coordinates are sent only when a suggestion was picked.
        event.latLong = hasLatLong.isFlag() ? hasLatLong.getLatLong() : "";

        try {
            // Throws ValidationException with a message and, when set, the field to focus.
            new EventUtils().validateEvent(this, event, eventNameEditText, eventURLEditText);
            if (NetworkUtil.isOnline()) {
                Keyboard.hideKeyboard(getActivity(), eventNameEditText);
                // picturePath is non-blank only after a crop result set it and Remove Photo has
                // not cleared it.
                if (Utils.isNotBlank(picturePath)) {
                    createEvent(event, picturePath);
                } else {
                    createEvent(event);
                }
            } else {
                // Offline: nothing is sent and the shared alert is shown instead.
                NetworkUtil.showAlert(this);
            }
        } catch (ValidationException e) {
            manageException(e);
        }
    }

    /**
     * Uploads the image as multipart "file" to FILE_IP, then creates the event with the returned
     * key.
     */
    private void createEvent(final Event event, String filePath) {
        // This progress dialog is dismissed in onFailure or the catch below; on success the
        // chained createEvent(Event) shows and later dismisses its own.
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        asyncHttpClient = new AsyncHttpClient();
        try {
            RequestParams params = new RequestParams();
            // Throws FileNotFoundException here when the cropped file is gone, which the catch at
            // the end handles.
            params.put("file", new File(filePath));
            // Up to 4 retries with a 120000 ms (two-minute) timeout for the upload.
            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), AppConfig.FILE_IP, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The whole response body is the image key.
                    event.imageKey = new String(responseBody);
                    // The key is set before the event request, so the event is sent with the
                    // uploaded image attached.
                    createEvent(event);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        // 401: a dialog that cannot be cancelled makes logout the only way
                        // forward.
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
                            // The error body is read as JSON; only the first entry of
                            // "errorMessages" is shown, and a body without that key shows nothing.
                            JSONObject errmsgObj = new JSONObject(new String(responseBody));
                            if (errmsgObj.has("errorMessages")) {
                                JSONArray errarr = errmsgObj.getJSONArray("errorMessages");
                                ErrorDialog.dialogMessage("Error", getActivity(), errarr.getString(0)).show();
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    } finally {
                        // Runs after every failure branch, including a JSON parse error caught
                        // above.
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }
            });
        } catch (FileNotFoundException e) {
            Logger.e(TAG, e.getMessage());
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            ErrorDialog.dialogMessage("Error", getActivity(), getString(R.string.operation_failed)).show();
        }
    }

    /**
     * POSTs the event (EventManager.createEvent). On an Event result it broadcasts it to the
     * opener and goes back; the progress dialog is dismissed first, since back is ignored while
     * it shows.
     */
    private void createEvent(Event event) {
        try {
            // The dialog stays up until OnSuccess, OnError or the catch below dismisses it.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            NetworkEventListener listener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // Any other result type is treated as missing data and the screen stays open.
                    if (result instanceof Event) {
                        Intent intent;
                        if (isAddEvent) {
                            // AddTournamentEvent listens on ADDEVENT and reads "type" before
                            // "object"; "Event" selects its event branch.
                            intent = new Intent(Constants.Extras.ADDEVENT);
                            intent.putExtra("type", TYPE_EVENT);
                        } else {
                            // EventListFragment listens on "event".
                            intent = new Intent("event");
                        }
                        intent.putExtra("object", (Parcelable) result);
                        // Local broadcast: only receivers registered in this app process get the
                        // event.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError e) {
                    // VolleyErrorHandling receives this fragment, so it can reach
                    // callBack(boolean) for the Stripe connect prompt.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(CreateEvent.this, e, getActivity());
                }
            };
            new EventManager().createEvent(listener, event);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the validation message and moves focus to the offending field when one is given.
     */
    private void manageException(Exception e) {
        // Other exception types are ignored without a message.
        if (e instanceof ValidationException) {
            ValidationException validationException = (ValidationException) e;
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), validationException.getMessage()).show();
            if (validationException.getFocus() != null) {
                // Moves focus to the field the validation named, e.g. the name or URL box passed
                // to validateEvent.
                validationException.getFocus().requestFocus();
            }
        }
    }

    public void getProfilePicture() {
        try {
            // The permission is checked through the hosting ActionBarActivity; the same permission
            // gate covers the gallery option.
            boolean isPermissionGranted = ((ActionBarActivity) getActivity()).checkPermission(Manifest.permission.CAMERA);
            // Without camera permission the only path offered is the app's system settings page.
            if (!isPermissionGranted) {
                android.support.v7.app.AlertDialog.Builder builder2 = new android.support.v7.app.AlertDialog.Builder(getActivity(),
                        R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.camera_permission))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // Opens this app's details page in system settings, where the
                                // permission can be granted by hand.
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false);
                builder2.show();
            } else {
                List<String> list = new ArrayList<String>();
                list.add("Take Photo");
                list.add("Choose from Gallery");
                // "Remove Photo" appears only once a picture has been cropped.
                if (Utils.isNotBlank(imageKeyValue)) {
                    list.add("Remove Photo");
                }
                list.add("Cancel");
                // Options are matched by their text below, not by index, because the index of
                // Cancel shifts when Remove Photo is present.
                final CharSequence[] options = list.toArray(new CharSequence[list.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(getString(R.string.app_name));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Take Photo")) {
                            // The camera writes to picture.jpg in external storage, kept in
                            // predPhoto for onActivityResult.
                            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
                            predPhoto = new File(filePath);
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(predPhoto));
                            startActivityForResult(takePictureIntent, REQUEST_PICTURE);
                        } else if (options[item].equals("Choose from Gallery")) {
                            // The gallery result is passed to BitmapUtils.getPickFromGallery,
                            // which builds the crop request.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, REQUEST_PICTURE_GALLERY);
                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        } else if (options[item].equals("Remove Photo")) {
                            // No upload then, and the event is sent without an image key.
                            picturePath = "";
                            imageKeyValue = "";
                            // The default picture is restored, as in init.
                            int defaultImgId = getResources().getIdentifier("event_bg_new", "drawable", getActivity().getPackageName());
                            mdpImageView.setImageResource(defaultImgId);
                        }
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            FragmentActivity activity = getActivity();
            // A cancelled or failed result at any step leaves the current picture and paths
            // unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (requestCode == REQUEST_PICTURE) {
                // Camera result: crop the file the camera wrote; photo marks the camera path.
                photo = predPhoto;
                imageURI = Uri.fromFile(photo);
                // Asks CropImage for a 1600 x 1600 square, with the camera file as both source and
                // output.
                CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageURI);
                cropImage.setOutlineColor(0xFF03A9F4);
                cropImage.setSourceImage(imageURI);
                startActivityForResult(cropImage.getIntent(getActivity()), REQUEST_CROP_PICTURE);
            } else if (requestCode == REQUEST_PICTURE_GALLERY) {
                // Clears any camera file, so the coming crop result is handled as a gallery crop.
                photo = null;
                CropImageIntentBuilder cropImage = BitmapUtils.getPickFromGallery(getActivity(), data);
                // A null builder means the gallery result could not be used, and no crop is
                // started.
                if (cropImage != null) {
                    startActivityForResult(cropImage.getIntent(getActivity()), REQUEST_CROP_PICTURE);
                }
            } else if (requestCode == REQUEST_CROP_PICTURE) {
                if (photo != null) {
                    // The cropped camera file itself becomes the upload path; photo is cleared so
                    // a later crop result is not taken as a camera one.
                    picturePath = photo.getAbsolutePath();
                    Bitmap bMap = BitmapUtils.decodeFileForPorfile(picturePath);
                    photo = null;
                    mdpImageView.setBackgroundResource(0);
                    mdpImageView.setImageBitmap(bMap);
                } else if (Build.VERSION.SDK_INT > 23) {
                    // Gallery crops above SDK 23 come back through BitmapUtils.pathNew.
                    if (BitmapUtils.pathNew != null) {
                        picturePath = BitmapUtils.pathNew.getAbsolutePath();
                        Bitmap bMap = BitmapUtils.decodeFileForPorfile(picturePath);
                        mdpImageView.setBackgroundResource(0);
                        // The 250 x 250 copy is for display only; the file at picturePath is what
                        // gets uploaded.
                        mdpImageView.setImageBitmap(Bitmap.createScaledBitmap(bMap, 250, 250, true));
                        // Cleared so a later crop result does not reuse this path.
                        BitmapUtils.pathNew = null;
                    }
                } else {
                    // On SDK 23 and below the gallery crop is read from test.jpg in the app's
                    // files directory.
                    croppedImageFile = new File(activity.getFilesDir(), "test.jpg");
                    picturePath = croppedImageFile.getAbsolutePath();
                    Bitmap bMap = BitmapUtils.decodeFileForPorfile(picturePath);
                    mdpImageView.setBackgroundResource(0);
                    mdpImageView.setImageBitmap(bMap);
                }
                // Makes getProfilePicture offer "Remove Photo".
                imageKeyValue = "image";
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Keyboard.hideKeyboard(getActivity(), eventNameEditText);
        if (null != asyncHttpClient) {
            // Cancels a picture upload still in flight (true lets it interrupt a running request)
            // so no callback reaches a destroyed fragment.
            asyncHttpClient.cancelRequests(getActivity(), true);
        }
    }

    /**
     * Reached from VolleyErrorHandling when the create call fails for a Stripe reason and the user
     * chooses to connect: opens the Stripe connect screen from the bottom.
     */
    @Override
    public void callBack(boolean result) {
        if (result) {
            // A false result does nothing; true opens the Stripe connect page with this fragment
            // as its result callback.
            navigateFragment(new StripeConnectFragment(AppConfig.STRIPECONNECT, getResources().getString(R.string.stripe),
                    this), true, "StripeConnectFragment", Constants.Pref.BottomToUp, false);
        }
    }

    /**
     * Result of the Stripe connect screen: type 5 with state true marks the stored profile as
     * Stripe-connected, as EditEvent does.
     */
    @Override
    public void callBack(int type, boolean state) {
        // Any other type, or state false, is ignored.
        if (type == 5 && state) {
            ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(), getString(R.string.stripeConnected)).show();
            try {
                DaoPerson daoPerson = new DaoPerson(getActivity());
                // The user id comes from shared settings with "" as default; with no stored
                // profile nothing is updated.
                String userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
                PersonProfile response = daoPerson.getPersonDetail(userID);
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                if (response != null && response.person != null) {
                    response.stripeConnected = true;
                    // The updated profile is written back to the local store under the same type
                    // number 5.
                    daoPerson.insertSocialDetail(response, 5);
                }
            } catch (Exception e) {
                Logger.e("Stripe", e.getMessage());
            }
        }
    }

    @Override
    protected String getFragmentTitle() {
        // No title and no action bar: the layout carries its own back and done buttons.
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
