/*
 * Ties the seven DAOs to one database connection and one identity-scope policy. The constructor
 * copies each DaoConfig from the master's map and gives each copy a fresh identity scope of the
 * requested type, so entity caches belong to this session alone. It then builds each DAO on its
 * copy and registers it under its entity class, which is how generic session calls find the right
 * table. The getters return the same DAO instances for the session's whole life.
 */
package com.quaderia.clipchat.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.DraftClip;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.ReceivedNotification;
import com.quaderia.clipchat.db.SentClip;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendScope;
    private final DaoConfig receivedClipScope;
    private final DaoConfig sentClipScope;
    private final DaoConfig waitingClipScope;
    private final DaoConfig receivedNotificationScope;
    private final DaoConfig friendGroupScope;
    private final DaoConfig feedClipScope;

    private final FriendDao friendDao;
    private final ReceivedClipDao receivedClipDao;
    private final SentClipDao sentClipDao;
    private final WaitingClipDao waitingClipDao;
    private final ReceivedNotificationDao receivedNotificationDao;
    private final FriendGroupDao friendGroupDao;
    private final FeedClipDao feedClipDao;

    /**
     * type sets the caching for all seven DAOs at once; with IdentityScopeType.Session, entities
     * loaded by key are kept and handed out again within this session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> identityScopes) {
        super(db);

        // Cloning keeps this session's cache out of the master's config. get returns null for a
        // DAO class the master did not register, and clone then throws.
        friendScope = identityScopes.get(FriendDao.class).clone();
        friendScope.initIdentityScope(type);

        receivedClipScope = identityScopes.get(ReceivedClipDao.class).clone();
        receivedClipScope.initIdentityScope(type);

        sentClipScope = identityScopes.get(SentClipDao.class).clone();
        sentClipScope.initIdentityScope(type);

        waitingClipScope = identityScopes.get(WaitingClipDao.class).clone();
        waitingClipScope.initIdentityScope(type);

        receivedNotificationScope = identityScopes.get(ReceivedNotificationDao.class).clone();
        receivedNotificationScope.initIdentityScope(type);

        friendGroupScope = identityScopes.get(FriendGroupDao.class).clone();
        friendGroupScope.initIdentityScope(type);

        feedClipScope = identityScopes.get(FeedClipDao.class).clone();
        feedClipScope.initIdentityScope(type);

        friendDao = new FriendDao(friendScope, this);
        receivedClipDao = new ReceivedClipDao(receivedClipScope, this);
        sentClipDao = new SentClipDao(sentClipScope, this);
        waitingClipDao = new WaitingClipDao(waitingClipScope, this);
        receivedNotificationDao = new ReceivedNotificationDao(receivedNotificationScope, this);
        friendGroupDao = new FriendGroupDao(friendGroupScope, this);
        feedClipDao = new FeedClipDao(feedClipScope, this);

        // Keys are the entity types named in each DAO's generic signature: a ReceivedClip passed
        // to a session-level insert goes to FeedClipDao and table F, while a SentClip goes to
        // ReceivedClipDao and table B.
        registerDao(Friend.class, friendDao);
        registerDao(SentClip.class, receivedClipDao);
        registerDao(DraftClip.class, sentClipDao);
        registerDao(ClipSummary.class, waitingClipDao);
        registerDao(ReceivedNotification.class, receivedNotificationDao);
        registerDao(FriendGroup.class, friendGroupDao);
        registerDao(ReceivedClip.class, feedClipDao);
    }

    public final FriendDao getFriendDao() {
        return friendDao;
    }

    public final ReceivedClipDao getReceivedClipDao() {
        return receivedClipDao;
    }

    public final SentClipDao getSentClipDao() {
        return sentClipDao;
    }

    public final WaitingClipDao getWaitingClipDao() {
        return waitingClipDao;
    }

    public final ReceivedNotificationDao getReceivedNotificationDao() {
        return receivedNotificationDao;
    }

    public final FriendGroupDao getFriendGroupDao() {
        return friendGroupDao;
    }

    public final FeedClipDao getFeedClipDao() {
        return feedClipDao;
    }

}
