/*
 * Route intent carrying one city id string extra.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.text.TextUtils;

public class CityIntent extends RouteIntent {

    public CityIntent(String url) {
        super(url);
    }

    public CityIntent(Intent intent) {
        this.intent = intent;
    }

    public CityIntent setCityId(String cityId) {
        // A null or empty id is not stored, so getCityId then returns null, or any id already on
        // the intent.
        if (!TextUtils.isEmpty(cityId))
            intent.putExtra("cityId", cityId);
        return this;
    }

    public String getCityId() {
        return intent.getStringExtra("cityId");
    }
}
