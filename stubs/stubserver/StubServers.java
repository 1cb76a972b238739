// Stand-in for the app's API server (HTTP) and push server (WebSocket), which can't be had; runs on this machine only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServers {
    private static final String DIR = "stubs/stubserver/";
    private static final Set<String> OPEN = // need no token (getBBSList does with onlyMine=1)
            Set.of("user/login", "bbs/getBBSList", "bbs/getTeacherList", "files/showImage");
    private static final Set<String> ALL = Set.of("user/login", "bbs/getBBSList", "bbs/getTeacherList", "files/showImage",
            "bbs/getThreadData", "bbs/addNew", "bbs/reply", "bbs/mod", "bbs/uploadFile", "bbs/showDetail",
            "bbs/showUserDetail", "message/getPrivateMessageList", "message/showTiXingDetail");

    private static final String TOKEN_ERROR = "{\"action\":\"tokenError\"}";

    private record Reply(int code, String type, byte[] data) {}

    private final String apiUrl, pushUrl;
    private HttpServer http;
    private Push push;
    private final Map<Integer, String> types = new TreeMap<>();
    private final Map<Integer, JSONObject> users = new TreeMap<>();
    private final TreeMap<Integer, JSONObject> posts = new TreeMap<>();
    private final List<JSONObject> privateMessages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, String> tokenOfUser = new HashMap<>(); // each user's one current token
    private final Map<String, Integer> userOfToken = new HashMap<>();
    private final Map<Integer, JSONObject> messages = new LinkedHashMap<>(); // reply notices by id
    private final List<JSONObject> pending = new ArrayList<>(); // notices not yet pushed
    private final Map<WebSocket, String> watching = new HashMap<>(); // live push connection -> token it watches with
    private int lastPostId, nextMessageId = 1001, fileNo;

    private StubServers(String apiUrl, String pushUrl) {
        this.apiUrl = apiUrl;
        this.pushUrl = pushUrl;
    }

    public static StubServers start() throws Exception {
        Properties setting = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream("src/main/assets/server_setting.txt"), UTF_8)) {
            setting.load(r);
        }
        StubServers s = new StubServers(setting.getProperty("api_server").trim(), setting.getProperty("push_server_uri").trim());
        URI api = new URI(s.apiUrl), pushUri = new URI(s.pushUrl);
        s.seed();
        s.http = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort() < 0 ? 80 : api.getPort()), 0);
        s.http.createContext(api.getPath().isEmpty() ? "/" : api.getPath(), s::handle);
        s.http.start();
        s.push = s.new Push(new InetSocketAddress(pushUri.getHost(), pushUri.getPort() < 0 ? 80 : pushUri.getPort()));
        s.push.setReuseAddr(true);
        s.push.start();
        if (!s.push.ready.await(10, TimeUnit.SECONDS) || s.push.failure != null) {
            s.stop();
            throw new IOException("push server did not start", s.push.failure);
        }
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (push != null) push.stop(5000); // closes every connection, then waits for the server thread to end
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        StubServers s = start();
        System.out.println("API server:  " + s.apiUrl + "\nPush server: " + s.pushUrl);
        Thread.currentThread().join();
    }

    public synchronized JSONObject post(int id) {
        JSONObject p = posts.get(id);
        try {
            return p == null ? null : new JSONObject(p.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized byte[] file(String name) {
        byte[] b = files.get(name);
        return b == null ? null : b.clone();
    }

    public synchronized int messageCount(int userId) {
        int n = 0;
        for (JSONObject m : messages.values()) if (m.optInt("userId") == userId) n++;
        return n;
    }

    private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < o.getJSONArray(key).length(); i++) l.add(o.getJSONArray(key).getJSONObject(i));
        return l;
    }

    private void seed() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Path.of(DIR + "seed.json")), UTF_8));
        for (JSONObject t : list(seed, "bbsTypes")) types.put(t.getInt("id"), t.getString("typeName"));
        for (JSONObject u : list(seed, "users")) {
            users.put(u.getInt("id"), u);
            Path head = Path.of(DIR + u.optString("headPortrait"));
            if (!u.optString("headPortrait").isEmpty() && Files.isRegularFile(head)) files.put(u.getString("headPortrait"), Files.readAllBytes(head));
        }
        for (JSONObject p : list(seed, "posts")) posts.put(p.getInt("id"), p);
        lastPostId = posts.isEmpty() ? 0 : posts.lastKey();
        privateMessages.addAll(list(seed, "privateMessages"));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            r = dispatch(parse(ex.getRequestURI().getRawQuery()), body);
        } catch (Exception e) {
            String text = "{\"isOk\":false,\"inf\":" + JSONObject.quote("服务器内部错误: " + e) + "}";
            r = new Reply(500, "application/json; charset=utf-8", text.getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.data().length == 0 ? -1 : r.data().length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.data());
        }
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String piece : s.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq), v = eq < 0 ? "" : piece.substring(eq + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    private synchronized Reply dispatch(Map<String, String> p, byte[] body) throws JSONException {
        String ca = p.getOrDefault("class", "") + "/" + p.getOrDefault("action", "");
        if (!ALL.contains(ca)) return json(fail("未知的请求: class=" + p.get("class") + ", action=" + p.get("action")));
        if (!ca.equals("bbs/uploadFile")) parse(new String(body, UTF_8)).forEach(p::putIfAbsent);
        String token = p.getOrDefault("accessToken", "");
        Integer uid = userOfToken.get(token);
        if (uid == null && (!OPEN.contains(ca) || "1".equals(p.get("onlyMine"))))
            return json(fail(token.isEmpty() ? "缺少accessToken，请重新登录" : "accessToken无效或已过期，请重新登录"));
        switch (ca) {
            case "user/login": return json(login(p));
            case "bbs/getBBSList": return json(bbsList(p, uid));
            case "bbs/getTeacherList": return json(ok().put("teacherRows", teacherRows()));
            case "files/showImage": return showImage(p.getOrDefault("source", ""));
            case "bbs/getThreadData": return json(threadData(num(p, "id")));
            case "bbs/addNew": return json(write(p, uid, null, false));
            case "bbs/reply": return json(write(p, uid, posts.get(num(p, "replyTargetId")), true));
            case "bbs/mod": return json(modify(p, uid));
            case "bbs/uploadFile": return json(upload(p, uid, body));
            case "bbs/showDetail": return showDetail(num(p, "id"), uid);
            case "bbs/showUserDetail": return showUser(num(p, "userId"));
            case "message/getPrivateMessageList": return json(privateList(uid));
            default: return showTiXing(num(p, "id"), uid);
        }
    }

    private static int num(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(p.getOrDefault(k, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject ok() throws JSONException { return new JSONObject().put("isOk", true); }
    private static JSONObject fail(String why) throws JSONException { return new JSONObject().put("isOk", false).put("inf", why); }
    private static Reply json(JSONObject o) { return json(200, o); }
    private static Reply json(int code, JSONObject o) { return new Reply(code, "application/json; charset=utf-8", o.toString().getBytes(UTF_8)); }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    /** Builds an object from key, value, key, value, ... */
    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private String nick(int userId) { return users.containsKey(userId) ? users.get(userId).optString("nickName") : ""; }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("username", ""), pass = p.getOrDefault("password", "");
        if (name.isEmpty() || pass.isEmpty()) return fail("用户名和密码不能为空");
        for (JSONObject u : users.values()) {
            if (!u.getString("username").equals(name) || !u.getString("password").equals(pass)) continue;
            int id = u.getInt("id");
            String token = UUID.randomUUID().toString(), old = tokenOfUser.put(id, token);
            userOfToken.put(token, id);
            if (old != null) { // the old token dies, and so do the connections watching with it
                userOfToken.remove(old);
                watching.entrySet().removeIf(e -> e.getValue().equals(old) && send(e.getKey(), TOKEN_ERROR));
            }
            return obj("isOk", true, "accessToken", token, "userId", id, "userName", name, "realName", u.getString("realName"),
                    "nickName", u.getString("nickName"), "isTeacher", u.getBoolean("teacher"));
        }
        return fail("用户名或密码错误");
    }

    private JSONArray teacherRows() throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject u : users.values())
            if (u.getBoolean("teacher"))
                rows.put(obj("userId", u.getInt("id"), "realName", u.getString("realName"), "headPortrait", u.optString("headPortrait")));
        return rows;
    }

    private List<JSONObject> thread(int mainId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : posts.values()) if (p.getInt("mainPostId") == mainId) list.add(p);
        return list; // ascending ids: the main post first, then its replies
    }

    private JSONObject bbsList(Map<String, String> p, Integer uid) throws JSONException {
        JSONArray typeRows = new JSONArray(), rows = new JSONArray();
        for (Map.Entry<Integer, String> t : types.entrySet()) typeRows.put(obj("id", t.getKey(), "typeName", t.getValue()));
        int typeId = num(p, "typeId");
        boolean mine = "1".equals(p.get("onlyMine"));
        for (JSONObject post : posts.descendingMap().values()) {
            int id = post.getInt("id");
            if (post.getInt("mainPostId") != id || (typeId > 0 && post.getInt("typeId") != typeId)) continue;
            if (mine && post.getInt("authorId") != uid) continue;
            rows.put(obj("id", id, "title", post.getString("title"), "nickName", nick(post.getInt("authorId")),
                    "replyCount", thread(id).size() - 1, "pubTime", post.getString("pubTime")));
        }
        return ok().put("bbsTypes", typeRows).put("teacherRows", teacherRows()).put("bbsRows", rows);
    }

    private JSONObject threadData(int id) throws JSONException {
        JSONObject p = posts.get(id);
        if (p == null) return fail("帖子不存在");
        JSONObject r = ok();
        for (String k : new String[]{"id", "title", "content", "typeId", "mainPostId", "picture1", "picture2", "video", "videoThumbnail"})
            r.put(k, p.get(k));
        return r.put("typeName", types.getOrDefault(p.getInt("typeId"), ""));
    }

    private JSONObject write(Map<String, String> p, int uid, JSONObject target, boolean isReply) throws JSONException {
        if (isReply && target == null) return fail("回复的帖子不存在");
        String title = p.getOrDefault("title", ""), content = p.getOrDefault("content", "");
        JSONObject main = isReply ? posts.get(target.getInt("mainPostId")) : null;
        if (isReply && title.trim().isEmpty()) title = "回复：" + main.getString("title");
        if (title.trim().isEmpty()) return fail("标题不能为空");
        if (content.trim().isEmpty()) return fail("内容不能为空");
        int typeId = isReply ? main.getInt("typeId") : num(p, "typeId");
        if (!types.containsKey(typeId)) return fail("帖子分类不存在");
        int id = ++lastPostId;
        posts.put(id, obj("id", id, "typeId", typeId, "authorId", uid, "title", title, "content", content,
                "mainPostId", isReply ? main.getInt("id") : id, "replyTargetId", isReply ? target.getInt("id") : 0,
                "picture1", "", "picture2", "", "video", "", "videoThumbnail", "", "pubTime", now()));
        if (isReply && main.getInt("authorId") != uid) {
            JSONObject m = obj("id", nextMessageId++, "userId", main.getInt("authorId"), "postId", main.getInt("id"),
                    "tiXingContent", nick(uid) + " 回复了您的帖子《" + main.getString("title") + "》");
            messages.put(m.getInt("id"), m);
            deliver(m);
        }
        return ok().put("insertId", id);
    }

    private JSONObject ownPost(int id, int uid) {
        JSONObject p = posts.get(id);
        return p != null && p.optInt("authorId") == uid ? p : null;
    }

    private JSONObject modify(Map<String, String> p, int uid) throws JSONException {
        JSONObject post = ownPost(num(p, "id"), uid);
        if (post == null) return fail("帖子不存在或不是您发布的");
        String title = p.getOrDefault("title", ""), content = p.getOrDefault("content", "");
        if (title.trim().isEmpty() || content.trim().isEmpty()) return fail("标题和内容不能为空");
        post.put("title", title).put("content", content);
        return ok().put("insertId", post.getInt("id"));
    }

    private JSONObject upload(Map<String, String> p, int uid, byte[] body) throws JSONException {
        JSONObject post = ownPost(num(p, "id"), uid);
        if (post == null) return fail("帖子不存在或不是您发布的");
        int id = post.getInt("id");
        String suffix = p.getOrDefault("suffix", ""), type = p.getOrDefault("fileType", ""), name, field = type;
        int k = num(p, "imgIndex");
        if (type.equals("image")) {
            if (k != 1 && k != 2) return fail("imgIndex只能是1或2");
            field = "picture" + k;
            if ("1".equals(p.get("empty"))) { post.put(field, ""); return ok(); }
            name = "bbs_" + id + "_" + k + "_" + (fileNo + 1) + ".jpg";
        } else if (type.equals("video")) {
            name = "video_" + id + "_" + (fileNo + 1) + (suffix.isEmpty() || suffix.startsWith(".") ? suffix : "." + suffix);
        } else if (type.equals("videoThumbnail")) {
            name = "thumb_" + id + "_" + (fileNo + 1) + ".jpg";
        } else {
            return fail("未知的fileType: " + type);
        }
        if (body.length == 0) return fail("上传的文件为空");
        fileNo++;
        files.put(name, body);
        post.put(field, name);
        return ok().put("fileName", name);
    }

    private Reply showImage(String name) throws JSONException {
        byte[] b = files.get(name);
        if (b == null && name.startsWith("mini_")) b = files.get(name = name.substring(5));
        if (b == null) return json(404, fail("文件不存在"));
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = ext.matches("png|gif|webp|jpeg") ? "image/" + ext : ext.equals("jpg") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        return new Reply(200, type, b);
    }

    // ---------------------------------------------------------------- HTML pages

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply page(int code, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, "
                + "initial-scale=1\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply(code, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private String fileUrl(String name) {
        return apiUrl + "?class=files&action=showImage&source=" + URLEncoder.encode(name, UTF_8);
    }

    private static String link(String kind, JSONObject o, String label) throws JSONException {
        return "<a href=\"lanlin://" + kind + "?{" + URLEncoder.encode(o.toString().substring(1), UTF_8) + "\">" + label + "</a>";
    }

    private Reply showDetail(int id, int uid) throws JSONException {
        JSONObject post = posts.get(id);
        if (post == null) return page(404, "帖子不存在", "<p>帖子不存在</p>");
        JSONObject main = posts.get(post.getInt("mainPostId"));
        String typeName = types.getOrDefault(main.getInt("typeId"), "");
        StringBuilder sb = new StringBuilder("<p class=\"type\">" + esc(typeName) + "</p>");
        for (JSONObject q : thread(main.getInt("id"))) {
            int qid = q.getInt("id");
            sb.append("<div class=\"post\" id=\"post").append(qid).append("\"><h3>").append(esc(q.getString("title")))
              .append("</h3><p class=\"meta\">").append(esc(nick(q.getInt("authorId")))).append(" ")
              .append(esc(q.getString("pubTime"))).append("</p><div class=\"content\">")
              .append(esc(q.getString("content")).replace("\n", "<br>")).append("</div>");
            for (String k : new String[]{"picture1", "picture2"})
                if (!q.optString(k).isEmpty()) sb.append("<img src=\"").append(fileUrl(q.getString(k))).append("\" style=\"max-width:100%\">");
            if (!q.optString("video").isEmpty()) {
                sb.append("<video controls style=\"max-width:100%\" src=\"").append(fileUrl(q.getString("video"))).append('"');
                if (!q.optString("videoThumbnail").isEmpty()) sb.append(" poster=\"").append(fileUrl(q.getString("videoThumbnail"))).append('"');
                sb.append("></video>");
            }
            sb.append("<p>").append(link("reply", obj("id", qid, "title", main.getString("title"), "typeName", typeName), "回复"));
            if (q.getInt("authorId") == uid) sb.append(" ").append(link("edit", obj("id", qid), "编辑"));
            sb.append("</p></div><hr>");
        }
        return page(200, main.getString("title"), sb.toString());
    }

    private Reply showUser(int userId) throws JSONException {
        JSONObject u = users.get(userId);
        if (u == null) return page(404, "用户不存在", "<p>用户不存在</p>");
        StringBuilder sb = new StringBuilder("<h2>" + esc(u.getString("nickName")) + "</h2><p>姓名：" + esc(u.getString("realName"))
                + "</p><p>身份：" + (u.getBoolean("teacher") ? "教师" : "学生") + "</p><h3>发表的帖子</h3><ul>");
        for (JSONObject p : posts.values())
            if (p.getInt("authorId") == userId && p.getInt("mainPostId") == p.getInt("id"))
                sb.append("<li>").append(esc(p.getString("title"))).append("</li>");
        return page(200, u.getString("nickName"), sb.append("</ul>").toString());
    }

    private JSONObject privateList(int uid) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject m : privateMessages)
            if (m.getInt("toUserId") == uid)
                rows.put(obj("id", m.getInt("id"), "fromName", nick(m.getInt("fromUserId")), "content", m.getString("content"),
                        "pubTime", m.getString("pubTime")));
        return ok().put("rows", rows);
    }

    private Reply showTiXing(int id, int uid) throws JSONException {
        JSONObject m = messages.get(id);
        if (m == null || m.getInt("userId") != uid) return page(404, "消息不存在", "<p>该消息不存在或不属于您</p>");
        JSONObject main = posts.get(m.getInt("postId"));
        String sb = "<h3>" + esc(m.getString("tiXingContent")) + "</h3>";
        if (main != null)
            sb += "<div class=\"post\"><h4>" + esc(main.getString("title")) + "</h4><p>" + esc(nick(main.getInt("authorId")))
                    + " " + esc(main.getString("pubTime")) + " · 回复数：" + (thread(main.getInt("id")).size() - 1)
                    + "</p><div>" + esc(main.getString("content")).replace("\n", "<br>") + "</div></div>";
        return page(200, "消息详情", sb);
    }

    // ---------------------------------------------------------------- push

    /** Sends a text frame; always true (so it can sit in a removeIf condition). */
    private static boolean send(WebSocket c, String text) {
        try {
            c.send(text);
        } catch (RuntimeException ignored) { // the connection went away; onClose cleans up
        }
        return true;
    }

    private static String frame(JSONObject m) {
        return "{\"action\":\"watchMessage\",\"id\":" + m.optInt("id") + ",\"tiXingContent\":" + JSONObject.quote(m.optString("tiXingContent")) + "}";
    }

    /** Pushes a message on its user's live connections, or keeps it until the user next watches. */
    private void deliver(JSONObject m) {
        String token = tokenOfUser.get(m.optInt("userId"));
        boolean sent = false;
        for (Map.Entry<WebSocket, String> e : watching.entrySet())
            if (e.getValue().equals(token)) sent = send(e.getKey(), frame(m));
        if (!sent) pending.add(m);
    }

    private synchronized void onPushText(WebSocket c, String text) throws JSONException {
        JSONObject m = new JSONObject(text);
        if (!"watchMessage".equals(m.optString("action"))) return;
        Integer uid = userOfToken.get(m.optString("accessToken"));
        if (uid == null) {
            watching.remove(c);
            send(c, TOKEN_ERROR);
            return;
        }
        watching.put(c, m.optString("accessToken"));
        pending.removeIf(msg -> msg.optInt("userId") == uid && send(c, frame(msg)));
    }

    private synchronized void onPushClose(WebSocket c) { watching.remove(c); }

    private class Push extends WebSocketServer {
        final CountDownLatch ready = new CountDownLatch(1);
        volatile Exception failure;

        Push(InetSocketAddress address) { super(address); }
        @Override public void onOpen(WebSocket c, ClientHandshake h) {}
        @Override public void onClose(WebSocket c, int code, String reason, boolean remote) { onPushClose(c); }
        @Override public void onStart() { ready.countDown(); }

        @Override public void onMessage(WebSocket c, String text) {
            try {
                onPushText(c, text);
            } catch (JSONException ignored) { // bad JSON: ignore
            }
        }

        @Override public void onError(WebSocket c, Exception e) {
            if (c == null && ready.getCount() > 0) {
                failure = e;
                ready.countDown();
            }
        }
    }
}
