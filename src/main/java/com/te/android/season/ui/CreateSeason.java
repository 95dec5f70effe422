/*
 * A fragment that collects a new season's name, web address, start and end dates, description and
 * an optional picture, then sends it to the server. The picture flow runs from getProfilePicture
 * through the camera or gallery, then a crop step, then onActivityResult, which stores the cropped
 * file's path in picturePath and sets ImageKeyValue. On submit, createSeason() builds and
 * validates a Season. If picturePath is set, the image is uploaded first and the returned key is
 * attached before the season itself is posted. A successful create broadcasts the new season
 * locally, opens its detail screen and removes this fragment.
 */
package com.te.android.season.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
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
import com.te.android.base.BaseActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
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
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

public class CreateSeason extends BaseFragment {
    private EditText seasonNameEditText;
    private EditText seasonUrlEditText;
    private EditText seasonStartDateEditText;
    private EditText seasonEndDateEditText;
    private EditText descriptionEditText;
    private ImageView createSeasonButton;
    private ImageView seasonImageView;
    private ImageView backButton;
    /**
     * Assigned only in the crop branch for API level M and below, where the cropped gallery image
     * is read from test.jpg in the app's private files directory.
     */
    private File croppedImageFile;

    // request variable
    private int REQUESTPICTURE = 10;
    /**
     * These request codes tell apart the camera, crop and gallery results in onActivityResult, so
     * the three values must stay distinct.
     */
    private int REQUESTCROPPICTURE = 20;
    private int REQUESTPICTUREGALLERY = 30;
    /**
     * Holds the camera file between capture and crop. The crop branch of onActivityResult treats
     * null as the gallery flow and non-null as the camera flow.
     */
    private File photo = null;
    /**
     * Non-empty once a cropped image is shown, which adds the remove option to the picture menu.
     * It is set to "image" after a crop and reset to empty on removal.
     */
    private String ImageKeyValue = "";
    /**
     * Absolute path of the cropped image to upload. A non-blank value makes createSeason() upload
     * the file before creating the season.
     */
    private String picturePath = "";
    /**
     * Target file chosen before the camera is launched. It is copied into photo when the capture
     * returns OK.
     */
    private File predPhoto;
    private Bitmap thumbnail = null;

