/*
 * Persists a configuration object as JSON and, under a separate key, the time it was last updated.
 * Both live in a private SharedPreferences file named after the class, and the singleton is
 * created from the application.
 */
package com.elvonia.mobile.common;

import android.app.Application;
import android.content.SharedPreferences;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.Configuration;

/**
 * Description: 配置服务.
 */
public class ConfigurationStore {

    private static ConfigurationStore instance;

    private static final String configurationKey = "key_configuration";
    private static final String updateTimeKey = "update_time";

    private SharedPreferences preferences;

    public static ConfigurationStore getInstance(Application application) {
        if (instance == null) {
            instance = new ConfigurationStore(application);
        }
        return instance;
    }

    private ConfigurationStore(Application application) {
        preferences = application.getSharedPreferences(getClass().getName(), Application.MODE_PRIVATE);
    }

    /**
     * 设置配置.
     * @param configuration 配置
     */
    public void setConfiguration(Configuration configuration) {
        // A null configuration leaves the stored one unchanged.
        if (configuration != null) {
            preferences.edit().putString(configurationKey, JsonUtils.toJson(configuration)).commit();
        }
    }

    /**
     * 获取配置.
     * @return 返回配置
     */
    public Configuration getConfiguration() {
        String configuration = preferences.getString(configurationKey, null);
        // Returns null when nothing has been saved.
        return configuration != null ? JsonUtils.fromJson(configuration, Configuration.class) : null;
    }

    /**
     * 重置配置的更新时间: the stored configuration stays readable but counts as never updated.
     */
    public void reset() {
        preferences.edit().remove(updateTimeKey).commit();
    }

    /**
     * 设置配置的更新时间.
     * @param timestamp 时间戳
     */
    public void setUpdateTime(long timestamp) {
        // A value of 0 is ignored, so a zero timestamp never overwrites a stored one; only reset
        // removes it.
        if (0 != timestamp) {
            preferences.edit().putLong(updateTimeKey, timestamp).commit();
        }
    }

    /**
     * 获取配置的更新时间.
     * @return 返回时间戳
     */
    public long getUpdateTime() {
        long defaultValue = 0;
        long value = preferences.getLong(updateTimeKey, defaultValue);
        // Yields 0 both when no time was ever stored and after reset, so 0 means never updated.
        return 0 != value ? value : defaultValue;
    }
}
