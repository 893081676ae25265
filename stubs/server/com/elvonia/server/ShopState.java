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

    // Older goods screens: categories, stores, goods, bundles, operation lists, care institutions, users, older cart.
    public List<Category> categories;
    public List<Store> stores;
    public List<Goods> goods;
    public List<Bundle> bundles;
    /** Operation lists by type; one without goods lists the best sellers. */
    public List<Operation> operations;
    public List<Institution> institutions;
    public final List<User> users = new ArrayList<>();
    /** The older cart: spec id (a bundle: "a" + its id) -> count, per user id. */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();

    public static class Category {
        public String id, parent, name, image;
    }

    public static class Store {
        public String id, name, logo, phone, content;
    }

    public static class Goods {
        public String id, name, desc, cate, store, image;
        public int sales;
        public List<String> images, details;
        public List<Spec> specs;
    }

    public static class Spec {
        public String id, name, groupPrice, alonePrice, marketPrice;
        public int groupSize, stock;
    }

    /** A bundle bought as one: its price, the limit per user and the specs it holds. */
    public static class Bundle {
        public String id, title;
        public double price, marketPrice;
        public int limit, stock;
        public List<String> specs;
    }

    public static class Operation {
        public String type, title;
        public List<String> goods;
    }

    /** A care institution (oldershopdetail) with its services. */
    public static class Institution {
        public String id, name, logo, msg, cateName, address, phone, nature, facilities, content, hours, consumer;
        public int star;
        public List<Service> services;
    }

    public static class Service {
        public String goodsId, specId, name, spec, price, image;
    }

    public static class User {
        public String id, name, phone;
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
