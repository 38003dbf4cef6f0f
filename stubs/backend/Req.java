package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: query, form (url-encoded or multipart) and JSON-body fields, path params, the token of
 * the Authorization header ("Bearer xxx") and multipart uploads.
 */
public class Req {
    /** One uploaded file of a multipart form. */
    public static class Upload {
        public final String field, filename, contentType;
        public final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final String method;
    private final String path;
    private final Store store;
    private final HttpExchange ex;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> pathParams;
    private final List<Upload> files = new ArrayList<>();
    private JsonElement body = JsonNull.INSTANCE;
    final String text;
    /** The page size the handler read (asked for, else its default), reported in pageInfo; 0: not paged. */
    int pageSize;

    Req(HttpExchange ex, String path, Map<String, String> pathParams, byte[] raw, Store store) {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.pathParams = pathParams;
        this.store = store;
        parseForm(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            text = "[multipart " + raw.length + " bytes]";
            parseMultipart(raw, ex.getRequestHeaders().getFirst("Content-Type").substring(b + 9).replace("\"", "").split(";")[0].trim());
        } else {
            text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) body = JsonParser.parseString(text);
            else if (!text.isEmpty()) parseForm(text);
        }
    }

    public String method() {
        return method;
    }

    /** The path below /api/. */
    public String path() {
        return path;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A query, form or JSON-body field as a string (a name of other case matches too); null if absent. */
    public String p(String name) {
        String v = params.get(name);
        if (v != null) return v;
        JsonObject j = json();
        if (j.has(name)) return str(j.get(name));
        for (Map.Entry<String, String> e : params.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        for (String k : j.keySet()) if (k.equalsIgnoreCase(name)) return str(j.get(k));
        return null;
    }

    public int i(String name, int def) {
        int v;
        try {
            v = Integer.parseInt(p(name).trim());
        } catch (RuntimeException e) {
            v = def;
        }
        if (name.equalsIgnoreCase("pagesize")) pageSize = v;
        return v;
    }

    /** The body as a JsonObject (empty if the body is not one). */
    public JsonObject json() {
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** The body as parsed JSON (JsonNull if none). */
    public JsonElement body() {
        return body;
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The access token of the Authorization header, without its type; null if none. */
    public String token() {
        String a = header("Authorization");
        if (a == null) return null;
        a = a.trim();
        int sp = a.indexOf(' ');
        if (sp >= 0) a = a.substring(sp + 1).trim();
        return a.isEmpty() ? null : a;
    }

    /** The logged-in doctor (a row of "doctors") by the token's live row in "sessions". */
    public JsonObject user() {
        JsonObject s = store.find("sessions", "accessToken", token());
        if (s == null || s.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(401, "登录已过期，请重新登录");
        }
        JsonObject d = store.find("doctors", "Pkid", s.get("drid").getAsString());
        if (d == null) throw new ApiError(401, "账号不存在");
        return d;
    }

    public List<Upload> files() {
        return files;
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!k.isEmpty()) params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int nextPos = indexOf(raw, delim, start);
            if (headEnd < 0 || nextPos < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int end = nextPos - 2 >= headEnd + 4 ? nextPos - 2 : headEnd + 4; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, end);
            String field = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                String type = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                files.add(new Upload(field, filename, type, data));
            } else if (field != null) {
                params.put(field, new String(data, StandardCharsets.UTF_8));
            }
            pos = nextPos;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
