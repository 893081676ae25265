/*
 * Keeps the selected city as JSON in a private SharedPreferences file named after the class;
 * setCity writes it and getCity parses it back.
 */
package com.elvonia.mobile.common;

import android.app.Application;
import android.content.SharedPreferences;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;

public class CityPreferences {
    private static CityPreferences instance;

    private final static String cityKey = "key_city";
    private SharedPreferences preferences;


    public static CityPreferences getInstance(Application application) {
        if (instance == null)
            instance = new CityPreferences(application);
        return instance;
    }

    private CityPreferences(Application application) {
        preferences = application.getSharedPreferences(getClass().getName(), Application.MODE_PRIVATE);
    }

    /**
     * 设置城市
     */
    public void setCity(RegionInfoPlusCityIdAndName regionInfoPlusCityIdAndName) {
        // null is ignored, so the stored city cannot be cleared here; commit writes synchronously.
        if(regionInfoPlusCityIdAndName != null){
            preferences.edit().putString(cityKey, JsonUtils.toJson(regionInfoPlusCityIdAndName)).commit();
        }
    }

    /**
     * 获取当前城市
     */
    public RegionInfoPlusCityIdAndName getCity() {
        String cityStr = preferences.getString(cityKey, null);

        // Returns null when no city has ever been saved; otherwise returns whatever JsonUtils
        // parses from the stored JSON.
        return cityStr != null ? JsonUtils.fromJson(cityStr, RegionInfoPlusCityIdAndName.class): null;
    }
}
