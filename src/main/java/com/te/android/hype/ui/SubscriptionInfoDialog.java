/*
 * Shows subscription information as a full screen with no title and no action bar, choosing a
 * tablet or phone layout by device type. Tapping the cancel image hands control to the host
 * activity's onBackPressed, so leaving this screen takes the same path as the system back key.
 */
package com.te.android.hype.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.utils.Utils;

public class SubscriptionInfoDialog extends BaseFragment {

    private ImageView cancelBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_subscription_view, container, false);
        } else {
            view = inflater.inflate(R.layout.subscription_view, container, false);
        }

        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);

        // The host must be an ActionBarActivity; any other host fails this cast with a
        // ClassCastException when cancel is tapped.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        return view;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }


}
