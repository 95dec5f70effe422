/*
 * Shows a single team image, loaded through ImageWrapper.displayTeamImage from the IMAGE_KEY
 * argument, using a tablet or phone layout; a tap anywhere on the parent layout acts as a back
 * press and dismisses it.
 */
package com.te.android.tournament.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.utils.Constants;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class TeamIconFragment extends BaseFragment {

    private FrescoImageView mImageView;
    private Bundle bundle;
    String imageKey, imagePath;
    private RelativeLayout parent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_team_icon_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.team_icon_fragment, container, false);
        }

        bundle = getArguments();

        init(view);

        // When ParallexEffect.parallex reports true, the top is padded by the status bar height so
        // the content starts below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Without arguments imageKey stays null, and that null is what gets passed to
        // displayTeamImage.
        if (bundle !=null){
            imageKey = bundle.getString(Constants.Extras.IMAGE_KEY);
            imagePath = bundle.getString(Constants.Extras.IMAGEPATH);
        }


        parent.setOnClickListener(parentListener);
        String uri = "";
        getResources().getIdentifier(uri, "drawable", getActivity().getPackageName());
        // The third argument is passed as true; the image comes from imageKey alone, and imagePath
        // plays no part in loading it.
        ImageWrapper.displayTeamImage(mImageView, imageKey, true);
        return view;
    }


    /**
     * Binds the views that onCreateView needs, so it must run before the padding and the click
     * listener are set.
     */
    private void init(View v) {
        mImageView = (FrescoImageView) v.findViewById(R.id.mImageView);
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

    /**
     * The whole parent layout is clickable, so any tap on the screen goes back.
     */
    private View.OnClickListener parentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ActionBarActivity) getActivity()).onBackPressed();
        }
    };
}
