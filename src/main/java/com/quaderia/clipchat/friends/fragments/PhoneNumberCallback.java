/*
 * Retrofit callback bound to a PhoneMatchFragment; its success and failure handlers take no action
 * on the result or the error.
 */
package com.quaderia.clipchat.friends.fragments;

import retrofit.RetrofitError;
import retrofit.Callback;

final class PhoneNumberCallback implements Callback
{
	final PhoneMatchFragment owner;


	PhoneNumberCallback(final PhoneMatchFragment fragment)
	{
		owner = fragment;
	}


	public final void success(final Object result, retrofit.client.Response r)
	{
	}

	public final void failure(final RetrofitError error)
	{
	}
}
