/*
 * Converts CommitTask objects to and from the byte records in the Tape file queue. toStream writes
 * one byte holding the ordinal of getType, then toBytes; from reads that byte, picks the task
 * class and hands it the whole record, so each constructor skips the type byte itself. The mapping
 * relies on CommitTaskType constants keeping their order between writing and reading.
 */
package com.quaderia.clipchat.network.queue;

import java.io.IOException;
import java.io.OutputStream;

public final class TaskSerializer<T> implements com.squareup.tape.FileObjectQueue.Converter<T>
{

    @SuppressWarnings("unchecked")
    @Override
    public final T from(byte[] input)
    {
        // input[0] is a signed byte, so only ordinals 0 to 127 map back; a value outside values()
        // throws ArrayIndexOutOfBoundsException.
        CommitTask.CommitTaskType t = CommitTask.CommitTaskType.values()[input[0]];
        switch( t )
        {
        case MESSAGE_STATUS:
            return (T) new MessageStatusTask(input);
        // This case and the UPLOAD_AVATAR and CLEAR_* cases call no-argument constructors, so
        // whatever follows the type byte is ignored for them.
        case PREFERENCES_COMMIT:
            return (T) new StorePreferencesTask();
        case NOTE_COMMIT:
            return (T) new StoreFriendNoteTask(input);
        case GCM_REGISTRATION:
            return (T) new GCMRegisterTask(input);
        case MESSAGE_DELETE:
            return (T) new DeleteMessageTask(input);
        case FRIEND_DELETE:
            return (T) new DeleteFriendTask(input);
        case GROUP_DELETE:
            return (T) new DeleteGroupTask(input);
        case GROUP_EDIT:
            return (T) new EditGroupTask(input);
        case GROUP_EDIT_FRIENDS:
            return (T) new EditGroupFriendsTask(input);
        case FRIEND_EDIT_GROUPS:
            return (T) new EditFriendGroupsTask(input);
        case FEED_MESSAGE_STATUS:
            return (T) new FeedMessageStatusTask(input);
        case UPLOAD_AVATAR:
            return (T) new UploadAvatarTask();
        case DOWNLOAD_AVATAR:
            return (T) new DownloadAvatarTask(input);
        case CLEAR_FEED_COUNT:
            return (T) new ClearFeedCountTask();
        case CLEAR_NEWS_COUNT:
            return (T) new ClearNewsCountTask();
        }
        // Reached only for a type that has no case above.
        return null;
    }


    @Override
    public final void toStream(T object, OutputStream output) throws IOException
    {
        if( object instanceof CommitTask )
        {
            CommitTask obj = (CommitTask) object;
            // write(int) keeps only the low 8 bits of the ordinal, matching the single byte read
            // back in from.
            output.write(obj.getType().ordinal());
            output.write(obj.toBytes());
        }
        else
        {
            throw new RuntimeException("Passed wrong object type to queue!");
        }
    }
}
