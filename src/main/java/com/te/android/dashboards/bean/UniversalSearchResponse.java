/*
 * Holds a search response's numFound, start and docs values and turns the docs array into a
 * UniversalSearchResults. getUniversalSearchResults builds a fresh result on each call. It reads
 * every element of docs as a JSON object, picks the target list by its doc_type string, and has
 * Gson map the whole object onto the matching bean. The other methods only get and set the three
 * fields.
 */
package com.te.android.dashboards.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.te.android.dashboards.manager.UniversalSearchResults;
import com.te.android.event.bean.SearchEvent;
import com.te.android.following.bean.PersonData;
import com.te.android.season.bean.SearchSeason;
import com.te.android.team.bean.SearchTeam;
import com.te.android.tournament.beans.SearchBean;

public class UniversalSearchResponse {
	public UniversalSearchResults getUniversalSearchResults() {
		UniversalSearchResults universalSearchResults = new UniversalSearchResults();
		
		JsonObject jsonObject;
		
		Gson gson = new Gson();
		// docs must be set before this call; a null array makes docs.size() throw a
		// NullPointerException.
		for (int i = 0; i < docs.size(); i++) {
			
			// getAsJsonObject throws IllegalStateException if an element is not a JSON object.
			jsonObject = docs.get(i).getAsJsonObject();
			// Documents without doc_type, or whose type matches none of the five cases, are
			// skipped, since the switch has no default.
			if (jsonObject.has("doc_type")) {
				// The string match is case sensitive, so a lower-case tournament is also skipped.
				switch (jsonObject.get("doc_type").getAsString()) {
				case "Tournament":
					
					// The whole JsonObject, doc_type included, goes to Gson, which fills the bean
					// fields whose names match its keys.
					SearchBean tournament = gson.fromJson(jsonObject, SearchBean.class);
					universalSearchResults.getTournaments().add(tournament);
					break;
				case "Person":
					
					PersonData personData = gson.fromJson(jsonObject, PersonData.class);
					universalSearchResults.getPersons().add(personData);
					break;
				case "Event":
					
					SearchEvent event = gson.fromJson(jsonObject, SearchEvent.class);
					universalSearchResults.getEvents().add(event);
					break;
				case "Team":
					
					SearchTeam teams = gson.fromJson(jsonObject, SearchTeam.class);
					universalSearchResults.getTeams().add(teams);
					break;
				case "Season":
					
					SearchSeason seasons = gson.fromJson(jsonObject, SearchSeason.class);
					universalSearchResults.getSeasons().add(seasons);
					break;
				}
			}
		} 

		
		
		return universalSearchResults;
	}

	public int getNumFound() {
		return numFound;
	}

	public void setNumFound(int numFound) {
		this.numFound = numFound;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public JsonArray getDocs() {
		return docs;
	}

	public void setDocs(JsonArray docs) {
		this.docs = docs;
	}

	private int numFound;
	private int start;
	private JsonArray docs;
}
