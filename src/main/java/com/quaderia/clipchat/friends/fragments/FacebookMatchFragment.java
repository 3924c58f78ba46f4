/*
 * Logs in to Facebook, gets the user's own id and name and the ids of their Facebook friends
 * through the Graph API, and sends them to the app's server to find matching users. Every Graph
 * response, whether "me", the friend list or a later page, comes back through onCompleted, which
 * fills the shared fields facebookId, facebookName and friendIds and sets hasError on failure.
 * fetchFriends resets those fields, runs the requests one after another with executeAndWait, and
 * calls the server only when no request failed. Session changes arrive through call, which starts
 * the fetch once the session is open.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.SyncManager;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestFacebookFriends;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMatchFragment extends Fragment implements Request.Callback, Session.StatusCallback {

	protected Button actionButton;
	protected ImageView profileImage;
	protected View loadingView;
	protected View contentView;
	protected TextView statusText;
	/**
	 * Set by onCompleted when any Graph response carries an error, and cleared at the start of
	 * each fetch.
	 */
	private boolean hasError = false;
	private String facebookId;
	private String facebookName;
	private ArrayList<String> friendIds;

	protected SyncManager friendsSyncTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the active Facebook session if there is one; otherwise it restores a session
		// saved in the instance state or creates a new one, and makes it active.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(getActivity(), null, this, savedInstanceState);
			}
			if (session == null) {
				session = new Session(getActivity());
			}
		}
		Session.setActiveSession(session);
	}
	

	
	/**
	 * A session that is not open is opened for reading with the email permission, and call
	 * continues once it opens; an open session goes straight to the results, and a missing one
	 * does nothing.
	 */
	protected final void login() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isOpened()) {
				Session.OpenRequest request = new Session.OpenRequest(this);
				List<String> permissions = new ArrayList<String>();
				permissions.add("email");
				request.setPermissions(permissions);
				request.setCallback(this);
				session.openForRead(request);
			} else {
				showResults();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		if (session == null)
			session = new Session(getActivity());
		
		// An open or closed session is reopened as the active one with the login UI allowed; in
		// every case the loading view shows until the results arrive.
		if (session.isOpened() || session.isClosed())
			Session.openActiveSession(getActivity(), true, this);
		
		showLoading();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled result clears the active session and finishes the activity, so the lookup
		// just below finds no session and skips its handling.
		if (resultCode == Activity.RESULT_CANCELED) {
			Session.setActiveSession(null);
			getActivity().finish();
		}
		
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		if (session != null) {
			// The saved session is what onCreate restores after recreation.
			Session.saveSession(session, outState);
		}
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Only the OPENED state starts the fetch; other states and any exception are ignored here.
		if (state == SessionState.OPENED) {
			showResults();
		}
	}
	
	protected void showResults() {
		loadingView.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.VISIBLE);
		
		statusText.setVisibility(View.VISIBLE);
		
		fetchFriends();
	}

	protected void showError() {
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.fbmatch_error));
		ErrorDialogFragment dialog = new ErrorDialogFragment(this);
		dialog.setArguments(b);
		dialog.setTargetFragment(this, 0);
		dialog.show(getActivity().getSupportFragmentManager(), "Error");
	}
	
	protected void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.INVISIBLE);
	}
	
	protected void fetchFriends() {

		// Clears the state of a previous run, since onCompleted appends to friendIds and writes
		// the other fields.
		hasError = false;
		facebookId = null;
		facebookName = null;
		friendIds = new ArrayList<String>();
		
		Session session = Session.getActiveSession();
		// The profile request must finish first; onCompleted recognises it by its "me" graph path
		// and fills in the id and name.
		Request.newGraphPathRequest(session, "me", this).executeAndWait();
		if (hasError) {
			showError();
			return;
		}

		// The friend request and all of its pages finish inside this call, because onCompleted
		// follows each next page with its own blocking request before returning.
		Request.newGraphPathRequest(session, "me/friends", this).executeAndWait();
		if (hasError) {
			showError();
			return;
		}

		assert facebookId != null;
		assert facebookName != null;
		assert friendIds != null;
		
		// Over 5000 ids, the list is cut to its first 5000 entries.
		if (friendIds.size() > 5000)
			friendIds = new ArrayList<String>(friendIds.subList(0, 5000));
		
		// Sends the user's id, name and friend ids to the server, and FriendsLoadCallback receives
		// the answer.
		RestFacebookFriends request = new RestFacebookFriends(facebookId, facebookName, friendIds);
		ClipChatApi api = RestServices.getAuthService(getActivity());
		api.findFacebookFriends(request, new FriendsLoadCallback(this));
	}
	
	@Override
	public void onCompleted(Response response) {
		if (response.getError() != null) {
			hasError = true;
		} else {
			GraphObject go = response.getGraphObject();
			// Any response whose path is not "me" is treated as a page of the friend list.
			if (response.getRequest().getGraphPath() != null && response.getRequest().getGraphPath().equals("me")) {
				facebookId = (String) go.getProperty("id");
				facebookName = (String) go.getProperty("name");
				String gender = (String) go.getProperty("gender");
				// Gender goes to Flurry as 1 for male and 0 for female; any other value leaves it
				// unset.
				if (gender != null) {
					if (gender.equalsIgnoreCase("male"))
						FlurryAgent.setGender((byte) 1);
					else if (gender.equalsIgnoreCase("female"))
						FlurryAgent.setGender((byte) 0);
				}
			}
			else {
				JSONArray dataArray = (JSONArray) go.getProperty("data");
				if (dataArray != null) {
					try {
						// Entries without an "id" are skipped. A JSON error stops the loop for
						// this page and is logged to Crashlytics, but the next page is still
						// fetched.
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jso = (JSONObject) dataArray.get(i);
							if (jso.has("id"))
								friendIds.add(jso.getString("id"));
						}
					} catch (JSONException e) {
						com.crashlytics.android.Crashlytics.logException(e);
					}
					
					// Paging recurses: the next-page request uses this same callback, so each page
					// adds its ids and asks for the following page until there is none.
					Request pagingRequest = response.getRequestForPagedResults(Response.PagingDirection.NEXT);
					if (pagingRequest != null) {
						pagingRequest.setCallback(this);
						pagingRequest.executeAndWait();
					}
				}
			}
		}
	}
}
