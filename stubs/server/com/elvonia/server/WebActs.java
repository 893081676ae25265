// Backend replacement: the avatar's acts (portrait upload as multipart, uploaded files served back); the web
// page's bridge uses the older cart's add (OlderGoodsActs) and payOrder (BuyActs).
package com.elvonia.server;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.elvonia.server.ShopServer.map;

class WebActs {
    private final ShopServer server;
    private final ShopState state;

    WebActs(ShopServer server, Map<String, ShopServer.Act> acts, HttpServer http) {
        this.server = server;
        this.state = server.state;
        acts.put("api.default.update_portrait", this::updatePortrait);
        http.createContext("/upload/", ex -> {
            byte[] body = state.files.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
    }

    // api.default&update_portrait: keeps the uploaded image (multipart part "file") as the user's portrait.
    private Object updatePortrait(Map<String, String> p) {
        ShopState.User u = state.user(p);
        String file = p.get("file");
        if (file == null || file.isEmpty()) {
            throw new ShopServer.Failure(400, "请选择图片");
        }
        String path = "/upload/portrait" + u.id + "-" + (state.files.size() + 1) + ".jpg";
        state.files.put(path, file.getBytes(StandardCharsets.ISO_8859_1));
        u.portrait = server.url() + path;
        return map("url", u.portrait);
    }
}
