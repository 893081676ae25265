/*
 * Base wrapper around a view Intent whose data URI names the target screen. Subclasses add typed
 * extras and read parameters from either the extras or the URI query.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class RouteIntent {
    protected Intent intent;

    public RouteIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Leaves intent null; subclasses that use this constructor assign intent themselves.
     */
    public RouteIntent() {
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isSameTarget(Intent oIntent) {
        return (intent.getData().getScheme() + intent.getData().getHost()).equals(oIntent.getData().getScheme() + oIntent.getData().getHost());
    }

    protected int getIntParam(String name) {
        int val = intent.getIntExtra(name, -1);
        // -1 also means "absent", so an extra actually set to -1 falls back to the query too. A
        // non-numeric query value leaves the result at -1.
        if (val == -1) {
            String vals = intent.getData() != null ? intent.getData().getQueryParameter(name) : null;
            if (!TextUtils.isEmpty(vals)) {
                try {
                    val = Integer.valueOf(vals);
                } catch (Exception ignored) {
                }
            }
        }
        return val;
    }

    protected String getStringParam(String key) {
        String value = intent.getStringExtra(key);
        if (TextUtils.isEmpty(value) && intent.getData() != null)
            value = intent.getData().getQueryParameter(key);
        return value;
    }

}
