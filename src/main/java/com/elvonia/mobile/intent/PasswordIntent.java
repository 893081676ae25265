/*
 * Route intent carrying an operation string extra; getOperation returns null when it is unset.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class PasswordIntent extends RouteIntent {

    public PasswordIntent(String url) {
        super(url);
    }

    public PasswordIntent(Intent intent) {
        this.intent = intent;
    }

    public PasswordIntent setOperation(String operation) {
        intent.putExtra("operation", operation);
        return this;
    }

    public String getOperation() {
        return intent.getStringExtra("operation");
    }
}
