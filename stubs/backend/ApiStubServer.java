/*
 * Stand-in for the app's backend HTTP API (which can't be had here): an in-memory server
 * for the start command and the tests. Every request is a POST with a JSON object body;
 * every reply is HTTP 200 with {"status":1,"data":...} or {"status":0,"msg":...}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiStubServer {
    public static final int DEFAULT_PORT = 18089;

    private static final class User { int id, loginNum; String phone, name; Integer memberTime; }
    private static final class Item { int id, owner, folderId; String title, content; boolean isFolder() { return content == null; } }
    private static final class Fail extends RuntimeException { Fail(String msg) { super(msg, null, false, false); } }
    private interface Route { JsonElement handle(JsonObject body); }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final TreeMap<Integer, Item> items = new TreeMap<>();
    private final Map<String, int[]> channels = new HashMap<>();
    private final List<String> banners = new ArrayList<>();
    private int bannerInvite, nextUserId, nextItemId;

    private ApiStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        reset();
        route("/user/login", b -> { String t = login(str(b, "phone")); if (t == null) throw new Fail("phone required"); return obj("token", new JsonPrimitive(t)); });
        route("/user/checkMember", this::checkMember);
        route("/user/detail", b -> detail(user(b)));
        route("/user/edit", this::editUser);
        route("/user/cancel", this::cancel);
        route("/folder/list", this::listItems);
        route("/folder/add", b -> { User u = user(b); return obj("id", new JsonPrimitive(newItem(u.id, required(b, "title"), null, 0).id)); });
        route("/folder/edit", b -> { Item f = owned(b, "id", true); f.title = required(b, "title"); return null; });
        route("/folder/delete", b -> { Item f = owned(b, "id", true); items.values().removeIf(i -> i == f || (i.owner == f.owner && i.folderId == f.id)); return null; });
        route("/script/add", this::addScript);
        route("/script/update", b -> { Item s = owned(b, "id", false); s.title = required(b, "title"); s.content = required(b, "content"); return null; });
        route("/script/move", b -> { Item s = owned(b, "id", false); s.folderId = owned(b, "folder_id", true).id; return null; });
        route("/script/delete", b -> { items.remove(owned(b, "id", false).id); return null; });
        route("/banner/list", this::bannerList);
        route("/", b -> { throw new Fail("unknown path"); });
    }

    public static ApiStubServer start(int port) throws IOException {
        ApiStubServer stub = new ApiStubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void reset() {
        users.clear(); tokens.clear(); items.clear(); banners.clear(); channels.clear();
        bannerInvite = 1; nextUserId = 1; nextItemId = 1;
        channels.put(93 + "/velmezo", new int[] {1, 3});
    }

    public synchronized String login(String phone) {
        if (phone == null || phone.isBlank()) return null;
        User u = users.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = nextUserId++; u.phone = phone; u.name = "用户" + u.id;
            users.put(u.id, u);
        }
        u.loginNum++;
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return token;
    }

    public synchronized void grantMember(String token, int memberTime) {
        Integer id = tokens.get(token);
        if (id == null) throw new IllegalArgumentException("unknown token");
        users.get(id).memberTime = memberTime;
    }

    public synchronized void addBanner(String content) { banners.add(content); }

    public synchronized int loginNum(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? -1 : users.get(id).loginNum;
    }

    private JsonElement checkMember(JsonObject b) {
        int[] ch = channels.get(id(b.get("app_id")) + "/" + str(b, "code"));
        JsonArray a = new JsonArray();
        if (ch == null) return a;
        JsonObject o = new JsonObject();
        o.addProperty("status", ch[0]);
        o.addProperty("statusNum", ch[1]);
        a.add(o);
        return a;
    }

    private JsonElement detail(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.add("avatar", JsonNull.INSTANCE);
        o.addProperty("invite_code", String.format("V%05d", u.id));
        o.addProperty("member_time", u.memberTime);
        o.addProperty("login_num", u.loginNum);
        o.addProperty("is_tourist", "0");
        return o;
    }

    private JsonElement editUser(JsonObject b) {
        User u = user(b);
        u.name = required(b, "name");
        return new JsonObject();
    }

    private JsonElement cancel(JsonObject b) {
        User u = user(b);
        if (id(b.get("id")) != u.id) throw new Fail("wrong id");
        users.remove(u.id);
        tokens.values().removeIf(id -> id == u.id);
        items.values().removeIf(i -> i.owner == u.id);
        return null;
    }

    private JsonElement listItems(JsonObject b) {
        User u = user(b);
        JsonArray a = new JsonArray();
        for (Item i : items.values()) {
            if (i.owner != u.id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", i.id);
            o.addProperty("title", i.title);
            o.addProperty("content", i.content);
            o.addProperty("sfolder_id", i.folderId);
            a.add(o);
        }
        return a;
    }

    private JsonElement addScript(JsonObject b) {
        User u = user(b);
        JsonElement f = b.get("folder_id");
        boolean none = f == null || f.isJsonNull() || (f.isJsonPrimitive() && f.getAsString().isBlank()) || id(f) == 0;
        int folderId = none ? 0 : owned(b, "folder_id", true).id;
        return obj("id", new JsonPrimitive(newItem(u.id, required(b, "title"), required(b, "content"), folderId).id));
    }

    private JsonElement bannerList(JsonObject b) {
        JsonArray a = new JsonArray();
        banners.forEach(c -> a.add(obj("content", new JsonPrimitive(c))));
        JsonObject o = obj("banner_invite", new JsonPrimitive(bannerInvite));
        o.add("data", a);
        return o;
    }

    private Item newItem(int owner, String title, String content, int folderId) {
        Item i = new Item();
        i.id = nextItemId++; i.owner = owner; i.title = title; i.content = content; i.folderId = folderId;
        items.put(i.id, i);
        return i;
    }

    private User user(JsonObject b) {
        Integer id = tokens.get(str(b, "token"));
        if (id == null) throw new Fail("token invalid");
        return users.get(id);
    }

    private Item owned(JsonObject b, String key, boolean folder) {
        User u = user(b);
        Item i = items.get(id(b.get(key)));
        if (i == null || i.owner != u.id || i.isFolder() != folder) throw new Fail((folder ? "folder" : "script") + " not found");
        return i;
    }

    private static int id(JsonElement e) {
        try {
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsBigDecimal().intValueExact();
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return new BigDecimal(e.getAsString().trim()).intValueExact();
        } catch (ArithmeticException | NumberFormatException ignored) { }
        throw new Fail("bad id");
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String required(JsonObject b, String key) {
        String s = str(b, key);
        if (s == null || s.isBlank()) throw new Fail(key + " required");
        return s;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private void route(String path, Route r) {
        server.createContext(path, ex -> {
            JsonObject reply = new JsonObject();
            try {
                if (!ex.getRequestURI().getPath().equals(path)) throw new Fail("unknown path");
                if (!"POST".equals(ex.getRequestMethod())) throw new Fail("POST only");
                JsonElement body;
                try { body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)); }
                catch (RuntimeException e) { throw new Fail("body is not JSON"); }
                if (!body.isJsonObject()) throw new Fail("body must be a JSON object");
                JsonElement data;
                synchronized (this) { data = r.handle(body.getAsJsonObject()); }
                reply.addProperty("status", 1);
                if (data != null) reply.add("data", data);
            } catch (Fail f) {
                reply = new JsonObject();
                reply.addProperty("status", 0);
                reply.addProperty("msg", f.getMessage());
            }
            send(ex, reply);
        });
    }

    private static void send(HttpExchange ex, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stub backend on http://127.0.0.1:" + port + "/");
    }
}
