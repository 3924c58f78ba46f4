// Stand-in for Twitter's OAuth 1.0a sign-in and the three REST calls the app makes (verify_credentials, followers/ids, friends/ids), served by BackendServer under /rest/twitter/. Signatures are not checked.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterStandIn {
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    static final class Account { long id; String screenName, name; final Set<Long> friends = new LinkedHashSet<>(); }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> callbacks = new HashMap<>();      // request token -> callback
    private final Map<String, String> verifiers = new HashMap<>();      // request token -> verifier
    private final Map<String, Account> signedIn = new HashMap<>();      // request token -> account
    private final Map<String, Account> accessTokens = new HashMap<>();  // access token -> account
    private long seq = 7000;

    /** The account with this screen name (made on first use); returns its id. */
    public synchronized long account(String screenName) {
        Account a = accounts.get(screenName);
        if (a == null) {
            a = new Account();
            a.id = ++seq;
            a.screenName = screenName;
            a.name = screenName;
            accounts.put(screenName, a);
        }
        return a.id;
    }

    /** Makes who follow whom. */
    public synchronized void follow(String who, String whom) {
        account(who);
        accounts.get(who).friends.add(account(whom));
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        // The access-token request checks only that the verifier matches the request token's, and
        // no call checks the signature, so any client that has gone through authorize is accepted.
        String path = ex.getRequestURI().getPath().substring("/rest/twitter/".length());
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            Matcher m = OAUTH_PARAM.matcher(auth);
            while (m.find()) p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        int code = 200;
        String body, type = "application/json; charset=utf-8";
        Account me = accessTokens.get(p.get("oauth_token"));
        if (path.equals("oauth/request_token")) {
            String token = "rt" + (++seq);
            callbacks.put(token, p.get("oauth_callback"));
            body = "oauth_token=" + token + "&oauth_token_secret=rs" + seq + "&oauth_callback_confirmed=true";
            type = "text/plain";
        } else if (path.equals("oauth/authorize") && callbacks.containsKey(p.get("oauth_token"))) {
            // The user signs in as screen_name (default "standin") and is sent back to the app.
            String token = p.get("oauth_token");
            account(p.getOrDefault("screen_name", "standin"));
            signedIn.put(token, accounts.get(p.getOrDefault("screen_name", "standin")));
            verifiers.put(token, "v" + (++seq));
            ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
            code = 302;
            body = "";
        } else if (path.equals("oauth/access_token") && p.get("oauth_verifier") != null
                && p.get("oauth_verifier").equals(verifiers.get(p.get("oauth_token")))) {
            Account a = signedIn.remove(p.get("oauth_token"));
            verifiers.remove(p.get("oauth_token"));
            String token = a.id + "-at" + (++seq);
            accessTokens.put(token, a);
            body = "oauth_token=" + token + "&oauth_token_secret=as" + seq + "&user_id=" + a.id + "&screen_name=" + a.screenName;
            type = "text/plain";
        } else if (me == null) {
            code = 401;
            body = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
        } else if (path.equals("1.1/account/verify_credentials.json")) {
            // Only id, id_str, name and screen_name are returned, whereas Twitter's user object
            // carries many more fields.
            body = "{\"id\":" + me.id + ",\"id_str\":\"" + me.id + "\",\"name\":\"" + me.name + "\",\"screen_name\":\"" + me.screenName + "\"}";
        } else if (path.equals("1.1/friends/ids.json") || path.equals("1.1/followers/ids.json")) {
            List<Long> ids = new ArrayList<>();
            // Both lists always belong to the signed-in account and come back whole with
            // next_cursor 0. Twitter's user_id, screen_name, cursor and count parameters are
            // ignored here, whereas Twitter pages the ids and can list another user's.
            if (path.startsWith("1.1/friends")) ids.addAll(me.friends);
            else for (Account a : accounts.values()) if (a.friends.contains(me.id)) ids.add(a.id);
            body = "{\"ids\":" + ids + ",\"next_cursor\":0,\"next_cursor_str\":\"0\",\"previous_cursor\":0,\"previous_cursor_str\":\"0\"}";
        } else {
            code = 404;
            body = "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        }
        ex.close();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
