// Backend replacement: the buying acts (pay options, pickup points, orders with their groups and payment,
// the user's addresses), answered from ShopState.
package com.elvonia.server;

import com.elvonia.server.ShopServer.Act;
import com.elvonia.server.ShopServer.Failure;
import com.elvonia.server.ShopState.Address;
import com.elvonia.server.ShopState.Goods;
import com.elvonia.server.ShopState.Group;
import com.elvonia.server.ShopState.Order;
import com.elvonia.server.ShopState.PickupShop;
import com.elvonia.server.ShopState.Spec;
import com.elvonia.server.ShopState.User;

import java.math.BigDecimal;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.elvonia.server.ShopServer.empty;
import static com.elvonia.server.ShopServer.map;

class BuyActs {
    private final ShopState state;
    private KeyPair merchantKeys;

    BuyActs(ShopState state, Map<String, Act> acts) {
        this.state = state;
        acts.put("api.default.cart", this::cart);
        acts.put("api.default.shops", p -> shops(state));
        acts.put("api.default.submitOrder", this::submitOrder);
        acts.put("api.default.payOrder", this::payOrder);
        acts.put("api.default.addAddress", this::addAddress);
        acts.put("api.default.editAddress", this::editAddress);
        acts.put("api.default.dropAddress", this::dropAddress);
    }

    // cart: the pay options, the user's balance and card money, the address of the last delivery.
    private Object cart(Map<String, String> p) {
        User u = state.user(p);
        Map<String, Object> r = map("supportVcount", pay("supportVcount"), "supportTxk", pay("supportTxk"),
                "supportAliPay", pay("supportAliPay"), "supportWeixinPay", pay("supportWeixinPay"),
                "vcount", plain(u.balance), "txkNum", plain(u.card));
        // The address last delivered to, else the default one.
        Address last = null;
        long lastTime = -1;
        for (Address a : state.addresses(u)) {
            long t = lastUse(u, a);
            if (t > lastTime) {
                last = a;
                lastTime = t;
            }
        }
        r.put("lastAddressInfo", last == null ? map("id", "0", "address", "", "phone_mob", "", "consignee", "")
                : map("id", last.id, "address", last.address, "phone_mob", last.phone, "consignee", last.consignee));
        return r;
    }

    /** When the user last had an order delivered to the address (0: never). */
    private long lastUse(User u, Address a) {
        long t = 0;
        for (Order o : state.orders) {
            if (o.user.equals(u.id) && a.address.equals(o.address) && a.phone.equals(o.phone)) {
                t = Math.max(t, o.created);
            }
        }
        return t;
    }

    /** The pickup shops; the older screens' getShopList answers them too. */
    static List<Object> shops(ShopState state) {
        List<Object> out = new ArrayList<>();
        for (PickupShop s : state.pickupShops) {
            out.add(map("shop_id", s.id, "shop_name", s.name, "shop_mob", s.phone, "shop_contact", s.contact,
                    "address", s.address));
        }
        return out;
    }

