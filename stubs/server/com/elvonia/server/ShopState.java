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

    /** Seeded users log in by name and password; phoneLogin adds the others. */
    public List<User> users = new ArrayList<>();
    /** The SMS stand-in: the verify code last sent to each phone. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    public List<Order> orders = new ArrayList<>();

    public static class User {
        public String id, phone, name, password, portrait;
        public double vcount, txkNum;
    }

    public static class Order {
        public String userId;
        /** 1 to pay, 2 group forming, 3 to receive, 4 done (the order list's tabs). */
        public int status;
    }

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public static class City {
        public String id, name, image, shortCode;
        public List<Region> regions;
    }

    public static class Region {
        public String id, name;
        public List<Region> children;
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
