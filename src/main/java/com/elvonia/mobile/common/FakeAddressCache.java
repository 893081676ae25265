/*
 * Keeps one region address and the time it was set, as JSON in ACache under a fixed key. The
 * singleton loads it once at construction, and every set writes it back.
 */
package com.elvonia.mobile.common;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;

import org.afinal.simplecache.ACache;

import java.io.Serializable;
import java.util.Date;

public class FakeAddressCache {
    private static FakeAddressCache instance;

    private static String fakeAddressKey = "com.elvonia.mobile.common.fakeaddressinfo";

    private FakeAddressEntry cache;

    public static FakeAddressCache getInstance() {
        if (instance == null)
            instance = new FakeAddressCache();
        return instance;
    }

    private FakeAddressCache() {
        cache = loadCache();
    }

    public RegionInfoPlusCityIdAndName getFakeAddress(){
        // No age check is applied; returns whatever was last set, or null for a blank entry.
        return cache.address;
    }

    public void setFakeAddress(final RegionInfoPlusCityIdAndName address){
        cache.address = address;
        // The timestamp records when the address was set, in epoch milliseconds.
        cache.timestamp = new Date().getTime();
        saveCache();
    }

    private FakeAddressEntry loadCache() {
        String json = ACache.get(LKApplication.getInstance()).getAsString(fakeAddressKey);
        // When fromJson yields null, a blank entry is used, so the cache field is never null.
        FakeAddressEntry cache = JsonUtils.fromJson(json, FakeAddressEntry.class);
        if (cache == null)
            cache = new FakeAddressEntry();
        return cache;
    }

    private void saveCache() {
        String json = JsonUtils.toJson(cache);
        ACache.get(LKApplication.getInstance()).put(fakeAddressKey, json);
    }

    @SuppressWarnings("unused")
    private boolean isExpired() {
        long now = new Date().getTime();
        return now > cache.timestamp
                && (now - cache.timestamp) / 3600000L >= 24;
    }

    public void clearCache(){
        // Overwrites the stored JSON and reloads, so the in-memory entry follows storage instead
        // of keeping the old address.
        ACache.get(LKApplication.getInstance()).put(fakeAddressKey, "");
        cache = loadCache();
    }

    class FakeAddressEntry implements Serializable {
        public long timestamp;
        public String storeId;
        public RegionInfoPlusCityIdAndName address;
    }
}
