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
import java.util.HashSet;
import java.util.List;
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

    // Older account, address and order screens: stores by the region children they serve, goods, pickup shops and
    // places one can search for (data); users, their addresses and their orders (run time).
    public List<Store> stores;
    public List<Goods> goods;
    public List<PickupShop> pickupShops;
    public List<Place> places;
    public final List<User> users = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** The last id handed out to an address. */
    public int lastId;

    public static class Store {
        public String id, name, city;
        public List<String> regions;
    }

    public static class Goods {
        public String id, name, image;
    }

    public static class PickupShop {
        public String id, name, phone, contact, address;
    }

    /** An address in a city; region is the id of a region's child, the unit stores serve. */
    public static class Place {
        public String city, region, address, desc;
        public double latitude, longitude;
    }

    /** vcount (balance) and txkNum (card money) as the app shows them; password null until one is set. */
    public static class User {
        public String id, name, phone, password;
        public String vcount = "0.00", txkNum = "0.00";
        public int coupons;
    }

    public static class Address {
        public int id;
        public String user, consignee, phone, city, region, address;
        public double latitude, longitude;
        public boolean isDefault;
    }

    /** sn is the order_sn_main; shipping holds the steps as {description, time}, the newest first. */
    public static class Order {
        public String sn, user, goods, amount;
        public boolean paid;
        public final List<String[]> shipping = new ArrayList<>();
    }

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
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
