/*
 * Route intent for the in-app web page carrying a page URL and title. Each is read from its extra
 * or, when that is empty, from the same-named query parameter of the data URI.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class WebIntent extends RouteIntent {

    public WebIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public WebIntent(Intent intent) {
        this.intent = intent;
    }

    public WebIntent setUrl(String url) {
        intent.putExtra("url", url);
        return this;
    }

    public WebIntent setTitle(String title) {
        intent.putExtra("title", title);
        return this;
    }

    public String getUrl() {
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)&&intent.getData()!=null) {
            url = intent.getData().getQueryParameter("url");
        }
        return url;
    }

    public String getTitle() {
        String url = intent.getStringExtra("title");
        // An empty title extra falls back to the title query parameter; the result is null when
        // neither exists.
        if (TextUtils.isEmpty(url)&&intent.getData()!=null) {
            url = intent.getData().getQueryParameter("title");
        }
        return url;
    }

}
