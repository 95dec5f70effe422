/*
 * Sends each follow-related request (following list, person search, followees, followers, blocked
 * list, unfollow, block, unblock) as an AuthorizedServiceOperation that is queued as soon as it is
 * built. Each method builds a sub-URL from an AppConfig constant and adds pagenumber and pagesize
 * to a parameter map for the paged lists. The parsed result or Volley error goes to the given
 * NetworkEventListener. The class keeps no state, so calls are independent and can come in any
 * order; results come only through the listener, never as return values.
 */
package com.te.android.following.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.following.bean.FollowList;
import com.te.android.following.bean.SearchPerson;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.HashMap;

public class FollowManager {

    public void getFollowingList(final NetworkEventListener listener) {

        try {

            String subUrl = AppConfig.FOLLOWINGLIST;
            // Phones ask for one page of PAGESIZENEW rows and tablets for three, as the later
            // pages (FollowingFragment starts them at page 1 on phones and 3 on tablets) go on in
            // PAGESIZENEW steps. This call sends no page number, so only the first page is fetched.
            int pageSize = Integer.parseInt(Constants.Extras.PAGESIZENEW);
            if (Utils.isTablet()){
                pageSize = 3 * pageSize;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("pagesize", String.valueOf(pageSize));

            // The anonymous subclass only forwards: the parsed FollowList goes to OnSuccess, a
            // Volley error to OnError, and the string given to addToRequestQueue is the request's
            // tag.
            new AuthorizedServiceOperation<FollowList>(subUrl, FollowList.class, map) {

                @Override
                public void onServerResult(FollowList result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("followingList");

        } catch (Exception e) {
            // Only exceptions thrown while building or queuing the request end up here, including
            // a NumberFormatException from parsing PAGESIZENEW; they are logged and the listener
            // then gets no callback at all.
            Logger.e("FollowManager.getFollowingList", e.getMessage());
        }
    }

    public void getSearchPersonList(final NetworkEventListener listener, String specificUrl, int page) {

        try {

            // specificUrl is appended to the search path exactly as given, and page is sent as
            // pagenumber.
            String subUrl = AppConfig.SEARCHPERSON + specificUrl;

            int pageSize = Integer.parseInt(Constants.Extras.PAGESIZENEW);
            if (Utils.isTablet()){
                // Tablets ask for a fixed 30 rows whatever PAGESIZENEW holds, while
                // getFollowingList triples that constant instead.
                pageSize = 30;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("pagenumber", "" + page);
            map.put("pagesize", String.valueOf(pageSize));

            new AuthorizedServiceOperation<SearchPerson>(subUrl, SearchPerson.class, map) {

                @Override
                public void onServerResult(SearchPerson result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("searchPersonList");

        } catch (Exception e) {
            Logger.e("FollowManager.getSearchPersonList", e.getMessage());
        }
    }

    //UnFollow User
    public void unfollowUser(final NetworkEventListener listener, long userID) {
        try {
            // The user id goes in the path followed by the /entity/USER suffix; this constructor
            // form takes the class first and no parameter map.
            String subUrl = AppConfig.UNFOLLOWUSER + userID + "/entity/USER";
            new AuthorizedServiceOperation<RequestBean>(RequestBean.class, subUrl) {


                @Override
                public void onServerResult(RequestBean result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("unfollowUser");

        } catch (Exception e) {
            Logger.e("FollowManager.unfollowUser", e.getMessage());
        }
    }


    public void blockUser(final NetworkEventListener listener, long blockuserID) {
        try {

            // Only the id to block is appended to the path, and as in unfollowUser no parameter
            // map is passed.
            String subUrl = AppConfig.BLOCKUSER + blockuserID;
            new AuthorizedServiceOperation<RequestBean>(RequestBean.class, subUrl) {

                @Override
                public void onServerResult(RequestBean result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("blockUser");

        } catch (Exception e) {
            Logger.e("FollowManager.blockUser", e.getMessage());
        }
    }


    public void getFolloweesList(final NetworkEventListener listener, int page) {
        try {

            HashMap<String, String> map = new HashMap<>();
            // Followees, followers and the blocked list are paged alike: pagenumber comes from the
            // caller, and PAGESIZENEW is sent as the string it already is. So these calls give
            // tablets no larger page, and no parse of the constant can fail here.
            map.put("pagenumber", "" + page);
            map.put("pagesize", Constants.Extras.PAGESIZENEW);


            new AuthorizedServiceOperation<FollowList>(AppConfig.FOLLOWEES, FollowList.class, map) {

                @Override
                public void onServerResult(FollowList result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("getFolloweesList");

        } catch (Exception e) {
            Logger.e("FollowManager.getFolloweesList", e.getMessage());
        }
    }


    public void getFollowersList(final NetworkEventListener listener, int page) {
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("pagenumber", "" + page);
            // Same paging as getFolloweesList, only against the followers path and under its own
            // request tag.
            map.put("pagesize", Constants.Extras.PAGESIZENEW);

            new AuthorizedServiceOperation<FollowList>(AppConfig.FOLLOWERS, FollowList.class, map) {

                @Override
                public void onServerResult(FollowList result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("getFollowersList");

        } catch (Exception e) {
            Logger.e("FollowManager.getFollowersList", e.getMessage());
        }
    }


    public void getBlockedList(final NetworkEventListener listener, int page) {
        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("pagenumber", "" + page);
            // Same paging again; the blocked users come back in a FollowList, like the two calls
            // above.
            map.put("pagesize", Constants.Extras.PAGESIZENEW);

            new AuthorizedServiceOperation<FollowList>(AppConfig.BLOCKED, FollowList.class, map) {

                @Override
                public void onServerResult(FollowList result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("getBlockedList");

        } catch (Exception e) {
            Logger.e("FollowManager.getBlockedList", e.getMessage());
        }
    }


    public void unBlockUser(final NetworkEventListener listener, long userID) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // Passing the empty map first selects the constructor that takes the map before the
            // class and URL; the user id is appended directly to the unblock path.
            new AuthorizedServiceOperation<RequestBean>(map, RequestBean.class, AppConfig.UNBLOCKED + userID) {

                @Override
                public void onServerResult(RequestBean result) {
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError result) {
                    listener.OnError(result);
                }
            }.addToRequestQueue("unBlockUser");

        } catch (Exception e) {
            Logger.e("FollowManager.unBlockUser", e.getMessage());
        }
    }
}
