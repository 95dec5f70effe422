/*
 * Holds a sub-merchant account record as Gson maps it from and to JSON, with each public field
 * bound to the key named in its @SerializedName.
 */
package com.te.android.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerchantAccount implements Parcelable{

	@SerializedName("postalCode")
	@Expose
	public String postalCode;

	@SerializedName("createdAt")
	@Expose
	public String createdAt;

	@SerializedName("firstName")
	@Expose
	public String firstName;

	@SerializedName("streetAddress")
	@Expose
	public String streetAddress;

	@SerializedName("braintreeSubMerchantId")
	@Expose
	public String braintreeSubMerchantId;

	@SerializedName("descriptor")
	@Expose
	public String descriptor;

	@SerializedName("fundingAccountNumber")
	@Expose
	public String fundingAccountNumber;

	@SerializedName("phone")
	@Expose
	public String phone;

	@SerializedName("fundingEmail")
	@Expose
	public String fundingEmail;

	@SerializedName("locality")
	@Expose
	public String locality;

	@SerializedName("email")
	@Expose
	public String email;

	/**
	 * dateOfBirth and dateOfBirthString are separate keys, both kept as raw strings with no date
	 * parsing.
	 */
	@SerializedName("dateOfBirth")
	@Expose
	public String dateOfBirth;

	@SerializedName("ssn")
	@Expose
	public String ssn;

	@SerializedName("dateOfBirthString")
	@Expose
	public String dateOfBirthString;

	@SerializedName("fundingMobilePhone")
	@Expose
	public String fundingMobilePhone;

	@SerializedName("region")
	@Expose
	public String region;

	@SerializedName("fundingRoutingNumber")
	@Expose
	public String fundingRoutingNumber;

	/**
	 * A primitive long, so it reads 0 when the key is absent rather than null.
	 */
	@SerializedName("id")
	@Expose
	public long id;

	@SerializedName("lastUpdatedAt")
	@Expose
	public String lastUpdatedAt;

	@SerializedName("guid")
	@Expose
	public String guid;

	@SerializedName("lastName")
	@Expose
	public String lastName;

	@SerializedName("accountStatus")
	@Expose
	public String accountStatus;

	@SerializedName("fundingDestination")
	@Expose
	public String fundingDestination;

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
