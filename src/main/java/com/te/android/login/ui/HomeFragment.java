/*
 * Builds the walkthrough screen from fragment_home. The pager gets a HomePagerAdapter on the
 * hosting activity, and each of the two buttons opens its target fragment through
 * BaseFragment.navigateFragment with the LeftToRight transition constant.
 */
package com.te.android.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.login.adapter.HomePagerAdapter;
import com.te.android.utils.Constants;

/**
 * Walkthrough shown to a user with no stored session: the HomePagerAdapter pages, and buttons that
 * lead to the login and sign-up screens.
 */
public class HomeFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.homePager);
        // A new adapter is made each time the view is built, so the pages are set up again
        // whenever the fragment's view is recreated.
        pager.setAdapter(new HomePagerAdapter(getActivity()));
        view.findViewById(R.id.homeLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new LoginFragmentNew, and the string passed alongside it is
                // that class's name.
                navigateFragment(new LoginFragmentNew(), true, "LoginFragmentNew", Constants.Pref.LeftToRight, true);
            }
        });
        view.findViewById(R.id.homeSignUpBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateFragment(new SignUpFragmentNew(), true, "SignUpFragmentNew", Constants.Pref.LeftToRight, true);
            }
        });
        return view;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        // The title is null, which goes with isActionbarNeeded returning false above.
        return null;
    }
}
