package com.te.android.event.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper for search results, reading the JSON array named docs into searchList, which starts
 * empty.
 */
public class EventSearchList implements Serializable {

    @Expose
    @SerializedName("docs")
    public List<SearchEvent> searchList = new ArrayList<>();

}
