/*
 * Gson-mapped profile record holding names, counts, colour strings, many image and banner URL
 * variants, flags and a list of tournament strings. Equality and hashing use only recordId, so two
 * records with the same recordId match even when every other field differs; the separate int id
 * plays no part. The no-arg constructor lets Gson run the field initializers, so tournaments stays
 * an empty list when its key is absent.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Twitter implements Parcelable
{

	@SerializedName("recordId")
	@Expose
	public long recordId;

	@SerializedName("createdAt")
	@Expose
	public String createdAt;
	
	@SerializedName("personIdref")
	@Expose
	public long personIdref;	
	
	/**
	 * An int, distinct from the long recordId that drives equals and hashCode.
	 */
	@SerializedName("id")
	@Expose
	public int id;

	@SerializedName("name")
	@Expose
	public String name;

	@SerializedName("screenName")
	@Expose
	public String screenName;

	@SerializedName("description")
	@Expose
	public String description;

	/**
	 * This and the other counts are ints, so Gson fails to read a JSON number outside the int
	 * range.
	 */
	@SerializedName("followersCount")
	@Expose
	public int followersCount;

	@SerializedName("imageKey")
	@Expose
	public String imageKey;

	@SerializedName("profileImageURL")
	@Expose
	public String profileImageURL;

	@SerializedName("profileImageURLHttps")
	@Expose
	public String profileImageURLHttps;

	@SerializedName("biggerProfileImageURL")
	@Expose
	public String biggerProfileImageURL;

	@SerializedName("biggerProfileImageURLHttps")
	@Expose
	public String biggerProfileImageURLHttps;

	@SerializedName("miniProfileImageURL")
	@Expose
	public String miniProfileImageURL;

	@SerializedName("miniProfileImageURLHttps")
	@Expose
	public String miniProfileImageURLHttps;

	@SerializedName("originalProfileImageURL")
	@Expose
	public String originalProfileImageURL;

	@SerializedName("originalProfileImageURLHttps")
	@Expose
	public String originalProfileImageURLHttps;

	@SerializedName("profileBackgroundImageUrlHttps")
	@Expose
	public String profileBackgroundImageUrlHttps;

	/**
	 * Primitive booleans like this one stay false when the key is missing.
	 */
	@SerializedName("defaultProfile")
	@Expose
	public boolean defaultProfile;

	@SerializedName("defaultProfileImage")
	@Expose
	public boolean defaultProfileImage;

	@SerializedName("profileBackgroundColor")
	@Expose
	public String profileBackgroundColor;

	@SerializedName("profileBackgroundImageURL")
	@Expose
	public String profileBackgroundImageURL;

	@SerializedName("profileBackgroundTiled")
	@Expose
	public boolean profileBackgroundTiled;

	@SerializedName("profileBannerURL")
	@Expose
	public String profileBannerURL;

	@SerializedName("profileBannerRetinaURL")
	@Expose
	public String profileBannerRetinaURL;

	@SerializedName("profileBannerIPadURL")
	@Expose
	public String profileBannerIPadURL;

	@SerializedName("profileBannerIPadRetinaURL")
	@Expose
	public String profileBannerIPadRetinaURL;

	@SerializedName("profileBannerMobileURL")
	@Expose
	public String profileBannerMobileURL;

	@SerializedName("profileBannerMobileRetinaURL")
	@Expose
	public String profileBannerMobileRetinaURL;

	@SerializedName("profileLinkColor")
	@Expose
	public String profileLinkColor;

	@SerializedName("profileSidebarBorderColor")
	@Expose
	public String profileSidebarBorderColor;

	@SerializedName("profileSidebarFillColor")
	@Expose
	public String profileSidebarFillColor;

	@SerializedName("profileTextColor")
	@Expose
	public String profileTextColor;

	@SerializedName("profileUseBackgroundImage")
	@Expose
	public boolean profileUseBackgroundImage;

	/**
	 * protected is a Java keyword, so the field is named _protected and SerializedName maps it to
	 * the JSON key protected.
	 */
	@SerializedName("protected")
	@Expose
	public boolean _protected;
	

	@SerializedName("location")
	@Expose
	public String location;

	@SerializedName("language")
	@Expose
	public String language;

	@SerializedName("statusesCount")
	@Expose
	public int statusesCount;

	@SerializedName("favouritesCount")
	@Expose
	public int favouritesCount;

	@SerializedName("utcOffset")
	@Expose
	public int utcOffset;

	@SerializedName("friendsCount")
	@Expose
	public int friendsCount;

	@SerializedName("geoEnabled")
	@Expose
	public boolean geoEnabled;

	@SerializedName("verified")
	@Expose
	public boolean verified;

	@SerializedName("translator")
	@Expose
	public boolean translator;

	@SerializedName("listedCount")
	@Expose
	public int listedCount;

	@SerializedName("showAllInlineMedia")
	@Expose
	public boolean showAllInlineMedia;

	@SerializedName("followRequestSent")
	@Expose
	public boolean followRequestSent;

	@SerializedName("twitterHandle")
	@Expose
	public String twitterHandle;

	@SerializedName("url")
	@Expose
	public String url;

	@SerializedName("withheldInCountries")
	@Expose
	public String withheldInCountries;

	@SerializedName("timeZone")
	@Expose
	public String timeZone;

	// --------------LIST-------------/
	@SerializedName("tournaments")
	@Expose
	public List<String> tournaments = new ArrayList<>();

	public Twitter()
	{
		
	}
	
	/**
	 * Compares recordId only; the getClass check means a subclass instance never equals a Twitter.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Twitter that = (Twitter) o;

		return recordId == that.recordId;
	}

	/**
	 * XOR of recordId's high and low 32 bits, consistent with equals since both depend on recordId
	 * alone; recordId 0 hashes to 0.
	 */
	@Override
	public int hashCode()
	{
		return (int) (recordId ^ (recordId >>> 32));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}
}
