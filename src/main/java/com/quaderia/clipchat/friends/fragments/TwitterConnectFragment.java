/*
 * Drives Twitter sign-in and friend discovery for TwitterFriendsActivity. checkConnection chooses
 * loadTwitterFriends when a token is stored, or otherwise startAuthorization. startAuthorization
 * fetches a request token, stores it on the activity and opens the browser. completeAuthorization
 * trades that token and the verifier for an access token, saves it and loads friends. Every
 * failure goes through showError, which shows a toast and the connect prompt. statusView,
 * contentView and connectPrompt must be set before any of these run.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderia.clipchat.activities.TwitterFriendsActivity;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestFollowerGraph;
import com.quaderia.clipchat.network.rest.RestTwitterFriend;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import twitter4j.IDs;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter with OAuth (request token, browser, verifier), reads the user's follower and
 * friend ids and asks the server which of them use ClipChat. The request token lives in
 * TwitterFriendsActivity, which hands the verifier of CALLBACK_URL to completeAuthorization. The
 * access token is kept in the default preferences.
 */
public class TwitterConnectFragment extends Fragment {

	/** The browser returns here with oauth_verifier once the user has signed in. */
	public static final String CALLBACK_URL = "clipchat-twitter://callback";

	// The OAuth endpoints and the REST base sit under the server's base URL (clipchat.rest.url).
	private static final String CONSUMER_KEY = "clipchat";
	private static final String CONSUMER_SECRET = "clipchat";

	protected TextView statusView;
	protected View contentView;
	protected View connectPrompt;

	/**
	 * Built fresh on every call, so a changed clipchat.rest.url system property takes effect on
	 * the next sign-in or load.
	 */
	private static Configuration configuration() {
		// Example: with clipchat.rest.url set to R, the request token URL becomes
		// R/twitter/oauth/request_token and REST calls go to R/twitter/1.1/.
		String base = System.getProperty("clipchat.rest.url", "https://api.host.example/rest") + "/twitter/";
		return new ConfigurationBuilder()
				.setOAuthConsumerKey(CONSUMER_KEY)
				.setOAuthConsumerSecret(CONSUMER_SECRET)
				.setOAuthRequestTokenURL(base + "oauth/request_token")
				.setOAuthAuthorizationURL(base + "oauth/authorize")
				.setOAuthAccessTokenURL(base + "oauth/access_token")
				.setRestBaseURL(base + "1.1/")
				.build();
	}

	/**
	 * With a stored access token the friends are loaded at once; otherwise the user signs in first.
	 */
	void checkConnection() {
		showConnecting();
		// Only twitter_token is checked. completeAuthorization writes it together with the secret,
		// and loadTwitterFriends removes both together.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("twitter_token", null) != null) {
			loadTwitterFriends();
		} else {
			startAuthorization();
		}
	}

	public void startAuthorization() {
		try {
			Configuration conf = configuration();
			// getOAuthRequestToken contacts the server synchronously. Passing CALLBACK_URL makes
			// the browser return with the verifier.
			RequestToken requestToken = new TwitterFactory(conf).getInstance().getOAuthRequestToken(CALLBACK_URL);
			((TwitterFriendsActivity) getActivity()).requestToken = requestToken;
			// The request token is saved on the activity first, because completeAuthorization
			// reads it back from there when the browser returns.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(conf.getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken())));
		} catch (TwitterException e) {
			showError("Could not connect to Twitter.");
		}
	}

	public void completeAuthorization(String verifier) {
		try {
			RequestToken requestToken = ((TwitterFriendsActivity) getActivity()).requestToken;
			// Pairs the request token stored by startAuthorization with the verifier taken from
			// the callback.
			AccessToken accessToken = new TwitterFactory(configuration()).getInstance().getOAuthAccessToken(requestToken, verifier);
			// commit writes both keys in one edit, so loadTwitterFriends finds the token and its
			// secret together.
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putString("twitter_token", accessToken.getToken())
					.putString("twitter_token_secret", accessToken.getTokenSecret())
					.commit();
			loadTwitterFriends();
		} catch (TwitterException e) {
			showError("Twitter sign-in failed.");
		}
	}

	/**
	 * Sends the user's follower and friend ids to the server, which answers with the ClipChat users
	 * among them.
	 */
	public void loadTwitterFriends() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		try {
			Twitter twitter = new TwitterFactory(configuration()).getInstance(
					new AccessToken(prefs.getString("twitter_token", null), prefs.getString("twitter_token_secret", null)));
			// verifyCredentials supplies the screen name, name and id sent with the graph; a bad
			// token throws here before any id is fetched.
			User user = twitter.verifyCredentials();
			List<Long> followers = new ArrayList<Long>();
			List<Long> friends = new ArrayList<Long>();
			IDs ids = null;
			do {
				// Cursor -1 asks for the first page; each later call passes the cursor the
				// previous page returned, until hasNext is false. Example: three pages mean three
				// calls, with all ids appended to followers in order.
				ids = twitter.getFollowersIDs(ids == null ? -1 : ids.getNextCursor());
				for (long id : ids.getIDs())
					followers.add(id);
			} while (ids.hasNext());
			// Reset so that the friends loop also starts at cursor -1.
			ids = null;
			do {
				ids = twitter.getFriendsIDs(ids == null ? -1 : ids.getNextCursor());
				for (long id : ids.getIDs())
					friends.add(id);
			} while (ids.hasNext());

			RestFollowerGraph graph = new RestFollowerGraph(user.getScreenName(), user.getName(), user.getId(), followers, friends);
			// The lookup is asynchronous, so success or failure may arrive after the fragment has
			// been detached.
			RestServices.getAuthService(getActivity()).findTwitterFriends(graph, new Callback<List<RestTwitterFriend>>() {
				@Override
				public void success(List<RestTwitterFriend> result, retrofit.client.Response response) {
					// getActivity is null once the fragment is detached, and the result is then
					// dropped. Otherwise the list is copied into a new ArrayList before it is
					// handed over.
					TwitterFriendsActivity activity = (TwitterFriendsActivity) getActivity();
					if (activity != null)
						activity.showFriends(new ArrayList<RestTwitterFriend>(result));
				}

				@Override
				public void failure(RetrofitError error) {
					// showError itself returns early when the fragment has no activity.
					showError("Could not load your Twitter friends.");
				}
			});
		} catch (TwitterException e) {
			// A revoked or expired access token is dropped, so the next connect signs in again.
			if (e.getStatusCode() == 401)
				prefs.edit().remove("twitter_token").remove("twitter_token_secret").commit();
			showError("Could not load your Twitter friends.");
		}
	}

	/**
	 * Inverse of showConnecting: the prompt is shown and the content hidden.
	 */
	public void showConnectPrompt() {
		connectPrompt.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.INVISIBLE);
	}

	public void showConnecting() {
		statusView.setText("Connecting to Twitter…");
		connectPrompt.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.VISIBLE);
	}

	public void showError(String error) {
		// Guards against callbacks that arrive after detach, when there is no context for the
		// Toast.
		if (getActivity() == null)
			return;
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		showConnectPrompt();
	}
}
