/*
 * Keeps in-memory caches of received, sent, waiting and feed clips and keeps them in step with the
 * local database, server results and local status changes. Readers call loaded.block() and load
 * lazily when a cache map is null. loadFromDatabase closes that condition variable while it
 * refills all four maps, so concurrent readers wait. Server responses arrive as EventBus events
 * (ParsedResponse, SearchResult). parseClip turns them into clip objects, they are written to the
 * database inside transactions through small Runnable tasks, and the caches are replaced or
 * merged. Each change ends in notifyChanged, which posts sticky snapshots of the caches unless
 * eventsSuppressed is set.
 */
package com.quaderia.clipchat.network;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;

import com.quaderia.clipchat.CachedEntries;
import com.quaderia.clipchat.Constants;
import com.quaderia.clipchat.CountedMap;
import com.quaderia.clipchat.Defaults;
import com.quaderia.clipchat.ParsedResponse;
import com.quaderia.clipchat.SearchResult;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.DraftClip;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.SentClip;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.db.dao.FeedClipDao;
import com.quaderia.clipchat.db.dao.ReceivedClipDao;
import com.quaderia.clipchat.db.dao.SentClipDao;
import com.quaderia.clipchat.db.dao.WaitingClipDao;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.inbox.ClipType;
import com.quaderia.clipchat.network.queue.DeleteMessageTask;
import com.quaderia.clipchat.network.queue.FeedMessageStatusTask;
import com.quaderia.clipchat.network.queue.MessageStatusTask;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.util.Stopwatch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

public class BaseClipManager {
    private static final String TAG = "ClipChat.ClipManager";
    private static final String TASK_NAME = "ClipManager.UpdateDatabase";
    private static final String TASK_FEED = "ClipManager.UpdateFeed";
    private static final String TASK_LOAD_DB = "ClipManager.LoadFromDb";
    
    public final Context context;
    /**
     * While true, notifyChanged posts nothing, so changes are made without any cache event
     * reaching subscribers.
     */
    public boolean eventsSuppressed;
  
    /**
     * Keyed by clip id. After loadFromDatabase, the LinkedHashMap insertion order is newest
     * created first. The field is null until the first load.
     */
    public LinkedHashMap<Long, Clip> receivedClips;
    public LinkedHashMap<Long, Clip> sentClips;
    public LinkedHashMap<Long, ClipSummary> waitingClips;
    
    public LinkedHashMap<Long, ReceivedClip> feedClips;

    /**
     * Page count sent with the feed snapshot in notifyChanged. Each SearchResult replaces it with
     * its pageCount.
     */
    private int feedTotal = 2;
    
    private AtomicBoolean loading;
    /**
     * Held by the status setters and the ParsedResponse handler, so a status change and a server
     * merge of the same caches cannot interleave.
     */
    private final Object lock;
    /**
     * Open whenever no database load is running. loadFromDatabase closes it for the length of the
     * reload, and readers block on it before touching the maps.
     */
    public ConditionVariable loaded;
    
    protected FriendManager friendManager;
    protected SyncManager pageLoader;

    public BaseClipManager(Context ctx) {
        context = ctx;
        
        loading = new AtomicBoolean(false);
        lock = new Object();
        loaded = new ConditionVariable();
        // Starts open so the first reader does not wait forever; the null maps then trigger the
        // first load.
        loaded.open();
        
        eventsSuppressed = false;

    }

    /**
     * Makes sure the caches exist, then asks the sync manager to fetch from the server on the
     * calling thread. The flag passed to syncData is true only when friends are not yet synced.
     * Results come back later as a ParsedResponse event.
     */
    public final void loadClips() {
        loaded.block();
        
        // One null map is enough to reload, because loadFromDatabase clears and refills every map,
        // not just the missing one.
        if (receivedClips == null || sentClips == null || waitingClips == null || feedClips == null) {
            loadFromDatabase();
        }

        if(friendManager.friendsSynced) {
            pageLoader.syncData(false);
        } else {
            pageLoader.syncData(true);
        }
        loading.set(false);
    }

