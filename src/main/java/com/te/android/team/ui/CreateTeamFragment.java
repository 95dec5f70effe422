/*
 * Builds the screen for creating a team: it inflates a tablet or phone layout, wires the back,
 * done, location and image controls, and gathers name, location, description and a team-sport
 * switch into a Team. Typing a location runs a lookup that fills parallel lists of place names and
 * coordinates, and picking a dropdown row stores "lat,long" on the shared hasLatLong holder.
 * Choosing a photo goes through camera or gallery, then a crop activity, all routed by
 * onActivityResult, which leaves the cropped file's path in picturePath. On done, createTeam
 * validates the name and, when online, either uploads the image first and creates the team with
 * the returned key, or creates it at once; success broadcasts the team, opens AddTeamPlayer and
 * removes this fragment.
 */
package com.te.android.team.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.team.bean.Team;
import com.te.android.team.callback.TeamDetailCallBack;
import com.te.android.team.manager.TeamManager;
import com.te.android.utils.BitmapUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.LocationUtil;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;
import com.te.android.utils.ValidationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself as the listener to every intro overlay built in showIntro, while the team callback
 * overrides near the end have empty bodies and add no behaviour.
 */
public class CreateTeamFragment extends BaseFragment implements TeamDetailCallBack,
        MaterialIntroListener {

    private ImageView backButton, doneButton,
            locationImage, teamImage, profileLogo;
    private EditText teamNameEditText, descriptionEditText;
    private RelativeLayout headerLayout;
    private AutoCompleteTextView teamLocationEditText;
    private SwitchCompat teamSportCheckBox;
    /**
     * Set only on the crop path for API 23 and below, where the cropped image is read from a fixed
     * file in the app's files directory.
     */
    private File croppedImageFile;
    private File pathNew = null;
    private ProgressBar mProgressBar;
    private RelativeLayout parentLayout, sportLayout;

    // location
    public LocationManager locationManager;
    /**
     * Filled from the coordinates of the dropdown row the user taps; passing them to
     * LocationUtil.getLocation hands over copies, since Java passes doubles by value, so that call
     * cannot change these fields.
     */
    private double latitude, longitude;

    /**
     * predPhoto is the file the camera is told to write to; photo copies it when the camera
     * returns and stays non-null only during the camera flow, which the crop result uses to tell
     * camera from gallery.
     */
    private File photo = null, predPhoto;
    /**
     * Kept as a field so onDestroy can cancel an upload that is still running.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Distinct request codes let onActivityResult tell the camera, gallery and crop results apart.
     */
    private int REQUESTPICTURE = 10, REQUESTCROPPICTURE = 20, REQUESTPICTUREGALLERY = 30;
    /**
     * An empty picturePath means no image to upload, so createTeam skips the upload step; a
     * non-empty ImageKeyValue adds the Remove Photo option to the image chooser.
     */
    private String picturePath = "", ImageKeyValue = "";
    private Boolean isLocationSelected = false, isLocationChanged = false;
    /**
     * Starts true so typing triggers a lookup; a dropdown pick sets it false, so the text change
     * that the pick itself causes re-arms the flag instead of starting another lookup. It is also
     * passed to LocationUtil.getLocation.
     */
    public TeBoolean isLocation = new TeBoolean(true);
    /**
     * The flag says whether the stored "lat,long" string still belongs to the text in the field;
     * createTeam sends the string only while the flag is set.
     */
    public TeBoolean hasLatLong = new TeBoolean();
    /**
     * Filled by LocationUtil.getLocationValues together with lat and lon, so the same index refers
     * to one place in all three lists.
     */
    private ArrayList<String> locationsArr = new ArrayList<>();
    private ArrayList<Double> lat = new ArrayList<>(), lon = new ArrayList<>();
    private Bitmap thumbnail = null;
    private Uri imageURI;

    private long userID;


    /**
     * Usage id that identifies the team-sport intro overlay shown from init.
     */
    private static final String TEAM_SPORTS = "teamSports";
    private static final String SHOWCASE_ID = "CreateTeamFragment";
    private int value = 1;
    private boolean focus = true;
    boolean showCase = false;

    /**
     * No action bar is needed because the layout carries its own header with back and done
     * buttons.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Returns no title, matching the absence of an action bar.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * Inflates the layout, binds views through init, reads the user id and attaches every
     * listener; the location listeners and the image listeners share state with onActivityResult
     * and createTeam through the fields above.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView;

        // Tablets get a separate layout; both must contain every view id that init looks up, or a
        // cast or later call fails.
        if (Utils.isTablet(getActivity())) {

            rootView = inflater.inflate(R.layout.tab_create_team_new, container, false);

        } else {

            rootView = inflater.inflate(R.layout.create_team_new, container, false);
        }

        init(rootView);

        // When the parallax check returns true, the parent layout is padded at the top by the
        // status bar height so the header sits below the status bar.
        if (ParallexEffect.parallex(getActivity())) {

            int statusBarHeight = ParallexEffect.getStatusBarHeight(getActivity());
            parentLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        // The empty default would make Long.valueOf throw NumberFormatException, so a stored user
        // id is a precondition for opening this screen.
        String useridStr = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants
                .Pref.USERID, "");
        userID = Long.valueOf(useridStr);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden first and the back press is delayed 300 ms so it can
                // close before the fragment is popped.
                Keyboard.hideKeyboard(getActivity(), teamNameEditText);
                teamNameEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ((ActionBarActivity) getActivity()).onBackPressed();

                    }
                },300);

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the keyboard so the error dialog or the next screen is not covered by it.
                Keyboard.hideKeyboard(getActivity(), teamNameEditText);
                createTeam();

            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gets the text view and both flag holders so the utility can fill in the field
                // and set the flags itself.
                LocationUtil locationUtil = new LocationUtil();
                locationUtil.getLocation(getActivity(), latitude, longitude, mProgressBar,
                        locationManager, teamLocationEditText, isLocation, hasLatLong);

            }

        });

        teamLocationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                String location = teamLocationEditText.getText().toString();

                if (location != null) {

                    // A query needs at least two characters; with one character, for example "N",
                    // the dropdown closes and the stored coordinates are cleared.
                    if (location.length() > 1) {

                        // A false flag means the text was just written by a dropdown pick, so the
                        // flag is re-armed and no new lookup is started.
                        if (!isLocation.isFlag()) {

                            isLocation.setFlag(true);
                            AppController.getInstance().cancelPendingRequests("getlocation");

                        } else {

                            // Pending "getlocation" requests are cancelled before a new lookup so
                            // the lists fill only from the latest query, and the coordinate flag
                            // is cleared because the text no longer matches the chosen place.
                            AppController.getInstance().cancelPendingRequests("getlocation");

                            hasLatLong.setFlag(false);

                            LocationUtil locationUtil = new LocationUtil();
                            locationUtil.getLocationValues(getActivity(), location, locationsArr,
                                    teamLocationEditText,lat,lon);

                        }

                    } else {

                        teamLocationEditText.dismissDropDown();
                        hasLatLong.setLatLong("");
                    }

                } else {

                    hasLatLong.setLatLong("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        teamLocationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {

                // Marks the coordinates as valid and disarms isLocation, so the text the pick
                // writes into the field does not start another lookup.
                hasLatLong.setFlag(true);
                isLocationChanged = true;
                isLocation.setFlag(false);
                teamLocationEditText.dismissDropDown();
                AppController.getInstance().cancelPendingRequests("getlocation");

                // The lookup fills locationsArr, lat and lon together. The dropdown narrows its
                // rows as the user types, so the tapped text's index in locationsArr gives lat and lon.
                int index = locationsArr.indexOf(adapterView.getItemAtPosition(position).toString());
                String locationsName = locationsArr.get(index);
                latitude = lat.get(index);
                longitude = lon.get(index);
                isLocationSelected = true;

                // Stored as one string, for example latitude 12.5 and longitude 77.6 become
                // "12.5,77.6", which createTeam copies into team.latLong.
                hasLatLong.setLatLong(latitude+","+longitude);

            }
        });

        // Both the team image and the logo open the same image chooser.
        teamImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getTeamImage();

            }
        });

        profileLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getTeamImage();

            }
        });

        return rootView;
    }

    /**
     * Shows a settings prompt when the camera permission is missing, otherwise a list of image
     * sources; exceptions anywhere are only logged.
     */
    private void getTeamImage() {

        try {

            boolean hasPermission;
            // The permission is only checked here, not requested; when it is missing, the dialog
            // can send the user to the app's system settings page.
            hasPermission = ((ActionBarActivity) getActivity()).checkPermission(Manifest
                    .permission.CAMERA);

            if (!hasPermission) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                        R.style.Theme_AppCompat_Light_Dialog_Alert);

                alertDialogBuilder.setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.camera_permission))
                        .setPositiveButton(android.R.string.ok, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The dialog can outlive the fragment's attachment, and
                                // getPackageName needs an activity.
                                if (getActivity() == null) {

                                    return;
                                }

                                Intent appSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getActivity().getPackageName(), null));
                                // The settings screen is started in a new task.
                                appSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(appSetting);
                            }
                        })

                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);

                AlertDialog reminder = alertDialogBuilder.create();
                reminder.show();

            } else {

                // Remove Photo appears only after an image has been chosen, and Cancel is always
                // the last entry.
                List<String> imageOptionsList = new ArrayList<>();

                imageOptionsList.add("Take Photo");
                imageOptionsList.add("Choose from Gallery");

                if (ImageKeyValue.length() > 0) {

                    imageOptionsList.add("Remove Photo");
                }

                imageOptionsList.add("Cancel");
                final CharSequence[] options = imageOptionsList
                        .toArray(new CharSequence[imageOptionsList.size()]);

                for (int i = 0; i > options.length; i++) {

                    options[i] = imageOptionsList.get(i);
                }

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog
                        .Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);

                builder.setTitle(getString(R.string.app_name));
                builder.setItems(options, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        // The chosen label is compared with the takePhoto, chooseGallery and
                        // removePhoto strings; a label that matches none of them only closes the
                        // list.
                        if (options[item].equals(getString(R.string.takePhoto))) {

                            // The camera writes the full image to picture.jpg in external storage,
                            // and predPhoto keeps that path because the camera result intent is
                            // not read for this case.
                            Intent cameraPhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                            String predFileName = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/picture.jpg";

                            predPhoto = new File(predFileName);

                            cameraPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile
                                    (predPhoto));

                            startActivityForResult(cameraPhotoIntent, REQUESTPICTURE);

                        } else if (options[item].equals(getString(R.string.chooseGallery))) {

                            // The gallery result carries the picked image in its data intent,
                            // which onActivityResult hands to BitmapUtils.
                            Intent getGalleryIntent = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(getGalleryIntent, REQUESTPICTUREGALLERY);


                        } else if (options[item].equals(getString(R.string.removePhoto))) {

                            // Clearing both values makes createTeam skip the upload and hides
                            // Remove Photo the next time the chooser opens.
                            picturePath = "";
                            ImageKeyValue = "";
                            teamImage.setImageBitmap(null);
                            teamImage.setBackgroundResource(R.drawable.tournament_placeholder);
                        }

                    }
                });

                builder.show();
            }

        } catch (Exception e) {

            Logger.e("CreateTeamFragment.getTeamImage : ", e.getMessage());
        }
    }

    // Initializing the components
    private void init(View rootView) {

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.googleProgress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .build());

        locationManager = (LocationManager) getActivity().getSystemService(getActivity()
                .LOCATION_SERVICE);

        backButton = (ImageView) rootView.findViewById(R.id.backButton);

        doneButton = (ImageView) rootView.findViewById(R.id.doneButton);
        locationImage = (ImageView) rootView.findViewById(R.id.locationImage);
        teamImage = (ImageView) rootView.findViewById(R.id.teamImage);
        profileLogo = (ImageView) rootView.findViewById(R.id.profileLogo);

        teamNameEditText = (EditText) rootView.findViewById(R.id.teamNameEditText);
        descriptionEditText = (EditText) rootView.findViewById(R.id.descriptionEditText);
        teamLocationEditText = (AutoCompleteTextView) rootView.findViewById(R.id
                .teamLocationEditText);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.headerLayout);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.parentLayout);
        sportLayout = (RelativeLayout) rootView.findViewById(R.id.sportLayout);
        teamSportCheckBox = (SwitchCompat) rootView.findViewById(R.id.teamSportCheckBox);
        // The switch is tinted white.
        Utils.setSwitchColor(teamSportCheckBox, getResources().getColor(R.color.white));

        // The intro targets the team-sport switch and is identified by the TEAM_SPORTS usage id.
        showIntro(teamSportCheckBox, TEAM_SPORTS, getString(R.string.teamSportTeamText), Focus.ALL);
    }


    /**
     * Copies the trimmed form fields into a new Team, validates it, then chooses the upload path
     * or the direct create path; validation errors are shown as a dialog and stop the request.
     */
    private void createTeam() {

        Team team = new Team();
        team.teamName = teamNameEditText.getText().toString().trim();
        team.location = teamLocationEditText.getText().toString().trim();
        team.teamSport = teamSportCheckBox.isChecked();
        team.description = descriptionEditText.getText().toString().trim();

        // Coordinates are sent only while the flag holds; if the user edits the text after a pick,
        // the lookup clears the flag and latLong is sent empty.
        if (hasLatLong.isFlag()) {

            team.latLong = hasLatLong.getLatLong();

        } else {

            team.latLong = "";
        }

        try {

            // validateTeam declares no throws clause, so ValidationException is unchecked, and the
            // catch below is the only place it is handled.
            validateTeam(team);

            if (NetworkUtil.isOnline()) {

                // A non-blank path means an image was cropped, so it is uploaded first and the
                // team is created from the upload's success callback.
                if (Utils.isNotBlank(picturePath)) {

                    createNewTeam(team,picturePath);

                } else {

                    createNewTeam(team);
                }
            } else {
                // When offline, only an alert is shown and nothing is sent.
                NetworkUtil.showAlert(CreateTeamFragment.this);
            }


        } catch (ValidationException e) {

            manageException(e);
        }

    }

    // upload the team photo, then create the team with the returned image key
    private void createNewTeam(final Team team,String filePath) {

        // The progress indicator shown here is dismissed in onFailure on an upload failure, or by
        // the second createNewTeam after a successful upload.
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

        asyncHttpClient = new AsyncHttpClient();

        String url = AppConfig.FILE_IP;

        try {

            RequestParams params = new RequestParams();
            // Adding a File throws FileNotFoundException when the path does not exist, which the
            // outer catch turns into an operation-failed dialog before any request is sent.
            params.put("file", new File(filePath));

            // Up to 4 retries with a 120000 ms, that is 120 second, timeout, to allow for slow
            // image uploads.
            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);

            asyncHttpClient.post(getActivity(), url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                    // The whole response body is taken as the image key and stored on the team
                    // before the create request is sent.
                    team.imageKey = new String(responseBody);

                    createNewTeam(team);
                }

                // When the response returned by REST has Http response code other than '200'
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {


                    try {

                        // A 401 ends the session: the dialog cannot be cancelled, and its OK
                        // button logs the user out.
                        if (statusCode == 401) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                                    R.style.Theme_AppCompat_Light_Dialog_Alert);

                            alertDialogBuilder.setTitle("Error")
                                    .setMessage("Authentication failure, your session is expired.")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            ((ActionBarActivity)getActivity()).logout();

                                        }
                                    })
                                    .setCancelable(false);

                            AlertDialog reminder = alertDialogBuilder.create();
                            reminder.show();

                        } else {

                            // With no body there is nothing to parse, so a generic error is shown;
                            // the return still runs the finally block, so the spinner is
                            // dismissed.
                            if (responseBody == null) {

                                Dialog dialog = ErrorDialog.dialogMessage("Error", getActivity(),
                                        getString(R.string.something_went_wrong_text));
                                dialog.show();
                                return;
                            }

                            // The body is expected to be JSON with an "errorMessages" array, and
                            // only its first entry is shown; a body without that key shows
                            // nothing, and a body that is not JSON throws and is only logged.
                            String errorMsg = new String(responseBody);
                            JSONObject errMsgJson = new JSONObject(errorMsg);

                            if (errMsgJson.has("errorMessages")) {

                                JSONArray errJsonArray = errMsgJson.getJSONArray("errorMessages");
                                String errorMsgStr = errJsonArray.getString(0);

                                Dialog dialog = ErrorDialog.dialogMessage("Error", getActivity(),
                                        errorMsgStr.toString());
                                dialog.show();

                            }
                        }


                    } catch (Exception e) {

                        Logger.e("CreateTeamFragment.createNewTeam : ", e.getMessage());

                    } finally {

                        // Runs on every failure path, including parse errors, so the spinner never
                        // stays on after a failed upload.
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
                                mProgressBar);
                    }

                }
            });

        } catch (FileNotFoundException e) {

            // Raised by params.put when the image file is missing.
            Logger.e("CreateTeamFragment.createNewTeam : ", e.getMessage());

            Dialog dialog = ErrorDialog.dialogMessage("Error", getActivity(), getString(R
                    .string.operation_failed));
            dialog.show();
        }

    }

    /**
     * Sends the team through TeamManager; the listener runs on the response and the outer catch
     * only logs errors raised while starting the request.
     */
    private void createNewTeam(final Team team) {

        try {

            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            TeamManager teamManager = new TeamManager();
            teamManager.createTeam(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {

                    // Only a Team result counts as success; any other object, or null, shows a
                    // data-not-available dialog.
                    if (object != null && object instanceof Team) {

                        // The new team is broadcast locally under the action "team" so receivers
                        // elsewhere in the app can add it.
                        Intent broadcastIntent = new Intent("team");
                        broadcastIntent.putExtra("object", (Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);

                        Team team = (Team) object;
                        // AddTeamPlayer receives the created team and an isCreated flag set to
                        // true.
                        AddTeamPlayer addTeamPlayer = new AddTeamPlayer();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCreated", true);
                        bundle.putParcelable(Constants.Extras.TEAMPOJO, team);
                        addTeamPlayer.setArguments(bundle);
                        navigateFragment(addTeamPlayer, true,
                                "AddTeamPlayer",
                                Constants.Pref.LeftToRight,
                                false);

                        // This fragment is removed by its tag 350 ms after the navigation starts;
                        // the null check covers the fragment being detached before the delay ends.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (getActivity() != null) {
                                    ((ActionBarActivity) getActivity()).removeFragments("CreateTeamFragment");
                                }
                            }
                        },350);

                        // The success message is anchored to the team name field.
                        Snackbar.make(teamNameEditText, getString(R.string
                                .teamCreatedSuccessfullyText), Snackbar.LENGTH_LONG).show();

                    } else {

                        Dialog dialog = ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available));
                        dialog.show();

                    }

                    // Dismissed on both branches, after success or after the data-not-available
                    // dialog.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
                            mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {

                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
                            mProgressBar);
                    // Volley errors are passed to the shared handler after the spinner is
                    // dismissed.
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, team);

        } catch (Exception e) {

            Logger.e("CreateTeamFragment.createNewTeam : ", e.getMessage());
        }

    }

    // team validation
    private void validateTeam(Team team) {

        if (Utils.isBlank(team.teamName)) {

            throw new ValidationException(getString(R.string.enter_team_name), true,
                    teamNameEditText);
        }

        if (team.teamName.trim().length() < 3) {

            throw new ValidationException(getString(R.string.enter_team_name_length), true,
                    teamNameEditText);
        }
    }

    // managing Exception message
    private void manageException(Exception e) {

        if (e instanceof ValidationException) {

            ValidationException validation = (ValidationException) e;

            Dialog dialog = ErrorDialog.dialogMessage("Error", getActivity(), validation
                    .getMessage());
            dialog.show();

            if (validation.getFocus() != null) {

                validation.getFocus().requestFocus();
            }
        }
    }

    // handle the activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            super.onActivityResult(requestCode, resultCode, data);
            // The crop activity is asked for an 800 by 800 image.
            int width = 800, height = 800;

            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == REQUESTPICTURE && resultCode == Activity.RESULT_OK) {

                    // The camera result is read from the file given in EXTRA_OUTPUT, not from the
                    // data intent.
                    photo = predPhoto;
                    imageURI = Uri.fromFile(photo);

                    // imageURI is passed both as the constructor argument and as the source image.
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(width,
                            height, imageURI);
                    cropImage.setOutlineColor(0xFF03A9F4);
                    cropImage.setSourceImage(imageURI);

                    startActivityForResult(cropImage.getIntent(getActivity()),
                            REQUESTCROPPICTURE);

                } else if (requestCode == REQUESTPICTUREGALLERY && resultCode == Activity
                        .RESULT_OK) {

                    // Clearing photo marks the later crop result as coming from the gallery flow.
                    photo = null;

                    // BitmapUtils builds the crop intent from the picked image; a null builder
                    // means no crop is started and the image stays unchanged.
                    CropImageIntentBuilder cropImage = BitmapUtils.getPickFromGallery(getActivity(),
                            data);
                    if (cropImage != null) {
                        startActivityForResult(cropImage.getIntent(getActivity()), REQUESTCROPPICTURE);
                    }

                } else if (requestCode == REQUESTCROPPICTURE && resultCode == Activity.RESULT_OK) {

                    // A non-null photo means the crop came from the camera flow; it is cleared
                    // after use and when a gallery pick returns.
                    if (photo != null) {

                        // The camera flow reads the cropped image back from the camera file's
                        // path.
                        picturePath = photo.getAbsolutePath();

                        Bitmap resizeMap = BitmapUtils.decodeFileForPorfile(picturePath);

                        photo = null;

                        teamImage.setBackgroundResource(0);
                        // The preview is scaled to 250 by 250, while picturePath still points at
                        // the full cropped file used for the upload.
                        teamImage.setImageBitmap(Bitmap.createScaledBitmap(resizeMap, 250, 250, true));

                        ImageKeyValue = "image";

                    } else {

                        // Above API 23, the gallery crop output path comes from the static
                        // BitmapUtils.pathNew, which is cleared after use so a later crop cannot
                        // reuse it.
                        if (Build.VERSION.SDK_INT > 23) {

                             if (BitmapUtils.pathNew!= null) {

                                 picturePath = BitmapUtils.pathNew.getAbsolutePath();

                                 Bitmap resizeMap = BitmapUtils.decodeFileForPorfile(picturePath);

                                 teamImage.setBackgroundResource(0);
                                 teamImage.setImageBitmap(Bitmap.createScaledBitmap(resizeMap, 250, 250, true));
                                 BitmapUtils.pathNew = null;
                             }

                        } else {

                            // For API 23 and below, the gallery crop is read from the fixed
                            // test.jpg file in the app's files directory.
                            croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");

                            picturePath = croppedImageFile.getAbsolutePath();

                            Bitmap resizeMap = BitmapUtils.decodeFileForPorfile(picturePath);

                            teamImage.setBackgroundResource(0);
                            teamImage.setImageBitmap(Bitmap.createScaledBitmap(resizeMap, 250, 250,
                                    true));

                            ImageKeyValue = "image";

                        }

                        // Marks an image as present so the chooser offers Remove Photo.
                        ImageKeyValue = "image";
                    }
                }
            }

        } catch (Exception e) {

            Logger.e("CreateTeam.onActivityResult : ", e.getMessage());
        }
    }

    /**
     * Makes the root view focusable and gives it focus; the key listener returns false, so every
     * key event, back included, goes on to default handling.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * Cancels any running upload for this activity, with interruption allowed, and recycles the
     * thumbnail bitmap if one is set and not already recycled.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (asyncHttpClient != null) {

            asyncHttpClient.cancelRequests(getActivity(), true);
        }

        if (thumbnail != null && !thumbnail.isRecycled()) {

            thumbnail.recycle();
        }
    }

    /**
     * The team callback methods are required by the interface, but this screen does nothing with
     * them.
     */
    @Override
    public void onChange(Team teamM) {

    }

    @Override
    public void delete(long id, int pos) {

    }

    @Override
    public void onUserClicked(String userId) {

    }

    @Override
    public void getPlayerProfile(long member_id) {

    }

    //showing intro for views
    public void showIntro(View view, String usageId, String content, Focus focusType) {

        MaterialIntroView.Builder builders = new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focusType)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .performClick(false)
                .setInfoText(content)
                .setTarget(view)
                .setUsageId(usageId);

        builders.show();
    }
}
