// Backend replacement: the acts of the service screens (service catalogue and bookings on the /UserService and
// /UserOrder paths, service goods of care institutions and their orders, the nearby institutions), from ShopState.
package com.elvonia.server;

import com.elvonia.server.ShopServer.Act;
import com.elvonia.server.ShopServer.Failure;
import com.elvonia.server.ShopState.Booking;
import com.elvonia.server.ShopState.Goods;
import com.elvonia.server.ShopState.Order;
import com.elvonia.server.ShopState.ServiceCate;
import com.elvonia.server.ShopState.ServiceItem;
import com.elvonia.server.ShopState.Spec;
import com.elvonia.server.ShopState.Store;
import com.elvonia.server.ShopState.User;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.elvonia.server.ShopServer.empty;
import static com.elvonia.server.ShopServer.map;

class ServiceActs {
    private static final String[] FILTERS = {"cateId", "subCateId", "store_nature", "has_medical", "nursing", "has_recure", "price"};
    private final ShopState state;

    ServiceActs(ShopState state, Map<String, Act> acts) {
        this.state = state;
        acts.put("/UserService/getClass", this::serviceClasses);
        acts.put("/UserService/getItem", this::items);
        acts.put("/UserService/getItemDetail", this::itemDetail);
        acts.put("/UserService/sendService", this::sendService);
        acts.put("/UserOrder/getOrderList", this::bookings);
        acts.put("/UserOrder/orderCancel", this::cancelBooking);
        acts.put("/UserOrder/orderTrack", this::track);
        acts.put("api.goods.getList", this::serviceGoodsCates);
        acts.put("api.goods.goodsServiceContent", this::serviceContent);
        acts.put("api.shopping.submitServiceOrder", this::submitServiceOrder);
        acts.put("api.myCenter.orderList", this::orderList);
        acts.put("api.myCenter.cancelOrder", this::cancelOrder);
        acts.put("api.goods.storeList", this::storeList);
    }

    // The sub-categories of ser_id (the top ones without it).
    private Object serviceClasses(Map<String, String> p) {
        String parent = empty(p.get("ser_id")) ? "0" : p.get("ser_id");
        List<Object> out = new ArrayList<>();
        for (ServiceCate c : state.serviceCates) {
            if (c.parent.equals(parent)) {
                out.add(map("ser_id", c.id, "ser_name", c.name, "ser_img", c.image));
            }
        }
        return map("service_list", out);
    }

    // The items of a category and of its sub-categories, paged (page_index from 1).
    private Object items(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (ServiceItem i : state.serviceItems) {
            ServiceCate c = cate(i.cate);
            if (c.id.equals(p.get("ser_id")) || c.parent.equals(p.get("ser_id"))) {
                rows.add(map("item_id", i.id, "item_name", i.name, "item_img", i.image, "price", i.price));
            }
        }
        return map("item_list", page(rows, p.get("page_index"), p.get("page_size")));
    }

    private Object itemDetail(Map<String, String> p) {
        ServiceItem i = item(p.get("item_id"));
        return map("item_detail", map("item_name", i.name, "price", i.price, "item_img", i.image,
                "detailUrl", i.detail, "recommend_msg", i.notes));
    }

    // A booking of an item by the logged-in user; it waits for a worker.
    private Object sendService(Map<String, String> p) {
        User u = state.user(p);
        Booking b = new Booking();
        b.item = item(p.get("item_id")).id;
        b.contact = p.get("contact");
        b.phone = p.get("phone_mob");
        b.address = p.get("address");
        b.time = p.get("need_time");
        if (empty(b.contact) || empty(b.phone) || empty(b.address) || empty(b.time)) {
            throw new Failure(400, "请填写完整的预约信息");
        }
        b.remark = p.get("remark");
        b.user = u.id;
        b.sn = sn();
        b.status = 1;
        b.track.add(new String[]{"预约已提交，等待分配服务人员", now()});
        state.bookings.add(b);
        return b.sn;
    }

