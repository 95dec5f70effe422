/*
 * Holds the list Gson reads from a JSON "docs" array; searchList starts empty, not null.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchListPojo {
	@Expose
	@SerializedName("docs")
	public List<SearchBean>searchList =new ArrayList<SearchBean>();
}
