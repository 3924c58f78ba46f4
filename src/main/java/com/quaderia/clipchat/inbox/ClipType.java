package com.quaderia.clipchat.inbox;

/** What tab a clip is showing in. */
public enum ClipType {
  /**
   * Stored in dialog arguments by ordinal, so reordering these constants changes what saved
   * arguments mean.
   */
  RECEIVED, SENT, FEED
}
