/*
 * Queues a friend request carrying a note, sent through sendFriendRequest. toBytes writes a 4-byte
 * username length, the username bytes and then the note bytes; the byte[] constructor uses that
 * length to split what follows the type byte. On a non-network error the friends_downloaded flag
 * is reset to false before failure is reported.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestNoteRequest;

import java.nio.ByteBuffer;

import retrofit.RetrofitError;

public class StoreFriendNoteTask extends CommitTask
{

    private Context ctx;
    private final String username;
    private final String note;


    public StoreFriendNoteTask(String username, String note)
    {
        this.username = username;
        this.note = note;
    }


    public StoreFriendNoteTask(byte[] input)
    {
        // skip the leading task type byte
        final ByteBuffer myByteBuffer = ByteBuffer.wrap(input, 1, input.length - 1);
        final int receiverLength = myByteBuffer.getInt();
        // Example: username "bob" and note "hi" store 1+4+3+2 = 10 bytes; receiverLength is 3, the
        // username is read from offset 5 (type byte plus length field) for 3 bytes, and the note
        // from offset 8 for 10-1-3-4 = 2 bytes.
        username = new String(input, 5, receiverLength);
        note = new String(input, 5 + receiverLength, input.length - 1 - receiverLength - 4);
    }


    @Override
    public final void execute(Context ctx, TaskCallback callback)
    {
        this.ctx = ctx;
        assert this.ctx != null;
        ClipChatApi api = RestServices.getAuthService(this.ctx);
        try
        {
            api.sendFriendRequest(username, new RestNoteRequest(note));
        }
        catch( RetrofitError e )
        {
            // Network errors report true; other errors reset friends_downloaded and report false.
            if( e.isNetworkError() )
            {
                markFailure(callback, true);
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this.ctx).edit().putBoolean("friends_downloaded", false).commit();
            markFailure(callback, false);
            return;
        }
        markSuccess(callback);
    }


    @Override
    public final CommitTaskType getType()
    {
        return CommitTaskType.NOTE_COMMIT;
    }


    @Override
    public final byte[] toBytes()
    {
        final byte sendBytes[] = username.getBytes();
        final byte noteBytes[] = note.getBytes();
        final ByteBuffer myByteBuffer = ByteBuffer.allocate(4 + sendBytes.length + noteBytes.length);
        myByteBuffer.putInt(sendBytes.length); // length
        myByteBuffer.put(sendBytes);
        myByteBuffer.put(noteBytes);
        return myByteBuffer.array();
    }
}
