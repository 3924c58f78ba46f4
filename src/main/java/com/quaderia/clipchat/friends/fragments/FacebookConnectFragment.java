/*
 * Connect screen that takes FacebookMatchFragment's view fields from its own root view and wires
 * the connect button to login(). The display overrides only queue the superclass call, so the
 * fetch running off the main thread can call them while the view work happens on the handler's
 * looper thread. Each override drops any RuntimeException from the superclass call, so it never
 * reaches the looper or the executor.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.SyncManagerInstance;

/**
 * Connect screen built on FacebookMatchFragment. Display calls are posted to the handler;
 * fetchFriends goes through BackgroundExecutor.execute.
 */
public final class FacebookConnectFragment extends FacebookMatchFragment
{

private View rootView;
/**
 * Created along with the fragment, so it binds to the looper of the thread that constructs the
 * fragment; the posted display calls run there.
 */
private Handler handler = new Handler();
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so it is already in place while the superclass's onCreate
		// runs; onViewCreated later casts it back to call verifyContext.
		friendsSyncTask = SyncManagerInstance.getInstance(getActivity());
		super.onCreate(savedInstanceState);
    }
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The superclass may return no view; in that case this class inflates fragment_fb_match
		// itself.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.fragment_fb_match, container, false);
        return rootView;
    }
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		profileImage = (ImageView) findView(R.id.fbfriends_logo);
		loadingView = findView(R.id.fbfriends_container);
        contentView = findView(R.id.fbfriends_loading);
        actionButton = (Button) findView(R.id.fbfriends_connect);
        statusText = (TextView) findView(R.id.fbfriends_loading_text);
        View connectButton = findView(R.id.fbfriends_connect);
		// findView returns null when rootView is null, so the listener is attached only when the
		// button exists.
		if(connectButton != null)
			connectButton.setOnClickListener(new ConnectClickListener(this));
        ((SyncManagerInstance)friendsSyncTask).verifyContext();
	}
	
	private View findView(int id)
	{
		return rootView == null ? null : rootView.findViewById(id);
	}
	@Override
	public final void showLoading()
	{
		handler.post(new Runnable() {

			public final void run()
			{
				
				try
				{
					FacebookConnectFragment.super.showLoading();
				}
				catch(RuntimeException e) { }
		
			}
		});
	}
	
	@Override
	public final void showResults()
	{
		handler.post(new Runnable() {

			public final void run()
			{
				try
				{
					FacebookConnectFragment.super.showResults();
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
	
	@Override
	public final void showError()
	{
		handler.post(new Runnable() {

			public final void run()
			{
				try
				{
					FacebookConnectFragment.super.showError();
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
	
	@Override
    public final void fetchFriends()
    {
    	// Not posted to the handler, unlike the display methods in this class.
    	com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {

			public final void run()
			{
				try
				{
					FacebookConnectFragment.super.fetchFriends();
				}
				catch (RuntimeException e) { }
		
			}
		});
    }
}
