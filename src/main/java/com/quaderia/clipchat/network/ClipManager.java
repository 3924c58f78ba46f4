/*
 * Process-wide singleton over BaseClipManager that supplies the friend and sync collaborators. It
 * subscribes to the EventBus so the inherited onEvent handlers receive server results. Its
 * refresh, refreshFeed and loadPage overrides hand the work to BackgroundExecutor through small
 * Runnable tasks, which call back into the *Directly methods to run the base logic on the worker
 * thread.
 */
package com.quaderia.clipchat.network;

import android.app.Activity;
import android.content.Context;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.quaderia.clipchat.friends.FriendsService;

import de.greenrobot.event.EventBus;

public final class ClipManager extends BaseClipManager {
    private static ClipManager instance;
    
    private Context appContext;
    
    /**
     * Registering here means the singleton receives events for as long as it lives.
     */
    private ClipManager(Context context) {
        super(context);
        
        appContext = context;
        
        if(appContext instanceof Activity) {
            
        }
        
        friendManager = FriendsService.getInstance(appContext);
        pageLoader = SyncManagerInstance.getInstance(appContext);
        
        EventBus.getDefault().register(this);
    }
    
 
    public final void reset() {
        if(appContext instanceof Activity) {
            ((FriendsService) friendManager).reset();
            ((SyncManagerInstance) pageLoader).verifyContext();
        }
    }
    
    /**
     * Creates the single instance lazily from the application context, so it never holds the
     * caller's Activity.
     */
    public static ClipManager getInstance(Context ctx) {
        if(instance == null) {
            instance = new ClipManager(ctx.getApplicationContext());
        }
        
        return instance;
    }

    @Override
    public final void loadPage(int page) {
        BackgroundExecutor.execute(new LoadPageTask(this, page));
    }

    @Override
    public final void refresh() {
        BackgroundExecutor.execute(new RefreshTask(this));
    }

    @Override
    public final void refreshFeed() {
        BackgroundExecutor.execute(new LoadFeedTask(this));
    }

    // Run the base implementations on the calling thread
    void loadPageDirectly(int page) {
        super.loadPage(page);
    }

    void refreshDirectly() {
        super.refresh();
    }

    void refreshFeedDirectly() {
        super.refreshFeed();
    }
}
