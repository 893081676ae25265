/*
 * Lazily reads the app's version name, version code and the "UMENG_CHANNEL" meta-data value from
 * the package manager, caching each in a field after the first successful lookup. A single
 * instance is kept in a static field and handed out by getInstance. When a lookup throws, the
 * getter logs through Logger, forwards the exception text to the ErrorCallback if one was set, and
 * returns the field's current value, which is null or 0 if no lookup has succeeded yet.
 */
package com.elvonia.log;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfo {

    private Context context;

    public static AppInfo instance;

    private ErrorCallback callback;

    private String versionName;

    private String channel;

    private int versionCode;

    public static AppInfo getInstance(Application application) {
        // Only the first call's Application is stored; later calls return the same instance and
        // ignore their argument.
        if (instance == null) {
            instance = new AppInfo(application);
        }
        return instance;
    }

    private AppInfo(Context ctx) {
        context = ctx;
    }

    /**
     * Only failures that happen after this call reach the callback.
     */
    public void setCallback(ErrorCallback callback) {
        this.callback = callback;

    }


    public String getVersionName() {
        // isEmpty treats both null and "" as not yet cached, so a failed or empty result is looked
        // up again on the next call.
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {

                Logger.error("获取 versionName 出错");
                if (callback != null) {
                    callback.onError(this.getClass().getSimpleName() + "获取 versionName 出错" + e.toString());
                }
            }
        }
        return versionName;
    }

    public int getVersionCode() {
        // A failed lookup leaves the field at 0, so the next call retries it.
        if (versionCode <= 0) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                Logger.error("获取 versionCode 出错");
                if (callback != null) {
                    callback.onError(this.getClass().getSimpleName() + "获取 versionCode 出错" + e.toString());
                }
            }
        }
        return versionCode;
    }


    public String getChannel() {

        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares none; the resulting
                // NullPointerException is caught below and the channel stays null.
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                Logger.error("获取渠道号出错");
                if (callback != null) {
                    callback.onError(this.getClass().getSimpleName() + "获取渠道号出错" + e.toString());
                }
            }
        }

        return channel;
    }
}
