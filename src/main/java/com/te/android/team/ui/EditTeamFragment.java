/*
 * Lets the user edit an existing team: the form is filled from the Team passed in the arguments,
 * and the user can change the name, location, sport switch, description, picture and player list.
 * The location field asks LocationUtil for suggestions as the user types. Picking one stores its
 * coordinates in the shared hasLatLong holder, and editTeam sends them only when its flag is set.
 * A picture taken with the camera or picked from the gallery goes through a crop activity, and its
 * local path is kept in picturePath. On done, the form is validated; if picturePath is set, the
 * file is uploaded first and the returned key is put on the team before TeamManager sends the
 * update. A successful update sends a local "team" broadcast carrying the updated Team and goes
 * back.
 */
package com.te.android.team.ui;

import android.Manifest;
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.bean.TeBoolean;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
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
import org.json.JSONObject;

/**
 * Implements TeamDetailCallBack so that AddTeamPlayer, which is built with this fragment, can hand
 * back the changed team through onChange.
 */
public class EditTeamFragment extends BaseFragment implements TeamDetailCallBack {

    private FrescoImageView teamImageView;
    private EditText teamNameEditText, descriptionEditText;
    private AutoCompleteTextView teamLocationEditText;
    private ImageView backButton, doneButton, infoButton;
    private SwitchCompat teamSportCheckBox;
    private ProgressBar mProgressBar;
    private Bundle bundle;
    private RelativeLayout headerLayout;
    private LinearLayout scrollLilay;
    private ImageView locationImage;
    private double latitude, longitude;

    //============================================================================================
    //        Camera Picture Variables
    //============================================================================================
    private File photo = null;
    /**
     * Request codes that onActivityResult uses to tell the three results apart; the camera and
     * gallery results both start the crop activity under REQUESTCROPPICTURE.
     */
    private int REQUESTPICTURE = 10, REQUESTCROPPICTURE = 20, REQUESTPICTUREGALLERY = 30;

    private Team teamPojo;
    private long userID;
    /**
     * File the camera app is told to write into; it is copied to photo on the camera result so the
     * crop step knows the source was the camera.
     */
    private File predPhoto;
    private File croppedImageFile;
    /**
     * A non-empty picturePath means a new local picture to upload on done. A non-empty
     * ImageKeyValue means the team has, or will get, a picture; it decides whether "remove photo"
     * is offered and whether editTeam clears imageKey.
     */
    private String picturePath = "", ImageKeyValue = "";
    private Uri imageURI;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Both are set to true when a location suggestion is tapped.
     */
    private Boolean isLocationSelected = false, isLocationChanged = false;
    /**
     * Mutable flag holders shared with LocationUtil so that it and the listeners here see the same
     * state. isLocation starts true, so typed text triggers lookups. The flag of hasLatLong tells
     * editTeam whether its lat/long string is sent.
     */
    public TeBoolean isLocation = new TeBoolean(true), hasLatLong = new TeBoolean();
    /**
     * Parallel lists filled together by LocationUtil.getLocationValues: entry i of locationsArr
     * has its coordinates at lat[i] and lon[i].
     */
    private ArrayList<String> locationsArr = new ArrayList<>();
    private ArrayList<Double> lat = new ArrayList<>(), lon = new ArrayList<>();
    public LocationManager locationManager;
    private int value = 1;
    private boolean focus = true;
    /**
     * Recycled in onDestroy if it was set and not yet recycled.
     */
    private Bitmap thumbnail = null;
    private File pathNew = null;

    private PlayerProfile playerInfoPojo;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    private TeamDetailCallBack callBack;

    public EditTeamFragment(TeamDetailCallBack callBack) {
        this.callBack = callBack;
    }

    public EditTeamFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        // Tablets get their own layout; both layouts must hold every view id that init looks up.
        if (Utils.isTablet(getActivity()))
            v = inflater.inflate(R.layout.tab_edit_team, container, false);
        else
            v = inflater.inflate(R.layout.edit_team, container, false);

