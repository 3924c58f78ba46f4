package com.quaderia.clipchat.friends.fragments;

import retrofit.RetrofitError;
import retrofit.a_2;

final class PhoneNumberCallback implements a_2
{
	final PhoneMatchFragment owner;


	PhoneNumberCallback(final PhoneMatchFragment fragment)
	{
		owner = fragment;
	}


	public final void a(final Object result)
	{
	}

	public final void a(final RetrofitError error)
	{
		final String message = "Failed to send phone number: " + error;
	}
}
