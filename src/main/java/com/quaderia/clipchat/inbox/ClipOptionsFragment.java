/*
 * Concrete options dialog that fills clipManager and friendsStore from their singletons in
 * onCreate, before super.onCreate, so both are set before onCreateDialog reads friendsStore. Once
 * a view is created, it casts both back to ClipManager and FriendsService and calls reset on each.
 */
package com.quaderia.clipchat.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;

public final class ClipOptionsFragment extends ClipOptionsDialog {
  /** View, that holds the dialog UI. */
  private View contentView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    clipManager = ClipManager.getInstance(getActivity());
    friendsStore = FriendsService.getInstance(getActivity());
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    return contentView;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((ClipManager) clipManager).reset();
    ((FriendsService) friendsStore).reset();
  }
}
