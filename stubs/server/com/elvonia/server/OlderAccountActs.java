// Backend replacement: the acts of the older account, address and order screens (wallet, password, addresses with
// their city and region, sites serving them, address search, pickup shops, the share after paying, shipping steps).
package com.elvonia.server;

import com.elvonia.server.ShopServer.Act;
import com.elvonia.server.ShopServer.Failure;
import com.elvonia.server.ShopState.Address;
import com.elvonia.server.ShopState.City;
import com.elvonia.server.ShopState.Order;
import com.elvonia.server.ShopState.Place;
import com.elvonia.server.ShopState.Region;
import com.elvonia.server.ShopState.User;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.elvonia.server.ShopServer.map;

class OlderAccountActs {
    /** How near (km) a saved address must lie to the position to be taken for it. */
    private static final double NEAR_KM = 1;

    private final ShopState state;

    OlderAccountActs(ShopState state, Map<String, Act> acts) {
        this.state = state;
        acts.put("api.myCenter.getInfoList", this::infoList);
        acts.put("api.myCenter.ompassword", this::modifyPassword);
        acts.put("api.myCenter.setpassword", this::setPassword);
        acts.put("api.default.address", this::addresses);
        acts.put("api.myAddress.getSiteMsg", this::site);
        acts.put("api.myAddress.getSiteMsgByCoordinate", this::siteByCoordinate);
        acts.put("api.myAddress.getAddressByCoordinate", this::addressByCoordinate);
        acts.put("api.myAddress.searchAddress", this::searchAddress);
        acts.put("api.configure.getShopList", this::shopList);
        acts.put("api.shopping.afterPay", this::afterPay);
        acts.put("api.myCenter.shippingMsg", this::shipping);
    }

    // getInfoList: the user's account (balance, card money, coupons) and info.
    private Object infoList(Map<String, String> p) {
        User u = state.user(p);
        return map("myAccount", map("vcount", u.balance.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        "txkNum", u.card.setScale(2, RoundingMode.HALF_UP).toPlainString(), "couponsNum", u.coupons),
                "myInfo", map("userName", u.name, "phone", u.phone, "haspwd", u.password == null ? 0 : 1));
    }

    // ompassword: the old password must match.
    private Object modifyPassword(Map<String, String> p) {
        User u = state.user(p);
        if (u.password == null || !u.password.equals(p.get("oldpassword"))) {
            throw new Failure(400, "原密码错误");
        }
        u.password = newPassword(p);
        return map("message", "修改成功");
    }

    // setpassword: only for a user who has none yet.
    private Object setPassword(Map<String, String> p) {
        User u = state.user(p);
        if (u.password != null) {
            throw new Failure(400, "您已设置过密码，请修改密码");
        }
        u.password = newPassword(p);
        return map("message", "设置成功");
    }

