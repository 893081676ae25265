/*
 * Route intent carrying an integer action extra. getAction returns 0 when none was set, which
 * differs from DEFAULT_ACTION of 8.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class ActionIntent extends RouteIntent {
    public static int DEFAULT_ACTION = 8;

    public ActionIntent(String url) {
        super(url);
    }

    public ActionIntent(Intent intent) {
        this.intent = intent;
    }

    public ActionIntent setAction(int action) {
        intent.putExtra("action", action);
        return this;
    }

    public int getAction() {
        return intent.getIntExtra("action", 0);
    }
}
