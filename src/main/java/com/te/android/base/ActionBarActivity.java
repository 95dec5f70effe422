/*
 * Hosts the app's fragments in one container and drives the left and right navigation drawers,
 * using the toolbar, header view and drawer layout that BaseActivity assigns in its onCreate.
 * onCreate finds both drawer fragments, locks the drawers closed and installs a toggle whose slide
 * callback shifts the header left or right according to the drawerLayout tag, which
 * leftNavigationDrawer sets to 0 and rightNavigationDrawer sets to 1. Drawer selections trim the
 * back stack, store the chosen position in a shared setting and show a new fragment through
 * setNavigationFragment, or log the user out. onBackPressed and the stack helpers trim the back
 * stack by entry name, keeping "DashboardFragment" and "TournamentListFragment" as anchors.
 * showAdd casts this to Dashboard, so those paths need the running activity to be a Dashboard.
 */
package com.te.android.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.google.android.gcm.GCMRegistrar;
import com.te.android.R;
import com.te.android.base.Callbacks.NavigationCallback;
import com.te.android.base.Callbacks.NavigationDrawerCallbacks;
import com.te.android.base.navigationDrawer.NavigationDrawerFragment;
import com.te.android.base.navigationDrawer.NavigationInfoFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.dashboards.callback.ProfileCallBack;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.dashboards.ui.DashboardFragment;
import com.te.android.event.bean.Event;
import com.te.android.event.ui.EventListFragment;
import com.te.android.following.ui.FollowingFragment;
import com.te.android.login.manager.LogoutManager;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.login.ui.SignUpFragmentNew;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.season.ui.SeasonListFragment;
import com.te.android.setting.ui.SettingFragment;
import com.te.android.team.ui.TeamListFragment;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.ui.TournamentListFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.io.File;

import org.json.JSONException;

/**
 * Child of Base activity. Responsible for navigation drawer callbacks,
 * fragments management and utility methods for
 * managing ui of fragments.<br>
 * <br>
 * protected NavigationDrawerFragment navigationDrawerFragment :- navigation view<br>
 * protected ActionBarDrawerToggle actionBarDrawerToggle :- toggle event for navigation view<br>
 * public int navigationPosition :- active navigation position<br>
 * protected Handler handler :- handler for pending tasks<br><br>
 *
 * Also provide logic to handle event back press from dashboard and tournament list
 *
 */
public abstract class ActionBarActivity extends BaseActivity implements NavigationCallback, NavigationDrawerCallbacks, ProfileCallBack {

    /**
     * Left drawer fragment, looked up by R.id.left_drawer in onCreate; onReady and setGuest
     * null-check it, but leftNavigationDrawer uses it directly.
     */
    protected NavigationDrawerFragment navigationDrawerFragment;
    /**
     * Right drawer fragment, looked up by R.id.right_drawer; it receives the admin and staff
     * details passed to setAdminDetails and setAdminPlayers.
     */
    protected NavigationInfoFragment navigationInfoFragment;
    protected ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Last selected drawer position, also stored as a string under
     * Constants.Pref.NavigationPosition, for example "0" at start.
     */
    public int navigationPosition = 0;
    /**
     * Created in onCreate on the thread that runs it, so posted drawer toggles run later on that
     * thread, after the current selection callback returns.
     */
    protected Handler handler;
    /**
     * Each selection case assigns, posts and then clears this, so it is null between calls.
     */
    protected Runnable pendingRunnable;

    /**
     * When set, the next back press pops entries down to the one with this name
     * (case-insensitive), then resets it to null.
     */
    public String removeFragmentKey = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: BaseActivity sets the content view and assigns toolbar, headerLL and
        // drawerLayout, which every following line reads.
        super.onCreate(savedInstanceState);
        ParallexEffect.parallex(this);
        // Makes the toolbar the action bar, so supportInvalidateOptionsMenu in the drawer
        // callbacks affects its menu.
        setSupportActionBar(toolbar);
        Utils.saveSharedSetting(getApplicationContext(),Constants.Pref.NavigationPosition,navigationPosition+"");
        handler = new Handler();

