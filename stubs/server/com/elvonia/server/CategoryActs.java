// Backend replacement: the acts of the category tab, the category goods lists and the goods search with its
// hot words, answered from ShopState.
package com.elvonia.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.elvonia.server.ShopServer.map;

class CategoryActs {
    private final ShopState state;

    CategoryActs(ShopState state, Map<String, ShopServer.Act> acts) {
        this.state = state;
        acts.put("api.default.gcategory", this::categories);
        acts.put("api.default.getGoodsBycateId", this::goodsOfCategory);
        acts.put("api.default.getgoods", this::search);
        acts.put("api.goods.getHotSearch", this::hotWords);
    }

    // gcategory: the children of cate_id ("0" = top) with theirs; a category without children answers itself.
    private Object categories(Map<String, String> p) {
        String id = p.getOrDefault("cate_id", "0");
        List<Object> out = new ArrayList<>();
        for (ShopState.Category c : children(id)) {
            out.add(category(c, true));
        }
        if (out.isEmpty()) {
            out.add(category(find(id), false));
        }
        return out;
    }

    private Map<String, Object> category(ShopState.Category c, boolean withChildren) {
        Map<String, Object> m = map("cate_id", c.id, "cate_name", c.name, "parent_id", c.parent, "gcatelog", c.image);
        if (withChildren) {
            List<Object> children = new ArrayList<>();
            for (ShopState.Category child : children(c.id)) {
                children.add(category(child, false));
            }
            m.put("children", children);
        }
        return m;
    }

    private List<ShopState.Category> children(String id) {
        List<ShopState.Category> out = new ArrayList<>();
        for (ShopState.Category c : state.categories) {
            if (c.parent.equals(id)) {
                out.add(c);
            }
        }
        return out;
    }

    private ShopState.Category find(String id) {
        for (ShopState.Category c : state.categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new ShopServer.Failure(404, "分类不存在");
    }

    // getGoodsBycateId: goods of the category and of all below it, paged.
    private Object goodsOfCategory(Map<String, String> p) {
        Set<String> ids = new HashSet<>();
        ids.add(find(p.get("cate_id")).id);
        for (int n = 0; n != ids.size(); ) {
            n = ids.size();
            for (ShopState.Category c : state.categories) {
                if (ids.contains(c.parent)) {
                    ids.add(c.id);
                }
            }
        }
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : state.goods) {
            if (ids.contains(g.cate)) {
                found.add(g);
            }
        }
        return page(found, p);
    }

    // getgoods: goods of a category (no institution's services) whose name holds the keyword (sent URL-encoded),
    // paged; the first page counts as one search of the word.
    private Object search(Map<String, String> p) {
        String word;
        try {
            word = URLDecoder.decode(p.getOrDefault("keywords", ""), "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (word.isEmpty()) {
            throw new ShopServer.Failure(400, "请输入搜索关键字");
        }
        List<ShopState.Goods> found = new ArrayList<>();
        for (ShopState.Goods g : state.goods) {
            if (g.cate != null && g.name.contains(word)) {
                found.add(g);
            }
        }
        if (Integer.parseInt(p.getOrDefault("page", "1")) <= 1) {
            count(word);
        }
        return page(found, p);
    }

    private void count(String word) {
        for (ShopState.HotWord h : state.hotWords) {
            if (h.word.equals(word)) {
                h.count++;
                return;
            }
        }
        ShopState.HotWord h = new ShopState.HotWord();
        h.word = word;
        h.count = 1;
        state.hotWords.add(h);
    }

    // getHotSearch: the ten words searched most.
    private Object hotWords(Map<String, String> p) {
        List<ShopState.HotWord> sorted = new ArrayList<>(state.hotWords);
        sorted.sort((a, b) -> b.count - a.count);
        List<Object> out = new ArrayList<>();
        for (ShopState.HotWord h : sorted.subList(0, Math.min(10, sorted.size()))) {
            out.add(map("keyword", h.word, "num", String.valueOf(h.count)));
        }
        return map("keywords", out);
    }

    private Object page(List<ShopState.Goods> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int perpage = Math.max(1, Integer.parseInt(p.getOrDefault("perpage", "10")));
        int from = Math.min(all.size(), (page - 1) * perpage);
        int to = Math.min(all.size(), from + perpage);
        List<Object> list = new ArrayList<>();
        for (ShopState.Goods g : all.subList(from, to)) {
            list.add(bean(g));
        }
        return map("list", list, "total_count", all.size(), "page", page, "perpage", perpage,
                "has_next", to < all.size() ? 1 : 0, "total_page", String.valueOf((all.size() + perpage - 1) / perpage));
    }

    /** A goods in the shape of the app's HomeListData.GoodsBean.ListBean. */
    private Object bean(ShopState.Goods g) {
        List<Object> specs = new ArrayList<>();
        for (ShopState.Spec s : g.specs) {
            specs.add(map("spec_id", s.id, "price", s.groupPrice, "cost_price", s.alonePrice,
                    "market_price", s.marketPrice, "num", String.valueOf(s.groupSize)));
        }
        ShopState.Store store = state.store(g.store);
        return map("base", map("goods_id", g.id, "goods_name", g.name, "goods_name_desc", g.desc,
                "default_image", g.image, "goods_images", g.images, "detail_image", g.details),
                "specs", specs, "sales", String.valueOf(g.sales), "staff", Collections.emptyList(),
                "store", map("store_id", store.id, "store_logo", store.logo, "store_name", store.name));
    }
}
