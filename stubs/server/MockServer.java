/*
 * A small working stand-in of the app's backend, for runs and tests on this machine (the real
 * backend cannot be reached). It answers the Retrofit services of
 * com.dralania.mokeng.app.data.api.service with the app's envelope
 * {"code":"200","msg":"ok","result":...}; other codes carry msg ("403" = missing/invalid token on
 * an endpoint that needs login, "401" = business refusal shown as a toast). Every answer is
 * computed from the request parameters and the in-memory Store seeded from seed.json; writes
 * (login, cart, address, follow, collect, praise, reply, posts, profile edits) change the Store.
 * Request signatures are not checked. Unknown paths answer HTTP 404. /img/<name>.png answers a
 * generated solid-colour PNG; /web/<name> a small HTML page.
 *
 * Start: MockServer.start(port) (0 = any free port), or main() with -Dmokeng.server.port (8089)
 * and -Dmokeng.server.seed (stubs/server/seed.json, relative to the working directory).
 * The chat socket (ChatSocket, RFC 6455 WebSocket at socketUrl() = ws://127.0.0.1:<socketPort>/im,
 * port from -Dmokeng.socket.port, default any free port) starts and stops with it; point the app at
 * it with -Dmokeng.socket.url.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.ThreadLocalRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static server.Store.array;
import static server.Store.integer;
import static server.Store.num;
import static server.Store.str;
import static server.Store.strings;

public final class MockServer {

    /** One endpoint: computes the envelope's result from the request (null = no payload). */
    interface Handler {
        Object handle(Req r);
    }

    /** Thrown by handlers for a non-200 envelope. */
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Set<String> PAGING = new HashSet<>(Arrays.asList(
            "pageNumber", "pageNum", "pageSize", "limit", "isDefault", "keyword", "timeSort", "priceSort",
            "filterType", "sort", "searchText", "content", "key"));

    /** The dispatcher table: request path -> handler. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final ChatSocket chat;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final boolean log = Boolean.getBoolean("mokeng.server.log");

    private MockServer(Store store, int port) throws IOException {
        this.store = store;
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "mock-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        try {
            chat = new ChatSocket(store, Integer.getInteger("mokeng.socket.port", 0), this::baseUrl);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), seeded from mokeng.server.seed. */
    public static MockServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        String seed = System.getProperty("mokeng.server.seed", "stubs/server/seed.json");
        try {
            return new MockServer(Store.load(Paths.get(seed)), port);
        } catch (IOException e) {
            throw new UncheckedIOException("mock server: cannot start (seed " + seed + ")", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Port of the chat socket (WebSocket) on 127.0.0.1. */
    public int socketPort() {
        return chat.port();
    }

    /** The chat socket's URL, ws://127.0.0.1:<socketPort>/im (for -Dmokeng.socket.url). */
    public String socketUrl() {
        return "ws://127.0.0.1:" + socketPort() + ChatSocket.PATH;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        chat.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.getInteger("mokeng.server.port", 8089);
        MockServer s = start(port);
        System.out.println("mock server listening on " + s.baseUrl() + " (" + s.routes.size() + " endpoints), chat socket " + s.socketUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
                return;
            }
            if (path.startsWith("/" + OSS_BUCKET + "/")) {
                ossObject(ex, path.substring(OSS_BUCKET.length() + 2));
                return;
            }
            if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", webPage(path.substring(5)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/geocoder")) {
                send(ex, 200, "application/json; charset=utf-8", geocoder(new Req(ex)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        ("{\"code\":\"404\",\"msg\":\"no such endpoint: " + path + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex);
            JsonObject env = new JsonObject();
            Object result;
            try {
                synchronized (store) {
                    result = h.handle(r);
                }
                env.addProperty("code", "200");
                env.addProperty("msg", "ok");
                env.add("result", gson.toJsonTree(result));
            } catch (ApiError e) {
                env.addProperty("code", e.code);
                env.addProperty("msg", e.getMessage());
                env.add("result", null);
            }
            String json = gson.toJson(env).replace("${BASE}", baseUrl());
            if (log) System.out.println(ex.getRequestMethod() + " " + path + " " + r.p + " -> " + json);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            String json = "{\"code\":\"500\",\"msg\":\"server error: " + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
            send(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A tiny solid-colour PNG whose colour is derived from the name; ?w=&h= set the size. */
    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            int hash = n.hashCode();
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(80 + (hash & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + ((hash >> 16) & 0x7f)));
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", bos);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return bos.toByteArray();
        });
    }

    private String webPage(String name) {
        JsonObject floor = store.first("floors", f -> name.equals(str(f, "id")) || name.equals(str(f, "page")));
        String title = floor != null ? str(floor, "name") : name;
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3><ul>");
        for (JsonObject b : store.table("banners")) sb.append("<li>").append(str(b, "title")).append("</li>");
        return sb.append("</ul></body></html>").toString();
    }

    /** One request: its parameters (query and form body merged) and headers. */
    final class Req {
        final String method;
        final String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Headers h;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            h = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) {
                try (InputStream in = ex.getRequestBody()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    String ct = String.valueOf(h.getFirst("Content-Type"));
                    if (ct.contains("json") && body.trim().startsWith("{")) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                            p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    } else {
                        parseForm(body, p);
                    }
                }
            }
        }

        /** The first non-empty of the given parameters, or null. */
        String s(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        String need(String... keys) {
            String v = s(keys);
            if (v == null) throw new ApiError("401", "缺少参数 " + keys[0]);
            return v;
        }

        int i(String k, int def) {
            String v = s(k);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            String v = s(k);
            try {
                return v == null ? def : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String k) {
            String v = h.getFirst(k);
            return v == null || v.isEmpty() ? null : v;
        }

        /** The logged-in user of the token/userId headers, or null. */
        JsonObject userOrNull() {
            String token = header("token");
            if (token == null) return null;
            String uid = store.sessions.get(token);
            if (uid == null) return null;
            String hUid = header("userId");
            if (hUid != null && !hUid.equals(uid)) return null;
            return store.byId("users", uid);
        }

        /** The logged-in user; a missing or invalid token answers code 403. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new ApiError("403", "登录已失效，请重新登录");
            return u;
        }

        String uid() {
            return str(user(), "id");
        }

        String viewerId() {
            return str(userOrNull(), "id");
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The map service's reverse geocoder (no envelope): "location" is "latitude,longitude"; the
     * answer is the nearest place of table places, or a status that is not "OK" for a bad location.
     */
    private String geocoder(Req r) {
        String loc = r.s("location");
        String[] ll = loc == null ? new String[0] : loc.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            return gson.toJson(obj("status", "INVALID_PARAMETERS"));
        }
        if (ll.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) return gson.toJson(obj("status", "INVALID_PARAMETERS"));
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        synchronized (store) {
            for (JsonObject p : store.table("places")) {
                double d = Math.pow(num(p, "lat", 0) - lat, 2) + Math.pow(num(p, "lng", 0) - lng, 2);
                if (d < bestD) { bestD = d; best = p; }
            }
        }
        if (best == null) return gson.toJson(obj("status", "ZERO_RESULTS"));
        JsonObject address = obj("province", str(best, "province"), "city", str(best, "city"), "district", str(best, "district"));
        return gson.toJson(obj("status", "OK", "result", obj("addressComponent", address)));
    }

    private void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Builds a JsonObject from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, null);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                if (x instanceof JsonElement) a.add((JsonElement) x);
                else if (x instanceof Number) a.add((Number) x);
                else a.add(String.valueOf(x));
            }
            o.add(k, a);
        } else o.addProperty(k, String.valueOf(v));
    }

    static double money(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /** 1-based pages of pageSize (or limit; default 10); pageNumber 0 is read as the first page. */
    static <T> List<T> page(List<T> all, Req r) {
        int n = Math.max(1, r.i("pageNumber", r.i("pageNum", 1)));
        int size = r.i("pageSize", r.i("limit", 10));
        if (size <= 0) size = 10;
        int from = (n - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static boolean contains(JsonObject o, String kw, String... fields) {
        if (kw == null) return true;
        String k = kw.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            String v = str(o, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /**
     * Keeps rows that agree with every request parameter naming a field of the rows (equal value, or
     * an array field containing it; a row without the field doesn't). Paging, sorting and keyword
     * parameters are not fields.
     */
    static List<JsonObject> filterByParams(List<JsonObject> rows, Req r, String... ignore) {
        Set<String> skip = new HashSet<>(PAGING);
        skip.addAll(Arrays.asList(ignore));
        List<JsonObject> out = new ArrayList<>();
        Set<String> fields = new HashSet<>();
        rows.forEach(o -> fields.addAll(o.keySet()));
        for (JsonObject o : rows) {
            boolean ok = true;
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                if (skip.contains(e.getKey()) || e.getValue().isEmpty() || !fields.contains(e.getKey())) continue;
                JsonElement f = o.get(e.getKey());
                if (f == null || f.isJsonNull()) ok = false;
                else if (f.isJsonArray()) {
                    boolean hit = false;
                    for (JsonElement x : f.getAsJsonArray()) if (x.isJsonPrimitive() && x.getAsString().equals(e.getValue())) hit = true;
                    ok &= hit;
                } else if (f.isJsonPrimitive()) {
                    String a = f.getAsString(), b = e.getValue();
                    ok &= a.equals(b) || (isNum(a) && isNum(b) && Double.parseDouble(a) == Double.parseDouble(b));
                }
            }
            if (ok) out.add(o);
        }
        return out;
    }

    static boolean isNum(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static List<JsonObject> sorted(List<JsonObject> rows, String field, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> num(o, field, 0));
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(desc ? c.reversed() : c);
        return out;
    }

    private static int cmpVersion(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && isNum(x[i]) ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && isNum(y[i]) ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private void event(Req r, String name, Object extra) {
        JsonObject e = obj("event", name, "extra", extra, "userId", r.viewerId(), "path", r.path);
        store.insert("events", "ev", e);
    }

    // ---- projections: stored rows -> the app's entity shapes, with counts computed from the store

    private JsonObject userOut(JsonObject u, String viewer) {
        JsonObject o = u.deepCopy();
        o.remove("token");
        String id = str(u, "id");
        o.addProperty("targetId", id);
        o.addProperty("fansNum", store.find("follows", f -> id.equals(str(f, "targetId"))).size());
        o.addProperty("followNum", store.find("follows", f -> id.equals(str(f, "userId"))).size());
        o.addProperty("isFollow", isFollowing(viewer, id) ? 1 : 0);
        o.addProperty("userId", id);
        o.addProperty("userName", str(u, "nickName"));
        o.addProperty("userAvatar", str(u, "avatar"));
        if (!o.has("account")) o.addProperty("account", 0);
        return o;
    }

    /** A trade as the 交易 list and detail read it: owner, items, the viewer's bid state and the bids. */
    private JsonObject tradeOut(JsonObject t, String viewer) {
        JsonObject o = t.deepCopy();
        withOwner(o, "userId");
        o.addProperty("dateStr", str(t, "createTimeStr"));
        JsonArray pros = array(t, "sellProList");
        o.addProperty("proNum", pros == null ? 0 : pros.size());
        List<JsonObject> offers = store.find("tradeOffers", x -> str(t, "id").equals(str(x, "tradeId")));
        o.addProperty("joinNum", offers.size());
        o.addProperty("isPrice", viewer != null && offers.stream().anyMatch(x -> viewer.equals(str(x, "userId")) && integer(x, "state", 0) <= 1) ? 1 : 0);
        JsonArray list = new JsonArray();
        for (JsonObject x : offers) {
            JsonObject b = x.deepCopy();
            withOwner(b, "userId");
            b.addProperty("dateStr", str(x, "createTimeStr"));
            list.add(b);
        }
        o.add("priceList", list);
        return o;
    }

    /** The owner's trade closes on this bid: the buyer pays the bid to the owner, other open bids are rejected. */
    private void acceptOffer(JsonObject t, JsonObject offer) {
        double price = num(offer, "price", 0);
        JsonObject buyer = store.byId("users", str(offer, "userId"));
        JsonObject seller = store.byId("users", str(t, "userId"));
        buyer.addProperty("money", money(num(buyer, "money", 0) - price));
        if (seller != null) seller.addProperty("money", money(num(seller, "money", 0) + price));
        for (JsonObject x : store.find("tradeOffers", x -> str(t, "id").equals(str(x, "tradeId")) && integer(x, "state", 0) == 0)) x.addProperty("state", 3);
        offer.addProperty("state", 1);
        t.addProperty("state", 1);
    }

    private boolean isFollowing(String viewer, String target) {
        return viewer != null && store.first("follows", f -> viewer.equals(str(f, "userId")) && target.equals(str(f, "targetId"))) != null;
    }

    private int collects(String targetId) {
        return store.find("collects", c -> targetId.equals(str(c, "targetId"))).size();
    }

    private boolean collected(String viewer, String targetId) {
        return viewer != null && store.first("collects", c -> viewer.equals(str(c, "userId")) && targetId.equals(str(c, "targetId"))) != null;
    }

    private void withOwner(JsonObject o, String userField) {
        JsonObject u = store.byId("users", str(o, userField));
        if (u != null) {
            o.addProperty("userName", str(u, "nickName"));
            o.addProperty("userAvatar", str(u, "avatar"));
            o.addProperty("userRole", integer(u, "role", 0));
            o.addProperty("isAuth", integer(u, "isAuth", 0));
            if (u.has("avatarFrame")) o.add("avatarFrame", u.get("avatarFrame"));
        }
    }

    private JsonObject productOut(JsonObject p, String viewer) {
        JsonObject o = p.deepCopy();
        String id = str(p, "id");
        withOwner(o, "userId");
        o.addProperty("collNum", integer(p, "collNum", 0) + collects(id));
        o.addProperty("isColl", collected(viewer, id) ? 1 : 0);
        // stockState 1 = sold out (the app tags such items "sold out").
        o.addProperty("stockState", integer(p, "totalStock", 0) > 0 ? 0 : 1);
        if (!o.has("price")) o.addProperty("price", num(p, "presentPrice", 0));
        return o;
    }

    /** Prototype (ProtoInfo) with its skuList filled with product name/id and derived price/stock. */
    private JsonObject protoOut(JsonObject p, String viewer) {
        JsonObject o = p.deepCopy();
        String id = str(p, "id");
        double min = Double.MAX_VALUE;
        int stock = 0;
        JsonArray skus = new JsonArray();
        for (JsonElement e : array(p, "skuList")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("productName", str(p, "name"));
            s.addProperty("productId", id);
            s.addProperty("protoId", id);
            if (!s.has("skuPicture")) s.addProperty("skuPicture", str(p, "avatar"));
            min = Math.min(min, num(s, "price", 0));
            stock += integer(s, "availableStock", 0);
            skus.add(s);
        }
        o.add("skuList", skus);
        if (min != Double.MAX_VALUE) o.addProperty("price", money(min));
        o.addProperty("totalStock", stock);
        o.addProperty("stockState", stock > 0 ? 0 : 1);
        o.addProperty("collNum", integer(p, "collNum", 0) + collects(id));
        o.addProperty("isColl", collected(viewer, id) ? 1 : 0);
        o.addProperty("coverPic", str(p, "avatar"));
        JsonObject studio = store.byId("studios", str(p, "studioId"));
        if (studio != null) o.addProperty("studioName", str(studio, "title"));
        return o;
    }

    /** A floor card (TangramHorizontalSquare / TangramHorizontalViewpager) from a product. */
    private JsonObject cardFromProduct(JsonObject p, String viewer) {
        JsonObject o = productOut(p, viewer);
        o.addProperty("price", num(p, "presentPrice", 0));
        o.addProperty("avatar", "");
        if (!o.has("state")) o.addProperty("state", 2);
        if (!o.has("auctionId")) o.addProperty("auctionId", "");
        return o;
    }

    private JsonObject postOut(JsonObject d, String viewer) {
        JsonObject o = d.deepCopy();
        String id = str(d, "id");
        withOwner(o, "userId");
        o.addProperty("publishTargetId", str(d, "userId"));
        o.addProperty("praiseNum", store.find("praises", x -> id.equals(str(x, "targetId"))).size());
        o.addProperty("commentNum", store.find("replies", x -> id.equals(str(x, "targetId"))).size());
        o.addProperty("isPraise", viewer != null && store.first("praises", x -> id.equals(str(x, "targetId")) && viewer.equals(str(x, "userId"))) != null ? 1 : 0);
        o.addProperty("isFollow", isFollowing(viewer, str(d, "userId")) ? 1 : 0);
        // topicList holds the topic names, topicId their ids comma-separated in the same order.
        List<String> topicNames = new ArrayList<>();
        List<String> topicIds = new ArrayList<>();
        for (String t : strings(d, "topicIds")) {
            JsonObject tp = store.byId("topics", t);
            if (tp != null) { topicNames.add(str(tp, "name")); topicIds.add(t); }
        }
        put(o, "topicList", topicNames);
        if (!topicIds.isEmpty()) o.addProperty("topicId", String.join(",", topicIds));
        JsonObject c = store.byId("circles", str(d, "circleId"));
        if (c != null) o.addProperty("circleName", str(c, "name"));
        if (!o.has("smallUrls")) o.add("smallUrls", array(d, "picUrls").deepCopy());
        return o;
    }

    /** A transfer or second-hand offer of a prototype (Trans / SecondHand) from a product row. */
    private JsonObject offerOut(JsonObject x, JsonObject proto, String viewer) {
        JsonObject o = productOut(x, viewer);
        double price = num(x, "presentPrice", 0);
        o.addProperty("pId", str(proto, "id"));
        o.addProperty("pName", str(proto, "name"));
        o.addProperty("skuId", str(x, "id"));
        if (!o.has("skuProperties")) o.addProperty("skuProperties", str(x, "name"));
        o.addProperty("skuPicture", str(x, "coverPic") != null ? str(x, "coverPic") : str(proto, "avatar"));
        if (!o.has("coverPic")) o.addProperty("coverPic", str(proto, "avatar"));
        o.addProperty("nowPrice", price);
        o.addProperty("price", price);
        o.addProperty("availableStock", integer(x, "stock", 1));
        o.addProperty("oneself", viewer != null && viewer.equals(str(x, "userId")) ? 1 : 0);
        return o;
    }

    private JsonObject replyOut(JsonObject rp, String viewer) {
        JsonObject o = rp.deepCopy();
        String id = str(rp, "id");
        withOwner(o, "userId");
        o.addProperty("publishTargetId", str(rp, "userId"));
        o.addProperty("praiseNum", store.find("praises", x -> id.equals(str(x, "targetId"))).size());
        o.addProperty("isPraise", viewer != null && store.first("praises", x -> id.equals(str(x, "targetId")) && viewer.equals(str(x, "userId"))) != null ? 1 : 0);
        o.addProperty("replyNum", store.find("replies", x -> id.equals(str(x, "parentId"))).size());
        o.addProperty("moreReplyCount", Math.max(0, integer(o, "replyNum", 0) - 2));
        return o;
    }

    private JsonObject studioOut(JsonObject s) {
        JsonObject o = s.deepCopy();
        String id = str(s, "id");
        List<JsonObject> protos = store.find("prototypes", p -> id.equals(str(p, "studioId")));
        o.addProperty("protoNum", protos.size());
        o.addProperty("newProtoNum", (int) protos.stream().filter(p -> integer(p, "state", 0) == 1).count());
        List<String> imgs = protos.stream().limit(3).map(p -> str(p, "avatar")).collect(Collectors.toList());
        put(o, "protoImgArr", imgs);
        o.addProperty("fansNum", store.find("follows", f -> str(s, "userId") != null && str(s, "userId").equals(str(f, "targetId"))).size());
        return o;
    }

    /** Finds a SKU by id over all prototypes: [prototype, sku] or null. */
    private JsonObject[] findSku(String skuId) {
        for (JsonObject p : store.table("prototypes"))
            for (JsonElement e : array(p, "skuList"))
                if (skuId.equals(str(e.getAsJsonObject(), "id"))) return new JsonObject[]{p, e.getAsJsonObject()};
        return null;
    }

    private JsonObject cartOut(JsonObject c) {
        JsonObject[] ps = findSku(str(c, "skuId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        int count = integer(c, "buyCount", 1);
        o.addProperty("buyCount", count);
        o.addProperty("skuId", str(c, "skuId"));
        if (ps == null) {
            o.addProperty("state", 3);
            o.addProperty("pName", "已下架商品");
            o.addProperty("coverPic", "");
            o.addProperty("protoId", "");
            o.addProperty("skuProperties", "");
            o.addProperty("skuPrice", 0);
            o.addProperty("skuStock", 0);
            o.addProperty("limitBuy", 0);
            o.addProperty("realMoney", 0);
            o.add("skuList", new JsonArray());
            o.addProperty("selected", false);
            return o;
        }
        JsonObject proto = protoOut(ps[0], null), sku = ps[1];
        double price = num(sku, "price", 0);
        int stock = integer(sku, "availableStock", 0);
        o.addProperty("coverPic", str(sku, "skuPicture") != null ? str(sku, "skuPicture") : str(ps[0], "avatar"));
        o.addProperty("protoId", str(ps[0], "id"));
        o.addProperty("pId", str(ps[0], "id"));
        o.addProperty("pName", str(ps[0], "name"));
        o.addProperty("skuProperties", str(sku, "skuProperties"));
        o.addProperty("skuPrice", price);
        o.addProperty("skuStock", stock);
        o.addProperty("limitBuy", integer(sku, "limitBuy", integer(ps[0], "limitBuy", 0)));
        o.addProperty("realMoney", money(price * count));
        o.add("skuList", proto.get("skuList"));
        o.addProperty("state", integer(ps[0], "state", 1) == 9 ? 3 : stock <= 0 ? 2 : 1);
        o.addProperty("selected", false);
        o.addProperty("postType", integer(ps[0], "postType", 0));
        o.addProperty("type", integer(ps[0], "type", 0));
        return o;
    }

    private List<JsonObject> myCart(String uid) {
        return store.find("carts", c -> uid.equals(str(c, "userId")));
    }

    private JsonObject cartRow(String uid, String id) {
        JsonObject c = store.byId("carts", id);
        if (c == null || !uid.equals(str(c, "userId"))) throw new ApiError("401", "购物车商品不存在");
        return c;
    }

    /** Full-minus discount of config.fullMinus ([{full, minus}]) for a total. */
    private double fullMinus(double total) {
        double best = 0;
        for (JsonElement e : array(store.config, "fullMinus")) {
            JsonObject rule = e.getAsJsonObject();
            if (total >= num(rule, "full", Double.MAX_VALUE)) best = Math.max(best, num(rule, "minus", 0));
        }
        return best;
    }

    private JsonObject couponOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("couponId", str(c, "id"));
        if (!o.has("coverPic")) o.add("coverPic", new JsonArray());
        return o;
    }

    /**
     * The confirm-order page (ShoppingCarOrder) for cart rows with optional per-row counts,
     * coupons and remarks ({id, buyCount, couponId, message, useCouponState}). A line keeps the
     * coupon it names; one without gets the user's best unused coupon that its amount reaches and
     * no other line holds, unless the user took the coupon off (useCouponState 1).
     */
    private JsonObject confirmOrder(String uid, List<JsonObject> lines) {
        JsonArray items = new JsonArray();
        double base = 0, couponMoney = 0;
        Set<String> usedCoupons = new HashSet<>();
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject line : lines) {
            JsonObject c = cartRow(uid, str(line, "id"));
            JsonObject it = cartOut(c);
            int count = line.has("buyCount") ? integer(line, "buyCount", 1) : integer(c, "buyCount", 1);
            it.addProperty("buyCount", count);
            base += money(num(it, "skuPrice", 0) * count);
            String couponId = str(line, "couponId");
            JsonObject coupon = couponId == null ? null : store.byId("coupons", couponId);
            if (coupon != null && couponReaches(uid, coupon, it) && usedCoupons.add(couponId)) useCoupon(it, coupon);
            else {
                it.add("couponId", null);
                it.add("couponMoney", null);
                it.addProperty("useCouponState", integer(line, "useCouponState", 0));
                if (integer(line, "useCouponState", 0) != 1) open.add(it);
            }
            it.addProperty("remark", str(line, "message"));
            items.add(it);
        }
        for (JsonObject it : open) {
            store.find("coupons", cp -> couponReaches(uid, cp, it) && !usedCoupons.contains(str(cp, "id")))
                    .stream().max(Comparator.comparingDouble(cp -> num(cp, "discountAmount", 0)))
                    .ifPresent(cp -> { usedCoupons.add(str(cp, "id")); useCoupon(it, cp); });
        }
        for (JsonElement e : items) couponMoney += num(e.getAsJsonObject(), "couponMoney", 0);
        final double total = base;
        double minus = fullMinus(total);
        List<JsonObject> coupons = usedCoupons.stream().map(id -> couponOut(store.byId("coupons", id))).collect(Collectors.toList());
        List<JsonObject> fm = new ArrayList<>();
        for (JsonElement e : array(store.config, "fullMinus")) {
            JsonObject rule = e.getAsJsonObject();
            fm.add(obj("couponId", "fm" + integer(rule, "full", 0), "title", "满" + integer(rule, "full", 0) + "减" + integer(rule, "minus", 0),
                    "typeName", "满减", "coverPic", new JsonArray(), "totalMoney", String.valueOf(num(rule, "full", 0)),
                    "discountAmount", String.valueOf(num(rule, "minus", 0)), "type", 2));
        }
        return obj("minusMoney", money(minus), "couponMoney", money(couponMoney), "totalBaseMoney", money(total),
                "realMoney", money(Math.max(0, total - minus - couponMoney)),
                "shoppingCartList", items, "couponList", coupons, "fullMinusList", fm);
    }

    /** The user's unused coupon that a cart line's amount reaches. */
    private boolean couponReaches(String uid, JsonObject coupon, JsonObject line) {
        return uid.equals(str(coupon, "userId")) && !coupon.has("usedOrderId")
                && money(num(line, "skuPrice", 0) * integer(line, "buyCount", 1)) >= num(coupon, "totalMoney", 0);
    }

    private void useCoupon(JsonObject line, JsonObject coupon) {
        line.addProperty("couponId", str(coupon, "id"));
        line.addProperty("couponMoney", String.valueOf(num(coupon, "discountAmount", 0)));
        line.addProperty("useCouponState", 0);
    }

    private List<JsonObject> idsToLines(String ids) {
        List<JsonObject> lines = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) lines.add(obj("id", id.trim()));
        return lines;
    }

    private List<JsonObject> parseLines(String json) {
        List<JsonObject> lines = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) lines.add(x.getAsJsonObject());
        } catch (RuntimeException ex) {
            throw new ApiError("401", "cartList 格式错误");
        }
        if (lines.isEmpty()) throw new ApiError("401", "请选择商品");
        return lines;
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, str(u, "id"));
        // ryToken is the user's chat-socket token (the app saves no login without one).
        if (str(u, "ryToken") == null) u.addProperty("ryToken", UUID.randomUUID().toString());
        u.addProperty("lastLogin", System.currentTimeMillis());
        JsonObject o = userOut(u, str(u, "id"));
        o.addProperty("token", token);
        return o;
    }

    private JsonObject newUser(String mobile, String nick) {
        String id = store.newId("u");
        JsonObject u = obj("id", id, "nickName", nick, "mobile", mobile, "avatar", "${BASE}img/avatar_" + id + ".png",
                "gender", 0, "intro", "", "role", 0, "vipLevel", 0, "money", 0, "mokengCoin", 0, "diamond", 0,
                "inviteCode", Integer.toString(Math.abs(id.hashCode()), 36).toUpperCase(Locale.ROOT), "isRegister", 1,
                "ryToken", UUID.randomUUID().toString());
        return store.insert("users", "u", u);
    }

    private String keyword(Req r) {
        return r.s("keyword", "searchText", "content", "key", "name", "text");
    }

    private List<JsonObject> searchType(int type, String kw, String viewer) {
        switch (type) {
            case 1:
                return store.find("posts", d -> contains(d, kw, "title", "content")).stream().map(d -> postOut(d, viewer)).collect(Collectors.toList());
            case 3:
                return store.find("users", u -> contains(u, kw, "nickName", "intro")).stream().map(u -> userOut(u, viewer)).collect(Collectors.toList());
            case 4:
                return store.find("prototypes", p -> contains(p, kw, "name", "intro")).stream().map(p -> protoOut(p, viewer)).collect(Collectors.toList());
            case 5:
                return store.find("studios", s -> contains(s, kw, "title", "intro")).stream().map(this::studioOut).collect(Collectors.toList());
            case 6:
                return store.find("users", u -> integer(u, "role", 0) == 2 && contains(u, kw, "nickName"))
                        .stream().map(u -> obj("id", str(u, "id"), "userId", str(u, "id"), "title", str(u, "nickName"), "avatar", str(u, "avatar")))
                        .collect(Collectors.toList());
            case 7:
                return store.find("products", p -> integer(p, "type", 0) == 3 && contains(p, kw, "name")).stream().map(p -> productOut(p, viewer)).collect(Collectors.toList());
            case 8:
                return store.find("products", p -> integer(p, "type", 0) == 1 && contains(p, kw, "name")).stream().map(p -> productOut(p, viewer)).collect(Collectors.toList());
            case 9:
            case 10:
                return store.find("lucks", l -> integer(l, "type", 9) == type && contains(l, kw, "name", "title")).stream().map(l -> {
                    JsonObject o = l.deepCopy();
                    o.addProperty("presentPrice", num(l, "price", 0));
                    return o;
                }).collect(Collectors.toList());
            default:
                return store.find("products", p -> contains(p, kw, "name")).stream().map(p -> productOut(p, viewer)).collect(Collectors.toList());
        }
    }

    private void countKeyword(String kw, String uid) {
        if (kw == null) return;
        JsonObject label = store.first("labels", l -> kw.equals(str(l, "name")));
        if (label == null) label = store.insert("labels", "lb", obj("name", kw, "count", 0));
        label.addProperty("count", integer(label, "count", 0) + 1);
        if (uid != null) {
            store.removeIf("searchHistory", h -> uid.equals(str(h, "userId")) && kw.equals(str(h, "keyword")));
            store.insert("searchHistory", "sh", obj("userId", uid, "keyword", kw));
        }
    }

    private JsonObject toggle(String table, String uid, String targetId, JsonObject extra) {
        JsonObject old = store.first(table, x -> uid.equals(str(x, "userId")) && targetId.equals(str(x, "targetId")));
        if (old != null) {
            store.table(table).remove(old);
            return null;
        }
        JsonObject row = extra == null ? new JsonObject() : extra;
        row.addProperty("userId", uid);
        row.addProperty("targetId", targetId);
        return store.insert(table, table.substring(0, 2), row);
    }

    // ------------------------------------------------------------------ the dispatcher table

    // ---------------- uploads: the app's object store (bucket OSS_BUCKET, path-style) and its keys
    static final String OSS_BUCKET = "mokeng";

    private void ossRoutes() {
        // The access keys a logged-in user's uploads are signed with.
        route("/common/getOssConfig", r -> {
            r.uid();
            return store.config.getAsJsonObject("oss").deepCopy();
        });
    }

    /**
     * PUT stores an object under its key when the request is signed with the configured access
     * key ("Authorization: OSS keyId:signature"); GET returns it. Each stored object is listed in
     * the table ossObjects.
     */
    private void ossObject(HttpExchange ex, String key) throws IOException {
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String keyId = str(store.config.getAsJsonObject("oss"), "accessKeyID");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            // Only the access key id after "OSS " is compared here, and the signature after the
            // colon is never checked. OSS itself recomputes that signature from the request and
            // the access key secret, and answers 403 SignatureDoesNotMatch when the two differ.
            if (!auth.startsWith("OSS " + keyId + ":")) {
                send(ex, 403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String etag;
            try {
                etag = String.format("%032X", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(body)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            synchronized (store) {
                ossObjects.put(key, body);
                store.removeIf("ossObjects", o -> key.equals(str(o, "key")));
                store.insert("ossObjects", "oss", obj("key", key, "size", body.length, "etag", etag));
            }
            ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            send(ex, 200, "application/xml", new byte[0]);
        } else {
            byte[] body = ossObjects.get(key);
            if (body == null) send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", body);
        }
    }

    private final Map<String, byte[]> ossObjects = new ConcurrentHashMap<>();

    private void registerRoutes() {
        circleRoutes();
        circleDetailRoutes();
        // ---------------- start-up (MainActivity)
        route("/banner/getStartAdvert", r -> {
            long now = System.currentTimeMillis();
            JsonObject b = store.first("banners", x -> integer(x, "position", 0) == 2 && num(x, "overTimeStamp", Long.MAX_VALUE) > now);
            if (b == null) return null;
            JsonObject ad = b.deepCopy();
            ad.addProperty("overTimeStamp", (long) num(b, "overTimeStamp", 0) / 1000); // MainActivity reads this one in seconds
            return ad;
        });
        route("/common/checkVersion", r -> {
            JsonObject v = store.config.getAsJsonObject("version").deepCopy();
            String mine = r.header("ver") != null ? r.header("ver") : "0";
            boolean newer = cmpVersion(str(v, "nowNewVersion"), mine) > 0;
            v.addProperty("isUpdate", newer);
            v.addProperty("isForceUpdate", newer && cmpVersion(mine, str(v, "minVersion")) < 0);
            if (!newer) v.addProperty("isSilentDownload", false);
            return v;
        });
        route("/common/silentDownloadBehavior", r -> {
            event(r, "silent_download", r.i("type", 0));
            return null;
        });
        route("/common/indexJump", r -> {
            JsonObject j = store.config.getAsJsonObject("indexJump");
            String who = r.viewerId() != null ? r.viewerId() : String.valueOf(r.header("iden"));
            boolean seen = store.first("jumpsDelivered", x -> who.equals(str(x, "who"))) != null;
            if (!seen) store.insert("jumpsDelivered", "jd", obj("who", who));
            return obj("isJump", j != null && !seen ? 1 : 0, "type", j == null ? 0 : integer(j, "type", 0),
                    "targetId", j == null ? "" : str(j, "targetId"));
        });
        route("/ticketFreeRecord/checkJump", r -> {
            String uid = r.uid();
            JsonObject t = store.first("ticketFree", x -> uid.equals(str(x, "userId")) && integer(x, "state", 0) == 0);
            if (t == null) return obj("action", 0, "param", "", "isAlert", 0, "alertText", "");
            t.addProperty("state", 1);
            return obj("action", integer(t, "action", 0), "param", str(t, "param"), "isAlert", 1, "alertText", str(t, "alertText"));
        });
        route("/order/agentOrderAlert", r -> {
            JsonObject u = r.userOrNull();
            if (u == null) return null;
            String uid = str(u, "id");
            JsonObject o = store.first("orders", x -> uid.equals(str(x, "userId")) && integer(x, "alert", 0) == 1);
            if (o == null) return null;
            o.addProperty("alert", 0);
            return o.deepCopy();
        });
        route("/activity/getList", r -> {
            long now = System.currentTimeMillis();
            return sorted(store.find("banners", x -> integer(x, "position", 0) == 3 && num(x, "overTimeStamp", Long.MAX_VALUE) > now), "sort", false);
        });
        route("/common/durationRecord", r -> {
            JsonObject u = r.userOrNull();
            event(r, "duration", r.i("millisecond", 0));
            if (u != null) u.addProperty("onlineMillis", num(u, "onlineMillis", 0) + r.d("millisecond", 0));
            return null;
        });
        route("/common/shareCallback", r -> {
            event(r, "share", r.need("targetId"));
            JsonObject d = store.byId("posts", r.s("targetId"));
            if (d != null) d.addProperty("shareNum", integer(d, "shareNum", 0) + 1);
            return null;
        });
        route("/common/robotCheck", r -> r.s("rid") != null);
        // Share words: a word names one shared target; pasting it (the app reads the clipboard) opens it.
        route("/shareRecord/getShareWord", r -> {
            JsonObject rec = obj("targetId", r.need("targetId"), "type", r.i("type", 0), "userId", r.uid());
            store.insert("shareRecords", "sr", rec).addProperty("password", "MK" + str(rec, "id").toUpperCase());
            return "【模坑】复制这段话打开模坑App ¥" + str(rec, "password") + "¥";
        });
        route("/shareRecord/passwordJump", r -> {
            String text = r.need("password");
            JsonObject rec = store.first("shareRecords", x -> text.contains("¥" + str(x, "password") + "¥"));
            if (rec == null) throw new ApiError("401", "口令已失效");
            return obj("type", integer(rec, "type", 0), "targetId", str(rec, "targetId"), "userId", str(rec, "userId"));
        });
        route("/actionEventRecord/record", r -> {
            JsonObject e = new JsonObject();
            r.p.forEach(e::addProperty);
            e.addProperty("userId", r.viewerId());
            store.insert("events", "ev", e);
            return null;
        });
        route("/projectConfig/hwVerifySwitch", r -> integer(store.config, "hwVerifySwitch", 0));
        route("/projectConfig/switchManager", r -> store.config.has("switchInfo") ? store.config.get("switchInfo") : new JsonObject());
        route("/projectConfig/getAboutUs", r -> store.table("aboutUs"));
        route("/user/initUser", r -> {
            String iden = r.header("iden") != null ? r.header("iden") : UUID.randomUUID().toString();
            JsonObject d = store.first("devices", x -> iden.equals(str(x, "iden")));
            if (d == null) d = store.insert("devices", "dev", obj("iden", iden));
            return str(d, "id");
        });

        // ---------------- store tab: floors and their widgets
        route("/floor/getFloorArr", r -> sorted(store.table("floors"), "sort", false).stream().map(f -> {
            JsonObject o = f.deepCopy();
            if (!o.has("floorList")) o.add("floorList", new JsonArray());
            return o;
        }).collect(Collectors.toList()));
        route("/mokengTab/getTab", r -> sorted(store.table("floors"), "sort", false).stream()
                .map(f -> obj("id", str(f, "id"), "name", str(f, "name"), "title", str(f, "name"), "type", integer(f, "type", 0), "url", str(f, "content")))
                .collect(Collectors.toList()));
        route("/floor/getAppDownload", r -> {
            String tab = r.s("tabId");
            JsonObject d = store.first("appDownloads", x -> tab != null && tab.equals(str(x, "tabId")));
            if (d == null) d = store.first("appDownloads", x -> true);
            return d == null ? null : d.deepCopy();
        });
        route("/banner/getList", r -> {
            long now = System.currentTimeMillis();
            int type = r.i("type", 1);
            return sorted(store.find("banners", x -> integer(x, "position", 0) == type && num(x, "overTimeStamp", Long.MAX_VALUE) > now), "sort", false);
        });
        route("/bigFactoryNotice/getList", r -> {
            List<JsonObject> all = sorted(store.table("notices"), "createTimeStamp", true);
            return r.i("isDefault", 0) == 1 ? all.subList(0, Math.min(6, all.size())) : page(all, r);
        });
        route("/product/getHotSellList", r -> {
            String v = r.viewerId();
            List<JsonObject> all = sorted(store.table("products"), "salesNum", true);
            List<JsonObject> pick = r.i("isDefault", 0) == 1 ? all.subList(0, Math.min(9, all.size())) : page(all, r);
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < pick.size(); i++) {
                JsonObject o = cardFromProduct(pick.get(i), v);
                o.addProperty("rank", i + 1);
                out.add(o);
            }
            return out;
        });
        route("/product/getRecommendList", r -> {
            String v = r.viewerId();
            List<JsonObject> all = sorted(store.find("products", p -> integer(p, "isRecommend", 0) == 1), "sort", false);
            List<JsonObject> pick = r.i("isDefault", 0) == 1 ? all.subList(0, Math.min(10, all.size())) : page(all, r);
            return pick.stream().map(p -> cardFromProduct(p, v)).collect(Collectors.toList());
        });
        route("/product/getCloseTodayList", r -> {
            long now = System.currentTimeMillis();
            String v = r.viewerId();
            List<JsonObject> all = sorted(store.find("products", p -> num(p, "closeTime", 0) > now && num(p, "closeTime", 0) <= now + 24 * 3600_000L), "closeTime", false);
            List<JsonObject> pick = r.i("isDefault", 0) == 1 ? all.subList(0, Math.min(10, all.size())) : page(all, r);
            return pick.stream().map(p -> {
                JsonObject o = cardFromProduct(p, v);
                o.addProperty("surplusTime", (num(p, "closeTime", 0) - now) / 1000);
                return o;
            }).collect(Collectors.toList());
        });
        route("/prototype/v2/getTodayList", r -> {
            long now = System.currentTimeMillis();
            String v = r.viewerId();
            List<JsonObject> all = sorted(store.find("prototypes", p -> Math.abs(num(p, "sellTime", 0) - now) <= 24 * 3600_000L), "sellTime", false);
            return page(all, r).stream().map(p -> {
                JsonObject o = protoOut(p, v);
                o.addProperty("presentPrice", num(o, "price", 0));
                o.addProperty("coverPic", str(p, "bannerPic") != null ? str(p, "bannerPic") : str(p, "avatar"));
                if (!o.has("auctionId")) o.addProperty("auctionId", "");
                return o;
            }).collect(Collectors.toList());
        });
        route("/product/getList", r -> {
            String v = r.viewerId();
            String kw = keyword(r);
            String tab = r.s("tabId");
            String owner = r.s("userId", "targetId");
            int ft = r.i("filterType", -1);
            List<JsonObject> rows = store.find("products", p -> (ft < 0 || integer(p, "type", 0) == ft)
                    && (tab == null || !p.has("tabIds") || strings(p, "tabIds").contains(tab))
                    && (owner == null || owner.equals(str(p, "userId")))
                    && integer(p, "state", 1) != 9 && contains(p, kw, "name"));
            rows = filterByParams(rows, r, "tabId", "userId", "targetId");
            // Market filters: categories (productClassify rows) and a "min-max" price range.
            String cids = r.s("classifyIds");
            if (cids != null) { Set<String> want = new HashSet<>(Arrays.asList(cids.split(","))); rows = rows.stream().filter(p -> store.first("productClassify", c -> str(p, "id").equals(str(c, "productId")) && want.contains(str(c, "classifyId"))) != null).collect(Collectors.toList()); }
            String range = r.s("priceRange");
            if (range != null && range.contains("-")) { String[] b = range.split("-", -1); double lo = b[0].isEmpty() ? 0 : Double.parseDouble(b[0]), hi = b[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(b[1]); rows = rows.stream().filter(p -> num(p, "presentPrice", 0) >= lo && num(p, "presentPrice", 0) <= hi).collect(Collectors.toList()); }
            if (r.i("timeSort", 0) == 1) rows = sorted(rows, "createTimeStamp", true);
            else if (r.i("priceSort", 0) == 1) rows = sorted(rows, "presentPrice", false);
            else if (r.i("priceSort", 0) == 2) rows = sorted(rows, "presentPrice", true);
            else rows = sorted(rows, "sort", false);
            // The markets' sort choices: 1 hot, 3/4 price down/up, 5/6 newest/oldest.
            int so = r.i("sort", -1);
            if (so == 1) rows = sorted(rows, "salesNum", true); else if (so == 3) rows = sorted(rows, "presentPrice", true); else if (so == 4) rows = sorted(rows, "presentPrice", false); else if (so == 5) rows = sorted(rows, "createTimeStamp", true); else if (so == 6) rows = sorted(rows, "createTimeStamp", false);
            return page(rows, r).stream().map(p -> productOut(p, v)).collect(Collectors.toList());
        });
        route("/product/getHomeList", r -> page(store.find("products", p -> r.s("targetId", "userId") == null
                || r.s("targetId", "userId").equals(str(p, "userId"))), r).stream().map(p -> productOut(p, r.viewerId())).collect(Collectors.toList()));
        route("/product/searchList", r -> {
            String kw = keyword(r);
            List<JsonObject> rows = filterByParams(store.find("products", p -> contains(p, kw, "name", "intro")), r);
            countKeyword(kw, r.viewerId());
            String v = r.viewerId();
            return obj("total", rows.size(), "list", page(rows, r).stream().map(p -> productOut(p, v)).collect(Collectors.toList()));
        });
        route("/product/offShelves", r -> {
            JsonObject p = store.byId("products", r.need("id"));
            if (p == null || !r.uid().equals(str(p, "userId"))) throw new ApiError("401", "商品不存在");
            p.addProperty("state", 9);
            return null;
        });
        route("/prototype/v2/getList", r -> {
            String v = r.viewerId();
            String kw = keyword(r);
            List<JsonObject> rows = filterByParams(store.find("prototypes", p -> contains(p, kw, "name")), r);
            if (r.i("priceSort", 0) > 0) {
                List<JsonObject> outs = rows.stream().map(p -> protoOut(p, v)).collect(Collectors.toList());
                return page(sorted(outs, "price", r.i("priceSort", 0) == 2), r);
            }
            rows = sorted(rows, r.i("timeSort", 0) == 1 ? "sellTime" : "sort", r.i("timeSort", 0) == 1);
            return page(rows, r).stream().map(p -> protoOut(p, v)).collect(Collectors.toList());
        });
        route("/prototype/getList", r -> {
            String studio = r.s("studioId", "targetId", "id");
            List<JsonObject> rows = store.find("prototypes", p -> studio == null || studio.equals(str(p, "studioId")));
            return page(rows, r).stream().map(p -> protoOut(p, r.viewerId())).collect(Collectors.toList());
        });
        route("/prototype/v2/getRankList", r -> page(store.table("prototypes").stream().map(p -> protoOut(p, r.viewerId()))
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "collNum", 0)).reversed()).collect(Collectors.toList()), r));
        route("/prototype/v2/getNewPeopleList", r -> store.find("prototypes", p -> integer(p, "isNewPeople", 0) == 1)
                .stream().map(p -> protoOut(p, r.viewerId())).collect(Collectors.toList()));
        route("/prototype/v2/info", r -> {
            String id = r.need("id", "protoId", "targetId");
            JsonObject p = store.byId("prototypes", id);
            if (p == null) throw new ApiError("401", "商品不存在或已下架");
            String v = r.viewerId();
            if (v != null) {
                store.removeIf("browse", b -> v.equals(str(b, "userId")) && id.equals(str(b, "targetId")));
                store.insert("browse", "br", obj("userId", v, "targetId", id, "type", 0));
            }
            // ProtoInfoBean: the prototype (with its studio as the seller), its detail images,
            // the three newest top-level replies each with up to two children (hotCommend),
            // and the prototype's transfers (type 4) and second-hand offers (type 3).
            JsonObject info = protoOut(p, v);
            JsonObject studio = store.byId("studios", str(p, "studioId"));
            if (studio != null) {
                info.addProperty("userName", str(studio, "title"));
                info.addProperty("userId", str(studio, "userId"));
            }
            if (!info.has("replySwitch")) info.addProperty("replySwitch", 1);
            List<JsonObject> images = new ArrayList<>();
            for (JsonElement e : array(p, "images"))
                images.add(obj("url", e.getAsString(), "coverWidth", integer(p, "coverWidth", 0), "coverHeight", integer(p, "coverHeight", 0)));
            List<JsonObject> replies = sorted(store.find("replies", x -> id.equals(str(x, "targetId")) && str(x, "parentId") == null), "createTimeStamp", true);
            List<JsonObject> replyOut = replies.stream().limit(3).map(x -> {
                JsonObject o = replyOut(x, v);
                String rid = str(x, "id");
                put(o, "hotCommend", sorted(store.find("replies", c -> rid.equals(str(c, "parentId"))), "createTimeStamp", false)
                        .stream().limit(2).map(c -> {
                            JsonObject co = replyOut(c, v);
                            co.addProperty("level", 2);
                            return co;
                        }).collect(Collectors.toList()));
                return o;
            }).collect(Collectors.toList());
            List<JsonObject> trans = store.find("products", x -> id.equals(str(x, "protoId")) && integer(x, "type", 0) == 4).stream()
                    .map(x -> offerOut(x, p, v)).collect(Collectors.toList());
            List<JsonObject> second = store.find("products", x -> id.equals(str(x, "protoId")) && integer(x, "type", 0) == 3).stream()
                    .map(x -> offerOut(x, p, v)).collect(Collectors.toList());
            return obj("protoInfo", info, "image", images, "reply", replyOut, "trans", trans, "secondhand", second);
        });
        route("/subject/getList", r -> page(sorted(filterByParams(store.table("subjects"), r), "sort", false), r));
        route("/subject/getInfo", r -> {
            JsonObject s = store.byId("subjects", r.need("targetId", "id"));
            if (s == null) throw new ApiError("401", "专题不存在");
            JsonObject o = s.deepCopy();
            List<String> ids = strings(s, "protoIds");
            put(o, "protoList", store.find("prototypes", p -> ids.contains(str(p, "id"))).stream().map(p -> protoOut(p, r.viewerId())).collect(Collectors.toList()));
            return o;
        });
        route("/mokengTab/usersPlayList", r -> sorted(store.table("userPlaying"), "sort", false));
        // TangramIconText {list: [IpClassify]}: the IP categories of a tab (rows without tabIds are on every tab).
        route("/ipClassify/getDefaultList", r -> {
            String tab = r.s("tabId");
            List<JsonObject> rows = store.find("ipClassifies", c -> tab == null || !c.has("tabIds") || strings(c, "tabIds").contains(tab));
            return obj("list", sorted(rows, "sort", false).stream().map(JsonObject::deepCopy).collect(Collectors.toList()));
        });
        // [IpClassify]: every IP category, for the market tabs' grid.
        route("/ipClassify/getList", r -> sorted(store.table("ipClassifies"), "sort", false).stream().map(JsonObject::deepCopy).collect(Collectors.toList()));

        // ---------------- search
        route("/search/getText", r -> {
            int type = r.i("type", 0);
            JsonObject hint = store.first("searchTexts", x -> integer(x, "type", 0) == type);
            if (hint != null) return str(hint, "text");
            List<JsonObject> labels = sorted(store.table("labels"), "count", true);
            return labels.isEmpty() ? "" : str(labels.get(0), "name");
        });
        route("/label/getHotLabel", r -> sorted(store.table("labels"), "count", true).stream().limit(10).map(l -> str(l, "name")).collect(Collectors.toList()));
        // The search screen records each search once (action "search"; "leave" ends it): that counts the keyword.
        route("/searchActRecord/record", r -> {
            if ("search".equals(r.s("action"))) countKeyword(keyword(r), r.viewerId());
            return null;
        });
        route("/search/searchByType", r -> page(searchType(r.i("type", 4), keyword(r), r.viewerId()), r));
        route("/search/searchAll", r -> {
            String kw = keyword(r);
            countKeyword(kw, r.viewerId());
            String v = r.viewerId();
            String[] keys = {"prototype", "product_second_hand", "product_blind_box", "product_lucky", "dynamic", "circle", "user", "agent", "studio"};
            int[] types = {4, 7, 8, 9, 1, -1, 3, 6, 5};
            JsonObject data = new JsonObject();
            List<String> present = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                List<JsonObject> l = types[i] < 0
                        ? store.find("circles", c -> contains(c, kw, "name", "intro")).stream().map(c -> circleOut(c, v)).collect(Collectors.toList())
                        : searchType(types[i], kw, v);
                put(data, keys[i], l.stream().limit(4).collect(Collectors.toList()));
                if (!l.isEmpty()) present.add(keys[i]);
            }
            return obj("key", present, "data", data);
        });
        route("/search/kolInfo", r -> {
            String kw = r.s("keyword");
            JsonObject u = store.first("users", x -> integer(x, "role", 0) == 3 && kw != null && contains(x, kw, "nickName"));
            return u == null ? null : userOut(u, r.viewerId());
        });
        route("/search/getRecommendList", r -> {
            String id = r.s("protoId", "id", "targetId");
            JsonObject p = store.byId("prototypes", id);
            List<JsonObject> rows = store.find("prototypes", x -> !str(x, "id").equals(id));
            if (p != null) rows.sort(Comparator.comparingInt(x -> String.valueOf(str(p, "studioId")).equals(str(x, "studioId")) ? 0 : 1));
            return page(rows, r).stream().map(x -> protoOut(x, r.viewerId())).collect(Collectors.toList());
        });

        // ---------------- shopping cart
        route("/shoppingCart/list", r -> {
            List<JsonObject> rows = sorted(myCart(r.uid()), "createTimeStamp", true);
            return obj("total", rows.size(), "list", rows.stream().map(this::cartOut).collect(Collectors.toList()));
        });
        route("/shoppingCart/totalCartNum", r -> {
            JsonObject u = r.userOrNull();
            return u == null ? 0 : myCart(str(u, "id")).stream().mapToInt(c -> integer(c, "buyCount", 1)).sum();
        });
        route("/shoppingCart/addCart", r -> {
            String uid = r.uid();
            String skuId = r.need("skuId");
            int n = Math.max(1, r.i("buyCounts", 1));
            JsonObject[] ps = findSku(skuId);
            if (ps == null) throw new ApiError("401", "商品规格不存在");
            JsonObject row = store.first("carts", c -> uid.equals(str(c, "userId")) && skuId.equals(str(c, "skuId")));
            int total = n + (row == null ? 0 : integer(row, "buyCount", 0));
            int stock = integer(ps[1], "availableStock", 0);
            int limit = integer(ps[1], "limitBuy", integer(ps[0], "limitBuy", 0));
            if (stock <= 0) throw new ApiError("401", "商品已售罄");
            if (total > stock) throw new ApiError("401", "库存不足，最多可购买" + stock + "件");
            if (limit > 0 && total > limit) throw new ApiError("401", "该商品限购" + limit + "件");
            if (row == null) store.insert("carts", "cart", obj("userId", uid, "skuId", skuId, "buyCount", total));
            else row.addProperty("buyCount", total);
            return null;
        });
        route("/shoppingCart/updateCart", r -> {
            JsonObject c = cartRow(r.uid(), r.need("targetId", "id"));
            int n = r.i("buyCounts", 1);
            if (n <= 0) throw new ApiError("401", "数量至少为1");
            JsonObject out = cartOut(c);
            // 408: the app reloads the cart, so the line shows the count kept here
            if (n > integer(out, "skuStock", 0)) throw new ApiError("408", "库存不足");
            int limit = integer(out, "limitBuy", 0);
            if (limit > 0 && n > limit) throw new ApiError("408", "该商品限购" + limit + "件");
            c.addProperty("buyCount", n);
            return null;
        });
        route("/shoppingCart/deleteCarts", r -> {
            String uid = r.uid();
            Set<String> ids = new HashSet<>(Arrays.asList(r.need("ids").split(",")));
            store.removeIf("carts", c -> uid.equals(str(c, "userId")) && ids.contains(str(c, "id")));
            return null;
        });
        route("/shoppingCart/updateAttr", r -> {
            JsonObject c = cartRow(r.uid(), r.need("cartId"));
            String skuId = r.need("skuId");
            JsonObject[] now = findSku(str(c, "skuId")), next = findSku(skuId);
            if (next == null) throw new ApiError("401", "商品规格不存在");
            if (now != null && !str(now[0], "id").equals(str(next[0], "id"))) throw new ApiError("401", "只能更换同一商品的规格");
            if (integer(next[1], "availableStock", 0) <= 0) throw new ApiError("401", "该规格已售罄");
            JsonObject dup = store.first("carts", x -> str(c, "userId").equals(str(x, "userId")) && skuId.equals(str(x, "skuId")) && x != c);
            if (dup != null) {
                dup.addProperty("buyCount", integer(dup, "buyCount", 1) + integer(c, "buyCount", 1));
                store.table("carts").remove(c);
            } else {
                c.addProperty("skuId", skuId);
            }
            return null;
        });
        route("/shoppingCart/choose", r -> {
            String uid = r.uid();
            List<JsonObject> items = new ArrayList<>();
            double total = 0;
            int count = 0;
            for (JsonObject line : idsToLines(r.s("ids") == null ? "" : r.s("ids"))) {
                JsonObject it = cartOut(cartRow(uid, str(line, "id")));
                if (integer(it, "state", 0) != 1) continue;
                items.add(obj("id", str(it, "id"), "realMoney", num(it, "realMoney", 0)));
                total += num(it, "realMoney", 0);
                count += integer(it, "buyCount", 0);
            }
            double minus = fullMinus(total);
            return obj("total", items.size(), "totalItem", count, "totalMoney", money(total - minus), "discountMoney", money(minus), "list", items);
        });
        route("/shoppingCart/confirmCart", r -> confirmOrder(r.uid(), idsToLines(r.need("ids"))));
        route("/shoppingCart/updateConfirmCart", r -> confirmOrder(r.uid(), parseLines(r.need("cartList"))));
        route("/order/addCartOrder", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject addr = store.byId("addresses", r.need("addressId"));
            if (addr == null || !uid.equals(str(addr, "userId"))) throw new ApiError("401", "请选择收货地址");
            List<JsonObject> lines = parseLines(r.need("cartList"));
            JsonObject conf = confirmOrder(uid, lines);
            double pay = num(conf, "realMoney", 0);
            double balance = Math.min(r.d("balanceMoney", 0), pay);
            if (balance > num(u, "money", 0)) throw new ApiError("401", "余额不足");
            int counts = 0;
            for (JsonElement e : conf.getAsJsonArray("shoppingCartList")) {
                JsonObject it = e.getAsJsonObject();
                if (integer(it, "state", 0) != 1) throw new ApiError("401", str(it, "pName") + " 已失效");
                JsonObject[] ps = findSku(str(it, "skuId"));
                int n = integer(it, "buyCount", 1);
                if (integer(ps[1], "availableStock", 0) < n) throw new ApiError("401", str(it, "pName") + " 库存不足");
                counts += n;
            }
            String orderId = store.newId("o");
            for (JsonElement e : conf.getAsJsonArray("shoppingCartList")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject[] ps = findSku(str(it, "skuId"));
                ps[1].addProperty("availableStock", integer(ps[1], "availableStock", 0) - integer(it, "buyCount", 1));
                String cid = str(it, "couponId");
                if (cid != null && store.byId("coupons", cid) != null) store.byId("coupons", cid).addProperty("usedOrderId", orderId);
                store.removeIf("carts", c -> str(it, "id").equals(str(c, "id")));
            }
            u.addProperty("money", money(num(u, "money", 0) - balance));
            double rest = money(pay - balance);
            JsonObject order = obj("id", orderId, "orderId", orderId, "baseOrderId", orderId, "userId", uid, "orderType", 1, "type", 1,
                    "buyCounts", counts, "orderMoney", money(pay), "balanceMoney", money(balance), "realOrderMoney", rest,
                    "state", rest > 0 ? 0 : 1, "addressId", str(addr, "id"), "fullAddress", str(addr, "fullAddress"),
                    "reciver", str(addr, "reciver"), "mobile", str(addr, "mobile"), "items", conf.get("shoppingCartList"));
            store.insert("orders", "o", order);
            return obj("orderId", orderId, "id", orderId, "baseOrderId", orderId, "goPay", rest > 0 ? 1 : 0, "type", 1,
                    "buyCounts", counts, "orderMoney", rest, "orderType", 1);
        });

        // ---------------- payment (balance is paid in addCartOrder; these sign the rest)
        route("/alipay/getActivity", r -> array(store.config, "aliActivities"));
        Handler unpaidOrder = r -> {
            String uid = r.uid();
            JsonObject o = store.byId("orders", r.need("orderId"));
            if (o == null || !uid.equals(str(o, "userId"))) throw new ApiError("401", "订单不存在");
            if (integer(o, "state", 0) != 0) throw new ApiError("401", "订单已支付");
            return o;
        };
        route("/alipay/getPaySign", r -> {
            JsonObject o = (JsonObject) unpaidOrder.handle(r);
            return "app_id=mock&out_trade_no=" + str(o, "id") + "&total_amount=" + num(o, "realOrderMoney", 0) + "&sign=" + UUID.randomUUID();
        });
        route("/wxpay/getAppPaySign", r -> {
            JsonObject o = (JsonObject) unpaidOrder.handle(r);
            return obj("appid", "mock", "partnerid", "mock", "prepayid", "wx" + str(o, "id"), "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", UUID.randomUUID().toString());
        });

        // ---------------- login and user
        route("/userConfig/sendCode", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("401", "请输入正确的手机号");
            String code = str(store.config, "smsCode") != null ? str(store.config, "smsCode")
                    : String.format("%06d", (int) (Math.random() * 1_000_000));
            store.smsCodes.put(mobile, code);
            System.out.println("mock server: sms code for " + mobile + " (sendType " + r.i("sendType", 0) + ") is " + code);
            return null;
        });
        Handler login = r -> {
            String mobile = r.need("mobile", "phone", "account");
            String code = r.need("code", "smsCode", "verifyCode");
            String expect = store.smsCodes.getOrDefault(mobile, str(store.config, "smsCode"));
            if (!code.equals(expect)) throw new ApiError("401", "验证码错误");
            store.smsCodes.remove(mobile);
            JsonObject u = store.first("users", x -> mobile.equals(str(x, "mobile")));
            boolean created = u == null;
            if (created) u = newUser(mobile, "魔坑用户" + mobile.substring(mobile.length() - 4));
            JsonObject out = session(u);
            out.addProperty("isRegister", created ? 1 : 0);
            return out;
        };
        route("/user/loginOrRegister", login);
        route("/user/fastRegister", r -> {
            String token = r.need("accessToken");
            String mobile = "1" + String.format("%010d", Math.abs((long) token.hashCode()) % 10_000_000_000L);
            JsonObject u = store.first("users", x -> mobile.equals(str(x, "mobile")));
            if (u == null) u = newUser(mobile, "魔坑用户" + mobile.substring(7));
            return session(u);
        });
        Handler thirdParty = r -> {
            String openId = r.need("code", "openId", "unionId", "authCode", "accessToken");
            String field = r.path.startsWith("/wx") ? "wxOpenId" : "aliOpenId";
            JsonObject u = store.first("users", x -> openId.equals(str(x, field)));
            if (u == null) {
                // Not bound yet: answer a user without token so the app asks for the phone.
                return obj("isBand", 0, field, openId);
            }
            JsonObject out = session(u);
            out.addProperty("isBand", 1);
            return out;
        };
        route("/wxauth/checkBand", thirdParty);
        route("/aliauth/checkBand", thirdParty);
        route("/aliauth/getAliAuthSign", r -> "app_id=mock&scope=auth_user&target_id=" + UUID.randomUUID());
        route("/user/bandUser", r -> {
            String mobile = r.need("mobile", "phone");
            String code = r.need("code", "smsCode");
            if (!code.equals(store.smsCodes.getOrDefault(mobile, str(store.config, "smsCode")))) throw new ApiError("401", "验证码错误");
            JsonObject u = store.first("users", x -> mobile.equals(str(x, "mobile")));
            if (u == null) u = newUser(mobile, "魔坑用户" + mobile.substring(7));
            for (String f : new String[]{"wxOpenId", "aliOpenId", "unionId", "openId"})
                if (r.s(f) != null) u.addProperty(f.equals("openId") || f.equals("unionId") ? "wxOpenId" : f, r.s(f));
            return session(u);
        });
        route("/userBand/checkUserBand", r -> {
            JsonObject u = r.user();
            return Arrays.asList(obj("type", 21, "isBand", u.has("wxOpenId") ? 1 : 0), obj("type", 0, "isBand", u.has("aliOpenId") || u.has("aliNickName") ? 1 : 0));
        });
        route("/userBand/goBand", r -> {
            JsonObject u = r.user();
            int type = r.i("type", 1);
            u.addProperty(type == 2 ? "aliOpenId" : "wxOpenId", r.need("code", "openId", "unionId"));
            return true;
        });
        Handler info = r -> {
            String target = r.s("targetId");
            JsonObject viewer = r.userOrNull();
            if (target == null || (viewer != null && target.equals(str(viewer, "id")))) {
                JsonObject me = r.user(), o = userOut(me, str(me, "id"));
                o.addProperty("token", r.header("token"));
                return o;
            }
            JsonObject u = store.byId("users", target);
            if (u == null) throw new ApiError("401", "用户不存在");
            JsonObject o = userOut(u, str(viewer, "id"));
            o.remove("mobile");
            o.remove("money");
            return o;
        };
        route("/user/info", info);
        route("/userOqRecord/getInfo", r -> obj("oqNum", num(r.user(), "oqNum", 0)));
        route("/user/getRyUser", info);
        route("/user/editUser", r -> {
            JsonObject u = r.user();
            for (String f : new String[]{"nickName", "avatar", "gender", "birthday", "address", "intro", "bgPicUrl", "homeSecret"}) {
                String v = r.s(f);
                if (v == null) continue;
                if (f.equals("nickName")) {
                    String uid = str(u, "id");
                    if (store.first("users", x -> v.equals(str(x, "nickName")) && !uid.equals(str(x, "id"))) != null)
                        throw new ApiError("401", "昵称已被使用");
                    // The first change is free; each later one costs nameEditPrice MoKeng coins (see /user/editNameData).
                    int edits = integer(u, "nameEdits", 0), price = integer(store.config, "nameEditPrice", 0);
                    if (edits > 0 && price > 0) {
                        if (integer(u, "mokengCoin", 0) < price) throw new ApiError("401", "魔坑币不足");
                        u.addProperty("mokengCoin", integer(u, "mokengCoin", 0) - price);
                        store.insert("coinRecords", "cr", obj("userId", uid, "coin", -price, "des", "修改昵称"));
                    }
                    u.addProperty("nameEdits", edits + 1);
                }
                if (f.equals("gender")) u.addProperty(f, r.i(f, 0));
                else u.addProperty(f, v);
            }
            return userOut(u, str(u, "id"));
        });
        route("/user/getHomepageNum", r -> {
            String t = r.s("targetId") != null ? r.s("targetId") : r.uid();
            return obj("productNum", store.find("products", p -> t.equals(str(p, "userId"))).size(),
                    "dynamicNum", store.find("posts", p -> t.equals(str(p, "userId"))).size(),
                    "commentNum", store.find("replies", p -> str(p, "orderId") != null && t.equals(str(p, "sellerId"))).size(),
                    "ownProNum", store.find("orders", p -> t.equals(str(p, "userId"))).size());
        });
        route("/user/getMoney", r -> {
            JsonObject u = r.user();
            JsonObject o = userOut(u, str(u, "id"));
            o.addProperty("couponNum", store.find("coupons", c -> str(u, "id").equals(str(c, "userId")) && !c.has("usedOrderId")).size());
            return o;
        });
        route("/user/editNameData", r -> {
            JsonObject u = r.user();
            return obj("nickName", str(u, "nickName"), "canEdit", 1, "editNum", integer(u, "nameEdits", 0));
        });
        route("/userDelete/deleteUser", r -> {
            JsonObject u = r.user();
            String mobile = str(u, "mobile");
            if (!r.need("code").equals(store.smsCodes.getOrDefault(mobile, str(store.config, "smsCode")))) throw new ApiError("401", "验证码错误");
            String uid = str(u, "id");
            store.table("users").remove(u);
            store.sessions.values().removeIf(uid::equals);
            for (String t : new String[]{"carts", "addresses", "follows", "collects", "praises"}) store.removeIf(t, x -> uid.equals(str(x, "userId")));
            return null;
        });
        route("/userRelation/follow", r -> {
            String uid = r.uid();
            String t = r.need("targetId");
            if (t.equals(uid)) throw new ApiError("401", "不能关注自己");
            if (store.byId("users", t) == null) throw new ApiError("401", "用户不存在");
            return toggle("follows", uid, t, null) == null ? 0 : 1;
        });
        route("/userRelation/getFollowList", r -> {
            String t = r.s("targetId") != null ? r.s("targetId") : r.uid();
            String v = r.viewerId();
            return page(store.find("follows", f -> t.equals(str(f, "userId"))), r).stream()
                    .map(f -> store.byId("users", str(f, "targetId"))).filter(x -> x != null).map(u -> userOut(u, v)).collect(Collectors.toList());
        });
        // The experts (达人): users of role 3, most followed first; the viewer's own row cannot be followed (3).
        route("/user/getExpertList", r -> {
            String v = r.viewerId();
            return page(store.find("users", u -> integer(u, "role", 0) == 3).stream().map(u -> {
                JsonObject o = userOut(u, v);
                if (str(u, "id").equals(v)) o.addProperty("isFollow", 3);
                return o;
            }).sorted(Comparator.comparingInt((JsonObject o) -> integer(o, "fansNum", 0)).reversed()).collect(Collectors.toList()), r);
        });
        route("/userRelation/getFansList", r -> {
            String t = r.s("targetId") != null ? r.s("targetId") : r.uid();
            String v = r.viewerId();
            return page(store.find("follows", f -> t.equals(str(f, "targetId"))), r).stream()
                    .map(f -> store.byId("users", str(f, "userId"))).filter(x -> x != null).map(u -> userOut(u, v)).collect(Collectors.toList());
        });
        route("/userRelation/getFansAndFollows", r -> {
            String uid = r.uid();
            List<JsonObject> follows = store.find("follows", f -> uid.equals(str(f, "userId"))).stream()
                    .map(f -> store.byId("users", str(f, "targetId"))).filter(x -> x != null).map(u -> userOut(u, uid)).collect(Collectors.toList());
            List<JsonObject> fans = store.find("follows", f -> uid.equals(str(f, "targetId"))).stream()
                    .map(f -> store.byId("users", str(f, "userId"))).filter(x -> x != null).map(u -> userOut(u, uid)).collect(Collectors.toList());
            return obj("followList", follows, "fansList", fans);
        });
        route("/userAddress/getList", r -> {
            String uid = r.uid();
            return sorted(store.find("addresses", a -> uid.equals(str(a, "userId"))), "isDefault", true);
        });
        route("/userAddress/saveOrUpdateAddress", r -> {
            String uid = r.uid();
            String id = r.s("id");
            JsonObject a;
            if (id != null) {
                a = store.byId("addresses", id);
                if (a == null || !uid.equals(str(a, "userId"))) throw new ApiError("401", "地址不存在");
            } else {
                a = store.insert("addresses", "addr", obj("userId", uid));
            }
            for (String f : new String[]{"reciver", "mobile", "province", "city", "area", "address", "detailAddress"})
                if (r.s(f) != null) a.addProperty(f, r.s(f));
            if (str(a, "reciver") == null || str(a, "mobile") == null) {
                if (id == null) store.table("addresses").remove(a);
                throw new ApiError("401", "请填写收货人和手机号");
            }
            String full = r.s("fullAddress");
            if (full == null) {
                StringBuilder sb = new StringBuilder();
                for (String f : new String[]{"province", "city", "area"}) if (str(a, f) != null) sb.append(str(a, f)).append(' ');
                sb.append(str(a, "detailAddress") != null ? str(a, "detailAddress") : String.valueOf(str(a, "address") == null ? "" : str(a, "address")));
                full = sb.toString().trim();
            }
            a.addProperty("fullAddress", full);
            boolean def = r.i("isDefault", 0) == 1 || store.find("addresses", x -> uid.equals(str(x, "userId"))).size() == 1;
            if (def) for (JsonObject x : store.find("addresses", x -> uid.equals(str(x, "userId")))) x.addProperty("isDefault", 0);
            a.addProperty("isDefault", def ? 1 : integer(a, "isDefault", 0));
            return null;
        });
        route("/userAddress/deleteAddress", r -> {
            String uid = r.uid();
            String id = r.need("id");
            if (store.removeIf("addresses", a -> id.equals(str(a, "id")) && uid.equals(str(a, "userId"))) == 0) throw new ApiError("401", "地址不存在");
            List<JsonObject> left = store.find("addresses", a -> uid.equals(str(a, "userId")));
            if (!left.isEmpty() && left.stream().noneMatch(a -> integer(a, "isDefault", 0) == 1)) left.get(0).addProperty("isDefault", 1);
            return null;
        });
        // The want-trade product lists of the 交易 tab: one type per tab, an optional name search, paged.
        route("/productTrade/getProList", r -> {
            int type = r.i("type", -1);
            String kw = r.s("name", "keyword");
            return page(sorted(store.find("tradeProducts", p -> (type < 0 || integer(p, "type", 0) == type)
                    && contains(p, kw, "name")), "sort", false), r);
        });
        // Item swaps (交易 tab): a user's trade offers items for bids; bidders offer money, the owner accepts or rejects.
        route("/productTrade/getList", r -> {
            String v = r.viewerId();
            return page(sorted(store.table("trades"), "createTimeStamp", true), r).stream().map(t -> tradeOut(t, v)).collect(Collectors.toList());
        });
        route("/productTrade/getMyList", r -> {
            String uid = r.uid();
            return page(sorted(store.find("trades", t -> uid.equals(str(t, "userId"))), "createTimeStamp", true), r).stream().map(t -> tradeOut(t, uid)).collect(Collectors.toList());
        });
        route("/productTrade/getInfo", r -> {
            JsonObject t = store.byId("trades", r.need("id"));
            if (t == null) throw new ApiError("401", "交易不存在");
            return tradeOut(t, r.viewerId());
        });
        route("/productTrade/cancel", r -> {
            String uid = r.uid();
            JsonObject t = store.byId("trades", r.need("id"));
            if (t == null || !uid.equals(str(t, "userId"))) throw new ApiError("401", "只能撤回自己的商品");
            if (integer(t, "state", 0) != 0) throw new ApiError("401", "交易已结束");
            t.addProperty("state", 3);
            return null;
        });
        route("/orderTrade/offerPrice", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject t = store.byId("trades", r.need("targetId"));
            if (t == null || integer(t, "state", 0) != 0) throw new ApiError("401", "交易已结束");
            if (uid.equals(str(t, "userId"))) throw new ApiError("401", "不能给自己的商品出价");
            double price = r.d("price", 0);
            if (t.has("minPrice") && (r.s("orderIds") == null || r.s("orderIds").isEmpty()) && price < num(t, "minPrice", 0)) throw new ApiError("401", "出价不能低于最低价");
            boolean fixed = t.has("definePrice") && price >= num(t, "definePrice", 0);
            if (fixed && num(u, "money", 0) < price) throw new ApiError("406", "余额不足");
            List<String> items = new ArrayList<>();
            for (String x : String.valueOf(r.s("orderIds") == null ? "" : r.s("orderIds")).split(",")) {
                if (x.isEmpty()) continue;
                JsonObject it = store.byId("tradeItems", x);
                if (it == null || !uid.equals(str(it, "userId"))) throw new ApiError("401", "商品不存在");
                items.add(x);
            }
            if (price <= 0 && items.isEmpty()) throw new ApiError("401", "请选择交换商品或者输入出价金额");
            JsonObject o = store.insert("tradeOffers", "to", obj("tradeId", str(t, "id"), "userId", uid, "price", money(price), "state", 0, "remark", r.s("remark"), "orderIds", items));
            if (fixed) acceptOffer(t, o);
            return null;
        });
        route("/orderTrade/change", r -> {
            String uid = r.uid();
            JsonObject o = store.byId("tradeOffers", r.need("id"));
            JsonObject t = o == null ? null : store.byId("trades", str(o, "tradeId"));
            int state = r.i("state", 0);
            if (t == null || integer(o, "state", 0) != 0 || integer(t, "state", 0) != 0) throw new ApiError("401", "出价已失效");
            if (state == 2 ? !uid.equals(str(o, "userId")) : !uid.equals(str(t, "userId"))) throw new ApiError("401", "无权操作");
            if (state == 1) {
                if (num(store.byId("users", str(o, "userId")), "money", 0) < num(o, "price", 0)) throw new ApiError("401", "买家余额不足");
                acceptOffer(t, o);
            } else if (state == 2 || state == 3) o.addProperty("state", state);
            else throw new ApiError("401", "操作无效");
            return null;
        });
        // The user's own items that a trade bid may offer (type 0 藏品, 1 作品), less those in an open bid.
        route("/productTrade/getMyOrderList", r -> {
            String uid = r.uid();
            int type = r.i("type", 0);
            Set<String> offered = new HashSet<>();
            for (JsonObject x : store.find("tradeOffers", x -> uid.equals(str(x, "userId")) && integer(x, "state", 0) == 0)) offered.addAll(strings(x, "orderIds"));
            return page(store.find("tradeItems", x -> uid.equals(str(x, "userId")) && integer(x, "type", 0) == type && !offered.contains(str(x, "id"))), r);
        });
        // The markets' filter sections for a list type (/tag/getConditionList?type=).
        route("/tag/getConditionList", r -> {
            int type = r.i("type", -1);
            return store.find("conditions", c -> type < 0 || integer(c, "type", -1) == type);
        });
        route("/userCollect/addColl", r -> {
            String uid = r.uid();
            String t = r.need("targetId");
            return toggle("collects", uid, t, obj("type", r.i("type", 0))) == null ? 0 : 1;
        });
        route("/userCollect/getList", r -> {
            String uid = r.uid();
            return page(sorted(store.find("collects", c -> uid.equals(str(c, "userId"))), "createTimeStamp", true), r).stream()
                    .map(c -> browseItem(str(c, "targetId"), integer(c, "type", 0), uid)).filter(x -> x != null).collect(Collectors.toList());
        });
        route("/userBrowseRecord/getList", r -> {
            String uid = r.uid();
            return sorted(store.find("browse", c -> uid.equals(str(c, "userId"))), "createTimeStamp", true).stream()
                    .map(c -> browseItem(str(c, "targetId"), integer(c, "type", 0), uid)).filter(x -> x != null).collect(Collectors.toList());
        });
        route("/pushSwitch/getSwitchList", r -> {
            String uid = r.uid();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : store.table("pushSwitches")) {
                JsonObject o = s.deepCopy();
                JsonObject mine = store.first("userSwitches", x -> uid.equals(str(x, "userId")) && str(s, "id").equals(str(x, "switchId")));
                o.addProperty("status", mine == null ? integer(s, "status", 1) : integer(mine, "status", 1));
                out.add(o);
            }
            return out;
        });
        route("/pushSwitch/editSwitch", r -> {
            String uid = r.uid();
            String id = r.need("id");
            if (store.byId("pushSwitches", id) == null) throw new ApiError("401", "开关不存在");
            JsonObject mine = store.first("userSwitches", x -> uid.equals(str(x, "userId")) && id.equals(str(x, "switchId")));
            if (mine == null) mine = store.insert("userSwitches", "us", obj("userId", uid, "switchId", id));
            mine.addProperty("status", r.i("status", 0));
            return null;
        });
        route("/userCoupon/getList", r -> {
            String uid = r.uid();
            int state = r.i("state", 0), type = r.i("type", -1);
            // A line's picker (skuId, buyCounts) can use only the coupons its amount reaches.
            JsonObject[] ps = r.s("skuId") == null ? null : findSku(r.s("skuId"));
            double amount = ps == null ? Double.MAX_VALUE : money(num(ps[1], "price", 0) * Math.max(1, r.i("buyCounts", 1)));
            return page(store.find("coupons", c -> uid.equals(str(c, "userId")) && (type < 0 || integer(c, "type", -1) == type)
                    && (state != 1 || c.has("usedOrderId")) && (state != 0 || !c.has("usedOrderId"))), r)
                    .stream().map(c -> {
                        JsonObject o = couponOut(c);
                        o.addProperty("couponName", str(c, "title"));
                        o.addProperty("amount", num(c, "discountAmount", 0));
                        o.addProperty("canUse", c.has("usedOrderId") || amount < num(c, "totalMoney", 0) ? 0 : 1);
                        return o;
                    }).collect(Collectors.toList());
        });

        // ---------------- community: posts, praise, replies, topics, albums
        route("/dynamic/getHomeList", r -> posts(r, d -> true));
        // The recommend feed: every post, most praised first, then newest.
        route("/dynamic/getRecommendList", r -> {
            String v = r.viewerId();
            List<JsonObject> rows = store.find("posts", d -> true).stream().map(d -> postOut(d, v))
                    .sorted(Comparator.comparingInt((JsonObject o) -> integer(o, "praiseNum", 0)).reversed()
                            .thenComparing(Comparator.comparingDouble((JsonObject o) -> num(o, "createTimeStamp", 0)).reversed()))
                    .collect(Collectors.toList());
            return page(rows, r);
        });
        route("/dynamic/getFollowList", r -> {
            String uid = r.uid();
            return posts(r, d -> isFollowing(uid, str(d, "userId")));
        });
        route("/dynamic/getOfficialList", r -> posts(r, d -> {
            JsonObject u = store.byId("users", str(d, "userId"));
            return integer(u, "role", 0) == 1;
        }));
        route("/dynamic/getExpertList", r -> posts(r, d -> integer(store.byId("users", str(d, "userId")), "role", 0) == 3));
        route("/dynamic/getVideoList", r -> posts(r, d -> str(d, "videoUrl") != null && !str(d, "videoUrl").isEmpty()));
        route("/dynamic/getTopicList", r -> {
            String t = r.s("topicId", "targetId");
            return posts(r, d -> t == null || strings(d, "topicIds").contains(t));
        });
        route("/dynamic/getShareList", r -> posts(r, d -> integer(d, "type", 0) == 2));
        route("/creatorInfo/getDynamicList", r -> {
            String uid = r.uid();
            return posts(r, d -> uid.equals(str(d, "userId")));
        });
        route("/dynamic/getInfo", r -> {
            JsonObject d = store.byId("posts", r.need("targetId", "id"));
            if (d == null) throw new ApiError("401", "动态不存在或已删除");
            d.addProperty("readNum", integer(d, "readNum", 0) + 1);
            return postOut(d, r.viewerId());
        });
        route("/dynamic/videoRead", r -> {
            JsonObject d = store.byId("posts", r.need("targetId"));
            if (d != null) d.addProperty("readNum", integer(d, "readNum", 0) + 1);
            return null;
        });
        route("/dynamic/addDynamic", r -> {
            String uid = r.uid();
            String content = r.s("content");
            List<String> pics = splitList(r.s("picUrls", "imgUrls", "imgUrl"));
            if ((content == null || content.trim().isEmpty()) && pics.isEmpty() && r.s("videoUrl") == null)
                throw new ApiError("401", "请输入内容");
            JsonObject d = obj("userId", uid, "title", r.s("title"), "content", content, "type", r.i("type", 0),
                    "videoUrl", r.s("videoUrl"), "videoSnapshot", r.s("videoSnapshot"), "circleId", r.s("circleId"), "collectId", r.s("collectId"), "readNum", 0);
            put(d, "picUrls", pics);
            put(d, "topicIds", splitList(r.s("topicIds", "topicId")));
            store.insert("posts", "d", d);
            return obj("id", str(d, "id"), "targetId", str(d, "id"));
        });
        route("/dynamic/editDynamic", r -> {
            String uid = r.uid();
            JsonObject d = store.byId("posts", r.need("id", "targetId"));
            if (d == null || !uid.equals(str(d, "userId"))) throw new ApiError("401", "动态不存在");
            for (String f : new String[]{"title", "content", "videoUrl", "videoSnapshot"}) if (r.s(f) != null) d.addProperty(f, r.s(f));
            if (r.s("picUrls", "imgUrls") != null) put(d, "picUrls", splitList(r.s("picUrls", "imgUrls")));
            if (r.s("topicIds", "topicId") != null) put(d, "topicIds", splitList(r.s("topicIds", "topicId")));
            return obj("id", str(d, "id"));
        });
        route("/dynamic/deleteDynamic", r -> {
            String uid = r.uid();
            String id = r.need("id");
            JsonObject d = store.byId("posts", id);
            if (d == null || !(uid.equals(str(d, "userId")) || integer(store.byId("users", uid), "admin", 0) == 1)) throw new ApiError("401", "无权删除");
            store.table("posts").remove(d);
            store.removeIf("replies", x -> id.equals(str(x, "targetId")));
            return null;
        });
        route("/praise/addPraise", r -> {
            String uid = r.uid();
            toggle("praises", uid, r.need("targetId"), obj("type", r.i("type", 0)));
            return null;
        });
        route("/praise/getList", r -> {
            String t = r.need("targetId");
            String v = r.viewerId();
            return page(sorted(store.find("praises", x -> t.equals(str(x, "targetId"))), "createTimeStamp", true), r).stream().map(x -> {
                JsonObject u = store.byId("users", str(x, "userId"));
                JsonObject o = obj("id", str(x, "id"), "userId", str(x, "userId"), "createTimeStamp", num(x, "createTimeStamp", 0));
                if (u != null) {
                    o.addProperty("userName", str(u, "nickName"));
                    o.addProperty("userAvatar", str(u, "avatar"));
                    o.addProperty("isFollow", isFollowing(v, str(u, "id")) ? 1 : 0);
                }
                return o;
            }).collect(Collectors.toList());
        });
        route("/reply/getListV3", r -> {
            String t = r.need("targetId");
            String v = r.viewerId();
            List<JsonObject> top = store.find("replies", x -> t.equals(str(x, "targetId")) && str(x, "parentId") == null);
            top = r.i("sort", 0) == 1 ? sorted(top, "createTimeStamp", true) : sorted(top, "createTimeStamp", false);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : page(top, r)) {
                JsonObject o = replyOut(x, v);
                String id = str(x, "id");
                put(o, "children", sorted(store.find("replies", c -> id.equals(str(c, "parentId"))), "createTimeStamp", false)
                        .stream().limit(2).map(c -> replyOut(c, v)).collect(Collectors.toList()));
                o.add("hotCommend", o.get("children"));
                out.add(o);
            }
            return obj("total", top.size(), "records", out);
        });
        route("/reply/getChildren", r -> {
            String p = r.need("parentId", "targetId", "id");
            String v = r.viewerId();
            List<JsonObject> rows = sorted(store.find("replies", x -> p.equals(str(x, "parentId"))), "createTimeStamp", false);
            return obj("total", rows.size(), "records", page(rows, r).stream().map(x -> replyOut(x, v)).collect(Collectors.toList()));
        });
        route("/reply/addReply", r -> {
            String uid = r.uid();
            String content = r.s("content");
            List<String> pics = splitList(r.s("picUrls", "imgUrls"));
            if ((content == null || content.trim().isEmpty()) && pics.isEmpty()) throw new ApiError("401", "请输入评论内容");
            String target = r.need("targetId");
            String parent = r.s("parentId", "replyId");
            // Answering a reply (level 1 or 2): targetId names that reply; the new one hangs under it.
            JsonObject answered = parent == null && r.i("level", 0) > 0 ? store.byId("replies", target) : null;
            if (answered != null) {
                parent = target;
                target = str(answered, "targetId");
            }
            JsonObject rp = obj("userId", uid, "targetId", target, "content", content, "type", r.i("type", 0));
            if (parent != null) {
                JsonObject pr = store.byId("replies", parent);
                if (pr == null) throw new ApiError("401", "评论不存在");
                rp.addProperty("parentId", str(pr, "parentId") != null ? str(pr, "parentId") : parent);
                withOwner(pr = pr.deepCopy(), "userId");
                rp.add("targetReply", obj("id", parent, "userName", str(pr, "userName")));
            }
            put(rp, "picUrls", pics);
            store.insert("replies", "rp", rp);
            return null;
        });
        route("/reply/deleteReply", r -> {
            String uid = r.uid();
            String id = r.need("id");
            JsonObject rp = store.byId("replies", id);
            if (rp == null || !uid.equals(str(rp, "userId"))) throw new ApiError("401", "无权删除");
            store.removeIf("replies", x -> id.equals(str(x, "id")) || id.equals(str(x, "parentId")));
            return null;
        });
        // ---------------- news (资讯): list, detail with the viewer's vote, support (1) or oppose (0)
        route("/dynamicZx/getList", r -> page(sorted(store.table("news"), "createTimeStamp", true), r).stream().map(n -> {
            JsonObject o = obj("id", str(n, "id"), "title", str(n, "title"), "coverPic", str(n, "coverPic"), "plat", str(n, "plat"));
            o.addProperty("createTime", str(n, "createTime"));
            return o;
        }).collect(Collectors.toList()));
        route("/dynamicZx/getInfo", r -> {
            JsonObject n = store.byId("news", r.need("targetId"));
            if (n == null) throw new ApiError("401", "资讯不存在");
            String id = str(n, "id");
            String v = r.viewerId();
            JsonObject o = n.deepCopy();
            o.addProperty("supportNum", integer(n, "supportNum", 0) + store.find("newsPraises", x -> id.equals(str(x, "targetId")) && integer(x, "type", 0) == 1).size());
            o.addProperty("opposeNum", integer(n, "opposeNum", 0) + store.find("newsPraises", x -> id.equals(str(x, "targetId")) && integer(x, "type", 0) == 0).size());
            JsonObject mine = v == null ? null : store.first("newsPraises", x -> id.equals(str(x, "targetId")) && v.equals(str(x, "userId")));
            o.addProperty("isPraise", mine == null ? 0 : integer(mine, "type", 0) == 1 ? 1 : 2);
            return o;
        });
        route("/dynamicZx/praise", r -> {
            String uid = r.uid();
            String t = r.need("targetId");
            if (store.byId("news", t) == null) throw new ApiError("401", "资讯不存在");
            store.removeIf("newsPraises", x -> t.equals(str(x, "targetId")) && uid.equals(str(x, "userId")));
            store.insert("newsPraises", "np", obj("userId", uid, "targetId", t, "type", r.i("type", 0)));
            return null;
        });
        route("/topic/getList", r -> {
            String kw = keyword(r);
            return page(sorted(store.find("topics", t -> contains(t, kw, "name")), "isHot", true), r).stream().map(this::topicOut).collect(Collectors.toList());
        });
        route("/topic/getHotList", r -> page(store.table("topics").stream().map(this::topicOut)
                .sorted(Comparator.comparingDouble((JsonObject o) -> num(o, "dynamicNum", 0)).reversed()).collect(Collectors.toList()), r));
        route("/topic/getInfo", r -> {
            JsonObject t = store.byId("topics", r.need("targetId"));
            if (t == null) throw new ApiError("401", "话题不存在");
            return topicOut(t);
        });
        route("/topic/addTopic", r -> {
            r.uid();
            String name = r.need("name").trim();
            JsonObject t = store.first("topics", x -> name.equals(str(x, "name")));
            return topicOut(t != null ? t : store.insert("topics", "t", obj("name", name, "isHot", 0)));
        });
        route("/dynamicCollect/getList", r -> {
            String uid = r.s("userId") != null ? r.s("userId") : r.uid();
            return store.find("albums", a -> uid.equals(str(a, "userId"))).stream().map(a -> {
                JsonObject o = a.deepCopy();
                o.addProperty("dynamicNum", store.find("posts", d -> str(a, "id").equals(str(d, "collectId"))).size());
                return o;
            }).collect(Collectors.toList());
        });
        route("/dynamicCollect/addCollect", r -> store.insert("albums", "al", obj("userId", r.uid(), "name", r.need("name"))).deepCopy());
        route("/dynamicCollect/edit", r -> {
            JsonObject a = store.byId("albums", r.need("id"));
            if (a == null || !r.uid().equals(str(a, "userId"))) throw new ApiError("401", "合集不存在");
            a.addProperty("name", r.need("name"));
            return null;
        });
        route("/dynamicCollect/remove", r -> {
            String uid = r.uid();
            String id = r.need("id");
            if (store.removeIf("albums", a -> id.equals(str(a, "id")) && uid.equals(str(a, "userId"))) == 0) throw new ApiError("401", "合集不存在");
            return null;
        });
        route("/circle/getList", r -> page(store.find("circles", c -> contains(c, keyword(r), "name", "intro")), r).stream()
                .map(c -> circleOut(c, r.viewerId())).collect(Collectors.toList()));

        // ---------------- studios
        route("/studio/getList", r -> page(filterByParams(store.find("studios", s -> contains(s, keyword(r), "title")), r), r).stream().map(this::studioOut).collect(Collectors.toList()));
        route("/studio/getListV2", r -> page(filterByParams(store.find("studios", s -> contains(s, keyword(r), "title")), r), r).stream().map(this::studioOut).collect(Collectors.toList()));
        route("/studio/getInfo", r -> {
            String id = r.need("id", "targetId", "studioId");
            JsonObject s = store.first("studios", x -> id.equals(str(x, "id")) || id.equals(str(x, "userId")));
            if (s == null) throw new ApiError("401", "工作室不存在");
            JsonObject o = studioOut(s);
            o.addProperty("isFollow", isFollowing(r.viewerId(), str(s, "userId")) ? 1 : 0);
            return o;
        });
        route("/stuCategory/getList", r -> filterByParams(store.table("studioCategories"), r));
        walletRoutes();
        orderCommentRoutes();
        mineRoutes();
        studioRoutes();
        labRoutes();
        ossRoutes();
        buyDemandRoutes();
        buyDemandOrderRoutes();
        agentRoutes();
        creatorRoutes();
        creatorIncomeRoutes();
        coinTaskRoutes();
        secondHandRoutes();
        transferRoutes();
        // ---------------- a prototype's buy page: spot, warehouse, reserve, presell, transfer, buy demands
        route("/product/v2/getProtoSpot", r -> {
            JsonObject p = store.byId("prototypes", r.need("protoId"));
            if (p == null) throw new ApiError("401", "商品不存在或已下架");
            JsonObject g = protoGroup(p, r.viewerId());
            JsonArray skus = new JsonArray();
            for (JsonElement e : array(g, "skuList")) if (integer(e.getAsJsonObject(), "state", 2) == 2) skus.add(e);
            if (skus.size() == 0) return new ArrayList<>();
            g.add("skuList", skus);
            return List.of(g);
        });
        route("/product/v2/getHouseSpotList", r -> {
            String id = r.need("protoId");
            JsonObject p = store.byId("prototypes", id);
            List<JsonObject> rows = store.find("products", x -> id.equals(str(x, "protoId")) && integer(x, "type", 0) == 3 && integer(x, "state", 0) != 9);
            List<JsonObject> out = page(rows, r).stream().map(x -> offerOut(x, p, r.viewerId())).collect(Collectors.toList());
            // the spot page pages it by pageNum and takes {total, list}; the second-hand page takes the bare list
            return r.s("pageNum") != null ? obj("total", rows.size(), "list", out) : out;
        });
        route("/product/v2/getProtoReserve", r -> {
            JsonObject p = store.byId("prototypes", r.need("protoId"));
            if (p == null) throw new ApiError("401", "商品不存在或已下架");
            String v = r.viewerId();
            JsonObject g = protoGroup(p, v);
            int st = integer(p, "state", 0);
            g.addProperty("state", st == 0 || st == 3 ? 5 : 0);
            for (JsonElement e : array(g, "skuList")) {
                JsonObject sk = e.getAsJsonObject();
                JsonObject mine = v == null ? null : store.first("reserves", x -> v.equals(str(x, "userId")) && str(sk, "id").equals(str(x, "skuId")));
                sk.addProperty("reserveState", mine == null ? -1 : integer(mine, "state", 0));
                sk.addProperty("reserveNum", store.find("reserves", x -> str(sk, "id").equals(str(x, "skuId"))).size());
                sk.addProperty("state", integer(g, "state", 0));
            }
            return List.of(g);
        });
        route("/userProReserve/reserve", r -> {
            String uid = r.uid();
            String skuId = r.need("skuId");
            JsonObject[] ps = findSku(skuId);
            if (ps == null) throw new ApiError("401", "商品规格不存在");
            int st = integer(ps[0], "state", 0);
            if (st != 0 && st != 3) throw new ApiError("401", "该商品不在预约期");
            if (store.first("reserves", x -> uid.equals(str(x, "userId")) && skuId.equals(str(x, "skuId"))) != null) throw new ApiError("401", "您已预约过该规格");
            JsonObject rv = store.insert("reserves", "rv", obj("userId", uid, "skuId", skuId, "prototypeId", str(ps[0], "id"), "state", 0));
            return obj("id", str(rv, "id"), "coverPic", str(ps[0], "avatar"), "name", str(ps[0], "name"),
                    "presentPrice", num(ps[1], "price", 0), "shopSku", str(ps[1], "skuProperties"));
        });
        route("/product/v2/getProtoPresell", r -> {
            JsonObject p = store.byId("prototypes", r.need("protoId"));
            if (p == null) throw new ApiError("401", "商品不存在或已下架");
            if (integer(p, "state", 0) != 1) return new ArrayList<>();
            JsonObject g = protoGroup(p, r.viewerId());
            g.addProperty("type", 0);
            g.addProperty("overTime", 0);
            g.addProperty("reserveEndDate", "");
            g.addProperty("isTransfer", 1);
            g.addProperty("subTitle", "");
            g.add("vip", new JsonArray());
            for (JsonElement e : array(g, "skuList")) e.getAsJsonObject().addProperty("reservePrice", num(e.getAsJsonObject(), "price", 0));
            return List.of(g);
        });
        route("/product/v2/getProtoTransfer", r -> {
            String id = r.need("protoId");
            JsonObject p = store.byId("prototypes", id);
            List<JsonObject> skus = store.find("products", x -> id.equals(str(x, "protoId")) && integer(x, "type", 0) == 4 && integer(x, "state", 0) != 9)
                    .stream().map(x -> obj("id", str(x, "id"), "skuProperties", str(x, "name"), "skuPicture", str(x, "coverPic"),
                            "price", num(x, "presentPrice", 0), "supplementPrice", num(x, "presentPrice", 0), "productName", p == null ? "" : str(p, "name")))
                    .collect(Collectors.toList());
            return obj("skuList", skus);
        });
        // ---------------- a prototype sku's order: best coupon, postage, the order paid from the balance first
        route("/userCoupon/getOptimalCoupon2", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject[] ps = findSku(r.need("skuId"));
            if (ps == null) throw new ApiError("401", "商品规格不存在");
            double total = money(num(ps[1], "price", 0) * Math.max(1, r.i("buyCounts", 1)));
            JsonObject best = store.find("coupons", c -> uid.equals(str(c, "userId")) && !c.has("usedOrderId") && total >= num(c, "totalMoney", 0))
                    .stream().max(Comparator.comparingDouble(c -> num(c, "discountAmount", 0))).orElse(null);
            return obj("frozenMoney", null, "discountAmount", best == null ? null : num(best, "discountAmount", 0),
                    "couponId", best == null ? null : str(best, "id"), "isPullPay", 0);
        });
        route("/orderPostage/getExpressMoney", r -> {
            JsonObject[] ps = findSku(r.need("skuId"));
            if (ps == null) throw new ApiError("401", "商品规格不存在");
            return obj("expressType", integer(ps[0], "expressType", 0), "expressPrice", num(ps[0], "expressPrice", 0), "money", 0);
        });
        route("/order/addOrder", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            String skuId = r.need("skuId");
            JsonObject[] ps = findSku(skuId);
            if (ps == null) throw new ApiError("401", "商品规格不存在");
            int n = Math.max(1, r.i("buyCounts", 1));
            if (integer(ps[1], "state", 2) != 2) throw new ApiError("401", "该规格暂不可购买");
            if (integer(ps[1], "availableStock", 0) < n) throw new ApiError("401", "库存不足");
            int limit = integer(ps[1], "limitBuy", integer(ps[0], "limitBuy", 0));
            if (limit > 0 && n > limit) throw new ApiError("401", "该商品限购" + limit + "件");
            JsonObject addr = r.s("addressId") == null ? null : store.byId("addresses", r.s("addressId"));
            if (addr == null || !uid.equals(str(addr, "userId"))) throw new ApiError("401", "请选择收货地址");
            double total = money(num(ps[1], "price", 0) * n + num(ps[0], "expressPrice", 0));
            JsonObject coupon = r.s("couponId") == null ? null : store.byId("coupons", r.s("couponId"));
            if (coupon != null && (!uid.equals(str(coupon, "userId")) || coupon.has("usedOrderId") || total < num(coupon, "totalMoney", 0))) coupon = null;
            double pay = money(Math.max(0, total - (coupon == null ? 0 : num(coupon, "discountAmount", 0))));
            double balance = money(Math.min(r.d("balanceMoney", 0), pay));
            if (balance > num(u, "money", 0)) throw new ApiError("401", "余额不足");
            String orderId = store.newId("o");
            ps[1].addProperty("availableStock", integer(ps[1], "availableStock", 0) - n);
            if (coupon != null) coupon.addProperty("usedOrderId", orderId);
            u.addProperty("money", money(num(u, "money", 0) - balance));
            double rest = money(pay - balance);
            JsonObject item = obj("skuId", skuId, "pName", str(ps[0], "name"), "protoId", str(ps[0], "id"), "skuProperties", str(ps[1], "skuProperties"),
                    "coverPic", str(ps[0], "avatar"), "skuPrice", num(ps[1], "price", 0), "buyCount", n);
            store.insert("orders", "o", obj("id", orderId, "orderId", orderId, "baseOrderId", orderId, "userId", uid, "orderType", 0, "type", 0,
                    "buyCounts", n, "orderMoney", pay, "balanceMoney", balance, "realOrderMoney", rest, "state", rest > 0 ? 0 : 1,
                    "addressId", str(addr, "id"), "fullAddress", str(addr, "fullAddress"), "reciver", str(addr, "reciver"), "mobile", str(addr, "mobile"),
                    "remark", r.s("remark"), "couponId", coupon == null ? null : str(coupon, "id"), "items", List.of(item)));
            return obj("orderId", orderId, "id", orderId, "baseOrderId", orderId, "goPay", rest > 0 ? 1 : 0, "type", 0,
                    "buyCounts", n, "orderMoney", rest, "orderType", 0);
        });
        route("/productWant/getList", r -> {
            String id = r.s("protoId");
            return page(sorted(store.find("buyDemands", x -> id == null || id.equals(str(x, "protoId"))), "createTimeStamp", true), r);
        });
        // VIP orders (pay-sign type 4) are signed after every order kind's pay-sign route is in place.
        for (String signPath : new String[]{"/alipay/getPaySign", "/wxpay/getAppPaySign"}) {
            Handler orderSign = routes.get(signPath);
            route(signPath, r -> {
                if (r.i("type", 0) != 4) return orderSign.handle(r);
                String uid = r.uid();
                double price = num(walletConfig(), "vipPrice", 199);
                JsonObject o = store.insert("orders", "vip", obj("userId", uid, "orderType", 4, "type", 4, "orderMoney", price, "realOrderMoney", price, "state", 0));
                r.p.put("orderId", str(o, "id"));
                return orderSign.handle(r);
            });
        }
        Handler protoCoupon = routes.get("/userCoupon/getOptimalCoupon2");
        // Auction bonds (table auctionBonds, one row per user and auction; pName and coverPic from table auctions).
        route("/auctionBondOrder/getInfo", r -> {
            String pId = r.need("pId"), uid = r.uid();
            JsonObject b = store.first("auctionBonds", x -> pId.equals(str(x, "pId")) && uid.equals(str(x, "userId")));
            if (b == null) throw new ApiError("401", "未缴纳保证金");
            JsonObject a = store.first("auctions", x -> pId.equals(str(x, "id")));
            JsonObject out = b.deepCopy();
            out.addProperty("pName", str(a, "name"));
            out.addProperty("coverPic", str(a, "coverPic"));
            return out;
        });
        LuckRoutes.register(this::route, store);
        // The best coupon is asked for a prototype sku (skuId) or a lottery box (pId).
        Handler luckCoupon = routes.get("/userCoupon/getOptimalCoupon2");
        route("/userCoupon/getOptimalCoupon2", r -> (r.s("skuId") != null ? protoCoupon : luckCoupon).handle(r));
        LuckRoutes.registerCabinet(this::route, store);
        LuckRoutes.registerCards(this::route, store);
        LuckRoutes.registerMoliExchange(this::route, store);
        LuckRoutes.registerBounty(this::route, store);
        GameRoutes.register(this::route, store);
        auctionRoutes();
        auctionBondRoutes();
        auctionSpecialRoutes();
        userCenterRoutes();
        vitalityRoutes();
        badgeRoutes();
        badgeListRoutes();
        buyDemandPayRoutes();
        buyDemandSellRoutes();
        screenshotRoutes();
    }

    /** A picture saved from the photo browsers is recorded (its url, the page that opened the browser, the viewer if logged in). */
    private void screenshotRoutes() {
        route("/userScreenshotRecord/save", r -> {
            store.insert("screenshotRecords", "ss", obj("userId", r.viewerId(), "imgUrl", r.need("imgUrl"), "type", r.i("type", 0),
                    "pageName", r.s("pageName")));
            return null;
        });
    }

    /**
     * Badges of a type (table badges: name, intro, imgUrl, type, term and the table whose rows of
     * the user count towards it); a badge is reached once the user's count meets its term, and
     * the first time that is seen is kept in table userBadges as its reach time.
     */
    private void badgeRoutes() {
        route("/userBadge/getBadgeByType", r -> {
            String uid = r.uid();
            int type = r.i("type", 0);
            return store.find("badges", b -> integer(b, "type", 0) == type).stream().map(b -> {
                int now = store.find(str(b, "table"), x -> uid.equals(str(x, "userId"))).size(), term = integer(b, "term", 1);
                JsonObject reached = store.first("userBadges", x -> uid.equals(str(x, "userId")) && str(b, "id").equals(str(x, "badgeId")));
                if (reached == null && now >= term) reached = store.insert("userBadges", "ub", obj("userId", uid, "badgeId", str(b, "id")));
                return obj("name", str(b, "name"), "intro", str(b, "intro"), "imgUrl", str(b, "imgUrl"), "term", String.valueOf(term),
                        "termNow", String.valueOf(Math.min(now, term)), "isReach", reached == null ? 0 : 1, "reachTime", reached == null ? null : str(reached, "createTime"));
            }).collect(Collectors.toList());
        });
    }

    /**
     * A user's badges (targetId) of every type, each with its type and that user's progress; a
     * reach is kept in table userBadges as in getBadgeByType.
     */
    private void badgeListRoutes() {
        route("/userBadge/getBadges", r -> {
            String uid = r.need("targetId");
            if (store.byId("users", uid) == null) throw new ApiError("500", "用户不存在");
            return store.table("badges").stream().map(b -> {
                int now = store.find(str(b, "table"), x -> uid.equals(str(x, "userId"))).size(), term = integer(b, "term", 1);
                JsonObject reached = store.first("userBadges", x -> uid.equals(str(x, "userId")) && str(b, "id").equals(str(x, "badgeId")));
                if (reached == null && now >= term) reached = store.insert("userBadges", "ub", obj("userId", uid, "badgeId", str(b, "id")));
                return obj("name", str(b, "name"), "intro", str(b, "intro"), "imgUrl", str(b, "imgUrl"), "type", integer(b, "type", 0), "term", String.valueOf(term),
                        "termNow", String.valueOf(Math.min(now, term)), "isReach", reached == null ? 0 : 1, "reachTime", reached == null ? null : str(reached, "createTime"));
            }).collect(Collectors.toList());
        });
    }

    /**
     * Vitality exchange (活力兑换): skus in table vitalityGoods (stock, overTimeStamp in ms) that a
     * user gathers vitality for by sharing; table userVitality holds each user's entry (state 2 or
     * 3 once exchanged into an order). The ticker lists the latest exchanges.
     */
    private void vitalityRoutes() {
        route("/proVitality/getList", r -> {
            String v = r.viewerId();
            return page(store.table("vitalityGoods"), r).stream().map(g -> {
                JsonObject mine = v == null ? null : store.first("userVitality", x -> v.equals(str(x, "userId")) && str(g, "id").equals(str(x, "goodsId")));
                return obj("skuId", str(g, "skuId"), "pId", str(g, "pId"), "coverPic", str(g, "coverPic"), "skuProperties", str(g, "skuProperties"),
                        "stock", integer(g, "stock", 0), "shareWord", str(g, "shareWord"), "overTimestamp", (long) num(g, "overTimeStamp", 0) / 1000,
                        "state", mine == null ? 0 : integer(mine, "state", 0), "userVitalityId", mine == null ? null : str(mine, "id"));
            }).collect(Collectors.toList());
        });
        route("/proVitality/getRollTextList", r -> sorted(store.find("userVitality", x -> integer(x, "state", 0) >= 2), "createTimeStamp", true).stream().map(x -> {
            JsonObject u = store.byId("users", str(x, "userId"));
            JsonObject g = store.byId("vitalityGoods", str(x, "goodsId"));
            return obj("content", (u == null ? "" : str(u, "nickName")) + " 兑换了 " + (g == null ? "" : str(g, "skuProperties")));
        }).collect(Collectors.toList()));
    }

    /** A user's homepage: the posts (one album's with collectId), what the user sells and the user's buy demands. */
    private void userCenterRoutes() {
        route("/dynamic/getHomeList", r -> {
            String target = r.s("targetId"), album = r.s("collectId");
            return posts(r, d -> (target == null || target.isEmpty() || target.equals(str(d, "userId")))
                    && (album == null || album.isEmpty() || album.equals(str(d, "collectId"))));
        });
        route("/product/v2/getHomeSellList", r -> {
            String target = r.need("targetId");
            return page(store.find("products", p -> target.equals(str(p, "userId"))), r).stream().map(p -> {
                double price = num(p, "presentPrice", 0);
                return obj("pId", str(p, "id"), "pName", str(p, "name"), "price", price, "oldPrice", price, "coverPic", str(p, "coverPic"),
                        "type", 1, "isMokengHouse", integer(p, "isMokengHouse", 0), "availableStock", integer(p, "totalStock", 0),
                        "collNum", integer(p, "collNum", 0) + collects(str(p, "id")), "protoId", str(p, "protoId"),
                        "coverWidth", integer(p, "coverWidth", 0), "coverHeight", integer(p, "coverHeight", 0), "floatType", 0, "floatPrice", 0);
            }).collect(Collectors.toList());
        });
        route("/productWant/getHomeList", r -> {
            String target = r.need("targetId");
            return page(sorted(store.find("buyDemands", x -> target.equals(str(x, "userId"))), "createTimeStamp", true), r);
        });
    }

    /** Creating an auction (table auctions, settings in auctionSettings, categories in auctionTags) and the seller's own list. */
    private void auctionRoutes() {
        route("/auction/getClassify", r -> {
            JsonObject o = store.table("auctionSettings").get(0).deepCopy();
            JsonArray tags = new JsonArray();
            for (JsonObject t : store.table("auctionTags")) tags.add(obj("id", str(t, "id"), "name", str(t, "name")));
            o.add("tagList", tags);
            return o;
        });
        route("/auction/addAuction", r -> {
            String uid = r.uid();
            String name = r.s("name");
            if (name == null || name.trim().isEmpty()) throw new ApiError("401", "请填写拍品名称");
            String pics = r.s("bannerPic");
            if (pics == null || pics.isEmpty()) throw new ApiError("401", "请上传拍品图片");
            double start = r.d("startPrice", -1), incr = r.d("incrPrice", -1);
            if (start <= 0) throw new ApiError("401", "请填写起拍价");
            if (incr < 1 || incr != Math.floor(incr)) throw new ApiError("401", "请填写加价幅度");
            int day = r.i("day", 0);
            if (day < 1 || day > 30) throw new ApiError("401", "拍卖时长为1到30天");
            int express = r.i("expressType", -1), quality = r.i("quality", -1);
            if (express != 0 && express != 1) throw new ApiError("401", "运费方式有误");
            if (quality < 0 || quality > 2) throw new ApiError("401", "成色有误");
            String tagId = r.s("tagId");
            if (tagId != null) for (String t : tagId.split(","))
                if (store.byId("auctionTags", t) == null) throw new ApiError("401", "分类不存在");
            String protoId = r.s("protoId");
            if (protoId != null && store.byId("prototypes", protoId) == null) throw new ApiError("401", "原型不存在");
            JsonObject settings = store.table("auctionSettings").get(0);
            long now = System.currentTimeMillis();
            JsonObject a = store.insert("auctions", "au", obj("userId", uid, "name", name.trim(), "intro", r.s("intro"),
                    "address", r.s("address"), "tagId", tagId, "label", r.s("label"), "protoId", protoId, "quality", quality,
                    "startPrice", money(start), "nowPrice", money(start), "incrPrice", (int) incr, "day", day, "expressType", express,
                    "bannerPic", pics, "coverPic", pics.split(",")[0], "bondPrice", num(settings, "bondPrice", 0),
                    "state", 0, "startTime", Store.fmt(now), "endTime", Store.fmt(now + day * 86_400_000L)));
            return obj("id", str(a, "id"));
        });
        // An auction's detail with its bids (table auctionRecords), newest first.
        route("/auction/getInfo", r -> {
            JsonObject a = store.byId("auctions", r.need("pId"));
            if (a == null) throw new ApiError("401", "拍品不存在");
            JsonObject o = a.deepCopy();
            JsonArray records = new JsonArray();
            List<JsonObject> bids = new ArrayList<>(store.find("auctionRecords", x -> str(a, "id").equals(str(x, "pId"))));
            Collections.reverse(bids);
            for (JsonObject b : bids) records.add(b.deepCopy());
            o.add("recordList", records);
            return o;
        });
    }

    /** The auction list, a viewer's bond on an auction's detail, and paying a bond (table auctionBonds; the rest of a bond the balance doesn't cover becomes an unpaid order). */
    private void auctionBondRoutes() {
        route("/auction/getList", r -> {
            List<JsonObject> open = new ArrayList<>(store.find("auctions", x -> integer(x, "state", 0) <= 1));
            Collections.reverse(open);
            return page(open, r);
        });
        Handler info = routes.get("/auction/getInfo");
        route("/auction/getInfo", r -> {
            JsonObject o = (JsonObject) info.handle(r);
            String who = r.viewerId();
            o.addProperty("isBond", who != null && store.first("auctionBonds", x -> str(o, "id").equals(str(x, "pId")) && who.equals(str(x, "userId"))) != null ? 1 : 0);
            for (JsonElement e : o.getAsJsonArray("recordList")) {
                JsonObject u = store.byId("users", str(e.getAsJsonObject(), "userId"));
                e.getAsJsonObject().addProperty("nickName", u == null ? "" : str(u, "nickName"));
            }
            return o;
        });
        route("/auctionBondOrder/addOrder", r -> {
            String uid = r.uid(), pId = r.need("pId");
            JsonObject a = store.byId("auctions", pId);
            if (a == null) throw new ApiError("401", "拍品不存在");
            if (uid.equals(str(a, "userId"))) throw new ApiError("401", "不能参拍自己的拍品");
            if (integer(a, "state", 0) > 1) throw new ApiError("401", "拍卖已结束");
            if (store.first("auctionBonds", x -> pId.equals(str(x, "pId")) && uid.equals(str(x, "userId"))) != null) throw new ApiError("401", "已缴纳保证金");
            double bond = num(a, "bondPrice", 0), use = r.d("balanceMoney", 0);
            JsonObject u = r.user();
            if (use < 0 || use > bond || use > num(u, "money", 0)) throw new ApiError("401", "余额抵扣金额有误");
            if (money(bond - use) > 0) {
                String id = store.newId("o");
                store.insert("orders", "o", obj("id", id, "userId", uid, "state", 0, "orderType", 5, "kind", "auctionBond", "pId", pId,
                        "pName", str(a, "name"), "balanceMoney", use, "realOrderMoney", money(bond - use), "orderMoney", bond, "hidden", 1));
                return obj("orderId", id, "id", id, "goPay", 1, "orderMoney", money(bond - use));
            }
            u.addProperty("money", money(num(u, "money", 0) - use));
            JsonObject b = store.insert("auctionBonds", "ab", obj("pId", pId, "userId", uid, "orderState", 1, "state", 1, "totalMoney", bond,
                    "payType", 5, "payBondTime", Store.fmt(System.currentTimeMillis())));
            return obj("orderId", str(b, "id"), "id", str(b, "id"), "goPay", 0, "orderMoney", bond);
        });
    }

    /** An auction special (table auctionSpecials) with its lots (auctions whose specialId is the special's id). */
    private void auctionSpecialRoutes() {
        route("/auctionSpecial/getInfo", r -> {
            JsonObject s = store.byId("auctionSpecials", r.need("targetId"));
            if (s == null) throw new ApiError("401", "专场不存在");
            JsonObject o = s.deepCopy();
            JsonArray lots = new JsonArray();
            for (JsonObject a : store.find("auctions", x -> str(s, "id").equals(str(x, "specialId")))) lots.add(a.deepCopy());
            o.add("auctionList", lots);
            return o;
        });
    }

    // ---------------- buy demands (求购): a sku's demand form, posting a demand that holds a bond from the balance

    /** The highest open demand price for a sku and type, or null. */
    private Double topDemand(String skuId, int type) {
        return store.find("buyDemands", x -> skuId.equals(str(x, "skuId")) && integer(x, "type", 0) == type && integer(x, "state", 1) == 1)
                .stream().map(x -> num(x, "price", 0)).max(Double::compare).orElse(null);
    }

    /** The coin page's tasks of the day: each counts the user's rows of its table made today. */
    private void coinTaskRoutes() {
        route("/userTask/getList", r -> {
            String uid = r.uid();
            String today = Store.fmt(System.currentTimeMillis()).substring(0, 10);
            return store.table("coinTasks").stream().map(t -> {
                long done = store.find(str(t, "table"), x -> uid.equals(str(x, "userId")) && String.valueOf(str(x, "createTime")).startsWith(today)).size();
                int total = integer(t, "totalNum", 1);
                return obj("id", str(t, "id"), "title", str(t, "title"), "coin", integer(t, "coin", 0), "num", (int) Math.min(done, total), "totalNum", total);
            }).collect(Collectors.toList());
        });
    }

    private void buyDemandRoutes() {
        route("/product/v2/getWantSku", r -> {
            JsonObject p = store.byId("prototypes", r.need("protoId"));
            if (p == null) throw new ApiError("401", "商品不存在或已下架");
            int type = r.i("type", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : array(protoOut(p, r.viewerId()), "skuList")) {
                JsonObject k = e.getAsJsonObject();
                out.add(obj("id", str(k, "id"), "skuProperties", str(k, "skuProperties"), "skuPicture", str(k, "skuPicture"), "price", num(k, "price", 0),
                        "reservePrice", num(k, "reservePrice", num(k, "price", 0)), "maxSellPrice", topDemand(str(k, "id"), type),
                        "canWant", integer(k, "state", 0) == 9 ? 0 : 1));
            }
            return out;
        });
        route("/productWant/wantInfo", r -> {
            JsonObject u = r.user();
            String skuId = r.need("skuId");
            JsonObject[] ps = findSku(skuId);
            if (ps == null) throw new ApiError("401", "商品规格不存在");
            int type = r.i("type", 0);
            String pid = str(ps[0], "id");
            Double low = store.find("products", x -> pid.equals(str(x, "protoId")) && integer(x, "state", 0) != 9)
                    .stream().map(x -> num(x, "presentPrice", 0)).min(Double::compare).orElse(null);
            Double top = topDemand(skuId, type);
            JsonObject o = obj("protoId", pid, "pName", str(ps[0], "name"), "skuProperties", str(ps[1], "skuProperties"),
                    "skuPicture", str(ps[1], "skuPicture") != null ? str(ps[1], "skuPicture") : str(ps[0], "avatar"),
                    "skuPrice", String.valueOf(num(ps[1], "price", 0)), "reservePrice", String.valueOf(num(ps[1], "reservePrice", num(ps[1], "price", 0))),
                    "minSellPrice", low == null ? "-" : String.valueOf(low), "newDealPrice", "-", "maxSellPrice", top == null ? "-" : String.valueOf(top),
                    "bondRate", buyDemandBondRate(), "userMoney", num(u, "money", 0), "type", type,
                    "des", "发布求购需按求购价支付保证金，求购结束或取消后退回余额");
            JsonObject old = r.s("wantId") == null ? null : store.byId("buyDemands", r.s("wantId"));
            if (old != null) {
                o.addProperty("oldPrice", num(old, "price", 0));
                o.addProperty("oldBondPrice", num(old, "bondPrice", 0));
                o.addProperty("oldDayLimit", integer(old, "dayLimit", 7));
            }
            return o;
        });
        route("/productWant/addWant", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            String skuId = r.need("skuId");
            JsonObject[] ps = findSku(skuId);
            if (ps == null) throw new ApiError("401", "商品规格不存在");
            double price = r.d("price", 0);
            if (price <= 0) throw new ApiError("401", "请输入求购价格");
            int type = r.i("type", 0);
            if (store.first("buyDemands", x -> uid.equals(str(x, "userId")) && skuId.equals(str(x, "skuId")) && integer(x, "type", 0) == type && integer(x, "state", 1) == 1) != null)
                throw new ApiError("401", "您已发布过该规格的求购");
            double bond = money(price * buyDemandBondRate());
            if (bond > num(u, "money", 0)) throw new ApiError("401", "余额不足");
            u.addProperty("money", money(num(u, "money", 0) - bond));
            moneyRecord(uid, 0, 3, "求购保证金", bond);
            JsonObject w = store.insert("buyDemands", "bd", obj("userId", uid, "userName", str(u, "nickName"), "userAvatar", str(u, "avatar"),
                    "protoId", str(ps[0], "id"), "protoName", str(ps[0], "name"), "name", str(ps[0], "name"), "protoAvatar", str(ps[0], "avatar"), "coverPic", str(ps[0], "avatar"),
                    "skuId", skuId, "skuProperties", str(ps[1], "skuProperties"), "type", type, "price", money(price), "bondPrice", bond,
                    "dayLimit", r.i("dayLimit", 7), "state", 1));
            return str(w, "id");
        });
        // A buy demand's page: its publisher may edit it (canSell 2), others sell to an open one (1); a closed one is done (3).
        route("/productWant/info", r -> {
            String id = r.need("id");
            JsonObject w = store.byId("buyDemands", id);
            if (w == null) throw new ApiError("401", "求购不存在");
            String v = r.viewerId();
            JsonObject o = w.deepCopy();
            JsonObject[] ps = findSku(str(w, "skuId"));
            if (ps != null) o.addProperty("basePrice", num(ps[1], "price", 0));
            o.addProperty("price", java.math.BigDecimal.valueOf(num(w, "price", 0)).stripTrailingZeros().toPlainString());
            o.addProperty("collNum", store.find("collects", c -> id.equals(str(c, "targetId"))).size());
            o.addProperty("isColl", v != null && store.first("collects", c -> id.equals(str(c, "targetId")) && v.equals(str(c, "userId"))) != null ? 1 : 0);
            o.addProperty("canSell", str(w, "userId").equals(v) ? 2 : integer(w, "state", 1) == 1 ? 1 : 3);
            o.addProperty("floatType", 0);
            return o;
        });
        // The publisher changes an open demand's price: its bond follows (the difference taken from or returned to the balance).
        route("/productWant/editPrice", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject w = store.byId("buyDemands", r.need("id"));
            if (w == null || !uid.equals(str(w, "userId")) || integer(w, "state", 1) != 1) throw new ApiError("401", "求购不存在");
            double price = r.d("price", 0);
            if (price <= 0) throw new ApiError("401", "请输入求购价格");
            double bond = money(price * buyDemandBondRate());
            double diff = money(bond - num(w, "bondPrice", 0));
            if (diff > num(u, "money", 0)) throw new ApiError("401", "余额不足");
            u.addProperty("money", money(num(u, "money", 0) - diff));
            if (diff != 0) moneyRecord(uid, 0, diff > 0 ? 3 : 1, diff > 0 ? "求购保证金" : "求购保证金退回", Math.abs(diff));
            w.addProperty("price", money(price));
            w.addProperty("bondPrice", bond);
            w.addProperty("dayLimit", r.i("dayLimit", integer(w, "dayLimit", 7)));
            return str(w, "id");
        });
    }

    /**
     * A publisher's own demand as its order record (state 1 open, 2 a seller agreed, 4 taken down with the bond returned,
     * 5 given up after a seller agreed, the bond kept) and giving it up.
     */
    private void buyDemandOrderRoutes() {
        route("/productWant/giveUp", r -> {
            JsonObject u = r.user();
            JsonObject w = store.byId("buyDemands", r.need("id"));
            if (w == null || !str(u, "id").equals(str(w, "userId"))) throw new ApiError("401", "求购不存在");
            int state = integer(w, "state", 1);
            if (state == 1) {
                double bond = num(w, "bondPrice", 0);
                u.addProperty("money", money(num(u, "money", 0) + bond));
                if (bond > 0) moneyRecord(str(u, "id"), 0, 1, "求购保证金退回", bond);
                w.addProperty("state", 4);
            } else if (state == 2) {
                w.addProperty("state", 5);
            } else throw new ApiError("401", "求购已结束");
            return null;
        });
        route("/productWant/getOrderInfo", r -> {
            String uid = r.uid();
            JsonObject w = store.byId("buyDemands", r.need("id"));
            if (w == null || !uid.equals(str(w, "userId"))) throw new ApiError("401", "求购不存在");
            JsonObject o = w.deepCopy();
            String pid = str(w, "protoId");
            JsonObject low = store.find("products", x -> pid != null && pid.equals(str(x, "protoId")) && integer(x, "state", 0) != 9)
                    .stream().min(Comparator.comparingDouble(x -> num(x, "presentPrice", 0))).orElse(null);
            o.addProperty("minSellPrice", low == null ? "-" : String.valueOf(num(low, "presentPrice", 0)));
            o.addProperty("minSellPid", low == null ? "" : str(low, "id"));
            o.addProperty("maxSellPrice", topDemand(str(w, "skuId"), integer(w, "type", 0)));
            o.addProperty("createDateTimeStr", str(w, "createTime"));
            JsonObject[] ps = findSku(str(w, "skuId"));
            if (ps != null) o.addProperty("basePrice", num(ps[1], "price", 0));
            if (ps != null) o.addProperty("expressType", integer(ps[0], "expressType", 0));
            if (ps != null) o.addProperty("expressPrice", num(ps[0], "expressPrice", 0));
            if (!o.has("orderId")) o.addProperty("orderId", "");
            return o;
        });
    }

    /**
     * Paying the order of a buy demand a seller has met (demand state 2; the seller's sale made the buyer's unpaid order,
     * table orders with pId the demand's id): the price less the bond and a coupon is due. The balance used is taken at
     * once and then frozen on the order; when it covers the whole the order is paid and the demand done (state 6),
     * otherwise the rest goes to the payment stand-ins.
     */
    private void buyDemandPayRoutes() {
        Handler otherCoupon = routes.get("/userCoupon/getOptimalCoupon2");
        route("/userCoupon/getOptimalCoupon2", r -> {
            JsonObject o = r.s("orderId") == null ? null : store.byId("orders", r.s("orderId"));
            JsonObject w = o == null || str(o, "pId") == null ? null : store.byId("buyDemands", str(o, "pId"));
            if (w == null) return otherCoupon.handle(r);
            String uid = r.uid();
            if (!uid.equals(str(o, "userId"))) throw new ApiError("401", "订单不存在");
            double due = money(num(w, "price", 0) - num(w, "bondPrice", 0));
            JsonObject best = o.has("couponId") ? store.byId("coupons", str(o, "couponId"))
                    : store.find("coupons", c -> uid.equals(str(c, "userId")) && !c.has("usedOrderId") && due >= num(c, "totalMoney", 0))
                    .stream().max(Comparator.comparingDouble(c -> num(c, "discountAmount", 0))).orElse(null);
            boolean frozen = o.has("balanceMoney");
            return obj("frozenMoney", frozen ? (Double) num(o, "balanceMoney", 0) : null, "discountAmount", best == null ? null : num(best, "discountAmount", 0),
                    "couponId", best == null ? null : str(best, "id"), "isPullPay", frozen ? 1 : 0);
        });
        route("/product/v2/isDepositMokeng", r -> {
            JsonObject w = store.byId("buyDemands", r.need("id"));
            JsonObject p = w == null ? null : store.byId("prototypes", str(w, "protoId"));
            return p == null ? 0 : integer(p, "depositMokeng", 0);
        });
        route("/order/addWantSuppOrder", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject o = store.byId("orders", r.need("orderId"));
            JsonObject w = o == null || str(o, "pId") == null ? null : store.byId("buyDemands", str(o, "pId"));
            if (w == null || !uid.equals(str(o, "userId")) || integer(w, "state", 1) != 2) throw new ApiError("401", "订单不存在");
            if (integer(o, "state", 0) != 0) throw new ApiError("401", "订单已支付");
            boolean deposit = r.i("depositMokeng", 0) == 1;
            JsonObject addr = r.s("addressId") == null ? null : store.byId("addresses", r.s("addressId"));
            if (!deposit && (addr == null || !uid.equals(str(addr, "userId")))) throw new ApiError("401", "请选择收货地址");
            double due = money(num(w, "price", 0) - num(w, "bondPrice", 0));
            JsonObject coupon = r.s("couponId") == null ? null : store.byId("coupons", r.s("couponId"));
            if (coupon != null && (!uid.equals(str(coupon, "userId")) || (coupon.has("usedOrderId") && !str(o, "id").equals(str(coupon, "usedOrderId"))) || due < num(coupon, "totalMoney", 0))) coupon = null;
            double pay = money(Math.max(0, due - (coupon == null ? 0 : num(coupon, "discountAmount", 0))));
            double balance;
            if (o.has("balanceMoney")) balance = num(o, "balanceMoney", 0);
            else {
                balance = money(Math.min(r.d("balanceMoney", 0), pay));
                if (balance > num(u, "money", 0)) throw new ApiError("401", "余额不足");
                u.addProperty("money", money(num(u, "money", 0) - balance));
                if (balance > 0) moneyRecord(uid, 0, 3, "求购订单支付", balance);
                o.addProperty("balanceMoney", balance);
            }
            if (coupon != null) { coupon.addProperty("usedOrderId", str(o, "id")); o.addProperty("couponId", str(coupon, "id")); }
            double rest = money(pay - balance);
            o.addProperty("orderMoney", pay);
            o.addProperty("realOrderMoney", rest);
            o.addProperty("state", rest > 0 ? 0 : 1);
            o.addProperty("depositMokeng", deposit ? 1 : 0);
            o.addProperty("remark", r.s("remark"));
            if (addr != null) for (String k : new String[]{"fullAddress", "reciver", "mobile"}) o.addProperty(k, str(addr, k));
            if (addr != null) o.addProperty("addressId", str(addr, "id"));
            if (rest <= 0) w.addProperty("state", 6);
            return obj("orderId", str(o, "id"), "id", str(o, "id"), "baseOrderId", str(o, "id"), "goPay", rest > 0 ? 1 : 0, "type", 0,
                    "buyCounts", 1, "orderMoney", rest, "orderType", integer(o, "orderType", 31));
        });
    }

    /**
     * Selling one's own item to another user's open buy demand: a spot demand (type 0) takes an order of its sku that the
     * seller holds (received, or deposited and not listed), a transfer demand (1) a paid reserve order without a card.
     * The sale makes the publisher's unpaid order for the demand (pId the demand's id, paid through the pay routes),
     * closes the demand to other sellers (state 2) and marks the seller's order sold to it (state 312).
     */
    private void buyDemandSellRoutes() {
        route("/productWant/cashInfo", r -> {
            JsonObject w = openDemandToSell(r, r.need("pId"));
            JsonObject o = orderOut(sellableOrder(r, w, null));
            return obj("pId", str(w, "id"), "orderId", str(o, "id"), "name", str(w, "name"),
                    "pic", str(w, "coverPic") != null ? str(w, "coverPic") : str(w, "protoAvatar"), "skuProperties", str(w, "skuProperties"),
                    "price", java.math.BigDecimal.valueOf(num(w, "price", 0)).stripTrailingZeros().toPlainString(),
                    "orderName", str(o, "pName"), "orderCode", str(o, "orderCode"));
        });
        route("/order/addWantOrder", r -> {
            JsonObject w = openDemandToSell(r, r.need("pId"));
            JsonObject sold = sellableOrder(r, w, r.need("orderId"));
            JsonObject out = orderOut(sold);
            JsonObject o = store.insert("orders", "o", obj("userId", str(w, "userId"), "sellerId", r.uid(), "orderType", 31, "type", integer(w, "type", 0),
                    "pId", str(w, "id"), "skuId", str(w, "skuId"), "protoId", str(w, "protoId"), "pName", str(w, "name"),
                    "skuProperties", str(w, "skuProperties"), "coverPic", str(out, "coverPic"), "buyCounts", 1, "orderMoney", num(w, "price", 0),
                    "sellerOrderId", str(sold, "id"), "state", 0));
            o.addProperty("orderId", str(o, "id"));
            w.addProperty("state", 2);
            w.addProperty("orderId", str(o, "id"));
            sold.addProperty("state", 312);
            sold.addProperty("wantId", str(w, "id"));
            return obj("orderId", str(o, "id"), "id", str(o, "id"), "goPay", 0);
        });
    }

    private JsonObject openDemandToSell(Req r, String id) {
        JsonObject w = store.byId("buyDemands", id);
        if (w == null || integer(w, "state", 1) != 1) throw new ApiError("401", "求购已结束");
        if (r.uid().equals(str(w, "userId"))) throw new ApiError("401", "不能出售给自己的求购");
        return w;
    }

    /** The viewer's first order (or the one named) that can be sold to demand w. */
    private JsonObject sellableOrder(Req r, JsonObject w, String orderId) {
        String uid = r.uid(), skuId = str(w, "skuId");
        boolean transfer = integer(w, "type", 0) == 1;
        return store.find("orders", o -> uid.equals(str(o, "userId")) && (orderId == null || orderId.equals(str(o, "id"))) && integer(o, "hidden", 0) == 0
                && skuId != null && skuId.equals(str(orderOut(o), "skuId")) && (transfer
                ? (integer(o, "orderType", 0) == 10 || integer(o, "orderType", 0) == 12) && (orderState(o) == 111 || orderState(o) == 121) && integer(o, "reserveCard", 0) == 0
                : orderState(o) == 301 || (orderState(o) == 142 && integer(o, "shelfState", 0) == 0)))
                .stream().findFirst().orElseThrow(() -> new ApiError("401", "您没有可出售给该求购的商品"));
    }

    private double buyDemandBondRate() {
        return store.config.has("buyDemandBondRate") ? store.config.get("buyDemandBondRate").getAsDouble() : 0.1;
    }

    // ---------------- wallet: balance (money), trading account (account), recharge, withdrawal, diamonds

    /**
     * Adds a line to the user's trading balance records ("money", account 0: recharged or moved in, spent on
     * purchases) or to the withdrawable account's records ("account", account 1: income, moved out, withdrawn).
     */
    private void moneyRecord(String uid, int account, int type, String des, double money) {
        store.insert("moneyRecords", "mr", obj("userId", uid, "account", account, "type", type, "des", des, "money", money(money)));
    }

    private JsonObject walletConfig() {
        return store.config.has("wallet") ? store.config.getAsJsonObject("wallet") : new JsonObject();
    }

    /** The 我的 area's profile pages: the terms of a nickname change. */
    private void mineRoutes() {
        route("/user/editNameData", r -> {
            JsonObject u = r.user();
            return obj("isFirst", integer(u, "nameEdits", 0) == 0 ? 1 : 0, "price", integer(store.config, "nameEditPrice", 0));
        });
        // A user's home page: the dynamics tab asks with targetId, the evaluations tab with sellerId (the orders' evaluations the seller received).
        route("/dynamic/getHomeList", r -> posts(r, d -> r.s("targetId") == null || r.s("targetId").equals(str(d, "userId"))));
        route("/orderComment/getList", r -> {
            String seller = r.s("sellerId");
            return page(sorted(store.find("replies", c -> str(c, "orderId") != null && (seller == null || seller.equals(str(c, "sellerId")))), "createTimeStamp", true), r)
                    .stream().map(c -> { JsonObject o = c.deepCopy(); o.addProperty("type", integer(c, "commentType", 0)); withOwner(o, "userId"); return o; }).collect(Collectors.toList());
        });
    }

    /** Studios: a studio's works (StudioPrototype) name the studio as their maker. */
    private void studioRoutes() {
        route("/prototype/getList", r -> {
            String studio = r.s("studioId", "targetId", "id");
            // The studio by its id, or by its owner's user id (the publish form's picker asks so); a keyword filters the names.
            List<JsonObject> rows = store.find("prototypes", p -> (studio == null || studio.equals(str(p, "studioId"))
                    || store.first("studios", x -> studio.equals(str(x, "userId")) && java.util.Objects.equals(str(x, "id"), str(p, "studioId"))) != null) && contains(p, keyword(r), "name"));
            return page(rows, r).stream().map(p -> {
                JsonObject o = protoOut(p, r.viewerId());
                JsonObject s = store.byId("studios", str(p, "studioId"));
                if (s != null) {
                    o.addProperty("userName", str(s, "title"));
                    o.addProperty("userAvatar", str(s, "avatar"));
                }
                return o;
            }).collect(Collectors.toList());
        });
    }

    /** The AI lab's settings (seed config "aiPaint"): free drawings a day, the diamond price, the styles. */
    private JsonObject labConfig() {
        return store.config.has("aiPaint") ? store.config.getAsJsonObject("aiPaint") : new JsonObject();
    }

    /** Free drawings the user has left today. */
    private int labFreeLeft(String uid) {
        String today = Store.fmt(System.currentTimeMillis()).substring(0, 10);
        long used = store.find("aiImages", x -> uid != null && uid.equals(str(x, "userId"))
                && num(x, "diamond", 0) == 0 && String.valueOf(str(x, "createTime")).startsWith(today)).size();
        return (int) Math.max(0, integer(labConfig(), "freeNum", 0) - used);
    }

    /**
     * The AI lab: drawing settings, prompts, and one drawing per request, free while the day's free
     * drawings last, then paid in diamonds. There is no renderer: a drawing is a placeholder picture.
     */
    private void labRoutes() {
        route("/aiPaint/aiPaintInfo", r -> {
            JsonObject cfg = labConfig();
            String uid = r.viewerId();
            int free = uid == null ? 0 : labFreeLeft(uid);
            int total = integer(cfg, "freeNum", 0);
            JsonObject o = obj("aiSwitch", integer(cfg, "aiSwitch", 0), "freeNum", free, "totalFreeNum", total,
                    "diamondPrice", num(cfg, "diamondPrice", 0), "remark", "今日剩余免费次数 " + free + "/" + total);
            put(o, "styleArr", cfg.has("styleArr") ? cfg.get("styleArr") : new JsonArray());
            List<JsonObject> others = store.find("aiImages", x -> !String.valueOf(str(x, "userId")).equals(uid));
            Collections.reverse(others); // newest (last made) first
            put(o, "aiDynamicList", others.stream().limit(10).map(this::aiImageOut).collect(Collectors.toList()));
            return o;
        });
        route("/aiPaint/randomPrompt", r -> {
            List<JsonObject> prompts = store.table("aiPrompts");
            if (prompts.isEmpty()) throw new ApiError("401", "暂无推荐描述");
            return str(prompts.get(ThreadLocalRandom.current().nextInt(prompts.size())), "text");
        });
        // The viewer's own drawings, newest (last made) first.
        route("/aiPaint/aiPaintRecord", r -> {
            String uid = r.uid();
            List<JsonObject> rows = store.find("aiImages", x -> uid.equals(str(x, "userId")));
            Collections.reverse(rows);
            return page(rows, r).stream().map(this::aiImageOut).collect(Collectors.toList());
        });
        // No translation service stands in: the prompt goes on as written.
        route("/aiPaint/promptTranslate", r -> r.need("desStr"));
        route("/aiPaint/createAiImage", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            String des = r.s("desStr"), img = r.s("imgUrl");
            if ((des == null || des.isEmpty()) && (img == null || img.isEmpty())) throw new ApiError("401", "请填写描述");
            if (integer(labConfig(), "aiSwitch", 0) == 0) throw new ApiError("401", "AI 绘画暂未开放");
            double price = labFreeLeft(uid) > 0 ? 0 : num(labConfig(), "diamondPrice", 0);
            if (price > num(u, "diamond", 0)) throw new ApiError("401", "钻石不足");
            u.addProperty("diamond", num(u, "diamond", 0) - price);
            String id = store.newId("ai");
            JsonObject row = obj("id", id, "userId", uid, "aiDes", des != null ? des : "", "style", r.s("style"), "sourceImg", img,
                    "imgUrl", "${BASE}img/ai_" + id + ".png", "createTime", Store.fmt(System.currentTimeMillis()), "diamond", price);
            store.table("aiImages").add(row);
            JsonObject o = aiImageOut(row);
            o.addProperty("remark", "今日剩余免费次数 " + labFreeLeft(uid) + "/" + integer(labConfig(), "freeNum", 0));
            return o;
        });
    }

    /** An agent's (seller's) homepage: the agent (a user with role 1) and its posts. */
    private void agentRoutes() {
        route("/agent/getInfo", r -> {
            String id = r.need("id");
            JsonObject u = store.first("users", x -> id.equals(str(x, "id")) && integer(x, "role", 0) == 1);
            if (u == null) throw new ApiError("401", "代理商不存在");
            return obj("id", id, "userId", id, "title", str(u, "nickName"), "avatar", str(u, "avatar"), "intro", str(u, "intro"),
                    "fansNum", store.find("follows", f -> id.equals(str(f, "targetId"))).size(),
                    "isFollow", isFollowing(r.viewerId(), id) ? 1 : 0);
        });
        // A home's posts: the owner's (user or agent) when targetId names one, else every post.
        route("/dynamic/getHomeList", r -> {
            String target = r.s("targetId");
            return posts(r, d -> target == null || target.isEmpty() || target.equals(str(d, "userId")));
        });
        // The products a home recommends (isRecommend 1): the owner's when targetId names one, else every such product.
        route("/product/getHomeTopList", r -> {
            String target = r.s("targetId");
            return page(store.find("products", p -> integer(p, "isRecommend", 0) == 1
                    && (target == null || target.isEmpty() || target.equals(str(p, "userId")))), r)
                    .stream().map(p -> productOut(p, r.viewerId())).collect(Collectors.toList());
        });
    }

    /** Days (yyyy-MM-dd) on which the user published posts, each with whether one of them had a topic. */
    private java.util.TreeMap<String, Boolean> postDays(String uid) {
        java.util.TreeMap<String, Boolean> days = new java.util.TreeMap<>();
        for (JsonObject d : store.find("posts", x -> uid.equals(str(x, "userId")) && str(x, "createTime") != null))
            days.merge(str(d, "createTime").substring(0, 10), !strings(d, "topicIds").isEmpty(), Boolean::logicalOr);
        return days;
    }

    /**
     * The creator centre: signing up for the day's posting challenge, the days posted on (a run of
     * days in a row earns the config's rewards), the user's figures and the month's topics.
     */
    private void creatorRoutes() {
        route("/creatorInfo/sign", r -> {
            String uid = r.uid();
            String today = Store.fmt(System.currentTimeMillis()).substring(0, 10);
            if (store.first("creatorSigns", x -> uid.equals(str(x, "userId")) && today.equals(str(x, "date"))) != null)
                throw new ApiError("401", "今日已报名");
            store.table("creatorSigns").add(obj("id", store.newId("cs"), "userId", uid, "date", today));
            return true;
        });
        route("/creatorInfo/getCalendarList", r -> {
            String month = r.need("month");
            List<JsonObject> out = new ArrayList<>();
            postDays(r.uid()).forEach((day, topic) -> { if (day.startsWith(month)) out.add(obj("date", day, "isTopic", topic ? 1 : 0)); });
            return out;
        });
        route("/creatorInfo/getIndexData", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject cfg = store.config.has("creator") ? store.config.getAsJsonObject("creator") : new JsonObject();
            java.time.LocalDate today = java.time.LocalDate.now();
            java.util.TreeMap<String, Boolean> days = postDays(uid);
            java.time.LocalDate day = days.containsKey(today.toString()) ? today : today.minusDays(1);
            int run = 0;
            while (days.containsKey(day.toString())) { run++; day = day.minusDays(1); }
            boolean signed = store.first("creatorSigns", x -> uid.equals(str(x, "userId")) && today.toString().equals(str(x, "date"))) != null;
            JsonArray rewards = new JsonArray();
            for (JsonElement e : array(cfg, "rewards")) {
                JsonObject w = e.getAsJsonObject();
                rewards.add(obj("money", str(w, "money"), "state", run >= integer(w, "days", 0) ? 1 : 0));
            }
            List<JsonObject> mine = store.find("posts", x -> uid.equals(str(x, "userId")));
            Set<String> ids = mine.stream().map(x -> str(x, "id")).collect(Collectors.toSet());
            JsonObject core = obj("readNum", String.valueOf(mine.stream().mapToInt(x -> integer(x, "readNum", 0)).sum()),
                    "praiseNum", String.valueOf(store.find("praises", x -> ids.contains(str(x, "targetId"))).size()),
                    "replyNum", String.valueOf(store.find("replies", x -> ids.contains(str(x, "targetId"))).size()),
                    "fansNum", String.valueOf(store.find("follows", x -> uid.equals(str(x, "targetId"))).size()));
            List<JsonObject> topics = store.table("topics").stream().limit(5)
                    .map(t -> obj("id", str(t, "id"), "name", str(t, "name"))).collect(Collectors.toList());
            // What the user's posts earned (creatorIncomes) in a month ("yyyy-MM"), or in all ("").
            java.util.function.Function<String, String> earned = month -> store.find("creatorIncomes", x -> uid.equals(str(x, "userId")) && String.valueOf(str(x, "createTime")).startsWith(month))
                    .stream().map(x -> new java.math.BigDecimal(str(x, "money"))).reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add).toPlainString();
            String total = earned.apply("");
            JsonObject o = obj("userId", uid, "userName", str(u, "nickName"), "userAvatar", str(u, "avatar"), "sign", signed ? 1 : 0,
                    "signText", signed ? "今日已报名" : "今日未报名打卡挑战", "effectMoney", total, "monthMoney", earned.apply(today.toString().substring(0, 7)),
                    "lastMonthMoney", earned.apply(today.minusMonths(1).toString().substring(0, 7)), "totalMoney", total, "sjText", str(cfg, "sjText"), "monthTopicText1", today.getMonthValue() + "月话题",
                    "monthTopicText2", "参与话题 " + topics.size(), "monthTopicText3", "", "monthTopicText4", String.valueOf(today.getMonthValue()));
            put(o, "levelData", obj("level", integer(u, "creatorLevel", 1)));
            put(o, "bannerList", new JsonArray());
            put(o, "coreData", core);
            put(o, "bdMissionList", cfg.has("missions") ? cfg.get("missions") : new JsonArray());
            put(o, "sjMissionList", cfg.has("challenges") ? cfg.get("challenges") : new JsonArray());
            put(o, "monTopicList", topics);
            JsonObject daily = obj("lxNum", run, "monthDayNum", today.lengthOfMonth(), "intro", str(cfg, "intro"), "totalMoney", "0");
            put(daily, "moneyList", rewards);
            put(o, "dailyData", daily);
            return o;
        });
    }

    /**
     * The creator's income (收益管理): table creatorIncomes holds what each post earned, a row per
     * payment {userId, dynamicId, type 0 seeding bounty / 1 video incentive, money, num buyers}.
     * The summary adds them up (yesterday's apart); with a type the creator's post list gives only
     * the posts that earned, each with its sums.
     */
    private void creatorIncomeRoutes() {
        route("/creatorInfo/getIncome", r -> {
            String uid = r.uid();
            int type = r.i("type", 0);
            String yesterday = java.time.LocalDate.now().minusDays(1).toString();
            List<JsonObject> rows = store.find("creatorIncomes", x -> uid.equals(str(x, "userId")) && integer(x, "type", 0) == type);
            java.math.BigDecimal total = java.math.BigDecimal.ZERO, yes = java.math.BigDecimal.ZERO;
            for (JsonObject x : rows) {
                java.math.BigDecimal m = new java.math.BigDecimal(str(x, "money"));
                total = total.add(m);
                if (str(x, "createTime") != null && str(x, "createTime").startsWith(yesterday)) yes = yes.add(m);
            }
            long posts = rows.stream().map(x -> str(x, "dynamicId")).distinct().count();
            return obj("totalMoney", total.toPlainString(), "yesMoney", yes.toPlainString(), "dynamicNum", String.valueOf(posts));
        });
        route("/creatorInfo/getDynamicList", r -> {
            String uid = r.uid();
            if (r.s("type") == null) return posts(r, d -> uid.equals(str(d, "userId")));
            int type = r.i("type", 0);
            List<JsonObject> rows = store.find("creatorIncomes", x -> uid.equals(str(x, "userId")) && integer(x, "type", 0) == type);
            Set<String> earned = rows.stream().map(x -> str(x, "dynamicId")).collect(Collectors.toSet());
            return posts(r, d -> uid.equals(str(d, "userId")) && earned.contains(str(d, "id"))).stream().map(o -> {
                java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
                int buyers = 0;
                for (JsonObject x : rows) if (str(o, "id").equals(str(x, "dynamicId"))) {
                    sum = sum.add(new java.math.BigDecimal(str(x, "money")));
                    buyers += integer(x, "num", 0);
                }
                o.addProperty(type == 1 ? "videoMoney" : "grassMoney", sum.toPlainString());
                o.addProperty("grassNum", buyers);
                o.addProperty("createTimeMin", str(o, "createTime") == null ? null : str(o, "createTime").substring(0, 10));
                // A post without pictures has none listed (the income rows take the first one given).
                if (array(o, "picUrls").size() == 0) o.remove("picUrls");
                return o;
            }).collect(Collectors.toList());
        });
    }

    private JsonObject aiImageOut(JsonObject x) {
        JsonObject o = x.deepCopy();
        JsonObject u = store.byId("users", str(x, "userId"));
        if (u != null) {
            o.addProperty("userName", str(u, "nickName"));
            o.addProperty("userAvatar", str(u, "avatar"));
        }
        return o;
    }

    // ---------------- circles (名人圈): hot, joined and recommended circles, joining
    /** The viewer's state in a circle: 3 joined, 2 under review, else 1 when it reviews members (isVerify), 0 when anyone joins. */
    private int applyState(JsonObject c, String viewer) {
        JsonObject m = viewer == null ? null : store.first("circleMembers", x -> viewer.equals(str(x, "userId")) && str(c, "id").equals(str(x, "circleId")));
        return m != null ? integer(m, "state", 0) : integer(c, "isVerify", 0) == 1 ? 1 : 0;
    }

    private JsonObject circleOut(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        String id = str(c, "id");
        o.addProperty("personNum", store.find("circleMembers", x -> id.equals(str(x, "circleId")) && integer(x, "state", 0) == 3).size());
        o.addProperty("applyState", applyState(c, viewer));
        o.addProperty("applyPersonNum", store.find("circleMembers", x -> id.equals(str(x, "circleId")) && integer(x, "state", 0) == 2).size());
        // The row's admin names the circle's owner; the app reads admin as the viewer's rank in it (2 owner, 0 member or none).
        o.addProperty("admin", viewer != null && viewer.equals(str(c, "admin")) ? 2 : 0);
        List<String> pics = new ArrayList<>();
        for (JsonObject d : sorted(store.find("posts", d -> id.equals(str(d, "circleId"))), "createTimeStamp", true))
            for (String u : strings(d, "picUrls")) if (pics.size() < 3) pics.add(u);
        put(o, "hotPics", pics);
        return o;
    }

    private void circleRoutes() {
        // Hot circles: most posts first.
        route("/circle/getHotList", r -> page(store.find("circles", c -> true).stream()
                .sorted(Comparator.comparingInt((JsonObject c) -> store.find("posts", d -> str(c, "id").equals(str(d, "circleId"))).size()).reversed())
                .collect(Collectors.toList()), r).stream().map(c -> circleOut(c, r.viewerId())).collect(Collectors.toList()));
        // A logged-out viewer has none: the tab asks on every resume and after every log-in event, logged in or not.
        route("/circle/getMyList", r -> {
            String uid = r.viewerId();
            return page(store.find("circles", c -> applyState(c, uid) == 3), r).stream().map(c -> circleOut(c, uid)).collect(Collectors.toList());
        });
        // The circles the viewer manages: its own (the row's admin) and those where it is an administrator.
        route("/circle/getMyManageList", r -> {
            String uid = r.uid();
            return page(store.find("circles", c -> uid.equals(str(c, "admin")) || integer(circleMember(str(c, "id"), uid), "admin", 0) == 1), r)
                    .stream().map(c -> circleOut(c, uid)).collect(Collectors.toList());
        });
        // Recommended: the circles the viewer has not joined.
        route("/circle/getRecommendList", r -> store.find("circles", c -> applyState(c, r.viewerId()) != 3).stream()
                .map(c -> circleOut(c, r.viewerId())).collect(Collectors.toList()));
        // Joining: an open circle takes the user at once (3); one that reviews members needs a reason and waits (2).
        route("/circle/apply", r -> {
            String uid = r.uid();
            JsonObject c = store.byId("circles", r.need("targetId"));
            if (c == null) throw new ApiError("401", "名人圈不存在");
            int state = applyState(c, uid);
            if (state >= 2) throw new ApiError("401", state == 3 ? "已加入该名人圈" : "申请审核中");
            String reason = r.s("content");
            if (state == 1 && (reason == null || reason.trim().isEmpty())) throw new ApiError("401", "请填写申请理由");
            int next = state == 1 ? 2 : 3;
            store.insert("circleMembers", "cm", obj("userId", uid, "circleId", str(c, "id"), "state", next, "content", reason));
            return next;
        });
        // The circles' posts, newest first.
        route("/dynamic/getHotList", r -> posts(r, d -> str(d, "circleId") != null && !str(d, "circleId").isEmpty()));
    }

    // ---------------- a circle's page: its info and posts, quitting; the owner's settings, applications and members
    private JsonObject circleNeed(Req r, String... keys) {
        JsonObject c = store.byId("circles", r.need(keys));
        if (c == null) throw new ApiError("401", "名人圈不存在");
        return c;
    }

    /** The circle for a change only its owner may make. */
    private JsonObject circleOwned(Req r, String... keys) {
        String uid = r.uid();
        JsonObject c = circleNeed(r, keys);
        if (!uid.equals(str(c, "admin"))) throw new ApiError("401", "只有圈主可以管理名人圈");
        return c;
    }

    private JsonObject circleMember(String circleId, String userId) {
        return store.first("circleMembers", x -> circleId.equals(str(x, "circleId")) && userId.equals(str(x, "userId")) && integer(x, "state", 0) == 3);
    }

    private void circleDetailRoutes() {
        route("/circle/getInfo", r -> circleOut(circleNeed(r, "targetId"), r.viewerId()));
        route("/circle/getDynamicList", r -> {
            String id = str(circleNeed(r, "targetId"), "id");
            return posts(r, d -> id.equals(str(d, "circleId")));
        });
        // Only a member quits; the membership goes.
        route("/circle/quit", r -> {
            String uid = r.uid();
            String id = str(circleNeed(r, "targetId"), "id");
            if (circleMember(id, uid) == null) throw new ApiError("401", "未加入该名人圈");
            store.removeIf("circleMembers", x -> id.equals(str(x, "circleId")) && uid.equals(str(x, "userId")));
            return null;
        });
        // Members, filtered by a keyword on their nick names.
        route("/circle/getMemberList", r -> {
            String id = str(circleNeed(r, "targetId"), "id");
            String kw = keyword(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : store.find("circleMembers", x -> id.equals(str(x, "circleId")) && integer(x, "state", 0) == 3)) {
                JsonObject u = store.byId("users", str(m, "userId"));
                if (u == null || !contains(u, kw, "nickName")) continue;
                JsonObject o = userOut(u, r.viewerId());
                o.addProperty("admin", integer(m, "admin", 0));
                out.add(o);
            }
            return page(out, r);
        });
        // The owner changes the circle's intro, review switch, avatar or background.
        route("/circle/update", r -> {
            JsonObject c = circleOwned(r, "id");
            for (String k : new String[]{"intro", "avatar", "bgUrl"}) if (r.s(k) != null) c.addProperty(k, r.s(k));
            if (r.s("isVerify") != null) c.addProperty("isVerify", r.i("isVerify", 0));
            return null;
        });
        // Applications to the owner's circle: 0 waiting, 1 agreed.
        route("/circle/getApplyList", r -> {
            String id = str(circleOwned(r, "targetId"), "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : store.find("circleMembers", x -> id.equals(str(x, "circleId")) && str(x, "content") != null && !str(x, "content").isEmpty())) {
                JsonObject u = store.byId("users", str(m, "userId"));
                out.add(obj("id", str(m, "id"), "userName", str(u, "nickName"), "userAvatar", str(u, "avatar"),
                        "content", str(m, "content"), "state", integer(m, "state", 0) == 3 ? 1 : 0));
            }
            return page(out, r);
        });
        // type 1 lets the applicant in; otherwise the application goes and the user may apply again.
        route("/circle/applyManage", r -> {
            JsonObject m = store.byId("circleMembers", r.need("id"));
            if (m == null || integer(m, "state", 0) != 2) throw new ApiError("401", "申请不存在");
            JsonObject c = store.byId("circles", str(m, "circleId"));
            if (!r.uid().equals(str(c, "admin"))) throw new ApiError("401", "只有圈主可以管理名人圈");
            if (r.i("type", 0) == 1) m.addProperty("state", 3);
            else store.removeIf("circleMembers", x -> x == m);
            return null;
        });
        // The owner makes a member an administrator or takes it back; answers the new flag.
        route("/circle/setAdmin", r -> {
            JsonObject c = circleOwned(r, "targetId");
            JsonObject m = circleMember(str(c, "id"), r.need("userId"));
            if (m == null) throw new ApiError("401", "未加入该名人圈");
            int admin = integer(m, "admin", 0) == 1 ? 0 : 1;
            m.addProperty("admin", admin);
            return admin;
        });
        route("/circle/removeUser", r -> {
            JsonObject c = circleOwned(r, "targetId");
            JsonObject m = circleMember(str(c, "id"), r.need("userId"));
            if (m == null) throw new ApiError("401", "未加入该名人圈");
            store.removeIf("circleMembers", x -> x == m);
            return null;
        });
        // A member muted for timeLength days.
        route("/circle/talk", r -> {
            JsonObject c = circleOwned(r, "circleId");
            JsonObject m = circleMember(str(c, "id"), r.need("targetUserId"));
            if (m == null) throw new ApiError("401", "未加入该名人圈");
            int days = r.i("timeLength", 0);
            if (days <= 0) throw new ApiError("401", "请选择禁言时长");
            m.addProperty("muteUntil", System.currentTimeMillis() + days * 86_400_000L);
            return null;
        });
        // One member's posts in the circle.
        route("/circle/getUserDynamicList", r -> {
            String id = str(circleNeed(r, "targetId"), "id");
            String user = r.need("targetUserId");
            return obj("records", posts(r, d -> id.equals(str(d, "circleId")) && user.equals(str(d, "userId"))),
                    "total", store.find("posts", d -> id.equals(str(d, "circleId")) && user.equals(str(d, "userId"))).size());
        });
    }

    private void walletRoutes() {
        Handler records = r -> {
            String uid = r.uid();
            int account = r.path.endsWith("getAccountList") ? 1 : 0;
            return page(sorted(store.find("moneyRecords", x -> uid.equals(str(x, "userId")) && integer(x, "account", 0) == account),
                    "createTimeStamp", true), r);
        };
        route("/userMoneyRecord/getList", records);
        route("/userMoneyRecord/getAccountList", records);
        route("/userMoneyRecord/transfer", r -> {
            JsonObject u = r.user();
            double m = Double.parseDouble(r.need("money"));
            if (m <= 0) throw new ApiError("401", "划转金额需大于0");
            if (m > num(u, "account", 0)) throw new ApiError("401", "划转金额超过余额");
            u.addProperty("account", money(num(u, "account", 0) - m));
            u.addProperty("money", money(num(u, "money", 0) + m));
            moneyRecord(str(u, "id"), 1, 2, "划转至交易账户", m);
            moneyRecord(str(u, "id"), 0, 1, "账户划入", m);
            return null;
        });
        route("/rechargeConfig/getList", r -> {
            JsonObject u = r.user();
            int type = r.i("type", 0);
            return obj("userDiamond", num(u, "diamond", 0), "configList", sorted(store.find("rechargeConfigs", c -> integer(c, "type", 0) == type), "sort", false));
        });
        route("/orderRecharge/addOrder", r -> {
            String uid = r.uid();
            int type = r.i("type", 0);
            JsonObject conf = r.s("configId") == null ? null : store.byId("rechargeConfigs", r.s("configId"));
            double m = conf != null ? num(conf, "money", 0) : Double.parseDouble(r.need("orderMoney"));
            if (m <= 0) throw new ApiError("401", "请输入正确的金额");
            // Recharge orders wait unpaid among the orders, where the pay-sign routes find them (type 3).
            JsonObject o = store.insert("orders", "rc", obj("userId", uid, "orderType", 3, "type", 3, "rechargeType", type,
                    "configId", conf == null ? null : str(conf, "id"), "orderMoney", money(m), "realOrderMoney", money(m), "state", 0));
            return obj("id", str(o, "id"), "orderMoney", money(m));
        });
        route("/userCashRecord/cashInfo", r -> {
            JsonObject u = r.user();
            JsonObject c = walletConfig();
            String ali = str(u, "aliNickName");
            return obj("money", num(u, "account", 0), "userMoney", num(u, "money", 0), "isBandAli", ali == null ? 0 : 1, "aliNickName", ali,
                    "isRealAuth", integer(u, "isRealAuth", 0), "onceMaxMoney", num(c, "onceMaxMoney", 5000), "dayMaxMoney", num(c, "dayMaxMoney", 20000));
        });
        route("/userCashRecord/applyCash", r -> {
            JsonObject u = r.user();
            if (str(u, "aliNickName") == null) throw new ApiError("401", "请先绑定支付宝");
            double m = Double.parseDouble(r.need("money"));
            if (m <= 0) throw new ApiError("401", "提现金额需大于0");
            if (m > num(u, "account", 0)) throw new ApiError("401", "提现金额超过余额");
            if (m > num(walletConfig(), "onceMaxMoney", 5000)) throw new ApiError("401", "超过单笔最高提现金额");
            u.addProperty("account", money(num(u, "account", 0) - m));
            moneyRecord(str(u, "id"), 1, 2, "提现", m);
            JsonObject cash = store.insert("cashRecords", "cash", obj("userId", str(u, "id"), "money", money(m), "aliNickName", str(u, "aliNickName"), "state", 0));
            return str(cash, "id");
        });
        route("/userDiamondRecord/getUnionInfo", r -> {
            JsonObject u = r.user();
            int rate = integer(walletConfig(), "diamondScoreRate", 100);
            return obj("diamond", num(u, "diamond", 0), "rate", rate, "text", rate + "钻石可兑换1联盟积分");
        });
        route("/userDiamondRecord/exchangeUnionScore", r -> {
            JsonObject u = r.user();
            int rate = integer(walletConfig(), "diamondScoreRate", 100);
            double d = Double.parseDouble(r.need("diamond"));
            if (d < rate || d % rate != 0) throw new ApiError("401", "兑换数量需为" + rate + "的整数倍");
            if (d > num(u, "diamond", 0)) throw new ApiError("401", "钻石不足");
            u.addProperty("diamond", num(u, "diamond", 0) - d);
            u.addProperty("unionScore", integer(u, "unionScore", 0) + (int) (d / rate));
            return null;
        });

        // ---------------- MoKeng coins: counts, avatar frames, coupons bought with coins
        route("/userPit/getMokengCoinData", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            String today = Store.fmt(System.currentTimeMillis()).substring(0, 10);
            List<JsonObject> mine = store.find("coinRecords", x -> uid.equals(str(x, "userId")) && num(x, "coin", 0) > 0);
            return obj("userCoinNum", integer(u, "mokengCoin", 0),
                    "todayIncome", String.valueOf((int) mine.stream().filter(x -> str(x, "createTime").startsWith(today)).mapToDouble(x -> num(x, "coin", 0)).sum()),
                    "totalIncome", String.valueOf((int) mine.stream().mapToDouble(x -> num(x, "coin", 0)).sum()),
                    "pitNum", String.valueOf(store.find("userPits", x -> uid.equals(str(x, "userId"))).size()),
                    "signNum", String.valueOf(integer(u, "signDays", 0)), "receiveToday", String.valueOf(store.table("coinTasks").stream().filter(t -> store.find(str(t, "table"),
                            x -> uid.equals(str(x, "userId")) && String.valueOf(str(x, "createTime")).startsWith(today)).size() < integer(t, "totalNum", 1)).mapToInt(t -> integer(t, "coin", 0)).sum()));
        });
        route("/avatarFrame/getList", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            return sorted(store.table("avatarFrames"), "sort", false).stream().map(f -> {
                JsonObject o = f.deepCopy();
                String fid = str(f, "id");
                o.addProperty("isGet", store.first("userFrames", x -> uid.equals(str(x, "userId")) && fid.equals(str(x, "frameId"))) != null ? 1 : 0);
                o.addProperty("isWear", fid.equals(str(u, "frameId")) ? 1 : 0);
                return o;
            }).collect(Collectors.toList());
        });
        route("/avatarFrame/buyFrame", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject f = store.byId("avatarFrames", r.need("frameId"));
            if (f == null) throw new ApiError("401", "头像框不存在");
            if (store.first("userFrames", x -> uid.equals(str(x, "userId")) && str(f, "id").equals(str(x, "frameId"))) != null) throw new ApiError("401", "已拥有该头像框");
            if (integer(f, "type", 1) != 1) throw new ApiError("401", "会员专享头像框");
            int coin = integer(f, "coin", 0);
            if (coin > integer(u, "mokengCoin", 0)) throw new ApiError("401", "魔坑币不足");
            u.addProperty("mokengCoin", integer(u, "mokengCoin", 0) - coin);
            store.insert("coinRecords", "cr", obj("userId", uid, "coin", -coin, "des", "兑换头像框"));
            store.insert("userFrames", "uf", obj("userId", uid, "frameId", str(f, "id")));
            return null;
        });
        route("/avatarFrame/chooseFrame", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            String fid = r.need("frameId");
            JsonObject f = store.byId("avatarFrames", fid);
            if (f == null || store.first("userFrames", x -> uid.equals(str(x, "userId")) && fid.equals(str(x, "frameId"))) == null)
                throw new ApiError("401", "未拥有该头像框");
            boolean wear = r.i("type", 1) == 1;
            u.addProperty("frameId", wear ? fid : "");
            u.addProperty("avatarFrame", wear ? str(f, "realImg") : "");
            return null;
        });
        Handler coinCoupons = r -> {
            String uid = r.uid();
            return sorted(store.table("coinCoupons"), "sort", false).stream().map(c -> {
                JsonObject o = c.deepCopy();
                String cid = str(c, "id");
                long bought = store.find("coupons", x -> uid.equals(str(x, "userId")) && cid.equals(str(x, "coinCouponId"))).size();
                o.addProperty("state", bought >= integer(c, "limitBuy", 1) ? 1 : 0);
                return o;
            }).collect(Collectors.toList());
        };
        route("/vipCouponConfig/getList", coinCoupons);
        route("/vipCouponConfig/exchange", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject c = store.byId("coinCoupons", r.need("couponId"));
            if (c == null) throw new ApiError("401", "优惠券不存在");
            if (store.find("coupons", x -> uid.equals(str(x, "userId")) && str(c, "id").equals(str(x, "coinCouponId"))).size() >= integer(c, "limitBuy", 1))
                throw new ApiError("401", "已达兑换上限");
            int score = integer(c, "score", 0);
            if (score > integer(u, "mokengCoin", 0)) throw new ApiError("401", "魔坑币不足");
            u.addProperty("mokengCoin", integer(u, "mokengCoin", 0) - score);
            store.insert("coinRecords", "cr", obj("userId", uid, "coin", -score, "des", "兑换" + str(c, "name")));
            store.insert("coupons", "cp", obj("userId", uid, "coinCouponId", str(c, "id"), "title", str(c, "name"), "typeName", "魔坑币兑换",
                    "type", 1, "totalMoney", num(c, "totalMoney", 0), "discountAmount", num(c, "amount", 0), "intro", str(c, "name"), "endTimeStr", "2099-12-31"));
            return null;
        });
        route("/gameConfig/getConfig", r -> store.table("gameConfigs"));

        // ---------------- VIP (black card): buying one places an unpaid VIP order (pay-sign type 4, order id -1)
        route("/user/vipInfo", r -> {
            JsonObject u = r.user();
            return obj("superVip", integer(u, "superVip", 0), "privilegeList", sorted(store.table("vipPrivileges"), "sort", false),
                    "vipPrice", String.valueOf(num(walletConfig(), "vipPrice", 199)), "hkRewardSwitch", integer(store.config, "hkRewardSwitch", 0), "nickName", str(u, "nickName"),
                    "superVipEndTime", str(u, "superVipEndTime"), "avatar", str(u, "avatar"));
        });
        route("/prototype/v2/getVipList", r -> page(store.find("prototypes", p -> integer(p, "isSuperVip", 0) == 1), r).stream()
                .map(p -> protoOut(p, r.viewerId())).collect(Collectors.toList()));
        // ---------------- lucky draws (the store's draw tab)
        route("/luckReward/getProList", r -> page(store.find("lucks", l -> r.i("type", -1) < 0 || integer(l, "type", 9) == r.i("type", -1)), r).stream().map(l -> {
            JsonObject o = l.deepCopy();
            o.addProperty("presentPrice", num(l, "price", 0));
            return o;
        }).collect(Collectors.toList()));
        // ---------------- exchange codes (坑币, redeemed from the start-up exchange dialog)
        route("/orderKb/exchange", r -> {
            JsonObject u = r.user();
            String code = r.need("code");
            JsonObject c = store.first("exchangeCodes", x -> code.equalsIgnoreCase(str(x, "code")) && integer(x, "used", 0) == 0);
            if (c == null) throw new ApiError("401", "兑换码无效或已使用");
            c.addProperty("used", 1);
            c.addProperty("userId", str(u, "id"));
            u.addProperty("mokengCoin", num(u, "mokengCoin", 0) + num(c, "kb", 0));
            return null;
        });
        // The about page reads each row's "result" (one line it shows and copies): title and content.
        route("/projectConfig/getAboutUs", r -> store.table("aboutUs").stream().map(a -> obj("result", str(a, "title") + "：" + str(a, "content"))).collect(Collectors.toList()));
        route("/userProReserve/getReserveList", r -> {
            String uid = r.uid();
            return page(sorted(store.find("reserves", x -> uid.equals(str(x, "userId"))), "createTimeStamp", true), r).stream().map(x -> {
                JsonObject p = store.byId("prototypes", str(x, "prototypeId"));
                JsonObject sku = p == null ? null : java.util.stream.StreamSupport.stream(array(p, "skuList").spliterator(), false).map(JsonElement::getAsJsonObject).filter(k -> String.valueOf(str(x, "skuId")).equals(str(k, "id"))).findFirst().orElse(null);
                return obj("id", str(x, "prototypeId"), "name", p == null ? null : str(p, "name"), "coverPic", p == null ? null : str(p, "avatar"),
                        "shopSku", sku == null ? null : str(sku, "skuProperties"), "presentPrice", sku == null ? null : num(sku, "price", 0));
            }).collect(Collectors.toList());
        });
        route("/userNotice/getList", r -> {
            String uid = r.uid();
            return page(sorted(store.find("userNotices", x -> uid.equals(str(x, "userId"))), "createTimeStamp", true), r);
        });
        route("/userNotice/read", r -> {
            String uid = r.uid();
            JsonObject n = store.byId("userNotices", r.need("id"));
            if (n == null || !uid.equals(str(n, "userId"))) throw new ApiError("401", "通知不存在");
            n.addProperty("isRead", 1);
            return null;
        });
        route("/userNotice/getDynamicList", r -> {
            String uid = r.uid();
            return page(sorted(store.find("noticeDynamics", x -> uid.equals(str(x, "userId"))), "createTimeStamp", true), r).stream().map(x -> {
                JsonObject o = x.deepCopy();
                JsonObject u = store.byId("users", str(x, "operUserId"));
                if (u != null) {
                    o.addProperty("operUserName", str(u, "nickName"));
                    o.addProperty("operUserAvatar", str(u, "avatar"));
                }
                return o;
            }).collect(Collectors.toList());
        });
        // ---------------- bought orders (list, detail and its actions); seed rows come from boughtOrders
        for (JsonObject o : store.table("boughtOrders")) {
            if (o.has("payMinutesLeft")) o.addProperty("payDeadline", System.currentTimeMillis() + o.get("payMinutesLeft").getAsLong() * 60000L);
            store.table("orders").add(o);
        }
        store.table("boughtOrders").clear();
        route("/order/getList", r -> {
            String uid = r.uid();
            int type = r.i("type", -1);
            List<JsonObject> rows = store.find("orders", o -> uid.equals(str(o, "userId")) && integer(o, "hidden", 0) == 0 && (type < 0 || ORDER_TAB_STATE[Math.min(type, 3)] == orderState(o)));
            rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createTime"))).reversed());
            return page(rows, r).stream().map(this::orderOut).collect(Collectors.toList());
        });
        route("/order/getRedPointList", r -> {
            String uid = r.uid();
            List<JsonObject> mine = store.find("orders", o -> uid.equals(str(o, "userId")) && integer(o, "hidden", 0) == 0);
            List<JsonObject> out = new ArrayList<>();
            for (int t = 0; t <= 4; t++) {
                final int st = t == 0 ? 0 : ORDER_TAB_STATE[t - 1];
                out.add(obj("type", t, "isPoint", t > 0 && mine.stream().anyMatch(o -> orderState(o) == st) ? 1 : 0));
            }
            return out;
        });
        route("/order/getInfo", r -> orderOut(myOrder(r, r.need("id", "orderId"))));
        // 出售's picker: the user's orders the transfer page takes (reserve orders, types 10/12, paid in state 111 or 121),
        // for one prototype when protoId is given; an order with a delivered reserve card is listed and refused on submit
        route("/order/getTransferList", r -> {
            String uid = r.uid();
            String protoId = r.s("protoId");
            List<JsonObject> rows = store.find("orders", o -> uid.equals(str(o, "userId")) && integer(o, "hidden", 0) == 0
                    && (integer(o, "orderType", 0) == 10 || integer(o, "orderType", 0) == 12)
                    && (orderState(o) == 111 || orderState(o) == 121) && (protoId == null || protoId.equals(str(o, "protoId"))));
            rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createTime"))).reversed());
            return rows.stream().map(this::orderOut).map(o -> obj("id", str(o, "id"), "pName", str(o, "pName"), "coverPic", str(o, "coverPic"),
                    "skuProperties", str(o, "skuProperties"), "buyCounts", integer(o, "buyCounts", 1), "orderMoney", num(o, "orderMoney", 0),
                    "reserveCard", integer(o, "reserveCard", 0))).collect(Collectors.toList());
        });
        route("/order/cancelOrder", r -> {
            JsonObject o = myOrder(r, r.need("orderId"));
            if (orderState(o) != 101) throw new ApiError("401", "订单当前状态不可取消");
            o.addProperty("state", 901);
            return null;
        });
        route("/order/confirmOrder", r -> {
            JsonObject o = myOrder(r, r.need("orderId"));
            if (orderState(o) != 211) throw new ApiError("401", "订单当前状态不可确认收货");
            o.addProperty("state", 301);
            return null;
        });
        // deposited orders: ship to an address, pay the postage ahead, renew the deposit; each fee is paid from the
        // balance as far as balanceMoney goes, the rest through the pay sign of the returned order
        route("/orderPostage/depositConfirmDeliver", r -> {
            JsonObject o = myOrder(r, r.need("orderId"));
            if (orderState(o) != 142) throw new ApiError("401", "该订单不在寄存中");
            JsonObject a = store.byId("addresses", r.need("addressId"));
            if (a == null || !r.uid().equals(str(a, "userId"))) throw new ApiError("401", "请选择收货地址");
            double rest = payFromBalance(r, integer(o, "exprIsPay", 0) == 1 ? num(o, "overdueMoney", 0) : num(o, "expressMoney", 0) + num(o, "overdueMoney", 0));
            if (rest > 0) return postageOrder(r, o, rest, "deliver");
            for (String k : new String[]{"fullAddress", "reciver", "mobile"}) o.addProperty(k, str(a, k));
            o.addProperty("addressId", str(a, "id"));
            o.addProperty("remark", r.s("remark"));
            o.addProperty("exprIsPay", 1);
            o.addProperty("state", 201);
            return obj("orderId", str(o, "id"), "id", str(o, "id"), "goPay", 0);
        });
        route("/orderPostage/depositPayExpr", r -> {
            JsonObject o = myOrder(r, r.need("orderId"));
            if (orderState(o) != 142) throw new ApiError("401", "该订单不在寄存中");
            if (integer(o, "exprIsPay", 0) == 1) throw new ApiError("401", "运费已支付");
            double rest = payFromBalance(r, num(o, "expressMoney", 0));
            if (rest > 0) return postageOrder(r, o, rest, "postage");
            o.addProperty("exprIsPay", 1);
            return obj("orderId", str(o, "id"), "id", str(o, "id"), "goPay", 0);
        });
        route("/renewalOrder/addOrder", r -> {
            JsonObject o = myOrder(r, r.need("orderId"));
            if (orderState(o) != 142) throw new ApiError("401", "该订单不在寄存中");
            double rest = payFromBalance(r, num(o, "monthDepositMoney", 0) + num(o, "overdueMoney", 0));
            if (rest > 0) return postageOrder(r, o, rest, "renewal");
            o.addProperty("depositDays", integer(o, "depositDays", 0) + 30);
            o.addProperty("overdueMoney", 0.0);
            return obj("orderId", str(o, "id"), "id", str(o, "id"), "goPay", 0);
        });
        // the pay signs again, for any unpaid order of the user (cart orders store 0, bought orders 101)
        Handler unpaidAny = r -> {
            JsonObject o = myOrder(r, r.need("orderId", "orderIds").split(",")[0]);
            if (orderState(o) != 101) throw new ApiError("401", "订单已支付");
            return o;
        };
        route("/alipay/getPaySign", r -> {
            JsonObject o = (JsonObject) unpaidAny.handle(r);
            return "app_id=mock&out_trade_no=" + str(o, "id") + "&total_amount=" + num(o, "realOrderMoney", 0) + "&sign=" + UUID.randomUUID();
        });
        route("/wxpay/getAppPaySign", r -> {
            JsonObject o = (JsonObject) unpaidAny.handle(r);
            return obj("appid", "mock", "partnerid", "mock", "prepayid", "wx" + str(o, "id"), "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", UUID.randomUUID().toString());
        });
        route("/order/editOrder", r -> {
            String uid = r.uid();
            for (String id : r.need("orderIds", "orderId", "id").split(",")) {
                JsonObject o = myOrder(r, id);
                String addressId = r.s("addressId");
                if (addressId != null) {
                    JsonObject a = store.byId("addresses", addressId);
                    if (a == null || !uid.equals(str(a, "userId"))) throw new ApiError("401", "请选择收货地址");
                    if (orderState(o) != 101) throw new ApiError("401", "订单当前状态不可修改地址");
                    for (String k : new String[]{"fullAddress", "reciver", "mobile"}) o.addProperty(k, str(a, k));
                    o.addProperty("addressId", addressId);
                }
                if (r.s("remark") != null) o.addProperty("remark", r.s("remark"));
                if (r.s("remindMobile") != null) o.addProperty("remindMobile", r.s("remindMobile"));
            }
            return null;
        });
    }

    /**
     * An order's evaluation (a comment on its prototype with the five scores, optionally copied to the
     * feed, with the first comment prize as a coupon), replies to an evaluation, refunds (apply, edit,
     * the seller's refusal) and after-sale requests.
     */
    /** A second-hand product's page: the product with its seller, studio and prototype, its pictures and comments. */
    private void secondHandRoutes() {
        route("/product/getInfo", r -> {
            String id = r.need("id");
            JsonObject p = store.byId("products", id);
            if (p == null || integer(p, "state", 1) == 9) throw new ApiError("401", "商品不存在或已下架");
            JsonObject o = productOut(p, r.viewerId());
            JsonObject proto = store.byId("prototypes", str(p, "protoId"));
            if (proto != null) {
                o.addProperty("protoName", str(proto, "name"));
                o.addProperty("protoAvatar", str(proto, "avatar"));
                JsonObject studio = store.byId("studios", str(proto, "studioId"));
                if (studio != null && !o.has("studioId")) {
                    o.addProperty("studioId", str(studio, "id"));
                    o.addProperty("studioName", str(studio, "title"));
                    o.addProperty("studioAvatar", str(studio, "avatar"));
                    o.addProperty("studioUserId", str(studio, "userId"));
                }
            }
            if (!o.has("expressType")) o.addProperty("expressType", 0);
            List<JsonObject> images = new ArrayList<>();
            String pics = str(p, "picUrls") != null && !str(p, "picUrls").isEmpty() ? str(p, "picUrls") : str(p, "coverPic");
            for (String url : pics == null ? new String[0] : pics.split(","))
                images.add(obj("url", url, "coverWidth", integer(p, "coverWidth", 0), "coverHeight", integer(p, "coverHeight", 0)));
            List<JsonObject> skus = new ArrayList<>();
            if (str(p, "skuProperties") != null) skus.add(obj("id", str(p, "skuId"), "skuProperties", str(p, "skuProperties"), "skuPicture", str(p, "coverPic"), "availableStock", integer(p, "totalStock", 0)));
            String v = r.viewerId();
            List<JsonObject> replies = sorted(store.find("replies", x -> id.equals(str(x, "targetId")) && str(x, "parentId") == null), "createTimeStamp", true)
                    .stream().map(x -> replyOut(x, v)).collect(Collectors.toList());
            return obj("product", o, "sku", obj("sku", skus, "props", new JsonArray()), "image", images, "reply", replies);
        });
        // Publishing a second-hand product (ProductNewActivity): the form's notice, then the product itself.
        route("/product/getWarn", r -> {
            JsonObject w = store.first("productWarns", x -> true);
            return w == null ? null : str(w, "text");
        });
        route("/product/addProduct", r -> {
            String uid = r.uid();
            String name = r.need("name").trim();
            double price = r.d("presentPrice", 0);
            String pics = r.s("picUrls");
            if (name.isEmpty()) throw new ApiError("401", "请填写商品名称");
            if (price <= 0) throw new ApiError("401", "请填写价格");
            if (pics == null || pics.isEmpty()) throw new ApiError("401", "请添加图片");
            JsonObject p = obj("name", name, "type", 3, "userId", uid, "publishTargetId", uid, "presentPrice", money(price),
                    "picUrls", pics, "coverPic", pics.split(",")[0], "totalStock", 1, "salesNum", 0, "isRecommend", 0,
                    "expressType", r.i("expressType", 0), "paymentType", r.i("paymentType", 0), "isSuperVip", 0, "targetVipLevel", 0, "isMokengHouse", 0);
            for (String k : new String[]{"description", "proAddress", "videoUrl", "labels", "studioId", "studioName", "protoId", "protoName"})
                if (r.s(k) != null && !r.s(k).isEmpty()) p.addProperty(k, r.s(k));
            p.addProperty("sort", store.table("products").size() + 1);
            store.insert("products", "pr", p);
            return null;
        });
    }

    /**
     * A bought item put up for sale (ProductTransferActivity): a paid reserve/pre-sell order listed as a transfer
     * product (type 4, on its prototype's transfer list) and marked as on transfer (123); a deposited order's item
     * listed from the warehouse, the order then on the shelf with the product's id.
     */
    private void transferRoutes() {
        route("/product/addTransferProduct", r -> {
            JsonObject o = myOrder(r, r.need("oldOrderId"));
            int type = integer(o, "orderType", 0), st = orderState(o);
            if ((type != 10 && type != 12) || (st != 111 && st != 121)) throw new ApiError("401", "该订单当前状态不可转让");
            if (integer(o, "reserveCard", 0) == 1) throw new ApiError("401", "已发卡的订单不可转让");
            JsonObject p = listedItem(r, o, r.d("reservePrice", 0), r.s("remark"));
            o.addProperty("state", 123);
            o.addProperty("transProId", str(p, "id"));
            return null;
        });
        route("/product/addMokengHousePro", r -> {
            JsonObject o = myOrder(r, r.need("baseOrderId"));
            if (orderState(o) != 142 || integer(o, "shelfState", 0) != 0) throw new ApiError("401", "该订单不在寄存中");
            if (integer(o, "exprIsPay", 0) != 1) throw new ApiError("401", "请先支付运费");
            JsonObject p = listedItem(r, o, r.d("presentPrice", 0), r.s("description"));
            p.addProperty("isMokengHouse", 1);
            o.addProperty("shelfState", 1);
            o.addProperty("transProId", str(p, "id"));
            return null;
        });
    }

    /** The order's item as a product for sale at [price] by the order's buyer. */
    private JsonObject listedItem(Req r, JsonObject o, double price, String remark) {
        if (price <= 0) throw new ApiError("401", "请填写转让价格");
        JsonObject p = obj("name", str(o, "pName"), "type", 4, "userId", r.uid(), "publishTargetId", r.uid(), "presentPrice", money(price),
                "coverPic", str(o, "coverPic"), "picUrls", str(o, "coverPic"), "skuProperties", str(o, "skuProperties"), "protoId", str(o, "protoId"),
                "oldOrderId", str(o, "id"), "totalStock", 1, "salesNum", 0, "isRecommend", 0, "isSuperVip", 0, "targetVipLevel", 0, "isMokengHouse", 0);
        if (remark != null && !remark.trim().isEmpty()) p.addProperty("description", remark.trim());
        p.addProperty("sort", store.table("products").size() + 1);
        return store.insert("products", "pr", p);
    }

    private void orderCommentRoutes() {
        route("/orderComment/addCommentV2", r -> {
            String uid = r.uid();
            String content = r.s("content");
            if (content == null || content.trim().isEmpty()) throw new ApiError("401", "请输入评价内容");
            JsonObject o = myOrder(r, r.need("orderId"));
            if (orderState(o) != 301) throw new ApiError("401", "订单当前状态不可评价");
            double sum = 0;
            List<Integer> scores = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                int v = r.i("score" + i, 0);
                if (v < 1 || v > 5) throw new ApiError("401", "请为每一项打分");
                scores.add(v);
                sum += v;
            }
            double avg = money(sum / 5);
            List<String> pics = splitList(r.s("imgUrl"));
            String target = str(o, "protoId") != null ? str(o, "protoId") : str(o, "pId");
            JsonObject rp = store.insert("replies", "rp", obj("userId", uid, "targetId", target, "orderId", str(o, "id"), "content", content.trim(),
                    "type", 1, "commentType", avg >= 4 ? 0 : avg >= 3 ? 1 : 2, "orderScore", avg, "scores", scores, "picUrls", pics, "smallUrls", pics,
                    "videoUrl", r.s("videoUrl"), "sellerId", str(o, "sellerId")));
            o.addProperty("state", 311);
            o.addProperty("commentId", str(rp, "id"));
            if (r.i("isDynamic", 0) == 1)
                store.insert("posts", "d", obj("userId", uid, "type", 0, "title", "", "content", content.trim(), "picUrls", pics, "topicIds", new ArrayList<>(), "readNum", 0));
            JsonObject prize = store.first("commentPrizes", x -> true);
            if (prize == null) return obj("commentId", str(rp, "id"));
            JsonObject coupon = prize.deepCopy();
            coupon.remove("id");
            coupon.addProperty("userId", uid);
            coupon.addProperty("title", str(prize, "couponName"));
            coupon.addProperty("discountAmount", num(prize, "amount", 0));
            store.insert("coupons", "cp", coupon);
            return obj("commentId", str(rp, "id"), "coupon", coupon);
        });
        // An evaluation with its replies (commentId); other callers keep the children of a comment.
        Handler children = routes.get("/reply/getChildren");
        route("/reply/getChildren", r -> {
            String id = r.s("commentId");
            if (id == null) return children.handle(r);
            JsonObject c = store.byId("replies", id);
            if (c == null || str(c, "orderId") == null) throw new ApiError("401", "评价不存在");
            JsonObject base = replyOut(c, r.viewerId());
            base.addProperty("type", integer(c, "commentType", 0));
            base.addProperty("pId", str(c, "targetId"));
            JsonObject p = store.byId("prototypes", str(c, "targetId"));
            if (p != null) {
                JsonObject po = protoOut(p, r.viewerId());
                base.addProperty("pName", str(p, "name"));
                base.addProperty("pCoverPic", str(p, "avatar"));
                base.addProperty("pPrice", num(po, "price", 0));
                base.addProperty("pCollNum", integer(po, "collNum", 0));
            }
            String v = r.viewerId();
            List<JsonObject> rows = sorted(store.find("replies", x -> id.equals(str(x, "parentId"))), "createTimeStamp", false);
            return obj("base", base, "records", rows.stream().map(x -> replyOut(x, v)).collect(Collectors.toList()),
                    "showReply", v != null && (v.equals(str(c, "userId")) || v.equals(str(c, "sellerId"))) ? 1 : 0);
        });
        route("/refundReason/getList", r -> {
            int type = r.i("type", 0);
            return store.find("refundReasons", x -> integer(x, "type", 0) == type).stream().map(x -> str(x, "reason")).collect(Collectors.toList());
        });
        route("/orderRefund/applyRefund", r -> {
            JsonObject o = myOrder(r, r.need("orderId"));
            if (integer(o, "orderType", 0) != 20 || (orderState(o) != 201 && orderState(o) != 211)) throw new ApiError("401", "订单当前状态不可退款");
            String reason = r.s("refundReason");
            if (reason == null || reason.trim().isEmpty()) throw new ApiError("401", "请选择退款原因");
            String oid = str(o, "id");
            if (store.first("refunds", x -> oid.equals(str(x, "orderId")) && integer(x, "state", 0) == 0) != null) throw new ApiError("401", "退款申请处理中");
            JsonObject rf = store.insert("refunds", "rf", obj("orderId", oid, "userId", r.uid(), "sellerId", str(o, "sellerId"), "state", 0,
                    "refundReason", reason.trim(), "refundExplain", r.s("refundExplain"), "refundImg", r.s("refundImg"),
                    "refundMoney", num(o, "realOrderMoney", num(o, "orderMoney", 0)), "pName", str(o, "pName"), "pNum", integer(o, "buyCounts", 1),
                    "pPrice", num(o, "orderMoney", 0), "pCoverPic", str(o, "coverPic")));
            o.addProperty("refundId", str(rf, "id"));
            return null;
        });
        route("/orderRefund/editRefund", r -> {
            JsonObject rf = store.byId("refunds", r.need("refundId"));
            if (rf == null || !r.uid().equals(str(rf, "userId")) || integer(rf, "state", 0) != 0) throw new ApiError("401", "退款申请不可修改");
            String reason = r.s("refundReason");
            if (reason == null || reason.trim().isEmpty()) throw new ApiError("401", "请选择退款原因");
            rf.addProperty("refundReason", reason.trim());
            rf.addProperty("refundExplain", r.s("refundExplain"));
            rf.addProperty("refundImg", r.s("refundImg"));
            return null;
        });
        route("/orderRefund/refuseRefund", r -> {
            JsonObject rf = store.byId("refunds", r.need("refundId"));
            if (rf == null || !r.uid().equals(str(rf, "sellerId"))) throw new ApiError("401", "无权处理该退款");
            if (integer(rf, "state", 0) != 0) throw new ApiError("401", "退款已处理");
            String reason = r.s("refuseReason");
            if (reason == null || reason.trim().isEmpty()) throw new ApiError("401", "请选择驳回原因");
            rf.addProperty("state", 2);
            rf.addProperty("refuseReason", reason.trim());
            rf.addProperty("refuseExplain", r.s("refuseExplain"));
            rf.addProperty("refuseImg", r.s("refuseImg"));
            return null;
        });
        route("/orderAfterSale/applyAfterSale", r -> {
            JsonObject o = myOrder(r, r.need("orderId"));
            int st = orderState(o);
            if ((st != 211 && st != 301 && st != 311) || integer(o, "afterSaleState", 0) != 10) throw new ApiError("401", "该订单不可申请售后");
            String reason = r.s("reason");
            if (reason == null || reason.trim().isEmpty()) throw new ApiError("401", "请填写申请说明");
            store.insert("afterSales", "as", obj("orderId", str(o, "id"), "userId", r.uid(), "reason", reason.trim(), "imgUrl", r.s("imgUrl"), "state", 0));
            o.addProperty("afterSaleState", 20);
            return null;
        });
    }

    /** Takes up to balanceMoney of [fee] from the user's balance (never more than it holds); returns what is left to pay. */
    private static double payFromBalance(Req r, double fee) {
        JsonObject u = r.user();
        double use = Math.min(Math.min(Math.max(0, r.d("balanceMoney", 0)), fee), num(u, "money", 0));
        u.addProperty("money", money(num(u, "money", 0) - use));
        return money(fee - use);
    }

    /** An unpaid order (state 0) for the rest of a deposited order's fee, paid through the pay sign routes. */
    private JsonObject postageOrder(Req r, JsonObject of, double rest, String kind) {
        String id = store.newId("o");
        store.insert("orders", "o", obj("id", id, "userId", r.uid(), "state", 0, "orderType", 60, "kind", kind, "parentOrderId", str(of, "id"),
                "pName", str(of, "pName"), "realOrderMoney", rest, "orderMoney", rest, "hidden", 1));
        return obj("orderId", id, "id", id, "goPay", 1, "orderMoney", rest);
    }

    /** The order tabs' states: awaiting payment, delivery, receipt, a comment. */
    private static final int[] ORDER_TAB_STATE = {101, 201, 211, 301};

    /** An order's state in the app's codes; cart orders store 0 (unpaid) and 1 (paid). */
    private static int orderState(JsonObject o) {
        int s = integer(o, "state", 0);
        return s == 0 ? 101 : s == 1 ? 201 : s;
    }

    private JsonObject myOrder(Req r, String id) {
        String uid = r.uid();
        JsonObject o = store.byId("orders", id);
        if (o == null || !uid.equals(str(o, "userId"))) throw new ApiError("401", "订单不存在");
        return o;
    }

    /** An order as the list and the detail read it; a cart order shows its first line's product. */
    private JsonObject orderOut(JsonObject o) {
        JsonObject out = o.deepCopy();
        out.addProperty("state", orderState(o));
        if (integer(o, "orderType", 0) == 1) out.addProperty("orderType", 20);
        JsonArray items = o.has("items") && o.get("items").isJsonArray() ? o.getAsJsonArray("items") : new JsonArray();
        if (items.size() > 0) {
            JsonObject first = items.get(0).getAsJsonObject();
            for (String k : new String[]{"pName", "coverPic", "skuProperties", "skuId", "protoId", "pId"})
                if (!out.has(k) && first.has(k)) out.add(k, first.get(k));
        }
        if (!out.has("orderCode")) out.addProperty("orderCode", str(o, "id"));
        if (!out.has("realOrderMoney")) out.addProperty("realOrderMoney", num(o, "orderMoney", 0));
        if (!out.has("realRefundMoney")) out.addProperty("realRefundMoney", num(out, "realOrderMoney", 0));
        for (String k : new String[]{"expressMoney", "balanceMoney"}) if (!out.has(k)) out.addProperty(k, 0);
        if (orderState(o) == 101)
            out.addProperty("surplusTime", o.has("payDeadline") ? Math.max(0, (int) ((o.get("payDeadline").getAsLong() - System.currentTimeMillis()) / 1000)) : 1800);
        if (orderState(o) == 142) out.addProperty("surplusTime", integer(o, "depositDays", 0) * 86400);
        JsonObject express = new JsonObject();
        express.addProperty("com", str(o, "expressCompany"));
        express.addProperty("nu", str(o, "expressCode"));
        express.addProperty("message", str(o, "expressCode") == null ? "暂无物流信息" : "运输中");
        express.add("data", o.has("expressSteps") ? o.get("expressSteps") : new JsonArray());
        out.add("expressResult", express);
        return out;
    }

    /** A prototype as one seller's group (its studio) with its skus, for the buy page's tabs. */
    private JsonObject protoGroup(JsonObject p, String viewer) {
        JsonObject o = protoOut(p, viewer);
        JsonObject g = new JsonObject();
        g.addProperty("id", str(p, "id"));
        JsonObject studio = store.byId("studios", str(p, "studioId"));
        g.addProperty("userId", studio == null ? "" : str(studio, "userId"));
        g.addProperty("userName", studio == null ? "" : str(studio, "title"));
        g.addProperty("name", str(p, "name"));
        g.addProperty("presentPrice", num(o, "price", 0));
        g.addProperty("coverPic", str(p, "avatar"));
        g.addProperty("expressType", integer(p, "expressType", 0));
        g.addProperty("expressPrice", num(p, "expressPrice", 0));
        g.addProperty("type", 1);
        g.addProperty("state", integer(p, "state", 0));
        g.addProperty("limitBuy", integer(p, "limitBuy", 0));
        g.add("skuList", o.get("skuList"));
        return g;
    }

    private JsonObject topicOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        String id = str(t, "id");
        List<JsonObject> ds = store.find("posts", d -> strings(d, "topicIds").contains(id));
        o.addProperty("dynamicNum", ds.size());
        o.addProperty("readNum", ds.stream().mapToInt(d -> integer(d, "readNum", 0)).sum());
        return o;
    }

    private List<JsonObject> posts(Req r, Predicate<JsonObject> p) {
        String v = r.viewerId();
        String kw = keyword(r);
        String circle = r.s("circleId");
        String owner = r.s("userId", "targetUserId");
        List<JsonObject> rows = store.find("posts", d -> p.test(d) && contains(d, kw, "title", "content")
                && (circle == null || circle.equals(str(d, "circleId"))) && (owner == null || owner.equals(str(d, "userId"))));
        return page(sorted(rows, "createTimeStamp", true), r).stream().map(d -> postOut(d, v)).collect(Collectors.toList());
    }

    private JsonObject browseItem(String targetId, int type, String viewer) {
        JsonObject p = store.byId("prototypes", targetId);
        if (p != null) {
            JsonObject o = protoOut(p, viewer);
            o.addProperty("type", type);
            o.addProperty("coll", integer(o, "isColl", 0));
            return o;
        }
        JsonObject pr = store.byId("products", targetId);
        if (pr != null) {
            JsonObject o = productOut(pr, viewer);
            o.addProperty("type", type);
            o.addProperty("coll", integer(o, "isColl", 0));
            return o;
        }
        JsonObject bd = store.byId("buyDemands", targetId);
        if (bd != null) return obj("id", targetId, "type", type, "name", str(bd, "name"), "price", num(bd, "price", 0), "coverPic", str(bd, "coverPic"),
                "collNum", store.find("collects", c -> targetId.equals(str(c, "targetId"))).size(), "coll", 1);
        return null;
    }

    private static List<String> splitList(String v) {
        List<String> out = new ArrayList<>();
        if (v == null) return out;
        String t = v.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) out.add(e.getAsString());
            return out;
        }
        for (String s : t.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }
}
