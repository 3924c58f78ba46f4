/*
 * Shows the Twitter friend-matching screen on top of TwitterConnectFragment, binding the status
 * text, loading content and connect prompt from its own layout and wiring the connect button. Base
 * methods are split by thread: loadTwitterFriends, completeAuthorization and startAuthorization
 * run on BackgroundExecutor, while showConnectPrompt, showError and showConnecting are posted to a
 * Handler. Each wrapper drops any RuntimeException from the base call.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.quaderia.clipchat.R;

public final class TwFriendsFragment
  extends TwitterConnectFragment
{
  /**
   * Bound to the looper of the thread that constructs the fragment; all three UI wrappers post to
   * it.
   */
  private Handler handler = new Handler();
  private View rootView;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_tw_match, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // These base fields are set only after the view is inflated; findView returns null for any id
    // missing from the layout.
    this.statusView = (TextView) findView(R.id.twfriends_loading_text);
    this.contentView = findView(R.id.twfriends_loading);
        this.connectPrompt = findView(R.id.twfriends_container);

        View connectButton = findView(R.id.twfriends_connect);
        if (connectButton != null) {
            // The click runs checkConnection synchronously on the UI thread, and it reaches the
            // background work only through the overrides below.
            connectButton.setOnClickListener(new TwConnectClickListener(this));
        }
   
  }

  private View findView(int viewId) {
    return this.rootView == null ? null : this.rootView.findViewById(viewId);
  }


  @Override
  public void loadTwitterFriends() {
    BackgroundExecutor.execute(new Runnable() {
      public final void run() {
        try {
          TwFriendsFragment.super.loadTwitterFriends();
        } catch (RuntimeException e) {
        }
      }
    });
  }

  @Override
  public void completeAuthorization(final String verifier) {
    BackgroundExecutor.execute(new Runnable() {
      public final void run() {
        try {
          TwFriendsFragment.super.completeAuthorization(verifier);
        } catch (RuntimeException e) {
        }
      }
    });
  }

  @Override
  public void showConnectPrompt() {
    handler.post(new Runnable() {
      public final void run() {
        try {
          TwFriendsFragment.super.showConnectPrompt();
        } catch (RuntimeException e) {
        }
      }
    });
  }

  @Override
  public void showError(final String error) {
    handler.post(new Runnable() {
      public final void run() {
        try {
          TwFriendsFragment.super.showError(error);
        } catch (RuntimeException e) {
        }
      }
    });
  }

  @Override
  public void showConnecting() {
    handler.post(new Runnable() {
      public final void run() {
        try {
          TwFriendsFragment.super.showConnecting();
        } catch (RuntimeException e) {
        }
      }
    });
  }

  @Override
  public void startAuthorization() {
    // If the base method calls showConnecting, showConnectPrompt or showError from this background
    // thread, those calls go through the posted overrides in this class.
    BackgroundExecutor.execute(new Runnable() {
      public final void run() {
        try {
          TwFriendsFragment.super.startAuthorization();
        } catch (RuntimeException e) {
        }
      }
    });
  }

}
