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
    public List<Category> categories;
    public List<Store> stores;
    public List<Goods> goods;
    /** The home tabs with their goods and banners. */
    public List<Position> positions;
    public List<Bundle> bundles;
    public List<Operation> operations;
    public List<PickupShop> pickupShops;
    public List<Place> places;
    /** Service catalogue: categories (the top ones have parent "0") and the items one books. */
    public List<ServiceCate> serviceCates;
    public List<ServiceItem> serviceItems;
    /** The options of the nearby institutions' filters, as the app reads them. */
    public JsonObject institutionFilters;
    /** Searched words with how often they were searched; getgoods counts each new search. */
    public List<HotWord> hotWords;
    /** Seeded users log in by name and password; phoneLogin adds the others. */
    public List<User> users = new ArrayList<>();
    /** The SMS stand-in: the verify code last sent to each phone. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** Made at run time: addresses, orders and groups (by buying). */
    public final List<Address> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    /** Service bookings, and orders of institutions' services (kept apart from the group-buy orders). */
    public final List<Booking> bookings = new ArrayList<>();
    public final List<Order> serviceOrders = new ArrayList<>();
    /** The older cart: spec id (a bundle: "a" + its id) -> count, per user id. */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();
    /** Uploaded files by path ("/upload/..."). */
    public final Map<String, byte[]> files = new HashMap<>();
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

    /** A store; one serving addresses has its city and the region children it serves; a care institution
     * (oldershopdetail) also has msg .. star, its position and the value of each filter field (cateId, subCateId,
     * store_nature...) of the nearby list; its services are its goods. */
    public static class Store {
        public String id, name, logo, phone, content, msg, cateName, address, nature, facilities, hours, consumer, city;
        public List<String> regions;
        public int star;
        public double latitude, longitude;
        public Map<String, String> filters;
    }

    public static class Category {
        public String id, parent, name, image;
    }

    /** A service (an institution's goods) also has its validity and its detail page. */
    public static class Goods {
        public String id, name, desc, cate, store, image, valid, detailUrl;
        public int sales;
        public List<String> images, details;
        public List<Spec> specs;
    }

    /** groupPrice is the price in a group, alonePrice the price bought alone; groupSize the group's seats. */
    public static class Spec {
        public String id, name, groupPrice, alonePrice, marketPrice;
        public int groupSize, stock;
    }

    public static class Position {
        public String id, name;
        public List<String> goods;
        public List<Banner> banners;
    }

    public static class Banner {
        public String image, url;
    }

    /** A bundle bought as one: its price, the limit per user and the specs it holds. */
    public static class Bundle {
        public String id, title;
        public double price, marketPrice;
        public int limit, stock;
        public List<String> specs;
    }

    /** Operation lists by type; one without goods lists the best sellers. */
    public static class Operation {
        public String type, title;
        public List<String> goods;
    }

    public static class PickupShop {
        public String id, name, phone, contact, address;
    }

    /** An address in a city one can search for; region is the id of a region's child, the unit stores serve. */
    public static class Place {
        public String city, region, address, desc;
        public double latitude, longitude;
    }

    public static class HotWord {
        public String word;
        public int count;
    }

    /** password null until one is set. */
    public static class User {
        public String id, name, phone, portrait, password;
        /** Account balance (vcount) and card money (txkNum). */
        public BigDecimal balance = BigDecimal.ZERO, card = BigDecimal.ZERO;
        public int coupons;
    }

    /** Where it lies: city, region (a region's child) and position, as the older address screens read them. */
    public static class Address {
        public String id, user, consignee, phone, city, region, address;
        public double latitude, longitude;
        public boolean isDefault;
    }

    /** An order's state, as the order tabs count them; a service order may be cancelled. */
    public static final int TO_PAY = 1, GROUP_FORMING = 2, TO_RECEIVE = 3, DONE = 4, CANCELLED = 5;

    /** group and pickupShop are null for a lone buy sent to an address. */
    public static class Order {
        public String id, sn, user, goods, spec, group, consignee, phone, address, pickupShop, receipt;
        /** payment: the payment last asked for (4 Alipay, 207 WeChat, 0 none yet). */
        public int quantity, state, payment;
        public BigDecimal price, amount;
        public long created;
        /** Shipping steps as {description, time}, the newest first. */
        public final List<String[]> shipping = new ArrayList<>();
    }

    /** members: user ids holding a seat, the leader first; end: epoch ms when the group closes. */
    public static class Group {
        public String id, goods, spec;
        public final List<String> members = new ArrayList<>();
        public int size;
        public long end;
    }

    public static class ServiceCate {
        public String id, parent, name, image;
    }

    public static class ServiceItem {
        public String id, cate, name, image, price, detail;
        public List<String> notes;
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

    Goods goods(String id) {
        for (Goods g : goods) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw new ShopServer.Failure(404, "商品不存在");
    }

    Store store(String id) {
        for (Store s : stores) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        throw new ShopServer.Failure(404, "店铺不存在");
    }

    /** The user's addresses, the default first. */
    List<Address> addresses(User u) {
        List<Address> out = new ArrayList<>();
        for (Address a : addresses) {
            if (a.user.equals(u.id)) {
                out.add(a.isDefault ? 0 : out.size(), a);
            }
        }
        return out;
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
