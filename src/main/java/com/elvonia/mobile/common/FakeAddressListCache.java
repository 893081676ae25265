/*
 * Stores a list of region addresses as JSON in ACache. The list is loaded once when the singleton
 * is created and rewritten on every setFakeAddressList; unlike FakeAddressCache, it keeps no
 * timestamp.
 */
package com.elvonia.mobile.common;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;

import org.afinal.simplecache.ACache;

import java.io.Serializable;
import java.util.List;

public class FakeAddressListCache {
    private static FakeAddressListCache instance;

    private static String fakeAddressListKey = "com.elvonia.mobile.common.fakeaddresslistinfo";

    private FakeAddressListEntry cache;

    public static FakeAddressListCache getInstance() {
        if (instance == null)
            instance = new FakeAddressListCache();
        return instance;
    }

    private FakeAddressListCache() {
        cache = loadCache();
    }

    public List<RegionInfoPlusCityIdAndName> getFakeAddressList() {
        // Returns null until a list has been saved; no expiry is applied.
        return cache.addresses;
    }

    private FakeAddressListCache.FakeAddressListEntry loadCache() {
        String json = ACache.get(LKApplication.getInstance())
                .getAsString(fakeAddressListKey);
        FakeAddressListEntry cache = JsonUtils.fromJson(json,
                FakeAddressListEntry.class);
        // Falls back to an empty entry when fromJson yields null, so the cache field is never
        // null.
        if (cache == null)
            cache = new FakeAddressListEntry();
        return cache;
    }

    public void setFakeAddressList(List<RegionInfoPlusCityIdAndName> addresses) {
        // The list reference is kept in memory and serialized at once; later changes to the list
        // reach storage only on the next set.
        cache.addresses = addresses;
        saveCache();
    }

    private void saveCache() {
        String json = JsonUtils.toJson(cache);
        ACache.get(LKApplication.getInstance()).put(fakeAddressListKey, json);
    }


    class FakeAddressListEntry implements Serializable {
        public List<RegionInfoPlusCityIdAndName> addresses;
    }
}
