// Stand-in for the app's backend server (not available): a small in-memory working replacement, serving the /rest/v2 calls the app makes (auth, sync, feed, friends, groups, uploads, media, avatars, push, app_start) from state built by earlier requests. Twitter's sign-in stand-in (TwitterStandIn) is served under /rest/twitter/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_-]{2,13}$");
    private static final String[] PUSH_KEYS = {"message_received", "message_opened", "screenshot_taken",
            "friend_joined", "friend_added", "feed_notification"};
    private static final Set<String> STATUSES = new HashSet<>(Arrays.asList("available", "delivered", "opened",
            "screenshot_taken", "replied"));

    static final class User {
        final String name;
        String password, email, device, fullName = "", phone, pendingPhone, facebookId, screenName;
        long twitterId, joined;
        byte[] avatar;
        boolean suspended;
        long feedSeen, newsSeen;
        JsonObject settings = defaultSettings();
        final Map<String, Long> friends = new LinkedHashMap<>();
        final Map<String, String> notes = new HashMap<>();
        final Set<String> blocked = new LinkedHashSet<>();
        final List<String> pushTokens = new ArrayList<>();
        final Set<String> fbFriends = new HashSet<>();
        final Set<Long> twFriends = new HashSet<>();
        final Set<String> contactKeys = new HashSet<>();
        User(String name) { this.name = name; }
    }
    static final class Group { long id; String owner, name; int order; final Set<String> users = new LinkedHashSet<>(); }
    static final class Msg { long id, created; String from, to, blob, type, status = "available"; Long replyId; boolean goneFrom, goneTo; }
    static final class Post { long id, created; String from, blob, type; final Map<String, String> status = new HashMap<>(); }
    static final class News { long id, ts; String owner, type, username; }
    static final class Blob { byte[] data; String type; Set<String> readers; }
    static final class Part { byte[] data; String type; }
    static final class Reply {
        int code; byte[] body = new byte[0]; String type = "application/json; charset=utf-8";
        Reply(int code, String json) { this.code = code; if (json != null) body = json.getBytes(StandardCharsets.UTF_8); }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Msg> msgs = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final List<News> news = new ArrayList<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> idids = new HashMap<>();
    private final Set<String> knownIdids = new HashSet<>();
    private final Set<String> joinedPairs = new HashSet<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> resetRequests = new ArrayList<>();
    private final Random rnd = new Random();
    private long seq = 1000;

    /** Twitter's sign-in and the REST calls the app makes, under /rest/twitter/ (see TwitterStandIn). */
    public final TwitterStandIn twitter = new TwitterStandIn();

    private final HttpServer server;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.createContext("/rest/twitter/", twitter::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/rest"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BackendServer listening on " + s.baseUrl());
    }

    // ---- state readers and seeding for tests ----

    /** The verification code the server made for this phone number (C25), or null. */
    public synchronized String phoneCode(String number) { return codes.get(phoneKey(number)); }

    /** Registers a user directly (password as the app sends it, already hashed) and returns a fresh token. */
    public synchronized String addUser(String name, String password, String email) {
        User u = newUser(name, password, email, "test");
        return newToken(u);
    }

    /** Makes later logins of this user fail with code 123. */
    public synchronized void suspend(String name) { User u = user(name); if (u != null) u.suspended = true; }

    private final Set<String> failOnce = new HashSet<>();

    /** Makes the next upload to this user answer errorCode 500 for that recipient (a server failure). */
    public synchronized void failNextUploadTo(String name) { failOnce.add(name); }

    public synchronized List<Map<String, Object>> receivedRows(String name) { return rows(user(name), false); }

    public synchronized List<Map<String, Object>> sentRows(String name) { return rows(user(name), true); }

    public synchronized List<Map<String, Object>> feedRows(String name) { return feedPage(user(name), Integer.MAX_VALUE, 0); }

    public synchronized List<Map<String, Object>> newsOf(String name) { return newsPage(user(name), Integer.MAX_VALUE, 0); }

    public synchronized List<String> friendsOf(String name) { User u = user(name); return u == null ? null : new ArrayList<>(u.friends.keySet()); }

    public synchronized List<String> blockedBy(String name) { User u = user(name); return u == null ? null : new ArrayList<>(u.blocked); }

    /** Makes friend a friend of name, as POST friends does. */
    public synchronized void addFriendOf(String name, String friend) { addFriend(user(name), user(friend)); }

    /** Creates a group of owner's holding these users, as POST groups and addusers do; returns its id. */
    public synchronized long addGroup(String owner, String name, String... members) {
        Group g = new Group();
        g.id = ++seq;
        g.owner = user(owner).name;
        g.name = name;
        g.users.addAll(Arrays.asList(members));
        groups.put(g.id, g);
        return g.id;
    }

    public synchronized List<String> pushTokensOf(String name) { User u = user(name); return u == null ? null : new ArrayList<>(u.pushTokens); }

    public synchronized byte[] avatarOf(String name) { User u = user(name); return u == null ? null : u.avatar; }

    public synchronized String settingsOf(String name) { User u = user(name); return u == null ? null : GSON.toJson(settingsJson(u)); }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            r = dispatch(ex, body);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException | ClassCastException e) {
            r = new Reply(400, "{\"code\":400}");
        } catch (RuntimeException e) {
            r = new Reply(500, "{\"code\":500,\"message\":" + GSON.toJson(String.valueOf(e)) + "}");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
        }
        ex.close();
    }

    private synchronized Reply dispatch(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/rest/v2/")) return err(404, 404);
        String[] s = path.substring("/rest/v2/".length()).split("/");
        String token = ex.getRequestHeaders().getFirst("X-Clipchat-Auth-Token");
        User me = token == null ? null : user(tokens.get(token));
        Reply r = route(ex.getRequestMethod(), s, query(ex.getRequestURI().getRawQuery()), body,
                ex.getRequestHeaders().getFirst("Content-Type"), me, token);
        if (me != null && r.code != 401) {
            ex.getResponseHeaders().set("X-Clipchat-Feed-Count", String.valueOf(feedCount(me)));
            ex.getResponseHeaders().set("X-Clipchat-News-Count", String.valueOf(newsCount(me)));
            ex.getResponseHeaders().set("X-Clipchat-Inbox-Count", String.valueOf(inboxCount(me)));
            ex.getResponseHeaders().set("X-Clipchat-Followers-Count", String.valueOf(followers(me)));
        }
        return r;
    }

    private Reply route(String m, String[] s, Map<String, String> q, byte[] body, String ctype, User me, String token) {
        int n = s.length;
        String a = n > 1 ? s[1] : "";
        if (s[0].equals("core")) {
            if (m.equals("POST") && a.equals("app_start") && n == 2) return appStart(obj(body));
            if (!(m.equals("POST") && a.equals("register_push") && n == 2)) return err(404, 404);
            if (me == null) return err(401, 401);
            String t = str(obj(body), "token");
            if (t == null) return err(400, 400);
            if (!me.pushTokens.contains(t)) me.pushTokens.add(t);
            return ok();
        }
        if (!s[0].equals("cc")) return err(404, 404);
        // public calls (AuthApi, avatar images)
        if (m.equals("POST") && n == 2 && a.equals("register")) return register(obj(body));
        if (m.equals("POST") && n == 2 && a.equals("login")) return login(obj(body));
        if (m.equals("GET") && n == 3 && a.equals("check_username")) {
            return json(200, map("username_available", NAME.matcher(s[2]).matches() && user(s[2]) == null));
        }
        if (m.equals("POST") && n == 2 && a.equals("password_reset_request")) {
            User u = user(str(obj(body), "username"));
            if (u == null) return err(404, 106);
            resetRequests.add(u.name);
            return json(200, "{}");
        }
        if (m.equals("GET") && n == 3 && a.equals("avatar")) {
            User u = user(s[2]);
            if (u == null || u.avatar == null) return err(404, 404);
            Reply r = new Reply(200, null);
            r.body = u.avatar;
            r.type = "image/jpeg";
            return r;
        }
        if (me == null) return err(401, 401);
        String b = n > 2 ? s[2] : null;
        if (m.equals("GET") && a.equals("user") && n == 4) return userAction(me, s[2], s[3]);
        StringBuilder key = new StringBuilder(m + " " + a);
        for (int i = 2; i < n; i++) key.append(i == 2 ? "/*" : "/" + s[i]);
        switch (key.toString()) {
            case "GET messages/*": if (b.equals("all")) return json(200, sync(me, false)); break;
            case "GET multi": return json(200, sync(me, true));
            case "GET feed": {
                int ps = intq(q, "pagesize", 50), page = intq(q, "page", 0);
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("page", page);
                res.put("pagecount", pages(feedPage(me, Integer.MAX_VALUE, 0).size(), ps));
                res.put("pagesize", ps);
                res.put("data", feedPage(me, ps, page));
                if ("true".equals(q.get("markRead"))) me.feedSeen = seq;
                return json(200, res);
            }
            case "POST feed/*":
                if (b.equals("all_read")) { me.feedSeen = seq; return ok(); }
                if (b.equals("status")) return feedStatus(me, obj(body));
                if (b.equals("upload")) return upload(me, multipart(ctype, body), true);
                break;
            case "GET news": {
                int ps = intq(q, "pagesize", 50), page = intq(q, "page", 0);
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("page", page);
                res.put("pagecount", pages(newsPage(me, Integer.MAX_VALUE, 0).size(), ps));
                res.put("pagesize", ps);
                res.put("data", newsPage(me, ps, page));
                if ("true".equals(q.get("markRead"))) me.newsSeen = seq;
                return json(200, res);
            }
            case "POST news/*": if (b.equals("all_read")) { me.newsSeen = seq; return ok(); } break;
            case "POST upload": return upload(me, multipart(ctype, body), false);
            case "GET media/*": {
                Blob bl = blobs.get(b);
                if (bl == null || (bl.readers != null && !bl.readers.contains(me.name))) return err(404, 404);
                Reply r = new Reply(200, null);
                r.body = bl.data;
                r.type = "application/octet-stream";
                return r;
            }
            case "POST avatar": {
                Part p = multipart(ctype, body).get("photo");
                if (p == null) return err(400, 400);
                me.avatar = p.data;
                return json(200, "{}");
            }
            case "POST groups": {
                JsonObject o = obj(body);
                Group g = new Group();
                g.id = ++seq;
                g.owner = me.name;
                g.name = str(o, "name");
                g.order = o.has("order") ? o.get("order").getAsInt() : 0;
                groups.put(g.id, g);
                return json(200, map("id", g.id));
            }
            case "DELETE groups/*": { Group g = group(me, b); if (g == null) return err(404, 404); groups.remove(g.id); return ok(); }
            case "POST groups/*": {
                Group g = group(me, b);
                if (g == null) return err(404, 404);
                JsonObject o = obj(body);
                if (str(o, "name") != null) g.name = str(o, "name");
                if (o.has("order")) g.order = o.get("order").getAsInt();
                return ok();
            }
            case "POST groups/*/addusers": case "POST groups/*/removeusers": {
                Group g = group(me, b);
                if (g == null) return err(404, 404);
                for (JsonElement e : arr(body)) {
                    User u = user(e.getAsString());
                    if (u == null) continue;
                    if (s[3].equals("addusers")) g.users.add(u.name); else g.users.remove(u.name);
                }
                return ok();
            }
            case "POST groups/*/addgroups": case "POST groups/*/removegroups": {
                User u = user(b);
                if (u == null) return err(404, 404);
                for (JsonElement e : arr(body)) {
                    Group g = groups.get(e.getAsLong());
                    if (g == null || !g.owner.equals(me.name)) continue;
                    if (s[3].equals("addgroups")) g.users.add(u.name); else g.users.remove(u.name);
                }
                return ok();
            }
            case "POST status": {
                JsonObject o = obj(body);
                Msg msg = msgs.get(o.has("message_id") ? o.get("message_id").getAsLong() : -1L);
                String st = lower(str(o, "status"));
                if (msg == null || !msg.to.equals(me.name)) return err(404, 404);
                if (!STATUSES.contains(st)) return err(400, 400);
                msg.status = st;
                return ok();
            }
            case "POST settings": {
                JsonObject o = obj(body);
                if (o.has("push_notifications") && o.get("push_notifications").isJsonObject()) {
                    JsonObject pn = o.getAsJsonObject("push_notifications");
                    for (String k : PUSH_KEYS) if (pn.has(k)) me.settings.getAsJsonObject("push_notifications").addProperty(k, pn.get(k).getAsBoolean());
                }
                if (o.has("allow_friends_only")) me.settings.addProperty("allow_friends_only", o.get("allow_friends_only").getAsBoolean());
                return ok();
            }
            case "DELETE message/*": {
                long id = Long.parseLong(b);
                Msg msg = msgs.get(id);
                if (msg != null && msg.from.equals(me.name)) msg.goneFrom = true;
                else if (msg != null && msg.to.equals(me.name)) msg.goneTo = true;
                else if (posts.containsKey(id) && posts.get(id).from.equals(me.name)) posts.remove(id);
                else return err(404, 404);
                return ok();
            }
            case "POST friends": {
                List<Object> res = new ArrayList<>();
                for (JsonElement e : arr(body)) {
                    User u = user(e.getAsString());
                    if (u == null || u == me) continue;
                    addFriend(me, u);
                    me.blocked.remove(u.name);
                    res.add(friendRow(me, u.name));
                }
                return json(200, res);
            }
            case "DELETE friend/*": {
                User u = user(b);
                if (u == null || !me.friends.containsKey(u.name)) return err(404, 404);
                me.friends.remove(u.name);
                me.notes.remove(u.name);
                return ok();
            }
            case "POST friends/*": {
                if (b.equals("contacts")) return contacts(me, obj(body));
                if (b.equals("facebook")) return facebook(me, obj(body));
                if (b.equals("twitter")) return twitter(me, obj(body));
                User u = user(b);
                if (u == null || u == me) return err(404, 404);
                addFriend(me, u);
                String note = str(obj(body), "note");
                if (note == null) me.notes.remove(u.name); else me.notes.put(u.name, note);
                return ok();
            }
            case "GET suggested_users": {
                int ps = intq(q, "pagesize", 50), page = intq(q, "page", 0);
                return json(200, suggestions(me, ps, page));
            }
            case "POST phone_number": {
                String num = str(obj(body), "phone_number");
                if (num == null || phoneKey(num).isEmpty()) return err(400, 400);
                me.pendingPhone = num;
                codes.put(phoneKey(num), String.format("%04d", rnd.nextInt(10000)));
                return new Reply(200, null);
            }
            case "POST verify_code": {
                String code = str(obj(body), "verification_code");
                boolean ok = me.pendingPhone != null && code != null && code.trim().equals(codes.get(phoneKey(me.pendingPhone)));
                if (ok) {
                    me.phone = me.pendingPhone;
                    me.pendingPhone = null;
                    codes.remove(phoneKey(me.phone));
                    joined(me);
                }
                return json(200, map("verified", ok));
            }
            case "GET logout": tokens.remove(token); return ok();
            default: break;
        }
        return err(404, 404);
    }

    private Reply userAction(User me, String action, String arg) {
        if (action.equals("report")) {
            long id = Long.parseLong(arg);
            if (!msgs.containsKey(id) && !posts.containsKey(id)) return err(404, 404);
            reports.add(me.name + ":" + id);
            return ok();
        }
        User u = user(arg);
        if (!action.equals("block") || u == null) return err(404, 404);
        me.blocked.add(u.name);
        return ok();
    }

    // ---- AuthApi ----

    private Reply register(JsonObject o) {
        String name = str(o, "username"), pass = str(o, "password"), email = str(o, "email");
        if (name == null || !NAME.matcher(name).matches()) return err(400, 103);
        if (user(name) != null) return err(400, 102);
        if (email == null || !email.contains("@")) return err(400, 105);
        for (User u : users.values()) if (email.equalsIgnoreCase(u.email)) return err(400, 104);
        if (pass == null || pass.isEmpty()) return err(400, 100);
        User u = newUser(name, pass, email, str(o, "device_name"));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("authToken", newToken(u));
        res.put("suggested_users", suggestions(u, 50, 0));
        return json(200, res);
    }

    private Reply login(JsonObject o) {
        User u = user(str(o, "username"));
        if (u == null || !u.password.equals(str(o, "password"))) return err(400, 11);
        if (u.suspended) return err(403, 123);
        if (str(o, "device_name") != null) u.device = str(o, "device_name");
        return json(200, map("auth_token", newToken(u)));
    }

    private Reply appStart(JsonObject o) {
        String idid = str(o, "idid"), andid = str(o, "andid");
        if (idid == null || !knownIdids.contains(idid)) {
            idid = andid != null && idids.containsKey(andid) ? idids.get(andid) : UUID.randomUUID().toString().replace("-", "");
        }
        if (andid != null) idids.put(andid, idid);
        knownIdids.add(idid);
        return json(200, map("idid", idid));
    }

    private User newUser(String name, String pass, String email, String device) {
        User u = new User(name);
        u.password = pass;
        u.email = email;
        u.device = device;
        u.joined = now();
        u.feedSeen = seq;
        users.put(name.toLowerCase(Locale.ROOT), u);
        joined(u);
        return u;
    }

    private String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.name);
        return t;
    }

    // ---- sync, feed, news ----

    private Map<String, Object> sync(User me, boolean multi) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("sent", rows(me, true));
        res.put("received", rows(me, false));
        res.put("settings", settingsJson(me));
        if (multi) {
            List<Object> fr = new ArrayList<>();
            Set<String> names = new LinkedHashSet<>(me.friends.keySet());
            names.addAll(me.blocked);
            for (String f : names) fr.add(friendRow(me, f));
            res.put("friends", fr);
            List<Object> gr = new ArrayList<>();
            for (Group g : groups.values()) {
                if (!g.owner.equals(me.name)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", g.id);
                row.put("name", g.name);
                row.put("order", g.order);
                row.put("users", new ArrayList<>(g.users));
                gr.add(row);
            }
            res.put("groups", gr);
            Map<String, Object> feed = new LinkedHashMap<>();
            feed.put("pagecount", pages(feedPage(me, Integer.MAX_VALUE, 0).size(), 50));
            feed.put("data", feedPage(me, 50, 0));
            res.put("feed", feed);
        }
        return res;
    }

    private List<Map<String, Object>> rows(User me, boolean sent) {
        List<Map<String, Object>> res = new ArrayList<>();
        if (me == null) return res;
        List<Msg> all = new ArrayList<>(msgs.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Msg msg = all.get(i);
            if (sent ? (!msg.from.equals(me.name) || msg.goneFrom) : (!msg.to.equals(me.name) || msg.goneTo)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("message_id", msg.id);
            row.put("created", msg.created);
            row.put("media_url", mediaUrl(msg.blob));
            row.put("from", msg.from);
            row.put("to", msg.to);
            row.put("media_type", msg.type);
            row.put("status", msg.status);
            res.add(row);
        }
        return res;
    }

    private List<Map<String, Object>> feedPage(User me, int ps, int page) {
        List<Map<String, Object>> res = new ArrayList<>();
        if (me == null) return res;
        List<Post> all = new ArrayList<>(posts.values());
        int skip = ps == Integer.MAX_VALUE ? 0 : ps * page;
        for (int i = all.size() - 1; i >= 0 && res.size() < ps; i--) {
            Post p = all.get(i);
            if (me.blocked.contains(p.from) || skip-- > 0) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("message_id", p.id);
            row.put("created", p.created);
            row.put("media_url", mediaUrl(p.blob));
            row.put("from", p.from);
            row.put("media_type", p.type);
            if (p.status.containsKey(me.name)) row.put("status", p.status.get(me.name));
            res.add(row);
        }
        return res;
    }

    private List<Map<String, Object>> newsPage(User me, int ps, int page) {
        List<Map<String, Object>> res = new ArrayList<>();
        if (me == null) return res;
        int skip = ps == Integer.MAX_VALUE ? 0 : ps * page;
        for (int i = news.size() - 1; i >= 0 && res.size() < ps; i--) {
            News nw = news.get(i);
            if (!nw.owner.equals(me.name) || skip-- > 0) continue;
            User u = user(nw.username);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", nw.id);
            row.put("type", nw.type);
            row.put("username", nw.username);
            row.put("full_name", u == null ? "" : u.fullName);
            row.put("timestamp", nw.ts);
            if (u != null && u.avatar != null) row.put("avatar_image", avatarUrl(u));
            res.add(row);
        }
        return res;
    }

    private Reply feedStatus(User me, JsonObject o) {
        Post p = posts.get(o.has("message_id") ? o.get("message_id").getAsLong() : -1L);
        String st = lower(str(o, "status"));
        if (p == null) return err(404, 404);
        if (!STATUSES.contains(st)) return err(400, 400);
        p.status.put(me.name, st);
        return ok();
    }

    // ---- uploads ----

    private Reply upload(User me, Map<String, Part> parts, boolean feed) {
        Part media = parts.containsKey("video") ? parts.get("video") : parts.get("photo");
        if (media == null || media.data.length == 0) return err(400, 125);
        String type = media.type == null ? (parts.containsKey("video") ? "video/mp4" : "image/jpeg") : media.type;
        Blob bl = new Blob();
        bl.data = media.data;
        bl.type = type;
        String blobId = UUID.randomUUID().toString().replace("-", "");
        long created = now();
        List<Object> res = new ArrayList<>();
        if (feed) {
            Post p = new Post();
            p.id = ++seq;
            p.created = created;
            p.from = me.name;
            p.blob = blobId;
            p.type = type;
            posts.put(p.id, p);
            blobs.put(blobId, bl);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("message_id", p.id);
            row.put("created", created);
            row.put("from", me.name);
            row.put("media_type", type);
            row.put("media_url", mediaUrl(blobId));
            row.put("random", true);
            res.add(row);
            return json(200, res);
        }
        Part to = parts.get("to_users");
        List<String> names = new ArrayList<>();
        if (to != null) for (String t : new String(to.data, StandardCharsets.UTF_8).split(",")) if (!t.trim().isEmpty()) names.add(t.trim());
        if (names.isEmpty()) return err(400, 125);
        Long replyId = null;
        if (parts.containsKey("reply_id")) {
            try { replyId = Long.valueOf(new String(parts.get("reply_id").data, StandardCharsets.UTF_8).trim()); } catch (NumberFormatException ignored) { }
        }
        bl.readers = new HashSet<>();
        bl.readers.add(me.name);
        for (String t : names) {
            User u = user(t);
            Map<String, Object> row = new LinkedHashMap<>();
            if (failOnce.remove(t)) {
                row.put("errorCode", 500);
                row.put("to", t);
                res.add(row);
                continue;
            }
            if (u == null || u.blocked.contains(me.name)
                    || (u.settings.get("allow_friends_only").getAsBoolean() && !u.friends.containsKey(me.name))) {
                row.put("errorCode", u == null ? 404 : 403);
                row.put("to", t);
                res.add(row);
                continue;
            }
            Msg msg = new Msg();
            msg.id = ++seq;
            msg.created = created;
            msg.from = me.name;
            msg.to = u.name;
            msg.blob = blobId;
            msg.type = type;
            msg.replyId = replyId;
            msgs.put(msg.id, msg);
            bl.readers.add(u.name);
            row.put("message_id", msg.id);
            row.put("created", created);
            row.put("to", u.name);
            row.put("media_type", type);
            row.put("media_url", mediaUrl(blobId));
            row.put("random", false);
            res.add(row);
        }
        blobs.put(blobId, bl);
        return json(200, res);
    }

    // ---- friends, matching, suggestions ----

    private void addFriend(User me, User u) {
        if (me.friends.containsKey(u.name)) return;
        me.friends.put(u.name, now());
        addNews(u, "friend_added", me);
    }

    private Map<String, Object> friendRow(User me, String name) {
        User u = user(name);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("username", name);
        if (u != null && u.avatar != null) row.put("avatar_image", avatarUrl(u));
        if (me.notes.containsKey(name)) row.put("note", me.notes.get(name));
        row.put("blocked", me.blocked.contains(name));
        row.put("following", me.friends.containsKey(name));
        row.put("added", me.friends.containsKey(name) ? me.friends.get(name) : 0L);
        row.put("full_name", u == null ? "" : u.fullName);
        return row;
    }

    private Map<String, Object> suggestions(User me, int ps, int page) {
        List<User> all = new ArrayList<>();
        for (User u : users.values()) if (u != me && !me.blocked.contains(u.name) && !u.blocked.contains(me.name)) all.add(u);
        all.sort((x, y) -> followers(y) != followers(x) ? followers(y) - followers(x) : x.name.compareToIgnoreCase(y.name));
        List<Object> data = new ArrayList<>();
        for (int i = ps * page; i < all.size() && data.size() < ps; i++) {
            User u = all.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("username", u.name);
            if (u.avatar != null) row.put("avatar_image", avatarUrl(u));
            row.put("full_name", u.fullName);
            row.put("description", "");
            row.put("followers_count", followers(u));
            row.put("added", me.friends.containsKey(u.name));
            data.add(row);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("page", page);
        res.put("pagecount", pages(all.size(), ps));
        res.put("pagesize", ps);
        res.put("data", data);
        return res;
    }

    private Reply contacts(User me, JsonObject o) {
        List<Object> res = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement ce : o.has("contacts") ? o.getAsJsonArray("contacts") : new JsonArray()) {
            JsonObject c = ce.getAsJsonObject();
            Set<String> keys = new HashSet<>();
            if (c.has("numbers")) for (JsonElement e : c.getAsJsonArray("numbers")) if (!phoneKey(e.getAsString()).isEmpty()) keys.add("p:" + phoneKey(e.getAsString()));
            if (c.has("emails")) for (JsonElement e : c.getAsJsonArray("emails")) keys.add("e:" + e.getAsString().trim().toLowerCase(Locale.ROOT));
            me.contactKeys.addAll(keys);
            for (User u : users.values()) {
                if (u == me || seen.contains(u.name)) continue;
                if ((u.phone != null && keys.contains("p:" + phoneKey(u.phone))) || keys.contains("e:" + u.email.toLowerCase(Locale.ROOT))) {
                    seen.add(u.name);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("full_name", str(c, "full_name") != null ? str(c, "full_name") : u.fullName);
                    row.put("username", u.name);
                    res.add(row);
                }
            }
        }
        return json(200, res);
    }

    private Reply facebook(User me, JsonObject o) {
        me.facebookId = str(o, "facebook_id");
        if (str(o, "full_name") != null) me.fullName = str(o, "full_name");
        if (o.has("friends")) for (JsonElement e : o.getAsJsonArray("friends")) me.fbFriends.add(e.getAsString());
        joined(me);
        List<Object> res = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || u.facebookId == null || !me.fbFriends.contains(u.facebookId)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("username", u.name);
            row.put("fullName", u.fullName);
            res.add(row);
        }
        return json(200, res);
    }

    private Reply twitter(User me, JsonObject o) {
        me.twitterId = o.has("id") ? o.get("id").getAsLong() : 0;
        me.screenName = str(o, "screen_name");
        if (str(o, "full_name") != null) me.fullName = str(o, "full_name");
        for (String k : new String[] {"followers", "friends"}) if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) me.twFriends.add(e.getAsLong());
        joined(me);
        List<Object> res = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || u.twitterId == 0 || !me.twFriends.contains(u.twitterId)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("username", u.name);
            if (u.avatar != null) row.put("avatar_image", avatarUrl(u));
            row.put("full_name", u.fullName);
            row.put("screen_name", u.screenName);
            row.put("added", me.friends.containsKey(u.name));
            res.add(row);
        }
        return json(200, res);
    }

    /** Tells every other user who already knew u (contacts, Facebook or Twitter ids) that u joined, once. */
    private void joined(User u) {
        for (User v : users.values()) {
            if (v == u) continue;
            boolean knows = (u.phone != null && v.contactKeys.contains("p:" + phoneKey(u.phone)))
                    || (u.email != null && v.contactKeys.contains("e:" + u.email.toLowerCase(Locale.ROOT)))
                    || (u.facebookId != null && v.fbFriends.contains(u.facebookId))
                    || (u.twitterId != 0 && v.twFriends.contains(u.twitterId));
            if (knows && joinedPairs.add(v.name + "\n" + u.name)) addNews(v, "friend_joined", u);
        }
    }

    private void addNews(User owner, String type, User about) {
        News nw = new News();
        nw.id = ++seq;
        nw.ts = now();
        nw.owner = owner.name;
        nw.type = type;
        nw.username = about.name;
        news.add(nw);
    }

    // ---- counts ----

    private int feedCount(User me) {
        int c = 0;
        for (Post p : posts.values()) if (p.id > me.feedSeen && !p.from.equals(me.name) && !me.blocked.contains(p.from)) c++;
        return c;
    }

    private int newsCount(User me) {
        int c = 0;
        for (News nw : news) if (nw.owner.equals(me.name) && nw.id > me.newsSeen) c++;
        return c;
    }

    private int inboxCount(User me) {
        int c = 0;
        for (Msg msg : msgs.values()) if (msg.to.equals(me.name) && !msg.goneTo && (msg.status.equals("available") || msg.status.equals("delivered"))) c++;
        return c;
    }

    private int followers(User me) {
        int c = 0;
        for (User u : users.values()) if (u.friends.containsKey(me.name)) c++;
        return c;
    }

    // ---- helpers ----

    private static JsonObject defaultSettings() {
        JsonObject s = new JsonObject(), pn = new JsonObject();
        for (String k : PUSH_KEYS) pn.addProperty(k, true);
        s.add("push_notifications", pn);
        s.addProperty("allow_friends_only", false);
        return s;
    }

    private JsonObject settingsJson(User u) {
        JsonObject s = u.settings.deepCopy();
        if (u.phone != null) s.addProperty("phone_number", u.phone);
        return s;
    }

    private User user(String name) { return name == null ? null : users.get(name.toLowerCase(Locale.ROOT)); }

    private Group group(User me, String id) {
        try {
            Group g = groups.get(Long.parseLong(id));
            return g != null && g.owner.equals(me.name) ? g : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String mediaUrl(String blob) { return baseUrl() + "/v2/cc/media/" + blob; }

    private String avatarUrl(User u) { return baseUrl() + "/v2/cc/avatar/" + u.name; }

    private static long now() { return System.currentTimeMillis() / 1000L; }

    private static int pages(int count, int ps) { return Math.max(1, (count + ps - 1) / ps); }

    private static String phoneKey(String num) {
        String d = num == null ? "" : num.replaceAll("[^0-9]", "");
        return d.length() > 9 ? d.substring(d.length() - 9) : d;
    }

    private static String lower(String s) { return s == null ? null : s.toLowerCase(Locale.US); }

    private static Map<String, Object> map(String k, Object v) { Map<String, Object> m = new LinkedHashMap<>(); m.put(k, v); return m; }

    private static Reply json(int code, Object o) { return new Reply(code, o instanceof String ? (String) o : GSON.toJson(o)); }

    private static Reply ok() { return new Reply(200, null); }

    private static Reply err(int http, int code) { return new Reply(http, "{\"code\":" + code + "}"); }

    private static JsonElement parse(byte[] body) {
        String t = new String(body, StandardCharsets.UTF_8).trim();
        return t.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(t);
    }

    private static JsonObject obj(byte[] body) { JsonElement e = parse(body); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }

    private static JsonArray arr(byte[] body) { JsonElement e = parse(body); return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    private static int intq(Map<String, String> q, String k, int def) {
        try { return q.containsKey(k) ? Math.max(Integer.parseInt(q.get(k)), k.equals("page") ? 0 : 1) : def; } catch (NumberFormatException e) { return def; }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Parses multipart/form-data; each part's bytes are kept exactly as sent. */
    private static Map<String, Part> multipart(String ctype, byte[] b) {
        Map<String, Part> parts = new HashMap<>();
        int bi = ctype == null ? -1 : ctype.indexOf("boundary=");
        if (bi < 0) return parts;
        String bd = ctype.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + bd).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + bd).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            if (start + 1 < b.length && b[start] == '\r' && b[start + 1] == '\n') start += 2;
            int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0) break;
            int end = indexOf(b, next, hdrEnd + 4);
            if (end < 0) break;
            Part p = new Part();
            p.data = Arrays.copyOfRange(b, hdrEnd + 4, end);
            String name = null;
            for (String h : new String(b, start, hdrEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lh = h.toLowerCase(Locale.ROOT);
                if (lh.startsWith("content-type:")) p.type = h.substring(13).trim();
                Matcher nm = PART_NAME.matcher(h);
                if (lh.startsWith("content-disposition:") && nm.find()) name = nm.group(1);
            }
            if (name != null) parts.put(name, p);
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
