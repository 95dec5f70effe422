/*
 * Gson-mapped pair of an action name and its callback URL; describeContents returns 0 because the
 * object holds no file descriptors.
 */
package com.te.android.dashboards.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Actions implements Parcelable{
	@SerializedName("action")
	@Expose
	public String action;
	@SerializedName("callbackURL")
	@Expose
	public String callbackURL;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
