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
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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
    public List<Store> stores;
    public List<Goods> goods;
    public List<PickupShop> pickupShops;
    /** Made at run time: users (by login), addresses, orders and groups (by buying). */
    public final List<User> users = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    /** The last id handed out to an address, order or group. */
    public int lastId;

    public static class City {
        public String id, name, image, shortCode;
        public List<Region> regions;
    }

    public static class Region {
        public String id, name;
        public List<Region> children;
    }

    public static class Store {
        public String id, name, logo, phone, content;
    }

    public static class Goods {
        public String id, name, desc, store, image;
        public int sales;
        public List<String> images, details;
        public List<Spec> specs;
    }

    public static class Spec {
        public String id, name, groupPrice, alonePrice, marketPrice;
        public int groupSize, stock;
    }

    public static class PickupShop {
        public String id, name, phone, contact, address;
    }

    public static class User {
        public String id, name, phone, portrait;
        /** Account balance (vcount) and card money (txkNum). */
        public BigDecimal balance = BigDecimal.ZERO, card = BigDecimal.ZERO;
    }

    public static class Address {
        public String id, user, consignee, phone, address;
        public boolean isDefault;
    }

    /** An order's state, as the order tabs count them. */
    public static final int TO_PAY = 1, GROUP_FORMING = 2, TO_RECEIVE = 3, DONE = 4;

    /** group and pickupShop are null for a lone buy sent to an address. */
    public static class Order {
        public String id, sn, user, goods, spec, group, consignee, phone, address, pickupShop, receipt;
        public int quantity, state;
        public BigDecimal price, amount;
        public long created;
    }

    /** members: user ids holding a seat, the leader first; end: epoch ms when the group closes. */
    public static class Group {
        public String id, goods, spec;
        public final List<String> members = new ArrayList<>();
        public int size;
        public long end;
    }

    /** Service catalogue (data): categories (the top ones have parent "0") and the items one books. */
    public List<ServiceCate> serviceCates;
    public List<ServiceItem> serviceItems;
    /** Care institutions (data) and the options of the nearby list's filters, as the app reads them. */
    public List<Institution> institutions;
    public JsonObject institutionFilters;
    /** Made at run time: service bookings, and orders of institutions' services (apart from the group-buy orders). */
    public final List<Booking> bookings = new ArrayList<>();
    public final List<Order> serviceOrders = new ArrayList<>();
    public static final int CANCELLED = 5;

    public static class ServiceCate {
        public String id, parent, name, image;
    }

    public static class ServiceItem {
        public String id, cate, name, image, price, detail;
        public List<String> notes;
    }

    /** filters: the value of each filter field (cateId, subCateId, store_nature...) the institution has. */
    public static class Institution {
        public String id, name, logo, msg, cateName, address, phone;
        public int star;
        public double lat, lng;
        public Map<String, String> filters;
        public List<Service> services;
    }

    /** A service package an institution sells (goods with one spec). */
    public static class Service {
        public String goodsId, specId, name, price, image, valid, desc, detail;
    }

    /** status: 1 waiting for a worker, 4 assigned, 9 cancelled; track: {comment, time}, the newest first. */
    public static class Booking {
        public String sn, user, item, contact, phone, address, remark, time;
        public int status;
        public final List<String[]> track = new ArrayList<>();
    }

    /** The logged-in user a request names by userId. */
    User user(Map<String, String> p) {
        for (User u : users) {
            if (u.id.equals(p.get("userId"))) {
                return u;
            }
        }
        throw new ShopServer.Failure(303, "请先登录");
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
