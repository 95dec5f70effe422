/*
 * Gson-mapped package with store product IDs and verification strings for Android and iOS. It also
 * holds a count, cost, free flag, guid and hype, plus views and hypes totals.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HypePackage implements Parcelable {
	
	
	@Expose
	@SerializedName("androidProductId")
	public String androidProductId;
	
	@Expose
	@SerializedName("androidProductVerified")
	public String androidProductVerified;
	
	/**
	 * count and hype arrive as strings while views and hypes are numeric, so the strings need
	 * parsing before any arithmetic.
	 */
	@Expose
	@SerializedName("count")
	public String count;
	
	@Expose
	@SerializedName("cost")
	public double cost;
	
	@Expose
	@SerializedName("free")
	public boolean free;
	
	@Expose
	@SerializedName("guid")
	public String guid;
	
	@Expose
	@SerializedName("hype")
	public String hype;
	
	@Expose
	@SerializedName("iOsProductId")
	public String iOsProductId;
	
	@Expose
	@SerializedName("iOsProductVerified")
	public String iOsProductVerified;
	
	@Expose
	@SerializedName("packageName")
	public String packageName;
	
	@Expose
	@SerializedName("views")
	public long views;
	
	@Expose
	@SerializedName("hypes")
	public int hypes;

	/**
	 * Returns 0 because the object carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
	}
}
