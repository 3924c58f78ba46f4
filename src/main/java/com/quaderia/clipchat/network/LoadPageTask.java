/*
 * Background job from ClipManager.loadPage that fetches the page fixed at construction on the
 * worker thread, catching and dropping any RuntimeException.
 */
package com.quaderia.clipchat.network;

final class LoadPageTask implements Runnable {
    final ClipManager manager;
    final int page;
    
    
    LoadPageTask(ClipManager manager, int page) {
        this.manager = manager;
        this.page = page;
    }
    
    @Override
    public final void run() {
        try {            
            manager.loadPageDirectly(page);
        } catch(RuntimeException e) {
        }
    }
}
