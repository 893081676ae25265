/*
 * Route intent for category screens. It stores the category id, name and top-level category name
 * as string extras, each setter merging a one-key Bundle into the intent.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;

public class CategoryIntent extends RouteIntent {

    public CategoryIntent(String url) {
        super(url);
    }

    public CategoryIntent(Intent intent) {
        this.intent = intent;
    }

    public CategoryIntent setCateId(String cateId) {
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", cateId);
        intent.putExtras(bundle);
        return this;
    }

    public String getCateId() {
        // Throws when the intent holds no extras; returns null when only this key is absent.
        return intent.getExtras().getString("cate_id");
    }

    public CategoryIntent setCateName(String cateName) {
        Bundle bundle = new Bundle();
        bundle.putString("cate_name", cateName);
        intent.putExtras(bundle);
        return this;
    }

    public String getCateName() {
        return intent.getExtras().getString("cate_name");
    }

    public CategoryIntent setTopCateName(String name) {
        Bundle bundle = new Bundle();
        // Stored under the key "setOneName", so anything reading this value directly from the
        // intent must use that key.
        bundle.putString("setOneName", name);
        intent.putExtras(bundle);
        return this;
    }

    public String getTopCateName() {
        return intent.getExtras().getString("setOneName");
    }
}