    // The user's bookings whose status is in order_status (all without it), the newest first, paged.
    private Object bookings(Map<String, String> p) {
        String user = state.user(p).id;
        List<String> status = empty(p.get("order_status")) ? null : Arrays.asList(p.get("order_status").split(","));
        List<Object> rows = new ArrayList<>();
        for (int k = state.bookings.size() - 1; k >= 0; k--) {
            Booking b = state.bookings.get(k);
            if (b.user.equals(user) && (status == null || status.contains("" + b.status))) {
                ServiceItem i = item(b.item);
                rows.add(map("order_sn", b.sn, "status", b.status == 1 ? "待分配" : b.status == 4 ? "待服务" : "已取消",
                        "order_action", b.track.get(0)[0], "service_name", cate(i.cate).name, "item_name", i.name,
                        "need_time", b.time, "address", b.address, "contact", b.contact, "phone_mob", b.phone,
                        "phone_tel", "", "remark", b.remark, "staff_phone", "", "can_cancel", b.status == 1 ? 1 : 0,
                        "can_contact", 0));
            }
        }
        return map("order_list", page(rows, p.get("pageum"), p.get("pageSize")));
    }

    // Only a booking still waiting for a worker can be cancelled.
    private Object cancelBooking(Map<String, String> p) {
        Booking b = booking(p);
        if (b.status != 1) {
            throw new Failure(400, "服务人员已分配，不能取消");
        }
        b.status = 9;
        b.track.add(0, new String[]{"预约已取消", now()});
        return "取消成功";
    }

    private Object track(Map<String, String> p) {
        List<Object> lists = new ArrayList<>();
        for (String[] t : booking(p).track) {
            lists.add(map("comment", t[0], "time", t[1]));
        }
        return map("order_action", map("lists", lists));
    }

    // getList gt=service: the top service categories.
    private Object serviceGoodsCates(Map<String, String> p) {
        if (!"service".equals(p.get("gt"))) {
            throw new Failure(400, "分类不存在");
        }
        List<Object> out = new ArrayList<>();
        for (ServiceCate c : state.serviceCates) {
            if ("0".equals(c.parent)) {
                out.add(map("cate_id", c.id, "cate_name", c.name, "parent_id", c.parent, "gcatelog", c.image));
            }
        }
        return map("list", out);
    }

    // goodsServiceContent: a service package (an institution's goods with its one spec) and the institution.
    private Object serviceContent(Map<String, String> p) {
        Goods g = service(p.get("specId"));
        Store i = state.store(g.store);
        if (!g.id.equals(p.get("goodsId"))) {
            throw new Failure(400, "服务不存在");
        }
        return map("goodsMsg", map("goodsId", g.id, "specId", p.get("specId"), "goodsName", g.name,
                        "price", g.specs.get(0).alonePrice, "goodsImageList", Collections.singletonList(g.image),
                        "detailUrl", g.detailUrl, "validityTime", g.valid, "consumerDesc", g.desc),
                "storeMsg", map("store_id", i.id, "store_name", i.name, "address", i.address, "tel_business", i.phone));
    }

    // submitServiceOrder: an order of goodsNum packages of specId, to pay.
    private Object submitServiceOrder(Map<String, String> p) {
        User u = state.user(p);
        Goods g = service(p.get("specId"));
        Order o = new Order();
        o.quantity = num(p.get("goodsNum"));
        if (o.quantity < 1) {
            throw new Failure(400, "购买数量有误");
        }
        o.sn = sn();
        o.id = String.valueOf(state.lastId);
        o.created = System.currentTimeMillis();
        o.user = u.id;
        o.goods = g.id;
        o.spec = g.specs.get(0).id;
        o.price = new BigDecimal(g.specs.get(0).alonePrice);
        o.amount = o.price.multiply(BigDecimal.valueOf(o.quantity));
        o.state = ShopState.TO_PAY;
        state.serviceOrders.add(o);
        return map("orderSnMain", o.sn, "needPay", o.amount.toPlainString());
    }

