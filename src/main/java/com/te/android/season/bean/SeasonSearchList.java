/*
 * Gson target for season search results: the JSON docs array fills searchList, which starts empty,
 * and the whole object is Serializable.
 */
package com.te.android.season.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeasonSearchList implements Serializable {

    @Expose
    @SerializedName("docs")
    public List<SearchSeason> searchList = new ArrayList<>();
}
