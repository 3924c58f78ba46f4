/*
 * Background job from ClipManager.refreshFeed that runs the base feed load on the worker thread,
 * catching and dropping any RuntimeException.
 */
package com.quaderia.clipchat.network;

final class LoadFeedTask implements Runnable {
    final ClipManager manager;
    
    
    LoadFeedTask(ClipManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        try {            
            manager.refreshFeedDirectly();
        } catch(RuntimeException e) {
        }
    }
}
