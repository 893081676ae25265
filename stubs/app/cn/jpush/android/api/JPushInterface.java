// Stand-in for the JPush push service: keeps alias and tags in memory and the stopped state in preferences, reports success, no network.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags = new HashSet<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                       TagAliasCallback callback) {
        alias = newAlias;
        tags = new HashSet<String>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, new HashSet<String>(tags));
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
