/*
 * Sorts clips by timestamp, newest first; both arguments are cast to Clip.
 */
package com.quaderia.clipchat.inbox;

import com.quaderia.clipchat.db.Clip;

import java.util.Comparator;

final class SentClipDateComparator implements Comparator<Object> {
  final SentClipAdapter adapter;

  SentClipDateComparator(SentClipAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final int compare(Object lhsO, Object rhsO) {
    Clip lhs = (Clip) lhsO;
    Clip rhs = (Clip) rhsO;
    // For example, lhs 50 and rhs 80 give a positive result, so 80 sorts first.
    return Long.compare(rhs.getTimestamp(), lhs.getTimestamp());
  }
}