    /**
     * URI of the captured camera file, handed to the crop builder both in its constructor and as
     * the source image.
     */
    private Uri imageURI;
    private ImageView profileLogo;
    private ProgressBar mProgressBar;
    private RelativeLayout headerLayout;
    /**
     * Kept in a field so onDestroy can cancel an upload still in flight. A new client is created
     * for each upload.
     */
    private AsyncHttpClient asyncHttpClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tablets and phones use different layouts, so both must contain every id that init looks
        // up.
        View view = null;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_fragment_create_season_new, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_create_season_new, container, false);
        }
        // init must run before the listeners below are attached, because it assigns the views they
        // use.
        init(view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        // The date fields open a picker when they gain focus. Clearing focus afterwards lets a
        // later tap raise a new focus change and open the picker again.
        seasonStartDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SeasonUtils seasonUtil = new SeasonUtils();
                    seasonUtil.setStartDate(CreateSeason.this, seasonStartDateEditText, seasonEndDateEditText);
                    seasonStartDateEditText.clearFocus();
                }
            }
        });
        seasonEndDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SeasonUtils seasonUtil = new SeasonUtils();
                    seasonUtil.setEndDate(CreateSeason.this, seasonStartDateEditText, seasonEndDateEditText);
                    seasonEndDateEditText.clearFocus();
                }
            }
        });
        seasonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfilePicture();
            }
        });
        // A ParseException from the date fields reaches here and is shown as a date problem.
        // Validation errors are handled inside createSeason() itself.
        createSeasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    createSeason();
                } catch (ParseException pe) {
                    Logger.d("CreateSeason", pe.getMessage());
                    ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.date_problem)).show();
                }
            }
        });
        profileLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfilePicture();
            }
        });
        return view;
    }

    /**
     * Resolves every view this fragment uses. When ParallexEffect.parallex is true, it pads the
     * top of the header by the status bar height so the header sits below the status bar.
     */
    public void init(View view) {
        headerLayout = (RelativeLayout) view.findViewById(R.id.headLayout);
        backButton = (ImageView) view.findViewById(R.id.backButton);
        seasonImageView = (ImageView) view.findViewById(R.id.profileImageView);
        seasonNameEditText = (EditText) view.findViewById(R.id.seasonNameEditText);
        seasonUrlEditText = (EditText) view.findViewById(R.id.seasonURLEditText);
        seasonStartDateEditText = (EditText) view.findViewById(R.id.seasonStartDateEditText);
        seasonEndDateEditText = (EditText) view.findViewById(R.id.seasonEndDateEditText);
        descriptionEditText = (EditText) view.findViewById(R.id.descriptionMessageEditText);
        createSeasonButton = (ImageView) view.findViewById(R.id.createSeasonButton);
        profileLogo = (ImageView)view.findViewById(R.id.profileLogo);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        if (ParallexEffect.parallex(getActivity())) {
            headerLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    /**
     * Asks for the camera permission, then offers to take, pick or remove the season photo.
     */

    public void getProfilePicture() {
        try {
            // Without camera permission, this branch does not ask the system for it. It explains
            // the need and offers to open the app's details page in system settings.
            if (!((ActionBarActivity) getActivity()).checkPermission(Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.camera_permission))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment may already be detached when the button is pressed,
                                // and getActivity() would then be null.
                                if (getActivity() == null) {
                                    return;
                                }
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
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
                Keyboard.hideKeyboard(getActivity(), seasonNameEditText);
                // The menu is built at run time: take photo, choose from gallery, remove (only
                // when an image is set) and cancel. With no image there are three items and cancel
                // is at index 2. With an image there are four, remove is at index 2 and cancel at
                // index 3.
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.takePhoto));
                list.add(getString(R.string.chooseGallery));
                if (ImageKeyValue.length() > 0) {
                    list.add(getString(R.string.removePhoto));
                }
                list.add(getString(R.string.cancel_text));
                final CharSequence[] options = list.toArray(new CharSequence[list.size()]);
                for (int i = 0; i > options.length; i++) {
                    options[i] = list.get(i);
                }
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(getString(R.string.app_name));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Because item positions shift with the remove option, the choice is
                        // matched by its label instead of by its index.
                        if (options[which].equals(getString(R.string.takePhoto))) {
                            // The camera writes the full image to a fixed picture.jpg at the root
                            // of external storage, so each capture overwrites the previous one.
                            String strName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
                            predPhoto = new File(strName);
                            Uri outputFileUri = Uri.fromFile(predPhoto);
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            startActivityForResult(takePictureIntent, REQUESTPICTURE);
                        } else if (options[which].equals(getString(R.string.chooseGallery))) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUESTPICTUREGALLERY);
                        } else if (options[which].equals(getString(R.string.cancel_text))) {
                            dialog.dismiss();
                        } else if (options[which].equals(getString(R.string.removePhoto))) {
                            // Clearing both fields makes createSeason() skip the upload and
                            // removes the remove option from the next menu.
                            picturePath = "";
                            ImageKeyValue = "";
                            seasonImageView.setImageBitmap(null);
                            seasonImageView.setBackgroundResource(R.drawable.tournament_placeholder);
                        }
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            Logger.e("CreateSeason", e.getMessage());
        }

    }


    /**
     * Reads the form into a Season. Each non-blank date has the current time of day appended and
     * is parsed into epoch milliseconds, stored as a decimal string. For example, date text D
     * entered at 14:05 becomes "D 14:05" before parsing, so MONTHFIRSTWITHTIME must accept the
     * date text followed by HH:mm.
     */
    private void createSeason() throws ParseException {

        StringBuilder startTimestampDateHolder = new StringBuilder();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DateFormats.MONTHFIRSTWITHTIME);

        // Formats the current time of day in the device's default time zone. That time is then
        // attached to both dates.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC)"));

        Date utilDate = Calendar.getInstance().getTime();
        String convertedDate = simpleDateFormat.format(utilDate);


        Season season = new Season();
        season.name = seasonNameEditText.getText().toString();

        // A blank date field leaves that Season date at whatever value new Season() gave it.
        if (Utils.isNotBlank(seasonStartDateEditText.getText().toString())) {
            startTimestampDateHolder.append(seasonStartDateEditText.getText().toString());
            startTimestampDateHolder.append(" ");
            startTimestampDateHolder.append(convertedDate);
            season.startDate = String.valueOf(dateFormat.parse(startTimestampDateHolder.toString()).getTime());
        }
        if (Utils.isNotBlank(seasonEndDateEditText.getText().toString())) {
            // The builder is reused, so it must be emptied first. Otherwise the end text would be
            // appended after the start text and the parse would fail or give a wrong date.
            startTimestampDateHolder.setLength(0);
            startTimestampDateHolder.append(seasonEndDateEditText.getText().toString());
            startTimestampDateHolder.append(" ");
            startTimestampDateHolder.append(convertedDate);
            season.endDate = String.valueOf(dateFormat.parse(startTimestampDateHolder.toString()).getTime());
        }
        season.webURL = seasonUrlEditText.getText().toString();
        season.description = descriptionEditText.getText().toString();

        try {
            // validateSeason reports a bad field by throwing a ValidationException, which carries
            // the message and the field to focus. manageException below handles it.
            new SeasonUtils().validateSeason(this, season, seasonNameEditText, seasonUrlEditText);
            // When offline, only an alert is shown and no request is made.
            if (NetworkUtil.isOnline()) {
                Keyboard.hideKeyboard(getActivity(), seasonNameEditText);
                if (Utils.isNotBlank(picturePath)) {
                    createSeason(season, picturePath);
                } else {
                    createSeason(season);
                }
            } else {
                NetworkUtil.showAlert(this);
            }
        } catch (ValidationException e) {
            manageException(e);
        }

    }

    /**
     * Uploads the image as a multipart post under the "file" field to AppConfig.FILE_IP. On
     * success, the response body text becomes season.imageKey and the one-argument overload posts
     * the season. The progress indicator shown here is dismissed on failure, while on success the
     * other overload shows it again and dismisses it in its own callbacks.
     */
    private void createSeason(final Season season, String imagePath) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        asyncHttpClient = new AsyncHttpClient();

        String APIUrl = AppConfig.FILE_IP;

        try {
            RequestParams params = new RequestParams();
            params.put("file", new File(imagePath));
            // Allows up to 4 retries with a timeout of 120000 ms, which is two minutes.
            asyncHttpClient.setMaxRetriesAndTimeout(4, 120000);
            asyncHttpClient.post(getActivity(), APIUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform's default charset and used as the
                    // image key exactly as returned.
                    season.imageKey = new String(responseBody);
                    createSeason(season);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    try {
                        // A 401 shows a dialog that cannot be cancelled, and its OK button logs
                        // the user out.
                        if (statusCode == 401) {
                            new android.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle(getString(R.string.error))
                                    .setMessage(getString(R.string.authentication_failed))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((ActionBarActivity) getActivity()).logout();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            // For other failures the body is expected to be JSON with an
                            // errorMessages array, and only its first entry is shown. A body that
                            // is null, not JSON, or has no errorMessages shows nothing; the
                            // exception is only logged.
                            String errorResponse = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(errorResponse);
                            String errorString = "";
                            if (jsonObject.has("errorMessages")) {
                                errorString = jsonObject.getJSONArray("errorMessages").getString(0);
                                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), errorString.toString()).show();
                            }
                        }
                    } catch (Exception exc) {
                        Logger.d("createSeason", exc.getMessage());
                    } finally {
                        // Runs on every failure path, so the progress indicator is dismissed even
                        // when building the error dialog throws.
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }
            });

        } catch (FileNotFoundException ex) {
            // Thrown by params.put when the file at imagePath cannot be found, so no request is
            // sent.
            Logger.e("createSeason", ex.getMessage());
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.operation_failed)).show();
        }
    }

    /**
     * Posts the season through SeasonManager. A Season result is broadcast locally and shown in
     * SeasonDetailFragment, and this fragment is then removed. Any other result shows a data not
     * available dialog.
     */
    private void createSeason(final Season season) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new SeasonManager().createSeaon(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object successObj) {
                    // The response can arrive after the fragment has been detached, when there is
                    // no activity to update.
                    if (getActivity() == null) {
                        return;
                    }
                    if (successObj != null && successObj instanceof Season) {
                        ((BaseActivity) getActivity()).sendAnalytics(season.name, "button", "Create_Season");
                        // The action string is a string resource and the new season travels in the
                        // "object" extra. Local receivers registered for the same action, such as
                        // a season list, get the created season.
                        Intent seasonListClickIntent = new Intent(getString(R.string.seasonText));
                        seasonListClickIntent.putExtra("object", (Parcelable) successObj);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(seasonListClickIntent);
                        Season mSeason = (Season)successObj;
                        SeasonDetailFragment fragment = new SeasonDetailFragment();
                        Bundle data = new Bundle();
                        data.putParcelable(Constants.Extras.SEASONINFO,mSeason);
                        fragment.setArguments(data);
                        // The detail fragment receives the created season as a Parcelable under
                        // Constants.Extras.SEASONINFO.
                        navigateFragment(fragment, true, "seasonDetail",Constants.Pref.LeftToRight,false);
                        // Fragments tagged "createSeason" are removed 350 ms later, after the
                        // navigation to the detail screen has started. The delay runs on the
                        // looper of the thread that runs this callback.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((ActionBarActivity) getActivity()).removeFragments("createSeason");
                            }
                        }, 350);
                        // The snackbar is attached through the name field's view.
                        Snackbar.make(seasonNameEditText, getString(R.string.seasonCreatedSuccessfullyText), Snackbar.LENGTH_LONG).show();

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError e) {
                    // The progress indicator is dismissed before VolleyErrorHandling shows the
                    // error to the user.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            }, season);
        } catch (Exception e) {
            Logger.e("Excpeption occurred in SeasonDetailFragment.deleteTournament : ", e.getMessage());
        }
    }

    /**
     * Called to handle exception at one place
     *
     * @param exception exception
     */
    private void manageException(Exception exception) {
        // Only ValidationException is acted on, and other exception types are silently ignored.
        // The focus request moves the cursor to the field that failed validation.
        if (exception instanceof ValidationException) {
            ValidationException validationException = (ValidationException) exception;
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), validationException.getMessage()).show();
            if (validationException.getFocus() != null) {
                validationException.getFocus().requestFocus();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Activity activity = getActivity();

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUESTPICTURE && resultCode == Activity.RESULT_OK) {
                    // Copying predPhoto into photo is how the later crop result knows the image
                    // came from the camera.
                    photo = predPhoto;
                    imageURI = Uri.fromFile(photo);
                    // Builds a 1600 by 1600 crop of the captured file. The crop branch then reads
                    // from this same file through photo.
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageURI);
                    cropImage.setOutlineColor(0xFF03A9F4);
                    cropImage.setSourceImage(imageURI);
                    startActivityForResult(cropImage.getIntent(getActivity()), REQUESTCROPPICTURE);

                } else if (requestCode == REQUESTPICTUREGALLERY && resultCode == Activity.RESULT_OK) {
                    // Setting photo to null sends the coming crop result down the gallery branch.
                    photo = null;
                    // getPickFromGallery can return null, and then no crop starts and nothing
                    // changes.
                    CropImageIntentBuilder cropImage = BitmapUtils.getPickFromGallery(getActivity(), data);
                    if (cropImage != null) {
                        startActivityForResult(cropImage.getIntent(getActivity()), REQUESTCROPPICTURE);
                    }
                } else if (requestCode == REQUESTCROPPICTURE && resultCode == Activity.RESULT_OK) {
                    if (photo != null) {
                        picturePath = photo.getAbsolutePath();
                        Bitmap myBitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                        // photo is reset so a later crop result takes the gallery branch unless a
                        // new capture sets photo again.
                        photo = null;
                        ImageKeyValue = "image";
                        seasonImageView.setBackgroundResource(0);
                        // The preview is scaled to 250 by 250 pixels whatever the image's
                        // proportions. The full cropped file at picturePath is still what gets
                        // uploaded.
                        seasonImageView.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, 250, 250, true));
                    } else {

                        // Above API level M, the cropped gallery file's path comes from the static
                        // BitmapUtils.pathNew. It is cleared after use so a stale path is not read
                        // again.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (BitmapUtils.pathNew != null) {
                                picturePath = BitmapUtils.pathNew.getAbsolutePath();
                                Bitmap myBitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                                seasonImageView.setBackgroundResource(0);
                                seasonImageView.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, 250, 250, true));
                                BitmapUtils.pathNew=null;
                            }
                        } else {

                            // At API level M and below, the cropped gallery image is read from
                            // test.jpg in the app's private files directory.
                            croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");
                            picturePath = croppedImageFile.getAbsolutePath();
                            Bitmap myBitmap = BitmapUtils.decodeFileForPorfile(picturePath);
                            seasonImageView.setBackgroundResource(0);
                            seasonImageView.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, 250, 250, true));
                        }

                        ImageKeyValue = "image";
                    }
                }
            }

        } catch (Exception e) {
            // Failures such as a decode error are logged and swallowed, and any fields already
            // updated before the failure keep their new values.
            Logger.e("CreateSeason", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard and cancels any pending upload for this activity context. Passing
        // true lets a request that is already running be interrupted. It then recycles the
        // thumbnail bitmap if it exists and has not been recycled.
        Keyboard.hideKeyboard(getActivity(), seasonNameEditText);
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(getActivity(), true);
        }
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
    }

    @Override
    protected String getFragmentTitle() {
        // No title and no action bar are used, because the layout supplies its own header with a
        // back button.
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