    /**
     * ClipManager overrides this to run the same work on a background thread.
     */
    public void refresh() {
        this.loadClips();
    }

    /**
     * Requests feed page 0 with the flag true, unlike loadPage, which passes false. Parsed rows
     * come back as a SearchResult event.
     */
    public final void loadFeed() {
        loaded.block();
     
        if (feedClips == null) {
            loadFromDatabase();
        }
        
        pageLoader.fetchFeedPage(0, true);
    }

    public void refreshFeed() {
        loadFeed();
    }

    /**
     * No cache check or blocking here, unlike loadFeed.
     */
    public void loadPage(int page) {
        pageLoader.fetchFeedPage(page, false);
    }

    /**
     * Synchronized so two reloads cannot interleave. Maps that already exist are cleared and
     * refilled, not replaced, so references handed out earlier see the new contents.
     */
    public synchronized final void loadFromDatabase() {
        loaded.close();
     
        Stopwatch watch = new Stopwatch(TAG, TASK_LOAD_DB);
        
        try {
            if (receivedClips == null) {
                receivedClips = new LinkedHashMap<Long, Clip>();
            }
    
            if (sentClips == null) {
                sentClips = new LinkedHashMap<Long, Clip>();
            }
    
            if (waitingClips == null) {
                waitingClips = new LinkedHashMap<Long, ClipSummary>();
            }
    
                if (feedClips == null) {
                    feedClips = new LinkedHashMap<Long, ReceivedClip>();
                }
    
                {
                    // Each query sorts by creation time descending, and the map keeps that order
                    // for iteration.
                    de.greenrobot.dao.query.Query query = Database.getSession().getReceivedClipDao().queryBuilder()
                        .orderDesc(ReceivedClipDao.Properties.Created)
                        .build();
    
                    // Locks on the map object itself while it is emptied and refilled.
                    synchronized (receivedClips) {
                        receivedClips.clear();
                        for (Clip entry : (List<Clip>) query.forCurrentThread().list()) {
                            receivedClips.put(entry.getId(), entry);
                        }
                    }
                }
    
                {
                    de.greenrobot.dao.query.Query query = Database.getSession().getSentClipDao().queryBuilder()
                        .orderDesc(SentClipDao.Properties.Created)
                        .build();
    
                    synchronized (sentClips) {
                        sentClips.clear();
                        for (Clip entry : (List<Clip>) query.forCurrentThread().list()) {
                            sentClips.put(entry.getId(), entry);
                        }
                    }
                }
    
                {
                    de.greenrobot.dao.query.Query query = Database.getSession().getWaitingClipDao().queryBuilder()
                        .orderDesc(WaitingClipDao.Properties.Created)
                        .build();
    
                    synchronized (waitingClips) {
                        waitingClips.clear();
                        for (ClipSummary entry : (List<ClipSummary>) query.forCurrentThread().list()) {
                            waitingClips.put(entry.getId(), entry);
                        }
                    }
                }
    
                {
                    de.greenrobot.dao.query.Query query = Database.getSession().getFeedClipDao().queryBuilder()
                        .orderDesc(FeedClipDao.Properties.Created)
                        .build();
    
                    synchronized (feedClips) {
                        feedClips.clear();
                        for (ReceivedClip entry : (List<ReceivedClip>) query.forCurrentThread().list()) {
                            feedClips.put(entry.getId(), entry);
                        }
                    }
                }
        } finally {
            // Reopened in finally so a failing query does not leave readers blocked forever.
            loaded.open();
        }
        
        watch.logElapsed();        
        // Runs after loaded is reopened, so listeners that read through the getters do not block.
        notifyChanged();
    }

