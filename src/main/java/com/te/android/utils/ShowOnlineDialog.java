/*
 * A transparent activity that shows one non-cancelable dialog asking whether to work online and
 * sync, or stay offline. Either button applies the chosen NetworkUtil mode, closes the dialog and
 * finishes the activity. This is the screen NetworkChangeReceiver launches.
 */
package com.te.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.NetworkUtil;

public class ShowOnlineDialog extends Activity {

	public AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transparent_ui);
		setTheme(android.R.style.Theme_Holo);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.disqualify_dialog, null);
		// Kept in a field so the click handlers and onDestroy can dismiss the same dialog.
		dialog = new AlertDialog.Builder(ShowOnlineDialog.this,R.style.NewDialog).create();
		dialog.setView(layout, 0, 0, 0, 0);

		TextView titleTxt = (TextView) layout.findViewById(R.id.titleTxt);
		TextView msgTxt = (TextView) layout.findViewById(R.id.msgTxt);
		TextView okTxt = (TextView) layout.findViewById(R.id.OkTxt);
		TextView cancelTxt = (TextView) layout.findViewById(R.id.cancelTxt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setTypeface(Typeface.DEFAULT_BOLD);
		
		titleTxt.setText(getString(R.string.offlineSyncText));
		msgTxt.setText(R.string.internet_connected_msg);
		okTxt.setText(getString(R.string.workOfflineText));
		cancelTxt.setText(getString(R.string.confirmText));

		// The button labelled with confirmText switches to online work and stores SYNCTOSERVER as
		// true, which requests that pending tournament data be sent.
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Work Online
				NetworkUtil.workOnline();
				// Set sync flag a true for tournament data sync to server
				Utils.saveSharedSettingBoolean(getApplicationContext(), Constants.Pref.SYNCTOSERVER, true);
				dialog.dismiss();
				finish();
			}
		});

		// The button labelled workOfflineText keeps offline mode and leaves the sync flag
		// unchanged.
		okTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Work offline
				NetworkUtil.workOffline();
				dialog.dismiss();
				finish();
			}
		});

		// Back and outside taps do nothing, so only the two buttons can end the activity.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing before the activity goes away, so its window is
		// not left attached.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
