/*
 * Shows a terms or privacy page from the server in a WebView, with its own back, forward, reload,
 * stop and close controls. The "text" argument both picks the title and forms the last path
 * segment of the loaded URL, so it must be read before init wires the views. The inner
 * WebViewClient toggles the progress spinner around each page load. It also turns two fixed mailto
 * links into an email chooser instead of loading them. When the device is offline nothing is
 * loaded, but the view is still returned with its title and controls.
 */
package com.te.android.login.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class TermsNcondFragment extends BaseFragment{
	public SharedPreferences mSharedPreferences;
	private TextView titleText,closeText;
	private WebView webView;
	private LinearLayout topLayout;
	/**
	 * Page key from the arguments, e.g. "terms". Any value containing "terms" gives the terms
	 * title, and anything else gives the privacy title.
	 */
	private String text;
	public ProgressBar mProgressBar;
    private RelativeLayout headerLayout;
	private ImageView cancelButton,previousButton,refreshButton,forwardButton;
	private Typeface tfNormal=null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		View view = null;
		if (Utils.isTablet(getActivity())){
			view = inflater.inflate(R.layout.tab_term_n_policy,
					container, false);
		}
		else{
			view = inflater.inflate(R.layout.term_n_policy,
					container, false);
		}

		Bundle extras = getArguments();
		// Must be assigned before init, which reads it to set the title.
		text = extras.getString("text","");
		init(view);

		/* adding padding for toolbar */
		if (ParallexEffect.parallex(getActivity())) {
			// Pushes the content below the status bar when ParallexEffect reports that the layout
			// draws behind it.
			topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
		}
		Constants.Pref.SHOWDIALOG = "true";
		if (NetworkUtil.isOnline()) {
			try{
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setWebViewClient(new HelloWebViewClient());
				// For text "terms" the request goes to SERVER_IP followed by
				// "unauthenticated/redirecttype/terms". DOM storage and JavaScript are enabled
				// first so the page's scripts can run.
				webView.loadUrl(AppConfig.SERVER_IP+"unauthenticated/redirecttype/" + text);
			}
			catch (Exception e){
				Logger.d("Exception occurred in TermsNcondFragment.init : ",e.getMessage());
			}
		}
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

	/**
	 * As an inner class it reaches the fragment's mProgressBar, webView and startActivity
	 * directly.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon) {
			try {
				super.onPageStarted(view, url, facIcon);
				// Shown at every page start and hidden again in onPageFinished.
				mProgressBar.setVisibility(View.VISIBLE);
				// Matched by substring, so the mailto link anywhere in the URL triggers this
				// branch. Loading is stopped and an ACTION_SEND chooser opens with that address as
				// recipient and an empty subject and body.
				if (url.contains("mailto:info@company.example")) {
					try {
						webView.stopLoading();
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("plain/text");
						i.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "info@company.example" });
						i.putExtra(Intent.EXTRA_SUBJECT, "");
						i.putExtra(Intent.EXTRA_TEXT, "");
						startActivity(Intent.createChooser(i, ""));
					}catch (Exception e){
						Logger.d("Exception occurred in HelloWebViewClient.onPageStarted : ",e.getMessage());
					}
				} else if (url.contains("mailto:staff@company.example") || url.contains("mailto:Staff@company.example")) {
					try {
						webView.stopLoading();
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("plain/text");
						i.putExtra(Intent.EXTRA_EMAIL,new String[] { "staff@company.example" });
						i.putExtra(Intent.EXTRA_SUBJECT, "Contact");
						i.putExtra(Intent.EXTRA_TEXT, "");
						startActivity(Intent.createChooser(i, ""));
					}catch (Exception e){
						Logger.d("Exception occurred in HelloWebViewClient.onPageStarted : ",e.getMessage());
					}

				}
			} catch (Exception e) {
				Logger.d("Exception occurred in HelloWebViewClient.onPageStarted : ",e.getMessage());
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				super.onPageFinished(view, url);
				// INVISIBLE rather than GONE keeps the spinner's space in the layout.
				mProgressBar.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				Logger.d("Exception occurred in HelloWebViewClient.onPageFinished : ",e.getMessage());
			}
		}
	}
	
	 /**
	  * Binds the views and listeners. onCreateView relies on this having set webView and topLayout
	  * before it uses them.
	  */
	 private void init(View view){
		topLayout = (LinearLayout) view.findViewById(R.id.top_lay);
		mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
		// Replaces the default indeterminate drawable with the folding-circles animation.
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(
                getActivity().getApplicationContext()).build());
		tfNormal = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/futura_tee.ttf");
		titleText = (TextView) view.findViewById(R.id.titleText);
		closeText = (TextView) view.findViewById(R.id.closeText);
		webView = (WebView) view.findViewById(R.id.webView);
		previousButton = (ImageView) view.findViewById(R.id.previousButton);
		refreshButton = (ImageView) view.findViewById(R.id.refreshButton);
		cancelButton = (ImageView) view.findViewById(R.id.cancelButton);
		forwardButton = (ImageView) view.findViewById(R.id.forwardButton);
		if(text.contains("terms"))
			titleText.setText(getString(R.string.termsAndCondition));
		else
			titleText.setText(getString(R.string.privacyPolicyText));
		 closeText.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 ((ActionBarActivity) getActivity()).onBackPressed();
				 // Close delegates to the host activity's back handling, then sets a left-to-right
				 // transition for the resulting change.
				 getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			 }
		 });
		 previousButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // Back and forward are guarded, so a tap with no history in that direction does
				 // nothing.
				 if (webView.canGoBack()) {
					 webView.goBack();
				 }
			 }
		 });
		 refreshButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 webView.reload();
			 }
		 });
		 cancelButton.setOnClickListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View v) {
				 // Stops only the load in progress; the page already shown stays.
				 webView.stopLoading();
			 }});
		 forwardButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (webView.canGoForward()) {
					 webView.goForward();
				 }
			 }
		 });
	 }
}
