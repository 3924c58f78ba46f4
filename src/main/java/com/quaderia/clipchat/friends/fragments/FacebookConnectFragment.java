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
 * Connect screen built on FacebookMatchFragment. Display calls are posted to handler2;
 * fetchFriends goes through BackgroundExecutor.execute.
 */
public final class FacebookConnectFragment extends FacebookMatchFragment
{

private View rootView2;
/**
 * Binds to the looper of the thread that constructs the fragment.
 */
private Handler handler2 = new Handler();
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so it is set before any view callback uses it.
		friendsSyncTask = SyncManagerInstance.getInstance(getActivity());
		super.onCreate(savedInstanceState);
    }
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		rootView2 = super.onCreateView(inflater, container, savedInstanceState);
		if(rootView2 == null)
			rootView2 = inflater.inflate(R.layout.fragment_fb_match, container, false);
        return rootView2;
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
		// Null when no view was inflated, so the listener is only attached if the button exists.
		if(connectButton != null)
			connectButton.setOnClickListener(new ConnectClickListener(this));
        ((SyncManagerInstance)friendsSyncTask).verifyContext();
	}
	
	private View findView(int id)
	{
		// Returns null before onCreateView has produced a view.
		return rootView2 == null ? null : rootView2.findViewById(id);
	}
	@Override
	public final void showLoading()
	{
		handler2.post(new Runnable() {

			public final void run()
			{
				
				try
				{
					// Any RuntimeException from the superclass is discarded, so a failed display
					// update is silent.
					FacebookConnectFragment.super.showLoading();
				}
				catch(RuntimeException e) { }
		
			}
		});
	}
	
	@Override
	public final void showResults()
	{
		handler2.post(new Runnable() {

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
		handler2.post(new Runnable() {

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
    	// Not posted to handler2, unlike the display methods in this class.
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
