/*
 * Runs inside a transaction for the first feed page. It removes each cached feed clip whose id is
 * not in keepIds from both feedClips and the database, deleting the clip's thumbnail file too.
 */
package com.quaderia.clipchat.network;

import android.net.Uri;

import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.dao.FeedClipDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

final class FeedClipPruneTask implements Runnable {

    final BaseClipManager manager;
    final HashSet keepIds;
    final FeedClipDao dao;

    FeedClipPruneTask(BaseClipManager manager, HashSet keepIds, FeedClipDao dao) {
        this.manager = manager;
        this.keepIds = keepIds;
        this.dao = dao;
    }
    
    @Override
    public final void run() {
        // Iterates over a copy because entries are removed from feedClips inside the loop, which
        // would otherwise throw ConcurrentModificationException.
        for(ReceivedClip clip : new ArrayList<ReceivedClip>(manager.feedClips.values())) {
            if(!keepIds.contains(clip.getId())) {
                if(clip.getThumbnailPath() != null) {
                    File file = new File(Uri.parse(clip.getThumbnailPath()).getPath());
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }

                dao.delete(clip);
                manager.feedClips.remove(clip.getId());
            }
        }
    }    
}
