package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Two games are equal when their names are equal, so a typed name can be looked up in the server
 * list with indexOf(new Game(name)).
 */
public class Game {

    @SerializedName("name")
    @Expose
    public String name;

    /** For Gson. */
    public Game() {
    }

    public Game(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Game)) {
            return false;
        }
        String other = ((Game) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