    /**
     * Sets the cached received clip's status, saves it and, if asked, queues a server update. An
     * id not in the cache is ignored with no event posted. The status is stored as the enum
     * ordinal, so reordering ClipStatus changes the meaning of stored values.
     */
    public final void setReceivedStatus(Long clipId, ClipStatus newStatus, boolean notify) {
        synchronized (lock) {
            Clip clip = receivedClips.get(clipId);
            if(clip == null) {
                return;
            }
            
            clip.setStatusCode(newStatus.ordinal());
            clip.setSaved(false);
            
            //If clip is opened, delete the local file
            if(newStatus == ClipStatus.OPENED){
                if(clip.getThumbnailPath() != null) {
                    // The thumbnail path is a URI string, so only its path part names the file. If
                    // deletion fails now, the file is scheduled for deletion when the VM exits.
                    File file = new File(Uri.parse(clip.getThumbnailPath()).getPath());
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                    // Cleared so no later code points at the deleted file.
                    clip.setThumbnailPath(null);
                }
            }
            
            // insertOrReplace writes the full row by id, whether or not the row already exists.
            Database.getSession().getReceivedClipDao().insertOrReplace((SentClip) clip);

            //Queue a status update task only when requested
            if(notify) {
                MessageStatusTask statusTask = new MessageStatusTask(clip.getId(), newStatus);
                TaskQueue.getInstance(context).add(statusTask);
            }
        }
        
        // Posted after the lock is released, so subscribers do not run while it is held.
        notifyChanged();
    }
    
    /**
     * Feed counterpart of setReceivedStatus: works on feedClips, saves through the feed DAO and
     * queues a FeedMessageStatusTask.
     */
    public final void setFeedStatus(Long clipId, ClipStatus newStatus, boolean notify) {
        synchronized (lock) {
            Clip clip = feedClips.get(clipId);
            
            if(clip == null) {
                return;
            }
            
            clip.setStatusCode(newStatus.ordinal());
            clip.setSaved(false);
            
            //If clip is opened, delete the local file
            if(newStatus == ClipStatus.OPENED){
                if(clip.getThumbnailPath() != null) {
                    File file = new File(Uri.parse(clip.getThumbnailPath()).getPath());
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                    clip.setThumbnailPath(null);
                }
            }
            
            Database.getSession().getFeedClipDao().insertOrReplace((ReceivedClip) clip);
            
            if(notify) {
                FeedMessageStatusTask statusTask = new FeedMessageStatusTask(clip.getId(), newStatus);
                TaskQueue.getInstance(context).add(statusTask);
            }
        }
        
        notifyChanged();
    }
    
    /**
     * Unlike the other setters, this falls back to loading the row straight from the database when
     * sentClips has not been loaded. An id found in neither place is ignored. No lock is taken.
     */
    public final void setSentStatus(Long clipId, ClipStatus newStatus) {
        SentClipDao dao = Database.getSession().getSentClipDao();
        DraftClip clip = null;
        
        if(sentClips == null) {
            clip = dao.load(clipId);
        } else if(sentClips.containsKey(clipId)) {
            clip = (DraftClip) sentClips.get(clipId);
        }
        
        if(clip != null) {
            clip.setStatusCode(newStatus.ordinal());
            dao.insertOrReplace(clip);
            notifyChanged();
        }
    }
    
