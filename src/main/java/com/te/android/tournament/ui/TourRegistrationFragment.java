/*
 * Shows a confirmation layout after registration. When the ISCREATED argument is true it asks the
 * host activity to remove the "RegisterTeams" fragments, and it hides the lower text when the
 * stored user id equals the creatorID argument, ignoring case. The back button acts as a back
 * press.
 */
package com.te.android.tournament.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class TourRegistrationFragment extends BaseFragment {
    private ImageView backButton;
    private Bundle bundle;
    private TextView upperText, lowerText;
    private String userId,creatorId;
    private boolean isCreated;
    private RelativeLayout parent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_thankyou_activity, container, false);
        } else {
            view = inflater.inflate(R.layout.thankyou_activity, container, false);
        }
        bundle = getArguments();
        init(view);

        if (ParallexEffect.parallex(getActivity())) {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Read from shared settings with an empty string as default, so userId is never null here.
        userId = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        if (bundle != null) {
            // Both values keep their field defaults when there are no arguments: false for
            // isCreated and null for creatorId. A bundle that lacks the "creatorID" key gives an
            // empty string instead.
            isCreated = bundle.getBoolean(Constants.Extras.ISCREATED);
            creatorId = bundle.getString("creatorID","");
        }

        // Removes the "RegisterTeams" fragments only when the arguments mark the registration as
        // just created, so going back skips those screens.
        if (isCreated) {
            ((ActionBarActivity) getActivity()).removeFragments("RegisterTeams");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        // equalsIgnoreCase returns false for a null argument, so without arguments the lower text
        // stays visible; it is hidden only for the tournament's creator.
        if (userId.equalsIgnoreCase(creatorId)){
            lowerText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Binds the back button, both text views and the parent layout; onCreateView uses them
     * straight after this call.
     */
    private void init(View v) {
        backButton = (ImageView) v.findViewById(R.id.backButton);
        upperText = (TextView) v.findViewById(R.id.upperText);
        lowerText = (TextView) v.findViewById(R.id.lowerText);
        parent = (RelativeLayout) v.findViewById(R.id.parent);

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
