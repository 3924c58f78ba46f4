/*
 * Retrofit callback for the friend lookup. On success it turns the list of RestUserInfo into a
 * username-to-full-name map and passes it to FacebookFriendsActivity_.showMatches; on failure it
 * calls showError on the fragment.
 */
package com.quaderia.clipchat.friends.fragments;

import com.quaderia.clipchat.activities.FacebookFriendsActivity_;
import com.quaderia.clipchat.network.rest.RestUserInfo;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.Callback;

final class FriendsLoadCallback implements Callback
{

FriendsLoadCallback(FacebookMatchFragment fragment)
{
	this.fragment = fragment;
}
	final FacebookMatchFragment fragment;

	public final void success(Object list, retrofit.client.Response r)
	{
		List users = (List) list;
		FacebookFriendsActivity_ activity = (FacebookFriendsActivity_) fragment.getActivity();
		// A null activity means the fragment is no longer attached, and the result is dropped.
		if(activity != null)
		{
			if(users == null)
				activity.showMatches(new HashMap<String, String>());
			else
			{
				HashMap<String, String> result = new HashMap<String, String>();
				for(RestUserInfo user : (List<RestUserInfo>)users)
					result.put(user.username, user.fullName);
	    		activity.showMatches(result);
			}
		}
	}
	
	public final void failure(RetrofitError error)
	{
		fragment.showError();
	}
}
