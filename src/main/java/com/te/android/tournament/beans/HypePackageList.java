package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The reply of the "hype" and "payment/subscription" package requests. */
public class HypePackageList {

    /** Starts empty, so a reply without "list" gives an empty list rather than null. */
    @SerializedName("list")
    @Expose
    public List<HypePackage> list = new ArrayList<HypePackage>();
}
