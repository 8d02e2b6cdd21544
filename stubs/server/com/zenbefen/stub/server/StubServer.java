/*
 * Stand-in for the app's content server (not part of the app): a small HTTP server on a loopback
 * port that serves the module APIs from its data files (stubs/server/data/<module>.json). It sets
 * the JVM's http.proxyHost/http.proxyPort so that the app's requests to http://api.example/ reach it.
 */
package com.zenbefen.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {
    public static final File DATA_DIR = new File("stubs/server/data");

    private final HttpServer server;
    private final List<StubModule> modules = new ArrayList<>();
    private final Map<String, JSONObject> data = new HashMap<>();
    /** Every request served, newest last, for a look at what the app asked. */
    public final List<StubRequest> requests = new ArrayList<>();

    public static StubServer start() throws Exception {
        SpotDetailModule detail = new SpotDetailModule();
        StubServer s = new StubServer(new StubModule[]{new SpotModule(), detail, new RoadModule(),
                new BusModule(), new ShakeModule(), new VodModule()});
        detail.init(s);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    private StubServer(StubModule[] list) throws Exception {
        for (StubModule m : list) {
            modules.add(m);
            data.put(m.name(), new JSONObject(new String(Files.readAllBytes(
                    new File(DATA_DIR, m.name() + ".json").toPath()), StandardCharsets.UTF_8)));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The module's data, which the handlers and tests may change. */
    public JSONObject data(String module) {
        return data.get(module);
    }

    /** The requests served for the api file, oldest first. */
    public synchronized List<StubRequest> asked(String file) {
        List<StubRequest> list = new ArrayList<>();
        for (StubRequest r : requests) {
            if (r.file.equals(file)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The latest request served for the api file, or null. */
    public StubRequest last(String file) {
        List<StubRequest> list = asked(file);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        try {
            StubRequest req = parse(ex);
            synchronized (this) {
                requests.add(req);
            }
            Object reply = null;
            String lower = req.path.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                reply = picture(req.path);
            }
            for (int i = 0; reply == null && i < modules.size(); i++) {
                StubModule m = modules.get(i);
                synchronized (this) {
                    reply = m.handle(req, data.get(m.name()));
                }
            }
            if (reply == null) {
                status = 404;
                reply = "{\"ErrorCode\":\"404\",\"ErrorText\":\"no such api\"}";
            }
            out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = ("{\"ErrorCode\":\"500\",\"ErrorText\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static StubRequest parse(HttpExchange ex) throws IOException {
        StubRequest req = new StubRequest();
        URI uri = ex.getRequestURI();
        req.method = ex.getRequestMethod();
        req.path = uri.getPath() == null ? "/" : uri.getPath();
        query(uri.getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(req, type.substring(type.indexOf("boundary=") + 9));
        } else if (req.body.length > 0) {
            query(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        String last = req.path.substring(req.path.lastIndexOf('/') + 1);
        req.file = req.params.containsKey("c") && last.isEmpty() ? req.params.get("c") : last.replace(".php", "");
        return req;
    }

    private static void query(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(StubRequest req, String boundary) {
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            if (name == null) {
                continue;
            }
            if (headers.contains("filename=\"")) {
                req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        return i < 0 ? null : s.substring(i + a.length(), s.indexOf(b, i + a.length()));
    }

    /** A small solid picture whose colour follows its address, so that pictures tell apart. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
