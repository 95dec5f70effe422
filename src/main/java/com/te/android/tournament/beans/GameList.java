/*
 * Wraps a list of Game objects, which is empty rather than null by default.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GameList {

    @Expose
    public List<Game> list = new ArrayList<Game>();

}
