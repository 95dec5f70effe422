/*
 * Gson-mapped, Serializable request about a player's participation, where a true
 * deleteParticipation asks for removal.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.player.beans.Person;

import java.io.Serializable;

public class ParticipationRequest implements Serializable {

    @Expose
    @SerializedName("player")
    public Person player;

    @Expose
    @SerializedName("deleteParticipation")
    public boolean deleteParticipation;

}
