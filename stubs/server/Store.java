/*
 * In-memory data store of the local backend stand-in (see MockServer). Every table is a list of
 * Gson JsonObjects whose field names are the app's entity field names; it is filled from seed.json
 * at start and changed by the handlers, so a later read shows earlier writes. The handlers run holding the
 * store's lock; its readers and writers take it too, so a test reading a table never meets a handler's write.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public final class Store {

    /** Table name -> rows. Tables not in the seed are created empty on first use. */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** The seed's "config" object (version info, sms code, full-minus rules...). */
    public final JsonObject config;
    /** token -> user id of logged-in sessions. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** mobile -> last sms code sent to it. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);

    private Store(JsonObject root) {
        JsonObject cfg = root.has("config") ? root.getAsJsonObject("config") : new JsonObject();
        this.config = cfg;
        long now = System.currentTimeMillis();
        for (Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("config") || !e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                resolveTimes(o, now);
                rows.add(o);
            }
            tables.put(e.getKey(), rows);
        }
    }

    /** Reads the seed file (a JSON object of tables plus "config"). */
    public static Store load(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    /**
     * Seed rows give times relative to the start: "xxxInHours": n becomes "xxx" and "xxxStamp" (epoch ms, now
     * + n hours) and "xxxStr" ("yyyy-MM-dd HH:mm:ss"); "createdHoursAgo": n becomes createTime,
     * createTimeStamp and createTimeStr.
     */
    private static void resolveTimes(JsonObject o, long now) {
        for (String k : new ArrayList<>(o.keySet())) {
            if (k.endsWith("InHours") && o.get(k).isJsonPrimitive()) {
                String base = k.substring(0, k.length() - "InHours".length());
                long t = now + (long) (o.get(k).getAsDouble() * 3600_000L);
                o.addProperty(base, t);
                o.addProperty(base + "Str", fmt(t));
                o.addProperty(base + "Stamp", t);
                o.remove(k);
            } else if (k.equals("createdHoursAgo")) {
                long t = now - (long) (o.get(k).getAsDouble() * 3600_000L);
                stampCreated(o, t);
                o.remove(k);
            }
        }
    }

    public static void stampCreated(JsonObject o, long t) {
        o.addProperty("createTimeStamp", t);
        o.addProperty("createTime", fmt(t));
        o.addProperty("createTimeStr", fmt(t));
    }

    public static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : table(table)) if (p.test(o)) return o;
        return null;
    }

    public JsonObject byId(String table, String id) {
        if (id == null) return null;
        return first(table, o -> id.equals(str(o, "id")));
    }

    public String newId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    /** Adds a row, giving it an id and creation time when it has none. */
    public synchronized JsonObject insert(String table, String idPrefix, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", newId(idPrefix));
        if (!o.has("createTimeStamp")) stampCreated(o, System.currentTimeMillis());
        table(table).add(o);
        return o;
    }

    public synchronized int removeIf(String table, Predicate<JsonObject> p) {
        List<JsonObject> rows = table(table);
        int before = rows.size();
        rows.removeIf(p);
        return before - rows.size();
    }

    // ---- small JsonObject readers used by the handlers ----

    public static String str(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    public static double num(JsonObject o, String k, double def) {
        if (o == null) return def;
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return def;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static int integer(JsonObject o, String k, int def) {
        return (int) num(o, k, def);
    }

    public static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    public static JsonArray array(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
