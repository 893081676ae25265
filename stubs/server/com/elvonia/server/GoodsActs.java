// Backend replacement: the home feed, goods detail and store page acts (getTuiCate, indexList, goodsInfo,
// storeGoods), answered from ShopState's positions, goods, stores and open groups.
package com.elvonia.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.elvonia.server.ShopServer.map;

class GoodsActs {
    private final ShopState state;
    private final String base;

    GoodsActs(ShopState state, String base, Map<String, ShopServer.Act> acts) {
        this.state = state;
        this.base = base;
        acts.put("api.default.getTuiCate", this::tuiCate);
        acts.put("api.default.indexList", this::indexList);
        acts.put("api.default.goodsInfo", this::goodsInfo);
        acts.put("api.default.storeGoods", this::storeGoods);
    }

    // The home tab titles.
    private Object tuiCate(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (ShopState.Position pos : state.positions) {
            out.add(map("position_id", pos.id, "position_name", pos.name));
        }
        return out;
    }

    // One page of a home tab: its banners and goods (position_id, page from 1, perpage).
    private Object indexList(Map<String, String> p) {
        ShopState.Position pos = null;
        for (ShopState.Position each : state.positions) {
            if (each.id.equals(p.get("position_id"))) {
                pos = each;
            }
        }
        if (pos == null) {
            throw new ShopServer.Failure(404, "没有这个栏目");
        }
        List<Object> ads = new ArrayList<>();
        for (ShopState.Banner b : pos.banners) {
            ads.add(map("icon", b.image, "url", b.url));
        }
        List<ShopState.Goods> list = new ArrayList<>();
        for (String id : pos.goods) {
            list.add(state.goods(id));
        }
        return map("adList", ads, "goods", map("list", page(list, p)));
    }

    private Object goodsInfo(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        out.add(bean(state.goods(p.get("goods_id"))));
        return out;
    }

    // One page of a store's goods with the store's own info (store_id, page, perpage).
    private Object storeGoods(Map<String, String> p) {
        ShopState.Store store = state.store(p.get("store_id"));
        List<ShopState.Goods> list = new ArrayList<>();
        for (ShopState.Goods g : state.goods) {
            if (g.store.equals(store.id)) {
                list.add(g);
            }
        }
        return map("store_info", map("store_name", store.name, "store_logo", store.logo,
                "store_content", store.content, "store_phone_mob", store.phone), "list", page(list, p));
    }

    private List<Object> page(List<ShopState.Goods> list, Map<String, String> p) {
        int size = Integer.parseInt(p.get("perpage"));
        int from = Math.min(list.size(), (Integer.parseInt(p.get("page")) - 1) * size);
        List<Object> out = new ArrayList<>();
        for (ShopState.Goods g : list.subList(from, Math.min(list.size(), from + size))) {
            out.add(bean(g));
        }
        return out;
    }

    /** A goods as the app's ListBean: base, specs, sales, its open groups (staff), store and share info. */
    private Object bean(ShopState.Goods g) {
        List<Object> specs = new ArrayList<>();
        for (ShopState.Spec s : g.specs) {
            specs.add(map("spec_id", s.id, "price", s.groupPrice, "cost_price", s.alonePrice,
                    "market_price", s.marketPrice, "num", s.groupSize));
        }
        List<Object> staff = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ShopState.Group t : state.groups) {
            if (t.goods.equals(g.id) && t.members.size() < t.size && t.end > now) {
                ShopState.User leader = state.user(Collections.singletonMap("userId", t.members.get(0)));
                staff.add(map("tuan_id", t.id, "user_name", leader.name, "portrait", leader.portrait,
                        "left", t.size - t.members.size(), "leftTime", (t.end - now) / 1000));
            }
        }
        ShopState.Store store = state.store(g.store);
        return map("base", map("goods_id", g.id, "goods_name", g.name, "goods_name_desc", g.desc,
                "default_image", g.image, "goods_images", g.images, "detail_image", g.details),
                "specs", specs, "sales", g.sales, "staff", staff,
                "store", map("store_id", store.id, "store_logo", store.logo, "store_name", store.name),
                "appShareInfo", map("title", g.name, "description", g.desc, "imageUrl", g.image,
                        "url", base + "/h5/goods.html?goodsId=" + g.id));
    }
}
