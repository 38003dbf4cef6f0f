package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * In-memory tables: {"table":[{...},...]}. Seeded from every file named in backend/seed/index.txt on
 * the class path (the tables of all files merged).
 */
public class Store {
    private final JsonObject tables = new JsonObject();
    private long next = 100000;

    /**
     * Reads backend/seed/index.txt (one seed file name a line) and merges each file's tables; a
     * "{host}" in a seed stands for the server's own address (host, ending in /).
     */
    void loadSeeds(String host) {
        try (BufferedReader index = reader("index.txt")) {
            String name;
            while ((name = index.readLine()) != null) {
                name = name.trim();
                if (name.isEmpty() || name.startsWith("#")) continue;
                try (BufferedReader file = reader(name)) {
                    String text = file.lines().collect(Collectors.joining("\n")).replace("{host}", host);
                    for (Map.Entry<String, JsonElement> t : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        table(t.getKey()).addAll(t.getValue().getAsJsonArray());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed files", e);
        }
    }

    private static BufferedReader reader(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/backend/seed/" + name);
        if (in == null) throw new IOException("not on the class path: backend/seed/" + name);
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public synchronized JsonArray table(String name) {
        if (!tables.has(name)) tables.add(name, new JsonArray());
        return tables.getAsJsonArray(name);
    }

    /** The first row whose field, read as a string, equals value; null if none. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    /** Appends the row, giving it a new "id" if it has none. */
    public synchronized JsonObject add(String table, JsonObject obj) {
        if (!obj.has("id")) obj.addProperty("id", nextId());
        table(table).add(obj);
        return obj;
    }

    /** Removes every row whose field equals value; returns how many went. */
    public synchronized int remove(String table, String field, String value) {
        int n = 0;
        for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (value != null && o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    public synchronized long nextId() {
        return next++;
    }

    /** Rows of page pageIndex (1-based; below 1 reads as 1) of pageSize rows; pageSize below 1 gives all. */
    public JsonArray page(JsonArray all, int pageIndex, int pageSize) {
        if (pageSize < 1) return all;
        JsonArray out = new JsonArray();
        for (int i = (Math.max(pageIndex, 1) - 1) * pageSize; i < all.size() && out.size() < pageSize; i++) out.add(all.get(i));
        return out;
    }
}
