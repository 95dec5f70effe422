/*
 * Issues the team server calls: listing, searching, creating, updating and deleting teams,
 * removing players, searching players and listing teams for tournament registration. Each method
 * builds a URL from an AppConfig base, optionally adds pagenumber and pagesize params, creates an
 * anonymous AuthorizedServiceOperation typed with the expected reply bean, and queues it under a
 * tag. Results reach the caller only through the NetworkEventListener: OnSuccess gets the parsed
 * bean, whose type depends on the method, and OnError gets the VolleyError. The class has no
 * fields, so calls share no state.
 */
package com.te.android.team.manager;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.player.beans.PersonList;
import com.te.android.team.bean.Team;
import com.te.android.team.bean.TeamList;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TeamRequests;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;

public class TeamManager {
    /**
     * Page size here and in searchTeam comes from Constants.Extras.PAGESIZE, unlike the methods
     * below that pick 10 or 20 by device; success delivers a TeamList.
     */
    public void getTeamList(final NetworkEventListener listener, int pageNumber) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", Constants.Extras.PAGESIZE);
        String url = AppConfig.TEAMLIST;
        // The anonymous subclass captures listener, hence final; both callbacks only forward, so
        // the listener gets the raw TeamList or VolleyError.
        new AuthorizedServiceOperation<TeamList>(url, TeamList.class, params) {
            @Override
            public void onServerResult(TeamList response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }

        }.addToRequestQueue("getTeamList");
    }

    public void deleteTeam(final NetworkEventListener listener, long teamId) throws JSONException {
        HashMap<String, String> params = new HashMap<>();

        // The id goes on the path, e.g. 42 gives DELETETEAM + "42"; this call uses the (params,
        // class, url) constructor with an empty map, and the reply is a RequestBean.
        String url = AppConfig.DELETETEAM + teamId;
        new AuthorizedServiceOperation<RequestBean>(params, RequestBean.class, url) {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteTeam");
    }

    public void searchTeam(final NetworkEventListener listener, int pageNumber, String teamName, boolean teamSport) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", Constants.Extras.PAGESIZE);

        // teamName goes into the query encoded. For example, "Red Lions" with teamSport true gives
        // SEARCHTEAM + "?name=Red%20Lions&teamsport=1".
        String url = AppConfig.SEARCHTEAM + "?name=" + Uri.encode(teamName);

        // teamsport=1 is added only when teamSport is true; when false the key is left out rather
        // than sent as 0, and the URL built above stands.
        if (teamSport) {
            url = AppConfig.SEARCHTEAM + "?name=" + Uri.encode(teamName) + "&teamsport=1";
        }
        new AuthorizedServiceOperation<TeamList>(url, TeamList.class, params) {
            @Override
            public void onServerResult(TeamList response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("searchTeam");
    }

    public void deletePlayerFromTeam(final NetworkEventListener listener, long teamId, long playerId) throws JSONException {

        // Team 7 and player 15 give DELETEPLAYERFROMTEAM + "7/remove/15"; an empty string is
        // passed as body and the reply is parsed as a Team.
        String url = AppConfig.DELETEPLAYERFROMTEAM + teamId + "/remove/" + playerId;
        new AuthorizedServiceOperation<Team>(url, "", Team.class) {
            @Override
            public void onServerResult(Team response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deletePlayerFromTeam");
    }

    public void createTeam(final NetworkEventListener listener, Team bean) throws JSONException {

        // A plain Gson ignores @Expose, so every non-transient field of the bean's runtime class
        // is sent, and null fields are left out by Gson's default.
        new AuthorizedServiceOperation<Team>(Team.class, AppConfig.TEAM, (new Gson()).toJson(bean)) {
            @Override
            public void onServerResult(Team response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("createTeam");
    }

    public void updateTeam(final NetworkEventListener listener, Team team) throws JSONException {
        String url = AppConfig.TEAM;

        // Same TEAM URL as createTeam, but through the (url, body, class) constructor instead of
        // (class, url, body).
        new AuthorizedServiceOperation<Team>(url, (new Gson()).toJson(team), Team.class) {
            @Override
            public void onServerResult(Team response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteTeam");
    }

    public void searchTeamPlayer(final NetworkEventListener listener, int pageNumber, String playerName) throws JSONException {
        // Players per page: 10 on phones, 20 when Utils.isTablet() is true; the same rule repeats
        // in the three methods below.
        int PageSize = 10;
        if (Utils.isTablet()) {
            PageSize = 20;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", String.valueOf(PageSize));

        // The encoded name goes both right after SEARCHFOLLOWER and in name, e.g. "Ann Lee" gives
        // SEARCHFOLLOWER + "Ann%20Lee&name=Ann%20Lee".
        String url = AppConfig.SEARCHFOLLOWER + Uri.encode(playerName) + "&name=" + Uri.encode(playerName);

        new AuthorizedServiceOperation<PersonList>(url, PersonList.class, params) {
            @Override
            public void onServerResult(PersonList response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("searchTeamPlayer");
    }

    /**
     * The id goes on the path and no params are sent; the reply is a Team.
     */
    public void getTeamDetail(final NetworkEventListener listener, long teamId) throws JSONException {
        String url = AppConfig.TEAMDETAIL + teamId;
        new AuthorizedServiceOperation<Team>(url, Team.class) {
            @Override
            public void onServerResult(Team response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("getTeam");
    }

    public void getTeamForRegistration(final NetworkEventListener listener, int pageNumber) throws JSONException {
        int PageSize = 10;
        if (Utils.isTablet()) {
            PageSize = 20;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", String.valueOf(PageSize));

        String url = AppConfig.REGISTERTEAMS;

        new AuthorizedServiceOperation<TeamList>(url, TeamList.class, params) {
            @Override
            public void onServerResult(TeamList response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("getTeamList");
    }

    public void getApprovedTeams(final NetworkEventListener listener, int pageNumber, long tournamentId) throws JSONException {
        int PageSize = 10;
        if (Utils.isTablet()) {
            PageSize = 20;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", String.valueOf(PageSize));

        // Tournament 9 gives TEAMREQUESTS + "9"; the reply is TeamRequests, so listeners must cast
        // to that, not TeamList.
        String url = AppConfig.TEAMREQUESTS + tournamentId;

        new AuthorizedServiceOperation<TeamRequests>(url, TeamRequests.class, params) {
            @Override
            public void onServerResult(TeamRequests response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("getTeamList");
    }

    public void searchTeamForRegistration(final NetworkEventListener listener, int pageNumber, String teamName, boolean teamSport) throws JSONException {
        int PageSize = 10;
        if (Utils.isTablet()) {
            PageSize = 20;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", String.valueOf(PageSize));

        // As in searchTeamPlayer, the name appears twice: "Red Lions" gives SEARCHREGISTERTEAMS +
        // "Red%20Lions&serachText=Red%20Lions".
        String url = AppConfig.SEARCHREGISTERTEAMS + Uri.encode(teamName) + "&serachText=" + Uri.encode(teamName);
        new AuthorizedServiceOperation<TeamList>(url, TeamList.class, params) {
            @Override
            public void onServerResult(TeamList response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("searchTeam");
    }
}
