/*
 * Wraps JPush for the application context. init sets the debug flag and starts the SDK, and
 * resume, stop and isPushEnabled forward to JPush. setTag registers one tag plus an alias made by
 * signing the stored open id. It records the tag in private preferences only when JPush confirms
 * it, so repeat calls with a confirmed tag skip the network.
 */
package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.util.DisplayUtils;
import com.elvonia.util.SignUtils;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    /**
     * Preferences file whose "tag" key holds the last tag JPush accepted.
     */
    private static final String PREF_NAME = "com.elvonia.mobile.common.PushManager";

    public static void init() {
        JPushInterface.setDebugMode(DisplayUtils.isDebug());
        JPushInterface.init(LKApplication.getInstance());
    }

    public static void setTag(String tag) {
        // A null or empty tag is ignored.
        if (!TextUtils.isEmpty(tag)) {
            SharedPreferences prefs = LKApplication.getInstance()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String currentTag = prefs.getString("tag", null);
            // The tag is stored only on code 0, so a failed registration is retried the next time
            // the same tag is passed.
            if (!tag.equals(currentTag)) {
                final Set<String> tags = new HashSet<String>();
                tags.add(tag);

                String alias;
                String aliasSource = AppHelper.getLocationStore().getOpenId();
                try {
                    // If signing throws, a null alias is passed to JPush.
                    alias = SignUtils.sign(aliasSource);
                } catch (Exception e) {
                    alias = null;
                }
                JPushInterface.setAliasAndTags(LKApplication.getInstance(),
                        alias, tags, new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias,
                                                  Set<String> tags) {
                                if (code == 0) {
                                    SharedPreferences prefs = LKApplication
                                            .getInstance()
                                            .getSharedPreferences(PREF_NAME,
                                                    Context.MODE_PRIVATE);
                                    // The set holds the single tag sent, so its first element is
                                    // the one saved.
                                    if (tags != null && tags.size() > 0) {
                                        String[] tagArray = tags
                                                .toArray(new String[tags.size()]);
                                        prefs.edit()
                                                .putString("tag", tagArray[0])
                                                .commit();
                                    }
                                } else {
                                    // On failure the stored tag is left unchanged and the failure
                                    // is only logged.
                                    LogUtil.log("JPush注册Tag和Alias失败");
                                }

                            }
                        });
            }
        }

    }

    public static void resume() {
        JPushInterface.resumePush(LKApplication.getInstance());
    }

    public static void stop() {
        JPushInterface.stopPush(LKApplication.getInstance());
    }

    /**
     * Reports enabled unless JPush reports push as stopped.
     */
    public static boolean isPushEnabled() {
        return !JPushInterface.isPushStopped(LKApplication.getInstance());
    }
}
