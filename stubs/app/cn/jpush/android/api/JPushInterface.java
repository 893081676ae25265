// Stand-in for the JPush push service: keeps the stopped state in preferences, reports tags and alias set, no network.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * In this stub the callback comes at once, on the caller's thread, with code 0, and nothing is
     * sent anywhere, unlike JPush, which sets them through its service and reports later.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences("cn.jpush", Context.MODE_PRIVATE).getBoolean("stopped", false);
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences("cn.jpush", Context.MODE_PRIVATE).edit().putBoolean("stopped", stopped).commit();
    }
}