        // Locked closed, the drawers cannot be opened by swiping; they open only through the
        // openDrawer calls in leftNavigationDrawer and rightNavigationDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.left_drawer);
        navigationDrawerFragment.setup(R.id.fragment_drawer, drawerLayout, toolbar);

        navigationInfoFragment = (NavigationInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.right_drawer);

        navigationInfoFragment.setup(R.id.fragment_drawer, drawerLayout, toolbar);

        // Both description strings are app_name; they serve only as the open and close
        // accessibility texts.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Invalidating the menu makes the framework prepare the options menu again for the
                // new drawer state.
                supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The tag must be set before any slide, and the two drawer methods set it before
                // opening. With tag 0, the left drawer, a slideOffset of 0.5 and a drawer width of
                // 600 px move the header 300 px right; otherwise it moves 300 px left.
                if (drawerLayout.getTag().equals(0))
                    headerLL.setTranslationX(slideOffset * drawerView.getWidth());
                else
                    headerLL.setTranslationX(-slideOffset * drawerView.getWidth());
                // Raising the sliding drawer keeps it drawn above the content and the other
                // drawer.
                drawerLayout.bringChildToFront(drawerView);
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
    }

    /**
     * navigate to new fragment with proper parameters as specified
     *
     * @param fragment    : destination fragment
     * @param enableStack : add to stack or not
     * @param tag         : key for destination fragment
     * @param animation   : animation, possible values are : bottom to top and left to right
     * @param isReplace   : replace or add new fragment
     */
    @Override
    public void setNavigationFragment(Fragment fragment, boolean enableStack, String tag, String animation, boolean isReplace) {
        // One transaction carries the animation, the add or replace and the back stack entry, and
        // is committed at the end of the method.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (Utils.isNotBlank(animation)) {
            // The four animations are enter, exit, popEnter and popExit; any other non-blank value
            // keeps the default animations.
            if (animation.equals(Constants.Pref.BottomToUp))
                fragmentTransaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom, R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            else if (animation.equals(Constants.Pref.LeftToRight))
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left);
        }
        if (isReplace)
            fragmentTransaction.replace(R.id.container, fragment, tag);
        else {
            // In add mode, a fragment already holding this tag is removed in its own earlier
            // transaction, so one tag does not end up naming two fragments.
            Fragment fragmentH = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragmentH != null) {
                getSupportFragmentManager().beginTransaction().remove(fragmentH).commitAllowingStateLoss();
            }
            fragmentTransaction.add(R.id.container, fragment, tag);
        }
        // The entry is named after the tag, and the clear and back-press methods match on these
        // names.
        if (enableStack)
            fragmentTransaction.addToBackStack(tag);
        // Allows the commit even after state is saved, at the price that the transaction may be
        // lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // Runs straight away, before the queued transaction executes, so it reads only the
        // fragment object itself.
        fragmentSetup(fragment);
    }

    /**
     * Casts to BaseFragment, so any fragment passed in must extend it or a ClassCastException is
     * thrown; the fragment's isActionbarNeeded answer shows or hides the toolbar.
     */
    private void fragmentSetup(Fragment f) {
        if (((BaseFragment) f).isActionbarNeeded())
            toolbar.setVisibility(View.VISIBLE);
        else
            toolbar.setVisibility(View.GONE);
    }

    /**
     * Toggles the left drawer. The tag is set to 0 in both branches so the slide callback moves
     * the header the left-drawer way, and drawer data is refreshed only when opening.
     */
    @Override
    public void leftNavigationDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.setTag(0);
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.setTag(0);
            drawerLayout.openDrawer(Gravity.LEFT);
            navigationDrawerFragment.setHypeData();
        }
    }

    /**
     * Same toggle for the right drawer, with tag 1 so the header slides the opposite way.
     */
    @Override
    public void rightNavigationDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.setTag(1);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.setTag(1);
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Fills the left drawer with the signed-in user's profile; it is skipped while the drawer
     * fragment is not yet found.
     */
    @Override
    public void onReady() {
        if (navigationDrawerFragment != null)
            navigationDrawerFragment.setUserProfileData();
    }

    @Override
    public void setGuest() {
        if (navigationDrawerFragment != null)
            navigationDrawerFragment.setGuestData();
    }

    /**
     * Each navigating case posts a leftNavigationDrawer toggle through the handler and then adds
     * the new fragment, without replacing the current one, under a back stack entry named after
     * the fragment class.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if (position >= 2 && position <= 6 && !NetworkUtil.isOnline()) {
            NetworkUtil.showAlert(this);
            return;
        }
        // popBackStack only queues its pops, and they run before the transaction committed later
        // in this call, since the fragment manager runs pending operations in order.
        clearBackStack(position);
        navigationPosition = position;
        Utils.saveSharedSetting(getApplicationContext(),Constants.Pref.NavigationPosition,navigationPosition+"");
        // Positions 2 to 6 need the network. When offline they show an alert and return, before
        // the stack is trimmed or the position saved. Position 7 logs out; any other
        // position only trims the stack and saves the position.
        switch (position) {
            case 0:
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                // Adds the dashboard under "DashboardFragment", the entry that clearBackStack and
                // clearStack keep.
                setNavigationFragment(new DashboardFragment(), true, "DashboardFragment", null, false);
                break;
            case 1:
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                // After the list is added, this casts to Dashboard to show ads, so this case needs
                // a Dashboard activity.
                setNavigationFragment(new TournamentListFragment(), true, "TournamentListFragment", null, false);

                ((Dashboard) this).showAdds();

                break;
            case 2:
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(this);
                    return;
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                setNavigationFragment(new EventListFragment(), true, "EventListFragment", null, false);
                break;
            case 3:
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(this);
                    return;
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                setNavigationFragment(new SeasonListFragment(), true, "SeasonListFragment", null, false);
                break;
            case 4:
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(this);
                    return;
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                setNavigationFragment(new TeamListFragment(), true, "TeamListFragment", null, false);
                break;
            case 5:
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(this);
                    return;
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                setNavigationFragment(new FollowingFragment(), true, "FollowingFragment", null, false);
                break;
            case 6:
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(this);
                    return;
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                setNavigationFragment(new SettingFragment(), true, "SettingFragment", null, false);
                break;
            // Logout: online, a server request runs first; offline, local data is cleared at once.
            case 7:
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                if (NetworkUtil.isOnline()) {
                    // The GCM registration id goes with the logout request; a null id is sent as
                    // an empty string.
                    String deviceId = GCMRegistrar.getRegistrationId(this);
                    if (deviceId == null) {
                        deviceId = "";
                    }

                    try {
                        // A successful response logs out only when it is a RequestBean, while any
                        // error still logs out, so a failed request does not keep the user signed
                        // in.
                        new LogoutManager().logoutUser(new NetworkEventListener() {
                            @Override
                            public void OnSuccess(Object obj) {
                                if (obj != null && obj instanceof RequestBean)
                                    logout();
                            }

                            @Override
                            public void OnError(VolleyError errorBean) {
                                logout();
                            }
                        }, AppConfig.LOGOUT, deviceId);
                    } catch (JSONException e) {
                        // When building the request throws a JSONException, it is printed and the
                        // user stays signed in.
                        e.printStackTrace();
                    }

                } else {
                    // Offline, this clears app data and the default preferences and unregisters
                    // from GCM. logout() instead clears "my_app_settings" and deletes the external
                    // ".TE" folder.
                    Utils.clearApplicationData(this);
                    preferences.edit().clear().commit();
                    GCMRegistrar.unregister(this);
                    Intent intent = new Intent(this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot
                    // return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // The transition override has to follow startActivity to apply to that launch.
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                }

                break;
        }
    }

    /**
     * Guest menu: positions 1 to 3 navigate like the member menu, but without a network check,
     * stack trimming or saving the position; other positions do nothing.
     */
    @Override
    public void onNavigationDrawerItemSelectedGuest(int position) {
        switch (position) {
            case 1:
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                setNavigationFragment(new TournamentListFragment(), true, "TournamentListFragment", null, false);
                break;
            case 2:
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                // Choosing sign-up clears the guest flag before the sign-up screen is shown.
                Utils.saveSharedSettingBoolean(this, Constants.Extras.ISGUEST, false);
                setNavigationFragment(new SignUpFragmentNew(), true, "SignUpFragmentNew", null, false);
                break;
            case 3:
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        leftNavigationDrawer();
                    }
                };
                if (pendingRunnable != null) {
                    handler.post(pendingRunnable);
                    pendingRunnable = null;
                }
                setNavigationFragment(new LoginFragmentNew(), true, "LoginFragmentNew", null, false);
                break;
        }
    }

    /**
     * Remove all the fragments from back stack except the one with key Dashboard Fragment
     *
     * @param position : check for 0 with Dashboard Fragment key
     */
    public void clearBackStack(int position) {
        // Pops are only queued, so the count and the entry names stay fixed during the loop, and
        // each queued pop removes the current top entry, not entry i. For example,
        // [DashboardFragment, TournamentListFragment, TeamListFragment] with position 2 queues two
        // pops and leaves the dashboard; position 0 also queues one pop per pass while more than
        // one entry exists.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            if (!getSupportFragmentManager().getBackStackEntryAt(i).getName().equalsIgnoreCase("DashboardFragment"))
                getSupportFragmentManager().popBackStack();
            if (position == 0 && getSupportFragmentManager().getBackStackEntryCount() > 1)
                getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Remove all the fragments from stack except the keys Dashboard Fragment and Tournament List Fragment
     */
    public void clearBackStack() {
        // Same queued-pop walk: each entry named neither dashboard nor tournament list queues one
        // pop of the top. For example, [DashboardFragment, TournamentListFragment,
        // EventListFragment] queues one pop, removing EventListFragment.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(i).getName();
            if (!tag.equalsIgnoreCase("DashboardFragment") &&
                    !tag.equalsIgnoreCase("TournamentListFragment"))
                getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Remove all the fragments from back stack except the one with key Dashboard Fragment
     */
    public void clearStack() {
        // Queues one pop of the top entry for every entry not named "DashboardFragment", with no
        // special case for the dashboard position.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            if (!getSupportFragmentManager().getBackStackEntryAt(i).getName().equalsIgnoreCase("DashboardFragment"))
                getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Clears all data from preferences and navigate user to home screen
     */
    public void logout() {
        // Clears the "my_app_settings" preferences, app data and the ".TE" folder on external
        // storage, then restarts at HomeActivity in a new task.
        getSharedPreferences("my_app_settings", 0).edit().clear().commit();

        Utils.clearApplicationData(this);
        File file = new File(Environment.getExternalStorageDirectory(), ".TE");
        Utils.deleteDirectory(file);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    /**
     * Handle back press event from dashboard and tournament list
     */
    @Override
    public void onBackPressed() {
        // Any exception from the checks or the stack walks below is logged and the press is
        // swallowed.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // While the shared progress dialog reports progress, back does nothing.
            if (ProgressBarDialog.getInstance().getProgress())
                return;
            // An open right drawer takes the press and closes; the left drawer is not checked
            // here.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                return;
            }

            if (MaterialIntroView.isMaterialIntroShowing)
                return;

            // With two or more entries the press pops; with one or none it asks whether to close
            // the app.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                if (removeFragmentKey != null) {
                    // Walks from the top down to index 1, queueing one pop per entry above the
                    // first name match. For example, [DashboardFragment, TournamentListFragment,
                    // A, B] with key "TournamentListFragment" pops B and A, then at index 1 shows
                    // ads and clears the key. With no match the key stays set.
                    for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 1; i--) {
                        String tag = getSupportFragmentManager().getBackStackEntryAt(i).getName();
                        if (tag.equalsIgnoreCase(removeFragmentKey)) {
                            showAdd(tag);
                            removeFragmentKey = null;
                            break;
                        } else
                            getSupportFragmentManager().popBackStack();
                    }
                } else {
                    // The pop is only queued, so index count-2 names the entry that will be on
                    // top. For example, [DashboardFragment, TournamentListFragment,
                    // TeamListFragment] pops TeamListFragment and passes "TournamentListFragment"
                    // to showAdd.
                    getSupportFragmentManager().popBackStack();
                    showAdd(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getName());
                }
            } else {
                // OK finishes the activity and Cancel dismisses the dialog; because it is not
                // cancelable, tapping outside it does not close it.
                AlertDialog.Builder alert = new AlertDialog.Builder(ActionBarActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.close_application))
                        .setNegativeButton(getString(R.string.cancelText), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setCancelable(false);
                alert.create();
                alert.show();
            }
        } catch (Exception e) {
            Logger.d("On Back Press", e.getMessage());
        }
    }

    /**
     * Pop back stack entries until the Tournament List Fragment is on top
     */
    public void removeCompletedTournament() {
        // From the top down to index 1, queues one pop per entry until it reaches
        // "TournamentListFragment". For example, [DashboardFragment, TournamentListFragment, X, Y]
        // queues two pops; with no such entry, everything above index 0 is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 1; i--) {
                String tag = getSupportFragmentManager().getBackStackEntryAt(i).getName();
                if (tag.equalsIgnoreCase("TournamentListFragment"))
                    break;
                overridePendingTransition(0, 0);
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Ads are shown only when the name is one of the two anchor entries; a blank name is ignored.
     */
    private void showAdd(String tag) {
        if (Utils.isNotBlank(tag)) {
            if (tag.equalsIgnoreCase("DashboardFragment") ||
                    tag.equalsIgnoreCase("TournamentListFragment"))
                ((Dashboard) this).showAdds();
        }
    }

    /**
     * Commits a plain remove of the fragment with this tag, so any back stack entry for it is
     * kept; an unknown tag does nothing.
     */
    public void removeFragments(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void removeFragments(String... tag) {
        for (String name : tag) {
            removeFragments(name);
        }
    }

    /**
     * True when the fragment manager finds a fragment with this tag.
     */
    public boolean checkFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
            return true;
        else
            return false;
    }

    /**
     * Pops every entry above the topmost one named tag, and that entry too; a name not on the
     * stack pops nothing.
     */
    public void remove(String tag) {
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Display admin detail of tournament in right navigation view
     *
     * @param object       : tournament or event data
     * @param isTournament : whether the data belongs to a tournament
     */
    public void setAdminDetails(Object object, boolean isTournament) {
        // Passes the data to the right drawer, and is skipped while that drawer fragment is null.
        if (navigationInfoFragment != null) {
            navigationInfoFragment.setUserProfileData(object, isTournament);
        }
    }

    /**
     * Display admin and players detail of tournament/event in right navigation view
     *
     * @param from   : tournament key or other source
     * @param object : tournament or event data
     */
    public void setAdminPlayers(String from, Object object) {
        if (navigationInfoFragment != null) {
            // A from value matching TOURNAMENT requires a TournamentPojo; any other value requires
            // an Event, or the cast throws. A null from throws a NullPointerException.
            if (from.equalsIgnoreCase(Constants.Extras.TOURNAMENT)) {
                TournamentPojo tournamentData = (TournamentPojo) object;
                navigationInfoFragment.setStaffUI(from, tournamentData.staff);
            } else {
                Event eventData = (Event) object;
                navigationInfoFragment.setStaffUI(from, eventData.staff);
            }
        }
    }
}
