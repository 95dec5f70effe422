/*
 * Shows a splash layout chosen by screen size, then after a 3000 ms delay decides where to send
 * the user and finishes the host activity. The stored session id and logged-in flag choose between
 * the home screen and the dashboard. A URI passed in the fragment arguments is forwarded to the
 * dashboard.
 */
package com.te.android.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class SplashFragment extends BaseFragment {

	/**
	 * Kept from getArguments() so the delayed runnable can still read the URI extra after
	 * onCreateView has returned.
	 */
	private Bundle bundle;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = null;
		if (Utils.isTablet(getActivity())){
			view = inflater.inflate(R.layout.tab_activity_splash,
					container, false);
		}
		else{
			view = inflater.inflate(R.layout.activity_splash,
					container, false);
		}

		bundle = getArguments();

		// The Handler is bound to the looper of the thread calling onCreateView, so the runnable
		// runs on that thread 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The fragment may have been detached during the delay, and without this check
				// each getActivity() call below would dereference null.
				if (getActivity() == null) return;
				/* Not logged in: go to the home screen, otherwise open the dashboard. */
				if (Utils.readSharedSetting(
						getActivity().getApplicationContext(),
						Constants.Pref.SESSIONID, "").equals("")
						&& !Utils.readSharedSettingBoolean(getActivity()
						.getApplicationContext(), Constants.Pref.ISLOGGEDIN, false)) {
					// Home is chosen only when both markers are absent: an empty session id and a
					// false logged-in flag. Either marker alone sends the user to the dashboard.
					startActivity(new Intent(getActivity(), HomeActivity.class));
					getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
					getActivity().finish();
				} else {
					// A missing or blank URI extra falls through to the plain dashboard launch.
					// Otherwise the string is parsed and written back under the same extra key.
					if (bundle != null && Utils.isNotBlank(bundle.getString(Constants.Extras.URI))) {
						Uri uri = Uri.parse(bundle.getString(Constants.Extras.URI));
						Intent intent = new Intent(getActivity(), Dashboard.class);
						intent.putExtra(Constants.Extras.URI, uri.toString());
						startActivity(intent);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						getActivity().finish();
					} else {
						Intent intent = new Intent(getActivity(), Dashboard.class);
						startActivity(intent);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						getActivity().finish();
					}
				}

			}
		}, 3000);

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