    // orderList gt=service: the user's service orders, flag 1 all, 2 to pay, 3 to receive; newest first, paged.
    private Object orderList(Map<String, String> p) {
        String user = state.user(p).id;
        int flag = num(p.get("flag"));
        List<Object> rows = new ArrayList<>();
        for (int k = state.serviceOrders.size() - 1; k >= 0 && "service".equals(p.get("gt")); k--) {
            Order o = state.serviceOrders.get(k);
            if (o.user.equals(user) && (flag <= 1 || flag == 2 && o.state == ShopState.TO_PAY
                    || flag == 3 && o.state == ShopState.TO_RECEIVE)) {
                Goods g = service(o.spec);
                String status = o.state == ShopState.CANCELLED ? "已取消" : o.state == ShopState.TO_PAY ? "待付款" : "待收货";
                rows.add(map("base", map("orderId", o.id, "orderSnMain", o.sn, "isOrder", "1",
                                "state", o.state == ShopState.CANCELLED ? "1" : "0", "payStatus", o.state == ShopState.TO_PAY ? 0 : 1,
                                "packageStatus", status, "needPayPrice", o.amount.toPlainString(), "totalPrice", o.amount.toPlainString(),
                                "addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.created))),
                        "goodsList", Collections.singletonList(map("goodsId", g.id, "specId", o.spec, "goodsName", g.name,
                                "goodsImage", g.image, "pricePurchase", o.price.toPlainString(), "quantity", "" + o.quantity))));
            }
        }
        return map("orderList", page(rows, p.get("pageNum"), p.get("pageSize")));
    }

    private Object cancelOrder(Map<String, String> p) {
        String user = state.user(p).id;
        for (Order o : state.serviceOrders) {
            if (o.sn.equals(p.get("orderSnMain")) && o.user.equals(user)) {
                if (o.state != ShopState.TO_PAY) {
                    throw new Failure(400, "订单已支付，不能取消");
                }
                o.state = ShopState.CANCELLED;
                return "订单已取消";
            }
        }
        throw new Failure(400, "订单不存在");
    }

    // storeList: the institutions (stores with filter values) that match every filter set (not "0") and lie within
    // distance km of lat/lng, the nearest first, with the filter options.
    private Object storeList(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
        double within = empty(p.get("distance")) || "null".equals(p.get("distance")) ? 0 : Double.parseDouble(p.get("distance"));
        List<Store> found = new ArrayList<>();
        for (Store i : state.stores) {
            if (i.filters == null) {
                continue;
            }
            boolean match = within == 0 || km(lat, lng, i) <= within;
            for (String f : FILTERS) {
                String v = p.get(f);
                match &= empty(v) || "0".equals(v) || "null".equals(v) || v.equals(i.filters.get(f));
            }
            if (match) {
                found.add(i);
            }
        }
        found.sort(Comparator.comparingDouble(i -> km(lat, lng, i)));
        List<Object> stores = new ArrayList<>();
        for (Store i : found) {
            double km = km(lat, lng, i);
            stores.add(map("store_id", i.id, "store_name", i.name, "store_logo", i.logo, "star", "" + i.star,
                    "cateName", i.cateName, "address", i.address, "msg", i.msg,
                    "distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km)));
        }
        Map<String, Object> r = map("storeList", stores);
        for (String key : state.institutionFilters.keySet()) {
            r.put(key, state.institutionFilters.get(key));
        }
        return r;
    }

    /** Great-circle distance in km. */
    private static double km(double lat, double lng, Store i) {
        double dLat = Math.toRadians(i.latitude - lat), dLng = Math.toRadians(i.longitude - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(i.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The asking user's booking order_sn. */
    private Booking booking(Map<String, String> p) {
        String user = state.user(p).id;
        for (Booking b : state.bookings) {
            if (b.sn.equals(p.get("order_sn")) && b.user.equals(user)) {
                return b;
            }
        }
        throw new Failure(400, "订单不存在");
    }

    private ServiceItem item(String id) {
        for (ServiceItem i : state.serviceItems) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        throw new Failure(400, "服务不存在");
    }

    private ServiceCate cate(String id) {
        for (ServiceCate c : state.serviceCates) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Failure(400, "分类不存在");
    }

    /** The service (an institution's goods) whose spec is specId. */
    private Goods service(String specId) {
        for (Goods g : state.goods) {
            for (Spec s : g.specs) {
                if (s.id.equals(specId) && state.store(g.store).filters != null) {
                    return g;
                }
            }
        }
        throw new Failure(400, "服务不存在");
    }

    /** Page number (from 1) of the rows, per a page. */
    private static List<Object> page(List<Object> rows, String number, String per) {
        int size = Math.max(1, num(per)), from = Math.min(rows.size(), (Math.max(1, num(number)) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private String sn() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++state.lastId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static int num(String s) {
        return s == null || !s.matches("\\d{1,6}") ? 0 : Integer.parseInt(s);
    }
}
