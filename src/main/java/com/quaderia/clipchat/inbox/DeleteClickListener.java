/*
 * Deletes a clip from the options dialog, then dismisses it. A sent clip still waiting to upload
 * is removed locally: its files, its waitingClips entry and its database row are deleted, followed
 * by notifyChanged. Any other clip goes to clipManager.deleteClip with a flag that is true for
 * sent clips.
 */
package com.quaderia.clipchat.inbox;

import android.net.Uri;
import android.view.View;

import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.db.dao.WaitingClipDao;
import com.quaderia.clipchat.network.BaseClipManager;

import java.io.File;

final class DeleteClickListener implements View.OnClickListener {
  final ClipOptionsDialog dialog;
  final ClipType type;
  final boolean waiting;
  final long clipId;

  DeleteClickListener(ClipOptionsDialog dialog, ClipType type, boolean waiting, long clipId) {
    this.dialog = dialog;
    this.type = type;
    this.waiting = waiting;
    this.clipId = clipId;
  }

  @Override
  public final void onClick(View view) {
    // Sent Clip
    if (type == ClipType.SENT && waiting) {
      BaseClipManager clipManager = dialog.clipManager;
      // clipId must be in waitingClips; otherwise clip is null and the next line throws.
      ClipSummary clip = clipManager.waitingClips.get(clipId);
      if (clip.getDescription() != null) {
        File file = new File(Uri.parse(clip.getDescription()).getPath());
        file.delete();
      }
      // Unlike the description and note, the title is parsed without a null check, and the note is
      // used as a plain file path rather than a URI.
      File file = new File(Uri.parse(clip.getTitle()).getPath());
      file.delete();
      if (clip.getNote() != null) {
        file = new File(clip.getNote());
        file.delete();
      }
      WaitingClipDao waitingClipDao = Database.getSession().getWaitingClipDao();
      clipManager.waitingClips.remove(clipId);
      waitingClipDao.delete(clip);
      clipManager.notifyChanged();
    } else {
      dialog.clipManager.deleteClip(dialog.getActivity(), clipId, type == ClipType.SENT);
    }
    dialog.dismiss();
  }
}
