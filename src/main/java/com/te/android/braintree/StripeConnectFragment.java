/*
 * Shows a web page in an embedded browser with back, reload, stop and forward buttons and a close
 * label that leaves through the activity's back handling. When online, it loads the given URL with
 * an AUTH-KEY cookie built from the stored session id. A page-start hook watches each URL: a
 * "/settings" address reports success to the supplied callback and closes the screen, and a
 * "/login/error" address shows the error text carried in the URL and closes after confirmation.
 * The progress bar is visible from each page start until that page finishes.
 */
package com.te.android.braintree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.Keyboard;
import com.te.android.setting.callback.SettingCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.net.URLDecoder;

public class StripeConnectFragment extends BaseFragment {
	private TextView titleText;
	private TextView closeText;
	public ProgressBar mProgressBar;
	private LinearLayout topLayout;
	private ImageView previousButton;
	private ImageView refreshButton;
	private ImageView cancelButton;
	private ImageView forwardButton;

	private String url;
	private String title;

	public LocationManager locationManager;
	private WebView webView;

	private SettingCallBack settingCallBack;

	/**
	 * The link, title and callback are kept for onCreateView and for the page hooks in the inner
	 * client.
	 */
	public StripeConnectFragment(String link, String titletext,
			SettingCallBack settingCallBack) {
		this.url = link;
		this.title = titletext;
		this.settingCallBack = settingCallBack;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// init must run first, because every view field used below is assigned there.
		View view = inflater.inflate(R.layout.login_fb, container, false);
		init(view);
		titleText.setText(title);
		if (ParallexEffect.parallex(getActivity())) {
			// Pads the top bar by the status bar height, so its content starts below the status
			// bar when that effect is active.
			topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
		}
		closeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before leaving, so it does not stay open over the previous
				// screen.
				Utils.hideSoftKeyboard(getActivity(), titleText);
				((ActionBarActivity) getActivity()).onBackPressed();
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Make sure the back button will work
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});

		// button: refresh
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		// button : cancel
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.stopLoading();
			}
		});

		// button : forward
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Make sure the forward button will work
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		// When offline, nothing is configured or loaded, and the page area stays blank without a
		// message.
		if (NetworkUtil.isOnline()) {
			try {
				// A missing session id falls back to an empty string, which gives the cookie value
				// "AUTH-KEY=".
				String autKey = Utils.readSharedSetting(getActivity().getApplicationContext(),
						Constants.Pref.SESSIONID, "");
				// The sync manager is created before the cookie manager is used, as older platform
				// versions require.
				CookieSyncManager.createInstance(webView.getContext());
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true);
				Utils.loadWithSessionCookie(webView, url, "AUTH-KEY=" + autKey, url);
				webView.setWebViewClient(new HelloWebViewClient());

				// Clears back history, saved form data and the cache; passing true also deletes
				// cached files on disk.
				webView.clearHistory();
				webView.clearFormData();
				webView.clearCache(true);
			} catch (Exception e) {
				// Any setup failure is only logged, and the inflated view is still returned.
				Logger.d("FacebookFrgament", e.getMessage());
			}
		}
		return view;
	}

	private void init(View view) {
		mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
		// Replaces the bar's spinning animation with a folding-circles drawable.
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(
				getActivity().getApplicationContext()).build());
		topLayout = (LinearLayout) view.findViewById(R.id.top_lay);
		titleText = (TextView) view.findViewById(R.id.titleText);
		closeText = (TextView) view.findViewById(R.id.closeText);
		previousButton = (ImageView) view.findViewById(R.id.previousButton);
		refreshButton = (ImageView) view.findViewById(R.id.refreshButton);
		cancelButton = (ImageView) view.findViewById(R.id.cancelButton);
		forwardButton = (ImageView) view.findViewById(R.id.forwardButton);
		webView = (WebView) view.findViewById(R.id.webView);
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
	}

	/**
	 * Both hooks catch and log every exception, so a failure inside them does not propagate out of
	 * the browser callbacks.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
				// This is a substring match anywhere in the URL, so ".../account/settings?x=1"
				// also matches: loading stops, callBack(5, true) reports the result, and the
				// fragment closes.
				if (url.contains("/settings")) {
					try {
						webView.stopLoading();
						settingCallBack.callBack(5, true);
						((ActionBarActivity) getActivity()).onBackPressed();
					}catch (Exception e) {
						Logger.d("FacebookFrgament", e.getMessage());
					}
				} else if (url.contains("/login/error")) {
					try {
						webView.stopLoading();
						if (mProgressBar != null)
							Keyboard.hideKeyboardTextView(getActivity(), titleText);
						Utils.clearCache(getActivity());
						// The message is the text after the last slash, URL-decoded. For example,
						// ".../login/error/Invalid%20card!#_=_" becomes "Invalid card!#_=_", and
						// the replace below turns it into "Invalid card".
						String message = URLDecoder.decode(
								url.substring(url.lastIndexOf("/") + 1), "UTF-8");
						message = message.replace("!#_=_", "");
						Utils.hideSoftKeyboard(getActivity(), titleText);
						// The dialog cannot be dismissed by tapping outside it; only OK closes it,
						// and OK also leaves the fragment.
						new AlertDialog.Builder(getActivity())
								.setTitle(getString(R.string.error))
								.setMessage(message)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												((ActionBarActivity) getActivity()).onBackPressed();
											}
										}).setCancelable(false).show();
					} catch (Exception e) {
						Logger.d("FacebookFrgament", e.getMessage());
					}
				}
			} catch (Exception e) {
				Logger.d("FacebookFrgament", e.getMessage());
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				super.onPageFinished(view, url);
				// INVISIBLE hides the bar but keeps its space, so the layout does not shift
				// between loads.
				mProgressBar.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				Logger.d("FacebookFrgament", e.getMessage());
			}
		}
	}

	@Override
	protected String getFragmentTitle() {
		// No title is given and no action bar is requested; the layout's own top bar with
		// titleText is used instead.
		return null;
	}

	@Override
	protected boolean isActionbarNeeded() {
		return false;
	}
}
