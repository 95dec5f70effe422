package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.player.beans.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PersonProfile.
 */
public class PersonProfile  {

	/** The email. */
	@SerializedName("email")
	@Expose
	public String email;
	
	/** The setting. */
	@SerializedName("settings")
	@Expose
	public List<SettingsPojo> setting = new ArrayList<SettingsPojo>();
	
	/** The google user. */
	@SerializedName("googleUser")
	@Expose
	public GoogleDetail googleUser;
	
	/** The person. */
	@SerializedName("person")
	@Expose
	public Person person;
	
	/** The twitter user detail. */
	@SerializedName("twitterUser")
	@Expose
	public TwitterDetail twitterUserDetail;
	
	/** The subscription. */
	@SerializedName("subscription")
	@Expose	
	public Subscription subscription;
	
	/** The twitch user. */
	@SerializedName("twitchUser")
	@Expose
	public TwitchDetail twitchUser;
	
	/** The fb user. */
	@SerializedName("fbUser")
	@Expose
	public FbDetail fbUser;
	
	/** The followers. */
	@SerializedName("followers")
	@Expose
	public String followers;
	
	/** The followees. */
	@SerializedName("followees")
	@Expose
	public String followees;

	/**
	 * Primitive, so an absent key reads false. The linked account objects above stay null when
	 * absent, while settings starts as an empty list.
	 */
	@SerializedName("stripeConnected")
	@Expose
	public boolean stripeConnected;
}
