/*
 * Shows and edits the signed-in user's account settings: profile fields, location, notification
 * switches, profile and team pictures, linked social accounts, subscription, and links to help and
 * legal pages. The profile is read from the local person store by the saved user id and fetched
 * from the server when that read fails or is empty; setUI copies it into the views and into the
 * Boolean setting fields. Saving runs UpdateSettings, which validates the form, may check a
 * changed email first, then chains the picture uploads (profile, then team) before updateProfile
 * sends one JSON body with the person and eight settings. Pictures come from camera or gallery and
 * pass through a crop activity, with onActivityResult carrying state through photo, pathNew,
 * croppedImageFile and the two path fields. Social linking runs through the Facebook and Google
 * SDK callbacks, through connect screens that report back via callBack, and through static flags
 * read in onResume.
 */
package com.te.android.setting.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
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
import com.te.android.base.views.EditTextLayoutFontArial;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.braintree.StripeConnectFragment;
import com.te.android.bean.TeBoolean;
import com.te.android.cropimage.CropImageIntentBuilder;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.bean.SettingsPojo;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.dashboards.manager.PlayerDetail;
import com.te.android.hype.ui.HypeFragment;
import com.te.android.login.bean.FBUser;
import com.te.android.login.bean.GoogleLogin;
import com.te.android.login.manager.AvailableUserManager;
import com.te.android.login.manager.SocialLoginManager;
import com.te.android.login.ui.FeatureFragmentNew;
import com.te.android.login.ui.HelpFragment;
import com.te.android.login.ui.TermsNcondFragment;
import com.te.android.setting.callback.SettingCallBack;
import com.te.android.setting.manager.SettingManager;
import com.te.android.setting.manager.SocialDisconnectManager;
import com.te.android.socialconnect.TwitchConnect;
import com.te.android.socialconnect.TwitterConnect;
import com.te.android.tournament.beans.BooleanResponse;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.BitmapUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.LocationUtil;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;
import com.te.android.utils.Validator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SettingCallBack so the connect screens that receive this fragment can report a
 * finished link, and OnConnectionFailedListener because enableAutoManage requires one.
 */
public class SettingFragment extends BaseFragment implements SettingCallBack, GoogleApiClient.OnConnectionFailedListener
{

	/**
	 * File the crop activity writes on the gallery path for SDK 23 and below: "test.jpg" for the
	 * profile picture or "testTeam.jpg" for the team picture, both in the app's files directory;
	 * the crop result reads the picture path from it.
	 */
	public File croppedImageFile;
	private EditText mNameEditText, mEmailEditText, mContactEdtTxt, ageEditText, genderEditText;
	private LoginButton loginButton;
	private AutoCompleteTextView mLocationEdtTxt;
	private FrescoImageView profileImageView;
	private SwitchCompat mailBox, messagingBox;
	private LinearLayout messageButtonsLayout;
	/**
	 * predPhoto is the file the camera intent was told to write; photo is set from it only between
	 * the capture result and the crop result, and it being non-null is what marks a crop as
	 * camera-sourced.
	 */
	private File photo = null, predPhoto;
	/**
	 * Request codes that onActivityResult uses to tell camera capture (10), crop (20) and gallery
	 * pick (30) apart; they must stay distinct from each other and from RC_SIGN_IN.
	 */
	private int REQUESTPICTURE = 10, REQUESTCROPPICTURE = 20, REQUESTPICTUREGALLERY = 30;
	/**
	 * A non-empty path marks a cropped profile picture waiting to upload; UpdateSettings then
	 * starts with updateProfilePic, which empties it once the upload request is built.
	 */
	private String picturePath = "";
	/**
	 * Same role as picturePath for the team picture; updateProfilePic checks it after its own
	 * upload succeeds to chain into updateTeamPic.
	 */
	private String teamPicturePath = "";
	public LocationManager locationManager;
	public ImageView locImage;
	private boolean gpsenabled = false;
	/**
	 * True once the server accepted the typed email through checkemailAdd; any edit to the email
	 * field resets it, and a successful update clears it after showing the verification notice.
	 */
	boolean emailIdChecked= false;
	public ProgressBar mProgressBar;
	private ImageView fbIcon, twitterIcon, googleIcon, twitchIcon, fbIconSelected, twitterIconSelected,
			googleIconSelected, twitchIconSelected, subscriptionIcon, menuBtn;
	/**
	 * Whether each social account is linked; tapping an icon asks to disconnect when true and
	 * starts linking when false. They become true from setUI, callBack, the onResume flags and the
	 * sign-in callbacks, and go back to false only after a disconnect succeeds.
	 */
	private boolean isFbIconSelected = false, isTwitterIconSelected = false, isGoogleIconSelected = false,
			isTwitchIconSelected = false;
	private CallbackManager callbackManager;
	private final CharSequence[] genders = {"Male", "Female"};
	/**
	 * Row preselected in the gender dialog: -1 selects no row, which is the case only before setUI
	 * has run; afterwards it is 0 for "M" and 1 for anything else.
	 */
	private int state = -1;
	private TextView termTxt, privacyTxt, helpTxt;
	private SwitchCompat  notifyFollowersBox, notifyMatchBox, notifyMatchPlayerBox, notifyTournamentPlayerBox, playerAddedTournamentBox, tournamentStartedBox;
	private TextView faqText, paymentAccountTxt;
	private TextInputLayout userNameLayout, emailLayout, contactLayout, ageLayout, genderLayout, locationLayout;
	/**
	 * isLocationSelected is true only after a suggestion was tapped, and is one of the two
	 * conditions under which updateProfile sends coordinates.
	 */
	private Boolean isLocationSelected = false, isLocationChanged = false;
	/**
	 * Flags shared by reference with LocationUtil. While isLocation is false, the next valid edit
	 * of the location field only sets it back to true and cancels pending "getlocation" requests
	 * instead of starting a lookup; hasLatLong tells updateProfile that latitude and longitude
	 * belong to the current text.
	 */
	public TeBoolean isLocation = new TeBoolean(true);
	public TeBoolean hasLatLong = new TeBoolean();
	/**
	 * Parallel lists filled by LocationUtil.getLocationValues, so entry i of each describes the
	 * same suggestion; the item click handler relies on that alignment.
	 */
	private ArrayList<String> locationsArr = new ArrayList<String>();
	private ArrayList<Double> lat = new ArrayList<Double>(), lon = new ArrayList<Double>();
	/**
	 * Coordinates of the chosen location, written when a suggestion is tapped and sent by
	 * updateProfile as one "latitude,longitude" string.
	 */
	private double latitude;
	private double longitude;

	/**
	 * Last known profile; null until a local or server load succeeds, and replaced by the server's
	 * copy after each successful update and by the receiver after a subscription change.
	 */
	private PersonProfile pojo;
	/**
	 * Set to 1 to make the next setUI load the profile image; setUI increments it after loading,
	 * so later calls leave the image view alone until a successful upload sets it back to 1.
	 */
	private int value = 1;
	private RelativeLayout RelativeMain;
	/**
	 * Current value of each notification switch: first taken from pojo.setting in setUI, then kept
	 * in step by the switch listeners, and finally sent by updateProfile in the settings array.
	 */
	private Boolean FOLLOW, notifyApprovedPlayer, notifyFollowers, notifyMatchAdmin, notifyMatchPlayer,
			notifyTournamentPlayers, playerAddedToTournament, tournamentStarted;
	private SwitchCompat followBox, notifyPlayerBox;
	private ImageView doneBtn;
	private TextView subscriptionTxt, unsubscribe, teamPictureTxt, proText, aboutUsText, trustedByText,featureTxt;
	/**
	 * Keys returned as the raw response body of each picture upload and passed into updateProfile
	 * as imageKey and teamIcon; profileImageKey is never cleared, so it stays set for later saves.
	 */
	private String profileImageKey, teamImageKey;
	private GoogleApiClient mGoogleApiClient; // Google_API_Client object.
	/**
	 * Request code for the Google sign-in intent; its result is handled even when the result code
	 * is not RESULT_OK.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * True means the next valid location edit is skipped without a lookup; that first edit is the
	 * text setUI writes when it fills the form. It is set back to true after each successful
	 * update.
	 */
	private boolean focus = true;
	/**
	 * Image file written by BitmapUtils.storeImage on the gallery path for SDK above 23; that
	 * path's crop writes into it and the crop result reads the picture path from it before
	 * clearing it.
	 */
	private File pathNew = null;
	/**
	 * Bitmap decoded from a gallery pick; recycled in the finally block of that decode and checked
	 * again in onDestroy so it is never recycled twice.
	 */
	private Bitmap thumbnail = null;
	private LinearLayout teamPictureLyt;
	private FrescoImageView teamPicture;
	/**
	 * True when the profile picture was tapped and false for the team picture; the crop result
	 * uses it to choose which path field and image view receive the picture.
	 */
	private boolean isProfileClick;
	private boolean isTablet;

	/**
	 * A location counts as valid with two or more characters, so "A" never triggers a lookup while
	 * "NY" does.
	 */
	public static boolean isValidLocation(CharSequence location)
	{
		return (location.length() > 1);
	}

