/*
 * Holds the five result lists of a universal search (persons, tournaments, events, seasons and
 * teams) as public mutable lists that callers read through getters or fill directly.
 */
package com.te.android.dashboards.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.android.event.bean.SearchEvent;
import com.te.android.following.bean.PersonData;
import com.te.android.season.bean.SearchSeason;
import com.te.android.team.bean.SearchTeam;
import com.te.android.tournament.beans.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class UniversalSearchResults implements Parcelable {

	/*** variable for PersonData list ***/
	public List<PersonData> persons;

	/*** variable for SearchBean list ***/
	public List<SearchBean> tournaments;

	/*** variable for SearchEvent list ***/
	public List<SearchEvent> events;

	/*** variable for SearchSeason list ***/
	public List<SearchSeason> seasons;

	/*** variable for SearchTeam list ***/
	public List<SearchTeam> teams;

	/**
	 * Every list starts empty rather than null, so callers can iterate or add without null checks.
	 */
	public UniversalSearchResults() {
		persons = new ArrayList<PersonData>();
		tournaments = new ArrayList<SearchBean>();
		events = new ArrayList<SearchEvent>();
		seasons = new ArrayList<SearchSeason>();
		teams = new ArrayList<SearchTeam>();
	}

	/**
	 * Each getter returns the live list, not a copy, so changes made by a caller change this
	 * object.
	 */
	public List<PersonData> getPersons() {

		return persons;
	}

	public List<SearchBean> getTournaments() {
		return tournaments;
	}

	public List<SearchEvent> getEvents() {
		return events;
	}

	public List<SearchSeason> getSeasons() {
		return seasons;
	}

	public List<SearchTeam> getTeams() {
		return teams;
	}

	/**
	 * Empties each list in place, so any reference obtained from a getter also sees its list
	 * become empty.
	 */
	public void clearResult() {

		persons.clear();
		tournaments.clear();
		events.clear();
		seasons.clear();
		teams.clear();
	}



	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}


}
