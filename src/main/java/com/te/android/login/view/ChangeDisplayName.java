/*
 * Dialog that collects a username, a display name and, when none is known, an email address,
 * validates them locally and posts them to the server. A successful reply stores the returned
 * session key, user id, username and logged-in flag in shared settings, then restarts the app at
 * the dashboard in a fresh task. Cancel logs out instead: it calls the cancel endpoint and, on
 * success or failure alike, wipes preferences, app data and the ".TE" folder before dismissing and
 * going back. Both requests send the constructor's key as the AUTH-KEY header.
 */
package com.te.android.login.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.AppController;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;
import com.te.android.utils.Validator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeDisplayName extends Dialog{
	private EditText userNameEditText,displayNameEditText,eMailEditText;
	private TextView descTxt;
	private ImageView okButton,cancelButton;
	private FragmentActivity context;
	private Typeface tfNormal;
	private SharedPreferences sharedPreferences;
	/**
	 * eMail is normalised to "" when blank. That blankness decides both whether the email field is
	 * shown and whether email is sent.
	 */
	private String userName,displayName,key,eMail;
	
	public ChangeDisplayName(FragmentActivity context,String username,String displayname,String email,String key) {
		super(context);
		this.context = context;
		this.userName=username;
		this.displayName=displayname;
		this.eMail=(Utils.isBlank(email)) ? "" : email;
		this.key=key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the host activity, not just the dialog, to portrait.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_change_user_name);
		
		tfNormal = Typeface.createFromAsset(context.getAssets(),
				"fonts/arial_regular.ttf");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		descTxt=(TextView)findViewById(R.id.descTxt);
		userNameEditText=(EditText)findViewById(R.id.userNameEditText);
		displayNameEditText=(EditText)findViewById(R.id.displayNameEditText);
		eMailEditText=(EditText)findViewById(R.id.eMailEditText);
		okButton=(ImageView)findViewById(R.id.okButton);
		cancelButton=(ImageView)findViewById(R.id.cancelButton);
		
		userNameEditText.setText(userName);
		displayNameEditText.setText(""+displayName);
		eMailEditText.setText(eMail);
		
		// When an email was supplied the field is hidden but still holds that value, so the email
		// checks in the OK handler pass on it.
		if(Utils.isBlank(eMail)){
			eMailEditText.setVisibility(View.VISIBLE);
		}else {
			eMailEditText.setVisibility(View.GONE);
		}
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed values are checked in order, and only the first failing rule shows an
				// error dialog. For example, "ab" fails the three-character minimum and "a b"
				// fails the no-space rule.
				String userNameStr = userNameEditText.getText().toString().trim();
				String displayNameStr = displayNameEditText.getText().toString().trim();
				String eMailStr = eMailEditText.getText().toString().trim();
			
				if (Utils.isBlank(userNameStr)) {
					ErrorDialog.dialogMessage(
							context.getString(R.string.error),
							context,
							context
									.getString(R.string.enterusername))
							.show();
	
				} else if (userNameStr.contains(" ") || userNameStr.length() < 3
						|| !Validator.validate_username(userNameStr)) {
					ErrorDialog.dialogMessage(
							context.getString(R.string.error),
							context,
							context.getString(R.string.please_enter_valid_username))
							.show();
	
				} else if (Utils.isBlank(displayNameStr)) {
					ErrorDialog.dialogMessage(
							context.getString(R.string.error),
							context,
							context.getString(R.string.please_enter_displaname))
							.show();
	
				} else if (!Validator.validate_displayname(displayNameStr)
						|| displayNameStr.length() < 4) {
					// Display names must pass Validator and be at least four characters, so "Bob"
					// is rejected even if the validator accepts it.
					ErrorDialog.dialogMessage(
							context.getString(R.string.error),
							context,
							context.getString(R.string.please_enter_valid_displayname))
							.show();
	
				} else if (Utils.isBlank(eMailStr)) {
					ErrorDialog.dialogMessage(
							context.getString(R.string.error),
							context,
							context.getString(R.string.please_enter_email))
							.show();
	
				} else if (!Patterns.EMAIL_ADDRESS.matcher(eMailStr).matches()) {
					ErrorDialog.dialogMessage(
							context.getString(R.string.error),
							context,
							context.getString(R.string.please_enter_correct_email))
							.show();
	
				} else {
					// The network state is checked only after every field passes. When offline, an
					// alert is shown and nothing is sent.
					if (NetworkUtil.isOnline()) {
						changeUserData(userNameStr, displayNameStr, eMailStr);
					} else {
						NetworkUtil.showAlert(context);
					}
				}
				 				
			}
		});
		
		
		
	}
	
	/**
	 * Builds a JSON body of displayname, username and, conditionally, email, and queues a POST
	 * with a 30000 ms timeout and no retries.
	 */
	private void changeUserData(String userNameStr, String displayNameStr,String eMailStr) {
		try{
			String url = AppConfig.getBaseUrl()+"network/user/change/names";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("displayname", displayNameStr);
			// Tests the constructor's eMail, not eMailStr. Email is therefore sent only when the
			// dialog opened without one, which is exactly when the field was visible.
			if(Utils.isBlank(eMail)){
				jsonObject.put("email", eMailStr);
			}
			jsonObject.put("username", userNameStr);
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
					url, jsonObject, new Response.Listener<JSONObject>(){
		                       
						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								// A reply without errorMessages counts as success. userID is read
								// as a long and stored as its decimal string.
								if (!jsonObject.has("errorMessages")) {
									String user_id = String
											.valueOf(jsonObject.getLong("userID"));
									Utils.saveSharedSetting(context
											.getApplicationContext(),
											Constants.Pref.SESSIONID,
											jsonObject.getString("key"));
									Utils.saveSharedSetting(context
											.getApplicationContext(),
											Constants.Pref.USERID, user_id);
									Utils.saveSharedSetting(context
											.getApplicationContext(),
											Constants.Pref.USER_Name,
											jsonObject.getString("username"));
									Utils.saveSharedSettingBoolean(context
											.getApplicationContext(),
											Constants.Pref.ISLOGGEDIN, true);

									Intent intent = new Intent(context,Dashboard.class);
									// CLEAR_TASK combined with NEW_TASK removes the existing
									// activities, so the dashboard starts a fresh task.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									context.overridePendingTransition(
											R.anim.enter, R.anim.exit);
								} else {
									// errorMessages may be an array, whose first entry is shown,
									// or a plain value, shown as its string form.
									JSONArray errors = jsonObject.optJSONArray("errorMessages");
									String message = (errors != null && errors.length() > 0)
											? errors.optString(0)
											: jsonObject.optString("errorMessages");
									ErrorDialog.dialogMessage(
											context.getString(R.string.error),
											context, message).show();
								}
							}catch (Exception e) {
								Logger.e("ChangeDIsplayName",
										e.getMessage());
							} 
				}}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport and HTTP errors go to the shared Volley handler, and the
						// dialog stays open.
						VolleyErrorHandling.errorHandling(error, context);
					}
				}) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers;
						headers = new HashMap<>();
						// The key passed to the constructor authenticates the request.
						headers.put("AUTH-KEY", key);
						return headers;
					}
				};
			// Zero retries means a timed-out POST is not resent automatically.
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addToRequestQueue(jsonRequest,
					"changeUserData");
		}catch (Exception e){
			Logger.e("ChangeDIsplayName",	e.getMessage());
		}

	}
	/**
	 * Does nothing when offline, leaving the dialog open.
	 */
	private void logout(){
		if (NetworkUtil.isOnline()) {
			try {
			 String url = AppConfig.getBaseUrl() + "network/cancel";
			 JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
					url, new JSONObject(), new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The same local cleanup runs in the error listener too, so the
								// user is signed out on this device whatever the server answers.
								sharedPreferences.edit().clear().commit();
								Utils.clearApplicationData(context);
								// Removes the app's ".TE" folder at the root of external storage.
								Utils.deleteDirectory(new File(Environment.getExternalStorageDirectory(), ".TE"));
								// Dismisses the dialog before the host activity handles back.
								dismiss();
								((ActionBarActivity) context).onBackPressed();
							}catch (Exception e){
								Logger.e("ChangeDisplayName", e.getMessage());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try {
								VolleyErrorHandling.errorHandling(error, context);
								sharedPreferences.edit().clear().commit();
								Utils.clearApplicationData(context);
								Utils.deleteDirectory(new File(Environment.getExternalStorageDirectory(), ".TE"));
								dismiss();
								((ActionBarActivity) context).onBackPressed();
							}catch (Exception e){
								Logger.e("ChangeDIsplayName", e.getMessage());
							}
						}
					}) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("AUTH-KEY", key);
					return headers;
				}
			};
			// Same 30000 ms timeout with no retries as the name-change request.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addToRequestQueue(jsonObjectRequest, "log_out");
			}catch (Exception e){
				Logger.d("ChangeDisplayName",e.getMessage());
			}

		}
	}

}