	// register for broadcast update from Subscription in Hype
	private BroadcastReceiver  mMessageReceiver = new BroadcastReceiver()
	{
		// Runs when the subscription screen broadcasts its result on Constants.Extras.SETTINGHYPE;
		// only a true "isSubscription" extra changes anything, and a false or missing one leaves
		// the screen as it is.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean result = intent.getBooleanExtra("isSubscription", false);
			if (result == true)
			{
				subscriptionIcon.setBackgroundResource(R.drawable.icon_hype_active);
				String subscription = intent.getStringExtra("subscriptionType");
				proText.setVisibility(View.VISIBLE);
				// The subscription type is shown title-cased through getSubscriptionString.
				proText.setText(getSubscriptionString(subscription));
				teamPicture.setVisibility(View.VISIBLE);
				unsubscribe.setVisibility(View.VISIBLE);
				teamPictureTxt.setVisibility(View.VISIBLE);
				teamPictureLyt.setVisibility(View.VISIBLE);
				teamPicture.setBackgroundResource(R.drawable.user_profile_icon_new);
				// Reloads the stored profile so pojo reflects the new subscription without calling
				// setUI; if the local read throws, getPlayerDetails fetches it from the server,
				// fills the form and closes the progress bar from its own callback.
				ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
				try
				{
					DaoPerson daoPerson = new DaoPerson(getActivity());
					String userID = Utils.readSharedSetting(
							getActivity().getApplicationContext(), Constants.Pref.USERID, "");
					pojo = daoPerson.getPersonDetail(userID);
					ProgressBarDialog.getInstance()
							.dismissProgressDialog(getActivity(), mProgressBar);
				}
				catch (Exception e)
				{
					getPlayerDetails();
				}

			}
		}

	};

	/**
	 * Called each time the subscription icon is tapped, just before the subscription screen opens,
	 * so its broadcast reaches mMessageReceiver; onDestroy unregisters the receiver.
	 */
	private void registerBroadcast()
	{
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter(Constants.Extras.SETTINGHYPE));
	}

	/**
	 * Capitalizes the first character after each space and lowercases every other character, e.g.
	 * "GOLD plan" becomes "Gold Plan". The flag starts true so the very first character is
	 * uppercased, and only the space character counts as a separator, so "pro-tier" becomes
	 * "Pro-tier".
	 */
	public String getSubscriptionString(String subscription)
	{
		StringBuilder builder = new StringBuilder();
		boolean previousWasWhiteSpace = true;
		char[] charArray = subscription.toCharArray();
		for(char c : charArray)
		{
			if(previousWasWhiteSpace)
				c = Character.toUpperCase(c);
			else
				c = Character.toLowerCase(c);
			builder.append(c);
			previousWasWhiteSpace = (" ".indexOf(c) >= 0) ? true : false;
		}
		return builder.toString();
	}

	/**
	 * Stops listening for subscription broadcasts and frees the last decoded gallery bitmap if it
	 * has not already been recycled.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

		if (thumbnail != null && !thumbnail.isRecycled())
			thumbnail.recycle();
	}

	/**
	 * The client was built with enableAutoManage on the activity; stopping that here lets
	 * onCreateView register a fresh auto-managed client when the view is built again, since the
	 * library allows only one auto-managed client per id in an activity.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		if (mGoogleApiClient != null)
		{
			mGoogleApiClient.stopAutoManage(getActivity());
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Picks the tablet or phone layout, builds the Google sign-in client and the Facebook login
	 * callback, fills the form from the stored profile and wires every tap, text and switch
	 * listener before returning the view.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Initialize Facebook SDK.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

		View view;
		if(Utils.isTablet(getActivity()))
		{
			view = inflater.inflate(R.layout.tab_fragment_setting_new, container, false);
			isTablet = true;
		}
		else
		{
			view = inflater.inflate(R.layout.fragment_setting_new, container, false);
			isTablet = false;
		}

		// Asks for an ID token for the app's client id plus the email, so handleSignInResult can
		// read acct.getEmail().
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getActivity().getString(R.string.google_signin_client_id))
				.requestEmail().build();

		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.enableAutoManage(getActivity(), this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();


		// init must run first, because every listener below and setUI dereference the views it
		// looks up.
		init(view);
		mProgressBar.bringToFront();
		// The progress bar is closed right after a successful local load; when the local read
		// throws, getPlayerDetails closes it from its callback instead.
		ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
		try
		{
			DaoPerson daoPerson = new DaoPerson(getActivity());
			String userID = Utils.readSharedSetting(getActivity().getApplicationContext(),
					Constants.Pref.USERID, "");
			pojo = daoPerson.getPersonDetail(userID);
			setUI(pojo);
			ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
		}
		catch (Exception e)
		{
			getPlayerDetails();
		}
		// A local read that returns nothing, or a profile without a person, also falls back to the
		// server.
		if (pojo == null || pojo.person == null)
			getPlayerDetails();
		if (ParallexEffect.parallex(getActivity()))
		{
			int statusBarHeight = ParallexEffect.getStatusBarHeight(getActivity());
			RelativeMain.setPadding(0, statusBarHeight, 0, 0);
		}
		// Utils.setupUI is applied to the root view with id parent.
		Utils.setupUI(view.findViewById(R.id.parent), getActivity());

		// Create a callback manager to handle the login responses.
		callbackManager = CallbackManager.Factory.create();
		// Asks for email among the read permissions because onCompleted refuses to link an account
		// whose Graph object has none.
		loginButton.setReadPermissions("email", "public_profile", "user_friends");
		// Use the Fragment API to register the callback.
		loginButton.setFragment(this);
		// Register a callback to respond to the user.
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
		                             {
			                             @Override
			                             public void onSuccess(LoginResult loginResult)
			                             {
				                             // Shows progress while the Graph request and the
				                             // server link run; each exit path below closes it.
				                             ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
				                             final AccessToken accessToken = loginResult.getAccessToken();
				                             // Requests the logged-in user's own Graph object; the
				                             // fields it returns are chosen by the parameters set
				                             // just before executeAsync.
				                             GraphRequest request = GraphRequest.newMeRequest(accessToken,
						                             new GraphRequest.GraphJSONObjectCallback()
						                             {
							                             @Override
							                             public void onCompleted(JSONObject facebookUser, GraphResponse response)
							                             {
								                             FBUser fbUser = new FBUser();
								                             String emailId = facebookUser.optString("email");

								                             // Without an email the link is refused and the local
								                             // Facebook session is logged out, so the next tap
								                             // starts a fresh login.
								                             if (Utils.isBlank(emailId))
								                             {
									                             ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
											                             getString(R.string.fb_email_not_available)).show();
									                             LoginManager.getInstance().logOut();
									                             ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
									                             return;
								                             }
								                             fbUser.setEmail(emailId);
								                             String id = facebookUser.optString("id");
								                             fbUser.setId(id);
								                             fbUser.setName(facebookUser.optString("name"));
								                             fbUser.setGender(facebookUser.optString("gender"));
								                             // The picture key is built from the Facebook id, and
								                             // the access token is passed on so the server can
								                             // act for this account.
								                             fbUser.setImageKey("http://graph.facebook.com/" + id + "/picture?type=large");
								                             fbUser.setToken(accessToken.getToken());
								                             SocialLoginManager loginManager = new SocialLoginManager();
								                             loginManager.connectUserFB(new NetworkEventListener()
								                             {
									                             @Override
									                             public void OnSuccess(Object obj)
									                             {
										                             // The Facebook session is needed only to hand its
										                             // token to the server, so it is logged out after
										                             // both a success and an error reply.
										                             LoginManager.getInstance().logOut();
										                             ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
												                             mProgressBar);
										                             // Only a PersonProfile reply counts as linked; any
										                             // other reply shows the no-data dialog and leaves
										                             // the indicator unchanged.
										                             if (obj instanceof PersonProfile)
										                             {
											                             ErrorDialog
													                             .dialogMessage("", getActivity(),
															                             getString(R.string.linkup_facebook))
													                             .show();
											                             fbIconSelected.setVisibility(View.VISIBLE);
											                             isFbIconSelected = true;
										                             }
										                             else
										                             {
											                             ErrorDialog.dialogMessage(
													                             getString(R.string.error_text),
													                             getActivity(),
													                             getString(R.string.no_data_available))
													                             .show();
										                             }
									                             }

									                             @Override
									                             public void OnError(VolleyError error)
									                             {
										                             LoginManager.getInstance().logOut();
										                             ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
												                             mProgressBar);
										                             VolleyErrorHandling.errorHandling(error,
												                             getActivity());
									                             }
								                             }, fbUser);
							                             }
						                             });
								                             // The parameters are attached after the callback is
								                             // defined but before executeAsync, so the request
								                             // carries them.
								                             Bundle parameters = new Bundle();
								                             parameters.putString(Constants.Extras.FIELDS, Constants.Extras.FIELD_VALS);
								                             request.setParameters(parameters);
								                             request.executeAsync();
							                             }

			                             // Cancelled or failed Facebook logins leave the screen
			                             // unchanged and show nothing; no progress bar was opened
			                             // for them.
			                             @Override
			                             public void onCancel()
			                            {
										}

			                             @Override
			                             public void onError(FacebookException exception)
			                            {
										}
		                             });
		profileImageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Routes the coming crop result to the profile image; the team picture tap sets
				// this false.
				isProfileClick = true;
				pickProfile();
			}
		});

		teamPicture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the team picture tap checks for network; picking the profile picture works
				// offline and uploads on the next online save.
				if(NetworkUtil.isOnline())
				{
					isProfileClick = false;
					pickProfile();
				}
				else
					ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(),
							getString(R.string.warrning_msg_for_offline)).show();
			}
		});

		mEmailEditText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable edt)
			{
				// Any edit invalidates an earlier availability check, so UpdateSettings sends the
				// new address through checkemailAdd again.
				emailIdChecked = false;
			}
		});

		locImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Hands the views, the location manager and the two shared flags to LocationUtil,
				// which fills mLocationEdtTxt from the device location.
				LocationUtil locationUtil = new LocationUtil();
				locationUtil.getLocation(getActivity(), latitude, longitude, mProgressBar, locationManager,
						mLocationEdtTxt, isLocation, hasLatLong);
			}
		});

		termTxt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				TermsNcondFragment terms = new TermsNcondFragment();
				Bundle arg = new Bundle();
				// TermsNcondFragment learns which text to show from the "text" argument: "terms"
				// here and "privacy" in the next handler.
				arg.putString("text", "terms");
				terms.setArguments(arg);
				navigateFragment(terms, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);
			}
		});

		privacyTxt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				TermsNcondFragment terms = new TermsNcondFragment();

				Bundle arg = new Bundle();
				arg.putString("text", "privacy");
				terms.setArguments(arg);
				navigateFragment(terms, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);
			}
		});

		helpTxt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Help, about-us and the payment account need network; terms, privacy, features,
				// trusted-by and FAQ open without checking.
				if(NetworkUtil.isOnline())
					navigateFragment(new HelpFragment(), true, "HelpFragment", Constants.Pref.BottomToUp, false);
				else
					ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
							getString(R.string.warrning_msg_for_offline)).show();
			}
		});

		featureTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				navigateFragment(new FeatureFragmentNew(),true,"FeatureFragmentNew",Constants.Pref.BottomToUp,false);
			}
		});

		trustedByText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				navigateFragment(new TrustedByFragment(), true, "TrustedByFragment", Constants.Pref.BottomToUp, false);
			}
		});
		
		aboutUsText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(NetworkUtil.isOnline())
				{
					// About-us and FAQ start as activities with a bottom slide animation, unlike
					// the other links, which navigateFragment pushes as fragments.
					Intent intent = new Intent(getActivity(), AboutUsFragment.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
				}
				else
					ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(),
							getString(R.string.warrning_msg_for_offline)).show();
			}
		});

		faqText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(),FAQFragment.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
			}
		});

		paymentAccountTxt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(!NetworkUtil.isOnline()){
					ErrorDialog.dialogMessage(getActivity().getString(R.string.error),getActivity(), Constants.Extras.OFFLINE_ERROR_MESSAGE).show();
					return;
				}
				// The connect screen opens only for a loaded profile that is not yet connected,
				// and it reports back through callBack type 5; in every other case the
				// already-connected message is shown.
				if (pojo != null && !pojo.stripeConnected) {
					StripeConnectFragment fragment = new StripeConnectFragment(AppConfig.STRIPECONNECT,getResources().getString(R.string.stripe),SettingFragment.this);
					navigateFragment(fragment, true, "StripeConnectFragment", Constants.Pref.BottomToUp, false);
				} else
					ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(),
							getString(R.string.stripeAlreadyConnected)).show();
			}
		});

		genderEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides the keyboard before the dialog so it does not cover the list.
				Keyboard.hideKeyboard(getActivity(), mNameEditText);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
				builder.setTitle("Select Gender");
				builder.setCancelable(true);

				// state preselects the current row; the listener writes "M" or "F" into the field
				// and updates state so the next dialog opens on the new choice.
				builder.setSingleChoiceItems(genders, state, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						if (genders[item] == "Male")
						{
							state = 0;
							genderEditText.setText("M");
							dialog.dismiss();
						}
						else if (genders[item] == "Female")
						{
							state = 1;
							genderEditText.setText("F");
							dialog.dismiss();
						}
					}
				});
				builder.show();
			}
		});

		ageEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Keyboard.hideKeyboard(getActivity(), mNameEditText);
				// The age field opens a picker dialog instead of free typing.
				showAgeDialog();
			}
		});

		fbIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A linked account asks to disconnect; an unlinked one triggers the LoginButton,
				// whose result arrives through callbackManager in onActivityResult.
				if (isFbIconSelected)
					alertBox("facebook");
				else
					loginButton.performClick();
			}
		});

		unsubscribe.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!NetworkUtil.isOnline())
				{
					ErrorDialog.dialogMessage(getActivity().getString(R.string.error),getActivity(), Constants.Extras.OFFLINE_ERROR_MESSAGE).show();
					return;
				}

				// Does nothing until a profile with a person and a subscription is loaded.
				if (pojo == null)
					return;
				if (pojo.person == null)
					return;
				if (pojo.subscription == null)
					return;
				// A subscription already cancelled only shows an information dialog; otherwise OK
				// on the confirmation runs userUnsubscribe.
				if (pojo.subscription.cancelled)
				{
					AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
					adb.setTitle(getString(R.string.messageText));
					adb.setMessage(getString(R.string.already_unsubscribed));
					adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int wichButton)
						{
							dialog.cancel();
						}
					});

					adb.setCancelable(false);
					adb.show();
				}
				else
				{
					AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
					adb.setTitle(getString(R.string.messageText));
					adb.setMessage(getString(R.string.confirmation_unsubscribe));
					adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int wichButton)
						{
							userUnsubscribe();
						}
					});

					adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int wichButton)
						{
							dialog.cancel();
						}
					});

					adb.setCancelable(false);
					adb.show();
				}

			}
		});

		twitterIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isTwitterIconSelected)
					alertBox("twitter");
				else
					navigateFragment(new TwitterConnect(SettingFragment.this), true,
							"TwitterConnect", Constants.Pref.BottomToUp, false);
			}
		});

		googleIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isGoogleIconSelected)
					alertBox("google");
				else
				{
					// The sign-in result returns through onActivityResult under RC_SIGN_IN.
					Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
					startActivityForResult(signInIntent, RC_SIGN_IN);
				}
			}
		});

		twitchIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isTwitchIconSelected)
					alertBox("twitch");
				else
					navigateFragment(new TwitchConnect(SettingFragment.this), true,
							"TwitchConnect", Constants.Pref.BottomToUp, false);
			}
		});

		menuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Keyboard.hideKeyboard(getActivity(), mNameEditText);
				leftNavigationDrawer();
			}
		});

		doneBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Saving needs network; UpdateSettings checks again before choosing the upload
				// path.
				if(NetworkUtil.isOnline())
					UpdateSettings();
				else
					ErrorDialog.dialogMessage(getString(R.string.error),getActivity(), getString(R.string.no_connection)).show();
			}
		});

		messagingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
										 boolean b)
			{
				// The message buttons are shown only while messaging is on; setUI applies the same
				// rule when it fills the form.
				if (b)
					messageButtonsLayout.setVisibility(View.VISIBLE);
				else
					messageButtonsLayout.setVisibility(View.GONE);
			}
		});

		mLocationEdtTxt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence location, int start, int before,
									  int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence location, int start, int count,
										  int after)
			{
			}

			@Override
			public void afterTextChanged(Editable location)
			{
				// Only text of two or more characters is considered. With isLocation false the
				// edit just restores the flag and cancels pending lookups; with focus true the
				// edit is skipped once; otherwise pending lookups are cancelled, hasLatLong is
				// cleared because the typed text has no coordinates yet, and a new suggestion
				// lookup starts.
				String locationText = mLocationEdtTxt.getText().toString();
				if (isValidLocation(locationText))
				{
					isLocationChanged = true;
					isLocationSelected = false;

					if (!isLocation.isFlag())
					{
						isLocation.setFlag(true);
						AppController.getInstance().cancelPendingRequests("getlocation");
					}
					else
					{
						if (focus)
						{
							focus = false;
						}
						else
						{
							// Cancelling first keeps only the newest lookup in flight, so the
							// suggestions match the latest text.
							AppController.getInstance().cancelPendingRequests("getlocation");
							hasLatLong.setFlag(false);
							LocationUtil locationUtil = new LocationUtil();
							locationUtil.getLocationValues(getActivity() , locationText,locationsArr,mLocationEdtTxt,lat,lon);
						}
					}
				}
			}
		});
		mLocationEdtTxt.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// The lookup fills locationsArr, lat and lon in parallel. The dropdown narrows its
				// rows as the user types, so the tapped text is found in locationsArr and its index
				// there gives both coordinates.
				hasLatLong.setFlag(true);
				isLocationChanged = true;
				isLocation.setFlag(false);
				mLocationEdtTxt.dismissDropDown();
				AppController.getInstance().cancelPendingRequests("getlocation");
				// Example: if locationsArr is ["Paris, France", "Paris, Texas"] and the user taps
				// "Paris, Texas", index is 1 and lat.get(1) and lon.get(1) become the coordinates
				// sent on save.
				int index = locationsArr.indexOf(parent.getItemAtPosition(position).toString());
				String str = locationsArr.get(index);
				latitude = lat.get(index);
				longitude = lon.get(index);
				isLocationSelected = true;
			}
		});
		followBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The view's selected state is kept as the inverse of checked while FOLLOW mirrors
				// checked; setChecked in setUI also runs this listener. The six switches below
				// follow the same pattern for their own fields.
				if (isChecked)
				{
					followBox.setSelected(false);
					FOLLOW = true;
				}
				else
				{
					followBox.setSelected(true);
					FOLLOW = false;
				}

			}
		});

		notifyPlayerBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							notifyPlayerBox.setSelected(false);
							notifyApprovedPlayer = true;
						}
						else
						{
							notifyPlayerBox.setSelected(true);
							notifyApprovedPlayer = false;
						}

					}
				});

		notifyFollowersBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							notifyFollowersBox.setSelected(false);
							notifyFollowers = true;
						}
						else
						{
							notifyFollowersBox.setSelected(true);
							notifyFollowers = false;
						}

					}
				});

		notifyMatchBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							notifyMatchBox.setSelected(false);
							notifyMatchAdmin = true;
						}
						else
						{
							notifyMatchBox.setSelected(true);
							notifyMatchAdmin = false;
						}

					}
				});

		notifyMatchPlayerBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							notifyMatchPlayerBox.setSelected(false);
							notifyMatchPlayer = true;
						}
						else
						{
							notifyMatchPlayerBox.setSelected(true);
							notifyMatchPlayer = false;
						}

					}
				});

		notifyTournamentPlayerBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							notifyTournamentPlayerBox.setSelected(false);
							notifyTournamentPlayers = true;
						}
						else
						{
							notifyTournamentPlayerBox.setSelected(true);
							notifyTournamentPlayers = false;
						}

					}
				});

		playerAddedTournamentBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							playerAddedTournamentBox.setSelected(false);
							playerAddedToTournament = true;
						}
						else
						{
							playerAddedTournamentBox.setSelected(true);
							playerAddedToTournament = false;
						}

					}
				});

		tournamentStartedBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
						{
							tournamentStartedBox.setSelected(false);
							tournamentStarted = true;
						}
						else
						{
							tournamentStartedBox.setSelected(true);
							tournamentStarted = false;
						}

					}
				});
		subscriptionIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Registers the receiver before opening the subscription screen so the broadcast
				// it sends back can update this screen.
				registerBroadcast();
				HypeFragment fragment = new HypeFragment();
				Bundle bundle = new Bundle();
				// Opens HypeFragment limited to subscriptions, with type "S".
				bundle.putBoolean("subscriptionOnly", true);
				bundle.putString(Constants.Extras.TYPE, "S");
				fragment.setArguments(bundle);

				navigateFragment(fragment, true, "HypeFragment", Constants.Pref.LeftToRight, false);
			}
		});

		return view;
	}

	// Show Age alert Dialog.
	private void showAgeDialog()
	{
		// Builds the age picker from the age_dialog layout; Set writes the chosen number into the
		// age field, Cancel closes without changing it.
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
		dialog.setContentView(R.layout.age_dialog);
		TextView setButton = (TextView) dialog.findViewById(R.id.setText);
		TextView cancelButton = (TextView) dialog.findViewById(R.id.cancelText);
		final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
		// Range 10 to 100 without wrapping; setMinValue raises the start value to 10, so the
		// picker opens at 10 rather than at the current age.
		numberPicker.setMinValue(10);
		numberPicker.setMaxValue(100);
		numberPicker.setWrapSelectorWheel(false);
		setButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ageEditText.setText(String.valueOf(numberPicker.getValue()));
				dialog.dismiss();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Asks the server whether the email is available, passing type 1. A RequestBean reply marks it
	 * checked and, when check is true, reruns UpdateSettings, which now takes the save branch; an
	 * error clears the flag and shows the error.
	 */
	private void checkemailAdd(String email, final boolean check) throws JSONException
	{

		ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
		AvailableUserManager availableUserManager = new AvailableUserManager();
		availableUserManager.availableUser(new NetworkEventListener()
		{

			@Override
			public void OnSuccess(Object obj)
			{
				if (obj instanceof RequestBean)
				{
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					emailIdChecked=true;
					if (check)
						UpdateSettings();

				}
			}

			@Override
			public void OnError(VolleyError error)
			{
				emailIdChecked=false;
				ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				VolleyErrorHandling.errorHandling(error, getActivity());
			}
		}, email, 1);

	}

	/**
	 * Fetches the signed-in user's profile from AppConfig.LoggedInUserDetail and fills the form;
	 * both callbacks check getActivity because the reply can arrive after the fragment is
	 * detached.
	 */
	private void getPlayerDetails()
	{
		String url = AppConfig.LoggedInUserDetail;
		PlayerDetail playerDetail = new PlayerDetail();
		playerDetail.player(new NetworkEventListener()
		{

			@Override
			public void OnSuccess(Object obj)
			{
				if (getActivity() != null)
				{
					if (obj != null && obj instanceof PersonProfile)
					{
						pojo = (PersonProfile) obj;
						setUI(pojo);
					}
					else
						ErrorDialog
								.dialogMessage(" ", getActivity(),
										getString(R.string.data_not_available))
								.show();

				}
				ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
			}

			@Override
			public void OnError(VolleyError error)
			{
				if (getActivity() != null)
				{
					VolleyErrorHandling.errorHandling(error, getActivity());
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

			}
		}, url, false);
	}

	/**
	 * Sends the cancellation request; a BooleanResponse with response true shows the deactivated
	 * message and false shows the generic error, while any other reply shows no data.
	 */
	private void userUnsubscribe()
	{
		ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
		SettingManager settingManager = new SettingManager();
		settingManager.unsubscribeSubscription(new NetworkEventListener()
		{

			@Override
			public void OnSuccess(Object obj)
			{
				if (getActivity() != null)
				{
					if (obj != null && obj instanceof BooleanResponse)
					{
						if (((BooleanResponse) obj).response)
							ErrorDialog.dialogMessage(getString(R.string.success), getActivity(),
									getString(R.string.subscription_deactivated)).show();
						else
							ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
									getString(R.string.something_went_wrong_text)).show();

					}
					else
						ErrorDialog
								.dialogMessage(getString(R.string.error), getActivity(),
										getString(R.string.data_not_available)).show();

				}
				ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
			}

			@Override
			public void OnError(VolleyError error)
			{
				if (getActivity() != null)
				{
					VolleyErrorHandling.errorHandling(error, getActivity());
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

			}
		});
	}

	// AlertBox for Disconnecting from User.
	private void alertBox(final String loginType)
	{
		// Asks before disconnecting; Yes passes the same login type string on to
		// disconnectUserViaSocialMedia.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setMessage(getString(R.string.areYouSureToWantDisconnect));

		builder.setPositiveButton(getString(R.string.yesText), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				disconnectUserViaSocialMedia(loginType);
			}
		});
		builder.setNegativeButton(getString(R.string.cancelText), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Override
	public void onResume()
	{
		// Consumes static flags in Constants.Pref that other screens set when a link finished.
		// Each flag is cleared before its dialog so the message shows once, then the indicator is
		// marked linked and Utils.clearCache runs.
		super.onResume();
		if (Constants.Pref.FBCONNECT)
		{
			Constants.Pref.FBCONNECT = false;
			ErrorDialog.dialogMessage("", getActivity(), getString(R.string.linkup_facebook)).show();
			fbIconSelected.setVisibility(View.VISIBLE);
			isFbIconSelected = true;
			Utils.clearCache(getActivity());
		}

		if (Constants.Pref.GOOGLECONNECT)
		{
			Constants.Pref.GOOGLECONNECT = false;
			ErrorDialog.dialogMessage("", getActivity(), getString(R.string.linkup_google)).show();
			googleIconSelected.setVisibility(View.VISIBLE);
			isGoogleIconSelected = true;
			Utils.clearCache(getActivity());
		}

		if (Constants.Pref.TWITTERCONNECT)
		{
			Constants.Pref.TWITTERCONNECT = false;
			ErrorDialog.dialogMessage("", getActivity(), getString(R.string.linkup_twitter)).show();
			twitterIconSelected.setVisibility(View.VISIBLE);
			isTwitterIconSelected = true;
			Utils.clearCache(getActivity());
		}

		if (Constants.Pref.TWITCHCONNECT)
		{
			Constants.Pref.TWITCHCONNECT = false;
			ErrorDialog.dialogMessage("", getActivity(), getString(R.string.linkup_twitch)).show();
			twitchIconSelected.setVisibility(View.VISIBLE);
			isTwitchIconSelected = true;
			Utils.clearCache(getActivity());
		}
	}

	// Validate the user's main settings, check a changed email, then save.
	public void UpdateSettings()
	{
		// Checks run in order and the first failure shows one dialog and stops: blank name, a name
		// failing Validator or shorter than 4 characters (e.g. "Bob"), blank or malformed email,
		// blank age or one Utils.checkAge flags, and no loaded profile.
		Keyboard.hideKeyboard(getActivity(), mNameEditText);
		String uname = mNameEditText.getText().toString().trim();
		String email = mEmailEditText.getText().toString().trim();
		String age = ageEditText.getText().toString().trim();

		if (Utils.isBlank(uname))
		{
			ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.enter_display_name)).show();
			mNameEditText.requestFocus();
		}

		else if (!Validator.validate_displayname(uname) || uname.length() < 4)
			ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_valid_displayname)).show();

		else if (Utils.isBlank(email))
			ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_email)).show();

		else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
			ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_correct_email)).show();

		else if (Utils.isBlank(age) || Utils.checkAge(age))
			ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.please_enter_age)).show();

		else if (pojo == null || pojo.person == null)
			ErrorDialog.dialogMessage(getString(R.string.error), getActivity(), getString(R.string.data_not_available)).show();

		else if (email.equals(pojo.email) || (email.length() <= 0 ||emailIdChecked==true))
		{
			// An email equal to the stored one, or one already checked, goes straight to saving; a
			// new unchecked email takes the last branch through checkemailAdd first.
			try
			{
				// Clearing isLocation makes the next location text change, which is setUI
				// refilling the field after the save, skip the lookup.
				isLocation.setFlag(false);
				if (NetworkUtil.isOnline())
				{
					// A waiting profile picture uploads first and its success chains to the team
					// picture and then updateProfile; a team picture alone goes to updateTeamPic;
					// with neither, updateProfile runs with no image keys.
					if (picturePath.length() > 0)

						updateProfilePic();
					else if (teamPicturePath.length() > 0)
						updateTeamPic();
					else
						updateProfile(null, null);
				}
				else
					ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
							getString(R.string.no_connection)).show();
			}
			catch (Exception e)
			{
				Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
			}
		}

		else if (NetworkUtil.isOnline())
		{
			try
			{
				// Passing true makes a successful check rerun UpdateSettings, which then saves.
				checkemailAdd(email, true);
			}
			catch (JSONException e)
			{
				Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
			}
		}
	}


	// Update profile image calling.
	private void updateProfilePic() throws UnsupportedEncodingException,
			JSONException, IllegalArgumentException
	{
		// Uploads picturePath as a multipart "file" field with AsyncHttpClient, posting to the
		// base URL plus Constants.Pref.FILE_IP.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = AppConfig.getBaseUrl() + Constants.Pref.FILE_IP;
		try
		{
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			RequestParams params = new RequestParams();
			params.put("file", new File(picturePath));
			// Cleared before the request is sent, so a later save does not upload the same file
			// again.
			picturePath = "";

			// Up to 4 retries, each bounded by Constants.Pref.CONN_TIME_OUT.
			client.setMaxRetriesAndTimeout(4, Constants.Pref.CONN_TIME_OUT);
			client.post(getActivity(), url, params, new AsyncHttpResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] imageByte)
				{
					try
					{
						value = 1;
						// The response body itself is the image key; value is reset to 1 so setUI
						// reloads the image after the update.
						profileImageKey = new String(imageByte);
						// If a team picture is also waiting it uploads next and updateTeamPic
						// passes both keys on; otherwise only the profile key is sent.
						if (Utils.isNotBlank(teamPicturePath))
							updateTeamPic();
						else
							updateProfile(profileImageKey, null);
					}
					catch (Exception e)
					{
						Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
						ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					}
				}

				@Override
				public void onFailure(int Code, Header[] headers, byte[] imageId, Throwable error)
				{
					try
					{
						// The failure body is parsed as JSON and only the first entry of
						// "errorMessages" is shown; a body that cannot be parsed is only logged,
						// and the finally block always closes the progress bar.
						String imageCode = new String(imageId);
						JSONObject object = new JSONObject(imageCode);
						if (object.has("errorMessages"))
						{
							JSONArray array = object.getJSONArray("errorMessages");
							String errorMessage = array.getString(0);
							ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
									errorMessage.toString()).show();
						}

					}
					catch (Exception e)
					{
						Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
					}
					finally
					{
						ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					}
				}
			});
		}
		catch (FileNotFoundException e)
		{
			// RequestParams.put throws FileNotFoundException for a missing file, which ends here
			// with the operation-failed dialog and no request.
			Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
			ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
					getString(R.string.operation_failed)).show();
		}
		catch (Exception e)
		{
			Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
		}

	}

	// Update team image calling.
	private void updateTeamPic() throws UnsupportedEncodingException, JSONException, IllegalArgumentException
	{
		// Same upload for teamPicturePath, posted to AppConfig.FILE_IP; the path is cleared as
		// soon as the request is built.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = AppConfig.FILE_IP;
		try
		{
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			RequestParams params = new RequestParams();
			params.put("file", new File(teamPicturePath));
			teamPicturePath = "";

			client.setMaxRetriesAndTimeout(4, Constants.Pref.CONN_TIME_OUT);
			client.post(getActivity(), url, params, new AsyncHttpResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] imageByte)
				{
					try
					{
						value = 1;
						teamImageKey = new String(imageByte);
						// Includes profileImageKey whenever it is non-blank, which covers an
						// upload earlier in this save or in a previous one.
						if (!Utils.isBlank(profileImageKey))
							updateProfile(profileImageKey, teamImageKey);
						else
							updateProfile(null, teamImageKey);
					}
					catch (Exception e)
					{
						Logger.d(SettingFragment.class.getSimpleName() + ".updateTeamPic", e.getMessage());
					}
				}

				@Override
				public void onFailure(int Code, Header[] headers, byte[] imageId, Throwable error)
				{
					try
					{
						String imageCode = new String(imageId);
						JSONObject object = new JSONObject(imageCode);
						if (object.has("errorMessages"))
						{
							JSONArray array = object.getJSONArray("errorMessages");
							String errorMessage = array.getString(0);
							ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
									errorMessage.toString()).show();
						}

					}
					catch (Exception e)
					{
						Logger.d(SettingFragment.class.getSimpleName() + ".updateTeamPic", e.getMessage());
					}
					finally
					{
						ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					}
				}
			});
		}
		catch (FileNotFoundException e)
		{
			Logger.d(SettingFragment.class.getSimpleName() + ".updateTeamPic", e.getMessage());
			ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
					getString(R.string.operation_failed)).show();
		}
	}

	// Update Player Info and Message Settings
	private void updateProfile(String strImageKey, String strTeamIcon) throws UnsupportedEncodingException, JSONException,
			IllegalArgumentException
	{
		// Builds {"person": {...}, "settings": [...]} and sends it as a string through
		// SettingManager.updatePlayer; image keys that are null or blank are left out of person.
		JSONObject jsonObject;
		try
		{
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			jsonObject = new JSONObject();
			jsonObject.put("userID", pojo.person.userID);
			jsonObject.put("name", mNameEditText.getText().toString());
			// Email is sent only when it differs from the stored one, so an unchanged address is
			// never re-submitted.
			if (!pojo.email.equals(mEmailEditText.getText().toString()))
				jsonObject.put("email", mEmailEditText.getText().toString());
			jsonObject.put("phoneNumber", mContactEdtTxt.getText().toString());
			jsonObject.put("age", ageEditText.getText().toString());
			// A blank gender is left out of the request entirely.
			if(Utils.isBlank(genderEditText.getText().toString()))
			{
				// do nothing no need to send any value if gender has been empty
			}
			else
			{
				jsonObject.put("sex", genderEditText.getText().toString());
			}
			jsonObject.put("messagingSetting", messagingBox.isChecked());
			jsonObject.put("mailSetting", mailBox.isChecked());
			if (Utils.isNotBlank(strImageKey))
				jsonObject.put("imageKey", strImageKey);

			if (Utils.isNotBlank(strTeamIcon))
				jsonObject.put("teamIcon", strTeamIcon);

			String location=mLocationEdtTxt.getText().toString().trim();
			// Location is sent only when non-blank and different ignoring case; stored "Paris"
			// with typed "paris" sends no location at all.
			if (Utils.isNotBlank(location) && !location.equalsIgnoreCase(pojo.person.location))
			{

				if (location.length() > 0)
				{
					jsonObject.put("location", location);
					// latLong is empty unless a suggestion was tapped or hasLatLong is set;
					// otherwise it is latitude and longitude joined by a comma, e.g. "48.85,2.35".
					if ((!isLocationSelected) && (!hasLatLong.isFlag()))
						jsonObject.put("latLong", "");
					else
					{
						jsonObject.put("latLong", (latitude + "," + longitude));

					}
				}
				else
				{
					jsonObject.put("location", "");
					jsonObject.put("latLong", "");
				}
			}
			// Each settings entry pairs a type label from string resources with the matching
			// Boolean field, in a fixed order of eight entries.
			JSONObject followJsonObject = new JSONObject();
			followJsonObject.put("type", getString(R.string.followText));
			followJsonObject.put("setting", FOLLOW);

			JSONObject notifyApprovedJsonObject = new JSONObject();
			notifyApprovedJsonObject.put("type", getString(R.string.notifyApprovedPlayer));
			notifyApprovedJsonObject.put("setting", notifyApprovedPlayer);

			JSONObject notifyFollowerJsonObject = new JSONObject();
			notifyFollowerJsonObject.put("type", getString(R.string.notifyFollowers));
			notifyFollowerJsonObject.put("setting", notifyFollowers);

			JSONObject notifyMatchAdminJsonObject = new JSONObject();
			notifyMatchAdminJsonObject.put("type", getString(R.string.notifyMatchAdmin));
			notifyMatchAdminJsonObject.put("setting", notifyMatchAdmin);

			JSONObject notifyMatchPlayerJsonObject = new JSONObject();
			notifyMatchPlayerJsonObject.put("type", getString(R.string.notifyMatchPlayer));
			notifyMatchPlayerJsonObject.put("setting", notifyMatchPlayer);

			JSONObject notifyTournamentPlayerJsonObject = new JSONObject();
			notifyTournamentPlayerJsonObject.put("type", getString(R.string.notifyTournamentPlayers));
			notifyTournamentPlayerJsonObject.put("setting", notifyTournamentPlayers);

			JSONObject playerAddedTournamentPlayerJsonObject = new JSONObject();
			playerAddedTournamentPlayerJsonObject.put("type", getString(R.string.playerAddedToTournament));
			playerAddedTournamentPlayerJsonObject.put("setting", playerAddedToTournament);

			JSONObject tournamentstartedPlayerJsonObject = new JSONObject();
			tournamentstartedPlayerJsonObject.put("type", getString(R.string.tournamentstarted));
			tournamentstartedPlayerJsonObject.put("setting", tournamentStarted);

			JSONArray array = new JSONArray();
			array.put(followJsonObject);
			array.put(notifyApprovedJsonObject);
			array.put(notifyFollowerJsonObject);
			array.put(notifyMatchAdminJsonObject);
			array.put(notifyMatchPlayerJsonObject);
			array.put(notifyTournamentPlayerJsonObject);
			array.put(playerAddedTournamentPlayerJsonObject);
			array.put(tournamentstartedPlayerJsonObject);
			JSONObject updateProfileObject = new JSONObject();
			updateProfileObject.put("person", jsonObject);
			updateProfileObject.put("settings", array);

			SettingManager settingManager = new SettingManager();
			settingManager.updatePlayer(new NetworkEventListener()
			{

				@Override
				public void OnSuccess(Object obj)
				{
					// focus is set back to true so the location watcher skips setUI's refill
					// below.
					focus = true;
					if (obj != null && obj instanceof PersonProfile)
					{
						pojo = (PersonProfile) obj;
						// The shared IMAGEKEY and DISPLAYNAME values are rewritten only when they
						// differ, the name stored uppercased, and the host activity's onReady is
						// called afterwards.
						if (!Utils.readSharedSetting(getActivity().getApplicationContext(), "IMAGEKEY", "")
								.equals(pojo.person.getImagePath()))
							Utils.saveSharedSetting(getActivity().getApplicationContext(), "IMAGEKEY",
									pojo.person.getImagePath());
						if (!Utils.readSharedSetting(getActivity().getApplicationContext(), "DISPLAYNAME", "")
								.equals(pojo.person.name))
							Utils.saveSharedSetting(getActivity().getApplicationContext(), "DISPLAYNAME",
									pojo.person.name.toUpperCase());
						((ActionBarActivity) getActivity()).onReady();
						// A checked email means the address changed, so a verification notice
						// replaces the success message; OK on either dialog opens the left
						// navigation drawer.
						if (emailIdChecked)
						{
							emailIdChecked = false;
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),
									R.style.Theme_AppCompat_Light_Dialog_Alert);
							alert.setTitle(getString(R.string.verification));
							alert.setMessage(getString(R.string.emailVerificationMessage));
							alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									leftNavigationDrawer();
								}
							});

							alert.setCancelable(false);
							alert.show();

						}
						else
						{
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),
									R.style.Theme_AppCompat_Light_Dialog_Alert);
							alert.setMessage(getActivity().getString(R.string.profile_update_successfully));
							alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									leftNavigationDrawer();
								}
							});

							alert.setCancelable(false);
							alert.show();
						}

						// Refills the form from the server's reply; a successful upload set value
						// to 1 earlier, so the new profile image loads.
						setUI(pojo);
					}
					else
						ErrorDialog
								.dialogMessage(getString(R.string.informationText), getActivity(),
										getString(R.string.no_data_available))
								.show();
					// The progress bar opened at the start of updateProfile closes here after both
					// outcomes of a success callback.
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError error)
				{
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(error, getActivity());
				}
			}, "" + updateProfileObject);

		}
		catch (Exception e)
		{
			Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
			ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
		}
	}

	private void init(View view)
	{
		// Looks up every view used by this class; must run before setUI and before any listener is
		// attached.
		mNameEditText = (EditText) view.findViewById(R.id.usernameEditText);
		mEmailEditText = (EditText) view.findViewById(R.id.emailEditText);
		mContactEdtTxt = (EditText) view.findViewById(R.id.contact_EditText);
		ageEditText = (EditText) view.findViewById(R.id.age_EditText);
		genderEditText = (EditText) view.findViewById(R.id.gender_EditText);
		mLocationEdtTxt = (AutoCompleteTextView) view.findViewById(R.id.loctEditText);
		profileImageView = (FrescoImageView) view.findViewById(R.id.profileImage);
		mailBox = (SwitchCompat) view.findViewById(R.id.mailBox);
		messagingBox = (SwitchCompat) view.findViewById(R.id.messagingBox);
		messageButtonsLayout = (LinearLayout) view.findViewById(R.id.message_buttons_layout);
		followBox = (SwitchCompat) view.findViewById(R.id.followBox);
		notifyPlayerBox = (SwitchCompat) view.findViewById(R.id.notify_player_Box);
		notifyFollowersBox = (SwitchCompat) view.findViewById(R.id.notify_followers_Box);
		notifyMatchBox = (SwitchCompat) view.findViewById(R.id.notify_match_Box);
		notifyMatchPlayerBox = (SwitchCompat) view.findViewById(R.id.notify_match_player_Box);
		notifyTournamentPlayerBox = (SwitchCompat) view
				.findViewById(R.id.notify_tournament_player_Box);
		playerAddedTournamentBox = (SwitchCompat) view.findViewById(R.id.player_added_tournament_Box);
		tournamentStartedBox = (SwitchCompat) view.findViewById(R.id.tournament_started_Box);
		// Every switch gets the white colour through Utils.setSwitchColor.
		Utils.setSwitchColor(mailBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(messagingBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(followBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(notifyPlayerBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(notifyFollowersBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(notifyMatchBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(notifyMatchPlayerBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(notifyTournamentPlayerBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(playerAddedTournamentBox, getResources().getColor(R.color.white));
		Utils.setSwitchColor(tournamentStartedBox, getResources().getColor(R.color.white));
		userNameLayout = (TextInputLayout) view.findViewById(R.id.userNameLayout);
		emailLayout = (TextInputLayout) view.findViewById(R.id.emailLayout);
		contactLayout = (TextInputLayout) view.findViewById(R.id.contactLayout);
		ageLayout = (TextInputLayout) view.findViewById(R.id.ageLayout);
		genderLayout = (TextInputLayout) view.findViewById(R.id.genderLayout);
		locationLayout = (TextInputLayout) view.findViewById(R.id.locationLayout);

		// The text input layouts get the Arial typeface helper.
		EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), userNameLayout);
		EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), emailLayout);
		EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), contactLayout);
		EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), ageLayout);
		EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), genderLayout);
		EditTextLayoutFontArial.getInstance(getActivity()).addTypeface(getActivity(), locationLayout);

		locImage = (ImageView) view.findViewById(R.id.locationImg);
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);

		// The progress bar shows the folding circles animation instead of the default spinner.
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

		fbIcon = (ImageView) view.findViewById(R.id.fbIcon);
		twitterIcon = (ImageView) view.findViewById(R.id.twitterIcon);
		googleIcon = (ImageView) view.findViewById(R.id.googleIcon);
		twitchIcon = (ImageView) view.findViewById(R.id.twitchIcon);
		subscriptionIcon = (ImageView) view.findViewById(R.id.subscriptionIcon);

		fbIconSelected = (ImageView) view.findViewById(R.id.fbIcon_selected);
		twitterIconSelected = (ImageView) view.findViewById(R.id.twitterIcon_selected);
		googleIconSelected = (ImageView) view.findViewById(R.id.googleIcon_selected);
		twitchIconSelected = (ImageView) view.findViewById(R.id.twitchIcon_selected);
		doneBtn = (ImageView) view.findViewById(R.id.doneBtn);
		menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
		RelativeMain = (RelativeLayout) view.findViewById(R.id.RelativeMain);
		subscriptionTxt = (TextView) view.findViewById(R.id.subscriptionTxt);
		termTxt = (TextView) view.findViewById(R.id.termTxt);
		unsubscribe = (TextView) view.findViewById(R.id.unsubscribe);
		termTxt.setText(getString(R.string.termsAndCondition));

		privacyTxt = (TextView) view.findViewById(R.id.privacyTxt);

		helpTxt = (TextView) view.findViewById(R.id.helpTxt);
		featureTxt = (TextView) view.findViewById(R.id.featureTxt);
		trustedByText = (TextView) view.findViewById(R.id.trustedByText);
		aboutUsText = (TextView) view.findViewById(R.id.aboutUsText);
		faqText = (TextView) view.findViewById(R.id.faqText);
		paymentAccountTxt = (TextView) view.findViewById(R.id.paymentAccountTxt);
		proText = (TextView) view.findViewById(R.id.proText);
		loginButton = (LoginButton) view.findViewById(R.id.login_button);
		teamPictureTxt = (TextView)view.findViewById(R.id.teamPictureTxt);
		teamPictureLyt = (LinearLayout)view.findViewById(R.id.teamPictureLyt);
		teamPicture = (FrescoImageView)view.findViewById(R.id.teamPicture);
	}

	private void setUI(PersonProfile pojo)
	{
		

		// Returns without touching any view until a profile with a person is available.
		if (pojo == null)
			return;

		if (pojo.person == null)
			return;

		// Blank text fields are filled with empty strings; age is always written in its string
		// form.
		mNameEditText.setText(Utils.isBlank(pojo.person.name) ? "" : pojo.person.name);
		mEmailEditText.setText(Utils.isBlank(pojo.email) ? "" : pojo.email);
		mContactEdtTxt.setText(Utils.isBlank(pojo.person.phoneNumber) ? "" : pojo.person.phoneNumber);
		ageEditText.setText("" + pojo.person.age);
		genderEditText.setText(Utils.isBlank(pojo.person.sex) ? "" : pojo.person.sex);
		mLocationEdtTxt.setText(Utils.isBlank(pojo.person.location) ? "" : pojo.person.location);

		// The profile image loads only when value is 1, with user_profile_icon_new looked up by
		// name as the default.
		if (value == 1)
		{
			int getPicDefault = getResources().getIdentifier("user_profile_icon_new", "drawable",
					getActivity().getPackageName());
			ImageWrapper.detailDisplayImage(profileImageView, pojo.person.getImagePath(), pojo.person.imageKey,
					getPicDefault, true);
			value++;
		}

		mailBox.setChecked(pojo.person.mailSetting);
		messagingBox.setChecked(pojo.person.messagingSetting);
		// setChecked runs the switch listeners, which set the Boolean fields too; the assignments
		// below set the same values directly.
		followBox.setChecked(isEnabled(pojo.setting, "FOLLOW"));
		notifyPlayerBox.setChecked(isEnabled(pojo.setting, "NOTIFY_APPROVED_PLAYER"));
		notifyFollowersBox.setChecked(isEnabled(pojo.setting, "NOTIFY_FOLLOWERS"));
		notifyMatchBox.setChecked(isEnabled(pojo.setting, "NOTIFY_MATCH_ADMIN"));
		notifyMatchPlayerBox.setChecked(isEnabled(pojo.setting, "NOTIFY_MATCH_PLAYER"));
		notifyTournamentPlayerBox.setChecked(isEnabled(pojo.setting, "NOTIFY_TOURNAMENT_PLAYERS"));
		playerAddedTournamentBox.setChecked(isEnabled(pojo.setting, "PLAYER_ADDED_TO_TOURNAMENT"));
		tournamentStartedBox.setChecked(isEnabled(pojo.setting, "TOURNAMENT_STARTED"));

		FOLLOW = isEnabled(pojo.setting, "FOLLOW");

		notifyApprovedPlayer = isEnabled(pojo.setting, "NOTIFY_APPROVED_PLAYER");
		notifyFollowers = isEnabled(pojo.setting, "NOTIFY_FOLLOWERS");
		notifyMatchAdmin = isEnabled(pojo.setting, "NOTIFY_MATCH_ADMIN");
		notifyMatchPlayer = isEnabled(pojo.setting, "NOTIFY_MATCH_PLAYER");
		notifyTournamentPlayers = isEnabled(pojo.setting, "NOTIFY_TOURNAMENT_PLAYERS");
		playerAddedToTournament = isEnabled(pojo.setting, "PLAYER_ADDED_TO_TOURNAMENT");
		tournamentStarted = isEnabled(pojo.setting, "TOURNAMENT_STARTED");

		if (messagingBox.isChecked())
			messageButtonsLayout.setVisibility(View.VISIBLE);
		else
			messageButtonsLayout.setVisibility(View.GONE);

		// Any sex other than "M", blank included, preselects the second gender row.
		if ("M".equals(pojo.person.sex))
			state = 0;
		else
			state = 1;

		// setUI only turns linked indicators and subscription views on and never hides them; only
		// disconnectUserViaSocialMedia hides the indicators.
		if (pojo.fbUser != null && Utils.isNotBlank(pojo.fbUser.personIdref))
		{
			fbIconSelected.setVisibility(View.VISIBLE);
			isFbIconSelected = true;
		}
		if (pojo.googleUser != null && Utils.isNotBlank(pojo.googleUser.personIdref))
		{
			googleIconSelected.setVisibility(View.VISIBLE);
			isGoogleIconSelected = true;

		}

		if (pojo.twitchUser != null && Utils.isNotBlank(pojo.twitchUser.name))
		{
			twitchIconSelected.setVisibility(View.VISIBLE);
			isTwitchIconSelected = true;
		}

		if (pojo.twitterUserDetail != null && Utils.isNotBlank(pojo.twitterUserDetail.twitterHandle))
		{
			twitterIconSelected.setVisibility(View.VISIBLE);
			isTwitterIconSelected = true;
		}
		// A subscription shows the pro label with the formatted type and the unsubscribe link; the
		// team picture section appears only when showTeamIcon is set.
		if(pojo.subscription != null)
		{
			subscriptionIcon.setBackground(getResources().getDrawable(R.drawable.icon_hype_active));
			proText.setVisibility(View.VISIBLE);
			String subscription = pojo.subscription.subscriptionType;
			proText.setText(getSubscriptionString(subscription));
			unsubscribe.setVisibility(View.VISIBLE);
			if(pojo.subscription.showTeamIcon)
			{
				teamPicture.setVisibility(View.VISIBLE);
				teamPictureTxt.setVisibility(View.VISIBLE);
				teamPictureLyt.setVisibility(View.VISIBLE);
				teamPicture.setBackgroundResource(R.drawable.user_profile_icon_new);
			}
		}
		// A stored team icon shows the team picture section and loads the image even without a
		// subscription.
		if(Utils.isNotBlank(pojo.person.teamIcon))
		{
			teamPicture.setVisibility(View.VISIBLE);
			teamPictureTxt.setVisibility(View.VISIBLE);
			teamPictureLyt.setVisibility(View.VISIBLE);
			int getPicDefault = getResources().getIdentifier("user_profile_icon_new", "drawable",
					getActivity().getPackageName());
			ImageWrapper.detailDisplayImage(teamPicture, pojo.person.getTeamImagePath(), pojo.person.teamIcon,
					getPicDefault, true);
		}
	}

	private boolean isEnabled(List<SettingsPojo> setting, String value)
	{
		// Returns the value of the first entry whose name matches ignoring case; a null list, an
		// empty list or an absent name all count as enabled. Example: with [{FOLLOW, false}],
		// "follow" gives false and "NOTIFY_FOLLOWERS" gives true.
		boolean enabled = true;
		if (setting == null || setting.isEmpty())
			return true;

		for (SettingsPojo pojo : setting)
		{
			if (pojo.setting.equalsIgnoreCase(value))
			{
				enabled = pojo.value;
				break;
			}
		}
		return enabled;
	}

	// pick profile image from gallery or camera.
	public void pickProfile()
	{
		try
		{
			// Camera permission is checked first; without it a dialog offers to open this app's
			// details screen in system settings, and the picker is not shown.
			if(!((ActionBarActivity)getActivity()).checkPermission(Manifest.permission.CAMERA))
			{
				android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
						.setTitle(getString(R.string.info))
						.setMessage(getString(R.string.camera_permission))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								if (getActivity() == null)
									return;
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
										.fromParts("package", getActivity().getPackageName(), null));
								// NEW_TASK starts the settings screen in its own task.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
							}
						}).setCancelable(false);
				alert.create();
				alert.show();
			}
			else
			{
				// The option texts are compared with the takePhoto and chooseGallery string
				// resources, and a row that matches neither only closes the list.
				final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
				builder.setTitle(getString(R.string.app_name));
				builder.setItems(options, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int item)
					{
						if (options[item].equals(getString(R.string.takePhoto)))
						{
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes the full image to picture.jpg at the external
							// storage root; predPhoto remembers it because the capture result is
							// read from this file and not from the returned intent.
							String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
							predPhoto = new File(path);
							Uri outputFileUri = Uri.fromFile(predPhoto);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
							startActivityForResult(intent, REQUESTPICTURE);

						} else if (options[item].equals(getString(R.string.chooseGallery))) {
							final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(galleryIntent, REQUESTPICTUREGALLERY);

						}
					}
				});
				builder.show();
			}



		}
		catch (Exception e)
		{
			Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
		}
	}

	@Override
	public void callBack(int type, boolean callBack)
	{
		// Called by the connect screens that received this fragment: type 1 Facebook, 2 Twitter, 3
		// Google, 4 Twitch, 5 payment account. A false callBack changes nothing; a true one marks
		// the indicator and stores the link through DaoPerson.insertSocialDetail.
		DaoPerson daoPerson = new DaoPerson(getActivity().getApplicationContext());
		switch (type)
		{
		// Facebook connected
		case 1 :
			if (callBack == true)
			{
				fbIconSelected.setVisibility(View.VISIBLE);
				isFbIconSelected = true;
				daoPerson.insertSocialDetail(pojo, type);
			}
			break;

		// Twitter connected
		case 2 :
			if (callBack == true)
			{
				twitterIconSelected.setVisibility(View.VISIBLE);
				isTwitterIconSelected = true;
				daoPerson.insertSocialDetail(pojo, type);
			}
			break;

		// Google connected
		case 3:
			if (callBack == true)
			{
				googleIconSelected.setVisibility(View.VISIBLE);
				isGoogleIconSelected = true;
				daoPerson.insertSocialDetail(pojo, type);
			}
			break;

		// Twitch connected
		case 4:
			if (callBack == true)
			{
				twitchIconSelected.setVisibility(View.VISIBLE);
				isTwitchIconSelected = true;
				daoPerson.insertSocialDetail(pojo, type);
			}
			break;

		// Stripe connected
		case 5 :
			if (callBack == true)
			{
				ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(), getString(R.string.stripeConnected)).show();
				// Setting stripeConnected makes the payment account link show the
				// already-connected message instead of opening the connect screen again.
				pojo.stripeConnected = true;
				daoPerson.insertSocialDetail(pojo, 5);
			}
			break;
		}
	}

	// Method for removing user from social media.
	private void disconnectUserViaSocialMedia(final String loginType)
	{
		// Asks the server to drop the link for loginType; on a RequestBean reply the matching
		// indicator and flag are cleared and DaoPerson.setSocialDetail records it. Any type other
		// than "facebook", "google" or "twitter" is handled as twitch.
		try
		{
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			SocialDisconnectManager disconnectManager = new SocialDisconnectManager();
			disconnectManager.disconnect(new NetworkEventListener()
			{

				@Override
				public void OnSuccess(Object obj)
				{
					// Uses the application context from AppController, which does not depend on
					// this fragment still being attached.
					DaoPerson daoPerson = new DaoPerson(AppController.getInstance()
							.getApplicationContext());

					if (obj instanceof RequestBean)
					{
						if (loginType.equalsIgnoreCase("facebook"))
						{
							fbIconSelected.setVisibility(View.GONE);
							isFbIconSelected = false;
							daoPerson.setSocialDetail(pojo, Constants.Pref.SOCIALFACBOOK);
							ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
						}
						else if (loginType.equalsIgnoreCase("google"))
						{
							googleIconSelected.setVisibility(View.GONE);
							isGoogleIconSelected = false;
							daoPerson.setSocialDetail(pojo, Constants.Pref.SOCAILGOOGLE);
							ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
						}
						else if (loginType.equalsIgnoreCase("twitter"))
						{
							twitterIconSelected.setVisibility(View.GONE);
							isTwitterIconSelected = false;
							daoPerson.setSocialDetail(pojo, Constants.Pref.SOCIALTWITTER);
							ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
						}
						else
						{
							twitchIconSelected.setVisibility(View.GONE);
							isTwitchIconSelected = false;
							daoPerson.setSocialDetail(pojo, Constants.Pref.SOCAILTWITCH);
							ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
						}
					}
				}

				@Override
				public void OnError(VolleyError error)
				{
					VolleyErrorHandling.errorHandling(error, getActivity());
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}
			}, loginType);
		}
		catch (JSONException e)
		{
			ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
			Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		try
		{
			super.onActivityResult(requestCode, resultCode, data);
			// Every result passes through the Facebook callbackManager first, so a LoginButton
			// result reaches its callback whatever its request code.
			callbackManager.onActivityResult(requestCode, resultCode,
					data);
			if (resultCode == Activity.RESULT_OK)
			{
				if (requestCode == REQUESTPICTURE && resultCode == Activity.RESULT_OK)
				{
					// Camera capture: crops to 800x800 using the captured file as both source and
					// output, so the crop overwrites the capture.
					photo = predPhoto;
					Uri imageUri = null;
					imageUri = Uri.fromFile(photo);
					CropImageIntentBuilder cropImage = new CropImageIntentBuilder(
							800, 800, imageUri);
					cropImage.setOutlineColor(0xFF03A9F4);
					cropImage.setSourceImage(imageUri);
					startActivityForResult(cropImage.getIntent(getActivity()),
							REQUESTCROPPICTURE);
				}
				else if (requestCode == REQUESTPICTUREGALLERY
						&& resultCode == Activity.RESULT_OK)
				{
					// Clearing photo makes the crop result take the gallery branch.
					photo = null;



					// Above SDK 23 the pick is decoded into a downsampled bitmap,
					// rotation-checked, stored to pathNew and cropped to 1600x1600 into pathNew;
					// on 23 and below it is cropped straight from the picked uri into
					// croppedImageFile.
					if (Build.VERSION.SDK_INT > 23)
					{
						final Uri selectedImageUri = data.getData();
						File imageFileNew;
						String selectedImagePath = Utils.getRealPathFromURI(selectedImageUri, getActivity());
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inJustDecodeBounds reads only the image size from the resolved file
						// path, without allocating pixels.
						options.inJustDecodeBounds = true;
						options.inSampleSize = 1;
						BitmapFactory.decodeFile(selectedImagePath, options);

						Uri fileURI = Uri.fromFile(new File(selectedImagePath));
						imageFileNew = new File(fileURI.getPath());
						// File size in bytes, compared with the 10 MB limit below.
						long length = imageFileNew.length();

						int originalWidth = options.outWidth;
						int originalHeight = options.outHeight;

						String[] filePathColumn = {MediaStore.Images.Media.DATA};

						// Get the cursor
						Cursor cursor = getActivity().getContentResolver().query(
								selectedImageUri, filePathColumn, null, null, null);
						// Move to first row
						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						// The media store path from this query is what checkRotation receives for
						// reading the image's orientation.
						String imgDecodableString = cursor
								.getString(columnIndex);
						cursor.close();
						ContentResolver resolver = getActivity().getContentResolver();
						try
						{
							BitmapFactory.Options options1 = new BitmapFactory.Options();
							int sampleSize = 10;
							int height = 0;
							int width = 0;
							// Decrease the sample size until both sides are at least 512 pixels.
							do
							{
								// Example for a 3000x2000 photo: the decoder rounds inSampleSize
								// down to a power of two, so 10, 9 and 8 all give 375x250, 7
								// through 4 give 750x500, and 3 gives 1500x1000, where both sides
								// reach 512 and the loop stops. At most ten passes run, the last
								// at full size.
								options1.inSampleSize = sampleSize;
								AssetFileDescriptor fd = resolver
										.openAssetFileDescriptor(selectedImageUri, "r");
								thumbnail = BitmapFactory.decodeFileDescriptor(
										fd.getFileDescriptor(), null, options1);
								fd.close();
								width = thumbnail.getWidth();
								height = thumbnail.getHeight();
							}
							while (--sampleSize != 0 && (width < 512 || height < 512));

							try
							{
								// When the picked uri's path cannot be opened as a file,
								// ExifInterface throws IOException and the catch block stores the
								// bitmap to pathNew and rotates it from that file; pathNew is
								// assigned only in that block.
								ExifInterface exif = new ExifInterface(
										selectedImageUri.getPath());
								if(exif != null)
								{
									thumbnail = BitmapUtils.checkRotation(getActivity(), thumbnail, selectedImageUri, imgDecodableString);
								}

							}
							catch (IOException e1)
							{
								pathNew = BitmapUtils.storeImage(getActivity(), thumbnail);

								thumbnail = BitmapUtils.checkRotation(getActivity(), thumbnail, Uri.fromFile(pathNew), imgDecodableString);
								e1.printStackTrace();
							}

							// 10 * 1024 * 1024 is 10,485,760 bytes; a 12 MB file only shows the
							// size warning and no crop starts.
							if (length <= (10 * 1024 * 1024))
							{
								// Both sides must exceed the limits, measured on the downsampled
								// bitmap here: 900x400 crops at once, while 800x1200 shows the
								// quality warning, whose OK starts the same crop.
								if (width > 850 && height > 350)
								{
									Uri imageUri = null;
									// The crop reads the picked uri and writes to pathNew, which
									// the crop result then reads.
									imageUri = Uri.fromFile(pathNew);
									CropImageIntentBuilder cropImage = new CropImageIntentBuilder(
											1600, 1600, imageUri);
									cropImage.setOutlineColor(0xFF03A9F4);
									cropImage.setSourceImage(data.getData());
									startActivityForResult(
											cropImage.getIntent(getActivity()),
											REQUESTCROPPICTURE);
								}
								else
								{
									AlertDialog.Builder alert = new AlertDialog.Builder(
											getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
									alert.setMessage(getString(R.string.imageIsNotGood));
									alert.setCancelable(false);
									alert.setPositiveButton(android.R.string.ok,
											new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{
													Uri imageUri = null;
													imageUri = Uri.fromFile(pathNew);
													CropImageIntentBuilder cropImage = new CropImageIntentBuilder(
															1600, 1600, imageUri);
													cropImage.setOutlineColor(0xFF03A9F4);
													cropImage.setSourceImage(data.getData());
													startActivityForResult(
															cropImage.getIntent(getActivity()),
															REQUESTCROPPICTURE);
													dialog.dismiss();
												}
											});
									alert.show();

								}
							}
							else
							{
								ErrorDialog.dialogMessage(getString(R.string.warning_text),
										getActivity(),
										getString(R.string.please_select_image_less_than_10MB)).show();
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// The bitmap is freed after this decode because the crop result loads
							// the picture again from a file.
							if (thumbnail != null && !thumbnail.isRecycled())
								thumbnail.recycle();
						}
					}
					else
					{
						// SDK 23 and below: the size check uses the bounds from the first decode,
						// so a 1200x300 picture gets the warning because its height is not above
						// 350.
						final Uri selectedImageUri = data.getData();
						File imageFileNew;
						String selectedImagePath = Utils.getRealPathFromURI(selectedImageUri, getActivity());
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						options.inSampleSize = 1;
						BitmapFactory.decodeFile(selectedImagePath, options);

						Uri fileURI = Uri.fromFile(new File(selectedImagePath));
						imageFileNew = new File(fileURI.getPath());
						long length = imageFileNew.length();

						int originalWidth = options.outWidth;
						int originalHeight = options.outHeight;
						try
						{
							ExifInterface exif = new ExifInterface(selectedImageUri.getPath());

							if(exif != null)
							{
								thumbnail = BitmapUtils.checkRotation(getActivity(), thumbnail, selectedImageUri, selectedImagePath);
							}
						}
						catch(IOException e)
						{
							pathNew = BitmapUtils.storeImage(getActivity(), thumbnail);
							e.printStackTrace();
						}

						if (length <= (10 * 1024 * 1024))
						{
							if (originalWidth > 850 && originalHeight > 350)
							{
								Uri imageUri = null;

								// Separate output files keep a profile crop and a team crop from
								// overwriting each other.
								if(isProfileClick)
									croppedImageFile = new File( getActivity().getFilesDir(), "test.jpg");
								else
									croppedImageFile = new File( getActivity().getFilesDir(), "testTeam.jpg");

								imageUri = Uri.fromFile(croppedImageFile);
								CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageUri);
								cropImage.setOutlineColor(0xFF03A9F4);
								cropImage.setSourceImage(data.getData());
								startActivityForResult( cropImage.getIntent(getActivity()), REQUESTCROPPICTURE);
							}
							else
							{
								AlertDialog.Builder alert = new AlertDialog.Builder(
										getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
								alert.setMessage(getString(R.string.imageIsNotGood));
								alert.setCancelable(false);
								alert.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int id)
											{
												Uri imageUri = null;

												if(isProfileClick)
												{
                                                    croppedImageFile = new File( getActivity().getFilesDir(), "test.jpg");
                                                }
												else
												{
                                                    croppedImageFile = new File( getActivity().getFilesDir(), "testTeam.jpg");
                                                }

												imageUri = Uri.fromFile(croppedImageFile);
												CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1600, 1600, imageUri);
												cropImage.setOutlineColor(0xFF03A9F4);
												cropImage.setSourceImage(data.getData());
												startActivityForResult( cropImage.getIntent(getActivity()), REQUESTCROPPICTURE);
												dialog.dismiss();
											}
										});
								alert.show();

							}
						}
						else
						{
							ErrorDialog.dialogMessage(
									getString(R.string.warning_text), getActivity(),
									getString(R.string.please_select_image_less_than_10MB)).show();
						}
					}
				}
				else if (requestCode == REQUESTCROPPICTURE
						&& resultCode == Activity.RESULT_OK)
				{
					// photo is non-null only when this crop started from the camera. It is cleared
					// once read and when a gallery pick returns, so a gallery crop takes the other branch.
					if (photo != null)
					{
						// Camera crop result: the cropped file becomes the waiting upload path and
						// its preview is scaled to 250x250 and rounded with radius 220; photo is
						// cleared so the next crop is treated as a gallery one.
						if(isProfileClick)
						{
							picturePath = photo.getAbsolutePath();
							Bitmap bitMap = BitmapUtils.decodeFileForPorfile(picturePath);
							photo = null;
							profileImageView.setImageBitmap(Utils.getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitMap, 250, 250, true), 220));
						}
						else
						{
							teamPicturePath = photo.getAbsolutePath();
							Bitmap bitMap = BitmapUtils.decodeFileForPorfile(teamPicturePath);
							photo = null;
							teamPicture.setImageBitmap(Utils.getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitMap, 250, 250, true), 220));
						}
					}
					else
					{
						// Gallery crop result: above SDK 23 the picture is read from pathNew,
						// otherwise from croppedImageFile; pathNew is cleared afterwards.
						if(isProfileClick)
						{
							croppedImageFile = new File(getActivity().getFilesDir(), "test.jpg");
							if (Build.VERSION.SDK_INT > 23)
							{
								picturePath = pathNew.getAbsolutePath();
								Bitmap bitMap = BitmapUtils.decodeFileForPorfile(picturePath);
								profileImageView.setImageBitmap(Utils.getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitMap, 250, 250, true), 220));
							}
							else
							{
								picturePath = croppedImageFile.getAbsolutePath();
								Bitmap bitMap = BitmapUtils.decodeFileForPorfile(picturePath);
								profileImageView.setImageBitmap(Utils.getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitMap, 250, 250, true), 220));
							}
						}
						else
						{
							croppedImageFile = new File(getActivity().getFilesDir(), "testTeam.jpg");
							if (Build.VERSION.SDK_INT > 23)
							{
								teamPicturePath = pathNew.getAbsolutePath();
								Bitmap bitMap = BitmapUtils.decodeFileForPorfile(teamPicturePath);
								teamPicture.setImageBitmap(Utils.getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitMap, 250, 250, true), 220));
							}
							else
							{
								teamPicturePath = croppedImageFile.getAbsolutePath();
								Bitmap bitMap = BitmapUtils.decodeFileForPorfile(teamPicturePath);
								teamPicture.setImageBitmap(Utils.getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitMap, 250, 250, true), 220));
							}
						}
						pathNew = null;
					}
				}
			}

			// Sign-in results are handled outside the RESULT_OK check, so a cancelled sign-in also
			// reaches handleSignInResult and shows the failure dialog.
			if (requestCode == RC_SIGN_IN)
			{
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				handleSignInResult(result);
			}
		}
		catch (Exception e)
		{
			// Any exception in the result handling is only logged.
			Logger.d(SettingFragment.class.getSimpleName(), e.getMessage());
		}

	}

	@Override
	protected String getFragmentTitle()
	{
		return null;
	}

	/**
	 * This fragment does not use the action bar.
	 */
	@Override
	protected boolean isActionbarNeeded()
	{
		return false;
	}

	/**
	 * Required by enableAutoManage; connection failures are ignored and show nothing.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
	{

	}

	private void handleSignInResult(GoogleSignInResult result)
	{
		// A successful sign-in with an email starts RetrieveTokenTask with that email; a missing
		// email shows an error and signs out, and a failed sign-in only shows the failure dialog.
		if (result.isSuccess())
		{
			GoogleSignInAccount acct = result.getSignInAccount();

			if (Utils.isBlank(acct.getEmail()))
			{
				ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
						getString(R.string.google_email_not_available)).show();
				googleLogout();
				ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				return;
			}

			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

			new SettingFragment.RetrieveTokenTask(acct).execute(acct.getEmail());

		}
		else
			ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
					"Google login failed update your key.").show();

	}

	/**
	 * Fetches an OAuth token off the main thread, since GoogleAuthUtil.getToken blocks, and keeps
	 * the account so onPostExecute can build the link request.
	 */
	private class RetrieveTokenTask extends AsyncTask<String, Void, String>
	{
		private GoogleSignInAccount acct;

		public RetrieveTokenTask(GoogleSignInAccount acct)
		{
			this.acct = acct;
		}

		@Override
		protected String doInBackground(String... params)
		{
			String accountName = params[0];
			// The account email is the account name, with the profile and email scopes in one
			// OAuth scope string.
			String scopes = "oauth2:profile email";
			String token = null;
			try
			{
				// Each of the three exceptions is logged and leaves the token null, which
				// onPostExecute handles like a missing email.
				token = GoogleAuthUtil.getToken(getActivity().getApplicationContext(), accountName, scopes);
			}
			catch (IOException e)
			{
				Log.e("Setting Page", e.getMessage());
			}
			catch (UserRecoverableAuthException e)
			{
				Log.e("Setting Page", e.getMessage());
			}
			catch (GoogleAuthException e)
			{
				Log.e("Setting Page", e.getMessage());
			}
			return token;
		}

		@Override
		protected void onPostExecute(String token)
		{
			super.onPostExecute(token);
			// Check if token has been configured or not.
			if (Utils.isBlank(token))
			{
				ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
						getString(R.string.google_email_not_available)).show();
				googleLogout();
				return;
			}

			GoogleLogin googleLogin = new GoogleLogin();
			googleLogin.email = acct.getEmail();
			googleLogin.name = acct.getDisplayName();
			googleLogin.displayName = acct.getDisplayName();
			googleLogin.id = acct.getId();
			// String.valueOf turns a missing photo URL into the text "null".
			googleLogin.imageKey = String.valueOf(acct.getPhotoUrl());
			googleLogin.token = token;
			SocialLoginManager loginManager = new SocialLoginManager();
			loginManager.loginUserGoogle(new NetworkEventListener()
			{
				@Override
				public void OnSuccess(Object obj)
				{
					// The Google session is signed out after either reply, so the next link
					// attempt starts from a fresh sign-in; on success the indicator is marked and
					// the link stored as type 3.
					googleLogout();
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					DaoPerson daoPerson = new DaoPerson(getActivity().getApplicationContext());
					googleIconSelected.setVisibility(View.VISIBLE);
					isGoogleIconSelected = true;
					daoPerson.insertSocialDetail(pojo, 3);
				}

				@Override
				public void OnError(VolleyError error)
				{
					googleLogout();
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(error, getActivity());
				}
			}, googleLogin);
		}
	}

	private void googleLogout()
	{
		// Connects the client, then signs out once connected; the callback unregisters itself
		// first so repeated logouts do not stack callbacks, and if the client is already connected
		// the library calls onConnected right after registration.
		mGoogleApiClient.connect();
		mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
		{
			@Override
			public void onConnected(@Nullable Bundle bundle)
			{
				mGoogleApiClient.unregisterConnectionCallbacks(this);
				if (mGoogleApiClient.isConnected())
				{
					Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
							new ResultCallback<com.google.android.gms.common.api.Status>()
							{
								@Override
								public void onResult(@NonNull com.google.android.gms.common.api.Status status)
								{
									if (status.isSuccess())
										Logger.e("Google Logout", " Successful");
								}
							});
				}
			}

			@Override
			public void onConnectionSuspended(int i)
			{
				// A suspended connection is only logged, and no sign-out happens in that case.
				Log.d("Setting Fragment", "Google API Client Connection Suspended");
			}
		});
	}

}
