/*
 * Queue task that adds a friend to some groups and removes them from others on the backend. The
 * list constructor reduces the FriendGroup lists to ids. toBytes stores the username and the ids
 * as JSON, and the byte constructor reads that JSON back after skipping one leading byte. execute
 * calls the add endpoint before the remove endpoint and skips either one when its list is empty.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.db.FriendGroup;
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

public class EditFriendGroupsTask extends CommitTask {
    private final String username;
    private final List<Long> add;
    private final List<Long> remove;
    private Context ctx;

    /**
     * Null lists throw NullPointerException in the loops; the order and any duplicates are kept as
     * given.
     */
    public EditFriendGroupsTask(final String username, final List<FriendGroup> add,
            final List<FriendGroup> remove) {
        this.username = username;

        this.add = new ArrayList<Long>();
        for (final FriendGroup g : add) {
            this.add.add(g.getId());
        }

        this.remove = new ArrayList<Long>();
        for (final FriendGroup g : remove) {
            this.remove.add(g.getId());
        }

    }

    /**
     * Skips the first byte and parses the JSON. All three keys must be present, or node.get
     * returns null and reading it throws. Parse errors go to Crashlytics and are rethrown unchecked.
     */
    public EditFriendGroupsTask(final byte[] bytes) {
        final ObjectMapper mapper = new ObjectMapper();
        // The offset of 1 skips the leading byte, which toBytes does not write.
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 1, bytes.length-1);
        try {
            final JsonNode node = mapper.readTree(bais);
            this.username = node.get("username").getTextValue();
            this.add = new ArrayList<Long>();
            // If the value is present but is not a JSON array, the cast throws ClassCastException,
            // which is not caught here.
            for (final JsonNode id : (ArrayNode) node.get("add")) {
                this.add.add(id.getLongValue());
            }
            this.remove = new ArrayList<Long>();
            for (final JsonNode id : (ArrayNode) node.get("remove")) {
                this.remove.add(id.getLongValue());
            }
        } catch (final IOException e) {
            Crashlytics.logException(e);
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public final byte[] toBytes() {
        // For username "amy", add [3] and remove [] this writes
        // {"username":"amy","add":[3],"remove":[]}, with no leading byte.
        final ObjectMapper mapper = new ObjectMapper();
        final ObjectNode node = mapper.createObjectNode();
        node.put("username", username);
        node.putPOJO("add", add);
        node.putPOJO("remove", remove);
        try {
            return mapper.writeValueAsBytes(node);
        } catch (final Exception e) {
            Crashlytics.logException(e);
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public final void execute(final Context ctx, final TaskCallback cb) {
        this.ctx = ctx;
        assert this.ctx != null;
        final ClipChatApi api = RestServices.getAuthService(this.ctx);
        try {
            // If the add succeeds and the remove then fails on the network, the retry sends the
            // add again too, because the task keeps both lists.
            if (add.size() > 0) {
                api.addUserGroups(username, add);
            }
            if (remove.size() > 0) {
                api.removeUserGroups(username, remove);
            }
        } catch (final RetrofitError e) {
            // When e.isNetworkError() is true the task is retried. Otherwise it is dropped and
            // groups_downloaded is cleared, so the groups are downloaded again.
            if (e.isNetworkError()) {
                markFailure(cb, true);
                return;
            }
            // Force groups refresh.
            PreferenceManager.getDefaultSharedPreferences(this.ctx).edit()
                    .putBoolean("groups_downloaded", false)
                    .commit();
            markFailure(cb, false);
            return;
        }
        markSuccess(cb);
    }

    @Override
    public final CommitTaskType getType() {
        return CommitTaskType.FRIEND_EDIT_GROUPS;
    }
}
