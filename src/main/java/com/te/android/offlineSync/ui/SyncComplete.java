/*
 * A full-screen fragment shown after every pending tournament has been uploaded. Its cancel button
 * and the hardware back key both clear the activity's back stack and open the left navigation
 * drawer. It picks a tablet or phone layout and, when ParallexEffect.parallex returns true, pads
 * the top of its root by the status bar height.
 */
package com.te.android.offlineSync.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class SyncComplete extends BaseFragment
{
    private ImageView cancelBtn;
    private RelativeLayout parent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_synced_completed, container, false);
        } else {
            view = inflater.inflate(R.layout.synced_completed, container, false);
        }
        // init must run before the padding and listener code below, which use the views it looks
        // up.
        init(view);
        if (ParallexEffect.parallex(getActivity()))
        {
            // Top padding equal to the status bar height starts the content below the status bar.
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backButtonAction();
            }
        });


        return view;
    }

    private void init(View view)
    {
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_DOWN runs the action once per press rather than also on
                // key up. The back key is consumed; other keys propagate.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        backButtonAction();

                    }
                }
                // Returning true for both the down and up events of the back key keeps the
                // activity from also handling it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }
    /**
     * The activity is cast to ActionBarActivity, so the fragment must be hosted by one. The stack
     * is cleared before the drawer is opened.
     */
    private void backButtonAction() {
        ((ActionBarActivity) getActivity()).clearStack();
        leftNavigationDrawer();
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
