/*
 * Route intent carrying a store id extra. setStoreId ignores null or empty ids, and getStoreId
 * reads only the extra, never the URI query.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.text.TextUtils;

public class StoreIntent extends RouteIntent {

    public StoreIntent(String url) {
        super(url);
    }

    public StoreIntent(Intent intent) {
        this.intent = intent;
    }

    public StoreIntent setStoreId(String storeId) {
        if (!TextUtils.isEmpty(storeId))
            intent.putExtra("storeId", storeId);
        return this;
    }

    public String getStoreId() {
        return intent.getStringExtra("storeId");
    }
}
