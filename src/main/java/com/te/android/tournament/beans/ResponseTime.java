/*
 * Holds a response value as a string under the key "response". describeContents returns 0 because
 * no file descriptors are carried.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseTime implements Parcelable {

	@Expose
	@SerializedName("response")
	public String response;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
	}
}