    private static String newPassword(Map<String, String> p) {
        String password = p.get("newpassword");
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Failure(400, "新密码须为6-20位");
        }
        return password;
    }

    // address: the user's addresses, the default first, under the keys of both address schemas.
    private Object addresses(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Address a : state.addresses(state.user(p))) {
            out.add(addressInfo(a));
        }
        return out;
    }

    // getSiteMsg: the store serving the address; 400 when none does.
    private Object site(Map<String, String> p) {
        User u = state.user(p);
        for (Address a : state.addresses) {
            if (a.user.equals(u.id) && a.id.equals(p.get("addressId"))) {
                return storeFor(a.region);
            }
        }
        throw new Failure(404, "地址不存在");
    }

    // getSiteMsgByCoordinate: the store serving the nearest place of the city.
    private Object siteByCoordinate(Map<String, String> p) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : state.places) {
            double d = km(p, place.latitude, place.longitude);
            if (place.city.equals(p.get("cityId")) && d < best) {
                nearest = place;
                best = d;
            }
        }
        return storeFor(nearest == null ? null : nearest.region);
    }

    // getAddressByCoordinate: the user's saved address of the city at the position, or none.
    private Object addressByCoordinate(Map<String, String> p) {
        User u = state.user(p);
        for (Address a : state.addresses) {
            if (a.user.equals(u.id) && p.get("cityId").equals(a.city) && km(p, a.latitude, a.longitude) < NEAR_KM) {
                return addressInfo(a);
            }
        }
        return null;
    }

    // searchAddress: the places of the city whose address or description holds the text (sent URL-encoded).
    private Object searchAddress(Map<String, String> p) {
        String text;
        try {
            text = URLDecoder.decode(p.get("address"), "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        List<Object> found = new ArrayList<>();
        for (Place place : state.places) {
            if (place.city.equals(p.get("cityId")) && !text.isEmpty()
                    && (place.address.contains(text) || place.desc.contains(text))) {
                found.add(map("address", place.address, "desc", place.desc, "regionId", place.region,
                        "regionName", regionName(place.region), "latitude", place.latitude,
                        "longitude", place.longitude));
            }
        }
        return map("addressList", found);
    }

    // getShopList: the pickup shops.
    private Object shopList(Map<String, String> p) {
        return map("shopList", BuyActs.shops(state));
    }

    // afterPay: for a paid order of the user, its goods' image and what sharing it says.
    private Object afterPay(Map<String, String> p) {
        Order o = order(p, p.get("orderSnMain"));
        if (o.state == ShopState.TO_PAY) {
            throw new Failure(400, "订单未支付");
        }
        ShopState.Goods g = state.goods(o.goods);
        String url = state.config.getAsJsonObject("h5s").get("invitation").getAsString() + "?orderSnMain=" + o.sn;
        return map("image", g.image, "desc", "订单" + o.sn + "已支付" + o.amount + "元",
                "share", map("title", "我在邻家拼团买了" + g.name, "content", "一起来拼团，" + g.name + "只要" + o.amount + "元",
                        "icon", g.image, "url", url));
    }

    // shippingMsg: the order's shipping steps, the newest first.
    private Object shipping(Map<String, String> p) {
        Order o = order(p, p.get("taoOrderSn"));
        List<Object> steps = new ArrayList<>();
        for (String[] s : o.shipping) {
            steps.add(map("description", s[0], "creatTime", s[1]));
        }
        return map("shippingList", steps, "payType", o.state != ShopState.TO_PAY ? "在线支付" : "未支付");
    }

    private Order order(Map<String, String> p, String sn) {
        User u = state.user(p);
        for (Order o : state.orders) {
            if (o.sn.equals(sn) && o.user.equals(u.id)) {
                return o;
            }
        }
        throw new Failure(404, "订单不存在");
    }

    private Object storeFor(String region) {
        for (ShopState.Store s : state.stores) {
            if (region != null && s.regions != null && s.regions.contains(region)) {
                return map("storeId", s.id);
            }
        }
        throw new Failure(400, "该地址暂不在配送范围内");
    }

    private Map<String, Object> addressInfo(Address a) {
        String cityName = null;
        for (City c : state.cities) {
            if (c.id.equals(a.city)) {
                cityName = c.name;
            }
        }
        return map("addr_id", a.id, "addressId", a.id, "user_id", a.user, "consignee", a.consignee,
                "phone_mob", a.phone, "mobile", a.phone, "address", a.address, "cityId", a.city, "cityName", cityName,
                "regionId", a.region, "regionName", regionName(a.region), "latitude", a.latitude,
                "longitude", a.longitude, "defaults", a.isDefault ? 1 : 0);
    }

    /** The name of a region's child by its id. */
    private String regionName(String id) {
        for (City c : state.cities) {
            for (Region r : c.regions) {
                for (Region child : r.children) {
                    if (child.id.equals(id)) {
                        return child.name;
                    }
                }
            }
        }
        return null;
    }

    /** The distance (km) from the request's latitude and longitude to a point. */
    private static double km(Map<String, String> p, double latitude, double longitude) {
        double dLat = Math.toRadians(latitude - Double.parseDouble(p.get("latitude")));
        double dLng = Math.toRadians(longitude - Double.parseDouble(p.get("longitude")))
                * Math.cos(Math.toRadians(latitude));
        return 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
    }
}
