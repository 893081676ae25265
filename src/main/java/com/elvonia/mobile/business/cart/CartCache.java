package com.elvonia.mobile.business.cart;

import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cart counts as the server last reported them: by spec id for goods and by "a" + activity
 * id for activity packages.
 */
public class CartCache {
    private static CartCache instance;
    /**
     * Holds only positive counts; updateGoodsNum removes an entry instead of storing zero or less.
     */
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static CartCache getInstance(Application application) {
        if (instance == null) {
            instance = new CartCache();
        }
        return instance;
    }

    public void clear() {
        counts.clear();
    }

    /** Total of all counts. */
    public int getCartCount() {
        int total = 0;
        // An empty cache gives 0; {"s1": 2, "a7": 1} gives 3.
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }

    public int getGoodsCount(String specId) {
        Integer count = counts.get(specId);
        // An unknown spec id counts as 0.
        return count == null ? 0 : count;
    }

    /** Stores the count the server reported; zero or less removes the entry. */
    public void updateGoodsNum(String specId, int num) {
        if (num > 0) {
            counts.put(specId, num);
        } else {
            counts.remove(specId);
        }
    }

    /** Goods bought in an activity are counted under "a" + activity id. */
    public void updateGoodsNum(String specId, String aId, int num) {
        // A null or empty aId keys by spec id; aId "7" stores under "a7".
        updateGoodsNum(TextUtils.isEmpty(aId) ? specId : "a" + aId, num);
    }
}
