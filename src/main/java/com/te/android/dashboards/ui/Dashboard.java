/*
 * Hosts the main dashboard screen. It picks the first fragment from an optional deep-link URI,
 * opens a notification screen when launched from a push message, and registers the device for push
 * messages. For users whose stored subscription value is "0", it also shows interstitial ads on a
 * timer. That cycle runs startGame, which loads an ad and starts a five-minute countdown, then
 * showInterstitial when the countdown ends, then startGame again once the ad closes.
 */
package com.te.android.dashboards.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;

import com.android.volley.VolleyError;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.manager.RegisterDevice;
import com.te.android.event.ui.EventListFragment;
import com.te.android.notification.GetMatchNotification;
import com.te.android.notification.GetNotification;
import com.te.android.notification.WakeLocker;
import com.te.android.offlineSync.ui.SyncToServer;
import com.te.android.season.ui.SeasonListFragment;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.ui.TournamentListFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.NetworkChangeReceiver;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for dashboard screen
 */
public class Dashboard extends ActionBarActivity {

	public static Activity activity;

	/**
	 * Length of one ad cycle: 5 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	private final long GAME_LENGTH_MILLISECONDS = 5 * 60 * 1000;
	NetworkChangeReceiver myReceiver;
	public InterstitialAd mInterstitialAd;
	/**
	 * True from resumeGame until the timer finishes; it starts true so the first onResume resumes
	 * a timer even though none exists yet.
	 */
	private boolean mGameIsInProgress = true;
	private CountDownTimer mCountDownTimer;
	/**
	 * Milliseconds left on the countdown, updated each tick so onResume can continue after
	 * onPause. Because it starts at 0, the first onResume runs a zero-length timer that ends at
	 * once; showInterstitial finds no ad loaded and calls startGame, which loads one and starts
	 * the full five minutes.
	 */
	private long mTimerMilliseconds;
	/**
	 * Marks the first timer finish after launch, which tries to show an ad whatever fragment is on
	 * top.
	 */
	private boolean isAppStarted = true;
	/**
	 * Set when a timer finished while another screen was on top, meaning an ad is owed; showAdds
	 * consumes it.
	 */
	public boolean isCountDownTimerRunning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// if tablet lock orientation of tablet to landscape at initial stage to
		// prevent portrait orientation causing recreation of views.
		activity = this;
		if (Utils.isTablet(activity)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		myReceiver = new NetworkChangeReceiver();

		Bundle extras = getIntent().getExtras();

		// Without a non-blank URI extra the plain dashboard is shown. Otherwise the URI's type
		// query parameter selects the tournament, event or season list, each given the full URI as
		// an argument, and any other type falls back to the dashboard.
		if ((extras == null)
				|| !Utils.isNotBlank(extras.getString(Constants.Extras.URI))) {

			setNavigationFragment(new DashboardFragment(), true,
					"DashboardFragment", null, false);

		} else {
			Uri uri = Uri.parse(extras.getString(Constants.Extras.URI));
			String type = uri.getQueryParameter("type");
			if ("tournament".equalsIgnoreCase(type)) {
				TournamentListFragment tournamentListFragment = new TournamentListFragment();
				Bundle bundle = new Bundle();
				bundle.putString(Constants.Extras.URI, uri.toString());
				tournamentListFragment.setArguments(bundle);
				setNavigationFragment(tournamentListFragment, true,
						"TournamentListFragment", Constants.Pref.LeftToRight, false);

			} else if ("event".equalsIgnoreCase(type)) {
				EventListFragment eventListFragment = new EventListFragment();
				Bundle bundle = new Bundle();
				bundle.putString(Constants.Extras.URI, uri.toString());
				eventListFragment.setArguments(bundle);
				setNavigationFragment(eventListFragment, true,
						"EventListFragment", Constants.Pref.LeftToRight, false);

			} else if ("season".equalsIgnoreCase(type)) {
				SeasonListFragment seasonListFragment = new SeasonListFragment();
				Bundle bundle = new Bundle();
				bundle.putString(Constants.Extras.URI, uri.toString());
				seasonListFragment.setArguments(bundle);
				setNavigationFragment(seasonListFragment, true,
						"SeasonListFragment", Constants.Pref.LeftToRight, false);

			} else {
				setNavigationFragment(new DashboardFragment(), true,
						"DashboardFragment", null, false);
			}
		}
		ParallexEffect.parallex(this);

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, getString(R.string.adsInitialize));

