/*
 * Gson wrapper for a response whose "list" array becomes HypePojo objects from the dashboards bean
 * package.
 */
package com.te.android.hype.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.dashboards.bean.HypePojo;

import java.util.ArrayList;
import java.util.List;

public class HypePojoList {

    public HypePojoList() {

    }

    /**
     * Starts as an empty ArrayList, so the list is non-null when the JSON has no "list" key.
     */
    @SerializedName("list")
    @Expose
    public List<HypePojo> list = new ArrayList<HypePojo>();
}
