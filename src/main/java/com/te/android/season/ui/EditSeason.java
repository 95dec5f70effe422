/*
 * Edits an existing season: the fragment fills a form from the Season in its arguments, lets the
 * user pick dates through SeasonUtils, and lets them change or remove the picture before saving.
 * Pressing done builds a new Season that carries the original id and the form values, then
 * validates it. If a new picture was chosen, the file is first uploaded with AsyncHttpClient and
 * the returned key is put on the season before SeasonManager sends the update. Picture choice runs
 * as a chain of activity results (camera or gallery, then crop), and picturePath, imageKeyValue
 * and removePic carry its outcome to the save path. A successful update is broadcast locally and
 * the fragment goes back.
 */
package com.te.android.season.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.EditTextLayoutFontArial;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.season.bean.Season;
import com.te.android.season.manager.SeasonManager;
import com.te.android.season.utils.SeasonUtils;
import com.te.android.utils.BitmapUtils;
import com.te.android.utils.Constants;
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

public class EditSeason extends BaseFragment {
    private Bundle bundle;
    /**
     * The season passed in the arguments. Its id is copied into every update, and its web URL is
     * the baseline for deciding whether the URL changed.
     */
    private Season seasonInfo;
    private EditText seasonNameEditText, seasonUrlEditText, seasonStartDateEditText, seasonEndDateEditText, descriptionEditText;
    private ImageView seasonImageView, backButton, infoButton, doneButton;
    /**
     * Non-blank while the season has a picture, either its stored key or the marker "image" set
     * after a crop. It only decides whether the picture dialog offers Remove; it is never sent to
     * the server.
     */
    private String imageKeyValue = "";
    /**
     * Path of the cropped picture waiting to be uploaded. When it is non-blank, saving goes
     * through the upload first; Remove clears it so no upload happens.
     */
    private String picturePath = "";
    /**
     * Set by Remove so the save sends an empty image key. It is reset after a crop on the camera
     * path and on the older-platform gallery path.
     */
    private boolean removePic = false;
    private ProgressBar mProgressBar;
    private TextInputLayout seasonNameLayout, startDateLayout, endDateLayout;
    /**
     * Kept in a field so onDestroy can cancel an upload that is still running when the fragment
     * goes away.
     */
    private AsyncHttpClient asyncHttpClient;
    RelativeLayout headLayout;
    /**
     * Distinct request codes let onActivityResult tell the camera result (16), the crop result
     * (32) and the gallery pick (48) apart.
     */
    private int REQUEST_PICTURE = 16, REQUEST_CROP_PICTURE = 32, REQUEST_PICTURE_GALLERY = 48;
    private Uri imageURI;
    /**
     * predPhoto is the file the camera is told to write to. It is remembered here because the
     * camera case reads no data from the returned intent.
     */
    private File predPhoto, croppedImageFile;
    /**
     * Non-null only between a camera result and its crop result. This is how the crop branch tells
     * a camera crop from a gallery crop.
     */
    private File photo = null;
    private Bitmap thumbnail = null;
    private File pathNew = null;

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // Tablets get their own layout. Both layouts must hold every view id that init looks up,
        // or init fails on a null view.
        if (Utils.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.tab_fragment_update_season, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_update_season, container, false);
        }
        bundle = getArguments();
        // init must run before setUI, because setUI writes into the views that init finds.
        init(rootView);
        // Without arguments the form stays empty and seasonInfo stays null.
        if (bundle != null) {
            seasonInfo = bundle.getParcelable(Constants.Extras.SEASONINFO);
            setUI(seasonInfo);
            ((ActionBarActivity) getActivity()).setAdminDetails(seasonInfo, false);
        }

        seasonStartDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The date fields act as buttons: gaining focus opens the picker dialog in
                // SeasonUtils, which is given both fields.
                if (hasFocus) {
                    new SeasonUtils().setStartDate(EditSeason.this, seasonStartDateEditText, seasonEndDateEditText);
                    // Focus is dropped right away so the next tap gains focus again and reopens
                    // the picker. A field that kept focus would not fire this listener on a second
                    // tap.
                    seasonStartDateEditText.clearFocus();
                }
            }
        });

        seasonEndDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Same pattern as the start date. The picker is given both fields, so it can
                    // weigh one date against the other.
                    new SeasonUtils().setEndDate(EditSeason.this, seasonStartDateEditText, seasonEndDateEditText);
                    seasonEndDateEditText.clearFocus();
                }
            }
        });

        seasonImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getProfilePicture();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                Keyboard.hideKeyboard(getActivity(), seasonNameEditText);
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationDrawer();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only date parsing can throw out of updateSeason. Validation errors are handled
                // inside it, so a ParseException here means a date field did not match the
                // expected format.
                try {
                    updateSeason();
                } catch (ParseException e) {
                    Logger.d("EditSeason", e.getMessage());
                    ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.date_problem)).show();
                }
            }
        });
        return rootView;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    private void init(View rootView) {
        // Looks up every view used later; the casts assume the ids match these view types in both
        // layouts.
        seasonNameLayout = (TextInputLayout) rootView.findViewById(R.id.seasonNameLayout);
        startDateLayout = (TextInputLayout) rootView.findViewById(R.id.startDateLayout);
        endDateLayout = (TextInputLayout) rootView.findViewById(R.id.endDateLayout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.google_progress);
        // Replaces the progress bar's spinner with the folding-circles animation from the progress
        // bar library.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        backButton = (ImageView) rootView.findViewById(R.id.backButton);
        infoButton = (ImageView) rootView.findViewById(R.id.infoButton);
        seasonImageView = (ImageView) rootView.findViewById(R.id.profileImageView);
        seasonNameEditText = (EditText) rootView.findViewById(R.id.seasonNameEditText);
        seasonUrlEditText = (EditText) rootView.findViewById(R.id.seasonURLEditText);
        seasonStartDateEditText = (EditText) rootView.findViewById(R.id.seasonStartDateEditText);
        seasonEndDateEditText = (EditText) rootView.findViewById(R.id.seasonEndDateEditText);
        descriptionEditText = (EditText) rootView.findViewById(R.id.descriptionMessageEditText);
        doneButton = (ImageView) rootView.findViewById(R.id.doneButton);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.headerLayout);
        // Applies the shared Arial typeface to the three floating-label layouts.
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), seasonNameLayout);
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), startDateLayout);
        EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), endDateLayout);
        // Push the header below the status bar when the layout draws behind it
        if (ParallexEffect.parallex(getActivity())) {
            // The header's top margin is set to the status bar height, so its buttons are not
            // covered.
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
            int top = ParallexEffect.getStatusBarHeight(getActivity());
            relativeLayout.setMargins(0, top, 0, 0);
            headLayout.setLayoutParams(relativeLayout);
        }


    }

    private void setUI(Season seasonInfo) {
        // Each blank value becomes an empty field. Dates are converted from the server format to
        // the month-first display format that updateSeason later parses back.
        seasonNameEditText.setText(Utils.isBlank(seasonInfo.name) ? "" : seasonInfo.name);
        seasonUrlEditText.setText(Utils.isBlank(seasonInfo.webURL) ? "" : seasonInfo.webURL);
        seasonStartDateEditText.setText(Utils.isBlank(seasonInfo.startDate) ? "" : Utils.getStartDate(seasonInfo.startDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRST));
        seasonEndDateEditText.setText(Utils.isBlank(seasonInfo.endDate) ? "" : Utils.getStartDate(seasonInfo.endDate, Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRST));
        descriptionEditText.setText(Utils.isBlank(seasonInfo.description) ? "" : seasonInfo.description);
        // Seeds imageKeyValue so Remove is offered only when the season already has a picture.
        imageKeyValue = Utils.isBlank(seasonInfo.imageKey) ? "" : seasonInfo.imageKey;
        // The placeholder drawable is looked up by name at runtime and passed to the image loader
        // along with the stored image path and key.
        int placeHolder = getResources().getIdentifier("season_bg_new", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(seasonImageView, seasonInfo.getImagePath(), seasonInfo.imageKey, placeHolder, false);
    }

    /**
     * Builds the outgoing season from the form, then validates it and chooses between a plain
     * update and upload-then-update. Fields the user did not touch are still sent with their
     * current form values, except the web URL and the image key.
     */
    private void updateSeason() throws ParseException {
        // format parses the entered date plus a time and is pinned to GMT, while format1 gives the
        // current time of day in the device's default zone.
        SimpleDateFormat format = new SimpleDateFormat(Constants.DateFormats.MONTHFIRSTWITHTIME);
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The current clock time is appended to each date. For example, at 14:05 local time, the
        // text becomes "<date> 14:05" and is read as 14:05 GMT.
        String currentDate = format1.format(Calendar.getInstance().getTime());

        Season season = new Season();
        season.seasonID = seasonInfo.seasonID;
        season.name = seasonNameEditText.getText().toString();

        if (Utils.isNotBlank(seasonStartDateEditText.getText().toString())) {
            // The date is stored as epoch milliseconds in string form. A date field left empty
            // leaves that field unset, and text that does not match the pattern throws
            // ParseException to the done handler.
            season.startDate = String.valueOf(format.parse(seasonStartDateEditText.getText().toString() + " " + currentDate).getTime());
        }
        if (Utils.isNotBlank(seasonEndDateEditText.getText().toString())) {
            season.endDate = String.valueOf(format.parse(seasonEndDateEditText.getText().toString() + " " + currentDate).getTime());
        }
        // The image key is set only when Remove was chosen. Otherwise it stays unset, unless an
        // upload fills it in.
        if (removePic) season.imageKey = "";

        // Only send the web URL when it was changed
        if (!(Utils.isBlank(seasonInfo.webURL) ? "" : seasonInfo.webURL).equals(seasonUrlEditText.getText().toString())) {
            // A blank original counts as empty text. For example, an original null URL with an
            // empty field compares equal, so no URL is sent.
            season.webURL = seasonUrlEditText.getText().toString();
        }
        season.description = descriptionEditText.getText().toString();
        try {
            // Throws ValidationException for bad input; manageException then shows the message and
            // moves focus to the offending field.
            new SeasonUtils().validateSeason(this, season, seasonNameEditText, seasonUrlEditText);
            // Without a connection nothing is sent, and NetworkUtil shows its offline alert
            // instead.
            if (NetworkUtil.isOnline()) {
                Keyboard.hideKeyboard(getActivity(), seasonNameEditText);
                // A pending cropped picture means the image must be uploaded first, so its key can
                // go with the update.
                if (Utils.isNotBlank(picturePath)) {
                    updateSeason(season, picturePath);
                } else {
                    updateSeason(season);
                }
            } else {
                NetworkUtil.showAlert(this);
            }
        } catch (ValidationException e) {
            manageException(e);
        }
    }

    // Uploads the picture first; the returned image key is then sent with the season update
    private void updateSeason(final Season season, String profilePath) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

        // A new client is made for each upload and stored so onDestroy can cancel it.
        asyncHttpClient = new AsyncHttpClient();
        String url = AppConfig.FILE_IP;

        try {
            RequestParams uploadParams = new RequestParams();
            File file = new File(profilePath);
            // put reads the file at this point and throws FileNotFoundException if it is missing;
            // that is caught below and shown as operation_failed.
            uploadParams.put("file", file);
            // Retries up to 4 times, with a timeout of 120000 ms (two minutes), to allow for slow
            // uploads of large images.
            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), url, uploadParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The whole response body is taken as the new image key, decoded with the
                    // platform default charset.
                    season.imageKey = new String(bytes);
                    // Chains into the plain update, which opens its own progress indicator and
                    // ends by going back on success.
                    updateSeason(season);
                }

                @Override
                public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
                    try {
                        // A 401 means the session is no longer accepted. The dialog cannot be
                        // cancelled, so OK is the only way out, and it logs the user out.
                        if (status == 401) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.error))
                                    .setMessage(getString(R.string.authentication_failed))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        // Runs only when OK is pressed; logout belongs to the
                                        // hosting ActionBarActivity.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((ActionBarActivity) getActivity()).logout();
                                        }
                                    }).setCancelable(false).show();
                        } else {
                            // Other failures are expected to return JSON, and only the first
                            // "errorMessages" entry is shown. A null or non-JSON body throws, and
                            // the throw is logged and a general error is shown. The finally block
                            // dismisses the progress bar in every case.
                            String error = new String(bytes);
                            JSONObject json_data = new JSONObject(error);
                            if (json_data.has("errorMessages")) {
                                JSONArray errors = json_data.getJSONArray("errorMessages");
                                // Only the first entry is shown, even when the array holds several
                                // messages.
                                String errorMessage = errors.getString(0);
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), (errorMessage.toString())).show();
                            } else {
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.something_went_wrong_text)).show();
                            }
                        }
                    } catch (Exception e) {
                        Logger.d("EditSeason", e.getMessage());
                        // The fragment may be detached by the time a late failure arrives; then
                        // only the log entry is written.
                        if (getActivity() != null) {
                            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } finally {
                        // Runs after every failure path, including the 401 dialog, so the
                        // indicator never outlives the request.
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }
            });
        } catch (FileNotFoundException e) {
            Logger.e("EditSeason", e.getMessage());
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.operation_failed)).show();
        }
    }

    private void updateSeason(Season season) {
        try {
            // The indicator is shown before the request and dismissed in both callbacks.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            // SeasonManager performs the network call and reports back through this listener; the
            // response is expected to be the updated Season.
            new SeasonManager().updateSeason(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof Season) {
                        // The updated season goes out as a local broadcast, with the seasonText
                        // string as its action and the extra key "object". Receivers elsewhere
                        // must use the same action string and key.
                        Intent intent = new Intent(getString(R.string.seasonText));
                        intent.putExtra("object", (Parcelable) response);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    } else {
                        // Any response that is not a Season is treated as missing data, and the
                        // user stays on the form.
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // Volley errors are turned into user messages by the shared handler.
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, season);
        } catch (Exception e) {
            Logger.e("Excpeption occurred in EventDetailFragment.deleteTournament : ", e.getMessage());
        }
    }

    /**
     * Opens the picture options, but only when the camera permission is granted; without it, the
     * user is pointed to the app's system settings.
     */
    public void getProfilePicture() {

        try {
            // The same camera check also gates the gallery and Remove options, because the whole
            // menu sits behind it.
            boolean Flag = ((ActionBarActivity) getActivity()).checkPermission(Manifest.permission.CAMERA);
            if (!Flag) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.camera_permission))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The dialog can outlive the fragment's attachment; with no
                                // activity there is no package name to build the settings link.
                                if (getActivity() == null) return;
                                // Opens this app's details page in system settings, where the
                                // permission can be granted by hand.
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }).setCancelable(false);
                builder.create();
                builder.show();
            } else {
                CharSequence options[];
                Keyboard.hideKeyboard(getActivity(), seasonNameEditText);
                List<String> optionList = new ArrayList<>();
                optionList.add(getString(R.string.takePhoto));
                optionList.add(getString(R.string.chooseGallery));
                // Remove is offered only while a picture is present, which changes the position of
                // the entries after it.
                if (Utils.isNotBlank(imageKeyValue)) {
                    optionList.add(getString(R.string.removePhoto));
                }
                optionList.add(getString(R.string.cancel_text));

                // The list is copied into an array because setItems takes CharSequence[], and the
                // click handler reads labels from it.
                options = optionList.toArray(new CharSequence[optionList.size()]);

                for (int i = 0; i > options.length; i++) {
                    options[i] = optionList.get(i);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(getString(R.string.app_name));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Choices are matched by label text, not by position, because positions
                        // shift with Remove. With no picture, index 2 is Cancel; with a picture,
                        // index 2 is Remove.
                        if (options[item].equals(getString(R.string.takePhoto))) {
                            // The camera writes a full-size image to picture.jpg at the root of
                            // external storage; a later capture overwrites the same file.
                            String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
                            predPhoto = new File(file);
                            Uri outputFileUri = Uri.fromFile(predPhoto);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            // The result arrives in onActivityResult with REQUEST_PICTURE, which
                            // hands the file on to the cropper.
                            startActivityForResult(cameraIntent, REQUEST_PICTURE);
                        } else if (options[item].equals(getString(R.string.chooseGallery))) {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Opens the system picker on external images; the chosen item comes
                            // back in the result intent with REQUEST_PICTURE_GALLERY.
                            startActivityForResult(photoPickerIntent, REQUEST_PICTURE_GALLERY);
                        } else if (options[item].equals(getString(R.string.cancel_text))) {
                            dialog.dismiss();
                        } else if (options[item].equals(getString(R.string.removePhoto))) {
                            // Clearing picturePath stops any pending upload, clearing
                            // imageKeyValue hides Remove next time, and removePic makes the save
                            // send an empty key.
                            picturePath = "";
                            imageKeyValue = "";
                            removePic = true;
                            seasonImageView.setImageBitmap(null);
                            // The same placeholder drawable that setUI uses is shown while no
                            // picture is set.
                            seasonImageView.setBackgroundResource(R.drawable.season_bg_new);
                        }
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            Logger.e("EditSeason", e.getMessage());
        }
    }

    @Override

    public void onActivityResult(final int requestCode, final int resultCode, Intent photoPickerIntent) {
        // All work below is wrapped so a failed decode or a missing file is logged and does not
        // crash the screen.
        super.onActivityResult(requestCode, resultCode, photoPickerIntent);
        try {
            final Activity activity = getActivity();
            // Cancelled results, from any of the three steps, are ignored and leave the current
            // picture as it is.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
                    // The camera returns no usable data here, so the file named before launch is
                    // used, and photo marks that a camera crop is in progress.
                    photo = predPhoto;
                    imageURI = Uri.fromFile(photo);
                    // Crops to at most 1600 by 1600 pixels from the captured file, with a coloured
                    // outline drawn on the crop frame.
                    CropImageIntentBuilder builder = new CropImageIntentBuilder(1600, 1600, imageURI);
                    builder.setOutlineColor(0xFF03A9F4);
                    builder.setSourceImage(imageURI);
                    startActivityForResult(builder.getIntent(getActivity()), REQUEST_CROP_PICTURE);

                } else if (requestCode == REQUEST_PICTURE_GALLERY && resultCode == Activity.RESULT_OK) {
                    // Clears any leftover camera marker, so the crop result takes the gallery
                    // branch.
                    photo = null;
                    // BitmapUtils builds the crop request from the picked item. A null result
                    // means nothing can be cropped, and the flow stops silently.
                    CropImageIntentBuilder builder = BitmapUtils.getPickFromGallery(activity, photoPickerIntent);
                    if (builder != null) {
                        startActivityForResult(builder.getIntent(activity), REQUEST_CROP_PICTURE);
                    }
                } else if (requestCode == REQUEST_CROP_PICTURE && resultCode == Activity.RESULT_OK) {
                    // A non-null photo means the crop came from the camera. It is cleared after
                    // use and when a gallery pick returns, so a gallery crop takes the other branch.
                    if (photo != null) {
                        // The camera crop is read from the captured file's path, and that path
                        // becomes the upload source.
                        picturePath = photo.getAbsolutePath();
                        String imagePath = picturePath;
                        Bitmap bitmap = BitmapUtils.decodeFileForPorfile(imagePath);
                        photo = null;
                        // Marks that a picture is present so Remove is offered, and clears any
                        // earlier Remove request.
                        imageKeyValue = "image";
                        seasonImageView.setBackgroundResource(0);
                        seasonImageView.setImageBitmap(bitmap);
                        removePic = false;
                    } else {
                        // On API levels above Marshmallow, the gallery crop's output path is
                        // handed over through the static field BitmapUtils.pathNew.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (BitmapUtils.pathNew != null) {
                                picturePath = BitmapUtils.pathNew.getAbsolutePath();
                                String imagePath = picturePath;
                                Bitmap bitmap = BitmapUtils.decodeFileForPorfile(imagePath);
                                seasonImageView.setBackgroundResource(0);
                                // The preview is scaled to 250 by 250 pixels, while the file at
                                // picturePath is uploaded as it is.
                                seasonImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 250, 250, true));
                                // Clearing the shared static field keeps a later crop from picking
                                // up this stale path.
                                BitmapUtils.pathNew = null;
                            }
                        } else {
                            // On older API levels, the gallery crop is read from test.jpg in the
                            // app's private files directory.
                            croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");
                            picturePath = croppedImageFile.getAbsolutePath();
                            Bitmap bitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                            imageKeyValue = "image";
                            seasonImageView.setBackgroundResource(0);
                            seasonImageView.setImageBitmap(bitmap);
                            removePic = false;
                        }
                        // Runs for both gallery branches, so Remove is offered afterwards even
                        // when the newer-platform branch found no file.
                        imageKeyValue = "image";
                    }
                }
            }

        } catch (Exception e) {
            Logger.e("EditSeason", e.getMessage());
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the DATA column of the first row. When the
     * resolver returns no cursor, the Uri's own path is used instead.
     */
    private String getRealPathFromURI(Uri originalUri) {
        String wholeID = null;
        Cursor cursor = getActivity().getContentResolver().query(originalUri, null, null, null, null);

        if (cursor == null) {
            wholeID = originalUri.getPath();
        } else {
            // Assumes at least one row. The cursor is closed after the single read.
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            wholeID = cursor.getString(column_index);
            cursor.close();
        }

        return wholeID;
    }

    /**
     * Only ValidationException is handled; any other exception passed in is ignored.
     */
    private void manageException(Exception e) {
        if (e instanceof ValidationException) {
            ValidationException validationException = (ValidationException) e;
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), validationException.getMessage()).show();
            // The exception can carry the view that failed, such as the name field, which then
            // gets focus so the user lands on it.
            if (validationException.getFocus() != null) validationException.getFocus().requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup after the parent's teardown. It hides the keyboard, stops a running upload, and
        // frees the thumbnail bitmap if one is held.
        super.onDestroy();
        Keyboard.hideKeyboard(getActivity(), seasonNameEditText);
        // The true flag lets a running upload be interrupted, so its callbacks do not fire against
        // a destroyed fragment.
        if (asyncHttpClient != null) asyncHttpClient.cancelRequests(getActivity(), true);
        if (thumbnail != null && !thumbnail.isRecycled()) thumbnail.recycle();
    }

}
