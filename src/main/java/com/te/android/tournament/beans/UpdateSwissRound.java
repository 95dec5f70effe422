/*
 * Gson-mapped request carrying a tournament ID and a TournamentType; the type starts as a fresh
 * instance, so callers can set fields such as swissRounds without creating it first.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateSwissRound implements Parcelable {

    @SerializedName("tournamentID")
    @Expose
    public long tournamentID;

    @SerializedName("tournamentType")
    @Expose
    public TournamentType tournamentType = new TournamentType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
