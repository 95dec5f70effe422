/*
 * Sends each tournament action as an authorized network request and reports the outcome through
 * the caller's NetworkEventListener, calling OnSuccess with the parsed bean or OnError with the
 * VolleyError. Most methods check NetworkUtil.isOnline() first; when offline they do the work
 * locally through TournamentDao, PlayerInTournamentDao or TournamentBracketUtils and wrap any
 * thrown exception in a TEException. Online results that change a tournament are usually written
 * to TournamentMiniDao before the listener is told, so the cached list matches what the caller
 * receives. The class holds no fields, so calls do not depend on each other or on any call order.
 */
package com.te.android.tournament.manager;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.R;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.following.bean.SearchPerson;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.beans.AddMorePLayersToTournament;
import com.te.android.tournament.beans.BooleanResponse;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BulkAddPlayersToTournament;
import com.te.android.tournament.beans.GameList;
import com.te.android.tournament.beans.Invites;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentBroadcast;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.UpdateSwissRound;
import com.te.android.tournament.dao.PlayerInTournamentDao;
import com.te.android.tournament.dao.TournamentDao;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.tournament.utils.TournamentBracketUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TournamentManager {

    /**
     * Loads one tournament by its ID string. The offline path reads the stored copy, while the
     * online path fetches it and saves it with createUpdateTournament before handing it to the
     * listener.
     */
    public void fetchTournamentList(final NetworkEventListener listener, String tournamentID) {
        if (!NetworkUtil.isOnline()) {
            try {
                // The ID arrives as a string, so it is parsed here. For example, "34" becomes 34L,
                // and a non-numeric value throws NumberFormatException, which the catch below
                // passes to OnError.
                listener.OnSuccess(TournamentDao.getInstance().getTournamnetById(Long.parseLong(tournamentID)));
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
            // Returning here keeps the offline answer from being followed by a network request and
            // a second callback.
            return;
        }
        final String strURL = AppConfig.TOURNAMENTBYID + tournamentID;
        new AuthorizedServiceOperation<TournamentPojo>(strURL, TournamentPojo.class) {

            @Override
            public void onServerResult(TournamentPojo pojo) {
                // The server copy is stored before the listener runs, so a listener that reads
                // TournamentDao already sees the new data.
                TournamentDao.getInstance().createUpdateTournament(pojo, true);
                listener.OnSuccess(pojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("TournamentDetail");
    }

    /**
     * Searches people one page at a time. The query is appended to the path as given, and paging
     * goes in the map handed to the request. There is no offline branch, so the result depends on
     * the request layer alone.
     */
    public void searchAllPerson(final NetworkEventListener listener, String query, int pageNumber) {
        try {
            // Tablets get larger pages. A phone asking for page 3 sends pagenumber "3" and
            // pagesize "10", while a tablet sends pagesize "30" for the same page.
            int maxPageSize = Utils.isTablet() ? 30 : 10;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("pagenumber", "" + pageNumber);
            hashMap.put("pagesize", String.valueOf(maxPageSize));
            String url = AppConfig.SEARCHPERSON + query;
            new AuthorizedServiceOperation<SearchPerson>(url, SearchPerson.class, hashMap) {
                @Override
                public void onServerResult(SearchPerson response) {
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("searchAllPerson");
        } catch (Exception e) {
            Logger.e("TournamentManager.searchAllPerson", e.getMessage());
        }

    }

    /**
     * Adds existing users or teams (createdUsers) and new entries named by strings (data) to a
     * tournament. The offline path only passes data to TournamentDao.addPlayers, so createdUsers
     * is not used when there is no connection.
     */
    public void addPlayerTournament(final NetworkEventListener listener, long tournamentID, List<Long> createdUsers, List<String> data, boolean isTeamId) {
        if (NetworkUtil.isOnline()) {
            try {
                // Only the ID is set on this Tournament, so it serves as a reference to the target
                // inside the bulk request.
                Tournament tournament = new Tournament();
                tournament.tournamentID = tournamentID;
                BulkAddPlayersToTournament bulkAddPlayersToTournament = new BulkAddPlayersToTournament();
                bulkAddPlayersToTournament.tournament = tournament;
                // One flag decides where all the IDs go: into teamIds when true, or into userIds
                // otherwise. A single call cannot mix the two kinds.
                if (isTeamId) {
                    bulkAddPlayersToTournament.teamIds.addAll(createdUsers);
                } else {
                    bulkAddPlayersToTournament.userIds.addAll(createdUsers);
                }
                bulkAddPlayersToTournament.users.addAll(data);

                // Gson serialises the whole BulkAddPlayersToTournament bean, including any empty
                // lists, as the request body.
                new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class, AppConfig.ADDBULKPLAYERS, new Gson().toJson(bulkAddPlayersToTournament)) {
                    @Override
                    public void onServerResult(TournamentPojo result) {
                        // A server result is saved with true as the second flag. Every offline
                        // branch in this class that saves to TournamentMiniDao passes false there
                        // instead.
                        TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                        listener.OnSuccess(result);
                    }

                    @Override
                    public void onErrorResult(VolleyError error) {
                        listener.OnError(error);
                    }
                }.addToRequestQueue("addPlayerTournament");
            } catch (Exception e) {
                Logger.e("TournamentManager.addPlayerTournament", e.getMessage());
            }
        } else {
            try {
                TournamentPojo pojo = TournamentDao.getInstance().addPlayers(tournamentID, data);
                TournamentMiniDao.getInstance().addOrUpdateToList(pojo, false, true);
                listener.OnSuccess(pojo);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    /**
     * Sends invitations. The data string is not parsed; it is stored as a string value under the
     * key "request". For example, data "[1,2]" gives the body {"request":"[1,2]"}. There is no
     * offline check and nothing is cached on success.
     */
    public void invitePlayersToTournament(final NetworkEventListener listener, long tournamentID, String data) throws JSONException {
        String updateURL = AppConfig.INVITEPLAYERTOTOURNAMENT + tournamentID;
        JSONObject requestBody = new JSONObject();
        requestBody.put("request", data);

        new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class, updateURL, requestBody.toString()) {
            @Override
            public void onServerResult(TournamentPojo result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }

        }.addToRequestQueue("addStaffInEvent");
    }

    /**
     * Creates a tournament. Online, the whole pojo goes to the server as JSON. Offline, the record
     * is filled in and saved locally, and the saved copy is returned.
     */
    public void createTournament(final NetworkEventListener listener, TournamentPojo tournamentParams) throws JSONException {
        if (NetworkUtil.isOnline()) {
            new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class, AppConfig.CREATE_UPDATETOURNAMENT, new Gson().toJson(tournamentParams)) {
                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("createTournament");
        } else {
            try {
                // A blank webURL is replaced by a random UUID with its hyphens removed, which
                // leaves 32 hex characters out of the 36-character UUID string.
                if (Utils.isBlank(tournamentParams.webURL)) {
                    tournamentParams.webURL = UUID.randomUUID().toString().replace("-", "");
                }
                // The local ID is the current time in milliseconds, negated. For example, 5000 ms
                // gives -5000.
                tournamentParams.tournamentID = System.currentTimeMillis() * -1;
                // The type shares the same negative ID. This line needs tournamentType to be set;
                // if it is null, the NullPointerException reaches the listener as a TEException.
                tournamentParams.tournamentType.tournamentTypeID = tournamentParams.tournamentID;
                // The offline record keeps its dates in startDateTime and endDateTime, so they are
                // copied from the plain date fields.
                tournamentParams.startDateTime = tournamentParams.startDate;
                tournamentParams.endDateTime = tournamentParams.endDate;
                SimpleDateFormat formatter = new SimpleDateFormat(Constants.DateFormats.FROMSERVER);
                // The formatter is set to UTC so the device's own time zone does not shift the
                // last-updated stamp written with Constants.DateFormats.FROMSERVER.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                tournamentParams.lastUpdatedAt = formatter.format(new Date());
                tournamentParams.adminDetails = TournamentDao.getInstance().getAdminDetails(tournamentParams.creatorUserId);
                // The listener and the mini list get the object returned by the DAO, not the
                // params object that was passed in.
                TournamentPojo tournamentParent = TournamentDao.getInstance().createUpdateTournament(tournamentParams, true);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentParent, false, true);
                listener.OnSuccess(tournamentParent);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }


    /**
     * Loads the games a tournament can use. Offline, it reports success with an empty GameList
     * rather than an error, so callers must handle an empty list.
     */
    public void getGames(final NetworkEventListener listener) throws JSONException {

        if (NetworkUtil.isOnline()) {
            new AuthorizedServiceOperation<GameList>(AppConfig.GAMELISTTOURNAMENT, GameList.class) {
                @Override
                public void onServerResult(GameList result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("createTournament");
        } else {
            listener.OnSuccess(new GameList());
        }

    }

    /**
     * This is one of three updateTournament overloads that post to the same
     * CREATE_UPDATETOURNAMENT endpoint with different payloads. The compiler picks the overload
     * from the static type of the second argument.
     */
    public void updateTournament(final NetworkEventListener listener, TournamentPojo tournamentParams) throws JSONException {
        if (NetworkUtil.isOnline()) {
            new AuthorizedServiceOperation<TournamentPojo>(AppConfig.CREATE_UPDATETOURNAMENT, new Gson().toJson(tournamentParams), TournamentPojo.class) {
                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("editTournament");
        } else {
            try {
                // The date fields are copied just as in offline creation, so stored records keep
                // the same shape.
                tournamentParams.startDateTime = tournamentParams.startDate;
                tournamentParams.endDateTime = tournamentParams.endDate;
                // Offline updates pass false to createUpdateTournament, while offline creation
                // passes true.
                TournamentPojo params = TournamentDao.getInstance().createUpdateTournament(tournamentParams, false);
                // Both flags are false here and in the Swiss-round overload. These two are the
                // only calls in this class that pass false as the third flag.
                TournamentMiniDao.getInstance().addOrUpdateToList(params, false, false);
                listener.OnSuccess(params);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    /**
     * Sends a Swiss-round change. Offline, it saves a new TournamentPojo that carries only the ID
     * and tournamentType; every other field is left at its default.
     */
    public void updateTournament(final NetworkEventListener listener, UpdateSwissRound updateSwissRound) throws JSONException {
        if (NetworkUtil.isOnline()) {
            new AuthorizedServiceOperation<TournamentPojo>(AppConfig.CREATE_UPDATETOURNAMENT, new Gson().toJson(updateSwissRound), TournamentPojo.class) {
                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("editTournament");
        } else {
            try {
                TournamentPojo tournamentParams = new TournamentPojo();
                tournamentParams.tournamentID = updateSwissRound.tournamentID;
                tournamentParams.tournamentType = updateSwissRound.tournamentType;
                TournamentPojo params = TournamentDao.getInstance().createUpdateTournament(tournamentParams, false);
                TournamentMiniDao.getInstance().addOrUpdateToList(params, false, false);
                listener.OnSuccess(params);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    /**
     * Changes broadcast settings. Offline, it loads the stored tournament, changes only
     * privateTournament and saves it back. Any exception from the lookup or the save reaches the
     * listener as a TEException.
     */
    public void updateTournament(final NetworkEventListener listener, TournamentBroadcast tournamentBroadcast) throws JSONException {
        if (NetworkUtil.isOnline()) {
            new AuthorizedServiceOperation<TournamentPojo>(AppConfig.CREATE_UPDATETOURNAMENT, new Gson().toJson(tournamentBroadcast), TournamentPojo.class) {
                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("editTournament");
        } else {
            try {
                TournamentPojo tournamentParams = TournamentDao.getInstance().getTournamnetById(tournamentBroadcast.tournamentID);
                tournamentParams.privateTournament = tournamentBroadcast.privateTournament;
                TournamentPojo params = TournamentDao.getInstance().createUpdateTournament(tournamentParams, true);
                TournamentMiniDao.getInstance().addOrUpdateToList(params, false, true);
                listener.OnSuccess(params);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    public void deletePlayerFromTournament(final NetworkEventListener listener, long tournamentId, Long playerID) {
        if (NetworkUtil.isOnline()) {
            try {
                // The path is built as ADDBULKPLAYERS/{tournamentId}/delete/{playerID}. For
                // example, tournament 34 and player 12 give ".../34/delete/12". A null
                // playerID would be written as "null".
                String strURL = AppConfig.ADDBULKPLAYERS + "/" + tournamentId + "/delete/" + playerID;
                // The request body is an empty JSON object; the player and tournament are named
                // only in the path.
                new AuthorizedServiceOperation<TournamentPojo>(strURL, "{}", TournamentPojo.class) {
                    @Override
                    public void onServerResult(TournamentPojo result) {
                        TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                        listener.OnSuccess(result);
                    }

                    @Override
                    public void onErrorResult(VolleyError error) {
                        listener.OnError(error);
                    }
                }.addToRequestQueue("deletePlayerFromTournament");
            } catch (Exception e) {
                Logger.e("TournamentManager.deletePlayerFromTournament", e.getMessage());
            }
        } else {
            try {
                // Offline removal goes through PlayerInTournamentDao, and the tournament it
                // returns is what gets cached and reported.
                TournamentPojo pojo = PlayerInTournamentDao.getInstance().deletePlayerFromTournament(tournamentId, playerID);
                TournamentMiniDao.getInstance().addOrUpdateToList(pojo, false, true);
                listener.OnSuccess(pojo);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    /**
     * Disconnects Twitter from a tournament. Only the ID is sent, as a JSON number: tournament 34
     * gives {"tournamentID":34}. This works online only, and nothing is cached.
     */
    public void disconnectTwitter(final NetworkEventListener listener, long tournamentID) throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("tournamentID", tournamentID);
        new AuthorizedServiceOperation<RequestBean>(RequestBean.class, AppConfig.TWITTERDISCONNECTEDITTOUR, jsonBody.toString()) {
            @Override
            public void onServerResult(RequestBean tournamentBean) {
                listener.OnSuccess(tournamentBean);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("disconnectTwitter");
    }

    /**
     * Starts a tournament. Online, startMode goes in the request map and the path ends in the
     * fixed suffix "/start/ios", for example ".../34/start/ios". Offline, TournamentBracketUtils
     * builds the started tournament locally.
     */
    public void startTournament(final NetworkEventListener networkEventListenerListener, long tournamentId, String startMode) throws JSONException {
        if (NetworkUtil.isOnline()) {
            Map<String, String> hashMap = new HashMap();
            hashMap.put("startmode", startMode);
            String url = AppConfig.TOURNAMENTBYID + tournamentId + "/start/ios";
            new AuthorizedServiceOperation<TournamentPojo>(url, TournamentPojo.class, hashMap) {
                @Override
                public void onServerResult(TournamentPojo tournamentPojo) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, true, true);
                    networkEventListenerListener.OnSuccess(tournamentPojo);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    networkEventListenerListener.OnError(error);
                }
            }.addToRequestQueue("startTournament");
        } else {
            try {
                // The offline start builds the result in TournamentBracketUtils; it is then cached
                // the same way as a server result, but with false as the second flag.
                TournamentPojo tournamentPojo = TournamentBracketUtils.startTournament(tournamentId);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                networkEventListenerListener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                networkEventListenerListener.OnError(new TEException(e.getMessage()));
            }
        }
    }


    /**
     * Adds staff. The path is ADDSTAFFTOTOURNAMENT + id + "/add/staff", and requestBody is wrapped
     * as a string under "request", as in invitePlayersToTournament.
     */
    public void addStaff(final NetworkEventListener listener, long tournamentId, String requestBody) throws JSONException {
        String urlModifier = AppConfig.ADDSTAFFTOTOURNAMENT + tournamentId + "/add/staff";
        JSONObject body = new JSONObject();
        body.put("request", requestBody);
        // String.valueOf on the JSONObject gives the same text as its toString().
        new AuthorizedServiceOperation<TournamentPojo>(urlModifier, String.valueOf(body), TournamentPojo.class) {
            @Override
            public void onServerResult(TournamentPojo tournamentPojo) {
                listener.OnSuccess(tournamentPojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("addStaffInEvent");

    }


    /**
     * Removes one staff member, who is named in the path: tournament 34 and user 7 give
     * ".../34/delete/staff/7". The header map is empty, and the map-class-url argument order
     * selects that constructor overload.
     */
    public void deleteStaff(final NetworkEventListener listener, long tournamentID, long userId) throws JSONException {
        Map<String, String> headerMap = new HashMap<>();
        String modifierUrl = AppConfig.DELETESTAFFFROMTOURNAMENT + tournamentID + "/delete/staff/" + userId;
        new AuthorizedServiceOperation<RequestBean>(headerMap, RequestBean.class, modifierUrl) {
            @Override
            public void onServerResult(RequestBean tournamentPojo) {
                listener.OnSuccess(tournamentPojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteStaffTournament");

    }


    /**
     * Resets one pool. Guests are turned away first and offline callers second, so a guest who is
     * offline gets the guest message. The result is passed on without being cached.
     */
    public void resetPool(final NetworkEventListener listener, long bracketID) {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }

        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }

        // The pool's bracket id goes where the other services take the tournament's id.
        String url = AppConfig.TOURNAMENTBYID + bracketID + "/reset";

        new AuthorizedServiceOperation<TournamentPojo>(url, TournamentPojo.class) {

            @Override
            public void onServerResult(TournamentPojo tournament) {
                listener.OnSuccess(tournament);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("resetPool");

    }

    /**
     * Gets the pool layout for a view. Tournament 34 with view "2" gives ".../34/view/2". Offline,
     * TournamentBracketUtils.getPools computes it, and either result is cached before the listener
     * runs.
     */
    public void getPoolsSize(final NetworkEventListener networkEventListenerListener, long tournamentID, String view) throws JSONException {

        if (NetworkUtil.isOnline()) {

            new AuthorizedServiceOperation<TournamentPojo>(AppConfig.GENERATEPOOLSIZE + tournamentID + "/view/" + view, TournamentPojo.class) {

                @Override
                public void onServerResult(TournamentPojo tournamentPojo) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, true, true);
                    networkEventListenerListener.OnSuccess(tournamentPojo);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    networkEventListenerListener.OnError(error);
                }
            }.addToRequestQueue("getPoolsSize");
        } else {
            try {
                TournamentPojo tournamentPojo = TournamentBracketUtils.getPools(tournamentID, view);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                networkEventListenerListener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                networkEventListenerListener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    /**
     * Restarts a tournament, or undoes a restart, depending on the flag. The flag goes in the
     * query string, so true gives ".../34/restart?undo=true". The offline branch passes the
     * utility's result straight to the listener without touching TournamentMiniDao.
     */
    public void undoResetTournament(final NetworkEventListener networkEventListenerListener, long tournamentId, boolean undoRestart) {
        if (NetworkUtil.isOnline()) {
            String url = AppConfig.TOURNAMENTBYID + tournamentId + "/restart?undo=" + undoRestart;
            new AuthorizedServiceOperation<TournamentPojo>(url, TournamentPojo.class) {

                @Override
                public void onServerResult(TournamentPojo tournament) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(tournament, true, true);
                    networkEventListenerListener.OnSuccess(tournament);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    networkEventListenerListener.OnError(error);
                }
            }.addToRequestQueue("resetPool");
        } else {
            try {
                networkEventListenerListener.OnSuccess(TournamentBracketUtils.undoResetTournament(tournamentId, undoRestart));
            } catch (Exception e) {
                networkEventListenerListener.OnError(new TEException(e.getMessage()));
            }
        }
    }


    /**
     * Deletes a pool by its bracket ID, with the same guest and offline checks in the same order
     * as resetPool. The header map is empty.
     */
    public void deletePool(final NetworkEventListener listener, long bracketID) {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }

        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }

        Map<String, String> headerMap = new HashMap<>();
        String modifierUrl = AppConfig.DELETEPOOL + bracketID;
        new AuthorizedServiceOperation<TournamentPojo>(headerMap, TournamentPojo.class, modifierUrl) {
            @Override
            public void onServerResult(TournamentPojo tournamentPojo) {
                listener.OnSuccess(tournamentPojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deletePool");

    }

    /**
     * Asks the server for a number of pools. Tournament 34 with 4 pools gives
     * {"tournamentID":34,"numberOfPools":4}. Only the JSON building can throw JSONException here,
     * and that exception is logged, not passed to the listener.
     */
    public void addPool(final NetworkEventListener listener, long tournamentID, int poolSize) {

        try {
            String urlModifier = AppConfig.ADDPOOL;
            JSONObject body = new JSONObject();
            body.put("tournamentID", tournamentID);
            body.put("numberOfPools", poolSize);
            new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class, urlModifier, body.toString()) {

                @Override
                public void onServerResult(TournamentPojo response) {
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("deletePool");
        } catch (JSONException e) {
            Logger.e("TournamentManager.addPool", e.getMessage());
        }

    }

    /**
     * Registers an event ID for silent notifications. The type is sent as the string "1", not a
     * number, so the body looks like {"id":34,"type":"1"}.
     */
    public void registerTourForSilentNotification(final NetworkEventListener listener, long eventId) {
        try {
            String url = AppConfig.SILENTNOTIFICATION;
            JSONObject body = new JSONObject();
            body.put("id", eventId);
            body.put("type", "1");
            new AuthorizedServiceOperation<RequestBean>(RequestBean.class, url, body.toString()) {
                @Override
                public void onServerResult(RequestBean requestBean) {
                    listener.OnSuccess(requestBean);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("registerTourForSilentNotification");
        } catch (JSONException e) {
            Logger.e("TournamentManager.registerTourForSilentNotification", e.getMessage());
        }

    }

    /**
     * Adds players to a chosen sub-bracket of a running tournament. It splits IDs into teamIds or
     * userIds like addPlayerTournament, plus a bracketID. This works online only, and the result
     * is stored through PlayerInTournamentDao.setPlayerInTournament instead of TournamentMiniDao.
     */
    public void addMorePlayerTournament(final NetworkEventListener listener, TournamentPojo pojo, List<Long> createdUsers, List<String> data, boolean isTeamId, long selectedSubBracketID) {
        try {
            AddMorePLayersToTournament addMorePLayersToTournament = new AddMorePLayersToTournament();
            // The pojo must not be null. If it is, the NullPointerException goes to the catch
            // below and is only logged.
            addMorePLayersToTournament.tournament = new Tournament(pojo.tournamentID);
            if (isTeamId) {
                addMorePLayersToTournament.teamIds.addAll(createdUsers);
            } else {
                addMorePLayersToTournament.userIds.addAll(createdUsers);
            }
            addMorePLayersToTournament.bracketID = selectedSubBracketID;
            addMorePLayersToTournament.users.addAll(data);

            new AuthorizedServiceOperation<TournamentPojo>(AppConfig.ADDMOREPLAYERS, new Gson().toJson(addMorePLayersToTournament), TournamentPojo.class) {
                @Override
                public void onServerResult(TournamentPojo result) {
                    PlayerInTournamentDao.getInstance().setPlayerInTournament(result);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("addPlayerTournament");
        } catch (Exception e) {
            Logger.e("TournamentManager.addPlayerTournament", e.getMessage());
        }
    }

    /**
     * Answers an invite that came with a referral code. The path joins three segments: tournament
     * ID, then referringID, then referralCode. For example, 34, "r1" and "c9" give ".../34/r1/c9".
     */
    public void invitesRespond(final NetworkEventListener listener, String referralCode, long tournamentId, String referringID) throws JSONException {
        Map<String, String> headerMap = new HashMap<>();
        String modifierUrl = AppConfig.INVITEPLAYERTOTOURNAMENT + tournamentId + "/" + referringID + "/" + referralCode;
        new AuthorizedServiceOperation<TournamentPojo>(headerMap, modifierUrl, TournamentPojo.class) {
            @Override
            public void onServerResult(TournamentPojo tournamentPojo) {
                listener.OnSuccess(tournamentPojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("acceptRequest");
    }

    /**
     * The same invite path as invitesRespond but without the referral-code segment, so "34" and
     * "r1" give ".../34/r1". The tournament ID arrives here as a string.
     */
    public void invitationResponse(final NetworkEventListener listener, String tournamentID, String referringId) throws JSONException {
        Map<String, String> headerMap = new HashMap<>();
        String modifierUrl = AppConfig.INVITEPLAYERTOTOURNAMENT + tournamentID + "/" + referringId;
        new AuthorizedServiceOperation<TournamentPojo>(headerMap, modifierUrl, TournamentPojo.class) {
            @Override
            public void onServerResult(TournamentPojo tournamentPojo) {
                listener.OnSuccess(tournamentPojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("acceptRequest");
    }

    /**
     * Fetches one invite by its referring ID, which is appended to GETINVITEBYID. An empty map is
     * passed, which selects the url-class-map constructor also used by searchAllPerson.
     */
    public void getInvitaionDetails(final NetworkEventListener listener, String ReferringId) {
        Map<String, String> hashMap = new HashMap<>();
        String url = AppConfig.GETINVITEBYID + ReferringId;
        new AuthorizedServiceOperation<Invites>(url, Invites.class, hashMap) {
            @Override
            public void onServerResult(Invites invites) {
                listener.OnSuccess(invites);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("getInvitaionDetails");
    }

    /**
     * Renames a pool after the same guest and offline checks as resetPool. Both values come from a
     * string map, so the body is {"bracketID":"12","poolNameWithRound":"Pool A"} with the ID
     * quoted. The reply is read as a Bracket, not a TournamentPojo.
     */
    public void changePoolName(final NetworkEventListener networkEventListenerListener, String bracketID, String poolName) {
        if (NetworkUtil.isGuest()) {
            networkEventListenerListener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }

        if (!NetworkUtil.isOnline()) {
            networkEventListenerListener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("bracketID", bracketID);
        hashMap.put("poolNameWithRound", poolName);
        new AuthorizedServiceOperation<Bracket>(AppConfig.POOLNAME, new JSONObject(hashMap).toString(), Bracket.class) {
            @Override
            public void onServerResult(Bracket bracket) {
                networkEventListenerListener.OnSuccess(bracket);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListenerListener.OnError(error);
            }
        }.addToRequestQueue("changeName");
    }

    /**
     * Requests an export and reports only a BooleanResponse. The Activity is used just to read the
     * localized R.string.excel text.
     */
    public void exportResult(final NetworkEventListener listener, long tournamentId, String exportType, Activity activity) {
        // The check ignores letter case, and only a match with the Excel label picks EXPORTEXCEL.
        // Any other exportType, including a misspelled one, picks EXPORTXML.
        String loadApi = exportType.equalsIgnoreCase(activity.getString(R.string.excel)) ? AppConfig.EXPORTEXCEL : AppConfig.EXPORTXML;
        new AuthorizedServiceOperation<BooleanResponse>(loadApi + tournamentId, BooleanResponse.class) {

            @Override
            public void onServerResult(BooleanResponse response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("getInvitaionDetails");
    }

}
