/*
 * Pulls data from the authenticated API and turns the JSON bodies into EventBus events.
 * fetchFeedPage loads one feed page and posts a SearchResult. syncData first needs
 * CommitStatusService_.commitNow to succeed, then reads either the message or the combined
 * response, stores download flags and settings in the default SharedPreferences, and posts a
 * ParsedResponse. A RetrofitError or IOException in either method posts a Defaults event instead.
 * Both make synchronous requests that block the calling thread.
 */
package com.quaderia.clipchat.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.Defaults;
import com.quaderia.clipchat.ParsedResponse;
import com.quaderia.clipchat.SearchResult;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.services.CommitStatusService_;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncManager {
    /**
     * Package-private so MediaDownloadThread can open authenticated connections with it; it always
     * holds the application context.
     */
    final Context context;
    private final ObjectMapper mapper = new ObjectMapper();

    public SyncManager(Context context) {
        this.context = context.getApplicationContext();
        // We only recognize a small set of keys in the responses.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Turning off field, creator and setter detection limits bean binding to annotated
        // members; the parsing below only uses readTree and conversion to lists, maps and
        // JsonNode.
        mapper.configure(DeserializationConfig.Feature.AUTO_DETECT_FIELDS, false);
        mapper.configure(DeserializationConfig.Feature.AUTO_DETECT_CREATORS, false);
        mapper.configure(DeserializationConfig.Feature.AUTO_DETECT_SETTERS, false);
    }

    public final void fetchFeedPage(int pageNumber, boolean isFirstPage) {
        Response response;
        try {
            // The page size is fixed at 50, and markRead false means loading a page does not ask
            // the server to mark entries read.
            response = RestServices.getAuthService(context).getFeed(50, pageNumber, false);
        } catch (RetrofitError re) {
            postSyncError();
            return;
        }
        try {
            JsonNode n = mapper.readTree(response.getBody().in());

            // A body without pagecount counts as one page.
            int pageCount = 1;
            if (n.has("pagecount")) {
                pageCount = n.get("pagecount").asInt();
            }

            // Get the feed entries of this page.
            if (n.has("data")) {
                List<Map<String, String>> data;
                data = mapper.convertValue(n.get("data"),
                        mapper.getTypeFactory().constructCollectionType(List.class,
                                mapper.getTypeFactory().constructMapType(HashMap.class,
                                        String.class, String.class)));
                // When the body has no data key nothing is posted, so observers get neither a
                // result nor an error.
                de.greenrobot.event.EventBus.getDefault().post(new SearchResult(data, pageCount, isFirstPage));
            }
        } catch (JsonProcessingException jpe) {
            postSyncError();
        } catch (IOException ioe) {
            postSyncError();
        }
    }

    /**
     * Fetches all messages (or the combined "multi" response), stores the
     * received settings and posts the parsed friends, groups and messages.
     *
     * @return whether the data was fetched and parsed.
     */
    final boolean syncData(boolean useMulti) {
        Response response;

        // When commitNow reports false, no request is made; the error event is posted and false
        // returned.
        if (!CommitStatusService_.commitNow(context)) {
            postSyncError();
            return false;
        } else {
            try {
                ClipChatApi restInterface = RestServices.getAuthService(context);

                // Both endpoints go through the same key checks below, so every key in either body
                // is optional.
                if (useMulti) {
                    response = restInterface.getMulti();
                } else {
                    response = restInterface.getMessages();
                }
                // A null response returns false without the error event, unlike the other failure
                // paths.
                if (response == null) {
                    return false;
                }
            } catch (RetrofitError re) {
                postSyncError();
                return false;
            }

            JsonNode n;

            // Each list stays null when its key is absent and is passed on to ParsedResponse as
            // null.
            List<JsonNode> friends = null;
            List<Map<String, String>> sent = null;
            List<Map<String, String>> received = null;
            List<JsonNode> groups = null;
            List<Map<String, String>> feed = null;

            try {
                n = mapper.readTree(response.getBody().in());

                if (n.has("friends")) {
                    friends = mapper.convertValue(n.get("friends"),
                            mapper.getTypeFactory().constructCollectionType(List.class, JsonNode.class));
                    // First time downloading friends complete.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // The flag is set whenever the key is present, even for an empty array, and
                    // commit writes it synchronously.
                    preferences.edit().putBoolean("friends_downloaded", true).commit();
                }
                if (n.has("sent")) {
                    sent = mapper.convertValue(n.get("sent"),
                            mapper.getTypeFactory().constructCollectionType(List.class,
                                    mapper.getTypeFactory().constructMapType(HashMap.class,
                                            String.class, String.class)));
                }
                if (n.has("received")) {
                    received = mapper.convertValue(n.get("received"),
                            mapper.getTypeFactory().constructCollectionType(List.class,
                                    mapper.getTypeFactory().constructMapType(HashMap.class,
                                            String.class, String.class)));
                }
                if (n.has("groups")) {
                    groups = mapper.convertValue(n.get("groups"),
                            mapper.getTypeFactory().constructCollectionType(List.class, JsonNode.class));
                    // First time downloading groups complete.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    preferences.edit().putBoolean("groups_downloaded", true).commit();
                }
                if (n.has("feed")) {
                    // Feed entries are read from feed.data and reported here with isFirstPage true;
                    // they are not part of the ParsedResponse.
                    feed = mapper.convertValue(n.get("feed").get("data"),
                            mapper.getTypeFactory().constructCollectionType(List.class,
                                    mapper.getTypeFactory().constructMapType(HashMap.class,
                                            String.class, String.class)));

                    // Defaults to a single page if no page count is given.
                    int pageCount = 1;
                    if (n.get("feed").has("pagecount")) {
                        pageCount = n.get("feed").get("pagecount").getIntValue();
                    }

                    // Posted at once with isFirstPage true, before settings are read and before
                    // ParsedResponse.
                    de.greenrobot.event.EventBus.getDefault().post(new SearchResult(feed, pageCount, true));
                }

                if (n.has("settings")) {
                    // From here on n is the settings object, and the reads below are relative to
                    // it.
                    n = n.get("settings");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = preferences.edit();

                    // path returns a missing node rather than null when push_notifications is
                    // absent, and that node has no fields, so the loop is skipped.
                    JsonNode pushNotifications = n.path("push_notifications");
                    Iterator<Map.Entry<String, JsonNode>> iterator = pushNotifications.getFields();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JsonNode> entry = iterator.next();
                        // Each key is stored under its own name:
                        // {"push_notifications":{"likes":true}} sets the boolean preference
                        // "likes" to true.
                        editor.putBoolean(entry.getKey(), entry.getValue().asBoolean());
                    }
                    if (n.has("allow_friends_only")) {
                        boolean allowFriends = n.get("allow_friends_only").getBooleanValue();
                        editor.putBoolean("allow_friends_only", allowFriends);
                    }
                    if (n.has("phone_number")) {
                        String phoneNumber = n.get("phone_number").getTextValue();
                        editor.putString("phone_number", phoneNumber);
                    } else {
                        // A missing phone_number overwrites any stored number with an empty
                        // string, while a missing allow_friends_only leaves the old value.
                        editor.putString("phone_number", "");
                    }
                    editor.commit();
                }
            } catch (IOException ioe) {
                // Reading the response failed; report the sync error.
                com.crashlytics.android.Crashlytics.logException(ioe);
                postSyncError();
                return false;
            }
            // Posted only after every key is read and the settings are committed; it does not
            // carry the feed list.
            de.greenrobot.event.EventBus.getDefault().post(new ParsedResponse(friends, groups, sent, received));
            return true;
        }
    }

    /**
     * Both sync methods signal failure the same way, with a new Defaults event.
     */
    private static void postSyncError() {
        de.greenrobot.event.EventBus.getDefault().post(new Defaults());
    }
}
