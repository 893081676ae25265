/*
 * Route intent for address screens. Chained setters store an operate string plus serialized
 * AddressInfo and RegionInfoPlusCityIdAndName objects, and the receiving screen reads them back
 * from the same intent.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;

import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;

public class AddressIntent extends RouteIntent {

    public AddressIntent(String url) {
        super(url);
    }

    public AddressIntent(Intent intent) {
        this.intent = intent;
    }

    public AddressIntent setOperate(String operate) {
        intent.putExtra("operate", operate);
        return this;
    }

    public String getOperate() {
        return intent.getStringExtra("operate");
    }
    public AddressIntent setAddressInfo(final AddressInfo addressInfo) {
        // A fresh one-key Bundle is merged into the existing extras, so keys stored earlier
        // survive and only this key is replaced.
        Bundle bundle = new Bundle();
        bundle.putSerializable("myAddressInfo", addressInfo);
        intent.putExtras(bundle);
        return this;
    }

    public AddressInfo getAddressInfo() {
        // If the intent has no extras at all, getExtras gives null and this call throws
        // NullPointerException. If only this key is absent, it returns null.
        return (AddressInfo) intent.getExtras().getSerializable("myAddressInfo");
    }

    public AddressIntent setRegion(final RegionInfoPlusCityIdAndName region) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("RegionInfoPlusCityIdAndName", region);
        intent.putExtras(bundle);
        return this;
    }

    public RegionInfoPlusCityIdAndName getRegion(){
        return (RegionInfoPlusCityIdAndName) intent.getExtras().getSerializable("RegionInfoPlusCityIdAndName");
    }
}
