/*
 * Sends a player's tournament and seeding requests to the server and keeps the local tournament
 * list in step with the result. The seed and bracket-spot methods branch on NetworkUtil.isOnline.
 * Online, an AuthorizedServiceOperation is queued, and its callbacks store the returned
 * TournamentPojo through TournamentMiniDao before calling the listener. Offline, a DAO computes
 * the same change locally, the result is stored the same way, and the listener is called before
 * the method returns. The fetch of a player's tournaments and the bye replacement have no offline
 * branch. Offline failures reach the listener as a TEException built from the caught exception's
 * message.
 */
package com.te.android.player.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.ReplaceByeSpot;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.BracketDao;
import com.te.android.tournament.dao.PlayerInTournamentDao;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.utils.Constants;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Player Tournament manager, handles player and his tournament information
 *
 */
public class PlayerTournamentManager {

    /**
     * Query player tournaments from server for a given player Id
     *
     * @param networkEventListener the listener to be notified back on success or failure
     * @param pageNumber           page number of the response
     * @param playerId             playerId for which the tournaments are needed
     * @throws JSONException
     */
    public void tournaments(
            final NetworkEventListener networkEventListener, int pageNumber,
            String playerId) throws JSONException {

        // The player id is appended to the base path as-is, e.g. playerId "17" gives
        // GETPLAYERTOURNAMENTS followed by 17.
        String url = AppConfig.GETPLAYERTOURNAMENTS + playerId;

        HashMap<String, String> params = new HashMap<String, String>();
        // Paging goes out as string parameters: pageNumber 3 becomes "3", and the page size comes
        // from Constants.Extras.PAGESIZE.
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", Constants.Extras.PAGESIZE);

        // Uses the (url, class, params) constructor overload; the response is parsed as a
        // TournamentMini and handed to the listener unchanged, with no local storage.
        new AuthorizedServiceOperation<TournamentMini>(url,
                TournamentMini.class, params) {

            @Override
            public void onServerResult(TournamentMini result) {

                networkEventListener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("PlayerTournamentList");
    }

    public void shufflePlayers(final NetworkEventListener listener,
                               long tournamentId) throws JSONException {
        // Online, the server reshuffles and returns the updated tournament; offline,
        // PlayerInTournamentDao.shuffleSeed does the same work against local data.
        if (NetworkUtil.isOnline()) {
            String url = AppConfig.SHUFFLE_PLAYERS + tournamentId;
            new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class, url) {

                @Override
                public void onServerResult(TournamentPojo result) {
                    // The second argument is true on every server-result path in this class and
                    // false on every offline path; the third is always true.
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("shufflePlayerList");

        } else {
            try {
                // Any exception from the local shuffle or the list update is caught below and
                // passed to the listener, so offline exceptions don't propagate to the caller.
                TournamentPojo tournamentPojo = PlayerInTournamentDao.getInstance().shuffleSeed(tournamentId);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                listener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                // Only the message is passed on; the original exception type and stack trace are
                // not.
                listener.OnError(new TEException(e.getMessage()));
            }
        }

    }

    public void insertPlayerSeed(final NetworkEventListener listener,
                                 final int newSeed, long tournamentId, long userId) {
        if (NetworkUtil.isOnline()) {
            // The seed change is encoded in the query string, e.g. tournamentId 12, userId 34,
            // newSeed 2 give APPROVEREJECTREQUEST followed by
            // "12/insertseed?userid=34&updatedSeedid=2".
            String url = AppConfig.APPROVEREJECTREQUEST + tournamentId + "/insertseed" + "?userid=" + userId + "&updatedSeedid=" + newSeed;
            // The params map stays empty; it only fills the params slot of the (params, url,
            // class) constructor overload.
            HashMap<String, String> params = new HashMap<String, String>();

            new AuthorizedServiceOperation<TournamentPojo>(params, url, TournamentPojo.class) {

                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("PlayerTournamentList");

        } else {
            try {
                // The local insert takes the same three values as the query string: tournament,
                // user and target seed.
                TournamentPojo tournamentPojo = PlayerInTournamentDao.getInstance().insertSeed(tournamentId, userId, newSeed);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                listener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }

    }

    public void swapPlayerSeed(final NetworkEventListener listener,
                               long tournamentId, long userId, long swapUserId) {
        if (NetworkUtil.isOnline()) {
            // For example tournamentId 12, userId 34 and swapUserId 56 produce
            // "12/swap?userid=34&swapuserid=56" after the APPROVEREJECTREQUEST prefix.
            String url = AppConfig.APPROVEREJECTREQUEST + tournamentId
                    + "/swap" + "?userid=" + userId + "&swapuserid=" + swapUserId;
            new AuthorizedServiceOperation<TournamentPojo>(new HashMap<String, String>(), url, TournamentPojo.class) {

                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("PlayerTournamentList");

        } else {
            try {
                // Passes both user ids to PlayerInTournamentDao.swapSeed, mirroring the online
                // query.
                TournamentPojo tournamentPojo = PlayerInTournamentDao.getInstance().swapSeed(tournamentId, userId, swapUserId);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                listener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    public void lockPlayerSeed(final NetworkEventListener listener,
                               long tournamentId, long userId) {
        if (NetworkUtil.isOnline()) {
            // Lock and unlock share this shape and differ only in the path segment, lockseed
            // versus unlockseed, and in the flag passed offline.
            String url = AppConfig.APPROVEREJECTREQUEST + tournamentId
                    + "/lockseed" + "?userid=" + userId;
            new AuthorizedServiceOperation<TournamentPojo>(
                    new HashMap<String, String>(), url, TournamentPojo.class) {

                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("PlayerTournamentList");
        } else {
            try {
                // The flag true marks a lock; unlockPlayerSeed passes false to the same DAO
                // method.
                TournamentPojo tournamentPojo = PlayerInTournamentDao.getInstance().lockUnlockPlayerSeed(tournamentId, userId, true);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                listener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    public void unlockPlayerSeed(final NetworkEventListener listener,
                                 long tournamentId, long userId) {
        if (NetworkUtil.isOnline()) {
            String url = AppConfig.APPROVEREJECTREQUEST + tournamentId
                    + "/unlockseed" + "?userid=" + userId;
            new AuthorizedServiceOperation<TournamentPojo>(
                    new HashMap<String, String>(), url, TournamentPojo.class) {

                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("PlayerTournamentList");
        } else {
            try {
                // Here false selects unlock in the shared lockUnlockPlayerSeed call.
                TournamentPojo tournamentPojo = PlayerInTournamentDao.getInstance().lockUnlockPlayerSeed(tournamentId, userId, false);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                listener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    public void swapPlayerSpot(final NetworkEventListener listener,
                               long bracketId1, long bracketId2) {
        if (NetworkUtil.isOnline()) {
            // The spot swap uses bracket spot ids, not user or tournament ids, e.g.
            // "swap/new?spotid1=5&spotid2=9" appended to APPROVEREJECTREQUEST.
            String url = AppConfig.APPROVEREJECTREQUEST + "swap/new" + "?spotid1=" + bracketId1
                    + "&spotid2=" + bracketId2;
            new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class, url) {

                @Override
                public void onServerResult(TournamentPojo result) {
                    TournamentMiniDao.getInstance().addOrUpdateToList(result, true, true);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("PlayerTournamentList");
        } else {
            try {
                // Offline, the same two spot ids go to BracketDao.swapPlayers, which returns the
                // tournament to store.
                TournamentPojo tournamentPojo = BracketDao.getInstance().swapPlayers(bracketId1, bracketId2);
                TournamentMiniDao.getInstance().addOrUpdateToList(tournamentPojo, false, true);
                listener.OnSuccess(tournamentPojo);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

    public void replaceBye(final NetworkEventListener listener,
                           long tournamentID, BracketSpot bracketSpot, String playerId, boolean isName) {
        // There is no connectivity check here; the request is queued whether online or not.
        String url = AppConfig.REPLACEBYEPLAYER;
        ReplaceByeSpot data = new ReplaceByeSpot();
        data.tournamentID = tournamentID;
        // bracketSpot must not be null, because its bracketSpotID is read before any request is
        // built.
        data.bracketSpotID = bracketSpot.bracketSpotID;
        // isName decides how playerId is read, as a user name or as a user id, and each goes into
        // its own field of the request body; the other field is left untouched.
        if (isName) {
            data.userName = playerId;
        } else {
            data.userID = playerId;
        }

        // The body is the ReplaceByeSpot serialized with a plain Gson instance, and the result
        // goes to the listener without the TournamentMiniDao update that the seed methods perform.
        new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class,
                url, new Gson().toJson(data)) {

            @Override
            public void onServerResult(TournamentPojo result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("ReplaceByePlayer");
    }

}
