// Backend replacement: the acts the web page's bridge and the avatar need (older cart add, order pay,
// portrait upload as multipart, uploaded files served back).
package com.elvonia.server;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class WebActs {
    private final ShopServer server;
    private final ShopState state;
    private KeyPair merchantKeys;

    private WebActs(ShopServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void install(ShopServer server, Map<String, ShopServer.Act> acts, HttpServer http) {
        WebActs w = new WebActs(server);
        acts.put("api.shopping.addShoppingCart", w::addShoppingCart);
        acts.put("api.default.payOrder", w::payOrder);
        acts.put("api.default.update_portrait", w::updatePortrait);
        http.createContext("/upload/", ex -> {
            byte[] body = w.state.files.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
    }

    /** The user the request names (userId), or a 303 asking to log in. */
    private ShopState.User user(Map<String, String> p) {
        ShopState.User u = state.users.get(p.get("userId"));
        if (u == null) {
            throw new ShopServer.Failure(303, "请先登录");
        }
        return u;
    }

    // api.shopping&addShoppingCart: adds num of a spec to the older cart of the user (or device).
    private Object addShoppingCart(Map<String, String> p) {
        String owner = state.users.containsKey(p.get("userId")) ? p.get("userId") : p.get("openId");
        if (owner == null || owner.isEmpty()) {
            throw new ShopServer.Failure(303, "请先登录");
        }
        String specId = p.get("specId");
        boolean known = false;
        for (ShopState.Goods g : state.goods) {
            for (ShopState.Spec s : g.specs) {
                known |= s.id.equals(specId);
            }
        }
        if (!known) {
            throw new ShopServer.Failure(404, "商品不存在");
        }
        Map<String, Integer> cart = state.carts.computeIfAbsent(owner, k -> new HashMap<>());
        int num = cart.merge(specId, Integer.parseInt(p.get("num")), Integer::sum);
        Map<String, Object> r = new HashMap<>();
        r.put("aId", "");
        r.put("message", "");
        r.put("specId", specId);
        r.put("num", num);
        return r;
    }

    // api.default&payOrder: the payment data for the order's remaining sum; the payment is made by the
    // billing service, so the order stays to pay until it reports back.
    private Object payOrder(Map<String, String> p) {
        ShopState.User u = user(p);
        ShopState.Order o = state.orders.get(p.get("order_sn_main"));
        if (o == null || !o.user_id.equals(u.user_id)) {
            throw new ShopServer.Failure(404, "订单不存在");
        }
        o.payment_id = Integer.parseInt(p.get("payment_id"));
        String needPay = String.format("%.2f", o.order_amount);
        Map<String, Object> r = new HashMap<>();
        r.put("partner", "shop");
        r.put("needPay", needPay);
        if (o.payment_id == 207) {
            r.put("prepayId", o.order_sn_main + "-" + UUID.randomUUID());
            r.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            r.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            r.put("package", "Sign=WXPay");
            r.put("sign", Integer.toHexString((o.order_sn_main + needPay).hashCode()));
        } else {
            KeyPair keys = merchantKeys();
            r.put("seller", "shop");
            r.put("rsaPrivateKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
            r.put("rsaPublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            r.put("outTradeNo", o.order_sn_main);
            r.put("order_sn_main", o.order_sn_main);
            r.put("notifyUrl", server.url() + "/notify");
        }
        return r;
    }

    /** This run's merchant key pair, made on first use. */
    private KeyPair merchantKeys() {
        if (merchantKeys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                merchantKeys = g.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return merchantKeys;
    }

    // api.default&update_portrait: keeps the uploaded image (multipart part "file") as the user's portrait.
    private Object updatePortrait(Map<String, String> p) {
        ShopState.User u = user(p);
        String file = p.get("file");
        if (file == null || file.isEmpty()) {
            throw new ShopServer.Failure(400, "请选择图片");
        }
        String path = "/upload/portrait" + u.user_id + "-" + (state.files.size() + 1) + ".jpg";
        state.files.put(path, file.getBytes(StandardCharsets.ISO_8859_1));
        u.portrait = server.url() + path;
        Map<String, Object> r = new HashMap<>();
        r.put("url", u.portrait);
        return r;
    }

    /**
     * Parts of a multipart/form-data body into p: text parts as UTF-8, file parts byte for byte as
     * ISO-8859-1 text.
     */
    static void multipart(String type, byte[] body, Map<String, String> p) {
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
}
