/*
 * One tournament invitation as received through Gson. It holds the invited player, price, payment
 * type and status string, plus whether payment was made and whether the invite can be sent again.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.player.beans.Person;

public class Invites {
	
	@Expose
	@SerializedName("price")
	public double price;
	
	@Expose
	@SerializedName("paymentType")
	public String paymentType;
	
	@Expose
	@SerializedName("tournamentInviteStatus")
	public String tournamentInviteStatus;
	
	@Expose
	@SerializedName("canReinvite")
	public boolean canReinvite;
	
	@Expose
	@SerializedName("player")
	public Person player;
	
	@Expose
	@SerializedName("paid")
	public boolean paid;
	
	@Expose
	@SerializedName("inviteId")
	public String inviteId;

}
