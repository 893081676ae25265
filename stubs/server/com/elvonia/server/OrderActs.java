// Backend replacement: the acts of the group-buy orders (order list, delete, order detail) and of the group detail,
// answered from the orders and groups in ShopState.
package com.elvonia.server;

import com.elvonia.server.ShopServer.Act;
import com.elvonia.server.ShopServer.Failure;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.elvonia.server.ShopServer.map;

class OrderActs {
    private static final String[] STATUS = {"", "待付款", "待成团", "待收货", "已完成"};
    private final ShopState state;

    OrderActs(ShopState state, Map<String, Act> acts) {
        this.state = state;
        acts.put("api.default.myorders", this::myorders);
        acts.put("api.default.delOrder", this::delOrder);
        acts.put("api.default.orderDetail", this::orderDetail);
        acts.put("api.default.tuanDetail", this::tuanDetail);
    }

    // The user's orders of one state (flag 0 = all), newest first, paged.
    private Object myorders(Map<String, String> p) {
        String user = state.user(p).id;
        int flag = num(p.get("flag")), page = Math.max(1, num(p.get("page"))), per = Math.max(1, num(p.get("perpage")));
        List<Object> rows = new ArrayList<>();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            ShopState.Order o = state.orders.get(i);
            if (o.user.equals(user) && (flag == 0 || o.state == flag)) {
                rows.add(row(o));
            }
        }
        int from = Math.min(rows.size(), (page - 1) * per), to = Math.min(rows.size(), from + per);
        return map("list", rows.subList(from, to), "page", "" + page, "perpage", "" + per,
                "total_count", "" + rows.size(), "total_page", "" + (rows.size() + per - 1) / per);
    }

    private Object delOrder(Map<String, String> p) {
        state.orders.remove(order(p));
        return "订单已删除";
    }

    private Object orderDetail(Map<String, String> p) {
        ShopState.Order o = order(p);
        Map<String, Object> m = row(o);
        List<Object> rows = new ArrayList<>();
        rows.add(map("title", "订单编号", "info", o.sn));
        rows.add(map("title", "下单时间", "info", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.created))));
        if (o.receipt != null) {
            rows.add(map("title", "取货码", "info", o.receipt));
        }
        m.putAll(map("tuan_id", o.group, "consignee", o.consignee, "phone_mob", o.phone, "address", o.address,
                "store_phone_mob", state.store(state.goods(o.goods).store).phone, "canShowTuanInfo", o.group == null ? 0 : 1,
                "showinfo", rows));
        return m;
    }

    // A group: its goods, members (leader first), seats and seconds left, and its state for the viewer:
    // 3 formed, 6 failed (time out), 2 the viewer is in it, 8 the viewer may join.
    private Object tuanDetail(Map<String, String> p) {
        ShopState.Group g = group(p.get("tuan_id"));
        if (g == null) {
            throw new Failure(400, "拼团不存在");
        }
        ShopState.Goods goods = state.goods(g.goods);
        ShopState.Spec spec = spec(goods, g.spec);
        long leftTime = Math.max(0, (g.end - System.currentTimeMillis()) / 1000);
        int left = Math.max(0, g.size - g.members.size());
        int flag = left == 0 ? 3 : leftTime == 0 ? 6 : g.members.contains(p.get("userId")) ? 2 : 8;
        List<Object> staff = new ArrayList<>();
        for (String id : g.members) {
            for (ShopState.User u : state.users) {
                if (u.id.equals(id)) {
                    staff.add(map("portrait", u.portrait, "user_name", u.name, "tuanzhang", staff.isEmpty() ? 1 : 0));
                }
            }
        }
        ShopState.Store store = state.store(goods.store);
        Object bean = map("base", map("goods_id", goods.id, "goods_name", goods.name, "goods_name_desc", goods.desc,
                        "default_image", goods.image, "detail_image", goods.details, "goods_images", goods.images),
                "specs", Collections.singletonList(map("spec_id", spec.id, "price", spec.groupPrice,
                        "market_price", spec.marketPrice, "cost_price", spec.alonePrice, "num", "" + spec.groupSize)),
                "sales", "" + goods.sales, "store", map("store_id", store.id, "store_logo", store.logo, "store_name", store.name));
        String save = new BigDecimal(spec.alonePrice).subtract(new BigDecimal(spec.groupPrice)).toPlainString();
        return map("goods", Collections.singletonList(bean), "staff", staff, "appShareInfo", share(g),
                "order", map("flag", flag, "leftTime", leftTime, "left", left, "saveMoney", save));
    }

    private Map<String, Object> row(ShopState.Order o) {
        ShopState.Goods g = state.goods(o.goods);
        ShopState.Store s = state.store(g.store);
        return map("order_id", o.id, "order_sn_main", o.sn, "store_logo", s.logo, "store_name", s.name,
                "statusName", STATUS[o.state], "goods_image", g.image, "goods_name", g.name,
                "price", o.price.toPlainString(), "quantity", "" + o.quantity, "order_amount", o.amount.toPlainString(),
                "canPayOrder", o.state == ShopState.TO_PAY ? 1 : 0,
                "canShareOrder", o.state == ShopState.GROUP_FORMING ? 1 : 0,
                "receipt_num", o.receipt, "appShareInfo", share(group(o.group)));
    }

    private Object share(ShopState.Group g) {
        if (g == null) {
            return null;
        }
        ShopState.Goods goods = state.goods(g.goods);
        return map("title", "我在拼" + goods.name, "description", goods.desc, "imageUrl", goods.image,
                "url", "taocz://tuandetail?orderid=" + g.id);
    }

    /** The asking user's order order_id. */
    private ShopState.Order order(Map<String, String> p) {
        String user = state.user(p).id;
        for (ShopState.Order o : state.orders) {
            if (o.id.equals(p.get("order_id")) && o.user.equals(user)) {
                return o;
            }
        }
        throw new Failure(400, "订单不存在");
    }

    private ShopState.Group group(String id) {
        for (ShopState.Group g : state.groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null; // a lone buy has no group
    }

    private static ShopState.Spec spec(ShopState.Goods g, String id) {
        for (ShopState.Spec s : g.specs) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return g.specs.get(0);
    }

    private static int num(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }
}
