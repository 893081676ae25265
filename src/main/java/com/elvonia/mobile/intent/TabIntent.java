/*
 * Route intent for the main screen that carries a tab index, either as an int extra or as a
 * tabIndex query parameter.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class TabIntent extends RouteIntent {

    public TabIntent(String url) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public TabIntent(Intent intent) {
        this.intent = intent;
    }

    public TabIntent setTabIndex(int index) {
        intent.putExtra("tabIndex", index);
        return this;
    }

    public int getTabIndex() {
        int val = intent.getIntExtra("tabIndex", -1);
        if (val == -1) {
            String vals = intent.getData() != null ? intent.getData().getQueryParameter("tabIndex") : null;
            // With no extra, a missing or empty query gives tab 0, and ?tabIndex=2 gives 2.
            // Non-numeric text throws NumberFormatException.
            val = 0;
            if (!TextUtils.isEmpty(vals)) {
                val = Integer.valueOf(vals);
            }
        }
        return val;
    }
}
