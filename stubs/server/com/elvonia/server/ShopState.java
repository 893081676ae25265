// Backend replacement: the in-memory state of the shop server (stands in for the online shop's database),
// seeded from stubs/server/data.json or the file the system property server.data names.
package com.elvonia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopState {
    /** androidVersion, aboutUs and h5s, under the keys the app reads. */
    public JsonObject config;
    public List<City> cities;
    /** Paths of the data's images ("/img/a.png"); each is served as a placeholder PNG. */
    public final Set<String> images = new HashSet<>();

    public static class City {
        public String id, name, image, shortCode;
        public List<Region> regions;
    }

    public static class Region {
        public String id, name;
        public List<Region> children;
    }

    public List<Goods> goods;
    /** Users by user_id. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Orders by order_sn_main. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The older cart: spec id -> count, per user id (or openId when logged out). */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();
    /** Uploaded files by path ("/upload/..."). */
    public final Map<String, byte[]> files = new HashMap<>();

    public static class Goods {
        public String id, name;
        public List<Spec> specs;
    }

    public static class Spec {
        public String id, name;
    }

    public static class User {
        public String user_id, user_name, phone_mob, portrait;
    }

    public static class Order {
        public String order_sn_main, user_id;
        public double order_amount;
        /** The payment last asked for: 4 Alipay, 207 WeChat, 0 none yet. */
        public int payment_id;
    }

    /** Reads the data file; every path in it becomes an absolute URL on base. */
    static ShopState load(String base) throws IOException {
        String file = System.getProperty("server.data", "stubs/server/data.json");
        JsonElement tree = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        Set<String> images = new HashSet<>();
        ShopState state = new Gson().fromJson(absolute(tree, base, images), ShopState.class);
        state.images.addAll(images);
        return state;
    }

    private static JsonElement absolute(JsonElement e, String base, Set<String> images) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                o.add(key, absolute(o.get(key), base, images));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i), base, images));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            if (e.getAsString().startsWith("/img/")) {
                images.add(e.getAsString());
            }
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }
}