    // submitOrder: an order to pay; a group buy starts a group or joins the one named by tuan_id.
    private Object submitOrder(Map<String, String> p) {
        User u = state.user(p);
        Goods goods = null;
        Spec spec = null;
        for (Goods g : state.goods) {
            for (Spec s : g.specs) {
                if (s.id.equals(p.get("spec_id"))) {
                    goods = g;
                    spec = s;
                }
            }
        }
        if (spec == null) {
            throw new Failure(400, "商品不存在");
        }
        Order o = new Order();
        o.quantity = p.getOrDefault("quantity", "1").matches("[1-9]\\d{0,3}") ? Integer.parseInt(p.get("quantity")) : 0;
        if (o.quantity == 0) {
            throw new Failure(400, "购买数量有误");
        }
        o.consignee = p.get("consignee");
        o.phone = p.get("phone_mob");
        if (empty(o.phone)) {
            throw new Failure(400, "请输入联系电话");
        }
        if (!"1".equals(p.get("buytype"))) {
            o.address = p.get("address");
            if (empty(o.address) || empty(o.consignee)) {
                throw new Failure(400, "请选择收货地址");
            }
            o.price = new BigDecimal(spec.alonePrice);
        } else {
            for (PickupShop s : state.pickupShops) {
                if (s.id.equals(p.get("shop_id"))) {
                    o.pickupShop = s.id;
                }
            }
            if (o.pickupShop == null) {
                throw new Failure(400, "请选择自提点");
            }
            o.price = new BigDecimal(spec.groupPrice);
            o.group = group(u, goods, spec, p.get("tuan_id"));
        }
        o.id = nextId();
        o.created = System.currentTimeMillis();
        o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date(o.created)) + String.format("%06d", Integer.parseInt(o.id));
        o.user = u.id;
        o.goods = goods.id;
        o.spec = spec.id;
        o.amount = o.price.multiply(BigDecimal.valueOf(o.quantity));
        o.state = ShopState.TO_PAY;
        state.orders.add(o);
        return map("order_id", o.id, "order_sn_main", o.sn, "money", o.amount.toPlainString());
    }

    /**
     * A new group led by the user ("0" or none), open for a day, or the named one while it has a seat the user
     * does not hold; the user takes a seat.
     */
    private String group(User u, Goods goods, Spec spec, String tuanId) {
        if (empty(tuanId) || "0".equals(tuanId)) {
            Group g = new Group();
            g.id = nextId();
            g.goods = goods.id;
            g.spec = spec.id;
            g.members.add(u.id);
            g.size = spec.groupSize;
            g.end = System.currentTimeMillis() + 24 * 3600 * 1000L;
            state.groups.add(g);
            return g.id;
        }
        for (Group g : state.groups) {
            if (g.id.equals(tuanId) && g.spec.equals(spec.id)) {
                if (g.members.size() >= g.size) {
                    throw new Failure(400, "该团已满");
                }
                if (g.members.contains(u.id)) {
                    throw new Failure(400, "您已参加该团");
                }
                g.members.add(u.id);
                return g.id;
            }
        }
        throw new Failure(400, "该团不存在");
    }

    private List<Order> orders(Group g) {
        List<Order> out = new ArrayList<>();
        for (Order o : state.orders) {
            if (g.id.equals(o.group)) {
                out.add(o);
            }
        }
        return out;
    }

    // payOrder: records the payment asked for; balance, then card money, as chosen; what they leave is answered
    // in Alipay's (with this run's merchant keys) or WeChat's fields (207 WeChat). Nothing left: they are taken
    // and the order is paid.
    private Object payOrder(Map<String, String> p) {
        User u = state.user(p);
        Order o = null;
        for (Order x : state.orders) {
            if (x.sn.equals(p.get("order_sn_main")) && x.user.equals(u.id)) {
                o = x;
            }
        }
        if (o == null) {
            throw new Failure(400, "订单不存在");
        }
        if (o.state != ShopState.TO_PAY) {
            throw new Failure(400, "订单已支付");
        }
        o.payment = Integer.parseInt(p.get("payment_id"));
        BigDecimal balance = "1".equals(p.get("isVcount")) ? u.balance : BigDecimal.ZERO;
        BigDecimal card = "1".equals(p.get("isTaoxinka")) ? u.card : BigDecimal.ZERO;
        BigDecimal needPay = o.amount.subtract(balance).subtract(card).max(BigDecimal.ZERO);
        if (needPay.signum() == 0) {
            BigDecimal fromBalance = balance.min(o.amount);
            u.balance = u.balance.subtract(fromBalance);
            u.card = u.card.subtract(o.amount.subtract(fromBalance));
            paid(o);
        }
        // The prepayId here is "wx" plus the order number, and the sign is the hex of a Java
        // String hashCode of the number and the sum left to pay. WeChat Pay's app payment takes a
        // prepay id from its own order API and a signature made with the merchant's key, so it
        // would not accept these values.
        if (o.payment == 207) {
            return map("partner", pay("partner"), "needPay", plain(needPay),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "nonceStr", UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay",
                    "prepayId", "wx" + o.sn, "sign", Integer.toHexString((o.sn + needPay).hashCode()));
        }
        KeyPair keys = merchantKeys();
        return map("partner", pay("partner"), "seller", pay("seller"), "outTradeNo", o.sn, "needPay", plain(needPay),
                "order_sn_main", o.sn, "notifyUrl", pay("notifyUrl"),
                "rsaPrivateKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()),
                "rsaPublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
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

    /** A paid order waits for its group; the group's last paid seat moves all its orders on. */
    private void paid(Order o) {
        if (o.group == null) {
            o.state = ShopState.TO_RECEIVE;
            return;
        }
        o.state = ShopState.GROUP_FORMING;
        for (Group g : state.groups) {
            if (g.id.equals(o.group)) {
                List<Order> members = orders(g);
                for (Order m : members) {
                    if (m.state == ShopState.TO_PAY) {
                        return;
                    }
                }
                if (members.size() == g.size) {
                    for (Order m : members) {
                        m.state = ShopState.TO_RECEIVE;
                    }
                }
            }
        }
    }

    private Object addAddress(Map<String, String> p) {
        User u = state.user(p);
        Address a = new Address();
        fill(a, p);
        a.id = nextId();
        a.user = u.id;
        state.addresses.add(a);
        setDefault(u, a, "1".equals(p.get("defaults")));
        return a.id;
    }

    private Object editAddress(Map<String, String> p) {
        User u = state.user(p);
        Address a = own(u, p.get("addr_id"));
        fill(a, p);
        setDefault(u, a, "1".equals(p.get("defaults")));
        return a.id;
    }

    private Object dropAddress(Map<String, String> p) {
        state.addresses.remove(own(state.user(p), p.get("addr_id")));
        return map("message", "删除成功");
    }

    private Address own(User u, String id) {
        for (Address a : state.addresses) {
            if (a.user.equals(u.id) && a.id.equals(id)) {
                return a;
            }
        }
        throw new Failure(400, "地址不存在");
    }

    private static void fill(Address a, Map<String, String> p) {
        if (empty(p.get("consignee")) || empty(p.get("address"))) {
            throw new Failure(400, "收货人和地址不能为空");
        }
        if (p.get("phone_mob") == null || !p.get("phone_mob").trim().matches("1\\d{10}")) {
            throw new Failure(400, "电话格式不正确");
        }
        a.consignee = p.get("consignee");
        a.phone = p.get("phone_mob").trim();
        a.address = p.get("address");
    }

    /** One default at most: the one set as default unsets the others. */
    private void setDefault(User u, Address a, boolean on) {
        for (Address x : state.addresses) {
            if (x.user.equals(u.id) && on) {
                x.isDefault = false;
            }
        }
        a.isDefault = on;
    }

    private String nextId() {
        return String.valueOf(++state.lastId);
    }

    private String pay(String key) {
        return state.config.getAsJsonObject("payment").get(key).getAsString();
    }

    /** A sum as the app reads it: "0" for nothing, no trailing zeros. */
    private static String plain(BigDecimal b) {
        return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
    }
}
