/*
 * Gson target for a page of seasons: the JSON list array becomes SeasonMini items and is empty by
 * default.
 */
package com.te.android.season.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SeasonMiniList {
    @Expose
    @SerializedName("list")
    public List<SeasonMini> list = new ArrayList<>();
}
