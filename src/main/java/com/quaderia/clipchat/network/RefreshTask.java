/*
 * Background job from ClipManager.refresh that runs the base load and sync on the worker thread,
 * catching and dropping any RuntimeException.
 */
package com.quaderia.clipchat.network;

final class RefreshTask implements Runnable {
    final ClipManager manager;
    
    
    RefreshTask(ClipManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        try {            
            manager.refreshDirectly();
        } catch(RuntimeException e) {
        }
    }
}
