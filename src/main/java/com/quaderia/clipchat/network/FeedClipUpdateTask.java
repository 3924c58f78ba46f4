/*
 * Saves one page of feed clips inside a transaction, using insertOrReplace so stored clips are
 * overwritten with their newly parsed fields.
 */
package com.quaderia.clipchat.network;

import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.dao.FeedClipDao;

import java.util.List;

final class FeedClipUpdateTask implements Runnable {
    final BaseClipManager manager;
    final List clips;
    final FeedClipDao dao;
    
    FeedClipUpdateTask(BaseClipManager manager, List clips, FeedClipDao dao) {
        this.manager = manager;
        this.clips = clips;
        this.dao = dao;
    }

    @Override
    public final void run() {
        for(Clip clip : (List<Clip>) clips) {
            dao.insertOrReplace((ReceivedClip) clip);
        }
    }    
}
