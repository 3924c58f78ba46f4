/*
 * Queues a change to a group's membership: friend names to add and names to remove, sent to the
 * server when the task runs. The list constructor captures names, toBytes writes them as a JSON
 * object with id, add and remove keys, and the byte[] constructor parses that JSON back after
 * skipping the type byte that TaskSerializer writes first. execute then calls addGroupUsers and
 * removeGroupUsers and reports the outcome through markSuccess or markFailure.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import retrofit.RetrofitError;

public class EditGroupFriendsTask extends CommitTask
{

    /**
     * Friend names rather than Friend objects, so toBytes can write them as plain JSON string
     * arrays; order follows the input list and duplicates are kept.
     */
    private final List<String> add;
    private final List<String> remove;
    private final long groupId;
    private Context ctx;


    public EditGroupFriendsTask(long id, List<Friend> add, List<Friend> remove)
    {
        groupId = id;
        this.add = new ArrayList<String>();
        for( Friend f : add )
        {
            this.add.add(f.getName());
        }
        this.remove = new ArrayList<String>();
        for( Friend f : remove )
        {
            this.remove.add(f.getName());
        }
    }


    /**
     * Expects input[0] to be the type byte and the rest a JSON object holding all three keys; for
     * example {"id":7,"add":["ann"],"remove":[]} gives groupId 7, one name to add and none to
     * remove. Only IOException from parsing is caught, logged and rethrown unchecked.
     */
    public EditGroupFriendsTask(byte[] input)
    {
        // skip the leading task type byte
        ObjectMapper om = new ObjectMapper();
        ByteArrayInputStream in = new ByteArrayInputStream(input, 1, input.length - 1);

        try
        {
            JsonNode j = om.readTree(in);
            groupId = j.get("id").getLongValue();
            add = new ArrayList<String>();
            for( JsonNode o : (ArrayNode) j.get("add") )
            {
                add.add(o.getTextValue());
            }
            remove = new ArrayList<String>();
            for( JsonNode o : (ArrayNode) j.get("remove") )
            {
                remove.add(o.getTextValue());
            }
        }
        catch( IOException e )
        {
            Crashlytics.logException(e);
            throw new RuntimeException(e.getMessage());
        }
    }


    @Override
    public final byte[] toBytes()
    {
        ObjectMapper om = new ObjectMapper();
        ObjectNode node = om.createObjectNode();
        node.put("id", groupId);
        // putPOJO lets writeValueAsBytes serialize each list as a JSON array of strings, which is
        // the shape the byte[] constructor reads back.
        node.putPOJO("add", add);
        node.putPOJO("remove", remove);
        try
        {
            return om.writeValueAsBytes(node);
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            throw new RuntimeException(e.getMessage());
        }
    }


    @Override
    public final void execute(Context ctx, TaskCallback callback)
    {
        this.ctx = ctx;
        assert this.ctx != null;
        ClipChatApi api = RestServices.getAuthService(this.ctx);
        try
        {
            // Add runs before remove, and each call is skipped when its list is empty; if
            // addGroupUsers throws, removeGroupUsers is not attempted.
            if(add.size() > 0)
            {
                api.addGroupUsers(groupId, add);
            }
            if(remove.size() > 0)
            {
                api.removeGroupUsers(groupId, remove);
            }
        }
        catch( RetrofitError e )
        {
            // Network errors report failure with true; any other Retrofit error first resets
            // groups_downloaded to false and then reports failure with false.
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
        return CommitTaskType.GROUP_EDIT_FRIENDS;
    }

}
