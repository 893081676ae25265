// Backend replacement: a small HTTP server standing in for the online shop's API (/index.php?app=..&act=..),
// answering from ShopState and serving a placeholder PNG for each image of its data.
package com.elvonia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {
    public final ShopState state;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Acts by "app.act" (index.php) or by path (path endpoints). */
    private final Map<String, Act> acts = new HashMap<>();

    interface Act {
        Object run(Map<String, String> p);
    }

    /** An answer with another code than 200. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        state = ShopState.load(url());
        acts.put("api.default.configure", this::configure);
        new BuyActs(state, acts);
        new OrderActs(state, acts);
        new OlderGoodsActs(state, acts);
        new WebActs(this, acts, http);
        new OlderAccountActs(state, acts);
        new GoodsActs(state, url(), acts);
        new CategoryActs(state, acts);
        new MemberActs(state, acts);
        new ServiceActs(state, acts);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        if (state.images.contains(path)) {
            body = png(path);
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> p = params(ex);
            String key = path.endsWith("/index.php") ? p.get("app") + "." + p.get("act") : path;
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Act act = acts.get(key);
                if (act == null) {
                    throw new Failure(404, "unknown act " + key);
                }
                Object result = act.run(p);
                reply.put("code", 200);
                reply.put("message", "");
                reply.put("result", result);
            } catch (Failure f) {
                reply.put("code", f.code);
                reply.put("message", f.getMessage());
                reply.put("desc", f.getMessage()); // uploads read their message here
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.put("code", 500);
                reply.put("message", String.valueOf(e));
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The query and the body (JSON object or form) in one map; nested JSON values as their JSON text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        // The app names the logged-in user in a header too, the only place a GET carries it.
        if (ex.getRequestHeaders().containsKey("userId")) {
            p.put("userId", ex.getRequestHeaders().getFirst("userId"));
        }
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(type, buf.toByteArray(), p);
        } else if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) {
                    p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /**
     * Parts of a multipart/form-data body into p: text parts as UTF-8, file parts byte for byte as
     * ISO-8859-1 text.
     */
    private static void multipart(String type, byte[] body, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.length() - 2);
            boolean file = part.substring(0, head).contains("filename=");
            p.put(key, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** A plain square in a colour of its own for each path. */
    private static byte[] png(String path) throws IOException {
        int size = 120;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        img.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // api.default&configure: the configuration with the cities and their regions.
    private Object configure(Map<String, String> p) {
        List<Object> cities = new ArrayList<>();
        for (ShopState.City c : state.cities) {
            cities.add(map("cityId", c.id, "cityName", c.name, "cityImg", c.image, "shortCode", c.shortCode,
                    "regionList", regions(c.regions)));
        }
        return map("androidVersion", state.config.get("androidVersion"), "cityList", cities,
                "aboutUs", state.config.get("aboutUs"), "h5s", state.config.get("h5s"));
    }

    private static List<Object> regions(List<ShopState.Region> list) {
        if (list == null) {
            return null;
        }
        List<Object> out = new ArrayList<>();
        for (ShopState.Region r : list) {
            out.add(map("regionId", r.id, "regionName", r.name, "children", regions(r.children)));
        }
        return out;
    }
}