        bundle = getArguments();
        // init must run before setUI and the listener setup below, since both use the view fields
        // it binds.
        init(v);

        if (ParallexEffect.parallex(getActivity())) {
            // With the parallax effect, the header is padded by the status bar height so its
            // content starts below the status bar.
            headerLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // The user id is kept as text in shared settings and parsed into a long here.
        userID = Long.valueOf(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, ""));
        if (bundle != null) {
            // editTeam and the player list both read teamPojo, so the fragment expects to be
            // opened with the team under TEAMPOJO.
            teamPojo = bundle.getParcelable(Constants.Extras.TEAMPOJO);
            setUI(teamPojo);
            ((ActionBarActivity) getActivity()).setAdminDetails(teamPojo, false);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), teamNameEditText);
                // Posting the back press 300 ms later lets the keyboard finish hiding before the
                // fragment is popped.
                teamNameEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                }, 300);

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), teamNameEditText);
                // Builds, validates and sends the update; see editTeam().
                editTeam();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationDrawer();
            }
        });
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationUtil loc = new LocationUtil();
                // Hands the location manager, progress bar, location field and the shared flags to
                // LocationUtil, so it works on the same state the text watcher and dropdown
                // listener read.
                loc.getLocation(getActivity(),latitude, longitude, mProgressBar, locationManager, teamLocationEditText, isLocation, hasLatLong);
            }
        });
        teamLocationEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String locText = teamLocationEditText.getText().toString();

                if (locText != null) {
                    if (locText.length() > 1) {
                        // With two or more characters and lookups armed, any older "getlocation"
                        // requests are cancelled and hasLatLong is cleared, since typed text no
                        // longer matches a chosen place. New suggestions are then fetched into
                        // locationsArr, lat and lon.
                        if (isLocation.isFlag()) {
                            LocationUtil loc = new LocationUtil();
                            AppController.getInstance().cancelPendingRequests("getlocation");
                            hasLatLong.setFlag(false);
                            loc.getLocationValues(getActivity(), locText, locationsArr, teamLocationEditText, lat, lon);
                        } else {
                            // isLocation false means a suggestion was just chosen, so this change
                            // only cancels pending lookups and re-arms them for the user's next
                            // edit.
                            AppController.getInstance().cancelPendingRequests("getlocation");
                            isLocation.setFlag(true);
                        }

                    } else {
                        // With zero or one character, the dropdown is closed and the stored
                        // lat/long string is cleared.
                        teamLocationEditText.dismissDropDown();
                        hasLatLong.setLatLong("");
                    }
                } else {
                    hasLatLong.setLatLong("");
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // lat, lon and locationsArr are filled together by getLocationValues. The dropdown narrows
        // its rows as the user types, so the tapped text's index in locationsArr gives lat and lon.
        teamLocationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hasLatLong's flag makes editTeam send the coordinates, and clearing isLocation
                // stops the text watcher from starting a new lookup. Cancelling "getlocation"
                // keeps a late reply from refilling the lists.
                hasLatLong.setFlag(true);
                isLocationChanged = true;
                isLocation.setFlag(false);
                teamLocationEditText.dismissDropDown();
                AppController.getInstance().cancelPendingRequests("getlocation");
                int index = locationsArr.indexOf(parent.getItemAtPosition(position).toString());
                String location = locationsArr.get(index);

                latitude = lat.get(index);
                longitude = lon.get(index);
                isLocationSelected = true;

                // For example, latitude 48.85 and longitude 2.35 are stored as "48.85,2.35".
                hasLatLong.setLatLong(String.valueOf(latitude) + "," + String.valueOf(longitude));
            }
        });
        teamImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens either the permission dialog or the picture options; see getTeamImage().
                getTeamImage();
            }
        });
        return v;
    }

    /**
     * Blank team fields are shown as empty text. ImageKeyValue is seeded from the team's image key
     * so "remove photo" is offered only when the team already has a picture.
     */
    private void setUI(Team team) {
        teamNameEditText.setText(Utils.isNotBlank(team.teamName) ? team.teamName : "");
        teamLocationEditText.setText(Utils.isNotBlank(team.location) ? team.location : "");
        descriptionEditText.setText(Utils.isNotBlank(team.description) ? team.description : "");
        ImageKeyValue = Utils.isBlank(team.imageKey) ? "" : team.imageKey;

        // The team_bg drawable id is looked up by name and passed as the fallback image; the image
        // URL is the download base URL followed by the key.
        int id = getResources().getIdentifier("team_bg", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(teamImageView, AppConfig.IMAGE_DOWNLOAD_URL + team.imageKey, team.imageKey, id, false);

        if (team.teamSport) {
            teamSportCheckBox.setChecked(true);

        } else {
            teamSportCheckBox.setChecked(false);
        }

        // The player strip is built from the same Team the form was filled from.
        setPlayersList(team);
    }

    /**
     * Rebuilds the horizontal player strip: one item per player, then a trailing "add more" item.
     * The strip is cleared first because this runs again from onChange, and without clearing the
     * items would repeat. A team with no players shows only the add item.
     */
    private void setPlayersList(final Team teamPojo) {
        scrollLilay.removeAllViews();
        LayoutInflater inflaterPlayer = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertViewPlayer;
        for (int i = 0; i < teamPojo.players.size(); i++) {
            if (Utils.isTablet(getActivity()))
                convertViewPlayer = inflaterPlayer.inflate(R.layout.tab_horizontal_list_item, null);
            else
                convertViewPlayer = inflaterPlayer.inflate(R.layout.horizontal_list_item, null);

            FrescoImageView mImageView = (FrescoImageView) convertViewPlayer.findViewById(R.id.mImageView);
            final FrescoImageView mImageViewBorder = (FrescoImageView) convertViewPlayer.findViewById(R.id.mImageViewBorder);
            // Tags the picture with the player's user id.
            mImageView.setTag(teamPojo.players.get(i).userID);
            TextView mTextView = (TextView) convertViewPlayer.findViewById(R.id.mTextView);
            mTextView.setSingleLine();

            int id = getResources().getIdentifier("user_profile_icon", "drawable", getActivity().getPackageName());
            // The user_profile_icon drawable id is found by name and used as the fallback when the
            // player has no picture.
            ImageWrapper.detailDisplayImage(mImageView, teamPojo.players.get(i).getImagePath(), teamPojo.players.get(i).imageKey, id, true);
            mTextView.setText(teamPojo.players.get(i).username);
            mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            scrollLilay.addView(convertViewPlayer);
            // The loop index is copied into a final local because the anonymous click listener can
            // only read final locals.
            final int finalI = i;

            convertViewPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The profile is fetched only when online; offline, the shared network
                        // alert is shown instead.
                        if (NetworkUtil.isOnline())
                            getPlayerInformation(teamPojo.players.get(finalI).userID);
                        else
                            NetworkUtil.showAlert(EditTeamFragment.this);
                    } catch (Exception e) {
                        Logger.e("EditTeamFragment.setPlayersList : ", e.getMessage());
                    }

                }
            });
        }

        //Trailing item for adding more players to the team
        View convertViewAdd;
        // The add item reuses the player item layout with a fixed image and label.
        if (Utils.isTablet(getActivity()))
            convertViewAdd = inflaterPlayer.inflate(R.layout.tab_horizontal_list_item, null);
        else
            convertViewAdd = inflaterPlayer.inflate(R.layout.horizontal_list_item, null);

        ImageView mImageView = (ImageView) convertViewAdd.findViewById(R.id.mImageView);
        TextView mTextView = (TextView) convertViewAdd.findViewById(R.id.mTextView);
        mImageView.setImageResource(R.drawable.add_more);
        mTextView.setText("add more");
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollLilay.addView(convertViewAdd);
        convertViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // AddTeamPlayer gets this fragment as its callback, isCreated false, and the
                // current team, so players it adds come back through onChange.
                AddTeamPlayer addTeamPlayer = new AddTeamPlayer(EditTeamFragment.this);
                Bundle bundles = new Bundle();
                bundles.putBoolean("isCreated", false);
                bundles.putParcelable(Constants.Extras.TEAMPOJO, teamPojo);
                addTeamPlayer.setArguments(bundles);
                navigateFragment(addTeamPlayer, true, "AddTeamPlayer", Constants.Pref.LeftToRight, false);
            }
        });
    }

    /**
     * Without camera permission, a dialog offers the app's settings page, since the choice there
     * covers taking a photo. With permission, an options list is shown: take photo, choose from
     * gallery, remove photo only when ImageKeyValue is non-empty, and cancel. A team with a
     * picture sees four options; one without sees three.
     */
    private void getTeamImage() {
        try {
            if (!((ActionBarActivity) getActivity()).checkPermission(Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.camera_permission))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog can outlive the fragment's attachment; with no
                                // activity there is no package name to open settings for.
                                if (getActivity() == null)
                                    return;

                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getActivity().getPackageName(), null));
                                // NEW_TASK opens the settings screen in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);
                builder.create();
                builder.show();
            } else {
                List<String> arraylist = new ArrayList<String>();
                arraylist.add(getString(R.string.takePhoto));
                arraylist.add(getString(R.string.chooseGallery));
                if (ImageKeyValue.length() > 0) {
                    arraylist.add(getString(R.string.removePhoto));
                }
                arraylist.add(getString(R.string.cancel_text));
                final CharSequence[] options = arraylist.toArray(new CharSequence[arraylist.size()]);

                int count = 0;
                while (count > options.length) {
                    options[count] = arraylist.get(count);
                    count++;
                }

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(getString(R.string.app_name));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Choices are matched by their text rather than position, because the
                        // remove entry may be absent and the later entries shift. Cancel matches
                        // no branch and just closes the list.
                        if (options[item].equals(getString(R.string.takePhoto))) {
                            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app writes the full-size photo to picture.jpg in the
                            // external storage root through EXTRA_OUTPUT, and predPhoto remembers
                            // that file.
                            String predTempPath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/picture.jpg";
                            predPhoto = new File(predTempPath);
                            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(predPhoto));
                            startActivityForResult(pictureIntent, REQUESTPICTURE);
                        } else if (options[item].equals(getString(R.string.chooseGallery))) {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, REQUESTPICTUREGALLERY);

                        } else if (options[item].equals(getString(R.string.removePhoto))) {
                            // Clearing both values makes editTeam skip the upload and send an
                            // empty imageKey; the view falls back to the team_bg background.
                            picturePath = "";
                            ImageKeyValue = "";
                            teamImageView.setImageBitmap(null);
                            teamImageView.setBackgroundResource(R.drawable.team_bg);
                        }
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            // Failures here are only logged; the user sees no message.
            Logger.e("EditTeamFragment.getTeamImage : ", e.getMessage());
        }
    }

    /**
     * Binds the view fields and gives the progress bar its folding-circles drawable. The location
     * manager it fetches is later handed to LocationUtil.
     */
    private void init(View v) {
        mProgressBar = (ProgressBar) v.findViewById(R.id.googleProgress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .build());
        locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        backButton = (ImageView) v.findViewById(R.id.backButton);
        doneButton = (ImageView) v.findViewById(R.id.doneButton);
        infoButton = (ImageView) v.findViewById(R.id.infoButton);
        locationImage = (ImageView) v.findViewById(R.id.locationImage);
        teamImageView = (FrescoImageView) v.findViewById(R.id.teamImageView);
        teamNameEditText = (EditText) v.findViewById(R.id.teamNameEditText);
        descriptionEditText = (EditText) v.findViewById(R.id.descriptionEditText);
        teamLocationEditText = (AutoCompleteTextView) v.findViewById(R.id.teamLocationEditText);
        headerLayout = (RelativeLayout) v.findViewById(R.id.headerLayout);
        scrollLilay = (LinearLayout) v.findViewById(R.id.scrollLilay);
        teamSportCheckBox = (SwitchCompat) v.findViewById(R.id.teamSportCheckBox);
        Utils.setSwitchColor(teamSportCheckBox, getResources().getColor(R.color.white));
    }

    /*************************
     * UPDATE TEAM DETAILS
     **********************/
    private void editTeam() {
        // The update is built from the form plus only the team id from teamPojo.
        Team argTeam = new Team();
        argTeam.teamID = teamPojo.teamID;
        argTeam.teamName = teamNameEditText.getText().toString().trim();
        // A blank location field is sent as an empty string.
        argTeam.location = Utils.isBlank(teamLocationEditText.getText()) ? "" : teamLocationEditText.getText().toString().trim();
        argTeam.teamSport = teamSportCheckBox.isChecked();
        argTeam.description = descriptionEditText.getText().toString().trim();
        // Coordinates are sent only when a suggestion set hasLatLong's flag and no later typing
        // cleared it; otherwise latLong is empty.
        if (hasLatLong.isFlag()) {
            argTeam.latLong = hasLatLong.getLatLong();
        } else {
            argTeam.latLong = "";
        }

        try {
            // Throws ValidationException on a bad name; it is caught below and shown by
            // manageException.
            validateTeam(argTeam);
            if (NetworkUtil.isOnline()) {
                // No new picture: imageKey is set to empty only when the picture was removed or
                // never existed, and the update is sent directly.
                if (Utils.isBlank(picturePath)) {
                    if (Utils.isBlank(ImageKeyValue))
                        argTeam.imageKey = "";
                    editTeam(argTeam);
                } else {
                    // Upload the new image first, then update the team with its key
                    editTeam(argTeam, picturePath);
                }
            } else {
                // Offline: nothing is sent, and the shared network alert is shown.
                NetworkUtil.showAlert(EditTeamFragment.this);
            }
        } catch (ValidationException e) {
            manageException(e);
        }
    }

    /**
     * Posts the picture as the multipart "file" parameter to AppConfig.FILE_IP, then chains into
     * the update. The client retries up to 4 times with a 120000 ms (two-minute) timeout. The
     * progress shown here is dismissed by the failure path's finally block; on success the chained
     * update shows and dismisses it.
     */
    private void editTeam(final Team argTeam, String imgPath) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        asyncHttpClient = new AsyncHttpClient();

        String url = AppConfig.FILE_IP;
        try {
            RequestParams params = new RequestParams();
            // RequestParams.put throws FileNotFoundException when the file does not exist, which
            // lands in the catch at the end of this method.
            params.put("file", new File(imgPath));
            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The response body is the new image key, decoded as text with the platform
                    // default charset.
                    argTeam.imageKey = new String(response);
                    editTeam(argTeam);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    try {
                        // A 401 status means the session ended. The dialog cannot be cancelled, so
                        // the user must confirm, and that logs them out.
                        if (statusCode == 401) {
                            new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle("Error")
                                    .setMessage("Authentication failure, your session is expired.")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((ActionBarActivity) getActivity()).logout();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            // Expects a JSON body with an "errorMessages" array and shows only its
                            // first entry. Parse errors fall to the catch, which logs them and
                            // shows a generic failure message.
                            String str = new String(errorResponse);
                            JSONObject jobj = new JSONObject(str);

                            // A body without "errorMessages" shows no dialog, though the progress
                            // is still dismissed.
                            if (jobj.has("errorMessages")) {
                                String errMsg = jobj.getJSONArray("errorMessages").getString(0);
                                ErrorDialog.dialogMessage("Error", getActivity(), errMsg.toString()).show();
                            }
                        }

                    } catch (Exception e1) {
                        Logger.e("EditTeamFragment.editTeam : ", e1.getMessage());
                        ErrorDialog.dialogMessage("Error", getActivity(), getString(R.string.something_went_wrong_text)).show();
                    } finally {
                        // Runs after every failure branch, including parse errors, so the progress
                        // never stays up after a failed upload.
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }

                }
            });

        } catch (FileNotFoundException e) {
            Logger.e("EditTeamFragment.editTeam : ", e.getMessage());
            // The picture file could not be read, so nothing is posted and a generic failure is
            // shown.
            ErrorDialog.dialogMessage("Error", getActivity(), getString(R.string.operation_failed)).show();
        }
    }

    /**
     * Sends the built Team through TeamManager.updateTeam. On success, a Team reply is broadcast
     * locally as "team" under "object" so listeners can refresh, then the fragment goes back. A
     * reply that is not a Team shows "data not available". Volley errors go to VolleyErrorHandling
     * after the progress is dismissed.
     */
    private void editTeam(final Team argTeam) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TeamManager().updateTeam(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof Team) {
                        Intent intent = new Intent("team");
                        // The cast to Parcelable lets the Team travel in the intent extras.
                        intent.putExtra("object", (Parcelable) response);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ((ActionBarActivity) getActivity()).onBackPressed();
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

            }, argTeam);

        } catch (Exception e) {
            // Exceptions thrown while starting the request are only logged.
            Logger.e("EditTeamFragment.editTeam : ", e.getMessage());
        }
    }

    /**
     * The name must be non-blank and at least 3 characters after trimming: "ab" fails with the
     * length message, while " abc " passes. The name field goes into the exception so
     * manageException can focus it.
     */
    private void validateTeam(Team argTeam) {
        if (Utils.isBlank(argTeam.teamName)) {
            throw new ValidationException(getString(R.string.enter_team_name), true, teamNameEditText);
        } else if (argTeam.teamName.trim().length() < 3) {
            throw new ValidationException(getString(R.string.enter_team_name_length), true, teamNameEditText);
        }

    }

    /**
     * Shows the validation message and moves focus to the field the exception names; other
     * exception types are ignored.
     */
    private void manageException(Exception e) {
        if (e instanceof ValidationException) {
            ValidationException ve = (ValidationException) e;
            ErrorDialog.dialogMessage("Error", getActivity(), ve.getMessage()).show();
            if (ve.getFocus() != null) {
                ve.getFocus().requestFocus();
            }
        }
    }

    /**
     * Get The Player information
     *
     * @param playerId id of the player to show
     */
    private void getPlayerInformation(long playerId) {
        try {
            // Fetches the tapped player's profile. On success, PlayerDetailFragment opens with the
            // profile, TOURNAMENT set to false and this team's id. Any other reply shows a "player
            // not available" warning. The progress is dismissed on both success and error.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object object) {

                    if (object != null && object instanceof PlayerProfile) {

                        // Kept in a field as well as passed to the detail screen.
                        playerInfoPojo = (PlayerProfile) object;
                        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        bundle.putLong(Constants.Extras.ID, teamPojo.teamID);
                        playerDetailFragment.setArguments(bundle);
                        navigateFragment(playerDetailFragment, true, "PlayerDetail",
                                Constants.Pref.LeftToRight, false);

                    } else
                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(R.string.player_not_available)).show();

                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {

                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, playerId);
        } catch (Exception e) {
            Logger.e("EditTeamFragment.getPlayerInformation : ", e.getMessage());
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancel at any step leaves the current picture as it
     * was. A camera or gallery result starts the crop activity. The crop result sets picturePath
     * and a 250 by 250 preview, and editTeam later uploads the unscaled file from picturePath.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        try {

            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == getActivity().RESULT_OK) {

                /*
                 * Taking the picture from camera
                 */
                if (requestCode == REQUESTPICTURE && resultCode == getActivity().RESULT_OK) {
                    // A non-null photo marks the coming crop result as camera-sourced.
                    photo = predPhoto;
                    imageURI = Uri.fromFile(photo);
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(800, 800, imageURI);
                    cropImage.setOutlineColor(0xFF03A9F4);
                    cropImage.setSourceImage(imageURI);
                    startActivityForResult(cropImage.getIntent(getActivity()), REQUESTCROPPICTURE);

                }
                /*
                 * Taking the picture from gallery
                 */
                else if (requestCode == REQUESTPICTUREGALLERY && resultCode == getActivity().RESULT_OK) {
                    // Null photo marks the coming crop result as gallery-sourced. No crop starts
                    // when BitmapUtils returns no builder.
                    photo = null;
                    CropImageIntentBuilder cropImage = BitmapUtils.getPickFromGallery(getActivity(), data);
                    if (cropImage != null)
                        startActivityForResult(cropImage.getIntent(getActivity()), REQUESTCROPPICTURE);
                }
                /*
                 * Cropping picture
                 */
                else if (requestCode == REQUESTCROPPICTURE && resultCode == getActivity().RESULT_OK) {

                    if (photo != null) {
                        // Camera source: the picture to upload is the camera's file.
                        picturePath = photo.getAbsolutePath();
                        Bitmap bit = BitmapUtils.decodeFileForPorfile(picturePath);
                        // Cleared so a later gallery crop is not mistaken for a camera one.
                        photo = null;
                        teamImageView.setBackgroundResource(0);
                        teamImageView.setImageBitmap(Bitmap.createScaledBitmap(bit, 250, 250, true));
                        // Marks that a picture is set, so "remove photo" is offered next time.
                        ImageKeyValue = "image";
                    } else {
                        // SDK_INT above M means Android 7.0 or newer; there the path comes from
                        // BitmapUtils' static pathNew, which is cleared after use so it is not
                        // picked up again.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (BitmapUtils.pathNew != null) {
                                picturePath = BitmapUtils.pathNew.getAbsolutePath();
                                Bitmap bit = BitmapUtils.decodeFileForPorfile(picturePath);
                                teamImageView.setBackgroundResource(0);
                                teamImageView.setImageBitmap(Bitmap.createScaledBitmap(bit, 250, 250, true));
                                BitmapUtils.pathNew = null;
                            }
                        } else {
                            // On Android 6.0 and older, the crop result is read from test.jpg in
                            // the app's private files directory.
                            croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");
                            picturePath = croppedImageFile.getAbsolutePath();
                            Bitmap bit = BitmapUtils.decodeFileForPorfile(picturePath);
                            teamImageView.setBackgroundResource(0);
                            teamImageView.setImageBitmap(Bitmap.createScaledBitmap(bit, 250, 250, true));
                            ImageKeyValue = "image";
                        }
                        ImageKeyValue = "image";
                    }
                }
            }
        } catch (Exception e) {
            // Decode or crop failures are only logged, and the previous picture stays shown.
            Logger.e("EditTeam.onActivityResult : ", e.getMessage());
        }

    }

    /**
     * Cancels any upload still running (the true argument allows interrupting it) and frees the
     * thumbnail bitmap if it was set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncHttpClient != null)
            asyncHttpClient.cancelRequests(getActivity(), true);

        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
    }

    /**
     * Called by AddTeamPlayer with the changed team: the team is broadcast as "team" for other
     * screens, and the player strip is rebuilt from it.
     */
    @Override
    public void onChange(Team team) {
        Intent intent = new Intent("team");
        intent.putExtra("object", team);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        setPlayersList(team);
    }

    /**
     * Deleting is not handled on this screen.
     */
    @Override
    public void delete(long teamUserId, int position) {

    }

    /**
     * The fragment draws its own header with back, done and info buttons instead of an action bar.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    public void getPlayerProfile(long userId) {

    }
}
