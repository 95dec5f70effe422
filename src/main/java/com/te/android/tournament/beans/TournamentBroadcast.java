/*
 * Gson-mapped pair of a tournament ID and a private flag, declared Parcelable; equals is not
 * overridden, so instances compare by identity.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TournamentBroadcast implements Parcelable
{
	@SerializedName("tournamentID")
	@Expose
	public long tournamentID;
	@SerializedName("privateTournament")
	@Expose
	public boolean privateTournament;
	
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
