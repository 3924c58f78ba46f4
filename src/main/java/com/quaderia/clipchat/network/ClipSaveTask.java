/*
 * Runnable that parseClips passes to runInTx to replace every stored sent or received clip with
 * the values of the given map. Deleting all rows first and then inserting each clip makes the
 * table match the server response exactly. Because it runs inside the transaction, an exception
 * rolls back to the previous rows.
 */
package com.quaderia.clipchat.network;

import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.DraftClip;
import com.quaderia.clipchat.db.SentClip;
import com.quaderia.clipchat.db.dao.ReceivedClipDao;
import com.quaderia.clipchat.db.dao.SentClipDao;

import java.util.Collection;
import java.util.LinkedHashMap;

final class ClipSaveTask implements Runnable {

    final boolean sent;
    final SentClipDao sentDao;
    final ReceivedClipDao receivedDao;
    final LinkedHashMap clips;
    final BaseClipManager manager;
    
    ClipSaveTask(BaseClipManager manager, boolean sent, SentClipDao sentDao, ReceivedClipDao receivedDao, LinkedHashMap clips) {
        this.manager = manager;
        this.sent = sent;
        this.sentDao = sentDao;
        this.receivedDao = receivedDao;
        this.clips = clips;
    }
    
    @Override
    public final void run() {
        if (sent) {
            sentDao.deleteAll();
        } else {
            receivedDao.deleteAll();
        }

        for (Clip clip : (Collection<Clip>) clips.values()) {
            if (sent) {
                // A plain insert is enough because the table was emptied just before.
                sentDao.insert((DraftClip) clip);
            } else {
                receivedDao.insert((SentClip) clip);
            }
        }
    }
}
