/*
 * Supplies device facts for requests from one shared instance: a device id resolved once and then
 * held in a field, the display size in pixels, and whether the active network is Wi-Fi.
 * getInstance creates the instance on the first call, and that Application is the context from
 * then on. The id lookup tries the system ANDROID_ID, then a value kept in private preferences,
 * then a new random one that it saves. isWifi catches its own failures, logs them, passes them to
 * the optional ErrorCallback and answers false.
 */
package com.elvonia.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts sent with every request: the device id (openId), the screen size in pixels and
 * whether the network is Wi-Fi.
 */
public class LocationStore {

    private static LocationStore instance;

    private Context context;

    private ErrorCallback callback;

    private String openId;

    public static LocationStore getInstance(Application application) {
        // Only the first call builds the instance; the Application passed on later calls is
        // ignored.
        if (instance == null) {
            instance = new LocationStore(application);
        }
        return instance;
    }

    private LocationStore(Context ctx) {
        context = ctx;
    }

    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    /**
     * The ANDROID_ID; a device without one gets a random id kept for this install.
     */
    public String getOpenId() {
        // The field holds the resolved id, so later calls skip the content resolver and
        // preferences; an empty string counts as missing, like null.
        if (TextUtils.isEmpty(openId)) {
            openId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(openId)) {
                SharedPreferences prefs = context.getSharedPreferences(LocationStore.class.getName(), Context.MODE_PRIVATE);
                openId = prefs.getString("openId", null);
                if (TextUtils.isEmpty(openId)) {
                    // A random UUID has 32 hex digits in dashed groups; removing the dashes leaves
                    // one 32-character hex string.
                    openId = UUID.randomUUID().toString().replace("-", "");
                    // commit writes synchronously, so the id is stored before it is returned and
                    // later starts of the app read the same value.
                    prefs.edit().putString("openId", openId).commit();
                }
            }
        }
        return openId;
    }

    public int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public boolean isWifi() {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A null active network, as when there is no connection, counts as not Wi-Fi.
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            Logger.error("获取网络类型出错");
            // The callback is optional; without one the failure is only logged.
            if (callback != null) {
                callback.onError(this.getClass().getSimpleName() + "获取网络类型出错" + e.toString());
            }
            return false;
        }
    }
}