    /**
     * Builds a ClipSummary for an outgoing clip and stores it in the database and in waitingClips.
     * With recipients, they are joined into one comma-separated string and the following flag is
     * false. With null recipients, that string is null and the flag is true.
     */
    public final void addWaitingClip(String mediaPath, boolean flipped, String mimeType, String overlayPath, int captionX, int captionY,
            String sender, ArrayList<String> recipients, Long replyId) {
        // Creation time in whole seconds, e.g. 12345 ms divided by 1000 gives 12.
        long createdAt = System.currentTimeMillis() / 1000;
        ClipSummary summary;
        
        if(recipients != null) {
            StringBuilder builder = new StringBuilder();
            for(String recipient : recipients) {
                builder.append(recipient);
                builder.append(",");
            }
            
            //Delete trailing comma
            builder.deleteCharAt(builder.length() - 1);
            
            // The null id lets the database assign one on insert.
            summary = new ClipSummary(null, 
                    false, 
                    mediaPath, 
                    flipped, 
                    overlayPath, 
                    captionX,
                    captionY, 
                    createdAt, 
                    mimeType, 
                    sender, 
                    builder.toString(), 
                    false, 
                    replyId, 
                    false,
                    false,
                    null);
        } else { 
            summary = new ClipSummary(null, 
                    false, 
                    mediaPath, 
                    flipped, 
                    overlayPath, 
                    captionX, 
                    captionY, 
                    createdAt, 
                    mimeType, 
                    sender, 
                    null, 
                    true, 
                    replyId,
                    false,
                    false,
                    null);
        }
        
        loaded.block();
        
        if(waitingClips == null) {
            loadFromDatabase();
        }
        
        // greenDAO's insert writes the generated key back into summary, which is why the map put
        // must come after it.
        Database.getSession().getWaitingClipDao().insert(summary);
        waitingClips.put(summary.getId(), summary);        
        notifyChanged();
    }

    /**
     * Blocks while a load is running and loads lazily. It returns the live cache map, so callers
     * see later in-place changes.
     */
    public final LinkedHashMap<Long, Clip> getReceivedClips() {
        loaded.block();
        
        if (receivedClips == null) {
            loadFromDatabase();
        }
        
        return receivedClips;
    }

    public final LinkedHashMap<Long, ReceivedClip> getFeedClips() {
        loaded.block();
        
        if (feedClips == null) {
            loadFromDatabase();
        }
        
        return feedClips;
    }
    
    /**
     * Precondition: waiting clips must already be loaded, because this neither blocks nor loads
     * and reads waitingClips directly.
     */
    public final ClipSummary getWaitingClip(long clipId) {
        return waitingClips.get(clipId);
    }
    
    /**
     * Returns a new list in map order. With fromFavorites true it holds all waiting clips;
     * otherwise only those whose pinned flag is false.
     */
    public final List<ClipSummary> getWaitingClips(boolean fromFavorites) {
        loaded.block();
        
        if (waitingClips == null) {
            loadFromDatabase();
        }

        ArrayList<ClipSummary> filtered;
        if(fromFavorites) {
            filtered = new ArrayList<ClipSummary>(waitingClips.values());
        } else {
            filtered = new ArrayList<ClipSummary>();
            for(ClipSummary summary : waitingClips.values()) {
                if(!summary.getPinned()) {
                    filtered.add(summary);
                }
            }
        }
        
        return filtered;
    }
    
    /**
     * Removes from both cache and database without blocking or loading, so waitingClips must
     * already exist.
     */
    public final void removeWaitingClip(ClipSummary summary) {
        waitingClips.remove(summary.getId()); 
        Database.getSession().getWaitingClipDao().delete(summary);
        notifyChanged();
    }

    /**
     * insertOrReplace both adds new summaries and updates existing ones; the cache entry is then
     * set under the same id.
     */
    public final void saveWaitingClip(ClipSummary summary) {
        WaitingClipDao dao = Database.getSession().getWaitingClipDao();
        dao.insertOrReplace(summary);
        waitingClips.put(summary.getId(), summary);        
        notifyChanged();
    }
    
    
    /**
     * Turns server rows into clips keyed by id, in row order. It then replaces the whole stored
     * table for that direction in one transaction through ClipSaveTask. The returned map becomes
     * the new cache, so clips missing from the response vanish from memory and from the database.
     */
    private LinkedHashMap<Long, Clip> parseClips(final List<Map<String, String>> messages, boolean sent) {
        List<Long> ids = new ArrayList<Long>();
        LinkedHashMap<Long, Clip> result = new LinkedHashMap<Long, Clip>();
        SentClipDao sentDao = Database.getSession().getSentClipDao();
        ReceivedClipDao receivedDao = Database.getSession().getReceivedClipDao();
        
        for (Map<String, String> map : messages) {
            if (map.containsKey("message_id")) {
                ids.add(Long.parseLong(map.get("message_id")));
            }
    
            // parseClip reuses the cached object for a known id, so fields the row does not set
            // keep their local values.
            Clip clip = this.parseClip(map, sent ? ClipType.SENT : ClipType.RECEIVED);
            if (clip != null) {
                result.put(clip.getId(), clip);
            }
        }
        
        Database.getSession().runInTx(new ClipSaveTask(this, sent, sentDao, receivedDao, result));
        return result;
    }

