package com.quaderia.clipchat.inbox;

import com.quaderia.clipchat.db.Clip;

import java.util.Comparator;

final class ClipDateComparator implements Comparator<Object> {
  final ClipAdapter adapter;

  ClipDateComparator(ClipAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Orders by timestamp, newest first. For example, rhs 200 and lhs 100 give 1, so rhs sorts
   * first.
   */
  @Override
  public final int compare(Object lhsO, Object rhsO) {
    Clip lhs = (Clip) lhsO;
    Clip rhs = (Clip) rhsO;
    return Long.compare(rhs.getTimestamp(), lhs.getTimestamp());
  }
}
