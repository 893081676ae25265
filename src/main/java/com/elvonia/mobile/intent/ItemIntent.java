/*
 * Route intent carrying one item id string under "item_id"; getItemId returns null when it is
 * absent.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class ItemIntent extends RouteIntent {

    public ItemIntent(String url) {
        super(url);
    }

    public ItemIntent(Intent intent) {
        this.intent = intent;
    }

    public ItemIntent setItemId(String itemId) {
        intent.putExtra("item_id", itemId);
        return this;
    }

    public String getItemId() {
        return intent.getStringExtra("item_id");
    }
}
