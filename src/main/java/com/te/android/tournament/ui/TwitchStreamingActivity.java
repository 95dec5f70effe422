/*
 * Plays a live channel stream inside a WebView. The channel names and a flag saying which service
 * to use come from the fragment arguments. The flag picks both the embed player address and the
 * header title. Arguments must be read before init, which uses the flag for the title, and init
 * must run before showTwitchVideo, which needs the WebView. A spinner stays visible until the page
 * finishes loading.
 */
package com.te.android.tournament.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.views.Keyboard;
import com.te.android.utils.Constants;
import com.te.android.utils.ParallexEffect;

public class TwitchStreamingActivity extends BaseFragment {
	private WebView mWebView;
	private Bundle bundle;
	private ProgressBar mProgressBar;
	private String twitchChannelName;
	private String mixerChannelName;
	private boolean isMixer;
	public TextView closeText;
	private TextView titleText;
	private RelativeLayout headerRelay;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.twitch_streaming_dialog, container, false);
		bundle = getArguments();
		if (bundle != null) {
			// The defaults are empty strings and false, so when the flag is absent the Twitch
			// player is chosen.
			twitchChannelName = bundle.getString(Constants.Extras.TWITCHCHANNEL, "");
			mixerChannelName = bundle.getString(Constants.Extras.MIXERCHANNEL, "");
			isMixer = bundle.getBoolean(Constants.Extras.ISMIXERCHANNEL, false);
		}
		init(view);
		showTwitchVideo();
		if (ParallexEffect.parallex(getActivity())) {
			headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
		}
		closeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Keyboard.hideKeyboardTextView(getActivity(), closeText);
				((ActionBarActivity) getActivity()).onBackPressed();
			}
		});
		// Set after loadUrl has been called, but loading is asynchronous, so onPageFinished still
		// arrives here and hides the spinner.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webview, String urlString) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
		return view;
	}

	/**
	 * JavaScript is enabled for the embedded player. The wide viewport and overview mode scale the
	 * page to the view's width. The channel name is appended to the chosen player address as it
	 * was given.
	 */
	private void showTwitchVideo() {
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.loadUrl(isMixer ? ("https://mixer.com/embed/player/" + mixerChannelName) : ("https://player.twitch" +
				".tv/?channel=" + twitchChannelName));
	}

	private void init(View view) {
		closeText = (TextView) view.findViewById(R.id.closeText);
		titleText = (TextView) view.findViewById(R.id.titleText);
		headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
		mWebView = (WebView) view.findViewById(R.id.webview1);
		mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
		// The spinner is shown from the start and hidden only by onPageFinished.
		mProgressBar.setVisibility(View.VISIBLE);
		// Uses isMixer, which is already read from the arguments by the time init runs.
		titleText.setText(isMixer ? getActivity().getString(R.string.mixer_channel_title) : getActivity().getString(R
				.string.twitch_channel_title));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	@Override
	public void onDestroyView() {
		// The WebView is destroyed with the view, and the null check skips the call if init never
		// ran.
		super.onDestroyView();
		if (mWebView != null) {
			mWebView.destroy();
		}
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
