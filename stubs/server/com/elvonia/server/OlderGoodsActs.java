// Backend replacement: the acts of the older goods screens (bundle, operation lists, category and shop goods
// tabs, care institution detail) and the older cart's add for a logged-in user.
package com.elvonia.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.elvonia.server.ShopServer.map;

class OlderGoodsActs {
    private final ShopState state;

    OlderGoodsActs(ShopState state, Map<String, ShopServer.Act> acts) {
        this.state = state;
        acts.put("/api/v1/goods/activity", this::bundle);
        acts.put("api.operation.goodslist", this::operationGoods);
        acts.put("api.goods.goodsListByCateId", this::goodsByCategory);
        acts.put("api.goods.goodsListByStoreId", this::goodsByStore);
        acts.put("api.goods.GoodsListByStoreId", this::goodsByStore);
        acts.put("api.goods.storeGoodsList", this::institution);
        acts.put("api.shopping.addShoppingCart", this::addToCart);
    }

    // /api/v1/goods/activity: one bundle (aId) with its goods.
    private Object bundle(Map<String, String> p) {
        ShopState.Bundle b = find(state.bundles, x -> x.id.equals(p.get("aId")), "活动不存在");
        Map<String, Object> activity = map("aId", Integer.parseInt(b.id), "title", b.title, "price", b.price,
                "marketPrice", b.marketPrice, "limitCount", b.limit, "stock", b.stock);
        List<Object> goods = b.specs.stream().map(this::item).collect(Collectors.toList());
        return map("activities", Collections.singletonList(map("activity", activity, "goodsList", goods)));
    }

    // api.operation&goodslist: the goods of an operation type; one without its own goods lists the best sellers.
    private Object operationGoods(Map<String, String> p) {
        List<Object> lou = new ArrayList<>();
        for (ShopState.Operation op : state.operations) {
            if (op.type.equals(p.get("type"))) {
                Stream<ShopState.Goods> goods = op.goods != null ? state.goods.stream().filter(g -> op.goods.contains(g.id))
                        : state.goods.stream().sorted(Comparator.comparingInt(g -> -g.sales)).limit(6);
                lou.add(map("operationInfo", map("title", op.title), "goodsList", goods.map(this::item).collect(Collectors.toList())));
            }
        }
        return map("louList", lou);
    }

    // api.goods&goodsListByCateId: a page of a category's goods (or of one sub-category), with the sub-categories as tabs.
    private Object goodsByCategory(Map<String, String> p) {
        String cate = p.get("cateId");
        List<ShopState.Category> subs = state.categories.stream().filter(c -> c.parent.equals(cate)).collect(Collectors.toList());
        Set<String> cates = subs.stream().map(c -> c.id).collect(Collectors.toSet());
        cates.add(cate);
        return page(p, g -> cates.contains(g.cate), subs, "taocz://categorygoodslist?subCateId=");
    }

    // api.goods&goodsListByStoreId (GoodsListByStoreId): a page of a store's goods, with their categories as tabs.
    private Object goodsByStore(Map<String, String> p) {
        ShopState.Store store = state.store(p.get("shopId"));
        Set<String> ids = state.goods.stream().filter(g -> g.store.equals(store.id)).map(g -> g.cate).collect(Collectors.toSet());
        List<ShopState.Category> tabs = state.categories.stream().filter(c -> ids.contains(c.id)).collect(Collectors.toList());
        return page(p, g -> g.store.equals(store.id), tabs, "taocz://shopgoodslist?subCateId=");
    }

    private Object page(Map<String, String> p, Predicate<ShopState.Goods> in, List<ShopState.Category> tabs, String url) {
        String sub = p.get("subCateId");
        List<Object> all = state.goods.stream().filter(in)
                .filter(g -> sub == null || sub.equals("0") || g.cate.equals(sub))
                .map(this::item).collect(Collectors.toList());
        int size = Integer.parseInt(p.get("pageSize"));
        int from = Math.min(all.size(), Math.max(0, Integer.parseInt(p.get("pageNum")) - 1) * size);
        Object operation = null;
        if ("1".equals(p.get("showSubCatelist")) && !tabs.isEmpty()) {
            List<Object> infos = tabs.stream().map(c -> map("title", c.name, "url", url + c.id)).collect(Collectors.toList());
            operation = map("operationInfoList", infos, "index", 0);
        }
        return map("operationInfo", operation, "goodsInfo",
                map("total", all.size(), "goodsList", all.subList(from, Math.min(all.size(), from + size))));
    }

    // api.goods&storeGoodsList: a care institution (storeId) and its services (its goods).
    private Object institution(Map<String, String> p) {
        ShopState.Store i = find(state.stores, x -> x.id.equals(p.get("storeId")), "机构不存在");
        List<Object> services = state.goods.stream().filter(g -> g.store.equals(i.id)).map(this::item)
                .collect(Collectors.toList());
        return map("storeMsg", map("store_logo", i.logo, "store_name", i.name, "msg", i.msg, "cateName", i.cateName,
                "address", i.address, "tel_business", i.phone, "store_nature", i.nature, "has_medical", i.facilities,
                "store_content", i.content, "store_info", i.hours, "store_consumer", i.consumer, "star", i.star),
                "goodsList", services);
    }

    // api.shopping&addShoppingCart: adds num of a spec (flag 4: of a bundle, within its limit) to the user's older cart.
    private Object addToCart(Map<String, String> p) {
        String user = state.user(p).id;
        Map<String, Integer> cart = state.carts.computeIfAbsent(user, k -> new LinkedHashMap<>());
        int num = Integer.parseInt(p.get("num"));
        String aId = "", specId = "", key;
        if ("4".equals(p.get("flag"))) {
            ShopState.Bundle b = find(state.bundles, x -> x.id.equals(p.get("aId")), "活动不存在");
            aId = b.id;
            key = "a" + aId;
            if (b.limit > 0 && cart.getOrDefault(key, 0) + num > b.limit) {
                throw new ShopServer.Failure(400, "每人限购" + b.limit + "件");
            }
        } else {
            specId = p.get("specId");
            item(specId);
            key = specId;
        }
        return map("aId", aId, "message", "", "specId", specId, "num", cart.merge(key, num, Integer::sum));
    }

    /** A goods with its first spec, as the older screens read goods. */
    private Object item(ShopState.Goods g) {
        return item(g.specs.get(0).id);
    }

    /** A spec with its goods, as the older screens read goods; a 404 when unknown. */
    private Object item(String specId) {
        for (ShopState.Goods g : state.goods) {
            for (ShopState.Spec s : g.specs) {
                if (s.id.equals(specId)) {
                    return map("goodsId", g.id, "specId", s.id, "goodsName", g.name, "specName", s.name, "price", s.alonePrice,
                            "marketPrice", s.marketPrice, "goodsImage", g.image, "stock", s.stock, "sales", g.sales);
                }
            }
        }
        throw new ShopServer.Failure(404, "商品不存在");
    }

    private static <T> T find(List<T> list, Predicate<T> test, String missing) {
        return list.stream().filter(test).findFirst().orElseThrow(() -> new ShopServer.Failure(404, missing));
    }
}
