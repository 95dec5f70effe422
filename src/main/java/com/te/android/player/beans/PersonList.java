package com.te.android.player.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean class for Person List, used for deserializing response object
 *
 */
public class PersonList {
	/**
	 * Starts empty, so a response with no "list" key leaves an empty list rather than null.
	 */
	public @Expose @SerializedName("list")
	List<Person> personList = new ArrayList<Person>();
}
