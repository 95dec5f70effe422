/*
 * Builds the left drawer's view, fills the header and the menu, and sends menu taps to the host
 * activity through NavigationDrawerCallbacks. The ISGUEST setting read in onCreateView picks
 * between setGuestData and setUserProfileData. The one it calls sets guestMenu, and the click
 * listener reads that flag to decide which callback method to use. setHypeData is a separate
 * asynchronous step: it asks HypeForNavigationManager for hypes and fills the ticker pager when
 * the reply arrives. setup stores the activity's drawer container and DrawerLayout.
 */
package com.te.android.base.navigationDrawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.base.Callbacks.NavigationDrawerCallbacks;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.hype.adapter.MarqueTextPagerAdapter;
import com.te.android.hype.bean.HypePojoList;
import com.te.android.hype.manager.HypeForNavigationManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.json.JSONException;

/**
 * The left drawer: the user's name, the hype ticker (hype/byme) and the menu. Signed in, the menu
 * positions are those of ActionBarActivity.onNavigationDrawerItemSelected (0 Dashboard .. 7
 * Logout); for a guest, those of onNavigationDrawerItemSelectedGuest (1 Tournaments, 2 Sign up,
 * 3 Login).
 */
public class NavigationDrawerFragment extends BaseFragment {

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView menuListView;
    private TextView userNameTextView;
    private ViewPager hypePager;
    /**
     * Set by whichever of setGuestData or setUserProfileData ran last, and read at click time, so
     * switching menus later also changes how tapped rows are mapped.
     */
    private boolean guestMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        menuListView = (ListView) view.findViewById(R.id.drawerMenuList);
        userNameTextView = (TextView) view.findViewById(R.id.drawerUserName);
        hypePager = (ViewPager) view.findViewById(R.id.drawerHypePager);
        // Guest positions are numbered from 1 (1 Tournaments, 2 Sign up, 3 Login), so the list
        // index is shifted by one; for example, tapping the second guest row (index 1) sends 2,
        // Sign up. Signed-in indexes are passed unchanged.
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Assumes the host activity implements NavigationDrawerCallbacks; any other host
                // makes this cast throw on the first tap.
                NavigationDrawerCallbacks callbacks = (NavigationDrawerCallbacks) getActivity();
                if (guestMenu)
                    callbacks.onNavigationDrawerItemSelectedGuest(position + 1);
                else
                    callbacks.onNavigationDrawerItemSelected(position);
            }
        });
        // A missing setting counts as signed in. This runs after the view fields are assigned, so
        // neither setter returns early here.
        if (Utils.readSharedSettingBoolean(getActivity(), Constants.Extras.ISGUEST, false))
            setGuestData();
        else
            setUserProfileData();
        return view;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    /**
     * Loads the hypes of the signed-in user into the ticker; guests and offline users get none.
     */
    public void setHypeData() {
        // getView() is still null while onCreateView runs and again after the view is destroyed;
        // bailing out keeps the callbacks from touching a pager that was never set.
        if (!NetworkUtil.isOnline() || getView() == null)
            return;
        try {
            new HypeForNavigationManager().getHypeForNavigation(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object obj) {
                    // The reply can arrive after the fragment has left its activity, where
                    // getActivity() and getLayoutInflater() cannot be used; any other reply type
                    // leaves the pager as it was.
                    if (!isAdded() || !(obj instanceof HypePojoList))
                        return;
                    HypePojoList hypes = (HypePojoList) obj;
                    // An empty hype list hides the ticker instead of showing an empty pager.
                    hypePager.setVisibility(hypes.list.isEmpty() ? View.GONE : View.VISIBLE);
                    hypePager.setAdapter(new MarqueTextPagerAdapter(getLayoutInflater(), hypes.list,
                            getActivity(), NavigationDrawerFragment.this));
                }

                @Override
                public void OnError(VolleyError error) {
                    if (isAdded())
                        hypePager.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The signed-in menu, headed by the cached profile's name. */
    public void setUserProfileData() {
        guestMenu = false;
        // When called before the view exists, only the flag changes; onCreateView later chooses
        // the menu from the ISGUEST setting.
        if (menuListView == null)
            return;
        PersonProfile profile = new DaoPerson(getActivity()).getPersonDetail(
                Utils.readSharedSetting(getActivity(), Constants.Pref.USERID, ""));
        // The header uses the cached profile's name when it is not blank, otherwise the stored
        // DISPLAYNAME setting.
        String name = profile != null && profile.person != null && Utils.isNotBlank(profile.person.name)
                ? profile.person.name : Utils.readSharedSetting(getActivity(), "DISPLAYNAME", "");
        userNameTextView.setText(name);
        menuListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_menu)));
    }

    /** The guest menu. */
    public void setGuestData() {
        guestMenu = true;
        if (menuListView == null)
            return;
        userNameTextView.setText(getString(R.string.guest));
        hypePager.setVisibility(View.GONE);
        menuListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_menu_guest)));
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }
}