		// Create the InterstitialAd and set the adUnitId.
		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(getString(R.string.adsUnitID));
		// Closing an ad starts the next cycle, with a fresh ad load and a new five-minute timer.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Proceed to the next level.
				startGame();
			}
		});

		if (NetworkUtil.isOnline()) {
			new GCMTask().execute();
		}

		if ((extras != null)
				&& Utils.isNotBlank(extras
						.getString(Constants.Extras.NOTIFICATIONMESSAGE))) {
			String message = extras
					.getString(Constants.Extras.NOTIFICATIONMESSAGE);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(message);
				String notificationType = jsonObject
						.getString(Constants.Extras.NOTIFICATIONTYPE);
				// Match-player notifications pass the whole JSON message to GetMatchNotification;
				// every other type passes only the header field to GetNotification.
				if (notificationType.equals("NOTIFY_MATCH_PLAYER")) {
					Intent Weare = new Intent(Dashboard.this,
							GetMatchNotification.class);
					Weare.putExtra("message",
							extras.getString(Constants.Extras.NOTIFICATIONMESSAGE));
					startActivity(Weare);
				} else {
					String msg = jsonObject
							.getString(Constants.Extras.NOTIFICATIONHEADER);
					Intent Weare = new Intent(Dashboard.this,
							GetNotification.class);
					Weare.putExtra("message", msg);
					startActivity(Weare);
				}

				// Opening a notification lowers the stored unread count by one but never below
				// zero, so a stored 0 is left as it is.
				if (Utils.readSharedSetting(Dashboard.this,
						Constants.Pref.notificationCount, 0) > 0) {
					int notificationCount = Utils.readSharedSetting(
							Dashboard.this, Constants.Pref.notificationCount, 0);
					notificationCount -= 1;
					Utils.saveSharedSetting(Dashboard.this,
							Constants.Pref.notificationCount, notificationCount);
				}

			} catch (JSONException e) {
				Logger.d("Dashboard", e.getMessage());
			}

		}

		broadcastIntent();

	}

	@Override
	protected void onStart() {
		super.onStart();

		registerBroadcast();

	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myReceiver, filter);

	}

	public void broadcastIntent() {

		Intent intent = new Intent();
		intent.setAction("com.journaldev.AN_INTENT");
		// Setting the component makes this an explicit broadcast, delivered only to
		// NetworkChangeReceiver in this package.
		intent.setComponent(new ComponentName(getPackageName(),
				NetworkChangeReceiver.class.getName()));
		getApplicationContext().sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// unregister receiver
		try {
			// Unregistering throws if the receiver is not registered, so the call is wrapped and
			// the error is only printed.
			unregisterReceiver(myReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** call api to register gcm id to server **/
	public void RegIdOnServer(String regId, String Email) {
		try {
			new RegisterDevice().registerAndroidDevice(
					new NetworkEventListener() {

						@Override
						public void OnSuccess(Object result) {
							if (result instanceof RequestBean) {
							}
						}

						@Override
						public void OnError(VolleyError exception) {
							Logger.e("Dashboard Resgister Device",
									exception.getMessage());
						}
					}, regId, Email);
		} catch (Exception e) {

			Logger.d("Dashboard", e.getMessage());
		}
	}

	/**
	 * Runs the push setup off the main thread. It checks device and manifest support, registers
	 * the message receiver, then either starts registration or sends the stored id to the server.
	 */
	public class GCMTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... arg0) {

			GCMRegistrar.checkDevice(Dashboard.this);

			GCMRegistrar.checkManifest(Dashboard.this);

			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.te.android.notification_module.DISPLAY_MESSAGE"));

			String regId = GCMRegistrar.getRegistrationId(Dashboard.this);

			// the device's android id is sent in place of an e-mail
			String Email = Settings.Secure.getString(Dashboard.this.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// An empty id means no registration is stored, so registration is started and nothing
			// is sent to the server in this call.
			if (regId.equals("")) {

				GCMRegistrar.register(Dashboard.this,
						"YOUR_GCM_SENDER_ID");

			} else {
				RegIdOnServer(regId, Email);
			}

			return null;
		}

	}

	// Receiver to handle gcm messages
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getExtras() must be non-null here because the message lookup is called on it
			// directly; the message itself is not kept.
			intent.getExtras().getString("message");
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();
		}
	};

	/**
	 * Shows the loaded ad only when the network is actually reachable and the stored subscription
	 * is "0". In every other case, including when no ad is loaded yet, it skips the ad and
	 * restarts the cycle through startGame.
	 */
	private void showInterstitial() {

		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

			String userSubscription = Utils.readSharedSetting(
					activity.getApplicationContext(),
					Constants.Pref.USERSUBSCRIPTION, "");
			if(NetworkUtil.isActuallyOnline() && userSubscription.equals("0"))
				mInterstitialAd.show();
			else
				startGame();
		} else {
			startGame();
		}
	}

	private void startGame() {
		// Request a new ad if one isn't already loaded and kick off the timer.
		if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
		resumeGame(GAME_LENGTH_MILLISECONDS);
	}

	private void resumeGame(long milliseconds) {
		// Create a new timer for the correct length and start it.
		mGameIsInProgress = true;
		mTimerMilliseconds = milliseconds;
		createTimer(milliseconds);
		mCountDownTimer.start();
	}

	private void createTimer(long milliseconds) {
		// Cancel the previous timer if it wasn't already canceled.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		// Ticks every 50 ms only to record the remaining time; nothing else happens until the
		// timer finishes.
		mCountDownTimer = new CountDownTimer(milliseconds, 50) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTimerMilliseconds = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				mGameIsInProgress = false;

				if (isAppStarted) {
					isAppStarted = false;
					 showInterstitial();
				} else {
					// Reads the name of the topmost back-stack entry, so at least one entry must
					// exist when the timer ends. An ad is tried only on the dashboard or
					// tournament list; elsewhere it is deferred by setting
					// isCountDownTimerRunning.
					int entryCount = getSupportFragmentManager().getBackStackEntryCount();
					String name = getSupportFragmentManager().getBackStackEntryAt(entryCount - 1).getName();
					if (name.equalsIgnoreCase("DashboardFragment")
							|| name.equalsIgnoreCase("TournamentListFragment")) {
						isCountDownTimerRunning = false;
						showInterstitial();
					} else {
						isCountDownTimerRunning = true;
					}
				}
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.saveSharedSettingBoolean(activity.getApplicationContext(),
				Constants.Pref.ONPAUSE, true);
		unregisterReceiver(mHandleMessageReceiver);
		String userSubscription = Utils.readSharedSetting(activity.getApplicationContext(),
				Constants.Pref.USERSUBSCRIPTION, "");
		// The timer is cancelled only for subscription "0", and mTimerMilliseconds keeps the
		// remaining time so onResume can continue from there.
		if (mCountDownTimer != null && userSubscription.equals("0")) {
			mCountDownTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mInterstitialAd.setAdListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean syncToServer = Utils.readSharedSettingBoolean(
				getApplicationContext(), Constants.Pref.SYNCTOSERVER, false);

		// The flag is cleared first so the sync screen opens once per request, and the drawer
		// opens 350 ms after the SyncToServer fragment has been set.
		if (syncToServer) {
			Utils.saveSharedSettingBoolean(getApplicationContext(),
					Constants.Pref.SYNCTOSERVER, false);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					leftNavigationDrawer();
				}
			}, 350);
			setNavigationFragment(new SyncToServer(), true, "SyncToServer" ,Constants.Pref.LeftToRight, false);
		}

		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.te.android.notification_module.DISPLAY_MESSAGE"));

		String userSubscription = Utils.readSharedSetting(activity.getApplicationContext(),
				Constants.Pref.USERSUBSCRIPTION, "");
		// Continues the countdown with the time left at pause, but only for subscription "0" and
		// while a cycle is in progress.
		if (mGameIsInProgress && userSubscription.equals("0")) {
			resumeGame(mTimerMilliseconds);
		}
		
	}

	/**
	 * Delivers an ad owed from a deferred timer finish. It acts only when such a finish was
	 * recorded, shows the ad if online and the subscription is "0", and otherwise restarts the
	 * cycle.
	 */
	public void showAdds() {
		if (isCountDownTimerRunning) {
			isCountDownTimerRunning = false;
			if(NetworkUtil.isOnline() && Utils.readSharedSetting(
					activity.getApplicationContext(),
					Constants.Pref.USERSUBSCRIPTION, "").equals("0")) {
				mInterstitialAd.show();
			}else{
				startGame();
			}
		}
	}

}
