/*
 * Route intent carrying a city id, region id, city name and region name. setRegion writes all four
 * at once, and each getter reads one back.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class RegionIntent extends RouteIntent {

    public RegionIntent(String url) {
        super(url);
    }

    public RegionIntent(Intent intent) {
        this.intent = intent;
    }

    public RegionIntent setRegion(String cid, String rid, String cname, String rname) {
        // Readers depend on the short keys cid, rid, cname and rname. Null arguments are stored as
        // null extras.
        intent.putExtra("cid", cid);
        intent.putExtra("rid", rid);
        intent.putExtra("cname", cname);
        intent.putExtra("rname", rname);
        return this;
    }

    public String getCityId() {
        return intent.getStringExtra("cid");
    }

    public String getRegionId() {
        return intent.getStringExtra("rid");
    }

    public String getCityName() {
        return intent.getStringExtra("cname");
    }

    public String getRegionName() {
        return intent.getStringExtra("rname");
    }
}
