package com.elvonia.mobile.common;

import android.text.TextUtils;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.util.JsonUtils;
import org.afinal.simplecache.ACache;

import java.io.Serializable;
import java.util.Date;

public class TempAddressManager {
    private static TempAddressManager instance;
    private CachedAddress cache;
    private static String storageKey = "com.elvonia.tcz.common.TempAddressInfoManager";


    public static TempAddressManager getInstance() {
        if (instance == null) {
            instance = new TempAddressManager();
        }
        return instance;
    }

    class CachedAddress implements Serializable {
        public long timestamp;
        public AddressInfo address;
        public String userId;
    }

    private TempAddressManager() {
        cache = loadCache();
    }

    public boolean needsRefresh() {
        return cache.timestamp <= 0L || cache.address == null
                || isOutdated()
                || TextUtils.isEmpty(AppHelper.getUserSession()
                .getUserId())
                || !AppHelper.getUserSession()
                .getUserId().equals(cache.userId);
    }

    public AddressInfo getAddress() {
        return needsRefresh() ? null : cache.address;
    }

    public void saveAddress(AddressInfo address) {
        cache.address = address;
        cache.timestamp = new Date().getTime();
        cache.userId = AppHelper.getUserSession().getUserId();
        saveCache();
    }

    private CachedAddress loadCache() {
        String cacheStr = ACache.get(LKApplication.getInstance())
                .getAsString(storageKey);
        CachedAddress cacheTag = JsonUtils.fromJson(cacheStr, CachedAddress.class);
        if (cacheTag == null) {
            cacheTag = new CachedAddress();
        }
        return cacheTag;
    }

    private void saveCache() {
        String cacheStr = JsonUtils.toJson(cache);
        ACache.get(LKApplication.getInstance()).put(
                storageKey, cacheStr);
    }

    private boolean isOutdated() {
        long now = new Date().getTime();
        return now > cache.timestamp ? (now - cache.timestamp) / (60 * 60 * 1000) >= 24
                : false;
    }

    public void clear() {
        ACache.get(LKApplication.getInstance()).put(
                storageKey, "");
        cache = loadCache();
    }
}
