/*
 * Route intent carrying a single boolean under the "data" key; isEnabled gives false when it was
 * never set.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class FlagIntent extends RouteIntent {

    public FlagIntent(String url) {
        super(url);
    }

    public FlagIntent(Intent intent) {
        this.intent = intent;
    }

    public FlagIntent setEnabled(boolean enabled) {
        intent.putExtra("data", enabled);
        return this;
    }

    public boolean isEnabled() {
        return intent.getBooleanExtra("data", false);
    }
}
