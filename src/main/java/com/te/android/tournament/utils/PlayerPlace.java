package com.te.android.tournament.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/** The group of players sharing one final place, used by BracketUtils.revaliDatePlace. */
public class PlayerPlace {

    private final Set<Long> players = new LinkedHashSet<Long>();

    /** Adds a player's user id; an id already present is kept once. */
    public void addPlayer(Long userID) {
        players.add(userID);
    }

    /** Number of players sharing this place. */
    public int getCount() {
        return players.size();
    }

    public Set<Long> getPlayers() {
        return players;
    }
}
