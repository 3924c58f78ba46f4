/*
 * Posted by SendFriendsFragment.setFriends, it passes the list to the base setFriends on the
 * handler's thread. Any RuntimeException from that call is caught and dropped.
 */
package com.quaderia.clipchat.fragments;

import java.util.List;

final class SetFriendsRunnable
    implements Runnable
{

    final SendFriendsFragment fragment;
    final List friends;

    SetFriendsRunnable(SendFriendsFragment sendFriendsFragment, List list)
    {
        fragment = sendFriendsFragment;
        friends = list;
    }

    @Override
    public final void run()
    {
        try
        {
            fragment.superSetFriends(friends);
        }
        catch (RuntimeException ex) { }
    }
}
