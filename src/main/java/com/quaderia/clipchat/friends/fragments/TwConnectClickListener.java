/*
 * Click listener that passes each click to checkConnection on its TwFriendsFragment, which
 * attaches it to the connect button.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class TwConnectClickListener
  implements View.OnClickListener
{
  private final TwFriendsFragment fragment;
  
  TwConnectClickListener(TwFriendsFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v) {
    fragment.checkConnection();
  }
}