    /**
     * Fills one clip from a server row. It reuses the cached object when the id is known and
     * otherwise creates the class for the given type. A missing "status" means AVAILABLE.
     * Otherwise the value is upper-cased with Locale.US before valueOf, so "opened" becomes OPENED
     * and an unknown name throws IllegalArgumentException. A missing message_id or created makes
     * parseLong throw NumberFormatException.
     */
    private Clip parseClip(final Map<String, String> map, ClipType type) {
        long id = Long.parseLong(map.get("message_id"));
        long created = Long.parseLong(map.get("created"));
        String mediaUrl = map.get("media_url");
        String sender = map.get("from");
        String recipient = map.get("to");
        String mimeType = map.get("media_type");
        ClipStatus status = !map.containsKey("status")
                ? ClipStatus.AVAILABLE
                : ClipStatus.valueOf(map.get("status").toUpperCase(Locale.US));
        
        Clip clip;
        
        switch(type) {
            case RECEIVED:
                if(receivedClips.containsKey(id)) {
                    clip = receivedClips.get(id);
                }  else {
                    clip = new SentClip(Long.valueOf(id));                    
                }
                break;
            case SENT:
                if(sentClips.containsKey(id)) {
                    clip = sentClips.get(id);
                } else {
                    clip = new DraftClip(Long.valueOf(id));
                }
                break;
            case FEED:
                if(feedClips.containsKey(id)) {
                    clip = feedClips.get(id);
                } else {
                    clip = new ReceivedClip(Long.valueOf(id));
                }
                break;
            default:
                throw new RuntimeException ("Unknown clip type.");   
        }
        
        clip.setSender(mediaUrl);
        clip.setTimestamp(created);
        clip.setSaved(true);
        clip.setCaption(sender);
        clip.setImageUrl(recipient);
        clip.setLocalPath(mimeType);
        
        // A clip opened locally stays OPENED while the server still reports DELIVERED or
        // AVAILABLE. Any other server status, or a clip not opened, takes the server value.
        // Example: cached OPENED with server AVAILABLE stays OPENED; cached AVAILABLE with server
        // DELIVERED becomes DELIVERED.
        if(clip.getStatusCode() == null || clip.getStatusCode() != ClipStatus.OPENED.ordinal() || (status != ClipStatus.DELIVERED && status != ClipStatus.AVAILABLE)) {
            clip.setStatusCode(status.ordinal());
        }
        
        // Feed clips are always marked read; received and sent clips parsed here are marked
        // unread.
        clip.setRead(type == ClipType.FEED);
                        
        return clip;
    }

    /**
     * Queues a server delete, then removes the clip from its cache and the database. For received
     * clips, the thumbnail file is deleted as well. Returns false only when a RetrofitError is
     * thrown.
     */
    public final boolean deleteClip(Context context, long clipId, boolean isSent) {
        boolean deleted;
        try {
            // Enqueued first, so if this throws RetrofitError nothing local has been removed yet.
            TaskQueue.enqueue(context, new DeleteMessageTask(clipId));
            
            if(isSent) {
                DraftClip clip = (DraftClip) sentClips.remove(clipId);
                Database.getSession().getSentClipDao().delete(clip);
            } else {
                SentClip clip = (SentClip) receivedClips.remove(clipId);
                ReceivedClipDao dao = Database.getSession().getReceivedClipDao();
                if(clip.getThumbnailPath() != null) {
                    File file = new File(Uri.parse(clip.getThumbnailPath()).getPath());
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }

                dao.delete(clip);
            }
            
            notifyChanged();
            deleted = true;
        } catch (RetrofitError e) {
            deleted = false;
        }
        
        return deleted;
    }

