/*
 * Caches friends and groups in memory and is the single write path for them. Reads go through
 * friendMap and groups, which load from the database on first use. Changes call the server first,
 * then update the database and the maps, then call notifyChanged. A full sync replaces both sets
 * through onEvent(ParsedResponse), which the constructor's EventBus registration makes reachable.
 * Friends are kept in a ConcurrentHashMap and groups in a LinkedHashMap that keeps load order.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.quaderia.clipchat.DbBundle;
import com.quaderia.clipchat.ParsedResponse;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.db.dao.FriendDao;
import com.quaderia.clipchat.db.dao.FriendGroupDao;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.queue.DeleteGroupTask;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.clipchat.network.rest.RestFriendEntry;
import com.quaderia.clipchat.network.rest.RestIdentity;
import com.quaderia.clipchat.network.rest.RestNamedOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.JsonNode;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

/**
 * Keeps the friends (keyed by username) and groups (keyed by id) in memory, mirrors them into the
 * database and posts a DbBundle on the default EventBus after each change. The friends and groups
 * of a /multi sync arrive as the ParsedResponse that SyncManager posts.
 */
public class FriendManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final Context context;
    /**
     * Null until loadFriends runs; AuthManager sets it back to null, with loaded, to force a
     * reload.
     */
    public Map<String, Friend> friends;
    /**
     * Null until first use; groups() loads it when needed.
     */
    public Map<Long, FriendGroup> groupMap;
    /**
     * Set together with friends in loadFriends; friendMap reloads while it is false.
     */
    public boolean loaded;
    /**
     * Opened once the first load from the database has finished.
     */
    public final ConditionVariable friendsLoaded = new ConditionVariable();
    /**
     * Whether both friends and groups were downloaded (the friends_downloaded and
     * groups_downloaded prefs). Kept in step with the prefs, so clearing either asks for /multi
     * again.
     */
    public boolean friendsSynced;
    /**
     * While true, notifyChanged posts nothing, so a caller can mark several friends and post once.
     */
    public boolean batchUpdate;

    public FriendManager(Context context) {
        this.context = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Called once directly with a null key, so friendsSynced reflects the stored prefs before
        // any change arrives.
        onSharedPreferenceChanged(prefs, null);
        // From this point on, onEvent(ParsedResponse) receives sync results.
        EventBus.getDefault().register(this);
        // The first load runs off the calling thread, and friendsLoaded opens when it finishes.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadFriends();
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The key is ignored, so any pref change recomputes the flag; both prefs must be true, and
        // a missing one counts as false.
        friendsSynced = prefs.getBoolean("friends_downloaded", false) && prefs.getBoolean("groups_downloaded", false);
    }

    /**
     * Synchronized so that a reload does not interleave with addFriends or onEvent writing the
     * friends map.
     */
    private synchronized void loadFriends() {
        // The map is filled completely before it is assigned to friends, so readers never see it
        // half built.
        Map<String, Friend> map = new ConcurrentHashMap<String, Friend>();
        for (Friend f : Database.getSession().getFriendDao().loadAll()) {
            // Keyed by name, so two rows with the same name keep whichever loaded last.
            map.put(f.getName(), f);
        }
        friends = map;
        loaded = true;
        // Opened only after friends and loaded are set, so a thread waiting on it finds the filled
        // map.
        friendsLoaded.open();
    }

    public final synchronized void loadGroupMap() {
        // LinkedHashMap keeps the order loadAll returned, and getGroups passes that order on.
        Map<Long, FriendGroup> map = new LinkedHashMap<Long, FriendGroup>();
        for (FriendGroup g : Database.getSession().getFriendGroupDao().loadAll()) {
            map.put(g.getId(), g);
        }
        groupMap = map;
    }

    private Map<String, Friend> friendMap() {
        // A read that comes before the background load has finished loads on the caller's own
        // thread, reading the database there.
        if (!loaded || friends == null) {
            loadFriends();
        }
        return friends;
    }

    private Map<Long, FriendGroup> groups() {
        if (groupMap == null) {
            loadGroupMap();
        }
        return groupMap;
    }

    public final Friend getFriend(String username) {
        // A null name returns null without touching the map, because ConcurrentHashMap rejects
        // null keys.
        return username == null ? null : friendMap().get(username);
    }

    /**
     * A copy, which callers may sort.
     */
    public final List<Friend> getFriends() {
        return new ArrayList<Friend>(friendMap().values());
    }

    public final int getFriendCount() {
        return friendMap().size();
    }

    public final boolean isFriend(String username) {
        return getFriend(username) != null;
    }

    /**
     * Blocked friends are still followed, so they can be unblocked.
     */
    public final boolean isFollowing(String username) {
        return isFriend(username);
    }

    public final FriendGroup getGroup(long id) {
        // The id is boxed to Long for the lookup; an unknown id returns null.
        return groups().get(id);
    }

    public final List<FriendGroup> getGroups() {
        return new ArrayList<FriendGroup>(groups().values());
    }

    /**
     * Builds the row for a friend the server sent, keeping the id and the local counters and
     * recent time of a row already stored under that name.
     */
    private Friend merge(String name, String note, boolean blocked, String avatarUrl) {
        // Example: a stored row with id 7, clip count 3 and score 5 that the server re-sends as
        // blocked becomes id 7, count 3, score 5, blocked true, with the server's note and avatar.
        Friend old = friendMap().get(name);
        if (old == null) {
            // A new name gets a null id, so insert assigns one, and both counters start at zero.
            return new Friend(null, name, note, 0, 0, blocked, null, avatarUrl);
        }
        return new Friend(old.getId(), name, note, old.getClipCount(), old.getScore(), blocked, old.getAddedAt(), avatarUrl);
    }

    /**
     * Blocking: adds the users on the server and stores the rows it returns. False on a request
     * error.
     */
    public final boolean addFriends(List<String> usernames) {
        List<RestFriendEntry> entries;
        try {
            // The request runs on the calling thread. A RetrofitError returns false before
            // anything local changes.
            entries = RestServices.getAuthService(context).addFriends(usernames);
        } catch (RetrofitError e) {
            return false;
        }
        // The lock keeps these writes from mixing with loadFriends or with a sync replacing the
        // map.
        synchronized (this) {
            FriendDao dao = Database.getSession().getFriendDao();
            for (RestFriendEntry e : entries) {
                Friend f = merge(e.username, e.note, e.blocked, e.avatarUrl);
                // Because merge kept the old id, insertOrReplace overwrites the existing row
                // instead of adding a second one.
                dao.insertOrReplace(f);
                friends.put(f.getName(), f);
            }
        }
        // Called outside the lock; it only posts to the main thread.
        notifyChanged();
        return true;
    }

    /**
     * False when the request fails or the server knows no such user.
     */
    public final boolean addFriend(String username) {
        // The server may return fewer rows than requested, and isFriend checks that this name
        // actually came back.
        return addFriends(Collections.singletonList(username)) && isFriend(username);
    }

    /**
     * There is no unblock call: adding the user again lifts the block on the server.
     */
    public final boolean unblock(String username) {
        return addFriend(username);
    }

    public final boolean blockFriend(String username) {
        try {
            // The server call comes first; the local row changes only after the request succeeds.
            RestServices.getAuthService(context).blockUser(username);
        } catch (RetrofitError e) {
            return false;
        }
        Friend friend = getFriend(username);
        // A user who is not in the map is blocked only on the server, and listeners are still sent
        // a refresh.
        if (friend != null) {
            friend.setBlocked(true);
            Database.getSession().getFriendDao().update(friend);
        }
        notifyChanged();
        return true;
    }

    /**
     * The id is the reported clip's message id.
     */
    public final boolean reportUser(String username, long id) {
        try {
            RestServices.getAuthService(context).reportMessage(id);
        } catch (RetrofitError e) {
            return false;
        }
        return true;
    }

    /**
     * Blocking: the new group goes last in the sort order.
     */
    public final boolean createGroup(String name) {
        // The current group count becomes the new order. Example: with groups at orders 0, 1 and
        // 2, the new group gets 3.
        int order = groups().size();
        RestIdentity identity;
        try {
            identity = RestServices.getAuthService(context).createGroup(new RestNamedOrder(name, order));
        } catch (RetrofitError e) {
            return false;
        }
        // The id comes from the server, and the group starts with zero members and an empty member
        // list.
        FriendGroup group = new FriendGroup(identity.id, name, order, 0, "");
        Database.getSession().getFriendGroupDao().insertOrReplace(group);
        groups().put(group.getId(), group);
        notifyChanged();
        return true;
    }

    /**
     * Removes the group here at once; the server delete is queued.
     */
    public final void deleteGroup(long id) {
        // Local removal comes first, so the group disappears here before the queued
        // DeleteGroupTask reaches the server.
        groups().remove(id);
        Database.getSession().getFriendGroupDao().deleteByKey(id);
        TaskQueue.enqueue(context, new DeleteGroupTask(id));
        notifyChanged();
    }

    /**
     * Records a clip sent to this friend as the friend's recent time.
     */
    public final void markSentTo(String username) {
        Friend friend = getFriend(username);
        if (friend != null) {
            // The recent time is stored in addedAt, in milliseconds.
            friend.setAddedAt(System.currentTimeMillis());
            Database.getSession().getFriendDao().update(friend);
            // Posts only when the friend exists; an unknown name changes nothing and posts
            // nothing.
            notifyChanged();
        }
    }

    public final void notifyChanged() {
        if (!batchUpdate) {
            // On the main thread, where the screens' onEvent(DbBundle) handlers update their lists.
            final DbBundle bundle = new DbBundle(getFriends(), getGroups());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { EventBus.getDefault().post(bundle); }
            });
        }
    }

    /**
     * Replaces the stored friends and groups with those of a sync. A null list (a sync without
     * that key) leaves them as they are.
     */
    public void onEvent(ParsedResponse event) {
        // A sync that carries neither key returns here and posts nothing.
        if (event.friendNodes == null && event.groupNodes == null) {
            return;
        }
        synchronized (this) {
            if (event.friendNodes != null) {
                // Built separately and swapped in whole, so readers see either the old map or the
                // new one, never a mix.
                Map<String, Friend> map = new ConcurrentHashMap<String, Friend>();
                for (JsonNode n : event.friendNodes) {
                    // merge still reads the old map at this point, so stored ids and local
                    // counters carry over into the new rows.
                    Friend f = merge(n.path("username").getTextValue(), n.path("note").getTextValue(),
                            n.path("blocked").asBoolean(), n.path("avatar_image").getTextValue());
                    map.put(f.getName(), f);
                }
                FriendDao dao = Database.getSession().getFriendDao();
                // deleteAll removes friends that are missing from the sync, and
                // insertOrReplaceInTx writes the rest in one transaction.
                dao.deleteAll();
                dao.insertOrReplaceInTx(map.values());
                friends = map;
            }
            if (event.groupNodes != null) {
                Map<Long, FriendGroup> map = new LinkedHashMap<Long, FriendGroup>();
                for (JsonNode n : event.groupNodes) {
                    StringBuilder members = new StringBuilder();
                    // Members become a string with a comma after each name. Example: users a and b
                    // give "a,b," and a member count of 2.
                    for (JsonNode u : n.path("users")) {
                        members.append(u.getTextValue()).append(",");
                    }
                    // path() returns a missing node rather than null for an absent field, so an
                    // absent id reads as 0 and an absent users list has size 0.
                    FriendGroup g = new FriendGroup(n.path("id").asLong(), n.path("name").getTextValue(),
                            n.path("order").asInt(), n.path("users").size(), members.toString());
                    map.put(g.getId(), g);
                }
                FriendGroupDao dao = Database.getSession().getFriendGroupDao();
                dao.deleteAll();
                dao.insertOrReplaceInTx(map.values());
                groupMap = map;
            }
        }
        // SyncManager stored the downloaded flags before posting; the listener may only hear of
        // it later on the main thread.
        onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(context), null);
        // Runs after the lock is released and posts once, whether one list or both were replaced.
        notifyChanged();
    }
}
