// Stand-in for the Facebook SDK 3 (not served): graph path requests answered from the static testUser/testFriends, which only tests fill.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {
    /** Fields of the "me" answer; empty unless a test fills it. */
    public static final JSONObject testUser = new JSONObject();
    /** Entries of the "me/friends" answer ({"id": ..., "name": ...}); empty unless a test fills it. */
    public static final List<JSONObject> testFriends = new ArrayList<JSONObject>();

    private final Session session;
    private final String graphPath;
    private Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    private Request(Session session, String graphPath, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, callback);
    }

    public final String getGraphPath() {
        return graphPath;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Answers from testUser and testFriends with no network call, and only for "me" and
     * "me/friends"; the SDK sends the request to the Graph API and returns what the server
     * answers.
     */
    public final Response executeAndWait() {
        Response response;
        if (session == null || !session.isOpened()) {
            response = new Response(this, null, new FacebookRequestError("Session is not open"));
        } else if ("me".equals(graphPath)) {
            try {
                response = new Response(this, GraphObject.Factory.create(new JSONObject(testUser.toString())), null);
            } catch (JSONException e) {
                response = new Response(this, null, new FacebookRequestError(e.getMessage()));
            }
        } else if ("me/friends".equals(graphPath)) {
            JSONObject body = new JSONObject();
            try {
                body.put("data", new JSONArray(testFriends));
                response = new Response(this, GraphObject.Factory.create(body), null);
            } catch (JSONException e) {
                response = new Response(this, null, new FacebookRequestError(e.getMessage()));
            }
        } else {
            response = new Response(this, null, new FacebookRequestError("Unknown graph path " + graphPath));
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }
}
