/*
 * Wraps the docs array of a person search response; it starts empty when the key is absent.
 */
package com.te.android.following.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchPerson {
    @Expose
    @SerializedName("docs")
    public List<PersonData> personList = new ArrayList<>();
}
