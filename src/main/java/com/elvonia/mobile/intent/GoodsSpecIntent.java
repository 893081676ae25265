/*
 * Route intent carrying a goods id and a spec id. Both are written together in one call, read back
 * separately, and each is null when absent.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class GoodsSpecIntent extends RouteIntent {

    public GoodsSpecIntent(String url) {
        super(url);
    }

    public GoodsSpecIntent(Intent intent) {
        this.intent = intent;
    }

    public GoodsSpecIntent setGoodsAndSpec(String goodsId, String specId) {
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("specId", specId);
        return this;
    }

    public String getGoodsId() {
        return intent.getStringExtra("goodsId");
    }

    public String getSpecId() {
        return intent.getStringExtra("specId");
    }
}