    /**
     * Applies a server sync result by replacing the received and/or sent caches with the parsed
     * rows. A null row list leaves that cache as it was. Both caches are loaded first because
     * parseClip looks up existing clips in them.
     */
    public void onEvent(final ParsedResponse event) {
        final List<Map<String, String>> resultsPrimary = event.receivedRows;
        final List<Map<String, String>> resultsSecondary = event.sentRows;
        
        synchronized(lock) {            
            getReceivedClips();
            
            loaded.block();

            if(sentClips == null) {
                loadFromDatabase();
            }
            
            Stopwatch watch = new Stopwatch(TAG, TASK_NAME);
            
            if(resultsPrimary != null) {
                // A new map is assigned rather than the old one refilled, so maps returned earlier
                // by getReceivedClips keep their old contents.
                receivedClips = this.parseClips(resultsPrimary, false);                
            }
            
            if(resultsSecondary != null) {
                sentClips = this.parseClips(resultsSecondary, true);
            }
            
            watch.logElapsed();
        }
        
        notifyChanged();
    }
    
    /**
     * Merges feed rows into the cache and saves them in one transaction. When event.isFirstPage is
     * true, cached feed clips whose ids are not in this batch are removed.
     */
    public void onEvent(final SearchResult event) {
        final List<Map<String, String>> rows = event.rows;
        final boolean isFirstPage = event.isFirstPage;
        
        Stopwatch watch = new Stopwatch(TAG, TASK_FEED);
        
        List<ReceivedClip> batch = new ArrayList<ReceivedClip>();
        HashSet<Long> activeIds = new HashSet<Long>();
        
        // feedClips must already be non-null here, since parseClip and the put both use it;
        // loadFeed makes sure of that before requesting a page.
        for(Map<String, String> map : rows) {
            Clip clip = this.parseClip(map, ClipType.FEED);
            activeIds.add(clip.getId());
            
            if(clip != null) {
                batch.add((ReceivedClip) clip);
                feedClips.put(clip.getId(), (ReceivedClip) clip);
            }
        }
        
        FeedClipDao dao = Database.getSession().getFeedClipDao();
        // The whole page is written in one transaction, and insertOrReplace updates rows that are
        // already stored.
        Database.getSession().runInTx(new FeedClipUpdateTask(this, batch, dao));
        
        if(isFirstPage && feedClips != null) {
            // activeIds holds only this page's ids, which is why pruning runs only on the first
            // page. On a later page it would drop clips that came from earlier pages.
            Database.getSession().runInTx(new FeedClipPruneTask(this, activeIds, dao));
        }
        
        watch.logElapsed();
        
        feedTotal = event.pageCount;
        // Posted directly rather than through notifyChanged, so it ignores eventsSuppressed and
        // does not repost the received, sent and waiting snapshot.
        EventBus.getDefault().postSticky(new CountedMap(feedClips, event.pageCount));
    }
 
    /**
     * Answers every Defaults event by posting a new Constants event.
     */
    public void onEvent(final Defaults event) {
        EventBus.getDefault().post(new Constants());
    }
    
    /**
     * Sticky posts keep the latest snapshot, so subscribers that register later still receive it.
     */
    public final void notifyChanged() {
        if(!eventsSuppressed) {
            EventBus.getDefault().postSticky(new CachedEntries(receivedClips, sentClips, waitingClips));
            EventBus.getDefault().postSticky(new CountedMap(feedClips, feedTotal));
        }
    }
}
