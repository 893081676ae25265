/*
 * Route intent carrying a tag string. getTag reads the extra first and uses the URI's tag query
 * when the extra is empty.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class TagIntent extends RouteIntent {

    public TagIntent(String url) {
        super(url);
    }

    public TagIntent(Intent intent) {
        this.intent = intent;
    }

    public TagIntent setTag(String tag) {
        intent.putExtra("tag", tag);
        return this;
    }

    public String getTag() {
        return getStringParam("tag");
    }
}
