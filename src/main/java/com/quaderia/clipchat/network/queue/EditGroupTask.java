/*
 * Queues a rename or reorder of a group, sent through updateGroup as a RestNamedOrder built from
 * the name and order. The byte[] constructor reads the layout that toBytes writes: after the
 * leading type byte come an 8-byte group id, a 4-byte order, then the name bytes to the end.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestNamedOrder;

import java.nio.ByteBuffer;

import retrofit.RetrofitError;

public class EditGroupTask extends CommitTask
{

    private String name;
    private long groupId;
    private int order;
    private Context ctx;


    public EditGroupTask(byte[] bytes)
    {
        // Offset 1 skips the type byte; with name "Work" the stored record is 1+8+4+4 = 17 bytes,
        // and the name is whatever remains after the id and order, here 4 bytes.
        ByteBuffer myByteBuffer = ByteBuffer.wrap(bytes, 1, bytes.length - 1);
        groupId = myByteBuffer.getLong();
        order = myByteBuffer.getInt();
        byte[] sBytes = new byte[myByteBuffer.remaining()];
        myByteBuffer.get(sBytes);
        name = new String(sBytes);
    }


    @Override
    public final byte[] toBytes()
    {
        // getBytes here and new String in the constructor both use the platform default charset,
        // so the name round-trips only under the same default.
        final byte sBytes[] = name.getBytes();
        final ByteBuffer myByteBuffer = ByteBuffer.allocate(8 + 4 + sBytes.length);
        myByteBuffer.putLong(groupId);
        myByteBuffer.putInt(order);
        myByteBuffer.put(sBytes);
        return myByteBuffer.array();
    }


    @Override
    public final void execute(Context ctx, TaskCallback callback)
    {
        this.ctx = ctx;
        assert this.ctx != null;
        ClipChatApi api = RestServices.getAuthService(this.ctx);
        try
        {
            api.updateGroup(groupId, new RestNamedOrder(name, order));
        }
        catch( RetrofitError e )
        {
            // Network errors report failure with true; other errors reset groups_downloaded to
            // false and report false.
            if( e.isNetworkError() )
            {
                markFailure(callback, true);
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this.ctx).edit().putBoolean("groups_downloaded", false).commit();
            markFailure(callback, false);
            return;
        }
        markSuccess(callback);
    }


    @Override
    public final CommitTaskType getType()
    {
        return CommitTaskType.GROUP_EDIT;
    }


}
