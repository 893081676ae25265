package com.elvonia.mobile.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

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
    private Context context;
    private SharedPreferences prefs;
    private String prefsName = "com.elvonia.mobile.common";

    public static UserSession getInstance(Application context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    public UserSession(Context context) {
        super();
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        userId = prefs.getString("user_id" , null);
        userName = prefs.getString("user_name" , null);
        userPhone = prefs.getString("user_phone" , null);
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

    public void clear2() {
        this.userPhone = null;
        this.userId = null;
        this.userName = null;
        this.token = null;
        prefs.edit().clear().commit();
    }
}
