/*
 * Turns coordinates into a readable place name and checks typed place names against the geocoder.
 * The reverse lookup runs on its own thread and always ends by posting one message to the caller's
 * Handler. The "address" entry holds the place text on success and an empty string on failure, and
 * the "latlong" entry holds the matched coordinates. The forward check runs on the calling thread.
 * It resets and may set the static correctedLocation, and it can pop up a dialog built with the
 * given context.
 */
package com.te.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {

	/**
	 * Tag passed to Logger for every message this class writes.
	 */
	private static final String TAG = "LocationAddress";
	/**
	 * Static, so it is shared by all instances. It is cleared at the start of each
	 * getFromLocationName call and filled only when that call returns false but the input contains
	 * the geocoded locality.
	 */
	public static String correctedLocation="";

	/**
	 * Returns at once, and the answer arrives later as a Message on the handler's looper. Callers
	 * tell success from failure by whether the "address" string is blank.
	 */
	public void getAddressFromLocation(final double latitude, final double longitude,
									   final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				String latLong = null;
				try {
					// Asks for at most one match, so only the best candidate is ever used.
					List<Address> list = geocoder.getFromLocation(latitude,
							longitude, 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);

						for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
						}
						// sending back locality, admin area and country, leaving out those the
						// address lacks
						StringBuilder parts = new StringBuilder();
						// Joins locality, admin area and country with commas. For example,
						// "Springfield", a blank admin area and "Freedonia" give
						// "Springfield,Freedonia".
						for (String part : new String[] { address.getLocality(), address.getAdminArea(), address.getCountryName() }) {
							if (Utils.isNotBlank(part)) {
								// A comma goes in front of a part only when something is already
								// in the builder, so the text never starts with a comma or holds
								// two in a row.
								parts.append(parts.length() > 0 ? "," : "").append(part);
							}
						}
						// If all three parts are blank, result stays null and the message falls
						// through to the failure branch below.
						if (parts.length() > 0) {
							result = parts.toString();
						}
						try {
							// The coordinates sent back are the ones the geocoder matched, not the
							// latitude and longitude passed in.
							latLong = address.getLatitude() + ","
									+ address.getLongitude();
						} catch (Exception e) {
							Logger.d(TAG, e.getMessage());
						}
					}
				} catch (Exception e) {
					Logger.d(TAG, e.getMessage());
				} finally {
					// The message is built in finally, so the handler is told even when the
					// geocoder throws, for example an IOException when no network or backend is
					// available.
					Message message = Message.obtain();
					message.setTarget(handler);
					if (result != null) {
						// Both branches use what 1, so the receiver must judge the outcome by the
						// "address" content and not by the message code.
						message.what = 1;
						Bundle bundle = new Bundle();
						result  = "" + result;
						bundle.putString("address", result);
						bundle.putString("latlong", latLong);
						message.setData(bundle);
					} else {
						message.what = 1;
						Bundle bundle = new Bundle();
						result = "Latitude: " + latitude + " Longitude: "
								+ longitude
								+ "\n Unable to get address for this lat-long.";
						// Empty strings mark failure, and GeocoderHandler treats a blank address
						// as "try again".
						bundle.putString("address", "");
						bundle.putString("latlong", "");
						message.setData(bundle);
					}
					message.sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * Blocks the calling thread while the geocoder runs. It returns true only when the first
	 * match's "locality,country", with spaces removed, equals the input ignoring case. For
	 * example, "New Town" and "Freedonia" become "NewTown,Freedonia", which matches the input
	 * "newtown,freedonia". It returns false when there is no match or an IOException occurs, and
	 * in both cases correctedLocation stays empty.
	 */
	public boolean getFromLocationName(final String addressString, final int maxResult,final Context context) {
		boolean isCorrect = false;
		correctedLocation = "";
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		String result="";
		try {
			List<Address> list = geocoder.getFromLocationName(addressString, 1);
			if (list != null && list.size() > 0) {

				Address address = list.get(0);
				result=address.getLocality()+","+address.getCountryName();
				// Spaces are stripped only from the geocoded text, so an input that itself
				// contains spaces never passes this check and can only reach the branches below.
				if(result.replace(" ","").equalsIgnoreCase(addressString) ){
					isCorrect =true;
				}
				else{
					// The input "New Town" contains the locality "New Town", so correctedLocation
					// becomes "NewTown,Freedonia" and the method still returns false.
					if(addressString!= null && address!=null && address.getLocality()!=null && addressString.contains(address.getLocality()))
					{
						correctedLocation=result.replace(" ","");
					}
					else
					{
						// Neither button does more than close the dialog. The method returns false
						// right away and does not wait for the user.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("your location not found please enter again")
								.setCancelable(false)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int id) {
										dialog.cancel();
									}
								})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int id) {
										dialog.cancel();
									}
								});

						final AlertDialog alert = builder.create();
						alert.show();
					}


				}


			}
		} catch (IOException ioException) {
			// Catch network or other I/O problems.
			Logger.d(TAG, ioException.getMessage());
		}
		return isCorrect;
	}
}
