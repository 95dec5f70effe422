/*
 * Season list, search, create and update requests. The list and search calls are paged through
 * pagenumber and pagesize parameters and parse SeasonMiniList or SeasonSearchList. Create and
 * update serialize a Season with Gson and parse the reply as a Season. Every method forwards the
 * parsed result or the VolleyError to its listener from an anonymous AuthorizedServiceOperation
 * queued under a tag.
 */
package com.te.android.season.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.season.bean.Season;
import com.te.android.season.bean.SeasonMiniList;
import com.te.android.season.bean.SeasonSearchList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;

public class SeasonManager {


    /**
     * Used to get SeasonMini List
     *
     * @param networkEventListener
     * @param pageNumber
     * @param url
     */
    public void getSeason(final NetworkEventListener networkEventListener, int pageNumber, String url) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        // Page numbers travel as strings, so 2 becomes "2"; the page size comes from a shared
        // constant.
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", Constants.Extras.PAGESIZE);
        // The caller's url is only a suffix; reassigning the parameter prefixes it with GETSEASON.
        url = AppConfig.GETSEASON + url;
        new AuthorizedServiceOperation<SeasonMiniList>(url,SeasonMiniList.class,params) {
            @Override
            public void onServerResult(SeasonMiniList response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("getSeason");
    }

    /**
     * Used to get Season search List
     *
     * @param networkEventListener
     * @param search
     * @param pageNumber
     */
    public void searchSeason(final NetworkEventListener networkEventListener, String search, int pageNumber) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", Constants.Extras.PAGESIZE);
        try {
            // Encodes the search text as UTF-8 form data, so "cup final" becomes cup+final. A null
            // search makes encode throw, which the catch below absorbs.
            String url = AppConfig.SEASONSEARCHLIST+ URLEncoder.encode(search, "UTF-8");
            new AuthorizedServiceOperation<SeasonSearchList>(url, SeasonSearchList.class, params) {
                @Override
                public void onServerResult(SeasonSearchList response) {
                    networkEventListener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    networkEventListener.OnError(error);
                }

            }.addToRequestQueue("searchSeason");
        }catch (Exception e){
            // Failures here are only logged: the listener gets neither OnSuccess nor OnError.
            Logger.e("SearchSeasonManager",e.getMessage());
        }
    }


    public void createSeaon(final NetworkEventListener networkEventListener, Season season) throws JSONException {
        Class responespojo = Season.class;
        // A relative path rather than an AppConfig constant; updateSeason uses the same path.
        String URL = "main/season";
        // A plain Gson ignores @Expose, so every non-transient Season field is written, including
        // the events and tournaments lists. Null fields are left out by default.
        Gson gson = new Gson();
        new AuthorizedServiceOperation<Season>(responespojo,URL,gson.toJson(season)){
            @Override
            public void onServerResult(Season response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("createSeason");
    }

    public void updateSeason(final NetworkEventListener networkEventListener, Season season) throws JSONException {
        String url = "main/season";
        Gson gson = new Gson();
        // Same path and Gson body as createSeaon, but through the url, body, class constructor
        // instead of class, url, body.
        new AuthorizedServiceOperation<Season>(url, gson.toJson(season), Season.class) {
            @Override
            public void onServerResult(Season response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("editSeason");
    }

}
