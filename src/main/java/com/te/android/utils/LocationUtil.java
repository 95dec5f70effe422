/*
 * Gets the device position and turns it into an address, either for a text field or for a server
 * update of the user's location. The public getLocation refuses guests and offline use, then calls
 * the attempt-bounded overload. That overload checks GPS, asks for permissions if needed, tries
 * the fused last-known location and falls back to live updates. Each fix goes to
 * LocationAddress.getAddressFromLocation along with a GeocoderHandler. The handler fills the
 * TeBoolean flags, then either writes the text field or posts the location to the server, and it
 * retries blank lookups. A UI-less overload reads LocationLibrary's cached fix instead.
 * getLocationValues fills parallel suggestion lists for an AutoCompleteTextView dropdown.
 */
package com.te.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;
import com.te.android.R;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.bean.TeBoolean;
import com.te.android.login.manager.GetAddressManager;
import com.te.android.setting.manager.SettingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {
	/**
	 * Replaced on every fused getLocation call. The update callback reads this field rather than a
	 * local, so it stops updates through whichever client the most recent call stored.
	 */
	private FusedLocationProviderClient mFusedLocationClient;
	private SettingsClient mSettingsClient;
	/**
	 * Replaced with a fresh high-accuracy request each time the GPS path runs. It is passed to
	 * requestLocationUpdates only when there is no last-known location.
	 */
	private com.google.android.gms.location.LocationRequest locationRequest;
	/**
	 * Replaced on each call. The same instance is handed to requestLocationUpdates,
	 * removeLocationUpdates and removeUpdatesOnDestroy, so all three act on one registration.
	 */
	private com.google.android.gms.location.LocationCallback locationCallback;
	private com.google.android.gms.location.LocationSettingsRequest mLocationSettingsRequest;
	private LocationManager locationManager;
	/**
	 * Request code for the permission prompt. The grant arrives in the activity's
	 * onRequestPermissionsResult with this code, and getLocation itself does not run again.
	 */
	private static final int LOCATION_PERMISSION_REQUEST = 1001;

	/**
	 * Guest sessions and offline mode each get an error dialog and no lookup. Otherwise the lookup
	 * starts at attempt 1 of 3.
	 */
	public void getLocation(final Activity activity, final double latitude,
			final double longitude, final ProgressBar mProgressBar,
			final LocationManager locationManager,
			final AutoCompleteTextView locationEditText, final TeBoolean isLocation,
			final TeBoolean hasLatLong) {
		if (NetworkUtil.isGuest()) {
			ErrorDialog.dialogMessage(
					activity.getString(R.string.error),
					activity,
					activity.getString(R.string.location_cannot_update_in_guest))
					.show();
		} else if (!NetworkUtil.isOnline()) {
			ErrorDialog
					.dialogMessage(
							activity.getString(R.string.error),
							activity,
							activity.getString(R.string.location_cannot_update_in_offline))
					.show();
		} else {
			getLocation(activity, latitude, longitude, mProgressBar, locationManager,
					locationEditText, isLocation, hasLatLong, 3, 1);
		}
	}

	/**
	 * Any attempt outside 1..maxAttempts shows loc_not_found and stops. For example, attempt 4
	 * with maxAttempts 3, or maxAttempts 0, lands here.
	 */
	public void getLocation(final Activity activity, final double latitude,
			final double longitude, final ProgressBar mProgressBar,
			final LocationManager locationManager,
			final AutoCompleteTextView locationEditText, final TeBoolean isLocation,
			final TeBoolean hasLatLong, final int maxAttempts, final int attempt) {
		if (attempt < 1 || maxAttempts < 1 || attempt > maxAttempts) {
			ErrorDialog.dialogMessage(activity.getString(R.string.error),
					activity, activity.getString(R.string.loc_not_found)).show();
		} else {
			try {
				// When the GPS provider is off, the else branch offers to open the system location
				// settings, and no lookup happens.
				if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					// With neither fine nor coarse permission, both are requested and no location
					// is fetched on this call.
					if (ActivityCompat.checkSelfPermission(activity,
							Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(activity,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(activity, new String[] {
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION },
								LOCATION_PERMISSION_REQUEST);
						return;
					}
					mSettingsClient = LocationServices.getSettingsClient(activity);
					mLocationSettingsRequest = new com.google.android.gms.location.LocationSettingsRequest.Builder()
							.addLocationRequest(locationRequest).build();
					mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
					// High accuracy with a 10000 ms interval and a 5000 ms fastest interval. These
					// settings only take effect through requestLocationUpdates below.
					locationRequest = LocationRequest.create();
					locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					locationRequest.setInterval(10000);
					locationRequest.setFastestInterval(5000);

					// Each non-null fix in a delivered batch shows the progress bar and starts
					// reverse geocoding. The callback then asks the client to drop this callback,
					// so only the first delivery normally leads to a lookup.
					locationCallback = new LocationCallback() {
						@Override
						public void onLocationResult(LocationResult locationResult) {
							if (locationResult == null) {
								return;
							}
							// Access Location
							for (Location location : locationResult.getLocations()) {
								if (location != null) {
									ProgressBarDialog.getInstance().addProgressDialog(
											activity, mProgressBar);
									LocationAddress locationAddress = new LocationAddress();

									locationAddress.getAddressFromLocation(location
													.getLatitude(), location.getLongitude(),
											activity,
											new GeocoderHandler(activity, attempt, location
													.getLatitude(), location.getLongitude(),
													mProgressBar, locationEditText, isLocation,
													hasLatLong));
									if (mFusedLocationClient != null) {
										mFusedLocationClient.removeLocationUpdates(locationCallback);
									}
								}
							}
						}
					};
					// Tries the cached last location first. The listener is tied to the activity,
					// so the Tasks API drops it once the activity stops.
					mFusedLocationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
						@Override
						public void onSuccess(Location location) {
							if (location != null) {
								ProgressBarDialog.getInstance().addProgressDialog(
										activity, mProgressBar);
								LocationAddress locationAddress = new LocationAddress();

								locationAddress.getAddressFromLocation(location
												.getLatitude(), location.getLongitude(),
										activity,
										new GeocoderHandler(activity, attempt, location
												.getLatitude(), location.getLongitude(),
												mProgressBar, locationEditText, isLocation,
												hasLatLong));
							} else {
								// Request Location

								if (ActivityCompat.checkSelfPermission(activity,
										Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
										Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
									// Permission is checked again inside the async listener.
									// Without it the method returns silently and no updates are
									// requested.
									return;
								}
								mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,null);
								// Links update removal to the activity's destruction, so the
								// callback does not stay registered if no fix ever arrives.
								removeUpdatesOnDestroy(activity, mFusedLocationClient, locationCallback);
							}
						}
					});
				}else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Light_Dialog_Alert);
					builder.setTitle(activity
							.getString(R.string.error))
							.setMessage(activity.getString(R.string.GPSEnableOrNot))
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Intent myIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									activity.startActivity(myIntent);
								}
							})
							.setNegativeButton("No",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (Exception e) {
				// Any failure, including an unexpected null, is only logged under the
				// "SettingFragment" tag, and the user sees nothing.
				Logger.e("SettingFragment", e.getMessage());
			}
		}
	}

	/**
	 * Registers app-wide lifecycle callbacks but acts only on the destruction of the given
	 * activity. At that point it stops the updates and unregisters itself, so it runs at most
	 * once.
	 */
	private void removeUpdatesOnDestroy(final Activity activity,
			final FusedLocationProviderClient client, final LocationCallback callback) {
		activity.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity a, Bundle b) {}
			@Override
			public void onActivityStarted(Activity a) {}
			@Override
			public void onActivityResumed(Activity a) {}
			@Override
			public void onActivityPaused(Activity a) {}
			@Override
			public void onActivityStopped(Activity a) {}
			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			@Override
			public void onActivityDestroyed(Activity a) {
				// Compares by identity, so other activities being destroyed leave the updates
				// running.
				if (a == activity) {
					client.removeLocationUpdates(callback);
					activity.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}
		});
	}

	/**
	 * Has no views and shows no dialogs. An attempt out of range simply does nothing. A cached fix
	 * of exactly 0.0, 0.0 counts as "no fix" and retries at once with attempt + 1, by synchronous
	 * recursion. With maxAttempts 3 that means attempts 1, 2 and 3, after which attempt 4 ends the
	 * chain.
	 */
	@SuppressLint("NewApi")
	public void getLocation(final Activity activity, final double latitude,
			final double longitude, final LocationManager locationManager,
			final TeBoolean isLocation, final TeBoolean hasLatLong,
			final int maxAttempts, final int attempt) {
		if (attempt < 1 || maxAttempts < 1 || attempt > maxAttempts) {
		} else {
			try {
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

					final LocationInfo locationInfo = new LocationInfo(activity);
					LocationLibrary.forceLocationUpdate(activity);
					double lati = locationInfo.lastLat;
					double longi = locationInfo.lastLong;

					if (lati == 0.0 && longi == 0.0) {
						getLocation(activity, lati, longi,
								locationManager, isLocation, hasLatLong, maxAttempts,
								attempt + 1);
					} else {
						LocationAddress locationAddress = new LocationAddress();
						locationAddress.getAddressFromLocation(lati, longi,
								activity, new GeocoderHandler(activity, attempt,
										lati, longi, isLocation, hasLatLong));
					}
				} else {
					// With GPS off, this recursion uses up the remaining attempts without reading
					// anything and ends silently.
					getLocation(activity, latitude, longitude,
							locationManager, isLocation, hasLatLong, maxAttempts,
							attempt + 1);
				}
			} catch (Exception e) {
				Logger.e("SettingFragment", e.getMessage());
			}
		}
	}

	/**
	 * Built with Handler's no-argument constructor, so it binds to the looper of the thread that
	 * creates it. handleMessage therefore runs there, not on the geocoding thread.
	 */
	private class GeocoderHandler extends Handler {

		ProgressBar mProgressBar;
		AutoCompleteTextView locationEditText;
		TeBoolean isLocation;
		TeBoolean hasLatLong;
		/**
		 * Holds the attempt number it was created with. Retries below go on while this is under 3,
		 * whatever maxAttempts the caller used.
		 */
		int locationHitValue = 0;
		final Activity activity;
		double latitude;
		double longitude;

		public GeocoderHandler(Activity activity, int attempt,
				double latitude, double longitude, ProgressBar mProgressBar,
				AutoCompleteTextView locationEditText, TeBoolean isLocation,
				TeBoolean hasLatLong) {
			this.locationHitValue = attempt;
			this.activity = activity;
			this.latitude = latitude;
			this.longitude = longitude;
			this.mProgressBar = mProgressBar;
			this.locationEditText = locationEditText;
			this.isLocation = isLocation;
			this.hasLatLong = hasLatLong;
		}

		/**
		 * Leaves the progress bar and text field null. That selects the server-update path on
		 * success and a silent end after the last retry.
		 */
		public GeocoderHandler(Activity activity, int attempt,
				double latitude, double longitude, TeBoolean isLocation,
				TeBoolean hasLatLong) {
			this.locationHitValue = attempt;
			this.activity = activity;
			this.latitude = latitude;
			this.longitude = longitude;
			this.isLocation = isLocation;
			this.hasLatLong = hasLatLong;
		}

		@Override
		public void handleMessage(Message message) {
			String result = null;
			String latLong = null;
			// Only what 1 is read. Any other code counts as a failed lookup.
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				result = bundle.getString("address");
				latLong = bundle.getString("latlong");
				break;
			default:
				result = null;
			}
			// On success, isLocation is cleared, hasLatLong is set, and the geocoder's "lat,long"
			// text is stored.
			if (Utils.isNotBlank(result)) {
				isLocation.setFlag(false);
				hasLatLong.setFlag(true);
				hasLatLong.setLatLong(latLong);
				// The text-field path needs both views. If either one is null, the result is sent
				// to the server using the coordinates this handler was built with, not the
				// geocoded latLong.
				if (locationEditText != null && mProgressBar != null) {
					locationEditText.setText(result);
					ProgressBarDialog.getInstance().dismissProgressDialog(
							activity, mProgressBar);
				} else {
					updateUserLocationOnLogin(String.valueOf(latitude) + ","
							+ String.valueOf(longitude), result, activity);
				}
			} else {
				// Each blank result starts another lookup with a new handler carrying the raised
				// count. Starting at 1, lookups run at 1, 2 and 3, and a blank at 3 ends the
				// retries.
				if (locationHitValue < 3) {
					locationHitValue++;
					ProgressBarDialog.getInstance().addProgressDialog(activity,
							mProgressBar);
					LocationAddress locationAddress = new LocationAddress();
					// Picks the constructor that matches the current views, so a retry keeps the
					// same path and flags as the first lookup.
					if (locationEditText != null) {
						ProgressBarDialog.getInstance().addProgressDialog(
								activity, mProgressBar);
						locationAddress.getAddressFromLocation(latitude,
								longitude, activity,
								new GeocoderHandler(activity, locationHitValue,
										latitude, longitude, mProgressBar,
										locationEditText, isLocation, hasLatLong));
					} else {
						locationAddress.getAddressFromLocation(latitude,
								longitude, activity,
								new GeocoderHandler(activity, locationHitValue,
										latitude, longitude, isLocation,
										hasLatLong));
					}
				} else {
					locationHitValue = 0;
					// A final failure shows locationNotFound and hides the progress bar only on
					// the text-field path. The server path ends without notice.
					if (locationEditText != null && mProgressBar != null) {
						ErrorDialog.dialogMessage(
								activity.getString(R.string.error), activity,
								activity.getString(R.string.locationNotFound))
								.show();
						ProgressBarDialog.getInstance().dismissProgressDialog(
								activity, mProgressBar);
					}
				}
			}
		}
	}

	/**
	 * Sends {userID, location, latLong} as a JSON string. The user id comes from shared
	 * preferences and falls back to "". Success and failure are only logged.
	 */
	private void updateUserLocationOnLogin(String latLong, String location,
			Activity activity) {
		try {
			JSONObject locationObject = new JSONObject();
			locationObject.put("userID",Utils.readSharedSetting(activity.getApplicationContext(),
							Constants.Pref.USERID, ""));
			locationObject.put("location", location);
			locationObject.put("latLong", latLong);

			final NetworkEventListener listener = new NetworkEventListener() {

				@Override
				public void OnSuccess(Object obj) {
					Logger.e("Location Update on Login", "Success");
				}

				@Override
				public void OnError(VolleyError error) {
					Logger.e("Location Update on Login", "Fail");
				}
			};

			new SettingManager().updatePlayerLocation(listener, locationObject.toString());
		} catch (JSONException e) {
			Logger.e("AutoLocationUpdate", e.getMessage());
		}
	}

	/**
	 * Fetches suggestions for the typed text asynchronously. On a parsed response the three lists
	 * are cleared and refilled in the same order, so index i in each list refers to the same
	 * place. The caller's lists are changed in place.
	 */
	public void getLocationValues(final Activity activity,String location,
			final ArrayList<String> locationsArr, final AutoCompleteTextView locationEditText,
			final ArrayList<Double> lat, final ArrayList<Double> lon) {

		try {
			NetworkEventListener listener = new NetworkEventListener() {

				@Override
				public void OnError(VolleyError error) {
					Logger.d("Exception occurred in getLocationValues : ",
							error.getMessage());
				}

				@Override
				public void OnSuccess(Object obj) {
					if (obj instanceof String) {
						String result = obj.toString();
						try {
							// Expects an object whose "list" array holds items with
							// formatted_address and geometry.location.lat/lng.
							JSONArray results = new JSONObject(result).getJSONArray("list");
							locationsArr.clear();
							lat.clear();
							lon.clear();
							for (int i = 0; i < results.length(); i++) {
								String address = results.getJSONObject(i).getString("formatted_address");
								locationsArr.add(address);
								lat.add(results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
								lon.add(results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
							}

							// If the field was emptied before the response arrived, the dropdown
							// is hidden even though the lists were refreshed. Otherwise a new
							// adapter over locationsArr is attached on every response.
							if (locationEditText.getText().toString().trim().length() < 1) {
								locationEditText.dismissDropDown();
							} else {
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										activity,android.R.layout.simple_list_item_1, locationsArr);
								locationEditText.setAdapter(adapter);
								locationEditText.showDropDown();
							}

						} catch (JSONException e) {
							Logger.e("Exception occurred in getLocationValues : ", e.getMessage());
						}
					}

				}
			};

			// getAddress can throw JSONException, which the catch below only logs.
			new GetAddressManager().getAddress(listener, location);
		} catch (JSONException e) {
			Logger.e("Exception occurred in getLocationValues : ",e.getMessage());
		}
	}

}
