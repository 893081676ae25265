/*
 * Holds the current user's id, name, phone, token and portrait in memory, mirrored in private
 * SharedPreferences. The constructor loads all five keys, and each save method updates its fields
 * and writes them synchronously with commit. getInstance lazily creates one shared instance,
 * although the public constructor can also create others over the same file. logout wipes the file
 * and sends a local broadcast so that screens can react.
 */
package com.elvonia.mobile.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

public class UserSession {
    private static UserSession instance;
    private String userId;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 用户手机号
     */
    private String userPhone;
    private String token;
    /**
     * 头像地址
     */
    private String portrait;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Preferences file with the keys user_id, user_name, user_phone, portrait and token.
     */
    private String prefsName = "com.elvonia.mobile.common";

    public static UserSession getInstance(Application context) {
        // The first caller's context is kept, and later arguments are ignored.
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    public UserSession(Context context) {
        super();
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Keys that were never saved load as null.
        userId = prefs.getString("user_id" , null);
        userName = prefs.getString("user_name" , null);
        userPhone = prefs.getString("user_phone" , null);
        portrait = prefs.getString("portrait" , null);
        token = prefs.getString("token" , null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getToken() {
        return token;
    }

    /**
     * Writes id and name only; the token and phone keep their values.
     */
    public void saveUser(String userName, String userId) {
        this.userId = userId;
        this.userName = userName;
        prefs.edit().putString("user_id", userId)
                .putString("user_name", userName)
                .commit();
    }

    /**
     * 仅保存手机号
     * @param userPhone 手机号
     */
    public void savePhone(String userPhone) {
        this.userPhone = userPhone;
        prefs.edit().putString("user_phone",userPhone)
                .commit();
    }

    public String getPortrait() {
        return portrait;
    }

    public void savePortrait(String portrait) {
        this.portrait = portrait;
        prefs.edit().putString("portrait", portrait)
                .commit();
    }

    public void clear2() {
        this.portrait = null;
        this.userPhone = null;
        this.userId = null;
        this.userName = null;
        this.token = null;
        // clear() empties the whole preferences file, not just the five keys.
        prefs.edit().clear().commit();
    }

    /**
     * Login from a web page: keeps the token and the user id.
     */
    public void saveLogin(String token, String userId) {
        // user_id is shared with saveUser, so whichever is called last decides the stored id.
        this.token = token;
        this.userId = userId;
        prefs.edit().putString("token", token)
                .putString("user_id", userId)
                .commit();
    }

    /**
     * Forgets the user and tells the screens (local broadcast "com.elvonia.usercenter.logout").
     */
    public void logout() {
        // Cleared before broadcasting, so receivers that read this session see null values.
        clear2();
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.elvonia.usercenter.logout"));
    }
}
