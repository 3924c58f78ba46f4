/*
 * Click handler for the connect button; each tap calls login() on the FacebookConnectFragment that
 * created it.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class ConnectClickListener implements View.OnClickListener
{
	final FacebookConnectFragment fragment;
	
ConnectClickListener(FacebookConnectFragment fbConnectFragment)
{
	fragment = fbConnectFragment;
}
	public final void onClick(View v)
	{
		fragment.login();
	}
	
}
