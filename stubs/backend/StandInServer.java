/*
 * Serves an in-memory imitation of the app's backend on the loopback address. The constructor
 * first fills the Store from the seed files, with the real host URL. It then has Routes register
 * handlers into routes and patterns, and only then starts listening. A request under /files/ is
 * answered from the uploaded bytes or, failing that, from a seed file on the class path. Any other
 * path loses its /api/ prefix and trailing slashes. The handler is then found by exact name or by
 * a {param} pattern, and its result is wrapped in the retcode/retmsg/data envelope. An ApiError
 * sends its own code with HTTP 200, or HTTP 404 for an unknown route; any other exception gives
 * HTTP 500 with retcode 500.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: answers the paths under /api/ in the envelope
 * {"retcode":0,"retmsg":"","data":...} from an in-memory {@link Store}, and serves uploaded files
 * under /files/ (with the seed's own files of backend/seed/files/). Each request is logged on stdout.
 */
public class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store = new Store();
    private final List<String[]> patterns = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.loadSeeds(hostUrl());
        Routes.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the loopback port (0 = a free one). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String apiUrl() {
        return hostUrl() + "api/";
    }

    public String hostUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers path (relative to /api/, any method); a segment {name} is a path param. */
    public void route(String path, Handler h) {
        routes.put(path, h);
        if (path.contains("{")) patterns.add(path.split("/"));
    }

    /** Keeps an uploaded file and gives the URL it is served back by. */
    public String saveFile(String filename, byte[] data) {
        String key = store.nextId() + "/" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        return hostUrl() + "files/" + key;
    }

    /** A QR code of content (ZXing), kept as a PNG file; gives the URL it is served by. */
    public String qrCode(String content) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return saveFile("qr.png", png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (uri.startsWith("/files/")) {
            byte[] f = files.get(uri.substring(7));
            // the seed's own files (backend/seed/files/), which seeds name as {host}files/NAME
            if (f == null && !uri.contains("..")) {
                try (InputStream in = StandInServer.class.getResourceAsStream("/backend/seed" + uri)) {
                    if (in != null) f = in.readAllBytes();
                }
            }
            System.out.println(ex.getRequestMethod() + " " + uri + " -> " + (f == null ? 404 : 200));
            send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, "application/octet-stream");
            return;
        }
        String path = uri.startsWith("/api/") ? uri.substring(5) : uri.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Map<String, String> pathParams = new HashMap<>();
        Handler h = routes.get(path);
        if (h == null) h = match(path, pathParams);
        JsonObject out = new JsonObject();
        int status = 200;
        Req req = null;
        try {
            if (h == null) {
                status = 404;
                throw new ApiError(404, "no route: " + path);
            }
            req = new Req(ex, path, pathParams, raw, store);
            Object data = h.handle(req);
            out.addProperty("retcode", 0);
            out.addProperty("retmsg", "");
            if (data instanceof Reply) {
                Reply r = (Reply) data;
                out.addProperty("retmsg", r.msg);
                if (r.total >= 0) {
                    JsonObject info = new JsonObject();
                    info.addProperty("total", r.total);
                    info.addProperty("pageindex", req.i("pageindex", 1));
                    info.addProperty("pagesize", req.pageSize);
                    out.add("pageinfo", info);
                    out.add("pageInfo", info);
                }
                data = r.data;
            }
            out.add("data", GSON.toJsonTree(data));
        } catch (ApiError e) {
            out = new JsonObject();
            out.addProperty("retcode", e.code);
            out.addProperty("retmsg", e.getMessage());
            if (e.data != null) out.add("data", GSON.toJsonTree(e.data));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = new JsonObject();
            out.addProperty("retcode", 500);
            out.addProperty("retmsg", String.valueOf(e));
        }
        String query = ex.getRequestURI().getRawQuery();
        System.out.println(ex.getRequestMethod() + " /api/" + path + (query == null ? "" : "?" + query)
                + (req == null || req.text.isEmpty() ? "" : " " + req.text) + " -> " + out.get("retcode")
                + (status == 200 ? "" : " (HTTP " + status + ")"));
        send(ex, status, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private Handler match(String path, Map<String, String> pathParams) {
        String[] parts = path.split("/");
        for (String[] p : patterns) {
            if (p.length != parts.length) continue;
            Map<String, String> found = new HashMap<>();
            int i = 0;
            while (i < p.length && (p[i].equals(parts[i]) || p[i].startsWith("{") && found.put(p[i].substring(1, p[i].length() - 1), parts[i]) == null)) i++;
            if (i == p.length) {
                pathParams.putAll(found);
                return routes.get(String.join("/", p));
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Starts the server alone: args[0] = port (default 8080). */
    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend: -Dapp.api=" + s.apiUrl() + " -Dapp.host=" + s.hostUrl().replaceAll("/$", ""));
    }
}
