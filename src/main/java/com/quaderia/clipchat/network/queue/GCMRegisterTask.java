/*
 * Sends a push registration token to the backend once and remembers success in the
 * GCMTokenRegistered preference. The token is the whole payload: toBytes writes its bytes, and the
 * byte[] constructor reads everything after the type byte, turning a record with no payload back
 * into null. execute skips the request and reports success when the flag is already set or there
 * is no token; otherwise it posts the token as JSON and sets the flag only after a 200 or 204
 * reply.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.api.AccountAuthClient;
import com.quaderia.sdk.utils.HttpResponse;
import com.quaderia.sdk.utils.HttpResponses;
import com.quaderia.sdk.utils.SDKIOException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class GCMRegisterTask extends CommitTask {

    private String registrationId;
    private Context ctx;


    public GCMRegisterTask(String registrationId) {
        this.registrationId = registrationId;
    }


    public GCMRegisterTask(byte[] input) {
        // A null token serializes to an empty array, so the record is just the type byte (length
        // 1) and reads back as null; a token "abc" gives length 4 and is read from offset 1 for 3
        // bytes.
        if (1 >= input.length) {
            this.registrationId = null;
        } else {
            this.registrationId = new String(input, 1, input.length - 1);
        }
    }


    @Override
    public final void execute(Context ctx, TaskCallback callback) {
        this.ctx = ctx;
        assert this.ctx != null;

        // check if token already registered
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        boolean tokenRegistered = prefs.getBoolean("GCMTokenRegistered", false);

        if (!tokenRegistered && registrationId != null) {
            HttpURLConnection conn = null;

            // The base URL comes from the clipchat.rest.url system property, falling back to the
            // built-in default when it is unset.
            try {
                // send registration ID to the backend
                URL url = new URL(System.getProperty("clipchat.rest.url", "https://backend.example/rest") + "/v2/core/register_push");
                conn = AccountAuthClient.createAuthenticatedConnection(ctx, url, "POST");

                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                conn.connect();

                ObjectMapper mapper = new ObjectMapper();
                ObjectNode node = mapper.createObjectNode();
                node.put("token", this.registrationId);

                // The body is {"token": <registrationId>}; writing it sends the request, and the
                // response is read only afterwards.
                mapper.writeValue(conn.getOutputStream(), node);
                HttpResponse response = HttpResponses.readResponse(conn);
                // Any status other than 200 or 204 raises SDKIOException, so the flag is not
                // stored and success is not reported.
                if (response.statusCode != 200 && response.statusCode != 204) {
                    throw new SDKIOException(response);
                }

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.ctx).edit();
                editor.putBoolean("GCMTokenRegistered", true);
                editor.commit();

                markSuccess(callback);
            } catch (IOException e) {
                markFailure(callback, true);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        } else {
            markSuccess(callback);
        }
    }


    @Override
    public final CommitTaskType getType()
    {
        return CommitTaskType.GCM_REGISTRATION;
    }

    @Override
    public final byte[] toBytes() {
        return (registrationId == null) ? new byte[0] : registrationId.getBytes();
    }
}
