/*
 * Caches the category list per store for up to 24 hours, persisted as JSON in ACache. The entry is
 * loaded once when the singleton is created. setCategories stamps it with the current time and
 * store id and writes it back, and getCategories hands it out only while isExpired is false.
 */
package com.elvonia.mobile.common;

import android.text.TextUtils;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.Category;

import org.afinal.simplecache.ACache;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CategoryCache {
	private static CategoryCache instance;

	private static String categoryListKey = "com.elvonia.mobile.common.categorylist";

	private CategoryCacheEntry cache;

	public static CategoryCache getInstance() {
		if (instance == null)
			instance = new CategoryCache();
		return instance;
	}

	private CategoryCache() {
		cache = loadCache();
	}

	/**
	 * A blank entry, as loadCache builds when nothing usable is stored, fails the first check and
	 * counts as expired.
	 */
	public boolean isExpired() {
		if (TextUtils.isEmpty(cache.storeId))
			return true;
		if (cache.timestamp <= 0)
			return true;
		if (cache.categories == null)
			return true;

		return isTimeExpired() || !isSameStore();
	}

	public List<Category> getCategories() {
		return isExpired() ? null : cache.categories;
	}

	public void setCategories(final List<Category> categories) {
		cache.categories = categories;
		cache.timestamp = new Date().getTime();
		// getStoreId never returns empty because it substitutes AppConfig.NO_ID, so an entry saved
		// before any store is chosen stays valid only while none is chosen.
		cache.storeId = AppHelper.getStoreId();
		saveCache();
	}

	private CategoryCacheEntry loadCache() {
		String json = ACache.get(LKApplication.getInstance()).getAsString(categoryListKey);
		CategoryCacheEntry cache = JsonUtils.fromJson(json, CategoryCacheEntry.class);
		if (cache == null)
			cache = new CategoryCacheEntry();
		return cache;
	}

	private void saveCache() {
		String json = JsonUtils.toJson(cache);
		ACache.get(LKApplication.getInstance()).put(categoryListKey, json);
	}

	private boolean isTimeExpired() {
		long now = new Date().getTime();
		// Elapsed hours are truncated by integer division, so 23 h 59 min gives 23 and is not
		// expired; a timestamp ahead of the clock never expires by time.
		return now > cache.timestamp	&& (now - cache.timestamp) / 3600000L >= 24;
	}

	private boolean isSameStore() {
		return cache.storeId != null && cache.storeId.equals(AppHelper.getStoreId());
	}

	class CategoryCacheEntry implements Serializable {
		public long timestamp;
		public String storeId;
		public List<Category> categories;
	}
}
