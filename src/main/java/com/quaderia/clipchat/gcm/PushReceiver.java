/*
 * Turns incoming push broadcasts into app updates and one status-bar notification. onReceive maps
 * the event extra to a NotificationType with a message id, username and parameter, drops unknown
 * or unsupported events, takes a wake lock and calls handleNotification. That method updates a
 * sent clip's status or refreshes messages through the network service, stores the event as a
 * database row, reloads all stored rows newest first, builds a single-event or inbox-style
 * notification from them and posts it. It releases the wake lock in its finally block. The
 * protected service fields are not set here and must be filled before onReceive runs.
 */
package com.quaderia.clipchat.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.AddFriendsActivity_;
import com.quaderia.clipchat.activities.MainActivity_;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ReceivedNotification;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.db.dao.ReceivedNotificationDao;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.services.ClearNotificationsService_;
import com.quaderia.util.account.AccountUtils;

import java.util.List;
import java.util.Locale;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Events are stored in the database by ordinal and read back with values()[ordinal], so
     * reordering or inserting constants changes the meaning of rows already saved.
     */
    public enum NotificationType {
        MESSAGE_DELIVERED, MESSAGE_RECEIVED, MESSAGE_OPENED, REPLIED_TO_MESSAGE, SCREENSHOTED,
        FRIEND_ADDED, FRIEND_JOINED, FEED_UPDATED, LIKE_FEED;
    }

    /**
     * Created once per receiver instance on the first onReceive; each acquire there is matched by
     * the release at the end of handleNotification.
     */
    private PowerManager.WakeLock wakeLock;

    protected PowerManager powerManager;
    protected NotificationManager notificationManager;
    protected FriendManager friendsManager;
    protected BaseClipManager networkService;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (wakeLock == null) {
            this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "Clipchat.Push");
        }

        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("event")) {
            String param = null;
            NotificationType type;

            try {
                // Event names are upper-cased with Locale.US so the device locale cannot alter
                // letters before matching a constant name, e.g. friend_added becomes FRIEND_ADDED;
                // an unknown name is logged and dropped before any wake lock is taken.
                type = NotificationType.valueOf(extras.getString("event").toUpperCase(Locale.US));
            } catch (IllegalArgumentException exception) {
                Crashlytics.logException(exception);
                return;
            }

            Long mid = null;
            String username = null;

            if (extras.containsKey("message_id")) {
                // message_id arrives as a string and is parsed to a Long; without it mid stays
                // null.
                mid = Long.valueOf(extras.getString("message_id"));
            }

            // Picks which extra names the other user for each event. LIKE_FEED, and an event that
            // arrives already named MESSAGE_RECEIVED, reach the default branch and are ignored.
            switch (type) {
                case FRIEND_ADDED:
                case FRIEND_JOINED:
                    username = extras.getString("username");
                    break;

                case MESSAGE_DELIVERED:
                    // If the recipient is set this reports delivery of a sent message. If not,
                    // it's a direct message received.
                    if (extras.containsKey("recipient")) {
                        username = extras.getString("recipient");
                    } else {
                        username = extras.getString("sender");
                        type = NotificationType.MESSAGE_RECEIVED;
                    }
                    break;

                case MESSAGE_OPENED:
                case SCREENSHOTED:
                    username = extras.getString("recipient");
                    break;

                case REPLIED_TO_MESSAGE:
                    username = extras.getString("sender");
                    // A missing reply type counts as direct.
                    param = extras.getString("replied_to_message_type", "direct");

                    // Ignore replies to any other message type.
                    if (!param.equalsIgnoreCase("direct") && !param.equalsIgnoreCase("feed")) {
                        return;
                    }

                    break;

                case FEED_UPDATED:
                    // For feed updates the count travels, still a string, as param, and no
                    // username is set.
                    param = extras.getString("feed_count");
                    break;

                default:
                    return;
            }

            // The lock is taken only once an event is accepted, so every early return above leaves
            // it untouched.
            this.wakeLock.acquire();
            this.handleNotification(context, type, mid, username, param);
        }
    }

    protected void handleNotification(Context context, NotificationType type,
                                      Long mid, String username, String param) {
        try {
            switch (type) {
                // Status events update the stored state of the sent clip identified by mid.
                case MESSAGE_DELIVERED:
                    this.networkService.setSentStatus(mid, ClipStatus.DELIVERED);
                    break;

                case MESSAGE_OPENED:
                    this.networkService.setSentStatus(mid, ClipStatus.OPENED);
                    break;

                case SCREENSHOTED:
                    this.networkService.setSentStatus(mid, ClipStatus.SCREENSHOT_TAKEN);
                    break;

                case MESSAGE_RECEIVED:
                    // There is no break here: a received message refreshes the inbox and then also
                    // the feed.
                    this.networkService.refresh();

                case FEED_UPDATED:
                    this.networkService.refreshFeed();
                    break;
            }

            // Every accepted event is stored, including those with no network action; the
            // notification is then rebuilt from all stored rows, not just this one.
            ReceivedNotificationDao receivedNotificationDao = Database.getSession().getReceivedNotificationDao();

            ReceivedNotification receivedNotification = new ReceivedNotification(null,
                    type.ordinal(), mid, username, param, System.currentTimeMillis());
            receivedNotificationDao.insert(receivedNotification);

            // Rows come newest first, so index 0 drives the title, text and tap action below.
            List<ReceivedNotification> notifications = receivedNotificationDao.queryBuilder()
                    .orderDesc(ReceivedNotificationDao.Properties.Received).build().list();

            NotificationCompat.Builder builder;



            switch (notifications.size()) {
                case 0:
                    // Reached only if nothing is stored; the finally block still releases the wake
                    // lock.
                    return;

                case 1:
                    receivedNotification = notifications.get(0);
                    builder = new NotificationCompat.Builder(context);

                    type = NotificationType.values()[receivedNotification.getType()];

                    builder.setContentTitle(titleFor(type));
                    // For FEED_UPDATED the count is passed in the username slot as well as in
                    // param.
                    builder.setContentText(messageFor(type,
                            type == NotificationType.FEED_UPDATED
                                    ? receivedNotification.getExtra()
                                    : receivedNotification.getUsername(),
                            receivedNotification.getExtra()));

                    builder.setTicker(messageFor(type,
                            type == NotificationType.FEED_UPDATED
                                    ? receivedNotification.getExtra()
                                    : receivedNotification.getUsername(),
                            receivedNotification.getExtra()));

                    builder.setWhen(receivedNotification.getTime());

                    // Follows, joins and new messages get high priority and a blue light blinking
                    // 500 ms on, 500 ms off.
                    if (type == NotificationType.FRIEND_ADDED
                            || type == NotificationType.MESSAGE_RECEIVED
                            || type == NotificationType.FRIEND_JOINED) {
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        builder.setLights(Color.BLUE, 500, 500);

                    } else if (type == NotificationType.FEED_UPDATED) {
                        if(receivedNotification.getExtra() != null) {
                            // The feed count becomes the badge number; a non-numeric count throws
                            // here, is logged by the catch below, and no notification is posted.
                            builder.setNumber(Integer.parseInt(receivedNotification.getExtra()));
                        }
                    }
                    builder.setContentIntent(contentIntentFor(
                            context, type, receivedNotification.getUsername()));
                    break;

                // With two or more stored events, the newest sets the title, text, tap action and
                // ticker, and an inbox style lists up to the five newest as lines. Example: 7
                // stored rows give the big title "7 new events", five lines and number 7.
                default: {
                    builder = new NotificationCompat.Builder(context);

                    receivedNotification = notifications.get(0);
                    type = NotificationType.values()[receivedNotification.getType()];

                    builder.setContentTitle(titleFor(type));
                    builder.setContentText(messageFor(type,
                            receivedNotification.getUsername(),
                            receivedNotification.getExtra()));

                    builder.setContentIntent(contentIntentFor(
                            context, type, receivedNotification.getUsername()));

                    builder.setTicker(messageFor(type,
                            receivedNotification.getUsername(),
                            receivedNotification.getExtra()));

                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    inboxStyle.setBigContentTitle(String.format("%d new events", notifications.size()));
                    for (int i = 0; i < Math.min(notifications.size(), 5); i++) {
                        receivedNotification = notifications.get(i);
                        type = NotificationType.values()[receivedNotification.getType()];
                        String message = messageFor(type, receivedNotification.getUsername(),
                                receivedNotification.getExtra());

                        inboxStyle.addLine(message);
                    }

                    // The summary line shows the account name for the app's account type.
                    inboxStyle.setSummaryText(AccountUtils.getAccountName(context,
                            context.getString(R.string.account_type)));

                    boolean highPriority = false;

                    // Priority is raised if any stored event, not only the five shown, is a
                    // follow, join or new message.
                    for (ReceivedNotification notification : notifications) {
                        NotificationType nt = NotificationType.values()[notification.getType()];

                        if (nt == NotificationType.FRIEND_ADDED
                                || nt == NotificationType.FRIEND_JOINED
                                || nt == NotificationType.MESSAGE_RECEIVED) {
                            highPriority = true;
                            break;
                        }
                    }

                    if (highPriority) {
                        builder.setLights(Color.BLUE, 500, 500);
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }

                    builder.setStyle(inboxStyle);
                    builder.setNumber(notifications.size());
                    Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.icon_notification_large);
                    builder.setLargeIcon(bm);
                    break;
                }
            }

            // Tapping removes the notification, and vibration uses the default pattern.
            // setOnlyAlertOnce suppresses sound and vibration when an already showing notification
            // with the same id is updated.
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.icon_notification_small);
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            builder.setSound(Uri.parse("android.resource://com.quaderia.clipchat/2131099648"));
            builder.setOnlyAlertOnce(true);
            // Dismissing the notification starts ClearNotificationsService_.
            builder.setDeleteIntent(PendingIntent.getService(context, 0,
                    new Intent(context, ClearNotificationsService_.class),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            postNotification(builder.build());
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the finally block still releases the wake
            // lock exactly once.
            Crashlytics.logException(e);
        } finally {
            this.wakeLock.release();
        }
    }

    protected void postNotification(Notification notification) {
        // Before Jelly Bean each event gets a fresh id from the truncated clock, so notifications
        // pile up. From Jelly Bean on, a fixed id makes each post replace the previous one, whose
        // inbox style lists the recent events.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.notificationManager.notify((int)System.currentTimeMillis(), notification);
        } else {
            this.notificationManager.notify(199, notification);
        }
    }

    /**
     * Returns the title for each type; LIKE_FEED falls to the empty string.
     */
    private static String titleFor(NotificationType type) {
        String text;

        switch (type) {
            case FRIEND_ADDED:
                text = "New follower";
                break;

            case FRIEND_JOINED:
                text = "Friend joined";
                break;

            case MESSAGE_RECEIVED:
                text = "New message";
                break;

            case MESSAGE_DELIVERED:
                text = "Message received";
                break;

            case MESSAGE_OPENED:
                text = "Message viewed";
                break;

            case SCREENSHOTED:
                text = "Screenshot taken";
                break;

            case REPLIED_TO_MESSAGE:
                text = "Reply received";
                break;

            case FEED_UPDATED:
                text = "New feed messages";
                break;

            default:
                text = "";
                break;
        }

        return text;
    }

    /**
     * Builds the body line for one event; a null username is formatted as the text null. For
     * replies, a param of feed in any case picks the feed wording, and anything else, including
     * null, picks the direct wording. FEED_UPDATED uses param as the count, e.g. 3 gives "You have
     * 3 new messages."
     */
    private static String messageFor(NotificationType type,
            String username, String param) {
        String text;

        switch (type) {
            case FRIEND_ADDED:
                text = String.format("%s followed you.", username);
                break;

            case FRIEND_JOINED:
                text = String.format("%s is now on Clipchat.", username);
                break;

            case MESSAGE_RECEIVED:
                text = String.format("%s sent you a direct message.", username);
                break;

            case MESSAGE_DELIVERED:
                text = String.format("%s received your message.", username);
                break;

            case MESSAGE_OPENED:
                text = String.format("%s viewed your direct message.", username);
                break;

            case SCREENSHOTED:
                text = String.format("%s took a screenshot of your direct message.", username);
                break;

            case REPLIED_TO_MESSAGE:
                if (param != null && param.equalsIgnoreCase("feed")) {
                    text = String.format("%s replied to your feed message.", username);
                } else {
                    text = String.format("%s replied to your direct message.", username);
                }

                break;

            case FEED_UPDATED:
                text = String.format("You have %s new messages.", param);
                break;

            default:
                text = "";
                break;
        }

        return text;
    }

    /**
     * Chooses where a tap leads. Follow and join events open main page 2 if the user is already a
     * friend, else the add-friends screen with the username. Screenshot and opened events open
     * page 1 on the outbox; received messages and replies open page 1 off the outbox; feed updates
     * open page 0. MESSAGE_DELIVERED and LIKE_FEED get null.
     */
    private PendingIntent contentIntentFor(Context context,
            NotificationType type, String username) {
        Intent intent;
        PendingIntent pendingIntent = null;

        switch (type) {
            case FRIEND_ADDED:
            case FRIEND_JOINED:
                if (this.friendsManager.isFriend(username)) {
                    intent = new Intent(context, MainActivity_.class);
                    intent.putExtra("MainActivity.OpenPage", 2);
                } else {
                    intent = new Intent(context, AddFriendsActivity_.class);
                    intent.putExtra("Clipchat.Username", username);
                }
                break;

            case SCREENSHOTED:
            case MESSAGE_OPENED:
                intent = new Intent(context, MainActivity_.class);
                // REORDER_TO_FRONT brings an existing main activity forward instead of starting
                // another, and SINGLE_TOP delivers the intent to it if it is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MainActivity.OpenPage", 1);
                intent.putExtra("MainActivity.OpenPage.Outbox", true);
                break;

            case MESSAGE_RECEIVED:
            case REPLIED_TO_MESSAGE:
                intent = new Intent(context, MainActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MainActivity.OpenPage", 1);
                intent.putExtra("MainActivity.OpenPage.Outbox", false);
                break;

            case FEED_UPDATED:
                intent = new Intent(context, MainActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MainActivity.OpenPage", 0);
                break;

            default:
                return pendingIntent;
        }

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT gives a
        // still pending one of the same target the extras of the latest event.
        pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }
}
